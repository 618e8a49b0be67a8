/*
 * Runs the BLE scan that feeds the native tentaclelib device cache. startScan registers
 * deviceScanCallback with filters for two service UUIDs. Each result is split into manufacturer
 * and service data, wrapped together with RSSI, timestamp, address and name into a native
 * advertisement, and valid ones go to the cache that DeviceListAdapter reads. The adapter and
 * scanner are fetched from the system on every call, so the only state kept is the singleton and
 * the scanIsRunning flag. The MissingPermission lint check is suppressed, and nothing here
 * verifies scan permissions; BlePermissionTester holds those checks.
 */
package ralvetec.app.utils.tentacle;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.tentaclelib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralvetec.app.MyApplication;

public class TentacleBluetoothController {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TentacleBluetoothController instance = null;
    /**
     * The standard Battery Service 16-bit UUID expanded into the Bluetooth base UUID. The next
     * constant uses the same base form.
     */
    private static final ParcelUuid batteryUUID = ParcelUuid.fromString("0000180f-0000-1000-8000-00805F9b34FB");
    private static final ParcelUuid timecodeSyncTCUUID = ParcelUuid.fromString("0000FDAC-0000-1000-8000-00805F9b34FB");
    /**
     * Only startScan and stopScan change this flag.
     */
    private boolean scanIsRunning = false;

    private TentacleBluetoothController() {}

    public static TentacleBluetoothController getInstance() {
        if (instance == null) {
            instance = new TentacleBluetoothController();
        }
        return instance;
    }

    public boolean isScanIsRunning() {
        return scanIsRunning;
    }

    /**
     * False when the system has no Bluetooth manager or adapter, or when Bluetooth is switched
     * off.
     */
    public boolean isBluetoothEnabled() {
        return getBluetoothAdapter() != null && getBluetoothAdapter().isEnabled();
    }

    @SuppressLint("MissingPermission")
    public void startScan() {
        // getBluetoothLeScanner returns null while Bluetooth is off, so in that case no scan
        // starts and scanIsRunning stays unchanged.
        if (getBluetoothScanner() != null) {
            Log.i("TentacleBluetoothController", "starting scan");
            Log.i("TentacleBluetoothController", "if no scan results are shown, you probably have to quit the app for one minute because of android scanning abuse protection");
            ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

            // Android reports a result that matches any one filter in the list, so a device
            // advertising either service UUID is delivered.
            List<ScanFilter> listFilter = new ArrayList<>();
            listFilter.add(new ScanFilter.Builder().setServiceUuid(batteryUUID).build());
            listFilter.add(new ScanFilter.Builder().setServiceUuid(timecodeSyncTCUUID).build());

            getBluetoothScanner().startScan(listFilter, settings, deviceScanCallback);
            scanIsRunning = true;
        } else {
            Log.w("TentacleBluetoothController", "startScan: Bluetooth scanner is null!");
        }
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        Log.i("TentacleBluetoothController", "stop scanning");
        // Cleared first, so the flag reads false even when no scanner is available to stop.
        scanIsRunning = false;
        if (getBluetoothScanner() != null) {
            // Stopping needs the same callback instance that started the scan, which the single
            // final field provides.
            getBluetoothScanner().stopScan(deviceScanCallback);
            getBluetoothScanner().flushPendingScanResults(deviceScanCallback);
        } else {
            Log.w("TentacleBluetoothController", "stopScan: Bluetooth scanner is null!");
        }
    }

    /**
     * Only single results are handled. The Runnable runs at once on the callback's thread, so
     * results are processed in arrival order with no hand-off to another thread.
     */
    private final ScanCallback deviceScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            Runnable r = () -> handleScanResult(result);
            r.run();
        }
    };

    private void handleScanResult(ScanResult scanResult) {
        // Results without a device or a scan record are dropped, because both the address and the
        // raw advertisement bytes are needed.
        if (scanResult.getDevice() == null || scanResult.getScanRecord() == null) return;
        handleScanRecord(scanResult);
    }

    private void handleScanRecord(ScanResult scanResult) {
        ScanRecord scanRecord = scanResult.getScanRecord();
        if (scanRecord != null) {
            // AdvertisementParser splits the raw bytes into elements, and the manufacturer and
            // service data are taken from them for the native init call, which receives each array
            // together with its length.
            HashMap<String, byte[]> advertisementElements = AdvertisementParser.parseAdvertisementBytes(scanResult.getScanRecord().getBytes());
            byte[] manufacturerSpecificData = AdvertisementParser.getManufacturerSpecificData(advertisementElements);
            byte[] serviceData = AdvertisementParser.getServiceData(advertisementElements);
            // Seconds on the elapsed-realtime clock, matching the clock DeviceListAdapter uses
            // when it asks the cache for a timecode.
            double timestamp = scanResult.getTimestampNanos() / 1.0e9;

            BluetoothDevice bluetoothDevice = scanResult.getDevice();
            // Stays empty when the record has no name, so the native call always gets a non-null
            // name array.
            String deviceName = "";
            if (scanRecord.getDeviceName() != null) {
                deviceName = new String(scanRecord.getDeviceName().getBytes(), StandardCharsets.UTF_8);
            }

            // ScanResult RSSI is documented in the range -127 to 126 dBm, which fits the signed
            // byte cast here.
            TentacleAdvertisement advertisement = tentaclelib.TentacleAdvertisementInit(
                manufacturerSpecificData, manufacturerSpecificData.length,
                serviceData, serviceData.length,
                (byte) scanResult.getRssi(), timestamp,
                bluetoothDevice.getAddress().getBytes(), bluetoothDevice.getAddress().getBytes().length,
                deviceName.getBytes(), deviceName.getBytes().length
            );

            // Only advertisements that the native init marks valid reach the cache, so results it
            // rejects never appear in the list.
            if (advertisement.getValid()) {
                tentaclelib.TentacleDeviceCacheProcess(advertisement);
            }
        }
    }

    private BluetoothAdapter getBluetoothAdapter() {
        // Looked up from the application context on each call; null when the system provides no
        // Bluetooth service.
        BluetoothManager bluetoothManager = (BluetoothManager) MyApplication.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            return bluetoothManager.getAdapter();
        }
        return null;
    }

    private BluetoothLeScanner getBluetoothScanner() {
        return getBluetoothAdapter() != null ? getBluetoothAdapter().getBluetoothLeScanner() : null;
    }
}

/*
 * Base activity for screens that pick a Tentacle device over Bluetooth. startDeviceScan fetches
 * the shared TentacleBluetoothController, has BlePermissionTester check permissions and services,
 * shows the device dialog and starts a main-thread loop that keeps refreshing it. The tester calls
 * back into the ask methods here, which request permissions or ask for Bluetooth or location to be
 * turned on, some through explanation dialogs. A scan starts only once every permission and
 * service is in place. onPause stops both the scan and the refresh loop, and onResume restarts
 * them.
 */
package ralvetec.app.utils.tentacle;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import ralvetec.app.Activity.BaseActivity;
import ralvetec.app.lite.R;

public class TentacleHelperActivity extends BaseActivity implements BlePermissionTester.PermissionAndServiceListener {
    /**
     * Stays null until startDeviceScan runs, so lifecycle callbacks before that never start or
     * stop a scan.
     */
    private TentacleBluetoothController bleController;
    /**
     * Set when the Bluetooth-denied dialog appears and never cleared, so
     * askForBluetoothServiceEnable stops prompting for the rest of this activity instance.
     */
    private boolean isBTDeniedDialogVisible = false;
    /**
     * Shared by the coarse and fine location requests. Once either explanation dialog has shown,
     * later calls return at once, without a dialog and without its dismiss action.
     */
    private boolean isLocationPermissionDialogShown = false;
    private TentacleDeviceFragment deviceFragment;
    private Handler deviceFragmentUpdateHandler;
    private Runnable deviceFragmentUpdateRunnable;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> enableBluetoothLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            // Enabling Bluetooth alone is not enough, because permissions or
                            // location may still be missing, so the tester is checked again before
                            // scanning.
                            checkPermissionsAndStartScan();
                        } else {
                            showBluetoothServiceDeniedDialog();
                        }
                    });

    /**
     * The controller is fetched first so the tester callbacks and resumeScanning can see it. If
     * permissions are still pending, resumeScanning starts nothing, and scanning begins later from
     * onResume or the Bluetooth enable result.
     */
    public void startDeviceScan(TentacleSelectionListener listener) {
        bleController = TentacleBluetoothController.getInstance();
        BlePermissionTester.askForPermissions(this);

        deviceFragment = new TentacleDeviceFragment();
        deviceFragment.setListener(listener);
        deviceFragment.show(getSupportFragmentManager(), "TentacleDeviceFragment");

        initListViewUpdateHandler();
        resumeScanning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh loop and the scan that onPause stopped.
        resumeScanning();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bleController != null && bleController.isScanIsRunning()) {
            bleController.stopScan();
        }

        if (deviceFragmentUpdateHandler != null)
          deviceFragmentUpdateHandler.removeCallbacks(deviceFragmentUpdateRunnable);
    }

    private void resumeScanning() {
        if (deviceFragmentUpdateHandler != null)
            deviceFragmentUpdateHandler.post(deviceFragmentUpdateRunnable);

        // A scan is started only if all permissions and services are in place, a controller exists
        // and no scan is already running.
        if (BlePermissionTester.isAllScanningPermissionsGrantedAndServicesEnabled()
                && bleController != null && !bleController.isScanIsRunning()) {
            bleController.startScan();
        }
    }

    private void initListViewUpdateHandler() {
        // A scan started again replaces the loop, so the previous one is stopped first.
        if (deviceFragmentUpdateHandler != null)
            deviceFragmentUpdateHandler.removeCallbacks(deviceFragmentUpdateRunnable);
        // Uses the main looper so adapter refreshes run on the UI thread.
        deviceFragmentUpdateHandler = new Handler(Looper.getMainLooper());

        // Refreshes the device list every 10 ms while scanning
        deviceFragmentUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                deviceFragment.notifyDataSetChanged();
                // Reposting itself keeps the loop going until removeCallbacks. A 10 ms delay gives
                // about 100 refreshes per second.
                deviceFragmentUpdateHandler.postDelayed(this, 10);
            }
        };
    }

    private void showLocationPermissionDialog(DialogInterface.OnDismissListener listener) {
        if (isLocationPermissionDialogShown) return;
        // Set before the dialog is shown, so a second call made while it is open is also skipped.
        isLocationPermissionDialogShown = true;

        new AlertDialog.Builder(this)
                .setTitle(R.string.locationPermissionAlertTitleText)
                .setMessage(R.string.locationPermissionAlertMessageText)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(listener)
                .show();
    }

    private void showLocationServiceDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.locationAlertTitleText)
                .setMessage(R.string.locationAlertMessageText)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void showBluetoothServiceDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.bluetoothServiceAlertTitleText)
                .setMessage(R.string.bluetoothServiceAlertMessageText)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        // Marks the denial as permanent for this instance, which blocks further enable requests.
        isBTDeniedDialogVisible = true;
    }

    private void showLocationServiceDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.locationEnableTitleText)
                .setMessage(R.string.locationEnableMessageText)
                .setPositiveButton(android.R.string.ok,
                        (dialogInterface, i) -> startLocationServiceActivity())
                .setNegativeButton(android.R.string.cancel,
                        (dialogInterface, i) -> showLocationServiceDeniedDialog())
                .show();
    }

    private void startLocationServiceActivity() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void checkPermissionsAndStartScan() {
        if (BlePermissionTester.isAllScanningPermissionsGrantedAndServicesEnabled())
            bleController.startScan();
    }

    @Override
    public void askForBluetoothPermission() {
        String bluetoothPermission = Manifest.permission.BLUETOOTH_SCAN;
        String bluetoothPermission2 = Manifest.permission.BLUETOOTH_CONNECT;
        String[] permissions = {bluetoothPermission, bluetoothPermission2};
        // Both runtime Bluetooth permissions are asked for in a single system request.
        requestPermissions(permissions, 3);
    }

    @Override
    public void askForCoarseLocationPermission() {
        String locationPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        // The system permission request runs only when the explanation dialog is dismissed.
        showLocationPermissionDialog(dialog -> requestPermissions(new String[]{locationPermission}, 1));
    }

    @Override
    public void askForFineLocationPermission() {
        String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        showLocationPermissionDialog(dialog -> requestPermissions(new String[]{locationPermission}, 2));
    }

    @Override
    public void askForBluetoothServiceEnable() {
        // After the user has declined once, no further enable requests are launched.
        if (!isBTDeniedDialogVisible) {
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBluetoothLauncher.launch(enableBluetoothIntent);
        }
    }

    @Override
    public void askForLocationServiceEnable() {
        // The user confirms in a dialog before the location settings screen opens.
        showLocationServiceDialog();
    }
}

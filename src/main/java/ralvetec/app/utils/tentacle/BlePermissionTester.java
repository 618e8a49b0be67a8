/*
 * Decides whether BLE scanning can run: it checks one runtime permission chosen by platform level,
 * then checks that the needed system services are on, and can tell a listener which one to ask the
 * user for. askForPermissions does all the work, and the no-listener variant reuses it as a silent
 * yes/no check. The permission check reads through MyApplication's context and the Bluetooth check
 * goes through the TentacleBluetoothController singleton, so both must be usable before either
 * entry point is called.
 */
package ralvetec.app.utils.tentacle;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import ralvetec.app.MyApplication;

public class BlePermissionTester {

    /**
     * Callbacks for the prompt the caller should show. askForPermissions calls at most one
     * permission method and at most one service method per call.
     */
    public interface PermissionAndServiceListener{
        void askForFineLocationPermission();
        void askForCoarseLocationPermission();
        void askForBluetoothPermission();
        void askForLocationServiceEnable();
        void askForBluetoothServiceEnable();
    }

    /**
     * Passing null runs the same checks with no prompts, so only the log output and the boolean
     * remain.
     */
    public static boolean isAllScanningPermissionsGrantedAndServicesEnabled() {
        return askForPermissions(null);
    }

    /**
     * Returns true only when the permission for this level is granted and the needed service is
     * on, and a disabled service overrides a granted permission. Example: on an S device with scan
     * permission granted but Bluetooth off, the first block sets true, then the second block calls
     * askForBluetoothServiceEnable and resets the result to false.
     */
    public static boolean askForPermissions(PermissionAndServiceListener listener) {
        boolean permissionsValid = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // isPermissionGranted is inverted, so a false result here means the permission is
            // held.
            if (!isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                permissionsValid = true;
            } else {
                if (listener != null) listener.askForBluetoothPermission();
                Log.d("PermissionTester", "askForPermissions: Bluetooth permission not granted");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsValid = true;
            } else {
                if (listener != null) listener.askForFineLocationPermission();
                Log.d("PermissionTester", "askForPermissions: Fine location permission not granted");
            }
        } else {
            if (!isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionsValid = true;
            } else {
                if (listener != null) listener.askForCoarseLocationPermission();
                Log.d("PermissionTester", "askForPermissions: Coarse Location permission not granted");
            }
        }

        // The location service is only required below S. From S on, and below S once location is
        // on, the Bluetooth adapter state decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationServiceEnabled()) {
            if (listener != null) listener.askForLocationServiceEnable();
            Log.d("PermissionTester", "askForPermissions: Location service disabled");
            permissionsValid = false;
        } else if (!isBluetoothServiceEnabled()) {
            if (listener != null) listener.askForBluetoothServiceEnable();
            Log.d("PermissionTester", "askForPermissions: Bluetooth service disabled");
            permissionsValid = false;
        } else {
            Log.d("PermissionTester", "all permissions granted and all services enabled");
        }

        return permissionsValid;
    }

    // Returns true when the permission is NOT granted
    private static boolean isPermissionGranted(String permission) {
        // Checked against the application context, so the result does not depend on which screen
        // is calling.
        return MyApplication.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isLocationServiceEnabled() {
        LocationManager locationService = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationService == null) return false;
        return (locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationService.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    private static boolean isBluetoothServiceEnabled() {
        return TentacleBluetoothController.getInstance().isBluetoothEnabled();
    }

}

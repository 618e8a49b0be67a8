package ralvetec.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones. Each check returns true when every
 * permission is held; otherwise it asks with the given request code and returns false.
 * WRITE_EXTERNAL_STORAGE can't be granted from Android 13 on and the app's own folders don't need
 * it, so it counts as held there.
 */
public class PermissionHelper {

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        return missing(context, permissions).isEmpty();
    }

    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean checkAndRequestPermission(Activity activity, String permission, int requestCode) {
        return checkAndRequestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static boolean checkAndRequestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        List<String> missing = missing(fragment.requireContext(), permissions);
        if (missing.isEmpty()) return true;
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean checkAndRequestPermission(Fragment fragment, String permission, int requestCode) {
        return checkAndRequestPermissions(fragment, new String[]{permission}, requestCode);
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean notNeeded = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission);
            if (!notNeeded && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}

/*
 * Shows a rate-the-app dialog and records in the default shared preferences, under review_set,
 * whether the user chose Rate.
 */
package ralvetec.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Asks once for a review of the app. Once the user has answered "Rate", no more asking.
 */
public class RateUtils {

    private static final String REVIEW_SET = "review_set";

    /**
     * False until the Rate button has been pressed once; Later writes nothing, so the flag stays
     * false.
     */
    public static boolean checkIsReviewSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(REVIEW_SET, false);
    }

    public static void showRatePopup(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you like the app? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    // The flag is saved before the store page opens, so it is set even when no app
                    // can open that page.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(REVIEW_SET, true).apply();
                    try {
                        // A market: link built from the app's package name; if no installed app
                        // handles it, the exception is swallowed and the dialog just closes.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}

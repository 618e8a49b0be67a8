// Stand-in for com.radaee.modules.fts.FTSResultManager of the RadaeePDF viewer SDK's
// full-text-search module (commercial, not served by any registry here): lists search results in a
// dialog and steps through them.
package com.radaee.modules.fts;

import android.app.Activity;
import android.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class FTSResultManager {

    public interface OnResultClickListener {
        void onResultClick(FTS result, int which);
    }

    private static List<FTS> sResults;
    private static String sQuery;
    private static OnResultClickListener sListener;
    private static WeakReference<Activity> sActivity;
    private static int sCurrent = -1;

    /** Shows the results of query; choosing one passes it to listener. */
    public static void showSearchResult(Activity activity, List<FTS> results, String query, OnResultClickListener listener) {
        sResults = results;
        sQuery = query;
        sListener = listener;
        sActivity = new WeakReference<>(activity);
        sCurrent = -1;
        show(activity);
    }

    /** Shows the last results again. */
    public static void reShowResults() {
        Activity activity = sActivity == null ? null : sActivity.get();
        if (activity != null && !activity.isFinishing() && sResults != null) show(activity);
    }

    /** Goes to the next (dir > 0) or previous result of the last search, if there is one. */
    public static void gotoResult(Activity activity, int dir) {
        if (sResults == null || sResults.isEmpty() || sListener == null) return;
        int next = sCurrent + (dir > 0 ? 1 : -1);
        if (next < 0 || next >= sResults.size()) return;
        sCurrent = next;
        sListener.onResultClick(sResults.get(next), next);
    }

    private static void show(Activity activity) {
        String[] items = new String[sResults.size()];
        for (int i = 0; i < items.length; i++) items[i] = sResults.get(i).toString();
        new AlertDialog.Builder(activity)
                .setTitle("\"" + sQuery + "\"")
                .setItems(items, (dialog, which) -> {
                    sCurrent = which;
                    sListener.onResultClick(sResults.get(which), which);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

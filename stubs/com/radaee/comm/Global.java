// Stand-in for com.radaee.comm.Global of the RadaeePDF viewer SDK (commercial, not served by any
// registry here). Only the members this app calls; there is no native library and no licence.
package com.radaee.comm;

import android.content.Context;

import java.io.File;

public class Global {

    /** View mode the layout views start in: 0 vertical, 1 horizontal, 3 single page, 6 dual page. */
    public static int g_view_mode = 0;
    /** Folder for temporary files, set by Init. */
    public static String tmp_path;

    public static void Init(Context context) {
        File tmp = new File(context.getCacheDir(), "rdtmp");
        tmp.mkdirs();
        tmp_path = tmp.getAbsolutePath();
    }

    /** Deletes the files in tmp_path (not the folder itself). */
    public static void RemoveTmp() {
        if (tmp_path == null) return;
        File[] files = new File(tmp_path).listFiles();
        if (files == null) return;
        for (File f : files) f.delete();
    }

    /** The stand-in holds no SDK licence, so none is ever active. */
    public static boolean isLicenseActivated() {
        return false;
    }

    public static String getVersionStr() {
        return "stand-in on iText " + com.itextpdf.text.Version.getInstance().getRelease();
    }
}

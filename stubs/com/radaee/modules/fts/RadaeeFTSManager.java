// Stand-in for com.radaee.modules.fts.RadaeeFTSManager of the RadaeePDF viewer SDK's
// full-text-search module (commercial, not served by any registry here). It holds the page texts
// FTSGenerationTask extracted, per PDF path, and searches them.
package com.radaee.modules.fts;

import android.content.Context;

import com.radaee.pdf.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RadaeeFTSManager {

    /** True when the last search found results, which FTSResultManager can show again. */
    public static boolean sFTSValid = false;

    private static final Map<String, String[]> sIndex = new HashMap<>();

    static synchronized void putIndex(String path, String[] pages) {
        sIndex.put(path, pages);
    }

    /** 1 (full-text search) once a PDF has been indexed, else 0 (plain find in the view). */
    public static synchronized int getSearchType() {
        return sIndex.isEmpty() ? 0 : 1;
    }

    /**
     * Case-insensitive search of the document's pages, one result per page that holds the text.
     * Uses the index of the document's file if there is one, else the document's own text.
     */
    public static List<FTS> search(Context context, String query, Document doc) {
        String[] pages;
        synchronized (RadaeeFTSManager.class) {
            pages = sIndex.get(doc.path());
        }
        String key = query.toLowerCase(Locale.ROOT);
        List<FTS> results = new ArrayList<>();
        for (int i = 0; i < doc.GetPageCount(); i++) {
            String text = pages != null && i < pages.length ? pages[i] : doc.pageText(i);
            String flat = text.replaceAll("\\s+", " ");
            int at = flat.toLowerCase(Locale.ROOT).indexOf(key);
            if (at < 0) continue;
            String snippet = flat.substring(Math.max(0, at - 20), Math.min(flat.length(), at + key.length() + 20));
            results.add(new FTS(i, doc.pageRect(i), snippet));
        }
        sFTSValid = !results.isEmpty();
        return results;
    }
}

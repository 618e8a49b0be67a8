// Stand-in for com.radaee.modules.fts.FTSGenerationTask of the RadaeePDF viewer SDK's
// full-text-search module (commercial, not served by any registry here). Parameters: Context, the
// PDF's path and a database path. It extracts every page's text with iText in the background and
// hands the index to RadaeeFTSManager when done; the index is kept in memory, so the database path
// is not used.
package com.radaee.modules.fts;

import android.os.AsyncTask;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;

public class FTSGenerationTask extends AsyncTask<Object, Void, String[]> {

    private String m_path;

    @Override
    protected String[] doInBackground(Object... params) {
        m_path = (String) params[1];
        try {
            PdfReader reader = new PdfReader(new File(m_path).getAbsolutePath());
            String[] pages = new String[reader.getNumberOfPages()];
            for (int i = 0; i < pages.length; i++) {
                pages[i] = PdfTextExtractor.getTextFromPage(reader, i + 1);
            }
            reader.close();
            return pages;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] pages) {
        if (pages != null) RadaeeFTSManager.putIndex(m_path, pages);
    }
}

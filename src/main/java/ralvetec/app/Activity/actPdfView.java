/*
 * Opens the PDF named by the "PDFPath" extra with the Radaee library and shows it in a
 * PDFLayoutView. Global.Init runs before any Document is created, the file is opened with an empty
 * password, and any non-zero result is turned into a message before the screen closes. On success,
 * a search-index task starts on the thread pool, and a background task measures the pages before
 * binding the view. onDestroy releases the view and then the document. All listener callbacks are
 * empty.
 */
package ralvetec.app.Activity;

import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.radaee.comm.Global;
import com.radaee.modules.fts.FTSGenerationTask;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFLayoutView;
import com.radaee.view.IPDFLayoutView;

import ralvetec.app.lite.R;
import ralvetec.app.utils.BackgroundTask;

public class actPdfView extends AppCompatActivity implements IPDFLayoutView.PDFLayoutListener {

    private PDFLayoutView pdfLayoutView;
    /**
     * Kept in a field so onDestroy can close it; it stays null when no path was supplied.
     */
    private Document document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdf_view);

        // Must run before the Document below is created.
        Global.Init(this);

        if (getIntent().getStringExtra("PDFPath") != null) {
            final String pdfPath = getIntent().getStringExtra("PDFPath");
            pdfLayoutView = findViewById(R.id.pdfView);

            try {
                final Document doc = document = new Document();
                // An empty string is passed as the password; 0 means the file opened.
                final int ret = doc.Open(pdfPath, "");
                if (ret != 0) {
                    // Handle error
                    handlePdfOpenError(ret, pdfPath);
                    finish();
                    return;
                }

                // GetPagesMaxSize runs in the background, and the view is bound to the document
                // only in onPostExecute, after that call finishes, if the screen is still there.
                BackgroundTask backgroundTask = new BackgroundTask(this) {
                    @Override
                    public void doInBackground() {
                        doc.GetPagesMaxSize();
                    }

                    @Override
                    public void onPostExecute() {
                        if (!isDestroyed()) pdfLayoutView.PDFOpen(doc, actPdfView.this);
                    }
                };

                // Uses THREAD_POOL_EXECUTOR so the index task runs alongside other AsyncTasks
                // instead of queuing behind them; it receives the application context and the same
                // path.
                new FTSGenerationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getApplicationContext(), pdfPath, "");
                backgroundTask.execute();

            } catch (Exception e) {
                // Any exception during setup shows a message and ends the screen.
                Toast.makeText(this, "Fatal error opening PDF.", Toast.LENGTH_LONG).show();
                finish();
            }

        } else {
            Toast.makeText(this, "No PDF path was provided.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The view lets go of the document before the document is closed.
     */
    @Override
    protected void onDestroy() {
        // Also covers the missing-extra path, where no document was created.
        if (document != null) {
            pdfLayoutView.PDFClose();
            document.Close();
        }
        super.onDestroy();
    }

    /**
     * Turns the open result codes -1, -2, -3 and -10 into set messages; any other code is shown as
     * its raw number, e.g. "code: -5".
     */
    private void handlePdfOpenError(int errorCode, String pdfPath) {
        String message;

        switch (errorCode) {
            case -1:
                message = "Unknown error while opening PDF.";
                break;
            case -2:
                message = "The PDF is password protected.";
                break;
            case -3:
                message = "Invalid PDF format or corrupted file.";
                break;
            case -10:
                message = "Could not access the file. Please check permissions.";
                break;
            default:
                message = "Could not open PDF (code: " + errorCode + ")";
                break;
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnPDFPageModified(int pageno) {
    }

    @Override
    public void OnPDFTextSelected(String text, float pdfX, float pdfY) {
    }

    @Override
    public void OnPDFAnnotTapped(int pageno, Page.Annotation annot) {
    }

    @Override
    public void OnPDFBlankTapped(int pageno) {

    }

    @Override
    public void OnPDFOpenSound(int[] samples, String path) {
    }

    @Override
    public void OnPDFOpenJS(String js) {
    }

    @Override
    public void OnPDFOpen3D(String path) {
    }

    @Override
    public void OnPDFOpenMovie(String path) {
    }

    @Override
    public void OnPDFOpenAttachment(String path) {
    }

    @Override
    public void OnPDFOpenURI(String uri) {
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, IPDFLayoutView.IVPage pv) {
    }

    @Override
    public void OnPDFPageChanged(int pageno) {
    }

    @Override
    public void OnPDFSelectEnd() {
    }

    @Override
    public void OnPDFZoomStart() {

    }

    @Override
    public void OnPDFZoomEnd() {

    }

    @Override
    public void OnPDFSearchFinished(boolean found) {

    }

    @Override
    public void OnPDFPageRendered(IPDFLayoutView.IVPage pv) {

    }

    @Override
    public void OnPDFOpenRendition(String data) {

    }

    @Override
    public void OnPDFLongPressed(float pdfX, float pdfY) {

    }

    /**
     * Double taps are not handled here; false is returned for each one.
     */
    @Override
    public boolean OnPDFDoubleTapped(float pdfX, float pdfY) {

        return false;
    }
}

/*
 * Drives the Script and PDFs tabs of actSpreadSheet and the actPdfView screen through Robolectric,
 * checking what they show, store and start. setUp builds a database with one film and one page
 * whose header covers script pages "2,3". It also makes AsyncTask work run on the calling thread
 * and registers the Picked provider. Tests write real PDFs with iText through pdf() and hand them
 * to the screen as picker results built by picked(). openTab must run before click or scriptPage,
 * since it sets act and tab. Work the screens move to other threads is waited out by await, which
 * polls while draining the main looper.
 */
package ralvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.radaee.comm.Global;
import com.radaee.pdf.Document;
import com.radaee.reader.PDFLayoutView;
import com.radaee.util.PDFThumbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import ralvetec.app.Activity.ActMediaViewer;
import ralvetec.app.Adapters.PdfAdapter;
import ralvetec.app.Activity.actPdfView;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.PdfImageTable;
import ralvetec.app.Database.PdfTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.pojo.PdfModel;
import ralvetec.app.utils.Utils;

/**
 * The Script and PDFs tabs of a film's page (tabs 2 and 3 of actSpreadSheet) and the PDF viewer
 * screen, on the PDF SDK stand-in. Pickers can't run here, so each test delivers the result the
 * picker would return, with files the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfTabsTest {
    private Application app;
    private int filmId, pageId;
    /**
     * Set by openTab and read by click, scriptPage and the assertions, so each test must open a
     * tab before touching either field.
     */
    private actSpreadSheet act;
    private View tab;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The schema must exist before any table helper inserts a row.
        new DataBaseHelper(app).createDataBase();
        // The returned long row id is narrowed to int because the Intent extras in openTab and the
        // later table lookups use an int film id.
        filmId = (int) new FilmTable(app).insertData("Pdf Film", "dir", "dop", "sup", "", "prod");
        // The film folder must exist before a script is imported; the import test later expects
        // the copy under Pdfs/Script/Pdf_Film, with the title's space turned into an underscore.
        new Utils(app).createDir("Pdf Film");
        // insertPage returns a pair whose first value is the new page id as a Long.
        pageId = new PageTable(app).insertPage(filmId).first.intValue();
        // The page covers script pages 2 and 3.
        new PageHeaderTable(app).insertPageHeader(pageId, filmId, "02/01/2024", "1", "1", "Loc", "INT", "DAY",
                "2,3", "", "1", "", "00:00");
        // g_view_mode is static and the dual-page test leaves it at 6, so it is reset here to keep
        // one test's view mode out of the next.
        Global.g_view_mode = 0;
        // The search index is built at once, so the script search takes its full-text path.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The authority matches the prefix picked() puts on its URIs, so the screen's display-name
        // query for a picked file reaches Picked.
        Robolectric.setupContentProvider(Picked.class, "pdftabs.picked");
    }

    @After
    public void tearDown() {
        // The subscription flag is static, so tests that turn it on would otherwise leave later
        // tests subscribed.
        BillingConnector.setSubscribedForTest(false);
    }

    /**
     * Writes a PDF in the app's external files folder with one page per string; iText skips
     * newPage on a still-empty first page, so three strings give three pages.
     */
    private File pdf(String name, String... pages) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        com.itextpdf.text.Document doc = new com.itextpdf.text.Document();
        PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        for (String page : pages) {
            doc.newPage();
            doc.add(new Paragraph(page));
        }
        doc.close();
        return file;
    }

    /** A document picker's answer for file: its name through the provider, its bytes as the stream. */
    private Uri picked(File file) throws Exception {
        // The last path segment is the file name, which Picked returns as the display name.
        Uri uri = Uri.parse("content://pdftabs.picked/" + file.getName());
        // The bytes are read once here into a fresh stream, so the file must already be complete,
        // and each picked call serves one read.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        return uri;
    }

    /**
     * Answers every query with a single row: the URI's last segment as the display name and a size
     * of 0. Its insert, delete and update methods change nothing, so the file's bytes come only
     * from the stream registered in picked.
     */
    public static class Picked extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{uri.getLastPathSegment(), 0});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Advances the paused main looper by 200 ms of simulated time, so posted work with short
     * delays runs too, not just work already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits for work the screen handed to a worker thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms real sleep plus a looper drain, roughly three seconds; the
        // final assert makes a timeout fail the test instead of passing silently.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the film's page as actGoTo does and switches to a tab. */
    private Fragment openTab(int index, int tagId) {
        Intent intent = new Intent(app, actSpreadSheet.class)
                .putExtra("filmId", filmId).putExtra("pageId", pageId).putExtra("new_page", false);
        // setup() runs create, start and resume. Index 2 is the Script tab and 3 the PDFs tab, and
        // each fragment is found by the string its tagId names.
        act = Robolectric.buildActivity(actSpreadSheet.class, intent).setup().get();
        ((TabHost) act.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        idle();
        Fragment fragment = act.getSupportFragmentManager().findFragmentByTag(act.getString(tagId));
        tab = fragment.getView();
        return fragment;
    }

    private void click(int id) {
        tab.findViewById(id).performClick();
        idle();
    }

    /**
     * The seek bar's progress is the 0-based page the script view is on.
     */
    private int scriptPage() {
        return ((SeekBar) tab.findViewById(R.id.seekBar)).getProgress();
    }

    /** The 1-based numbers of the page placeholders the PDF view shows. */
    private static String shownPages(View v) {
        // Recurses depth-first. Each visible TextView gives the first line of its text plus a
        // space, so a view showing pages 1 to 3 yields "1 2 3 "; hidden views and non-text leaves
        // give nothing.
        if (v instanceof TextView) return v.isShown() ? ((TextView) v).getText().toString().split("\n")[0] + " " : "";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(shownPages(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * Opens the orientation popup, then calls its item listener directly with the chosen item,
     * since the shadow popup is never really shown.
     */
    private void pickViewMode(int itemId) {
        click(R.id.orientationControl);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void scriptTabImportsTheScriptAndOpensItAtThePagesFirstScriptPage() throws Exception {
        openTab(2, R.string.sheet_tab_script);
        // With no script stored for the film, opening the tab toasts that none is selected and
        // offers the load button.
        assertEquals(act.getString(R.string.scriptNotSelected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_load_script).getVisibility());

        click(R.id.btn_load_script);
        // The picker request is taken back from the shadow so receiveResult can answer the same
        // request.
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.getAction());
        assertEquals("application/pdf", chooser.getType());
        File picked = pdf("picked.pdf", "Scene one", "Scene two", "Scene three");
        shadowOf(act).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(picked(picked)));
        idle();

        // The film row now holds the path of a copy in the script folder, and its equal length
        // shows the whole file was copied.
        String stored = new FilmTable(app).getFilmScript(filmId);
        File folder = new File(app.getExternalFilesDir(null), "Pdfs/Script/Pdf_Film");
        assertEquals(folder, new File(stored).getParentFile());
        assertEquals(picked.length(), new File(stored).length());
        assertEquals(act.getString(R.string.scriptImpSuccessfull), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.findViewById(R.id.btn_load_script).getVisibility());

        // Script pages "2,3" open 0-based page 1; seek bar and thumbnails follow.
        PDFThumbView thumbs = tab.findViewById(R.id.thumbs);
        await(() -> scriptPage() == 1);
        // Three pages give a maximum of 2 because the seek bar counts from 0.
        assertEquals(2, ((SeekBar) tab.findViewById(R.id.seekBar)).getMax());
        // The thumbnail view's first child is the strip, with one child per page; the selected
        // child follows the current page.
        ViewGroup strip = (ViewGroup) thumbs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertTrue(strip.getChildAt(1).isSelected());
        strip.getChildAt(2).performClick();
        idle();
        assertEquals(2, scriptPage());
        assertTrue(strip.getChildAt(2).isSelected());
        SeekBar seekBar = tab.findViewById(R.id.seekBar);
        // setProgress from code reaches the listener only as a non-user progress change, so the
        // test ends the drag itself to make the screen jump to page 0.
        seekBar.setProgress(0);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(0, scriptPage());
        assertTrue(strip.getChildAt(0).isSelected());
    }

    @Test
    public void scriptViewModesBookmarksAndSearch() throws Exception {
        File script = pdf("script.pdf", "INT. HOUSE", "EXT. HARBOUR at dawn", "EXT. LIGHTHOUSE at night");
        // Storing the path directly makes the tab open this script at once, with no import step.
        new FilmTable(app).updateScriptPath(filmId, script.getPath());
        openTab(2, R.string.sheet_tab_script);
        // These controls sit in the edit toolbar, which this lite build never shows (see the next
        // test), so the test clicks them directly.
        View pdfView = tab.findViewById(R.id.pdf_view);
        await(() -> scriptPage() == 1);
        // Mode 0 shows all three page placeholders.
        assertEquals("1 2 3 ", shownPages(pdfView));

        // Dual-page mode sets the global mode to 6 and shows pages 1 and 2; single-page mode then
        // shows only page 2, the current 0-based page 1.
        pickViewMode(R.id.dualPageMode);
        assertEquals(6, Global.g_view_mode);
        assertEquals("1 2 ", shownPages(pdfView));
        pickViewMode(R.id.singlePageMode);
        assertEquals("2 ", shownPages(pdfView));

        // The bookmark keeps the 0-based page and is labelled with the 1-based one.
        click(R.id.bookMarkControl);
        assertEquals("Bookmark has been added successfully.", ShadowToast.getTextOfLatestToast());
        click(R.id.bookMarkControl);
        assertEquals("Bookmark already exists.", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.thumbs)).getChildAt(0)).getChildAt(2).performClick();
        idle();
        assertEquals("3 ", shownPages(pdfView));
        click(R.id.bookmarkListControl);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(act.getString(R.string.bookmark_label, 2), list.getItems()[0].toString());
        list.clickOnItem(0);
        idle();
        assertEquals(1, scriptPage());

        // Full-text search lists the pages holding the text; choosing one goes there.
        ((EditText) tab.findViewById(R.id.searchEdt)).setText("lighthouse");
        click(R.id.startSearchImg);
        ShadowAlertDialog results = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Only the third page holds "LIGHTHOUSE", so the lowercase query matching it shows the
        // search ignores case.
        assertEquals(1, results.getItems().length);
        results.clickOnItem(0);
        idle();
        assertEquals(2, scriptPage());
        ((EditText) tab.findViewById(R.id.searchEdt)).setText("at");
        click(R.id.startSearchImg);
        assertEquals("Enter at least 3 characters to start searching", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scriptEditingStaysBehindTheSubscriptionAndTheFullVersion() throws Exception {
        new FilmTable(app).updateScriptPath(filmId, pdf("script.pdf", "INT. HOUSE").getPath());
        openTab(2, R.string.sheet_tab_script);
        // Without a subscription, the edit button opens the subscription dialog and toasts the
        // reason instead of editing.
        click(R.id.btn_edit_script);
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        assertEquals(act.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());

        BillingConnector.setSubscribedForTest(true);
        // Even when subscribed, this build only toasts the lite-version message; the edit controls
        // stay hidden and the button keeps its Edit label.
        click(R.id.btn_edit_script);
        assertEquals(act.getString(R.string.lite_version), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.findViewById(R.id.editControlsLayout).getVisibility());
        assertEquals(act.getString(R.string.editPdf), ((TextView) tab.findViewById(R.id.btn_edit_script)).getText().toString());
    }

    @Test
    public void pdfsTabAddsOpensAndRemovesPdfsAndAttachesImages() throws Exception {
        BillingConnector.setSubscribedForTest(true);
        File older = pdf("older.pdf", "Call sheet");
        // The old 2020 timestamps are replaced when the tab opens, as the next comment in this
        // test says.
        new PdfTable(app).insertPdf(String.valueOf(filmId), "older.pdf", older.getPath(), "2020-01-01 10:00:00", "2020-01-01 10:00:00");
        openTab(3, R.string.sheet_tab_pdfs);
        RecyclerView pdfList = tab.findViewById(R.id.pdfRv);
        assertEquals(1, pdfList.getAdapter().getItemCount());
        // The edit controls appear only once the tab has finished loading for a subscribed user,
        // so this wait marks a settled tab.
        await(() -> tab.findViewById(R.id.editControlsLayout).getVisibility() == View.VISIBLE);

        // Opening the tab stamped the older PDF with the current second; the list sorts by it.
        Thread.sleep(1100);
        // After the one-second sleep, the new PDF's time is at least a second later than the older
        // one's, so it sorts first and the older file sits at index 1.
        click(R.id.addFileBtn);
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.getAction());
        shadowOf(act).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().setData(picked(pdf("plan.pdf", "Floor plan", "Exits"))));
        idle();
        List<PdfModel> stored = new PdfTable(app).getAllPdfs(String.valueOf(filmId));
        assertEquals(2, stored.size());
        assertEquals(older.getPath(), stored.get(1).getPath());
        assertEquals(2, pdfList.getAdapter().getItemCount());
        // Each opened PDF gets a new view on top of the container.
        ViewGroup container = tab.findViewById(R.id.pdfViewContainer);
        // The newest view in the container is the plan PDF that was just added, with its two
        // pages.
        await(() -> shownPages(container.getChildAt(container.getChildCount() - 1)).equals("1 2 "));

        // An image attached to the open PDF is stored for it and opens in the media viewer.
        int openId = stored.get(0).getId();
        click(R.id.addImageBtn);
        Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(app.getExternalFilesDir(null), "set.jpg");
        // An empty file is enough, since only its name and presence are checked.
        new FileOutputStream(photo).close();
        shadowOf(act).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(picked(photo)));
        idle();
        assertEquals("set.jpg", new PdfImageTable(app).getAllPdfs(String.valueOf(openId), String.valueOf(filmId)).get(0).getName());
        RecyclerView images = tab.findViewById(R.id.imagesRv);
        assertEquals(1, images.getAdapter().getItemCount());
        images.getChildAt(0).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(act).getNextStartedActivity();
        assertEquals(ActMediaViewer.class.getName(), viewer.getComponent().getClassName());
        List<?> media = (List<?>) viewer.getSerializableExtra("mediaList");
        // The viewer receives a copy under the app's files/cache folder, not the picked URI.
        assertEquals(new File(app.getFilesDir(), "cache/set.jpg").getPath(), ((MediaData) media.get(0)).getFilePath());

        // Opening the older PDF from the list, then removing it, reopens the remaining one.
        pdfList.getChildAt(1).performClick();
        idle();
        await(() -> shownPages(container.getChildAt(container.getChildCount() - 1)).equals("1 "));
        // The older PDF's row is found by its name because opening it may have reordered the list.
        int olderPos = ((TextView) pdfList.getChildAt(0).findViewById(R.id.fileName)).getText().toString().equals("older.pdf") ? 0 : 1;
        pdfList.getChildAt(olderPos).findViewById(R.id.buttonClosePdf).performClick();
        idle();
        assertEquals(1, new PdfTable(app).getAllPdfs(String.valueOf(filmId)).size());
        assertEquals(1, pdfList.getAdapter().getItemCount());
        // With the older PDF deleted from the table and the list, the remaining plan.pdf is
        // reopened on top with its two pages.
        await(() -> shownPages(container.getChildAt(container.getChildCount() - 1)).equals("1 2 "));

        // The list refreshed with the list it already holds keeps its items.
        List<PdfModel> shown = new PdfTable(app).getAllPdfs(String.valueOf(filmId));
        ((PdfAdapter) pdfList.getAdapter()).updateList(shown);
        ((PdfAdapter) pdfList.getAdapter()).updateList(shown);
        assertEquals(1, pdfList.getAdapter().getItemCount());
    }

    @Test
    public void pdfsTabAddsNoPdfWithoutASubscription() throws Exception {
        openTab(3, R.string.sheet_tab_pdfs);
        click(R.id.addFileBtn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        assertEquals(act.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
        // No picker is started when the subscription check fails.
        assertEquals(null, shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void pdfsTabReportsADamagedPdf() throws Exception {
        BillingConnector.setSubscribedForTest(true);
        File broken = new File(app.getExternalFilesDir(null), "broken.pdf");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Bytes that are not a PDF, stored under a .pdf name.
            out.write("not a pdf".getBytes());
        }
        new PdfTable(app).insertPdf(String.valueOf(filmId), "broken.pdf", broken.getPath(), "2020-01-01 10:00:00", "2020-01-01 10:00:00");
        openTab(3, R.string.sheet_tab_pdfs);
        assertEquals("Invalid PDF format or corrupted file.", ShadowToast.getTextOfLatestToast());
        // The damaged file gets an error toast and adds no view to the container.
        assertEquals(0, ((ViewGroup) tab.findViewById(R.id.pdfViewContainer)).getChildCount());
    }

    @Test
    public void sharedScriptPreviewOpensInThePdfViewer() throws Exception {
        // actShare's script preview starts this screen with the exported file as "PDFPath".
        File exported = pdf("script1to2.pdf", "Scene one", "Scene two");
        // An empty password is passed, as the share preview does for an unprotected file.
        Intent intent = new Intent(app, actPdfView.class).putExtra("PDFPath", exported.getPath()).putExtra("PDFPswd", "");
        ActivityController<actPdfView> controller = Robolectric.buildActivity(actPdfView.class, intent).setup();
        PDFLayoutView pdfView = controller.get().findViewById(R.id.pdfView);
        await(() -> shownPages(pdfView).equals("1 2 "));
        // Leaving the screen closes the document it opened.
        Document shown = pdfView.PDFGetDoc();
        // Running the activity through pause, stop and destroy is what closes the document, as the
        // IsOpened check then shows.
        controller.pause().stop().destroy();
        assertFalse(shown.IsOpened());

        // The file is never created, so opening it fails; the screen toasts the error and finishes
        // itself.
        File missing = new File(app.getExternalFilesDir(null), "gone.pdf");
        actPdfView failed = Robolectric.buildActivity(actPdfView.class,
                new Intent(app, actPdfView.class).putExtra("PDFPath", missing.getPath())).setup().get();
        assertEquals("Could not access the file. Please check permissions.", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }
}

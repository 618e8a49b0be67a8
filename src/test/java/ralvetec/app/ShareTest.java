/*
 * Robolectric tests that drive the share screen of the lite build against a database seeded in
 * setUp: one film, two pages dated DAY1 and DAY2, three take rows, and VFX info on one row of each
 * page. Each test opens the screen through open(), which sets the billing subscription flag before
 * the activity is created, then clicks the screen's buttons. awaitStarted waits for the
 * worker-thread generation to start a preview, viewer or chooser activity, and the written PDF or
 * workbook is read back with iText or POI. Code paths the lite build keeps behind its gate are
 * reached through the reflective call and set helpers. The subscription flag is static, so
 * tearDown clears it after every test.
 */
package ralvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;


import com.google.gson.Gson;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Activity.actPdfView;
import ralvetec.app.Activity.actPreviewReport;
import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.action.PreviewReportAction;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.utils.Utils;

/**
 * The share screen as fraPage opens it (film and report date set, plain intent), for a film with
 * two shooting days, takes, a best take and VFX info on each day. The lite build keeps the aux,
 * script and Excel outputs behind its gate; those tests check the gate, then run the generation
 * the gated button would start.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Reports drop the slashes from these dates to build file names, so DAY1 becomes "01022024" in
     * the expected paths below.
     */
    private static final String DAY1 = "01/02/2024", DAY2 = "02/02/2024";

    private Application app;
    private Utils utils;
    private int filmId;
    /**
     * Expected report paths are built by appending relative folders such as "Pdfs/..." or
     * "Excels/..." directly to this value.
     */
    private String ext;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The database must exist before any table helper below inserts into it.
        new DataBaseHelper(app).createDataBase();
        utils = new Utils(app);
        // Both column-visibility preferences get the same JSON with every flag true, so the
        // reports are built with all columns shown.
        String allVisible = new Gson().toJson(new ColumnVisibilityModel(true, true, true, true, true, true, true));
        utils.setPreference("column_visibility", allVisible);
        utils.setPreference("editor_log_report_column_visibility", allVisible);
        // The film name "My Film" is stored as a folder named "My_Film", which is the folder name
        // every expected path uses.
        filmId = (int) new FilmTable(app).insertData("My Film", "Ana Dir", "Photo", "Script Sup", "", "Prod Co");
        new AliasHeaderTable(app).insertOrUpdateAliasColumns("CARD", "CLIP", "SHOT", "LENS", "TC", "OBSERVATION", "SOUND", filmId);
        utils.createDir("My Film");
        // The share screen is opened with a plain intent, so the film it reports on comes from
        // this static field; it must be set before open().
        actSpreadSheet.FILM_ID = filmId;
        // DAY1 is day "1" with two takes of scene 12, and only take two is marked best.
        int page1 = addPage(DAY1, "1", "12");
        addRow(page1, "12", "1", "false", "take one");
        int best = addRow(page1, "12", "2", "true", "take two");
        // The VFX info hangs on DAY1's best take, so the single-day VFX report for DAY1 shows
        // "green screen".
        new VFXInfoTable(app).insertVFXInfo(filmId, page1, best, "green screen", "plate A", "sec", "stock", "10:00", "obs");
        // DAY2 is day "2" with one best take of scene 14 and its own VFX info, so it only appears
        // in the all-days reports.
        int page2 = addPage(DAY2, "2", "14");
        int row = addRow(page2, "14", "1", "true", "night take");
        new VFXInfoTable(app).insertVFXInfo(filmId, page2, row, "blue screen", "plate B", "sec", "stock", "11:00", "obs");
        // Single-day reports cover the date in REPORT_DATE, which is why DAY1's takes appear in
        // them and "night take" does not.
        fraPage.REPORT_DATE = DAY1;
        ext = utils.getExternalStoragePath();
    }

    @After
    public void tearDown() {
        // Without this reset a subscribed state set by open(true) would leak into the next test's
        // setUp and activity creation.
        BillingConnector.setSubscribedForTest(false);
    }

    @Test
    public void unpaidShareScreenOpensTheSubscriptionAndWritesNoReport() {
        // Unsubscribed, the screen shows the subscription dialog as soon as it is created.
        actShare share = open(false);

        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        // The create button still answers, but only with the subscribe toast; idle lets the posted
        // toast run before it is read.
        share.findViewById(R.id.btnCreateDailyReport).performClick();
        idle();
        assertEquals(share.getString(R.string.subToGetAccess), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(editorPdf(DAY1, "1")).exists());
    }

    @Test
    public void editorLogOfOneDayIsWrittenPreviewedAndShared() throws Exception {
        actShare share = open(true);

        // The report is generated on a worker thread, so the preview intent is awaited rather than
        // read right after the click.
        share.findViewById(R.id.btnCreateDailyReport).performClick();
        Intent preview = awaitStarted(share);
        // For DAY1 this is ext + "Pdfs/Editor Pdfs/My_Film/" + the editorLog string +
        // "01022024_1.pdf".
        String pdf = editorPdf(DAY1, "1");
        assertEquals(actPreviewReport.class.getName(), preview.getComponent().getClassName());
        assertEquals(pdf, preview.getStringExtra("PDF_PATH"));
        String text = pdfText(pdf);
        assertTrue(text.contains("MY FILM"));
        assertTrue(text.contains("take two"));
        // "night take" belongs to DAY2, so its absence shows that the report covers only
        // REPORT_DATE.
        assertFalse(text.contains("night take"));

        // Preview reopens the file just written, and share wraps it in a chooser built around a
        // FileProvider URI.
        share.findViewById(R.id.btnPreviewDailyReport).performClick();
        assertEquals(pdf, awaitStarted(share).getStringExtra("PDF_PATH"));
        share.findViewById(R.id.btnShareDailyReport).performClick();
        assertShared(awaitStarted(share), "application/pdf", pdf);
    }

    @Test
    public void editorLogOfAllDaysIsMergedIntoOnePdf() throws Exception {
        actShare share = open(true);
        // With all days checked, the create button first asks for confirmation, and generation
        // only starts after the positive button is clicked.
        check(share, R.id.chkDailyExportAllDays);

        share.findViewById(R.id.btnCreateDailyReport).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent preview = awaitStarted(share);

        // The merged file is named with today's date, not with the report date.
        String merged = ext + "Pdfs/Editor Pdfs/My_Film/" + share.getString(R.string.editorLog) + "AllDaysReports" + today() + ".pdf";
        assertEquals(merged, preview.getStringExtra("PDF_PATH"));
        String text = pdfText(merged);
        assertTrue(text.contains("take two") && text.contains("night take"));
    }

    @Test
    public void editorLogInExcelIsLiteGatedAndWrittenByTheFullVersionGenerator() throws Exception {
        actShare share = open(true);
        // The Excel box is checked, yet the lite build writes only the PDF; the workbook path is
        // asserted to stay absent.
        check(share, R.id.chkExcel);

        share.findViewById(R.id.btnCreateDailyReport).performClick();
        awaitStarted(share);
        assertTrue(new File(editorPdf(DAY1, "1")).exists());
        String xlsx = ext + "Excels/Editor Excels/My_Film/" + share.getString(R.string.editorLog) + "01022024_1.xlsx";
        assertFalse(new File(xlsx).exists());

        // What the create button runs past the lite check of a full version.
        call(share, "createEditorsReport", filmId, "01022024", "1", true);
        // The workbook is read back at the path the single-day Excel report uses.
        XSSFSheet sheet = new XSSFWorkbook(new FileInputStream(xlsx)).getSheetAt(0);
        assertTrue(sheetText(sheet).contains("OK"));
        assertTrue(sheetText(sheet).contains("take two"));
        // This is read without awaitStarted, so the view intent must already have been started
        // when the reflective call returns.
        assertEquals(Intent.ACTION_VIEW, shadowOf(share).getNextStartedActivity().getAction());

        // With the film's folder gone the failed write is reported, and nothing is previewed.
        assertTrue(new File(xlsx).delete() && new File(xlsx).getParentFile().delete());
        call(share, "createEditorsReport", filmId, "01022024", "1", true);
        idle();
        // idle lets the error toast posted to the main looper run before its text is read.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error ocurred"));
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void vfxReportOfOneDayAndOfAllDays() throws Exception {
        actShare share = open(true);

        share.findViewById(R.id.btnVfxCreateVfxReport).performClick();
        // The single-day VFX PDF is named with an underscore before the date, unlike the editor
        // log: "_01022024_1.pdf".
        String pdf = ext + "Pdfs/Vfx Pdfs/My_Film/" + share.getString(R.string.vfxReportShort) + "_01022024_1.pdf";
        assertEquals(pdf, awaitStarted(share).getStringExtra("PDF_PATH"));
        assertTrue(pdfText(pdf).contains("green screen"));
        share.findViewById(R.id.btnPreviewVfxReport).performClick();
        assertEquals(pdf, awaitStarted(share).getStringExtra("PDF_PATH"));
        share.findViewById(R.id.btnShareVfxReport).performClick();
        assertShared(awaitStarted(share), "application/pdf", pdf);
        // The Excel a full version writes for that day.
        call(share, "createVfxReport", filmId, "01022024", "1", true);
        String xlsx = ext + "Excels/Vfx Excels/My_Film/" + share.getString(R.string.vfxReportShort) + "_01022024_1.xlsx";
        assertTrue(sheetText(new XSSFWorkbook(new FileInputStream(xlsx)).getSheetAt(0)).contains("green screen"));
        // Here the view intent is awaited, so this generation may start its viewer from another
        // thread.
        assertEquals(Intent.ACTION_VIEW, awaitStarted(share).getAction());
        // With a file standing where the film's folder goes, the failed write is not previewed.
        File folder = new File(xlsx).getParentFile();
        // A plain file is put where the film's folder goes, so the workbook cannot be written
        // beneath it.
        assertTrue(new File(xlsx).delete() && folder.delete() && folder.createNewFile());
        call(share, "createVfxReport", filmId, "01022024", "1", true);
        idle();
        assertNull(shadowOf(share).getNextStartedActivity());

        // Unlike the editor log, the all-days VFX report needs no confirmation click before the
        // merged PDF is awaited.
        check(share, R.id.chkVfxExportAllDays);
        share.findViewById(R.id.btnVfxCreateVfxReport).performClick();
        String merged = ext + "Pdfs/Vfx Pdfs/My_Film/" + share.getString(R.string.vfxReportShort) + "AllDaysReports" + today() + ".pdf";
        assertEquals(merged, awaitStarted(share).getStringExtra("PDF_PATH"));
        String text = pdfText(merged);
        assertTrue(text.contains("green screen") && text.contains("blue screen"));
    }

    @Test
    public void vfxReportNeedsVfxInfoInTheFilm() {
        // Every VFX record of every row on every page is removed, so the film has no VFX info
        // left.
        for (int page : new PageTable(app).getPages(filmId))
            for (ralvetec.app.pojo.SheetPageRow r : new PageRowTable(app).getPageRows(page, filmId))
                new VFXInfoTable(app).deleteVfxInfo(filmId, page, r.getID());
        actShare share = open(true);

        share.findViewById(R.id.btnVfxCreateVfxReport).performClick();
        idle();
        assertEquals(share.getString(R.string.vfx_data_not_available), ShadowToast.getTextOfLatestToast());
        // No report activity is started when there is no VFX data; only the toast is shown.
        assertTrue(shadowOf(share).getNextStartedActivity() == null);
    }

    @Test
    public void auxReportIsLiteGatedAndWritesExcelByScAndMergedPdfByDate() throws Exception {
        actShare share = open(true);
        // The lite build refuses the aux report with a toast and starts nothing.
        share.findViewById(R.id.btnCreateAuxReport).performClick();
        idle();
        assertEquals(share.getString(R.string.lite_version), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(share).getNextStartedActivity() == null);

        // What the create button loads and runs past the lite check of a full version.
        set(share, "PAGE_HEADE_TABLE", new PageHeaderTable(share));
        set(share, "LST_PAGE_HEADER", new PageHeaderTable(app).getPageHeaderForReport(filmId, DAY1));
        set(share, "LST_PAGE_ROW", new ArrayList<>());
        // The tables and lists the create button would load are set by reflection just above,
        // before the Excel writer is run directly.
        check(share, R.id.chkEditorLogReportExcel);
        check(share, R.id.chkOrder);
        call(share, "createAuxExcelAsync");
        Intent view = awaitStarted(share);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only one workbook is expected in the editor Excels folder; its name is not asserted.
        File[] excels = new File(ext + "Excels/Editor Excels/My_Film").listFiles();
        assertEquals(1, excels.length);
        XSSFSheet sheet = new XSSFWorkbook(new FileInputStream(excels[0])).getSheetAt(0);
        // Row index 4 holds the header carrying the report date, and row index 7 the first take of
        // DAY1: scene "12" in cell 2 and take "1" in cell 4.
        assertTrue(sheet.getRow(4).getCell(0).getStringCellValue().contains(DAY1));
        XSSFRow take = sheet.getRow(7);
        assertEquals("12", take.getCell(2).getStringCellValue());
        assertEquals("1", take.getCell(4).getStringCellValue());

        check(share, R.id.chkEditorExportAllDays);
        // With all days checked, the aux PDF first shows a list dialog; item 1 is picked, then the
        // positive button starts the merge.
        call(share, "createAuxPdfAsync");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String merged = ext + "Pdfs/Editor Pdfs/My_Film/" + share.getString(R.string.auxLog) + "AllDaysReports" + today() + ".pdf";
        assertEquals(merged, awaitStarted(share).getStringExtra("PDF_PATH"));
        String text = pdfText(merged);
        assertTrue(text.contains("take two") && text.contains("night take"));
        // The director's cell leaves room for the report date in the same row.
        assertTrue(text, text.contains(DAY1));
    }

    @Test
    public void scriptPagesAreLiteGatedAndExportedBySelectionAndRange() throws Exception {
        // A three-page script is written with iText, each page carrying its number, so page
        // selection can be checked through the extracted text.
        String script = new File(app.getFilesDir(), "script.pdf").getPath();
        com.itextpdf.text.Document doc = new com.itextpdf.text.Document();
        PdfWriter.getInstance(doc, new FileOutputStream(script));
        doc.open();
        for (int i = 1; i <= 3; i++) {
            doc.newPage();
            doc.add(new Paragraph("Script page " + i));
        }
        doc.close();
        // The film's script path points to this file, which is the one the script export reads.
        new FilmTable(app).updateScriptPath(filmId, script);
        actShare share = open(true);
        // The preview button is refused in the lite build with the lite-version toast.
        share.findViewById(R.id.btnPreviewScriptPages).performClick();
        idle();
        assertEquals(share.getString(R.string.lite_version), ShadowToast.getTextOfLatestToast());

        // What preview and share run past the lite check of a full version.
        check(share, R.id.chkPages);
        ((EditText) share.findViewById(R.id.etPageNumber)).setText("1,3");
        // The handler is called with the preview button view, as a click on it would pass; "1,3"
        // with chkPages selects pages 1 and 3.
        call(share, "handleReportPreview", share.findViewById(R.id.btnPreviewScriptPages));
        Intent viewer = awaitStarted(share);
        assertEquals(actPdfView.class.getName(), viewer.getComponent().getClassName());
        // The viewer's path extra is "PDFPath", a different key from the "PDF_PATH" that the
        // report preview uses.
        String text = pdfText(viewer.getStringExtra("PDFPath"));
        assertTrue(text.contains("Script page 1") && text.contains("Script page 3"));
        assertFalse(text.contains("Script page 2"));

        // The range option with From 2 and To 3 is exported through the share path instead of the
        // viewer.
        check(share, R.id.chkPageRange);
        ((EditText) share.findViewById(R.id.etScriptFrom)).setText("2");
        ((EditText) share.findViewById(R.id.etScriptTo)).setText("3");
        call(share, "handleReportShare", share.findViewById(R.id.btnShareScriptPages));
        Intent chooser = awaitStarted(share);
        // The exported file name carries the range and today's date: "script2to3_" + today() +
        // ".pdf".
        String exported = ext + "Pdfs/Script/My_Film/script2to3_" + today() + ".pdf";
        assertShared(chooser, "application/pdf", exported);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getString(R.string.shareAux), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // A range of 2 to 3 is inclusive, giving two pages.
        assertEquals(2, new PdfReader(exported).getNumberOfPages());

        // An emptied range field is reported, for share and preview alike.
        ((EditText) share.findViewById(R.id.etScriptFrom)).setText("");
        // With From emptied, share reports badScriptPages instead of exporting.
        call(share, "handleReportShare", share.findViewById(R.id.btnShareScriptPages));
        idle();
        assertEquals(share.getString(R.string.badScriptPages), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes sure the next assertion sees preview's own toast and not the
        // one share just showed.
        ShadowToast.reset();
        call(share, "handleReportPreview", share.findViewById(R.id.btnPreviewScriptPages));
        idle();
        assertEquals(share.getString(R.string.badScriptPages), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAllSendsTheReportsOfTheDateInOneMail() throws Exception {
        actShare share = open(true);
        // Both reports for DAY1 are created first, each awaited so its file exists before sharing.
        share.findViewById(R.id.btnCreateDailyReport).performClick();
        awaitStarted(share);
        share.findViewById(R.id.btnVfxCreateVfxReport).performClick();
        awaitStarted(share);
        // An empty file with DAY2's editor-log name is put in the folder; it must not be attached,
        // because REPORT_DATE is DAY1.
        assertTrue(new File(editorPdf(DAY2, "2")).createNewFile());

        share.findViewById(R.id.shareAllReportsBtn).performClick();
        // The chooser wraps an ACTION_SEND_MULTIPLE intent whose stream list holds the attached
        // files.
        Intent mail = awaitStarted(share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("My Film Reports", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        List<String> names = new ArrayList<>();
        for (Uri uri : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM))
            names.add(uri.getLastPathSegment());
        // Exactly two files, the DAY1 editor log and the DAY1 VFX PDF, are attached; the DAY2 file
        // is left out.
        assertEquals(2, names.size());
        assertTrue(names.contains(new File(editorPdf(DAY1, "1")).getName()));
        assertTrue(names.contains(share.getString(R.string.vfxReportShort) + "_01022024_1.pdf"));
    }

    @Test
    public void productionReportPreviewGoesBackToTheShareScreen() {
        actShare share = open(true);
        // A path under "Production Pdf" makes the action mark its preview intent with
        // production_class; the file itself is never read.
        new PreviewReportAction(share).execute(ext + "Pdfs/Production Pdf/My_Film/missing.pdf");
        Intent preview = shadowOf(share).getNextStartedActivity();
        assertTrue(preview.getBooleanExtra("production_class", false));

        // The preview activity is built from that intent; back from it restarts the share screen
        // and finishes the preview.
        actPreviewReport report = Robolectric.buildActivity(actPreviewReport.class, preview).setup().get();
        report.onBackPressed();
        assertEquals(actShare.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        assertTrue(report.isFinishing());
    }

    /**
     * The flag must be set before setup(), since the screen checks the subscription while it is
     * being created.
     */
    private actShare open(boolean subscribed) {
        BillingConnector.setSubscribedForTest(subscribed);
        return Robolectric.buildActivity(actShare.class, new Intent(app, actShare.class)).setup().get();
    }

    /**
     * insertPage returns a pair whose first element is the new page id; the header stores the
     * date, day and scene, with fixed values for the rest.
     */
    private int addPage(String date, String day, String sc) {
        int pageId = new PageTable(app).insertPage(filmId).first.intValue();
        new PageHeaderTable(app).insertPageHeader(pageId, filmId, date, day, sc, "Studio", "INT", "DAY", "1", "", "", "", "");
        return pageId;
    }

    /**
     * Take is also parsed as the row's int position, so it must be numeric; best is passed as the
     * string "true" or "false".
     */
    private int addRow(int pageId, String sc, String take, String best, String description) {
        return (int) new PageRowTable(app).insertPageRow(pageId, filmId, "A001", "1", sc, take, "35", description, "00:10",
                "", "", "", "ok", best, "", "", "", "", "", "1", "", "", "", "", "", "C001", "", "", "", "", "false",
                Integer.parseInt(take), "10:00:00");
    }

    /**
     * editorPdf(DAY1, "1") gives ext + "Pdfs/Editor Pdfs/My_Film/" + editorLog + "01022024_1.pdf".
     */
    private String editorPdf(String date, String day) {
        return ext + "Pdfs/Editor Pdfs/My_Film/" + app.getString(R.string.editorLog) + date.replace("/", "") + "_" + day + ".pdf";
    }

    /**
     * Merged and exported files are named with the current date with its slashes removed.
     */
    private String today() {
        return utils.getCurrentDate().replace("/", "");
    }

    private static void check(actShare share, int id) {
        ((CheckBox) share.findViewById(id)).setChecked(true);
    }

    /**
     * Runs the tasks queued on the paused main looper, such as toasts and UI work posted from
     * worker threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reports are written on worker threads that end by starting a viewer or a chooser. */
    private static Intent awaitStarted(actShare share) throws InterruptedException {
        // This polls up to 600 times with 20 ms sleeps, about 12 s in all, before failing; each
        // pass idles first so main-looper posts from workers can start the activity.
        for (int i = 0; i < 600; i++) {
            idle();
            Intent next = shadowOf(share).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    /**
     * Checks the chooser, the inner ACTION_SEND, its MIME type, and a content URI from the lite
     * provider whose last segment is the file's name; the file itself must exist.
     */
    private static void assertShared(Intent chooser, String type, String path) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        assertEquals("ralvetec.app.lite.provider", uri.getAuthority());
        assertEquals(new File(path).getName(), uri.getLastPathSegment());
        assertTrue(new File(path).exists());
    }

    /**
     * PdfReader numbers pages from 1, and the pages' text is joined with newlines so contains()
     * checks can span pages.
     */
    private static String pdfText(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++)
            text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        reader.close();
        return text.toString();
    }

    /**
     * Each cell's toString is appended with a '|' after it, so checks are substring matches over
     * the whole sheet.
     */
    private static String sheetText(XSSFSheet sheet) {
        StringBuilder text = new StringBuilder();
        for (Row row : sheet)
            for (Cell cell : row) text.append(cell).append('|');
        return text.toString();
    }

    private static void set(Object target, String field, Object value) throws Exception {
        set(target, target.getClass(), field, value);
    }

    /**
     * getDeclaredField looks only in the given class, not its superclasses, so the field must be
     * declared on the target's own class.
     */
    private static void set(Object target, Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs a private member of the screen, for the parts the lite build keeps behind its gate. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // Methods are matched by name and parameter count only, and the first match is invoked;
        // boxed arguments are unboxed by invoke for primitive parameters.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        // Thrown when no declared method has that name and arity.
        throw new NoSuchMethodException(name);
    }
}

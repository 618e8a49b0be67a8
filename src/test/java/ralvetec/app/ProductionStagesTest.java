/*
 * Runs the four production-report stage activities one at a time under Robolectric, each started
 * directly with no Intent extras except in the diary-edit test. The stages read static state
 * rather than extras: actSpreadSheet.FILM_ID and PAGE_ID, and the Constants date, flags and
 * LST_REPORTDATA list. setUp rebuilds all of these for every test from one film, one page dated
 * DATE and two shot rows. Each test fills fields, presses Next or Create, and checks the rows
 * saved in the production tables and the next activity the stage started. Tests that flip
 * NEW_REPORT or REPORT_PRODUCTION_EXCEL rely on setUp to set them back.
 */
package ralvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvetec.app.TestViews.viewOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import ralvetec.app.Activity.actPreviewReport;
import ralvetec.app.Activity.actShareStageFourActivity;
import ralvetec.app.Activity.actShareStageOne;
import ralvetec.app.Activity.actShareStageThree;
import ralvetec.app.Activity.actShareStageTwo;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.CharacterTable;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.pojo.ProductionReport1Data;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.MyTimePickerDialogHour;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

/**
 * The production report stages, started directly as actShare (behind the subscription and lite
 * gates) and each other start them: Constants.LST_REPORTDATA holds the ReportTemp actShare builds
 * for the date, Constants.selected_production_date the date, actSpreadSheet.FILM_ID the film.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionStagesTest {

    /**
     * Dates are day/month/year text; the Excel file name later uses these digits without slashes.
     */
    private static final String DATE = "02/02/2024";
    /**
     * The film title also names the report folders the stage-four tests look in.
     */
    private static final String TITLE = "Film";

    private Application app;
    private int filmId;
    private int pageId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new DataBaseHelper(app).createDataBase();
        filmId = (int) new FilmTable(app).insertData(TITLE, "Dir", "Photo", "Sup", "", "Prod Co");
        new Utils(app).createDir(TITLE);
        // insertPage's pair holds a Long, so it is unboxed before being narrowed to int.
        pageId = (int) (long) new PageTable(app).insertPage(filmId).first;
        new PageHeaderTable(app).insertPageHeader(pageId, filmId, DATE, "2", "12", "Beach", "INT", "DAY", "1", "", "", "", "");
        // Two rows for scenes 12 and 14, with 3 and 2 shots and 1 3/8 and 5/8 pages; stage two
        // adds these up to 5 shots and 2 pages for the day.
        addRow("12", "3", "01:30", "1 3/8");
        addRow("14", "2", "00:30", "5/8");
        // These statics outlive a test, so every one is set again here before each test.
        actSpreadSheet.FILM_ID = filmId;
        actSpreadSheet.PAGE_ID = pageId;
        Constants.selected_production_date = DATE;
        Constants.NEW_REPORT = true;
        Constants.REPORT_PRODUCTION_EXCEL = false;
        Constants.REPORT_DATA_POSITION = 0;
        Constants.LST_REPORTDATA = new ArrayList<>(Arrays.asList(reportForDate()));
    }

    /**
     * Only the shot, scene, time and pages values vary; the last argument, "08:15:00", is what
     * stage one shows as the first shoot time.
     */
    private void addRow(String sc, String shot, String time, String pages) {
        new PageRowTable(app).insertPageRow(pageId, filmId, "1", shot, sc, "1", "", "desc", time, "", "", "", "",
                "false", "", "", "", DATE, "", pages, "", "", "", "", "", "", "", "", "", "", "false", 1,
                "08:15:00");
    }

    /** The ReportTemp actShare's initializeReportData builds for a new report of DATE. */
    private ReportTemp reportForDate() {
        // Collects DATE's headers and their rows into insertion-ordered maps keyed by id, plus the
        // distinct scenes in first-seen order, here [12, 14]. headers.get(0) assumes at least one
        // header for DATE and throws if there is none. The blank today and report-3 rows give the
        // stages a row for DATE to update.
        ReportTemp r = new ReportTemp();
        List<SheetPageHeader> headers = new PageHeaderTable(app).getPageHeaderForReport(filmId, DATE);
        LinkedHashMap<Integer, SheetPageHeader> byId = new LinkedHashMap<>();
        LinkedHashMap<Integer, SheetPageRow> rows = new LinkedHashMap<>();
        List<String> scenes = new ArrayList<>();
        for (SheetPageHeader h : headers) {
            byId.put(h.getID(), h);
            for (SheetPageRow row : new PageRowTable(app).getPageRows(h.getPAGE_ID(), filmId)) {
                rows.put(row.getID(), row);
                if (!scenes.contains(row.getSC())) scenes.add(row.getSC());
            }
        }
        r.setFirstPageId(headers.get(0).getPAGE_ID());
        r.setDay(headers.get(0).getDAY());
        r.setREPORT_DATE(DATE);
        r.setFILM_ID(filmId);
        r.setLST_PAGE_HEADERS(byId);
        r.setLST_PAGE_ROWS(rows);
        r.setLST_SCENE(scenes);
        r.setLST_LOCALIZATION(new ArrayList<>(Arrays.asList("Beach")));
        new ProductionTodayTable(app).insertTodaysValues(filmId, DATE, "", "", "", "", "", "");
        new ProductionReport3Table(app).insertProduction3Value(filmId, DATE, "", "", "", "", "", "", "", "");
        return r;
    }

    private static void idle() {
        // Runs only tasks already due, with no clock advance, unlike the 200 ms idle in the PDF
        // tab tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void clickDialogButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static Intent next(android.app.Activity a) {
        // Removes and returns the next started Intent, or null if the activity started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(android.app.Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    // Job 1: crew times by the hour picker, durations, company/location/set, saved per date, Next.
    @Test
    public void stageOneSavesTheDayAndGoesToStageTwo() {
        actShareStageOne a = Robolectric.buildActivity(actShareStageOne.class).setup().get();
        // The fields come prefilled from the film's company, the report's location list, its
        // scenes joined by a comma and the first row's time.
        assertEquals("Prod Co", text(a, R.id.edtProductionCompany));
        assertEquals("Beach", text(a, R.id.edtLocation));
        assertEquals("12,14", text(a, R.id.edtShottedScenes));
        assertEquals("08:15:00", text(a, R.id.edtFirstShoot));

        click(a.findViewById(R.id.edtCrew));
        // Clicking the crew field opens the hour picker; setting its wheels to 7 and 5 and
        // confirming writes the zero-padded "07:05".
        MyTimePickerDialogHour picker = (MyTimePickerDialogHour) ShadowDialog.getLatestDialog();
        ralvetec.app.utils.TimePickerHour wheels = viewOf(picker, ralvetec.app.utils.TimePickerHour.class);
        wheels.setCurrentHour(7);
        wheels.setCurrentMinute(5);
        clickDialogButton(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", text(a, R.id.edtCrew));

        ((EditText) a.findViewById(R.id.edtSet)).setText("Set A");
        ((EditText) a.findViewById(R.id.edtFirstMealDuration)).setText("30");
        click(a.findViewById(R.id.btnNext));

        ProductionReport1Data saved = new ProductionReport1Table(app).getPreviousDate(DATE, filmId);
        assertEquals("07:05", saved.getCREW());
        assertEquals("Set A", saved.getSET());
        // A meal duration typed as "30" is stored as "30min".
        assertEquals("30min", saved.getFMD());
        assertEquals("Prod Co", saved.getCOMPANY());
        // Next also writes the crew time into the shared report, which the later stages read.
        assertEquals("07:05", Constants.LST_REPORTDATA.get(0).getCrew());
        assertEquals(actShareStageTwo.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // Job 2: rows of the day, totals with the previous report, ERT/ART difference, Next.
    @Test
    public void stageTwoTotalsTheDayWithThePreviousReport() {
        // An earlier day whose text sorts after DATE: it must still be found as the previous one.
        new ProductionPreviousTable(app).insertPreviousValue(filmId, "15/01/2024", "3", "5", "00:10:00", "2 1/8",
                "01:00:00", "01:30:00");
        actShareStageTwo a = Robolectric.buildActivity(actShareStageTwo.class).setup().get();

        // One table row per shot row of the day.
        TableLayout table = a.findViewById(R.id.tblToday);
        assertEquals(2, table.getChildCount());
        EditText sc = (EditText) ((TableRow) table.getChildAt(0)).getChildAt(0);
        assertEquals("12", sc.getText().toString());
        // Totals for a worked case: scenes 3 before and 2 today; shots 5 before and 3 + 2 = 5
        // today; pages 1 3/8 + 5/8 = 2 today and 2 1/8 + 2 = 4 1/8 to date. The earlier day's
        // 01:00:00 less its 01:30:00 gives -00:30:00.
        assertEquals("3", text(a, R.id.edtRemainScene1));
        assertEquals("2", text(a, R.id.edtRemainScene2));
        assertEquals("5", text(a, R.id.edtRemainShots1));
        assertEquals("5", text(a, R.id.edtRemainShots2));
        assertEquals("2", text(a, R.id.edtRemainPages2));
        assertEquals("4 1/8", text(a, R.id.edtRemainPages3));
        assertEquals("-00:30:00", text(a, R.id.edtRemainART_Dif1));

        click(a.findViewById(R.id.btnNext));
        Intent started = next(a);
        assertEquals(actShareStageThree.class.getName(), started.getComponent().getClassName());
        ReportTemp r = Constants.LST_REPORTDATA.get(0);
        assertEquals("4 1/8", r.getRemainPagesToDate());
        assertEquals(text(a, R.id.edtRemainERT3), r.getRemainERT3());
        assertEquals(text(a, R.id.edtRemainART_Dif5), r.getRemainDIF5());
        // Next also saves the running totals under the following day, so the report for that date
        // finds them as its previous day.
        assertNotNull(new ProductionPreviousTable(app).getPreviousDate("03/02/2024", filmId));
    }

    // Reopening a saved report shows that day's own ERT/ART, not an earlier day's.
    @Test
    public void stageTwoReopensTheDaysOwnErtArt() {
        ProductionTodayTable today = new ProductionTodayTable(app);
        // The earlier day's values are far apart from DATE's, so showing them by mistake would
        // fail every check below.
        today.insertTodaysValues(filmId, "01/02/2024", "05:00:00", "09:00:00", "0", "0", "00:00:00", "00:00:00");
        today.insertTodaysValues(filmId, DATE, "01:45:00", "02:00:00", "0", "0", "00:00:00", "00:00:00");
        // With NEW_REPORT false, stage two reloads DATE's stored values instead of starting fresh.
        Constants.NEW_REPORT = false;
        actShareStageTwo a = Robolectric.buildActivity(actShareStageTwo.class).setup().get();
        assertEquals("02:00:00", text(a, R.id.edtRemainERT2));
        assertEquals("01:45:00", text(a, R.id.edtRemainART2));
        // The ART of 01:45:00 less the ERT of 02:00:00 gives -00:15:00.
        assertEquals("-00:15:00", text(a, R.id.edtRemainART_Dif2));
    }

    // Stage two's pages are whole numbers or eighths: 10 pages is taken, 3/4 blocks Next.
    @Test
    public void stageTwoPagesTakeEighthsOnly() {
        actShareStageTwo a = Robolectric.buildActivity(actShareStageTwo.class).setup().get();
        TableRow first = (TableRow) ((TableLayout) a.findViewById(R.id.tblToday)).getChildAt(0);
        // The pages cell is the row's last child.
        EditText pages = (EditText) first.getChildAt(first.getChildCount() - 1);

        pages.setText("10");
        // The editor action makes the stage recount: 10 pages plus the second row's 5/8 shows as
        // 10 5/8.
        pages.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals("10 5/8", text(a, R.id.edtRemainPages2));

        pages.setText("3/4");
        // 3/4 is not written in eighths, so Next starts nothing and toasts the rule instead.
        click(a.findViewById(R.id.btnNext));
        assertNull(next(a));
        assertEquals("Enter value in numbers or n/8 fraction in pages.", ShadowToast.getTextOfLatestToast());
    }

    // Job 3: add a cast member, pick a stored one with times, remove one; stored per date.
    @Test
    public void stageThreeAddsPicksAndRemovesCast() {
        CharacterTable cast = new CharacterTable(app);
        // A cast member stored for an earlier date, offered by the select dialog but not yet part
        // of DATE.
        cast.insertCast(filmId, "Ana", "Maria", "", "08:00", "18:00", "01/02/2024");
        actShareStageThree a = Robolectric.buildActivity(actShareStageThree.class).setup().get();
        ListView list = a.findViewById(R.id.lstcharActor);

        click(a.findViewById(R.id.btnAddcharActor));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edtCast)).setText("Luis");
        ((EditText) add.findViewById(R.id.edtCharacter)).setText("Pedro");
        click(add.findViewById(R.id.btnOK));
        // The typed member is saved for DATE and shown in the list.
        assertEquals(1, cast.getCastForDay(filmId, DATE).size());
        assertEquals(1, list.getAdapter().getCount());

        click(a.findViewById(R.id.btnSelectcharActor));
        // Confirming the select dialog opens a times dialog; after OK, Ana is copied to DATE with
        // the 09:00 arrival, after Luis.
        clickDialogButton((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Dialog times = ShadowDialog.getLatestDialog();
        ((EditText) times.findViewById(R.id.edtArrivalTime)).setText("09:00");
        click(times.findViewById(R.id.btnOK));
        List<CastModel> day = cast.getCastForDay(filmId, DATE);
        assertEquals(2, day.size());
        assertEquals("Ana", day.get(1).getCast());
        assertEquals("09:00", day.get(1).getArrivalTime());
        assertEquals(2, list.getAdapter().getCount());

        // Tapping the first entry (Luis) and confirming removes only DATE's row; Ana's original
        // row for the earlier date stays.
        shadowOf(list).performItemClick(0);
        clickDialogButton((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        day = cast.getCastForDay(filmId, DATE);
        assertEquals(1, day.size());
        assertEquals("Ana", day.get(0).getCast());
        assertEquals(1, cast.getCastForDay(filmId, "01/02/2024").size());

        ((EditText) a.findViewById(R.id.edtExtra)).setText("20");
        click(a.findViewById(R.id.btnNext));
        // Next saves the extras count in DATE's report-3 row, then moves on to stage four.
        assertEquals("20", new ProductionReport3Table(app).getPrevious3Date(DATE, filmId).getEXTRAS());
        assertEquals(actShareStageFourActivity.class.getName(), next(a).getComponent().getClassName());
    }

    // Job 4: the diary, then Create writes the PDF under Pdfs/Production Pdf/<film> and previews it.
    @Test
    public void stageFourCreatesAndPreviewsThePdf() {
        // Stage four needs a previous row for DATE, which is where the diary is stored.
        new ProductionPreviousTable(app).insertPreviousValue(filmId, DATE, "2", "5", "", "2", "", "");
        actShareStageFourActivity a = Robolectric.buildActivity(actShareStageFourActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etDiary)).setText("Rain at noon");
        click(a.findViewById(R.id.btnCreate));

        Intent preview = next(a);
        assertEquals(actPreviewReport.class.getName(), preview.getComponent().getClassName());
        // The preview is flagged as a production report and given the path of the written PDF.
        assertTrue(preview.getBooleanExtra("production_class", false));
        File pdf = new File(preview.getStringExtra("PDF_PATH"));
        assertEquals(new File(app.getExternalFilesDir(null), "Pdfs/Production Pdf/" + TITLE), pdf.getParentFile());
        assertTrue(pdf.length() > 0);
        assertEquals("Rain at noon", new ProductionPreviousTable(app).getPreviousDiary(DATE, filmId));
        assertTrue(a.isFinishing());
    }

    // Job 4, Excel: the xlsx goes under Excels/Production Excels/<film>.
    @Test
    public void stageFourCreatesTheExcel() throws Exception {
        Constants.REPORT_PRODUCTION_EXCEL = true;
        actShareStageFourActivity a = Robolectric.buildActivity(actShareStageFourActivity.class).setup().get();
        click(a.findViewById(R.id.btnCreate));
        File xlsx = new File(app.getExternalFilesDir(null), "Excels/Production Excels/" + TITLE + "/"
                + app.getString(R.string.reports) + "_02022024_2.xlsx");
        // The workbook is written off the main thread, so this polls for up to about ten seconds
        // until the file has bytes and the stage has finished.
        for (int i = 0; i < 200 && !(xlsx.length() > 0 && a.isFinishing()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(xlsx.length() > 0);
        assertTrue(a.isFinishing());
    }

    // A report whose film folder is gone is reported as an error; nothing is previewed.
    @Test
    public void stageFourReportsAReportItCannotWrite() throws Exception {
        // delete succeeds only on an existing, empty folder, so these asserts also confirm that
        // setUp's createDir made both.
        assertTrue(new File(app.getExternalFilesDir(null), "Pdfs/Production Pdf/" + TITLE).delete());
        assertTrue(new File(app.getExternalFilesDir(null), "Excels/Production Excels/" + TITLE).delete());
        actShareStageFourActivity a = Robolectric.buildActivity(actShareStageFourActivity.class).setup().get();
        click(a.findViewById(R.id.btnCreate));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error ocurred"));
        assertNull(next(a));

        // The toast record is cleared so the loop below waits for a toast from the Excel attempt,
        // not the earlier PDF one.
        ShadowToast.reset();
        Constants.REPORT_PRODUCTION_EXCEL = true;
        a = Robolectric.buildActivity(actShareStageFourActivity.class).setup().get();
        click(a.findViewById(R.id.btnCreate));
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error ocurred"));
        assertNull(next(a));
    }

    // Editing the diary from the Page tab: stage four on that date's stored diary, back to the sheet.
    @Test
    public void editDiaryFromPageKeepsTheStoredDiary() {
        ProductionPreviousTable previous = new ProductionPreviousTable(app);
        previous.insertPreviousValue(filmId, DATE, "2", "5", "", "2", "", "");
        previous.updateDiary(filmId, DATE, "Old notes");
        Constants.NEW_REPORT = false;
        Intent intent = new Intent(app, actShareStageFourActivity.class)
                .putExtra("is_edit", true).putExtra("from_page", true);
        actShareStageFourActivity a = Robolectric.buildActivity(actShareStageFourActivity.class, intent).setup().get();

        assertEquals("Old notes", text(a, R.id.etDiary));
        // In this mode the Create button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btnCreate).getVisibility());
        ((EditText) a.findViewById(R.id.etDiary)).setText("New notes");
        // Previous saves the new diary text for DATE and opens actSpreadSheet with the film id.
        click(a.findViewById(R.id.btnPrevious));
        assertEquals("New notes", previous.getPreviousDiary(DATE, filmId));
        Intent home = next(a);
        assertEquals(actSpreadSheet.class.getName(), home.getComponent().getClassName());
        assertEquals(filmId, home.getIntExtra("filmId", -1));
    }

    // The diary holds at most 32 lines: a 33rd line is refused and the text stays as it was.
    @Test
    public void diaryRefusesTheThirtyThirdLine() {
        actShareStageFourActivity a = Robolectric.buildActivity(actShareStageFourActivity.class).setup().get();
        EditText diary = a.findViewById(R.id.etDiary);
        // Builds lines "1" to "32" joined by newlines, which is exactly 32 lines.
        StringBuilder lines = new StringBuilder("1");
        for (int i = 2; i <= 32; i++) lines.append('\n').append(i);
        diary.setText(lines.toString());
        // The 33rd line is refused, so the text stays exactly as it was set.
        diary.append("\n33");
        assertEquals(lines.toString(), diary.getText().toString());
    }
}

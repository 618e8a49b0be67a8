/*
 * Drives the film sheet activity under Robolectric against a database prepared before each test.
 * setUp creates one film with its column names, the helpers insert pages with headers and takes,
 * and open() starts the sheet with the film, page and new-page extras. Each test then clicks
 * through the UI and checks both what is shown and what the tables hold. Many checks read static
 * fields of actSpreadSheet, fraPage and Constants, so setUp resets them, and the main looper is
 * idled after clicks so posted work finishes before any assertion.
 */
package ralvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvetec.app.TestViews.viewOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;


import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Activity.actSettings;
import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actShareStageFourActivity;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.CounterService;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

/**
 * The film sheet (actSpreadSheet) as actGoTo opens it, and its Page tab: header, header dialogs,
 * take rows and options. Each test builds a film with pages in the database first.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmSheetTest {

    private Application app;
    private int film;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Prepares the database that the table classes below write to, so it has to run before the
        // first insert.
        new DataBaseHelper(app).createDataBase();
        Utils utils = new Utils(app);
        // actFilmList stores these on start.
        utils.setPreference("column_visibility", new Gson().toJson(
                new ColumnVisibilityModel(true, true, true, true, true, true, true)));
        utils.setPreference("LANGUAGE", "en");
        // insertData returns a long row id; it is narrowed to int because the intent extras and
        // the table helpers here take the film id as an int.
        film = (int) new FilmTable(app).insertData("Sheet Film", "dir", "dop", "sup", "", "prod");
        // The first test writes its image under Images/Sheet_Film, and Files.write needs that
        // folder to exist already.
        utils.createDir("Sheet Film");
        // actNewFilm gives every new film these column names.
        new AliasHeaderTable(app).insertOrUpdateAliasColumns("CARD", "CLIP", "SHOT", "LENS", "TC", "OBSERVATION",
                "SOUND", film);
        // Unsubscribed by default, so the three-page limit in the first test applies.
        BillingConnector.setSubscribedForTest(false);
        // Static fields keep their values from one test to the next in the same JVM, so the
        // selected row, report list, current row, page row id and settings flag are set back here.
        // A leftover value would change which row the sheet treats as active or whether the diary
        // opens.
        Constants.SELECTED_ROW = 0;
        Constants.LST_REPORTDATA = new ArrayList<>();
        fraPage.CURRENT_ROW = null;
        actSpreadSheet.PAGE_ROW_ID = 0;
        actSpreadSheet.SETTING_CHANGED = false;
    }

    // region helpers

    private int page(String sc, String loc) {
        // insertPage returns a pair whose first value is the new page id. The header is then
        // written for that id with the fixed date 02/01/2024, INT and DAY, and a scene time of
        // 00:00, which later assertions compare against.
        int id = new PageTable(app).insertPage(film).first.intValue();
        new PageHeaderTable(app).insertPageHeader(id, film, "02/01/2024", "1", sc, loc, "INT", "DAY",
                "1", "", "1", "", "00:00");
        return id;
    }

    /**
     * Inserts a take with only card, shot S1, scene, take, clip and RowIndex filled in; the other
     * columns are blank or "false". The tests switch multicam and best take on themselves
     * afterwards, and the long row id is narrowed to int for comparison with SheetPageRow ids.
     */
    private int row(int page, String card, String sc, String take, String clip, int pos) {
        return (int) new PageRowTable(app).insertPageRow(page, film, card, "S1", sc, take, "", "", "", "",
                "", "", "", "false", "", "", "", "", "", "", "", "", "", "", "", clip, "", "", "", "", "false",
                pos, "");
    }

    /** Opens the sheet as actGoTo does. */
    private ActivityController<actSpreadSheet> open(int page, boolean newPage) {
        // The sheet reads filmId, pageId and new_page; with new_page true it creates the page
        // header itself, as the new-page test checks.
        Intent intent = new Intent(app, actSpreadSheet.class)
                .putExtra("filmId", film).putExtra("pageId", page).putExtra("new_page", newPage);
        // setup() takes the activity through create, start and resume, and the idle after it runs
        // work posted while loading, so the header and rows are on screen when open returns.
        ActivityController<actSpreadSheet> c = Robolectric.buildActivity(actSpreadSheet.class, intent).setup();
        idle();
        return c;
    }

    private static void idle() {
        // Robolectric's paused main looper holds posted tasks until it is idled; without this,
        // toasts, dialogs and table rebuilds triggered by a click would not exist yet when the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<SheetPageRow> rows(int page) {
        return new PageRowTable(app).getPageRows(page, film);
    }

    private SheetPageHeader header(int page) {
        return new PageHeaderTable(app).getPageHeader(page, film).get(0);
    }

    /**
     * Child 0 of this table is the column header row, so data row i is child i + 1 and the number
     * of takes shown is getChildCount() - 1.
     */
    private static TableLayout table(Activity a) {
        return a.findViewById(R.id.tableLayout1);
    }

    /** Clicks the item with this id in the IconizedMenu the button opens. */
    private static void menu(Activity a, int buttonId, int itemId) {
        // The button shows a popup list rather than a framework menu, so the latest popup window
        // is taken from the application shadow and its ListView is searched for the wanted item.
        a.findViewById(buttonId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = viewOf(popup.getContentView(), ListView.class);
        // Items are matched by menu id rather than by position, so hidden or reordered items don't
        // change which one is clicked; if none matches, the test fails naming the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /** Long-presses data row i and picks an option; the delete option then needs its OK. */
    private static void rowOption(Activity a, int i, int option) {
        // The +1 skips the header row. The long press opens an item list whose indexes, as the
        // tests use them, are 0 delete, 1 copy and 2 insert below.
        table(a).getChildAt(i + 1).performLongClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(options).clickOnItem(option);
        idle();
    }

    /**
     * Confirms whichever alert is on top with its positive button, such as the delete confirmation
     * or the notes dialog.
     */
    private static void okLatestAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Each header tab opens its own dialog; the assertion fails at once if a tab opened nothing,
     * instead of failing later when a field lookup returns null.
     */
    private static Dialog headerDialog(Activity a, int tabId) {
        a.findViewById(tabId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static void ok(Dialog d) {
        // OK writes the dialog's fields into the header, and idling lets the sheet refresh what it
        // shows before the next step.
        d.findViewById(R.id.btnOK).performClick();
        idle();
    }

    // endregion

    /** Job 1: header and rows shown; next/previous page; new page, limited to 3 unpaid; delete. */
    @Test
    public void pageShowsHeaderRowsAndPagesAreBrowsedCreatedAndDeleted() throws Exception {
        // Two pages in insert order, so p1 is shown as 1/2 and Next leads to p2.
        int p1 = page("12", "Park");
        int p2 = page("13", "Beach");
        row(p1, "A001", "12", "1", "001", 1);
        int take2 = row(p1, "A001", "12", "2", "002", 2);
        // The image file has to exist on disk so that the page delete later on can be seen
        // removing it.
        File img = new File(app.getExternalFilesDir(null), "Images/Sheet_Film/shot.jpeg");
        Files.write(img.toPath(), new byte[]{1});
        // Only the second take carries the media path.
        new PageRowTable(app).updatePageRowMediaImage(take2, p1, film, img.getPath());
        actSpreadSheet a = open(p1, false).get();

        assertEquals("12", text(a, R.id.tvSheetPageHeaderSec));
        assertEquals("Park", text(a, R.id.tvSheetPageHeaderLocalization));
        assertEquals("02/01/2024", text(a, R.id.tvSheetPageHeaderDate));
        assertEquals("1/2", text(a, R.id.tvCurrentPage));
        // The header row plus the two takes.
        assertEquals(3, table(a).getChildCount());
        assertEquals("2", ((TextView) table(a).getChildAt(2).findViewById(R.id.tvTake)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.laystopwatch).getVisibility());

        a.findViewById(R.id.btnNext).performClick();
        assertEquals("2/2", text(a, R.id.tvCurrentPage));
        assertEquals(p2, actSpreadSheet.PAGE_ID);
        assertEquals("Beach", text(a, R.id.tvSheetPageHeaderLocalization));
        // A second Next on the last page stays where it is and only shows a toast.
        a.findViewById(R.id.btnNext).performClick();
        assertEquals(a.getString(R.string.reachedLastPage), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnPrevious).performClick();
        assertEquals(p1, actSpreadSheet.PAGE_ID);

        // A third page is placed after the current one, with a header dated today.
        menu(a, R.id.btnAddOptions, R.id.btnNewPage);
        // The new page counts toward the film's pages: with two already present, this one brings
        // the count to three.
        assertEquals(3, new PageTable(app).getPageCount(film));
        int p3 = actSpreadSheet.PAGE_ID;
        assertEquals(new Utils(app).getCurrentDate(), header(p3).getDATE());
        // The new page opens empty, so only the header row is in the table.
        assertEquals(0, table(a).getChildCount() - 1);
        // A fourth page needs a subscription.
        menu(a, R.id.btnAddOptions, R.id.btnNewPage);
        // The count stays at three: a fourth page is refused while the subscription is off, and a
        // toast plus the subscription dialog appear instead.
        assertEquals(3, new PageTable(app).getPageCount(film));
        assertEquals(a.getString(R.string.pageLimitSubscription), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
        ShadowDialog.getLatestDialog().dismiss();

        // Deleting page 1 removes its rows, header and media, then shows the next page.
        a.findViewById(R.id.btnPrevious).performClick();
        // Back on p1 before deleting it.
        assertEquals(p1, actSpreadSheet.PAGE_ID);
        menu(a, R.id.btnOptionsPage, R.id.btndeletePage);
        okLatestAlert();
        assertTrue(rows(p1).isEmpty());
        assertTrue(new PageHeaderTable(app).getPageHeader(p1, film).isEmpty());
        assertFalse(new PageTable(app).getPages(film).contains(p1));
        assertFalse(img.exists());
        // The page made earlier was placed right after p1, so the order was p1, p3, p2; once p1 is
        // gone, the sheet moves on to p3.
        assertEquals(p3, actSpreadSheet.PAGE_ID);
    }

    /** Job 2: every header field is edited through its dialog, stored and shown again. */
    @Test
    public void headerFieldsAreEditedThroughTheirDialogsAndShownAgain() {
        // The header's scene and location start as a single space, and the take's scene is empty,
        // so the scene dialog's value can reach the take.
        int p = page(" ", " ");
        row(p, "A001", "", "1", "001", 1);
        actSpreadSheet a = open(p, false).get();

        // Tab 1 holds the day wheel and the date field.
        Dialog d = headerDialog(a, R.id.laytab1);
        ((NumberPicker) d.findViewById(R.id.numPicker)).setValue(4);
        ((EditText) d.findViewById(R.id.tvdate)).setText("03/02/2024");
        ok(d);
        d = headerDialog(a, R.id.laytab2);
        ((EditText) d.findViewById(R.id.edtSc)).setText("21");
        ((EditText) d.findViewById(R.id.edtLocation)).setText("Harbour");
        ok(d);
        // The single row had no scene, so it takes the new one.
        assertEquals("21", rows(p).get(0).getSC());
        d = headerDialog(a, R.id.laytab3);
        ((Spinner) d.findViewById(R.id.spiIntExt)).setSelection(1);
        ((Spinner) d.findViewById(R.id.spiDayNight)).setSelection(1);
        ok(d);
        assertEquals("EXT", header(p).getINTEXT());
        d = headerDialog(a, R.id.laytab4);
        ((EditText) d.findViewById(R.id.edtScriptFrom)).setText("3");
        ((EditText) d.findViewById(R.id.edtScriptTo)).setText("5");
        ok(d);
        d = headerDialog(a, R.id.laytab5);
        ((EditText) d.findViewById(R.id.edtScriptOctNo)).setText("3/8");
        ok(d);
        // Tab 6 is the scene-time alert built around the TimePicker; 5 minutes and 7 seconds end
        // up stored as "05:07".
        AlertDialog time = (AlertDialog) headerDialog(a, R.id.layTab6);
        ralvetec.app.utils.TimePicker picker = viewOf(time, ralvetec.app.utils.TimePicker.class);
        picker.setCurrentMinute(5);
        picker.setCurrentSecond(7);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Notes sit in the add-options menu rather than a header tab, and the notes alert's only
        // EditText takes the text.
        menu(a, R.id.btnAddOptions, R.id.note);
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        viewOf(notes, EditText.class).setText("Rain cover");
        okLatestAlert();

        SheetPageHeader h = header(p);
        assertEquals("4", h.getDAY());
        assertEquals("03/02/2024", h.getDATE());
        assertEquals("Harbour", h.getLOCALIZATION());
        // Day/night is stored as the localised night string, while INT/EXT is stored as the
        // literal EXT.
        assertEquals(a.getString(R.string.night), h.getDAYNIGHT());
        // Script pages from 3 to 5 are stored as the full list 3,4,5.
        assertEquals("3,4,5", h.getSCRIPT_PAGES());
        assertEquals("3/8", h.getSCRIPT_OCT());
        assertEquals("05:07", h.getMinSC());
        assertEquals("Rain cover", h.getNotes());

        // A custom light replaces INT/EXT and DAY/NIGHT.
        d = headerDialog(a, R.id.laytab3);
        d.findViewById(R.id.rbtCustomLight).performClick();
        ((EditText) d.findViewById(R.id.etCustomLight)).setText("dusk");
        ok(d);
        // Custom light text replaces the INT/EXT value and is stored upper-cased, so dusk becomes
        // DUSK.
        assertEquals("DUSK", header(p).getINTEXT());

        // A second sheet on the same page reads everything back from the database, which shows the
        // values were stored and not only displayed.
        actSpreadSheet again = open(p, false).get();
        assertEquals("21", text(again, R.id.tvSheetPageHeaderSec));
        assertEquals("4", text(again, R.id.tvSheetPageHeaderDay));
        assertEquals("3,4,5", text(again, R.id.tvSheetPageHeaderScriptpages));
        assertEquals("3/8", text(again, R.id.tvScriptOctTxt));
        assertEquals("05:07", text(again, R.id.tvScTime));
        assertEquals("DUSK", text(again, R.id.tvSheetPageHeaderCustomLight));
    }

    /** Job 3: added rows follow the header scene and the last take; multicam adds a row per camera. */
    @Test
    public void addedRowsFollowTheLastTakeAndMulticamAddsOneRowPerCamera() {
        // This page is created first, so its take with RowIndex 40 sits in the table before any
        // row of the page under test.
        int other = page("1", "Old");
        // A row of another page: its RowIndex must not count for this page.
        row(other, "A", "1", "1", "001", 40);
        int p = page("7", "Street");
        row(p, "A001", "", "1", "001", 1);
        actSpreadSheet a = open(p, false).get();

        // A plain add copies card, shot and the header scene from the last take and counts on from
        // it: take 1 and clip 001 become take 2 and clip 002.
        a.findViewById(R.id.btnAddRow).performClick();
        List<SheetPageRow> r = rows(p);
        assertEquals(2, r.size());
        assertEquals("7", r.get(1).getSC());
        assertEquals("2", r.get(1).getTAKE());
        assertEquals("A001", r.get(1).getCARD());
        assertEquals("S1", r.get(1).getSHOT());
        assertEquals("002", r.get(1).getCLIP());
        assertEquals(3, table(a).getChildCount());

        // Marking the last take as multicam makes the next add ask which cameras to add rows for.
        new PageRowTable(app).updateMultiCam(r.get(1).getID(), "true");
        a.findViewById(R.id.btnAddRow).performClick();
        AlertDialog cams = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 2 are checked, and the assertions below show these give the cards A001 and
        // C001, one new row each, both on take 3.
        shadowOf(cams).clickOnItem(0);
        shadowOf(cams).clickOnItem(2);
        cams.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        r = rows(p);
        assertEquals(4, r.size());
        assertEquals("A001", r.get(2).getCARD());
        assertEquals("C001", r.get(3).getCARD());
        assertEquals("3", r.get(2).getTAKE());
        // The C001 row's clip is 003, one past the last take's 002.
        assertEquals("003", r.get(3).getCLIP());
        assertTrue(r.get(3).isMULTICAM());
        // New camera rows follow this page's last RowIndex (2).
        assertEquals(3, r.get(2).getROW_POS());
        assertEquals(4, r.get(3).getROW_POS());
    }

    /** Job 3: RowIndex is text; past 9 takes, camera rows and a copy still get distinct slots in order. */
    @Test
    public void onAPageOfTenTakesCameraRowsAndACopyKeepDistinctOrderedRowIndexes() {
        int p = page("5", "Yard");
        // Ten takes with RowIndex 1 to 10 and clips 001 to 010.
        for (int t = 1; t <= 10; t++) {
            row(p, "A001", "5", String.valueOf(t), String.format("%03d", t), t);
        }
        actSpreadSheet a = open(p, false).get();
        // Index 9 is take 10, the last row, so the next add asks for cameras.
        new PageRowTable(app).updateMultiCam(rows(p).get(9).getID(), "true");
        a.findViewById(R.id.btnAddRow).performClick();
        AlertDialog cams = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cameras 0 and 1 add two rows, the second with card B001, and the copy of take 2 adds a
        // third, giving 13 rows.
        shadowOf(cams).clickOnItem(0);
        shadowOf(cams).clickOnItem(1);
        cams.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        rowOption(a, 1, 1); // copy take 2

        List<SheetPageRow> r = rows(p);
        assertEquals(13, r.size());
        // The rows come back in order, and each RowIndex must equal its place, 1 to 13. Compared
        // as text, "10" would sort before "2" and this sequence would break.
        for (int i = 0; i < r.size(); i++) {
            assertEquals(i + 1, r.get(i).getROW_POS());
        }
        // The copy of take 2 lands right after it at position 3 and pushes the later rows down, so
        // the last row is still the second camera row.
        assertEquals("2", r.get(2).getTAKE());
        assertEquals("B001", r.get(12).getCARD());
    }

    /** Job 3: insert below, copy, best take (coloured, not deletable), delete, search. */
    @Test
    public void rowOptionsBestTakeAndSearch() {
        int p = page("9", "Hall");
        int first = row(p, "A001", "9", "1", "001", 1);
        row(p, "O'Neil", "9", "2", "002", 2);
        row(p, "A001", "9B", "3", "003", 3);
        actSpreadSheet a = open(p, false).get();

        // Insert below on the first row adds a blank take between takes 1 and 2 that keeps scene
        // 9.
        rowOption(a, 0, 2); // insert row below
        List<SheetPageRow> r = rows(p);
        assertEquals(4, r.size());
        assertEquals(first, r.get(0).getID());
        assertEquals("9", r.get(1).getSC());
        assertEquals("", r.get(1).getTAKE().trim());
        assertEquals("2", r.get(2).getTAKE());

        // Child 3 is data row 2, which holds take 2 after the insert.
        table(a).getChildAt(3).findViewById(R.id.chkRow).performClick(); // best take 2
        // The same data row is now copied, and the copy goes just below it, at index 3.
        rowOption(a, 2, 1); // copy take 2
        r = rows(p);
        assertEquals(5, r.size());
        assertEquals("2", r.get(3).getTAKE());
        // The copy keeps the text as typed and the best-take flag.
        assertEquals("O'Neil", r.get(3).getCARD());
        assertTrue(r.get(3).isBEST_TAKE());
        assertEquals("3", r.get(4).getTAKE());
        // The header row plus five takes.
        assertEquals(6, table(a).getChildCount());

        // Best take on the inserted row (not the selected one): coloured, and it can't be deleted.
        int blank = r.get(1).getID();
        // Child 2 is data row 1, the blank take inserted earlier.
        View row = table(a).getChildAt(2);
        row.findViewById(R.id.chkRow).performClick();
        assertTrue(new PageRowTable(app).getPageRowdetails(blank, p, film).isBEST_TAKE());
        // A best-take row is drawn with the yellow background resource.
        assertEquals(R.drawable.row_yellow_back, shadowOf(row.getBackground()).getCreatedFromResId());
        // Delete is confirmed on this row but refused with a toast, which leaves five rows.
        rowOption(a, 1, 0);
        okLatestAlert();
        assertEquals(a.getString(R.string.bestrowcannotdelete), ShadowToast.getTextOfLatestToast());
        assertEquals(5, rows(p).size());
        // Clearing the best-take tick lets the same delete go through: four rows remain, none with
        // the blank take's id.
        table(a).getChildAt(2).findViewById(R.id.chkRow).performClick();
        rowOption(a, 1, 0);
        okLatestAlert();
        assertEquals(4, rows(p).size());
        assertFalse(rows(p).stream().anyMatch(x -> x.getID() == blank));

        EditText search = a.findViewById(R.id.edtSearch);
        // The search matches scene 9B despite the lower-case query, so only that one data row
        // stays visible.
        search.setText("9b");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        int shown = 0;
        for (int i = 1; i < table(a).getChildCount(); i++) {
            if (table(a).getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
        // Clearing empties the field and shows every data row again.
        a.findViewById(R.id.btnclearsearch).performClick();
        assertEquals("", search.getText().toString());
        for (int i = 1; i < table(a).getChildCount(); i++) {
            assertEquals(View.VISIBLE, table(a).getChildAt(i).getVisibility());
        }
    }

    /** Job 4: share, settings (request 3), edit diary and close. */
    @Test
    public void optionsOpenShareSettingsDiaryAndClose() {
        int p = page("3", "Lab");
        actSpreadSheet a = open(p, false).get();

        // Share starts actShare and records the page's header date in fraPage.REPORT_DATE.
        menu(a, R.id.btnOptionsPage, R.id.btnShare);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(actShare.class.getName(), share.getComponent().getClassName());
        assertEquals("02/01/2024", fraPage.REPORT_DATE);

        menu(a, R.id.btnOptionsPage, R.id.btnSetting);
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(actSettings.class.getName(), settings.intent.getComponent().getClassName());
        // Settings is started for a result with request code 3 and carries the stored LANGUAGE
        // preference.
        assertEquals(3, settings.requestCode);
        assertEquals("en", settings.intent.getStringExtra("LANGUAGE"));
        // Robolectric also queues the settings intent among plain started activities; taking it
        // off here keeps the null check below about the diary alone.
        shadowOf(a).getNextStartedActivity();
        // Returning RESULT_OK with CHANGED true sets the sheet's SETTING_CHANGED flag.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("CHANGED", true));
        assertTrue(actSpreadSheet.SETTING_CHANGED);

        // The diary needs a production report first.
        menu(a, R.id.btnAddOptions, R.id.edit_diary);
        // While Constants.LST_REPORTDATA is empty, the diary is refused with a toast and nothing
        // is started.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // One report entry is enough for the diary to open.
        Constants.LST_REPORTDATA.add(new ReportTemp());
        menu(a, R.id.btnAddOptions, R.id.edit_diary);
        Intent diary = shadowOf(a).getNextStartedActivity();
        assertEquals(actShareStageFourActivity.class.getName(), diary.getComponent().getClassName());
        assertTrue(diary.getBooleanExtra("is_edit", false));
        assertTrue(diary.getBooleanExtra("from_page", false));
        // Opening the diary from the page passes is_edit and from_page and sets the selected
        // production date to the header date.
        assertEquals("02/01/2024", Constants.selected_production_date);

        menu(a, R.id.btnOptionsPage, R.id.btnClose);
        assertTrue(a.isFinishing());
    }

    /** A new page from actGoTo gets its header on entry: today, day 1 when no earlier day; a recreate adds none. */
    @Test
    public void newPageFromGoToCreatesItsHeaderOnce() {
        // Only the page row is inserted, with no header, so the sheet has to create the header
        // because new_page is true.
        int p = new PageTable(app).insertPage(film).first.intValue();
        ActivityController<actSpreadSheet> c = open(p, true);
        actSpreadSheet a = c.get();
        SheetPageHeader h = header(p);
        assertEquals(new Utils(app).getCurrentDate(), h.getDATE());
        // The new header gets today's date and a 00:00 scene time.
        assertEquals("00:00", h.getMinSC());
        assertEquals(h.getDATE(), text(a, R.id.tvSheetPageHeaderDate));
        // The NEW_PAGE flag is false once the entry is done.
        assertFalse(actSpreadSheet.NEW_PAGE);

        // As after Settings' new language (RESTART) or a rotation.
        c.recreate();
        idle();
        // Recreating runs onCreate again with the same new_page extra, yet the page must still
        // have exactly one header.
        assertEquals(1, new PageHeaderTable(app).getPageHeader(p, film).size());
    }

    /** Pictures for the active row: the camera opens again after each one, until cancelled. */
    @Test
    public void takenPicturesAreStoredForTheActiveRow() throws Exception {
        int p = page("5", "Roof");
        int id = row(p, "A", "5", "1", "001", 1);
        // Camera, audio and media reads are granted up front so the camera option starts capture
        // without asking for permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO);
        actSpreadSheet a = open(p, false).get();
        // Opening the page makes its only take the active row.
        assertEquals(id, actSpreadSheet.PAGE_ROW_ID);

        menu(a, R.id.btnAddOptions, R.id.img_camera2);
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The camera writes the picture to the file behind EXTRA_OUTPUT.
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's first path segment names the external files area, and the rest of its
        // path, below /external_files/, is the file's place under getExternalFilesDir, where the
        // camera app writes.
        assertEquals("external_files", out.getPathSegments().get(0));
        File shot = new File(app.getExternalFilesDir(null), out.getPath().substring("/external_files/".length()));
        // Two bytes are written so the stored file can be recognised by its length.
        Files.write(shot.toPath(), new byte[]{7, 7});
        // On RESULT_OK the file is stored as the active row's media image, and capture is started
        // again for the next picture.
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        String stored = new PageRowTable(app).getPageRowdetails(id, p, film).getMEDIA_IMAGES();
        assertTrue(new File(stored).length() == 2);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.intent.getAction());
        // Cancelling ends the chain: the stored path stays unchanged and no further capture is
        // started.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertEquals(stored, new PageRowTable(app).getPageRowdetails(id, p, film).getMEDIA_IMAGES());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
    }

    /** The sheet's timer shows CounterService's broadcast time as minutes:seconds. */
    @Test
    public void timerShowsTheCounterBroadcast() {
        actSpreadSheet a = open(page("1", "X"), false).get();
        // 125000 ms is 125 s, which shows as 02:05, two minutes and five seconds. The package is
        // set so the broadcast is delivered within the app to the sheet's receiver.
        a.sendBroadcast(new Intent(CounterService.ACTION).setPackage(a.getPackageName()).putExtra("time", 125000));
        idle();
        assertEquals("02:05", a.TV_TIMER.getText().toString());
    }

    /** Slip: the one row's scene fills a blank header scene and keeps the page's location. */
    @Test
    public void rowSceneFillsBlankHeaderSceneAndKeepsLocation() {
        int p = page(" ", "Dock");
        row(p, "A", "4", "1", "001", 1);
        actSpreadSheet a = open(p, false).get();
        // STR_LOC is cleared so that the location kept afterwards has to come from the page and
        // not from a value left over.
        fraPage.STR_LOC = null;
        table(a).getChildAt(1).performClick(); // the selected row: opens the take details
        Dialog details = ShadowDialog.getLatestDialog();
        // Cancelling the details dialog still fills the blank header scene with the take's scene
        // 4, and the location Dock stays as it was.
        details.findViewById(R.id.btnCancel).performClick();
        idle();
        assertEquals("4", header(p).getSC());
        assertEquals("Dock", header(p).getLOCALIZATION());
    }

    /** A camera grant asked through the activity (204) goes on with the pictures. */
    @Test
    public void cameraGrantGoesOnWithThePictures() {
        int p = page("5", "Roof");
        row(p, "A", "5", "1", "001", 1);
        actSpreadSheet a = open(p, false).get();
        // Request code 204 with CAMERA granted goes straight on to image capture.
        a.onRequestPermissionsResult(204, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
    }
}

/*
 * Robolectric tests of the take details dialog that the film sheet opens when its selected take
 * row is tapped. setUp seeds one film with one page and resets the static timer and selection
 * fields shared by actSpreadSheet, fraPage and Constants. Each test inserts rows with row(), opens
 * the sheet with sheet() and taps a row through details(), then drives the dialog and checks
 * PageRowTable, VFXInfoTable, the views, or the activities and services Robolectric recorded as
 * started. click and press idle the main looper after each click, so posted work has run before
 * the assertions. Because Robolectric records started services without running them, the timer
 * tests build CounterService from the recorded intent.
 */
package ralvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvetec.app.TestViews.viewOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import ralvetec.app.Activity.actAudioRecord;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.Dialogs.VFXInfoDialog;
import ralvetec.app.Dialogs.dialogPageRowDetails;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;
import ralvetec.app.utils.Chronometer;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.CounterService;
import ralvetec.app.utils.MyTimePickerDialog;
import ralvetec.app.utils.Utils;
import ralvetec.app.utils.tentacle.TentacleBluetoothController;

/**
 * The take details dialog (dialogPageRowDetails), opened by tapping the selected take row
 * of a page in the film sheet, and what it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeDetailsTest {

    private Application app;
    private Utils utils;
    /**
     * Ids of the film and page created in setUp, used by the row helpers and by every database
     * read.
     */
    private int film, page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        utils = new Utils(app);
        new DataBaseHelper(app).createDataBase();
        // What the film list and "new film" store before a sheet opens.
        utils.setPreference("column_visibility", new Gson().toJson(
                new ColumnVisibilityModel(true, true, true, true, true, true, true)));
        utils.setPreference("LANGUAGE", "en");
        // insertData returns a long id, which is cast to int as the table helpers take it.
        film = (int) new FilmTable(app).insertData("Take Film", "dir", "dop", "sup", "", "prod");
        new AliasHeaderTable(app).insertOrUpdateAliasColumns("CARD", "CLIP", "SHOT", "LENS", "TC", "OBSERVATION", "SOUND", film);
        utils.createDir("Take Film");
        // insertPage returns a pair whose first element is the new page id.
        page = new PageTable(app).insertPage(film).first.intValue();
        // The page is dated 02/01/2024, day 1, scene 4, matching the scene "4" that row() stores
        // in every take.
        new PageHeaderTable(app).insertPageHeader(page, film, "02/01/2024", "1", "4", "Hall", "INT", "DAY",
                "1", "", "1", "", "00:00");
        // Process-wide state the sheet and the dialog share.
        Constants.SELECTED_ROW = 0;
        Constants.pauseTime = 0;
        fraPage.CURRENT_ROW = null;
        actSpreadSheet.PAGE_ROW_ID = 0;
        // "NONE" with IS_STOP true, IS_PAUSE false and TIME 0 is the stopped state that the stop
        // test also asserts after Stop.
        actSpreadSheet.CURRENT_TIMER_STATUS = "NONE";
        actSpreadSheet.IS_STOP = true;
        actSpreadSheet.IS_PAUSE = false;
        actSpreadSheet.TIME = 0;
    }

    @After
    public void tearDown() {
        // The Tentacle controller is a singleton, so a scan left running by one test is stopped
        // here before the next test starts.
        if (TentacleBluetoothController.getInstance().isScanIsRunning())
            TentacleBluetoothController.getInstance().stopScan();
    }

    // region helpers

    private int row(String take, String clip, int pos) {
        // row() stores a take with the given take, clip and position; best take and multicam are
        // both "false", and card "A001" is fixed.
        return (int) new PageRowTable(app).insertPageRow(page, film, "A001", "S1", "4", take, "35", "", "", "",
                "", "", "", "false", "", "", "", "", "", "", "", "", "", "", "", clip, "", "", "", "", "false",
                pos, "");
    }

    private List<SheetPageRow> rows() {
        return new PageRowTable(app).getPageRows(page, film);
    }

    /** Opens the sheet as actGoTo does; the first row starts selected. */
    private actSpreadSheet sheet() {
        // The extras name the film and page, and new_page false opens that existing page.
        Intent intent = new Intent(app, actSpreadSheet.class)
                .putExtra("filmId", film).putExtra("pageId", page).putExtra("new_page", false);
        actSpreadSheet a = Robolectric.buildActivity(actSpreadSheet.class, intent).setup().get();
        // Idle so the sheet's posted layout and row selection have run before rows are tapped.
        idle();
        return a;
    }

    /** A tap on the selected take row at index opens the details dialog. */
    private dialogPageRowDetails details(actSpreadSheet a, int index) {
        // Child 0 of the table is not a take row, so the take at index i is child i + 1.
        TableLayout table = a.findViewById(R.id.tableLayout1);
        // The row is already selected, so this tap opens the details dialog instead of selecting
        // the row.
        table.getChildAt(index + 1).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof dialogPageRowDetails);
        assertTrue(d.isShowing());
        return (dialogPageRowDetails) d;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Every click is followed by idle, so toasts, dialogs and posted updates exist when the test
     * reads them.
     */
    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a dialog button and idles, as click() does for views.
     */
    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    // endregion

    /** Job 1: OK and Back save the edited fields to the row; Cancel drops the edits. */
    @Test
    public void okAndBackSaveTheFieldsCancelDropsThem() {
        int id = row("1", "001", 1);
        actSpreadSheet a = sheet();

        dialogPageRowDetails d = details(a, 0);
        type(d, R.id.edtCard, "B002");
        type(d, R.id.edtShot, "S9");
        type(d, R.id.edtSc, "4A");
        type(d, R.id.edtTake, "3");
        type(d, R.id.edtLen, "50");
        type(d, R.id.edtSound, "10:00:00");
        type(d, R.id.edtSoundNew, "T12");
        // The clip is typed with spaces around it and is stored trimmed as "007".
        type(d, R.id.edtClip, " 007 ");
        type(d, R.id.edtObs, "soft focus");
        type(d, R.id.edtdesc, "wide");
        click(d, R.id.btnOK);
        assertFalse(d.isShowing());
        SheetPageRow r = new PageRowTable(app).getPageRowdetails(id, page, film);
        assertEquals("B002", r.getCARD());
        assertEquals("S9", r.getSHOT());
        assertEquals("4A", r.getSC());
        assertEquals("3", r.getTAKE());
        assertEquals("50", r.getLEN());
        assertEquals("10:00:00", r.getSOUND());
        assertEquals("T12", r.getSOUND_NEW());
        assertEquals("007", r.getCLIP());
        assertEquals("soft focus", r.getOBSERVATION());
        assertEquals("wide", r.getDESCRIPTION());
        // The sheet's row shows the new values.
        TableLayout table = a.findViewById(R.id.tableLayout1);
        // Child 1 is the first take row, whose take column now shows the edited "3".
        assertEquals("3", ((TextView) table.getChildAt(1).findViewById(R.id.tvTake)).getText().toString());

        d = details(a, 0);
        assertEquals("wide", text(d, R.id.edtdesc));
        type(d, R.id.edtdesc, "close");
        // Back saves the edited description the same way OK does.
        d.onBackPressed();
        idle();
        assertFalse(d.isShowing());
        assertEquals("close", new PageRowTable(app).getPageRowdetails(id, page, film).getDESCRIPTION());

        d = details(a, 0);
        type(d, R.id.edtdesc, "dropped");
        // Cancel on an existing row leaves both its stored values and the row count unchanged.
        click(d, R.id.btnCancel);
        assertFalse(d.isShowing());
        assertEquals("close", new PageRowTable(app).getPageRowdetails(id, page, film).getDESCRIPTION());
        assertEquals(1, rows().size());
    }

    /** Job 1: Cancel on the dialog opened for rows just added as cameras deletes those rows. */
    @Test
    public void cancelDeletesRowsJustAddedAsCameras() {
        // The multicam row plus chooser positions 0 and 1 gives three rows before the dialog is
        // cancelled.
        int first = multicamRow();
        Dialog d = addCameraRows(0, 1);
        assertEquals(3, rows().size());

        assertTrue(d instanceof dialogPageRowDetails);
        // Camera B's fields are shown because position 1 was picked.
        assertEquals(View.VISIBLE, d.findViewById(R.id.descB_linear).getVisibility());
        click(d, R.id.btnCancel);

        List<SheetPageRow> left = rows();
        // Only the original row survives the cancel; both added camera rows are deleted.
        assertEquals(1, left.size());
        assertEquals(first, left.get(0).getID());
    }

    /**
     * Added cameras A and C: only camera C's fields are shown, and their edits reach C's row on
     * OK.
     */
    @Test
    public void cameraFieldsOfAddedRowsAreSavedWhenOnlyCameraCIsShown() {
        multicamRow();
        // Positions 0 and 2 add rows for cameras A and C, so camera B's fields stay hidden.
        Dialog d = addCameraRows(0, 2);
        assertEquals(View.GONE, d.findViewById(R.id.clipB_linear).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.clipC_linear).getVisibility());
        type(d, R.id.edtdescC, "camera C view");
        type(d, R.id.edtClipC, "C-009");
        click(d, R.id.btnOK);

        // Index 2 is the row added for camera C, holding card "C001" and the edits typed into the
        // C fields.
        SheetPageRow camC = rows().get(2);
        assertEquals("C001", camC.getCARD());
        assertEquals("camera C view", camC.getDESCRIPTION());
        assertEquals("C-009", camC.getCLIP());
    }

    /**
     * Job 2: start runs CounterService, whose time shows in the dialog and the sheet; pause keeps
     * the time and a new start goes on from it; Save Time puts the shown time into the row.
     */
    @Test
    public void stopwatchStartPauseResumeAndSaveTime() {
        int id = row("1", "001", 1);
        actSpreadSheet a = sheet();
        dialogPageRowDetails d = details(a, 0);

        // Start records a CounterService start and switches the start buttons of both the dialog
        // and the sheet to Pause.
        click(d, R.id.btnstart);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CounterService.class.getName(), started.getComponent().getClassName());
        assertEquals(a.getString(R.string.Pause), text(d, R.id.btnstart));
        assertEquals(a.getString(R.string.Pause), a.BTN_START_TIMER.getText().toString());
        // The service is created from the recorded intent and given start id 1; it is the service
        // that drives the shown time.
        ServiceController<CounterService> service = Robolectric.buildService(CounterService.class, started).create().startCommand(0, 1);
        // 65 simulated seconds show as "01:05", the minutes:seconds format used throughout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("01:05", text(d, com.radaee.viewlib.R.id.chronometer));
        assertEquals("01:05", a.TV_TIMER.getText().toString());

        // A second click pauses: the service is stopped, the status becomes PAUSE, and the button
        // reads Start again.
        click(d, R.id.btnstart);
        assertEquals(CounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals("PAUSE", actSpreadSheet.CURRENT_TIMER_STATUS);
        assertEquals(a.getString(R.string.Start), text(d, R.id.btnstart));
        // While paused, 30 more simulated seconds leave the shown time at "01:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("01:05", text(d, com.radaee.viewlib.R.id.chronometer));

        // Resuming continues from 65 s, so 5 more seconds show "01:10" rather than "00:05".
        click(d, R.id.btnstart);
        service = Robolectric.buildService(CounterService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("01:10", text(d, com.radaee.viewlib.R.id.chronometer));
        click(d, R.id.btnstart);
        service.destroy();

        // Save Time copies the shown "01:10" into the row's time, and OK then stores it.
        click(d, R.id.btnSaveTime);
        click(d, R.id.btnOK);
        assertEquals("01:10", new PageRowTable(app).getPageRowdetails(id, page, film).getTIME());
        // The dialog opened again shows the paused time.
        d = details(a, 0);
        assertEquals("01:10", text(d, com.radaee.viewlib.R.id.chronometer));
    }

    /** Job 2: Set Time is refused while the stopwatch runs; once stopped, mm:ss picked is stored. */
    @Test
    public void setTimeOnlyWhenStoppedAndStopResets() {
        int id = row("1", "001", 1);
        actSpreadSheet a = sheet();
        dialogPageRowDetails d = details(a, 0);

        click(d, R.id.btnstart);
        ServiceController<CounterService> service = Robolectric.buildService(CounterService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While the stopwatch runs, Set Time only shows a toast, and the take dialog stays the
        // latest dialog.
        click(d, R.id.btnSetTime);
        assertEquals(a.getString(R.string.stopToPickTime), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogPageRowDetails);

        // Stop stops the service and resets the status to NONE, TIME to 0 and both displays to
        // "00:00".
        click(d, R.id.btnstop);
        assertEquals(CounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals("NONE", actSpreadSheet.CURRENT_TIMER_STATUS);
        assertEquals(0, actSpreadSheet.TIME);
        assertEquals("00:00", text(d, com.radaee.viewlib.R.id.chronometer));
        assertEquals("00:00", a.TV_TIMER.getText().toString());

        click(d, R.id.btnSetTime);
        // The picker is the latest dialog; its wheels are found with viewOf and set to 3 minutes 7
        // seconds.
        MyTimePickerDialog picker = (MyTimePickerDialog) ShadowDialog.getLatestDialog();
        ralvetec.app.utils.TimePicker wheels = viewOf(picker, ralvetec.app.utils.TimePicker.class);
        wheels.setCurrentMinute(3);
        wheels.setCurrentSecond(7);
        press(picker, AlertDialog.BUTTON_POSITIVE);
        // The picked time shows as "03:07" and a timeSaved toast confirms it; OK then stores it in
        // the row.
        assertEquals("03:07", text(d, com.radaee.viewlib.R.id.chronometer));
        assertEquals(a.getString(R.string.timeSaved), ShadowToast.getTextOfLatestToast());
        click(d, R.id.btnOK);
        assertEquals("03:07", new PageRowTable(app).getPageRowdetails(id, page, film).getTIME());
    }

    /** Job 3: with no Tentacle named, TC source copies the system clock (24-hour) into Sound. */
    @Test
    public void tcSourceCopiesTheSystemClock() {
        int id = row("1", "001", 1);
        actSpreadSheet a = sheet();
        dialogPageRowDetails d = details(a, 0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnTcSource).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tcTimeTv).getVisibility());

        // The app runs on Robolectric's clock; the clock view must show it on 24 hours.
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date(ShadowSystem.currentTimeMillis()));
        // The equality relies on the Robolectric clock not moving between the dialog's rendering
        // and this formatting.
        assertEquals(now, text(d, R.id.tcTimeTv));
        // TC source copies the shown clock text into the Sound field, and OK stores it in the row.
        click(d, R.id.btnTcSource);
        assertEquals(now, text(d, R.id.edtSound));
        click(d, R.id.btnOK);
        assertEquals(now, new PageRowTable(app).getPageRowdetails(id, page, film).getSOUND());
    }

    /** Job 3: the Tentacle named in settings and in range supplies its timecode instead. */
    @Test
    public void tcSourceCopiesTheTentacleTimecode() {
        row("1", "001", 1);
        // BLUETOOTH_SCAN is granted and the adapter enabled, so the controller's scan can start.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        byte[] record = {2, 0x01, 0x06, 3, 0x03, (byte) 0xAC, (byte) 0xFD,
                7, 0x16, (byte) 0xAC, (byte) 0xFD, 14, 30, 15, 10,
                8, (byte) 0xFF, 0x34, 0x12, 1, 0, 90, 0x02, 25};
        // The shadow scanner hands stored advertisements to each scan as it starts.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("11:22:33:44:55:40"),
                ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos()));
        // One start/stop cycle lets the controller take in the stored advertisement for this
        // address before the sheet opens.
        TentacleBluetoothController.getInstance().startScan();
        TentacleBluetoothController.getInstance().stopScan();
        // The source preference holds the scanned device's address, which makes the dialog show
        // the Tentacle's timecode instead of the system clock.
        utils.setPreference("tc_device_source", "11:22:33:44:55:40");

        actSpreadSheet a = sheet();
        dialogPageRowDetails d = details(a, 0);
        // The Tentacle view replaces the system clock view when a device is named.
        assertEquals(View.VISIBLE, d.findViewById(R.id.tcTimeTentacle).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tcTimeTv).getVisibility());
        // The timecode runs on from the advertised 14:30:15:10 at 25 fps.
        String shown = text(d, R.id.tcTimeTentacle);
        // The pattern allows seconds 15 to 19 and any frames, since the timecode runs on from the
        // advertised value while the test runs.
        assertTrue(shown, shown.matches("14:30:1[5-9]:\\d\\d"));

        click(d, R.id.btnTcSource);
        String copied = text(d, R.id.edtSound);
        assertTrue(copied, copied.matches("14:30:1[5-9]:\\d\\d"));
    }

    /**
     * Job 4: the best-take switch is stored with the row; "3 CAM" duplicates the row twice and
     * stores camera B's and C's description, clip, lens and observation in the copies.
     */
    @Test
    public void bestTakeAndManualMulticam() {
        // A second take is added so the test can check that the camera copies are inserted before
        // it.
        int id = row("1", "001", 1);
        int next = row("2", "002", 2);
        actSpreadSheet a = sheet();
        dialogPageRowDetails d = details(a, 0);

        ((CompoundButton) d.findViewById(R.id.swtBestTake)).setChecked(true);
        type(d, R.id.edtdesc, "main");
        // Multicam opens a chooser; item 1 shows camera B and C fields but not D's.
        click(d, R.id.btnMultiCam);
        AlertDialog chooser = latestAlert();
        shadowOf(chooser).clickOnItem(1);
        press(chooser, AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, d.findViewById(R.id.descC_linear).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.descD_linear).getVisibility());

        type(d, R.id.edtdescB, "B desc");
        type(d, R.id.edtClipB, "B-01");
        type(d, R.id.edtLenB, "85");
        type(d, R.id.edtObsB, "B obs");
        type(d, R.id.edtdescC, "C desc");
        type(d, R.id.edtClipC, "C-01");
        type(d, R.id.edtLenC, "24");
        type(d, R.id.edtObsC, "C obs");
        // OK stores the best-take and multicam flags on the original row and inserts one copy for
        // each shown camera directly after it.
        click(d, R.id.btnOK);

        List<SheetPageRow> r = rows();
        // Four rows: the original, camera B's copy, camera C's copy, and the take that followed.
        assertEquals(4, r.size());
        assertEquals(id, r.get(0).getID());
        assertTrue(r.get(0).isBEST_TAKE());
        assertTrue(r.get(0).isMULTICAM());
        assertEquals("main", r.get(0).getDESCRIPTION());
        assertEquals("B desc", r.get(1).getDESCRIPTION());
        assertEquals("B-01", r.get(1).getCLIP());
        assertEquals("85", r.get(1).getLEN());
        assertEquals("B obs", r.get(1).getOBSERVATION());
        assertEquals("C desc", r.get(2).getDESCRIPTION());
        assertEquals("C-01", r.get(2).getCLIP());
        assertEquals("24", r.get(2).getLEN());
        assertEquals("C obs", r.get(2).getOBSERVATION());
        // The take that followed is moved down and keeps its values.
        assertEquals(next, r.get(3).getID());
        assertEquals("002", r.get(3).getCLIP());
        assertEquals("", r.get(3).getDESCRIPTION().trim());
    }

    /**
     * Job 5: the VFX button is hidden in the lite build. Behind that gate its handler creates,
     * edits and deletes the row's VFX info in tblVFX through VFXInfoDialog.
     */
    @Test
    public void vfxInfoCreateEditDeleteBehindTheLiteGate() {
        int id = row("1", "001", 1);
        actSpreadSheet a = sheet();
        dialogPageRowDetails d = details(a, 0);
        // The button is INVISIBLE, but performClick still runs its listener, which is how the
        // gated handler is reached.
        Button vfx = d.findViewById(R.id.btnVFX);
        assertEquals(View.INVISIBLE, vfx.getVisibility());
        VFXInfoTable table = new VFXInfoTable(app);

        vfx.performClick();
        idle();
        VFXInfoDialog create = (VFXInfoDialog) ShadowDialog.getLatestDialog();
        ((Spinner) create.findViewById(R.id.spinner)).setSelection(1);
        idle();
        type(create, R.id.edtPlate, "plate 1");
        type(create, R.id.edtSecAssociate, "4");
        type(create, R.id.edtTc, "01:00:00:00");
        type(create, R.id.edtObs, "sky");
        // Ticking the stock-image box reveals the stock image field that is filled next.
        create.findViewById(R.id.stockImageCheckBox).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.stockImageEdt).getVisibility());
        type(create, R.id.stockImageEdt, "clouds");
        click(create, R.id.btnOK);
        VFXInfoModel m = table.getVFXInfoRow(id, page, film);
        assertNotNull(m);
        assertEquals("Blue", m.getScreen());
        assertEquals("plate 1", m.getPlate());
        assertEquals("4", m.getSecAssoc());
        assertEquals("01:00:00:00", m.getTc());
        assertEquals("sky", m.getObservation());
        assertEquals("clouds", m.getStockImage());

        // With VFX info present, the button first shows a choice; its positive button opens the
        // edit dialog prefilled from tblVFX.
        vfx.performClick();
        idle();
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE); // edit
        VFXInfoDialog edit = (VFXInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("plate 1", text(edit, R.id.edtPlate));
        assertEquals("Blue", ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItem());
        type(edit, R.id.edtPlate, "plate 2");
        click(edit, R.id.btnOK);
        m = table.getVFXInfoRow(id, page, film);
        assertEquals("plate 2", m.getPlate());
        assertEquals("Blue", m.getScreen());

        // The negative choice leads to a confirmation whose positive button deletes the row's VFX
        // record.
        vfx.performClick();
        idle();
        press(latestAlert(), AlertDialog.BUTTON_NEGATIVE); // just delete
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE); // yes
        assertNull(table.getVFXInfoRow(id, page, film));
    }

    /** Job 6: add photo from the camera or the gallery, add video (Media tab) and add audio. */
    @Test
    public void addPhotoVideoAndAudio() {
        row("1", "001", 1);
        actSpreadSheet a = sheet();
        dialogPageRowDetails d = details(a, 0);

        // Add Picture copies the typed description into fraPage.CURRENT_ROW before the source
        // chooser opens.
        type(d, R.id.edtdesc, "kept");
        click(d, R.id.btnAddPicture);
        assertEquals("kept", fraPage.CURRENT_ROW.getDESCRIPTION());
        // Item 0 of the chooser starts the camera capture intent.
        shadowOf(latestAlert()).clickOnItem(0); // takePhoto
        idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());

        click(d, R.id.btnAddPicture);
        // Item 1 starts a chooser wrapping ACTION_GET_CONTENT.
        shadowOf(latestAlert()).clickOnItem(1); // chooseGallery
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The media and recording permissions are granted so Add Audio starts the recorder
        // activity directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(d, R.id.btnAddAudio);
        assertEquals(actAudioRecord.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Add Video closes the dialog, switches the sheet's tab host to tab 1, and stores the
        // typed description in the row.
        click(d, R.id.btnAddVideo);
        assertFalse(d.isShowing());
        assertEquals(1, ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals("kept", new PageRowTable(app).getPageRowdetails(fraPage.CURRENT_ROW.getID(), page, film).getDESCRIPTION());
    }

    /** Job 6: media selected in the row's strip are deleted from the row after the prompt. */
    @Test
    public void deleteSelectedMediaFromTheStrip() throws Exception {
        int id = row("1", "001", 1);
        // Two image files are written and stored on the row as a comma-separated list of paths.
        File dir = new File(utils.getExternalStoragePath(), "Images");
        dir.mkdirs();
        File one = new File(dir, "one.jpg");
        File two = new File(dir, "two.jpg");
        Files.write(one.toPath(), new byte[]{1});
        Files.write(two.toPath(), new byte[]{2});
        new PageRowTable(app).updatePageRowMediaImage(id, page, film, one.getPath() + "," + two.getPath());
        actSpreadSheet a = sheet();
        dialogPageRowDetails d = details(a, 0);

        HorizontalListView strip = d.findViewById(R.id.listview_media);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getAdapter().getCount());
        // Both images are laid out as children of the strip, so they can be tapped.
        assertEquals(2, strip.getChildCount());

        // The first click turns the button into deleteSelected, which then deletes whatever has
        // been tapped.
        click(d, R.id.bntDeleteMedia);
        assertEquals(a.getString(R.string.deleteSelected), text(d, R.id.bntDeleteMedia));
        strip = d.findViewById(R.id.listview_media);
        // The second image is selected by tapping its image view.
        strip.getChildAt(1).findViewById(R.id.lst_row_img).performClick();
        // With an image selected, the button asks with the deletemedia prompt before deleting.
        click(d, R.id.bntDeleteMedia);
        AlertDialog prompt = latestAlert();
        assertEquals(a.getString(R.string.deletemedia), shadowOf(prompt).getMessage().toString());
        press(prompt, AlertDialog.BUTTON_POSITIVE);

        // After deletion the button reads selectMedia again, the row keeps only the first path,
        // and the strip's adapter holds one item.
        assertEquals(a.getString(R.string.selectMedia), text(d, R.id.bntDeleteMedia));
        assertEquals(one.getPath(), new PageRowTable(app).getPageRowdetails(id, page, film).getMEDIA_IMAGES());
        assertEquals(1, strip.getAdapter().getCount());
    }

    /** The app's chronometer counts from its creation once it is started. */
    @Test
    public void chronometerCountsOnceStarted() {
        // A bare activity hosts the chronometer, so it is tested apart from the dialog.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Chronometer chronometer = new Chronometer(host);
        host.addContentView(chronometer, new ViewGroup.LayoutParams(200, 50));
        idle();
        // The host window reports GONE here; a shown window tells its views VISIBLE.
        chronometer.dispatchWindowVisibilityChanged(View.VISIBLE);
        chronometer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one simulated second the text starts with "00:01:"; the rest of the text is not
        // checked.
        assertTrue(chronometer.getText().toString().startsWith("00:01:"));
    }

    /** A multicam take row on the page, as the camera chooser starts from. */
    private int multicamRow() {
        int first = row("1", "001", 1);
        // Marking the row multicam is what makes the add-row button offer the camera chooser.
        new PageRowTable(app).updateMultiCam(first, "true");
        return first;
    }

    /** Adds a row with the cameras at the given chooser positions and returns the take dialog. */
    private Dialog addCameraRows(int... cameras) {
        // A fresh sheet is opened for each call, and its add-row button shows the camera chooser.
        sheet().findViewById(R.id.btnAddRow).performClick();
        AlertDialog chooser = latestAlert();
        // Each given position is ticked in the multi-choice list before confirming.
        for (int camera : cameras) shadowOf(chooser).clickOnItem(camera);
        press(chooser, AlertDialog.BUTTON_POSITIVE);
        // The take dialog appears only after a delay, so 400 ms of simulated time is run instead
        // of a plain idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return ShadowDialog.getLatestDialog();
    }
}

/*
 * Robolectric tests drive the settings screen the way a film's sheet opens it, and check what it
 * leaves behind in the result intent, the database and the stored preferences. setUp builds the
 * database, one film with its column names, the column-visibility and language preferences and the
 * film's folder, then registers PickedFiles so content URIs from picked() read real files on disk.
 * Each test opens the screen through open(), works its views and dialogs, and most end with back()
 * pressing OK or Cancel in the save dialog. The static actSpreadSheet.FILM_ID, PickedFiles.dir,
 * the subscription flag and the scanner singleton are shared between tests, so setUp and tearDown
 * reset them.
 */
package ralvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import ralvetec.app.Activity.actFilmList;
import ralvetec.app.Activity.actSettings;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.FileChooser.FileChooserActivity;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.lite.R;
import ralvetec.app.utils.Utils;
import ralvetec.app.utils.tentacle.TentacleBluetoothController;
import ralvetec.app.utils.tentacle.TentacleUtils;

/** Settings from a film's sheet, the Tentacle TC source, and the database backup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Must match both the authority registered in setUp and the one picked() builds, or the
     * activity's content reads would not reach PickedFiles.
     */
    private static final String AUTHORITY = "ralvetec.settings.test";
    private Application app;
    private Utils utils;
    private int filmId;
    /**
     * The tests append subpaths such as "Pdfs/..." straight onto this string, so their expected
     * paths depend on it ending with a separator.
     */
    private String ext;

    /** Serves files of the test's external files dir as picked documents. */
    public static class PickedFiles extends ContentProvider {
        static File dir;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File f = new File(dir, uri.getLastPathSegment());
            // One row with the display name and the byte length, which is what a document picker's
            // result is queried for.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode is asked for; a missing file throws
            // FileNotFoundException to the caller.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * No MIME type is reported, and the write methods do nothing, because the tests only read
         * picked files.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        utils = new Utils(app);
        // What the film list and "new film" do before a film's sheet can open Settings.
        new DataBaseHelper(app).createDataBase();
        // insertData returns a long row id, narrowed to int because that is the type FILM_ID and
        // the preference keys use.
        filmId = (int) new FilmTable(app).insertData("My Film", "Dir", "Photo", "Sup", "", "Prod");
        // The TC column gets a non-empty name here; tests that use the TC source button first
        // rewrite this row with an empty TC name.
        new AliasHeaderTable(app).insertOrUpdateAliasColumns("CARD", "CLIP", "SHOT", "LENS", "TC", "OBSERVATION", "SOUND", filmId);
        // Every sheet column starts visible, so the OK test can see only the lens flag turn false.
        utils.setPreference("column_visibility", "{\"isCardVisible\":true,\"isClipVisible\":true,\"isShotVisible\":true,\"isLensVisible\":true,\"isSoundVisible\":true,\"isSoundNewVisible\":true,\"isObservationVisible\":true}");
        // Every report column starts hidden, so ticking one item in the aux report options is seen
        // as one flag turning true.
        utils.setPreference("editor_log_report_column_visibility", "{\"isCardVisible\":false,\"isClipVisible\":false,\"isShotVisible\":false,\"isLensVisible\":false,\"isSoundVisible\":false,\"isSoundNewVisible\":false,\"isObservationVisible\":false}");
        utils.setPreference("LANGUAGE", "en");
        utils.createDir("My Film");
        // The screen takes its film from this static, not from the intent, and it outlives a test,
        // so it is reset here; the default-names test points it at another film before open().
        actSpreadSheet.FILM_ID = filmId;
        ext = utils.getExternalStoragePath();
        PickedFiles.dir = new File(ext, "picked");
        PickedFiles.dir.mkdirs();
        Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
    }

    @After
    public void tearDown() {
        // The subscription flag is static and would otherwise stay on for tests that expect the
        // subscription dialog.
        BillingConnector.setSubscribedForTest(false);
        // The scan controller is a singleton, so a scan started by the TC test would keep running
        // into the next test.
        if (TentacleBluetoothController.getInstance().isScanIsRunning())
            TentacleBluetoothController.getInstance().stopScan();
    }

    /** As the film sheet starts it: startActivityForResult(intent, 3) with the LANGUAGE extra. */
    private actSettings open() {
        // Only LANGUAGE is passed; the film comes from actSpreadSheet.FILM_ID.
        Intent intent = new Intent(app, actSettings.class).putExtra("LANGUAGE", "en");
        // setup() runs create, start and resume and makes the window visible, so views can be
        // found and clicked at once.
        actSettings activity = Robolectric.buildActivity(actSettings.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs main-looper tasks due within 20 ms of the paused clock, which lets handlers posted
        // by clicks and dialogs finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void click(Activity a, int id) {
        // Idling after the click runs any work the click posted.
        a.findViewById(id).performClick();
        idle();
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Back opens the save dialog; pressing which (OK or Cancel) there. */
    private static void back(actSettings a, int which) {
        // The save dialog is the most recent alert dialog, so which must be
        // AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        a.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private Uri picked(String name, byte[] bytes) throws Exception {
        // The file is written under PickedFiles.dir first, so the provider can size and open it
        // when the activity reads the returned URI.
        Files.write(new File(PickedFiles.dir, name).toPath(), bytes);
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    // ---- job 1: film details, columns, colour, language, report options; OK / Cancel ----

    @Test
    public void okStoresFilmColumnsColourLanguageAndReportOptions() {
        actSettings a = open();
        setText(a, R.id.etTitle, "Second Film");
        setText(a, R.id.etName, "New Director");
        setText(a, R.id.cardEdtColName, "CAM");
        ((CheckBox) a.findViewById(R.id.lensChkColumn)).setChecked(false);
        click(a, R.id.btnRed);
        ((Spinner) a.findViewById(R.id.spiLanguage)).setSelection(1);
        idle();

        click(a, R.id.btnOptionsProdReport);
        ShadowAlertDialog prod = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Items 0 and 3 of the production report list are ticked, and OK stores their indexes as
        // the JSON array "[0,3]".
        prod.clickOnItem(0);
        prod.clickOnItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(a, R.id.btnOptionsAuxReport);
        // In the aux report list, item 0 is the card column and item 1 the clip column, so this
        // flips isClipVisible from the false set in setUp to true.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        back(a, AlertDialog.BUTTON_POSITIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("CHANGED", false));
        // OK here returns both CHANGED and RESTART set to true.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("RESTART", false));
        assertTrue(a.isFinishing());
        assertEquals("Second Film", new FilmTable(app).getFilm(filmId).getTitle());
        assertEquals("New Director", new FilmTable(app).getFilm(filmId).getDirectorTitle());
        assertEquals("CAM", new AliasHeaderTable(app).getAliasColumns(filmId).getCard());
        assertTrue(utils.getPreference("column_visibility").contains("\"isLensVisible\":false"));
        assertTrue(utils.getPreference("column_visibility").contains("\"isCardVisible\":true"));
        assertEquals("#ffcccc", utils.getPreferenceBestTake("color_besttake"));
        assertEquals("es", utils.getPreference("LANGUAGE"));
        assertEquals("[0,3]", utils.getPreference("col_option_prod"));
        assertTrue(utils.getPreference("editor_log_report_column_visibility").contains("\"isClipVisible\":true"));
    }

    @Test
    public void reportOptionsOfAFilmWithoutColumnNamesShowTheDefaultNames() {
        // This film gets no AliasHeaderTable row, so the report dialog has no stored names to
        // show.
        actSpreadSheet.FILM_ID = (int) new FilmTable(app).insertData("Old Film", "Dir", "Photo", "Sup", "", "Prod");
        actSettings a = open();
        click(a, R.id.btnOptionsAuxReport);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.colCARD), options.getListView().getAdapter().getItem(0));
    }

    @Test
    public void cancelKeepsTheOldFilmAndColumns() {
        actSettings a = open();
        setText(a, R.id.etTitle, "Changed");
        setText(a, R.id.cardEdtColName, "CAM");

        back(a, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // The default is true, so this assert fails unless the result carries CHANGED set to
        // false.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("CHANGED", true));
        assertEquals("My Film", new FilmTable(app).getFilm(filmId).getTitle());
        assertEquals("CARD", new AliasHeaderTable(app).getAliasColumns(filmId).getCard());
    }

    /** actSettings:320 checked "#FE0000" while red is stored as "#ffcccc": reopening undid red. */
    @Test
    public void reopeningSettingsKeepsRedBestTake() {
        // The red click goes to one instance; the second open() must load the stored colour
        // without writing over it.
        click(open(), R.id.btnRed);
        open();
        assertEquals("#ffcccc", utils.getPreferenceBestTake("color_besttake"));
    }

    // ---- job 2: script PDF and producer logo ----

    @Test
    public void loadScriptCopiesPdfIntoFilmFolderAndOkSavesItsPath() throws Exception {
        actSettings a = open();
        click(a, R.id.btnLoad);
        // The pick request is the activity's next started-for-result intent; its result is fed
        // back below with receiveResult.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());

        byte[] pdf = "%PDF-1.4 script".getBytes(StandardCharsets.US_ASCII);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked("scene.pdf", pdf)));

        // The film title "My Film" gives the folder My_Film, and the picked file keeps its name
        // scene.pdf.
        File copy = new File(ext + "Pdfs/Script/My_Film/scene.pdf");
        assertArrayEqualsBytes(pdf, copy);
        assertEquals("scene.pdf", ((EditText) a.findViewById(R.id.etScript)).getText().toString());
        back(a, AlertDialog.BUTTON_POSITIVE);
        // Both sides go through File.getPath so that separator differences in the stored string do
        // not fail the compare.
        assertEquals(copy.getPath(), new File(new FilmTable(app).getFilm(filmId).getScriptFile()).getPath());
    }

    @Test
    public void producerLogoIsCopiedIntoFilmImagesAndTapClearsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        actSettings a = open();
        click(a, R.id.btnSelectProducerLogo);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        byte[] logo = new byte[]{1, 2, 3, 4};
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked("logo.jpg", logo)));

        // The stored name is producer_logo_ plus the film id plus .jpeg whatever the picked name
        // was, e.g. producer_logo_1.jpeg for film id 1.
        String path = ext + "Images/My_Film/producer_logo_" + filmId + ".jpeg";
        assertArrayEqualsBytes(logo, new File(path));
        assertEquals(path, utils.getPreference("producer_logo_path" + filmId));
        assertEquals(View.VISIBLE, a.findViewById(R.id.producerLogoImg).getVisibility());

        // Tapping the shown logo clears the stored path to "" and hides the image rather than
        // removing it from the layout.
        click(a, R.id.producerLogoImg);
        assertEquals("", utils.getPreference("producer_logo_path" + filmId));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.producerLogoImg).getVisibility());
    }

    // ---- job 3: TC source ----

    @Test
    public void tcSourceScansListsTentaclesAndStoresTheTappedOne() {
        // Scan and connect permissions plus an enabled adapter are set up before open(), so the
        // scan can start when the TC option is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        new AliasHeaderTable(app).insertOrUpdateAliasColumns("CARD", "CLIP", "SHOT", "LENS", "", "OBSERVATION", "SOUND", filmId);
        actSettings a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnTcSource).getVisibility());

        // The shadow scanner hands stored advertisements to each scan as it starts.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                scan("11:22:33:44:55:01", "Cam A", 1, 3, 10, 20, 30, 5));
        click(a, R.id.btnTcSource);
        // tcTv is the device option inside the TC source dialog; timeTv in the next test is the
        // time option.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tcTv).performClick();
        // 50 ms, longer than idle(), lets the stored scan result arrive and the picker fragment be
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TentacleDeviceFragment");
        RecyclerView list = picker.requireDialog().findViewById(R.id.deviceList);
        // The row is looked up by MAC through TentacleUtils, not assumed to be at position 0.
        int position = TentacleUtils.getTentacleDevicePosition("11:22:33:44:55:01");
        // A dialog's RecyclerView is not laid out under Robolectric on its own; without measure
        // and layout findViewHolderForAdapterPosition finds no holder. 4000 px of height leaves
        // room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(((TextView) row.findViewById(R.id.nameAndTCTextView)).getText().toString().endsWith("Cam A"));
        // product 1 (SyncE), icon 3 and 90 % battery, as advertised
        assertEquals(R.drawable.device_icon_sync_e_green, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_battery_4_of_5, shadowOf(((ImageView) row.findViewById(R.id.batteryIcon)).getDrawable()).getCreatedFromResId());
        // After the tap the picker fragment must be gone and the MAC held until OK stores it.
        tap(list, row);

        assertNull(a.getSupportFragmentManager().findFragmentByTag("TentacleDeviceFragment"));
        back(a, AlertDialog.BUTTON_POSITIVE);
        assertEquals("11:22:33:44:55:01", utils.getPreference("tc_device_source"));
    }

    @Test
    public void timeSourceClearsTheStoredDevice() {
        utils.setPreference("tc_device_source", "11:22:33:44:55:09");
        new AliasHeaderTable(app).insertOrUpdateAliasColumns("CARD", "CLIP", "SHOT", "LENS", "", "OBSERVATION", "SOUND", filmId);
        actSettings a = open();
        click(a, R.id.btnTcSource);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timeTv).performClick();
        // Choosing time then OK stores "" in place of the earlier MAC.
        back(a, AlertDialog.BUTTON_POSITIVE);
        assertEquals("", utils.getPreference("tc_device_source"));
    }

    /** actSettings:1220 wrote a field only set by the TC dialog, so any OK cleared the device. */
    @Test
    public void okWithoutTheTcDialogKeepsTheStoredDevice() {
        utils.setPreference("tc_device_source", "11:22:33:44:55:09");
        back(open(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("11:22:33:44:55:09", utils.getPreference("tc_device_source"));
    }

    // ---- job 4: backup, restore, share ----

    @Test
    public void backupRestoreAndShareAskForSubscriptionFirst() {
        actSettings a = open();
        for (int id : new int[]{R.id.btnBackupDB, R.id.btnRestoreDB, R.id.btnShareBackUp}) {
            // Reset for each button, so getLatestDialog can only return a dialog opened by this
            // click.
            ShadowDialog.reset();
            click(a, id);
            assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
            // null means the gate stopped the click before any activity was started.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void backupAndRestoreStopAtTheFullVersionGate() throws Exception {
        // Subscribed, so the gate that stops these steps is the lite build's lite_version toast,
        // not the subscription dialog.
        BillingConnector.setSubscribedForTest(true);
        actSettings a = open();
        File db = app.getDatabasePath("Ralvetec.sqlite");
        // The database bytes are read before the restore attempt so their length can be compared
        // after it.
        byte[] before = Files.readAllBytes(db.toPath());

        click(a, R.id.btnBackupDB);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.lite_version), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getExternalFilesDir(null), "backup_DB_Ralvetec.sqlite").exists());

        click(a, R.id.btnRestoreDB);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File other = new File(PickedFiles.dir, "other.sqlite");
        Files.write(other.toPath(), new byte[]{9, 9, 9});
        // Cleared so the next toast check sees only a toast raised by the restore.
        ShadowToast.reset();
        // A plain file URI, not one served by PickedFiles.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        idle();
        assertEquals(a.getString(R.string.lite_version), ShadowToast.getTextOfLatestToast());
        assertEquals(before.length, Files.readAllBytes(db.toPath()).length);
        // Drains every started activity, failing if any of them targets actFilmList.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !actFilmList.class.getName().equals(i.getComponent().getClassName()));
    }

    @Test
    public void shareSendsTheChosenBackupThroughTheFileProvider() throws Exception {
        BillingConnector.setSubscribedForTest(true);
        // The backup is placed in DBBackup under the external path, where the chooser below
        // browses to it.
        File backup = new File(ext + "DBBackup", "backup_DB_Ralvetec.sqlite");
        Files.write(backup.toPath(), new byte[]{1, 2});
        actSettings a = open();

        click(a, R.id.btnShareBackUp);
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chooser request asks for .sqlite files only.
        assertEquals(".sqlite", choose.getStringExtra("EXTENSION"));

        // The real FileChooserActivity is run with the request intent, and its result intent is
        // passed back to the settings screen.
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, choose).setup().get();
        pickItem(chooser, "DBBackup");
        pickItem(chooser, "backup_DB_Ralvetec.sqlite");
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        // The started activity carries the send intent inside EXTRA_INTENT, so that is the one
        // checked.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/x-sqlite3", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI under this FileProvider authority, not as a file
        // path.
        assertEquals("ralvetec.app.lite.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("DBBackup/backup_DB_Ralvetec.sqlite"));
    }

    // ---- helpers ----

    /**
     * A scan result in the stand-in SDK's advertisement layout (see stubs/native/tentacle-lib.c):
     * service data 0xFDAC with h:m:s:f, manufacturer data product/icon/battery/flags/25 fps.
     */
    private static ScanResult scan(String mac, String name, int product, int icon, int h, int m, int s, int f) {
        // Each part of the record is one length byte counting the bytes after it, then those
        // bytes. For "Cam A" the name is 5 bytes, so nameAd is 7 bytes with 6 as its length byte.
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] nameAd = new byte[n.length + 2];
        nameAd[0] = (byte) (n.length + 1);
        nameAd[1] = 0x09;
        System.arraycopy(n, 0, nameAd, 2, n.length);
        // The length bytes agree with the parts: {7, 0x16, ...} is followed by 7 bytes and {8,
        // 0xFF, ...} by 8. h, m, s and f are cast to byte, so each should stay within 0 to 255.
        byte[] record = concat(new byte[]{2, 0x01, 0x06},
                new byte[]{3, 0x03, (byte) 0xAC, (byte) 0xFD},
                new byte[]{7, 0x16, (byte) 0xAC, (byte) 0xFD, (byte) h, (byte) m, (byte) s, (byte) f},
                new byte[]{8, (byte) 0xFF, 0x34, 0x12, (byte) product, (byte) icon, 90, 0x02, 25},
                nameAd);
        // RSSI is fixed at -55, and the timestamp is taken from the same clock the looper runs on.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                ScanRecord.parseFromBytes(record), -55, SystemClock.elapsedRealtimeNanos());
    }

    private static byte[] concat(byte[]... parts) {
        // ByteArrayOutputStream grows as needed, so the parts can be of any lengths.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static void tap(RecyclerView list, View row) {
        // Down and up share downTime t, with up 50 ms later, so the pair reads as one short tap.
        long t = SystemClock.uptimeMillis();
        // Row coordinates are relative to the list, and 5 px in from the row's top-left corner
        // lands inside the row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void pickItem(FileChooserActivity chooser, String name) {
        // The chooser's ListView is taken to be the first child of the content frame.
        ListView list = (ListView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                // No row view is passed, so only the position and id reach the click listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Failing here names the missing entry rather than clicking a wrong row.
        throw new AssertionError(name + " not listed");
    }

    private static void assertArrayEqualsBytes(byte[] expected, File file) {
        // The file path is the failure message, so a missing copy shows where it was expected.
        assertTrue(file.getPath(), file.exists());
        try {
            org.junit.Assert.assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            // Wrapped because IOException is checked and the callers declare none.
            throw new AssertionError(e);
        }
    }
}

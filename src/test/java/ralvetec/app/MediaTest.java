/*
 * Robolectric tests of the Media tab in actSpreadSheet, its add, delete and page menus, the in-app
 * audio recorder and the media viewer. setUp builds one film with two pages and three rows
 * straight in the tables, and openMedia launches the sheet on a page and switches to the Media
 * tab, after which helpers send touches, popup-menu picks, chooser picks and confirmations. Each
 * helper ends with a short main-looper idle so posted UI work finishes before checks. Capture and
 * picker results are injected with receiveResult, and assertions read back the row's image, video
 * and audio lists from PageRowTable and the copied files on disk. Static selection fields the
 * screen reads and writes are reset in setUp.
 */
package ralvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvetec.app.TestViews.viewOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.devsmart.android.ui.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import ralvetec.app.Activity.ActMediaViewer;
import ralvetec.app.Activity.actAudioRecord;
import ralvetec.app.Activity.actSettings;
import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Adapters.AdpMediaViewer;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Fragment.FraAudioPlayer;
import ralvetec.app.Fragment.FraImagePlayer;
import ralvetec.app.Fragment.FraMediaMng;
import ralvetec.app.Fragment.FraVideoPlayer;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Utils;

/**
 * The Media tab of a film's page (tab 1 of actSpreadSheet), the capture results it stores, the
 * in-app recorder and the media viewer. Capture apps can't run here, so each test delivers the
 * result the capture intent would return, with files the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private Application app;
    private File films;
    /**
     * Ids returned by the inserts; page1 holds row1 and row2, page2 holds only row3.
     */
    private int filmId, page1, page2, row1, row2, row3;
    private actSpreadSheet act;
    /**
     * Root view of the Media tab fragment, set by openMedia and used by every view helper.
     */
    private View media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The database file must exist before any table helper inserts rows.
        new DataBaseHelper(app).createDataBase();
        filmId = (int) new FilmTable(app).insertData("Media Film", "dir", "dop", "sup", "", "prod");
        // Creates the film's media folders; file() writes into Images/Media_Film, and Files.write
        // fails if that folder is missing.
        new Utils(app).createDir("Media Film");
        films = app.getExternalFilesDir(null);
        page1 = newPage();
        page2 = newPage();
        // Row positions with a gap, as after deleting rows: list index and RowIndex differ.
        row1 = newRow(page1, "1", "A", "1", 3);
        row2 = newRow(page1, "2", "B", "1", 7);
        row3 = newRow(page2, "3", "C", "2", 1);
        // Selection state is static and would otherwise carry over from an earlier test; index 0
        // means row1 receives media when no row is tapped.
        Constants.SELECTED_ROW = 0;
        actSpreadSheet.PAGE_ROW_ID = 0;
        fraPage.CURRENT_ROW = null;
        // Granting camera, microphone and media-read permissions lets the add flows start their
        // intents without a permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO);
    }

    private int newPage() {
        int id = new PageTable(app).insertPage(filmId).first.intValue();
        // The header gives page date, day, scene and location so the page loads like one made in
        // the app.
        new PageHeaderTable(app).insertPageHeader(id, filmId, "02/01/2024", "1", "1", "Loc", "INT", "DAY",
                "1", "", "1", "", "00:00");
        return id;
    }

    private int newRow(int page, String sc, String shot, String take, int pos) {
        // The last argument is the row position; scene, shot and take vary, the rest are fixed
        // values.
        return (int) new PageRowTable(app).insertPageRow(page, filmId, "A", shot, sc, take, "", "", "", "",
                "", "", "", "false", "", "", "", "", "", "", "", "", "", "", "", "1", "", "", "", "", "false",
                pos, "");
    }

    private SheetPageRow stored(int rowId, int pageId) {
        return new PageRowTable(app).getPageRowdetails(rowId, pageId, filmId);
    }

    private File file(String name, String text) throws Exception {
        File f = new File(films, "Images/Media_Film/" + name);
        // Each file holds distinct text so read() can tell which source a copy came from.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static void idle() {
        // Advances the main looper 100 ms and runs everything due in that time, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the film's page as actGoTo does and switches to the Media tab. */
    private FraMediaMng openMedia(int pageId) {
        // The extras mirror what the go-to screen sends for an existing page.
        Intent intent = new Intent(app, actSpreadSheet.class)
                .putExtra("filmId", filmId).putExtra("pageId", pageId).putExtra("new_page", false);
        act = Robolectric.buildActivity(actSpreadSheet.class, intent).setup().get();
        ((TabHost) act.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        // The fragment is found by the Media tab's title string used as its tag.
        FraMediaMng fragment = (FraMediaMng) act.getSupportFragmentManager()
                .findFragmentByTag(act.getString(R.string.tabMedia));
        media = fragment.getView();
        return fragment;
    }

    private TableLayout table() {
        // Child 0 of this table is the header row with the scene spinner and all-pages box; data
        // rows follow from child 1.
        return media.findViewById(R.id.tableLayout1);
    }

    private HorizontalListView mediaList(int row) {
        // Data row i is child i + 1 because of the header row.
        return table().getChildAt(row + 1).findViewById(R.id.listview_media);
    }

    /** A finger down and up over the row's media list. */
    private void tapRow(int row) {
        // The touch goes to the table row, not the list, so the row's own touch handling selects
        // it; points are 2 px inside the list's top-left corner.
        View list = mediaList(row);
        ViewGroup tableRow = (ViewGroup) table().getChildAt(row + 1);
        float x = list.getLeft() + 2, y = list.getTop() + 2;
        tableRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is 50 ms after the down event, short enough to count as a tap.
        tableRow.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens the popup menu of the anchor and picks the item with that id. */
    private void pickMenuItem(int anchorId, int itemId) {
        media.findViewById(anchorId).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The popup's items are read from the ListView inside its content view, found by
        // TestViews.viewOf.
        ListView list = viewOf(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // There is no break, so every entry with that id is clicked.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** Picks the option at index in the chooser dialog the add menu opened. */
    private void pickOption(int index) {
        // Clicks the entry at index in the latest alert dialog's item list, which is the chooser
        // the add menu opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    private void confirm() {
        // Clicks the positive button of the latest alert dialog, as a user confirming a delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Job 1
    @Test
    public void mediaTabListsFiltersAndPagesRowsAndSelectsTheTappedRow() throws Exception {
        File photo = file("a.jpeg", "a");
        new PageRowTable(app).updatePageRowMediaImage(row1, page1, filmId, photo.getPath());
        openMedia(page1);

        // Three children: the header row plus page1's two rows.
        assertEquals(3, table().getChildCount());
        assertEquals("1", ((TextView) table().getChildAt(1).findViewById(R.id.tvSc)).getText().toString());
        assertEquals("B", ((TextView) table().getChildAt(2).findViewById(R.id.tvShot)).getText().toString());
        // row1's single photo gives its media list one thumbnail; row2 has none.
        assertEquals(1, mediaList(0).getChildCount());
        assertEquals(0, mediaList(1).getChildCount());

        Spinner scenes = table().getChildAt(0).findViewById(R.id.spnScene);
        // Spinner index 2 leaves only the scene "2" row visible and hides the scene "1" row.
        scenes.setSelection(2);
        idle();
        assertEquals(View.GONE, table().getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, table().getChildAt(2).getVisibility());

        tapRow(1);
        assertEquals(row2, actSpreadSheet.PAGE_ROW_ID);
        // SELECTED_ROW holds list index 1 while PAGE_ROW_ID holds row2's database id, not its
        // position 7.
        assertEquals(1, Constants.SELECTED_ROW);
        assertEquals(row2, fraPage.CURRENT_ROW.getID());

        media.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals(page2, actSpreadSheet.PAGE_ID);
        // page2 shows the header plus its one row, scene "3".
        assertEquals(2, table().getChildCount());
        assertEquals("3", ((TextView) table().getChildAt(1).findViewById(R.id.tvSc)).getText().toString());
        media.findViewById(R.id.btnPrevious).performClick();
        idle();
        assertEquals(page1, actSpreadSheet.PAGE_ID);

        table().getChildAt(0).findViewById(R.id.chkAllPages).performClick();
        idle();
        // With all pages shown the table holds the header and all three rows, and Next is disabled
        // since there is no further page to move to.
        assertEquals(4, table().getChildCount());
        assertFalse(media.findViewById(R.id.btnNext).isEnabled());
    }

    // Job 2
    @Test
    public void takenPhotoIsCopiedToTheFilmFolderAndAddedToTheSelectedRow() throws Exception {
        openMedia(page1);
        // Selecting row2 first makes it the target of the captured photo.
        tapRow(1);

        pickMenuItem(R.id.btnAddOptions, R.id.btnAddPicture);
        // Option 0 takes one photo; the camera intent must carry an output URI the app gets back.
        pickOption(0);
        ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The registered stream is what the app reads from the output URI when it copies the photo
        // into the film folder.
        shadowOf(app.getContentResolver()).registerInputStream(output,
                new ByteArrayInputStream("photo".getBytes(StandardCharsets.UTF_8)));
        // Camera results return no data because the photo is at the output URI given beforehand.
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);

        List<String> images = stored(row2, page1).getImageList();
        assertEquals(1, images.size());
        assertTrue(images.get(0).startsWith(new File(films, "Images/Media_Film").getPath()));
        assertEquals("photo", read(images.get(0)));
        // Only the selected row gets the photo; row1, index 0, stays empty.
        assertTrue(stored(row1, page1).getImageList().isEmpty());
    }

    @Test
    public void severalPhotosGoToTheSelectedRowUntilTheCameraIsLeft() throws Exception {
        openMedia(page1);
        tapRow(1);

        pickMenuItem(R.id.btnAddOptions, R.id.btnAddPicture);
        // Option 1 keeps shooting, and the selected row stays row2 across the capture.
        pickOption(1);
        assertEquals(row2, actSpreadSheet.PAGE_ROW_ID);
        ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path after "/external_files/" is relative to the external files dir, so
        // the test writes the shot where the app expects it.
        File shot = new File(films, output.getPath().substring("/external_files/".length()));
        Files.write(shot.toPath(), "shot".getBytes(StandardCharsets.UTF_8));
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The stored path equals the shot's own path, so the continuous mode records the file in
        // place.
        assertEquals(shot.getPath(), stored(row2, page1).getImageList().get(0));
        // the camera opens again for the next picture
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(act).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void picksFromGalleryVideosAndFilesAreCopiedIntoTheirFolders() throws Exception {
        openMedia(page1);
        Uri a = Uri.parse("content://picker/a"), b = Uri.parse("content://picker/b");
        Uri v1 = Uri.parse("content://picker/v1"), v2 = Uri.parse("content://picker/v2");
        Uri song = Uri.parse("content://picker/song");
        for (Uri uri : new Uri[]{a, b, v1, v2, song}) {
            // Each picker URI serves its own last path segment as content, so reads show which
            // source each copy came from.
            shadowOf(app.getContentResolver()).registerInputStream(uri,
                    new ByteArrayInputStream(uri.getLastPathSegment().getBytes(StandardCharsets.UTF_8)));
        }

        pickMenuItem(R.id.btnAddOptions, R.id.btnAddPicture);
        pickOption(2);
        Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
        // Two items in ClipData model a multi-select from the gallery; the same result Intent is
        // reused below with new clips.
        ClipData two = ClipData.newRawUri("", a);
        two.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(two);
        shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, picked);

        pickMenuItem(R.id.btnAddOptions, R.id.btnAddVideo);
        pickOption(1);
        Intent videos = shadowOf(act).getNextStartedActivityForResult().intent;
        ClipData clips = ClipData.newRawUri("", v1);
        clips.addItem(new ClipData.Item(v2));
        picked.setClipData(clips);
        shadowOf(act).receiveResult(videos, Activity.RESULT_OK, picked);

        pickMenuItem(R.id.btnAddOptions, R.id.btnAddAudio);
        pickOption(1);
        Intent files = shadowOf(act).getNextStartedActivityForResult().intent;
        // The file chooser wraps an inner intent asking for audio/mp3; a single pick arrives as
        // the result's data URI.
        assertEquals("audio/mp3", ((Intent) files.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(act).receiveResult(files, Activity.RESULT_OK, new Intent().setData(song));

        // No row was tapped, so everything lands in row1, index 0.
        SheetPageRow row = stored(row1, page1);
        assertEquals(2, row.getImageList().size());
        assertEquals("b", read(row.getImageList().get(1)));
        assertEquals(2, row.getVideoList().size());
        // Videos are copied under Videos/Media_Film with a VID_ prefix, audio under
        // Audios/Media_Film with an Au_ prefix.
        assertTrue(row.getVideoList().get(0).contains("/Videos/Media_Film/VID_"));
        assertEquals("song", read(row.getAudioList().get(0)));
        assertTrue(row.getAudioList().get(0).contains("/Audios/Media_Film/Au_"));
    }

    @Test
    public void withoutARecorderAppTheInAppRecordingIsStored() throws Exception {
        openMedia(page1);
        File recording = new File(app.getExternalCacheDir(), "Au_take.3gp");
        Files.write(recording.toPath(), "voice".getBytes(StandardCharsets.UTF_8));

        pickMenuItem(R.id.btnAddOptions, R.id.btnAddAudio);
        // Option 0 opens the in-app recorder, which returns the recording's path in AUDIO_PATH.
        pickOption(0);
        Intent recorder = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(actAudioRecord.class.getName(), recorder.getComponent().getClassName());
        shadowOf(act).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("AUDIO_PATH", recording.getPath()));

        // The recording's contents are copied into the row's audio list.
        assertEquals("voice", read(stored(row1, page1).getAudioList().get(0)));
    }

    @Test
    public void audioRecorderRecordsStopsPlaysAndSaves() {
        // Every source reports 1000 ms of media so playback can be prepared under the shadow
        // player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        actAudioRecord recorder = Robolectric.buildActivity(actAudioRecord.class).setup().get();
        View record = recorder.findViewById(R.id.button), stop = recorder.findViewById(R.id.button2);
        View play = recorder.findViewById(R.id.button3), save = recorder.findViewById(R.id.button4);

        // Saving with nothing recorded shows a toast and keeps the recorder open.
        save.performClick();
        assertEquals(recorder.getString(R.string.pleaseRecord), ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());

        record.performClick();
        // Record disables itself while recording; stop then enables play.
        assertFalse(record.isEnabled());
        stop.performClick();
        assertTrue(play.isEnabled());
        play.performClick();
        assertEquals(recorder.getString(R.string.playingAud), ShadowToast.getTextOfLatestToast());
        save.performClick();

        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("AUDIO_PATH");
        // The saved recording sits in the external cache dir with a .3gp suffix, and its path is
        // returned in AUDIO_PATH.
        assertTrue(path.startsWith(recorder.getExternalCacheDir().getPath()) && path.endsWith(".3gp"));
    }

    // Job 3
    @Test
    public void selectedMediaAreDeletedAfterConfirming() throws Exception {
        File a = file("a.jpeg", "a"), b = file("b.jpeg", "b");
        new PageRowTable(app).updatePageRowMediaImage(row1, page1, filmId, a.getPath() + "," + b.getPath());
        openMedia(page1);
        TextView delete = media.findViewById(R.id.btnDeleteMedia);

        // The first click enters selection mode: the label changes and each thumbnail shows a
        // checkbox.
        delete.performClick();
        assertEquals(app.getString(R.string.deleteSelected), delete.getText().toString());
        CheckBox first = mediaList(0).getChildAt(0).findViewById(R.id.lst_row_chk);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        // The second click, with a box checked, asks for confirmation before deleting.
        delete.performClick();
        confirm();

        assertFalse(a.exists());
        assertTrue(b.exists());
        // Only the checked file is removed from disk and from the row's stored list; b keeps its
        // path.
        assertEquals(List.of(b.getPath()), stored(row1, page1).getImageList());
        assertEquals(1, mediaList(0).getChildCount());
        // After the delete the button returns to its first label, leaving selection mode.
        assertEquals(app.getString(R.string.selectMedia), delete.getText().toString());
    }

    // Job 4
    @Test
    public void tappingAThumbnailOpensTheViewerThatPagesThroughTheRowsMedia() throws Exception {
        File image = file("a.jpeg", "a"), video = file("v.mp4", "v"), audio = file("s.3gp", "s");
        PageRowTable rows = new PageRowTable(app);
        rows.updatePageRowMediaImage(row1, page1, filmId, image.getPath());
        rows.updatePageRowMediaVideo(row1, page1, filmId, video.getPath());
        rows.updatePageRowMediaAudio(row1, page1, filmId, audio.getPath());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        openMedia(page1);

        // Thumbnails run image, video, audio, so child 2 is the audio one and the viewer opens on
        // that item.
        mediaList(0).getChildAt(2).findViewById(R.id.lst_row_img).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(ActMediaViewer.class.getName(), opened.getComponent().getClassName());
        // The viewer is built from the started intent so it gets the same extras the tab sent.
        ActMediaViewer viewer = Robolectric.buildActivity(ActMediaViewer.class, opened).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        AdpMediaViewer pages = (AdpMediaViewer) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pages.getItem(0) instanceof FraImagePlayer);
        assertTrue(pages.getItem(1) instanceof FraVideoPlayer);

        FraAudioPlayer player = (FraAudioPlayer) pages.getItem(2);
        player.getView().findViewById(R.id.mediaPlayerAudioPlay).performClick();
        assertTrue(playing(player));
        pager.setCurrentItem(0);
        idle();
        // Paging away from the audio page stops playback; paging back starts it again.
        assertFalse(playing(player));
        pager.setCurrentItem(2);
        idle();
        assertTrue(playing(player));
    }

    // Job 5
    @Test
    public void optionsMenuSharesOpensSettingsDeletesThePageAndCloses() throws Exception {
        File photo = file("a.jpeg", "a");
        new PageRowTable(app).updatePageRowMediaImage(row1, page1, filmId, photo.getPath());
        openMedia(page1);

        pickMenuItem(R.id.btnOptionsPage, R.id.btnShare);
        // Share starts actShare directly, while settings is started for a result with request code
        // 3.
        assertEquals(actShare.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        pickMenuItem(R.id.btnOptionsPage, R.id.btnSetting);
        ShadowActivity.IntentForResult settings = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(actSettings.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(3, settings.requestCode);

        pickMenuItem(R.id.btnOptionsPage, R.id.btndeletePage);
        confirm();
        // Deleting the page removes its table row, its rows and header, and the media files those
        // rows named.
        assertEquals(List.of(page2), new PageTable(app).getPages(filmId));
        assertTrue(new PageRowTable(app).getPageRows(page1, filmId).isEmpty());
        assertTrue(new PageHeaderTable(app).getPageHeader(page1, filmId).isEmpty());
        assertFalse(photo.exists());
        assertEquals(page2, actSpreadSheet.PAGE_ID);
        // After the delete the sheet moves to page2 and the table shows its scene "3" row.
        assertEquals("3", ((TextView) table().getChildAt(1).findViewById(R.id.tvSc)).getText().toString());

        pickMenuItem(R.id.btnOptionsPage, R.id.btnClose);
        assertTrue(act.isFinishing());
    }

    @Test
    public void onAPageWithoutRowsNoRowIsSelectedAndNothingCanBeAdded() {
        int empty = newPage();
        // the Page tab leaves the index of a row of a longer page
        Constants.SELECTED_ROW = 1;
        openMedia(empty);

        assertEquals(1, table().getChildCount());
        // With no data rows the selection becomes -1, so add actions have no target row.
        assertEquals(-1, Constants.SELECTED_ROW);
        pickMenuItem(R.id.btnAddOptions, R.id.btnAddPicture);
        // Adding with no selected row shows a toast instead of opening a chooser.
        assertEquals(app.getString(R.string.pleaseSelectRow), ShadowToast.getTextOfLatestToast());
    }

    private static boolean playing(FraAudioPlayer fragment) throws ReflectiveOperationException {
        // The fragment's private "player" field is read by reflection; a null player counts as not
        // playing.
        java.lang.reflect.Field field = FraAudioPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        android.media.MediaPlayer player = (android.media.MediaPlayer) field.get(fragment);
        return player != null && player.isPlaying();
    }
}

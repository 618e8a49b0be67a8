/*
 * Robolectric tests that drive the film list, the new-film form and the go-to screen through their
 * real views, then check the database tables, files, preferences, alarms and started intents those
 * clicks leave behind. Each test builds its activities with Robolectric and works on the real
 * SQLite file they create. The list only shows rows inserted after it started once
 * Constants.boolNewFilmAdded is set and the list is resumed or rebuilt, so tests set that flag
 * before either step. Static subscription and film flags are set to known values before every test
 * so no test depends on the order the tests run in.
 */
package ralvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ralvetec.app.Activity.actFilmList;
import ralvetec.app.Activity.actGoTo;
import ralvetec.app.Activity.actNewFilm;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Dialogs.dialogSubscription;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.utils.Constants;

/** Film-level jobs, each run from the launcher as the app joins its screens. */
@RunWith(RobolectricTestRunner.class)
public class FilmsTest {

    /**
     * setup() takes the activity through create, start and resume, so the returned list screen is
     * showing and has already created the database that later table helpers write to.
     */
    private actFilmList start() {
        return Robolectric.buildActivity(actFilmList.class).setup().get();
    }

    /**
     * Turning the test subscription off makes the unpaid limits apply, which the
     * subscription-dialog checks below rely on.
     */
    @Before
    public void reset() {
        BillingConnector.setSubscribedForTest(false);
        Constants.boolNewFilmAdded = false;
        Constants.boolUpdateFilm = false;
    }

    @Test
    public void startCreatesDatabaseListsFilmsNewestFirstAndSetsDefaults() {
        // The controller is kept so the same activity can later be paused and resumed to make it
        // reload its list.
        ActivityController<actFilmList> controller = Robolectric.buildActivity(actFilmList.class).setup();
        actFilmList activity = controller.get();
        assertTrue(activity.getDatabasePath("Ralvetec.sqlite").exists());

        FilmTable films = new FilmTable(activity);
        films.insertData("Older", "Dir", "", "", "", "");
        films.insertData("Newer", "Dir", "", "", "", "");
        // With the flag set, the pause and resume reload the film table into the list, and the
        // test expects the list to clear the flag again afterwards.
        Constants.boolNewFilmAdded = true;
        controller.pause().resume();

        ListView list = activity.findViewById(R.id.lstFilmList);
        assertEquals(2, list.getAdapter().getCount());
        // "Newer" was inserted second yet sits at index 0, which is how the test pins newest-first
        // ordering.
        assertEquals("Newer", ((FilmDo) list.getAdapter().getItem(0)).getTitle());
        assertFalse(Constants.boolNewFilmAdded);

        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Default column-visibility strings are stored as text, so checking for "true" tells
        // whether any column starts visible: some in the main sheet, none in the editor log
        // report.
        assertTrue(prefs.getString("column_visibility", "").contains("true"));
        assertFalse(prefs.getString("editor_log_report_column_visibility", "").contains("true"));
        assertEquals("en", prefs.getString("LANGUAGE", ""));
    }

    @Test
    public void weeklyBackupAlarmIsSetAndItsBroadcastNotifies() {
        actFilmList activity = start();
        // Starting the list schedules the backup reminder; the shadow alarm manager only records
        // it, so the test reads the next recorded alarm.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // Seven days in milliseconds: 86,400,000 × 7 = 604,800,000.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());

        // The alarm never fires under the shadow, so the intent saved in its PendingIntent is
        // passed to the receiver by hand, and the test expects notification id 1.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new BackupReminderReceiver().onReceive(activity, fired);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(activity.getString(R.string.backupReminder), shadowOf(n).getContentTitle());
    }

    @Test
    public void createFilmNeedsTitleAndDirectorThenStoresItWithAliasesAndOpensGoTo() throws IOException {
        start();
        actNewFilm form = Robolectric.buildActivity(actNewFilm.class).setup().get();
        Button create = form.findViewById(R.id.btnCreateFilm);
        // With both fields empty the title is checked first; only after a title is set does the
        // director toast appear.
        create.performClick();
        assertEquals(form.getString(R.string.enterFilmTitle), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edtFilm_title)).setText("My Film [2]");
        create.performClick();
        assertEquals(form.getString(R.string.enterDireName), ShadowToast.getTextOfLatestToast());

        // A picked script PDF is copied into the new film's own script folder.
        File picked = new File(form.getExternalFilesDir(null), "draft.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("%PDF-1.4".getBytes());
        }
        // The authority must match the app's declared FileProvider for the content URI to resolve
        // back to the file.
        Uri uri = FileProvider.getUriForFile(form, "ralvetec.app.lite.provider", picked);
        form.findViewById(R.id.btnSelScript).performClick();
        // The script button starts a GET_CONTENT picker, and receiveResult hands the form the
        // picked URI as if a user had chosen it.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(form).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        // The folder name comes from the title with space and brackets replaced by underscores:
        // "My Film [2]" becomes "My_Film__2_".
        File copied = new File(form.getExternalFilesDir(null), Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + "/My_Film__2_/draft.pdf");
        assertTrue(copied.exists());

        ((EditText) form.findViewById(R.id.edtdir_title)).setText("Director");
        ((Spinner) form.findViewById(R.id.spiDateFormat)).setSelection(1);
        // With title, director and a date format chosen, this click passes validation and stores
        // the film.
        create.performClick();

        FilmDo film = new FilmTable(form).getFilm().get(0);
        assertEquals("My Film [2]", film.getTitle());
        // The film row records the copied file's path, not the picked URI.
        assertEquals(copied.getPath(), film.getScriptFile());
        // A new film gets its alias header row, whose card column defaults to "CARD".
        assertEquals("CARD", new AliasHeaderTable(form).getAliasColumns(film.getID()).getCard());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(actGoTo.class.getName(), next.getComponent().getClassName());
        assertEquals(film.getID(), next.getIntExtra("filmId", -1));
        // Spinner index 1 stores the pattern "MM/dd/yyyy" under DATEFORMAT.
        assertEquals("MM/dd/yyyy", PreferenceManager.getDefaultSharedPreferences(form).getString("DATEFORMAT", ""));
    }

    @Test
    public void unpaidSecondFilmOpensTheSubscriptionDialog() {
        actFilmList activity = start();
        // One existing film is enough for the unpaid limit; the list is rebuilt so it sees that
        // film.
        new FilmTable(activity).insertData("One", "Dir", "", "", "", "");
        Constants.boolNewFilmAdded = true;
        activity = start();
        ((Button) activity.findViewById(R.id.btnNewFilm)).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof dialogSubscription);
        // Drains every started intent and fails if any targets the new-film form, so the dialog
        // must replace opening the form rather than precede it.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(actNewFilm.class.getName()));
        }
    }

    @Test
    public void tapOpensFilmFoldersAndGoToLongPressDeletesFilmRowsAndMedia() throws IOException {
        actFilmList activity = start();
        int filmId = (int) new FilmTable(activity).insertData("Doomed", "Dir", "", "", "", "");
        int keptId = (int) new FilmTable(activity).insertData("Kept", "Dir", "", "", "", "");
        // insertPage returns a pair whose first value is a Long; it is unboxed, then narrowed to
        // an int id.
        int pageId = (int) (long) new PageTable(activity).insertPage(filmId).first;
        File photo = new File(activity.getExternalFilesDir(null), "take.jpg");
        assertTrue(photo.createNewFile());
        insertRow(activity, pageId, filmId, "1", photo.getPath());
        // The static id of the last opened film points at "Kept" so deleting "Doomed" is checked
        // while another film is current.
        actSpreadSheet.FILM_ID = keptId;   // the last film opened is another one
        Constants.boolNewFilmAdded = true;
        activity = start();
        ListView list = activity.findViewById(R.id.lstFilmList);
        // "Doomed" is at adapter index 1 because "Kept", inserted later, comes first.
        android.view.View row = list.getAdapter().getView(1, null, list);
        Button name = row.findViewById(R.id.btnFilmName);
        assertEquals("Doomed", name.getText().toString());

        name.performClick();
        // Tapping a film name creates its image folder before opening the go-to screen with that
        // film's id.
        assertTrue(new File(activity.getExternalFilesDir(null), "Images/Doomed").isDirectory());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(actGoTo.class.getName(), opened.getComponent().getClassName());
        assertEquals(filmId, opened.getIntExtra("filmId", -1));

        // performLongClick returns true only if a long-click listener handled it, here by showing
        // the delete confirmation.
        assertTrue(name.performLongClick());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the confirmation posted to the main looper so the deletions have finished
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting a film also removes media files named in its rows and its image folder, not
        // just its table rows.
        assertFalse(photo.exists());
        assertFalse(new File(activity.getExternalFilesDir(null), "Images/Doomed").exists());
        assertEquals(0, new PageRowTable(activity).getPageRowsFilmWise(filmId).size());
        assertEquals(1, new FilmTable(activity).getFilm().size());
        // The adapter instance held from before the delete now has one item, so the list is
        // updated in place.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void goToOpensPagesByPageDateDayAndSceneAndLimitsNewPagesUnpaid() {
        actFilmList home = start();
        int filmId = (int) new FilmTable(home).insertData("Film", "Dir", "", "", "", "");
        int first = (int) (long) new PageTable(home).insertPage(filmId).first;
        int second = (int) (long) new PageTable(home).insertPage(filmId).first;
        // Only the second page gets a header and a row with scene "12", so lookups by date, day or
        // scene must land on it.
        new PageHeaderTable(home).insertPageHeader(second, filmId, "02/03/2026", "2", "12", "", "", "", "", "", "", "", "");
        insertRow(home, second, filmId, "12", "");

        int[] buttons = {R.id.btnPageGo, R.id.btnDateGo, R.id.btnDayGo, R.id.btnSceneGo};
        int[] expected = {first, second, second, second};
        // A fresh go-to screen is built for each button because each click starts the spreadsheet
        // and may leave the screen.
        for (int i = 0; i < buttons.length; i++) {
            actGoTo goTo = Robolectric.buildActivity(actGoTo.class, new Intent().putExtra("filmId", filmId)).setup().get();
            goTo.findViewById(buttons[i]).performClick();
            Intent sheet = shadowOf(goTo).getNextStartedActivity();
            assertEquals(actSpreadSheet.class.getName(), sheet.getComponent().getClassName());
            assertEquals(expected[i], sheet.getIntExtra("pageId", -1));
            // The default true makes the check fail if the extra is missing; opening an existing
            // page must send false.
            assertFalse(sheet.getBooleanExtra("new_page", true));
        }

        actGoTo goTo = Robolectric.buildActivity(actGoTo.class, new Intent().putExtra("filmId", filmId)).setup().get();
        goTo.findViewById(R.id.btnNewPage).performClick();
        assertTrue(shadowOf(goTo).getNextStartedActivity().getBooleanExtra("new_page", false));
        // The new-page button inserts the page itself before opening the sheet, so the count rises
        // from 2 to 3.
        assertEquals(3, new PageTable(home).getPageCount(filmId));

        goTo = Robolectric.buildActivity(actGoTo.class, new Intent().putExtra("filmId", filmId)).setup().get();
        goTo.findViewById(R.id.btnNewPage).performClick();
        // A second new page while unpaid is refused: the count stays 3 and the subscription dialog
        // is shown instead.
        assertEquals(3, new PageTable(home).getPageCount(filmId));
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogSubscription);
    }

    /**
     * Every argument but page, film, scene and image is a fixed value; the image path goes into
     * the row's image list, which film deletion reads to remove files.
     */
    static void insertRow(Context context, int pageId, int filmId, String scene, String image) {
        new PageRowTable(context).insertPageRow(pageId, filmId, "A1", "1", scene, "1", "35", "", "", "", "", "", "", "false",
                "", "", "", "", "", "1", "", "", "", "", "", "1", image, "", "", "", "false", 1, "");
    }
}

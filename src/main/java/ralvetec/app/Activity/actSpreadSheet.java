package ralvetec.app.Activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.radaee.comm.Global;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Fragment.FraMediaMng;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.Fragment.fraPdfs;
import ralvetec.app.Fragment.fraScript;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.CounterService;
import ralvetec.app.utils.Utils;

/**
 * The film sheet: hosts the Page, Media, Script and PDFs tabs of one film's page.
 * <p>
 * The film, page and active row are static, so the fragments, dialogs and the screens started
 * from here all read the same ids. The stopwatch state is static as well: CounterService runs
 * it and dialogPageRowDetails starts, pauses and stops it.
 */
@SuppressWarnings("deprecation")
public class actSpreadSheet extends BaseActivity {

	public static int FILM_ID, PAGE_ID, PAGE_ROW_ID;
	public static boolean NEW_PAGE, SETTING_CHANGED, FIRE_CHK;
	public static String PRE_TAB = "";
	public static String CURRENT_TIMER_STATUS = "NONE";
	public static Intent TIMER_INTENT;
	public static boolean IS_PAUSE, IS_STOP = true;
	public static int TIME;

	public fraPage FRA_PAGE;
	public FraMediaMng FRA_MEDIA;
	public Button BTN_START_TIMER;
	public TextView TV_TIMER;

	/** Request codes of the results this activity handles itself. */
	private static final int REQUEST_SETTINGS = 3;
	private static final int REQUEST_SOUND_RECORDER = 5;
	private static final int REQUEST_TAKE_PICTURES = 206;
	private static final int REQUEST_GALLERY_PICTURES = 207;
	/** Permission request codes the fragments send through this activity. */
	private static final int PERMISSION_CAMERA = 204;
	private static final int PERMISSION_AUDIO = 8;
	private static final int PERMISSION_ADD_PDF = 604;

	private static final String KEY_PHOTO_PATH = "photo_path";

	private FragmentTabHost TAB_HOST;
	private Utils UTILS;
	/** The file the camera is writing; null when no picture is pending. */
	private String PHOTO_PATH;

	private final BroadcastReceiver timerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTime(intent.getIntExtra("time", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A screen recreated from its saved state (new language, rotation) keeps the page it shows.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			FILM_ID = intent.getIntExtra("filmId", FILM_ID);
			PAGE_ID = intent.getIntExtra("pageId", PAGE_ID);
			NEW_PAGE = intent.getBooleanExtra("new_page", false);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_spread_sheet);
		UTILS = new Utils(this);
		// The Script and PDFs tabs open documents, which needs the PDF library initialised.
		Global.Init(this);
		if (savedInstanceState != null) PHOTO_PATH = savedInstanceState.getString(KEY_PHOTO_PATH);

		BTN_START_TIMER = findViewById(R.id.btnStartTimer);
		TV_TIMER = findViewById(R.id.tvTimer);
		BTN_START_TIMER.setText(CURRENT_TIMER_STATUS.equals("START") ? R.string.Pause : R.string.Start);
		BTN_START_TIMER.setOnClickListener(v -> startPauseTimer());
		showTime(CURRENT_TIMER_STATUS.equals("NONE") ? 0 : TIME);

		TAB_HOST = findViewById(android.R.id.tabhost);
		TAB_HOST.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		addTab(getString(R.string.tabPage), fraPage.class);
		addTab(getString(R.string.tabMedia), FraMediaMng.class);
		addTab(getString(R.string.sheet_tab_script), fraScript.class);
		addTab(getString(R.string.sheet_tab_pdfs), fraPdfs.class);
	}

	private void addTab(String tag, Class<? extends Fragment> fragment) {
		TAB_HOST.addTab(TAB_HOST.newTabSpec(tag).setIndicator(tag), fragment, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(CounterService.ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(timerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(timerReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(timerReceiver);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_PHOTO_PATH, PHOTO_PATH);
	}

	/**
	 * Shows elapsed milliseconds as minutes:seconds, as the take dialog does; 125000 gives
	 * "02:05".
	 */
	private void showTime(int time) {
		long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(minutes);
		TV_TIMER.setText(String.format("%02d", (int) minutes) + ":" + String.format("%02d", (int) seconds));
	}

	/**
	 * The stopwatch button of the sheet: the same start/pause step as the take dialog's button.
	 */
	private void startPauseTimer() {
		if (CURRENT_TIMER_STATUS.equals("START")) {
			Constants.pauseTime = TIME;
			stopService(TIMER_INTENT);
			IS_PAUSE = true;
			IS_STOP = true;
			CURRENT_TIMER_STATUS = "PAUSE";
			BTN_START_TIMER.setText(R.string.Start);
		} else {
			TIMER_INTENT = new Intent(this, CounterService.class);
			IS_PAUSE = false;
			IS_STOP = false;
			startService(TIMER_INTENT);
			CURRENT_TIMER_STATUS = "START";
			BTN_START_TIMER.setText(R.string.Pause);
		}
	}

	// region media for the active row

	/**
	 * The active row as stored now (media lists included), or null when no row is active.
	 */
	@Nullable
	private SheetPageRow getActiveRow() {
		if (PAGE_ROW_ID == 0) return null;
		SheetPageRow row = new PageRowTable(this).getPageRowdetails(PAGE_ROW_ID, PAGE_ID, FILM_ID);
		return row.getID() == PAGE_ROW_ID ? row : null;
	}

	/**
	 * Copies the content behind uri into the film's media folder and appends it to the row's list
	 * for that type. fraPage.CURRENT_ROW, when it is the same row, gets the new list as well.
	 */
	private void storeMedia(Uri uri, MediaData.MediaType type, SheetPageRow row) {
		String dest = UTILS.getMediaFullPath(type, UTILS.getFilmTitle());
		new File(dest).getParentFile().mkdirs();
		try (InputStream stream = getContentResolver().openInputStream(uri)) {
			if (stream == null || !UTILS.writeToFile(stream, dest)) return;
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		storeFileForRow(type, dest, row);
	}

	private void storeFileForRow(MediaData.MediaType type, String path, SheetPageRow row) {
		UTILS.storeFileInDb(type, path, row);
		SheetPageRow current = fraPage.CURRENT_ROW;
		if (current != null && current != row && current.getID() == row.getID()) {
			current.setMEDIA_IMAGES(row.getMEDIA_IMAGES());
			current.setMEDIA_VIDEOS(row.getMEDIA_VIDEOS());
			current.setMEDIA_AUDIOS(row.getMEDIA_AUDIOS());
		}
	}

	/**
	 * Opens the camera for the active row (PAGE_ROW_ID). Each picture taken is stored for the row
	 * and the camera opens again for the next one, until the user backs out of it.
	 */
	public void takeMultiplePictures() {
		if (getActiveRow() == null) {
			Toast.makeText(this, getString(R.string.pleaseSelectRow), Toast.LENGTH_SHORT).show();
			return;
		}
		File photo = new File(UTILS.getMediaFullPath(MediaData.MediaType.IMAGE, UTILS.getFilmTitle()));
		photo.getParentFile().mkdirs();
		PHOTO_PATH = photo.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "ralvetec.app.lite.provider", photo));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_TAKE_PICTURES);
		} catch (Exception e) {
			PHOTO_PATH = null;
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lets the user pick one or more images from the gallery for the active row.
	 */
	public void choosePhotoFromGallery() {
		if (getActiveRow() == null) {
			Toast.makeText(this, getString(R.string.pleaseSelectRow), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(Intent.createChooser(intent, getString(R.string.chooseGallery)), REQUEST_GALLERY_PICTURES);
	}

	// endregion

	// region rows of the current page

	/**
	 * Inserts copies copies of the row at list position rowPos (in page order) right below it;
	 * the rows after it move down. The copies carry no media. When the row is fraPage.CURRENT_ROW,
	 * its values as currently edited are copied.
	 */
	public void duplicateRow(int rowPos, int copies) {
		PageRowTable table = new PageRowTable(this);
		List<SheetPageRow> rows = table.getPageRows(PAGE_ID, FILM_ID);
		if (rowPos < 0 || rowPos >= rows.size()) return;
		SheetPageRow row = rows.get(rowPos);
		if (fraPage.CURRENT_ROW != null && fraPage.CURRENT_ROW.getID() == row.getID()) row = fraPage.CURRENT_ROW;
		for (int i = 1; i <= copies; i++) {
			table.updatePageRowPositions(FILM_ID, PAGE_ID, row.getROW_POS());
		}
		for (int i = 1; i <= copies; i++) {
			table.CopyPageRow(row, row.getROW_POS() + i);
		}
	}

	/**
	 * Sets the multicam flag ("true"/"false") of the row open in the take dialog.
	 */
	public void updateMulticam(String value) {
		SheetPageRow row = fraPage.CURRENT_ROW;
		if (row == null) return;
		row.setMULTICAM(value.equals("true"));
		new PageRowTable(this).updateMultiCam(row.getID(), value);
	}

	/**
	 * Writes the camera B-D values into the multicam rows from list position firstRowPos on, one
	 * array entry per row; soundNew goes to each of them. Rows past the end of the page, and rows
	 * that are not multicam, are left alone.
	 */
	public void updateDescMulticam(int firstRowPos, String[] desc, String[] clip, String[] len, String[] obs, String soundNew) {
		PageRowTable table = new PageRowTable(this);
		List<SheetPageRow> rows = table.getPageRows(PAGE_ID, FILM_ID);
		for (int i = 0; i < desc.length && firstRowPos + i < rows.size(); i++) {
			SheetPageRow row = rows.get(firstRowPos + i);
			if (!row.isMULTICAM()) continue;
			table.updateDescription(row.getID(), desc[i], clip[i], len[i], obs[i], soundNew);
		}
	}

	// endregion

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Results of requests the fragments started themselves reach them through super.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SETTINGS) {
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("CHANGED", false)) {
				SETTING_CHANGED = true;
				// A new language is applied by building the screen again with its resources.
				if (data.getBooleanExtra("RESTART", false)) recreate();
			}
		} else if (requestCode == REQUEST_SOUND_RECORDER) {
			SheetPageRow row = fraPage.CURRENT_ROW;
			if (resultCode == RESULT_OK && data != null && data.getData() != null && row != null) {
				storeMedia(data.getData(), MediaData.MediaType.AUDIO, row);
			}
		} else if (requestCode == REQUEST_TAKE_PICTURES) {
			String path = PHOTO_PATH;
			PHOTO_PATH = null;
			SheetPageRow row = getActiveRow();
			File photo = path == null ? null : new File(path);
			if (photo == null) return;
			if (resultCode == RESULT_OK && row != null && photo.length() > 0) {
				storeFileForRow(MediaData.MediaType.IMAGE, path, row);
				takeMultiplePictures();
			} else if (photo.length() == 0) {
				photo.delete();
			}
		} else if (requestCode == REQUEST_GALLERY_PICTURES) {
			SheetPageRow row = getActiveRow();
			if (resultCode == RESULT_OK && data != null && row != null) {
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					for (int i = 0; i < clipData.getItemCount(); i++) {
						storeMedia(clipData.getItemAt(i).getUri(), MediaData.MediaType.IMAGE, row);
					}
				} else if (data.getData() != null) {
					storeMedia(data.getData(), MediaData.MediaType.IMAGE, row);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_ADD_PDF) {
			// fraPdfs asked through this activity; its own handler goes on with the picker.
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof fraPdfs) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
			return;
		}
		if (requestCode != PERMISSION_CAMERA && requestCode != PERMISSION_AUDIO) return;
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
		if (!granted) {
			Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
		} else if (requestCode == PERMISSION_CAMERA) {
			takeMultiplePictures();
		} else if (FRA_PAGE != null) {
			FRA_PAGE.recordAudio();
		}
	}
}

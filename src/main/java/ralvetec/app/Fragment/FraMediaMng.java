/*
 * Runs the media tab of the spreadsheet activity. It shows one table row per take (scene, shot,
 * take) for the current page, or for every page of the film when the all-pages box is ticked, and
 * each row carries a horizontal strip of attached images, videos and audio. Page ids, the page
 * header and the rows are loaded through the PageTable, PageHeaderTable and PageRowTable helpers,
 * keyed on the static actSpreadSheet.FILM_ID and PAGE_ID. resetView rebuilds the table under a
 * fixed header row, and the chosen row is shared through Constants.SELECTED_ROW and
 * actSpreadSheet.PAGE_ROW_ID. Media picked, captured or recorded comes back through
 * onActivityResult or the recorder launcher into storeMedia, which copies it to a Utils path and
 * records it against the selected row. onAttach must create UTILS before onCreate runs, and
 * onCreateView must add the header row before any data row is added.
 */
package ralvetec.app.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.list.SetUniqueList;

import ralvetec.app.Activity.actAudioRecord;
import ralvetec.app.Activity.actGoTo;
import ralvetec.app.Activity.actSettings;
import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Adapters.AdpMedia;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.View.TableRowEventInterceptor;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.IconizedMenu;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

/**
 * Implements View.OnClickListener so the tabs, page buttons, add and options buttons, delete-media
 * button and the activity's header toggle all route through onClick.
 */
@SuppressLint("NonConstantResourceId")
public class FraMediaMng extends Fragment implements View.OnClickListener {

	Button BTN_OPTIONS;

	private TextView TV_SHEET_PAGEHD_DATE;

	private TextView TV_SHEET_PAGEHD_DAY;

	private TextView TV_SHEET_PAGEHD_SEC;

	private TextView TV_SHEET_PAGEHD_LOC;
	private TextView TV_SHEET_PAGEHD_INTEXT;

	private TextView TV_SHEET_PAGEHD_DAYNIGHT;

	private TextView TV_SHEET_PAGEHD_CUSTOM_LIGHT;
	private TextView TV_SHEET_PAGEHD_SCRTPAGE;

	private TextView TV_SHEET_PAGEHD_SCRTOCT;

	ImageButton BTN_NEXT, BTN_PREVIOUS;
	View layPage;
	private ImageButton BTN_ADDOPTIONS;
	/**
	 * Its text shows the page's position, while its tag holds the page id; onClick and deletePage
	 * read the tag back to find the current page in LST_PAGE.
	 */
	private TextView TV_CURRENTPAGE;
	/**
	 * The three table helpers are set to null after several operations and recreated lazily before
	 * the next use, so code must check for null before using any of them.
	 */
	private PageHeaderTable tableHeader;
	private PageRowTable TBL_PAGE_ROWS;
	/**
	 * Header rows for the current page; setPageHeader only ever shows the first entry.
	 */
	private List<SheetPageHeader> LST_PAGE_HEADER;
	/**
	 * Rows currently drawn, in table order: entry i belongs to tblLayout child i + 1, because
	 * child 0 is the filter header row.
	 */
	private List<SheetPageRow> LST_PAGEROWS;
	/**
	 * Page ids of the film, in the order PageTable returns them; next, previous and delete move by
	 * position in this list, not by id arithmetic.
	 */
	private List<Integer> LST_PAGE;
	/**
	 * Lives in the host activity's layout, not in this fragment's view, so it is looked up through
	 * getActivity().
	 */
	private ImageView imvShowHideInfoHeader;
	private ViewGroup layMediapage;
	private AppCompatCheckBox chkAllPages;
	/**
	 * Child 0 is always the spinner header added by addTableRowHeader; every loop over data rows
	 * skips it or offsets by one.
	 */
	private TableLayout tblLayout;
	private Spinner spnTake, spnScene, spnShot;
	private View layInfoHeader;
	/**
	 * Set while an add-media choice dialog is showing and cleared in its dismiss listener, so a
	 * second tap cannot stack another dialog on top.
	 */
	private boolean DIALOG_OPEN = false;
	private TextView TV_TIMER;
	private int timeInMilliSeconds = 0;
	private int ROW_COUNT;
	/**
	 * Static so the camera target URI survives this fragment being recreated while the camera app
	 * is in front; the 100 result branch reads it back.
	 */
	private static Uri FILE_URI;
	private PageTable TBL_PAGES;
	private Utils UTILS;
	/**
	 * Any change on the scene, shot or take spinner re-runs filterTable, so the three filters
	 * always apply together.
	 */
	private final AdapterView.OnItemSelectedListener itemClickListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
						  long id) { filterTable(); }

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}

	};
	private String filmtitle;
	private Button btnDeleteMedia;
	private ScrollView svMediaSheet;
	/**
	 * True while the media strips allow picking items for deletion; each AdpMedia is told about
	 * every change through changeSelectionMode.
	 */
	private boolean isSelectMode = false;

	// region startActivityForResult management
	/**
	 * Check if some activity can handle the intent
	 */
	public static boolean isAvailable(Context ctx, Intent intent) {
		// Asks the package manager for activities that accept the intent as an implicit launch,
		// which MATCH_DEFAULT_ONLY limits to those declaring the default category; an empty result
		// means false.
		final PackageManager mgr = ctx.getPackageManager();
		List<ResolveInfo> list =
						mgr.queryIntentActivities(intent,
										PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Used for managing audio recording activity
	 */
	public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					new ActivityResultCallback<ActivityResult>() {
						@Override
						public void onActivityResult(ActivityResult result) {
							// The in-app recorder returns a file path in the AUDIO_PATH extra
							// rather than a content URI, so the file is copied by path through
							// storeMediaWithPath. The launcher is a field initializer because
							// registerForActivityResult has to be called while the fragment is
							// being created.
							if (result.getResultCode() == Activity.RESULT_OK) {
								// Get audio location
								String audioPath = result.getData().getStringExtra("AUDIO_PATH");

								storeMediaWithPath(audioPath, MediaData.MediaType.AUDIO);
							}
						}
					});
	//endregion

	private void initDbElements() {
		// Reloads page ids and rows from the database each time; the row query passes -1 as the
		// page id when the all-pages box is ticked, and uses the current page id when it is not
		// ticked or does not exist yet.
		if (TBL_PAGES == null)
			TBL_PAGES = new PageTable(getActivity());
		LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
		if(TBL_PAGE_ROWS == null)
			TBL_PAGE_ROWS = new PageRowTable(getActivity());
		LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(chkAllPages !=null && chkAllPages.isChecked() ? -1 : actSpreadSheet.PAGE_ID,
						actSpreadSheet.FILM_ID);
	}


	@Override
	public void onStart() {
		super.onStart();
		Log.d("FraMediaMng", "onStart: ");
		//RESETS THE PAGE ROW EVERY TIME IS OPENED
		initDbElements();
		// Raised while the fragment is started and lowered again in onPause, so the activity can
		// tell whether this tab is in front.
		actSpreadSheet.FIRE_CHK = true;
		filmtitle = UTILS.getFilmTitle();
		// The stopwatch bar belongs to the activity window, and this tab makes it visible every
		// time it starts.
		LinearLayout hides = getActivity().getWindow().findViewById(R.id.laystopwatch);
		hides.setVisibility(View.VISIBLE);
	}

	@SuppressLint("RestrictedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("FraMediaMng", "onCreate: ");
		// A VmPolicy built with no options enables no checks, and installing it replaces whatever
		// VM policy the process had before.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		String[] columnNames = getActivity()
						.getResources()
						.getStringArray(R.array.column_names);
		List<String> columnNamesList = new ArrayList<>(Arrays.asList(columnNames));
		// UTILS is already set here because onAttach creates it and always runs before onCreate.
		String jsonpreference = UTILS.getPreference("column_list");

		List<SheetColumn> columnList;
		if (!jsonpreference.equals("")) {
			Type listType = new TypeToken<ArrayList<SheetColumn>>() {
			}.getType();
			columnList = new Gson().fromJson(jsonpreference, listType);
		} else {
			// If none was stored yet, it lists all column names.
			columnList = new ArrayList<>();
			for (int i = 0; i < columnNamesList.size(); i++) {
				SheetColumn col = new SheetColumn();
				col.setDefaultColumnName(columnNamesList.get(i));
				col.setDefaultSpColumnName(columnNamesList.get(i));
				col.setDefaultFrColumnName(columnNamesList.get(i));
				col.setChangedColumnName(" ");
				col.setChangedSpColumnName(" ");
				col.setChangedFrColumnName(" ");
				col.setAliasColumnName(" ");
				col.setPreAliasColumnName("ALIAS");
				//By default only the first 10 columns are displayed
				col.setColumnVisible(i < 10 );
				columnList.add(col);
			}
		}

		//If activity language is changed, columns names should change too
		for (int i = 0; i < columnList.size(); i++)
			if (UTILS.getPreference("LANGUAGE").equals("en"))
				columnList.get(i).setDefaultColumnName(columnNamesList.get(i));
			else if (UTILS.getPreference("LANGUAGE").equals("es"))
				columnList.get(i).setDefaultSpColumnName(columnNamesList.get(i));
			else
				columnList.get(i).setDefaultFrColumnName(columnNamesList.get(i));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lowered on pause so the activity stops treating this tab as in front until onStart
		// raises the flag again.
		actSpreadSheet.FIRE_CHK = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("FraMediaMng", "onResume: ");
		// resetView rebuilds every row from the database, so the selection highlight has to be
		// applied again afterwards.
		resetView();

		// An index kept from a longer page (e.g. the Page tab moved to an empty page) selects none.
		if (Constants.SELECTED_ROW >= LST_PAGEROWS.size())
			Constants.SELECTED_ROW = -1;
		// A valid kept index is highlighted and scrolled into view; with -1 the table is shown
		// with no row selected.
		if (Constants.SELECTED_ROW >= 0) {
			selectTableRow(Constants.SELECTED_ROW);

			goToSelectedRow();
		}
	}

	private void goToSelectedRow() {
		if (Constants.SELECTED_ROW >= 0) {
			// Child SELECTED_ROW is the view just above the selected row, because the header
			// occupies child 0, so its bottom edge is the selected row's top edge.
			View selectedRow = this.tblLayout.getChildAt(Constants.SELECTED_ROW);

			// Posted so the scroll runs after the rebuilt table has been laid out; before layout
			// getBottom would still be 0.
			this.svMediaSheet.post(new Runnable() {
				@Override
				public void run() {
					int y = selectedRow.getBottom();
					svMediaSheet.scrollTo(0, y);
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
									 ViewGroup container, Bundle savedInstanceState) {

		Log.d("FraMediaMng", "onCreateView: ");
		View v = inflater.inflate(R.layout.fra_media_mng, container, false);

		LinearLayout tab1 = v.findViewById(R.id.laytab1);
		LinearLayout tab2 = v.findViewById(R.id.laytab2);
		LinearLayout tab3 = v.findViewById(R.id.laytab3);
		LinearLayout tab4 = v.findViewById(R.id.laytab4);
		LinearLayout tab5 = v.findViewById(R.id.laytab5);
		// The delete button toggles between choosing media and deleting the chosen items (see
		// toggleMedia).
		this.btnDeleteMedia = v.findViewById(R.id.btnDeleteMedia);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		btnDeleteMedia.setOnClickListener(this);

		// tblLayout must be found before addTableRowHeader runs below, since that method adds the
		// header into it.
		tblLayout = v.findViewById(R.id.tableLayout1);
		BTN_NEXT = v.findViewById(R.id.btnNext);
		BTN_PREVIOUS = v.findViewById(R.id.btnPrevious);
		BTN_OPTIONS = v.findViewById(R.id.btnOptionsPage);
		layPage = v.findViewById(R.id.right_btn_layout);
		BTN_ADDOPTIONS = v.findViewById(R.id.btnAddOptions);
		TV_CURRENTPAGE = v.findViewById(R.id.tvCurrentPage);

		TV_SHEET_PAGEHD_DATE = v.findViewById(R.id.tvSheetPageHeaderDate);
		TV_SHEET_PAGEHD_DAY = v.findViewById(R.id.tvSheetPageHeaderDay);
		TV_SHEET_PAGEHD_SEC = v.findViewById(R.id.tvSheetPageHeaderSec);
		TV_SHEET_PAGEHD_LOC = v.findViewById(R.id.tvSheetPageHeaderLocalization);
		TV_SHEET_PAGEHD_INTEXT = v.findViewById(R.id.tvSheetPageHeaderIntExt);
		TV_SHEET_PAGEHD_DAYNIGHT = v.findViewById(R.id.tvSheetPageHeaderDayNight);
		TV_SHEET_PAGEHD_CUSTOM_LIGHT =  v.findViewById(R.id.tvSheetPageHeaderCustomLight);
		TV_SHEET_PAGEHD_SCRTPAGE = v.findViewById(R.id.tvSheetPageHeaderScriptpages);
		TV_SHEET_PAGEHD_SCRTOCT = v.findViewById(R.id.tvScriptOctTxt);

		TextView tvSheetPageHeaderDateTitle = v.findViewById(R.id.tvSheetPageHeaderDateTitle);
		TextView tvSheetPageHeaderDayTitle = v.findViewById(R.id.tvSheetPageHeaderDayTitle);
		TextView tvSheetPageHeaderSecTitle = v.findViewById(R.id.tvSheetPageHeaderSecTitle);
		TextView tvSheetPageHeaderLocalizationTitle = v.findViewById(R.id.tvSheetPageHeaderLocalizationTitle);
		TextView tvSheetPageHeaderScriptpagesTitle = v.findViewById(R.id.tvSheetPageHeaderScriptpagesTitle);
		TextView tvSheetPageHeaderScriptOctTitle = v.findViewById(R.id.tvScriptOct);
		svMediaSheet = v.findViewById(R.id.svMediaSheet);
		layMediapage = v.findViewById(R.id.layFramedia);
		layInfoHeader = v.findViewById(R.id.layInfoHeader);

		// These two views belong to the activity, so they are shown from here each time this tab's
		// view is created.
		imvShowHideInfoHeader = getActivity().findViewById(R.id.btnHideShowHeader);
		View BTN_SHOWMENU = getActivity().findViewById(R.id.btnHideShowHeaderBack);
		BTN_SHOWMENU.setVisibility(View.VISIBLE);
		imvShowHideInfoHeader.setVisibility(View.VISIBLE);
		imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
		imvShowHideInfoHeader.setOnClickListener(this);

		BTN_NEXT.setOnClickListener(this);
		BTN_PREVIOUS.setOnClickListener(this);
		BTN_ADDOPTIONS.setOnClickListener(this);
		BTN_OPTIONS.setOnClickListener(this);

		tvSheetPageHeaderDateTitle.setOnClickListener(this);
		tvSheetPageHeaderDayTitle.setOnClickListener(this);
		tvSheetPageHeaderSecTitle.setOnClickListener(this);
		tvSheetPageHeaderLocalizationTitle.setOnClickListener(this);
		tvSheetPageHeaderScriptpagesTitle.setOnClickListener(this);
		tvSheetPageHeaderScriptOctTitle.setOnClickListener(this);
		TV_SHEET_PAGEHD_INTEXT.setOnClickListener(this);
		TV_SHEET_PAGEHD_DAYNIGHT.setOnClickListener(this);
		TV_SHEET_PAGEHD_CUSTOM_LIGHT.setOnClickListener(this);

		// Stores the plain and selected row colours as preferences through Utils for other screens
		// to read.
		UTILS.setPreferenceBestTake("color_white", "#ffffff");
		UTILS.setPreferenceBestTake("color_selected", "#ff33b5e5");
		ROW_COUNT = 0;

		if (timeInMilliSeconds != 0) {
			long hours = TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds);
			long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds));
			TV_TIMER.setText(String.format("%02d", (int) hours) + ":" + String.format("%02d", (int) minutes)
							+ ":" + String.format("%02d", (int) seconds));
		}
		// Writes the tab name into the activity's static field.
		actSpreadSheet.PRE_TAB = "Page";
		// Adds the header row as child 0 and binds the spinners and the all-pages box; the rows
		// themselves are added later by resetView in onResume.
		addTableRowHeader();

		return v;
	}

	/**
	 * It initializes the table filters as well as the table.
	 */
	private void initTablesAndFilters() {
		// SetUniqueList ignores adds of a value already present, so each scene, shot or take value
		// appears once in its spinner however many rows share it.
		SetUniqueList<String> lstScenes = SetUniqueList.setUniqueList(new ArrayList<>());
		SetUniqueList<String> lstShots = SetUniqueList.setUniqueList(new ArrayList<>());
		SetUniqueList<String> lstTakes = SetUniqueList.setUniqueList(new ArrayList<>());
		// The localized "All" entry goes in first so it is each spinner's first item and, unless
		// changed, its selection; checkFilters treats it as matching every row.
		lstScenes.add(getString(R.string.All));
		lstShots.add(getString(R.string.All));
		lstTakes.add(getString(R.string.All));
		try {
			for (int i = 0; i < LST_PAGEROWS.size(); i++) {
				ROW_COUNT++;

				SheetPageRow row = LST_PAGEROWS.get(i);
				lstScenes.add(row.getSC());
				lstShots.add(row.getSHOT());
				lstTakes.add(row.getTAKE());

				// The row index i is passed on so the row's click handlers and tag refer to its
				// position in LST_PAGEROWS.
				AddRow(i, LST_PAGEROWS.get(i), false);
			}
		} catch (IndexOutOfBoundsException ex) {
		} catch (Exception ex){
			// On any other failure the lists are reloaded from the database, and the spinners
			// below are still filled with whatever values were gathered.
			Log.d("::::::::::::::", ex.getLocalizedMessage());
			initDbElements();
		}
		// The spinners get new adapters on every rebuild, so any earlier filter choice is replaced
		// by the lists built from the current rows.
		this.spnScene.setAdapter(new ArrayAdapter<>(this.getContext(), R.layout.spinner_item,
						lstScenes));
		this.spnShot.setAdapter(new ArrayAdapter<>(this.getContext(), R.layout.spinner_item,
						lstShots));
		this.spnTake.setAdapter(new ArrayAdapter<>(this.getContext(), R.layout.spinner_item,
						lstTakes));
	}


	/**
	 * Check if pageRow is inside the selected filters or not.
	 * @param rowNum index of row to check
	 * @return returns <code>true</code> if pageRow is inside the selected filters; otherwise
	 * <code>false</code>
	 */
	private boolean checkFilters(int rowNum) {
		// All three spinners must match for the row to be shown. For example, with scene "3", shot
		// "All" and take "2", a row with SC "3" and TAKE "2" passes and any other row is hidden.
		SheetPageRow pageRow = LST_PAGEROWS.get(rowNum);
		String all = getString(R.string.All);

		return (this.spnTake.getSelectedItem().equals(all) ||
						this.spnTake.getSelectedItem().equals(pageRow.getTAKE()))
						&&
						(this.spnShot.getSelectedItem().equals(all) ||
										this.spnShot.getSelectedItem().equals(pageRow.getSHOT()))
						&&
						(this.spnScene.getSelectedItem().equals(all) ||
										this.spnScene.getSelectedItem().equals(pageRow.getSC()));
	}

	/**
	 * It hides/shows the table rows according to the selected filters.
	 */
	private void filterTable() {
		// Starts at 1 to skip the header row, and maps child i to LST_PAGEROWS entry i - 1.
		for (int i = 1; i < tblLayout.getChildCount(); i++) {
			TableRow tableRow = (TableRow) tblLayout.getChildAt(i);
			if (checkFilters(i - 1)) {
				tableRow.setVisibility(View.VISIBLE);
			} else {
				tableRow.setVisibility(View.GONE);
			}
		}
	}

	private void setPageHeader(SheetPageHeader pageHeader) {

		TV_SHEET_PAGEHD_DATE.setText(pageHeader.getDATE());
		TV_SHEET_PAGEHD_DAY.setText(pageHeader.getDAY());
		TV_SHEET_PAGEHD_SEC.setText(pageHeader.getSC());
		TV_SHEET_PAGEHD_LOC.setText(pageHeader.getLOCALIZATION());

		// A non-blank custom light label replaces the int/ext and day/night values: the custom
		// text is shown, int/ext stays visible but blank, and day/night is hidden.
		if (pageHeader.getCustomLightHdr() != null && !pageHeader.getCustomLightHdr().trim().equals("")) {
			TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText(pageHeader.getCustomLightHdr().trim());
			TV_SHEET_PAGEHD_INTEXT.setText("");
			TV_SHEET_PAGEHD_DAYNIGHT.setText("");
			TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.VISIBLE);
			TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
			TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(View.GONE);
		}
		else {
			if (!pageHeader.getINTEXT().trim().equals(""))
				TV_SHEET_PAGEHD_INTEXT.setText(pageHeader.getINTEXT());
			else {
				TV_SHEET_PAGEHD_INTEXT.setText(getActivity().getResources().getString(R.string.intext));
			}

			// Both the English "DAY" and the Spanish "DÍA" stored values show the localized day
			// string; any other non-blank value shows night, and a blank value shows the
			// placeholder text.
			if (!pageHeader.getDAYNIGHT().trim().equals(""))
				if (pageHeader.getDAYNIGHT().equals("DAY") || pageHeader.getDAYNIGHT().equals("DÍA"))
					TV_SHEET_PAGEHD_DAYNIGHT.setText(R.string.strday);
				else
					TV_SHEET_PAGEHD_DAYNIGHT.setText(R.string.night);
			else {
				TV_SHEET_PAGEHD_DAYNIGHT.setText(getActivity().getResources().getString(R.string.daynight));
			}

			TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText("");
			TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.GONE);
			TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
			TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(View.VISIBLE);
		}

		TV_SHEET_PAGEHD_SCRTPAGE.setText(pageHeader.getSCRIPT_PAGES());
		TV_SHEET_PAGEHD_SCRTOCT.setText(pageHeader.getSCRIPT_OCT());

	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		Log.d("FraMediaMng", "onAttach: ");
		// Registers this instance in the activity's FRA_MEDIA field, found through the fragment
		// manager by its tab tag, so the activity can reach this tab.
		try{
			((actSpreadSheet) getActivity()).FRA_MEDIA = (FraMediaMng) getActivity()
							.getSupportFragmentManager()
							.findFragmentByTag(getString(R.string.tabMedia));
			// Created here so that onCreate, onStart and onCreateView can all use UTILS; each of
			// them runs after onAttach.
			UTILS = new Utils(getActivity());
			LST_PAGEROWS = new ArrayList<>();

			tableHeader = new PageHeaderTable(getActivity());
			TBL_PAGE_ROWS = new PageRowTable(getActivity());
			TBL_PAGES = new PageTable(getActivity());

			LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
			LST_PAGE_HEADER = tableHeader.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
			// chkAllPages is still null this early, so this query always loads the current page
			// only.
			LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(chkAllPages !=null && chkAllPages.isChecked() ? -1: actSpreadSheet.PAGE_ID,
							actSpreadSheet.FILM_ID);
			// Marks the first row and makes it the activity's current row id, so an action on the
			// selected row has a target before the user taps one.
			if(LST_PAGEROWS.size()>0){
				LST_PAGEROWS.get(0).setSELECTED(true);
				actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
			}
			// The helpers are dropped after this first load; later methods recreate them on
			// demand.
			tableHeader = null;
			TBL_PAGE_ROWS = null;
			TBL_PAGES = null;
		} catch (Exception ex){
			Log.d("::::::::::::::", ex.getLocalizedMessage());
			initDbElements();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * It removes the active page
	 */
	private void deletePage() {

		// deletePage works on actSpreadSheet.PAGE_ID and expects TV_CURRENTPAGE's tag to hold that
		// same page id.
		if (this.TBL_PAGES == null)
			this.TBL_PAGES = new PageTable(getActivity());
		if(this.TBL_PAGE_ROWS == null)
			this.TBL_PAGE_ROWS = new PageRowTable(getActivity());

		List<SheetPageRow> pages =
						this.TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);


		//region deletes multimedia

		//region deletes images
		for (SheetPageRow pageRow : pages) {
			// Each media column holds a comma-separated list. Image entries are parsed as URIs and
			// their path part is deleted, while video and audio entries are used directly as file
			// paths. Files already gone are skipped.
			if (!pageRow.getMEDIA_IMAGES().trim().equals("")) {
				List<String> imlist = new ArrayList<>(Arrays.asList(pageRow.getMEDIA_IMAGES().split(",")));
				for (String imgfile : imlist) {
					Uri imageUri = Uri.parse(imgfile);
					File impath = new File(imageUri.getPath());
					if (impath.exists())
						impath.delete();
				}
			}

			//endregion

			//region deletes videos
			if (!pageRow.getMEDIA_VIDEOS().trim().equals("")) {
				List<String> vidlist = new ArrayList<>(Arrays.asList(pageRow.getMEDIA_VIDEOS().split(",")));
				for (String vidfile : vidlist) {
					File videopath = new File(vidfile);
					if (videopath.exists())
						videopath.delete();
				}
			}
			//endregion

			//region deletes audios
			if (!pageRow.getMEDIA_AUDIOS().trim().equals("")) {
				List<String> auslist = new ArrayList<>(Arrays.asList(pageRow.getMEDIA_AUDIOS().split(",")));
				for (String ausfile : auslist) {
					File audiopath = new File(ausfile);
					if (audiopath.exists())
						audiopath.delete();
				}
			}
			//endregion
		}
		//endregion

		try {
			// The page, its rows and its header are removed in that order; a failure in any of
			// them shows one error toast and the method goes on.
			this.TBL_PAGES.deletePage(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
			this.TBL_PAGE_ROWS.deletePageRow(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID);
			new PageHeaderTable(getActivity()).deletePageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
		} catch (Exception exc) {
			Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.errorDeletingPage), Toast.LENGTH_SHORT).show();
		}

		int nextPageId = 0;
		// When the page being deleted is the film's only page, there is no page left to show, so
		// the activity is replaced by actGoTo for the same film.
		if (LST_PAGE.size() == 1) {
			Intent intent = new Intent(getActivity(), actGoTo.class);
			intent.putExtra("filmId", actSpreadSheet.FILM_ID);
			startActivity(intent);
			this.getActivity().finish();

			this.TBL_PAGES = null;
			this.TBL_PAGE_ROWS = null;
			return;
		}

		else {
			// Picks the neighbour page: the next one, or the previous one when the deleted page is
			// last. For example, with LST_PAGE [3, 7, 9] and current page 9 at position 2, 2 + 1
			// >= 3, so the next page id is 7.
			int currentPageId = (int) TV_CURRENTPAGE.getTag();
			int positionPage = this.LST_PAGE.indexOf(currentPageId);

			if (positionPage + 1 >= this.LST_PAGE.size())
				nextPageId = this.LST_PAGE.get(positionPage - 1);
			else
				nextPageId = this.LST_PAGE.get(positionPage + 1);

		}
		try {
			// getTag returns an Object, so indexOf searches for the Integer page id, and remove
			// then gets an int, which removes by position rather than by value.
			this.LST_PAGE.remove(this.LST_PAGE.indexOf(TV_CURRENTPAGE.getTag()));
		} catch (Exception exc) {
			Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.errorDeletingPage), Toast.LENGTH_SHORT).show();
		}


		String completePages = this.LST_PAGE.size() + "";
		// Shows "position/total" for the new page: after removing 9 from [3, 7, 9] the text is
		// "2/2" and page 7 becomes current.
		TV_CURRENTPAGE.setText((this.LST_PAGE.indexOf(nextPageId)+1) + "/" + completePages);
		TV_CURRENTPAGE.setTag(nextPageId);
		actSpreadSheet.PAGE_ID = nextPageId;

		// Clears the old lists and loads the new page's rows, selecting the first one; resetView
		// below reloads both lists again from the database.
		this.LST_PAGE_HEADER.clear();
		this.LST_PAGEROWS.clear();
		this.LST_PAGEROWS = this.TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

		if(this.LST_PAGEROWS.size()>0){
			this.LST_PAGEROWS.get(0).setSELECTED(true);
			Constants.SELECTED_ROW=0;
			actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
		}
		else
			Constants.SELECTED_ROW = -1;
		resetView();
		this.TBL_PAGES = null;
		this.TBL_PAGE_ROWS = null;
	}

	@SuppressLint("RestrictedApi")
	private void callPopupOptionsMenu() {
		// Anchored to the options button and stretched horizontally by FILL_HORIZONTAL gravity.
		IconizedMenu popupMenu = new IconizedMenu(getContext(), this.BTN_OPTIONS);
		popupMenu.setGravity(Gravity.FILL_HORIZONTAL);
		try {
			MenuInflater popupInflater = popupMenu.getMenuInflater();
			popupInflater.inflate(R.menu.popup_main_options, popupMenu.getMenu());
		} catch (Exception exc) {
			Toast.makeText(getContext(), "Error on menu " + exc.getMessage(), Toast.LENGTH_LONG).show();
			exc.printStackTrace();
		}

		popupMenu.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					// Closing finishes the whole host activity, not just this tab.
					case R.id.btnClose:
						getActivity().finish();
						break;
					case R.id.btnSetting:
						Intent onlysettings = new Intent(getActivity(), actSettings.class);
						onlysettings.putExtra("LANGUAGE", UTILS.getPreference("LANGUAGE"));
						// Started through the activity with request code 3, so the result goes to
						// the activity's onActivityResult and not to this fragment's.
						getActivity().startActivityForResult(onlysettings, 3);
						break;
					case R.id.btndeletePage:
						AlertDialog.Builder dialogBuilderMenu = new AlertDialog.Builder(getActivity());
						dialogBuilderMenu.setIcon(R.drawable.logo_tabpage);
						dialogBuilderMenu.setTitle(R.string.app_name);
						dialogBuilderMenu.setMessage(getActivity().getResources().getString(R.string.deletepage));
						dialogBuilderMenu.setCancelable(false);

						dialogBuilderMenu.setNegativeButton(
										getActivity().getResources().getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});

						dialogBuilderMenu.setPositiveButton(
										getActivity().getResources().getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												deletePage();
											}
										});

						dialogBuilderMenu.setCancelable(false);
						dialogBuilderMenu.create().show();
						break;
					case R.id.btnShare:

						// Loads the film's rows through the helper and then drops the helper
						// again.
						if (TBL_PAGE_ROWS == null)
							TBL_PAGE_ROWS = new PageRowTable(getActivity());
						TBL_PAGE_ROWS.getPageRowsFilmWise(actSpreadSheet.FILM_ID);
						TBL_PAGE_ROWS = null;

						Intent intentShare = new Intent(getActivity(), actShare.class);
						// Sharing is started only when the current page has a header; otherwise
						// the user is told to add a scene first.
						if (LST_PAGE_HEADER.size() > 0)
							getActivity().startActivity(intentShare);
						else
							Toast.makeText(getContext(), getString(R.string.insertSCbeforeAdd), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
				return true;
			}
		});

		popupMenu.show();
	}

	/**
	 * It handles all clicks on all views on this fragment
	 *
	 * @param view Reference to the view that has been clicked
	 */
	@Override
	public void onClick(View view) {
		try {
			// Any exception raised by a click is logged, and the lists are reloaded from the
			// database rather than being allowed to escape the handler.
			switch (view.getId()) {
				case R.id.btnAddOptions:
					callPopupAddOptionsMenu(this.BTN_ADDOPTIONS);
					break;
				case R.id.btnDeleteMedia:
					toggleMedia();
					break;
				case R.id.btnHideShowHeader:
					hideShowHeader();
					break;
				case R.id.btnNext:
					// Finds the current page by the id in TV_CURRENTPAGE's tag. For example, with
					// LST_PAGE [3, 7, 9] and tag 7, next moves to page 9, and a tap on page 9
					// shows the last-page toast.
					int currentPageId = (int) TV_CURRENTPAGE.getTag();
					int positionPageNext = this.LST_PAGE.indexOf(currentPageId);

					if (positionPageNext + 1 >= LST_PAGE.size()) {
						Toast.makeText(getActivity(), getString(R.string.reachedLastPage), Toast.LENGTH_SHORT).show();
					} else
						moveToPage(LST_PAGE.get(positionPageNext + 1));
					break;
				case R.id.btnOptionsPage:
					callPopupOptionsMenu();
					break;
				case R.id.btnPrevious:
					int currentPageIdBack = (int) TV_CURRENTPAGE.getTag();
					int positionPageBack = this.LST_PAGE.indexOf(currentPageIdBack);
					// Position 0 has no predecessor, so a tap there only shows the first-page
					// toast.
					if (positionPageBack - 1 < 0) {
						Toast.makeText(getActivity(), getString(R.string.reachedFirstPage), Toast.LENGTH_SHORT).show();
					}
					else
						moveToPage(LST_PAGE.get(positionPageBack - 1));
					break;
			}
		} catch (Exception ex){
			Log.d("::::::::::::::", ex.getLocalizedMessage());
			initDbElements();
		}
	}

	private void changeSelectionMode(){
		// Flips the mode and pushes it into every media strip's adapter; the header row has no
		// listview_media, so the null check skips it.
		this.isSelectMode = !this.isSelectMode;
		for (int i = 0; i < this.tblLayout.getChildCount(); i++) {
			TableRow tableRow = (TableRow) tblLayout.getChildAt(i);
			HorizontalListView mediaList = tableRow.findViewById(R.id.listview_media);
			if(mediaList != null){
				AdpMedia adapter = (AdpMedia) mediaList.getAdapter();
				adapter.changeSelectMode(this.isSelectMode);
			}
		}

	}

	private void deleteMediaWithPrompt() {
		// Non-cancellable, so the user must pick cancel or ok, and both buttons leave selection
		// mode.
		AlertDialog.Builder dialogBuilderMenu = new AlertDialog.Builder(this.getContext());
		dialogBuilderMenu.setIcon(R.drawable.logo_tabpage);
		dialogBuilderMenu.setTitle(R.string.app_name);
		dialogBuilderMenu.setMessage(this.getContext().getResources()
						.getString(R.string.deletemedia));
		dialogBuilderMenu.setCancelable(false);

		dialogBuilderMenu.setNegativeButton(this.getContext().getResources()
						.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								changeSelectionMode();
							}
						});

		dialogBuilderMenu.setPositiveButton(this.getContext().getResources()
										.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							// Deletes before leaving selection mode, then rebuilds the table so
							// the strips show the remaining media.
							public void onClick(DialogInterface dialog, int id) {
								deleteSelectedMedia();
								changeSelectionMode();
								resetView();
							}
						});
		dialogBuilderMenu.create().show();
	}

	/**
	 * Each row's adapter deletes its own selected items; rows without a media strip are skipped.
	 */
	private void deleteSelectedMedia(){
		for (int i = 0; i < this.tblLayout.getChildCount(); i++) {
			TableRow tableRow = (TableRow) tblLayout.getChildAt(i);
			HorizontalListView mediaList = tableRow.findViewById(R.id.listview_media);
			if(mediaList != null){
				AdpMedia adapter = (AdpMedia) mediaList.getAdapter();
				adapter.deleteSelectedMedia();
			}
		}
	}

	/**
	 * Returns true at the first strip that has any selected item, and false when none has.
	 */
	private boolean isSomethingSelected(){
		for (int i = 0; i < this.tblLayout.getChildCount(); i++) {
			TableRow tableRow = (TableRow) tblLayout.getChildAt(i);
			HorizontalListView mediaList = tableRow.findViewById(R.id.listview_media);
			if(mediaList != null){
				AdpMedia adapter = (AdpMedia) mediaList.getAdapter();
				if(!adapter.getSelected().isEmpty())
					return true;
			}
		}


		return false;
	}

	private void toggleMedia(){
		// In selection mode, a tap with items chosen asks for confirmation, whose buttons leave
		// the mode; with nothing chosen it leaves the mode at once. The label goes back to "select
		// media" in both cases. Outside selection mode, a tap enters the mode and relabels the
		// button for deleting.
		if (this.isSelectMode){
			if(isSomethingSelected()){
				this.deleteMediaWithPrompt();
			}
			else{
				this.changeSelectionMode();
			}
			btnDeleteMedia.setText(getString(R.string.selectMedia));
		}
		else{
			btnDeleteMedia.setText(getString(R.string.deleteSelected));
			this.changeSelectionMode();
		}
	}

	private void moveToPage(int idPage) {
		// Switching page rebuilds the table and selects its first row; an empty page leaves the
		// selection at -1.
		actSpreadSheet.PAGE_ID = idPage;
		resetView();
		if(!LST_PAGEROWS.isEmpty()){
			Constants.SELECTED_ROW = 0;
			selectTableRow(0);
			goToSelectedRow();
		}
		else{
			Constants.SELECTED_ROW = -1;
		}
		// The helpers resetView created are dropped so they are recreated on the next use.
		tableHeader = null;
		TBL_PAGE_ROWS = null;
	}

	@SuppressLint("RestrictedApi")
	private void callPopupAddOptionsMenu(View view) {
		IconizedMenu popupMenu = new IconizedMenu(getContext(), view);
		try {
			MenuInflater popupInflater = popupMenu.getMenuInflater();
			popupInflater.inflate(R.menu.popup_media_options, popupMenu.getMenu());
		} catch (Exception exc) {
			Toast.makeText(getContext(), "Error on menu " + exc.getMessage(), Toast.LENGTH_LONG).show();
			exc.printStackTrace();
		}

		popupMenu.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Every add action stores into the selected row, so without one the menu returns
				// false and nothing is launched.
				if (Constants.SELECTED_ROW < 0) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.pleaseSelectRow), Toast.LENGTH_SHORT).show();
					return false;
				} else
					switch (item.getItemId()) {
						case R.id.btnAddVideo:
							selectVideo();
							break;
						case R.id.btnAddPicture:
							selectImage();
							break;
						case R.id.btnAddAudio:
							selectAudio();
							break;
					}

				return true;
			}
		});

		popupMenu.show();
	}

	private void selectImage() {

		// The picked option is matched by its localized text, not by its position in the list.
		if(!DIALOG_OPEN){

			final CharSequence[] options = {
							getString(R.string.takePhoto),
							getString(R.string.takeMultiplePhotos),
							getString(R.string.chooseGallery),  getString(R.string.cancel)};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.addPhoto));
			builder.setItems(options, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (options[item].equals(getString(R.string.takePhoto))) {
						maybeTakePhoto();
					}
					else if (options[item].equals(getString(R.string.takeMultiplePhotos))) {
						maybeTakeMultiplePhoto();
					} else if (options[item].equals(getString(R.string.chooseGallery))) {
						maybeChooseExistingPhoto();
					} else if (options[item].equals(getString(R.string.chooseGallery))) {
						maybeChooseExistingPhoto();
					} else if (options[item].equals(getString(R.string.cancel))) {
						dialog.dismiss();
					}
				}
			});
			Dialog dialog = builder.create();
			dialog.show();

			// The flag is set right after show and cleared only by the dismiss listener, which
			// also runs when an option closes the dialog.
			DIALOG_OPEN = true;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					DIALOG_OPEN = false;
				}
			});
		}
	}

	private InputStream openContentProviderInputStream(Uri uri) {
		try {
			// A missing content URI is rethrown unchecked, so storeMedia gives no partial result
			// for it.
			return getActivity().getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException ex) {
			throw new RuntimeException(ex);
		}
	}

	private void storeImages(ClipData clipData) {
		// Each ClipData item is stored as a separate image against the same selected row.
		for (int i = 0; i < clipData.getItemCount(); i++) {
			Uri imageUri = clipData.getItemAt(i).getUri();
			storeMedia(imageUri, MediaData.MediaType.IMAGE);
		}
	}

	/**
	 * Used for media that arrives as a file path, such as the in-app recorder's output, rather
	 * than as a content URI.
	 */
	private void storeMediaWithPath(String path, MediaData.MediaType mediaType){
		// Obtain location where to store the media
		String media_path = UTILS.getMediaFullPath(mediaType, filmtitle);

		// Store media
		UTILS.writeToFile(path, media_path);

		// Store location of media in database
		UTILS.storeFileInDb(mediaType, media_path, getSelectedSheet());
	}

	/**
	 * Reads the URI through the content resolver, writes it to the film's media path for this
	 * type, then records that path in the database against the selected row.
	 */
	private void storeMedia(Uri mediaUri, MediaData.MediaType mediaType) {
		// Obtain location where to store the media
		String media_path = UTILS.getMediaFullPath(mediaType, filmtitle);

		// Store media
		InputStream stream = openContentProviderInputStream(mediaUri);
		UTILS.writeToFile(stream, media_path);

		// Store location of media in database
		UTILS.storeFileInDb(mediaType, media_path, getSelectedSheet());
	}

	/**
	 * Indexes LST_PAGEROWS with Constants.SELECTED_ROW, so callers need a selection of 0 or more
	 * that is within the list; -1 would throw.
	 */
	private SheetPageRow getSelectedSheet() {
		return LST_PAGEROWS.get(Constants.SELECTED_ROW);
	}

	@Override
	public void onActivityResult(int requestCode,
										  int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ClipData clipData;
		Uri selectedImage;
		// Cancelled or failed results are ignored. Request codes: 2 is gallery images, 9 and 4 are
		// video gallery and camera, 6 and 5 are audio file and recorder, 100 is camera photo, and
		// 33 is an audio file URI.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 33) {
				//region retrieves audio from file and stores it
				data.getStringExtra("AUDIO_PATH");

				Uri audioUri = data.getData();
				storeMedia(audioUri, MediaData.MediaType.AUDIO);
				//endregion
			} else if (requestCode == 2) {
				//region retrieves pre-existing picture(s) from gallery

				clipData = data.getClipData();
				// Single picks come back in getData and multiple picks in ClipData, so both forms
				// are handled.
				if (clipData == null) {
					//single image
					Uri imageUri = data.getData();
					storeMedia(imageUri, MediaData.MediaType.IMAGE);
				} else {
					//multiple images
					storeImages(clipData);
				}
				//endregion
			}
			else if (requestCode == 9 || requestCode == 4) {
				//region storing of videos
				clipData = data.getClipData();
				// Videos follow the same single or multiple split as images.
				if (clipData == null)
					storeMedia(data.getData(), MediaData.MediaType.VIDEO);
				else
					for (int i = 0; i < clipData.getItemCount(); i++)
						storeMedia(clipData.getItemAt(i).getUri(), MediaData.MediaType.VIDEO);
				//endregion
			} else if (requestCode == 6 || requestCode == 5) {
				//region storing of audio
				selectedImage = data.getData();

				// Both the file chooser and the system recorder return the audio as a content URI.
				storeMedia(selectedImage, MediaData.MediaType.AUDIO);
				//endregion
			}
			else if (requestCode == 100) {
				//region storing of picture taken with camera
				storeMedia(FILE_URI, MediaData.MediaType.IMAGE);
				//endregion
			}
		}
	}
	/**
	 * Type 1 asks for an image target; this class passes no other type.
	 */
	private Uri getOutputMediaFileUri(int type) {
		return getOutputMediaFile(type);
	}

	private void maybeChooseExistingPhoto(){
		// On Android 13 (API 33) and later the picker opens with no storage permission request;
		// earlier versions open it only when the helper reports the write permission as held.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			choosePhotoFromGallery();
		}
		else if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4)) {
			choosePhotoFromGallery();
		}
	}

	private void choosePhotoFromGallery() {
		Intent photoPickerIntent;
		try {
			// Asks for openable images and lets the user pick several at once; if building that
			// intent throws, a plain pick from the media store images is used instead.
			photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
			photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		} catch (Exception e) {
			photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		}
		// The chooser result comes back with request code 2 and is handled in onActivityResult.
		startActivityForResult(Intent.createChooser(photoPickerIntent, "Add images"), 2);
	}

	private void maybeTakePhoto(){
		String[] permissions;

		// Android 13 and later split storage access into per-media read permissions, so those are
		// requested alongside camera and audio; older versions use write access to external
		// storage instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.READ_MEDIA_IMAGES,
							Manifest.permission.READ_MEDIA_VIDEO,
							Manifest.permission.READ_MEDIA_AUDIO,
							Manifest.permission.RECORD_AUDIO
			};
		}
		else{
			permissions = new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.RECORD_AUDIO
			};
		}

		// When the helper reports everything granted, the camera opens now; otherwise
		// onRequestPermissionsResult opens it for code 202 once the permissions come back.
		if(PermissionHelper.checkAndRequestPermissions(this, permissions,
						202)) {
			takePhotoWithCamera();
		}
	}

	private void maybeTakeMultiplePhoto(){
		String[] permissions;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.READ_MEDIA_IMAGES,
							Manifest.permission.READ_MEDIA_VIDEO,
							Manifest.permission.READ_MEDIA_AUDIO,
							Manifest.permission.RECORD_AUDIO
			};
		}
		else{
			permissions = new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.RECORD_AUDIO
			};
		}

		if(PermissionHelper.checkAndRequestPermissions(this, permissions,
						201)) {
			// Stores the selected row's id for the activity before it starts its own multi-photo
			// capture, so the pictures go to that row.
			actSpreadSheet.PAGE_ROW_ID = getSelectedSheet().getID();
			((actSpreadSheet)getActivity()).takeMultiplePictures();
		}
	}

	private void takePhotoWithCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes the picture straight to FILE_URI given as EXTRA_OUTPUT, so the result
		// intent holds no image, and the 100 branch stores from FILE_URI instead.
		FILE_URI = getOutputMediaFileUri(1);
		intent.putExtra (MediaStore.EXTRA_OUTPUT, FILE_URI);
		startActivityForResult(intent, 100);
	}

	private void selectVideo() {
		// Same guard as selectImage: no second dialog while one is open.
		if(DIALOG_OPEN){
			return;
		}
		final CharSequence[] options = {getString(R.string.takeVideo),
						getString(R.string.chooseGallery), getString(R.string.cancel)};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.addVideo));
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals(getString(R.string.takeVideo))) {
					maybeTakeVideoWithCamera();
				}
				else if (options[item].equals(getString(R.string.chooseGallery))) {
					maybeChooseVideoFromGallery();
				} else if (options[item].equals(getString(R.string.cancel))) {
					dialog.dismiss();
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();

		DIALOG_OPEN = true;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				DIALOG_OPEN = false;
			}
		});
	}

	private void maybeTakeVideoWithCamera(){
		String[] permissions;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.READ_MEDIA_IMAGES,
							Manifest.permission.READ_MEDIA_VIDEO,
							Manifest.permission.READ_MEDIA_AUDIO,
							Manifest.permission.RECORD_AUDIO
			};
		}
		else{
			permissions = new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.RECORD_AUDIO
			};
		}

		if(PermissionHelper.checkAndRequestPermissions(this, permissions,
						5)) {
			takeVideoWithCamera();
		}
	}

	private void takeVideoWithCamera() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The captured video's URI comes back in the result and is stored by the video branch of
		// onActivityResult.
		startActivityForResult(intent, 4);
	}

	private void maybeChooseVideoFromGallery(){
		// Same version split as for photos; on older versions permission code 7 is used.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			chooseVideoFromGallery();
		}
		else if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7)) {
			chooseVideoFromGallery();
		}
	}

	private void chooseVideoFromGallery() {
		// Requests openable videos with multiple selection, using the same fallback as the photo
		// picker; the result comes back with code 9.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		try {
			photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("video/*");
			photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
			photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		} catch (Exception e) {
			photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		}
		startActivityForResult(Intent.createChooser(photoPickerIntent, "Add Videos"), 9);
	}

	private void selectAudio() {
		if(DIALOG_OPEN){
			return;
		}
		final CharSequence[] options = {getString(R.string.takeAudio),
						getString(R.string.chooseFromFile),  getString(R.string.cancel)};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.addAudio));
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals(getString(R.string.takeAudio))) {
					maybeRecordAudio();
				} else if (options[item].equals(getString(R.string.chooseFromFile))) {
					maybeChooseAudioFile();
				} else if (options[item].equals(getString(R.string.cancel))) {
					dialog.dismiss();
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();

		DIALOG_OPEN = true;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				DIALOG_OPEN = false;
			}
		});
	}

	private void maybeRecordAudio(){
		String[] permissions;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[]{
							Manifest.permission.READ_MEDIA_IMAGES,
							Manifest.permission.READ_MEDIA_VIDEO,
							Manifest.permission.READ_MEDIA_AUDIO,
							Manifest.permission.RECORD_AUDIO
			};
		}
		else{
			permissions = new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.RECORD_AUDIO,
			};
		}

		if(PermissionHelper.checkAndRequestPermissions(this, permissions,
						8)) {
			recordAudio();
		}
	}

	private void recordAudio(){
		//Check if recording is available
		Intent sndRecIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		// Prefers an installed sound recorder that answers RECORD_SOUND_ACTION; its result comes
		// back with code 5.
		if (isAvailable(this.getActivity().getApplicationContext(), sndRecIntent)) {
			startActivityForResult(sndRecIntent, 5);
		} else {
			Toast.makeText(getActivity().getApplicationContext(),
							getActivity().getString(R.string.audioRecNotAvail),
							Toast.LENGTH_LONG).show();

			// With no such recorder, the app's own recording activity is launched through the
			// launcher registered above, which stores the file by path.
			Intent intent = new Intent(getActivity(), actAudioRecord.class);
			this.someActivityResultLauncher.launch(intent);
		}
	}

	private void maybeChooseAudioFile(){
		// On Android 13 and later the chooser opens directly; earlier versions ask for the write
		// permission first.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			chooseAudioFile();
			return;
		}
		String[] permissions = new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
		if(PermissionHelper.checkAndRequestPermissions(this, permissions,
						9)) {
			chooseAudioFile();
		}
	}

	private void chooseAudioFile() {
		Intent intent = new Intent();
		// Limits the chooser to the "audio/mp3" type; the result comes back with code 6.
		intent.setType("audio/mp3");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Open Audio (mp3) file"), 6);
	}

	/**
	 * Create a Uri for saving an image, audio or video
	 */
	private Uri getOutputMediaFile(int type) {
		try {
			// The timestamp makes the name unique per second in the pattern yyyyMMdd_HHmmss,
			// followed by IMG.jpg or VIDEO.mp4.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

			File dir;
			File mediaFile;
			// Below Android 10 (API 29) the file path is built directly under the app's external
			// storage folder for the media type and film. From Android 10 a MediaStore row is
			// inserted instead.
			if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.Q) {

				if (type == 1) {
					dir = new File(UTILS.getExternalStoragePath() + "Images" + File.separator + filmtitle);
				}
				else if (type == 2) {
					dir = new File(UTILS.getExternalStoragePath() + "Audios" + File.separator + filmtitle);
				}
				else {
					dir = new File(UTILS.getExternalStoragePath() + "Videos" + File.separator + filmtitle);
				}

				// A folder that is missing and cannot be created gives null, and the camera is
				// then started without a target URI.
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						Log.d("RALVETEC", "Oops! Failed create RALVETEC directory");
						return null;
					}
				}

				mediaFile = new File(dir.getPath() + File.separator + timeStamp + "IMG.jpg");
				// Wraps the file in a content URI from the app's FileProvider authority, so the
				// camera app can write to it.
				return FileProvider.getUriForFile(getContext(), "ralvetec.app.lite.provider", mediaFile);

			}
			else {

				// On Android 10 and later, inserting into the media store creates the entry and
				// returns the URI the camera writes to.
				ContentResolver resolver = this.getActivity().getBaseContext().getContentResolver();
				ContentValues values = new ContentValues();

				Uri uri;
				if (type == 1) {
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, timeStamp + "IMG.jpg");
					values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
					// RELATIVE_PATH places the picture under DCIM/RALVETEC/<film title> in shared
					// storage.
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/RALVETEC" + File.separator + filmtitle);
					// Image files go into the shared images collection under the DCIM relative
					// path.
					uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				else if (type == 2) {
					values.put(MediaStore.MediaColumns.TITLE, "Au_" + timeStamp + ".3gp");
					values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, UTILS.getExternalStoragePath() +  "Audios" + File.separator + filmtitle);

					uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, timeStamp + "VIDEO.mp4");
					values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/RALVETEC" + File.separator + filmtitle);

					uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				// Returns null when the insert fails; any exception along the way also gives null.
				return uri;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	private void addTableRowHeader(){

		// The header is inflated with tblLayout as parent only for layout parameters, then added
		// as child 0.
		TableRow tr = (TableRow)getActivity().getLayoutInflater().
						inflate(R.layout.tablerow_media_header, tblLayout, false);

		tblLayout.addView(tr);

		spnScene = tr.findViewById(R.id.spnScene);
		spnScene.setOnItemSelectedListener(itemClickListener);
		spnShot = tr.findViewById(R.id.spnShot);
		spnShot.setOnItemSelectedListener(itemClickListener);
		spnTake = tr.findViewById(R.id.spnTake);
		spnTake.setOnItemSelectedListener(itemClickListener);
		chkAllPages = tr.findViewById(R.id.chkAllPages);

		// Ticking or unticking the box reloads rows for all pages or the current page, clears the
		// selection, and disables page navigation while all pages are shown.
		chkAllPages.setOnCheckedChangeListener((button, checked) -> {
			resetView();
			Constants.SELECTED_ROW = -1;
			enablePageButton(!checked);
		});
	}

	/**
	 * Disable or Enabled Page buttons (Previous and Next)
	 * @param enable <code>true</code> to enable the buttons
	 */
	private void enablePageButton(Boolean enable)
	{
		// Both buttons are switched together, so next and previous are always either both enabled
		// or both disabled.
		BTN_NEXT.setEnabled(enable);
		BTN_PREVIOUS.setEnabled(enable);
	}

	private void AddRow(int rowNum, SheetPageRow pageRow, boolean createNew) {
		// Plain pass-through to addTableRow with the same arguments.
		addTableRow(rowNum, pageRow, createNew);
	}

	private void addTableRow(int rowNum, SheetPageRow pageRow, boolean createNew) {
		try {
			TableRowEventInterceptor tableRow =
							(TableRowEventInterceptor) getActivity().getLayoutInflater().inflate(R.layout.tablerow_media, tblLayout, false);

			// The tag holds the row's index in LST_PAGEROWS; fillRowInfo sets the same tag again.
			tableRow.setTag(rowNum);

			fillRowInfo(tableRow, pageRow, rowNum);

			// Best takes get a green background both at creation and whenever selectTableRow
			// resets the row colours.
			if (pageRow.isBEST_TAKE() == true)
				tableRow.setBackgroundResource(R.drawable.row_green_back);

			// The interceptor's click listener lets a tap anywhere on the row, including over the
			// media strip, select it.
			tableRow.setOnClickInterceptListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectTableRow(rowNum);
				}
			});
			tableRow.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					selectTableRow(rowNum);
					// Child rowNum + 1 is this same row, because of the header, so the add-media
					// menu is anchored to the row that was pressed.
					callPopupAddOptionsMenu(tblLayout.getChildAt(rowNum + 1));
					return true;
				}
			});

			tblLayout.addView(tableRow);

		} catch (Exception ex){
			Log.d("::::::::::::::", ex.getLocalizedMessage());
			initDbElements();
		}
	}

	private void selectTableRow(int rowNum){
		Log.d("TAG", "selectTableRow start: there are " + LST_PAGEROWS.size() + "rows. rowNum=" + rowNum);
		// Resets every data row's background (green for a best take, none otherwise) before
		// highlighting the new one.
		for ( int i=0; i<LST_PAGEROWS.size(); i++ ) {
			if (((SheetPageRow) LST_PAGEROWS.get(i)).isBEST_TAKE()) {
				tblLayout.getChildAt(i+1).setBackgroundResource(R.drawable.row_green_back);
			}
			else {
				tblLayout.getChildAt(i+1).setBackgroundResource(0);
			}
		}

		try {
			// Also switches the current page to the row's page, which matters when rows from all
			// pages are shown.
			actSpreadSheet.PAGE_ID = LST_PAGEROWS.get(rowNum).getPAGE_ID();
			// SELECTED_ROW is later used as an index into LST_PAGEROWS (getSelectedSheet) and into
			// the table children (goToSelectedRow); PAGE_ROW_ID is the row's _id.
			actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(rowNum).getID();
			Constants.SELECTED_ROW = rowNum;
			// Shares the chosen row with fraPage through its static CURRENT_ROW.
			fraPage.CURRENT_ROW = (SheetPageRow)LST_PAGEROWS.get(rowNum);
		} catch (Exception ex){
			Toast.makeText(getActivity(),
							"Error selecting row " + rowNum,
							Toast.LENGTH_SHORT).show();
			// On failure, such as an out-of-range index, falls back to the first row; an empty
			// list throws again here.
			fraPage.CURRENT_ROW = LST_PAGEROWS.get(0);
		}

		// Only an index within range is highlighted: a blue stroke, over green for a best take.
		if ( rowNum >= 0 && rowNum < LST_PAGEROWS.size() ) {
			if (((SheetPageRow) LST_PAGEROWS.get(rowNum)).isBEST_TAKE()) {
				tblLayout.getChildAt(rowNum+1).setBackgroundResource(R.drawable.row_green_back_blue_stroke);
			}
			else {
				tblLayout.getChildAt(rowNum+1).setBackgroundResource(R.drawable.row_blue_stroke);
			}
		}
	}

	private void hideShowHeader(){
		// Animates the change in layMediapage and flips the arrow icon to match the header's new
		// visibility.
		TransitionManager.beginDelayedTransition(layMediapage);
		if(layInfoHeader.getVisibility() == View.GONE) {
			imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
			layInfoHeader.setVisibility(View.VISIBLE);
		}
		else{
			imvShowHideInfoHeader.setImageResource(R.drawable.down_arrow_black);
			layInfoHeader.setVisibility(View.GONE);
		}
	}

	private void updateMediaList(HorizontalListView mediaList, SheetPageRow row){
		// Each row gets a new adapter built from its own row data and the current selection mode.
		AdpMedia adapter = new AdpMedia(this.getContext(), row, this.isSelectMode);

		mediaList.setAdapter(adapter);
		adapter.notifyDataSetChanged();


	}

	private void fillRowInfo(TableRow tableRow, SheetPageRow pageRow, int rowNum) {
		tableRow.setTag(rowNum);
		TextView sc = tableRow.findViewById(R.id.tvSc);
		// The column label strings are used as keys into getText, which maps each label to its
		// field.
		sc.setText(getText(pageRow, getResources().getString(R.string.colSC)));
		TextView shot = tableRow.findViewById(R.id.tvShot);
		shot.setText(getText(pageRow, getResources().getString(R.string.colSHOT)));
		TextView take = tableRow.findViewById(R.id.tvTake);
		take.setText(getText(pageRow, getResources().getString(R.string.colTAKE)));

		HorizontalListView mediaList = tableRow.findViewById(R.id.listview_media);
		this.updateMediaList(mediaList, pageRow);
		ROW_COUNT++;
	}

	private String getText(SheetPageRow pageRow, String itemText) {

		// A label that matches no known column gives a single space. String.valueOf turns a null
		// field into the text "null".
		String text = " ";

		// Labels are compared after trimming both sides, so surrounding spaces in resources do not
		// break the match.
		if (getResources().getString(R.string.colCARD).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getCARD());
		else if (getResources().getString(R.string.colSHOT).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getSHOT());
		else if (getResources().getString(R.string.colSC).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getSC());
		else if (getResources().getString(R.string.colTAKE).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getTAKE());
		else if (getResources().getString(R.string.colACTION).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getACTION());
		else if (getResources().getString(R.string.colAUDIOREEL).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getAUDIOREEL());
		else if (getResources().getString(R.string.colCLIP).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getCLIP());
		else if (getResources().getString(R.string.colCAMERA).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getCAMERA());
		else if (getResources().getString(R.string.colDESCRIPTION).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getDESCRIPTION());
		else if (getResources().getString(R.string.tc).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getSOUND());
		else if (getResources().getString(R.string.colSOUNDNEW).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getSOUND_NEW());
		else if (getResources().getString(R.string.colOBSERVATION).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getOBSERVATION());
		else if (getResources().getString(R.string.colLEN).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getLEN());
		else if (getResources().getString(R.string.colTIME).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getTIME());
		else if (getResources().getString(R.string.colSLATE).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getSLATE());
		else if (getResources().getString(R.string.colFILMROLL).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getFILMROLL());
		else if (getResources().getString(R.string.colDATE).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getDATE());
		else if (getResources().getString(R.string.colSHOTTYPE).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getSHOTTYPE());
		else if (getResources().getString(R.string.colPAGES).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getPAGES());
		else if (getResources().getString(R.string.colSETUPS).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getSETUPS());
		else if (getResources().getString(R.string.colREEL).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getREEL());
		else if (getResources().getString(R.string.colEFFECT).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getEFFECT());
		else if (getResources().getString(R.string.colFILTERS).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getFILTERS());
		else if (getResources().getString(R.string.colTIMECODE).trim().equals(itemText.trim()))
			text = String.valueOf(pageRow.getTIMECODE());

		return text;

	}

	/*rebuilds the media table and the page header*/
	private void resetView() {
		// Removes every child after the header, so the spinners and the all-pages box survive each
		// rebuild.
		if (this.tblLayout.getChildCount() > 0)
			this.tblLayout.removeViews(1, this.tblLayout.getChildCount() - 1);

		// The rows are drawn from the lists initDbElements loads; updateHeaderObjects then loads
		// the header and reloads the rows with the same query.
		initDbElements();
		initTablesAndFilters();
		updateHeaderObjects();

		if(LST_PAGE_HEADER.size() > 0)
			setPageHeader(LST_PAGE_HEADER.get(0));

		// Shows the 1-based position of the page; a page id not in LST_PAGE gives indexOf -1, so
		// the text is " 0". The tag keeps the page id for navigation.
		int currentPage = this.LST_PAGE.indexOf(actSpreadSheet.PAGE_ID)+1;
		TV_CURRENTPAGE.setText(" " + currentPage);
		TV_CURRENTPAGE.setTag(actSpreadSheet.PAGE_ID);
	}

	private void updateHeaderObjects()
	{
		// Clears the old lists and then replaces them with new lists from the helpers.
		LST_PAGE_HEADER.clear();
		LST_PAGEROWS.clear();
		if (tableHeader == null)
			tableHeader = new PageHeaderTable(getActivity());
		LST_PAGE_HEADER = tableHeader.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

		if (TBL_PAGE_ROWS == null)
			TBL_PAGE_ROWS = new PageRowTable(getActivity());
		// Uses the all-pages box state, so the reloaded rows match what initTablesAndFilters just
		// drew.
		LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(chkAllPages != null && chkAllPages.isChecked() ? -1 : actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
		// Marks the first row and makes it the activity's current row id; with no rows the id
		// becomes 0.
		if(LST_PAGEROWS.size()>0)
		{
			LST_PAGEROWS.get(0).setSELECTED(true);
			actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
		}
		else
			actSpreadSheet.PAGE_ROW_ID = 0;
	}


	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Puts the camera URI into the saved state along with the static field.
		outState.putParcelable("file_uri", FILE_URI);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		String[] permissionsList;
		// Only codes 201 and 202 are acted on here. Results for the other permission codes used
		// above (4, 5, 7, 8, 9) are ignored.
		switch (requestCode) {
			case 202:
			case 201: {
				// On Android 13 and later only the camera permission must be held to go on; older
				// versions also need write storage and audio recording.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				{
					permissionsList = new String[]{
									Manifest.permission.CAMERA,
					};
				}
				else{
					permissionsList = new String[]{
									Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.RECORD_AUDIO
					};
				}
				// With everything held, code 202 opens the camera and code 201 hands multi-photo
				// capture to the activity for the selected row; otherwise a denial toast is shown.
				if (PermissionHelper.hasAllPermissions(getContext(), permissionsList)) {
					if (requestCode == 202)
						takePhotoWithCamera();
					else {
						actSpreadSheet.PAGE_ROW_ID = getSelectedSheet().getID();
						((actSpreadSheet)getActivity()).takeMultiplePictures();
					}

				} else {
					Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}

/*
 * Shows one page of a film's sheet as a scrollable table: a page header (date, day, scene,
 * location, INTEXT/DAYNIGHT or custom light, script pages, eighths, scene time) above one table
 * row per stored entry (card, clip, shot, scene, take and more). The data comes from PageTable,
 * PageHeaderTable and PageRowTable for the page and film ids held statically in actSpreadSheet.
 * onAttach, inicializar and updateHeaderObjects load it, and resetView rebuilds the whole table
 * from the database, so edits generally write to the tables first and then call resetView. Rows
 * can be added, copied, inserted, deleted, marked best take, filtered by the search box and opened
 * in a details dialog, while header fields are edited in dialogs that hand values back through the
 * static ISSAVED and STR_* fields. Child 0 of the table is the column header row, so list index i
 * sits at child i + 1 with ROWNO i + 2, and Constants.SELECTED_ROW holds the selected list index
 * shared with the activity.
 */
package ralvetec.app.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvetec.app.Activity.actAudioRecord;
import ralvetec.app.Activity.actGoTo;
import ralvetec.app.Activity.actSettings;
import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actShareStageFourActivity;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.Dialogs.IntExtDayNightDialog;
import ralvetec.app.Dialogs.dialogDayDate;
import ralvetec.app.Dialogs.dialogPageRowDetails;
import ralvetec.app.Dialogs.dialogScriptPage;
import ralvetec.app.Dialogs.dialogScriptPageOct;
import ralvetec.app.Dialogs.dialogSecLoc;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.billing.BillingEventListener;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;
import ralvetec.app.billing.models.ProductInfo;
import ralvetec.app.billing.models.PurchaseInfo;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.IconizedMenu;
import ralvetec.app.utils.MyTimePickerDialog;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.RateUtils;
import ralvetec.app.utils.Utils;

/**
 * Handles its own clicks: every header tab, header title, paging button and the search-clear
 * button is routed to onClick by view id, while each table row gets its own click and long-click
 * listeners in addTableRow.
 */
public class fraPage extends Fragment implements View.OnClickListener {
   private ScrollView svSheet;
    public TableLayout TBL_LAYOUT;
    /**
     * Current page's rows in table order: list index i matches TBL_LAYOUT child i + 1 and row tag
     * i + 2. The list object is replaced on every reload, so a reference kept across resetView
     * still points at the previous list.
     */
    public List<SheetPageRow> LST_PAGEROWS;
    private List<SheetPageHeader> LST_PAGE_HEADER;
    private List<SheetColumn> LST_COLNAME;
    /**
     * Page ids of the film as returned by PageTable.getPages; the position of
     * actSpreadSheet.PAGE_ID in this list gives the "n/total" counter and the neighbours used by
     * next and previous.
     */
    private List<Integer> LST_PAGE;
    /**
     * Latest page date of the film, fetched from PageHeaderTable just before the share screen is
     * opened.
     */
    private static String MAX_DATE_FILM = "";
    private EditText EDT_SEARCH;
    /**
     * While true, both add-row paths refuse to add and show canNotAddRow; the clear-search button
     * sets it back to false.
     */
    private boolean IS_FILTER = false;
    /**
     * Row the details dialog works on. openDetails and a row click set it, storeMediaWithPath
     * attaches recorded audio to it and the details dismiss listener writes it back to the
     * database. Being static, it is visible outside this instance.
     */
    public static SheetPageRow CURRENT_ROW;
    /**
     * Stops a second header or details dialog from opening over an open one; set when such a
     * dialog is shown and cleared in its dismiss listener.
     */
    private boolean DIALOG_OPEN = false;
    private Button BTN_ADD_ROW, BTN_OPTIONS;
    private ImageButton BTN_ADDOPTIONS;
    /**
     * Milliseconds shown on TV_TIMER in onCreateView when non-zero.
     */
    private int TIME;
    /**
     * Rows currently in TBL_LAYOUT, header included: 1 after the header, 2 after the first data
     * row. The add-row code relies on this, so LST_PAGEROWS.get(ROW_COUNT - 2) is the last data
     * row.
     */
    private int ROW_COUNT;
    /**
     * Set by the date, scene/location and new-page flows; when true, adding the first row of the
     * page stores the current time under the time_shot preference.
     */
    private boolean isNewdayPage = false;
    /**
     * Date of this page's header, stored statically just before the share screen opens.
     */
    public static String REPORT_DATE = "";
    private TextView TV_CURRENTPAGE;
    private TextView TV_SHEET_PAGEHD_DATE, TV_SHEET_PAGEHD_SEC, TV_SHEET_PAGEHD_LOC;
    private TextView TV_SHEET_PAGEHD_INTEXT, TV_SHEET_PAGEHD_DAYNIGHT, TV_SHEET_PAGEHD_SCRTPAGE;
    private TextView TV_SHEET_PAGEHD_SCRTOCT, TV_SHEET_PAGEHD_SCTIME, TV_SHEET_PAGEHD_DAY, TV_SHEET_PAGEHD_CUSTOM_LIGHT;

    private TextView TV_TIMER;
    /**
     * True when onPause saved and dismissed the details dialog; onResume then reopens or refreshes
     * it, and the dismiss listener leaves the row views alone.
     */
    private boolean isDetailsDialogPaused = false;
    private dialogPageRowDetails dialogDetails;

    private Utils UTILS;

    /**
     * Written to the state bundle under file_uri in onSaveInstanceState.
     */
    private static Uri FILE_URI;

    /**
     * List index last passed to openDetails.
     */
    private int selectedRowForDialog = 0;
    /**
     * Set in onSaveInstanceState while a details dialog exists and restored in
     * onViewStateRestored; onResume then dismisses the old dialog and opens a new one for the
     * selected row.
     */
    private boolean isOrientationChanged = false;
    /**
     * When true, onPause treats the details dialog as already closed by Back and only drops the
     * reference instead of saving the row and dismissing it.
     */
    public boolean dialogDetailsHasCloseByBackPress = false;

    private ImageView imvShowHideInfoHeader;
    private View layInfoHeader;
    private ViewGroup layFrapage;
    /**
     * Static handshake with the dialogs: ISSAVED is reset to false before a dialog opens and
     * checked in its dismiss listener to decide whether to persist; OPENMEDIA, checked when the
     * details dialog closes, switches the activity's TabHost to tab 1.
     */
    public static boolean ISSAVED, OPENMEDIA;
    /**
     * Values handed back by the header dialogs; each is cleared before its dialog is shown and
     * read in the dismiss listener only when ISSAVED is true.
     */
    public static String STR_DATE, STR_SEC, STR_LOC, STR_INTEXT, STR_SCRIPTPAGE, STR_SCRIPTOCT,
            STR_DAYNIGHT, STR_DAY, STR_CUSTOM_LIGHT_HDR;
    /**
     * Last scene time picked, as two-digit minutes:seconds.
     */
    public static String SC_TIME="";

    /**
     * Database helpers created on demand and set back to null after use throughout the class, so
     * each use first checks for null and creates one.
     */
    private PageTable TBL_PAGES;
    private PageHeaderTable TBL_PAGE_HEADER;
    public PageRowTable TBL_PAGE_ROWS;
    /**
     * Connected in onCreate; only queried in onNewPageClick to enforce the page limit for
     * non-subscribers.
     */
    private BillingConnector billingConnector;
    /**
     * Loads page ids, the header and the rows, but only for lists that are null or empty, so
     * calling it again after a failure refills what is missing without discarding loaded lists.
     * When rows are loaded the first one is marked selected and its id becomes
     * actSpreadSheet.PAGE_ROW_ID. Several catch blocks use it as their recovery step.
     */
    public void inicializar(){
        //processing table page
       if(LST_PAGE==null || LST_PAGE.size()==0){
           if(TBL_PAGES==null) TBL_PAGES=new PageTable(getActivity());
           LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
           TBL_PAGES=null;

       }
        if(LST_PAGE_HEADER==null || LST_PAGE_HEADER.size()==0){
            if(TBL_PAGE_HEADER==null)TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
            LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            TBL_PAGE_HEADER=null;
        }
        if(LST_PAGEROWS==null || LST_PAGEROWS.size()==0){
            if(TBL_PAGE_ROWS==null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            TBL_PAGE_ROWS=null;
            if(LST_PAGEROWS.size()>0){
                LST_PAGEROWS.get(0).setSELECTED(true);
                actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
            }
        }

    }
    /**
     * A new page skips inicializar because onAttach already created its header. After a settings
     * change the rows are reloaded and the table rebuilt, then the flag is cleared so this runs
     * once. The selected row is highlighted at child SELECTED_ROW + 1 since child 0 is the column
     * header, checkbox events are enabled and the activity's stopwatch bar is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!actSpreadSheet.NEW_PAGE)
            inicializar();

        if(actSpreadSheet.SETTING_CHANGED){
            if(TBL_PAGE_ROWS==null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            TBL_PAGE_ROWS=null;
            resetView();
            actSpreadSheet.SETTING_CHANGED=false;
        }
        int version = android.os.Build.VERSION.SDK_INT;
        if(LST_PAGEROWS.size()>0){
            TableRow row= (TableRow)TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW+1);
            if(row!=null)selectRowColor(version, row);
        }
        actSpreadSheet.FIRE_CHK = true;
        ((LinearLayout) getActivity().getWindow().findViewById(R.id.laystopwatch)).setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the row at list index row; the +1 skips the header, so index 0 is child 1.
     * Tablets get a plain selected background, phones a bordered one plus a green headerBack strip
     * when the layout has it. Any failure, such as an index with no child, becomes a toast instead
     * of a crash.
     */
    @SuppressWarnings("NewApi")
    private void drawSelected(int row){
        try {
            if(getResources().getBoolean(R.bool.isTablet)){
                TBL_LAYOUT.getChildAt(row+1).setBackground(ContextCompat.getDrawable(TBL_LAYOUT.getContext(),R.drawable.row_selected_back));
            }else{
                TBL_LAYOUT.getChildAt(row+1).setBackground(ContextCompat.getDrawable(TBL_LAYOUT.getContext(),R.drawable.row_selected_back_border));
                if(TBL_LAYOUT.getChildAt(row+1).findViewById(R.id.headerBack)!=null){
                    TBL_LAYOUT.getChildAt(row+1).findViewById(R.id.headerBack).setBackgroundResource(R.drawable.green_back);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(),"Error drawing selected index " + e.getMessage(),Toast.LENGTH_LONG).show();
        }




    }

    /**
     * Restores the alternating background: an even rowIndex gets the par drawable, an odd one
     * impar. Callers pass ROWNO, which starts at 2, so the first data row (ROWNO 2) is par and the
     * second (ROWNO 3) impar. On phones the headerBack strip loses its selection color.
     */
    private void changeOddsRowColor(int version,TableRow row,int rowIndex){
        if (rowIndex %2 == 0) {
            row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_normal_back_par));

        } else {
            row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_normal_back_impar));
        }
        if(!getResources().getBoolean(R.bool.isTablet)){
            if(row.findViewById(R.id.headerBack)!=null){
                row.findViewById(R.id.headerBack).setBackgroundResource(0);
            }
        }
    }

    /**
     * Paints a best-take row in the color stored under color_besttake, compared case-insensitively
     * with three fixed hex codes ("#FFCCCC" matches the first); any other value leaves the
     * background unchanged. Each color also sets a darker headerBack strip on phones.
     */
    private void changeViewColor(int version,View row){
        if(UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#ffcccc")){
            row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_red_back));
            changeBestTakeDarkerHeaderColor(row, R.drawable.darker_red);
        }else if(UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#fff0b3")){
            row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_yellow_back));
            changeBestTakeDarkerHeaderColor(row, R.drawable.darker_yellow);
        }else if(UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#e6f9ff")){
            row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_blue_back));
            changeBestTakeDarkerHeaderColor(row, R.drawable.darker_blue);
        }
    }

    /**
     * Applies the darker companion drawable to headerBack, only on phones and only when the row
     * layout contains that view.
     */
    private void changeBestTakeDarkerHeaderColor(View row, int drawable){
        if(!getResources().getBoolean(R.bool.isTablet)){
            if(row.findViewById(R.id.headerBack)!=null){
                row.findViewById(R.id.headerBack).setBackgroundResource(drawable);
            }
        }
    }

    /**
     * Same highlighting as drawSelected, but for a row view already in hand and without catching
     * exceptions.
     */
    @SuppressWarnings("NewApi")
    private void selectRowColor(int version,TableRow row){
        if(requireContext().getResources().getBoolean(R.bool.isTablet)){
            row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_selected_back));
        }else{
            row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_selected_back_border));
            if(row.findViewById(R.id.headerBack)!=null){
                row.findViewById(R.id.headerBack).setBackgroundResource(R.drawable.green_back);
            }
        }
    }

    /**
     * Same color choice as changeViewColor for a TableRow; used when a row click restores the
     * other rows and after the details dialog saves a best-take row.
     */
    private void changeRowColor(int version,TableRow row) {
       if(UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#ffcccc")){
           row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_red_back));
           changeBestTakeDarkerHeaderColor(row, R.drawable.darker_red);
       }else if(UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#fff0b3")){
           row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_yellow_back));
           changeBestTakeDarkerHeaderColor(row, R.drawable.darker_yellow);
       }else if(UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#e6f9ff")){
           row.setBackground(ContextCompat.getDrawable(row.getContext(),R.drawable.row_blue_back));
           changeBestTakeDarkerHeaderColor(row, R.drawable.darker_blue);
        }
    }

    /**
     * setRetainInstance keeps this instance, with its fields and lists, across configuration
     * changes. The billing connector is built with the in-app and subscription product lists from
     * actShare and connected here; its listener ignores every event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setRetainInstance(true);
         billingConnector = new BillingConnector(getActivity())
                .setNonConsumableIds(actShare.INAPP_SKUS_LIST)
                .setSubscriptionIds(actShare.SKU_LIST)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(List<ProductInfo> productInfoList) {

            }

            @Override
            public void onPurchasedProductsFetched(ProductType type, List<PurchaseInfo> purchases) {

            }

            @Override
            public void onProductsPurchased(List<PurchaseInfo> purchases) {

            }

            @Override
            public void onPurchaseAcknowledged(PurchaseInfo purchase) {

            }

            @Override
            public void onPurchaseConsumed(PurchaseInfo purchase) {

            }

            @Override
            public void onBillingError(BillingConnector billingConnector, BillingResponse response) {

            }
        });
    }

    /**
     * If the details dialog is open and was not closed by Back, its current row is saved and the
     * dialog dismissed, with isDetailsDialogPaused telling onResume to restore it. Checkbox events
     * are switched off so view changes while paused write no best-take flags.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (null != dialogDetails) {
            if (!dialogDetailsHasCloseByBackPress) {
                dialogDetails.saveCurrentRow();
                isDetailsDialogPaused = true;
                dialogDetails.dismiss();
            } else {
                isDetailsDialogPaused = false;
                dialogDetails = null;
            }
        }
        actSpreadSheet.FIRE_CHK = false;
    }

    /**
     * Rebuilds the table, then highlights and scrolls to Constants.SELECTED_ROW when it is
     * non-negative and rows exist. For a dialog paused in onPause: when it is gone or the
     * orientation changed, the old one unregisters its receiver (and is dismissed on rotation)
     * and, on rotation only, a new one opens for the selected row; otherwise the surviving dialog
     * refreshes through updateInfo.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetView();
        actSpreadSheet.FIRE_CHK = true;
        int counter = Constants.SELECTED_ROW;
        if (counter>=0 && !LST_PAGEROWS.isEmpty()) {
            drawSelected(Constants.SELECTED_ROW);
            goToSelectedRow();

        }
        if (isDetailsDialogPaused) {
            if (null == dialogDetails || isOrientationChanged) {
                if(dialogDetails!=null) {
                    dialogDetails.unregisterReceiver();
                    if (isOrientationChanged)
                        dialogDetails.dismiss();
                }
                // The reopen is bounds-checked because the rebuilt list may be shorter than the
                // saved selection.
                if (isOrientationChanged && counter >= 0 && counter < LST_PAGEROWS.size()) {
                    SheetPageRow row = LST_PAGEROWS.get(counter);
                    openDetails(counter, row, null);
                }
            } else {
                dialogDetails.updateInfo();
            }
        }
    }

    /**
     * Child SELECTED_ROW is the view just above the selected row, since the header takes child 0,
     * and its bottom edge becomes the vertical scroll offset. The scroll is posted so it runs
     * after the rebuilt table has been laid out; freshly added views report a bottom of 0 before
     * layout.
     */
    private void goToSelectedRow() {
        if(Constants.SELECTED_ROW>=0){
            View row= TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW);
            svSheet.post(new Runnable() {
                @Override
                public void run() {
                    View view=row;
                    if(view!=null){
                        int scrollToY = view.getBottom();
                        svSheet.scrollTo(0, scrollToY);
                    }

                }
            });
        }
    }

    /**
     * Inflates the page layout, binds the header views with their clicks going to onClick, and
     * shows the activity's header toggle. It fills the header from LST_PAGE_HEADER, loaded in
     * onAttach, adds the column header row (ROW_COUNT becomes 1) and shows the page counter. Data
     * rows are not added here; onResume builds them through resetView.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
    	View v=inflater.inflate(R.layout.fra_page, container, false);

         LinearLayout LAY_PAGE_HEADER = v.findViewById(R.id.laySheetPageHeader);

         LinearLayout LAY_TAB_1 = v.findViewById(R.id.laytab1);
         LinearLayout LAY_TAB_2 = v.findViewById(R.id.laytab2);
         LinearLayout LAY_TAB_3 = v.findViewById(R.id.laytab3);
         LinearLayout LAY_TAB_4 = v.findViewById(R.id.laytab4);
         LinearLayout LAY_TAB_5 = v.findViewById(R.id.laytab5);
         LinearLayout LAY_TAB_6 = v.findViewById(R.id.layTab6);
         LinearLayout LAY_PRO_FEATURES = v.findViewById(R.id.proFeatures);

        LAY_TAB_1.setOnClickListener(this);
        LAY_TAB_2.setOnClickListener(this);
        LAY_TAB_3.setOnClickListener(this);
        LAY_TAB_4.setOnClickListener(this);
        LAY_TAB_5.setOnClickListener(this);
        LAY_TAB_6.setOnClickListener(this);

        TBL_LAYOUT = v.findViewById(R.id.tableLayout1);
        BTN_ADD_ROW = v.findViewById(R.id.btnAddRow);
        ImageButton BTN_NEXT = v.findViewById(R.id.btnNext);
        ImageButton BTN_PREVIOUS = v.findViewById(R.id.btnPrevious);
        Button BTN_GOTO_PAGE = v.findViewById(R.id.btnGotoPage);
        BTN_ADDOPTIONS= v.findViewById(R.id.btnAddOptions);
        BTN_OPTIONS = v.findViewById(R.id.btnOptionsPage);
        Button BTN_CLEARSEARCH = v.findViewById(R.id.btnclearsearch);
        TV_CURRENTPAGE= v.findViewById(R.id.tvCurrentPage);
        TV_SHEET_PAGEHD_DATE= v.findViewById(R.id.tvSheetPageHeaderDate);
        TV_SHEET_PAGEHD_DAY= v.findViewById(R.id.tvSheetPageHeaderDay);
        TV_SHEET_PAGEHD_SEC= v.findViewById(R.id.tvSheetPageHeaderSec);
        TV_SHEET_PAGEHD_LOC= v.findViewById(R.id.tvSheetPageHeaderLocalization);
        TV_SHEET_PAGEHD_INTEXT= v.findViewById(R.id.tvSheetPageHeaderIntExt);
        TV_SHEET_PAGEHD_DAYNIGHT= v.findViewById(R.id.tvSheetPageHeaderDayNight);
        TV_SHEET_PAGEHD_CUSTOM_LIGHT= v.findViewById(R.id.tvSheetPageHeaderCustomLight);
        TV_SHEET_PAGEHD_SCRTPAGE= v.findViewById(R.id.tvSheetPageHeaderScriptpages);
        TV_SHEET_PAGEHD_SCRTOCT= v.findViewById(R.id.tvScriptOctTxt);
        TV_SHEET_PAGEHD_SCTIME= v.findViewById(R.id.tvScTime);
         TextView TV_SHEET_PAGEHD_DATE_TITLE = v.findViewById(R.id.tvSheetPageHeaderDateTitle);
         TextView TV_SHEET_PAGEHD_DAY_TITLE = v.findViewById(R.id.tvSheetPageHeaderDayTitle);
         TextView TV_SHEET_PAGEHD_SEC_TITLE = v.findViewById(R.id.tvSheetPageHeaderSecTitle);
         TextView TV_SHEET_PAGEHD_LOC_TITLE = v.findViewById(R.id.tvSheetPageHeaderLocalizationTitle);
         TextView TV_SHEET_PAGEHD_SCRTPAGE_TITLE = v.findViewById(R.id.tvSheetPageHeaderScriptpagesTitle);
         TextView TV_SHEET_PAGEHD_SCRTOCT_TEXT = v.findViewById(R.id.tvScriptOct);
        svSheet= v.findViewById(R.id.svSheet);
        layFrapage = v.findViewById(R.id.layFrapage);
        layInfoHeader = v.findViewById(R.id.layInfoHeader);
        // The header toggle lives in the activity layout rather than this fragment's view, so it
        // is looked up through getActivity.
        imvShowHideInfoHeader = (getActivity().findViewById(R.id.btnHideShowHeader));

        getActivity().findViewById(R.id.btnHideShowHeaderBack).setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
        EDT_SEARCH= v.findViewById(R.id.edtSearch);
        // Only the keyboard's search action applies the filter: the keyboard is hidden and
        // resetView rebuilds the table, which ends in filterTable reading EDT_SEARCH. Other
        // actions return false so default handling continues.
        EDT_SEARCH.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EDT_SEARCH.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EDT_SEARCH.getWindowToken(), 0);
                    resetView();
                    handled = true;
                }
                return handled;
            }
        });


        BTN_ADD_ROW.setOnClickListener(this);
        BTN_NEXT.setOnClickListener(this);
        BTN_PREVIOUS.setOnClickListener(this);
        BTN_GOTO_PAGE.setOnClickListener(this);
        BTN_ADDOPTIONS.setOnClickListener(this);
        BTN_OPTIONS.setOnClickListener(this);
        BTN_CLEARSEARCH.setOnClickListener(this);
        TV_SHEET_PAGEHD_DATE_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_DAY_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_SEC_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_LOC_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_SCRTPAGE_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_SCRTOCT_TEXT.setOnClickListener(this);
        TV_SHEET_PAGEHD_INTEXT.setOnClickListener(this);
        TV_SHEET_PAGEHD_DAYNIGHT.setOnClickListener(this);
        TV_SHEET_PAGEHD_CUSTOM_LIGHT.setOnClickListener(this);

        imvShowHideInfoHeader.setOnClickListener(this);

        // The header is filled only when onAttach found one; an empty list leaves the views as
        // inflated.
        if (LST_PAGE_HEADER.size()>0)setPageHeader(LST_PAGE_HEADER.get(0));
        //white row color pair
        UTILS.setPreferenceBestTake("color_white", "#ffffff");
        UTILS.setPreferenceBestTake("color_selected", "#ff33b5e5");
        ROW_COUNT=0;
        AddRowHeader(1);
        //para mostrar el numero de página corriente
        int CURREN_PAGE_INX = LST_PAGE.indexOf(actSpreadSheet.PAGE_ID)+1 ;
        int TOTAL_PAGES = LST_PAGE.size();
        TV_CURRENTPAGE.setText(CURREN_PAGE_INX + "/" + TOTAL_PAGES);
        TV_CURRENTPAGE.setTag(actSpreadSheet.PAGE_ID);
        // Splits TIME into fields: for 125000 ms, hours 0, minutes 2 and seconds 125 - 120 = 5,
        // shown as 00:02:05. The minute field is the total minute count returned by toMinutes.
        if (TIME != 0) {
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            long hcr = timeUnit.toHours(TIME);
            long mcr = timeUnit.toMinutes(TIME);
            long sc = timeUnit.toSeconds(TIME) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes(TIME));
            TV_TIMER.setText(String.format("%02d", (int) hcr) + ":" + String.format("%02d", (int) mcr) + ":" + String.format("%02d", (int) sc));
        }
        actSpreadSheet.PRE_TAB="Page";
        changeMobileRowColumnNames();

    return v;
  }

    /**
     * Relabels each data row (children from 1, skipping the header) with the film's column aliases
     * from AliasHeaderTable, each followed by a colon. The alias model and the column_visibility
     * preference are read again for every row.
     */
    private void changeMobileRowColumnNames() {
        for (int i = 1; i < TBL_LAYOUT.getChildCount(); i++) {
            TableRow view = (TableRow) TBL_LAYOUT.getChildAt(i);
            AliasHeaderModel aliasHeaderModel = new AliasHeaderTable(requireContext()).
                    getAliasColumns(actSpreadSheet.FILM_ID);
            String visibles = UTILS.getPreference("column_visibility");
            Gson gson = new Gson();
            ColumnVisibilityModel columnVisibilityModel = gson.fromJson(visibles, ColumnVisibilityModel.class);
            for (int j = 0; j < LST_COLNAME.size(); j++) {
                ((TextView) view.findViewById(R.id.cardLblTv)).setText(aliasHeaderModel.getCardLang(requireContext()).concat(":"));
                ((TextView) view.findViewById(R.id.clipLblTv)).setText(aliasHeaderModel.getClipLang(requireContext()).concat(":"));
                ((TextView) view.findViewById(R.id.shotLblTv)).setText(aliasHeaderModel.getShotLang(requireContext()).concat(":"));
                ((TextView) view.findViewById(R.id.lensLblTv)).setText(aliasHeaderModel.getLensLang(requireContext()).concat(":"));
                ((TextView) view.findViewById(R.id.soundLblTv)).setText(aliasHeaderModel.getSoundLang(requireContext()).concat(":"));
                ((TextView) view.findViewById(R.id.soundNewLblTv)).setText(aliasHeaderModel.getSoundNewLang(requireContext()).concat(":"));
                ((TextView) view.findViewById(R.id.obsLblTv)).setText(aliasHeaderModel.getObsLang(requireContext()).concat(":"));
            }
        }
    }

    /**
     * Copies a header record into the header views. A non-blank custom light replaces the lighting
     * pair: it is shown, INTEXT is blanked and DAYNIGHT hidden. Otherwise INTEXT shows its value
     * or the intext placeholder, and DAYNIGHT shows strday for "DAY" or "DÍA", night for any other
     * non-blank value, or the daynight placeholder when blank.
     */
    private void setPageHeader(SheetPageHeader pageHeader) {
        TV_SHEET_PAGEHD_DATE.setText(pageHeader.getDATE());
        TV_SHEET_PAGEHD_DAY.setText(pageHeader.getDAY());
        TV_SHEET_PAGEHD_SEC.setText(pageHeader.getSC());
        TV_SHEET_PAGEHD_LOC.setText(pageHeader.getLOCALIZATION());
        if(pageHeader.getCustomLightHdr() != null && !pageHeader.getCustomLightHdr().trim().equals("")){
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText(pageHeader.getCustomLightHdr().trim());
            TV_SHEET_PAGEHD_INTEXT.setText("");
            TV_SHEET_PAGEHD_DAYNIGHT.setText("");
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(View.GONE);
        } else {
            if (!pageHeader.getINTEXT().trim().equals("")) TV_SHEET_PAGEHD_INTEXT.setText(pageHeader.getINTEXT());
            else TV_SHEET_PAGEHD_INTEXT.setText(requireActivity().getResources().getString(R.string.intext));
            if (!pageHeader.getDAYNIGHT().trim().equals("")){
                if (pageHeader.getDAYNIGHT().equals("DAY") || pageHeader.getDAYNIGHT().equals("DÍA"))
                    TV_SHEET_PAGEHD_DAYNIGHT.setText(R.string.strday);
                else TV_SHEET_PAGEHD_DAYNIGHT.setText(R.string.night);
            }
            else TV_SHEET_PAGEHD_DAYNIGHT.setText(getActivity().getResources().getString(R.string.daynight));
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText("");
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.GONE);
            TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(View.VISIBLE);
        }
        TV_SHEET_PAGEHD_SCRTPAGE.setText(pageHeader.getSCRIPT_PAGES());
        TV_SHEET_PAGEHD_SCRTOCT.setText(pageHeader.getSCRIPT_OCT());
        TV_SHEET_PAGEHD_SCTIME.setText(pageHeader.getMinSC());
    }

    /**
     * Prepares data before the view exists. It registers this fragment as the activity's FRA_PAGE,
     * found by the tabPage string as tag, then loads the film's page ids. For a page the activity
     * just created (NEW_PAGE) it inserts a header with today's date and a computed day and clears
     * NEW_PAGE; for an existing page it loads header and rows and selects the first row. Any
     * exception shows a toast and falls back to inicializar.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            ((actSpreadSheet)getActivity()).FRA_PAGE = (fraPage)getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.tabPage));
            UTILS = new Utils(getActivity());
            LST_PAGEROWS = new ArrayList<SheetPageRow>();
            TBL_PAGE_HEADER=new PageHeaderTable(getActivity());
            TBL_PAGE_ROWS=new PageRowTable(getActivity());
            TBL_PAGES=new PageTable(getActivity());
            LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
                if (actSpreadSheet.NEW_PAGE) {
                String CURRENT_DATE = UTILS.getCurrentDate();
                int LAST_PAGE_ID = new PageTable(getActivity()).getPageLastDate(actSpreadSheet.FILM_ID);
                PageHeaderTable headerTable = new PageHeaderTable(getActivity());
                int PAGE_LAST_DAY=headerTable.getPageLastDayOfFilm(actSpreadSheet.FILM_ID);
                List<SheetPageHeader> lastPageHeader = headerTable.getPageHeader(LAST_PAGE_ID, actSpreadSheet.FILM_ID);
                String lastDate = "";
                String lastDay = "1";
                if (lastPageHeader != null && lastPageHeader.size() > 0) {
                    lastDate = lastPageHeader.get(0).getDATE();
                    lastDay = lastPageHeader.get(0).getDAY();
                    if (lastDay.trim().equals("")) lastDay = "1";
                }
                // Day of the new header: it keeps the last page's day (blank counts as "1") when
                // that page's date equals today, becomes "0" when the last date is after today,
                // and otherwise becomes the film's highest day plus one. A last page dated
                // yesterday with highest day 4 gives "5". A date that getFormatDate cannot parse
                // falls back to the current time with a toast.
                if (!lastDate.trim().equals("")) {
                    Calendar calfirst = Calendar.getInstance();
                    try {
                        calfirst.setTime(UTILS.getFormatDate(lastDate));
                    } catch (ParseException e) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parseDateError) + lastDate, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        calfirst.setTime(new Date());
                    }
                    Calendar callast = Calendar.getInstance();
                    try {
                        callast.setTime(UTILS.getFormatDate(UTILS.getCurrentDate()));
                    } catch (ParseException e) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parseDateError) + lastDate, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        callast.setTime(new Date());
                    }
                    int compare = calfirst.compareTo(callast);
                        if (compare != 0) {
                            if (compare > 0) {
                                lastDay = "0";
                            } else lastDay = String.valueOf(PAGE_LAST_DAY + 1);
        }
    }
                 // Single spaces fill the remaining header fields, then an empty string, and the
                 // last argument "00:00" follows the minutes:seconds form later used for SC_TIME.
                 TBL_PAGE_HEADER.insertPageHeader(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID,
                         CURRENT_DATE, lastDay, " ", " ", " ", " ", " ", " ", " ", "","00:00");
                 LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                 actSpreadSheet.NEW_PAGE = false;
                } else {
                LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                    if (LST_PAGEROWS.size() > 0) {
                        LST_PAGEROWS.get(0).setSELECTED(true);
                        actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();

                    }
                }
                // The helpers are dropped here; later code recreates them on demand.
                this.TBL_PAGE_HEADER=null;
                this.TBL_PAGE_ROWS=null;
                this.TBL_PAGES=null;
        } catch (Exception e) {
            Toast.makeText(getContext(),"Error on page "+ e.getMessage(),Toast.LENGTH_LONG).show();
            Log.d("::::::::::::::", e.getLocalizedMessage());
            inicializar();
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Single dispatcher keyed by view id. Header edits share one pattern: skip when a dialog is
     * open, clear ISSAVED and the STR_* values that dialog fills, show it and, when it closes with
     * ISSAVED true, persist through PageHeaderTable, update the view and patch LST_PAGE_HEADER.
     * Any exception is logged and inicializar reloads whichever lists are empty.
     */
    @Override
	public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnAddRow:
                    if (!IS_FILTER) {
                        SheetPageRow NEW_ROW = new SheetPageRow();
                        NEW_ROW.setMEDIA_IMAGES("");
                        NEW_ROW.setMEDIA_VIDEOS("");
                        NEW_ROW.setMEDIA_AUDIOS("");
                        // Once a data row exists (ROW_COUNT >= 2), a blank header scene blocks
                        // adding; otherwise the new row takes the header scene.
                        if (ROW_COUNT >= 2 && LST_PAGE_HEADER.size() > 0 && LST_PAGE_HEADER.get(0).getSC().trim().equals("")) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insertSCbeforeAdd), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            NEW_ROW.setSC(LST_PAGE_HEADER.get(0).getSC().trim());
                        }
                        // With a previous row, rows are reloaded and the new take is the last
                        // row's take with its digits raised by one: "12A" becomes "13A", a take
                        // without digits is copied, and "1A2" stays "1A2" because the joined
                        // digits "12" are not found by replaceFirst. Card, shot and clip come from
                        // the row at ROW_COUNT - 2, the clip through
                        // Utils.increaseAphanumericNumber.
                        if (ROW_COUNT > 1) {
                            if (TBL_PAGE_ROWS == null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
                            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                            LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE();
                            String takeStr = LST_PAGEROWS.get(LST_PAGEROWS.size() - 1).getTAKE();
                            String numberTake = takeStr.replaceAll("[^0-9]", "");
                            if (TextUtils.isDigitsOnly(numberTake) && !numberTake.isEmpty())
                                NEW_ROW.setTAKE(takeStr.replaceFirst(numberTake, String.valueOf(Integer.parseInt(numberTake) + 1)));
                            else NEW_ROW.setTAKE(takeStr);
                            boolean isMultiCarm = false;
                            // When that previous row is multi-camera the card keeps only its
                            // digits and the multi-camera dialog takes over; it builds and inserts
                            // its own rows, so NEW_ROW is not used on that path.
                            if (LST_PAGEROWS.get(ROW_COUNT - 2).isMULTICAM()) {
                                isMultiCarm = true;
                                NEW_ROW.setCARD(LST_PAGEROWS.get(ROW_COUNT - 2).getCARD().replaceAll("[^0-9]", ""));
                            } else {
                                NEW_ROW.setCARD(LST_PAGEROWS.get(ROW_COUNT - 2).getCARD());
                            }
                            NEW_ROW.setSHOT(LST_PAGEROWS.get(ROW_COUNT - 2).getSHOT());
                            NEW_ROW.setCLIP(Utils.increaseAphanumericNumber(LST_PAGEROWS.get(ROW_COUNT - 2).getCLIP()));
                            if (isMultiCarm)
                                openMultiCamDialog();
                            else {
                                ROW_COUNT++;
                                AddRow(ROW_COUNT, NEW_ROW, true, false);
                            }
                        } else {
                            // The first data row of a page starts at take 1; on a new-day page the
                            // current time is also stored as time_shot.
                            NEW_ROW.setTAKE("1");
                            if (isNewdayPage) {
                                UTILS.setPreference("time_shot", UTILS.getCurrentTime());
                            }
                            ROW_COUNT++;
                            AddRow(ROW_COUNT, NEW_ROW, true, false);
                        }

                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.canNotAddRow), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnNewPage:
                    onNewPageClick();
                    break;
                case R.id.btnNext:
                    // The tag of TV_CURRENTPAGE holds the current page id; its position in
                    // LST_PAGE gives the neighbour, and past either end only a toast is shown.
                    int CURRENT_PAGE_ID = (int) TV_CURRENTPAGE.getTag();
                    int INDEX_CURRENT = LST_PAGE.indexOf(CURRENT_PAGE_ID);
                    int NEXT_PAGE_INDEX = INDEX_CURRENT + 1;
                    if (NEXT_PAGE_INDEX < LST_PAGE.size()) {
                        int NEXT_PAGE_ID = LST_PAGE.get(NEXT_PAGE_INDEX);
                        moveToPage(NEXT_PAGE_ID);
                    } else {
                        Toast.makeText(getActivity(),getString(R.string.reachedLastPage),Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnPrevious:
                    CURRENT_PAGE_ID = (int) TV_CURRENTPAGE.getTag();
                    INDEX_CURRENT = LST_PAGE.indexOf(CURRENT_PAGE_ID);
                    int PREVIOUS_PAGE_INDEX = INDEX_CURRENT - 1;
                    if (PREVIOUS_PAGE_INDEX >= 0) {
                        int PREVIOUS_PAGE_ID = LST_PAGE.get(PREVIOUS_PAGE_INDEX);
                        moveToPage(PREVIOUS_PAGE_ID);
                    } else {
                        Toast.makeText(getActivity(),getString(R.string.reachedFirstPage),Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnGotoPage:
                    // Opens the go-to screen with the film id and FROMPAGE set, and finishes the
                    // hosting activity right after starting it.
                    Intent myIntent = new Intent(getActivity(), actGoTo.class);
                    myIntent.putExtra("filmId", actSpreadSheet.FILM_ID);
                    myIntent.putExtra("FROMPAGE", true);
                    getActivity().startActivity(myIntent);
                    getActivity().finish();
                    break;
                case R.id.btnAddOptions:
                    callPopupAddOptionsMenu();
                    break;
                case R.id.btnOptionsPage:
                    callPopupOptionsMenu();
                    break;
                case R.id.btnclearsearch:
                    // Clears the search text and IS_FILTER before resetView, so filterTable sees
                    // an empty filter and shows every row.
                    EDT_SEARCH.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EDT_SEARCH.getWindowToken(), 0);
                    EDT_SEARCH.setText("");
                    IS_FILTER=false;
                    resetView();
                    break;
                case R.id.laytab1://LinearLayout donde esta el textView Date
                case R.id.tvSheetPageHeaderDateTitle:
                case R.id.tvSheetPageHeaderDayTitle:
                    if (!DIALOG_OPEN) {
                        ISSAVED = false;
                        STR_DATE = "";
                        STR_DAY = "";
                        dialogDayDate DialogDayDate;
                        DialogDayDate = new dialogDayDate(getActivity(), LST_PAGE_HEADER.get(0));
                        DialogDayDate.setCanceledOnTouchOutside(false);
                        DialogDayDate.show();
                        DIALOG_OPEN = true;
                        DialogDayDate.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                DIALOG_OPEN = false;

                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null)
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    TBL_PAGE_HEADER.updatePageHeaderDayDate(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID,STR_DATE, STR_DAY);
                                    TV_SHEET_PAGEHD_DATE.setText(STR_DATE.trim());
                                    TV_SHEET_PAGEHD_DAY.setText(STR_DAY.trim());
                                    // A single header entry counts as a new day; otherwise it is a
                                    // new day only when the chosen day differs from the stored
                                    // one, which is why this comparison comes before the stored
                                    // values are overwritten below.
                                    if(LST_PAGE_HEADER.size()==1) isNewdayPage=true;
                                    else isNewdayPage = !(LST_PAGE_HEADER.get(0).getDAY().equals(STR_DAY)) ;
                                    LST_PAGE_HEADER.get(0).setDATE(STR_DATE);
                                    LST_PAGE_HEADER.get(0).setDAY(STR_DAY);
                                    if(TBL_PAGE_HEADER!=null)TBL_PAGE_HEADER = null;
                                }

                            }
                        });
                    }
                    break;
                case R.id.laytab2://linearLayout donde esta el textview SceneSeq
                case R.id.tvSheetPageHeaderSecTitle:
                case R.id.tvSheetPageHeaderLocalizationTitle:
                    if (!DIALOG_OPEN) {
                        ISSAVED = false;
                        STR_SEC = "";
                        STR_LOC = "";
                        dialogSecLoc DialogSecLoc;
                        DialogSecLoc = new dialogSecLoc(getActivity(), LST_PAGE_HEADER.get(0));
                        DialogSecLoc.setCanceledOnTouchOutside(false);
                        DialogSecLoc.show();
                        DIALOG_OPEN = true;
                        DialogSecLoc.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                DIALOG_OPEN = false;

                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null)
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    TBL_PAGE_HEADER.UpdatePageHeaderScLoc(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID,STR_SEC, STR_LOC);
                                    TV_SHEET_PAGEHD_SEC.setText(STR_SEC.trim());
                                    TV_SHEET_PAGEHD_LOC.setText(STR_LOC.trim());
                                    LST_PAGE_HEADER.get(0).setSC(STR_SEC);
                                    LST_PAGE_HEADER.get(0).setLOCALIZATION(STR_LOC);
                                    int PAGE_LAST_DAY=TBL_PAGE_HEADER.getPageLastDayOfFilm(actSpreadSheet.FILM_ID);
                                    if(TBL_PAGE_HEADER!=null)TBL_PAGE_HEADER = null;
                                    // Only an empty page updates isNewdayPage here: true when the
                                    // header's day equals the film's highest day number.
                                    if(LST_PAGEROWS.size()==0)isNewdayPage=String.valueOf(PAGE_LAST_DAY).equals(LST_PAGE_HEADER.get(0).getDAY().trim());
                                    // A single row with a blank scene receives the new scene in
                                    // the database and the table is rebuilt; an empty page gets
                                    // its first row at once through the add-row button, which now
                                    // reads this scene from the header.
                                    if(LST_PAGEROWS.size()==1){
                                        if(LST_PAGEROWS.get(0).getSC().trim().equals("")){
                                            if(TBL_PAGE_ROWS==null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
                                            TBL_PAGE_ROWS.updatepagerowSC(LST_PAGEROWS.get(0).getID(),STR_SEC);
                                            LST_PAGEROWS.clear();
                                            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                                            TBL_PAGE_ROWS=null;
                                            if (LST_PAGEROWS.size()>0) resetView();
                                        }

                                    }else if(LST_PAGEROWS.size()==0){
                                        BTN_ADD_ROW.performClick();
                                    }

                                }

                            }
                        });
                    }
                    break;
                case R.id.laytab3://Linearlayout donde esta el textView IntExt
                case R.id.tvSheetPageHeaderIntExt:
                case R.id.tvSheetPageHeaderDayNight:
                case R.id.tvSheetPageHeaderCustomLight:
                    if (!DIALOG_OPEN) {
                        ISSAVED = false;
                        STR_INTEXT = "";
                        STR_DAYNIGHT = "";
                        IntExtDayNightDialog DialogIntExtDayNight;
                        DialogIntExtDayNight = new IntExtDayNightDialog(getActivity(), LST_PAGE_HEADER.get(0));
                        DialogIntExtDayNight.setCanceledOnTouchOutside(false);
                        DialogIntExtDayNight.show();
                        DIALOG_OPEN = true;
                        DialogIntExtDayNight.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                DIALOG_OPEN = false;

                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null)
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    TBL_PAGE_HEADER.UpdatePageHeaderIntExt(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID,STR_INTEXT, STR_DAYNIGHT);
                                    // isCustom chooses the layout: INT, EXT (any case) or blank
                                    // keeps the INTEXT/DAYNIGHT pair and clears the custom light,
                                    // anything else is shown as a custom light and blanks the pair
                                    // in memory. DAYNIGHT is hidden whenever the returned value is
                                    // blank.
                                    if (!isCustom()){
                                        TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.GONE);
                                        TV_SHEET_PAGEHD_INTEXT.setText(STR_INTEXT.trim());
                                        TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
                                        TV_SHEET_PAGEHD_DAYNIGHT.setText(STR_DAYNIGHT.trim());
                                        LST_PAGE_HEADER.get(0).setINTEXT(STR_INTEXT);
                                        LST_PAGE_HEADER.get(0).setDAYNIGHT(STR_DAYNIGHT);
                                        LST_PAGE_HEADER.get(0).setCustomLightHdr("");
                                    } else {
                                        TV_SHEET_PAGEHD_INTEXT.setVisibility(View.GONE);
                                        TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText(STR_INTEXT.trim());
                                        TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.VISIBLE);
                                        LST_PAGE_HEADER.get(0).setCustomLightHdr(STR_INTEXT);
                                        LST_PAGE_HEADER.get(0).setINTEXT("");
                                        LST_PAGE_HEADER.get(0).setDAYNIGHT("");
                                    }
                                    TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(STR_DAYNIGHT.trim().isEmpty()
                                            ? View.GONE : View.VISIBLE);
                                    if (TBL_PAGE_HEADER != null) TBL_PAGE_HEADER = null;
                                }

                            }
                        });
                    }
                    break;
                case R.id.laytab4://LinearLayout donde esta el textview de ScreenPage
                case R.id.tvSheetPageHeaderScriptpagesTitle:
                    if (!DIALOG_OPEN) {
                        ISSAVED = false;
                        STR_SCRIPTPAGE = "";
                        dialogScriptPage DialogScriptPage;
                        DialogScriptPage = new dialogScriptPage(getActivity(), LST_PAGE_HEADER.get(0));
                        DialogScriptPage.setCanceledOnTouchOutside(false);
                        DialogScriptPage.show();
                        DIALOG_OPEN = true;
                        DialogScriptPage.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                DIALOG_OPEN = false;

                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null)
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    TBL_PAGE_HEADER.UpdatePageHeaderScript(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID,STR_SCRIPTPAGE);
                                    TV_SHEET_PAGEHD_SCRTPAGE.setText(STR_SCRIPTPAGE.trim());
                                    LST_PAGE_HEADER.get(0).setSCRIPT_PAGES(STR_SCRIPTPAGE);
                                    if (TBL_PAGE_HEADER != null) TBL_PAGE_HEADER = null;
                                }

                            }
                        });
                    }
                    break;
                case R.id.laytab5://LinearLayout de donde está el texto de ScriptOct
                case R.id.tvScriptOctTxt:
                case R.id.tvScriptOct:
                    if (!DIALOG_OPEN) {
                        ISSAVED = false;
                        STR_SCRIPTOCT = "";
                        dialogScriptPageOct DialogScriptPageOct;
                        DialogScriptPageOct = new dialogScriptPageOct(getActivity(), LST_PAGE_HEADER.get(0));
                        DialogScriptPageOct.setCanceledOnTouchOutside(false);
                        DialogScriptPageOct.show();
                        DIALOG_OPEN = true;
                        DialogScriptPageOct.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                DIALOG_OPEN = false;

                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null)
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    TBL_PAGE_HEADER.UpdatePageHeaderScriptOct(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID,STR_SCRIPTOCT);
                                    TV_SHEET_PAGEHD_SCRTOCT.setText(STR_SCRIPTOCT.trim());
                                    LST_PAGE_HEADER.get(0).setSCRIPT_OCT(STR_SCRIPTOCT);
                                    if (TBL_PAGE_HEADER != null) TBL_PAGE_HEADER = null;
                                }

                            }
                        });
                    }
                    break;
                case R.id.layTab6:
                    // the callback received when the user "sets" the time in the dialog; stored as minutes:seconds
                    MyTimePickerDialog TimePickerDialog = new MyTimePickerDialog(requireContext(), (view, hourOfDay, minute, seconds) -> {
                        // Hours from the picker are dropped: minute 3 and second 7 give "03:07",
                        // written to the view, the database and the in-memory header.
                        SC_TIME= (String.format("%02d", minute)) + ":" + (String.format("%02d", seconds));
                        TV_SHEET_PAGEHD_SCTIME.setText(SC_TIME);
                        if(TBL_PAGE_HEADER==null) TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                        TBL_PAGE_HEADER.UpdatePageHeaderMinSC(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID,SC_TIME );
                        LST_PAGE_HEADER.get(0).setMinSC(SC_TIME);
                        TBL_PAGE_HEADER=null;
                    }, 0, 0, true);

                    TimePickerDialog.show();
                    break;
                // The toggle belongs to the activity, but onCreateView set this fragment as its
                // click listener, so its clicks arrive here.
                case R.id.btnHideShowHeader: {
                    hideShowHeader();
                }
            }
        } catch (Exception e) {
            Log.d("::::::::::::::", e.getMessage());
            inicializar();
        }
	}
    /**
     * Reads STR_INTEXT, so it is meaningful only right after the lighting dialog filled it: "EXT",
     * "int" and "" are not custom, any other text is.
     */
    private boolean isCustom(){
        String lightString = STR_INTEXT.trim();
        if (lightString.isEmpty()) return false;
        return !lightString.equalsIgnoreCase("INT") && !lightString.equalsIgnoreCase("EXT");
    }

    /**
     * Lets the user tick cameras A to D and inserts one row per ticked camera in one database
     * transaction, then rebuilds the table and opens the details dialog on the first added row
     * with the camera choices. With nothing ticked, OK adds one ordinary row copied from the last
     * row instead.
     */
    private void openMultiCamDialog() {
        String[] icData = new String[]{"CAM 1", "CAM 2", "CAM 3", "CAM 4"};

        final boolean[] checkedItems = new boolean[]{false, false, false, false};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select the cameras to add");
        builder.setMultiChoiceItems(icData, checkedItems, (dialog, which, isChecked) -> checkedItems[which] = isChecked);
        builder.setPositiveButton("OK", (dialog, which) -> {
            if(checkValue(checkedItems)){
                PageRowTable rowTable=new PageRowTable(getContext());
                SQLiteDatabase db =rowTable.openDataBase();
                db.beginTransaction(); //Comenzar transacción
                // Captured before inserting: the old row count, the list index just past the rows
                // that existed, used after resetView to open the first added row.
                int selectedIndex = LST_PAGEROWS.size();
                try {
                    // Positions continue from the page's highest row index: with last index 7 and
                    // cameras A and C ticked, the new rows get 8 and 9.
                    int currentRowIndex= rowTable.getLastRowindex(db,actSpreadSheet.FILM_ID,actSpreadSheet.PAGE_ID);
                        SheetPageRow newRow=null;
                        for (int i = 0; i < checkedItems.length; i++) {
                            if(checkedItems[i]){
                                // Item index to camera letter: 0 A, 1 B, 2 C, 3 D.
                                String camera;
                                if(i==1) camera="B";
                                else camera="A";
                                if(i==2)camera="C";
                                if(i==3) camera="D";

                                ArrayList<SheetPageRow> listCamPageRow= rowTable.getPageRowsForMultiCam(db,actSpreadSheet.PAGE_ID,
                                        actSpreadSheet.FILM_ID,camera);
                                SheetPageRow referencePageRow;
                                // A camera already used on this page supplies its own first row as
                                // the reference; the first reference found also becomes the
                                // template newRow for cameras that have no rows yet.
                                if(!listCamPageRow.isEmpty()){
                                    referencePageRow= listCamPageRow.get(0);
                                    if(newRow==null) newRow= new SheetPageRow(referencePageRow);
                                }else{
                                    // For a camera with no rows the template is the first
                                    // reference found or, failing that, CURRENT_ROW; its scene,
                                    // shot, take and clip are copied and its card gets the camera
                                    // letter. The first letter A to D in the card, in either case,
                                    // is replaced, else the letter is appended: "12A" becomes
                                    // "12C" for camera C, and "12" becomes "12C".
                                    if(newRow==null){
                                        newRow=new SheetPageRow(CURRENT_ROW);
                                        for (int j = 0; j < checkedItems.length; j++) {
                                            if(checkedItems[j]) {
                                                break;
                                            }
                                        }
                                    }

                                    referencePageRow = new SheetPageRow();
                                    referencePageRow.setSC(newRow.getSC());
                                    referencePageRow.setSHOT(newRow.getSHOT());
                                    referencePageRow.setTAKE(newRow.getTAKE());
                                    referencePageRow.setCLIP(newRow.getCLIP());
                                    String card = newRow.getCARD();
                                    Pattern pattern = Pattern.compile("[A-Da-d]");
                                    Matcher matcher = pattern.matcher(card);
                                    if (matcher.find()) {
                                        card = matcher.replaceFirst(camera);
                                    } else {
                                        card = card + camera;
                                    }
                                    referencePageRow.setCARD(card);
                                }
                                // Take and clip are advanced through
                                // Utils.increaseAphanumericNumber before the insert, and each
                                // insert takes the next position.
                                currentRowIndex+=1;
                                referencePageRow.setTAKE(Utils.increaseAphanumericNumber(referencePageRow.getTAKE().trim()));
                                referencePageRow.setCLIP(Utils.increaseAphanumericNumber(referencePageRow.getCLIP().trim()));
                                rowTable.insertPageRow(db,
                                        actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, referencePageRow.getCARD(),
                                        referencePageRow.getSHOT(), referencePageRow.getSC(), referencePageRow.getTAKE(),referencePageRow.getLEN(),
                                        referencePageRow.getDESCRIPTION(), referencePageRow.getTIME(), referencePageRow.getCAMERA(),
                                        referencePageRow.getSOUND(), referencePageRow.getSOUND_NEW(), referencePageRow.getOBSERVATION(),
                                        "false", referencePageRow.getSLATE(), referencePageRow.getREEL(),
                                        referencePageRow.getFILMROLL(), referencePageRow.getDATE(), referencePageRow.getSHOTTYPE(), referencePageRow.getPAGES(),
                                        referencePageRow.getSETUPS(), referencePageRow.getREEL(), referencePageRow.getEFFECT(), referencePageRow.getACTION(),
                                        referencePageRow.getFILTERS(), referencePageRow.getCLIP(), "", "", "", referencePageRow.getTIMECODE(),
                                        "true",currentRowIndex, new Utils(getContext()).getCurrentTime());
                            }
                        }
                        // Success is marked only after every insert, so they commit together; an
                        // exception skips this, endTransaction in finally then rolls all of them
                        // back, and the helper is closed either way.
                        db.setTransactionSuccessful(); // Confirmar transacción
                    } catch (Exception e) {
                        Log.e("MultiCamTransaction","Error inserting multicam rows. Rolling back changes.", e);
                        Toast.makeText(getContext(),"Operation failed and was reverted.",Toast.LENGTH_SHORT).show();
                    } finally {
                        db.endTransaction(); // Finalizar transacción
                        rowTable.close();
                }
                // The table is rebuilt first so LST_PAGEROWS includes the new rows; the details
                // dialog opens 300 ms later through a handler on this thread.
                resetView();
                if (selectedIndex >=0 && selectedIndex<LST_PAGEROWS.size()) {
                    SheetPageRow row;
                    row=LST_PAGEROWS.get(selectedIndex);
                    new Handler().postDelayed(() -> openDetails(selectedIndex,row,checkedItems),300);
                }
            }else{
                // Nothing ticked: one row is added as on the plain path, with the header scene,
                // the last row's take raised by one, its shot and card, and the next clip; an
                // empty page starts at take 1.
                SheetPageRow NEW_ROW = new SheetPageRow();
                if (LST_PAGE_HEADER.size()>0)
                    NEW_ROW.setSC(LST_PAGE_HEADER.get(0).getSC().trim());
                if (ROW_COUNT > 0 && !LST_PAGEROWS.isEmpty()) {
                    SheetPageRow ROW = LST_PAGEROWS.get(LST_PAGEROWS.size()-1);
                    String takeStr = ROW.getTAKE();
                    String numberTake = takeStr.replaceAll("[^0-9]", "");
                    if (TextUtils.isDigitsOnly(numberTake) && !numberTake.isEmpty())
                        NEW_ROW.setTAKE(takeStr.replaceFirst(numberTake, String.valueOf(Integer.parseInt(numberTake) + 1)));
                    else NEW_ROW.setTAKE(takeStr);
                    NEW_ROW.setSHOT(ROW.getSHOT());
                    NEW_ROW.setCARD(ROW.getCARD());
                    NEW_ROW.setCLIP(Utils.increaseAphanumericNumber(ROW.getCLIP()));
                } else {
                    NEW_ROW.setTAKE("1");
                }
                ROW_COUNT++;
                AddRow(ROW_COUNT, NEW_ROW,true, false);
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True as soon as one camera is ticked.
     */
    private boolean checkValue(boolean[] checkedItems) {
        for (boolean b : checkedItems) {
            if(b)return true;
        }
        return false;
    }

    /**
     * Toggles the page info header and flips the arrow; beginDelayedTransition on layFrapage
     * animates the resulting layout change.
     */
    private void hideShowHeader() {
        TransitionManager.beginDelayedTransition(layFrapage);
        if (layInfoHeader.getVisibility() == View.GONE) {
            imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
            layInfoHeader.setVisibility(View.VISIBLE);
        } else {
            imvShowHideInfoHeader.setImageResource(R.drawable.down_arrow_black);
            layInfoHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads header and rows of actSpreadSheet.PAGE_ID, selects the first row and records its id,
     * or sets PAGE_ROW_ID to 0 for an empty page. The old lists are cleared before reassignment,
     * which also empties them for any other holder of those list objects.
     */
    private void updateHeaderObjects(){
        LST_PAGE_HEADER.clear();
        LST_PAGEROWS.clear();
        //cargamos cabecera de la pagina
        if(TBL_PAGE_HEADER==null) TBL_PAGE_HEADER=new PageHeaderTable(getActivity());
        LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        //leemos los registros asociados a la table
        if(TBL_PAGE_ROWS==null) TBL_PAGE_ROWS=new PageRowTable(getActivity());
        LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        if(LST_PAGEROWS.size()>0) {
            LST_PAGEROWS.get(0).setSELECTED(true);
            actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
        } else{
            actSpreadSheet.PAGE_ROW_ID = 0;
        }
    }

    /**
     * Switches pages by updating the counter, its tag and actSpreadSheet.PAGE_ID, then letting
     * resetView load the new page's header and rows.
     */
    private void moveToPage(int pageID) {
        int TOTAL_PAGES = LST_PAGE.size();
        int CURRENT_PAGE_INX = LST_PAGE.indexOf(pageID)+1;
        TV_CURRENTPAGE.setText(CURRENT_PAGE_INX + "/" + TOTAL_PAGES);
        TV_CURRENTPAGE.setTag(pageID);
        actSpreadSheet.PAGE_ID = pageID;

        resetView();
        if(TBL_PAGE_HEADER!=null)TBL_PAGE_HEADER=null;
        if(TBL_PAGE_ROWS!=null)TBL_PAGE_ROWS=null;
    }

    /**
     * Deletes the current page with its rows' media files and its database records, then shows a
     * neighbouring page, or opens the go-to screen when it was the only page.
     */
    private void deletePage() {
        //processing table page
        if(TBL_PAGES==null)TBL_PAGES=new PageTable(getActivity());
        //processing rows table
        if(TBL_PAGE_ROWS==null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
        //processing header table
        if(TBL_PAGE_HEADER==null)TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
        //getting al list rows to delete each media
        List<SheetPageRow> rowsToDelete =TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        //delete ever media an empty row if containt path
        for(SheetPageRow row:rowsToDelete){
            //deleting media images
            if(!row.getMEDIA_IMAGES().trim().equals("")){
                // Image entries are URIs, so the file path comes from Uri.getPath; video and audio
                // entries below are used as plain paths. Each list is comma-separated and files
                // that do not exist are skipped.
                List<String> myRowImages = new ArrayList<>(Arrays.asList(row.getMEDIA_IMAGES().split(",")));
                for(String path:myRowImages){
                    Uri uri=Uri.parse(path);
                    File file = new File(uri.getPath());
                    if (file.exists()) file.delete();
                }
            }
            //deleting media videos
            if(!row.getMEDIA_VIDEOS().trim().equals("")){
                List<String> myRowVideos = new ArrayList<>(Arrays.asList(row.getMEDIA_VIDEOS().split(",")));
                for(String path:myRowVideos){
                    File file = new File(path);
                    if (file.exists()) file.delete();
                }
            }
            //deleting media audios
            if(!row.getMEDIA_AUDIOS().trim().equals("")){
                List<String> myRowAudios = new ArrayList<>(Arrays.asList(row.getMEDIA_AUDIOS().split(",")));
                for(String path:myRowAudios){
                    File file = new File(path);
                    if (file.exists()) file.delete();
                }
            }

        }

        try{
            TBL_PAGES.deletePage(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID);
            TBL_PAGE_ROWS.deletePageRow(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID);
            TBL_PAGE_HEADER.deletePageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        }catch (Exception e){
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.errorDeletingPage), Toast.LENGTH_SHORT).show();
        }

        //check how many pages exist
        if(LST_PAGE.size()==1){
            //no more pages exist load go to
            Intent myIntent = new Intent(getActivity(), actGoTo.class);
            myIntent.putExtra("filmId", actSpreadSheet.FILM_ID);
            startActivity(myIntent);
            getActivity().finish();
            if(TBL_PAGES!=null)TBL_PAGES=null;
            if(TBL_PAGE_HEADER!=null)TBL_PAGE_HEADER=null;
            if(TBL_PAGE_ROWS!=null)TBL_PAGE_ROWS=null;
            return;
        }
        //get current page to open next page
        int CURRENT_PAGE_ID = (int) TV_CURRENTPAGE.getTag();
        int INX_CURRENT_PAGE_INX = LST_PAGE.indexOf(CURRENT_PAGE_ID);
        int INX_NEXT_PAGE_INDEX = INX_CURRENT_PAGE_INX + 1;
        int NEXT_PAGE;
        if(INX_NEXT_PAGE_INDEX>=LST_PAGE.size()) {
            NEXT_PAGE = LST_PAGE.get(INX_CURRENT_PAGE_INX-1);
        }
        else{
            NEXT_PAGE = LST_PAGE.get(INX_NEXT_PAGE_INDEX);
        }

        try {
            LST_PAGE.remove(INX_CURRENT_PAGE_INX);
        }catch (Exception e){
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.errorDeletingPage), Toast.LENGTH_SHORT).show();
        }
        int TOTAL_PAGES = LST_PAGE.size();
        int NEW_CURRENTPAGE_INDEX = LST_PAGE.indexOf(NEXT_PAGE);
        TV_CURRENTPAGE.setText(NEW_CURRENTPAGE_INDEX + 1 + "/" + TOTAL_PAGES);
        TV_CURRENTPAGE.setTag(NEXT_PAGE);
        actSpreadSheet.PAGE_ID= NEXT_PAGE;

        LST_PAGE_HEADER.clear();
        LST_PAGEROWS.clear();
        // The new page's header and rows are loaded here and its first row selected before
        // resetView rebuilds the table.
        LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        if(LST_PAGEROWS.size()>0) {
            LST_PAGEROWS.get(0).setSELECTED(true);
            Constants.SELECTED_ROW=0;
            actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
        }
        resetView();
        if(TBL_PAGES!=null)TBL_PAGES=null;
        if(TBL_PAGE_HEADER!=null)TBL_PAGE_HEADER=null;
        if(TBL_PAGE_ROWS!=null)TBL_PAGE_ROWS=null;

    }

    /**
     * Shows the add-options menu under BTN_ADDOPTIONS; a negative selection is reset to row 0
     * first. Its add-row item repeats the button's logic but works on the in-memory rows, refuses
     * a missing header with a toast, and replaces a take whose digits overflow int by those
     * digits. Other items take pictures, open the production report editor, the notes dialog or a
     * new page.
     */
    @SuppressLint("RestrictedApi")
    private void callPopupAddOptionsMenu(){
        IconizedMenu popup = new IconizedMenu(getContext(), BTN_ADDOPTIONS);
        try {
            popup.getMenuInflater()
                    .inflate(R.menu.popup_main_add_options, popup.getMenu());
        } catch (Exception e) {
            Toast.makeText(getContext(),"Error on menu " + e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Set a listener so we are notified if a menu item is clicked
        popup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Respond to menu item click.
                int selec = Constants.SELECTED_ROW;
                if (selec < 0) Constants.SELECTED_ROW = 0;
                SheetPageRow NEW_ROW;
                switch (item.getItemId()) {
                    case R.id.btnAddRow:
                        if (!IS_FILTER) {
                            NEW_ROW = new SheetPageRow();
                            if (ROW_COUNT >= 2 && LST_PAGE_HEADER.size() > 0 && LST_PAGE_HEADER.get(0).getSC().trim().equals("")) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insertSCbeforeAdd), Toast.LENGTH_SHORT).show();
                                return true;
                            } else {
                                if(LST_PAGE_HEADER.size()>0){
                                    NEW_ROW.setSC(LST_PAGE_HEADER.get(0).getSC().trim());
                                    if (ROW_COUNT > 1) {
                                        LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE();
                                        String takeStr = LST_PAGEROWS.get(LST_PAGEROWS.size() - 1).getTAKE();
                                        String numberTake = takeStr.replaceAll("[^0-9]", "");
                                        try {
                                            if (TextUtils.isDigitsOnly(numberTake) && !numberTake.isEmpty())
                                                NEW_ROW.setTAKE(takeStr.replaceFirst(numberTake, String.valueOf(Integer.parseInt(numberTake) + 1)));
                                            else NEW_ROW.setTAKE(takeStr);
                                        }catch (Exception e){
                                            Toast.makeText(getActivity(), numberTake, Toast.LENGTH_SHORT).show();
                                            NEW_ROW.setTAKE(numberTake);
                                        }
                                        NEW_ROW.setCLIP(Utils.increaseAphanumericNumber(LST_PAGEROWS.get(ROW_COUNT - 2).getCLIP()));
                                        NEW_ROW.setCARD(LST_PAGEROWS.get(ROW_COUNT - 2).getCARD());
                                        NEW_ROW.setSHOT(LST_PAGEROWS.get(ROW_COUNT - 2).getSHOT());
                                    } else {
                                        NEW_ROW.setTAKE("1");
                                        if (isNewdayPage) {
                                            UTILS.setPreference("time_shot", UTILS.getCurrentTime());
                                        }
                                    }
                                    ROW_COUNT++;
                                    AddRow(ROW_COUNT, NEW_ROW,true, false);
                                }else{
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insertSCbeforeAdd), Toast.LENGTH_SHORT).show();
                                    return true;
                                }

                            }

                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.canNotAddRow), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.img_camera2:
                        if(actSpreadSheet.PAGE_ROW_ID==0){
                            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.pleaseSelectRow), Toast.LENGTH_SHORT).show();
                        }else{
                            String[] permissions ;
                            // Android 13 (TIRAMISU) and later use the READ_MEDIA_* permissions,
                            // earlier versions WRITE_EXTERNAL_STORAGE, with camera and microphone
                            // in both. Pictures are taken at once only when PermissionHelper
                            // reports all granted; otherwise it is handed request code 204.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                permissions=new String[]{
                                                android.Manifest.permission.CAMERA,
                                                android.Manifest.permission.READ_MEDIA_IMAGES,
                                                android.Manifest.permission.READ_MEDIA_VIDEO,
                                                android.Manifest.permission.READ_MEDIA_AUDIO,
                                                android.Manifest.permission.RECORD_AUDIO
                                        };
                            } else {
                                permissions=new String[]{
                                        android.Manifest.permission.CAMERA,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.RECORD_AUDIO
                                };
                            }
                            if(PermissionHelper.checkAndRequestPermissions(getActivity(),permissions,204))
                                ((actSpreadSheet)getActivity()).takeMultiplePictures();
                        }
                        break;
                    case R.id.edit_diary:
                        // The page's date is stored in Constants for the report editor before it
                        // opens.
                        Constants.selected_production_date = LST_PAGE_HEADER.get(0).getDATE();
                        openEditDiary();
                        break;
                    case R.id.note:
                        openNoteMenu();
                        break;
                    case R.id.btnNewPage:
                        onNewPageClick();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Opens the production report screen in edit mode, but only when Constants.LST_REPORTDATA
     * holds data; otherwise a toast asks to create the report first.
     */
    private void openEditDiary(){

        if(Constants.LST_REPORTDATA==null || Constants.LST_REPORTDATA.size()==0){
            Toast.makeText(getContext(),"You need to create production report first",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent myIntent = new Intent(getActivity(), actShareStageFourActivity.class);

        myIntent.putExtra("is_edit", true);
        myIntent.putExtra("from_page", true);
        startActivity(myIntent);
    }

    /**
     * Edits the page notes in a multi-line box prefilled from the header; OK stores the text in
     * the in-memory header and in PageHeaderTable, Cancel changes nothing.
     */
    private void openNoteMenu() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), R.style.notes);

        alert.setTitle("Notes");

        final EditText input = new EditText(getContext());
        input.setSingleLine(false);
        input.setMinLines(5);
        input.setText(LST_PAGE_HEADER.get(0).getNotes());
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                LST_PAGE_HEADER.get(0).setNotes(value);
                if(TBL_PAGE_HEADER == null) TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                TBL_PAGE_HEADER.UpdatePageHeaderNotes(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID,value);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();

    }

    /**
     * Page options menu. Share needs a loaded header, stores its date in REPORT_DATE and the
     * film's latest page date in MAX_DATE_FILM, then opens actShare. Settings starts actSettings
     * with the current language for a result with request code 3 on the activity. Delete asks for
     * confirmation before deletePage. Share and settings drop the dialogDetails reference first.
     */
    @SuppressLint("RestrictedApi")
    private void callPopupOptionsMenu() {
        IconizedMenu popup = new IconizedMenu(getContext(), BTN_OPTIONS);
        popup.setGravity(Gravity.FILL_HORIZONTAL);
        try {
            popup.getMenuInflater()
                    .inflate(R.menu.popup_main_options, popup.getMenu());
        } catch (Exception e) {
            Toast.makeText(getContext(),"Error on menu " + e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Set a listener so we are notified if a menu item is clicked
        popup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Respond to menu item click.
                switch (item.getItemId()) {
                    case R.id.btnShare:
                        dialogDetails = null;
                        if(TBL_PAGE_ROWS==null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
                        TBL_PAGE_ROWS.getPageRowsFilmWise(actSpreadSheet.FILM_ID);
                        TBL_PAGE_ROWS=null;
                        Intent myIntent = new Intent(getActivity(), actShare.class);
                        if(LST_PAGE_HEADER.size()<=0){
                            Toast.makeText(getContext(),getString(R.string.insertSCbeforeAdd),Toast.LENGTH_LONG).show();
                            return true;
                        }
                        REPORT_DATE = LST_PAGE_HEADER.get(0).getDATE();
                        if(TBL_PAGE_HEADER==null)TBL_PAGE_HEADER=new PageHeaderTable(getActivity());
                        MAX_DATE_FILM = TBL_PAGE_HEADER.getPageLastDateOfFilm(actSpreadSheet.FILM_ID);
                        getActivity().startActivity(myIntent);
                        break;

                    case R.id.btnSetting:
                        dialogDetails = null;
                        Intent myIntent1 = new Intent(getActivity(), actSettings.class);
                        myIntent1.putExtra("LANGUAGE", UTILS.getPreference("LANGUAGE"));
                        getActivity().startActivityForResult(myIntent1, 3);
                        break;

                    case R.id.btnClose:
                        getActivity().finish();
                        break;

                    case R.id.btndeletePage:
                        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                        adb.setIcon(R.drawable.logo_tabpage);
                        adb.setTitle(R.string.app_name);
                        adb.setMessage(getActivity().getResources().getString(R.string.deletepage));
                        adb.setCancelable(false);
                        adb.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // We do nothing for Cancel
                                dialog.cancel();
                            }
                        });
                        adb.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deletePage();
                            }
                        });
                        adb.setCancelable(false);
                        AlertDialog alert = adb.create();
                        alert.show();
                        break;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Creates a page with its header and shows it empty. Without a subscription a film is limited
     * to three pages: at three or more the purchase flow opens instead. With two or more pages the
     * new page is placed through insertPageBetween relative to the current page, otherwise through
     * insertPage; the returned pair gives the new id and its display position.
     */
    private void onNewPageClick(){
        int  FILM_ID = actSpreadSheet.FILM_ID;
        String CURRENT_DATE = UTILS.getCurrentDate();
        //obtenemos los pages con respecto a la película
        if(TBL_PAGES==null)TBL_PAGES=new PageTable(getActivity());
        int PAGE_COUNT=TBL_PAGES.getPageCount(actSpreadSheet.FILM_ID);
        if(PAGE_COUNT>=3 && !billingConnector.isSubscribed()){
            Toast.makeText(getActivity(), getString(R.string.pageLimitSubscription), Toast.LENGTH_LONG).show();
            billingConnector.callSubscription(requireActivity());
            return;
        }
        Pair<Long, Integer> pageInserted;
        if(PAGE_COUNT>=2)
            pageInserted = TBL_PAGES.insertPageBetween(actSpreadSheet.FILM_ID,actSpreadSheet.PAGE_ID);
        else
            pageInserted = TBL_PAGES.insertPage(actSpreadSheet.FILM_ID);

        long PAGE_ID = pageInserted.first;
        int CURRENT_PAGE_INDEX= pageInserted.second;
        LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
        TBL_PAGES=null;
        actSpreadSheet.PAGE_ID = (int) PAGE_ID;

        //update header object
        LST_PAGE_HEADER.clear();
        if(TBL_PAGE_HEADER==null)TBL_PAGE_HEADER=new PageHeaderTable(getActivity());
        int LAST_PAGE_ID = new PageTable(getActivity()).getPageLastDate(actSpreadSheet.FILM_ID);
        PageHeaderTable headerTable = new PageHeaderTable(getActivity());
        int PAGE_LAST_DAY=headerTable.getPageLastDayOfFilm(actSpreadSheet.FILM_ID);
        List<SheetPageHeader> lastPageHeader = headerTable.getPageHeader(LAST_PAGE_ID, actSpreadSheet.FILM_ID);
        String lastDate="";
        String lastDay="1";
        // True when the film had no last page header to build on.
        boolean isFirstPage=false;
        if(lastPageHeader!=null && lastPageHeader.size()>0){
            lastDate= lastPageHeader.get(0).getDATE();
            lastDay= lastPageHeader.get(0).getDAY();
            if(lastDay.trim().equals(""))lastDay="1";
        }else{
            isFirstPage=true;
        }
        // Same date as today keeps the last day and is not a new day; a last date after today
        // gives day "0" with a badinitialdate toast and is a new day only for a first page; an
        // earlier date gives the highest day plus one and a new day. With highest day 6 and the
        // last page dated two days ago, the header gets "7". A blank last date keeps the defaults.
        if(!lastDate.trim().equals("")){
            Calendar calfirst= Calendar.getInstance();
            try {
                calfirst.setTime(UTILS.getFormatDate(lastDate));
            } catch (ParseException e) {
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.parseDateError)+lastDate,Toast.LENGTH_SHORT).show();
                calfirst.setTime(new Date());
            }

            Calendar callast= Calendar.getInstance();
            try {
                callast.setTime(UTILS.getFormatDate(UTILS.getCurrentDate()));
            } catch (ParseException e) {
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.parseDateError)+callast,Toast.LENGTH_SHORT).show();
                calfirst.setTime(new Date());
            }
            int compare=calfirst.compareTo(callast);
            if(compare==0){
                isNewdayPage=false;
            }else {
                if(compare>0){
                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.badinitialdate),Toast.LENGTH_SHORT).show();
                    lastDay = "0";
                    isNewdayPage=isFirstPage;
                }else {
                    lastDay = String.valueOf(PAGE_LAST_DAY +1 );
                    isNewdayPage=true;
                }

            }
        }else {
            isNewdayPage=false;
        }

        TBL_PAGE_HEADER.insertPageHeader(actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID, CURRENT_DATE,
                lastDay, " ", " ", " ", " ", " ", " ", " ", "","00:00");
        LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        TBL_PAGE_HEADER=null;
        LST_PAGEROWS.clear();

        //update ui with new page
        actSpreadSheet.PAGE_ROW_ID=0;
        int TOTAL_PAGES = LST_PAGE.size();
        // The position from the insert is shown as-is, for example 3/5, and the tag takes the new
        // page id for later navigation.
        TV_CURRENTPAGE.setText(CURRENT_PAGE_INDEX + "/" + TOTAL_PAGES);
        TV_CURRENTPAGE.setTag(actSpreadSheet.PAGE_ID);
        resetView();

        // The rating prompt appears when the page count before this insert is a multiple of five
        // (0, 5, 10, ...) and no review has been recorded.
        if(PAGE_COUNT%5==0 && !RateUtils.checkIsReviewSet(getContext())){
            RateUtils.showRatePopup(getActivity());
        }
    }

    /**
     * Shows or hides each data row by the search text; child i pairs with list index i - 1 because
     * child 0 is the header, so table and list must have been built together, as resetView does.
     */
    private void filterTable(){
        for (int i=1; i<TBL_LAYOUT.getChildCount(); i++) {
            TableRow view = (TableRow) TBL_LAYOUT.getChildAt(i);
            int posrow = i-1;
            boolean visibility= checkFilters(posrow);
            if (visibility) view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.GONE);
       }
    }
    /**
     * A row stays visible when the filter is empty or any listed field, trimmed and lower-cased,
     * contains the lower-cased filter: "a3" matches a take "A3" or a card "CA31". Every getter
     * used here must return non-null text.
     */
    private boolean checkFilters(int row_index) {
        boolean isVisible = true;
        SheetPageRow ROW = LST_PAGEROWS.get(row_index);
       String strFilter = EDT_SEARCH.getText().toString().toLowerCase().trim();
       if(!strFilter.isEmpty() &&( !(ROW.getCARD().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getSHOT().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getSC().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getTAKE().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getLEN().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getDESCRIPTION().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getTIME().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getCAMERA().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getSOUND().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getSOUND_NEW().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getOBSERVATION().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getSLATE().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getAUDIOREEL().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getFILMROLL().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getDATE().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getSHOTTYPE().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getPAGES().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getSETUPS().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getREEL().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getEFFECT().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getACTION().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getFILTERS().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getALIASLEN().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getALIASCARD().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getALIASSHOT().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getALIASCLIP().trim().toLowerCase().contains(strFilter)) &&
               !(ROW.getALIASSOUND().trim().toLowerCase().contains(strFilter)))){
           isVisible=false;
        }

        return isVisible;

    }
	//agregamos rows dependiendo de las condiciones impuestas por los botones tanto material design como el imageView
	private void AddRow(int ROWNO, SheetPageRow NEW_ROW, boolean newRow, boolean bestTake) {
        // A position of -1 means the row goes after the page's highest stored index.
        AddRow(ROWNO, NEW_ROW, newRow, bestTake, -1);
	}

	//agregamos rows dependiendo de las condiciones impuestas por los botones tanto material design como el imageView
    private void AddRow(int ROWNO, SheetPageRow NEW_ROW, boolean newRow, boolean bestTake, int pos) {
         addTableRow(ROWNO, NEW_ROW, newRow, bestTake, pos);
    }

    /**
     * Inflates one data row, fills it from NEW_ROW and wires its listeners; when newRow is true it
     * also inserts the record into PageRowTable and appends it to LST_PAGEROWS. ROWNO is 2 for the
     * first data row, so list index = ROWNO - 2 and table child = ROWNO - 1. The view is appended
     * last, after colors and listeners are set.
     */
    private void addTableRow(int ROWNO, SheetPageRow NEW_ROW, boolean newRow, boolean bestTake, int rowPos) {
        final TableRow row_inflater = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.tablerow, TBL_LAYOUT, false);
        row_inflater.setTag(ROWNO);
        int version = Build.VERSION.SDK_INT;

        CheckBox chk = row_inflater.findViewById(R.id.chkRow);
        // The checkbox tag is ROWNO as a string; the listener subtracts 2 for the list index and 1
        // for the table child, so tag "4" means index 2 and child 3.
        chk.setTag(String.valueOf(ROWNO));

        // Stored rows show their best-take tick; this setChecked runs before the listener below is
        // attached, so it writes nothing.
        if(!newRow){
            if(NEW_ROW.isBEST_TAKE())chk.setChecked(true);
        }
        manageRowIcons(row_inflater, NEW_ROW);

        changeOddsRowColor(version,row_inflater,ROWNO);
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // FIRE_CHK is false while paused, so changes then are ignored. A tick marks the
                // row best take in memory and in the database and recolors it; an untick restores
                // the alternating color. Either way the selected row's highlight is repainted,
                // since the recolored row may be the selected one.
                if(actSpreadSheet.FIRE_CHK){
                    int inx=Integer.valueOf((String)buttonView.getTag()) - 2;
                        LST_PAGEROWS.get(inx).setBEST_TAKE(isChecked);
                        buttonView.setChecked(isChecked);

                        if(LST_PAGEROWS.get(inx).isBEST_TAKE()){
                            View view =  TBL_LAYOUT.getChildAt (Integer.valueOf((String)buttonView.getTag()) -1);
                            changeViewColor(version,view);
                            if(TBL_PAGE_ROWS==null)TBL_PAGE_ROWS=new PageRowTable(getActivity());
                            TBL_PAGE_ROWS.updateBestTake(LST_PAGEROWS.get(inx).getID(), "true");
                            TBL_PAGE_ROWS=null;
                            if(LST_PAGEROWS.size()>0){
                                TableRow row= (TableRow) TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW+1);
                                if(row!=null)selectRowColor(version, row);
                            }
                        }else{
                            int inx1 = Integer.valueOf((String)buttonView.getTag());
                            View view =  TBL_LAYOUT.getChildAt (inx1 -1);
                            changeOddsRowColor(version,(TableRow)view,inx1);
                            if(TBL_PAGE_ROWS==null)TBL_PAGE_ROWS=new PageRowTable(getActivity());
                            TBL_PAGE_ROWS.updateBestTake(LST_PAGEROWS.get(inx).getID(), "false");
                            TBL_PAGE_ROWS=null;
                            if(LST_PAGEROWS.size()>0) {
                                TableRow row = (TableRow) TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW + 1);
                                if (row != null) selectRowColor(version, row);
                            }
                        }

                   }
            }
        });

        // Phone rows show labelled sections whose captions come from the film's aliases and whose
        // visibility follows the column_visibility preference, parsed from JSON with Gson; tablet
        // rows are plain columns that only get values.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        AliasHeaderModel aliasHeaderModel = new AliasHeaderTable(requireContext()).
                getAliasColumns(actSpreadSheet.FILM_ID);
        String visibles = UTILS.getPreference("column_visibility");
        Gson gson = new Gson();
        ColumnVisibilityModel columnVisibilityModel = gson.fromJson(visibles, ColumnVisibilityModel.class);

        if(!isTablet){
            TextView tvCard = row_inflater.findViewById(R.id.tvCard);
            TextView tvLblCard = row_inflater.findViewById(R.id.cardLblTv);
            LinearLayout layCard = row_inflater.findViewById(R.id.cardLayout);
            //change field name and visibility
            if(!columnVisibilityModel.getCardVisible()){
                if(row_inflater.findViewById(R.id.headerLblLine)!=null){
                    row_inflater.findViewById(R.id.headerLblLine).setVisibility(View.GONE);
                }
                layCard.setVisibility(View.GONE);
            }
            if (tvLblCard != null) tvLblCard.setText(aliasHeaderModel.getCardLang(requireContext()).concat(":"));

            if (tvCard != null) tvCard.setText(NEW_ROW.getCARD());
            TextView tvClip = row_inflater.findViewById(R.id.tvClip);
            TextView tvLblClip = row_inflater.findViewById(R.id.clipLblTv);
            LinearLayout layClip = row_inflater.findViewById(R.id.clipLayout);
            //change field name and visibility
            if(!columnVisibilityModel.getClipVisible()){
                if(row_inflater.findViewById(R.id.headerLblLine)!=null){
                    row_inflater.findViewById(R.id.headerLblLine).setVisibility(View.GONE);
                }
                layClip.setVisibility(View.GONE);
            }
            if (tvClip != null) tvClip.setText(NEW_ROW.getCLIP());
            if (tvLblClip != null) tvLblClip.setText(aliasHeaderModel.getClipLang(requireContext()).concat(":"));


            TextView tvShot = row_inflater.findViewById(R.id.tvShot);
            TextView tvLblShot = row_inflater.findViewById(R.id.shotLblTv);
            LinearLayout layShot = row_inflater.findViewById(R.id.shotLayout);

            if(!columnVisibilityModel.getShotVisible()){
                layShot.setVisibility(View.GONE);
            }
            if (tvShot != null) tvShot.setText(NEW_ROW.getSHOT());
            if (tvLblShot != null) tvLblShot.setText(aliasHeaderModel.getShotLang(requireContext()).concat(":"));


            TextView tvSc = row_inflater.findViewById(R.id.tvSc);
            LinearLayout layScene = row_inflater.findViewById(R.id.scLayout);
            if (tvSc != null) tvSc.setText(NEW_ROW.getSC());
            TextView tvTake = row_inflater.findViewById(R.id.tvTake);
            LinearLayout layTake = row_inflater.findViewById(R.id.takeLayout);
            if (tvTake != null) tvTake.setText(NEW_ROW.getTAKE());

            TextView tvLen = row_inflater.findViewById(R.id.tvLen);
            TextView tvLblLens = row_inflater.findViewById(R.id.lensLblTv);
            LinearLayout layLens = row_inflater.findViewById(R.id.lensLayout);

            if(!columnVisibilityModel.getLensVisible()){
                layLens.setVisibility(View.GONE);
            }
            if (tvLen != null) tvLen.setText(NEW_ROW.getLEN());
            if (tvLblLens != null) tvLblLens.setText(aliasHeaderModel.getLensLang(requireContext()).concat(":"));


            TextView tvSound = row_inflater.findViewById(R.id.tvSound);
            TextView tvLblSound = row_inflater.findViewById(R.id.soundLblTv);
            LinearLayout laySound = row_inflater.findViewById(R.id.soundLayout);

            if(!columnVisibilityModel.getSoundVisible()){
                laySound.setVisibility(View.GONE);
            }
            if (tvSound != null) tvSound.setText(NEW_ROW.getSOUND());
            if (tvLblSound != null) tvLblSound.setText(aliasHeaderModel.getSoundLang(requireContext()).concat(":"));

            TextView tvTime = row_inflater.findViewById(R.id.tvTime);
            if (tvTime != null) tvTime.setText(NEW_ROW.getTIME());


            TextView tvSoundNew = row_inflater.findViewById(R.id.tvSoundNew);
            LinearLayout laySoundNew = row_inflater.findViewById(R.id.soundNewLayout);
            if(!columnVisibilityModel.getSoundNewVisible()){
                laySoundNew.setVisibility(View.GONE);
            }
            TextView tvLblSoundNew = row_inflater.findViewById(R.id.soundNewLblTv);
            if (tvLblSoundNew != null) tvLblSoundNew.setText(aliasHeaderModel.getSoundNewLang(requireContext()).concat(":"));
            if (tvSoundNew != null) tvSoundNew.setText(NEW_ROW.getSOUND_NEW());

            TextView tvDesc = row_inflater.findViewById(R.id.tvDesc);
            LinearLayout layDesc = row_inflater.findViewById(R.id.descLayout);
            if (tvDesc != null) tvDesc.setText(NEW_ROW.getDESCRIPTION());

            TextView tvObs = row_inflater.findViewById(R.id.tvInfoObs);
            TextView tvLblObs = row_inflater.findViewById(R.id.obsLblTv);
            LinearLayout layObs = row_inflater.findViewById(R.id.obsLayout);

            if(!columnVisibilityModel.getObservationVisible()){
                layObs.setVisibility(View.GONE);
            }
            if (tvObs != null) tvObs.setText(NEW_ROW.getOBSERVATION());
            if (tvLblObs != null) tvLblObs.setText(aliasHeaderModel.getObsLang(requireContext()).concat(":"));
        }else{
            TextView tvCard = row_inflater.findViewById(R.id.tvCard);
            TextView tvSc = row_inflater.findViewById(R.id.tvSc);
            TextView tvShot = row_inflater.findViewById(R.id.tvShot);
            TextView tvTake = row_inflater.findViewById(R.id.tvTake);
            TextView tvLen = row_inflater.findViewById(R.id.tvLen);
            TextView tvTime = row_inflater.findViewById(R.id.tvTime);
            TextView tvClip = row_inflater.findViewById(R.id.tvClip);
            TextView tvSound = row_inflater.findViewById(R.id.tvSound);
            TextView tvSoundNew = row_inflater.findViewById(R.id.tvSoundNew);
            TextView tvDesc = row_inflater.findViewById(R.id.tvDesc);
            TextView tvObs = row_inflater.findViewById(R.id.tvInfoObs);

            tvCard.setText(NEW_ROW.getCARD());
            tvClip.setText(NEW_ROW.getCLIP());
            tvSc.setText(NEW_ROW.getSC());
            tvShot.setText(NEW_ROW.getSHOT());
            tvTake.setText(NEW_ROW.getTAKE());
            tvLen.setText(NEW_ROW.getLEN());
            tvTime.setText(NEW_ROW.getTIME());
            tvSound.setText(NEW_ROW.getSOUND());
            tvSoundNew.setText(NEW_ROW.getSOUND_NEW());
            tvDesc.setText(NEW_ROW.getDESCRIPTION());
            tvObs.setText(NEW_ROW.getOBSERVATION());
        }

        // Every data row is first restored to its alternating or best-take color and deselected,
        // then this row is highlighted. The first click on a row only selects it; clicking the
        // already selected row opens the details dialog unless a dialog is open. Tag 5, for
        // example, is list index 3.
        row_inflater.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                //colocamos todos los row a su previo color
                for (int i = 2; i <= ROW_COUNT; i++) {
                    TableRow row = (TableRow) TBL_LAYOUT.getChildAt(i - 1);
                    CheckBox ck = row.findViewById(R.id.chkRow);
                    int inx = Integer.valueOf((String)ck.getTag()) - 2;
                    if(LST_PAGEROWS.get(inx).isBEST_TAKE()==false){
                        changeOddsRowColor(version,row,i);
                        LST_PAGEROWS.get(inx).setSELECTED(false);
                    }else{
                        changeRowColor(version,row);
                        LST_PAGEROWS.get(inx).setSELECTED(false);
                        ck.setChecked(true);
                    }
                }
				String Clickeabletag = v.getTag().toString();
                Log.d("ClickableTag:: ",Clickeabletag);
                int cl = Integer.valueOf(Clickeabletag.split(",")[0]);
                int inx=cl-2;
                Log.d("ClickableTag2:: ",String.valueOf(cl));
                drawSelected(inx);

                LST_PAGEROWS.get(inx).setSELECTED(true);
                if(TBL_PAGE_ROWS==null)TBL_PAGE_ROWS=new PageRowTable(getContext());
                   // Rows are reloaded so CURRENT_ROW and PAGE_ROW_ID come from stored data rather
                   // than the in-memory copy.
                   LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                CURRENT_ROW = LST_PAGEROWS.get(inx);
                actSpreadSheet.PAGE_ROW_ID=LST_PAGEROWS.get(inx).getID();
                if(inx!=Constants.SELECTED_ROW){
                    Constants.SELECTED_ROW=inx;
                }else {
                    // Cleared so the dismiss listener in openDetails acts only on what this dialog
                    // session reports.
                    ISSAVED = false;
                    OPENMEDIA =false;
                    if(!DIALOG_OPEN){
                        SheetPageRow pageRow = LST_PAGEROWS.get(inx);
                        openDetails(inx,pageRow,null);
                    }
                }

			}
		});
        // Long press offers delete, copy or insert-below for this row; the choice is found by
        // comparing the picked label with the string resources.
        row_inflater.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                final int inx = Integer.valueOf(v.getTag().toString().split(",")[0]) -2 ;
                CharSequence l[] = new CharSequence[]{getString(R.string.seldeleterow), getString(R.string.selcopyrow), getString(R.string.insertRowBelow)};
                // Creating Builder object
                final CharSequence[] options = l;
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Setting title to the Alert Box
                builder.setTitle(getString(R.string.select));
                // Passing array of items onto the builder
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Do something with the selection
                        if (options[item].equals(getString(R.string.seldeleterow))) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                            adb.setIcon(R.drawable.logo_tabpage);
                            adb.setTitle(R.string.app_name);
                            adb.setMessage(getResources().getString(R.string.deleterow));
                            adb.setCancelable(false);
                            adb.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // We do nothing for Cancel
                                    dialog.cancel();
                                }
                            });
                            adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Best-take rows cannot be deleted. Otherwise the full record
                                    // is read to get its media lists, the files are removed
                                    // (images through their URI path, videos and audios as plain
                                    // paths), then the row's VFX info and the row itself are
                                    // deleted.
                                    if (LST_PAGEROWS.get(inx).isBEST_TAKE()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.bestrowcannotdelete), Toast.LENGTH_SHORT).show();
                                    } else {

                                         //recuperamos toda la informacion del row desde la BD
                                        if (TBL_PAGE_ROWS == null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
                                        SheetPageRow myRow = TBL_PAGE_ROWS.getPageRowdetails(LST_PAGEROWS.get(inx).getID(),actSpreadSheet.PAGE_ID,actSpreadSheet.FILM_ID);
                                        if(!myRow.getMEDIA_IMAGES().trim().equals("")){
                                            List<String> myRowImages = new ArrayList<>(Arrays.asList(myRow.getMEDIA_IMAGES().split(",")));
                                            for(String path:myRowImages){
                                                    Uri uri=Uri.parse(path);
                                                    File file = new File(uri.getPath());
                                                    // Deletes file if exists
                                                    if (file.exists()) file.delete();
                                            }
                                        }
                                        //deleting media videos
                                        if(!myRow.getMEDIA_VIDEOS().trim().equals("")){
                                            List<String> myRowVideos = new ArrayList<>(Arrays.asList(myRow.getMEDIA_VIDEOS().split(",")));
                                            for(String path:myRowVideos){
                                                    File file = new File(path);
                                                    // Deletes file if exists
                                                    if (file.exists()) file.delete();
                                            }
                                        }
                                        //deleting media audios
                                        if(!myRow.getMEDIA_AUDIOS().trim().equals("")){
                                            List<String> myRowAudios = new ArrayList<>(Arrays.asList(myRow.getMEDIA_AUDIOS().split(",")));
                                            for(String path:myRowAudios){
                                                File file = new File(path);
                                                // Deletes file if exists
                                                if (file.exists()) file.delete();
                                            }
                                        }
                                        VFXInfoTable data = new VFXInfoTable(getContext());
                                        data.deleteVfxInfo(actSpreadSheet.FILM_ID,actSpreadSheet.PAGE_ID,LST_PAGEROWS.get(inx).getID());
                                        //delete row
                                        TBL_PAGE_ROWS.deleteRow(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID, LST_PAGEROWS.get(inx).getID());
                                        Toast.makeText(getActivity(), getResources().getString(R.string.deletesuccess), Toast.LENGTH_SHORT).show();
                                        // If the deleted row was the activity's current row,
                                        // PAGE_ROW_ID becomes 0; selection moves to the first row,
                                        // or -1 when none remain, before the rebuild and
                                        // re-highlight.
                                        if (LST_PAGEROWS.get(inx).getID() == actSpreadSheet.PAGE_ROW_ID)
                                            actSpreadSheet.PAGE_ROW_ID=0;
                                        LST_PAGEROWS.remove(inx);
                                        Constants.SELECTED_ROW= LST_PAGEROWS.isEmpty() ? -1:0;
                                        TBL_PAGE_ROWS=null;
                                        resetView();
                                        int version = android.os.Build.VERSION.SDK_INT;
                                        if(LST_PAGEROWS.size()>0){
                                            TableRow row= (TableRow) TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW+1);
                                            if(row!=null)selectRowColor(version, row);
                                        }
                                    }

                                }
                            });
                            adb.setCancelable(false);
                            AlertDialog alert = adb.create();
                            alert.show();

                        } else if (options[item].equals(getString(R.string.selcopyrow))) {
                            final actSpreadSheet ACTIVITY = (actSpreadSheet) getActivity();
                            // Copying is delegated to the activity's duplicateRow with this list
                            // index and 1, and the table is rebuilt afterwards.
                            ACTIVITY.duplicateRow(inx,1);
                            resetView();

                        }else if (options[item].equals(getString(R.string.insertRowBelow))) {
                            if (TBL_PAGE_ROWS == null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
                            // updatePageRowPositions is first called with this row's position,
                            // then a blank row with the same scene is inserted at that position +
                            // 1, so below position 4 the new row takes 5. resetView rebuilds from
                            // the database, so the row appended to LST_PAGEROWS here only lasts
                            // until then.
                            TBL_PAGE_ROWS.updatePageRowPositions(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID, LST_PAGEROWS.get(inx).getROW_POS());
                            long id = TBL_PAGE_ROWS.insertPageRow(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, " ",
                                    " ", LST_PAGEROWS.get(inx).getSC(), " ", " ", " ", " ", " ", " ",
                                    "", " ", "false", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
                                    "false",LST_PAGEROWS.get(inx).getROW_POS()+1, UTILS.getCurrentTime());
                            TBL_PAGE_ROWS = null;
                            SheetPageRow row = new SheetPageRow();
                            row.setID((int)id);
                            row.setPAGE_ID(actSpreadSheet.PAGE_ID);
                            row.setFILM_ID(actSpreadSheet.FILM_ID);
                                row.setROW_POS(LST_PAGEROWS.get(inx).getROW_POS()+1);
                                row.setSC(LST_PAGEROWS.get(inx).getSC());
                            LST_PAGEROWS.add(row);

                                if (LST_PAGEROWS.get(inx).getID() == actSpreadSheet.PAGE_ROW_ID) {
                                    actSpreadSheet.PAGE_ROW_ID=0;
                                    Constants.SELECTED_ROW = 0;
                                }
                                SheetPageRow ID = row;
                                ID.setMEDIA_IMAGES("");
                                ID.setMEDIA_VIDEOS("");
                                ID.setMEDIA_AUDIOS("");
                                TBL_PAGE_ROWS = null;
                            resetView();
                        }
                    }
                });
                builder.show();
                return true;
            }
        });
        // New rows are stored before display: blank scene, take, card, shot and clip become ""
        // after trimming. A bestTake row keeps all of NEW_ROW's fields and media lists; any other
        // row stores only those five.
        if(newRow) {
            if(TBL_PAGE_ROWS==null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
            String SC = !NEW_ROW.getSC().trim().equals("")?NEW_ROW.getSC().trim():"";
            String TAKE = !NEW_ROW.getTAKE().trim().equals("")?NEW_ROW.getTAKE().trim():"";
            String CARD = !NEW_ROW.getCARD().trim().equals("")?NEW_ROW.getCARD().trim():"";
            String SHOT = !NEW_ROW.getSHOT().trim().equals("")?NEW_ROW.getSHOT().trim():"";
            String CLIP = !NEW_ROW.getCLIP().trim().equals("")?NEW_ROW.getCLIP().trim():"";
            if (rowPos == -1) rowPos = TBL_PAGE_ROWS.getLastRowindex(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID)+1;
            long lastID=bestTake?TBL_PAGE_ROWS.insertPageRow(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, CARD,
                    SHOT, SC, TAKE,
                    NEW_ROW.getLEN(), NEW_ROW.getDESCRIPTION(), NEW_ROW.getTIME(), NEW_ROW.getCAMERA(),
                    NEW_ROW.getSOUND(), NEW_ROW.getSOUND_NEW(), NEW_ROW.getOBSERVATION(), "false",
                    NEW_ROW.getSLATE(), NEW_ROW.getREEL(), NEW_ROW.getFILMROLL(), NEW_ROW.getDATE(), NEW_ROW.getSHOTTYPE(),
                    NEW_ROW.getPAGES(), NEW_ROW.getSETUPS(), NEW_ROW.getREEL(), NEW_ROW.getEFFECT(),
                    NEW_ROW.getACTION(), NEW_ROW.getFILTERS(), CLIP, NEW_ROW.getMEDIA_IMAGES(),
                    NEW_ROW.getMEDIA_VIDEOS(), NEW_ROW.getMEDIA_AUDIOS(),
                    NEW_ROW.getTIMECODE(), "true", rowPos, UTILS.getCurrentTime()):TBL_PAGE_ROWS.insertPageRow(actSpreadSheet.PAGE_ID,
                    actSpreadSheet.FILM_ID, CARD, SHOT, SC, TAKE, "", "", "", "", "", "", "",
                    "false", "", "", "", "", "", "", "", "", "", "", "", CLIP, "", "",
                    "", "", "false",rowPos, UTILS.getCurrentTime());
            TBL_PAGE_ROWS=null;

            // A minimal in-memory copy (ids, the five key fields and position) is appended; the
            // first row of an empty page becomes the selection at once.
            SheetPageRow ROW = new SheetPageRow();
            ROW.setID((int)lastID);
            ROW.setPAGE_ID(actSpreadSheet.PAGE_ID);
            ROW.setFILM_ID(actSpreadSheet.FILM_ID);
            ROW.setSC(SC);
                ROW.setTAKE(TAKE);
                ROW.setCARD(CARD);
                ROW.setSHOT(SHOT);
                ROW.setCLIP(CLIP);
            ROW.setROW_POS(rowPos);
            LST_PAGEROWS.add(ROW);
            if(LST_PAGEROWS.size()==1){
                selectRowColor(version, row_inflater);
                Constants.SELECTED_ROW = 0;
                actSpreadSheet.PAGE_ROW_ID= LST_PAGEROWS.get(Constants.SELECTED_ROW).getID();
            }
        }
        if(LST_PAGEROWS.size()>=3 && newRow==false){
            LST_PAGEROWS.get(ROWNO-2).isBEST_TAKE();
        }
        // When the first data row is built while selection is 0, it gets the highlight and its id
        // becomes PAGE_ROW_ID, which also covers rebuilds from resetView.
        if(ROWNO==2 && Constants.SELECTED_ROW==0){
            selectRowColor(version, row_inflater);
            actSpreadSheet.PAGE_ROW_ID= LST_PAGEROWS.get(Constants.SELECTED_ROW).getID();
        }
        TBL_LAYOUT.addView(row_inflater);
    }

    /**
     * Records only when PermissionHelper reports every listed permission granted, passing request
     * code 8; as with the camera, Android 13 and later list READ_MEDIA_* instead of
     * WRITE_EXTERNAL_STORAGE.
     */
    public void maybeRecordAudio(){
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions=new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO,
                    android.Manifest.permission.RECORD_AUDIO
            };
        } else {
            permissions=new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.RECORD_AUDIO
            };
        }
        if(PermissionHelper.checkAndRequestPermissions(
                getActivity(),permissions,8))
            recordAudio();
    }

    /**
     * Uses a system sound recorder when FraMediaMng.isAvailable finds one for RECORD_SOUND_ACTION,
     * started from the activity with request code 5 so the activity receives the result. Otherwise
     * a toast explains and the in-app actAudioRecord opens through
     * audioRecordingActivityResultLauncher.
     */
    public void recordAudio() {
        Intent intent = new Intent(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if(FraMediaMng.isAvailable(getActivity().getApplicationContext(), intent)){
            getActivity().startActivityForResult(intent, 5);
        }
        else {
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getString(R.string.audioRecNotAvail),
                    Toast.LENGTH_LONG).show();
            Intent myIntent = new Intent(getActivity(), actAudioRecord.class);
            audioRecordingActivityResultLauncher.launch(myIntent);
        }
    }

    /**
     * Registered in a field initializer because AndroidX accepts registerForActivityResult only
     * before the fragment is created. On RESULT_OK the AUDIO_PATH extra is read and that file is
     * stored for the current row.
     */
    public ActivityResultLauncher<Intent> audioRecordingActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intWS = result.getData();
                        String myPath = intWS.getStringExtra("AUDIO_PATH");
                        storeMediaWithPath(myPath, MediaData.MediaType.AUDIO);
                    }
                }
            });

    /**
     * Copies the file to the path UTILS.getMediaFullPath builds from the media type and film
     * title, then records that destination for CURRENT_ROW through UTILS.storeFileInDb.
     */
    private void storeMediaWithPath(String myPath, MediaData.MediaType type){
        String dest = UTILS.getMediaFullPath(type, UTILS.getFilmTitle());
        UTILS.writeToFile(myPath, dest);
        UTILS.storeFileInDb(type,dest,getSelectedSheet());
    }
    private SheetPageRow getSelectedSheet() {
        return CURRENT_ROW;
    }

    /**
     * Opens the full-screen details dialog for a row and tracks it in dialogDetails. cameraShots
     * is non-null only from the multi-camera flow, and only then does the dialog receive
     * TBL_PAGE_ROWS. The dismiss listener writes the edited CURRENT_ROW to its view and the
     * database when ISSAVED is true, updates colors and icons, may copy the scene into a blank
     * header, and finally rebuilds the table.
     */
    private void openDetails(final int row_index, SheetPageRow pageRow, @Nullable boolean[] cameraShots) {
        {
                Log.d("ScriptPages:: ", LST_PAGE_HEADER.get(0).getSCRIPT_PAGES());
            selectedRowForDialog = row_index;
            CURRENT_ROW = pageRow;
            // A null row leaves PAGE_ROW_ID as it was.
            if(pageRow != null) {
                actSpreadSheet.PAGE_ROW_ID= pageRow.getID();
            }
            dialogPageRowDetails myDialog = new dialogPageRowDetails(getActivity(), LST_COLNAME, UTILS.getPreference("LANGUAGE"),
                    row_index, LST_PAGE_HEADER.get(0).getSCRIPT_PAGES(), cameraShots, cameraShots != null ? TBL_PAGE_ROWS : null,this);
            myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.show();
            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogDetails = myDialog;
            DIALOG_OPEN = true;

            // A newly opened dialog is neither paused nor awaiting reopening after rotation.
            isDetailsDialogPaused = false;
            isOrientationChanged=false;

            myDialog.setOnDismissListener(new OnDismissListener() {
                @SuppressWarnings("NewApi")
                @Override
                public void onDismiss(DialogInterface arg0) {
                    DIALOG_OPEN = false;
                    // The reference is cleared only when this dialog is still the tracked one and
                    // was not dismissed by onPause; a paused dialog stays referenced so onResume
                    // can restore it.
                    if (!isDetailsDialogPaused && dialogDetails == myDialog) dialogDetails = null;
                    // Table child for row_index, one past it because of the header.
                    TableRow ROW = (TableRow) TBL_LAYOUT.getChildAt(row_index+1);
                    if (ISSAVED) {
                        // A dialog dismissed by onPause leaves the views untouched; only the save
                        // below runs.
                        if (!isDetailsDialogPaused) {
                          boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                          SheetPageRow row1 = CURRENT_ROW;
                          if(!isTablet){
                              TextView tvCard = ROW.findViewById(R.id.tvCard);
                              if(tvCard!=null)tvCard.setText(row1.getCARD());

                              TextView tvClip = ROW.findViewById(R.id.tvClip);
                              if(tvClip!=null)tvClip.setText(row1.getCLIP());

                              TextView tvShot = ROW.findViewById(R.id.tvShot);
                              if(tvShot!=null)tvShot.setText(row1.getSHOT());

                              TextView tvSc = ROW.findViewById(R.id.tvSc);
                              if(tvSc!=null)tvSc.setText(row1.getSC());

                              TextView tvTake = ROW.findViewById(R.id.tvTake);
                              if(tvTake!=null)tvTake.setText(row1.getTAKE());

                              TextView tvLen = ROW.findViewById(R.id.tvLen);
                              if(tvLen!=null)tvLen.setText(row1.getLEN());

                              TextView tvQSound = ROW.findViewById(R.id.tvSound);
                              if(tvQSound!=null)tvQSound.setText(row1.getSOUND());

                              TextView tvTime = ROW.findViewById(R.id.tvTime);
                              if(tvTime!=null)tvTime.setText(row1.getTIME());

                              TextView tvSoundNew = ROW.findViewById(R.id.tvSoundNew);
                              if(tvSoundNew!=null)tvSoundNew.setText(row1.getSOUND_NEW());

                              TextView tvDesc = ROW.findViewById(R.id.tvDesc);
                              if(tvDesc!=null)tvDesc.setText(row1.getDESCRIPTION());

                              TextView tvObs = ROW.findViewById(R.id.tvInfoObs);
                              if(tvObs!=null)tvObs.setText(row1.getOBSERVATION());
                          }else{
                              TextView tvCard = ROW.findViewById(R.id.tvCard);
                              TextView tvSc = ROW.findViewById(R.id.tvSc);
                              TextView tvShot = ROW.findViewById(R.id.tvShot);
                              TextView tvTake = ROW.findViewById(R.id.tvTake);
                              TextView tvLen = ROW.findViewById(R.id.tvLen);
                              TextView tvTime = ROW.findViewById(R.id.tvTime);
                              TextView tvClip = ROW.findViewById(R.id.tvClip);
                              TextView tvSound = ROW.findViewById(R.id.tvSound);
                              TextView tvSoundNew = ROW.findViewById(R.id.tvSoundNew);
                              TextView tvDesc = ROW.findViewById(R.id.tvDesc);
                              TextView tvObs = ROW.findViewById(R.id.tvInfoObs);

                              tvCard.setText(row1.getCARD());
                              tvSc.setText(row1.getSC());
                              tvShot.setText(row1.getSHOT());
                              tvTake.setText(row1.getTAKE());
                              tvLen.setText(row1.getLEN());
                              tvTime.setText(row1.getTIME());
                              tvClip.setText(row1.getCLIP());
                              tvSound.setText(row1.getSOUND());
                              tvSoundNew.setText(row1.getSOUND_NEW());
                              tvDesc.setText(row1.getDESCRIPTION());
                              tvObs.setText(row1.getOBSERVATION());
                          }

                        }
                        // CURRENT_ROW, holding the dialog's edits, is written back in full with
                        // its best-take flag, then the row is recolored, its checkbox set to match
                        // and the selection highlight repainted.
                        if (TBL_PAGE_ROWS == null) TBL_PAGE_ROWS = new PageRowTable(getActivity());
                        TBL_PAGE_ROWS.updatePageRowMain(CURRENT_ROW.getID(),
                            CURRENT_ROW.getPAGE_ID(), CURRENT_ROW.getFILM_ID(),
                            CURRENT_ROW.getCARD(), CURRENT_ROW.getSHOT(),
                                CURRENT_ROW.getSC(), CURRENT_ROW.getTAKE(),
                                CURRENT_ROW.getLEN(), CURRENT_ROW.getDESCRIPTION(), CURRENT_ROW.getTIME(),
                                CURRENT_ROW.getCAMERA(), CURRENT_ROW.getSOUND(), CURRENT_ROW.getSOUND_NEW(), CURRENT_ROW.getOBSERVATION(),
                                String.valueOf(CURRENT_ROW.isBEST_TAKE()), CURRENT_ROW.getSLATE(), CURRENT_ROW.getAUDIOREEL(), CURRENT_ROW.getFILMROLL(),
                                CURRENT_ROW.getDATE(), CURRENT_ROW.getSHOTTYPE(), CURRENT_ROW.getPAGES(),
                                CURRENT_ROW.getSETUPS(), CURRENT_ROW.getREEL(), CURRENT_ROW.getEFFECT(),
                                CURRENT_ROW.getACTION(), CURRENT_ROW.getFILTERS(), CURRENT_ROW.getCLIP(),
                                CURRENT_ROW.getTIMECODE(), CURRENT_ROW.getROW_POS());
                        TBL_PAGE_ROWS=null;
                        int version = android.os.Build.VERSION.SDK_INT;
                        if(CURRENT_ROW.isBEST_TAKE()) {
                            changeRowColor(version, ROW);
                            ((CheckBox)ROW.findViewById(R.id.chkRow)).setChecked(true);
                        }else {
                            ((CheckBox)ROW.findViewById(R.id.chkRow)).setChecked(false);
                        }
                        selectRowColor(version,ROW);

                    }
                    // With exactly one data row (ROW_COUNT 2) and a blank header scene, the row's
                    // non-blank scene is copied to the header in memory, in the database (keeping
                    // the location) and on screen.
                    if (ROW_COUNT==2 && !LST_PAGE_HEADER.isEmpty() && LST_PAGE_HEADER.get(0).getSC().trim().equals("") && !CURRENT_ROW.getSC().equals("") ) {
                        LST_PAGE_HEADER.get(0).setSC(CURRENT_ROW.getSC());
                        if(TBL_PAGE_HEADER==null) TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                        TBL_PAGE_HEADER.UpdatePageHeaderScLoc(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, CURRENT_ROW.getSC(),LST_PAGE_HEADER.get(0).getLOCALIZATION());
                        TV_SHEET_PAGEHD_SEC.setText(CURRENT_ROW.getSC());
                    }
                    if (!isDetailsDialogPaused) {
                        manageRowIcons(ROW, CURRENT_ROW);
                    }
                    // OPENMEDIA switches the activity's TabHost to tab 1 once the dialog has
                    // closed.
                    if(OPENMEDIA){
                        TabHost h = (TabHost) getActivity().findViewById(android.R.id.tabhost);
                        h.setCurrentTab(1);
                    }
                    // The table is rebuilt from the database whether or not anything was saved.
                    resetView();

                }
            });
        }
    }

    /**
     * Chooses the row's status icon from three facts: whether any media list is non-blank, whether
     * the row is multi-camera and whether VFX info exists for it, with separate tablet and phone
     * drawables. A multi-camera row with no media but VFX info shows vfx_mc on a tablet. With none
     * of the three the icon becomes INVISIBLE, keeping its space.
     */
    private void manageRowIcons(TableRow ROW,  SheetPageRow CURRENT_ROW){
        VFXInfoTable vfxInfoTable = new VFXInfoTable(getContext());
        boolean vfxFound = vfxInfoTable.getVFXInfoRow(CURRENT_ROW.getID(), CURRENT_ROW.getPAGE_ID(), CURRENT_ROW.getFILM_ID()) != null;
        ImageView imageView = ROW.findViewById(R.id.imgAttatchMedia);
        if (!CURRENT_ROW.getMEDIA_AUDIOS().trim().equals("") ||
                !CURRENT_ROW.getMEDIA_IMAGES().trim().equals("") ||
                !CURRENT_ROW.getMEDIA_VIDEOS().trim().equals("")) {
            imageView.setVisibility(View.VISIBLE);
            if (CURRENT_ROW.isMULTICAM()){
                if (getResources().getBoolean(R.bool.isTablet)) {
                    if (vfxFound) {
                        imageView.setImageResource(R.drawable.vfx_multimedia);
                    }else
                        imageView.setImageResource(R.drawable.ic_multicam_media);
                }else{
                    if (vfxFound) {
                        imageView.setImageResource(R.drawable.vfx_multimedia_mobile);
                    }else
                        imageView.setImageResource(R.drawable.mobile_mc_image);
                }

            } else {
                if (vfxFound ) {
                    if (getResources().getBoolean(R.bool.isTablet))
                        imageView.setImageResource(R.drawable.vfx_camera);
                    else
                        imageView.setImageResource(R.drawable.vfx_camera_mobile);
                }
                else{
                    if (getResources().getBoolean(R.bool.isTablet))
                        imageView.setImageResource(R.drawable.camera_tablate);
                    else
                        imageView.setImageResource(R.drawable.camera_mobile);
                }

            }
        } else{
            if (CURRENT_ROW.isMULTICAM()) {
                imageView.setVisibility(View.VISIBLE);
                if (getResources().getBoolean(R.bool.isTablet)) {
                    if (vfxFound) {
                        imageView.setImageResource(R.drawable.vfx_mc);
                    }else
                        imageView.setImageResource(R.drawable.mc_tablate);
                }else {
                    if (vfxFound) {
                        imageView.setImageResource(R.drawable.vfx_mc_mobile);
                    }else
                        imageView.setImageResource(R.drawable.mobile_mc);
                }
            } else {
                if (vfxFound){
                    imageView.setVisibility(View.VISIBLE);
                    if (getResources().getBoolean(R.bool.isTablet))
                        imageView.setImageResource(R.drawable.vfx_tablate);
                    else
                        imageView.setImageResource(R.drawable.vfx);
                }
                else{
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * A failure building the header becomes a toast and a reload through inicializar instead of a
     * crash.
     */
    private void AddRowHeader(int ROWNO) {
        try{
            addTableRowHeader(ROWNO);
        }catch (Exception e){
            Toast.makeText(getContext(),"Error adding header " + e.getMessage(),Toast.LENGTH_LONG).show();
            Log.d("::::::::::::::", e.getLocalizedMessage());
            inicializar();
        }
    }

    /**
     * Builds the caption row at child 0 and counts it in ROW_COUNT, which is why data rows start
     * at ROWNO 2. Phones hide it; their rows set their own labels in addTableRow. Fixed captions
     * come from string resources, alias columns take the film's alias and are hidden, with their
     * phone labels or sections, when switched off in column_visibility.
     */
    private void addTableRowHeader(int ROWNO) {
        final TableRow row_inflater = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.tablerowheader, TBL_LAYOUT, false);
        row_inflater.setTag(ROWNO);

        if(!getResources().getBoolean(R.bool.isTablet)){
            row_inflater.setVisibility(View.GONE);
        }

        TextView tvTh4 = row_inflater.findViewById(R.id.tvSc);
        tvTh4.setText(R.string.colSC);
        tvTh4.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTh6 = row_inflater.findViewById(R.id.tvTake);
        tvTh6.setText(R.string.colTAKE);
        tvTh6.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTh16 = row_inflater.findViewById(R.id.tvDesc);
        tvTh16.setText(R.string.colDESCRIPTION);
        tvTh16.setTypeface(Typeface.DEFAULT_BOLD);


        TextView tvTh8 = row_inflater.findViewById(R.id.tvTime);
        tvTh8.setText(R.string.colTIME);
        tvTh8.setTypeface(Typeface.DEFAULT_BOLD);

        AliasHeaderModel aliasHeaderModel = new AliasHeaderTable(requireContext()).
                getAliasColumns(actSpreadSheet.FILM_ID);
        // column_visibility is a JSON preference parsed into ColumnVisibilityModel on every build.
        String visibles = UTILS.getPreference("column_visibility");
        Gson gson = new Gson();
        ColumnVisibilityModel columnVisibilityModel = gson.fromJson(visibles, ColumnVisibilityModel.class);

        //card
        TextView tvTh1 = row_inflater.findViewById(R.id.tvCard);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        if(columnVisibilityModel.getCardVisible()){
            tvTh1.setText(aliasHeaderModel.getCardLang(requireContext()).concat(":"));
            tvTh1.setText(aliasHeaderModel.getCardLang(requireContext()));
            tvTh1.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            tvTh1.setVisibility(View.GONE);
            if(!isTablet){
                if(row_inflater.findViewById(R.id.cardLblTv) !=null)
                    row_inflater.findViewById(R.id.cardLblTv).setVisibility(View.GONE);
                if(row_inflater.findViewById(R.id.headerLblLine)!=null){
                    row_inflater.findViewById(R.id.headerLblLine).setVisibility(View.GONE);
                }
            }

        }

        TextView tvTh = row_inflater.findViewById(R.id.tvClip);
        if(columnVisibilityModel.getClipVisible()){
            tvTh.setText(aliasHeaderModel.getClipLang(requireContext()));
            tvTh.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            tvTh.setVisibility(View.GONE);
            if(!isTablet){
                if(row_inflater.findViewById(R.id.clipLblTv) !=null)
                    row_inflater.findViewById(R.id.clipLblTv).setVisibility(View.GONE);
                if(row_inflater.findViewById(R.id.headerLblLine)!=null){
                    row_inflater.findViewById(R.id.headerLblLine).setVisibility(View.GONE);
                }
            }
        }

        TextView tvTh2 = row_inflater.findViewById(R.id.tvShot);
        if(columnVisibilityModel.getShotVisible()){
            tvTh2.setText(aliasHeaderModel.getShotLang(requireContext()));
            tvTh2.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            tvTh2.setVisibility(View.GONE);
            if(!isTablet){
                if(row_inflater.findViewById(R.id.shotLayout)!=null){
                    row_inflater.findViewById(R.id.shotLayout).setVisibility(View.GONE);
                }
            }
        }

        TextView tvTh5 = row_inflater.findViewById(R.id.tvLen);
        if (columnVisibilityModel.getLensVisible()){
            tvTh5.setText(aliasHeaderModel.getLensLang(requireContext()));
            tvTh5.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            tvTh5.setVisibility(View.GONE);
            if(!isTablet){
                if(row_inflater.findViewById(R.id.lensLayout)!=null){
                    row_inflater.findViewById(R.id.lensLayout).setVisibility(View.GONE);
                }
            }
        }

        TextView tvTh9 = row_inflater.findViewById(R.id.tvSound);
        if(columnVisibilityModel.getSoundVisible()){
            tvTh9.setText(aliasHeaderModel.getSoundLang(requireContext()));
            tvTh9.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            tvTh9.setVisibility(View.GONE);
            if(!isTablet){
                if(row_inflater.findViewById(R.id.soundLayout)!=null){
                    row_inflater.findViewById(R.id.soundLayout).setVisibility(View.GONE);
                }
            }
        }


        TextView tvTh10 = row_inflater.findViewById(R.id.tvSoundNew);
        if(columnVisibilityModel.getSoundNewVisible()){
            tvTh10.setText(aliasHeaderModel.getSoundNewLang(requireContext()));
            tvTh10.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            tvTh10.setVisibility(View.GONE);
            if(!isTablet){
                if(row_inflater.findViewById(R.id.soundNewLayout)!=null){
                    row_inflater.findViewById(R.id.soundNewLayout).setVisibility(View.GONE);
                }
            }
        }


        TextView tvTh12 = row_inflater.findViewById(R.id.tvInfoObs);
        if(columnVisibilityModel.getObservationVisible()){
            tvTh12.setText(aliasHeaderModel.getObsLang(requireContext()));
            tvTh12.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            tvTh12.setVisibility(View.GONE);
            if(!isTablet){
                if(row_inflater.findViewById(R.id.obsLayout)!=null){
                    row_inflater.findViewById(R.id.obsLayout).setVisibility(View.GONE);
                }
            }
        }

        TBL_LAYOUT.addView(row_inflater);
        ROW_COUNT++;
    }

    /**
     * Rebuilds the table for actSpreadSheet.PAGE_ID: clears it, reloads header and rows, adds the
     * header (ROW_COUNT 1) and one row per record numbered from 2 without inserting anything,
     * re-enables checkbox events, refreshes the counter and applies the search filter. Code that
     * changes rows or the page relies on it to refresh the screen.
     */
    public void resetView(){
        TBL_LAYOUT.removeAllViews();
        ROW_COUNT=0;
        updateHeaderObjects();
        //set Page_Header
        if(LST_PAGE_HEADER.size()>0) setPageHeader(LST_PAGE_HEADER.get(0));

        if(TBL_PAGE_ROWS==null)TBL_PAGE_ROWS=new PageRowTable(getActivity());

        AddRowHeader(1);
        try {
            // Rows are read once more here; an IndexOutOfBoundsException while adding them is
            // ignored and leaves the table partly built, while other errors show a toast.
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            for (int i = 1; i <= LST_PAGEROWS.size(); i++) {
                ROW_COUNT++;
                AddRow(ROW_COUNT, LST_PAGEROWS.get(i-1),false,false,-1);
            }
        actSpreadSheet.FIRE_CHK = true;

        } catch (IndexOutOfBoundsException e) {
        }catch (Exception e){
            Toast.makeText(getContext(),"Error on reset view " + e.getMessage(),Toast.LENGTH_LONG).show();
        }

        int CURREN_PAGE_INX = LST_PAGE.indexOf(actSpreadSheet.PAGE_ID)+1 ;
        int TOTAL_PAGES = LST_PAGE.size();
        TV_CURRENTPAGE.setText(CURREN_PAGE_INX + "/" + TOTAL_PAGES);
        TV_CURRENTPAGE.setTag(actSpreadSheet.PAGE_ID);
        filterTable();
    }

    /**
     * Saves FILE_URI and the paused flag; while a details dialog exists it also flags an
     * orientation change, both in the bundle and in the field, which onResume of the retained
     * instance reads to reopen the dialog.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the file_uri
        outState.putParcelable("file_uri", FILE_URI);
        // Save whether the details dialog was paused
        outState.putBoolean("isDetailsDialogPaused", isDetailsDialogPaused);

        if (null != dialogDetails) {
            isOrientationChanged = true;
            outState.putBoolean("orientationChanged", true);
        }
    }

    /**
     * Reads back the flags from onSaveInstanceState; a bundle without the paused key counts as
     * paused.
     */
    @Override
    public void onViewStateRestored(Bundle outState){
        super.onViewStateRestored(outState);
        if(outState!=null){
            isDetailsDialogPaused=outState.getBoolean("isDetailsDialogPaused", true);
            isOrientationChanged=outState.getBoolean("orientationChanged", false);
        }
    }

    /**
     * Handles request code 201 only: takes pictures when every needed permission, the same
     * per-version list as the camera menu item, is now held according to PermissionHelper rather
     * than grantResults, and otherwise shows Permission denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (requestCode == 201) {
            String[] neededPermissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                neededPermissions=new String[]{
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_MEDIA_IMAGES,
                        android.Manifest.permission.READ_MEDIA_VIDEO,
                        android.Manifest.permission.READ_MEDIA_AUDIO,
                        android.Manifest.permission.RECORD_AUDIO
                };
            } else {
                neededPermissions=new String[]{
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.RECORD_AUDIO
                };
            }


            if (PermissionHelper.hasAllPermissions(getContext(), neededPermissions)) {
                // permission was just granted
                actSpreadSheet actView= (actSpreadSheet) getActivity();
                actView.takeMultiplePictures();
            } else {
                // denied
                Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

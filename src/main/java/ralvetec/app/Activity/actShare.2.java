package ralvetec.app.Activity;
import android.annotation.SuppressLint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Utils;

/**
 * Screen for creating, previewing and sharing the daily, production, aux and VFX reports and
 * script pages. Every report button and date field uses this activity as its click listener.
 */
public class actShare extends BaseActivity implements View.OnClickListener {


    // variables
    // Algemene layout
    private ImageView BTN_AUX_SHARE, BTN_VFX_SHARE, BTN_DAILY_SHARE, BTN_PROD_SHARE, IMG_BACK;
    private Button BTN_DAILY_PREVIEW, BTN_PROD_PREVIEW, BTN_AUX_PREVIEW, BTN_VFX_PREVIEW, BTN_EDIT_NOTES_PROD, BTN_AUX_CREATE, BTN_DAILY_CREATE, BTN_PROD_CREATE, BTN_VFX_CREATE;
    private CheckBox chkBN, chkMC, chkEditorLogReportExcel, editorMultiCamChk, chkPictures, chkExcel, chkVfxReportExcel, chkEditorExportAllDays, chkAllPage, chkPageRange, chkPages, chkVfxPictures, chkVfxExportAllDays;
    private int SYEAR, SMONTH, SDAY;
    private ScrollView LAY_SCROLL;

    // Position Reports variables
    private EditText TV_EDITOR_REPORT_DATE, TV_PROD_REPORT_DATE, TV_AUX_REPORT_DATE, TV_VFX_REPORT_DATE;
    private CheckBox chkProductionReportExcel;
    private CheckBox chkResetProductionReport;
    private CheckBox chkOrder;
    private Button shareAllReportsBtn;

    //Script Pages Variables
    private Button btnPreviewScriptPages;
    private ImageView btnShareScriptPages;
    private EditText etScriptFrom, etScriptTo, etPageNumber;
    private View layShareScriptPages, layScriptPages;
    private Utils UTILS;
    private LinearLayout proFeaturesLayout;
    private String FROM = "";
    private String selected_editor_date = "";
    private String selected_production_date = "";
    private String selected_aux_date = "";
    private String selected_vfx_date = "";
    private CheckBox chkDailyExportAllDays;


    // for counting pages
    @SuppressLint("NewApi")
    private int countPages(String path) throws IOException {

        // Stays 1 when the file cannot be opened, so a missing PDF counts as one page instead of
        // failing. Other IOExceptions from PdfRenderer still reach the caller.
        int pageCount = 1; //default total pages
        try {
            //create file descriptor based on path
            ParcelFileDescriptor r = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = null;
            //create renderer based on file descriptor
            renderer = new PdfRenderer(r);

            //count pages
            pageCount = renderer.getPageCount();

            // Reached only when the renderer was created and the pages counted without throwing.
            renderer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return pageCount;
    }

    /**
     * Applies the state to the view and, recursively, to every descendant, so disabling a
     * container also blocks input on every control inside it.
     */
    public void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    private void mapGui() {

        proFeaturesLayout = (LinearLayout) findViewById(R.id.proFeatures);

        // In the lite build the pro block is dimmed and its whole subtree disabled. Its views are
        // still bound below, so the rest of setup runs unchanged.
        if (LiteVersion.isLite()) {
            proFeaturesLayout.setAlpha(0.3f);
            enableDisableView(proFeaturesLayout, false);
        }
        BTN_DAILY_SHARE = (ImageView) findViewById(R.id.btnShareDailyReport);
        BTN_PROD_SHARE = (ImageView) findViewById(R.id.btnShareProdReport);
        BTN_AUX_SHARE = (ImageView) findViewById(R.id.btnShareAuxReport);
        BTN_VFX_SHARE = (ImageView) findViewById(R.id.btnShareVfxReport);
        IMG_BACK = (ImageView) findViewById(R.id.imgBack);
        BTN_VFX_CREATE = (Button) findViewById(R.id.btnVfxCreateVfxReport);
        BTN_VFX_PREVIEW = (Button) findViewById(R.id.btnPreviewVfxReport);
        BTN_AUX_CREATE = (Button) findViewById(R.id.btnCreateAuxReport);
        BTN_AUX_PREVIEW = (Button) findViewById(R.id.btnPreviewAuxReport);
        BTN_DAILY_CREATE = (Button) findViewById(R.id.btnCreateDailyReport);
        BTN_DAILY_PREVIEW = (Button) findViewById(R.id.btnPreviewDailyReport);
        BTN_PROD_CREATE = (Button) findViewById(R.id.btnCreateProdReport);
        BTN_PROD_PREVIEW = (Button) findViewById(R.id.btnPreviewProdReport);
        BTN_EDIT_NOTES_PROD = (Button) findViewById(R.id.btnEditNotesProd);
        chkBN = (CheckBox) findViewById(R.id.chkBN);
        chkPictures = (CheckBox) findViewById(R.id.chkPictures);
        chkMC = (CheckBox) findViewById(R.id.chkMC);
        chkExcel = (CheckBox) findViewById(R.id.chkExcel);
        chkProductionReportExcel = (CheckBox) findViewById(R.id.chkProductionReportExcel);
        chkResetProductionReport = (CheckBox) findViewById(R.id.chkRestReport);
        chkOrder = (CheckBox) findViewById(R.id.chkOrder);
        chkEditorLogReportExcel = (CheckBox) findViewById(R.id.chkEditorLogReportExcel);
        editorMultiCamChk = (CheckBox) findViewById(R.id.editorMultiCamChk);
        chkVfxReportExcel = (CheckBox) findViewById(R.id.chkVfxExcel);
        chkVfxPictures = (CheckBox) findViewById(R.id.chkVfxPictures);
        chkEditorExportAllDays = (CheckBox) findViewById(R.id.chkEditorExportAllDays);
        chkDailyExportAllDays = (CheckBox) findViewById(R.id.chkDailyExportAllDays);
        chkVfxExportAllDays = (CheckBox) findViewById(R.id.chkVfxExportAllDays);

        TV_EDITOR_REPORT_DATE = (EditText) findViewById(R.id.tvReportDate);
        TV_PROD_REPORT_DATE = (EditText) findViewById(R.id.tvProdReportDate);
        TV_AUX_REPORT_DATE = (EditText) findViewById(R.id.tvAuxReportDate);
        TV_VFX_REPORT_DATE = (EditText) findViewById(R.id.tvVfxReportDate);
        LAY_SCROLL = (ScrollView) findViewById(R.id.scroll);

        //bind views with variables
        btnPreviewScriptPages = (Button) findViewById(R.id.btnPreviewScriptPages);
        btnShareScriptPages = (ImageView) findViewById(R.id.btnShareScriptPages);
        layScriptPages = findViewById(R.id.layScriptPages);
        layShareScriptPages = findViewById(R.id.layShareScriptPages);

        //script page controls
        chkAllPage = (CheckBox) findViewById(R.id.chkAllPage);
        chkPageRange = (CheckBox) findViewById(R.id.chkPageRange);
        chkPages = (CheckBox) findViewById(R.id.chkPages);

        etScriptFrom = (EditText) findViewById(R.id.etScriptFrom);
        etScriptTo = (EditText) findViewById(R.id.etScriptTo);
        etPageNumber = (EditText) findViewById(R.id.etPageNumber);

        shareAllReportsBtn = (Button) findViewById(R.id.shareAllReportsBtn);


        //script page controls listeners
        chkAllPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The three script page options act like radio buttons: checking one clears the
                // other two. Clearing fires the other listeners with false, which they ignore, so
                // the calls don't loop. Unchecking the current one leaves all three cleared.
                if (isChecked) {
                    chkPageRange.setChecked(false);
                    chkPages.setChecked(false);
                }
            }
        });
        chkPageRange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkAllPage.setChecked(false);
                    chkPages.setChecked(false);
                }
            }
        });
        chkPages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkPageRange.setChecked(false);
                    chkAllPage.setChecked(false);
                }
            }
        });
    }

    /**
     * Sends all report buttons, date fields and the share-all button to this activity's onClick.
     * Only the back image and the pictures checkbox get their own handlers.
     */
    private void hookListeners() {


        BTN_VFX_PREVIEW.setOnClickListener(this);
        BTN_VFX_CREATE.setOnClickListener(this);
        BTN_VFX_SHARE.setOnClickListener(this);
        BTN_EDIT_NOTES_PROD.setOnClickListener(this);
        BTN_PROD_SHARE.setOnClickListener(this);
        BTN_PROD_PREVIEW.setOnClickListener(this);
        BTN_PROD_CREATE.setOnClickListener(this);
        BTN_AUX_SHARE.setOnClickListener(this);
        BTN_AUX_PREVIEW.setOnClickListener(this);
        BTN_AUX_CREATE.setOnClickListener(this);
        BTN_DAILY_SHARE.setOnClickListener(this);
        BTN_DAILY_PREVIEW.setOnClickListener(this);
        BTN_DAILY_CREATE.setOnClickListener(this);
        TV_VFX_REPORT_DATE.setOnClickListener(this);
        TV_EDITOR_REPORT_DATE.setOnClickListener(this);
        TV_PROD_REPORT_DATE.setOnClickListener(this);
        TV_AUX_REPORT_DATE.setOnClickListener(this);

        btnPreviewScriptPages.setOnClickListener(this);
        btnShareScriptPages.setOnClickListener(this);

        shareAllReportsBtn.setOnClickListener(this);

        IMG_BACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chkPictures.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Shown only when the box becomes checked, not when it is cleared.
                    showToast(getString(R.string.bestTakePicInclude));
                }
            }
        });
    }

    /**
     * Stores a chosen date for the report named by FROM, shows it in that report's field, and
     * keeps SYEAR, SMONTH and SDAY in step with it.
     */
    private void showDateFormat(final String dateFormat) {
        switch (FROM) {
            case "EDITOR":

                selected_editor_date = dateFormat;
                TV_EDITOR_REPORT_DATE.setText(dateFormat);
                break;

            case "VFX":

                selected_vfx_date = dateFormat;
                TV_VFX_REPORT_DATE.setText(dateFormat);
                break;
            case "AUX":

                selected_aux_date = dateFormat;
                TV_AUX_REPORT_DATE.setText(dateFormat);
                break;

            case "PRODUCTION":

                selected_production_date = dateFormat;
                // Only the production date is also written to the shared Constants field. The
                // default branch below leaves that field unchanged.
                Constants.selected_production_date = dateFormat;
                TV_PROD_REPORT_DATE.setText(dateFormat);
                break;
            // Any other FROM value, including the initial empty string, applies the date to all
            // four reports.
            default:
                selected_vfx_date = dateFormat;
                TV_VFX_REPORT_DATE.setText(dateFormat);

                selected_editor_date = dateFormat;
                TV_EDITOR_REPORT_DATE.setText(dateFormat);

                selected_production_date = dateFormat;
                TV_PROD_REPORT_DATE.setText(dateFormat);

                selected_aux_date = dateFormat;
                TV_AUX_REPORT_DATE.setText(dateFormat);

                break;
        }
        // The fields and texts above are set before parsing, so an unparsable date still shows in
        // the field while SYEAR, SMONTH and SDAY keep their previous values. The exception is only
        // printed.
        try {
            // Set the date in calendar
            final Calendar calForDate = Calendar.getInstance();
            calForDate.setTime(UTILS.getFormatDate(dateFormat));

            SYEAR = calForDate.get(Calendar.YEAR);
            // Calendar months are zero-based, so for a date in March SMONTH is 2.
            SMONTH = calForDate.get(Calendar.MONTH);
            SDAY = calForDate.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            System.out.println("Exception :" + e);
        }
    }


}

package ralvetec.app.Activity;
import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import java.io.File;
import java.util.List;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.domain.ProductionReportPdfGenerator;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

/**
 * Lets the user create, preview and share the reports as PDF/Excel.
 */
public class actShare extends BaseActivity implements View.OnClickListener {

    /**
     * This starts false; with mSubscribed also false, every button only shows the subscription
     * message.
     */
    boolean isFreeSubscription = false;
    /**
     * Every case that looks up data overwrites LST_PAGE_HEADER and LST_PAGE_ROW. They only ever
     * describe the last date checked, whichever report it was for.
     */
    private List<SheetPageHeader> LST_PAGE_HEADER;
    private List<SheetPageRow> LST_PAGE_ROW;
    private PageHeaderTable PAGE_HEADE_TABLE;
    private PageRowTable PAGE_TABLE_ROW;
    private EditText TV_AUX_REPORT_DATE, TV_PROD_REPORT_DATE, TV_VFX_REPORT_DATE, TV_EDITOR_REPORT_DATE;
    /**
     * FROM starts empty and is set to "EDITOR", "VFX", "AUX" or "PRODUCTION" just before a date
     * picker opens.
     */
    private String filmtitle, FROM = "", pdfFilenameAux;
    private CheckBox chkResetProductionReport, chkDailyExportAllDays, chkVfxExportAllDays, chkExcel,
            chkEditorLogReportExcel, chkVfxReportExcel, chkProductionReportExcel;
    /**
     * The create and preview cases set editor_preview and vfx_preview to true and clear the
     * matching share flag. The share cases shown here leave these flags unchanged.
     */
    private boolean editor_share = false, editor_preview = false, vfx_share = false, vfx_preview = false;
    private Utils UTILS;
    private ProductionReportPdfGenerator productionReportPdfGenerator;

    /**
     * These are the start values for the date picker, set from the current field text before each
     * dialog opens. DatePickerDialog counts months from 0, so SMONTH is 0 for January and 11 for
     * December.
     */
    private int SYEAR, SMONTH, SDAY;

    /**
     * These hold the picked dates with slashes. Filenames are built from them with "/" removed,
     * while data lookups use the date text fields. They start empty, so a name built before any
     * pick has an empty date part.
     */
    private String selected_editor_date = "", selected_production_date = "", selected_vfx_date = "";
    private boolean mSubscribed = false;
    /**
     * This is true only while a click is being handled. Any path that leaves onClick must set it
     * back to false, or later taps on any button are ignored.
     */
    private boolean handledClick = false;


    @Override
    public void onClick(View v) {

        // These checkbox states are read, and the static REPORT_PRODUCTION_EXCEL is written,
        // before the repeat-tap guard and the subscription check. So an ignored tap, or a tap
        // without a subscription, still updates that flag.
        boolean isChecked = chkExcel.isChecked();
        boolean isProductionReportExcel = chkProductionReportExcel.isChecked();
        Constants.REPORT_PRODUCTION_EXCEL = isProductionReportExcel;
        /*Click Listener, this function handle all button clicks*/
        if (!handledClick) {
            // handledClick is one field shared by every button routed here, and disabling the view
            // adds a second guard. A repeated tap is ignored while a case runs. Every early return
            // below must restore enabled, clickable and handledClick = false. If one path skips
            // that, every button that calls this handler stays unresponsive.
            handledClick = true;
            v.setEnabled(false);
            v.setClickable(false);
            // allow share & preview functions only for users who have taken a subscription
            if (isFreeSubscription || mSubscribed) {
                switch (v.getId()) {
                    case R.id.btnCreateAuxReport:
                        // if logged in app version is lite all features will be disabled
                        if (LiteVersion.isLite()) {
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        String auxDate = TV_AUX_REPORT_DATE.getText().toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, auxDate);
                        // This check must stay ahead of LST_PAGE_HEADER.get(0), which throws
                        // IndexOutOfBoundsException on an empty list. Only the first header found
                        // for the date is used after this.
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        //Check for page row
                        if (PAGE_TABLE_ROW == null)
                            PAGE_TABLE_ROW = new PageRowTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                        // Rows are checked only for the first page found for the date. Further
                        // pages of the same date are not looked at, so a date whose first page is
                        // empty reports no data.
                        if (LST_PAGE_ROW.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        //Create Aux Report
                        if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 303)) {

                            // This runs only when WRITE_EXTERNAL_STORAGE is already granted.
                            // Otherwise this click creates nothing, and 303 tags the permission
                            // request. The editor-log Excel checkbox, not chkExcel, picks Excel
                            // output for the aux report.
                            if (chkEditorLogReportExcel.isChecked())
                                createAuxExcelAsync();
                            else
                                createAuxPdfAsync();

                        }

                        break;
                    case R.id.btnPreviewAuxReport:
                        // if logged in app version is lite all features will be disabled
                        if (LiteVersion.isLite()) {
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        String auxDate1 = TV_AUX_REPORT_DATE.getText().toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, auxDate1);
                        if (LST_PAGE_HEADER.size() == 0) {

                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        //Check for page row
                        if (PAGE_TABLE_ROW == null)
                            PAGE_TABLE_ROW = new PageRowTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                        if (LST_PAGE_ROW.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        // Preview uses the same computeAuxPdfFilename() path as share, with
                        // chkExcel's state as the format flag. It asks for no storage permission
                        // first.
                        previewReport(computeAuxPdfFilename(), isChecked);
                        break;
                    case R.id.btnShareAuxReport:
                        // if logged in app version is lite all features will be disabled
                        if (LiteVersion.isLite()) {
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        String auxShareDate = TV_AUX_REPORT_DATE.getText().toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, auxShareDate);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        //Check for page row
                        if (PAGE_TABLE_ROW == null)
                            PAGE_TABLE_ROW = new PageRowTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                        if (LST_PAGE_ROW.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        String auxFilename = computeAuxPdfFilename();
                        Log.d("ShareReportFileName::", auxFilename);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File auxFile = new File(auxFilename);
                        // The file is only shared if it is already on disk; this case never writes
                        // it. The MIME type is always PDF here.
                        if (auxFile.exists()) {
                            shareIntent.setType("application/pdf");
                            // content URIs are required from Android N on
                            Uri auxUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                auxUri = FileProvider.getUriForFile(this,
                                        getApplicationContext().getPackageName() + ".provider", auxFile);
                            else
                                auxUri = Uri.parse("file://" + auxFilename);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, auxUri);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareAux));
                            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareAux));
                            startActivity(Intent.createChooser(shareIntent, "Share File"));
                        } else {
                            showToast(getResources().getString(R.string.noDataAvail));
                        }
                        break;
                    case R.id.btnCreateDailyReport:
                        // The editor flags are set before any data check, so they keep these
                        // values even when the case returns for lack of data.
                        editor_preview = true;
                        editor_share = false;
                        String report_date = TV_EDITOR_REPORT_DATE.getText()
                                .toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, report_date);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        //Check for page row
                        if (PAGE_TABLE_ROW == null)
                            PAGE_TABLE_ROW = new PageRowTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(
                                LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                        if (LST_PAGE_ROW.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        if (PermissionHelper.checkAndRequestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                300)) {
                            createEditorsReportAsync();
                        }

                        break;

                    case R.id.btnPreviewDailyReport:
                        editor_preview = true;
                        editor_share = false;
                        // Slashes are removed so the date can be part of a filename. The date
                        // comes from selected_editor_date, not from the text field read below. If
                        // no date has been picked the field is "", and the date part of the name
                        // is empty.
                        String selected_date = selected_editor_date.replace("/", "");
                        // The lite message here is only shown; the preview still goes on
                        // afterwards.
                        if (isChecked && LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                        }

                        String report_date1 = TV_EDITOR_REPORT_DATE.getText().toString().trim();

                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, report_date1);
                        // Unlike create and share, this preview checks only for a page header, not
                        // for page rows.
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        boolean isExportAllDays = chkDailyExportAllDays.isChecked();
                        String filename;

                        // With "export all days" the picked date is replaced by "AllDaysReports"
                        // plus the current date without slashes, and the day is passed as "". The
                        // name therefore depends on the day the preview is made, not on the date
                        // picked.
                        if (isExportAllDays) {

                            selected_date = "AllDaysReports" + UTILS.getCurrentDate().replace("/", "");
                            filename = computeEditorsReportFilename(selected_date, "", isChecked);
                        } else {
                            filename = computeEditorsReportFilename(selected_date, LST_PAGE_HEADER.get(0).getDAY(), isChecked);
                        }

                        previewReport(filename, isChecked);

                        break;
                    case R.id.btnShareDailyReport:
                        String daily_date = TV_EDITOR_REPORT_DATE
                                .getText().toString().trim();
                        // Share for the daily report carries no lite check, unlike the aux and
                        // production cases. The VFX share case below is the same.
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, daily_date);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        if (PAGE_TABLE_ROW == null)
                            PAGE_TABLE_ROW = new PageRowTable(
                                    actShare.this);
                        LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                        if (LST_PAGE_ROW.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        if (PermissionHelper.checkAndRequestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 301)) {
                            shareEditorsReport();
                        }

                        break;


                    case R.id.btnShareProdReport:
                        if (LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        String productionDate = TV_PROD_REPORT_DATE
                                .getText().toString().trim();
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE
                                .getPageHeaderForReport(actSpreadSheet.FILM_ID, productionDate);

                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        // The Excel name is built from selected_production_date with every "/"
                        // removed, and the PDF path from the same field unchanged. A date written
                        // as "dd/MM/yyyy" therefore reaches the Excel name as "ddMMyyyy".
                        if (isProductionReportExcel) {
                            String filePath = computeProductionReportFilename(selected_production_date.replace("/", ""),
                                    LST_PAGE_HEADER.get(0).getDAY(), true);
                            // The Excel production report is shared with the
                            // "application/vnd.ms-excel" MIME type. The PDF branch below uses a
                            // separate share method.
                            shareProductionReportFile(filePath, "application/vnd.ms-excel");
                        } else {
                            // The PDF path is built from the selected_production_date field,
                            // slashes kept, plus the film title. The header lookup above used the
                            // text of TV_PROD_REPORT_DATE instead. Keep the two in step when
                            // changing either, because the path and the data check are not taken
                            // from the same value.
                            String filePath = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date,
                                    LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                            shareProductionReportPdf(filePath);
                        }

                        break;

                    case R.id.btnPreviewProdReport:
                        if (LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        String production_selected_date = selected_production_date.replace("/", "");
                        if (isChecked && LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                        }
                        String production_date1 = TV_PROD_REPORT_DATE.getText().toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, production_date1);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        if (isProductionReportExcel) {
                            String filePath = computeProductionReportFilename(production_selected_date,
                                    LST_PAGE_HEADER.get(0).getDAY(), true);
                            previewReport(filePath, true);
                        } else {
                            // pdfFilenameAux keeps the last production PDF path computed. The
                            // edit-notes case writes the same field, so it holds whichever of the
                            // two ran last.
                            pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date,
                                    LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                            previewReport(pdfFilenameAux, false);
                        }
                        break;


                    case R.id.btnVfxCreateVfxReport:
                        vfx_preview = true;
                        vfx_share = false;
                        String report_vfx_date = TV_VFX_REPORT_DATE.getText().toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, report_vfx_date);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        //Check for page row
                        if (PAGE_TABLE_ROW == null)
                            PAGE_TABLE_ROW = new PageRowTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(
                                LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                        if (LST_PAGE_ROW.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        // Unlike the date checks above, this scans every page of the film, not
                        // only the selected date. One row anywhere with a VFX info record enables
                        // the report. The scan goes on after a match and makes one getVFXInfoRow
                        // query per row, so its cost grows with the whole film.
                        PageTable pageTable = new PageTable(getApplicationContext());
                        List<Integer> pages = pageTable.getPages(actSpreadSheet.FILM_ID);
                        boolean isVfxDataAvailable = false;
                        VFXInfoTable vfxInfoTable = new VFXInfoTable(getApplicationContext());
                        for (Integer pageId : pages) {
                            // PAGE_TABLE_ROW is non-null here because the row check just above
                            // created it if needed.
                            List<SheetPageRow> rows = PAGE_TABLE_ROW.getPageRows(pageId, actSpreadSheet.FILM_ID);
                            for (SheetPageRow row : rows) {
                                if (vfxInfoTable.getVFXInfoRow(row.getID(), pageId, actSpreadSheet.FILM_ID) != null)
                                    isVfxDataAvailable = true;
                            }
                        }
                        if (!isVfxDataAvailable) {
                            String text = getResources().getString(
                                    R.string.vfx_data_not_available);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        if (PermissionHelper.checkAndRequestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 315)) {
                            createVfxReportAsync();
                        }

                        break;

                    case R.id.btnPreviewVfxReport:

                        vfx_preview = true;
                        vfx_share = false;
                        // VFX preview takes its format from chkVfxReportExcel, not from chkExcel
                        // as the aux and daily previews do. The lite message below is only shown
                        // and does not stop the preview.
                        boolean isSheetEnabled = chkVfxReportExcel.isChecked();
                        String selected_vfx_dates = selected_vfx_date.replace("/", "");

                        if (isSheetEnabled && LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                        }

                        String vfx_date_tmp = TV_VFX_REPORT_DATE.getText().toString().trim();

                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, vfx_date_tmp);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }

                        boolean isVfxReportExportAllDays = chkVfxExportAllDays.isChecked();
                        String vfxFilename;

                        if (isVfxReportExportAllDays) {
                            // As in the daily preview, the all-days name uses the current date and
                            // an empty day instead of the picked date.
                            selected_vfx_dates = "AllDaysReports" + UTILS.getCurrentDate().replace("/", "");
                            vfxFilename = computeVfxReportFilename(selected_vfx_dates, "", isSheetEnabled);
                        } else {
                            vfxFilename = computeVfxReportFilename(selected_vfx_dates, LST_PAGE_HEADER.get(0).getDAY(), isSheetEnabled);
                        }

                        previewReport(vfxFilename, isSheetEnabled);

                        break;

                    // Sharing all reports makes no lite or data check. Only the storage permission
                    // is required, tagged 306.
                    case R.id.shareAllReportsBtn:
                        if (PermissionHelper.checkAndRequestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 306)) {
                            shareAllReports();
                        }
                        break;

                    case R.id.btnShareVfxReport:
                        String vfx_report_date = TV_VFX_REPORT_DATE.getText().toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null) {
                            PAGE_HEADE_TABLE = new PageHeaderTable(actShare.this);
                        }
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, vfx_report_date);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        //Check for page row
                        if (PAGE_TABLE_ROW == null) {
                            PAGE_TABLE_ROW = new PageRowTable(actShare.this);
                        }
                        //check data available for selected date
                        LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                        if (LST_PAGE_ROW.size() == 0) {
                            String text = getResources().getString(R.string.noDataAvail);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        if (PermissionHelper.checkAndRequestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 316)) {
                            shareVfxReport();
                        }
                        break;

                    case R.id.btnCreateProdReport:
                        if (LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        // Constants fields are static, so NEW_REPORT and the reset
                        // REPORT_DATA_POSITION stay in effect after this activity finishes and
                        // stage one opens.
                        Constants.NEW_REPORT = this.chkResetProductionReport.isChecked();

                        //reset the page counter
                        Constants.REPORT_DATA_POSITION = 0;

                        String production_date = TV_PROD_REPORT_DATE
                                .getText().toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, production_date);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        // The report data is initialised from the text-field date, the same value
                        // used for the header lookup above.
                        initializeReportData(production_date);
                        Intent pickIntent = new Intent(actShare.this, actShareStageOne.class);
                        startActivity(pickIntent);
                        // This screen finishes once stage one is started, so its picked dates and
                        // checkbox states are not kept for the return trip.
                        finish();
                        break;

                    case R.id.btnEditNotesProd:
                        if (LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        // NEW_REPORT is true exactly when Constants.LST_REPORTDATA is null or
                        // empty. It is false whenever earlier report data is still held.
                        if (Constants.LST_REPORTDATA == null || Constants.LST_REPORTDATA.size() == 0) {
                            Constants.NEW_REPORT = true;
                        } else
                            Constants.NEW_REPORT = false;

                        String production_date1_ = TV_PROD_REPORT_DATE.getText().toString().trim();
                        //Check for page header
                        if (PAGE_HEADE_TABLE == null)
                            PAGE_HEADE_TABLE = new PageHeaderTable(
                                    actShare.this);
                        //check data available for selected date
                        LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, production_date1_);
                        if (LST_PAGE_HEADER.size() == 0) {
                            String text = getResources().getString(
                                    R.string.noDataAvail);

                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        // The text-field date goes into the static
                        // Constants.selected_production_date. The path on the next line uses this
                        // activity's own selected_production_date field.
                        Constants.selected_production_date = production_date1_;
                        pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date,
                                LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                        editDiary();
                        break;

                    case R.id.btnShareScriptPages:
                        if (LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        if (PermissionHelper.checkAndRequestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 305)) {
                            handleReportShare(v);
                        }
                        break;

                    case R.id.btnPreviewScriptPages:
                        if (LiteVersion.isLite()) {
                            // if logged in app version is lite all features will be disabled
                            String text = getResources().getString(R.string.lite_version);
                            showToast(text);
                            v.setEnabled(true);
                            v.setClickable(true);
                            handledClick = false;
                            return;
                        }
                        handleReportPreview(v);
                        break;

                    // All four date pickers share myDateListener, so FROM is the only thing here
                    // that tells them apart. It has to be set before the dialog is shown.
                    case R.id.tvReportDate:
                        // report date picker for editor report
                        FROM = "EDITOR";
                        // get the date of the editor report
                        String reportDate = TV_EDITOR_REPORT_DATE.getText()
                                .toString().trim();
                        //Prepare the date picker values from this date
                        showFormatDate(reportDate);
                        // at end you call it to show the dialog
                        new DatePickerDialog(this, myDateListener, SYEAR,
                                SMONTH, SDAY).show();

                        break;
                    case R.id.tvVfxReportDate:
                        // report date picker for vfx report
                        FROM = "VFX";
                        // get the date of the vfx report
                        String selectedDate = TV_VFX_REPORT_DATE.getText()
                                .toString().trim();
                        //Prepare the date picker values from this date
                        showFormatDate(selectedDate);
                        // at end you call it to show the vfx calender
                        new DatePickerDialog(this, myDateListener, SYEAR, SMONTH, SDAY).show();

                        break;
                    case R.id.tvAuxReportDate:
                        // Same rule as the editor picker: FROM must be set before show(). The
                        // field it names must be the one whose text seeds the dialog.
                        FROM = "AUX";
                        // get the date of the auxilary report
                        String auxReportDate = TV_AUX_REPORT_DATE.getText()
                                .toString().trim();
                        //Prepare the date picker values from this date
                        showFormatDate(auxReportDate);
                        // at end you call it to show the dialog
                        new DatePickerDialog(this, myDateListener, SYEAR,
                                SMONTH, SDAY).show();
                        break;
                    case R.id.tvProdReportDate:
                        FROM = "PRODUCTION";
                        // get the date of the production report
                        String productionDate1 = TV_PROD_REPORT_DATE
                                .getText().toString().trim();
                        //Prepare the date picker values from this date
                        showFormatDate(productionDate1);
                        // at end you call it to show the dialog
                        new DatePickerDialog(this, myDateListener, SYEAR,
                                SMONTH, SDAY).show();
                        break;
                    default:
                        break;
                }
                //To click on the button once again
                v.setEnabled(true);
                v.setClickable(true);
                handledClick = false;
            } else {
                // Without a subscription every button, date fields included, only shows this
                // message. The view is re-enabled at once so the user can tap again.
                showToast(getResources().getString(R.string.subToGetAccess));
                v.setEnabled(true);
                v.setClickable(true);
                handledClick = false;
            }
        }
    }

}

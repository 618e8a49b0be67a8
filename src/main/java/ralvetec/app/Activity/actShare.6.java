package ralvetec.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.domain.EditorReport;
import ralvetec.app.domain.EditorReportGeneratorListener;
import ralvetec.app.domain.EditorReportGeneratorSettings;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.domain.ProductionReportPdfGenerator;
import ralvetec.app.domain.ProductionReportSettings;
import ralvetec.app.domain.ProductionReportSettingsRepository;
import ralvetec.app.domain.VfxReportGeneratorExcel;
import ralvetec.app.domain.VfxReportGeneratorPdf;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

/**
 * Manages the exporting and sharing of script excerpts and editor reports.
 */
public class actShare extends BaseActivity implements View.OnClickListener {

    private PageHeaderTable PAGE_HEADE_TABLE;
    private PageRowTable PAGE_TABLE_ROW;
    private List<SheetPageHeader> LST_PAGE_HEADER;
    private List<SheetPageRow> LST_PAGE_ROW;
    private CheckBox chkExcel, chkVfxReportExcel, chkEditorExportAllDays, chkDailyExportAllDays,
            chkVfxExportAllDays,
            chkVfxPictures;
    private ProgressDialog pd;
    private Utils UTILS;
    private String filmtitle;
    private VfxReportGeneratorPdf vfxReportGeneratorPdf;
    private VfxReportGeneratorExcel vfxReportGeneratorExcel;
    private ProductionReportPdfGenerator productionReportPdfGenerator;
    private ProductionReportSettingsRepository productionReportSettingsRepository;
    /**
     * These are the paths of the per-day report files written in all-days mode, in generation
     * order. They are merged into one file and then deleted.
     */
    private final List<String> editorExportAllFileNames = new ArrayList<>();

    /**
     * Opens a progress dialog and runs export of script excerpts in the background
     *
     * @param pageFrom starting page
     * @param pageTo ending page
     */
    private void shareScriptPagesAsync(int pageFrom, int pageTo) {
        // The dialog is shown on the calling thread before the worker starts, and the worker
        // dismisses it.
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String filename = exportScriptPages(pageFrom, pageTo);
                    // The dialog is dismissed before the file check, so it closes on both the
                    // share path and the toast path.
                    dismissWithCheck(pd);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    File file = new File(filename);
                    if (file.exists()) {
                        sendIntent.setType("application/pdf");
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider
                                .getUriForFile(actShare.this, getApplicationContext()
                                        .getPackageName() + ".provider", file) : Uri.parse("file://" + filename);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, R.string.shareAux);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, R.string.shareAux);
                        startActivity(Intent.createChooser(sendIntent, "Share File"));
                    } else {
                        showToast(getResources().getString(R.string.noDataAvail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Opens a progress dialog and runs export of script excerpts in the background
     *
     * @param pagelist the pages to export
     */
    private void shareScriptPagesAsync(String[] pagelist) {
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String filename = exportScriptPages(pagelist);
                    dismissWithCheck(pd);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    File file = new File(filename);
                    if (file.exists()) {
                        sendIntent.setType("application/pdf");
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider
                                .getUriForFile(actShare.this, getApplicationContext()
                                        .getPackageName() + ".provider", file) : Uri.parse("file://" + filename);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, R.string.shareAux);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, R.string.shareAux);
                        startActivity(Intent.createChooser(sendIntent, "Share File"));
                    } else {
                        showToast(getResources().getString(R.string.noDataAvail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Opens a progress dialog and runs preview of script excerpts in the background
     *
     * @param pageFrom starting page
     * @param pageTo ending page
     */
    private void previewScriptPagesAsync(int pageFrom, int pageTo) {
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Preview uses the same export as sharing but opens the PDF in place of a
                    // chooser.
                    String filename = exportScriptPages(pageFrom, pageTo);
                    File file = new File(filename);
                    if (file.isFile()) {
                        dismissWithCheck(pd);
                        previewScriptPdf(filename);
                    } else {
                        dismissWithCheck(pd);
                        showToast(getResources().getString(R.string.failedToFetchRetry));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Opens a progress dialog and runs preview of script excerpts in the background
     *
     * @param pagelist the pages to export
     */
    private void previewScriptPagesAsync(String[] pagelist) {
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String filename = exportScriptPages(pagelist);
                    File file = new File(filename);
                    if (file.exists()) {
                        dismissWithCheck(pd);
                        previewScriptPdf(filename);
                    } else {
                        dismissWithCheck(pd);
                        showToast(getResources().getString(R.string.failedToFetchRetry));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    private String selected_editor_date = "";
    private String selected_production_date = "";
    private String selected_aux_date = "";
    private String selected_vfx_date = "";

    private String pdfFilenameAux;

    /**
     * Runs generation of the aux report as pdf, for one day or for all days
     */
    private void createAuxPdfAsync() {
        // The all-days choice opens a sort-order dialog first. Generation starts only after it is
        // confirmed.
        if (chkEditorExportAllDays.isChecked()) {
            createMultiAuxPdf();
        } else {
            createSingleAuxPdf();
        }
    }

    private void createMultiAuxPdf() {
        // This is a one-element array so the anonymous listeners can write the choice. A plain
        // local would have to be effectively final. It starts at 0 to match the item pre-checked
        // by setSingleChoiceItems(order, 0, ...).
        final int[] selectedItemPosition = {0};
        String[] order = {getResources().getString(R.string.secOrder), getResources().getString(R.string.strdate)};

        AlertDialog.Builder builder = new AlertDialog.Builder(actShare.this);
        builder.setTitle(getResources().getString(R.string.sortingBy));
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
        });
        builder.setSingleChoiceItems(order, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedItemPosition[0] = which;
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.createReport), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Log.d("SelctOrder:: ", String.valueOf(selectedItemPosition[0]));
                dialog.dismiss();
                pd.show();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Index 0 is the first entry of order (secOrder) and builds the
                        // section-ordered report. Any other index builds the date-ordered one.
                        if(selectedItemPosition[0] == 0){
                            createAuxPdfScWise();
                        }else {
                            createAuxPdfDateWise();
                        }

                        // All aux output is merged as a non-VFX report.
                        mergeReportInOnePdf(getResources().getString(R.string.auxLog), false);
                        deleteOldFilesAfterMerge();
                        dismissWithCheck(pd);
                    }
                });
                t.start();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void createSingleAuxPdf() {
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                // This local name is passed straight to creation and preview, and the
                // pdfFilenameAux field is left unchanged.
                String pdfFilenameAux = computeAuxPdfFilename();
                createAuxPDF(pdfFilenameAux, false);
                previewPdf(pdfFilenameAux);
                dismissWithCheck(pd);
            }
        };
        t.start();

    }

    /**
     * The section-wise and date-wise aux builders differ only in the flag passed to createAuxPDF.
     */
    private void createAuxPdfScWise() {
        String currDate = selected_aux_date;
        // Slashes are removed so the date can be used inside a file name.
        currDate = currDate.replace("/", "");

        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        // The file name list is cleared so the merge only sees files from this run.
        editorExportAllFileNames.clear();

        String nameExt =currDate+"_"+System.currentTimeMillis();
        String pdfFilenameAux = computeAuxPdfFilename(nameExt);
        createAuxPDF(pdfFilenameAux, true);

        // This is the only file recorded for the merge, because the whole aux log goes into one
        // PDF.
        editorExportAllFileNames.add(pdfFilenameAux);
    }
    private void createAuxPdfDateWise(){
        String currDate = selected_aux_date;
        currDate = currDate.replace("/", "");

        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();

        String nameExt =currDate+"_"+System.currentTimeMillis();
        String pdfFilenameAux = computeAuxPdfFilename(nameExt);
        createAuxPDF(pdfFilenameAux, false);

        editorExportAllFileNames.add(pdfFilenameAux);
    }

    /**
     * Preview production report in the background
     */
    private void previewProdReportAsync() {
        pd.show();
        // Without report data no thread is started. The progress dialog that was just shown is
        // dismissed again after the toast.
        if (Constants.LST_REPORTDATA != null) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    // The day label comes from the first loaded header, so LST_PAGE_HEADER must
                    // not be empty here.
                    pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date, LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                    // This reads the entry at Constants.REPORT_DATA_POSITION, which must be a
                    // valid index into LST_REPORTDATA.
                    ReportTemp dailyReportData = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
                    ProductionReportSettings settings = productionReportSettingsRepository.load();
                    productionReportPdfGenerator.generateProductionReportPdf(pdfFilenameAux, dailyReportData, settings);
                    previewPdf(pdfFilenameAux);
                    dismissWithCheck(pd);
                }
            };
            t.start();
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
            dismissWithCheck(pd);
        }

    }

    /**
     * Runs generation of the editor report, for one day or for all days
     */
    private void createEditorsReportAsync() {
        if (chkDailyExportAllDays.isChecked()) {
            createAllDaysEditorsReport();
        } else {
            createSingleDayEditorsReport();
        }
    }

    private void createAllDaysVfxReport() {
        pd.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                LST_PAGE_HEADER.clear();
                LST_PAGE_ROW.clear();
                editorExportAllFileNames.clear();

                // The film id is read once here and used for every day's report.
                int filmid = actSpreadSheet.FILM_ID;
                String currDate = selected_vfx_date;
                currDate = currDate.replace("/", "");
                boolean isExcel = chkVfxReportExcel.isChecked();
                // The Lite build falls back to PDF here. The merge step below still branches on
                // the checkbox itself.
                if (isExcel && LiteVersion.isLite()) {
                    // Restricts the lite version from creating the vfx report in excel
                    isExcel = false;
                    showToast(getResources().getString(R.string.lite_version));
                }

                // One table helper serves all days, and the loop only uses it to look up VFX rows.
                VFXInfoTable db = new VFXInfoTable(getApplicationContext());
                List<String> allPageIds = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true);
                for (String pgId : allPageIds) {

                    // Each day's file name gets the date digits plus the current millisecond
                    // count, so the per-day files written before the merge get distinct names.
                    String nameExt =currDate+"_"+System.currentTimeMillis();
                    Log.d("ScOrderDate:: ", nameExt);
                    // The lists are replaced here, not refilled, so the earlier clear() calls only
                    // empty the old instances. get(0) requires every page id to yield at least one
                    // header.
                    LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, pgId);
                    LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

                    // Only days with at least one vfx row get a report
                    boolean isVfx = false;
                    for (SheetPageRow mSheetPageRow : LST_PAGE_ROW) {
                        if (db.getVFXInfoRow(mSheetPageRow.getID(), mSheetPageRow.getPAGE_ID(), mSheetPageRow.getFILM_ID()) != null) {
                            Log.d("ISVfx::", "True " + mSheetPageRow.getPAGE_ID());
                            isVfx = true;
                        }
                    }
                    if (isVfx)
                        createVfxReport(filmid, nameExt, LST_PAGE_HEADER.get(0).getDAY(), isExcel);
                }
                if (chkVfxReportExcel.isChecked()) {
                    mergeReportInOneExcel(getResources().getString(R.string.vfxReportShort), true);
                } else {
                    mergeReportInOnePdf(getResources().getString(R.string.vfxReportShort), true);
                }
                // The per-day files are deleted only after the merge, since the merge reads them.
                deleteOldFilesAfterMerge();
                dismissWithCheck(pd);
            }
        });
        t.start();

    }

    private void createSingleDayVfxReport() {
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                int filmid = actSpreadSheet.FILM_ID;
                String currDate = selected_vfx_date;
                currDate = currDate.replace("/", "");
                boolean isExcel = chkVfxReportExcel.isChecked();
                if (isExcel && LiteVersion.isLite()) {
                    // Restricts the lite version from creating the vfx report in excel
                    isExcel = false;
                    showToast(getResources().getString(R.string.lite_version));
                }
                // The single-day file name uses the date digits alone, with no time suffix.
                createVfxReport(filmid, currDate, LST_PAGE_HEADER.get(0).getDAY(), isExcel);
                dismissWithCheck(pd);
            }
        };
        t.start();
    }

    /**
     * Report generators call this when a take image can't be found, and the user gets a toast.
     */
    private final EditorReportGeneratorListener editorReportGeneratorListener = new EditorReportGeneratorListener() {

        @Override
        public void onTakeImageNotFound() {
            showToast(getString(R.string.errorPic));
        }
    };

    /**
     * The VFX report always runs with expected time and range turned off. Only the pictures option
     * comes from the UI. Any exception is logged and swallowed, so a failed day is never added to
     * editorExportAllFileNames and is left out of the merge.
     */
    private void createVfxReport(int filmid, String currDate, String day, boolean isExcel) {
        try {
            EditorReport editorReport = createEditorReportModel(filmid);
            boolean isExpectedTime = false;
            boolean isRange = false;
            EditorReportGeneratorSettings editorReportGeneratorSettings =
                    new EditorReportGeneratorSettings(isExpectedTime, chkVfxPictures.isChecked(), isRange);

            if (isExcel) {
                String excelFileNameMain = createVfxExcel(editorReport, currDate, day, editorReportGeneratorSettings, isExcel);
                Log.d("ExcelFileName::", "Main-" + excelFileNameMain);
                editorExportAllFileNames.add(excelFileNameMain);
                try {
                    // A single-day report is previewed right away. In all-days mode the per-day
                    // files are only collected, and the merged file is previewed instead.
                    if (!chkVfxExportAllDays.isChecked()) {
                        previewExcel(excelFileNameMain);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.i("RALVETEC", "No application was found to preview excel files");
                    showToast(getString(R.string.excelSaved));
                }

            } else {
                String pdfFilenameMain = createVfxPdf(editorReport, currDate, day, editorReportGeneratorSettings, isExcel);
                editorExportAllFileNames.add(pdfFilenameMain);
                if (!chkVfxExportAllDays.isChecked()) {
                    previewPdf(pdfFilenameMain);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String createVfxExcel(EditorReport editorReport, String currDate, String day, EditorReportGeneratorSettings editorReportGeneratorSettings, boolean isExcel) {
        String excelFileNameMain = computeVfxReportFilename(currDate, day, isExcel);
        vfxReportGeneratorExcel.setSettings(editorReportGeneratorSettings);
        vfxReportGeneratorExcel.createVfxReportExcel(excelFileNameMain, editorReport, editorReportGeneratorListener, getApplicationContext());
        return excelFileNameMain;
    }

    private String createVfxPdf(EditorReport editorReport, String currDate, String day, EditorReportGeneratorSettings editorReportGeneratorSettings, boolean isExcel) {
        String pdfFilenameMain = computeVfxReportFilename(currDate, day, isExcel);
        vfxReportGeneratorPdf.setSettings(editorReportGeneratorSettings);
        vfxReportGeneratorPdf.createVfxReport(pdfFilenameMain, editorReport, editorReportGeneratorListener, getApplicationContext());
        return pdfFilenameMain;
    }

    /**
     * Runs generation of editor report in the background
     */
    private void createSingleDayEditorsReport() {
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                int filmid = actSpreadSheet.FILM_ID;
                String currDate = selected_editor_date;
                currDate = currDate.replace("/", "");
                boolean isExcel = chkExcel.isChecked();
                if (isExcel && LiteVersion.isLite()) {
                    /*
                    *Restricts the user from creating editor report in excel
                    * */
                    isExcel = false;
                    showToast(getResources().getString(R.string.lite_version));
                }
                createEditorsReport(filmid, currDate, LST_PAGE_HEADER.get(0).getDAY(), isExcel);
                dismissWithCheck(pd);
            }
        };
        t.start();
    }

    /**
     * Runs generation of editor report for all days in the background
     */
    private void createAllDaysEditorsReport() {

        final int[] selectedItemPosition = {0};
        String[] order = {getResources().getString(R.string.secOrder), getResources().getString(R.string.strdate)};

        AlertDialog.Builder builder = new AlertDialog.Builder(actShare.this);
        builder.setTitle(getResources().getString(R.string.sortingBy));
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
        });
        builder.setSingleChoiceItems(order, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedItemPosition[0] = which;
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.createReport), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Log.d("SelctOrder:: ", String.valueOf(selectedItemPosition[0]));
                dialog.dismiss();
                pd.show();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(selectedItemPosition[0] == 0){
                            getEditorReportDataBySecOrder();
                        }else {
                            getEditorReportDataByDateOrder();
                        }

                        // The merge format follows the checkbox, so it matches what was chosen
                        // before the Lite check.
                        if (chkExcel.isChecked()){
                            mergeReportInOneExcel(getResources().getString(R.string.editorLog), false);
                        }else {
                            mergeReportInOnePdf(getResources().getString(R.string.editorLog), false);
                        }
                        deleteOldFilesAfterMerge();
                        dismissWithCheck(pd);
                    }
                });
                t.start();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void mergeReportInOneExcel(String reportName, boolean isVfx) {

        List<FileInputStream> fisList = new ArrayList<>();

        // A per-day file that can't be opened is logged and left out, so the merge continues with
        // the remaining files.
        for (String excelFileName:editorExportAllFileNames) {
            File file = new File(excelFileName);
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                fisList.add(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

        // Merged files go into a folder per report type, under a subfolder named after the film
        // title.
        String folder;
        if (isVfx){
            folder = UTILS.getExternalStoragePath()
                    + Constants.Folders.FOLDER_PATH_MEDIA_VFX_Excel
                    + File.separator
                    + filmtitle;
        }else {
            folder = UTILS.getExternalStoragePath()
                    + Constants.Folders.FOLDER_PATH_MEDIA_Editor_Excel
                    + File.separator
                    + filmtitle;
        }
        String currDate = UTILS.getCurrentDate();
        currDate = currDate.replace("/","");
        Log.d("CurrentDate:::: ",currDate);
        // The merged name is the report name, "AllDaysReports" and today's date with slashes
        // removed, plus ".xlsx". Runs on the same day get the same path.
        String filename = folder + File.separator + reportName  + "AllDaysReports" + currDate + ".xlsx";
        File dstFile = new File(filename);
        try {
            mergeExcelFiles(dstFile,fisList);
            previewExcel(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getEditorReportDataBySecOrder() {
        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();

        int filmid = actSpreadSheet.FILM_ID;
        String currDate = selected_editor_date;
        currDate = currDate.replace("/", "");
        boolean isExcel = chkExcel.isChecked();
        if (isExcel && LiteVersion.isLite()) {
            /*
             *Restricts the user from creating editor report in excel
             * */
            isExcel = false;
            showToast(getResources().getString(R.string.lite_version));
        }

        // Every page id of the film is visited, and each one yields its own editor report file.
        List<String> allPageIds = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true);
        for (String pgId : allPageIds) {

            String nameExt = currDate + "_" + System.currentTimeMillis();
            Log.d("ScOrderDate:: ", nameExt);
            LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, pgId);
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

            // Rows are loaded in section order for this day before the report is built.
            createEditorsReport(filmid, nameExt, LST_PAGE_HEADER.get(0).getDAY(), isExcel);

        }
    }
}

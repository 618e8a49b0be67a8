/*
 * Fourth and last step of the report-sharing flow: it edits a free-text diary for the selected
 * production date and turns the current report into an Excel or PDF file. onCreate reads the
 * intent flags, builds the progress dialog and listeners, then render fills the diary from
 * storage. Every way out (back, home, logo, Create) first calls saveReportData, so the diary is
 * written to ProductionPreviousTable before any screen change. Create checks the storage
 * permission first; onRequestPermissionsResult resumes the same branch once the permission is
 * granted. Shared state comes from static fields on Constants and actSpreadSheet.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.View.LimitedEditText;
import ralvetec.app.action.PreviewReportAction;
import ralvetec.app.domain.ProductionReport;
import ralvetec.app.domain.ProductionReportExcelGenerator;
import ralvetec.app.domain.ProductionReportGeneratorDelegateAndroid;
import ralvetec.app.domain.ProductionReportPdfGenerator;
import ralvetec.app.domain.ProductionReportSettings;
import ralvetec.app.domain.ProductionReportSettingsRepository;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

public class actShareStageFourActivity extends BaseActivity {

    /**
     * When true, Create is hidden, the Previous button reads as finish, and leaving goes to the
     * share screen instead of back to stage three.
     */
    private boolean isEdit;
    /**
     * When true, every route to the share screen goes to the spreadsheet through goHome instead.
     */
    private boolean isFromFagPageScreen;
    private ProgressDialog pd;
    /**
     * Read once in onCreate and used as a folder name in the generated file paths.
     */
    private String filmtitle;
    private Utils utils;
    //ui
    private Button btnPrevious, btnCreate;
    private LimitedEditText etDiary;

    ProductionReportSettingsRepository productionReportSettingsRepository;
    ProductionReportPdfGenerator productionReportPdfGenerator;

    private ImageView imgBack, imgLogo, imgHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before mapGui looks up views, and render runs last because it
        // writes into the diary field and buttons that mapGui found.
        setContentView(R.layout.activity_share_stage_four);
        // The utils field is what getColumns and the Excel delegate read preferences and storage
        // paths from.
        utils = new Utils(this);
        isEdit = getIntent().getBooleanExtra("is_edit", false);
        isFromFagPageScreen = getIntent().getBooleanExtra("from_page", false);
        filmtitle = new Utils(this).getFilmTitle();
        initializeDependencies();
        mapGui();
        pd = new ProgressDialog(this);
        // An indeterminate spinner that cannot be cancelled, shown only around the background
        // Excel generation.
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getResources().getString(R.string.generatingReport));
        pd.setMessage(getResources().getString(R.string.pleaseWait));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        hookListeners();
        render();
    }

    private void render() {
        // A new report starts with an empty diary; otherwise the diary saved for the selected date
        // and the spreadsheet's film is loaded from the same table that saveReportData writes to.
        if(Constants.NEW_REPORT) {
            etDiary.setText("");
        } else {
            String diary = new ProductionPreviousTable(this).getPreviousDiary(Constants.selected_production_date, actSpreadSheet.FILM_ID);
            etDiary.setText(diary);
        }

        if(isEdit) {
            btnCreate.setVisibility(View.GONE);
            btnPrevious.setText(getString(R.string.finish));
        } else {
            btnCreate.setVisibility(View.VISIBLE);
            btnPrevious.setText(getString(R.string.previous));
        }
    }

    private void initializeDependencies() {
        Utils utils = new Utils(this);
        // initializeDependencies builds its own Utils, so these two objects do not depend on the
        // utils field set earlier.
        this.productionReportSettingsRepository = new ProductionReportSettingsRepository(utils);
        this.productionReportPdfGenerator = new ProductionReportPdfGenerator(this);
    }

    private void mapGui() {
        btnPrevious = findViewById(R.id.btnPrevious);
        btnCreate = findViewById(R.id.btnCreate);
        etDiary = findViewById(R.id.etDiary);
        // Caps the visible diary at 32 lines in the limited text field.
        etDiary.setMaxLines(32);
        imgBack = findViewById(R.id.imgBack);
        imgLogo = findViewById(R.id.imgLogo);
        imgHome = findViewById(R.id.imgHome);
    }

    private void hookListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // The logo saves the diary and leaves for the share screen without generating a report.
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goToShareScreen does not read isEdit.
                isEdit = true;
                saveReportData();
                goToShareScreen();
            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A global flag picks the format; onRequestPermissionsResult checks the same flag,
                // so both paths produce the same kind of file.
                if(Constants.REPORT_PRODUCTION_EXCEL) {
                    createProductionReportExcel();
                } else {
                    createProductionReportPdf();
                }
            }
        });
    }

    private void goHome() {
        saveReportData();
        Intent intent = new Intent(actShareStageFourActivity.this, actSpreadSheet.class);
        // CLEAR_TOP brings an existing spreadsheet activity to the front and removes the screens
        // above it, and the extras reopen the current film and page as an existing page.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("filmId", actSpreadSheet.FILM_ID);
        intent.putExtra("pageId", actSpreadSheet.PAGE_ID);
        intent.putExtra("new_page", false);
        startActivity(intent);
        finish();
    }

    private void createProductionReportExcel() {
        String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int WRITE_EXTERNAL_REQUEST_CODE = 100;

        // 100 is the request code that onRequestPermissionsResult matches. When the permission is
        // still missing, nothing runs here and work resumes from that callback.
        if(PermissionHelper.checkAndRequestPermission(this, WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_REQUEST_CODE)) {
            pd.show();
            // Generation runs off the UI thread, so any UI work inside the worker has to be posted
            // back, as the error toast is.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    doCreateProductionReportExcel();
                }
            };
            thread.start();
        }
    }

    private void doCreateProductionReportExcel() {
        // The diary is saved first, so the database copy matches the text embedded in the report.
        saveReportData();
        if (isEdit) {
            goToShareScreen();
        } else {
            // The report to build is the entry at REPORT_DATA_POSITION in the shared static list.
            // Its diary is overwritten with the trimmed field text before the model is built.
            ReportTemp reportTemp = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
            reportTemp.setDiary(etDiary.getText().toString().trim());
            ProductionReport productionReport = createProductionReportModel(reportTemp.getFILM_ID(), reportTemp.getREPORT_DATE());
            ProductionReportGeneratorDelegateAndroid productionReportGeneratorDelegate = new ProductionReportGeneratorDelegateAndroid(this, utils);
            ProductionReportExcelGenerator generator = new ProductionReportExcelGenerator(productionReportGeneratorDelegate, this);
            // Slashes are removed from the stored report date so it can sit in a file name; the
            // true flag selects the Excel folder and the xlsx extension.
            String filePath = computeProductionReportFilename(reportTemp.getREPORT_DATE().replace("/", ""),reportTemp.getDay(),true);
            Log.d("ExcelFileName:: " , ""+ filePath);
            // Settings are loaded fresh from the repository on each generation, so changes made
            // since this screen opened are used.
            generator.setSettings(productionReportSettingsRepository.load());
            try {
                generator.createProductionReport(filePath, productionReport, reportTemp);
            } catch (RuntimeException e) {
                // Nothing was written: the screen stays, so Create can be tried again.
                runOnUiThread(() -> Toast.makeText(actShareStageFourActivity.this, "Error ocurred " + e.getMessage(), Toast.LENGTH_LONG).show());
                dismissWithCheck(pd);
                return;
            }
            // On success the spinner is dismissed, the screen moves to the share screen (or the
            // spreadsheet), and only then is the viewer intent fired for the new file.
            dismissWithCheck(pd);
            goToShareScreen();
            previewExcel(filePath);
        }
    }

    private void previewExcel(final String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri = null;
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            File newFile = new File(filePath);
            Context context = getApplicationContext();
            uri = FileProvider.getUriForFile(context,"ralvetec.app.lite.provider", newFile);
            String type = getMimeTypeByFile(uri.getPath());
            intent.setDataAndType(uri,type);
        } else {
            uri = Uri.fromFile(new File(filePath));
            // Older devices receive a plain file Uri and a fixed spreadsheet MIME type.
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            runOnUiThread(()->{
                Toast.makeText(actShareStageFourActivity.this, getResources().getString(R.string.noAppForExcel), Toast.LENGTH_LONG).show();
            });
        }
    }

    /**
     * Maps the extension at the end of the path to a MIME type through the platform table; an
     * unknown extension gives null.
     */
    public String getMimeTypeByFile(String url) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = mime.getMimeTypeFromExtension(extension);
        return type;
    }

    private ProductionReport createProductionReportModel(int film_id, String report_date) {
        PageHeaderTable pageHeaderTable = new PageHeaderTable(this);
        // Page headers are looked up by the spreadsheet's current film and the report date. The
        // rows of each page are then gathered into a map keyed by PAGE_ID, so a repeated page id
        // keeps only the last rows read.
        List<SheetPageHeader> pageHeaders = pageHeaderTable.getPageHeaderForReport(actSpreadSheet.FILM_ID, report_date);
        FilmTable filmTable = new FilmTable(this);
        PageRowTable pageRowTable = new PageRowTable(this);
        FilmDo filmDo = filmTable.getFilm(film_id);
        Map<Integer, List<SheetPageRow>> rowsByPageId = new HashMap<>();
        for (SheetPageHeader sheetPageHeader : pageHeaders) {
            int pageId = sheetPageHeader.getPAGE_ID();
            int filmId = film_id;
            List<SheetPageRow> sheetPageRows = pageRowTable.getPageRows(pageId, filmId);
            rowsByPageId.put(pageId, sheetPageRows);
        }
        return new ProductionReport(
                filmDo,
                getColumns(),
                pageHeaders,
                rowsByPageId);

    }

    /**
     * Dismisses only while the dialog is showing. When the dialog's base context is an Activity,
     * it also requires that activity to be neither finishing nor destroyed, because dismissing a
     * dialog whose window is gone can throw.
     */
    private void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dismissWithTryCatch(dialog);
                }
            } else {
                dismissWithTryCatch(dialog);
            }
        }
    }

    /**
     * Last guard: any exception from dismiss is swallowed, so tearing down the spinner never stops
     * the caller.
     */
    private void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final Exception e) {
        }
    }

    private List<SheetColumn> getColumns() {
        List<String> seletedColList = new ArrayList<>();
        String[] arColNames = getResources().getStringArray(R.array.column_names);
        List<String> asList = new ArrayList<>(Arrays.asList(arColNames));
        // A saved column layout is kept as a Gson JSON list under the column_list preference; an
        // empty string means none has been saved yet.
        String defaultPageColumns = utils.getPreference("column_list");
        List<SheetColumn> sheetColumns;
        if (!defaultPageColumns.equals("")) {
            Type listType = new TypeToken<ArrayList<SheetColumn>>() {
            }.getType();
            sheetColumns = new Gson().fromJson(defaultPageColumns, listType);
        } else {
            sheetColumns = new ArrayList<>();
            // Defaults come from the column_names array with blank changed and alias names. Only
            // the first ten are visible, so with twelve names, indexes 0 to 9 are shown and 10 and
            // 11 are hidden.
            for (int i = 0; i < asList.size(); i++) {
                SheetColumn column = new SheetColumn();
                column.setDefaultColumnName(asList.get(i));
                column.setDefaultSpColumnName(asList.get(i));
                column.setChangedColumnName(" ");
                column.setChangedSpColumnName(" ");
                column.setDefaultFrColumnName(asList.get(i));
                column.setChangedFrColumnName(" ");
                column.setAliasColumnName(" ");
                column.setColumnVisible(i < 10);
                sheetColumns.add(column);
            }
        }
        // The default name for the current language is refreshed from the resource array by index:
        // en sets the English name, es the Spanish one, and any other value the French one.
        // Columns are therefore matched to resource names by position.
        for (int i = 0; i < sheetColumns.size(); i++) {
            if (utils.getPreference("LANGUAGE").equals("en")) {
                sheetColumns.get(i).setDefaultColumnName(asList.get(i));
            } else if (utils.getPreference("LANGUAGE").equals("es")) {
                sheetColumns.get(i).setDefaultSpColumnName(asList.get(i));
            } else {
                sheetColumns.get(i).setDefaultFrColumnName(asList.get(i));
            }
        }
        return sheetColumns;
    }

    private String computeProductionReportFilename(String date, String day, boolean isExcel) {
        // For Excel the path is the external storage path, then the Excel folder, then the film
        // title, then the localized reports word, an underscore, the date, an underscore, the day
        // and .xlsx. For PDF it uses the PDF folder and .pdf.
        String filename = isExcel ? utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel + File.separator + filmtitle
                : utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF + File.separator + filmtitle;
        String extension = isExcel ? "xlsx" : "pdf";
        filename = filename + File.separator + getResources().getString(R.string.reports) + "_" + date + "_" + day + "." + extension;
        return filename;
    }

    private void createProductionReportPdf() {
        String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int WRITE_EXTERNAL_REQUEST_CODE = 100;

        // Unlike the Excel path, the PDF is generated on the UI thread with no progress dialog.
        if(PermissionHelper.checkAndRequestPermission(this, WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_REQUEST_CODE)) {
            doCreateProductionReportPdf();
        }
    }

    /**
     * Runs on the UI thread. Both branches end in finish(), even when goToShareScreen has already
     * finished the activity, unless the report could not be written.
     */
    private void doCreateProductionReportPdf() {
        saveReportData();
        if (isEdit) {
            goToShareScreen();
        } else {
            ReportTemp reportTemp = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
            reportTemp.setDiary(etDiary.getText().toString().trim());
            // The PDF path is computed by the generator from the selected production date, not
            // from the report entry's own date as the Excel path is.
            String filePath = productionReportPdfGenerator.computeProductionReportPdfPath(Constants.selected_production_date, reportTemp.getDay(), filmtitle);
            ProductionReportSettings settings = productionReportSettingsRepository.load();
            try {
                productionReportPdfGenerator.generateProductionReportPdf(filePath, reportTemp, settings);
            } catch (RuntimeException e) {
                // Returning here skips finish, so the screen stays open after a failed write.
                Toast.makeText(this, "Error ocurred " + e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // The preview action is handed the new file path before this screen is closed.
            new PreviewReportAction(this).execute(filePath);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    /**
     * Saves the diary, then returns to the share screen when editing, or to stage three otherwise.
     */
    private void goBack() {
        saveReportData();
        if(isEdit) {
            goToShareScreen();
        } else {
            goToStageThree();
        }
    }

    private void saveReportData() {
        // The trimmed text is stored under the spreadsheet's current film and the selected
        // production date, the same keys render reads.
        if (etDiary.getText() != null) {
            new ProductionPreviousTable(this).updateDiary(actSpreadSheet.FILM_ID, Constants.selected_production_date, etDiary.getText().toString().trim());
        }
    }

    private void goToShareScreen() {
        if(isFromFagPageScreen) {
            goHome();
        } else {
            // The share screen replaces this one in the back stack because finish follows.
            startActivity(new Intent(this, actShare.class));
            finish();
        }

    }

    private void goToStageThree() {
        startActivity(new Intent(this, actShareStageThree.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissionsCreateReport = new String[] {WRITE_EXTERNAL_STORAGE};

        switch (requestCode) {
            // Only code 100, used by both create methods, is handled. Once the permission is
            // granted, the Excel branch calls doCreateProductionReportExcel directly on the
            // calling thread, without showing the spinner or starting a worker thread.
            case 100: {
                if(PermissionHelper.hasAllPermissions(this, permissionsCreateReport)) {
                    if(Constants.REPORT_PRODUCTION_EXCEL) {
                        doCreateProductionReportExcel();
                    } else {
                        doCreateProductionReportPdf();
                    }
                } else {
                    onPermissionDenied();
                }
                break;
            }
        }
    }

    private void onPermissionDenied() {
        Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
    }
}

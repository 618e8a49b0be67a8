package ralvetec.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.billing.BillingEventListener;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;
import ralvetec.app.billing.models.ProductInfo;
import ralvetec.app.billing.models.PurchaseInfo;
import ralvetec.app.domain.EditorReportGeneratorDelegateAndroid;
import ralvetec.app.domain.EditorReportGeneratorExcel;
import ralvetec.app.domain.EditorReportGeneratorListener;
import ralvetec.app.domain.EditorReportGeneratorPdf;
import ralvetec.app.domain.ProductionReportExcelGenerator;
import ralvetec.app.domain.ProductionReportGeneratorDelegateAndroid;
import ralvetec.app.domain.ProductionReportPdfGenerator;
import ralvetec.app.domain.ProductionReportSettingsRepository;
import ralvetec.app.domain.VfxReportGeneratorExcel;
import ralvetec.app.domain.VfxReportGeneratorPdf;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Utils;

public class actShare extends BaseActivity implements View.OnClickListener {

    public static final List<String> SKU_LIST = new ArrayList<>(Arrays.asList(new String[]{"sus_mensual_2020",
            "sus_month_2017", "sus_year_2017", "sus_6m_2018", "sus_trim_2018"}));
    public static final List<String> INAPP_SKUS_LIST = new ArrayList<>(Arrays.asList(new String[]{"premium", "gas"}));
    public static String SUBSCRIPTION = "";
    private Utils UTILS;
    private Calendar CALENDAR;
    private int SYEAR, SMONTH, SDAY;

    private ScrollView LAY_SCROLL;
    private EditText TV_PROD_REPORT_DATE, TV_AUX_REPORT_DATE, TV_EDITOR_REPORT_DATE, TV_VFX_REPORT_DATE,etScriptFrom, etScriptTo, etPageNumber;
    @SuppressWarnings("FieldCanBeLocal")
    private Button BTN_PROD_CREATE, BTN_PROD_PREVIEW, BTN_DAILY_CREATE, BTN_DAILY_PREVIEW, BTN_VFX_CREATE, BTN_VFX_PREVIEW, BTN_AUX_CREATE, BTN_AUX_PREVIEW, btnPreviewScriptPages, BTN_EDIT_NOTES_PROD;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView BTN_PROD_SHARE, BTN_DAILY_SHARE, BTN_VFX_SHARE, BTN_AUX_SHARE, btnShareScriptPages;
    private CheckBox chkProductionReportExcel, chkEditorLogReportExcel, chkVfxReportExcel, chkResetProductionReport, chkPictures, chkVfxExportAllDays, chkVfxPictures, chkPages, chkPageRange, chkOrder, chkExcel, chkAllPage, chkMC, chkBN, chkDailyExportAllDays, chkEditorExportAllDays, editorMultiCamChk;
    private ImageView IMG_BACK;

    private View layScriptPages, layShareScriptPages;
    private ProgressDialog pd;
    private ProductionReportSettingsRepository productionReportSettingsRepository;
    private ProductionReportPdfGenerator productionReportPdfGenerator;
    private ProductionReportExcelGenerator productionReportExcelGenerator;
    private VfxReportGeneratorPdf vfxReportGeneratorPdf;
    private VfxReportGeneratorExcel vfxReportGeneratorExcel;
    private EditorReportGeneratorPdf editorReportGeneratorPdf;
    private EditorReportGeneratorExcel editorReportGeneratorExcel;
    private final EditorReportGeneratorListener editorReportGeneratorListener = new EditorReportGeneratorListener() {

        @Override
        public void onTakeImageNotFound() {
            showToast(getString(R.string.errorPic));
        }
    };
    private Button shareAllReportsBtn;
    private final List<String> editorExportAllFileNames = new ArrayList<>();
    private final List<String> dailyLogExportAllFileNames = new ArrayList<>();

    boolean isFreeSubscription = false;
    private String FROM = "", filmtitle, pdfFilenameAux;
    private int maxColumnNumber = 0, pdfScriptPageCount;
    private boolean editor_share = false, editor_preview = false, vfx_share = false, vfx_preview = false;

    private List<SheetColumn> LST_COLNAME;
    private List<SheetPageHeader> LST_PAGE_HEADER;
    private List<SheetPageRow> LST_PAGE_ROW;
    private PageHeaderTable PAGE_HEADE_TABLE;
    private PageRowTable PAGE_TABLE_ROW;
    private ProductionReport1Table TBL_REPORTDATA1;
    private AliasHeaderTable aliasHeaderTable;
    private AliasHeaderModel aliasHeaderModel;
    private ColumnVisibilityModel columnVisibilityModel;
    private LinearLayout proFeaturesLayout;
    private String selected_editor_date = "";
    private String selected_production_date = "";
    private String selected_aux_date = "";
    private String selected_vfx_date = "";

    private BillingConnector billingConnector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share);
        UTILS = new Utils(this);
        filmtitle = UTILS.getFilmTitle();
        productionReportSettingsRepository = new ProductionReportSettingsRepository(UTILS);
        productionReportPdfGenerator = new ProductionReportPdfGenerator(this);
        ProductionReportGeneratorDelegateAndroid productionReportGeneratorDelegateAndroid = new ProductionReportGeneratorDelegateAndroid(this, UTILS);
        productionReportExcelGenerator = new ProductionReportExcelGenerator(productionReportGeneratorDelegateAndroid, this);
        // The VFX and editor generators each get their own delegate instance. Editor takes are
        // handled through editorReportGeneratorListener.
        EditorReportGeneratorDelegateAndroid vfxReportGeneratorDelegateAndroid = new EditorReportGeneratorDelegateAndroid(this, UTILS);
        vfxReportGeneratorPdf = new VfxReportGeneratorPdf(vfxReportGeneratorDelegateAndroid);
        vfxReportGeneratorExcel = new VfxReportGeneratorExcel(vfxReportGeneratorDelegateAndroid);
        EditorReportGeneratorDelegateAndroid editorReportGeneratorDelegateAndroid = new EditorReportGeneratorDelegateAndroid(this, UTILS);
        editorReportGeneratorPdf = new EditorReportGeneratorPdf(editorReportGeneratorDelegateAndroid);
        editorReportGeneratorExcel = new EditorReportGeneratorExcel(editorReportGeneratorDelegateAndroid);
        aliasHeaderTable = new AliasHeaderTable(this);
        aliasHeaderModel = aliasHeaderTable.getAliasColumns(actSpreadSheet.FILM_ID);
        columnVisibilityModel = new Gson().fromJson(UTILS.getPreference("column_visibility"), ColumnVisibilityModel.class);
        mapGui();
        hookListeners();
        render();
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getResources().getString(R.string.generatingReport));
        pd.setMessage(getResources().getString(R.string.pleaseWait));
        pd.setIndeterminate(true);
        // The dialog cannot be dismissed by the user. Code that shows it must dismiss it on both
        // success and failure.
        pd.setCancelable(false);

        //inapp billing
        billingConnector = new BillingConnector(this)
                .setSubscriptionIds(SKU_LIST)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(List<ProductInfo> productDetails) {

            }

            @Override
            public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchases) {
                // Once subscription purchases have been fetched, a user without an active
                // subscription is sent straight into the subscription flow.
                if (productType == ProductType.SUBS) {
                    if (!billingConnector.isSubscribed()) {
                        billingConnector.callSubscription(actShare.this);
                    } else {
                        mSubscribed = true;
                    }


                }


            }

            @Override
            public void onProductsPurchased(List<PurchaseInfo> purchases) {
                // Only a non-empty purchase list counts as subscribing and reveals the report
                // options.
                if (!purchases.isEmpty()) {
                    alert("Thank you for subscribing !");

                    mSubscribed = true;

                    updateUi();

                } else {
                    alert("EMPTY !");
                }
            }

            @Override
            public void onPurchaseAcknowledged(PurchaseInfo purchase) {
                Log.d("PARTH", "onPurchaseAcknowledged!");
            }

            @Override
            public void onPurchaseConsumed(PurchaseInfo purchase) {
                Log.d("PARTH", "onPurchaseConsumed!");
            }

            @Override
            public void onBillingError(BillingConnector billingConnector, BillingResponse response) {
                Log.d("PARTH", "onBillingError!" + response.getDebugMessage());
            }
        });
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("RALVETEC", "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RALVETEC", "Destroying helper.");

        // The connector is released here so the billing connection does not outlive the activity.
        if (billingConnector != null) {
            billingConnector.release();

        }
    }

    private void updateUi() {
        // This only ever reveals the scroll layout. Nothing here hides it again.
        if (mSubscribed) {
            LAY_SCROLL.setVisibility(View.VISIBLE);

        }
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            // DatePicker passes a 0-based month, which matches Calendar.MONTH, so no adjustment is
            // needed. The time of day stays at the current time.
            Calendar C = Calendar.getInstance();
            C.set(Calendar.YEAR, year);
            C.set(Calendar.MONTH, month);
            C.set(Calendar.DAY_OF_MONTH, day);
            Date DATE = new Date(C.getTimeInMillis());
            showDateFormat(UTILS.getFormatDate(DATE));
        }
    };
    private boolean mSubscribed = false;
    private boolean handledClick = false;

    private void render() {
        CALENDAR = Calendar.getInstance();
        SYEAR = CALENDAR.get(Calendar.YEAR);
        SMONTH = CALENDAR.get(Calendar.MONTH);
        SDAY = CALENDAR.get(Calendar.DAY_OF_MONTH);
        // An empty report date from the page fragment falls back to today's date.
        String selectedReportDate = fraPage.REPORT_DATE.trim();
        if (selectedReportDate.equals("")) selectedReportDate = UTILS.getCurrentDate();
        showDateFormat(selectedReportDate);
        String[] mycol = getResources().getStringArray(R.array.column_names);
        List<String> columnnames = new ArrayList<>(Arrays.asList(mycol));
        String column_list = UTILS.getPreference("column_list");
        if (!column_list.equals("")) {
            Type listType = new TypeToken<ArrayList<SheetColumn>>() {
            }.getType();
            LST_COLNAME = new Gson().fromJson(column_list, listType);
        } else {
            LST_COLNAME = new ArrayList<>();
            for (int va = 0; va < columnnames.size(); va++) {
                SheetColumn SO = new SheetColumn();
                SO.setDefaultColumnName(columnnames.get(va));
                SO.setDefaultSpColumnName(columnnames.get(va));

                // Changed and alias names start as a single space, not as an empty string.
                SO.setChangedColumnName(" ");
                SO.setChangedSpColumnName(" ");

                SO.setDefaultFrColumnName(columnnames.get(va));
                SO.setChangedFrColumnName(" ");

                SO.setAliasColumnName(" ");

                // Fresh column lists show only the first ten columns. The rest start hidden.
                if (va < 10) {
                    SO.setColumnVisible(true);
                } else {
                    SO.setColumnVisible(false);
                }
                LST_COLNAME.add(SO);
            }
        }
        // Default names are refreshed from the resource array by index for the current language
        // only. This assumes the stored list is no longer than the array.
        for (int va = 0; va < LST_COLNAME.size(); va++) {
            String preference = UTILS.getPreference("LANGUAGE");
            if (preference.equals("en")) {
                LST_COLNAME.get(va).setDefaultColumnName(columnnames.get(va));
            } else if (preference.equals("es")) {
                LST_COLNAME.get(va).setDefaultSpColumnName(columnnames.get(va));
            } else {
                LST_COLNAME.get(va).setDefaultFrColumnName(columnnames.get(va));
            }
        }

        String scriptPath = getScriptPath();

        // Without a script path, both script page sections stay hidden and no page count is read.
        if (scriptPath == null || scriptPath.isEmpty()) {
            layScriptPages.setVisibility(View.GONE);
            layShareScriptPages.setVisibility(View.GONE);
        } else {
            try {
                pdfScriptPageCount = countPages(scriptPath);
                etScriptFrom.setText("1");
                // The range defaults to the whole script, 1 to the page count. It falls back to
                // 1..1 when zero pages are counted. If counting throws, the fields keep their
                // previous text but the sections are still shown.
                etScriptTo.setText(pdfScriptPageCount != 0 ? pdfScriptPageCount + "" : "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            layScriptPages.setVisibility(View.VISIBLE);
            layShareScriptPages.setVisibility(View.VISIBLE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    private void mergeExcelFiles(File outputFile, List<FileInputStream> inputStreams) throws IOException {

        try {
            XSSFWorkbook newWorkbook = new XSSFWorkbook();

            XSSFSheet sheet = newWorkbook.createSheet(outputFile.getName());
            int val = 0;
            for (FileInputStream inputStream : inputStreams) {
                XSSFWorkbook oldWorkbook = new XSSFWorkbook(inputStream);
                for (int m = 0; m < oldWorkbook.getNumberOfSheets(); m++) {
                    XSSFSheet oldSheet = oldWorkbook.getSheetAt(m);
                    copySheets(newWorkbook, sheet, oldSheet, val);
                }
                // val counts input files, not sheets. Every sheet of the first file uses the val
                // == 0 offset, and every sheet of later files uses the other offset.
                val++;
            }
            // These steps run after all sheets are copied because they read maxColumnNumber, which
            // copySheets sets. createRow on rows 0 to 2 replaces any row already at those indexes.
            insertAppLogo(newWorkbook, sheet, 0);
            buildFilmTitle(newWorkbook, sheet);
            buildDirectorName(newWorkbook, sheet);
            writeFile(newWorkbook, outputFile);
        } catch (Exception e) {
            pd.dismiss();
            e.printStackTrace();
        }

    }

    private void insertAppLogo(XSSFWorkbook newWorkbook, XSSFSheet sheet, int row) {
        // The app logo is embedded as a full-quality PNG. The quality argument has no effect for
        // PNG.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.newlogo_mainpage)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        int my_picture_id = newWorkbook.addPicture(stream.toByteArray(), XSSFWorkbook.PICTURE_TYPE_PNG);
        XSSFRow XSSFRow = sheet.createRow(row);
        XSSFRow.setHeightInPoints(20);

        ClientAnchor anchor = newWorkbook.getCreationHelper().createClientAnchor();
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        // The logo spans the last two columns of the merged data in row 0. With maxColumnNumber 8,
        // it covers columns 6 to 8.
        anchor.setCol1(maxColumnNumber - 2);
        anchor.setCol2(maxColumnNumber);
        anchor.setRow1(row);
        anchor.setRow2(row + 1);
        sheet.createDrawingPatriarch().createPicture(anchor, my_picture_id);
    }

    private void buildFilmTitle(XSSFWorkbook newWorkbook, XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(1);

        Cell filmTitleCell = row.createCell(0);
        // Underscores in the stored film title are shown as spaces, so "My_Film" becomes "My
        // Film".
        String formatedTitle = filmtitle.replace("_", " ");
        filmTitleCell.setCellValue(formatedTitle);

        XSSFCellStyle style = newWorkbook.createCellStyle(); //Create new style
        style.setAlignment(HorizontalAlignment.CENTER); //Center text

        XSSFFont font = newWorkbook.createFont(); //Create font
        font.setBold(true); //Make font bold
        style.setFont(font); //set it to bold
        filmTitleCell.setCellStyle(style);

        // The title cell is merged across row 1 from column 0 to maxColumnNumber. This is one
        // column past the last used index, because maxColumnNumber is a column count.
        sheet.addMergedRegion(new CellRangeAddress(1, 1, 0, maxColumnNumber));

    }

    private void buildDirectorName(XSSFWorkbook newWorkbook, XSSFSheet sheet) {
        FilmTable filmTable = new FilmTable(this);
        FilmDo film = filmTable.getFilm(actSpreadSheet.FILM_ID);
        XSSFRow row = sheet.createRow(2);

        Cell directorTitleCell = row.createCell(0);
        directorTitleCell.setCellValue(getResources().getString(R.string.director) + " " + film.getDirectorTitle());

        XSSFCellStyle style = newWorkbook.createCellStyle(); //Create new style
        XSSFFont font = newWorkbook.createFont(); //Create font
        font.setBold(true); //Make font bold
        style.setFont(font); //set it to bold
        directorTitleCell.setCellStyle(style);
    }

    private void writeFile(XSSFWorkbook newWorkbook, File outputFile) throws Exception {
        FileOutputStream out = new FileOutputStream(outputFile);
        newWorkbook.write(out);
        out.close();
    }

    private void copySheets(XSSFWorkbook newWorkbook, XSSFSheet newSheet, XSSFSheet sheet, int val) {
        copySheets(newWorkbook, newSheet, sheet, true, val);
    }

    /**
     * Appends one source sheet below what newSheet already holds. The first file is offset by
     * lastRowNum + 1, later files by lastRowNum - 1. Because the loop below starts three rows into
     * the source, a later file lands two rows past the current last row. For example, with a last
     * row of 20, source rows 3..10 go to rows 22..29.
     */
    private void copySheets(XSSFWorkbook newWorkbook, XSSFSheet newSheet, XSSFSheet sheet, boolean copyStyle, int val) {
        int newRowNumber = newSheet.getLastRowNum() + 1;
        if (val == 0)
            newRowNumber = newSheet.getLastRowNum() + 1;
        else
            newRowNumber = newSheet.getLastRowNum() - 1;

        Map<Integer, XSSFCellStyle> styleMap = (copyStyle) ? new HashMap<>() : null;

        short maxColumn = 0;
        // The first three rows of every source sheet are skipped. Copied rows therefore start at
        // index 3 or later plus the offset, which leaves rows 0 to 2 free for the logo, film title
        // and director rows that mergeExcelFiles adds afterwards.
        for (int i = sheet.getFirstRowNum() + 3; i <= sheet.getLastRowNum(); i++) {
            XSSFRow oldRow = sheet.getRow(i);
            // The target row is created before the null check, so gaps in the source stay as empty
            // rows in the merged sheet rather than shifting later rows up.
            XSSFRow newRow = newSheet.createRow(i + newRowNumber);
            if (oldRow == null) {
                continue;
            }
            copyRow(newWorkbook, sheet, newSheet, oldRow, newRow, styleMap);
            if (oldRow.getLastCellNum() > maxColumn)
                maxColumn = oldRow.getLastCellNum();
        }
        // maxColumnNumber is overwritten on every call, so the last sheet copied decides the logo
        // position and the title merge width. getLastCellNum is one past the last used index, so
        // this is a column count and not an index.
        maxColumnNumber = maxColumn;
        for (int i = 0; i <= maxColumn; i++) {
            newSheet.setColumnWidth(i, sheet.getColumnWidth(i));
        }
    }

    public void copyRow(XSSFWorkbook newWorkbook, XSSFSheet worksheet, XSSFSheet newSheet, XSSFRow sourceRow, XSSFRow targetRow, Map<Integer, XSSFCellStyle> styleMap) {
        XSSFCell sourceCell;
        XSSFCell targetCell;
        targetRow.setHeight(sourceRow.getHeight());
        // getFirstCellNum is -1 for a row with no cells, which the m < 0 check skips. The <= bound
        // reaches one past the last cell, where getCell returns null and nothing is copied.
        for (int m = sourceRow.getFirstCellNum();
             m <= sourceRow.getLastCellNum(); m++) {
            if (m < 0) {
                continue;
            }
            sourceCell = sourceRow.getCell(m);
            targetCell = targetRow.getCell(m);
            if (sourceCell != null) {
                if (targetCell == null) {
                    targetCell = targetRow.createCell(m);
                }
                copyCell(newWorkbook, sourceCell, targetCell, styleMap);
            }
        }
    }

    public void copyCell(XSSFWorkbook newWorkbook, XSSFCell oldCell, XSSFCell newCell, Map<Integer, XSSFCellStyle> styleMap) {

        // Source styles are cloned into the new workbook once per distinct style hash and then
        // reused, so the new workbook does not get one style per copied cell. The map lives for
        // one copySheets call, so each source sheet clones its own styles.
        if (styleMap != null) {
            int stHashCode = oldCell.getCellStyle().hashCode();
            XSSFCellStyle newCellStyle = styleMap.get(stHashCode);
            if (newCellStyle == null) {
                newCellStyle = newWorkbook.createCellStyle();
                newCellStyle.cloneStyleFrom(oldCell.getCellStyle());
                styleMap.put(stHashCode, newCellStyle);
            }
            newCell.setCellStyle(newCellStyle);

        }
        // Formulas are copied as text, not evaluated. Any cell type not listed here keeps only the
        // cloned style.
        switch (oldCell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC:
                newCell.setCellValue(oldCell.getNumericCellValue());
                break;
            case Cell.CELL_TYPE_STRING:
                newCell.setCellValue(oldCell.getRichStringCellValue());
                break;
            case Cell.CELL_TYPE_FORMULA:
                newCell.setCellFormula(oldCell.getCellFormula());
                break;
            case Cell.CELL_TYPE_BLANK:
                newCell.setCellType(Cell.CELL_TYPE_BLANK);
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                newCell.setCellValue(oldCell.getBooleanCellValue());
                break;
            case Cell.CELL_TYPE_ERROR:
                newCell.setCellErrorValue(oldCell.getErrorCellValue());
                break;
        }

    }
}

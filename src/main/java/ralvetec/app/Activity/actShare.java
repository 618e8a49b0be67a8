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
import android.annotation.SuppressLint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import java.io.FileNotFoundException;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.utils.Constants;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.utils.PermissionHelper;
import android.content.DialogInterface;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import android.content.ActivityNotFoundException;
import android.content.pm.ResolveInfo;
import java.util.LinkedList;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import ralvetec.app.pojo.InsertModelOnXl;
import ralvetec.app.domain.EditorReport;
import ralvetec.app.domain.EditorReportGeneratorSettings;
import ralvetec.app.domain.ProductionReportSettings;
import ralvetec.app.utils.ReportTemp;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.radaee.comm.Global;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import ralvetec.app.Database.ProductionCurrentTable;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.pojo.ProductionReport1Data;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import ralvetec.app.utils.HeaderFooter;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import ralvetec.app.Database.DataBaseHelper;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so that every action button and every date field share the
 * single onClick dispatcher; only the back arrow and the checkboxes get their own listeners.
 */
public class actShare extends BaseActivity implements View.OnClickListener {

    /**
     * Subscription product ids handed to BillingConnector.setSubscriptionIds in onCreate;
     * purchases fetched for these ids decide whether mSubscribed turns true.
     */
    public static final List<String> SKU_LIST = new ArrayList<>(Arrays.asList(new String[]{"sus_mensual_2020",
            "sus_month_2017", "sus_year_2017", "sus_6m_2018", "sus_trim_2018"}));
    public static final List<String> INAPP_SKUS_LIST = new ArrayList<>(Arrays.asList(new String[]{"premium", "gas"}));
    public static String SUBSCRIPTION = "";
    private Utils UTILS;
    private Calendar CALENDAR;
    /**
     * Year, zero-based month and day that the next DatePickerDialog opens on. render seeds them
     * with today, and showDateFormat and showFormatDate overwrite them from a date string.
     */
    private int SYEAR, SMONTH, SDAY;

    private ScrollView LAY_SCROLL;
    /**
     * The four report-date fields hold the date text that every database query in onClick uses;
     * clicking one of them opens a date picker rather than the keyboard.
     */
    private EditText TV_PROD_REPORT_DATE, TV_AUX_REPORT_DATE, TV_EDITOR_REPORT_DATE, TV_VFX_REPORT_DATE,etScriptFrom, etScriptTo, etPageNumber;
    @SuppressWarnings("FieldCanBeLocal")
    private Button BTN_PROD_CREATE, BTN_PROD_PREVIEW, BTN_DAILY_CREATE, BTN_DAILY_PREVIEW, BTN_VFX_CREATE, BTN_VFX_PREVIEW, BTN_AUX_CREATE, BTN_AUX_PREVIEW, btnPreviewScriptPages, BTN_EDIT_NOTES_PROD;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView BTN_PROD_SHARE, BTN_DAILY_SHARE, BTN_VFX_SHARE, BTN_AUX_SHARE, btnShareScriptPages;
    /**
     * Option checkboxes read at the moment a report is built or shared; several methods read them
     * from worker threads, so the state used is the state when the thread reaches them.
     */
    private CheckBox chkProductionReportExcel, chkEditorLogReportExcel, chkVfxReportExcel, chkResetProductionReport, chkPictures, chkVfxExportAllDays, chkVfxPictures, chkPages, chkPageRange, chkOrder, chkExcel, chkAllPage, chkMC, chkBN, chkDailyExportAllDays, chkEditorExportAllDays, editorMultiCamChk;
    private ImageView IMG_BACK;

    /**
     * Containers for the script-excerpt controls; render hides both when the film has no script
     * file.
     */
    private View layScriptPages, layShareScriptPages;
    /**
     * One progress dialog shared by every background job. It is not cancelable, so each job has to
     * end in dismissWithCheck(pd) or the screen stays covered.
     */
    private ProgressDialog pd;
    /**
     * Loads the production report settings handed to the PDF generator in previewProdReportAsync.
     */
    private ProductionReportSettingsRepository productionReportSettingsRepository;
    private ProductionReportPdfGenerator productionReportPdfGenerator;
    private ProductionReportExcelGenerator productionReportExcelGenerator;
    private VfxReportGeneratorPdf vfxReportGeneratorPdf;
    private VfxReportGeneratorExcel vfxReportGeneratorExcel;
    private EditorReportGeneratorPdf editorReportGeneratorPdf;
    private EditorReportGeneratorExcel editorReportGeneratorExcel;
    /**
     * Callback passed to the editor and VFX generators. showToast posts to the UI thread, so this
     * may fire from the background generation threads.
     */
    private final EditorReportGeneratorListener editorReportGeneratorListener = new EditorReportGeneratorListener() {

        @Override
        public void onTakeImageNotFound() {
            showToast(getString(R.string.errorPic));
        }
    };
    private Button shareAllReportsBtn;
    /**
     * Paths of the files written by report runs, in creation order. mergeReportInOnePdf and
     * mergeReportInOneExcel read it, and deleteOldFilesAfterMerge deletes every path in it.
     * All-days runs clear it first; single-day editor and VFX runs add to it without clearing.
     */
    private final List<String> editorExportAllFileNames = new ArrayList<>();
    private final List<String> dailyLogExportAllFileNames = new ArrayList<>();

    /**
     * Either this flag or mSubscribed lets onClick run the requested action; otherwise the tap
     * only shows the subToGetAccess toast.
     */
    boolean isFreeSubscription = false;
    /**
     * FROM names the date field whose picker is open: "EDITOR", "VFX", "AUX" or "PRODUCTION". It
     * stays empty until a field is clicked, and while empty showDateFormat writes a date to all
     * four fields. filmtitle doubles as the per-film folder name in every report path.
     */
    private String FROM = "", filmtitle, pdfFilenameAux;
    /**
     * maxColumnNumber is written by copySheets and read by insertAppLogo and buildFilmTitle to
     * place the logo and the title merge. pdfScriptPageCount holds the script's page count, where
     * 0 means it could not be read.
     */
    private int maxColumnNumber = 0, pdfScriptPageCount;
    /**
     * Read by createAuxPDF to decide between opening a preview and showing a "saved" toast; the
     * daily-report create and preview paths set editor_preview.
     */
    private boolean editor_share = false, editor_preview = false, vfx_share = false, vfx_preview = false;

    /**
     * Column definitions with per-language default names, aliases and visibility. render fills the
     * list, and createEditorReportModel rewrites its entries in place before each editor or VFX
     * report.
     */
    private List<SheetColumn> LST_COLNAME;
    /**
     * Headers of the date last checked in onClick. Worker threads read get(0) from it, so they
     * rely on onClick having filled it first. All-days loops replace it day by day.
     */
    private List<SheetPageHeader> LST_PAGE_HEADER;
    private List<SheetPageRow> LST_PAGE_ROW;
    private PageHeaderTable PAGE_HEADE_TABLE;
    private PageRowTable PAGE_TABLE_ROW;
    private ProductionReport1Table TBL_REPORTDATA1;
    private AliasHeaderTable aliasHeaderTable;
    private AliasHeaderModel aliasHeaderModel;
    /**
     * Visibility flags for the optional columns, parsed from the column_visibility preference.
     * createAuxExcel swaps in the editor-log flags only while it builds a workbook.
     */
    private ColumnVisibilityModel columnVisibilityModel;
    private LinearLayout proFeaturesLayout;
    /**
     * The selected_* strings hold the dates as shown in their fields; file names are formed from
     * them with the slashes removed.
     */
    private String selected_editor_date = "";
    private String selected_production_date = "";
    private String selected_aux_date = "";
    private String selected_vfx_date = "";

    private BillingConnector billingConnector;


    /**
     * Construction order matters: UTILS feeds the generators and the repositories, mapGui must
     * bind the views before hookListeners and render touch them, and the billing connection is
     * opened last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share);
        UTILS = new Utils(this);
        filmtitle = UTILS.getFilmTitle();
        // Each generator below is created once per screen and reused by every run; settings are
        // pushed into it with setSettings before each report.
        productionReportSettingsRepository = new ProductionReportSettingsRepository(UTILS);
        productionReportPdfGenerator = new ProductionReportPdfGenerator(this);
        // The production Excel generator reaches Android resources and preferences through this
        // delegate.
        ProductionReportGeneratorDelegateAndroid productionReportGeneratorDelegateAndroid = new ProductionReportGeneratorDelegateAndroid(this, UTILS);
        productionReportExcelGenerator = new ProductionReportExcelGenerator(productionReportGeneratorDelegateAndroid, this);
        // The VFX and the editor generators each get their own delegate instance, built from the
        // same activity and Utils.
        EditorReportGeneratorDelegateAndroid vfxReportGeneratorDelegateAndroid = new EditorReportGeneratorDelegateAndroid(this, UTILS);
        vfxReportGeneratorPdf = new VfxReportGeneratorPdf(vfxReportGeneratorDelegateAndroid);
        vfxReportGeneratorExcel = new VfxReportGeneratorExcel(vfxReportGeneratorDelegateAndroid);
        EditorReportGeneratorDelegateAndroid editorReportGeneratorDelegateAndroid = new EditorReportGeneratorDelegateAndroid(this, UTILS);
        editorReportGeneratorPdf = new EditorReportGeneratorPdf(editorReportGeneratorDelegateAndroid);
        editorReportGeneratorExcel = new EditorReportGeneratorExcel(editorReportGeneratorDelegateAndroid);
        aliasHeaderTable = new AliasHeaderTable(this);
        // Alias labels of the current film's columns; the Excel headings and the PDF headings take
        // their text from this model.
        aliasHeaderModel = aliasHeaderTable.getAliasColumns(actSpreadSheet.FILM_ID);
        // Gson maps the stored JSON straight into the model, so the field names in the preference
        // must match ColumnVisibilityModel.
        columnVisibilityModel = new Gson().fromJson(UTILS.getPreference("column_visibility"), ColumnVisibilityModel.class);
        mapGui();
        hookListeners();
        render();
        // The dialog is configured here but only shown by the background jobs; being
        // indeterminate, it shows a spinner with no progress value.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getResources().getString(R.string.generatingReport));
        pd.setMessage(getResources().getString(R.string.pleaseWait));
        pd.setIndeterminate(true);
        pd.setCancelable(false);

        //inapp billing
        billingConnector = new BillingConnector(this)
                .setSubscriptionIds(SKU_LIST)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();
        // Purchase events from the connector arrive in this listener; the connection itself was
        // already requested by connect() above.
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(List<ProductInfo> productDetails) {

            }

            @Override
            public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchases) {
                // For subscriptions, a user with no active subscription is sent straight into the
                // purchase flow, while an active one opens the onClick gate.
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
                // A non-empty purchase list opens the onClick gate and lets updateUi show the main
                // scroll view; an empty one only shows a dialog.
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
                // Billing failures are only logged; mSubscribed keeps its last value.
                Log.d("PARTH", "onBillingError!" + response.getDebugMessage());
            }
        });
    }

    /**
     * Simple modal message with an OK button that dismisses it, used for purchase results.
     */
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

        // Releasing the connection ties the billing client's lifetime to this screen.
        if (billingConnector != null) {
            billingConnector.release();

        }
    }

    /**
     * Only ever makes the scroll view visible, and only once a purchase sets mSubscribed; nothing
     * here hides it again.
     */
    private void updateUi() {
        if (mSubscribed) {
            LAY_SCROLL.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Rebuilds a Date from the picker's year, zero-based month and day, formats it through Utils
     * and hands it to showDateFormat, which sends it to the field named by FROM.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            Calendar C = Calendar.getInstance();
            C.set(Calendar.YEAR, year);
            C.set(Calendar.MONTH, month);
            C.set(Calendar.DAY_OF_MONTH, day);
            Date DATE = new Date(C.getTimeInMillis());
            showDateFormat(UTILS.getFormatDate(DATE));
        }
    };
    /**
     * Set only by the billing callbacks, so taps made before the purchase fetch completes fall
     * into the subToGetAccess branch of onClick.
     */
    private boolean mSubscribed = false;
    /**
     * Latch that blocks a second tap while onClick is running. Each early return must reset it,
     * and the background work it starts keeps running after it is released.
     */
    private boolean handledClick = false;

    private void render() {
        // Seeds the picker values with today in case the stored report date below cannot be
        // parsed.
        CALENDAR = Calendar.getInstance();
        SYEAR = CALENDAR.get(Calendar.YEAR);
        SMONTH = CALENDAR.get(Calendar.MONTH);
        SDAY = CALENDAR.get(Calendar.DAY_OF_MONTH);
        // A report date already chosen on the page screen (fraPage.REPORT_DATE) is preferred; a
        // blank value falls back to today.
        String selectedReportDate = fraPage.REPORT_DATE.trim();
        if (selectedReportDate.equals("")) selectedReportDate = UTILS.getCurrentDate();
        // FROM is still empty here, so showDateFormat copies the date into all four report-date
        // fields.
        showDateFormat(selectedReportDate);
        String[] mycol = getResources().getStringArray(R.array.column_names);
        List<String> columnnames = new ArrayList<>(Arrays.asList(mycol));
        String column_list = UTILS.getPreference("column_list");
        // A saved column_list preference is reused as is; otherwise a default list is built from
        // the column_names resource.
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

                // A single space marks a column name that has not been changed, in each language
                // variant and in the alias.
                SO.setChangedColumnName(" ");
                SO.setChangedSpColumnName(" ");

                SO.setDefaultFrColumnName(columnnames.get(va));
                SO.setChangedFrColumnName(" ");

                SO.setAliasColumnName(" ");

                // In the default list the first ten columns start visible: indexes 0–9 show and
                // index 10 onward are hidden.
                if (va < 10) {
                    SO.setColumnVisible(true);
                } else {
                    SO.setColumnVisible(false);
                }
                LST_COLNAME.add(SO);
            }
        }
        // Refreshes only the current language's default names from the resource array. This needs
        // LST_COLNAME to be no longer than column_names, since both lists are indexed by the same
        // position.
        for (int va = 0; va < LST_COLNAME.size(); va++) {
            // "en" writes the English default and "es" the Spanish one; any other language code,
            // including an empty one, writes the French default.
            String preference = UTILS.getPreference("LANGUAGE");
            if (preference.equals("en")) {
                LST_COLNAME.get(va).setDefaultColumnName(columnnames.get(va));
            } else if (preference.equals("es")) {
                LST_COLNAME.get(va).setDefaultSpColumnName(columnnames.get(va));
            } else {
                LST_COLNAME.get(va).setDefaultFrColumnName(columnnames.get(va));
            }
        }

        // The script path comes from the film row, so a film without a script hides both the
        // preview and the share controls.
        String scriptPath = getScriptPath();

        if (scriptPath == null || scriptPath.isEmpty()) {
            layScriptPages.setVisibility(View.GONE);
            layShareScriptPages.setVisibility(View.GONE);
        } else {
            try {
                // Prefills the range as 1 to the last page. If the page count is 0, the "to" field
                // shows 1; if counting throws, the fields keep whatever they held and the controls
                // still show.
                pdfScriptPageCount = countPages(scriptPath);
                etScriptFrom.setText("1");
                etScriptTo.setText(pdfScriptPageCount != 0 ? pdfScriptPageCount + "" : "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            layScriptPages.setVisibility(View.VISIBLE);
            layShareScriptPages.setVisibility(View.VISIBLE);
        }

        // Keeps the soft keyboard closed on entry, since the first focusable views are EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Copies every sheet of each input workbook into one sheet of a new workbook, then writes the
     * logo in row 0, the film title in row 1 and the director in row 2, and saves to outputFile.
     * Any failure dismisses pd and is only printed, so callers see no exception.
     */
    private void mergeExcelFiles(File outputFile, List<FileInputStream> inputStreams) throws IOException {

        try {
            XSSFWorkbook newWorkbook = new XSSFWorkbook();

            // The single merged sheet is named after the output file.
            XSSFSheet sheet = newWorkbook.createSheet(outputFile.getName());
            int val = 0;
            // val counts input workbooks, not sheets. copySheets appends the first workbook below
            // the sheet's last row and starts later ones two rows higher.
            for (FileInputStream inputStream : inputStreams) {
                XSSFWorkbook oldWorkbook = new XSSFWorkbook(inputStream);
                for (int m = 0; m < oldWorkbook.getNumberOfSheets(); m++) {
                    XSSFSheet oldSheet = oldWorkbook.getSheetAt(m);
                    copySheets(newWorkbook, sheet, oldSheet, val);
                }
                val++;
            }
            // The logo, title and director rows are written after copying because they use
            // maxColumnNumber, which copySheets leaves at the width of the last sheet copied.
            insertAppLogo(newWorkbook, sheet, 0);
            buildFilmTitle(newWorkbook, sheet);
            buildDirectorName(newWorkbook, sheet);
            writeFile(newWorkbook, outputFile);
        } catch (Exception e) {
            pd.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * Encodes the launcher logo as PNG, adds it to the workbook and anchors it across columns
     * maxColumnNumber-2 to maxColumnNumber of the given row. With maxColumnNumber 8 the picture
     * spans columns 6–8, rows 0–1.
     */
    private void insertAppLogo(XSSFWorkbook newWorkbook, XSSFSheet sheet, int row) {
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.newlogo_mainpage)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        int my_picture_id = newWorkbook.addPicture(stream.toByteArray(), XSSFWorkbook.PICTURE_TYPE_PNG);
        XSSFRow XSSFRow = sheet.createRow(row);
        // Row 0 is given a fixed 20-point height so the anchored logo has a predictable size.
        XSSFRow.setHeightInPoints(20);

        ClientAnchor anchor = newWorkbook.getCreationHelper().createClientAnchor();
        // MOVE_AND_RESIZE keeps the logo tied to its cells when columns or rows are resized.
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        anchor.setCol1(maxColumnNumber - 2);
        anchor.setCol2(maxColumnNumber);
        anchor.setRow1(row);
        anchor.setRow2(row + 1);
        sheet.createDrawingPatriarch().createPicture(anchor, my_picture_id);
    }

    private void buildFilmTitle(XSSFWorkbook newWorkbook, XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(1);

        Cell filmTitleCell = row.createCell(0);
        // The stored title uses underscores, because it also names folders; they are shown as
        // spaces.
        String formatedTitle = filmtitle.replace("_", " ");
        filmTitleCell.setCellValue(formatedTitle);

        XSSFCellStyle style = newWorkbook.createCellStyle(); //Create new style
        style.setAlignment(HorizontalAlignment.CENTER); //Center text

        XSSFFont font = newWorkbook.createFont(); //Create font
        font.setBold(true); //Make font bold
        style.setFont(font); //set it to bold
        filmTitleCell.setCellStyle(style);

        // Merges row 1 from column 0 to maxColumnNumber so the centred title spans the copied
        // table.
        sheet.addMergedRegion(new CellRangeAddress(1, 1, 0, maxColumnNumber));

    }

    private void buildDirectorName(XSSFWorkbook newWorkbook, XSSFSheet sheet) {
        // Reads the film row again to get the director title; the label comes from the director
        // string resource.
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

    /**
     * Writes the whole workbook to disk, overwriting any file at that path.
     */
    private void writeFile(XSSFWorkbook newWorkbook, File outputFile) throws Exception {
        FileOutputStream out = new FileOutputStream(outputFile);
        newWorkbook.write(out);
        out.close();
    }

    /**
     * Convenience overload that always copies cell styles.
     */
    private void copySheets(XSSFWorkbook newWorkbook, XSSFSheet newSheet, XSSFSheet sheet, int val) {
        copySheets(newWorkbook, newSheet, sheet, true, val);
    }

    private void copySheets(XSSFWorkbook newWorkbook, XSSFSheet newSheet, XSSFSheet sheet, boolean copyStyle, int val) {
        // The first workbook (val 0) starts one row below the last used row; later workbooks start
        // one row above it. With a last row of 20 and val 1 the offset is 19, so source row 3
        // lands on row 22.
        int newRowNumber = newSheet.getLastRowNum() + 1;
        if (val == 0)
            newRowNumber = newSheet.getLastRowNum() + 1;
        else
            newRowNumber = newSheet.getLastRowNum() - 1;

        // Cloned styles are cached by the source style's hash code, so cells that share a style in
        // the source also share one clone in the target instead of each adding a new style.
        Map<Integer, XSSFCellStyle> styleMap = (copyStyle) ? new HashMap<>() : null;

        short maxColumn = 0;
        // Starting three rows below the first skips the logo, title and director rows of each
        // source report, since the merged sheet writes its own.
        for (int i = sheet.getFirstRowNum() + 3; i <= sheet.getLastRowNum(); i++) {
            XSSFRow oldRow = sheet.getRow(i);
            // The target row is created even when the source row is missing, so row numbering
            // stays aligned with the source.
            XSSFRow newRow = newSheet.createRow(i + newRowNumber);
            if (oldRow == null) {
                continue;
            }
            copyRow(newWorkbook, sheet, newSheet, oldRow, newRow, styleMap);
            // getLastCellNum is one past the last cell index, so maxColumn is the column count of
            // the widest row.
            if (oldRow.getLastCellNum() > maxColumn)
                maxColumn = oldRow.getLastCellNum();
        }
        // Overwritten for every sheet copied, so after a merge it reflects the last sheet.
        maxColumnNumber = maxColumn;
        // Copies widths for indexes 0 to maxColumn inclusive, one column more than the widest row
        // uses.
        for (int i = 0; i <= maxColumn; i++) {
            newSheet.setColumnWidth(i, sheet.getColumnWidth(i));
        }
    }

    /**
     * Copies the row height and every non-empty cell, creating target cells only where the source
     * has one. getFirstCellNum is -1 for a row with no cells, hence the skip of negative indexes;
     * the last index is one past the end, so its lookup returns null and is skipped.
     */
    public void copyRow(XSSFWorkbook newWorkbook, XSSFSheet worksheet, XSSFSheet newSheet, XSSFRow sourceRow, XSSFRow targetRow, Map<Integer, XSSFCellStyle> styleMap) {
        XSSFCell sourceCell;
        XSSFCell targetCell;
        targetRow.setHeight(sourceRow.getHeight());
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

    /**
     * Gives the target cell a cloned style (when a style map is passed) and then copies the value
     * by type. Formulas are copied as text and recalculated by the reader. Rich strings keep their
     * formatting runs.
     */
    public void copyCell(XSSFWorkbook newWorkbook, XSSFCell oldCell, XSSFCell newCell, Map<Integer, XSSFCellStyle> styleMap) {

        // A null map means styles are not copied at all and the target keeps the workbook's
        // default style.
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
        // Uses the legacy integer cell-type constants; a type not listed leaves the new cell empty
        // apart from its style.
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



    // for counting pages
    @SuppressLint("NewApi")
    private int countPages(String path) throws IOException {

        // Opens the file read-only and asks PdfRenderer for its page count. A missing file returns
        // the default of 1, while other I/O errors reach render's catch. PdfRenderer needs API 21,
        // which the lint suppression covers.
        int pageCount = 1; //default total pages
        try {
            //create file descriptor based on path
            ParcelFileDescriptor r = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = null;
            //create renderer based on file descriptor
            renderer = new PdfRenderer(r);

            //count pages
            pageCount = renderer.getPageCount();

            renderer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return pageCount;
    }


    /**
     * Sets the enabled state on the view and, depth first, on every descendant; a ViewGroup's own
     * setEnabled does not reach its children.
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

        proFeaturesLayout = findViewById(R.id.proFeatures);

        // The Lite build dims the pro section to 30% opacity and disables every control inside it,
        // so those controls take no taps at all.
        if (LiteVersion.isLite()) {
            proFeaturesLayout.setAlpha(0.3f);
            enableDisableView(proFeaturesLayout, false);
        }
        BTN_DAILY_SHARE = findViewById(R.id.btnShareDailyReport);
        BTN_PROD_SHARE = findViewById(R.id.btnShareProdReport);
        BTN_AUX_SHARE = findViewById(R.id.btnShareAuxReport);
        BTN_VFX_SHARE = findViewById(R.id.btnShareVfxReport);
        IMG_BACK = findViewById(R.id.imgBack);
        BTN_VFX_CREATE = findViewById(R.id.btnVfxCreateVfxReport);
        BTN_VFX_PREVIEW = findViewById(R.id.btnPreviewVfxReport);
        BTN_AUX_CREATE = findViewById(R.id.btnCreateAuxReport);
        BTN_AUX_PREVIEW = findViewById(R.id.btnPreviewAuxReport);
        BTN_DAILY_CREATE = findViewById(R.id.btnCreateDailyReport);
        BTN_DAILY_PREVIEW = findViewById(R.id.btnPreviewDailyReport);
        BTN_PROD_CREATE = findViewById(R.id.btnCreateProdReport);
        BTN_PROD_PREVIEW = findViewById(R.id.btnPreviewProdReport);
        BTN_EDIT_NOTES_PROD = findViewById(R.id.btnEditNotesProd);
        chkBN = findViewById(R.id.chkBN);
        chkPictures = findViewById(R.id.chkPictures);
        chkMC = findViewById(R.id.chkMC);
        chkExcel = findViewById(R.id.chkExcel);
        chkProductionReportExcel = findViewById(R.id.chkProductionReportExcel);
        chkResetProductionReport = findViewById(R.id.chkRestReport);
        chkOrder = findViewById(R.id.chkOrder);
        chkEditorLogReportExcel = findViewById(R.id.chkEditorLogReportExcel);
        editorMultiCamChk = findViewById(R.id.editorMultiCamChk);
        chkVfxReportExcel = findViewById(R.id.chkVfxExcel);
        chkVfxPictures = findViewById(R.id.chkVfxPictures);
        chkEditorExportAllDays = findViewById(R.id.chkEditorExportAllDays);
        chkDailyExportAllDays = findViewById(R.id.chkDailyExportAllDays);
        chkVfxExportAllDays = findViewById(R.id.chkVfxExportAllDays);

        TV_EDITOR_REPORT_DATE = findViewById(R.id.tvReportDate);
        TV_PROD_REPORT_DATE = findViewById(R.id.tvProdReportDate);
        TV_AUX_REPORT_DATE = findViewById(R.id.tvAuxReportDate);
        TV_VFX_REPORT_DATE = findViewById(R.id.tvVfxReportDate);
        LAY_SCROLL = findViewById(R.id.scroll);

        //bind views with variables
        btnPreviewScriptPages = findViewById(R.id.btnPreviewScriptPages);
        btnShareScriptPages = findViewById(R.id.btnShareScriptPages);
        layScriptPages = findViewById(R.id.layScriptPages);
        layShareScriptPages = findViewById(R.id.layShareScriptPages);

        //script page controls
        chkAllPage = findViewById(R.id.chkAllPage);
        chkPageRange = findViewById(R.id.chkPageRange);
        chkPages = findViewById(R.id.chkPages);

        etScriptFrom = findViewById(R.id.etScriptFrom);
        etScriptTo = findViewById(R.id.etScriptTo);
        etPageNumber = findViewById(R.id.etPageNumber);

        shareAllReportsBtn = findViewById(R.id.shareAllReportsBtn);


        //script page controls listeners
        chkAllPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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


    private void hookListeners() {


        // Every action button and every report-date field is sent to onClick, which tells them
        // apart by view id.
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

        // The back arrow just closes this screen; nothing is saved.
        IMG_BACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checking the pictures option only shows a hint toast; the value itself is read when an
        // editor report is built.
        chkPictures.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showToast(getString(R.string.bestTakePicInclude));
                }
            }
        });
    }


    /**
     * Writes a picked or initial date into the field named by FROM and its selected_* string, then
     * parses it back into SYEAR, SMONTH and SDAY. The production date is also copied into
     * Constants for the follow-up production screens.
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
                Constants.selected_production_date = dateFormat;
                TV_PROD_REPORT_DATE.setText(dateFormat);
                break;
            // An empty FROM, as at startup, sets the same date on all four fields.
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
        // Parse failures are only printed, so the picker keeps its previous year, month and day.
        try {
            // Set the date in calendar
            final Calendar calForDate = Calendar.getInstance();
            calForDate.setTime(UTILS.getFormatDate(dateFormat));

            SYEAR = calForDate.get(Calendar.YEAR);
            SMONTH = calForDate.get(Calendar.MONTH);
            SDAY = calForDate.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            System.out.println("Exception :" + e);
        }
    }



    /**
     * Single dispatcher for every action on this screen. Each branch validates data for its date
     * field, then builds, previews or shares; the file names are derived from the same date
     * fields, so a preview or share finds a file only if the matching create ran for the same date
     * and options.
     */
    @Override
    public void onClick(View v) {

        // Both Excel checkboxes are read before the latch check, so
        // Constants.REPORT_PRODUCTION_EXCEL follows the checkbox on every tap, including ignored
        // ones.
        boolean isChecked = chkExcel.isChecked();
        boolean isProductionReportExcel = chkProductionReportExcel.isChecked();
        Constants.REPORT_PRODUCTION_EXCEL = isProductionReportExcel;
        /*Click Listener, this function handle all button clicks*/
        if (!handledClick) {
            handledClick = true;
            v.setEnabled(false);
            v.setClickable(false);
            // allow share & preview functions only for users who have taken a subscription
            if (isFreeSubscription || mSubscribed) {
                switch (v.getId()) {
                    // Aux log creation: the Lite build is refused, the date must have headers and
                    // the first header's page must have rows, then WRITE_EXTERNAL_STORAGE is
                    // requested with code 303.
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

                        //Create Aux Report
                        if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 303)) {

                            // The editor-log Excel checkbox also picks the aux log's format; code
                            // 303 in onRequestPermissionsResult repeats the same choice after a
                            // grant.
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

                        // Preview uses the same computeAuxPdfFilename() path as share and opens
                        // it as a PDF. It asks for no storage permission
                        // first.
                        previewReport(computeAuxPdfFilename(), false);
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

                        // Shares the aux PDF whose name computeAuxPdfFilename derives from the aux
                        // date and the first header's day, or from today's date when "export all
                        // days" is checked.
                        String auxFilename = computeAuxPdfFilename();
                        Log.d("ShareReportFileName::", auxFilename);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File auxFile = new File(auxFilename);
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
                    // Editor log creation: marks the run as a preview, checks data as above and
                    // requests permission with code 300. The Lite build is not refused here; the
                    // Excel option is turned off inside the worker instead.
                    case R.id.btnCreateDailyReport:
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

                    // Editor log preview: the Lite toast only warns and does not stop the preview,
                    // which opens an existing file only.
                    case R.id.btnPreviewDailyReport:
                        editor_preview = true;
                        editor_share = false;
                        // The file-name date comes from selected_editor_date without slashes,
                        // while the data check uses the field's text.
                        String selected_date = selected_editor_date.replace("/", "");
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

                        // An all-days preview looks for the merged file named editorLog +
                        // "AllDaysReports" + today without slashes, the same name the merge step
                        // writes; otherwise the name is editorLog + date + "_" + day.
                        if (isExportAllDays) {

                            selected_date = "AllDaysReports" + UTILS.getCurrentDate().replace("/", "");
                            filename = computeEditorsReportFilename(selected_date, "", isChecked);
                        } else {
                            filename = computeEditorsReportFilename(selected_date, LST_PAGE_HEADER.get(0).getDAY(), isChecked);
                        }

                        previewReport(filename, isChecked);

                        break;
                    // Editor log sharing: same data checks, then permission code 301 leads to
                    // shareEditorsReport.
                    case R.id.btnShareDailyReport:
                        String daily_date = TV_EDITOR_REPORT_DATE
                                .getText().toString().trim();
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


                    // Production report sharing is refused in the Lite build; the Excel checkbox
                    // picks the file type.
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
                        if (isProductionReportExcel) {
                            // The Excel path is built here from the slash-free date, while the PDF
                            // path is built by the generator from the raw date and the film title.
                            String filePath = computeProductionReportFilename(selected_production_date.replace("/", ""),
                                    LST_PAGE_HEADER.get(0).getDAY(), true);
                            shareProductionReportFile(filePath, "application/vnd.ms-excel");
                        } else {
                            String filePath = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date,
                                    LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                            shareProductionReportPdf(filePath);
                        }

                        break;

                    // Production preview opens the file that the production screens generated
                    // earlier; nothing is created here.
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
                            // Kept in the pdfFilenameAux field so other methods can reuse the same
                            // production PDF path.
                            pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date,
                                    LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                            previewReport(pdfFilenameAux, false);
                        }
                        break;


                    // VFX creation: same date checks as the other reports, then a VFX-specific
                    // check before permission code 315.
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

                        // The VFX check scans every page of the film, not only the selected date,
                        // and passes as soon as any row has a VFX info record.
                        PageTable pageTable = new PageTable(getApplicationContext());
                        List<Integer> pages = pageTable.getPages(actSpreadSheet.FILM_ID);
                        boolean isVfxDataAvailable = false;
                        VFXInfoTable vfxInfoTable = new VFXInfoTable(getApplicationContext());
                        for (Integer pageId : pages) {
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

                    // VFX preview opens an existing file: the merged all-days file when that
                    // option is set, otherwise the file for the date and its first header's day.
                    case R.id.btnPreviewVfxReport:

                        vfx_preview = true;
                        vfx_share = false;
                        boolean isSheetEnabled = chkVfxReportExcel.isChecked();
                        String selected_vfx_dates = selected_vfx_date.replace("/", "");

                        // As with the editor preview, the Lite toast only warns and the Excel
                        // choice still decides which file is looked for.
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
                            selected_vfx_dates = "AllDaysReports" + UTILS.getCurrentDate().replace("/", "");
                            vfxFilename = computeVfxReportFilename(selected_vfx_dates, "", isSheetEnabled);
                        } else {
                            vfxFilename = computeVfxReportFilename(selected_vfx_dates, LST_PAGE_HEADER.get(0).getDAY(), isSheetEnabled);
                        }

                        previewReport(vfxFilename, isSheetEnabled);

                        break;

                    // Sharing everything needs storage permission (code 306) because it walks the
                    // report folders.
                    case R.id.shareAllReportsBtn:
                        if (PermissionHelper.checkAndRequestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 306)) {
                            shareAllReports();
                        }
                        break;

                    // VFX sharing checks the date's headers and rows, then uses permission code
                    // 316.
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

                    // Production creation: the reset checkbox decides whether a new report is
                    // started, the report-data position restarts at 0, then the report data is
                    // built and the flow moves to actShareStageOne, closing this screen.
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
                        // Must run after the header check, since initializeReportData reads
                        // LST_PAGE_HEADER.get(0).
                        initializeReportData(production_date);
                        Intent pickIntent = new Intent(actShare.this, actShareStageOne.class);
                        startActivity(pickIntent);
                        finish();
                        break;

                    // Editing production notes starts a new report when no report data is held in
                    // Constants and otherwise continues the existing one.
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
                        // The production date is stored in Constants before editDiary opens the
                        // next screen, which reads it from there.
                        Constants.selected_production_date = production_date1_;
                        pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date,
                                LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                        editDiary();
                        break;

                    // Script page sharing requests permission with code 305; handleReportShare
                    // then checks the page choice and requests again with its own code.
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

                    // Each date field sets FROM before opening the picker, so myDateListener
                    // writes the result back into the field that was tapped.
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
                showToast(getResources().getString(R.string.subToGetAccess));
                v.setEnabled(true);
                v.setClickable(true);
                handledClick = false;
            }
        }
    }


    private void handleReportShare(View v) {
        // An unreadable page count of 0 becomes an upper bound of 100000 for "all pages".
        int finalPdfScriptPageCount = pdfScriptPageCount == 0 ? 100000 : pdfScriptPageCount;
        if (chkAllPage.isChecked()) {
            sharePdfForRange(1, finalPdfScriptPageCount, v);
        } else if (chkPageRange.isChecked()) {
            // Both fields must hold plain integers. Empty or non-numeric text is reported as a
            // bad page range.
            try {
                sharePdfForRange(Integer.parseInt(etScriptFrom.getText().toString()), Integer.parseInt(etScriptTo.getText().toString()), v);
            } catch (NumberFormatException e) {
                showToast(getResources().getString(R.string.badScriptPages));
            }
        } else if (chkPages.isChecked()) {
            // The page list is split on commas without trimming, and exportScriptPages parses each
            // entry with Integer.parseInt, so it must look like "2,5" with no spaces.
            String pageDescNo = etPageNumber.getText().toString();
            if (!pageDescNo.isEmpty()) {
                sharePdfForSelectedPage(pageDescNo.split(","), v);
            } else {
                showToast(getResources().getString(R.string.valid_pages));
            }
        } else {
            showToast(getResources().getString(R.string.select_report_type));
        }
    }


    /**
     * Mirrors handleReportShare but ends in a preview of the extracted pages instead of a share
     * intent.
     */
    private void handleReportPreview(View v) {
        if (chkAllPage.isChecked()) {
            // As with sharing, a page count of 0 falls back to 100000 as the upper bound.
            generatePdfForRange(1, pdfScriptPageCount == 0 ? 100000 : pdfScriptPageCount, v);
        } else if (chkPageRange.isChecked()) {
            try {
                generatePdfForRange(Integer.parseInt(etScriptFrom.getText().toString()), Integer.parseInt(etScriptTo.getText().toString()), v);
            } catch (NumberFormatException e) {
                showToast(getResources().getString(R.string.badScriptPages));
            }
        } else if (chkPages.isChecked()) {
            String pageDescNo = etPageNumber.getText().toString();
            if (!pageDescNo.isEmpty()) {
                generatePdfForSelectedPage(pageDescNo.split(","), v);
            } else {
                showToast(getResources().getString(R.string.valid_pages));
            }
        } else {
            showToast(getResources().getString(R.string.select_report_type));
        }
    }


    /**
     * An input of only commas splits to an empty array (",".split(",") has length 0) and is
     * rejected here; any other non-empty text goes on to the export.
     */
    private void generatePdfForSelectedPage(String[] selectedPageDescNoList, View v) {
        if (selectedPageDescNoList == null || selectedPageDescNoList.length == 0) {
            showToast(getResources().getString(R.string.badScriptPages));
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        } else if (PermissionHelper.checkAndRequestPermission(actShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 307))
            previewScriptPagesAsync(selectedPageDescNoList);
    }


    /**
     * Same validation as generatePdfForSelectedPage, ending in a share instead of a preview.
     */
    private void sharePdfForSelectedPage(String[] selectedPageDescNoList, View v) {
        if (selectedPageDescNoList == null || selectedPageDescNoList.length == 0) {
            showToast(getResources().getString(R.string.badScriptPages));
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        } else if (PermissionHelper.checkAndRequestPermission(actShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 307))
            shareScriptPagesAsync(selectedPageDescNoList);
    }


    /**
     * A range whose end is before its start, such as 5 to 3, is rejected with badScriptPages;
     * equal ends export a single page.
     */
    private void sharePdfForRange(int finalPageFrom, int finalPageTo, View v) {
        if (finalPageTo < finalPageFrom) {
            showToast(getResources().getString(R.string.badScriptPages));
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        } else if (PermissionHelper.checkAndRequestPermission(actShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 304))
            shareScriptPagesAsync(finalPageFrom, finalPageTo);
    }


    private void generatePdfForRange(int finalPageFrom, int finalPageTo, View v) {
        if (finalPageTo < finalPageFrom) {
            showToast(getResources().getString(R.string.badScriptPages));
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        } else if (PermissionHelper.checkAndRequestPermission(actShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 304))
            previewScriptPagesAsync(finalPageFrom, finalPageTo);
    }


    /**
     * "Export all days" asks for a sort order first; otherwise one workbook is built on a
     * background thread.
     */
    private void createAuxExcelAsync() {
        if (chkEditorExportAllDays.isChecked()) {
            createMultiAuxExcel();
        } else {
            createSingleAuxExcel();
        }
    }


    private void createSingleAuxExcel() {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                // The millisecond suffix gives each run its own file name, so earlier exports are
                // never overwritten.
                String timeInMilli = String.valueOf(System.currentTimeMillis());
                String selectedDate = selected_aux_date.replace("/", "");
                String filePath = computeAuxExcelFilename(selectedDate + "_" + timeInMilli);
                createAuxExcel(filePath, false);
                dismissWithCheck(pd);
            }
        }.start();
    }



    private void createMultiAuxExcel() {
        // A one-element array lets the dialog's choice listener change the selection from inside
        // the anonymous class: 0 is scene order, 1 is date order.
        final int[] selectedItemPosition = {0};
        String[] sortingTypeArray = new String[]{
                getResources().getString(R.string.secOrder),
                getResources().getString(R.string.strdate)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.sortingBy));
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> {
                });
        builder.setSingleChoiceItems(sortingTypeArray, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedItemPosition[0] = which;
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.createReport), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("SelctOrder:: ", String.valueOf(selectedItemPosition[0]));
                dialog.dismiss();
                // The sort dialog is dismissed before the progress dialog shows; the workbook is
                // built on a new thread.
                pd.show();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedItemPosition[0] == 0) {
                            createAuxExcelScWise();
                        } else {
                            createAuxExcelDateWise();
                        }
                        dismissWithCheck(pd);
                    }
                });
                thread.start();

            }
        });
        AlertDialog mDialog = builder.create();
        mDialog.show();
    }


    /**
     * Builds one workbook covering every day in date order; createAuxExcel loops over the days
     * itself because "export all days" is checked. The path is recorded in the file list.
     */
    private void createAuxExcelDateWise() {

        String selectedDate = selected_aux_date.replace("/", "");
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();
        String timeInMilli = String.valueOf(System.currentTimeMillis());
        String filePath = computeAuxExcelFilename(selectedDate + "_" + timeInMilli);
        createAuxExcel(filePath, false);
        editorExportAllFileNames.add(filePath);

    }


    /**
     * Same as createAuxExcelDateWise but with page ids in scene order, so each id contributes its
     * first header's rows sorted by scene.
     */
    private void createAuxExcelScWise() {
        String selectedDate = selected_aux_date.replace("/", "");
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();
        String timeInMilli = String.valueOf(System.currentTimeMillis());
        String filePath = computeAuxExcelFilename(selectedDate + "_" + timeInMilli);
        createAuxExcel(filePath, true);
        editorExportAllFileNames.add(filePath);
    }


    /**
     * Writes the aux log workbook. It places the logo in row 0, the title in row 1, the director
     * in row 2 and the script title in row 3, then the nested header in rows 4–5, the headings in
     * row 6 and the data from row 7, and opens it in an Excel viewer. Errors are logged and the
     * file may not be written.
     */
    private void createAuxExcel(String filePath, boolean isSortByScript) {
        // The aux settings replace the shared model only while this report is built.
        ColumnVisibilityModel sharedVisibilityModel = columnVisibilityModel;
        try {
            XSSFWorkbook workbook = new XSSFWorkbook();
            // With CREATE_NULL_AS_BLANK, getCell on a missing cell returns a new blank cell;
            // insertColumn relies on this when it calls getCell on the freshly created heading
            // row.
            workbook.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
            // The logo is added to the workbook once here, and its picture index is used at the
            // end by insertAppLogoTwo.
            int logo = workbook.addPicture(getDrawableBitmapData(R.drawable.newlogo_mainpage), Workbook.PICTURE_TYPE_PNG);
            new AliasHeaderTable(actShare.this).getAliasColumns(actSpreadSheet.FILM_ID);
            Gson gson = new Gson();
            columnVisibilityModel = gson.fromJson(UTILS.getPreference("editor_log_report_column_visibility"), ColumnVisibilityModel.class);
            FilmTable filmTable = new FilmTable(actShare.this);
            FilmDo fdo = filmTable.getFilm(actSpreadSheet.FILM_ID);
            XSSFSheet s = workbook.createSheet(getString(R.string.pageSheetBot) + " " + 1);
            // SIZECOLUMN ends equal to the number of data columns: 4 fixed ones (scene, take,
            // time, description), 1 more for MC, and 1 for each visible optional column. With MC
            // off and card and clip visible it is 6, so data uses columns 0–5.
            int SIZECOLUMN = 0;

            // Last column index of the merged title row, depending on the visible columns
            if (!editorMultiCamChk.isChecked()) {
                SIZECOLUMN = 4;
            } else {
                SIZECOLUMN = 5;
            }

            if (columnVisibilityModel.getCardVisible()) {
                SIZECOLUMN++;
            }

            if (columnVisibilityModel.getClipVisible()) {
                SIZECOLUMN++;
            }

            if (columnVisibilityModel.getShotVisible()) {
                SIZECOLUMN++;
            }


            if (columnVisibilityModel.getLensVisible()) {
                SIZECOLUMN++;
            }
            if (columnVisibilityModel.getSoundVisible()) {
                SIZECOLUMN++;
            }
            if (columnVisibilityModel.getObservationVisible()) {
                SIZECOLUMN++;
            }

            if (columnVisibilityModel.getSoundNewVisible()) {
                SIZECOLUMN++;
            }

            int colCounter = 0;

            //Generating Static Part Of Header

            Row headerLeftFilmTitleRow = s.createRow(1);
            Cell headerLeftFilmTitleCell = headerLeftFilmTitleRow.createCell(0);
            headerLeftFilmTitleCell.setCellValue(fdo.getTitle());
            //region Set The style in Font
            XSSFCellStyle style = workbook.createCellStyle();
            style.setAlignment(HorizontalAlignment.CENTER);
            XSSFFont font = workbook.createFont();
            font.setBold(true);
            style.setFont(font);
            headerLeftFilmTitleCell.setCellStyle(style);

            //endregion

            Log.d("NoOfColumns::", "" + SIZECOLUMN);
            // The title merge runs from column 0 to SIZECOLUMN, one column past the last data
            // column.
            s.addMergedRegion(new CellRangeAddress(1, 1, 0, SIZECOLUMN));

            Row headerLeftDrRow = s.createRow(2);
            Cell headerLeftDrCell = headerLeftDrRow.createCell(0);
            headerLeftDrCell.setCellValue(this.getString(R.string.director) + " " + fdo.getDirectorTitle());
            //region Set The style in Font
            XSSFCellStyle bstyle= workbook.createCellStyle();

            XSSFFont fdront = workbook.createFont();
            fdront.setBold(true);
            bstyle.setFont(fdront);
            headerLeftDrCell.setCellStyle(bstyle);
            //endregion
            Row headerLeftScriptTitleRow = s.createRow(3);
            Cell headerLeftScriptTitleCell = headerLeftScriptTitleRow.createCell(0);
            headerLeftScriptTitleCell.setCellValue(fdo.getScriptTitle());

            //region Set The style in Font

            XSSFCellStyle gstyle= workbook.createCellStyle();

            XSSFFont g = workbook.createFont();
            g.setBold(true);
            gstyle.setFont(g);

            headerLeftScriptTitleCell.setCellStyle(gstyle);
            //endregion
            buildNestedHeaderTable(4, SIZECOLUMN, workbook, s, LST_PAGE_HEADER.get(0));
            // The column headings go on row 6, below the nested header rows 4 and 5.
            // LST_PAGE_HEADER must be non-empty before this point, since its first entry feeds
            // the nested header above.
            insertColumnHeadings(s, workbook, 6);

            if (PAGE_TABLE_ROW == null) {
                PAGE_TABLE_ROW = new PageRowTable(actShare.this);
            }
            // rowCount is incremented before each createRow, so data starts at row 7, below the
            // headings written at row 6.
            int rowCount = 6;
            // With the order option off, rows keep their stored order per page; with it on, each
            // day's headers are sorted by scene and the rows are read sorted by scene.
            if (!chkOrder.isChecked()) {
                List<List<SheetPageRow>> list_row = new ArrayList<>();
                // The all-days keys are page ids in scene order when sorting by script, otherwise
                // the film's dates.
                if (chkEditorExportAllDays.isChecked())
                    for (String e : isSortByScript ? PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true) : PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID)) {
                        try {
                            Log.d("EditorLogDay::", e);
                            if (isSortByScript) {
                                LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, e);
                                // In scene mode only the first header of each id is used; in date
                                // mode every header of the date adds its rows.
                                list_row.add(PAGE_TABLE_ROW.getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID));
                            } else {
                                LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, e);
                                for (SheetPageHeader sheetPageHeader : LST_PAGE_HEADER)
                                    list_row.add(PAGE_TABLE_ROW.getPageRows(sheetPageHeader.getPAGE_ID(), actSpreadSheet.FILM_ID));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                else
                    try {
                        if (isSortByScript) {
                            list_row.add(PAGE_TABLE_ROW.getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID));
                        } else
                            list_row.add(PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID));
                    } catch (Exception e) {
                    }

                Log.d("ColumnsSize:: ", String.valueOf(list_row.size()));


                // rowCount rises once per data row, so all days follow one another with no blank
                // rows between them.
                for (List<SheetPageRow> list : list_row) {
                    for (SheetPageRow pageRow : list) {
                        colCounter = 0;
                        rowCount++;
                        XSSFRow row = s.createRow(rowCount);

                        Log.d("Data::", "SC-" + pageRow.getSC() + " ***** " + "Shot-" + pageRow.getSHOT());


                        // The cell order here must match insertColumnHeadings: MC, card, clip,
                        // scene, shot, take, lens, time, sound, new sound, description,
                        // observation, with the optional ones skipped when hidden.
                        if (editorMultiCamChk.isChecked()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.isMULTICAM() ? "MC" : "");
                            colCounter++;
                        }



                        if (columnVisibilityModel.getCardVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getCARD());
                            colCounter++;
                        }

                        if (columnVisibilityModel.getClipVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getCLIP());
                            colCounter++;
                        }

                        insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSC());
                        colCounter++;

                        if (columnVisibilityModel.getShotVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSHOT());
                            colCounter++;
                        }

                        insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getTAKE());
                        colCounter++;

                        if (columnVisibilityModel.getLensVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getLEN());
                            colCounter++;
                        }

                        insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getTIME());
                        colCounter++;
                        if (columnVisibilityModel.getSoundVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSOUND());
                            colCounter++;
                        }
                        if (columnVisibilityModel.getSoundNewVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSOUND_NEW());
                            colCounter++;
                        }
                        insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getDESCRIPTION());
                        colCounter++;
                        if (columnVisibilityModel.getObservationVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getOBSERVATION());
                            colCounter++;
                        }


                    }
                }

            } else {
                List<List<SheetPageHeader>> list_header = new ArrayList<>();
                if (chkEditorExportAllDays.isChecked())
                    for (String e : isSortByScript ? PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true) : PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID))
                        try {
                            Log.d("EditorLogDay2::", e);
                            if (isSortByScript)
                                list_header.add(LST_PAGE_HEADER = (PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, e)));
                            else
                                list_header.add(LST_PAGE_HEADER = (PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, e)));
                            Log.d("EditorLogDay2::", "LST_HEADER_SIZE-" + LST_PAGE_HEADER.size());
                        } catch (Exception ex) {
                        }
                else list_header.add(LST_PAGE_HEADER);
                for (List<SheetPageHeader> list_pageHeader : list_header) {
                    for (SheetPageHeader pageHeader : orderbySC(list_pageHeader)) {
                        List<SheetPageRow> sortedPageRows;
                        try {
                            sortedPageRows = PAGE_TABLE_ROW.getPageRowsSortBySCNew(pageHeader.getPAGE_ID(), actSpreadSheet.FILM_ID, editorMultiCamChk.isChecked());
                        } catch (Exception e) {
                            showToast(getString(R.string.errorInsertDB));
                            return;
                        }

                        Log.d("ColumnsSize2:: ", String.valueOf(sortedPageRows.size()));


                        for (SheetPageRow pageRow : sortedPageRows) {
                            colCounter = 0;
                            rowCount++;
                            XSSFRow row = s.createRow(rowCount);
                            if (editorMultiCamChk.isChecked()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.isMULTICAM() ? "MC" : "");
                                colCounter++;
                            }




                            if (columnVisibilityModel.getCardVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getCARD());
                                colCounter++;
                            }

                            if (columnVisibilityModel.getClipVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getCLIP());
                                colCounter++;
                            }

                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSC());
                            colCounter++;

                            if (columnVisibilityModel.getShotVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSHOT());
                                colCounter++;
                            }

                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getTAKE());
                            colCounter++;

                            if (columnVisibilityModel.getLensVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getLEN());
                                colCounter++;
                            }

                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getTIME());
                            colCounter++;
                            if (columnVisibilityModel.getSoundVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSOUND());
                                colCounter++;
                            }
                            if (columnVisibilityModel.getSoundNewVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSOUND_NEW());
                                colCounter++;
                            }
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getDESCRIPTION());
                            colCounter++;
                            if (columnVisibilityModel.getObservationVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getOBSERVATION());
                                colCounter++;
                            }


                        }
                    }
                }
            }


            // The logo is anchored over columns SIZECOLUMN-2 to SIZECOLUMN of row 0, that is the
            // right end of the title merge.
            insertAppLogoTwo(s, workbook, 0, logo, SIZECOLUMN);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
            // Opening the viewer right after writing means a device without an Excel viewer lands
            // in the catch below, after the file is already saved.
            previewExcel(filePath);
        } catch (Exception e) {
            Log.d("ExcelLogReport::", e.getMessage());
            e.printStackTrace();
        } finally {
            // Restores the visibility model from onCreate whether the build succeeded or failed.
            columnVisibilityModel = sharedVisibilityModel;
        }
    }


    /**
     * Same placement as insertAppLogo, but with the picture index and the column count passed in.
     * With 6 columns the logo spans columns 4–6 of rows rowNumber to rowNumber+1.
     */
    private void insertAppLogoTwo(XSSFSheet worksheet, XSSFWorkbook workbook, int rowNumber, int drawingNumber,
                                  int columns) {
        worksheet.createRow(rowNumber).setHeightInPoints(20);
        CreationHelper helper = workbook.getCreationHelper();
        ClientAnchor anchor = helper.createClientAnchor();
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        anchor.setCol1(columns - 2);
        anchor.setCol2(columns);
        anchor.setRow1(rowNumber);
        anchor.setRow2(++rowNumber);

        Drawing drawing = worksheet.createDrawingPatriarch();
        drawing.createPicture(anchor, drawingNumber);
    }



    /**
     * Writes one centred, word-wrapped text cell. A new style is created for every cell, so the
     * style count grows with the number of cells written.
     */
    private void insertRowInExcel(Row row, XSSFWorkbook workbook, XSSFSheet worksheet, int rowCombineNumber, int column,
                                  String value) {

        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true); //Word wrap

        cellStyle.setAlignment(HorizontalAlignment.CENTER); // Text Alignment
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        Cell cell = row.createCell(column);
        cell.setCellValue(value);
        cell.setCellStyle(cellStyle);
    }


    /**
     * Writes the heading row with grey fill and thin borders. indexCell advances only for columns
     * actually added, so the headings stay contiguous and line up with the data cells
     * createAuxExcel writes.
     */
    private void insertColumnHeadings(XSSFSheet worksheet, XSSFWorkbook workbook, int DrawingNumber) {

        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);

        Row headerRow;

        int sec = 0;
        headerRow = worksheet.createRow(DrawingNumber);
        headerRow.getCell(sec);

        int indexCell = 0;
        ArrayList<InsertModelOnXl> insertModelOnXls = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.column_names);
        // The fixed headings come from column_names at indexes 2, 4, 6 and 9; the optional ones
        // use the film's alias labels.
        if (editorMultiCamChk.isChecked())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, "MC", cellStyle));
        if (columnVisibilityModel.getCardVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getCardLang(this), cellStyle));
        if (columnVisibilityModel.getClipVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getClipLang(this), cellStyle));
        insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, stringArray[2], cellStyle));
        if (columnVisibilityModel.getShotVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getShotLang(this), cellStyle));
        insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, stringArray[4], cellStyle));
        if (columnVisibilityModel.getLensVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getLensLang(this), cellStyle));
        insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, stringArray[6], cellStyle));
        if (columnVisibilityModel.getSoundVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getSoundLang(this), cellStyle));
        if (columnVisibilityModel.getSoundNewVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getSoundNewLang(this), cellStyle));
        insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, stringArray[9], cellStyle));
        if (columnVisibilityModel.getObservationVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getObsLang(this), cellStyle));
        insertColumn(insertModelOnXls, worksheet);

    }


    /**
     * Fills the heading cells and sets column widths in 1/256 character units. A description or
     * observation heading gets (int)(100×1.5)×25+20 = 3770, about 14.7 characters; any other
     * heading gets 100×25+20 = 2520, about 9.8.
     */
    private void insertColumn(ArrayList<InsertModelOnXl> insertModelOnXls, XSSFSheet mySheet) {
        for (int i = 0; i < insertModelOnXls.size(); i++) {
            Log.d("ALEX ", "NAME" + insertModelOnXls.get(i).getColumnName());
            Cell cell = insertModelOnXls.get(i).getRow().getCell(i);
            cell.setCellStyle(insertModelOnXls.get(i).getStyle());
            cell.setCellValue(insertModelOnXls.get(i).getColumnName());
            // The wide case applies only when the heading text equals the colDESCRIPTION or
            // colOBSERVATION string exactly.
            mySheet.setColumnWidth(i, (int) (100f * (columnHasName(insertModelOnXls.get(i).getColumnName(),
                    getString(R.string.colDESCRIPTION)) || columnHasName(insertModelOnXls.get(i).getColumnName(),
                    getString(R.string.colOBSERVATION)) ? 1.5f : 1f)) * 25 + 20);
        }
    }


    /**
     * Builds two grey header rows across maxColLength cells, with a left border on the first cell
     * and a right border on the last, then places four labelled blocks (date/day, scene/location,
     * light/day-night, sheet/script pages) at positions chosen by the width.
     */
    private void buildNestedHeaderTable(int rowStartIndex, int maxColLength, XSSFWorkbook workbook,
                                        XSSFSheet worksheet, SheetPageHeader pageHeader) {
        for (int i = rowStartIndex; i <= rowStartIndex + 1; i++) {
            Row row = worksheet.createRow(i);
            for (int j = 0; j < maxColLength; j++) {
                CellStyle cellStyle = workbook.createCellStyle();
                cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
                cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                cellStyle.setBorderBottom(BorderStyle.THIN);
                cellStyle.setBorderTop(BorderStyle.THIN);
                if (j == 0)
                    cellStyle.setBorderLeft(BorderStyle.THIN);
                if (j == maxColLength - 1)
                    cellStyle.setBorderRight(BorderStyle.THIN);

                row.createCell(j).setCellStyle(cellStyle);
            }
        }

        int colDate;
        int colSC;
        int colLight;
        int colSP;

        // Spread the four header blocks over the table width
        switch (maxColLength) {
            case 5:
            case 6:
                colDate = 0;
                colSC = 2;
                colLight = 3;
                colSP = 4;
                break;

            case 7:
            case 8:
            case 9:
                colDate = 0;
                colSC = 2;
                colLight = 4;
                colSP = 6;
                break;
            case 10:
                colDate = 0;
                colSC = 3;
                colLight = 5;
                colSP = 8;
                break;
            case 11:
                colDate = 0;
                colSC = 3;
                colLight = 6;
                colSP = 9;
                break;
            case 12:
                colDate = 0;
                colSC = 4;
                colLight = 7;
                colSP = 10;
                break;

            default:
                colDate = 0;
                colSC = 1;
                colLight = 2;
                colSP = 3;
                break;
        }
        Row iRow0 = worksheet.getRow(rowStartIndex);
        Row iRow1 = worksheet.getRow(rowStartIndex + 1);

        Cell dateCell = iRow0.getCell(colDate);
        dateCell.setCellValue(getString(R.string.date) + "  " + pageHeader.getDATE());
        addBorderLeft(dateCell);

        Cell secCell = iRow0.getCell(colSC);
        secCell.setCellValue(getString(R.string.secMedia) + " : " + pageHeader.getSC());
        addBorderLeft(secCell);

        Cell lightCell = iRow0.getCell(colLight);
        lightCell.setCellValue(getLight(pageHeader));
        addBorderLeft(lightCell);

        Cell numberCell = iRow0.getCell(colSP);
        // The sheet number is always written as 1.
        numberCell.setCellValue(getString(R.string.pageSheetBot) + ": 1");
        addBorderLeft(numberCell);

        Cell dayCell = iRow1.getCell(colDate);
        dayCell.setCellValue(getString(R.string.day) + " " + pageHeader.getDAY());
        addBorderLeft(dayCell);

        Cell locationCell = iRow1.getCell(colSC);
        locationCell.setCellValue(getString(R.string.localization) + " " + pageHeader.getLOCALIZATION());
        addBorderLeft(locationCell);

        Cell dayNightCell = iRow1.getCell(colLight);
        addBorderLeft(dayNightCell);
        // When a custom light header exists it is shown in the top row, and the day/night cell
        // below it is left blank.
        if (!isCustomLight(pageHeader)) {
            dayNightCell.setCellValue(pageHeader.getDAYNIGHT());
        }

        Cell scriptPagesCell = iRow1.getCell(colSP);
        scriptPagesCell.setCellValue(getString(R.string.scriptPages) + " " + pageHeader.getSCRIPT_PAGES());
        addBorderLeft(scriptPagesCell);
    }


    /**
     * Changes the cell's own style object in place. Each cell of the nested header got its own
     * style in the fill loop, so no other cell changes with it.
     */
    private void addBorderLeft(Cell cell) {
        CellStyle cellStyle = cell.getCellStyle();
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cell.setCellStyle(cellStyle);
    }


    private String getLight(SheetPageHeader pageHeader) {
        // A custom light header takes the place of the interior/exterior value.
        return isCustomLight(pageHeader) ? pageHeader.getCustomLightHdr() : pageHeader.getINTEXT();
    }


    private boolean isCustomLight(SheetPageHeader pageHeader) {
        // Custom means non-null and non-empty; blank spaces still count as custom.
        if (pageHeader.getCustomLightHdr() != null && !pageHeader.getCustomLightHdr().isEmpty())
            return true;
        return false;
    }


    /**
     * "Export all days" for VFX loops over every page id and merges the results; otherwise one
     * report is built for the selected date.
     */
    private void createVfxReportAsync() {
        if (chkVfxExportAllDays.isChecked()) {
            createAllDaysVfxReport();
        } else {
            createSingleDayVfxReport();
        }
    }


    /**
     * Collects every .xlsx and .pdf under the film's report folders whose name contains a name
     * fragment built from one of the four date fields, or the script's file name, and sends them
     * all in one multi-attachment intent.
     */
    private void shareAllReports() {
        String date = TV_EDITOR_REPORT_DATE.getText().toString().trim().replace("/", "");
        String date2 = TV_PROD_REPORT_DATE.getText().toString().trim().replace("/", "");
        String date3 = TV_AUX_REPORT_DATE.getText().toString().trim().replace("/", "");
        String date4 = TV_VFX_REPORT_DATE.getText().toString().trim().replace("/", "");

        // Each fragment matches a naming scheme used elsewhere: VFX names with and without an
        // underscore, the all-days merge names, editor logs, production reports and aux logs, each
        // taking its date from the matching field.
        String vfxReport = getResources().getString(R.string.vfxReportShort) + date4;
        String vfxReport2 = getResources().getString(R.string.vfxReportShort) + "_" + date4;
        String vfxAllDays = getResources().getString(R.string.vfxReportShort) + "AllDaysReports" + date4;
        String editorLog = getResources().getString(R.string.editorLog) + date;
        String editorLog2 = getResources().getString(R.string.editorLog)  + date;
        String editorLogAllDays = getResources().getString(R.string.editorLog) + "AllDaysReports" + date;
        String reports = getResources().getString(R.string.reports) + "_" + date2;
        String reports2 = getResources().getString(R.string.reports) + "_" + date2;
        String auxLog = getResources().getString(R.string.auxLog) + date3;
        String auxLogAllDays = getResources().getString(R.string.auxLog) + "AllDaysReports" + date3;

        FilmDo filmDo = new FilmTable(actShare.this).getFilm(actSpreadSheet.FILM_ID);
        // The script's file name is the part after the last "/"; an empty script path leaves it
        // empty, and then the script test below is skipped.
        int lastIndexOf = filmDo.getScriptFile().lastIndexOf("/");
        String script = filmDo.getScriptFile().substring(lastIndexOf + 1).trim();
        Log.d("ScriptName:: ", script);


        Uri uri = null;
        List<File> fileWithSelectedDate = new ArrayList<>();
        List<File> listOfFiles = getFileNamesList();
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (File file : listOfFiles) {
            if (file.getName().contains(editorLog) ||
                    file.getName().contains(editorLog2) ||
                    file.getName().contains(editorLogAllDays) ||
                    file.getName().contains(reports) ||
                    file.getName().contains(reports2) ||
                    file.getName().contains(auxLog) ||
                    file.getName().contains(auxLogAllDays) ||
                    (!script.isEmpty() && file.getName().contains(script)) ||
                    file.getName().contains(vfxReport) ||
                    file.getName().contains(vfxReport2) ||
                    file.getName().contains(vfxAllDays)) {

                Log.d("FileWithSelectedDate:: ", file.getName());
                fileWithSelectedDate.add(file);
                // API 24 is Android N, from which file URIs cannot be shared and a FileProvider
                // content URI is used.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(actShare.this, "ralvetec.app.lite.provider",
                            file);
                } else {
                    uri = Uri.fromFile(file);
                }
                Log.d("FilesUri::: ", String.valueOf(uri));
                files.add(uri);
            }
        }
        sendAllReportInMail(files);

    }


    /**
     * Opens a chooser with every collected file attached, with the film title (underscores as
     * spaces) plus " Reports" as the subject. The second setType replaces the first, so the intent
     * is typed message/rfc822.
     */
    private void sendAllReportInMail(ArrayList<Uri> allUri) {

        // for showing title without _ here
        String strFilm = filmtitle;
        strFilm = strFilm.replace("_", " ");

        Intent intentShareFile = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intentShareFile.setType("plain/text");
        String[] mail = {""};
        // A one-element array holding an empty string leaves the recipient for the user to fill
        // in.
        intentShareFile.putExtra(Intent.EXTRA_EMAIL, mail);
        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, strFilm + " Reports");
        intentShareFile.setType("message/rfc822");

        List<ResolveInfo> resInfos = getApplicationContext().getPackageManager()
                .queryIntentActivities(intentShareFile, 0);
        for (ResolveInfo info : resInfos) {
            if (info.activityInfo.packageName.contains(".gm.")
                    || info.activityInfo.name.toLowerCase().contains("gmail")) {
            }
        }
        intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, allUri);
        startActivity(Intent.createChooser(intentShareFile, "Send Mail..."));
    }


    /**
     * Walks the folder breadth first, using the list as a queue: directories are expanded and only
     * .xlsx and .pdf files are kept. A folder that does not exist or cannot be listed gives a null
     * listing and contributes nothing.
     */
    private void getFileNames(File source, ArrayList<File> fileNames) {
        LinkedList<File> folders = new LinkedList<File>();
        File[] sourceFiles = source.listFiles();
        if (sourceFiles != null) {
            folders.addAll(Arrays.asList(sourceFiles));
        }
        while (!folders.isEmpty()) {
            File currentFolder = folders.remove();
            if (currentFolder.isDirectory()) {
                File[] children = currentFolder.listFiles();
                if (children != null) {
                    folders.addAll(Arrays.asList(children));
                }
            } else if (currentFolder.getName().endsWith(".xlsx") || currentFolder.getName().endsWith(".pdf")) {
                Log.d("FileNamesList:: ", currentFolder.getName());
                fileNames.add(currentFolder);
            }
        }
    }


    /**
     * Lists report files from seven per-film folders; the production folder scanned is the
     * Production Excel one. The order of the result follows the order of the scans below.
     */
    private List<File> getFileNamesList() {
        ArrayList<File> allPath = new ArrayList<File>();

        File ex = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_Excel +
                File.separator + filmtitle);
        File vfxpdf = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF +
                File.separator + filmtitle);
        File editorPDF = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF +
                File.separator + filmtitle);
        File productionPDF = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel +
                File.separator + filmtitle);
        File reportPDF = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF +
                File.separator + filmtitle);
        File editorExcel = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_Excel +
                File.separator + filmtitle);
        File scriptPDF = new File(UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF +
                File.separator + filmtitle);

        getFileNames(ex, allPath);
        getFileNames(vfxpdf, allPath);
        getFileNames(editorPDF, allPath);
        getFileNames(productionPDF, allPath);
        getFileNames(reportPDF, allPath);
        getFileNames(editorExcel, allPath);
        getFileNames(scriptPDF, allPath);

        return allPath;
    }


    /**
     * Shares an existing production PDF through the chooser; a missing file only shows
     * noDataAvail.
     */
    private void shareProductionReportPdf(String layoutPath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File pdfFile = new File(layoutPath);

        if (pdfFile.exists()) {
            share.setType("application/pdf");
            Uri uri = null;

            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, getApplicationContext().
                        getPackageName() + ".provider", pdfFile);
            } else {
                uri = Uri.parse("file://" + layoutPath);
            }

            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharepdfProduc));
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharepdfProduc));
            startActivity(Intent.createChooser(share, "Share File"));
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
        }
    }


    /**
     * Opens an existing report: Excel files go to an external viewer and PDFs to the in-app
     * preview. A missing file and a PDF with no activity to open it show noDataAvail; a missing
     * Excel viewer shows two toasts.
     */
    private void previewReport(String path, boolean isExcel) {
        if (new File(path).exists()) {
            if (isExcel) {
                try {
                    previewExcel(path);
                } catch (ActivityNotFoundException e) {
                    Log.i("RALVETEC", "No application was found to preview excel files");
                    showToast(getString(R.string.excelSaved));
                    showToast(getResources().getString(R.string.noAppForExcel));
                }
            } else {
                try {
                    previewPdf(path);
                } catch (ActivityNotFoundException e) {
                    showToast(getResources().getString(R.string.noDataAvail));
                }
            }
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
        }
    }


    /**
     * Each request code resumes the action that asked for permission, re-reading the current
     * fields: 305 shares and 304 previews the page range typed in the two range fields, and 307
     * previews the page list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        String[] permissionsRequiredForRequests;
        switch (requestCode) {
            case 305:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    shareScriptPagesAsync(Integer.parseInt(etScriptFrom.getText().toString()),
                            Integer.parseInt(etScriptTo.getText().toString()));
                else onPermissionDenied();
                break;
            case 304:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    previewScriptPagesAsync(Integer.parseInt(etScriptFrom.getText().toString()), Integer.parseInt(etScriptTo.getText().toString()));
                else onPermissionDenied();
                break;

            case 315:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    createVfxReportAsync();
                else onPermissionDenied();
                break;
            case 316:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    shareVfxReport();
                else onPermissionDenied();
                break;
            case 300:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    createEditorsReportAsync();
                else onPermissionDenied();
                break;
            case 302:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    previewProdReportAsync();
                else onPermissionDenied();
                break;

            case 303:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    if (chkEditorLogReportExcel.isChecked()) {
                        createAuxExcelAsync();
                    } else {
                        createAuxPdfAsync();
                    }
                else onPermissionDenied();
                break;

            case 306:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    shareAllReports();
                else onPermissionDenied();
                break;
            case 301:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests))
                    shareEditorsReport();
                else onPermissionDenied();
                break;
            case 307:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(this, permissionsRequiredForRequests)) {
                    String pages = etPageNumber.getText().toString();
                    if (!pages.isEmpty()) {
                        previewScriptPagesAsync(pages.split(","));
                    } else {
                        showToast(getResources().getString(R.string.valid_pages));
                    }
                } else onPermissionDenied();
                break;


        }
    }


    /**
     * Any refusal gets the same plain toast; the action is not retried.
     */
    private void onPermissionDenied() {
        showToast("Permission denied");
    }


    /**
     * Opens a progress dialog and runs export of script excerpts in the background
     *
     * @param pageFrom starting page
     * @param pageTo ending page
     */
    private void shareScriptPagesAsync(int pageFrom, int pageTo) {
        // Exports the page range on a worker thread, dismisses the dialog, and then offers the PDF
        // through a share chooser with a content URI on Android N and later.
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // exportScriptPages returns the existing file for the same range on the same
                    // day without importing again.
                    String filename = exportScriptPages(pageFrom, pageTo);
                    dismissWithCheck(pd);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    File file = new File(filename);
                    if (file.exists()) {
                        sendIntent.setType("application/pdf");
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider
                                .getUriForFile(actShare.this, getApplicationContext()
                                        .getPackageName() + ".provider", file) : Uri.parse("file://" + filename);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareAux));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareAux));
                        startActivity(Intent.createChooser(sendIntent, "Share File"));
                    } else {
                        showToast(getResources().getString(R.string.noDataAvail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissWithCheck(pd);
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
        // Same flow as the range version, but for a list of single pages.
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
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareAux));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareAux));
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
        // Exports the range, dismisses the dialog, and opens the result in the in-app PDF viewer;
        // if no file was produced, a retry toast shows instead.
        pd.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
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
                    dismissWithCheck(pd);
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
        // List version of the preview; the file name also carries a hash of the list, so different
        // lists ending on the same page do not share a file.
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


    /**
     * Runs generation of the aux report as pdf, for one day or for all days
     */
    private void createAuxPdfAsync() {
        // Picks between one PDF for the selected date and an all-days PDF that first asks for a
        // sort order.
        if (chkEditorExportAllDays.isChecked()) {
            createMultiAuxPdf();
        } else {
            createSingleAuxPdf();
        }
    }


    private void createMultiAuxPdf() {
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
                        // Choice 0 builds the all-days PDF in scene order, any other choice in
                        // date order.
                        if(selectedItemPosition[0] == 0){
                            createAuxPdfScWise();
                        }else {
                            createAuxPdfDateWise();
                        }

                        // With isAux false, the merged copy goes to the editor PDF folder as
                        // auxLog + "AllDaysReports" + today, the same name computeAuxPdfFilename
                        // gives for all days, so aux preview and share find it.
                        mergeReportInOnePdf(getResources().getString(R.string.auxLog), false);
                        // Deletes the timestamped source PDF listed in editorExportAllFileNames;
                        // the merged file is not in that list and stays.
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
                // With "export all days" off, this name is auxLog + date + "_" + day, the same one
                // the aux preview and share branches look for.
                String pdfFilenameAux = computeAuxPdfFilename();
                createAuxPDF(pdfFilenameAux, false);
                previewPdf(pdfFilenameAux);
                dismissWithCheck(pd);
            }
        };
        t.start();

    }


    /**
     * Clears the shared lists and the file list, writes one timestamped all-days aux PDF in scene
     * order and records its path for the merge step.
     */
    private void createAuxPdfScWise() {
        String currDate = selected_aux_date;
        currDate = currDate.replace("/", "");

        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();

        String nameExt =currDate+"_"+System.currentTimeMillis();
        String pdfFilenameAux = computeAuxPdfFilename(nameExt);
        createAuxPDF(pdfFilenameAux, true);

        editorExportAllFileNames.add(pdfFilenameAux);
    }

    /**
     * Date-order counterpart of createAuxPdfScWise.
     */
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
        // Renders the current production report entry to PDF and previews it. Without report data
        // in Constants, only a toast shows. Runtime errors from the generator become a toast, and
        // the dialog is dismissed in both cases.
        pd.show();
        if (Constants.LST_REPORTDATA != null) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    pdfFilenameAux = productionReportPdfGenerator.computeProductionReportPdfPath(selected_production_date, LST_PAGE_HEADER.get(0).getDAY(), filmtitle);
                    // Uses the entry at REPORT_DATA_POSITION that initializeReportData or the
                    // production screens prepared.
                    ReportTemp dailyReportData = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
                    ProductionReportSettings settings = productionReportSettingsRepository.load();
                    try {
                        productionReportPdfGenerator.generateProductionReportPdf(pdfFilenameAux, dailyReportData, settings);
                        previewPdf(pdfFilenameAux);
                    } catch (RuntimeException e) {
                        showToast("Error ocurred " + e.getMessage());
                    }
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
        // "Export all days" for the editor log asks for a sort order and merges the results;
        // otherwise one report is built for the selected date.
        if (chkDailyExportAllDays.isChecked()) {
            createAllDaysEditorsReport();
        } else {
            createSingleDayEditorsReport();
        }
    }


    /**
     * Builds one VFX report per page id in scene order, keeping only pages with VFX data, then
     * merges them into one PDF or workbook in the VFX folder and deletes the parts.
     */
    private void createAllDaysVfxReport() {
        pd.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                LST_PAGE_HEADER.clear();
                LST_PAGE_ROW.clear();
                editorExportAllFileNames.clear();

                int filmid = actSpreadSheet.FILM_ID;
                String currDate = selected_vfx_date;
                currDate = currDate.replace("/", "");
                // The format is settled once before the loop, so every part and the merge use the
                // same type.
                boolean isExcel = chkVfxReportExcel.isChecked();
                // The Lite build falls back to PDF here, and the merge step below follows it.
                if (isExcel && LiteVersion.isLite()) {
                    // Restricts the lite version from creating the vfx report in excel
                    isExcel = false;
                    showToast(getResources().getString(R.string.lite_version));
                }

                VFXInfoTable db = new VFXInfoTable(getApplicationContext());
                List<String> allPageIds = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true);
                for (String pgId : allPageIds) {

                    // Each part gets the selected date plus the current milliseconds, so parts
                    // written in one run get separate names.
                    String nameExt =currDate+"_"+System.currentTimeMillis();
                    Log.d("ScOrderDate:: ", nameExt);
                    // LST_PAGE_HEADER and LST_PAGE_ROW are replaced for each id because
                    // createEditorReportModel builds the report from LST_PAGE_HEADER.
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
                // The VFX merge passes true, sending the merged file to the VFX Excel or VFX PDF
                // folder under vfxReportShort + "AllDaysReports" + today, the name the VFX preview
                // and share branches look for.
                if (isExcel) {
                    mergeReportInOneExcel(getResources().getString(R.string.vfxReportShort), true);
                } else {
                    mergeReportInOnePdf(getResources().getString(R.string.vfxReportShort), true);
                }
                deleteOldFilesAfterMerge();
                dismissWithCheck(pd);
            }
        });
        t.start();

    }


    /**
     * Builds the VFX report for the headers onClick loaded for the selected date and previews it.
     */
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
                createVfxReport(filmid, currDate, LST_PAGE_HEADER.get(0).getDAY(), isExcel);
                dismissWithCheck(pd);
            }
        };
        t.start();
    }


    /**
     * Builds the report model from LST_PAGE_HEADER and writes it as Excel or PDF with the pictures
     * option; the expected-time and range settings are always off. The path is added to the file
     * list, and a preview opens only when "export all days" is off.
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


    /**
     * The name has the form vfxReportShort + "_" + date + "_" + day; for date "D_M" and day "3"
     * that is vfxReportShort_D_M_3.xlsx in the VFX Excel folder.
     */
    private String createVfxExcel(EditorReport editorReport, String currDate, String day, EditorReportGeneratorSettings editorReportGeneratorSettings, boolean isExcel) {
        String excelFileNameMain = computeVfxReportFilename(currDate, day, isExcel);
        vfxReportGeneratorExcel.setSettings(editorReportGeneratorSettings);
        vfxReportGeneratorExcel.createVfxReportExcel(excelFileNameMain, editorReport, editorReportGeneratorListener, getApplicationContext());
        return excelFileNameMain;
    }


    /**
     * Same naming as createVfxExcel, in the VFX PDF folder with a .pdf extension.
     */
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
        // Builds the editor report for the selected date's headers on a worker thread; the Lite
        // build falls back from Excel to PDF with a toast.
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

        // Asks for the sort order, then builds one editor report per day and merges them. The
        // merge type is decided again from the checkbox and the Lite flag, so it agrees with what
        // the per-day step wrote.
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

                        // The merge format follows what was written: the Lite build wrote PDFs.
                        if (chkExcel.isChecked() && !LiteVersion.isLite()){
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


    /**
     * Opens a stream for each recorded part, skipping files that cannot be opened, and merges them
     * into reportName + "AllDaysReports" + today + ".xlsx" in the VFX or editor Excel folder
     * before opening it.
     */
    private void mergeReportInOneExcel(String reportName, boolean isVfx) {

        List<FileInputStream> fisList = new ArrayList<>();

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
        // This name equals what computeEditorsReportFilename and computeVfxReportFilename give for
        // "AllDaysReports" + today with an empty day, so the preview and share branches find the
        // merged file.
        String filename = folder + File.separator + reportName  + "AllDaysReports" + currDate + ".xlsx";
        File dstFile = new File(filename);
        try {
            mergeExcelFiles(dstFile,fisList);
            previewExcel(filename);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            Log.i("RALVETEC", "No application was found to preview excel files");
            showToast(getString(R.string.excelSaved));
        }
    }


    /**
     * One editor report per page id in scene order, each holding that id's headers. The file name
     * is the selected date plus milliseconds, so every part is distinct and ends up in the file
     * list.
     */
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

        List<String> allPageIds = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true);
        for (String pgId : allPageIds) {

            String nameExt = currDate + "_" + System.currentTimeMillis();
            Log.d("ScOrderDate:: ", nameExt);
            LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, pgId);
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

            createEditorsReport(filmid, nameExt, LST_PAGE_HEADER.get(0).getDAY(), isExcel);

        }
    }


    /**
     * editor report for editor and excel for every day wise date order
     */

    private void getEditorReportDataByDateOrder() {
        // One editor report per film date, each covering every header of that date, with the same
        // timestamped naming as the scene-order version.
        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();

        final int FILM_IDD = actSpreadSheet.FILM_ID;
        String SELECTED_DATE = selected_editor_date;

        final String itemFromObj = SELECTED_DATE.replace("/", "");

        boolean isChecked = chkExcel.isChecked();
        if (isChecked && LiteVersion.isLite()) {
            isChecked = false;
            showToast(getResources().getString(R.string.lite_version));
        }

        List<String> allDates = PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID);
        for (String date : allDates) {
            String ScOrderDate = SELECTED_DATE.replace("/", "") + "_" + System.currentTimeMillis();

            Log.d("ScOrderDate:: ", ScOrderDate);

            LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, date);
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

            createEditorsReport(FILM_IDD, ScOrderDate, LST_PAGE_HEADER.get(0).getDAY(), isChecked);
        }
    }


    /**
     * Deletes the recorded part files on a pool of up to 10 threads. shutdown lets the queued
     * deletes finish without waiting for them, and each outcome is only logged.
     */
    private void deleteOldFilesAfterMerge() {

        List<File> oldFileList = getOldFileList();

        ExecutorService pool = Executors.newFixedThreadPool(10);
        for (final File file : oldFileList) {
            pool.submit(new Runnable() {

                @Override
                public void run() {
                    String name = file.getName();
                    System.out.println(name + ":" + file.lastModified());
                    if (file.delete()) {
                        Log.d("AfterMergeDeleteFile", "deleted: " + name);
                    } else {
                        Log.d("AfterMergeDeleteFile", "can't delete file: " + name);
                    }
                }

            });
        }
        pool.shutdown();
    }


    /**
     * Turns the recorded paths into File objects in the same order; nothing is checked for
     * existence here.
     */
    private List<File> getOldFileList() {
        List<File> list = new ArrayList<>();
        List<String> allFilePaths = editorExportAllFileNames;

        for (String filePath : allFilePaths) {
            File file = new File(filePath);
            list.add(file);
        }

        return list;
    }


    /**
     * Concatenates PDFs onto A2 pages with margins 20/20/20/80. Every source page is imported onto
     * a new page at the origin without scaling, in input order, so a 3-page and a 2-page input
     * give 5 pages.
     */
    private void mergePdf(List<InputStream> list, FileOutputStream outputStream) throws DocumentException,
            IOException {
        Document document = new Document(PageSize.A2, 20f, 20f, 20f, 80f);
        document.addAuthor("Ralvetec");
        document.addCreationDate();
        document.addProducer();
        document.addSubject(getString(R.string.editorLogDate));
        document.addTitle("Report with Column Headings");
        document.setPageSize(PageSize.A2);
        document.setMargins(20f,
                20f,
                20f,
                80f);
        document.setMarginMirroring(false);

        // All readers are opened before the writer, so an unreadable input fails before the output
        // document is opened.
        List<PdfReader> readers = new ArrayList<>();
        for (InputStream pdf : list) {
            PdfReader pdfReader = new PdfReader(pdf);
            readers.add(pdfReader);
            pdfReader.getNumberOfPages();
        }

        PdfWriter writer = PdfWriter.getInstance(document, outputStream);
        document.open();
        PdfContentByte cb = writer.getDirectContent();
        PdfImportedPage page;
        for (PdfReader pdfReader : readers) {
            for (int pageOfCurrentReaderPDF = 1; pageOfCurrentReaderPDF <= pdfReader.getNumberOfPages(); pageOfCurrentReaderPDF++) {
                document.newPage();
                page = writer.getImportedPage(pdfReader, pageOfCurrentReaderPDF);
                cb.addTemplate(page, 0f, 0f);
            }
        }

        // Closing the document finishes the PDF; the output stream is flushed first and closed
        // afterwards.
        outputStream.flush();
        document.close();
        outputStream.close();
    }


    /**
     * Merges every recorded part into reportType + "AllDaysReports" + today + ".pdf" and previews
     * it. isAux true puts it in the VFX PDF folder, false in the editor PDF folder. Document and
     * I/O errors are only printed.
     */
    private void mergeReportInOnePdf(String reportType, boolean isAux) {
        try {
            List<InputStream> list = new ArrayList<>();
            for (String filePath : editorExportAllFileNames) {
                File imgFile1 = new File(filePath);
                InputStream in2 = new FileInputStream(imgFile1);
                list.add(in2);
            }

            String DEST;
            if (isAux)
                DEST = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF + File.separator +
                        filmtitle;
            else
                DEST = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator +
                        filmtitle;

            String CurrentDate = UTILS.getCurrentDate().replace("/", "");
            Log.d("CurrentDate:::: ", CurrentDate);

            String pdfFilename = DEST + File.separator +
                    reportType + "AllDaysReports" + CurrentDate + ".pdf";
            File file = new File(pdfFilename);

            FileOutputStream out = new FileOutputStream(file);
            mergePdf(list, out);

            previewPdf(pdfFilename);

        } catch (DocumentException | IOException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Aux PDF path in the editor PDF folder. With "export all days" it is auxLog +
     * "AllDaysReports" + today; otherwise auxLog + aux date without slashes + "_" + the first
     * header's day, which needs LST_PAGE_HEADER to be non-empty.
     */
    private String computeAuxPdfFilename() {
        String resDate = selected_aux_date.replace("/", "");
        String pdfFileName;

        if (chkEditorExportAllDays.isChecked()) {
            String CurrentDate = UTILS.getCurrentDate().replace("/", "");
            pdfFileName = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + filmtitle +
                    File.separator +
                    getResources().getString(R.string.auxLog) +
                    "AllDaysReports" + CurrentDate + ".pdf";
        } else {
            pdfFileName = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + filmtitle +
                    File.separator +
                    getResources().getString(R.string.auxLog) +
                    resDate + "_" + LST_PAGE_HEADER.get(0).getDAY() + ".pdf";
        }
        return pdfFileName;
    }


    /**
     * Path for a timestamped aux part: auxLog + the given suffix + ".pdf" in the editor PDF
     * folder.
     */
    private String computeAuxPdfFilename(String res_date) {
        return UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File
                .separator + filmtitle + File.separator +
                getResources().getString(R.string.auxLog) +
                res_date + ".pdf";
    }


    /**
     * Aux workbook path: auxLog + the given suffix + ".xlsx" in the editor Excel folder.
     */
    private String computeAuxExcelFilename(String res_date) {
        return UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_EXCEL + File
                .separator + filmtitle + File.separator + getResources().getString(R.string.auxLog) +
                res_date + ".xlsx";
    }


    /**
     * Export script page from range from and to into pdf
     *
     * @return The returns the location of script pdf
     */
    private String exportScriptPages(int page_from, int page_to) throws Exception {
        // Copies pages page_from to page_to of the film's script into a new PDF, importing 0-based
        // pages page_from-1 through page_to-1 in order. For 3 to 5, source pages 2, 3 and 4 become
        // pages 0–2 of the output.
        String scriptPath = getScriptPath();

        String outputFile = computeExportScriptPagesFileName(page_from, page_to);

        // A file already produced for the same range on the same day is returned without importing
        // again.
        if (!new File(outputFile).isFile()) {
            com.radaee.pdf.Document dst = new com.radaee.pdf.Document();
            com.radaee.pdf.Document src = new com.radaee.pdf.Document();
            try {
                src.Open(scriptPath, "");

                dst.Create(outputFile);
                // The destination needs a cache file in the library's temp folder during import.
                dst.SetCache(Global.tmp_path + "/ttt.dat");

                com.radaee.pdf.Document.ImportContext ctx = dst.ImportStart(src);
                src.GetPageCount();

                int topage = page_from - 1;
                int idx = dst.GetPageCount();

                while (topage < page_to) {
                    ctx.ImportPage(topage, idx);
                    idx++;
                    topage++;
                }

                ctx.Destroy();

                // The result is saved only when the document allows it, and both documents are
                // closed in finally even when the import fails.
                if (dst.CanSave())
                    dst.Save();
            } finally {
                src.Close();
                dst.Close();
            }
        }

        return outputFile;
    }



    private String exportScriptPages(String[] selectedPage) throws Exception {
        String scriptPath = getScriptPath();

        // The name uses 1 and the last array entry as the range, plus a hash of the page list. For
        // {"2","5"} that gives "script1to5_…", and only 0-based pages 1 and 4 are imported, in
        // array order.
        String rangeFile = computeExportScriptPagesFileName(1,
                Integer.parseInt(selectedPage[selectedPage.length - 1]));
        // The hash suffix keeps lists that end on the same page apart: {"2","5"} and {"3","5"}
        // share the range part but not the suffix.
        String outputFile = rangeFile.substring(0, rangeFile.length() - ".pdf".length())
                + "_" + Integer.toHexString(Arrays.hashCode(selectedPage)) + ".pdf";

        File outFile = new File(outputFile);

        if (!outFile.exists()) {
            com.radaee.pdf.Document dst = new com.radaee.pdf.Document();
            com.radaee.pdf.Document src = new com.radaee.pdf.Document();
            try {
                src.Open(scriptPath, "");

                dst.Create(outputFile);
                dst.SetCache(Global.tmp_path + "/ttt.dat");

                com.radaee.pdf.Document.ImportContext ctx = dst.ImportStart(src);
                src.GetPageCount();

                int idx = dst.GetPageCount();
                // Pages are imported in array order and repeats are imported again, so
                // {"5","2","5"} yields three pages.
                for (int i = 0; i < selectedPage.length; i++) {
                    int topage = Integer.parseInt(selectedPage[i]) - 1;
                    ctx.ImportPage(topage, idx);

                    idx++;
                }
                ctx.Destroy();

                if (dst.CanSave())
                    dst.Save();
            } finally {
                src.Close();
                dst.Close();
            }
        }

        return outputFile;
    }



    /**
     * Names the excerpt script + from + "to" + to + "_" + today without slashes, in the film's
     * script PDF folder; for 3 to 5 that is script3to5_<today>.pdf.
     */
    private String computeExportScriptPagesFileName(int page_from, int page_to) {
        return UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File
                .separator + filmtitle +
                File.separator +
                "script" + page_from + "to" + page_to + "_" + UTILS.getFormatDate(new Date()).replace("/", "") + ".pdf";
    }


    // this function initialize report data
    private void initializeReportData(String selected_production_date) {
        // Builds a fresh single-entry Constants.LST_REPORTDATA for the selected production date
        // from LST_PAGE_HEADER, then either copies the previous date's production record into it
        // or inserts empty rows for a new report.
        if (PAGE_TABLE_ROW == null)
            PAGE_TABLE_ROW = new PageRowTable(this);

        if (Constants.REPORT_DATA_POSITION == 0) {
            if (Constants.NEW_REPORT) {
                Constants.NEW_REPORT = true;
            }
        }
        // Any earlier report data is replaced, and the position is set to the single entry's
        // index, 0.
        Constants.LST_REPORTDATA = new ArrayList<>();
        Constants.LST_REPORTDATA.add(new ReportTemp());
        Constants.REPORT_DATA_POSITION = Constants.LST_REPORTDATA.size() - 1;

        LinkedHashMap<Integer, SheetPageHeader> spreadTab = new LinkedHashMap<>();
        // Headers are keyed by their own ID and keep query order, thanks to LinkedHashMap.
        for (SheetPageHeader shp : LST_PAGE_HEADER) //adding all page headers by id
        {
            spreadTab.put(shp.getID(), shp);
        }

        //adding fist firstpageid in report temp
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstPageId(LST_PAGE_HEADER.get(0).getPAGE_ID());
        //adding day in reporttemp
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setDay(LST_PAGE_HEADER.get(0).getDAY());
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setREPORT_DATE(selected_production_date);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFILM_ID(actSpreadSheet.FILM_ID);
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_PAGE_HEADERS(spreadTab);

        // The row lookup below uses those header ID keys as page ids.
        List<Integer> pageIds = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_HEADERS().keySet());
        List<SheetPageRow> prodCurr;
        LinkedHashMap<Integer, SheetPageRow> spreadTabR = new LinkedHashMap<>();
        for (Integer headId : pageIds) {
            prodCurr = PAGE_TABLE_ROW.getPageRows(headId, actSpreadSheet.FILM_ID);
            for (SheetPageRow spr : prodCurr) {
                spreadTabR.put(spr.getID(), spr);
            }
        }
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_PAGE_ROWS(spreadTabR);

        //Getting all localization and scenes in unique form from all pageheaders for day wise
        List<String> scenes = new ArrayList<>();
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS().
                clear();
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_LOCALIZATION().
                clear();

        List<String> localiza = new ArrayList<>();
        LinkedHashMap<Integer, SheetPageRow> pageRowsByReportData = new LinkedHashMap<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_PAGE_ROWS());

        // Collects the non-blank localizations (duplicates kept) and the distinct non-blank
        // trimmed scene numbers over all headers of the date.
        for (int i = 0; i < LST_PAGE_HEADER.size(); i++) {
            //adding localizations
            if (!LST_PAGE_HEADER.get(i).getLOCALIZATION().trim().equalsIgnoreCase("")) {
                localiza.add(LST_PAGE_HEADER.get(i).getLOCALIZATION().trim());
            }
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(i).getPAGE_ID(), actSpreadSheet.FILM_ID);
            //adding scenes
            for (int j = 0; j < LST_PAGE_ROW.size(); j++) {
                if (!LST_PAGE_ROW.get(j).getSC().trim().equals("") && !scenes.contains(LST_PAGE_ROW.get(j).getSC().trim())) {
                    scenes.add(LST_PAGE_ROW.get(j).getSC().trim());
                }
            }
        }

        List<Integer> reportDataRowIds = new ArrayList<>(pageRowsByReportData.keySet());

        //traverse through all pageheaders adding corresponding pagerows
        if (Constants.NEW_REPORT) {
            new ProductionCurrentTable(this);
        }

        // Copies each row with media cleared. A row already in the report keeps its shot and gets
        // the header's minimum scene time. Any other row is added only if its scene is not yet
        // listed, so only the first row of each scene survives: rows with scenes 4, 4, 5 keep the
        // first 4 and the 5.
        for (int i = 0; i < LST_PAGE_HEADER.size(); i++) {
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(i).getPAGE_ID(), actSpreadSheet.FILM_ID);

            for (int j = 0; j < LST_PAGE_ROW.size(); j++) {
                if (!LST_PAGE_ROW.get(j).getSC().trim().equals("")) {
                    if (reportDataRowIds.contains(LST_PAGE_ROW.get(j).getID())) {
                        SheetPageHeader sph = LST_PAGE_HEADER.get(i);
                        String min_sc = sph.getMinSC();
                        String shot = pageRowsByReportData.get(LST_PAGE_ROW.get(j).getID()).getSHOT();
                        String sc_pages = sph.getSCRIPT_OCT();
                        SheetPageRow spr = new SheetPageRow(LST_PAGE_ROW.get(j));

                        spr.setMEDIA_IMAGES("");
                        spr.setMEDIA_VIDEOS("");
                        spr.setMEDIA_AUDIOS("");
                        spr.setTIME(min_sc);
                        spr.setSHOT(shot);

                        // Only a page's first row, with blank pages, takes the header's script
                        // pages value.
                        if (spr.getPAGES().trim().equals("") && j == 0)
                            spr.setPAGES(sc_pages);

                        pageRowsByReportData.put(LST_PAGE_ROW.get(j).getID(), spr);
                    } else {
                        if (!Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE().contains(LST_PAGE_ROW.get(j).getSC())) {
                            SheetPageRow spr = new SheetPageRow(LST_PAGE_ROW.get(j));
                            spr.setMEDIA_IMAGES("");
                            spr.setMEDIA_VIDEOS("");
                            spr.setMEDIA_AUDIOS("");
                            spr.setSHOT("");
                            spr.setTIME("");

                            if (j == 0) {
                                String sc_pages = LST_PAGE_HEADER.get(i).getSCRIPT_OCT();
                                String min_sc = LST_PAGE_HEADER.get(i).getMinSC();
                                spr.setPAGES(sc_pages);
                                spr.setTIME(min_sc);
                            }

                            pageRowsByReportData.put(LST_PAGE_ROW.get(j).getID(), spr);

                            List<String> rep_data_scenes = new ArrayList<>(Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_SCENE());
                            rep_data_scenes.add(LST_PAGE_ROW.get(j).getSC().trim());//adding to merged scenes
                            Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_SCENE(rep_data_scenes);
                        }
                    }
                }
            }
        }

        //merged rows removing existing rows which not present in scene list
        List<Integer> reportDataRows = new ArrayList<>(pageRowsByReportData.keySet());
        // Drops report rows whose scene is not among the scenes collected for this date.
        for (int i = 0; i < reportDataRows.size(); i++) {
            if (!scenes.contains(pageRowsByReportData.get(reportDataRows.get(i)).getSC())) {
                pageRowsByReportData.remove(reportDataRows.get(i));
            }
        }
        //Adding scenes and localization to Report data
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_SCENE(scenes);//adding scenes
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_LOCALIZATION(localiza);//adding localizations
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_PAGE_ROWS(pageRowsByReportData);

        // A continued report takes company, location, set, scene counts, crew, shooting times,
        // meals and end-of-day values from the most recent earlier production record of the film,
        // if one exists.
        if (!Constants.NEW_REPORT) {
            if (TBL_REPORTDATA1 == null) {
                TBL_REPORTDATA1 = new ProductionReport1Table(this);
            }
            //getting previous date record
            ProductionReport1Data op = TBL_REPORTDATA1.getPreviousDate(selected_production_date, actSpreadSheet.FILM_ID);
            if (op != null) {//previous date record available
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setProductionCompany(op.getCOMPANY());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLocation(op.getLOCATION());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSet(op.getSET());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setShottedScenes(op.getSHOTTEDSC());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setRemainScenes(op.getREMAINSC());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setAddedScenes(op.getADDEDSC());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setWildTrack(op.getWT());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setCrew(op.getCREW());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShoot(op.getFST());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShoot1Meal(op.getFS1M());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShootLunch(op.getFSL());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstShootSecond(op.getFS2M());

                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstMeal1(op.getFM());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLunch1(op.getLUNCH());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSecondMeal1(op.getSM());

                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setNumeroTarjetas(op.getNUMTARJ());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setFirstMealDuration(op.getFMD());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLunchDuration(op.getLUNCHDURATION());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setSecondMealDuration(op.getSMD());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLastShotTime(op.getLASTSHOT());
                Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setEndDay(op.getENDDAY());
            }
        } else {
            // A new report starts with empty rows for today's values and for the third report
            // table on this date.
            new ProductionTodayTable(this).insertTodaysValues(actSpreadSheet.FILM_ID, selected_production_date,
                    "", "", "", "", "", "");

            new ProductionReport3Table(this).insertProduction3Value(actSpreadSheet.FILM_ID, selected_production_date,
                    "", "", "", "", "", "", "", "");
        }
        Constants.selected_production_date = selected_production_date;
    }


    /**
     * Returns the stored script path of the current film; render and the export methods treat null
     * or empty as no script.
     */
    private String getScriptPath() {
        FilmTable filmTable = new FilmTable(this);
        return filmTable.getFilmScript(actSpreadSheet.FILM_ID);
    }


    /**
     * Posts the toast to the UI thread, so background jobs can call it directly.
     */
    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(actShare.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Parses the field's text with the system date format so the picker opens on that date. On a
     * parse error it shows a toast and leaves SYEAR, SMONTH and SDAY as they were.
     */
    private void showFormatDate(String date) {
        CALENDAR = Calendar.getInstance();
        String dateFormat;
        Date currentDate;
        try {
            dateFormat = UTILS.getSystemDateFormat();
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            currentDate = sdf.parse(date);

        } catch (ParseException e) {
            showToast("Error parsing dates " + date);
            System.out.println("Exception :" + e);
            return;
        }
        CALENDAR.setTime(currentDate);

        SYEAR = CALENDAR.get(Calendar.YEAR);
        SMONTH = CALENDAR.get(Calendar.MONTH);
        SDAY = CALENDAR.get(Calendar.DATE);
    }



    /**
     * Opens the production notes screen in edit mode and closes this one.
     */
    private void editDiary() {
        Intent i = new Intent(this, actShareStageFourActivity.class);
        i.putExtra("is_edit", true);
        startActivity(i);
        finish();
    }


    /**
     * date is the file-name date part and dates the header's day. The settings pass the chkBN,
     * pictures and MC options through. Any failure becomes a toast carrying the exception message.
     */
    private void createEditorsReport(int filmId, String date, String dates, boolean isExcel) {
        try {
            EditorReport editorReport = createEditorReportModel(filmId);
            EditorReportGeneratorSettings settings = new EditorReportGeneratorSettings(chkBN.isChecked(), chkPictures.isChecked(), chkMC.isChecked());

            String filePath;
            if (isExcel) {
                filePath = createEditorExcel(editorReport, date, dates, settings);
                editorExportAllFileNames.add(filePath);
                try {
                    // Previews open only for single-day runs; all-days runs preview the merged
                    // file instead.
                    if (!chkDailyExportAllDays.isChecked())
                        previewExcel(filePath);
                } catch (ActivityNotFoundException ex) {
                    Log.i("RALVETEC", "No application was found to preview excel files");
                    showToast(getString(R.string.excelSaved));
                }

            } else {
                filePath = createEditorPdf(editorReport, date, dates, settings);
                editorExportAllFileNames.add(filePath);
                if (!chkDailyExportAllDays.isChecked())
                    previewPdf(filePath);
            }

        } catch (Exception e) {
            showToast("Error ocurred " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Groups the rows of every header in LST_PAGE_HEADER by page id, and refreshes each column
     * definition from the alias model and the visibility flags before wrapping them with the film
     * in an EditorReport.
     */
    private EditorReport createEditorReportModel(int filmId) {
        FilmTable filmTable = new FilmTable(this);
        PageRowTable pageRowTable = new PageRowTable(this);
        FilmDo firstFilm = filmTable.getFilm(filmId);
        Map<Integer, ArrayList<SheetPageRow>> LST_PAGE_ROW = new HashMap<Integer, ArrayList<SheetPageRow>>();
        for (SheetPageHeader pageHeader : LST_PAGE_HEADER) {
            int pageId = pageHeader.getPAGE_ID();
            ArrayList<SheetPageRow> cols = pageRowTable.getPageRows(pageId, filmId);
            LST_PAGE_ROW.put(pageId, cols);
        }
        List<SheetColumn> columns = new ArrayList<SheetColumn>();
        // Columns are matched case-insensitively by their default name against the resource labels
        // for card, clip, shot, lens, tc, observation and new sound. Any other column shows its
        // default name; the entries of LST_COLNAME themselves are changed.
        for (int i = 0; i < LST_COLNAME.size(); i++) {
            SheetColumn sheetColumn = LST_COLNAME.get(i);
            Log.d("DefaultColName::", sheetColumn.getDefaultColumnName());
            if (sheetColumn.getDefaultColumnName().equalsIgnoreCase(getString(R.string.colCARD))) {
                sheetColumn.setDefaultColumnName(getString(R.string.colCARD));
                sheetColumn.setChangedColumnName(aliasHeaderModel.getCardLang(this));
                sheetColumn.setColumnVisible(columnVisibilityModel.getCardVisible());
            } else if (sheetColumn.getDefaultColumnName().equalsIgnoreCase(getString(R.string.colCLIP))) {
                sheetColumn.setDefaultColumnName(getString(R.string.colCLIP));
                sheetColumn.setChangedColumnName(aliasHeaderModel.getClipLang(this));
                sheetColumn.setColumnVisible(columnVisibilityModel.getClipVisible());
            } else if (sheetColumn.getDefaultColumnName().equalsIgnoreCase(getString(R.string.colSHOT))) {
                sheetColumn.setDefaultColumnName(getString(R.string.colSHOT));
                sheetColumn.setChangedColumnName(aliasHeaderModel.getShotLang(this));
                sheetColumn.setColumnVisible(columnVisibilityModel.getShotVisible());
            } else if (sheetColumn.getDefaultColumnName().equalsIgnoreCase(getString(R.string.colLEN))) {
                sheetColumn.setDefaultColumnName(getString(R.string.colLEN));
                sheetColumn.setChangedColumnName(aliasHeaderModel.getLensLang(this));
                sheetColumn.setColumnVisible(columnVisibilityModel.getLensVisible());
            } else if (sheetColumn.getDefaultColumnName().equalsIgnoreCase(getString(R.string.tc))) {
                sheetColumn.setDefaultColumnName(getString(R.string.tc));
                sheetColumn.setChangedColumnName(aliasHeaderModel.getSoundLang(this));
                sheetColumn.setColumnVisible(columnVisibilityModel.getSoundVisible());
            } else if (sheetColumn.getDefaultColumnName().equalsIgnoreCase(getString(R.string.colOBSERVATION))) {
                sheetColumn.setDefaultColumnName(getString(R.string.colOBSERVATION));
                sheetColumn.setChangedColumnName(aliasHeaderModel.getObsLang(this));
                sheetColumn.setColumnVisible(columnVisibilityModel.getObservationVisible());
            } else if (sheetColumn.getDefaultColumnName().equalsIgnoreCase(getString(R.string.colSOUNDNEW))) {
                sheetColumn.setDefaultColumnName(getString(R.string.colSOUNDNEW));
                sheetColumn.setChangedColumnName(aliasHeaderModel.getSoundNewLang(this));
                sheetColumn.setColumnVisible(columnVisibilityModel.getSoundNewVisible());
            } else {
                sheetColumn.setChangedColumnName(sheetColumn.getDefaultColumnName());
            }

            columns.add(sheetColumn);
        }
        return new EditorReport(firstFilm, columns, LST_PAGE_HEADER, LST_PAGE_ROW);
    }



    /**
     * The producer logo path is stored per film under "producer_logo_path" plus the film id, and
     * is handed to the generator with the report.
     */
    private String createEditorPdf(EditorReport report, String logDate, String dates, EditorReportGeneratorSettings settings) {
        String fileName = computeEditorsReportFilename(logDate, dates);
        Log.d("ScOrderDate File Name::", fileName);
        editorReportGeneratorPdf.setSettings(settings);
        String producerLogoPath = UTILS.getPreference("producer_logo_path" + actSpreadSheet.FILM_ID);
        editorReportGeneratorPdf.createEditorsReport(fileName, report, editorReportGeneratorListener, producerLogoPath);
        return fileName;
    }


    /**
     * The Excel generator gets this activity as its context and writes to the editor Excel path
     * for the given date and day.
     */
    private String createEditorExcel(EditorReport report, String logDate, String dates, EditorReportGeneratorSettings settings) {
        String fileName = computeEditorsReportFilename(logDate, dates, true);
        editorReportGeneratorExcel.setSettings(settings);
        editorReportGeneratorExcel.createEditorsReport(fileName, report, editorReportGeneratorListener, this);
        return fileName;
    }



    /**
     * The in-app preview screen reads the path from the PDF_PATH extra.
     */
    private void previewPdf(String filePath) {
        Intent intent = new Intent(this, actPreviewReport.class);
        intent.putExtra("PDF_PATH", filePath);
        startActivity(intent);
    }


    /**
     * The script viewer reads the path and an empty password from the PDFPath and PDFPswd extras.
     */
    private void previewScriptPdf(String filePath) {
        Intent intent = new Intent(this, actPdfView.class);
        intent.putExtra("PDFPath", filePath);
        intent.putExtra("PDFPswd", "");
        startActivity(intent);
    }


    /**
     * Opens the workbook in an external viewer: on Android N and later through a FileProvider
     * content URI typed as .xlsx, earlier as a file URI typed as ms-excel. The second setFlags
     * replaces the first, leaving only the read grant. No viewer means ActivityNotFoundException,
     * which callers catch.
     */
    private void previewExcel(String excelFilePath) {
        Log.d("PreviewExcelFile::", excelFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            File newFile = new File(excelFilePath);
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "ralvetec.app.lite.provider", newFile);
            getMimeTypeByFile(apkUri.getPath());
            intent.setDataAndType(apkUri,"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(excelFilePath)), "application/vnd.ms-excel");
        }

        startActivity(intent);
    }


    /**
     * Maps the path's extension to a MIME type; an unknown extension gives null.
     */
    public String getMimeTypeByFile(String path){
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        return type;
    }


    private String computeEditorsReportFilename(String logDate, String dates) {
        return computeEditorsReportFilename(logDate, dates, false);
    }


    /**
     * Editor report path: folder by format, then editorLog + logDate, plus "_" + dates when dates
     * is not empty. For "D_M" and day "3" as PDF that is editorLogD_M_3.pdf; with an empty day it
     * is editorLogD_M.pdf.
     */
    private String computeEditorsReportFilename(String logDate, String dates, boolean isExcel) {
        String folder;
        if (isExcel) {
            folder = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_Excel + File.separator + filmtitle;
        } else {
            folder = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + filmtitle;
        }
        String extension;
        if (isExcel) {
            extension = "xlsx";
        } else {
            extension = "pdf";
        }

        if (dates.equals("")) {
            String extra;

                extra = logDate;

            return folder + File.separator + getResources().getString(R.string.editorLog) + extra + "." + extension;
        } else {
            String extra;

                extra = logDate + "_" + dates;
            return folder + File.separator + getResources().getString(R.string.editorLog) + extra + "." + extension;
        }

    }


    /**
     * VFX path: with an empty day it is vfxReportShort + logDate; otherwise vfxReportShort + "_" +
     * logDate + "_" + day. The underscore after the prefix appears only in the second form.
     */
    private String computeVfxReportFilename(String logDate, String dates, boolean isExcel) {
        String folder;
        if (isExcel) {
            folder = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_Excel + File.separator + filmtitle;
        } else {
            folder = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF + File.separator + filmtitle;
        }
        String extension;
        if (isExcel) {
            extension = "xlsx";
        } else {
            extension = "pdf";
        }
        if (dates.equals("")) {
            return folder + File.separator + getResources().getString(R.string.vfxReportShort) + logDate + "." + extension;
        } else {
            String extra = getResources().getString(R.string.vfxReportShort) + "_" + logDate + "_" + dates ;
            return folder + File.separator + extra + "." + extension;
        }

    }


    /**
     * Production path: reports + "_" + date + "_" + day, in the production Excel or report PDF
     * folder.
     */
    private String computeProductionReportFilename(String logDate, String dates, boolean isExcel) {
        String folder;
        if (isExcel) {
            folder = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel + File.separator + filmtitle;
        } else {
            folder = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF + File.separator + filmtitle;
        }
        String extension = isExcel ? "xlsx" : "pdf";

        String name = getResources().getString(R.string.reports) + "_" + logDate + "_" + dates;
        return folder + File.separator + name + "." + extension;
    }



    /**
     * Shares the editor report matching the current options: Excel (refused in the Lite build) by
     * date and day, the merged all-days PDF, or the single-day PDF.
     */
    private void shareEditorsReport() {
        String logDate = selected_editor_date.replace("/", "");
        String dates = LST_PAGE_HEADER.get(0).getDAY();
        String file_name = computeEditorsReportFilename(logDate, dates);
        boolean isXLS = chkExcel.isChecked();
        if (isXLS && LiteVersion.isLite()) {
            showToast(getResources().getString(R.string.lite_version));
            isXLS = false;
        }

        if (isXLS) {
            file_name = computeEditorsReportFilename(logDate, dates, true);
            shareEditorsReportFile(file_name, "application/vnd.ms-excel");
        } else {
            if (chkDailyExportAllDays.isChecked()) {
                String allDayName = "AllDaysReports" + UTILS.getCurrentDate().replace("/", "");
                file_name = computeEditorsReportFilename(allDayName, "");
            }
            shareEditorsReportFile(file_name, "application/pdf");
        }
    }


    /**
     * VFX counterpart of shareEditorsReport, with the same Lite fallback and the same all-days
     * naming.
     */
    private void shareVfxReport() {
        String logDate = selected_vfx_date.replace("/", "");
        String dates = LST_PAGE_HEADER.get(0).getDAY();
        String file_name = computeVfxReportFilename(logDate, dates, false);
        boolean isXLS = chkVfxReportExcel.isChecked();
        if (isXLS && LiteVersion.isLite()) {
            showToast(getResources().getString(R.string.lite_version));
            isXLS = false;
        }

        if (isXLS) {
            file_name = computeVfxReportFilename(logDate, dates, true);
            shareEditorsReportFile(file_name, "application/vnd.ms-excel");
        } else {
            if (chkVfxExportAllDays.isChecked()) {
                String allDayName = "AllDaysReports" + UTILS.getCurrentDate().replace("/", "");
                file_name = computeVfxReportFilename(allDayName, "", false);
            }
            shareEditorsReportFile(file_name, "application/pdf");
        }
    }


    /**
     * Shares an existing production file through the chooser with the given MIME type; a missing
     * file only shows noDataAvail.
     */
    private void shareProductionReportFile(String file_name, final String sharedFileExtension) {
        File pdfFile = new File(file_name);
        if (pdfFile.exists()) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType(sharedFileExtension);

            Uri fileUri = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", pdfFile);
            } else {
                fileUri = Uri.parse("file://" + file_name);
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharepdf));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharepdf));
            startActivity(Intent.createChooser(shareIntent, "Share File"));
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
        }
    }


    /**
     * Shares the report file at the given path, if it exists
     *
     * @param filePath File Path of the Excel or PDF report
     * @param mimeType MimeType to be mentioned to share
     */
    private void shareEditorsReportFile(String filePath, final String mimeType) {
        File file = new File(filePath);
        // A report that was never created for these options shows noDataAvail instead of an empty
        // share.
        if (file.exists()) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType(mimeType);

            Uri fileUri = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            } else {
                fileUri = Uri.parse("file://" + filePath);
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharepdf));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharepdf));
            startActivity(Intent.createChooser(shareIntent, "Share File"));
        } else {
            showToast(getResources().getString(R.string.noDataAvail));
        }
    }



    /**
     * Registers a HeaderFooter page event that draws the small logo scaled to 250×50 on each page,
     * and sets the art box (36,54)–(559,550) on the writer. createAuxPDF calls it before opening
     * the document.
     */
    private void addImageFooter(PdfWriter writer) throws Exception {
        Drawable d1 = getResources().getDrawable(R.drawable.newlogo_mainpage_small);

        Bitmap bitmap = ((BitmapDrawable) d1).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image footer = null;

        byte[] bitmapData = stream.toByteArray();

        footer = Image.getInstance(bitmapData);
        footer.scaleAbsolute(250, 50);

        HeaderFooter pagePart = new HeaderFooter(footer);
        float left = 36f;
        float bottom = 54f;
        float right = 559f;
        float top = 550f;
        Rectangle rect = new Rectangle(left, bottom, right, top);
        writer.setBoxSize("art", rect);
        writer.setPageEvent(pagePart);
    }



    /**
     * Writes the aux log as an A2 PDF: a three-row title block, then one table of the visible
     * columns in the order MC, scene, shot, take, time, description, card, clip, lens, sound, new
     * sound, observation. Rows come from the selected date or all days, either stored or sorted by
     * scene. Errors are logged and the document is closed in finally.
     */
    private void createAuxPDF(String pdfName, boolean orderBySc) {
        AliasHeaderTable aliasHeaderTable = new AliasHeaderTable(this);
        AliasHeaderModel aliasHeaderModel = aliasHeaderTable.getAliasColumns(actSpreadSheet.FILM_ID);
        Gson gson = new Gson();
        ColumnVisibilityModel columnVisibilityModel = gson
                .fromJson(
                        UTILS.getPreference("editor_log_report_column_visibility"),
                        ColumnVisibilityModel.class);
        Document document = new Document(PageSize.A2, 20, 20, 20, 180);
        DataBaseHelper dbHelper = new FilmTable(this);
        FilmDo film = ((FilmTable) dbHelper).getFilm(actSpreadSheet.FILM_ID);
        String producer_logo_path = UTILS.getPreference("producer_logo_path" + actSpreadSheet.FILM_ID);
        // The footer's page counter is static, so it is reset before every document.
        HeaderFooter.pagenumber = 0;
        // totalColumns counts 4 fixed columns, 1 more for MC, and 1 for each visible optional
        // column.
        int totalColumns = editorMultiCamChk.isChecked() ? 5 : 4;
        if (columnVisibilityModel.getCardVisible()) totalColumns++;
        if (columnVisibilityModel.getClipVisible()) totalColumns++;
        if (columnVisibilityModel.getShotVisible()) totalColumns++;
        if (columnVisibilityModel.getLensVisible()) totalColumns++;
        if (columnVisibilityModel.getSoundVisible()) totalColumns++;
        if (columnVisibilityModel.getObservationVisible()) totalColumns++;
        if (columnVisibilityModel.getSoundNewVisible()) totalColumns++;
        // positionMc always ends at the description column's index, because only MC and shot come
        // before description in this PDF. obsPosition is the last column when observation shows,
        // otherwise the one before it. With MC off and shot and observation visible (6 columns),
        // columns 4 and 5 get width 1.3 and the rest 0.8.
        int positionMc = editorMultiCamChk.isChecked() ? 5 : 4;
        if (!columnVisibilityModel.getShotVisible()) {positionMc--;}
        int obsPosition = totalColumns - 1;
        if(!columnVisibilityModel.getObservationVisible()){obsPosition--;}
        Log.d("Position::","Obs-"+obsPosition);
        PdfWriter writer = null;
        try {
            // Definir las fuentes
            Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD, new BaseColor(0, 0, 0));
            Font paragraphFontBold = new Font(Font.FontFamily.TIMES_ROMAN, 18);
            Font titleFontBold = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.BOLD, new BaseColor(0, 0, 0));
            java.util.List<Float> colWidths = new java.util.ArrayList<>();
            // Crear el writer y añadir el pie de página
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfName));
            document.setMargins(20, 20, 20, 180);
            document.setMarginMirroring(false);
            document.addAuthor("Ralvetec");
            document.addCreationDate();
            document.addProducer();
            document.addSubject(getResources().getString(R.string.editorLogDate));
            document.addTitle("Report with Column Headings");
            addImageFooter(writer);
            // Añadir contenido al PDF
            document.open();
            // Ruta de la foto
            if (!producer_logo_path.isEmpty()) {
                addProducerLogo(document, producer_logo_path);
            }
            // Añadir contenido al PDF
            Paragraph sampleToLongLine = new Paragraph("");
            for (int i = 0; i < totalColumns; i++) {
                // Aquí defines el ancho de la columna para el índice i
                Float colWidth;
                if (i == positionMc) {
                    colWidth = (1.3F);
                } else if (i == obsPosition){
                    colWidth = (1.3F);
                    Log.d("Position::","colWidth");
                } else {
                    colWidth = (0.8F);
                }
                colWidths.add(colWidth);
            }
            // Convertir la lista de floats a un array de floats
            float[] colWidthsArray = new float[colWidths.size()];
            int d = 0;
            for (Float width : colWidths) {
                colWidthsArray[d++] = width != null ? width : Float.NaN;
            }
            // The header tables split their width 3.5:6:3.5, so the middle cell holding the title
            // is the widest.
            float[] CELL_WIDTHS = {3.5f, 6f, 3.5f};

            PdfPTable sampleTable = new PdfPTable(colWidthsArray);
            /*Tabla Header*/
            PdfPTable tableF = new PdfPTable(CELL_WIDTHS);
            PdfPTable tableR = new PdfPTable(CELL_WIDTHS);
            PdfPTable tableL = new PdfPTable(CELL_WIDTHS);
            sampleTable.setWidthPercentage(100);
            sampleTable.getDefaultCell().setFixedHeight(70);
            tableF.setWidthPercentage(95);
            tableR.setWidthPercentage(100);
            tableL.setWidthPercentage(100);
            /*Fila Cabecera*/
            insertEditorCell(tableF, " ", 0, 1, titleFontBold, true, false, 10);
            insertEditorCell(tableF, film.getTitle().toUpperCase(), 1, 1, titleFontBold, true, false, 10);
            insertEditorCell(tableF, " ", 2, 1, titleFontBold, true, false, 10);
            insertEditorCellHeader(tableR, getResources().getString(R.string.director) + film.getDirectorTitle(), 0, 1, titleFont, true);
            insertEditorCellHeader(tableR, " ", 1, 1, titleFont, true);
            insertEditorCell(tableR, selected_aux_date, 2, 1, titleFont, true, false, 10);
            /*Fila Title*/
            insertEditorCellHeader(tableL, film.getScriptTitle(), 0, 1, titleFont, true);
            insertEditorCellHeader(tableL, " ", 1, 1, titleFont, true);
            insertEditorCell(tableL, "", 2, 1, titleFont, true, false, 10);
            String[] headers = getResources().getStringArray(R.array.column_names);
            // The heading order here must match the row cells written below.
            if (editorMultiCamChk.isChecked()) {
                insertEditorCell(sampleTable, "MC", 1, 1, titleFont, true, false, 30);
            }
            insertEditorCell(sampleTable, headers[2], 1, 1, titleFont, true, false, 30);
            if(columnVisibilityModel.getShotVisible()) {
                insertEditorCell(sampleTable, aliasHeaderModel.getShotLang(this) , 1, 1, titleFont, true, false, 30);
            }
            insertEditorCell(sampleTable, headers[4], 1, 1, titleFont, true, false, 30);
            insertEditorCell(sampleTable, headers[6], 1, 1, titleFont, true, false, 30);
            insertEditorCell(sampleTable, headers[9], 1, 1, titleFont, true, false, 30);
            if(columnVisibilityModel.getCardVisible()){
                insertEditorCell(sampleTable, aliasHeaderModel.getCardLang(this), 1, 1, titleFont, true, false, 30);
            }
            if(columnVisibilityModel.getClipVisible()){
                insertEditorCell(sampleTable, aliasHeaderModel.getClipLang(this), 1, 1, titleFont, true, false, 30);
            }
            if(columnVisibilityModel.getLensVisible()){
                insertEditorCell(sampleTable, aliasHeaderModel.getLensLang(this), 1, 1, titleFont, true, false, 30);
            }
            if(columnVisibilityModel.getSoundVisible()){
                insertEditorCell(sampleTable, aliasHeaderModel.getSoundLang(this), 1, 1, titleFont, true, false, 30);
            }
            if(columnVisibilityModel.getSoundNewVisible()){
                insertEditorCell(sampleTable, aliasHeaderModel.getSoundNewLang(this), 1, 1, titleFont, true, false, 30);
            }
            if(columnVisibilityModel.getObservationVisible()){
                insertEditorCell(sampleTable, aliasHeaderModel.getObsLang(this), 1, 1, titleFont, true, false, 30);
            }

            sampleToLongLine.add(tableF);
            sampleToLongLine.add(tableR);
            sampleToLongLine.add(tableL);
            // Configurar la tabla para que use la primera fila como cabecera
            sampleTable.setHeaderRows(1);
            if (null == PAGE_TABLE_ROW) {
                PAGE_TABLE_ROW = new PageRowTable(this);
            }
            List<List<SheetPageHeader>> LST_ALL_HEADERS = new ArrayList<>();
            List<List<SheetPageRow>> LST_ALL_ROWS;
            // Same choice as in createAuxExcel: stored row order per page, or per-day headers
            // sorted by scene with rows read sorted by scene.
            if (!chkOrder.isChecked()) {
                LST_ALL_ROWS = new ArrayList<>();
                if (chkEditorExportAllDays.isChecked()) {
                    List<String> lst;
                    if(orderBySc){
                        lst = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID,true);
                    }
                    else{
                        lst = PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID);
                    }
                    // Dias Guardados
                    for (String selected_date : lst) {
                        try {
                            Log.d("EditorLogDay::", selected_date);
                            if(orderBySc) {
                                LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, selected_date);
                                List<SheetPageRow> lst_page_rows = PAGE_TABLE_ROW
                                        .getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                                LST_ALL_ROWS.add(lst_page_rows);
                            }
                            else {
                                LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, selected_date);
                                for (SheetPageHeader item : LST_PAGE_HEADER) {
                                    List<SheetPageRow> lst_page_rows = PAGE_TABLE_ROW
                                            .getPageRows(item.getPAGE_ID(), actSpreadSheet.FILM_ID);
                                    LST_ALL_ROWS.add(lst_page_rows);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //Dia Seleccionado
                    try {
                        if(orderBySc){
                            List<SheetPageRow> lst_page_rows = PAGE_TABLE_ROW
                                    .getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                            LST_ALL_ROWS.add(lst_page_rows);
                        }
                        else {
                            List<SheetPageRow> lst_page_rows = PAGE_TABLE_ROW
                                    .getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);
                            LST_ALL_ROWS.add(lst_page_rows);
                        }
                    } catch (Exception e) {
                    }
                }
                editorMultiCamChk.isChecked();
                Log.d("ColumnsSize:: ", String.valueOf(LST_ALL_ROWS.size()));
                for (List<SheetPageRow> lst_page_rows : LST_ALL_ROWS) {
                    for (SheetPageRow items : lst_page_rows) {
                        // With MC on, each row starts with the multicam icon or an empty cell, so
                        // the row keeps the same column count as the headings.
                        if (editorMultiCamChk.isChecked()) {
                            if (items.isMULTICAM()) {
                                byte[] multicamr_data = getDrawableBitmapData(R.drawable.multicam_icon);
                                Image multicamrImage = null;
                                try {
                                    multicamrImage = Image.getInstance(multicamr_data);
                                } catch (Exception e) {
                                }
                                insertMultiCamImage(sampleTable, multicamrImage, 1, false, 10);
                            } else {
                                insertEditorCell(sampleTable, "", 1, 1, paragraphFontBold, false, false, 10);
                            }
                        }
                        insertEditorCell(sampleTable, items.getSC(), 1, 1, paragraphFontBold, false, false, 10);
                        if(columnVisibilityModel.getShotVisible()){
                            insertEditorCell(sampleTable, items.getSHOT(), 1, 1, paragraphFontBold, false, false, 10);
                        }
                        insertEditorCell(sampleTable, items.getTAKE(), 1, 1, paragraphFontBold, false, false, 10);
                        insertEditorCell(sampleTable, items.getTIME(), 1, 1, paragraphFontBold, false, false, 10);
                        insertEditorCell(sampleTable, items.getDESCRIPTION(), 1, 1, paragraphFontBold, false, false, 10);
                        if(columnVisibilityModel.getCardVisible()) {
                            insertEditorCell(sampleTable, items.getCARD(), 1, 1, paragraphFontBold, false, false, 10);
                        }
                        if (columnVisibilityModel.getClipVisible()) {
                            insertEditorCell(sampleTable, items.getCLIP(), 1, 1, paragraphFontBold, false, false, 10);
                        }
                        if (columnVisibilityModel.getLensVisible()) {
                            insertEditorCell(sampleTable, items.getLEN(), 1, 1, paragraphFontBold, false, false, 10);
                        }
                        if (columnVisibilityModel.getSoundVisible()) {
                            insertEditorCell(sampleTable, items.getSOUND(), 1, 1, paragraphFontBold, false, false, 10);
                        }
                        if (columnVisibilityModel.getSoundNewVisible()) {
                            insertEditorCell(sampleTable, items.getSOUND_NEW(), 1, 1, paragraphFontBold, false, false, 10);
                        }
                        if (columnVisibilityModel.getObservationVisible()) {
                            insertEditorCell(sampleTable, items.getOBSERVATION(), 1, 1, paragraphFontBold, false, false, 10);
                        }
                    }
                }
            } else {
                if (!chkEditorExportAllDays.isChecked()) {
                    //Dia Seleccionado
                    LST_ALL_HEADERS.add(LST_PAGE_HEADER);

                } else {
                    // Dias Guardados
                    List<String> lst;
                    if(orderBySc){
                        lst = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID,true);
                    }
                    else{
                        lst = PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID);
                    }
                    for (String selected_date : lst) {
                        try {
                            Log.d("EditorLogDay2::", selected_date);
                            if (orderBySc) {
                                LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, selected_date);
                                LST_ALL_HEADERS.add(LST_PAGE_HEADER);
                            } else {
                                LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, selected_date);
                                LST_ALL_HEADERS.add(LST_PAGE_HEADER);
                            }
                            Log.d("EditorLogDay2::", "LST_HEADER_SIZE-" + LST_PAGE_HEADER.size());
                        } catch (Exception e) {

                        }
                    }
                }
                for (List<SheetPageHeader> lst_all_header : LST_ALL_HEADERS) {
                    List<SheetPageHeader> ordered_header_list = orderbySC(lst_all_header);
                    // Acceder a los elementos de la lista con un bucle for-each
                    for (SheetPageHeader header : ordered_header_list) {
                        List<SheetPageRow> lst_page_rows;
                        try {
                            lst_page_rows = PAGE_TABLE_ROW
                                    .getPageRowsSortBySCNew(header.getPAGE_ID(), actSpreadSheet.FILM_ID, editorMultiCamChk.isChecked());
                        } catch (Exception e) {
                            showToast(getString(R.string.errorInsertDB));
                            // Si falla la lectura de filas se cierra el documento sin añadir la tabla
                            return;
                        }
                        Log.d("ColumnsSize2:: ", String.valueOf(lst_page_rows.size()));
                        for (SheetPageRow items : lst_page_rows) {
                            if (editorMultiCamChk.isChecked()) {
                                if (items.isMULTICAM()) {
                                    // Convierte el Drawable a Bitmap
                                    byte[] multicamr_data = getDrawableBitmapData(R.drawable.multicam_icon);
                                    Image multicamrImage = Image.getInstance(multicamr_data);
                                    insertMultiCamImage(sampleTable, multicamrImage, 1, false, 10);
                                } else {
                                    insertEditorCell(sampleTable, "", 1, 1, paragraphFontBold, false, false, 10);
                                }
                            }
                            insertEditorCell(sampleTable, items.getSC(), 1, 1, paragraphFontBold, false, false, 10);
                            if(columnVisibilityModel.getShotVisible()){
                                insertEditorCell(sampleTable, items.getSHOT(), 1, 1, paragraphFontBold, false, false, 10);
                            }
                            insertEditorCell(sampleTable, items.getTAKE(), 1, 1, paragraphFontBold, false, false, 10);
                            insertEditorCell(sampleTable, items.getTIME(), 1, 1, paragraphFontBold, false, false, 10);
                            insertEditorCell(sampleTable, items.getDESCRIPTION(), 1, 1, paragraphFontBold, false, false, 10);
                            if(columnVisibilityModel.getCardVisible()) {
                                insertEditorCell(sampleTable, items.getCARD(), 1, 1, paragraphFontBold, false, false, 10);
                            }
                            if (columnVisibilityModel.getClipVisible()) {
                                insertEditorCell(sampleTable, items.getCLIP(), 1, 1, paragraphFontBold, false, false, 10);
                            }
                            if (columnVisibilityModel.getLensVisible()) {
                                insertEditorCell(sampleTable, items.getLEN(), 1, 1, paragraphFontBold, false, false, 10);
                            }
                            if (columnVisibilityModel.getSoundVisible()) {
                                insertEditorCell(sampleTable, items.getSOUND(), 1, 1, paragraphFontBold, false, false, 10);
                            }
                            if (columnVisibilityModel.getSoundNewVisible()) {
                                insertEditorCell(sampleTable, items.getSOUND_NEW(), 1, 1, paragraphFontBold, false, false, 10);
                            }
                            if (columnVisibilityModel.getObservationVisible()) {
                                insertEditorCell(sampleTable, items.getOBSERVATION(), 1, 1, paragraphFontBold, false, false, 10);
                            }

                        }
                    }
                }
            }
            // The title tables and the data table go into one paragraph, which is added to the
            // document as a whole.
            sampleToLongLine.add(sampleTable);
            // Añadir la tabla al documento
            document.add(sampleToLongLine);
            // A single-day run opens a preview when started from a preview action, or shows a
            // "saved" toast when neither preview nor share is set; all-days runs leave this to the
            // merge step.
            if (!editor_share && editor_preview && !chkEditorExportAllDays.isChecked()) {
                previewPdf(pdfName);
            }
            if (!editor_share && !editor_preview && !chkEditorExportAllDays.isChecked()) {
                showToast(getString(R.string.pdfSaved));
            }
        } catch (Exception e) {
            Log.d("EditorLogDayReport::", "Error " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closes the database helper and the document on every path; the writer is closed only
            // if it was created.
            dbHelper.close();
            document.close();
            if (writer != null) {
                writer.close();
            }
        }
    }


    /**
     * Places the logo 70×70 in the top-right corner inside the margins. For A2 (1191×1684 pt) with
     * right and top margins of 20, x = 1191−20−70 = 1101 and y = 1684−20−70 = 1594. Load failures
     * are printed and the page is left without a logo.
     */
    public void addProducerLogo(Document doc, String uri) throws DocumentException {
        try {
            // Get doc page Size
            Rectangle a4 = doc.getPageSize();
            float PAGE_A4_WIDTH = a4.getWidth();
            float PAGE_A4_HEIGHT = a4.getHeight();
            final float LOGO_WIDTH = 70f;
            final float LOGO_HEIGHT = 70f;

            // a4 width - margin right
            float x = PAGE_A4_WIDTH - doc.rightMargin() - LOGO_WIDTH;
            // a4 height - margin top
            float y = PAGE_A4_HEIGHT - doc.topMargin() - LOGO_HEIGHT;

            Image mImageLogo = Image.getInstance(uri);
            mImageLogo.setAlignment(Image.TEXTWRAP);
            mImageLogo.scaleAbsolute(LOGO_WIDTH, LOGO_HEIGHT);
            // Add image to absolute position on the page
            mImageLogo.setAbsolutePosition(x, y);
            doc.add(mImageLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Encodes a bitmap drawable as PNG bytes for POI and iText; PNG is lossless, so the quality
     * value has no effect. The resource must be a BitmapDrawable for the cast to succeed.
     */
    private byte[] getDrawableBitmapData(int id) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getApplicationContext().getResources().getDrawable(id);
        Bitmap b = bitmapDrawable.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }


    private List<SheetPageHeader> orderbySC(List<SheetPageHeader> listSC) {
        // natural order by SC: text parts compared as strings, number parts as numbers
        Collections.sort(listSC, new Comparator<SheetPageHeader>() {
            @Override
            public int compare(SheetPageHeader lhs, SheetPageHeader rhs) {
                // Each find pairs a text run with the number run after it. "9B" sorts before "10A"
                // because 9 < 10, and "4" before "4A" because the empty text run at the end of "4"
                // is less than "A".
                Pattern pattern = Pattern.compile("(\\D*)(\\d*)");
                String layrN = lhs.getSC();
                String rayrN = rhs.getSC();
                Matcher lm = pattern.matcher(layrN);
                Matcher rm = pattern.matcher(rayrN);
                int comparison = 0;
                while (lm.find() && rm.find()) {
                    try {
                        if (0 != (comparison = lm.group(1).compareTo(rm.group(1)))) {
                            return comparison;
                        }
                        // When text runs are equal, an empty number run sorts first and two empty
                        // runs are equal.
                        if (lm.group(2).isEmpty()) {
                            return rm.group(2).isEmpty() ? 0 : -1;
                        }
                        if (rm.group(2).isEmpty()) {
                            return 1;
                        }
                        if (0 != (comparison = new BigInteger(lm.group(2)).compareTo(
                                new BigInteger(rm.group(2))))) {
                            return comparison;
                        }
                    } catch (Exception ex) {
                        showToast("Error Ordering SC");
                    }
                }
                // When one name runs out of pairs first, the shorter one sorts first.
                return (lm.hitEnd() && rm.hitEnd()) ? 0 : lm.hitEnd() ? -1 : 1;
            }
        });
        // Sorts the given list in place and returns that same list.
        return listSC;
    }


    /**
     * Exact, case-sensitive string comparison.
     */
    private boolean columnHasName(String columnName, String layrName) {
        boolean returnValue = false;
        if (columnName.equals(layrName)) {
            returnValue = true;
        }
        return returnValue;
    }


    /**
     * Adds a centred image cell with 10-point padding on the sides and bottom; flag true removes
     * the border.
     */
    private void insertMultiCamImage(PdfPTable myPdfTable, Image image, int colspan, boolean flag, int padding_top) {
        PdfPCell cellMultiCam = new PdfPCell(image);
        cellMultiCam.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellMultiCam.setColspan(colspan);
        cellMultiCam.setPaddingBottom(10f);
        cellMultiCam.setPaddingLeft(10f);
        cellMultiCam.setPaddingRight(10f);
        cellMultiCam.setPaddingTop(padding_top);

        if (flag) {
            cellMultiCam.setBorder(Rectangle.NO_BORDER);
        }
        //add cell to the table
        myPdfTable.addCell(cellMultiCam);
    }


    /**
     * Adds a vertically centred text cell with 10-point side and bottom padding and the given top
     * padding. With setBGColor, the background is the best-take colour from preferences, or light
     * grey when chkBN is checked.
     */
    private void insertEditorCell(PdfPTable myPdfTable, String text, int align, int colspan, Font font, boolean noBorder, boolean setBGColor, int padding_top) {
        final float padding = 10.0f;
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setColspan(colspan);
        cell.setPaddingBottom(padding);
        cell.setPaddingLeft(padding);
        cell.setPaddingRight(padding);
        cell.setPaddingTop(padding_top);
        if (setBGColor) {
            //Set color BestTake
            BaseColor colorBestTake = new BaseColor(Color.parseColor(UTILS.getPreferenceBestTake("color_besttake")));
            cell.setBackgroundColor(chkBN.isChecked() ? BaseColor.LIGHT_GRAY : colorBestTake);
        }
        if (noBorder) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        myPdfTable.addCell(cell);
    }


    private void insertEditorCellHeader(PdfPTable myPdfTable, String text, int align, int colspan, Font font, boolean noBolder) {
        // Short form with vertical alignment 0 and a row span of 1.
        insertEditorCellHeader(myPdfTable, text, align, 0, colspan, 1, font, noBolder);
    }


    private void insertEditorCellHeader(PdfPTable myPdfTable, String text, int alignHor, int alignVer, int colSpan, int rowSpan, Font font, boolean noBolder) {
        // The text is trimmed, and a blank cell gets a 16-point minimum height so empty header
        // cells keep their row height.
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(alignHor);
        cell.setVerticalAlignment(alignVer);
        cell.setColspan(colSpan);
        cell.setRowspan(rowSpan);
        cell.setPaddingBottom(10f);
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(16f);
        }
        if (noBolder)
            cell.setBorder(Rectangle.NO_BORDER);
        else
            cell.setBorder(Rectangle.LEFT | Rectangle.TOP | Rectangle.RIGHT | Rectangle.BOTTOM);
        myPdfTable.addCell(cell);
    }


    /**
     * Dismisses only a showing dialog whose activity is neither finishing nor destroyed, since
     * dismissing into a gone window throws. The dialog's context is unwrapped to its base to find
     * that activity.
     */
    private void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dismissWithTryCatch(dialog);
                }
            } else {
                dismissWithTryCatch(dialog);
            }
        }
    }


    /**
     * Any exception from dismiss is swallowed, leaving the dialog as it was.
     */
    private void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}

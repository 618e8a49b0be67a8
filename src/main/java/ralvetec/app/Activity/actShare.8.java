package ralvetec.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.radaee.reader.PDFViewAct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.domain.EditorReport;
import ralvetec.app.domain.EditorReportGeneratorExcel;
import ralvetec.app.domain.EditorReportGeneratorListener;
import ralvetec.app.domain.EditorReportGeneratorPdf;
import ralvetec.app.domain.EditorReportGeneratorSettings;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.HeaderFooter;
import ralvetec.app.utils.Utils;

public class actShare extends BaseActivity implements View.OnClickListener {

    private List<SheetColumn> LST_COLNAME;
    private List<SheetPageHeader> LST_PAGE_HEADER;

    private Utils UTILS;
    private String filmtitle;

    private int SYEAR;
    private int SMONTH;
    private int SDAY;

    private Calendar CALENDAR;
    private ColumnVisibilityModel columnVisibilityModel;
    private AliasHeaderModel aliasHeaderModel;
    private EditorReportGeneratorPdf editorReportGeneratorPdf;
    private EditorReportGeneratorExcel editorReportGeneratorExcel;

    private CheckBox chkBN;
    private CheckBox chkPictures;
    private CheckBox chkMC;
    private final EditorReportGeneratorListener editorReportGeneratorListener = new EditorReportGeneratorListener() {
        @Override
        public void onTakeImageNotFound() {
            showToast(getString(R.string.errorPic));
        }
    };

    private final List<String> editorExportAllFileNames = new ArrayList<>();

    private String selected_editor_date = "";
    private String selected_vfx_date = "";

    private CheckBox chkExcel;
    private CheckBox chkDailyExportAllDays;

    private CheckBox chkVfxReportExcel;
    private CheckBox chkVfxExportAllDays;

    private String getScriptPath() {
        FilmTable filmTable = new FilmTable(this);
        return filmTable.getFilmScript(actSpreadSheet.FILM_ID);
    }

    /**
     * Posting to the UI thread lets this be called from any thread, including generator callbacks.
     */
    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(actShare.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the date with the device's date format and stores year, month and day. Calendar.MONTH
     * is zero-based, so SMONTH runs 0 to 11. On a parse error the fields keep their previous
     * values.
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
     * Finishing this activity keeps it off the back stack once the diary editor opens.
     */
    private void editDiary() {
        Intent i = new Intent(this, actShareStageFourActivity.class);
        i.putExtra("is_edit", true);
        startActivity(i);
        finish();
    }

    private void createEditorsReport(int filmId, String date, String dates, boolean isExcel) {
        try {
            EditorReport editorReport = createEditorReportModel(filmId);
            EditorReportGeneratorSettings settings = new EditorReportGeneratorSettings(chkBN.isChecked(), chkPictures.isChecked(), chkMC.isChecked());

            String filePath;
            if (isExcel) {
                filePath = createEditorExcel(editorReport, date, dates, settings);
                // Every generated path is recorded, whether or not a preview opens.
                editorExportAllFileNames.add(filePath);
                // No preview opens during an all-days export, so several files in a row do not
                // each launch a viewer.
                try {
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
     * Builds the report model. Each page header gets its rows for this film, and each known column
     * gets its alias and visibility from the user's settings.
     */
    private EditorReport createEditorReportModel(int filmId) {
        FilmTable filmTable = new FilmTable(this);
        PageRowTable pageRowTable = new PageRowTable(this);
        FilmDo firstFilm = filmTable.getFilm(filmId);
        Map<Integer, ArrayList<SheetPageRow>> LST_PAGE_ROW = new HashMap<Integer, ArrayList<SheetPageRow>>();
        // Page ids act as map keys, so a repeated page id keeps only the last row list.
        for (SheetPageHeader pageHeader : LST_PAGE_HEADER) {
            int pageId = pageHeader.getPAGE_ID();
            ArrayList<SheetPageRow> cols = pageRowTable.getPageRows(pageId, filmId);
            LST_PAGE_ROW.put(pageId, cols);
        }
        List<SheetColumn> columns = new ArrayList<SheetColumn>();
        for (int i = 0; i < LST_COLNAME.size(); i++) {
            // The SheetColumn objects from LST_COLNAME are changed in place, not copied.
            SheetColumn sheetColumn = LST_COLNAME.get(i);
            Log.d("DefaultColName::", sheetColumn.getDefaultColumnName());
            // Matching ignores case against the localized resource string. The name is then
            // rewritten to the exact resource text, so later comparisons see one spelling.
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


    private String createEditorPdf(EditorReport report, String logDate, String dates, EditorReportGeneratorSettings settings) {
        String fileName = computeEditorsReportFilename(logDate, dates);
        Log.d("ScOrderDate File Name::", fileName);
        editorReportGeneratorPdf.setSettings(settings);
        // The producer logo preference is stored per film, keyed by the film id appended to the
        // key.
        String producerLogoPath = UTILS.getPreference("producer_logo_path" + actSpreadSheet.FILM_ID);
        editorReportGeneratorPdf.createEditorsReport(fileName, report, editorReportGeneratorListener, producerLogoPath);
        return fileName;
    }

    private String createEditorExcel(EditorReport report, String logDate, String dates, EditorReportGeneratorSettings settings) {
        String fileName = computeEditorsReportFilename(logDate, dates, true);
        editorReportGeneratorExcel.setSettings(settings);
        editorReportGeneratorExcel.createEditorsReport(fileName, report, editorReportGeneratorListener, this);
        return fileName;
    }


    private void previewPdf(String filePath) {
        Intent intent = new Intent(this, actPreviewReport.class);
        intent.putExtra("PDF_PATH", filePath);
        startActivity(intent);
    }

    private void previewScriptPdf(String filePath) {
        Intent intent = new Intent(this, PDFViewAct.class);
        intent.putExtra("PDFPath", filePath);
        intent.putExtra("PDFPswd", "");
        startActivity(intent);
    }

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
     * Returns null when the extension has no known MIME type.
     */
    public String getMimeTypeByFile(String path){
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        return type;
    }

    /**
     * Defaults to the PDF folder and extension.
     */
    private String computeEditorsReportFilename(String logDate, String dates) {
        return computeEditorsReportFilename(logDate, dates, false);
    }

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

        // An empty dates value means no day suffix. For example, logDate "L" and dates "2" give
        // editorLog + "L_2.pdf", while an empty dates value gives editorLog + "L.pdf".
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
        // Unlike the editor name, only the form with dates puts an underscore between the prefix
        // and the log date.
        if (dates.equals("")) {
            return folder + File.separator + getResources().getString(R.string.vfxReportShort) + logDate + "." + extension;
        } else {
            String extra = getResources().getString(R.string.vfxReportShort) + "_" + logDate + "_" + dates ;
            return folder + File.separator + extra + "." + extension;
        }

    }

    private String computeProductionReportFilename(String logDate, String dates, boolean isExcel) {
        String folder;
        if (isExcel) {
            folder = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel + File.separator + filmtitle;
        } else {
            folder = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF + File.separator + filmtitle;
        }
        String extension = isExcel ? "xlsx" : "pdf";

        // The day part is always appended, so an empty dates value leaves the name ending in "_"
        // before the extension.
        String name = getResources().getString(R.string.reports) + "_" + logDate + "_" + dates;
        return folder + File.separator + name + "." + extension;
    }


    private void shareEditorsReport() {
        // Slashes are stripped so the date cannot add extra folder levels to the file path.
        String logDate = selected_editor_date.replace("/", "");
        // This needs at least one page header; the first page's day is used as the day suffix of
        // the file name.
        String dates = LST_PAGE_HEADER.get(0).getDAY();
        // The PDF name is the default. It is replaced below when Excel is chosen and still
        // allowed.
        String file_name = computeEditorsReportFilename(logDate, dates);
        boolean isXLS = chkExcel.isChecked();
        // The Lite build cannot share Excel, so it falls back to PDF after telling the user.
        if (isXLS && LiteVersion.isLite()) {
            showToast(getResources().getString(R.string.lite_version));
            isXLS = false;
        }

        if (isXLS) {
            file_name = computeEditorsReportFilename(logDate, dates, true);
            shareEditorsReportFile(file_name, "application/vnd.ms-excel");
        } else {
            // All-days export uses a name built from the current date with no day suffix, not the
            // selected date.
            if (chkDailyExportAllDays.isChecked()) {
                String allDayName = "AllDaysReports" + UTILS.getCurrentDate().replace("/", "");
                file_name = computeEditorsReportFilename(allDayName, "");
            }
            shareEditorsReportFile(file_name, "application/pdf");
        }
    }

    private void shareVfxReport() {
        String logDate = selected_vfx_date.replace("/", "");
        // As with the editor report, at least one page header must exist.
        String dates = LST_PAGE_HEADER.get(0).getDAY();
        String file_name = computeVfxReportFilename(logDate, dates, false);
        boolean isXLS = chkVfxReportExcel.isChecked();
        // The Lite build falls back to PDF for VFX reports as well.
        if (isXLS && LiteVersion.isLite()) {
            showToast(getResources().getString(R.string.lite_version));
            isXLS = false;
        }

        if (isXLS) {
            file_name = computeVfxReportFilename(logDate, dates, true);
            shareEditorsReportFile(file_name, "application/vnd.ms-excel");
        } else {
            // The all-days VFX name has an empty day part, so no underscore follows the date.
            if (chkVfxExportAllDays.isChecked()) {
                String allDayName = "AllDaysReports" + UTILS.getCurrentDate().replace("/", "");
                file_name = computeVfxReportFilename(allDayName, "", false);
            }
            shareEditorsReportFile(file_name, "application/pdf");
        }
    }

    /**
     * Same behaviour as shareEditorsReportFile: it shares only an existing file and otherwise
     * shows noDataAvail.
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
        if (file.exists()) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType(mimeType);

            Uri fileUri = null;
            // The authority is the package name plus ".provider", which must match the manifest's
            // FileProvider entry.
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
     * Registers a page event that draws the app logo. The art box gives the page area in points,
     * from (36, 54) to (559, 550).
     */
    private void addImageFooter(PdfWriter writer) throws Exception {
        Drawable d1 = getResources().getDrawable(R.drawable.newlogo_mainpage_small);

        // The cast requires the drawable to be a bitmap resource; a vector or shape drawable would
        // throw here.
        Bitmap bitmap = ((BitmapDrawable) d1).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image footer = null;

        byte[] bitmapData = stream.toByteArray();

        footer = Image.getInstance(bitmapData);
        // The logo is stretched to exactly 250 by 50 points, whatever its aspect ratio.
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


}

package ralvetec.app.Activity;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.InsertModelOnXl;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

/**
 * This screen builds, previews and shares the film's reports. Sharing runs only after the storage
 * permission request returns.
 */
public class actShare extends BaseActivity implements View.OnClickListener {
    private Utils UTILS;
    private String filmtitle;

    private CheckBox editorMultiCamChk;
    private CheckBox chkEditorLogReportExcel;
    private CheckBox chkVfxExportAllDays;

    private AliasHeaderModel aliasHeaderModel;
    private ColumnVisibilityModel columnVisibilityModel;

    private EditText TV_PROD_REPORT_DATE;
    private EditText TV_AUX_REPORT_DATE;
    private EditText TV_EDITOR_REPORT_DATE;
    private EditText TV_VFX_REPORT_DATE;

    private EditText etScriptFrom;
    private EditText etScriptTo;
    private EditText etPageNumber;

    /**
     * drawingNumber is passed to createPicture as the picture index, so it must be the index of a
     * picture already added to the workbook. The logo covers the last two columns of one row, so
     * columns must be at least 2.
     */
    private void insertAppLogoTwo(XSSFSheet worksheet, XSSFWorkbook workbook, int rowNumber, int drawingNumber,
                                  int columns) {
        // This creates a fresh row at rowNumber, 20 points high, to hold the logo.
        worksheet.createRow(rowNumber).setHeightInPoints(20);
        CreationHelper helper = workbook.getCreationHelper();
        ClientAnchor anchor = helper.createClientAnchor();
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        anchor.setCol1(columns - 2);
        anchor.setCol2(columns);
        anchor.setRow1(rowNumber);
        // The pre-increment makes the anchor span exactly one row, from rowNumber to rowNumber +
        // 1.
        anchor.setRow2(++rowNumber);

        Drawing drawing = worksheet.createDrawingPatriarch();
        drawing.createPicture(anchor, drawingNumber);
    }


    private void insertRowInExcel(Row row, XSSFWorkbook workbook, XSSFSheet worksheet, int column, int rowCombineNumber,
                                  String value) {

        // Every call creates a new cell style, which counts toward the workbook's style limit.
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true); //Word wrap

        cellStyle.setAlignment(HorizontalAlignment.CENTER); // Text Alignment
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        Cell cell = row.createCell(column);
        cell.setCellValue(value);
        cell.setCellStyle(cellStyle);
    }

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

        // indexCell only advances when a column is added, so hidden columns leave no gaps. The
        // header count runs from 4, with only the fixed columns, up to 12, with every option on.
        int indexCell = 0;
        ArrayList<InsertModelOnXl> insertModelOnXls = new ArrayList<>();
        // Only entries 2, 4, 6 and 9 are read here, so the column_names array must have at least
        // 10 items.
        String[] stringArray = getResources().getStringArray(R.array.column_names);
        if (editorMultiCamChk.isChecked())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, "MC", cellStyle));
        if (columnVisibilityModel.getCardVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getCardLang(this), cellStyle));
        if (columnVisibilityModel.getClipVisible())
            insertModelOnXls.add(new InsertModelOnXl(headerRow, indexCell++, aliasHeaderModel.getClipLang(this), cellStyle));
        // The fixed columns from column_names are always present, and the optional ones sit
        // between them in a fixed order. Changing this order changes the sheet's column layout.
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
     * Each entry's position in the list is its column index, so the list order is the column
     * order.
     */
    private void insertColumn(ArrayList<InsertModelOnXl> insertModelOnXls, XSSFSheet mySheet) {
        for (int i = 0; i < insertModelOnXls.size(); i++) {
            Log.d("ALEX ", "NAME" + insertModelOnXls.get(i).getColumnName());
            Cell cell = insertModelOnXls.get(i).getRow().getCell(i);
            cell.setCellStyle(insertModelOnXls.get(i).getStyle());
            cell.setCellValue(insertModelOnXls.get(i).getColumnName());
            // The width is (100 × factor) × 25 + 20 in POI units of 1/256 character. A plain
            // column gets 100 × 25 + 20 = 2520. Description and observation columns use factor
            // 1.5, giving 150 × 25 + 20 = 3770.
            mySheet.setColumnWidth(i, (int) (100f * (columnHasName(insertModelOnXls.get(i).getColumnName(),
                    getString(R.string.colDESCRIPTION)) || columnHasName(insertModelOnXls.get(i).getColumnName(),
                    getString(R.string.colOBSERVATION)) ? 1.5f : 1f)) * 25 + 20);
        }
    }

    private void buildNestedHeaderTable(int rowStartIndex, int maxColLength, XSSFWorkbook workbook,
                                        XSSFSheet worksheet, SheetPageHeader pageHeader) {
        // Builds exactly two rows, and every cell gets its own style. The outer left and right
        // borders go only on the first and last column.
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
        // The page number is always written as 1.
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
        // With a custom light header, the top cell already shows the custom text. This lower cell
        // is then left empty but still gets its border.
        if (!isCustomLight(pageHeader)) {
            dayNightCell.setCellValue(pageHeader.getDAYNIGHT());
        }

        Cell scriptPagesCell = iRow1.getCell(colSP);
        scriptPagesCell.setCellValue(getString(R.string.scriptPages) + " " + pageHeader.getSCRIPT_PAGES());
        addBorderLeft(scriptPagesCell);
    }

    /**
     * This edits the cell's existing style in place instead of making a new one. It only affects
     * this one cell because buildNestedHeaderTable gives every header cell its own style. If cells
     * shared a style, the left border would spread to all of them.
     */
    private void addBorderLeft(Cell cell) {
        CellStyle cellStyle = cell.getCellStyle();
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cell.setCellStyle(cellStyle);
    }

    private String getLight(SheetPageHeader pageHeader) {
        return isCustomLight(pageHeader) ? pageHeader.getCustomLightHdr() : pageHeader.getINTEXT();
    }

    /**
     * A null or empty custom header counts as not custom, so INTEXT is used.
     */
    private boolean isCustomLight(SheetPageHeader pageHeader) {
        if (pageHeader.getCustomLightHdr() != null && !pageHeader.getCustomLightHdr().isEmpty())
            return true;
        return false;
    }

    private void createVfxReportAsync() {
        // The checkbox chooses between a report covering all days and one for a single day.
        if (chkVfxExportAllDays.isChecked()) {
            createAllDaysVfxReport();
        } else {
            createSingleDayVfxReport();
        }
    }

    private void shareAllReports() {
        String date = TV_EDITOR_REPORT_DATE.getText().toString().trim().replace("/", "");
        String date2 = TV_PROD_REPORT_DATE.getText().toString().trim().replace("/", "");
        String date3 = TV_AUX_REPORT_DATE.getText().toString().trim().replace("/", "");
        String date4 = TV_VFX_REPORT_DATE.getText().toString().trim().replace("/", "");

        String vfxReport = getResources().getString(R.string.vfxReportShort) + date4;
        String vfxReport2 = getResources().getString(R.string.vfxReportShort) + date4;
        String vfxAllDays = getResources().getString(R.string.vfxReportShort) + "AllDaysReports" + date4;
        String editorLog = getResources().getString(R.string.editorLog) + date;
        String editorLog2 = getResources().getString(R.string.editorLog)  + date;
        String editorLogAllDays = getResources().getString(R.string.editorLog) + "AllDaysReports" + date;
        String reports = getResources().getString(R.string.reports) + "_" + date2;
        String reports2 = getResources().getString(R.string.reports) + "_" + date2;
        String auxLog = getResources().getString(R.string.auxLog) + date3;
        String auxLogAllDays = getResources().getString(R.string.auxLog) + "AllDaysReports" + date3;

        FilmDo filmDo = new FilmTable(actShare.this).getFilm(actSpreadSheet.FILM_ID);
        // lastIndexOf returns -1 when the path has no "/", so in that case the whole path is kept
        // as the name.
        int lastIndexOf = filmDo.getScriptFile().lastIndexOf("/");
        String script = filmDo.getScriptFile().substring(lastIndexOf + 1).trim();
        Log.d("ScriptName:: ", script);


        Uri uri = null;
        List<File> fileWithSelectedDate = new ArrayList<>();
        List<File> listOfFiles = getFileNamesList();
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (File file : listOfFiles) {
            // A file is picked when its name contains any of these prefixes. The dates have their
            // slashes removed so they match the file names.
            if (file.getName().contains(editorLog) ||
                    file.getName().contains(editorLog2) ||
                    file.getName().contains(editorLogAllDays) ||
                    file.getName().contains(reports) ||
                    file.getName().contains(reports2) ||
                    file.getName().contains(auxLog) ||
                    file.getName().contains(auxLogAllDays) ||
                    file.getName().contains(script) ||
                    file.getName().contains(vfxReport) ||
                    file.getName().contains(vfxReport2) ||
                    file.getName().contains(vfxAllDays)) {

                Log.d("FileWithSelectedDate:: ", file.getName());
                fileWithSelectedDate.add(file);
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

    private void sendAllReportInMail(ArrayList<Uri> allUri) {

        // for showing title without _ here
        String strFilm = filmtitle;
        // Underscores in the film title are shown as spaces in the mail subject.
        strFilm = strFilm.replace("_", " ");

        Intent intentShareFile = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The later setType call replaces this one, so the chooser is resolved with
        // message/rfc822.
        intentShareFile.setType("plain/text");
        // Leaves the recipient empty so the user fills it in within the mail app.
        String[] mail = {""};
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
     * This walks the tree breadth-first with a queue instead of recursion. Only files ending in
     * .xlsx or .pdf are kept, and the suffix check is case-sensitive.
     */
    private void getFileNames(File source, ArrayList<File> fileNames) {
        LinkedList<File> folders = new LinkedList<File>();
        File[] sourceFiles = source.listFiles();
        // listFiles returns null for a missing or unreadable folder, so such folders add nothing.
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

        // The folders are scanned in this order, which sets the order of the files collected.
        getFileNames(ex, allPath);
        getFileNames(vfxpdf, allPath);
        getFileNames(editorPDF, allPath);
        getFileNames(productionPDF, allPath);
        getFileNames(reportPDF, allPath);
        getFileNames(editorExcel, allPath);
        getFileNames(scriptPDF, allPath);

        return allPath;
    }

    private void shareProductionReportPdf(String layoutPath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File pdfFile = new File(layoutPath);

        // A missing PDF shows a no-data toast instead of starting a share.
        if (pdfFile.exists()) {
            share.setType("application/pdf");
            Uri uri = null;

            // The authority is built from the package name here, while shareAllReports uses a
            // fixed string. Both must resolve to a declared provider.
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
     * A missing file, or no app able to open it, ends in a toast instead of an error.
     */
    private void previewReport(String path, boolean isExcel) {
        if (new File(path).exists()) {
            if (isExcel) {
                // ActivityNotFoundException means no installed app can view Excel files, so both
                // messages are shown.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Each case checks the storage permission again instead of reading grantResults. The
        // request codes must match the ones used when the permission was requested.
        String[] permissionsRequiredForRequests;
        switch (requestCode) {
            case 305:
                permissionsRequiredForRequests = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Integer.parseInt throws NumberFormatException if the "from" or "to" field is
                // empty or not a number.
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
                // The Excel checkbox decides between an Excel and a PDF aux report.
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
                    // Page numbers are entered comma-separated. Empty input shows a hint instead
                    // of a preview.
                    if (!pages.isEmpty()) {
                        previewScriptPagesAsync(pages.split(","));
                    } else {
                        showToast(getResources().getString(R.string.valid_pages));
                    }
                } else onPermissionDenied();
                break;


        }
    }

    private void onPermissionDenied() {
        showToast("Permission denied");
    }
}

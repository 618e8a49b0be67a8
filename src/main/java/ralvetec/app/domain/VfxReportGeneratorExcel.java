/*
 * Exports an editor report as an XLSX workbook with one sheet for each report page that has at
 * least one row with VFX info. createVfxReportExcel loads the VFX-info and alias-header tables,
 * then the build loop gives each qualifying page a sheet in this order: column widths, a
 * film/director/script title block, a two-row shaded page header, a blank spacer, a heading row,
 * one row per entry that has VFX info, and finally the logo in row 0. The builders share rowCount
 * as the next free row and numberOfColumns as the sheet width, so they must run in this order
 * within a sheet. UI strings, the logo image and the best-take colour come from the delegate, and
 * the finished workbook overwrites the file at the given path.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;

/**
 * Keeps per-export state in instance fields that each call to createVfxReportExcel overwrites.
 */
public class VfxReportGeneratorExcel {
    private final EditorReportGeneratorDelegate delegate;
    /**
     * Only the black-and-white flag is read, when a best-take row is filled, so settings must be
     * set before the export starts.
     */
    private EditorReportGeneratorSettings settings = EditorReportGeneratorSettings.DEFAULT;
    /**
     * Index of the next row to create on the current sheet; each builder advances it past the rows
     * it writes.
     */
    private int rowCount = 0;
    /**
     * Counts the sheets actually emitted, not the report pages, and is shown in each sheet name
     * and page header.
     */
    private int pageNumber = 0;
    private int numberOfColumns;
    private String filename;
    private Context context;
    private XSSFWorkbook workbook;
    private EditorReport editorReport;
    private AliasHeaderModel aliasHeaderModel;
    private VFXInfoTable vfxInfoTable;
    private AliasHeaderTable aliasHeaderTable;

    public VfxReportGeneratorExcel(EditorReportGeneratorDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSettings(EditorReportGeneratorSettings settings) {
        this.settings = settings;
    }

    public void createVfxReportExcel(String filename, EditorReport editorReport, EditorReportGeneratorListener listener, Context context) {
        this.context = context;
        this.filename = filename;
        this.editorReport = editorReport;
        this.vfxInfoTable = new VFXInfoTable(context);
        this.aliasHeaderTable = new AliasHeaderTable(context);
        // The alias headings are looked up for the static actSpreadSheet.FILM_ID, not for the film
        // held by editorReport.
        this.aliasHeaderModel = aliasHeaderTable.getAliasColumns(actSpreadSheet.FILM_ID);
        internalCreateVfxExcel();
    }

    /**
     * Rebuilds the workbook from scratch on every call. Exceptions from building or writing are
     * printed and passed on to the caller.
     */
    private void internalCreateVfxExcel() {
        pageNumber = 0;
        workbook = new XSSFWorkbook();
        // With this policy row.getCell returns a new blank cell instead of null, which addCell
        // depends on for freshly created rows.
        workbook.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        // The logo bytes are stored once in the workbook; every sheet's drawing refers to this
        // same picture index.
        int pictureIdx = addAppLogoPicture();
        try {
            final List<SheetPageHeader> sheetPageHeaders = editorReport.getSheetPageHeaders();
            for (SheetPageHeader sheetPageHeader : sheetPageHeaders) {
                // Pages whose rows have no VFX info get no sheet and do not consume a page number.
                if (checkVfxExists(sheetPageHeader)) {
                    Log.d("VfxReports::", "Header found");
                    // Pre-increment makes the first sheet number 1.
                    XSSFSheet xssfSheet = workbook.createSheet(delegate.getString(R.string.pageSheetBot) + " " + ++pageNumber);
                    float[] columnWidth = computeColumnWidths();
                    setColumnWidths(xssfSheet, columnWidth);
                    numberOfColumns = columnWidth.length;
                    // Starting at 1 leaves row 0 free for the logo, which is placed only after the
                    // table is built.
                    rowCount = 1;
                    buildFilmTitle(xssfSheet);
                    buildDirectorName(xssfSheet);
                    buildScriptTitle(xssfSheet);
                    buildNestedHeaderTable(xssfSheet, sheetPageHeader);
                    // Empty spacer row between the page header block and the column headings.
                    xssfSheet.createRow(rowCount++);
                    insertColumnHeadings(xssfSheet);
                    final List<SheetPageRow> list = editorReport.getSheetPageRows(sheetPageHeader.getPAGE_ID());
                    for (SheetPageRow row : list) {
                        insertRow(xssfSheet, row);
                    }
                    // Runs last because it creates row 0 and sizes the picture from this sheet's
                    // numberOfColumns.
                    insertAppLogo(xssfSheet, 0, pictureIdx);
                }
            }
            Log.d("ExcelFileName::", "" + filename);
            final File file = new File(filename);
            file.getParentFile().mkdirs();
            // A false result only means the file already existed; the output stream below
            // truncates and overwrites it.
            boolean isCreate = file.createNewFile();
            Log.d("FileCreate::", "" + isCreate);
            // Try-with-resources closes the stream, and the finally block closes the workbook even
            // when writing fails.
            try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                workbook.write(fileOutputStream);
            } finally {
                workbook.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops at the first row with a VFX record; an empty page yields false. insertRow repeats the
     * same lookup for each row it writes.
     */
    private boolean checkVfxExists(SheetPageHeader header) {
        final List<SheetPageRow> rows = editorReport.getSheetPageRows(header.getPAGE_ID());
        for (SheetPageRow row : rows) {
            VFXInfoModel vfxInfoRow = this.vfxInfoTable.getVFXInfoRow(row.getID(), row.getPAGE_ID(), row.getFILM_ID());
            if (vfxInfoRow != null) {
                return true;
            }
        }
        return false;
    }

    private int addAppLogoPicture() {
        byte[] imageData = delegate.getRalvetecLogoBitmapData();
        return workbook.addPicture(imageData, Workbook.PICTURE_TYPE_PNG);
    }

    /**
     * With 10 columns the anchor runs from column 8 to the edge of column 10, so the logo covers
     * the last two columns of row 0 and moves and resizes with them.
     */
    private void insertAppLogo(XSSFSheet xssfSheet, int rowNumber, int pictureIdx) {
        Row imageRow = xssfSheet.createRow(rowNumber);
        imageRow.setHeightInPoints(20);
        CreationHelper helper = workbook.getCreationHelper();
        ClientAnchor anchor = helper.createClientAnchor();
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        int column1 = numberOfColumns - 2;
        int column2 = numberOfColumns;
        anchor.setCol1(column1);
        anchor.setCol2(column2);
        anchor.setRow1(rowNumber);
        anchor.setRow2(rowNumber + 1);
        Drawing drawing = xssfSheet.createDrawingPatriarch();
        drawing.createPicture(anchor, pictureIdx);
    }

    /**
     * Each width is scaled by 100 and truncated, then converted; for example 1.5 becomes 150 and
     * then 20 + 150 × 25 = 3770, in POI's units of 1/256 of a character width.
     */
    private void setColumnWidths(XSSFSheet xssfSheet, float[] columnWidth) {

        for (int i = 0; i < columnWidth.length; i++) {
            int width = (int) (100 * columnWidth[i]);
            xssfSheet.setColumnWidth(i, cmToPoiWidth(width));
        }
    }

    /**
     * Always yields 10 widths matching the data columns: 0.8 for columns 0 and 1, 1.5 for columns
     * 2, 5, 7 and 8, and 1.0 for columns 3, 4, 6 and 9.
     */
    private float[] computeColumnWidths() {
        int counter = 0;
        ArrayList<Float> colWidths = new ArrayList<>();
        for (int col = 0; col < 10; col++) {
            if (col != 7 && col != 2 && col != 5 && col != 8) {
                if (col == 0 || col == 1) {
                    colWidths.add(.8f);
                } else {
                    colWidths.add(1f);
                }
            } else {
                colWidths.add(1.5f);
            }
        }
        float[] width = new float[colWidths.size()];
        for (Float colWidth : colWidths) {
            width[counter++] = colWidth != null ? colWidth : Float.NaN;
        }
        return width;
    }


    private void insertRow(XSSFSheet xssfSheet, SheetPageRow sheetPageRow) {
        // A fresh style per row keeps a best-take fill from spreading to other rows that would
        // otherwise share the style.
        XSSFCellStyle style = workbook.createCellStyle();
        style.setWrapText(true);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        final VFXInfoModel vfxInfoRow = vfxInfoTable.getVFXInfoRow(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID());
        if (vfxInfoRow != null) {
            // Cells come from the report row in columns 0–2 and 9 and from the VFX record in
            // columns 3–8, matching the order in insertColumnHeadings.
            Row row = xssfSheet.createRow(rowCount++);
            if (sheetPageRow.isBEST_TAKE()) {
                setBestTakeColor(style);
            }
            addCell(row, 0, sheetPageRow.getSC(), style);
            addCell(row, 1, sheetPageRow.getSHOT(), style);
            addCell(row, 2, sheetPageRow.getDESCRIPTION(), style);
            addCell(row, 3, vfxInfoRow.getScreen(), style);
            addCell(row, 4, vfxInfoRow.getPlate(), style);
            addCell(row, 5, vfxInfoRow.getSecAssoc(), style);
            addCell(row, 6, vfxInfoRow.getTc(), style);
            addCell(row, 7, vfxInfoRow.getObservation(), style);
            addCell(row, 8, vfxInfoRow.getStockImage(), style);
            addCell(row, 9, sheetPageRow.getTIME(), style);
        } else {
            // A row without VFX info is skipped and rowCount is not advanced, so no blank row is
            // left in the sheet.
            Log.d("VfxReports::","No rows found");
        }

    }

    private void setBestTakeColor(XSSFCellStyle style) {
        if (settings.isBlackWhite()) {
            style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        } else {
            // The colour is read as a packed int with red in bits 16–23, green in 8–15 and blue in
            // 0–7, so any alpha byte is ignored; for example 0xFF33CC66 gives red 51, green 204
            // and blue 102. The byte casts wrap values above 127 but keep the bit pattern.
            int best_take_color = delegate.getBestTakeColor();
            int red = (best_take_color >> 16) & 0xFF;
            int green = (best_take_color >> 8) & 0xFF;
            int blue = (best_take_color) & 0xFF;
            XSSFColor bestTake = new XSSFColor();
            bestTake.setRGB(new byte[]{(byte) red, (byte) green, (byte) blue});
            style.setFillForegroundColor(bestTake);
        }
        // The solid pattern is required for the foreground colour to show as a fill in either
        // branch.
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    }

    private void insertColumnHeadings(XSSFSheet xssfSheet) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        Row headerRow = xssfSheet.createRow(rowCount++);
        // The shot and observation headings use the film's alias names rather than fixed strings.
        String shotLang = this.aliasHeaderModel.getShotLang(this.context);
        String obsLang = this.aliasHeaderModel.getObsLang(this.context);

        addCell(headerRow, 0, delegate.getString(R.string.colSC).toUpperCase(), cellStyle);
        addCell(headerRow, 1, shotLang.toUpperCase(), cellStyle);
        addCell(headerRow, 2, delegate.getString(R.string.colDESCRIPTION).toUpperCase(), cellStyle);
        addCell(headerRow, 3, delegate.getString(R.string.screen).toUpperCase(), cellStyle);
        addCell(headerRow, 4, delegate.getString(R.string.plate).toUpperCase(), cellStyle);
        addCell(headerRow, 5, delegate.getString(R.string.secAssoc).toUpperCase(), cellStyle);
        addCell(headerRow, 6, delegate.getString(R.string.tc).toUpperCase(), cellStyle);
        addCell(headerRow, 7, obsLang.toUpperCase(), cellStyle);
        addCell(headerRow, 8, delegate.getString(R.string.stockImage).toUpperCase(), cellStyle);
        addCell(headerRow, 9, delegate.getString(R.string.colTIME).toUpperCase(), cellStyle);
    }

    /**
     * Relies on CREATE_NULL_AS_BLANK, so getCell creates the cell when it does not exist yet.
     */
    private void addCell(Row row, int column, String value, XSSFCellStyle cellStyle) {
        Cell cell = row.getCell(column);
        cell.setCellValue(value);
        cell.setCellStyle(cellStyle);
    }

    /**
     * The merge spans columns 0 to numberOfColumns − 1, so numberOfColumns must already be set;
     * rowCount is advanced only after the merge that uses it.
     */
    private void buildFilmTitle(XSSFSheet xssfSheet) {
        Row row = xssfSheet.createRow(rowCount);
        Cell cell = row.createCell(0);
        cell.setCellValue(editorReport.getFilm().getTitle().toUpperCase());
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        XSSFFont xssfFont = workbook.createFont();
        xssfFont.setBold(true);
        cellStyle.setFont(xssfFont);
        cell.setCellStyle(cellStyle);

        xssfSheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 0, (numberOfColumns) - 1));
        rowCount++;
    }

    private void buildDirectorName(XSSFSheet xssfSheet) {
        Row row = xssfSheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        String text = delegate.getString(R.string.director) + " " + editorReport.getFilm().getDirectorTitle();
        cell.setCellValue(text);
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        XSSFFont xssfFont = workbook.createFont();
        xssfFont.setBold(true);
        cellStyle.setFont(xssfFont);
        cell.setCellStyle(cellStyle);
    }

    private void buildScriptTitle(XSSFSheet xssfSheet) {
        Row row = xssfSheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        String text = editorReport.getFilm().getScriptTitle();
        cell.setCellValue(text);
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        XSSFFont xssfFont = workbook.createFont();
        xssfFont.setBold(true);
        cellStyle.setFont(xssfFont);
        cell.setCellStyle(cellStyle);
    }

    /**
     * Writes two shaded rows, with four labelled blocks per row whose start columns are chosen
     * from numberOfColumns and advances rowCount by two.
     */
    private void buildNestedHeaderTable(XSSFSheet xssfSheet, SheetPageHeader sheetPageHeader) {
        for (int i = rowCount; i <= rowCount + 1; i++) {
            Row row = xssfSheet.createRow(i);
            for (int j = 0; j < numberOfColumns; j++) {
                // Each cell gets its own style object because addBorderLeft later mutates the
                // style of individual cells; a shared style would put a left border on every cell.
                CellStyle cellStyle = workbook.createCellStyle();
                cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
                cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                cellStyle.setBorderBottom(BorderStyle.THIN);
                cellStyle.setBorderTop(BorderStyle.THIN);
                if (j == 0) {
                    cellStyle.setBorderLeft(BorderStyle.THIN);
                }
                if (j == numberOfColumns - 1) {
                    cellStyle.setBorderRight(BorderStyle.THIN);
                }
                Cell cell = row.createCell(j);
                cell.setCellStyle(cellStyle);

            }
        }

        int[] colPos;

        // With the 10 columns from computeColumnWidths the blocks start at columns 0, 3, 5 and 8.
        switch (numberOfColumns) {
            case 12:
                colPos = new int[]{0, 4, 7, 10};
                break;
            case 11:
                colPos = new int[]{0, 3, 6, 9};
                break;
            case 10:
                colPos = new int[]{0, 3, 5, 8};
                break;
            case 9:
            case 8:
            case 7:
                colPos = new int[]{0, 2, 4, 6};
                break;
            case 5:
            case 6:
                colPos = new int[]{0, 2, 3, 4};
                break;
            default:
                colPos = new int[]{0, 1, 2, 3};
                break;
        }

        // These cells already exist from the loop above, so getCell returns the styled cells.
        Row row = xssfSheet.getRow(rowCount);

        Cell c1 = row.getCell(colPos[0]);
        c1.setCellValue(delegate.getString(R.string.date) + "  " + sheetPageHeader.getDATE());
        addBorderLeft(c1);

        Cell c2 = row.getCell(colPos[1]);
        c2.setCellValue(delegate.getString(R.string.secMedia) + " : " + sheetPageHeader.getSC());
        addBorderLeft(c2);

        Cell c3 = row.getCell(colPos[2]);
        c3.setCellValue(getLight(sheetPageHeader));
        addBorderLeft(c3);

        Cell c4 = row.getCell(colPos[3]);
        c4.setCellValue(delegate.getString(R.string.pageSheetBot) + ": " + pageNumber);
        addBorderLeft(c4);
        rowCount++;
        Row row2 = xssfSheet.getRow(rowCount);
        Cell c5 = row2.getCell(colPos[0]);
        c5.setCellValue(delegate.getString(R.string.day) + " " + sheetPageHeader.getDAY());
        addBorderLeft(c5);

        Cell c6 = row2.getCell(colPos[1]);
        c6.setCellValue(delegate.getString(R.string.localization) + " " + sheetPageHeader.getLOCALIZATION());
        addBorderLeft(c6);

        Cell c7 = row2.getCell(colPos[2]);
        addBorderLeft(c7);
        // When a custom light label fills the block above, this cell keeps only its border and the
        // day/night value is left out.
        if (!isCustomLight(sheetPageHeader)) {
            c7.setCellValue(sheetPageHeader.getDAYNIGHT());
        }

        Cell c8 = row2.getCell(colPos[3]);
        c8.setCellValue(delegate.getString(R.string.scriptPages) + " " + sheetPageHeader.getSCRIPT_PAGES());
        addBorderLeft(c8);

        rowCount++;
    }

    /**
     * Changes the style object that belongs to this cell, which is unique to it only because
     * buildNestedHeaderTable creates one style per cell.
     */
    private void addBorderLeft(Cell c1) {
        CellStyle cellStyle1 = c1.getCellStyle();
        cellStyle1.setBorderLeft(BorderStyle.THIN);
        c1.setCellStyle(cellStyle1);
    }


    /**
     * A non-empty custom light header takes precedence over the interior/exterior value.
     */
    private String getLight(SheetPageHeader sheetPageHeader) {
        if (isCustomLight(sheetPageHeader)) {
            return sheetPageHeader.getCustomLightHdr();
        } else
            return sheetPageHeader.getINTEXT();
    }

    /**
     * Both null and empty strings count as no custom light.
     */
    private boolean isCustomLight(SheetPageHeader sheetPageHeader) {
        return sheetPageHeader.getCustomLightHdr() != null && !sheetPageHeader.getCustomLightHdr().isEmpty();

    }

    /**
     * Adds a fixed 20 to the scaled width times 25; for example 80 gives 2020.
     */
    private static int cmToPoiWidth(int cm) {
        return 20 + (int) (cm * 25);
    }
}

/*
 * Builds an .xlsx editor report with Apache POI from an EditorReport, one sheet per page header.
 * Each sheet holds the film, director and script titles, a two-row grey header block, a blank
 * spacer row, column headings, one row per take, and the app logo in the top-right corner.
 * createEditorsReport stores the inputs and runs the private build steps. Those steps share the
 * rowCount, pageNumber and numberOfColumns fields, so they must run in the order
 * internalCreateEditorsExcel fixes. Column layout comes from the settings and the visible
 * SheetColumns, and the workbook is written to the file once every sheet is built.
 */
package ralvetec.app.domain;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

public class EditorReportGeneratorExcel {
    /**
     * Source of localized strings, the logo PNG bytes and the best-take fill color.
     */
    private final EditorReportGeneratorDelegate delegate;

    public EditorReportGeneratorExcel(EditorReportGeneratorDelegate delegate) {
        this.delegate = delegate;
    }

    private String filename;
    private EditorReport editorReport;
    private XSSFWorkbook workbook;
    /**
     * checkMultiCam adds a leading MC column to widths, headings and rows alike, and isBlackWhite
     * swaps the best-take color for grey. It stays at DEFAULT until setSettings is called.
     */
    private EditorReportGeneratorSettings settings = EditorReportGeneratorSettings.DEFAULT;
    /**
     * Zero-based index of the next row to create in the current sheet. It is reset to 1 per sheet
     * and advanced by each build step.
     */
    private int rowCount = 0;
    /**
     * One-based sheet counter, used both in the sheet name and in the page cell of the header
     * block.
     */
    private int pageNumber = 0;
    /**
     * Count of columns on the sheet: optional MC, the always-present FAV, and one per visible
     * SheetColumn. It sizes merges, header borders and the logo anchor.
     */
    private int numberOfColumns;

    public void setSettings(EditorReportGeneratorSettings settings) {
        this.settings = settings;
    }

    /**
     * Runs synchronously: builds every sheet and writes the file before returning. Any failure
     * surfaces as a RuntimeException wrapping the cause.
     */
    public void createEditorsReport(String filename, EditorReport editorReport, EditorReportGeneratorListener generatorListener, Context ctx) {
        this.filename = filename;
        this.editorReport = editorReport;


        internalCreateEditorsExcel();
    }

    private void internalCreateEditorsExcel() {
        pageNumber = 0;
        workbook = new XSSFWorkbook();
        // With this policy, getCell on a missing cell returns a new blank cell instead of null,
        // which insertColumnHeadings and buildNestedHeaderTable rely on.
        workbook.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        // The logo picture is stored once in the workbook, and its index is reused to draw it on
        // every sheet.
        int logoPictureIndex = addAppLogoPicture();

        try {
            for (SheetPageHeader sheetPageHeader : editorReport.getSheetPageHeaders()) {
                // Pre-increment makes the first sheet's name end in " 1", and pageNumber keeps
                // that value for the header block.
                String sheetName = delegate.getString(R.string.pageSheetBot) + " " + ++this.pageNumber;

                XSSFSheet sheet = this.workbook.createSheet(sheetName);
                // Widths must be computed before the title rows, because buildFilmTitle and
                // buildNestedHeaderTable read numberOfColumns.
                float[] columnWidths = computeColumnWidths();
                setColumnWidths(sheet, columnWidths);
                this.numberOfColumns = columnWidths.length;

                // Row 0 is left for the logo. The layout is title at 1, director at 2, script at
                // 3, header block at 4 and 5, spacer at 6, headings at 7, and takes from 8 on.
                this.rowCount = 1;

                buildFilmTitle(sheet);
                buildDirectorName(sheet);
                buildScriptTitle(sheet);
                buildNestedHeaderTable(sheet, sheetPageHeader);

                sheet.createRow(rowCount++);
                insertColumnHeadings(sheet);

                // Only the rows whose page id matches this header go on this sheet.
                for (SheetPageRow sheetPageRow : editorReport.getSheetPageRows(sheetPageHeader.getPAGE_ID())) {
                    insertRow (sheet, sheetPageRow);
                }
                int rowBellowSheet = 0;
                insertAppLogo(sheet, rowBellowSheet, logoPictureIndex);
            }
            // Try-with-resources closes the stream even if write fails. The file is written once,
            // after all sheets exist.
            try (FileOutputStream out = new FileOutputStream(this.filename)) {
                workbook.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Checked POI and IO exceptions are rethrown unchecked, so callers see no checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    private int addAppLogoPicture() {
        byte[] ralvetecLogoBitmapData = this.delegate.getRalvetecLogoBitmapData();
        int pictureIndex = workbook.addPicture(ralvetecLogoBitmapData, Workbook.PICTURE_TYPE_PNG);
        return pictureIndex;
    }

    private void insertAppLogo(XSSFSheet sheet, int rowBellowSheet, int pictureIndex) {
        // Row 0 was never created by the build steps, so this creates it and sets its height for
        // the picture.
        sheet.createRow(rowBellowSheet).setHeightInPoints(20);
        CreationHelper helper = workbook.getCreationHelper();
        ClientAnchor anchor = helper.createClientAnchor();
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        // The picture spans the last two columns and row 0 only. With 8 columns it runs from
        // column edge 6 to edge 8 and from row edge 0 to 1, and it moves and resizes with those
        // cells.
        anchor.setCol1(numberOfColumns-2);
        anchor.setCol2(numberOfColumns);
        anchor.setRow1(rowBellowSheet);
        anchor.setRow2(rowBellowSheet+1);
        Drawing<?> drawing = sheet.createDrawingPatriarch();
        drawing.createPicture(anchor, pictureIndex);
    }

    private void setColumnWidths(XSSFSheet sheet, float[] columnWidths) {
        for (int i = 0; i < columnWidths.length; i++) {
            // Each width is scaled by 100 before conversion, e.g. 1.0 becomes 100 and then 2520
            // POI units.
            int widthXpc = (int) (columnWidths[i] * 100);
            sheet.setColumnWidth(i, cmToPoiWidth(widthXpc));
        }
    }


    /**
     * Returns one width per output column, in the exact column order insertColumnHeadings and
     * insertRow write. All three must skip the same invisible columns so cells line up.
     */
    private float[] computeColumnWidths() {
        float cardColumn = 0.8f;
        float defaultColumn = 1.0f;
        float wideColumn = 1.5f;
        float checkboxColumn = 0.5f;

        ArrayList<Float> widths = new ArrayList<Float>();
        if (this.settings.checkMultiCam()) {
            widths.add(checkboxColumn);
        }
        // The FAV column is always present, so the result has at least one entry.
        widths.add(checkboxColumn); //fav column

        for (int i = 0; i < this.editorReport.getSheetColumns().size(); i++) {
            SheetColumn column = this.editorReport.getSheetColumns().get(i);
            if (column.isColumnVisible()) {
                // Card is tested first. Description and observation get the wide width, and every
                // other visible column gets the default width.
                if (isCardColumn(column)) {
                    widths.add(cardColumn);
                } else if (isDescriptionColumn(column) || isObservationColumn(column)) {
                    widths.add(wideColumn);
                } else {
                    widths.add(defaultColumn);
                }
            }
        }
        int index = 0;
        float[] floatWidths = new float[widths.size()];
        for (Float width : widths) {
            floatWidths[index++] = (width != null ? width : Float.NaN);
        }
        return floatWidths;
    }

    private boolean isObservationColumn(SheetColumn column) {
        return columnHasName(column, this.delegate.getString(R.string.colOBSERVATION));
    }

    private boolean isCardColumn(SheetColumn column) {
        return columnHasName(column, this.delegate.getString(R.string.colCARD));
    }

    private boolean isDescriptionColumn(SheetColumn column) {
        return columnHasName(column, this.delegate.getString(R.string.colDESCRIPTION));
    }

    private boolean columnHasName(SheetColumn column, String name) {
        // Only the column's default name is trimmed, and the match is case-sensitive against the
        // localized resource string.
        return column.getDefaultColumnName().trim().equals(name);
    }


    private void insertRow(XSSFSheet sheet, SheetPageRow row) {
        // A fresh style per row lets the best-take fill color just this row, but it adds one style
        // to the workbook per take.
        XSSFCellStyle boldStyle = workbook.createCellStyle();
        boldStyle.setWrapText(true);
        boldStyle.setAlignment(HorizontalAlignment.CENTER);
        boldStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        if (row.isBEST_TAKE()) {
            setBestTakeColor(boldStyle);
        }
        // Cells are written left to right in the same order computeColumnWidths used, so row
        // values match headings and widths.
        org.apache.poi.ss.usermodel.Row xlsRow = sheet.createRow(this.rowCount++);
        int cellIndex = 0;
        if (this.settings.checkMultiCam()) {
            Cell multicamCell = xlsRow.createCell(cellIndex);
            // The MC cell reads "MC" for multicam takes and is empty otherwise. The FAV cell below
            // likewise reads "OK" only for best takes.
            multicamCell.setCellValue(row.isMULTICAM() ? "MC" : "");
            multicamCell.setCellStyle(boldStyle);
            ++cellIndex;
        }

        Cell favCell = xlsRow.createCell(cellIndex++);
        favCell.setCellValue(row.isBEST_TAKE() ? "OK" : "");
        favCell.setCellStyle(boldStyle);

        Iterator<SheetColumn> iterator = this.editorReport.getSheetColumns().iterator();
        while (iterator.hasNext()) {
            SheetColumn editorReportColumn = iterator.next();
            if (editorReportColumn.isColumnVisible()) {
                Cell tableCell = xlsRow.createCell(cellIndex);
                String cellValue = getRowText(row, editorReportColumn);
                tableCell.setCellValue(cellValue);
                tableCell.setCellStyle(boldStyle);
                ++cellIndex;

            }
        }
    }

    private void setBestTakeColor(XSSFCellStyle boldStyle) {
        if (this.settings.isBlackWhite()) {
            boldStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        } else {
            int rgb = delegate.getBestTakeColor();
            XSSFColor color = new XSSFColor();
            // Unpacks a 0xRRGGBB int into three bytes; for example, 0x33CC66 gives {0x33, 0xCC,
            // 0x66}. Bits above the low 24 are dropped.
            byte[] rgbBytes = new byte[]{(byte)((rgb >> 16) & 255),(byte)((rgb >> 8) & 255),(byte)(rgb & 255)};
            color.setRGB(rgbBytes);
            boldStyle.setFillForegroundColor(color);
        }
        // The solid pattern is what makes the foreground color show as a fill.
        boldStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    }

    private String getRowText(SheetPageRow row, SheetColumn editorReportColumn) {
        // Values are looked up by the default name, so a renamed heading still shows the same
        // field.
        return this.getText(row, editorReportColumn.getDefaultColumnName());
    }

    private void insertColumnHeadings(XSSFSheet sheet) {
        // One shared grey, fully bordered style serves every heading cell in the row.
        XSSFCellStyle boldStyle = workbook.createCellStyle();
        boldStyle.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
        boldStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        boldStyle.setBorderBottom(BorderStyle.THIN);
        boldStyle.setBorderTop(BorderStyle.THIN);
        boldStyle.setBorderLeft(BorderStyle.THIN);
        boldStyle.setBorderRight(BorderStyle.THIN);

        org.apache.poi.ss.usermodel.Row xlsRow = sheet.createRow(this.rowCount++);
        int cellIndex = 0;
        if (this.settings.checkMultiCam()) {
            // getCell on a freshly created row yields blank cells only because of the workbook's
            // CREATE_NULL_AS_BLANK policy.
            Cell multicamCell = xlsRow.getCell(cellIndex++);
            multicamCell.setCellValue("MC");
            multicamCell.setCellStyle(boldStyle);
        }

        Cell favCell = xlsRow.getCell(cellIndex++);
        favCell.setCellValue("FAV");
        favCell.setCellStyle(boldStyle);

        for (SheetColumn editorReportColumn : this.editorReport.getSheetColumns()) {
            if (editorReportColumn.isColumnVisible()) {
                Cell tableCell = xlsRow.getCell(cellIndex++);
                // Headings show the changed name, while row values are matched by the default
                // name.
                tableCell.setCellValue(editorReportColumn.getChangedColumnName());
                tableCell.setCellStyle(boldStyle);
            }
        }
    }

    private void buildFilmTitle(XSSFSheet sheet) {
        Row row = sheet.createRow(this.rowCount);
        Cell cell = row.createCell(0);

        // The title is upper-cased and centered across a merged region spanning all columns.
        cell.setCellValue(this.editorReport.getFilm().getTitle().toUpperCase());

        CellStyle cs = this.workbook.createCellStyle();
        cs.setAlignment(HorizontalAlignment.CENTER);

        Font font = this.workbook.createFont();
        font.setBold(true);

        cs.setFont(font);
        cell.setCellStyle(cs);

        // The merge uses the same row index as the title cell, which is why rowCount is advanced
        // only after it.
        sheet.addMergedRegion(new CellRangeAddress(this.rowCount, this.rowCount, 0, this.numberOfColumns - 1));

        this.rowCount++;
    }

    private void buildDirectorName(XSSFSheet sheet) {
        Row row = sheet.createRow(this.rowCount++);
        Cell cell = row.createCell(0);

        cell.setCellValue(this.delegate.getString(R.string.director) + " " + this.editorReport.getFilm().getDirectorTitle());

        CellStyle cs = this.workbook.createCellStyle();

        Font font = this.workbook.createFont();
        font.setBold(true);

        cs.setFont(font);
        cell.setCellStyle(cs);
    }

    private void buildScriptTitle(XSSFSheet sheet) {
        Row row = sheet.createRow(this.rowCount++);
        Cell cell = row.createCell(0);

        cell.setCellValue(this.editorReport.getFilm().getScriptTitle());

        CellStyle cs = this.workbook.createCellStyle();

        Font font = this.workbook.createFont();
        font.setBold(true);

        cs.setFont(font);
        cell.setCellStyle(cs);
    }

    private void buildNestedHeaderTable(XSSFSheet sheet, SheetPageHeader sheetPageHeader) {
        // Creates exactly two rows, at rowCount and rowCount+1, without advancing rowCount. The
        // index moves further down.
        for (int r = this.rowCount; r <= this.rowCount + 1; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < this.numberOfColumns; ++c) {
                // Each cell gets its own style, so addBorderLeft later changes only the one cell
                // it touches. The outer left and right borders go only on the first and last
                // columns.
                CellStyle cs = this.workbook.createCellStyle();

                cs.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
                cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);

                cs.setBorderBottom(BorderStyle.THIN);
                cs.setBorderTop(BorderStyle.THIN);

                if (c == 0) {
                    cs.setBorderLeft(BorderStyle.THIN);
                }

                if (c == this.numberOfColumns - 1) {
                    cs.setBorderRight(BorderStyle.THIN);
                }
                row.createCell(c).setCellStyle(cs);
            }
        }

        // Picks four start columns for the header fields, spread by sheet width. For example, 8
        // columns gives {0, 2, 4, 6}. Counts of 1 to 4 and above 12 keep {0, 1, 2, 3}.
        int[] columns = {0, 1, 2, 3};
        switch (this.numberOfColumns) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
            case 6:
                columns = new int[]{0, 2, 3, 4};
                break;
            case 7:
            case 8:
            case 9:
                columns = new int[]{0, 2, 4, 6};
                break;
            case 10:
                columns = new int[]{0, 3, 5, 8};
                break;
            case 11:
                columns = new int[]{0, 3, 6, 9};
                break;
            case 12:
                columns = new int[]{0, 4, 7, 10};
                break;
        }

        // The top row holds date, scene, light and page number. The second row holds day,
        // location, day/night and script pages.
        Row row = sheet.getRow(this.rowCount);
        Cell cell = row.getCell(columns[0]);
        cell.setCellValue(this.delegate.getString(R.string.date) + "  " + sheetPageHeader.getDATE());
        addBorderLeft(cell);

        cell = row.getCell(columns[1]);
        cell.setCellValue(this.delegate.getString(R.string.secMedia) + " : " + sheetPageHeader.getSC());
        addBorderLeft(cell);

        cell = row.getCell(columns[2]);
        cell.setCellValue(getLight(sheetPageHeader));
        addBorderLeft(cell);

        cell = row.getCell(columns[3]);
        cell.setCellValue(this.delegate.getString(R.string.pageSheetBot) + ": " + this.pageNumber);
        addBorderLeft(cell);


        // Pre-increment moves to the second header row, which the loop above created.
        row = sheet.getRow(++this.rowCount);
        cell = row.getCell(columns[0]);
        cell.setCellValue(this.delegate.getString(R.string.day) + " " + sheetPageHeader.getDAY());
        addBorderLeft(cell);

        cell = row.getCell(columns[1]);
        cell.setCellValue(this.delegate.getString(R.string.localization) + " " + sheetPageHeader.getLOCALIZATION());
        addBorderLeft(cell);

        cell = row.getCell(columns[2]);
        addBorderLeft(cell);
        // With a custom light header, the top row shows that text and the cell beneath stays
        // blank. Otherwise INTEXT is on top and DAYNIGHT below.
        if (!isCustomLight(sheetPageHeader)) {
            cell.setCellValue(sheetPageHeader.getDAYNIGHT());
        }

        cell = row.getCell(columns[3]);
        cell.setCellValue(this.delegate.getString(R.string.scriptPages) + " " + sheetPageHeader.getSCRIPT_PAGES());
        addBorderLeft(cell);

        // rowCount now sits two past where this method started, just below the header block.
        ++this.rowCount;
    }

    private void addBorderLeft(Cell cell) {
        // Changes the cell's existing style object in place, so every cell sharing that style
        // gains the left border.
        CellStyle cs = cell.getCellStyle();
        cs.setBorderLeft(BorderStyle.THIN);
        cell.setCellStyle(cs);
    }

    private String getLight(SheetPageHeader sheetPageHeader) {
        if (isCustomLight(sheetPageHeader)) {
            return sheetPageHeader.getCustomLightHdr();
        } else {
            return sheetPageHeader.getINTEXT();
        }
    }

    private boolean isCustomLight(SheetPageHeader sheetPageHeader) {
        // A custom light header counts only when it is non-null and non-empty.
        return sheetPageHeader.getCustomLightHdr() != null && !sheetPageHeader.getCustomLightHdr().isEmpty();
    }

    private String getText(SheetPageRow sheetPageRow, String columnName) {

        // Trimmed localized column names are compared in order, and the first match picks the
        // field. An unmatched name yields a single space.
        if (this.delegate.getString(R.string.colCARD).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getCARD());
        } else if (this.delegate.getString(R.string.colSHOT).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getSHOT());
        } else if (this.delegate.getString(R.string.colSC).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getSC());
        } else if (this.delegate.getString(R.string.colTAKE).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getTAKE());
        } else if (this.delegate.getString(R.string.colACTION).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getACTION());
        } else if (this.delegate.getString(R.string.colAUDIOREEL).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getAUDIOREEL());
        } else if (this.delegate.getString(R.string.colCLIP).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getCLIP());
        } else if (this.delegate.getString(R.string.colCAMERA).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getCAMERA());
        } else if (this.delegate.getString(R.string.colDESCRIPTION).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getDESCRIPTION());
        } else if (this.delegate.getString(R.string.tc).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getSOUND());
        } else if (this.delegate.getString(R.string.colSOUNDNEW).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getSOUND_NEW());
        } else if (this.delegate.getString(R.string.colOBSERVATION).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getOBSERVATION());
        } else if (this.delegate.getString(R.string.colLEN).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getLEN());
        } else if (this.delegate.getString(R.string.colTIME).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getTIME());
        } else if (this.delegate.getString(R.string.colSLATE).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getSLATE());
        } else if (this.delegate.getString(R.string.colFILMROLL).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getFILMROLL());
        } else if (this.delegate.getString(R.string.colDATE).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getDATE());
        } else if (this.delegate.getString(R.string.colSHOTTYPE).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getSHOTTYPE());
        } else if (this.delegate.getString(R.string.colPAGES).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getPAGES());
        } else if (this.delegate.getString(R.string.colSETUPS).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getSETUPS());
        } else if (this.delegate.getString(R.string.colREEL).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getREEL());
        } else if (this.delegate.getString(R.string.colEFFECT).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getEFFECT());
        } else if (this.delegate.getString(R.string.colFILTERS).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getFILTERS());
        } else if (this.delegate.getString(R.string.colTIMECODE).trim().equals(columnName.trim())) {
            return String.valueOf(sheetPageRow.getTIMECODE());
        } else {
            return " ";
        }
    }

    private static int cmToPoiWidth(int widthXpc) {
        // Linear conversion of the scaled width to POI column units: 50 gives 1270, 80 gives 2020,
        // and 150 gives 3770.
        return 20 + 25 * widthXpc;
    }
}

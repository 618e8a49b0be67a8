/*
 * Builds a one-sheet XLSX daily production report with Apache POI from a ProductionReport, a
 * ReportTemp and ProductionReportSettings, then writes it to a file path. createProductionReport
 * stores its inputs in fields and runs the layout, which works down the sheet through the shared
 * rowCount cursor: each section creates rows at rowCount and advances it, and most sections skip
 * entries whose values are empty. Two sections hold side-by-side tables whose right-hand rows are
 * filled later into rows that already exist, tracked by twoTableRowCount and extrasTableRowCount.
 * setSettings must be called first, and the delegate supplies labels and the logo drawn at row 0
 * last.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.lite.R;
import ralvetec.app.utils.ReportTemp;

public class ProductionReportExcelGenerator {

    /**
     * Supplies localized strings through getString and the PNG bytes of the logo placed at the
     * sheet's top right.
     */
    private final ProductionReportGeneratorDelegate delegate;
    /**
     * Source of the Resources that getResources returns for most table labels.
     */
    private final Context context;

    /**
     * Replaced by a new workbook at the start of every run and closed once it has been written.
     */
    private XSSFWorkbook workbook;
    private ProductionReport productionReport;
    private ProductionReportSettings settings;
    /**
     * Column count of the layout, set to 10 during the run; firstTable splits rows at half of it
     * and insertAppLogo anchors the logo against its last three columns. It is 0 until set, so
     * every builder that uses it must run after the assignment.
     */
    private int numberOfColumns;
    /**
     * Index of the next free row. Builders that add a row create it at this index and advance it
     * only when they actually write, so a skipped entry leaves no gap.
     */
    private int rowCount = 0;
    private ReportTemp reportTemp;
    /**
     * Row index where the next remain-table row goes, starting at the first today-table data row;
     * remainTableData moves it down for each row it fills.
     */
    int twoTableRowCount = 0;
    /**
     * Same role as twoTableRowCount for the extras column on the right, starting at the first cast
     * data row; createExtraTable moves it down.
     */
    int extrasTableRowCount = 0;

    /**
     * Output path handed to FileOutputStream, which replaces any existing file at that path.
     */
    private String fileName;
    /**
     * Suffix of the sheet name; reset to 0 and pre-incremented, so the single sheet's name always
     * ends in 1.
     */
    private int pageNumber = 0;

    public ProductionReportExcelGenerator(ProductionReportGeneratorDelegate delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * Must be called before createProductionReport: the layout reads hideArtErt, hideExtras,
     * hideActors and hideDiary from these settings. Without them it fails with a
     * NullPointerException, which is rethrown as a RuntimeException.
     */
    public void setSettings(ProductionReportSettings settings) {
        this.settings = settings;
    }

    /**
     * Keeps the three inputs in fields for the builder methods and lays the report out at once.
     * All per-run state lives in fields, so one instance builds one report at a time.
     */
    public void createProductionReport(String fileName, ProductionReport productionReport, ReportTemp reportTemp) {
        this.fileName = fileName;
        this.productionReport = productionReport;
        this.reportTemp = reportTemp;

        internalCreateEditorsExcel();
    }

    /**
     * Lays out every section in a fixed order, then writes the workbook to fileName. Any exception
     * is printed and passed on to the caller, so the caller returns normally only when the file
     * was written.
     */
    private void internalCreateEditorsExcel() {
        // Reset so that the pre-increment in the sheet name gives 1 on every run, including when
        // the instance is reused.
        pageNumber = 0;
        workbook = new XSSFWorkbook();
        // With this policy, getCell on an absent cell returns a blank cell rather than null.
        workbook.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        // The picture is registered in the workbook before any sheet exists. Only its index is
        // kept, and insertAppLogo draws it at the end.
        int logoIndex = addAppLogoPicture();

        try {
            XSSFSheet sheet = workbook.createSheet(delegate.getString(R.string.pageSheetBot) + " " + ++pageNumber);
            // Ten columns, 0 to 9, each 3000 units wide. A unit is 1/256 of a character width, so
            // each column is about 11.7 characters.
            for (int i = 0; i <= 9; i++) {
                sheet.setColumnWidth(i, 3000);
            }
            // Must match the ten widened columns, because every full-width merge and the split in
            // firstTable derive from it: 10 / 2 = 5 puts a label over columns 0 to 4 and its value
            // over 5 to 9.
            numberOfColumns = 9 + 1;
            // Starting at 1 keeps row 0 free; insertAppLogo creates that row last to hold the
            // logo.
            rowCount = 1;
            buildFilmTitle(sheet);
            buildDirectorName(sheet);
            buildProductionScriptReport(sheet);
            buildScriptTitle(sheet);
            buildDayOfShooting(sheet);
            buildDate(sheet);
            // Blank spacer row between the heading lines and the first table.
            sheet.createRow(rowCount++);
            // Each call writes one label/value row only when the value is non-empty, so an absent
            // field leaves no blank row.
            firstTable(sheet, getResources().getString(R.string.localization), reportTemp.getLocation());
            firstTable(sheet, getResources().getString(R.string.location), reportTemp.getSet());
            // When the scene list is not empty, it is flattened into a comma list and stored as
            // the shot scenes, replacing any value already there. For a list printing as [1, 2A,
            // 5], the three replacements give "1,2A,5". An empty list leaves the stored value
            // unchanged.
            String StrWithParen = "";
            if (reportTemp.getLST_SCENE().size() > 0) {
                StrWithParen = reportTemp.getLST_SCENE().toString();
                StrWithParen = StrWithParen.replace("[", "");
                StrWithParen = StrWithParen.replace("]", "");
                StrWithParen = StrWithParen.replace(", ", ",");
                reportTemp.setShottedScenes(StrWithParen);
                Log.e("Shotted scenes", "Shotted scene=" + reportTemp.getShottedScenes());
            }
            firstTable(sheet, getResources().getString(R.string.scene), reportTemp.getShottedScenes());
            firstTable(sheet, getResources().getString(R.string.remain), reportTemp.getRemainScenes());
            firstTable(sheet, getResources().getString(R.string.repAdd), reportTemp.getAddedScenes());
            firstTable(sheet, getResources().getString(R.string.wildTrack), reportTemp.getWildTrack());
            firstTable(sheet, getResources().getString(R.string.numeroTarjetas), reportTemp.getNumeroTarjetas());
            sheet.createRow(rowCount++);
            sheet.createRow(rowCount++);
            // Time rows hold a label, a time, a duration, a second label and a second time, each
            // in a merged column pair. The crew call and end-of-day rows have no duration and pass
            // an empty string.
            secondTable(sheet, getResources().getString(R.string.crewcall), reportTemp.getCrew(), "", getResources().getString(R.string.firstshot), reportTemp.getFirstShoot());
            secondTable(sheet, getResources().getString(R.string.firstmeal), reportTemp.getFirstMeal1(), reportTemp.getFirstMealDuration(), getResources().getString(R.string.firstshot), reportTemp.getFirstShoot1Meal());
            secondTable(sheet, getResources().getString(R.string.lunch), reportTemp.getLunch1(), reportTemp.getLunchDuration(), getResources().getString(R.string.firstshot), reportTemp.getFirstShootLunch());
            secondTable(sheet, getResources().getString(R.string.secondmeal), reportTemp.getSecondMeal1(), reportTemp.getSecondMealDuration(), getResources().getString(R.string.firstshot), reportTemp.getFirstShootSecond());
            // The end-of-day row pairs with the last shot time rather than a first shot.
            secondTable(sheet, getResources().getString(R.string.end_day), reportTemp.getEndDay(), "", getResources().getString(R.string.lastshot), reportTemp.getLastShotTime());
            sheet.createRow(rowCount++);
            sheet.createRow(rowCount++);

            // createHeaderRow advances rowCount itself, so rowt lands on the row below the two
            // section titles.
            createHeaderRow(rowCount, sheet);
            // One row holds the column titles of both side-by-side tables: today in columns 0 to 3
            // and remain in 5 to 9, with column 4 left as a gap.
            XSSFRow rowt = sheet.createRow(rowCount++);
            todayTableHeader(sheet, rowt);
            remainTableHeader(sheet, rowt);

            // The keys are copied into a list so that entries can be read by position. Rows follow
            // the map's own iteration order.
            List keysList = new ArrayList(reportTemp.getLST_PAGE_ROWS().keySet());
            // Records the first data row. The remain table is written later into rows starting
            // here, beside the today rows.
            twoTableRowCount = rowCount;
            Log.d("TwoTableStartCount:: ", " " + rowCount);
            // Each pass creates a row at rowCount without advancing it. todayTableHeaderData
            // advances rowCount only when it writes, so the row of an all-empty entry is created
            // again at the same index on the next pass. After the loop, the row at rowCount may
            // exist but be empty.
            for (int iii = 0; iii < reportTemp.getLST_PAGE_ROWS().size(); iii++) {
                rowt = sheet.createRow(rowCount);
                todayTableHeaderData(sheet, rowt,
                        reportTemp.getLST_PAGE_ROWS().get(keysList.get(iii)).getSC(),
                        reportTemp.getLST_PAGE_ROWS().get(keysList.get(iii)).getSHOT(),
                        reportTemp.getLST_PAGE_ROWS().get(keysList.get(iii)).getTIME(),
                        reportTemp.getLST_PAGE_ROWS().get(keysList.get(iii)).getPAGES());
            }
            Log.d("TwoTableEndCount:: ", " " + rowCount);
            Log.d("RemainTableDataSize:: ", " - " + reportTemp.getLST_PAGE_ROWS().size());
            // remainTableData fetches its rows with getRow, which gives null for rows never
            // created. When eight or fewer page rows were written, eight padding rows make sure
            // that at least eight rows exist from twoTableRowCount. That covers the at most six
            // remain rows written. With more written page rows, those rows provide them.
            if (rowCount - twoTableRowCount <= 8) {
                Log.d("RemainTableDataSizeCheck:: ", " - " + "True");
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
            }
            // Each call fills columns 5 to 9 of the row at twoTableRowCount and moves that index
            // down; a call whose four values are all empty does neither. Example: with first data
            // row 20 and three page rows written, rowCount is 23 and the padding creates rows 23
            // to 30. Prev then goes to row 20, today to 21 and to-date to 22, beside the page
            // rows.
            remainTableData(sheet, twoTableRowCount, getResources().getString(R.string.prev), reportTemp.getRemainScenePrev(), reportTemp.getRemainShotsPrev(), reportTemp.getRemainMinsPrev(), reportTemp.getRemainPagesPrev());
            remainTableData(sheet, twoTableRowCount, getResources().getString(R.string.today1), reportTemp.getRemainSceneToday(), reportTemp.getShotsToday(), reportTemp.getRemainMinsToday(), reportTemp.getRemainPagesToday());
            remainTableData(sheet, twoTableRowCount, getResources().getString(R.string.todate), reportTemp.getRemainSceneToDate(), reportTemp.getRemainShotsToDate(), reportTemp.getRemainMinsToDate(), reportTemp.getRemainPagesToDate());
            remainTableData(sheet, twoTableRowCount, "", "", "", "", "");
            remainTableData(sheet, twoTableRowCount, getResources().getString(R.string.average), reportTemp.getRemainSceneAvg(), reportTemp.getRemainShotsAvg(), reportTemp.getRemainMinsAvg(), reportTemp.getRemainPagesAvg());
            remainTableData(sheet, twoTableRowCount, getResources().getString(R.string.todo), reportTemp.getRemainSceneTODO(), reportTemp.getRemainShotsTODO(), reportTemp.getRemainMinsTODO(), reportTemp.getRemainPagesTODO());
            // The totals row carries only scenes and pages, with no shots or minutes.
            remainTableData(sheet, twoTableRowCount, getResources().getString(R.string.reptotals), reportTemp.getRemainSceneTotal(), "", "", reportTemp.getRemainPagesTotal());
            // Spacer below both tables. rowCount is already past the remain rows, because either
            // the padding or a today table longer than eight rows covers them.
            sheet.createRow(rowCount++);
            // The ERT/ART block is left out entirely when the settings hide it.
            if (!settings.hideArtErt()) {
                createErtArtHeader(sheet);
                // The first data row carries the column titles as its values, so it is written
                // like the rows below it and shares their merges.
                createErtArtDataTable(sheet, "", getResources().getString(R.string.ERT), getResources().getString(R.string.ART), getResources().getString(R.string.ERT_ART_Dif));

                createErtArtDataTable(sheet, getResources().getString(R.string.prev), reportTemp.getRemainERTPrev(), reportTemp.getRemainARTPrev(), reportTemp.getRemainDIFPrev());
                createErtArtDataTable(sheet, getResources().getString(R.string.today1), reportTemp.getRemainERT2(), reportTemp.getRemainART2(), reportTemp.getRemainDIF2());
                createErtArtDataTable(sheet, getResources().getString(R.string.todate), reportTemp.getRemainERT3(), reportTemp.getRemainART3(), reportTemp.getRemainDIF3());
                // The to-do row has no difference value.
                createErtArtDataTable(sheet, getResources().getString(R.string.todo), reportTemp.getRemainERT4(), reportTemp.getRemainART4(), "");
                createErtArtDataTable(sheet, getResources().getString(R.string.reptotals), reportTemp.getRemainERT5(), reportTemp.getRemainART5(), reportTemp.getRemainDIF5());
            }

            sheet.createRow(rowCount++);
            sheet.createRow(rowCount++);

            // Header row of the cast table on the left, with the extras title on the same row at
            // the right. When actors are hidden, nothing is written, including the extras title,
            // and rowCount does not move.
            createExtraTableHeaders(sheet, getResources().getString(R.string.dialog_cast), getResources().getString(R.string.dialog_character).toString(),
                    getResources().getString(R.string.dialog_arrival_time).toString().toUpperCase(),
                    getResources().getString(R.string.dialog_departure_time).toString().toUpperCase());
            // rowEx begins at the first cast data row, which is also the first row the extras
            // entries fill.
            int lstSize = reportTemp.getLST_CAST().size();
            XSSFRow rowEx = sheet.createRow(rowCount);
            extrasTableRowCount = rowCount;
            // As in the today table, createCharacterTable advances rowCount only when it writes.
            // rowEx is then created at the new rowCount, which is the same index again after a
            // skipped entry.
            for (int iii = 0; iii < lstSize; iii++) {
                createCharacterTable(sheet,
                        rowEx,
                        extrasTableRowCount,
                        reportTemp.getLST_CAST().get(iii).getCast(),
                        reportTemp.getLST_CAST().get(iii).getCharacter(),
                        reportTemp.getLST_CAST().get(iii).getArrivalTime(),
                        reportTemp.getLST_CAST().get(iii).getDepartureTime());
                rowEx = sheet.createRow(rowCount);
            }
            // Same padding rule as for the remain table. At most seven extras entries follow from
            // extrasTableRowCount: six optional ones and the observation. When eight or fewer cast
            // rows were written, eight more rows make sure the getRow calls in createExtraTable
            // find a row.
            if (rowCount - extrasTableRowCount <= 8) {
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
                sheet.createRow(rowCount++);
            }
            // The six optional extras are written only when not hidden. Each lands on the next row
            // of the right-hand column, and empty values are skipped.
            if (settings.hideExtras()) {
            } else {
                createExtraTable(sheet, rowEx, extrasTableRowCount, getResources().getString(R.string.speExtras), reportTemp.getSpeExtra());
                createExtraTable(sheet, rowEx, extrasTableRowCount, getResources().getString(R.string.transVehical), reportTemp.getTrans());
                createExtraTable(sheet, rowEx, extrasTableRowCount, getResources().getString(R.string.stunts), reportTemp.getStunt());
                createExtraTable(sheet, rowEx, extrasTableRowCount, getResources().getString(R.string.effects), reportTemp.getEffect());
                createExtraTable(sheet, rowEx, extrasTableRowCount, getResources().getString(R.string.animalLive), reportTemp.getAnimal());
                createExtraTable(sheet, rowEx, extrasTableRowCount, getResources().getString(R.string.others), reportTemp.getOthers());
            }

            // The observation is written regardless of hideExtras, so it either follows the
            // optional extras or takes the first extras row.
            createExtraTable(sheet, rowEx, extrasTableRowCount, getResources().getString(R.string.observation), reportTemp.getObs());

            sheet.createRow(rowCount++);
            sheet.createRow(rowCount++);

            // The diary section appears only when it is not hidden and has text.
            if (settings.hideDiary() || reportTemp.getDiary().isEmpty()) {
            } else {
                createDiaryHeader(sheet);
                createDiaryData(sheet, reportTemp.getDiary());
            }

            // Runs last because numberOfColumns is set by now and row 0 is still free, since the
            // layout began at row 1.
            insertAppLogo(sheet, 0, logoIndex);

            // The finally block closes the stream and releases the workbook whether write succeeds
            // or throws.
            FileOutputStream fileOut = new FileOutputStream(fileName);
            try {
                workbook.write(fileOut);
            } finally {
                fileOut.close();
                workbook.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the diary text into one cell, aligned top left, whose merged region spans 21 rows
     * (rowCount to rowCount + 20) across all ten columns. rowCount is not advanced because the
     * diary is the last section laid out.
     */
    private void createDiaryData(XSSFSheet sheet, String diaryText) {
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setAlignment(HorizontalAlignment.LEFT);

        ts.setVerticalAlignment(VerticalAlignment.TOP);

        XSSFRow row = sheet.createRow(rowCount);
        Cell cell = row.createCell(0);
        cell.setCellValue(diaryText);
        cell.setCellStyle(ts);

        CellRangeAddress cra = new CellRangeAddress(rowCount, rowCount + 20, 0, 9);
        sheet.addMergedRegion(cra);

        // The border goes around the whole 21-by-10 block, not around each row.
        setFirstTableBorder(cra, sheet);
    }

    /**
     * Centered diary title merged over columns 0 to 9 with a border. The row is 340 twips, i.e.
     * 340 / 20 = 17 points, tall. Advances rowCount.
     */
    private void createDiaryHeader(XSSFSheet sheet) {
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setAlignment(HorizontalAlignment.CENTER);

        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        Row row = sheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cell = row.createCell(0);
        cell.setCellValue(getResources().getString(R.string.productionDiary));
        cell.setCellStyle(ts);
        CellRangeAddress cellMerge = new CellRangeAddress(rowCount, rowCount, 0, 9);
        sheet.addMergedRegion(cellMerge);
        setFirstTableBorder(cellMerge, sheet);
        rowCount++;
    }


    /**
     * Writes one cast row into the given row: cast in column 0, character in 1, arrival in 2, and
     * departure in 3 merged with 4. Nothing is written when actors are hidden or when cast and
     * character are both empty, and rowCount then stays put so the caller reuses the index.
     */
    private void createCharacterTable(XSSFSheet sheet, Row row, int extrasTableRowCount, String first, String second, String third, String fourth) {
        if (settings.hideActors()) {
            return;
        }

        if (first.isEmpty() && second.isEmpty()) {
            return;
        }

        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        ts.setBorderTop(BorderStyle.THIN);
        ts.setBorderRight(BorderStyle.THIN);
        ts.setBorderBottom(BorderStyle.THIN);
        ts.setBorderLeft(BorderStyle.THIN);

        Cell cellt = row.createCell(0);
        cellt.setCellValue(first);
        cellt.setCellStyle(ts);

        cellt = row.createCell(1);
        cellt.setCellValue(second);
        cellt.setCellStyle(ts);

        cellt = row.createCell(2);
        cellt.setCellValue(third);
        cellt.setCellStyle(ts);

        cellt = row.createCell(3);
        cellt.setCellValue(fourth);
        cellt.setCellStyle(ts);

        // The merge uses rowCount, which the caller keeps equal to the index of row, so it covers
        // the same row as the cells.
        CellRangeAddress cellMerge = new CellRangeAddress(rowCount, rowCount, 3, 4);
        sheet.addMergedRegion(cellMerge);
        setFirstTableBorder(cellMerge, sheet);

        rowCount++;
    }

    /**
     * Writes one label/value pair into the row at rowIndex: the label in column 6 merged with 7,
     * and the value in 8 merged with 9. Skipped when the value is empty. The row must already
     * exist, because getRow gives null for a row never created; the caller's padding ensures it
     * does.
     */
    private void createExtraTable(XSSFSheet sheet, Row row, int rowIndex, String first, String second) {
        if (second.isEmpty()) {
            return;
        }

        // Advance the shared counter so the next extra entry lands on the following row
        extrasTableRowCount++;

        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setAlignment(HorizontalAlignment.LEFT);

        // Fetching the existing row leaves the cast cells already written in columns 0 to 4 in
        // place.
        Row row1 = sheet.getRow(rowIndex);
        Cell cellt = row1.createCell(6);
        cellt.setCellValue(first);
        cellt.setCellStyle(ts);

        cellt = row1.createCell(8);
        cellt.setCellValue(second);
        cellt.setCellStyle(ts);

        CellRangeAddress cellMerge = new CellRangeAddress(rowIndex, rowIndex, 6, 7);

        CellRangeAddress cellMerge2 = new CellRangeAddress(rowIndex, rowIndex, 8, 9);

        sheet.addMergedRegion(cellMerge);
        sheet.addMergedRegion(cellMerge2);

        setFirstTableBorder(cellMerge, sheet);
        setFirstTableBorder(cellMerge2, sheet);
    }

    /**
     * Header row for the cast table (columns 0 to 3, with departure merged into 4). On the same
     * row, the extras label takes columns 6 to 7 and reportTemp's extra value takes 8 to 9.
     * Returns before creating any row when actors are hidden.
     */
    private void createExtraTableHeaders(XSSFSheet sheet, String first, String second, String third, String fourth) {

        if (settings.hideActors()) {
            return;
        }

        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        ts.setBorderTop(BorderStyle.THIN);
        ts.setBorderRight(BorderStyle.THIN);
        ts.setBorderBottom(BorderStyle.THIN);
        ts.setBorderLeft(BorderStyle.THIN);

        Row row = sheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cellt = row.createCell(0);
        cellt.setCellValue(first);
        cellt.setCellStyle(ts);

        cellt = row.createCell(1);
        cellt.setCellValue(second);
        cellt.setCellStyle(ts);

        cellt = row.createCell(2);
        cellt.setCellValue(third);
        cellt.setCellStyle(ts);

        cellt = row.createCell(3);
        cellt.setCellValue(fourth);
        cellt.setCellStyle(ts);

        cellt = row.createCell(6);
        cellt.setCellValue(getResources().getString(R.string.extras));
        cellt.setCellStyle(ts);

        cellt = row.createCell(8);
        cellt.setCellValue(reportTemp.getExtra());
        cellt.setCellStyle(ts);

        CellRangeAddress cellMerge = new CellRangeAddress(rowCount, rowCount, 3, 4);

        sheet.addMergedRegion(cellMerge);
        setFirstTableBorder(cellMerge, sheet);

        CellRangeAddress cellMerge1 = new CellRangeAddress(rowCount, rowCount, 6, 7);

        CellRangeAddress cellMerge2 = new CellRangeAddress(rowCount, rowCount, 8, 9);

        sheet.addMergedRegion(cellMerge1);
        sheet.addMergedRegion(cellMerge2);

        setFirstTableBorder(cellMerge1, sheet);
        setFirstTableBorder(cellMerge2, sheet);
        rowCount++;
    }

    /**
     * One ERT/ART row: a label and three values in merged pairs 0-1, 2-3, 4-5 and 6-7, with
     * columns 8 and 9 left empty. Skipped, without advancing rowCount, when the three values are
     * all empty.
     */
    private void createErtArtDataTable(XSSFSheet sheet, String first, String second, String third, String fourth) {
        if (second.isEmpty() && third.isEmpty() && fourth.isEmpty()) {
            return;
        }
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        Row row = sheet.createRow(rowCount);
        Cell cellt = row.createCell(0);
        cellt.setCellValue(first);
        cellt.setCellStyle(ts);

        cellt = row.createCell(2);
        cellt.setCellValue(second);
        cellt.setCellStyle(ts);

        cellt = row.createCell(4);
        cellt.setCellValue(third);
        cellt.setCellStyle(ts);

        cellt = row.createCell(6);
        cellt.setCellValue(fourth);
        cellt.setCellStyle(ts);

        CellRangeAddress cellMerge = new CellRangeAddress(rowCount, rowCount, 0, 1);

        CellRangeAddress cellMerge1 = new CellRangeAddress(rowCount, rowCount, 2, 3);

        CellRangeAddress cellMerge2 = new CellRangeAddress(rowCount, rowCount, 4, 5);

        CellRangeAddress cellMerge3 = new CellRangeAddress(rowCount, rowCount, 6, 7);

        sheet.addMergedRegion(cellMerge);
        sheet.addMergedRegion(cellMerge1);
        sheet.addMergedRegion(cellMerge2);
        sheet.addMergedRegion(cellMerge3);

        setFirstTableBorder(cellMerge, sheet);
        setFirstTableBorder(cellMerge1, sheet);
        setFirstTableBorder(cellMerge2, sheet);
        setFirstTableBorder(cellMerge3, sheet);
        rowCount++;
    }

    /**
     * Centered section title merged over columns 0 to 7, matching the width of the data rows
     * beneath it.
     */
    private void createErtArtHeader(XSSFSheet sheet) {
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setAlignment(HorizontalAlignment.CENTER);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        Row row = sheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cellt = row.createCell(0);
        cellt.setCellValue(getResources().getString(R.string.sectionERT));
        cellt.setCellStyle(ts);

        CellRangeAddress cellMerge = new CellRangeAddress(rowCount, rowCount, 0, 7);

        sheet.addMergedRegion(cellMerge);
        setFirstTableBorder(cellMerge, sheet);
        rowCount++;
    }

    /**
     * Fills columns 5 to 9 of an existing row with a label and four bordered values. rowCount1 is
     * the row to fill; twoTableRowCount is incremented so the next call, which passes the field,
     * fills the row below. Does nothing when all four values are empty. rowCount is untouched,
     * because the row was already counted by the today table or the padding.
     */
    private void remainTableData(XSSFSheet sheet, int rowCount1, String first, String second, String third, String fourth, String fifth) {
        if (second.isEmpty() && third.isEmpty() && fourth.isEmpty() && fifth.isEmpty()) {
            return;
        }
        twoTableRowCount++;
        Log.d("TwoTableRemainCount:: ", " " + rowCount1);
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        ts.setBorderTop(BorderStyle.THIN);
        ts.setBorderRight(BorderStyle.THIN);
        ts.setBorderBottom(BorderStyle.THIN);
        ts.setBorderLeft(BorderStyle.THIN);

        // getRow gives null for a row never created; the caller's padding provides enough rows.
        Row row = sheet.getRow(rowCount1);
        Cell cellt = row.createCell(5);
        cellt.setCellValue(first);
        cellt.setCellStyle(ts);

        cellt = row.createCell(6);
        cellt.setCellValue(second);
        cellt.setCellStyle(ts);


        cellt = row.createCell(7);
        cellt.setCellValue(third);
        cellt.setCellStyle(ts);

        cellt = row.createCell(8);
        cellt.setCellValue(fourth);
        cellt.setCellStyle(ts);

        cellt = row.createCell(9);
        cellt.setCellValue(fifth);
        cellt.setCellStyle(ts);
    }

    /**
     * Column titles of the remain table in columns 5 to 9 of the shared title row. Column 5 stays
     * blank because it sits above the row labels.
     */
    private void remainTableHeader(XSSFSheet sheet, Row row) {
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        ts.setBorderTop(BorderStyle.THIN);
        ts.setBorderRight(BorderStyle.THIN);
        ts.setBorderBottom(BorderStyle.THIN);
        ts.setBorderLeft(BorderStyle.THIN);

        Cell cellt = row.createCell(5);
        cellt.setCellValue("");
        cellt.setCellStyle(ts);

        cellt = row.createCell(6);
        cellt.setCellValue(getResources().getString(R.string.scenes));
        cellt.setCellStyle(ts);


        cellt = row.createCell(7);
        cellt.setCellValue(getResources().getString(R.string.shots));
        cellt.setCellStyle(ts);

        cellt = row.createCell(8);
        cellt.setCellValue(getResources().getString(R.string.minutes));
        cellt.setCellStyle(ts);

        cellt = row.createCell(9);
        cellt.setCellValue(getResources().getString(R.string.pages));
        cellt.setCellStyle(ts);

    }

    /**
     * Writes one today-table row into columns 0 to 3 of the row the caller created at rowCount,
     * with no merges. rowCount advances only when at least one value is non-empty; otherwise the
     * caller's next row reuses the index.
     */
    private void todayTableHeaderData(XSSFSheet sheet, Row row, String first, String second, String third, String fourth) {
        if (first.isEmpty() && second.isEmpty() && third.isEmpty() && fourth.isEmpty()) {
            return;
        }
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        ts.setBorderTop(BorderStyle.THIN);
        ts.setBorderRight(BorderStyle.THIN);
        ts.setBorderBottom(BorderStyle.THIN);
        ts.setBorderLeft(BorderStyle.THIN);
        Cell cellt = row.createCell(0);
        cellt.setCellValue(first);
        cellt.setCellStyle(ts);

        cellt = row.createCell(1);
        cellt.setCellValue(second);
        cellt.setCellStyle(ts);


        cellt = row.createCell(2);
        cellt.setCellValue(third);
        cellt.setCellStyle(ts);

        cellt = row.createCell(3);
        cellt.setCellValue(fourth);
        cellt.setCellStyle(ts);
        rowCount++;
    }

    /**
     * Column titles of the today table in columns 0 to 3. These cells are not merged, so the
     * style's thin borders are enough to outline each one.
     */
    private void todayTableHeader(XSSFSheet sheet, Row row) {
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        ts.setBorderTop(BorderStyle.THIN);
        ts.setBorderRight(BorderStyle.THIN);
        ts.setBorderBottom(BorderStyle.THIN);
        ts.setBorderLeft(BorderStyle.THIN);
        Cell cellt = row.createCell(0);
        cellt.setCellValue(getResources().getString(R.string.scenes));
        cellt.setCellStyle(ts);

        cellt = row.createCell(1);
        cellt.setCellValue(getResources().getString(R.string.shots));
        cellt.setCellStyle(ts);


        cellt = row.createCell(2);
        cellt.setCellValue(getResources().getString(R.string.minutes));
        cellt.setCellStyle(ts);

        cellt = row.createCell(3);
        cellt.setCellValue(getResources().getString(R.string.pages));
        cellt.setCellStyle(ts);
    }

    /**
     * Titles the two side-by-side tables: today merged over 0 to 3 and remain over 5 to 9, with
     * column 4 between them. Writes at rowCount1 but advances the field rowCount, so the two must
     * be equal, as the only caller passes them.
     */
    private void createHeaderRow(int rowCount1, XSSFSheet sheet) {
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setAlignment(HorizontalAlignment.CENTER);

        Row row1 = sheet.createRow(rowCount1);
        Cell cellt = row1.createCell(0);
        cellt.setCellValue(getResources().getString(R.string.today));
        cellt.setCellStyle(ts);

        cellt = row1.createCell(5);
        cellt.setCellValue(getResources().getString(R.string.remain));
        cellt.setCellStyle(ts);

        CellRangeAddress cellMerge = new CellRangeAddress(rowCount1, rowCount1, 0, 3);
        CellRangeAddress cellMerge2 = new CellRangeAddress(rowCount1, rowCount1, 5, 9);
        sheet.addMergedRegion(cellMerge);
        sheet.addMergedRegion(cellMerge2);
        setFirstTableBorder(cellMerge, sheet);
        setFirstTableBorder(cellMerge2, sheet);
        rowCount++;
    }

    /**
     * Writes a five-part time row as merged column pairs from 0-1 to 8-9. The row is skipped when
     * the second, third and fifth values are all empty. The fourth value is a label and is not
     * part of that check.
     */
    private void secondTable(XSSFSheet sheet, String first, String second, String third, String fourth, String fifth) {
        if (second.isEmpty() && third.isEmpty() && fifth.isEmpty()) {
            return;
        }
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        Row row = sheet.createRow(rowCount);
        // 340 twips, i.e. 17 points.
        row.setHeight((short) 340);
        Cell cellt = row.createCell(0);
        cellt.setCellValue(first);
        cellt.setCellStyle(ts);

        Log.d("Time:: ", second);
        cellt = row.createCell(2);
        cellt.setCellValue(second);
        cellt.setCellStyle(ts);

        cellt = row.createCell(4);
        cellt.setCellValue(third);
        cellt.setCellStyle(ts);

        cellt = row.createCell(6);
        cellt.setCellValue(fourth);
        cellt.setCellStyle(ts);

        cellt = row.createCell(8);
        cellt.setCellValue(fifth);
        cellt.setCellStyle(ts);

        CellRangeAddress cellMerge1 = new CellRangeAddress(rowCount, rowCount, 0, 1);
        CellRangeAddress cellMerge2 = new CellRangeAddress(rowCount, rowCount, 2, 3);
        CellRangeAddress cellMerge3 = new CellRangeAddress(rowCount, rowCount, 4, 5);
        CellRangeAddress cellMerge4 = new CellRangeAddress(rowCount, rowCount, 6, 7);
        CellRangeAddress cellMerge5 = new CellRangeAddress(rowCount, rowCount, 8, 9);
        sheet.addMergedRegion(cellMerge1);
        sheet.addMergedRegion(cellMerge2);
        sheet.addMergedRegion(cellMerge3);
        sheet.addMergedRegion(cellMerge4);
        sheet.addMergedRegion(cellMerge5);
        setFirstTableBorder(cellMerge1, sheet);
        setFirstTableBorder(cellMerge2, sheet);
        setFirstTableBorder(cellMerge3, sheet);
        setFirstTableBorder(cellMerge4, sheet);
        setFirstTableBorder(cellMerge5, sheet);
        rowCount++;
    }

    /**
     * Label/value row split at numberOfColumns / 2: with 10 columns, the label spans 0 to 4 and
     * the value 5 to 9. An empty value skips the row without advancing rowCount.
     */
    private void firstTable(XSSFSheet sheet, String first, String second) {
        if (second.isEmpty()) {
            return;
        }
        XSSFCellStyle ts = workbook.createCellStyle();
        ts.setWrapText(true);
        ts.setVerticalAlignment(VerticalAlignment.CENTER);
        ts.setAlignment(HorizontalAlignment.LEFT);

        Row row = sheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cellt = row.createCell(0);
        cellt.setCellValue(first);
        cellt.setCellStyle(ts);

        cellt = row.createCell(numberOfColumns / 2);
        cellt.setCellValue(second);
        cellt.setCellStyle(ts);

        CellRangeAddress cellMerge = new CellRangeAddress(rowCount, rowCount, 0, numberOfColumns / 2 - 1);
        CellRangeAddress cellMerge2 = new CellRangeAddress(rowCount, rowCount, numberOfColumns / 2, numberOfColumns - 1);
        sheet.addMergedRegion(cellMerge);
        sheet.addMergedRegion(cellMerge2);
        setFirstTableBorder(cellMerge, sheet);
        setFirstTableBorder(cellMerge2, sheet);
        rowCount++;
    }

    /**
     * Draws a thin border around a merged region. A cell style borders only its own cell, so
     * RegionUtil sets the outer edges on the cells along each side of the region. 1 is the code of
     * BorderStyle.THIN.
     */
    private void setFirstTableBorder(CellRangeAddress cellMerge, XSSFSheet sheet) {
        RegionUtil.setBorderTop(1, cellMerge, sheet);
        RegionUtil.setBorderRight(1, cellMerge, sheet);
        RegionUtil.setBorderBottom(1, cellMerge, sheet);
        RegionUtil.setBorderLeft(1, cellMerge, sheet);
    }

    /**
     * Creates row 0 at 20 points and anchors the logo from column numberOfColumns - 3 to column
     * numberOfColumns, which covers columns 7 to 9 with 10 columns, and from row 0 to row 1.
     * MOVE_AND_RESIZE makes the picture follow size changes to those rows and columns.
     */
    private void insertAppLogo(XSSFSheet sheet, int rowIndex, int pictureIdx) {
        Row row = sheet.createRow(rowIndex);
        row.setHeightInPoints(20);

        ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);

        anchor.setCol1(numberOfColumns - 3);
        anchor.setCol2(numberOfColumns);
        anchor.setRow1(rowIndex);
        anchor.setRow2(rowIndex + 1);

        XSSFDrawing drawing = sheet.createDrawingPatriarch();
        drawing.createPicture(anchor, pictureIdx);
    }

    /**
     * Registers the delegate's bytes as a PNG picture and returns its index in the workbook, which
     * insertAppLogo passes to createPicture.
     */
    private int addAppLogoPicture() {
        byte[] bytes = delegate.getRalvetecLogoBitmapData();
        return workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
    }

    /**
     * Bold, unmerged line with the script title in column 0. The heading lines below use the same
     * pattern, each with a style and font created per call.
     */
    private void buildScriptTitle(XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(productionReport.getFilm().getScriptTitle());
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        XSSFFont h1Font = workbook.createFont();
        h1Font.setBold(true);
        cellStyle.setFont(h1Font);
        cell.setCellStyle(cellStyle);
    }

    /**
     * Bold line joining the prodscrpt label, ": " and the production company from reportTemp.
     */
    private void buildProductionScriptReport(XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(delegate.getString(R.string.prodscrpt) + ": " + reportTemp.getProductionCompany());
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        XSSFFont h1Font = workbook.createFont();
        h1Font.setBold(true);
        cellStyle.setFont(h1Font);
        cell.setCellStyle(cellStyle);
    }

    /**
     * Bold line with the director label, a space and the director name from the film.
     */
    private void buildDirectorName(XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(delegate.getString(R.string.director) + " " + productionReport.getFilm().getDirectorTitle());
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        XSSFFont h1Font = workbook.createFont();
        h1Font.setBold(true);
        cellStyle.setFont(h1Font);
        cell.setCellStyle(cellStyle);
    }

    /**
     * First line of the sheet, at row 1: the film title in upper case, bold and centered across a
     * merge that ends at numberOfColumns - 1. numberOfColumns must therefore already be 10.
     */
    private void buildFilmTitle(XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(rowCount);
        // Create a cell and put a value in it.
        Cell cell = row.createCell(0);
        cell.setCellValue(productionReport.getFilm().getTitle().toUpperCase());

        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        XSSFFont h1Font = workbook.createFont();

        h1Font.setBold(true);
        cellStyle.setFont(h1Font);
        cell.setCellStyle(cellStyle);

        CellRangeAddress cra = new CellRangeAddress(rowCount, rowCount, 0, numberOfColumns - 1);
        sheet.addMergedRegion(cra);

        rowCount++;
    }

    /**
     * Bold line joining the dayofShoot label directly to the day with no separator, so any spacing
     * must come from the label itself.
     */
    private void buildDayOfShooting(XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(delegate.getString(R.string.dayofShoot) + reportTemp.getDay());
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        XSSFFont h1Font = workbook.createFont();
        h1Font.setBold(true);
        cellStyle.setFont(h1Font);
        cell.setCellStyle(cellStyle);
    }

    /**
     * Bold line joining the date label directly to the report date, also with no separator.
     */
    private void buildDate(XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(delegate.getString(R.string.date) + reportTemp.getREPORT_DATE());
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        XSSFFont h1Font = workbook.createFont();
        h1Font.setBold(true);
        cellStyle.setFont(h1Font);
        cell.setCellStyle(cellStyle);
    }

    /**
     * Resources from the context, used for most table labels; the heading lines take theirs from
     * the delegate instead.
     */
    private Resources getResources() {
        return context.getResources();
    }
}

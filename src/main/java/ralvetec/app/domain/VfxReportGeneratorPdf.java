/*
 * Builds a VFX report as an A2 PDF with iText, from an EditorReport plus per-row VFX records read
 * from VFXInfoTable. createVfxReport stores the caller's inputs in fields, loads the heading
 * aliases and then runs internalCreateVfxPDF synchronously, so the private builders rely on those
 * fields already being set. For every sheet page that has at least one VFX record, a block is
 * added holding the film title, director and script tables, a grid of page details and a
 * ten-column table of headings and VFX rows, followed by a new page. A footer logo is attached
 * through a HeaderFooter page event, whose static page counter is reset per run and read while the
 * page-detail grid is built.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.net.Uri;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;
import ralvetec.app.utils.HeaderFooter;

public class VfxReportGeneratorPdf {
    private Context context;

    /**
     * Bold black 14-point font for the column headings.
     */
    private static final Font bfBold12 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, new BaseColor(0, 0, 0));
    /**
     * Plain 18-point font for the body cells of the VFX rows.
     */
    private static final Font bf18 = new Font(Font.FontFamily.TIMES_ROMAN, 18);
    /**
     * Bold black 24-point font for the film title.
     */
    private static final Font bfBold28 = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.BOLD, new BaseColor(0, 0, 0));
    /**
     * Bold black 20-point font for the director, script title and page-detail cells.
     */
    private static final Font bfBold20 = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD, new BaseColor(0, 0, 0));
    /**
     * Single full-width column, used by the film title, director and script title tables.
     */
    private static final float[] headerWidthsNames = {1};
    /**
     * Four equal columns for the page-detail grid; cells fill it left to right and wrap after
     * every fourth cell.
     */
    private static final float[] headerWidths = {2.5f, 2.5f, 2.5f, 2.5f};

    private final EditorReportGeneratorDelegate delegate;

    private EditorReport editorReport;
    /**
     * Used until setSettings replaces it; decides whether images are included and whether best
     * takes are shaded gray.
     */
    private EditorReportGeneratorSettings settings = EditorReportGeneratorSettings.DEFAULT;
    private EditorReportGeneratorListener listener;
    private String pdfFilename;

    private VFXInfoTable vfxInfoTable;
    private AliasHeaderTable aliasHeaderTable;
    /**
     * Supplies the localized shot and observation headings used by insertColumnHeadings.
     */
    private AliasHeaderModel aliasHeaderModel;

    public VfxReportGeneratorPdf(EditorReportGeneratorDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSettings(EditorReportGeneratorSettings settings) {
        this.settings = settings;
    }

    /**
     * Entry point; builds the database tables for the given context and loads alias columns for
     * the film held in actSpreadSheet.FILM_ID before writing. Any failure surfaces as a
     * RuntimeException from internalCreateVfxPDF.
     */
    public void createVfxReport(String editorReportPdfFileName, EditorReport editorReport, EditorReportGeneratorListener editorReportPdfListener, Context context) {

        this.context = context;
        this.pdfFilename = editorReportPdfFileName;
        this.editorReport = editorReport;
        this.listener = editorReportPdfListener;

        vfxInfoTable = new VFXInfoTable(context);
        aliasHeaderTable = new AliasHeaderTable(context);
        aliasHeaderModel = aliasHeaderTable.getAliasColumns(actSpreadSheet.FILM_ID);

        internalCreateVfxPDF();
    }

    private void internalCreateVfxPDF() {
        //resets the page's counter
        HeaderFooter.pagenumber = 0;

        PdfWriter psb1 = null;
        Rectangle pageSize = PageSize.A2;
        // Margins are left, right, top and bottom; the 80-point bottom margin keeps body content
        // above the footer area.
        Document document = new Document(pageSize,
                20f, 20f,
                20f, 80);
        try {
            psb1 = PdfWriter.getInstance(document, new FileOutputStream(new File(pdfFilename)));
            document.addAuthor("Ralvetec");
            document.addCreationDate();
            document.addProducer();
            document.addSubject(delegate.getString(R.string.vfxReport));
            document.addTitle("VFX");
            document.setPageSize(pageSize);
            document.setMargins(20f, 20f, 20f, 80); // between the table and the sides
            document.setMarginMirroring(false);
            // The page event is registered before document.open so that it is in place from the
            // first page on.
            addImageFooter(psb1);
            document.open();

            //Generates the title of the document
            PdfPTable titleFilmTable = buildFilmTitle();
            PdfPTable directorNameTable = buildDirectorName();
            PdfPTable scriptTitleTable = buildScriptTitle();

            // Ten relative widths, one for each cell that insertColumnHeadings and
            // insertBodyTableRow add per row.
            float[] columnWidths = computeColumnWidths();
            List<SheetPageHeader> sheetPageHeaders = this.editorReport.getSheetPageHeaders();

            for (SheetPageHeader sheetPageHeader : sheetPageHeaders) {
                // Sheet pages with no VFX record for any of their rows produce no output at all.
                if (checkVfxExists(sheetPageHeader)) {

                    Paragraph highestParagraph = new Paragraph("");
                    highestParagraph.add(titleFilmTable);
                    highestParagraph.add(directorNameTable);
                    highestParagraph.add(scriptTitleTable);

                    // Built per page, so the page number it prints reflects
                    // HeaderFooter.pagenumber at this moment, not after the table is laid out.
                    PdfPTable sheetPageHeaderTable = buildNestedHeaderTable(sheetPageHeader);
                    highestParagraph.add(sheetPageHeaderTable);

                    PdfPTable table = new PdfPTable(columnWidths);
                    table.setWidthPercentage(100);
                    table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                    //header bar height
                    table.getDefaultCell().setFixedHeight(70);

                    // Headings go in first because insertColumnHeadings marks the first row as the
                    // repeating header row.
                    insertColumnHeadings(table);
                    List<SheetPageRow> sheetPageRowList = editorReport.getSheetPageRows(sheetPageHeader.getPAGE_ID());

                    for (SheetPageRow row : sheetPageRowList) {
                        insertBodyTableRow(table, row);
                    }
                    highestParagraph.add(table);
                    document.add(highestParagraph);
                    // Each sheet page's block starts on a fresh page.
                    document.newPage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is logged and rethrown unchecked, so callers see it despite the void
            // signature.
            throw new RuntimeException(e);
        } finally {
            // Runs on success and on failure, so the output stream opened by PdfWriter gets closed
            // either way.
            document.close();
            if (psb1 != null) {
                psb1.close();
            }
        }
    }

    /**
     * Returns true at the first row that has a VFX record and queries no further rows; an empty
     * row list gives false. insertBodyTableRow later looks up the same records again.
     */
    private boolean checkVfxExists(SheetPageHeader sheetPageHeader) {
        boolean res = false;
        List<SheetPageRow> sheetPageRowList = editorReport.getSheetPageRows(sheetPageHeader.getPAGE_ID());

        outerLoop:
        for (SheetPageRow row : sheetPageRowList) {
            VFXInfoModel vfxInfoModel = vfxInfoTable.getVFXInfoRow(row.getID(), row.getPAGE_ID(), row.getFILM_ID());
            if (vfxInfoModel != null) {
                res = true;
                break outerLoop;
            }

        }
        return res;
    }

    /**
     * add the footer image
     *
     * @param writer
     * @throws Exception
     */
    private void addImageFooter(PdfWriter writer) throws Exception {

        // Logo bytes come from the delegate and become the footer image handed to HeaderFooter.
        byte[] logoRalvetec = delegate.getRalvetecLogoBitmapData();

        Image imgFooter = Image.getInstance(logoRalvetec);
        // this affect the image size
        imgFooter.scaleAbsolute(250f, 31f);

        HeaderFooter event = new HeaderFooter(imgFooter);
        // Sets the writer's "art" box, a rectangle running from (36, 0) to (559, 550).
        writer.setBoxSize("art", new Rectangle(36, 0, 559, 550));
        writer.setPageEvent(event);
    }

    /**
     * Put VFX informations into a table row
     *
     * @param table
     * @param row
     * @throws Exception
     */
    private void insertBodyTableRow(PdfPTable table, SheetPageRow row) throws Exception {
        // Rows without a VFX record add no cells at all, so the table keeps its ten-cell rows and
        // the row is simply left out.
        Font fontBody = bf18;

        VFXInfoModel vfxInfoModel = vfxInfoTable.getVFXInfoRow(row.getID(), row.getPAGE_ID(), row.getFILM_ID());

        if (vfxInfoModel != null) {

            // Images are added before the text cells; includeImages finishes their row with
            // completeRow, so the ten text cells start on a row of their own.
            if (settings.shouldIncludeImages()) {
                includeImages(table, row);
            }

            // Each value is concatenated with an empty string to turn it into text. Best-take rows
            // get a shaded background on every cell, and body cells use a top padding of 10.
            insertEditorCell(table, row.getSC() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, row.getSHOT() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, row.getTIME() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, row.getDESCRIPTION() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, vfxInfoModel.getScreen() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, vfxInfoModel.getPlate() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, vfxInfoModel.getSecAssoc() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, vfxInfoModel.getTc() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, vfxInfoModel.getObservation() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
            insertEditorCell(table, vfxInfoModel.getStockImage() + "", PdfPCell.ALIGN_CENTER, 1, fontBody, false, row.isBEST_TAKE(), 10);
        }
    }

    /**
     * Adds the ten borderless bold headings in the same order as computeColumnWidths. Shot and
     * observation text comes from the alias model and the rest from string resources, all
     * uppercased, with a top padding of 30.
     */
    private void insertColumnHeadings(PdfPTable table) {

        String shotHeader = aliasHeaderModel.getShotLang(context);
        String obsHeader = aliasHeaderModel.getObsLang(context);

        insertEditorCell(table, delegate.getString(R.string.colSC).toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, shotHeader.toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, delegate.getString(R.string.colTIME).toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, delegate.getString(R.string.colDESCRIPTION).toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, delegate.getString(R.string.screen).toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, delegate.getString(R.string.plate).toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, delegate.getString(R.string.secAssoc).toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, delegate.getString(R.string.tc).toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, obsHeader.toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        insertEditorCell(table, delegate.getString(R.string.stockImage).toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        // Makes the heading row repeat at the top of every page that the table breaks onto.
        table.setHeaderRows(1);
    }

    /***
     * Title of the document
     *
     * @return
     */
    private PdfPTable buildFilmTitle() {
        // Narrowed to 95% width; the uppercased film title goes in one borderless centred cell.
        PdfPTable filmTitleHeader = new PdfPTable(headerWidthsNames);
        filmTitleHeader.setWidthPercentage(95);
        insertEditorCell(filmTitleHeader, this.editorReport.getFilm().getTitle().toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold28, true, false, 10);
        return filmTitleHeader;
    }

    private PdfPTable buildDirectorName() {
        PdfPTable buildDirectorName = new PdfPTable(headerWidthsNames);
        buildDirectorName.setWidthPercentage(100);
        // The director label and the director title are joined with a space and placed
        // left-aligned in one borderless cell.
        insertEditorCellHeader(buildDirectorName, delegate.getString(R.string.director) + " " + this.editorReport.getFilm().getDirectorTitle(), PdfPCell.ALIGN_LEFT, 1, bfBold20, true);
        return buildDirectorName;
    }

    private PdfPTable buildScriptTitle() {
        PdfPTable buildScriptTitle = new PdfPTable(headerWidthsNames);
        buildScriptTitle.setWidthPercentage(100);
        // The script title is put in as-is, with no label.
        insertEditorCellHeader(buildScriptTitle, this.editorReport.getFilm().getScriptTitle(), PdfPCell.ALIGN_LEFT, 1, bfBold20, true);
        return buildScriptTitle;
    }

    /**
     * Lays out eight bordered slots over two rows of the four-column grid. With a custom light
     * header, row 1 holds date, sec, custom (spanning two rows) and page, and row 2 holds day,
     * localization, the spanned slot and script pages. Without one, INTEXT and DAYNIGHT take the
     * third slot of each row instead.
     */
    private PdfPTable buildNestedHeaderTable(SheetPageHeader sheetPageHeader) {
        PdfPTable table = new PdfPTable(headerWidths);
        table.setWidthPercentage(100);

        insertEditorCellHeader(table, delegate.getString(R.string.date) + "  " + sheetPageHeader.getDATE(), PdfPCell.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(table, delegate.getString(R.string.secMedia) + " : " + sheetPageHeader.getSC(), PdfPCell.ALIGN_LEFT, 1, bfBold20, false);

        // A custom light header counts only when it is non-null and non-empty; it then replaces
        // both INTEXT and DAYNIGHT.
        boolean isValid = sheetPageHeader.getCustomLightHdr() != null && !sheetPageHeader.getCustomLightHdr().isEmpty();

        if (isValid) {//INT/EXT Custom
            // Uses the longer overload to centre the text vertically and span two rows, which
            // fills the third column of both rows.
            insertEditorCellHeader(table, sheetPageHeader.getCustomLightHdr(), PdfPCell.ALIGN_CENTER, PdfPCell.ALIGN_MIDDLE, 1, 2, bfBold20, false);
        } else {
            insertEditorCellHeader(table, sheetPageHeader.getINTEXT(), PdfPCell.ALIGN_LEFT, 1, bfBold20, false);
        }
        insertEditorCellHeader(table, delegate.getString(R.string.pageSheetBot) + ": " + HeaderFooter.pagenumber, PdfPCell.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(table, delegate.getString(R.string.day) + " " + sheetPageHeader.getDAY(), PdfPCell.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(table, delegate.getString(R.string.localization) + " " + sheetPageHeader.getLOCALIZATION(), PdfPCell.ALIGN_LEFT, 1, bfBold20, false);

        // DAYNIGHT is skipped when the custom header is present because the two-row span already
        // fills its slot.
        if (!isValid) {
            insertEditorCellHeader(table, sheetPageHeader.getDAYNIGHT(), PdfPCell.ALIGN_LEFT, 1, bfBold20, false);
        }
        insertEditorCellHeader(table, delegate.getString(R.string.scriptPages) + " " + sheetPageHeader.getSCRIPT_PAGES(), PdfPCell.ALIGN_LEFT, 1, bfBold20, false);

        return table;
    }

    /**
     * MEDIA_IMAGES is read as a comma-separated list of URIs, and a blank value adds no images.
     * Each URI is turned into a file path and checked for existence; a missing file is reported to
     * the listener and skipped. Found images are scaled to 118 by 118 and each is put in a
     * one-column cell.
     */
    private void includeImages(PdfPTable table, SheetPageRow row) throws BadElementException, IOException {
        List<String> imagePath;
        String imagesPath = row.getMEDIA_IMAGES();

        if (!imagesPath.trim().equalsIgnoreCase("")) {
            imagePath = new ArrayList<>(Arrays.asList(imagesPath.split(",")));

            for (int i = 0; i < imagePath.size(); i++) {
                Uri myUri = Uri.parse(imagePath.get(i));
                File file = new File(myUri.getPath());

                if (!file.exists()) {
                    listener.onTakeImageNotFound();
                    continue;
                }

                // The image is loaded from the raw list entry, not from the path that was parsed
                // for the existence check.
                Image img = Image.getInstance(imagePath.get(i));

                if (img != null) {
                    img.scaleAbsolute(118, 118);
                    insertImage(table, img, 1, 1);
                }
            }
        }
        // Fills the rest of the current row with default cells so that the next cells added begin
        // a new row.
        table.completeRow();
    }

    /**
     * The widths are relative and total 9.4, so, for example, Description at 1.5 takes about 16%
     * of the table width and SC at 0.8 about 8.5%.
     */
    private float[] computeColumnWidths() {

        ArrayList<Float> columnWidths = new ArrayList<>(); // relative column widths

        // SC # Shot Time Description Screen Plate Sec.Assoc. TC Observation Image
        columnWidths.add(0.8f); // SC
        columnWidths.add(0.8f); // Shot
        columnWidths.add(0.8f); // Time
        columnWidths.add(1.50f); // Description
        // In order, the next six are Screen, Plate, Sec.Assoc., TC, Observation and Image,
        // matching the heading and body cell order.
        columnWidths.add(1f);
        columnWidths.add(0.8f);
        columnWidths.add(1.2f);
        columnWidths.add(0.8f);
        columnWidths.add(1.5f);
        columnWidths.add(1f);

        float[] floatArray = new float[columnWidths.size()];
        int i = 0;

        for (Float f : columnWidths) {
            // Unboxes each width; a null entry would become NaN, although every width added above
            // is non-null.
            floatArray[i++] = (f != null ? f : Float.NaN);
        }

        return floatArray;
    }

    /**
     * Adds one padded cell holding a phrase in the given font; removeBorder drops every border.
     */
    private void insertEditorCell(PdfPTable table, String text, int horizontalAlignment, int colspan, Font font,
                                  boolean removeBorder, boolean isBestTake, int paddingTop) {
        // Empty text is replaced by a single space so the cell still holds a line of text.
        String paragraphText = text.isEmpty() ? " " : text;

        PdfPCell cell = new PdfPCell(new Phrase(paragraphText, font));

        cell.setHorizontalAlignment(horizontalAlignment);
        cell.setColspan(colspan);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(10);
        cell.setPaddingRight(10);
        cell.setPaddingTop(paddingTop);
        if (isBestTake) {
            // The delegate's colour int is passed to BaseColor; black-and-white mode replaces it
            // with light gray.
            int bestTakeColor = delegate.getBestTakeColor();
            BaseColor itextColor = new BaseColor(bestTakeColor);
            cell.setBackgroundColor(settings.isBlackWhite() ? BaseColor.LIGHT_GRAY : itextColor);
        }

        if (removeBorder) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);
    }

    private void insertEditorCellHeader(PdfPTable table, String text, int horizontalAlignment, int colspan, Font font, boolean removeBorder) {
        // Short form of the overload below; it passes 0 for vertical alignment and a rowspan of 1.
        insertEditorCellHeader(table, text, horizontalAlignment, 0, colspan, 1, font, removeBorder);

    }

    private void insertEditorCellHeader(PdfPTable table, String text, int horizontalAlignment, int verticalAlignment, int colspan, int rowspan, Font font, boolean removeBorder) {
        // Text is trimmed before display and for the blank check.
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));

        cell.setHorizontalAlignment(horizontalAlignment);
        cell.setVerticalAlignment(verticalAlignment);
        cell.setColspan(colspan);
        cell.setRowspan(rowspan);
        cell.setPaddingBottom(10);
        // A blank header cell gets a minimum height of 16 so it keeps some height in the grid.
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(16);
        }
        if (removeBorder) {
            cell.setBorder(Rectangle.NO_BORDER);
        } else {
            // Cells that keep a border are drawn with all four sides.
            cell.setBorder(Rectangle.BOTTOM | Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);
        }
        table.addCell(cell);
    }

    /**
     * Inserts the images into the table.
     *
     * @param table
     * @param image
     * @param horizontalAlignment
     * @param colspan
     */
    private void insertImage(PdfPTable table, Image image, int horizontalAlignment, int colspan) {
        // Image cell with 5-point padding and borders on all four sides.
        PdfPCell cell = new PdfPCell(image);
        cell.setColspan(colspan);
        cell.setPadding(5);
        cell.setBorder(Rectangle.BOTTOM | Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);
        table.addCell(cell);
    }
}

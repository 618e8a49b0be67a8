/*
 * Builds a multi-page A2 PDF editor's report from an EditorReport and writes it to the given file
 * path. createEditorsReport stores its arguments in fields and calls internalCreateEditorsPDF,
 * which registers a logo footer and then emits one block per sheet page header. Each block holds
 * the film title, director, script title, a four-column header grid and a body table of that
 * page's rows. Columns appear only when visible, and an extra leading column appears when multicam
 * checking is on. Text comes from the delegate's string resources, and best-take rows are shaded
 * with the delegate's color or light gray.
 */
package ralvetec.app.domain;

import android.net.Uri;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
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

import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.HeaderFooter;

public class EditorReportGeneratorPdf {
    /**
     * Supplies localized strings, the footer logo and multicam icon bytes, and the best-take color
     * used for shaded cells.
     */
    private final EditorReportGeneratorDelegate delegate;
    /**
     * These four fields are overwritten on each createEditorsReport call and read by the private
     * builders during that call.
     */
    private String pdfFilename;
    private EditorReport editorReport;
    private EditorReportGeneratorListener listener;
    /**
     * Starts with the all-false default until setSettings replaces it, so there are no images, no
     * multicam column and colored best takes.
     */
    private EditorReportGeneratorSettings settings = EditorReportGeneratorSettings.DEFAULT;
    /**
     * 14-point bold black Times Roman, used for the body table's column headings.
     */
    private static final Font bfBold12 = new Font(Font.FontFamily.TIMES_ROMAN, 14, 1, new BaseColor(0,0,0));
    private static final Font bf18 = new Font(Font.FontFamily.TIMES_ROMAN, 18);
    /**
     * 24-point bold, used only for the upper-cased film title.
     */
    private static final Font bfBold28 = new Font(Font.FontFamily.TIMES_ROMAN, 24, 1, new BaseColor(0,0,0));
    /**
     * 20-point bold, used for the director, script title and page header grid cells.
     */
    private static final Font bfBold20 = new Font(Font.FontFamily.TIMES_ROMAN, 20, 1, new BaseColor(0,0,0));
    /**
     * A single relative width, so tables built with it have exactly one column.
     */
    private static final float[] headerWidthsNames = new float[]{1};
    /**
     * Four equal relative widths for the page header grid, so each of its rows takes four cells.
     */
    private static final float[] headerWidths = new float[]{2.5f,2.5f,2.5f,2.5f};
    /**
     * An empty path means no producer logo is drawn; createEditorsReport replaces it on every
     * call.
     */
    private String producerLogoPath = "";

    public EditorReportGeneratorPdf(EditorReportGeneratorDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSettings(EditorReportGeneratorSettings settings) {
        this.settings = settings;
    }

    /**
     * Runs synchronously and wraps any failure in a RuntimeException after closing the document.
     * The listener is only called when a best-take image file is missing.
     */
    public void createEditorsReport(String pdfFilename, EditorReport editorReport, EditorReportGeneratorListener listener, String producerLogoPath) {
        this.pdfFilename = pdfFilename;
        this.editorReport = editorReport;
        this.listener = listener;
        this.producerLogoPath = producerLogoPath;
        internalCreateEditorsPDF();
    }

    private void internalCreateEditorsPDF() {
        // Resets the shared static page counter so the page numbers printed in each header grid
        // start from zero for this report.
        HeaderFooter.pagenumber = 0;

        // Create an instance of the document class which represents the PDF document itself.
        Rectangle rectPageSize = PageSize.A2;
        // A2 page with 20-point left, right and top margins and an 80-point bottom margin.
        Document document = new Document(rectPageSize, 20, 20, 20, 80);

        // create a writer that listens to the document
        // and directs a PDF-stream to a file
        PdfWriter writer = null;
        try {
            writer = PdfWriter.getInstance(document,
                    new FileOutputStream(new File(pdfFilename)));
            document.addAuthor("Ralvetec");
            document.addCreationDate();
            document.addProducer();
            document.addSubject(delegate.getString(R.string.editorLogDate));
            document.addTitle("Report with Column Headings");
            document.setPageSize(rectPageSize);
            document.setMargins(20, 20, 20, 80);
            document.setMarginMirroring(false);
            // Registered before document.open() so the footer page event is in place from the
            // first page onward.
            addImageFooter(writer);

            // Open the document.
            document.open();

            //BUILD STATIC TABLES
            PdfPTable filmTitleTable = buildFilmTitle();
            // The three title tables are built once and added again to every page header's
            // paragraph.
            PdfPTable headerTableNames = buildDirectorName();
            PdfPTable scriptTitleTable = buildScriptTitle();
            // The logo is added once, before the loop, rather than for every page header.
            if (!producerLogoPath.isEmpty()) {
                addProducerLogo(document);
            }

            // Computed once and reused for every body table; its length must equal the number of
            // cells in each data row.
            float[] bodyTablecolWidths = computeColumnWidths();

            // Each header produces its own paragraph followed by newPage(), so every page header
            // starts on a new page.
            for (SheetPageHeader ph : editorReport.getSheetPageHeaders()) {

                Paragraph paragraph = new Paragraph("");
                paragraph.add(filmTitleTable);
                paragraph.add(headerTableNames);
                paragraph.add(scriptTitleTable);
                PdfPTable headerValues = buildNestedHeaderTable(ph);
                paragraph.add(headerValues);

                PdfPTable bodyTable = new PdfPTable(bodyTablecolWidths);
                bodyTable.setWidthPercentage(100);
                bodyTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                bodyTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                bodyTable.getDefaultCell().setFixedHeight(70f);

                // add column headings
                insertColumnHeadings(bodyTable);

                // Rows are fetched by the header's page id, so rows whose id matches no header are
                // never printed.
                for (SheetPageRow pr : editorReport.getSheetPageRows(ph.getPAGE_ID())) {
                    insertBodyTableRow(bodyTable, pr);
                }

                paragraph.add(bodyTable);

                document.add(paragraph);
                document.newPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Runs even after a failure so the output stream is released; the writer is closed
            // only if getInstance succeeded.
            document.close();
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Places the producer logo as a 70 by 70 image at an absolute position in the page's top-right
     * corner, inside the margins.
     */
    public void addProducerLogo(Document document) throws DocumentException {
        try {
            Rectangle rect = document.getPageSize();
            float pageWidth = rect.getWidth();
            float pageHeight = rect.getHeight();

            Image producerLogo = Image.getInstance(producerLogoPath);

            float pw = 70.0f;
            float ph = 70.0f;
            float lx = ph;
            float ly = ph;

            // For example, on an A2 page about 1191 by 1684 points with 20-point margins, posx =
            // 1191 - 20 - 70 = 1101 and posy = 1684 - 20 - 70 = 1594.
            float posx = pageWidth - document.rightMargin() - pw;
            float posy = pageHeight - document.topMargin() - ph;

            producerLogo.setAlignment(Image.TEXTWRAP);
            // Both sides come from ph, so the logo is always drawn 70 by 70 whatever its original
            // aspect ratio.
            producerLogo.scaleAbsolute(lx, ly); // final image size
            producerLogo.setAbsolutePosition(posx, posy);
            document.add(producerLogo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the app logo from the delegate's bytes, scales it to 250 by 31 and hands it to the
     * HeaderFooter page event that draws it on each page.
     */
    private void addImageFooter(PdfWriter writer) throws Exception {
        Image footImg = Image.getInstance(delegate.getRalvetecLogoBitmapData());
        footImg.scaleAbsolute(250f, 31f);
        HeaderFooter event = new HeaderFooter(footImg);
        // Defines the "art" box on the writer, which page events can read for their drawing area.
        writer.setBoxSize("art", new Rectangle(36, 0, 559, 550));
        writer.setPageEvent(event);
    }

    /**
     * Order matters: the optional image row is completed before the data row starts, and the
     * multicam cell must come first so cells line up with the computed widths.
     */
    private void insertBodyTableRow(PdfPTable table, SheetPageRow pr) throws Exception {
        if (pr.isBEST_TAKE() && settings.shouldIncludeImages()) {
            includeImages(table, pr);
        }
        if (settings.checkMultiCam())
            includeMulticamIcon(table, pr);

        insertRemainingColumns(table, pr);
    }

    /**
     * Adds one cell per visible column in sheet-column order, keyed by default name, so the count
     * matches the headings from insertColumnHeadings.
     */
    private void insertRemainingColumns(PdfPTable table, SheetPageRow pr) {
        for (int colId = 0; colId < editorReport.getSheetColumns().size(); colId++) {
            Font fd = bf18;

            SheetColumn col = editorReport.getSheetColumns().get(colId);
            if (!col.isColumnVisible())
                continue;

            insertEditorCell(table, getText(pr, col.getDefaultColumnName()), Element.ALIGN_CENTER, 1, fd, false, pr.isBEST_TAKE(), 10);
        }
    }

    /**
     * Always adds exactly one cell, the icon or a blank one, so the multicam column stays aligned
     * on rows without multicam.
     */
    private void includeMulticamIcon(PdfPTable table, SheetPageRow pr) throws Exception {
        if (pr.isMULTICAM()) {
            Image multicamIMG = Image.getInstance(delegate.getMulticamIconBitmapData());
            multicamIMG.scaleAbsolute(38f, 38f);
            insertImageCell(table, multicamIMG, Element.ALIGN_CENTER, 1, bf18, false, pr.isBEST_TAKE(), 10);
        } else {
            insertEditorCell(table, "", Element.ALIGN_CENTER, 1, bf18, false, pr.isBEST_TAKE(), 10);
        }
    }

    /**
     * Uses each column's changed name as the heading, while body cells are looked up by the
     * default name.
     */
    private void insertColumnHeadings(PdfPTable table) {
        //cell with Multicam icon
        if (settings.checkMultiCam()) {
            insertEditorCell(table, "MC", Element.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        }

        for (SheetColumn col : editorReport.getSheetColumns()) {
            if (!col.isColumnVisible())
                continue;

            insertEditorCell(table, col.getChangedColumnName(), Element.ALIGN_CENTER, 1, bfBold12, true, false, 30);
        }
        table.setHeaderRows(1);
    }

    /**
     * Spans 95% of the page width while the other title tables span 100%.
     */
    private PdfPTable buildFilmTitle() {
        PdfPTable mainTitle = new PdfPTable(headerWidthsNames);  // 1 col.
        mainTitle.setWidthPercentage(95);

        insertEditorCell(mainTitle, editorReport.getFilm().getTitle().toUpperCase(), Element.ALIGN_CENTER,
                1, bfBold28, true, false, 10);
        return mainTitle;
    }

    private PdfPTable buildDirectorName() {
        PdfPTable headerNameTable = new PdfPTable(headerWidthsNames);
        headerNameTable.setWidthPercentage(100);
        // Joins the localized director label and the film's director title with a single space.
        String tdn = delegate.getString(R.string.director) + " " + editorReport.getFilm().getDirectorTitle();

        insertEditorCellHeader(headerNameTable, tdn, Element.ALIGN_LEFT, 1, bfBold20, true);

        return headerNameTable;
    }

    private PdfPTable buildScriptTitle() {
        PdfPTable sampleScriptHeaderTable = new PdfPTable(headerWidthsNames);
        sampleScriptHeaderTable.setWidthPercentage(100);
        String st = editorReport.getFilm().getScriptTitle();

        insertEditorCellHeader(sampleScriptHeaderTable, st, Element.ALIGN_LEFT, 1, bfBold20, true);

        return sampleScriptHeaderTable;
    }

    /**
     * Fills two rows of the four-column grid: date, section media, light or interior/exterior, and
     * page number, then day, localization, day/night and script pages.
     */
    private PdfPTable buildNestedHeaderTable(SheetPageHeader pageHeader) {
        PdfPTable headerTable = new PdfPTable(headerWidths);  // 4 cols.
        headerTable.setWidthPercentage(100);

        String date = delegate.getString(R.string.date) + "  " + pageHeader.getDATE();
        insertEditorCellHeader(headerTable, date, Element.ALIGN_LEFT, 1, bfBold20, false);

        insertEditorCellHeader(headerTable, delegate.getString(R.string.secMedia) + " : " + pageHeader.getSC(), Element.ALIGN_LEFT,
                1, bfBold20, false);

        // A non-empty custom light header replaces both the interior/exterior and day/night cells.
        boolean hasLightVal = pageHeader.getCustomLightHdr() != null && !pageHeader.getCustomLightHdr().isEmpty();
        if (hasLightVal) {
            // Spans two rows, so it also takes the third slot of the second row. That is why the
            // day/night cell below is skipped in this case, which keeps each row at four cells.
            insertEditorCellHeader(headerTable, pageHeader.getCustomLightHdr(), Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, 1, 2, bfBold20, false);
        } else {
            String intxt = pageHeader.getINTEXT();
            insertEditorCellHeader(headerTable, intxt, Element.ALIGN_LEFT, 1, bfBold20, false);
        }
        // Prints whatever HeaderFooter.pagenumber holds when this grid is built, not a value
        // computed here.
        insertEditorCellHeader(headerTable, delegate.getString(R.string.pageSheetBot) + ": " + HeaderFooter.pagenumber,
                Element.ALIGN_LEFT, 1, bfBold20, false);

        insertEditorCellHeader(headerTable, delegate.getString(R.string.day) + " " + pageHeader.getDAY(), Element.ALIGN_LEFT,
                1, bfBold20, false);
        insertEditorCellHeader(headerTable, delegate.getString(R.string.localization) + " " + pageHeader.getLOCALIZATION(), Element.ALIGN_LEFT,
                1, bfBold20, false);

        if (!hasLightVal) {
            String dn = pageHeader.getDAYNIGHT();
            insertEditorCellHeader(headerTable, dn, Element.ALIGN_LEFT, 1, bfBold20, false);
        }
        insertEditorCellHeader(headerTable, delegate.getString(R.string.scriptPages) + " " + pageHeader.getSCRIPT_PAGES(), Element.ALIGN_LEFT,
                1, bfBold20, false);

        return headerTable;
    }

    /**
     * Adds each best-take image as a two-column cell, then completes the row so the data row that
     * follows starts on a fresh line.
     */
    private void includeImages(PdfPTable table, SheetPageRow pr) throws BadElementException, IOException {
        int takeCell = 2;

        String mediaImages = pr.getMEDIA_IMAGES();
        // A blank or whitespace-only list adds no images, but completeRow is still called.
        if (!mediaImages.trim().equalsIgnoreCase("")) {
            List<String> mediaArray = new ArrayList<String>(
                    Arrays.asList(mediaImages.split(",")));
            for (int i = 0; i < mediaArray.size(); i++) {
                Uri imguri = Uri.parse(mediaArray.get(i));
                File tmpimgFile = new File(imguri.getPath());
                // Checks the URI's path on disk; a missing file notifies the listener and is
                // skipped, so one bad entry does not stop the report.
                if (!tmpimgFile.exists()) {
                    listener.onTakeImageNotFound();
                    continue;
                }

                Image takeImg = Image.getInstance(mediaArray.get(i));
                if (takeImg != null) {
                    takeImg.scaleAbsolute(118f, 118f);
                    insertImage(table, takeImg, Element.ALIGN_CENTER, takeCell);
                }
            }
        }
        // Fills the rest of the current row so the image cells do not share a row with the take's
        // data cells.
        table.completeRow();
    }

    /**
     * Returns one relative width per body column: the optional multicam column plus each visible
     * sheet column. Description and TC get wider slots, the last column is wider when observation
     * is visible, and the rest get 1.1.
     */
    private float[] computeColumnWidths() {
        int tcCount = 0;
        int colD = 0;
        int colT = 0;
        int colO = 0;

        for (int i = 0; i < editorReport.getSheetColumns().size(); i++) {
            SheetColumn col = editorReport.getSheetColumns().get(i);
            if (!col.isColumnVisible()) {    //not visible column
                continue;
            }
            tcCount++;

            // Columns are recognized by comparing their trimmed default name with the localized
            // resource strings.
            if (col.getDefaultColumnName().trim().equals(delegate.getString(R.string.colDESCRIPTION))) {
                // Stores the visible position plus one, so 0 means the column is hidden or absent.
                colD = tcCount;
            } else if (col.getDefaultColumnName().trim().equals(delegate.getString(R.string.tc))) {
                colT = tcCount;
            } else if (col.getDefaultColumnName().trim().equals(delegate.getString(R.string.colOBSERVATION))) {
                // Holds the raw index plus one, counting hidden columns too, and is only tested
                // for being non-zero below.
                colO = i + 1;
            }
        }

        // After this, tcCount is the number of visible columns plus one.
        tcCount++;
        ArrayList<Float> colWidth = new ArrayList<>();

        // With multicam, 0.5 is the MC column and 0.8 is the first visible column; without it, the
        // first visible column gets 1.
        if (settings.checkMultiCam()) {
            colWidth.add(0.5f);
            colWidth.add(0.8f);
        } else {
            colWidth.add(1f);
        }
        // Here i is the 1-based visible position, so it can be compared with colD and colT. For
        // example, with visible [SCENE, DESCRIPTION, TC, OBSERVATION] and no multicam, tcCount is
        // 5 and the widths become [1, 1.5, 1.2, 1.5].
        for (int i = 2; i < tcCount - 1; i++) {
            if (i == colD) {
                colWidth.add(1.5f);
            } else if (i == colT) {
                colWidth.add(1.2f);
            } else {
                colWidth.add(1.1f);
            }
        }
        // The last visible column: the wide observation one, or a plain one when it is hidden.
        if (tcCount > 2)
            colWidth.add(colO != 0 ? 1.5f : 1.1f);

        // Copies the list into the primitive array that the PdfPTable constructor takes.
        float[] bodyTableColWidth = new float[colWidth.size()];
        int idx = 0;
        for (Float value : colWidth)
            bodyTableColWidth[idx++] = (value != null ? value : Float.NaN);

        return bodyTableColWidth;
    }


    /**
     * fixedHeight is used only as the cell's top padding. Best-take cells get the delegate's
     * color, or light gray in black-and-white mode.
     */
    private void insertEditorCell(PdfPTable table, String text, int align, int colspan, Font font, boolean isHeader, boolean bestTake, int fixedHeight) {

        PdfPCell cell;
        cell = new PdfPCell(new Phrase(text, font));

        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        cell.setPaddingBottom(10.0f);
        cell.setPaddingLeft(10.0f);
        cell.setPaddingRight(10.0f);
        cell.setPaddingTop(fixedHeight);
        if (bestTake) {
            BaseColor cellColor = new BaseColor(delegate.getBestTakeColor());
            cell.setBackgroundColor(settings.isBlackWhite() ? BaseColor.LIGHT_GRAY : cellColor);
        }
        // Heading and title cells drop their border, while body cells keep the table's default
        // border.
        if (isHeader) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);
    }

    /**
     * Shortcut for a single-row cell that passes 0 as the vertical alignment.
     */
    private void insertEditorCellHeader(PdfPTable table, String text, int align, int colspan, Font font, boolean isHeader) {
        insertEditorCellHeader(table, text, align, 0, colspan, 1, font, isHeader);
    }

    /**
     * Trims the text before display and gives every non-header cell a full box border.
     */
    private void insertEditorCellHeader(PdfPTable table, String text, int halign, int valign, int colspan, int rowspan, Font font, boolean isHeader) {

        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(halign);
        cell.setVerticalAlignment(valign);
        cell.setColspan(colspan);
        cell.setRowspan(rowspan);
        cell.setPaddingBottom(10.0f);

        // A blank cell gets a 16-point minimum height so its row does not collapse.
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(16);
        }
        if (isHeader) {
            cell.setBorder(Rectangle.NO_BORDER);
        } else {
            cell.setBorder(Rectangle.BOX);
        }
        table.addCell(cell);
    }

    /**
     * Wraps an image in a boxed cell with 5-point padding and the given column span; the align
     * argument is not applied.
     */
    private void insertImage(PdfPTable table, Image img, int align, int colspan) {
        PdfPCell cell = new PdfPCell(img);
        cell.setColspan(colspan);
        cell.setPadding(5);
        cell.setBorder(Rectangle.BOX);
        table.addCell(cell);
    }

    /**
     * Same layout and best-take shading as insertEditorCell, but the cell holds an image instead
     * of text.
     */
    private void insertImageCell(PdfPTable table, Image img, int align, int colspan, Font font, boolean isHeader, boolean bestTake, int fixedHeight) {

        PdfPCell cell;
        cell = new PdfPCell(img);

        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        cell.setPaddingBottom(10.0f);
        cell.setPaddingLeft(10.0f);
        cell.setPaddingRight(10.0f);
        cell.setPaddingTop(fixedHeight);

        if (bestTake) {
            BaseColor cellColor = new BaseColor(delegate.getBestTakeColor());
            cell.setBackgroundColor(settings.isBlackWhite() ? BaseColor.LIGHT_GRAY : cellColor);
        }
        if (isHeader) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);
    }

    /**
     * Maps a column's default name to the matching row value by comparing both trimmed against
     * each localized column string in turn; the first match wins.
     */
    private String getText(SheetPageRow pr, String colName) {
        String text;
        if (delegate.getString(R.string.colCARD).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getCARD());
        } else if (delegate.getString(R.string.colSHOT).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getSHOT());
        } else if (delegate.getString(R.string.colSC).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getSC());
        } else if (delegate.getString(R.string.colTAKE).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getTAKE());
        } else if (delegate.getString(R.string.colACTION).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getACTION());
        } else if (delegate.getString(R.string.colAUDIOREEL).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getAUDIOREEL());
        } else if (delegate.getString(R.string.colCLIP).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getCLIP());
        } else if (delegate.getString(R.string.colCAMERA).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getCAMERA());
        } else if (delegate.getString(R.string.colDESCRIPTION).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getDESCRIPTION());
        } else if (delegate.getString(R.string.tc).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getSOUND());
        } else if (delegate.getString(R.string.colSOUNDNEW).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getSOUND_NEW());
        } else if (delegate.getString(R.string.colOBSERVATION).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getOBSERVATION());
        } else if (delegate.getString(R.string.colLEN).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getLEN());
        } else if (delegate.getString(R.string.colTIME).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getTIME());
        } else if (delegate.getString(R.string.colSLATE).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getSLATE());
        } else if (delegate.getString(R.string.colFILMROLL).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getFILMROLL());
        } else if (delegate.getString(R.string.colDATE).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getDATE());
        } else if (delegate.getString(R.string.colSHOTTYPE).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getSHOTTYPE());
        } else if (delegate.getString(R.string.colPAGES).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getPAGES());
        } else if (delegate.getString(R.string.colSETUPS).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getSETUPS());
        } else if (delegate.getString(R.string.colREEL).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getREEL());
        } else if (delegate.getString(R.string.colEFFECT).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getEFFECT());
        } else if (delegate.getString(R.string.colFILTERS).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getFILTERS());
        } else if (delegate.getString(R.string.colTIMECODE).trim().equals(colName.trim())) {
            text = String.valueOf(pr.getTIMECODE());
        } else {
            // A default name that matches none of the strings prints as a single space.
            text = " ";
        }

        return text;
    }


}

/*
 * Builds a daily production report as an A2 PDF with iText from a ReportTemp snapshot, plus film
 * details read through FilmTable. A caller gets the target path from
 * computeProductionReportPdfPath and passes it to generateProductionReportPdf. That method opens a
 * Document with a logo page event, then adds a header block followed by nested PdfPTables for
 * locations, crew times, daily and remaining statistics, ART/ERT, cast and extras, and optionally
 * a diary table. ProductionReportSettings flags decide which optional sections get rows. The three
 * insert helpers create every cell. The shared Context supplies all labels and the logo through
 * its Resources.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.HeaderFooter;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

/**
 * Holds only the Context. Each generate call builds its own Document and PdfWriter, so one
 * instance can produce several reports one after another.
 */
public class ProductionReportPdfGenerator {

    /**
     * Times Roman fonts shared by every report. The bold ones set black explicitly, while the
     * plain sizes keep the library default colour. In the body, bf16 marks row labels, bf12 marks
     * values, bfBold16 marks section titles and bf20 is used only for the diary text.
     */
    private static final Font bfBold16 = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD, new BaseColor(0, 0, 0));
    private static final Font bf12 = new Font(Font.FontFamily.TIMES_ROMAN, 12);
    private static final Font bf16 = new Font(Font.FontFamily.TIMES_ROMAN, 16);
    private static final Font bfBold12 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, new BaseColor(0, 0, 0));
    private static final Font bf20 = new Font(Font.FontFamily.TIMES_ROMAN, 20);
    private static final Font bfBold15 = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD, new BaseColor(0, 0, 0));
    private static final Font bfBold14 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, new BaseColor(0, 0, 0));

    /**
     * Source of every localized label, the logo drawable, and the Context handed to Utils and
     * FilmTable.
     */
    private final Context context;

    public ProductionReportPdfGenerator(Context context) {
        this.context = context;
    }

    /**
     * Joins the external storage root, the media-report folder, the visibility folder and a file
     * name made of the localized "reports" string, the date and the sheet name, separated by
     * underscores. No folder is created here, so the parent must exist before the path is used for
     * writing.
     */
    public String computeProductionReportPdfPath(String reportDate, String sheetName, String reportVisibilityFolder) {
        Utils utils = new Utils(context);
        // Every "/" is removed so the date cannot add path segments. For example, a date in the
        // form "DD/MM/YYYY" becomes "DDMMYYYY" in the file name. A null reportDate throws a
        // NullPointerException here.
        String sanitizedDate = reportDate.replace("/", "");
        return utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF
                + File.separator
                + reportVisibilityFolder
                + File.separator
                + getResources().getString(R.string.reports)
                + "_" + sanitizedDate + "_" + sheetName
                + ".pdf";
    }

    /**
     * Writes the report to pdfPath. Every exception is printed and passed on to the caller, so a
     * normal return means a complete file was produced. A missing parent folder surfaces as an
     * exception from the FileOutputStream and ends up in that catch.
     */
    public void generateProductionReportPdf(String pdfPath, ReportTemp reportTemp, ProductionReportSettings settings) {
        // Page size and margins are set further down but before open(), so they already apply to
        // the first page.
        Document document = new Document();
        PdfWriter writer = null;
        try {
            // The FileOutputStream creates or truncates the file at pdfPath before any content
            // exists. If this line throws, writer stays null and the finally block skips
            // writer.close(). Any file already created is not deleted on failure.
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfPath));
            // iText accepts metadata only while the document is closed, so these calls must stay
            // above document.open(). Adding them afterwards raises a DocumentException.
            document.addAuthor("Ralvetec");
            document.addCreationDate();
            document.addProducer();
            document.addSubject(getResources().getString(R.string.productionReportDate));
            document.addCreator("Ralvetec");
            document.addTitle("Production Report");
            // A2 portrait is 1191 by 1684 points. The setMargins arguments run left, right, top,
            // bottom, giving 50, 45, 50 and 70.
            document.setPageSize(PageSize.A2);
            document.setMargins(50, 45, 50, 70);
            // With mirroring off, odd and even pages use the same left and right margins.
            document.setMarginMirroring(false);

            // The cast assumes the logo resource decodes to a BitmapDrawable. Any other drawable
            // type throws a ClassCastException, which the catch below wraps.
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.newlogo_mainpage_small)).getBitmap();
            ByteArrayOutputStream streamImg = new ByteArrayOutputStream();
            // The bitmap is re-encoded to PNG bytes because Image.getInstance takes encoded image
            // data. For lossless PNG, Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, streamImg);
            Image img = Image.getInstance(streamImg.toByteArray());
            // Forces a 250 by 50 point size regardless of the bitmap's own aspect ratio.
            img.scaleAbsolute(250, 50);
            HeaderFooter event = new HeaderFooter(img);
            // The art box is given in absolute points (lower-left 36,0, upper-right 559,550). It
            // is registered before open() so it exists from the first page.
            writer.setBoxSize("art", new Rectangle(36, 0, 559, 550));

            // The page event must be attached before open(), otherwise the events for the first
            // page are never delivered to it.
            writer.setPageEvent(event);
            document.open();

            // List.toString yields "[a, b]", so stripping the brackets and collapsing ", " turns
            // [Studio, Park] into "Studio,Park". Brackets inside item text are removed too. This
            // overwrites the location on the caller's ReportTemp. With an empty list, the
            // previously stored location is kept.
            if (reportTemp.getLST_LOCALIZATION().size() > 0)
                reportTemp.setLocation(reportTemp.getLST_LOCALIZATION().toString().replace("[", "").replace("]", "").replace(", ", ","));

            // The header is built first, and it queries the film database at this point.
            Paragraph head = createHeaderParagraph(reportTemp);
            // content and check are empty paragraphs used only as containers. The tables are
            // grouped into them and added to the document in a fixed order further down.
            Paragraph content = new Paragraph("");

            Paragraph check = new Paragraph("");
            // Widths are relative weights. The crew weights sum to 10, so its first column gets
            // 3.1/10, or 31 percent of the table width.
            float[] columnWidths = new float[]{5, 5};
            float[] columnWidthsCrew = new float[]{3.1f, 1.2f, 1.5f, 3.0f, 1.2f};
            float[] columnWidthsStats = new float[]{3.2f, 2f, 2.5f, 2.3f};
            float[] columnWidthsStatsArt = new float[]{3.5f, 2f, 2f, 2.5f};
            float[] columnWidthsRemain = new float[]{3f, 3.4f, 2.5f, 2.6f, 2.5f};
            float[] columnWidthsShotted = new float[]{5, 5};

            // Cells fill a PdfPTable left to right and wrap into a new row after the last column.
            // The order of the insert calls below therefore decides the layout: in table8 each
            // label/value pair forms one row.
            PdfPTable table8 = new PdfPTable(columnWidths);
            PdfPTable table8Crew = new PdfPTable(columnWidthsCrew);
            PdfPTable table9 = new PdfPTable(columnWidthsShotted);
            PdfPTable table10 = new PdfPTable(columnWidthsStats);
            PdfPTable table10Remain = new PdfPTable(columnWidthsRemain);
            PdfPTable table10Art = new PdfPTable(columnWidthsStatsArt);
            PdfPTable table11 = new PdfPTable(columnWidthsShotted);
            // table12 holds cast rows with four columns. table13 holds extras and the observation
            // as label/value pairs.
            PdfPTable table12 = new PdfPTable(4);
            PdfPTable table13 = new PdfPTable(2);

            // Width percentages are relative to the space available. For tables nested in a cell,
            // that space is the cell's width.
            table8.setWidthPercentage(90);
            table8Crew.setWidthPercentage(90);
            table10Art.setWidthPercentage(90);
            table9.setWidthPercentage(90);
            table8Crew.setSpacingBefore(40f);
            table8Crew.setSpacingAfter(20f);
            table10.setSpacingBefore(20f);
            table10.setSpacingAfter(20f);
            table10Remain.setSpacingBefore(20f);
            table10Remain.setSpacingAfter(20f);
            table10Art.setSpacingBefore(20f);
            table10.setWidthPercentage(90);
            table10.setHorizontalAlignment(Element.ALIGN_LEFT);
            // table10Remain and table13 sit in the right-hand cell of their pairs. They are set to
            // 105 percent and right-aligned, while their left-hand partners use 90 percent and
            // left alignment.
            table10Remain.setWidthPercentage(105);
            table10Remain.setHorizontalAlignment(Element.ALIGN_RIGHT);

            table11.setWidthPercentage(90);
            table13.setSpacingBefore(20f);
            table13.setSpacingAfter(20f);
            table12.setSpacingBefore(20f);
            table12.setSpacingAfter(20f);
            table12.setWidthPercentage(90);
            table12.setHorizontalAlignment(Element.ALIGN_LEFT);

            table13.setWidthPercentage(105);
            table13.setHorizontalAlignment(Element.ALIGN_RIGHT);

            // With splitLate off, a row that does not fit is split on the current page instead of
            // being moved whole to the next page. This matters for long cast and extras text.
            table12.setSplitLate(false);
            table13.setSplitLate(false);
            table11.setSplitLate(false);

            // The first row added to each of these tables is repeated at the top of every page it
            // spans. In table13 that is the extras title when extras are shown, otherwise
            // whichever row is added first.
            table12.setHeaderRows(1);
            table13.setHeaderRows(1);

            // insertCell trims its text, so each value passed here and below must be non-null, or
            // a NullPointerException ends the generation.
            insertCell(table8, getResources().getString(R.string.localization), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8, reportTemp.getLocation(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8, getResources().getString(R.string.set), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8, reportTemp.getSet(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8, getResources().getString(R.string.scenes), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);

            // Joined the same way as the location list. When LST_SCENE is empty, the shotted
            // scenes already stored on reportTemp are printed unchanged.
            if (reportTemp.getLST_SCENE().size() > 0) {

                reportTemp.setShottedScenes(reportTemp.getLST_SCENE().toString().replace("[", "").replace("]", "").replace(", ", ","));
                // Logs the joined scene string at error level.
                Log.e("Shotted scenes", "Shotted scene=" + reportTemp.getShottedScenes());
            }
            insertCell(table8, reportTemp.getShottedScenes(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8, getResources().getString(R.string.remain), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8, reportTemp.getRemainScenes(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8, getResources().getString(R.string.repAdd), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8, reportTemp.getAddedScenes(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8, getResources().getString(R.string.wildTrack), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8, reportTemp.getWildTrack(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8, getResources().getString(R.string.numeroTarjetas), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8, reportTemp.getNumeroTarjetas(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);

            // Each crew row has five cells: label, time, duration, "first shot" label and
            // first-shot time. Rows with no duration get an empty third cell, which keeps the five
            // columns aligned across all five rows.
            insertCell(table8Crew, getResources().getString(R.string.crewcall), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getCrew(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, "", Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.firstshot), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getFirstShoot(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.firstmeal), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getFirstMeal1(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getFirstMealDuration(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.firstshot), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getFirstShoot1Meal(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.lunch), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getLunch1(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getLunchDuration(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.firstshot), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getFirstShootLunch(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.secondmeal), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getSecondMeal1(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getSecondMealDuration(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.firstshot), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getFirstShootSecond(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.end_day), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getEndDay(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, "", Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table8Crew, getResources().getString(R.string.lastshot), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table8Crew, reportTemp.getLastShotTime(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);

            // The title spans all four columns, so the next four cells form the heading row.
            insertCell(table10, getResources().getString(R.string.today), Element.ALIGN_CENTER, 4, bfBold16, Boolean.FALSE);
            insertCell(table10, getResources().getString(R.string.scenes), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table10, getResources().getString(R.string.shots), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table10, getResources().getString(R.string.minutes), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table10, getResources().getString(R.string.pages), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);

            // The keys are copied once so the loop can index them. The rows follow the map's key
            // iteration order. Each entry contributes exactly one four-cell row of scene, shot,
            // time and pages.
            List<Integer> keys = new ArrayList<>(reportTemp.getLST_PAGE_ROWS().keySet());
            for (int z = 0; z < reportTemp.getLST_PAGE_ROWS().size(); z++) {
                insertCell(table10, reportTemp.getLST_PAGE_ROWS().get(keys.get(z)).getSC(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10, reportTemp.getLST_PAGE_ROWS().get(keys.get(z)).getSHOT(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10, reportTemp.getLST_PAGE_ROWS().get(keys.get(z)).getTIME(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10, reportTemp.getLST_PAGE_ROWS().get(keys.get(z)).getPAGES(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            }

            // The title spans five columns. The heading row starts with an empty corner cell above
            // the row labels. Each later row is a label plus four values.
            insertCell(table10Remain, getResources().getString(R.string.remain), Element.ALIGN_CENTER, 5, bfBold16, Boolean.FALSE);
            insertCell(table10Remain, "", Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.scenes), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.shots), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.minutes), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.pages), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.prev), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainScenePrev(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainShotsPrev(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainMinsPrev(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainPagesPrev(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.today1), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainSceneToday(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getShotsToday(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainMinsToday(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainPagesToday(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.todate), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainSceneToDate(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainShotsToDate(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainMinsToDate(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainPagesToDate(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            // These five empty cells form a spacer row. insertCell gives each of them a 30-point
            // minimum height.
            insertCell(table10Remain, "", Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, "", Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, "", Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, "", Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, "", Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.average), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainSceneAvg(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainShotsAvg(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainMinsAvg(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainPagesAvg(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.todo), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainSceneTODO(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainShotsTODO(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainMinsTODO(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainPagesTODO(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, getResources().getString(R.string.reptotals), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainSceneTotal(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            // One empty cell with colspan 2 fills the shots and minutes columns, so the totals row
            // still adds up to five columns.
            insertCell(table10Remain, "", Element.ALIGN_LEFT, 2, bf12, Boolean.FALSE);
            insertCell(table10Remain, reportTemp.getRemainPagesTotal(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);

            // table9 has two borderless cells, placing the daily statistics on the left and the
            // remaining statistics on the right.
            insertCellCombine(table9, "", Element.ALIGN_LEFT, 1, bf12, Boolean.TRUE, table10);
            insertCellCombine(table9, "", Element.ALIGN_LEFT, 1, bf12, Boolean.TRUE, table10Remain);

            // When this section is hidden, table10Art stays empty but is still added to check
            // below.
            if (!settings.hideArtErt()) {
                insertCell(table10Art, getResources().getString(R.string.ART_ERT_Title), Element.ALIGN_CENTER, 5, bfBold16, Boolean.FALSE);
                insertCell(table10Art, "", Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                insertCell(table10Art, getResources().getString(R.string.ERT), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                insertCell(table10Art, getResources().getString(R.string.ART), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                insertCell(table10Art, getResources().getString(R.string.ERT_ART_Dif), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                insertCell(table10Art, getResources().getString(R.string.prev), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainERTPrev(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainARTPrev(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainDIFPrev(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, getResources().getString(R.string.today1), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainERT2(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainART2(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainDIF2(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, getResources().getString(R.string.todate), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainERT3(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainART3(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainDIF3(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, getResources().getString(R.string.todo), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainERT4(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainART4(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                // The to-do row has no difference value, so an empty cell keeps it at four cells.
                insertCell(table10Art, "", Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, getResources().getString(R.string.reptotals), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainERT5(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainART5(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                insertCell(table10Art, reportTemp.getRemainDIF5(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            }


            // When actors are hidden, table12 receives no rows at all, not even the heading, yet
            // is still embedded in table11.
            if (!settings.hideActors()) {
                insertCell(table12, getResources().getString(R.string.dialog_cast), Element.ALIGN_LEFT, 1, bfBold12, Boolean.FALSE);
                insertCell(table12, getResources().getString(R.string.dialog_character), Element.ALIGN_LEFT, 1, bfBold12, Boolean.FALSE);
                insertCell(table12, getResources().getString(R.string.dialog_arrival_time).toUpperCase(), Element.ALIGN_LEFT, 1, bfBold12, Boolean.FALSE);
                insertCell(table12, getResources().getString(R.string.dialog_departure_time).toUpperCase(), Element.ALIGN_LEFT, 1, bfBold12, Boolean.FALSE);
                for (int i1 = 0; i1 < reportTemp.getLST_CAST().size(); i1++) {
                    // A cast entry is written only if all four fields are non-empty. An entry
                    // missing any one of them is left out entirely rather than shown with blanks.
                    if (!(reportTemp.getLST_CAST().get(i1).getCast().isEmpty()) && !(reportTemp.getLST_CAST().get(i1).getCharacter().isEmpty()) && !(reportTemp.getLST_CAST().get(i1).getArrivalTime().isEmpty()) && !(reportTemp.getLST_CAST().get(i1).getDepartureTime().isEmpty())) {
                        insertCell(table12, reportTemp.getLST_CAST().get(i1).getCast(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                        insertCell(table12, reportTemp.getLST_CAST().get(i1).getCharacter(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                        insertCell(table12, reportTemp.getLST_CAST().get(i1).getArrivalTime(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                        insertCell(table12, reportTemp.getLST_CAST().get(i1).getDepartureTime(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                    }
                }
            }


            // Each category below becomes a label/value row only when its text is non-empty. With
            // extras shown but every category empty, only the title row appears.
            if (!settings.hideExtras()) {
                insertCell(table13, getResources().getString(R.string.settingExtras), Element.ALIGN_CENTER, 2, bfBold16, Boolean.FALSE);

                if (!reportTemp.getExtra().isEmpty()) {
                    insertCell(table13, getResources().getString(R.string.extras), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                    insertCell(table13, reportTemp.getExtra(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                }
                if (!reportTemp.getSpeExtra().isEmpty()) {
                    insertCell(table13, getResources().getString(R.string.speExtras), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                    insertCell(table13, reportTemp.getSpeExtra(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                }
                if (!reportTemp.getTrans().isEmpty()) {
                    insertCell(table13, getResources().getString(R.string.transVehical), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                    insertCell(table13, reportTemp.getTrans(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                }
                if (!reportTemp.getStunt().isEmpty()) {
                    insertCell(table13, getResources().getString(R.string.stunts), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                    insertCell(table13, reportTemp.getStunt(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                }
                if (!reportTemp.getEffect().isEmpty()) {
                    insertCell(table13, getResources().getString(R.string.effects), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                    insertCell(table13, reportTemp.getEffect(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                }
                if (!reportTemp.getAnimal().isEmpty()) {
                    insertCell(table13, getResources().getString(R.string.animalLive), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                    insertCell(table13, reportTemp.getAnimal(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                }
                if (!reportTemp.getOthers().isEmpty()) {
                    insertCell(table13, getResources().getString(R.string.others), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                    insertCell(table13, reportTemp.getOthers(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
                }
            }


            // The observation sits outside the hideExtras check, so it appears in table13 even
            // when extras are hidden.
            if (!reportTemp.getObs().isEmpty()) {
                insertCell(table13, getResources().getString(R.string.observation), Element.ALIGN_LEFT, 1, bf16, Boolean.FALSE);
                insertCell(table13, reportTemp.getObs(), Element.ALIGN_LEFT, 1, bf12, Boolean.FALSE);
            }

            // table11 puts the cast on the left and the extras and observation on the right,
            // mirroring table9.
            insertCellCombine(table11, "", Element.ALIGN_LEFT, 1, bf12, Boolean.TRUE, table12);
            insertCellCombine(table11, "", Element.ALIGN_LEFT, 1, bf12, Boolean.TRUE, table13);

            // Output order on the page is: header, then the locations and crew times, then the
            // daily/remaining pair, the ART/ERT table and the cast/extras pair.
            content.add(table8);
            content.add(table8Crew);
            check.add(table9);
            check.add(table10Art);
            check.add(table11);
            document.add(head);
            document.add(content);
            document.add(check);

            if (!settings.hideDiary()) {
                // iText applies new margins only when the next page begins, so the current page
                // keeps its layout. Starting from 70, the bottom margin becomes 70 + 150 = 220 for
                // later pages.
                document.setMargins(document.leftMargin(), document.rightMargin(), document.topMargin(), document.bottomMargin() + 150);
                Paragraph paragraphDiary = new Paragraph();
                float[] columnWidthsDiary = new float[]{1f};
                PdfPTable tableDiary = new PdfPTable(columnWidthsDiary);
                tableDiary.setWidthPercentage(90);
                // The last row is stretched to the bottom of the page, so the diary box fills the
                // remaining space.
                tableDiary.setExtendLastRow(true);
                insertCell(tableDiary, getResources().getString(R.string.productionDiary), Element.ALIGN_CENTER, 1, bfBold16, Boolean.FALSE);
                insertCell(tableDiary, reportTemp.getDiary(), Element.ALIGN_LEFT, 1, bf20, Boolean.FALSE);
                paragraphDiary.add(tableDiary);
                document.add(paragraphDiary);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping lets checked iText and I/O exceptions leave without a throws clause, with
            // the original kept as the cause.
            throw new RuntimeException(e);
        } finally {
            // Runs on both success and failure. Closing the document finishes the PDF output, and
            // the writer is closed only if getInstance succeeded.
            document.close();
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Builds four borderless tables: title row, director and company row, script title, and
     * shooting day with date. It depends on actSpreadSheet.FILM_ID having been set. A null film
     * from getFilm would throw on getTitle().
     */
    private Paragraph createHeaderParagraph(ReportTemp reportTemp) {
        Paragraph head = new Paragraph("");
        // Weights 2.5/5/2.5 give 25, 50 and 25 percent. The wide middle cell is left empty to push
        // the outer texts to the edges.
        float[] columnWidthsTop = new float[]{2.5F, 5.0F, 2.5F};
        float[] columnWidthsBottomdate = new float[]{1.0F};
        float[] columnWidthsBottomDate = new float[]{2.5F, 4.0F, 3.5F};
        PdfPTable topTable = new PdfPTable(columnWidthsTop);
        PdfPTable topDirectorTable = new PdfPTable(columnWidthsTop);
        // A single column, so the script title takes the full row.
        PdfPTable tableBottomDate = new PdfPTable(columnWidthsBottomdate);
        PdfPTable topDateTable = new PdfPTable(columnWidthsBottomDate);
        topTable.setWidthPercentage(90);
        topDirectorTable.setWidthPercentage(90);
        tableBottomDate.setWidthPercentage(90);
        topDateTable.setWidthPercentage(90);

        FilmTable filmTable = new FilmTable(context);
        FilmDo movieData = filmTable.getFilm(actSpreadSheet.FILM_ID);

        // Title cells use zero top and bottom padding, and the director and company row below uses
        // 20 bottom padding, which keeps the first lines tight and spaces out the rest.
        insertCellHeader(topTable, movieData.getTitle().toUpperCase(), Element.ALIGN_LEFT, 1, bfBold16, Boolean.TRUE, 0, 0);
        insertCellHeader(topTable, "", Element.ALIGN_CENTER, 1, bfBold16, Boolean.TRUE, 0, 0);
        insertCellHeader(topTable, getResources().getString(R.string.prodscrpt), Element.ALIGN_RIGHT, 1, bfBold12, Boolean.TRUE, 0, 0);
        // The director label is concatenated directly with the director title, and no separator is
        // added here.
        insertCellHeader(topDirectorTable, getResources().getString(R.string.director) + movieData.getDirectorTitle(), Element.ALIGN_LEFT, 1, bfBold12, Boolean.TRUE, 0, 20);
        insertCellHeader(topDirectorTable, "", Element.ALIGN_CENTER, 1, bfBold16, Boolean.TRUE, 0, 20);
        insertCellHeader(topDirectorTable, reportTemp.getProductionCompany(), Element.ALIGN_RIGHT, 1, bfBold12, Boolean.TRUE, 0, 20);
        insertCellHeader(tableBottomDate, movieData.getScriptTitle(), Element.ALIGN_LEFT, 1, bfBold12, Boolean.TRUE, 0, 20);
        // The day and date row gets 10 points above and 20 below, separating the header from the
        // body tables.
        insertCellHeader(topDateTable, getResources().getString(R.string.dayofShoot) + reportTemp.getDay(), Element.ALIGN_LEFT, 1, bfBold16, Boolean.TRUE, 10, 20);
        insertCellHeader(topDateTable, "", Element.ALIGN_CENTER, 1, bfBold16, Boolean.TRUE, 10, 20);
        insertCellHeader(topDateTable, getResources().getString(R.string.date) + reportTemp.getREPORT_DATE(), Element.ALIGN_RIGHT, 1, bfBold16, Boolean.TRUE, 10, 20);

        head.add(topTable);
        head.add(topDirectorTable);
        head.add(tableBottomDate);
        head.add(topDateTable);
        return head;
    }

    /**
     * s is the column span, and the font parameter is applied whatever its name suggests. one set
     * to true removes all borders. Text is trimmed, and padding is 10 on every side.
     */
    private void insertCell(PdfPTable table, String text, int align, int s, Font bfBold12, boolean one) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), bfBold12));
        cell.setHorizontalAlignment(align);
        cell.setColspan(s);
        cell.setPadding(10);
        // A blank cell would collapse to padding height, so it gets a 30-point minimum to keep
        // spacer rows visible.
        if (text.trim().equalsIgnoreCase(""))
            cell.setMinimumHeight(30f);
        if (one)
            cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
    }

    /**
     * Places nestedTable inside a single cell of table.
     */
    private void insertCellCombine(PdfPTable table, String text, int align, int s, Font bfBold12, boolean one, PdfPTable nestedTable) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), bfBold12));
        cell.setHorizontalAlignment(align);
        cell.setColspan(s);
        // Only the top padding is set here. The other sides keep iText's default cell padding.
        cell.setPaddingTop(10);
        if (text.trim().equalsIgnoreCase(""))
            cell.setMinimumHeight(10f);
        if (one)
            cell.setBorder(Rectangle.NO_BORDER);

        // addElement switches the cell to composite mode. iText then drops the Phrase given to the
        // constructor and ignores the cell's horizontal alignment, so only the nested table and
        // its own settings shape the content.
        cell.addElement(nestedTable);
        table.addCell(cell);
    }

    /**
     * Unlike insertCell, it takes separate top and bottom paddings. Left and right padding keep
     * iText's default.
     */
    private void insertCellHeader(PdfPTable table, String text, int align, int s, Font bfBold12, boolean one, int paddingTop, int paddingBottom) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), bfBold12));
        cell.setHorizontalAlignment(align);
        cell.setColspan(s);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingTop(paddingTop);
        // Both blank-text checks apply, and the later assignment wins, so a blank header cell ends
        // up with a 16-point minimum height.
        if (text.trim().equalsIgnoreCase(""))
            cell.setMinimumHeight(10f);
        if (text.trim().equalsIgnoreCase(""))
            cell.setMinimumHeight(16f);
        if (one)
            cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
    }

    /**
     * Every label lookup in this class goes through the Context held by this instance.
     */
    private Resources getResources() {
        return context.getResources();
    }
}

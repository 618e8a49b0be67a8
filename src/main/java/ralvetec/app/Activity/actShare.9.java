package ralvetec.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.HeaderFooter;
import ralvetec.app.utils.Utils;

public class actShare extends BaseActivity implements View.OnClickListener {

    private boolean editor_share = false;
    private boolean editor_preview = false;
    private Utils UTILS;
    private List<SheetPageHeader> LST_PAGE_HEADER;
    private PageHeaderTable PAGE_HEADE_TABLE;
    private PageRowTable PAGE_TABLE_ROW;
    private String selected_aux_date = "";
    private CheckBox editorMultiCamChk;
    private CheckBox chkEditorExportAllDays;
    private CheckBox chkOrder;


    /**
     * Writes the editor log report to pdfName: a title block, an optional producer logo, then one
     * table row per sheet row, for the selected day or for every stored day when
     * chkEditorExportAllDays is checked. orderBySc switches the lookups from dates to ids.
     */
    private void createAuxPDF(String pdfName, boolean orderBySc) {
        AliasHeaderTable aliasHeaderTable = new AliasHeaderTable(this);
        AliasHeaderModel aliasHeaderModel = aliasHeaderTable.getAliasColumns(actSpreadSheet.FILM_ID);
        Gson gson = new Gson();
        // The visibility preference must hold a stored ColumnVisibilityModel. The counting below
        // dereferences it before the try block, so a missing one throws out of this method with
        // nothing to close.
        ColumnVisibilityModel columnVisibilityModel = gson
                .fromJson(
                        UTILS.getPreference("editor_log_report_column_visibility"),
                        ColumnVisibilityModel.class);
        // A2 page whose 180-point bottom margin keeps body content well clear of the bottom edge.
        Document document = new Document(PageSize.A2, 20, 20, 20, 180);
        DataBaseHelper dbHelper = new FilmTable(this);
        FilmDo film = ((FilmTable) dbHelper).getFilm(actSpreadSheet.FILM_ID);
        String producer_logo_path = UTILS.getPreference("producer_logo_path" + actSpreadSheet.FILM_ID);
        // HeaderFooter.pagenumber is static and keeps its value between reports. Resetting it here
        // makes each report start from zero.
        HeaderFooter.pagenumber = 0;
        // The column count must equal the number of cells added to the header row and to every
        // data row, or iText pushes later cells into the wrong columns. SC, take, time and
        // description are always present, multicam adds MC, and each visible optional column adds
        // one more. Example: multicam off with only shot and lens visible gives 4 + 2 = 6.
        int totalColumns = editorMultiCamChk.isChecked() ? 5 : 4;
        if (columnVisibilityModel.getCardVisible()) totalColumns++;
        if (columnVisibilityModel.getClipVisible()) totalColumns++;
        if (columnVisibilityModel.getShotVisible()) totalColumns++;
        if (columnVisibilityModel.getLensVisible()) totalColumns++;
        if (columnVisibilityModel.getSoundVisible()) totalColumns++;
        if (columnVisibilityModel.getObservationVisible()) totalColumns++;
        if (columnVisibilityModel.getSoundNewVisible()) totalColumns++;
        // positionMc always lands on the description column. With multicam it follows MC, SC,
        // shot, take and time (index 5); without multicam it follows SC, shot, take and time
        // (index 4); it is one less when shot is hidden.
        int positionMc = editorMultiCamChk.isChecked() ? 5 : 4;
        if (!columnVisibilityModel.getShotVisible()) {positionMc--;}
        // Example: with multicam on and every optional column visible, totalColumns is 12 and
        // obsPosition stays 11, the observation column at the end.
        int obsPosition = totalColumns - 1;
        if(!editorMultiCamChk.isChecked()){obsPosition--;}
        if(!columnVisibilityModel.getObservationVisible()){obsPosition--;}
        if(!columnVisibilityModel.getSoundNewVisible()){obsPosition--;}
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
            // Called before document.open(), so whatever it attaches to the writer is in place for
            // the first page.
            addImageFooter(writer);
            // Añadir contenido al PDF
            document.open();
            // Ruta de la foto
            if (!producer_logo_path.isEmpty()) {
                addProducerLogo(document, producer_logo_path);
            }
            // Añadir contenido al PDF
            Paragraph sampleToLongLine = new Paragraph("");
            // PdfPTable treats these as relative widths. With multicam on and all optional columns
            // visible, two columns at 1.3 and ten at 0.8 sum to 10.6, so each wide column gets
            // about 12% of the page width and each narrow one about 7.5%. If obsPosition equals
            // positionMc, the first branch wins with the same width.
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
            // Header tables use narrow side cells around a wider middle cell (3.5 : 6 : 3.5), so
            // the centre cell gets about 46% of the width.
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
            insertEditorCellHeader(tableR, getResources().getString(R.string.director) + film.getDirectorTitle(), 0, 3, titleFont, true);
            insertEditorCellHeader(tableR, " ", 1, 1, titleFont, true);
            insertEditorCell(tableR, selected_aux_date, 2, 1, titleFont, true, false, 10);
            /*Fila Title*/
            insertEditorCellHeader(tableL, film.getScriptTitle(), 0, 1, titleFont, true);
            insertEditorCellHeader(tableL, " ", 1, 1, titleFont, true);
            insertEditorCell(tableL, "", 2, 1, titleFont, true, false, 10);
            String[] headers = getResources().getStringArray(R.array.column_names);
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
            // PAGE_TABLE_ROW is created on demand, but PAGE_HEADE_TABLE is not created in this
            // method and must already be set for an all-days export.
            if (null == PAGE_TABLE_ROW) {
                PAGE_TABLE_ROW = new PageRowTable(this);
            }
            List<List<SheetPageHeader>> LST_ALL_HEADERS = new ArrayList<>();
            List<List<SheetPageRow>> LST_ALL_ROWS;
            // When chkOrder is unchecked, rows come out in the order getPageRows or
            // getPageRowsBySc return them. When it is checked, each header list goes through
            // orderbySC and rows come from getPageRowsSortBySCNew.
            if (!chkOrder.isChecked()) {
                LST_ALL_ROWS = new ArrayList<>();
                if (chkEditorExportAllDays.isChecked()) {
                    List<String> lst;
                    // With orderBySc the list holds ids, and only the first page header of each id
                    // is read. Otherwise it holds dates, and every page header of that date
                    // contributes its rows.
                    if(orderBySc){
                        lst = PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID,true);
                    }
                    else{
                        lst = PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID);
                    }
                    // Dias Guardados
                    for (String selected_date : lst) {
                        // A failing day, including one with no page header where get(0) throws, is
                        // printed and skipped, and the remaining days are still exported.
                        try {
                            Log.d("EditorLogDay::", selected_date);
                            if(orderBySc) {
                                // This overwrites the LST_PAGE_HEADER field, so after an all-days
                                // export it holds the last day's headers instead of the selected
                                // day's.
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
                        // The MC cell, whether image or blank, is added whenever the multicam
                        // column exists, so every row keeps the same cell count.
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
                        // Cell order must match the header row: MC, SC, shot, take, time,
                        // description, then card, clip, lens, sound, new sound and observation.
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
                            // The return passes through finally, which also closes dbHelper and
                            // the writer.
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
                                    // Unlike the unordered branch, a decode failure here is not
                                    // caught locally and ends the whole report through the outer
                                    // catch.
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
            sampleToLongLine.add(sampleTable);
            // Añadir la tabla al documento
            document.add(sampleToLongLine);
            // Preview and the saved toast apply only to single-day exports that are not being
            // shared. All-days exports and shares finish without either.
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
            // finally runs on success, on the early return and after any caught error. writer
            // stays null if the output stream or PdfWriter.getInstance failed, hence the check.
            dbHelper.close();
            document.close();
            if (writer != null) {
                writer.close();
            }
        }
    }
}

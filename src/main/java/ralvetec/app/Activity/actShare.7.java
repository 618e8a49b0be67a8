package ralvetec.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.radaee.comm.Global;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.ProductionCurrentTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.ProductionReport1Data;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

/**
 * Screen that builds editor and aux report files, merges per-day report PDFs into one file, and
 * exports script page ranges to PDF.
 */
public class actShare extends BaseActivity implements View.OnClickListener {
    /**
     * Paths of the per-day report files for the current all-days export. Both the merge and the
     * later deletion read this list, so it has to hold exactly the files of one run.
     */
    private final List<String> editorExportAllFileNames = new ArrayList<>();
    private List<SheetPageHeader> LST_PAGE_HEADER;
    private List<SheetPageRow> LST_PAGE_ROW;
    private String filmtitle;
    private ProductionReport1Table TBL_REPORTDATA1;
    private PageRowTable PAGE_TABLE_ROW;
    private PageHeaderTable PAGE_HEADE_TABLE;
    private String selected_editor_date = "", selected_aux_date = "";
    private Utils UTILS;
    private CheckBox chkExcel;
    private CheckBox chkEditorExportAllDays;

    /**
     * editor report for editor and excel for every day wise date order
     */

    private void getEditorReportDataByDateOrder() {
        LST_PAGE_HEADER.clear();
        LST_PAGE_ROW.clear();
        // Cleared before the loop so a merge never picks up files left from an earlier export.
        editorExportAllFileNames.clear();

        final int FILM_IDD = actSpreadSheet.FILM_ID;
        String SELECTED_DATE = selected_editor_date;

        final String itemFromObj = SELECTED_DATE.replace("/", "");

        boolean isChecked = chkExcel.isChecked();
        // The lite version never writes Excel, even when the box is ticked; a toast tells the user
        // why.
        if (isChecked && LiteVersion.isLite()) {
            isChecked = false;
            showToast(getResources().getString(R.string.lite_version));
        }

        List<String> allDates = PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID);
        for (String date : allDates) {
            // Built from the selected date, not the loop date, with the current time in
            // milliseconds appended to keep per-day names apart.
            String ScOrderDate = SELECTED_DATE.replace("/", "") + "_" + System.currentTimeMillis();

            Log.d("ScOrderDate:: ", ScOrderDate);

            // Both lists are replaced for each date, so after the loop they hold only the last
            // date's headers and rows.
            LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, date);
            // Needs at least one header for every date returned by getAllDates; an empty list
            // throws IndexOutOfBoundsException.
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID);

            createEditorsReport(FILM_IDD, ScOrderDate, LST_PAGE_HEADER.get(0).getDAY(), isChecked);
        }
    }

    private void deleteOldFilesAfterMerge() {

        List<File> oldFileList = getOldFileList();

        // Deletions run on up to ten threads. shutdown() lets queued tasks finish but does not
        // wait, so this method returns before the files are gone.
        ExecutorService pool = Executors.newFixedThreadPool(10);
        for (final File file : oldFileList) {
            pool.submit(new Runnable() {

                @Override
                public void run() {
                    String name = file.getName();
                    System.out.println(name + ":" + file.lastModified());
                    // A failed delete is only logged; the file stays on disk and no error reaches
                    // the caller.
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

    private List<File> getOldFileList() {
        List<File> list = new ArrayList<>();
        List<String> allFilePaths = editorExportAllFileNames;

        for (String filePath : allFilePaths) {
            File file = new File(filePath);
            list.add(file);
        }

        return list;
    }

    private void mergePdf(List<InputStream> list, FileOutputStream outputStream) throws DocumentException,
            IOException {
        // A2 page with 20 pt left, right and top margins and an 80 pt bottom margin. Imported
        // pages are drawn at the origin without scaling, so the margins do not move them.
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

        List<PdfReader> readers = new ArrayList<>();
        // Every input is parsed before the writer opens. The output keeps the order of the input
        // list, and all pages of one file come before the next file.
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
                // One output page per imported page. Each is placed at 0,0 and keeps its own
                // content size.
                document.newPage();
                page = writer.getImportedPage(pdfReader, pageOfCurrentReaderPDF);
                cb.addTemplate(page, 0f, 0f);
            }
        }

        outputStream.flush();
        // close() writes the PDF structure; the stream is closed only after that.
        document.close();
        outputStream.close();
    }

    private void mergeReportInOnePdf(String reportType, boolean isAux) {
        try {
            List<InputStream> list = new ArrayList<>();
            // Input streams are opened in list order. A missing file throws FileNotFoundException,
            // which is caught below, so nothing is merged or previewed.
            for (String filePath : editorExportAllFileNames) {
                File imgFile1 = new File(filePath);
                InputStream in2 = new FileInputStream(imgFile1);
                list.add(in2);
            }

            String DEST;
            // Aux reports go to the VFX PDF folder and editor reports to the editor PDF folder,
            // both under the film title.
            if (isAux)
                DEST = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF + File.separator +
                        filmtitle;
            else
                DEST = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator +
                        filmtitle;

            String CurrentDate = UTILS.getCurrentDate().replace("/", "");
            Log.d("CurrentDate:::: ", CurrentDate);

            // The name holds only the current date, so a second merge on the same day with the
            // same report type overwrites the first file.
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

    private String computeAuxPdfFilename() {
        String resDate = selected_aux_date.replace("/", "");
        String pdfFileName;

        // The all-days name matches the "AllDaysReports" plus current date pattern. The single-day
        // name joins the selected aux date with slashes removed and the day of the first header,
        // so LST_PAGE_HEADER must not be empty.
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

    private String computeAuxPdfFilename(String res_date) {
        return UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File
                .separator + filmtitle + File.separator +
                getResources().getString(R.string.auxLog) +
                res_date + ".pdf";
    }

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
        // page_from and page_to are 1-based and inclusive. For example, 3 and 5 import 0-based
        // pages 2, 3 and 4 into a three-page file.
        String scriptPath = getScriptPath();

        String outputFile = computeExportScriptPagesFileName(page_from, page_to);

        // An existing file with the same range and date is returned as it is, without a new
        // import.
        if (!new File(outputFile).isFile()) {
            com.radaee.pdf.Document dst = new com.radaee.pdf.Document();
            com.radaee.pdf.Document src = new com.radaee.pdf.Document();
            src.Open(scriptPath, "");

            dst.Create(outputFile);
            // Every export shares one cache file under Global.tmp_path.
            dst.SetCache(Global.tmp_path + "/ttt.dat");

            com.radaee.pdf.Document.ImportContext ctx = dst.ImportStart(src);
            src.GetPageCount();

            int topage = page_from - 1;
            // Pages are appended after whatever the destination already holds.
            int idx = dst.GetPageCount();

            while (topage < page_to) {
                ctx.ImportPage(topage, idx);
                idx++;
                topage++;
            }

            ctx.Destroy();
            src.Close();

            // The file is only written when the document reports it can be saved; otherwise the
            // returned path may not exist.
            if (dst.CanSave())
                dst.Save();
        }

        return outputFile;
    }


    private String exportScriptPages(String[] selectedPage) throws Exception {
        String scriptPath = getScriptPath();

        // The name uses 1 and the last array entry as the range. For {"2","5"} that gives
        // "script1to5_…", and only 0-based pages 1 and 4 are imported, in array order.
        String outputFile = computeExportScriptPagesFileName(1,
                Integer.parseInt(selectedPage[selectedPage.length - 1]));

        File outFile = new File(outputFile);

        if (outFile.exists()) {
            com.radaee.pdf.Document dst = new com.radaee.pdf.Document();
            com.radaee.pdf.Document src = new com.radaee.pdf.Document();
            src.Open(scriptPath, "");

            dst.Create(outputFile);
            dst.SetCache(Global.tmp_path + "/ttt.dat");

            com.radaee.pdf.Document.ImportContext ctx = dst.ImportStart(src);
            src.GetPageCount();

            int idx = dst.GetPageCount();
            for (int i = 0; i < selectedPage.length; i++) {
                // Entries are 1-based page numbers as strings. A non-numeric entry throws
                // NumberFormatException, and an empty array fails earlier on index -1.
                int topage = Integer.parseInt(selectedPage[i]) - 1;
                ctx.ImportPage(topage, idx);

                idx++;
            }
            ctx.Destroy();
            src.Close();

            if (dst.CanSave())
                dst.Save();
        }

        return outputFile;
    }


    private String computeExportScriptPagesFileName(int page_from, int page_to) {
        // Slashes are removed from the formatted date so they cannot add path segments.
        return UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File
                .separator + filmtitle +
                File.separator +
                "script" + page_from + "to" + page_to + "_" + UTILS.getFormatDate(new Date()).replace("/", "") + ".pdf";
    }

    // this function initialize report data
    private void initializeReportData(String selected_production_date) {
        if (PAGE_TABLE_ROW == null)
            PAGE_TABLE_ROW = new PageRowTable(this);

        if (Constants.REPORT_DATA_POSITION == 0) {
            if (Constants.NEW_REPORT) {
                Constants.NEW_REPORT = true;
            }
        }
        // The global report list is replaced by a single fresh entry, so REPORT_DATA_POSITION
        // becomes 0.
        Constants.LST_REPORTDATA = new ArrayList<>();
        Constants.LST_REPORTDATA.add(new ReportTemp());
        Constants.REPORT_DATA_POSITION = Constants.LST_REPORTDATA.size() - 1;

        // A LinkedHashMap keeps the query order. For a duplicate ID, the last header is kept at
        // the first one's position.
        LinkedHashMap<Integer, SheetPageHeader> spreadTab = new LinkedHashMap<>();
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

        // Blank localizations are skipped but repeats are kept. Scenes are trimmed, blanks are
        // skipped and each scene is added only once.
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

        for (int i = 0; i < LST_PAGE_HEADER.size(); i++) {
            LST_PAGE_ROW = PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(i).getPAGE_ID(), actSpreadSheet.FILM_ID);

            for (int j = 0; j < LST_PAGE_ROW.size(); j++) {
                // Rows with a blank scene never enter the report.
                if (!LST_PAGE_ROW.get(j).getSC().trim().equals("")) {
                    if (reportDataRowIds.contains(LST_PAGE_ROW.get(j).getID())) {
                        SheetPageHeader sph = LST_PAGE_HEADER.get(i);
                        String min_sc = sph.getMinSC();
                        // A row already in the report keeps its stored shot, has its media cleared
                        // and takes its time from the header's minutes. Pages come from the header
                        // only for the page's first row and only when blank.
                        String shot = pageRowsByReportData.get(LST_PAGE_ROW.get(j).getID()).getSHOT();
                        String sc_pages = sph.getSCRIPT_OCT();
                        SheetPageRow spr = new SheetPageRow(LST_PAGE_ROW.get(j));

                        spr.setMEDIA_IMAGES("");
                        spr.setMEDIA_VIDEOS("");
                        spr.setMEDIA_AUDIOS("");
                        spr.setTIME(min_sc);
                        spr.setSHOT(shot);

                        if (spr.getPAGES().trim().equals("") && j == 0)
                            spr.setPAGES(sc_pages);

                        pageRowsByReportData.put(LST_PAGE_ROW.get(j).getID(), spr);
                    } else {
                        // Only the first row seen for a scene is added. The scene is then recorded
                        // so later rows of the same scene are skipped.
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
        for (int i = 0; i < reportDataRows.size(); i++) {
            if (!scenes.contains(pageRowsByReportData.get(reportDataRows.get(i)).getSC())) {
                pageRowsByReportData.remove(reportDataRows.get(i));
            }
        }
        //Adding scenes and localization to Report data
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_SCENE(scenes);//adding scenes
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_LOCALIZATION(localiza);//adding localizations
        Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).setLST_PAGE_ROWS(pageRowsByReportData);

        // An existing report copies every field from the closest earlier date's record. Without
        // one, the fields keep the defaults of the new ReportTemp.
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
            // A new report gets empty rows in the today and report-3 tables for this film and
            // date.
            new ProductionTodayTable(this).insertTodaysValues(actSpreadSheet.FILM_ID, selected_production_date,
                    "", "", "", "", "", "");

            new ProductionReport3Table(this).insertProduction3Value(actSpreadSheet.FILM_ID, selected_production_date,
                    "", "", "", "", "", "", "", "");
        }
        // The global date is set only after the report data is fully built.
        Constants.selected_production_date = selected_production_date;
    }
}

package ralvetec.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

public class actShare extends BaseActivity implements View.OnClickListener {
    private Utils UTILS;
    private List<SheetPageHeader> LST_PAGE_HEADER;
    private PageHeaderTable PAGE_HEADE_TABLE;
    private PageRowTable PAGE_TABLE_ROW;
    private List<SheetPageRow> LST_PAGE_ROW;
    private ProgressDialog pd;
    private CheckBox chkPageRange, chkAllPage, chkPages, chkOrder, chkEditorExportAllDays;
    private EditText etScriptFrom, etScriptTo, etPageNumber;
    private int pdfScriptPageCount;
    private ColumnVisibilityModel columnVisibilityModel;
    /**
     * This holds the paths written by the most recent all-days export.
     */
    private final List<String> editorExportAllFileNames = new ArrayList<>();
    private CheckBox editorMultiCamChk;

    /**
     * This guards against handling the same tap twice. Each rejection path resets it so a later
     * tap is accepted.
     */
    private boolean handledClick = false;

    private void handleReportShare(View v) {
        // A page count of 0 is treated as unknown, and 100000 is used as an open upper bound. For
        // example, 0 shares pages 1..100000, while 12 shares pages 1..12.
        int finalPdfScriptPageCount = pdfScriptPageCount == 0 ? 100000 : pdfScriptPageCount;
        if (chkAllPage.isChecked()) {
            sharePdfForRange(1, finalPdfScriptPageCount, v);
        } else if (chkPageRange.isChecked()) {
            // Both fields must hold plain integers. Integer.parseInt throws NumberFormatException
            // on empty or non-numeric text, and nothing here catches it.
            sharePdfForRange(Integer.parseInt(etScriptFrom.getText().toString()), Integer.parseInt(etScriptTo.getText().toString()), v);
        } else if (chkPages.isChecked()) {
            String pageDescNo = etPageNumber.getText().toString();
            if (!pageDescNo.isEmpty()) {
                // The entries are not trimmed, and empty entries can remain. "3,5," gives
                // ["3","5"], but ",3" gives ["", "3"].
                sharePdfForSelectedPage(pageDescNo.split(","), v);
            } else {
                showToast(getResources().getString(R.string.valid_pages));
            }
        } else {
            showToast(getResources().getString(R.string.select_report_type));
        }
    }

    private void handleReportPreview(View v) {
        if (chkAllPage.isChecked()) {
            // The preview always uses 100000 as its upper bound and does not read
            // pdfScriptPageCount.
            generatePdfForRange(1, 100000, v);
        } else if (chkPageRange.isChecked()) {
            generatePdfForRange(Integer.parseInt(etScriptFrom.getText().toString()), Integer.parseInt(etScriptTo.getText().toString()), v);
        } else if (chkPages.isChecked()) {
            String pageDescNo = etPageNumber.getText().toString();
            if (!pageDescNo.isEmpty()) {
                generatePdfForSelectedPage(pageDescNo.split(","), v);
            } else {
                showToast(getResources().getString(R.string.valid_pages));
            }
        } else {
            showToast(getResources().getString(R.string.select_report_type));
        }
    }

    private void generatePdfForSelectedPage(String[] selectedPageDescNoList, View v) {
        // Input "," still reaches this branch, because String.split drops trailing empty strings
        // and returns a zero-length array. Every rejection path re-enables the view and clears
        // handledClick so the user can tap again.
        if (selectedPageDescNoList == null || selectedPageDescNoList.length == 0) {
            showToast(getResources().getString(R.string.badScriptPages));
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        } else if (PermissionHelper.checkAndRequestPermission(actShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 307))
            previewScriptPagesAsync(selectedPageDescNoList);
    }

    private void sharePdfForSelectedPage(String[] selectedPageDescNoList, View v) {
        if (selectedPageDescNoList == null || selectedPageDescNoList.length == 0) {
            showToast(getResources().getString(R.string.badScriptPages));
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        } else if (PermissionHelper.checkAndRequestPermission(actShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 307))
            shareScriptPagesAsync(selectedPageDescNoList);
    }

    private void sharePdfForRange(int finalPageFrom, int finalPageTo, View v) {
        // Only a reversed range is rejected. From 5 to 3 fails, but 4 to 4 is accepted as a single
        // page.
        if (finalPageTo < finalPageFrom) {
            showToast(getResources().getString(R.string.badScriptPages));
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        } else if (PermissionHelper.checkAndRequestPermission(actShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 304))
            shareScriptPagesAsync(finalPageFrom, finalPageTo);
    }

    private void generatePdfForRange(int finalPageFrom, int finalPageTo, View v) {
        if (finalPageTo < finalPageFrom) {
            showToast(getResources().getString(R.string.badScriptPages));
            v.setEnabled(true);
            v.setClickable(true);
            handledClick = false;
        } else if (PermissionHelper.checkAndRequestPermission(actShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 304))
            previewScriptPagesAsync(finalPageFrom, finalPageTo);
    }

    private void createAuxExcelAsync() {
        if (chkEditorExportAllDays.isChecked()) {
            createMultiAuxExcel();
        } else {
            createSingleAuxExcel();
        }
    }

    private String selected_aux_date = "";

    private void createSingleAuxExcel() {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                // The millisecond suffix keeps repeated exports for the same date from overwriting
                // each other.
                String timeInMilli = String.valueOf(System.currentTimeMillis());
                // Slashes are stripped because the date becomes part of a file name.
                String selectedDate = selected_aux_date.replace("/", "");
                String filePath = computeAuxExcelFilename(selectedDate + "_" + timeInMilli);
                // This runs off the UI thread. The progress dialog is dismissed whether or not the
                // workbook was written.
                createAuxExcel(filePath, false);
                dismissWithCheck(pd);
            }
        }.start();
    }


    private void createMultiAuxExcel() {
        // A one-element array lets the listener update the choice from inside an anonymous class.
        // It starts at 0 to match the item preselected below.
        final int[] selectedItemPosition = {0};
        String[] sortingTypeArray = new String[]{
                getResources().getString(R.string.secOrder),
                getResources().getString(R.string.strdate)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.sortingBy));
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> {
                });
        builder.setSingleChoiceItems(sortingTypeArray, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedItemPosition[0] = which;
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.createReport), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("SelctOrder:: ", String.valueOf(selectedItemPosition[0]));
                dialog.dismiss();
                pd.show();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Choice 0 is the first entry, which sorts by script order. Any other
                        // choice sorts by date.
                        if (selectedItemPosition[0] == 0) {
                            createAuxExcelScWise();
                        } else {
                            createAuxExcelDateWise();
                        }
                        dismissWithCheck(pd);
                    }
                });
                thread.start();

            }
        });
        AlertDialog mDialog = builder.create();
        mDialog.show();
    }

    private void createAuxExcelDateWise() {

        String selectedDate = selected_aux_date.replace("/", "");
        // The file list is cleared and then receives exactly one path, so after this call it names
        // only the file just created.
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();
        String timeInMilli = String.valueOf(System.currentTimeMillis());
        String filePath = computeAuxExcelFilename(selectedDate + "_" + timeInMilli);
        createAuxExcel(filePath, false);
        editorExportAllFileNames.add(filePath);

    }

    private void createAuxExcelScWise() {
        String selectedDate = selected_aux_date.replace("/", "");
        LST_PAGE_ROW.clear();
        editorExportAllFileNames.clear();
        String timeInMilli = String.valueOf(System.currentTimeMillis());
        String filePath = computeAuxExcelFilename(selectedDate + "_" + timeInMilli);
        createAuxExcel(filePath, true);
        editorExportAllFileNames.add(filePath);
    }

    /**
     * This builds the report workbook on the calling thread. In all-days mode it reassigns
     * LST_PAGE_HEADER while it iterates.
     */
    private void createAuxExcel(String filePath, boolean isSortByScript) {
        try {
            XSSFWorkbook workbook = new XSSFWorkbook();
            // With this policy, a lookup of a missing cell returns a blank cell instead of null.
            workbook.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
            int logo = workbook.addPicture(getDrawableBitmapData(R.drawable.newlogo_mainpage), Workbook.PICTURE_TYPE_PNG);
            new AliasHeaderTable(actShare.this).getAliasColumns(actSpreadSheet.FILM_ID);
            Gson gson = new Gson();
            // The model must not be null, because every visibility check below dereferences it. A
            // failure here is caught by the outer catch, and no file is written.
            columnVisibilityModel = gson.fromJson(UTILS.getPreference("editor_log_report_column_visibility"), ColumnVisibilityModel.class);
            FilmTable filmTable = new FilmTable(actShare.this);
            FilmDo fdo = filmTable.getFilm(actSpreadSheet.FILM_ID);
            XSSFSheet s = workbook.createSheet(getString(R.string.pageSheetBot) + " " + 1);
            int SIZECOLUMN = 0;

            // Last column index of the merged title row, depending on the visible columns
            if (!editorMultiCamChk.isChecked()) {
                SIZECOLUMN = 4;
            } else {
                SIZECOLUMN = 5;
            }

            // Each optional column that is visible adds one to the title span. For example, with
            // multicam off and only card and clip visible, the span is 6, and the title merges
            // columns 0..6.
            if (columnVisibilityModel.getCardVisible()) {
                SIZECOLUMN++;
            }

            if (columnVisibilityModel.getClipVisible()) {
                SIZECOLUMN++;
            }

            if (columnVisibilityModel.getShotVisible()) {
                SIZECOLUMN++;
            }


            if (columnVisibilityModel.getLensVisible()) {
                SIZECOLUMN++;
            }
            if (columnVisibilityModel.getSoundVisible()) {
                SIZECOLUMN++;
            }
            if (columnVisibilityModel.getObservationVisible()) {
                SIZECOLUMN++;
            }

            if (columnVisibilityModel.getSoundNewVisible()) {
                SIZECOLUMN++;
            }

            int colCounter = 0;

            //Generating Static Part Of Header

            Row headerLeftFilmTitleRow = s.createRow(1);
            Cell headerLeftFilmTitleCell = headerLeftFilmTitleRow.createCell(0);
            headerLeftFilmTitleCell.setCellValue(fdo.getTitle());
            //region Set The style in Font
            XSSFCellStyle style = workbook.createCellStyle();
            style.setAlignment(HorizontalAlignment.CENTER);
            XSSFFont font = workbook.createFont();
            font.setBold(true);
            style.setFont(font);
            headerLeftFilmTitleCell.setCellStyle(style);

            //endregion

            Log.d("NoOfColumns::", "" + SIZECOLUMN);
            // Row 1 is merged across columns 0..SIZECOLUMN. The logo call at the end uses the same
            // bound.
            s.addMergedRegion(new CellRangeAddress(1, 1, 0, SIZECOLUMN));

            Row headerLeftDrRow = s.createRow(2);
            Cell headerLeftDrCell = headerLeftDrRow.createCell(0);
            headerLeftDrCell.setCellValue(this.getString(R.string.director) + " " + fdo.getDirectorTitle());
            //region Set The style in Font
            XSSFCellStyle bstyle= workbook.createCellStyle();

            XSSFFont fdront = workbook.createFont();
            fdront.setBold(true);
            bstyle.setFont(fdront);
            headerLeftDrCell.setCellStyle(bstyle);
            //endregion
            Row headerLeftScriptTitleRow = s.createRow(3);
            Cell headerLeftScriptTitleCell = headerLeftScriptTitleRow.createCell(0);
            headerLeftScriptTitleCell.setCellValue(fdo.getScriptTitle());

            //region Set The style in Font

            XSSFCellStyle gstyle= workbook.createCellStyle();

            XSSFFont g = workbook.createFont();
            g.setBold(true);
            gstyle.setFont(g);

            headerLeftScriptTitleCell.setCellStyle(gstyle);
            //endregion
            buildNestedHeaderTable(3, SIZECOLUMN, workbook, s, LST_PAGE_HEADER.get(0));
            Row newLine = s.createRow(3);
            // The column headings go on row 4. LST_PAGE_HEADER must be non-empty before this
            // point, since its first entry feeds the nested header above.
            insertColumnHeadings(s, workbook, 4);

            if (PAGE_TABLE_ROW == null) {
                PAGE_TABLE_ROW = new PageRowTable(actShare.this);
            }
            // rowCount is incremented before each createRow, so data starts at row 6 and row 5
            // stays empty below the headings written at row 4.
            int rowCount = 5;
            // Unchecked keeps rows in the order each page returns them. Checked orders the headers
            // through orderbySC and fetches each page's rows already sorted.
            if (!chkOrder.isChecked()) {
                List<List<SheetPageRow>> list_row = new ArrayList<>();
                // For all days, the keys are script ids in script-sort mode and dates otherwise. A
                // day that fails is logged and skipped, and the remaining days are still exported.
                if (chkEditorExportAllDays.isChecked())
                    for (String e : isSortByScript ? PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true) : PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID)) {
                        try {
                            Log.d("EditorLogDay::", e);
                            if (isSortByScript) {
                                // In script-sort mode only the first header for each key is used.
                                // In date mode every header of that date contributes its rows.
                                LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, e);
                                // This reassigns the field, so after an all-days export
                                // LST_PAGE_HEADER holds the headers of the last key processed.
                                list_row.add(PAGE_TABLE_ROW.getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID));
                            } else {
                                LST_PAGE_HEADER = PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, e);
                                for (SheetPageHeader sheetPageHeader : LST_PAGE_HEADER)
                                    list_row.add(PAGE_TABLE_ROW.getPageRows(sheetPageHeader.getPAGE_ID(), actSpreadSheet.FILM_ID));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                else
                    try {
                        if (isSortByScript) {
                            // A single-day export uses the first header already loaded. Any
                            // exception is swallowed, which leaves a sheet with headings and no
                            // data rows.
                            list_row.add(PAGE_TABLE_ROW.getPageRowsBySc(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID));
                        } else
                            list_row.add(PAGE_TABLE_ROW.getPageRows(LST_PAGE_HEADER.get(0).getPAGE_ID(), actSpreadSheet.FILM_ID));
                    } catch (Exception e) {
                    }

                Log.d("ColumnsSize:: ", String.valueOf(list_row.size()));


                for (List<SheetPageRow> list : list_row) {
                    for (SheetPageRow pageRow : list) {
                        // The column index restarts for each row. Cells are placed left to right
                        // in a fixed order: MC, card, clip, SC, shot, take, lens, time, sound, new
                        // sound, description, observation.
                        colCounter = 0;
                        rowCount++;
                        XSSFRow row = s.createRow(rowCount);

                        Log.d("Data::", "SC-" + pageRow.getSC() + " ***** " + "Shot-" + pageRow.getSHOT());


                        if (editorMultiCamChk.isChecked()) {
                            // An empty string is written when the row is not multicam, so every
                            // row has a cell in this column.
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.isMULTICAM() ? "MC" : "");
                            colCounter++;
                        }



                        if (columnVisibilityModel.getCardVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getCARD());
                            colCounter++;
                        }

                        if (columnVisibilityModel.getClipVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getCLIP());
                            colCounter++;
                        }

                        // SC, take, time and description are always written, whatever the
                        // visibility model says.
                        insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSC());
                        colCounter++;

                        if (columnVisibilityModel.getShotVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSHOT());
                            colCounter++;
                        }

                        insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getTAKE());
                        colCounter++;

                        if (columnVisibilityModel.getLensVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getLEN());
                            colCounter++;
                        }

                        insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getTIME());
                        colCounter++;
                        if (columnVisibilityModel.getSoundVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSOUND());
                            colCounter++;
                        }
                        if (columnVisibilityModel.getSoundNewVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSOUND_NEW());
                            colCounter++;
                        }
                        insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getDESCRIPTION());
                        colCounter++;
                        if (columnVisibilityModel.getObservationVisible()) {
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getOBSERVATION());
                            colCounter++;
                        }


                    }
                }

            } else {
                List<List<SheetPageHeader>> list_header = new ArrayList<>();
                if (chkEditorExportAllDays.isChecked())
                    for (String e : isSortByScript ? PAGE_HEADE_TABLE.getAllIds(actSpreadSheet.FILM_ID, true) : PAGE_HEADE_TABLE.getAllDates(actSpreadSheet.FILM_ID))
                        try {
                            Log.d("EditorLogDay2::", e);
                            if (isSortByScript)
                                list_header.add(LST_PAGE_HEADER = (PAGE_HEADE_TABLE.getPageHeaderForReportOrderBySc(actSpreadSheet.FILM_ID, e)));
                            else
                                list_header.add(LST_PAGE_HEADER = (PAGE_HEADE_TABLE.getPageHeaderForReport(actSpreadSheet.FILM_ID, e)));
                            Log.d("EditorLogDay2::", "LST_HEADER_SIZE-" + LST_PAGE_HEADER.size());
                        } catch (Exception ex) {
                        }
                else list_header.add(LST_PAGE_HEADER);
                for (List<SheetPageHeader> list_pageHeader : list_header) {
                    for (SheetPageHeader pageHeader : orderbySC(list_pageHeader)) {
                        List<SheetPageRow> sortedPageRows;
                        try {
                            // The final argument selects multicam-aware sorting and matches the MC
                            // column written below.
                            sortedPageRows = PAGE_TABLE_ROW.getPageRowsSortBySCNew(pageHeader.getPAGE_ID(), actSpreadSheet.FILM_ID, editorMultiCamChk.isChecked());
                        } catch (Exception e) {
                            // A failure for any one page aborts the whole export, so no file is
                            // written. The caller still dismisses the progress dialog.
                            showToast(getString(R.string.errorInsertDB));
                            return;
                        }

                        Log.d("ColumnsSize2:: ", String.valueOf(sortedPageRows.size()));


                        // This is the same column order as in the unordered branch above. A change
                        // to one branch must also be made in the other, or the two exports will
                        // disagree.
                        for (SheetPageRow pageRow : sortedPageRows) {
                            colCounter = 0;
                            rowCount++;
                            XSSFRow row = s.createRow(rowCount);
                            if (editorMultiCamChk.isChecked()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.isMULTICAM() ? "MC" : "");
                                colCounter++;
                            }




                            if (columnVisibilityModel.getCardVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getCARD());
                                colCounter++;
                            }

                            if (columnVisibilityModel.getClipVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getCLIP());
                                colCounter++;
                            }

                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSC());
                            colCounter++;

                            if (columnVisibilityModel.getShotVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSHOT());
                                colCounter++;
                            }

                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getTAKE());
                            colCounter++;

                            if (columnVisibilityModel.getLensVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getLEN());
                                colCounter++;
                            }

                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getTIME());
                            colCounter++;
                            if (columnVisibilityModel.getSoundVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSOUND());
                                colCounter++;
                            }
                            if (columnVisibilityModel.getSoundNewVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getSOUND_NEW());
                                colCounter++;
                            }
                            insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getDESCRIPTION());
                            colCounter++;
                            if (columnVisibilityModel.getObservationVisible()) {
                                insertRowInExcel(row, workbook, s, rowCount, colCounter, pageRow.getOBSERVATION());
                                colCounter++;
                            }


                        }
                    }
                }
            }


            // The logo is added after all rows exist and uses the same column span as the merged
            // title row.
            insertAppLogoTwo(s, workbook, 0, logo, SIZECOLUMN);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            // The preview opens only after the workbook has been written to filePath.
            previewExcel(filePath);
        } catch (Exception e) {
            Log.d("ExcelLogReport::", e.getMessage());
            e.printStackTrace();
        }
    }

}

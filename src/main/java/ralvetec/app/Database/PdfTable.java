/*
 * Keeps one tblPDFList row per (path, filmid) pair, recording a file's name and insert and update
 * dates. insertPdf checks that pair on the same open handle and then updates the existing row or
 * inserts a new one. Readers look rows up by path or list a film's PDFs by most recent updateDate.
 * PdfImageTable ties image rows to these entries through a pdf id.
 */
package ralvetec.app.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.PdfModel;

public class PdfTable extends DataBaseHelper {

    public PdfTable(Context context) {
        super(context);
    }

    /**
     * Acts as an upsert keyed on path plus filmId. The return value means different things per
     * branch: the updated row count when the row existed, or the new row id (or -1) when it was
     * inserted. It is 0 on an exception.
     */
    public long insertPdf(String filmId, String file_name, String path,String insertDate , String updateDate) {
        long returnId = 0;

        try (SQLiteDatabase db = openDataBase()) {

            ContentValues values = new ContentValues();
            values.put("filmid", filmId);
            values.put("filename", file_name);
            values.put("path", path);
            values.put("updateDate", updateDate);

            //Check if already exists in database

            boolean pdfExists = checkPdfAlreadyExists(path,filmId,db);

            // The existence check uses the same handle, so it and the write see the same open
            // connection.
            if(pdfExists)
            {
                Log.d("PdfTable:: ","Update existing pdf");
                //Update the PDF's Content
                returnId =  db.update("tblPDFList",values,"path = ?" + " AND " + "filmid = ? ",new String[]{path,filmId});
            }
            else {
                Log.d("PdfTable:: ","Insert new pdf");
                //Insert the pdf
                values.put("insertDate", insertDate);
                // insertDate is added only here, so an update keeps the original insert date while
                // refreshing updateDate.
                returnId = db.insert("tblPDFList", null, values);
            }
        }
        catch (Exception e) {
            Log.d("PdfTableInsertError:: ",""+e.getMessage());
            e.printStackTrace();
            returnId = 0;
        }
        finally {
            close();
        }
        return returnId;
    }

    /**
     * Deletes by id through getWritableDatabase rather than openDataBase. It has no try block, so
     * failures reach the caller.
     */
    public void deletePdf(int id){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("tblPDFList", "id" + " = ?", new String[]{String.valueOf(id)});
        writableDatabase.close();
    }

    /**
     * Matches on path alone across all films and takes the first row found. It returns 0 when no
     * row has that path or the query fails.
     */
    @SuppressLint({"Recycle", "Range"})
    public int getPdfIdUsingPath(String path) {
        int pdfId = 0;
        try {

            SQLiteDatabase db = openDataBase();
            Cursor cursor = null;

            String[] columns = {"id"};
            String whereClause = "path = ? ";
            String[] whereArgs = {path};

            cursor = db.query("tblPDFList", columns, whereClause, whereArgs, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                pdfId = cursor.getInt(cursor.getColumnIndex("id"));
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pdfId;
    }

    /**
     * Lists a film's PDFs with the most recently updated first. The dates are stored as text, so
     * the sort is by their string form.
     */
    @SuppressLint("Range")
    public List<PdfModel> getAllPdfs(String filmId) {

        List<PdfModel> pdfList = new ArrayList<>();

        try {

            SQLiteDatabase db = openDataBase();
            Cursor cursor = null;

            String[] columns = {"id", "filename", "path", "filmid","insertDate","updateDate"};
            String whereClause = "filmid = ? ";
            String[] whereArgs = {filmId};
            String orderBy = "updateDate DESC";

            try {
                cursor = db.query("tblPDFList", columns, whereClause, whereArgs, null, null, orderBy);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            int Id = cursor.getInt(cursor.getColumnIndex("id"));
                            String fileName = cursor.getString(cursor.getColumnIndex("filename"));
                            String path = cursor.getString(cursor.getColumnIndex("path"));
                            String filmId_pdf = cursor.getString(cursor.getColumnIndex("filmid"));
                            String insertDate_pdf = cursor.getString(cursor.getColumnIndex("insertDate"));
                            String updateDate_pdf = cursor.getString(cursor.getColumnIndex("updateDate"));

                            pdfList.add(new PdfModel( Id,fileName, path,filmId_pdf,insertDate_pdf,updateDate_pdf));

                        } while (cursor.moveToNext());

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                cursor.close();
                db.close();
                close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  pdfList;
    }

    /**
     * Takes the caller's handle and leaves it open, because insertPdf goes on to write with it. An
     * exception during the query is logged and reported as not existing, which leads the caller to
     * insert.
     */
    private boolean checkPdfAlreadyExists(String path,String filmId, SQLiteDatabase db)
    {
        boolean result = false;
        try {

            Cursor cursor = null;

            String[] columns = {"id", "filename", "path", "filmid", "insertDate", "updateDate"};
            String whereClause = "path = ?" + " AND " + "filmid = ? ";
            String[] whereArgs = {path, filmId};

            cursor = db.query("tblPDFList", columns, whereClause, whereArgs, null, null, null);

            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();

        }
        catch (Exception e){

            e.printStackTrace();
        }

        return result;
    }

}

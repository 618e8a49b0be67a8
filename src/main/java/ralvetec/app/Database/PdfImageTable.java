/*
 * Records images that belong to a given PDF of a given film in tblImageList, and lists them back
 * as PdfImageModel objects. Inserts use try-with-resources to close the handle, while the reader
 * closes its cursor and handle in a finally block; both call close() at the end.
 */
package ralvetec.app.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.PdfImageModel;

public class PdfImageTable extends DataBaseHelper {

    public PdfImageTable(Context context) {
        super(context);
    }

    /**
     * The film and PDF ids are stored as strings, and getAllPdfs matches them as strings. Returns
     * the new row id, -1 if SQLite rejects the row, or 0 after an exception.
     */
    public long insertPdf(String filmId, String file_name, String path,String pdfId) {
        long returnId = 0;

        // try-with-resources closes the handle before the finally block calls close().
        try (SQLiteDatabase db = openDataBase()) {
            ContentValues values = new ContentValues();
            values.put("filmid", filmId);
            values.put("filename", file_name);
            values.put("path", path);
            values.put("pdfid", pdfId);
            returnId = db.insert("tblImageList", null, values);
        }
        catch (Exception e) {
            e.printStackTrace();
            returnId = 0;
        }
        finally {
            close();
        }
        return returnId;
    }

    /**
     * Returns images matching both the film and the PDF id, newest first by id. The list is empty
     * when nothing matches or the query fails. Constructor arguments follow the order
     * PdfImageModel expects, not the column order.
     */
    @SuppressLint("Range")
    public List<PdfImageModel> getAllPdfs(String pdfId, String filmId) {

        List<PdfImageModel> pdfList = new ArrayList<>();

        try {

            SQLiteDatabase db = openDataBase();
            Cursor cursor = null;

            String[] columns = {"id", "filename", "path", "filmid","pdfid"};
            String whereClause = "filmid = ?" + " AND " + "pdfid = ?";
            String[] whereArgs = {filmId,pdfId};
            String orderBy = "id DESC";

            try {
                cursor = db.query("tblImageList", columns, whereClause, whereArgs, null, null, orderBy);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            int Id = cursor.getInt(cursor.getColumnIndex("id"));
                            String fileName = cursor.getString(cursor.getColumnIndex("filename"));
                            String path = cursor.getString(cursor.getColumnIndex("path"));
                            String filmId_pdf = cursor.getString(cursor.getColumnIndex("filmid"));
                            String pdfIdStr = cursor.getString(cursor.getColumnIndex("pdfid"));

                            pdfList.add(new PdfImageModel(Id, filmId_pdf,pdfIdStr,fileName, path));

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



}

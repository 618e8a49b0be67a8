/*
 * Stores and reads film records in the tblFilm table, mapping each row to and from FilmDo objects.
 * Each public method opens its own handle with openDataBase, runs one query or statement, and in
 * its finally block closes that handle and then calls close(). No connection is shared between
 * calls, so they can be made in any order. Errors are caught inside each method and reported
 * through a Toast and a stack trace. Callers get a default result instead of an exception: 0, an
 * empty list, an empty string or a blank FilmDo.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;

import ralvetec.app.pojo.FilmDo;

public class FilmTable extends DataBaseHelper {
    /**
     * Used only as the Context for the error Toasts; queries go through the inherited helper.
     */
    private final Context myContext;

    public FilmTable(Context context) {
        super(context);
        this.myContext = context;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the row. It
     * stays 0 if an exception is thrown before insert completes. The scriptTitle argument is
     * written to the ScriptSupervisor column.
     */
    public long insertData(String title, String directorTitle, String photographerTitle, String scriptTitle, String scriptFile, String prodCompany) {
        SQLiteDatabase db = openDataBase();
        long returnId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("Title", title);
            values.put("DirectorTitle", directorTitle);
            values.put("PhotographerTitle", photographerTitle);
            values.put("ScriptSupervisor", scriptTitle);
            values.put("ScriptFile", scriptFile);
            values.put("ProductionCompany", prodCompany);
            // The _id is not set here, so the table assigns it; getFilm relies on that column to
            // order newest first.
            returnId = db.insert("tblFilm", null, values);
        } catch (Exception e) {
            // Shown on the caller's Context, so the user sees the failure even though the method
            // returns normally.
            Toast.makeText(myContext, "Error inserting data " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            // The handle from openDataBase and the helper are both closed so each call leaves
            // nothing open for the next one.
            close();
        }
        return returnId;
    }

    /**
     * Builds one FilmDo per row, newest first because rows are sorted by _id descending. The list
     * is empty when the table has no rows or the query fails.
     */
    public ArrayList<FilmDo> getFilm() {
        SQLiteDatabase db = openDataBase();
        Cursor cursor = null;
        ArrayList<FilmDo> array_list = new ArrayList<FilmDo>();
        try {

            String query = "SELECT * FROM 'tblFilm' ORDER BY _id DESC";
            cursor = db.rawQuery(query, null);
            // moveToFirst returns false on an empty result, which skips the loop and leaves the
            // list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String Title = cursor.getString(cursor.getColumnIndex("Title"));
                    String DirectorTitle = cursor.getString(cursor.getColumnIndex("DirectorTitle"));
                    String PhotographerTitle = cursor.getString(cursor.getColumnIndex("PhotographerTitle"));
                    String ScriptTitle = cursor.getString(cursor.getColumnIndex("ScriptSupervisor"));
                    String ScriptFile = cursor.getString(cursor.getColumnIndex("ScriptFile"));
                    String ProdCompany = cursor.getString(cursor.getColumnIndex("ProductionCompany"));
                    // The id is read as an int, so FilmDo ids follow whatever the table assigned
                    // at insert.
                    int filmID = cursor.getInt(cursor.getColumnIndex("_id"));


                    FilmDo filmDo = new FilmDo();
                    filmDo.setID(filmID);
                    filmDo.setTitle(Title);
                    filmDo.setDirectorTitle(DirectorTitle);
                    filmDo.setPhotographerTitle(PhotographerTitle);
                    filmDo.setScriptTitle(ScriptTitle);
                    filmDo.setScriptFile(ScriptFile);
                    filmDo.setProducer(ProdCompany);
                    array_list.add(filmDo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading Film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();

            }
            db.close();
            close();
        }
        return array_list;
    }

    /**
     * Returns the ScriptFile value for the film, or "" when no row matches or the read fails. If
     * several rows matched, the loop would keep the last one's value.
     */
    public String getFilmScript(int film_id) {
        SQLiteDatabase db = openDataBase();
        Cursor cursor = null;
        String scriptFile = "";
        try {
            String query = "SELECT * FROM 'tblFilm' WHERE _id = " + film_id;
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    scriptFile = cursor.getString(cursor.getColumnIndex("ScriptFile"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading script path " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();

            }
            db.close();
            close();
        }
        return scriptFile;
    }

    /**
     * Fills a single FilmDo from the matching row. When no row matches, the object comes back with
     * only its defaults set, so callers cannot tell a missing film from an empty one by null.
     */
    public FilmDo getFilm(int filmId) {
        SQLiteDatabase db = openDataBase();
        Cursor cursor = null;
        // Created before the query so a blank object is still returned when the query fails or
        // finds nothing.
        FilmDo filmDo = new FilmDo();
        try {

            String query = "SELECT * FROM 'tblFilm' WHERE _id = " + filmId;
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {

                    String Title = cursor.getString(cursor.getColumnIndex("Title"));
                    String DirectorTitle = cursor.getString(cursor.getColumnIndex("DirectorTitle"));
                    String PhotographerTitle = cursor.getString(cursor.getColumnIndex("PhotographerTitle"));
                    String ScriptTitle = cursor.getString(cursor.getColumnIndex("ScriptSupervisor"));
                    String ScriptFile = cursor.getString(cursor.getColumnIndex("ScriptFile"));
                    String ProdCompany = cursor.getString(cursor.getColumnIndex("ProductionCompany"));
                    int filmID = cursor.getInt(cursor.getColumnIndex("_id"));

                    filmDo.setID(filmID);
                    filmDo.setTitle(Title);
                    filmDo.setDirectorTitle(DirectorTitle);
                    filmDo.setPhotographerTitle(PhotographerTitle);
                    filmDo.setScriptTitle(ScriptTitle);
                    filmDo.setScriptFile(ScriptFile);
                    filmDo.setProducer(ProdCompany);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading Film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();

            }
            db.close();
            close();
        }
        return filmDo;
    }

    /**
     * Changes only ScriptFile, leaving the other columns as they were. The path is bound as a
     * parameter, while the int id is concatenated into the SQL.
     */
    public void updateScriptPath(int id, String filepath) {
        SQLiteDatabase db = openDataBase();

        try {
            String strSQL = "UPDATE tblFilm SET ScriptFile = ? WHERE _id = " + id;
            db.execSQL(strSQL, new Object[]{filepath});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating script " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            close();
        }
    }

    /**
     * Overwrites every editable column of one film; pass the current value for any field that
     * should stay unchanged.
     */
    public void updateFilm(int id,String Title, String DirectorTitle, String PhotographerTitle, String ScriptTitle, String ScriptFile, String ProdCompany) {
        SQLiteDatabase db = openDataBase();

        try {
            String strSQL = "UPDATE tblFilm SET Title = ?" +
                    " ,DirectorTitle = ?" +
                    " ,PhotographerTitle = ?" +
                    " ,ScriptSupervisor = ?" +
                    " ,ProductionCompany = ?" +
                    " ,ScriptFile = ?" +
                    " WHERE _id = " + id;
            // The bind array follows the SET order, so ProdCompany comes before ScriptFile even
            // though the parameter list has them the other way round.
            db.execSQL(strSQL, new Object[]{Title, DirectorTitle, PhotographerTitle, ScriptTitle, ProdCompany, ScriptFile});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating Film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            close();
        }
    }

    /**
     * Removes only the tblFilm row. It reports errors with a stack trace and no Toast. Page rows
     * for the film live in tblPage and are cleared by PageTable.deleteFilmPage.
     */
    public void  deleteFilm(int idfilm) {

        SQLiteDatabase db = openDataBase();

        try {
            String strSQL = "DELETE FROM tblFilm WHERE _id = " + idfilm;
            db.execSQL(strSQL);
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            db.close();
            close();
        }
    }
}

/*
 * Stores and reads production rows in tblProductionToday, each one keyed by film id, row id and
 * date. insertCurrentValue first counts matching rows through getPreviousData, then either updates
 * that key or inserts a new row, so repeated saves of the same key overwrite instead of adding
 * duplicates. getPreviousDate loads every row of a film on one date into ProductionCurrent
 * objects, and deleteFilmRow removes all rows of a film. Every method opens the database through
 * the DataBaseHelper parent and closes both the handle and the helper in its finally block, so no
 * connection is kept between calls.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.ProductionCurrent;

public class ProductionCurrentTable extends DataBaseHelper {
    /**
     * Used only as the context for the Toast error messages.
     */
    private final Context myContext;
    /**
     * Column names of tblProductionToday, used both to build the SQL and to find cursor columns by
     * name when reading rows back.
     */
    private final String FILM_ID = "film_id";
    private final String ID = "_id";
    private final String DATES = "dates";
    private final String ROW_ID = "row_id";
    private final String SCENE = "scene";
    private final String SHOT = "shot";
    private final String MIN = "minutes";
    private final String PAGE = "page";

    public ProductionCurrentTable(Context context) {
        super(context);
        this.myContext = context;
    }

    /**
     * Returns the number of rows changed when the key already exists, or the new row id (or -1)
     * from insert when it does not, so a result of 1 can mean either case.
     */
    public long insertCurrentValue(int filmId, int row_id, String date, String scene, String shot, String min, String page) {
        SQLiteDatabase db = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put(FILM_ID, filmId);
            cv.put(ROW_ID, row_id);
            cv.put(DATES, date);
            // Scene, shot and page are trimmed, but minutes and date are stored as passed; a null
            // scene, shot or page throws here and ends in the catch below with a result of 0.
            cv.put(SCENE, scene.trim());
            cv.put(SHOT, shot.trim());
            cv.put(MIN, min);
            cv.put(PAGE, page.trim());
            // The count runs before this method opens its own handle, because getPreviousData
            // opens and closes the database and the helper in its own finally block.
            int prevCount = getPreviousData(date, filmId, row_id);
            db = this.openDataBase();
            long res;
            // update the existing row for this film, row and date, otherwise insert a new one
            if (prevCount > 0) {
                String whereClause = FILM_ID + "=?" + " AND " + ROW_ID + "=?" + " AND " + DATES + "=?";
                String[] whereArgs = new String[]{
                        Integer.toString(filmId),
                        Integer.toString(row_id),
                        date
                };
                res = db.update("tblProductionToday", cv, whereClause, whereArgs);
            } else {
                res = db.insert("tblProductionToday", null, cv);
            }
            return res;
        } catch (Exception e) {
            // Any failure shows a Toast and returns 0, which is the same value an update that
            // matched no rows would give.
            Toast.makeText(myContext, "Error reading previous value " + e.getMessage(), Toast.LENGTH_LONG).show();
            return 0;
        } finally {
            if (db != null) {
                db.close();
            }
            this.close();
        }
    }

    /**
     * Counts rows for the film, row id and trimmed date, and returns 0 when the query fails.
     */
    private int getPreviousData(String date, int filmId, int row_id) {
        SQLiteDatabase db = this.openDataBase();
        Cursor cursor = null;
        try {
            String query = "SELECT COUNT(*) FROM 'tblProductionToday'" + " WHERE " + FILM_ID +
                    "=?" + " AND " + ROW_ID + " = ? AND " + DATES + " = ?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(filmId), String.valueOf(row_id), date.trim()});
            if (cursor != null) {
                // COUNT(*) always yields exactly one row, so the result of moveToFirst is not
                // checked before reading column 0.
                cursor.moveToFirst();
                int prev_dat = cursor.getInt(0);
                return prev_dat;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            this.close();
        }
        return 0;
    }

    /**
     * Gives all rows of the film on the exact date string, or null, not an empty list, when
     * nothing matches or an error occurs, so callers must check for null.
     */
    public List<ProductionCurrent> getPreviousDate(String date, int filmId) {
        SQLiteDatabase db = this.openDataBase();
        List<ProductionCurrent> productionCurrentList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM 'tblProductionToday' WHERE " + FILM_ID + " = ?" +
                    " AND " + DATES + "=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(filmId), String.valueOf(date)});
            if (cursor != null) {
                // An empty cursor returns null here, and the finally block still closes the cursor
                // and the database.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                //loop through all rows and adding to list
                do {
                    ProductionCurrent productionCurrent = new ProductionCurrent();
                    // Columns are looked up by name from SELECT *; if a name is missing,
                    // getColumnIndex gives -1, the read throws, and the catch returns null.
                    int actId = cursor.getInt(cursor.getColumnIndex(ID));
                    int rowID = cursor.getInt(cursor.getColumnIndex(ROW_ID));
                    int fm_id = cursor.getInt(cursor.getColumnIndex(FILM_ID));
                    String d = cursor.getString(cursor.getColumnIndex(DATES));
                    String scene = cursor.getString(cursor.getColumnIndex(SCENE));
                    String shot = cursor.getString(cursor.getColumnIndex(SHOT));
                    String min = cursor.getString(cursor.getColumnIndex(MIN));
                    String page = cursor.getString(cursor.getColumnIndex(PAGE));

                    productionCurrent.setROW_ID(rowID);
                    productionCurrent.setID(actId);
                    productionCurrent.setFILM_ID(fm_id);
                    productionCurrent.setDATE(d);
                    productionCurrent.setSCENE(scene);
                    productionCurrent.setSHOT(shot);
                    productionCurrent.setMIN(min);
                    productionCurrent.setPAGE(page);

                    //now we have full object. Let's add it into the list
                    productionCurrentList.add(productionCurrent);
                } while (cursor.moveToNext());
            }
            return productionCurrentList;
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading previous date " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            this.close();
        }
    }

    /**
     * Removes the film's rows for every date and row id; the int id is concatenated into the SQL,
     * and errors only show a Toast.
     */
    public void deleteFilmRow(int filmId) {
        SQLiteDatabase db = this.openDataBase();
        try {
            String query = "DELETE FROM tblProductionToday WHERE " + FILM_ID + " = " + filmId;
            db.execSQL(query);
        } catch (Exception e) {
            Toast.makeText(myContext, "Error deleting film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }
}

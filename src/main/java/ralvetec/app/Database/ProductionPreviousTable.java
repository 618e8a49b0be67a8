/*
 * Keeps one summary row per film and date in tblProductionPrevious, holding scene, shot, minutes,
 * page, ART and ERT values plus a productionNotes text. insertPreviousValue saves a row by first
 * counting matches through getPreviousData, then updating or inserting. updateDiary and
 * getPreviousDiary write and read the notes column of a row that is already there, and
 * getPreviousDate finds the latest row dated strictly before a given day by reordering the date
 * parts. Each method opens the database from the DataBaseHelper parent and closes both handle and
 * helper when it ends.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ralvetec.app.pojo.PreviousData;

public class ProductionPreviousTable extends DataBaseHelper {
    /**
     * Context for the Toast error messages.
     */
    private final Context myContext;
    /**
     * Column names of tblProductionPrevious; DIARY maps to the productionNotes column.
     */
    private final String FILM_ID = "film_id";
    private final String ID = "_id";
    private final String DATES = "dates";
    private final String SCENE = "scene";
    private final String SHOT = "shot";
    private final String MIN = "minutes";
    private final String PAGE = "page";
    private final String ART = "ART";
    private final String ERT = "ERT";
    private final String DIARY = "productionNotes";

    public ProductionPreviousTable(Context context) {
        super(context);
        this.myContext = context;
    }

    /**
     * Returns the update count when a row for the film and trimmed date exists, otherwise the row
     * id (or -1) from insert, and 0 after any exception.
     */
    public long insertPreviousValue(int filmId, String date, String scene, String shot, String min, String page, String art, String ert) {
        SQLiteDatabase db = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put(FILM_ID, filmId);
            // Every value is trimmed here, including the date, and getPreviousData trims the date
            // as well, so the count and the stored key agree.
            cv.put(DATES, date.trim());
            cv.put(SCENE, scene.trim());
            cv.put(SHOT, shot.trim());
            cv.put(MIN, min.trim());
            cv.put(PAGE, page.trim());
            cv.put(ART, art.trim());
            cv.put(ERT, ert.trim());
            // Counting happens before opening db, because getPreviousData closes the database and
            // the helper in its own finally block.
            int prevCount = getPreviousData(date, filmId);
            db = this.openDataBase();
            long res;
            // update the existing row for this film and date, otherwise insert a new one
            if (prevCount > 0) {
                String whereClause = FILM_ID + "=?" + " AND " + DATES + "=?";
                String[] whereArgs = new String[]{
                        Integer.toString(filmId),
                        date.trim()
                };
                res = db.update("tblProductionPrevious", cv, whereClause, whereArgs);
            } else {
                res = db.insert("tblProductionPrevious", null, cv);
            }
            return res;
        } catch (Exception e) {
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
     * Only updates an existing row, so insertPreviousValue must already have stored this film and
     * date; with no match the UPDATE changes nothing and raises no error. The date is compared
     * untrimmed, and failures are only printed.
     */
    public void updateDiary(int filmId, String date, String diary) {
        SQLiteDatabase db = this.openDataBase();
        try {
            String query = "UPDATE tblProductionPrevious SET " + DIARY + " = ?"
                    + " WHERE " + FILM_ID + " = " + filmId + " AND " + DATES + "=?";
            db.execSQL(query, new Object[]{diary, date});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }

    /**
     * Reads the notes of the first row for the film and exact date string, and returns an empty
     * string when there is no row or the query fails.
     */
    public String getPreviousDiary(String date, int filmId) {
        SQLiteDatabase db = this.openDataBase();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM 'tblProductionPrevious' WHERE " + FILM_ID + " = ?"
                    + " AND " + DATES + " = ?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(filmId), String.valueOf(date)});

            if (cursor != null && cursor.moveToFirst()) {
                String d = cursor.getString(cursor.getColumnIndex(DIARY));
                return d;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            this.close();
        }
        return "";
    }


    /**
     * Counts rows for the film and trimmed date, giving 0 when the query throws.
     */
    private int getPreviousData(String date, int filmId) {
        SQLiteDatabase db = this.openDataBase();
        Cursor cursor = null;
        try {
            String query = "SELECT COUNT(*) FROM 'tblProductionPrevious'" + " WHERE " + FILM_ID +
                    "=?" + " AND " + DATES + " = ?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(filmId), date.trim()});
            if (cursor != null) {
                // COUNT(*) always returns a single row, so moveToFirst is not checked.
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
     * Returns the newest row dated strictly before the given date, filled into a PreviousData
     * object. It returns null when no earlier row exists or an error occurs; a row on the same
     * date is never returned.
     */
    public PreviousData getPreviousDate(String date, int filmId) {
        SQLiteDatabase db = this.openDataBase();
        PreviousData productionPrevious = new PreviousData();
        Cursor cursor = null;
        try {
            // latest entry before the given date, dates being stored as dd-MM-yyyy and compared
            // as yyyyMMdd
            String query = "SELECT * FROM tblProductionPrevious WHERE " + FILM_ID + " = ?"
                    + " AND SUBSTR(" + DATES + ", 7, 4) || SUBSTR(" + DATES + ", 4, 2) || SUBSTR(" + DATES + ", 1, 2)"
                    + " < SUBSTR(?2, 7, 4) || SUBSTR(?2, 4, 2) || SUBSTR(?2, 1, 2) " +
                    " ORDER BY "
                    + "SUBSTR(" + DATES + ", 7, 4) DESC, "
                    + " SUBSTR(" + DATES + ", 4, 2) DESC, "
                    + " SUBSTR(" + DATES + ", 1, 2) DESC" +
                    " LIMIT 1";
            cursor = db.rawQuery(query, new String[]{String.valueOf(filmId), date});
            if (cursor != null) {
                // No earlier date for this film gives null, and the finally block still closes the
                // cursor and the database.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                int actId = cursor.getInt(cursor.getColumnIndex(ID));
                int fm_id = cursor.getInt(cursor.getColumnIndex(FILM_ID));
                String d = cursor.getString(cursor.getColumnIndex(DATES));
                String scene = cursor.getString(cursor.getColumnIndex(SCENE));
                String shot = cursor.getString(cursor.getColumnIndex(SHOT));
                String min = cursor.getString(cursor.getColumnIndex(MIN));
                String art = cursor.getString(cursor.getColumnIndex(ART));
                String ert = cursor.getString(cursor.getColumnIndex(ERT));
                String page = cursor.getString(cursor.getColumnIndex(PAGE));

                productionPrevious.setID(actId);
                productionPrevious.setFILM_ID(fm_id);
                productionPrevious.setDATE(d);
                productionPrevious.setSCENE(scene);
                productionPrevious.setSHOT(shot);
                productionPrevious.setMIN(min);
                productionPrevious.setERT(ert);
                productionPrevious.setART(art);
                productionPrevious.setPAGE(page);
            }
            return productionPrevious;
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
     * Deletes every row of the film whatever its date, with the int id concatenated into the SQL;
     * errors show a Toast and are not rethrown.
     */
    public void deleteFilmRow(int filmId) {
        SQLiteDatabase db = this.openDataBase();
        try {
            String query = "DELETE FROM tblProductionPrevious WHERE " + FILM_ID + " = " + filmId;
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

/*
 * Keeps one daily production record per film and date in tblProductionTodo, and reads or deletes
 * those records. insertTodaysValues asks getPreviousData how many rows match the film and trimmed
 * date. It then updates those rows or inserts a new one, so saving the same day again overwrites
 * the record rather than adding another. getPreviousDate reads one matching row into a
 * ProductionToday, and deleteFilmRow drops every row of a film. Each method opens its own
 * connection through openDataBase and calls close() when done, and it shows failures as a Toast
 * built from myContext.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ralvetec.app.pojo.ProductionToday;

public class ProductionTodayTable extends DataBaseHelper{

    private final Context myContext;

    private final String FILM_ID = "film_id";
    private final String ID = "_id";
    private final String DATES = "dates";
    private final String ART= "ART";
    private final String ERT = "ERT";
    private final String SCENETODO = "sceneTODO";
    private final String PAGETODO = "PagesTODO";
    private final String ARTTODO = "ARTTODO";
    private final String ERTTODO = "ERTTODO";

    public ProductionTodayTable(Context context) {
        super(context);
        this.myContext = context;
    }

    /**
     * The result is the count of updated rows when a row exists, or the new row id from insert (-1
     * if SQLite rejects it). It stays 0 when an exception is caught, for example when dates,
     * sceneTODO or pagesTODO is null, because their trim() throws before anything is written.
     */
    public long insertTodaysValues(int filmId, String dates, String art, String ert, String sceneTODO, String pagesTODO, String ARTTODO, String ERTTODO) {
        long result = 0;

        try {
            ContentValues values = new ContentValues();
            values.put(FILM_ID, filmId);
            values.put(DATES, dates.trim());
            values.put(ART, art);
            values.put(ERT, ert);
            values.put(SCENETODO, sceneTODO.trim());
            // this. picks the column-name field, while the bare ARTTODO and ERTTODO are the
            // parameters holding the values.
            values.put(this.ARTTODO, ARTTODO);
            values.put(this.ERTTODO, ERTTODO);
            values.put(PAGETODO, pagesTODO.trim());

            // The count runs before the write's connection is opened, because getPreviousData
            // opens and closes a connection of its own and calls close(). A failed count comes
            // back as 0 and sends the save down the insert path.
            int previousDataCount = getPreviousData(dates, filmId);

            try (SQLiteDatabase db = openDataBase()) {
                // Update the existing row for this film and date, otherwise add a new one
                if (previousDataCount > 0) {
                    String whereClause = FILM_ID + "=? AND " + DATES + "=?";
                    String[] whereArgs = new String[]{Integer.toString(filmId), dates.trim()};
                    result = db.update("tblProductionTodo", values, whereClause, whereArgs);
                } else {
                    result = db.insert("tblProductionTodo", null, values);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(myContext, "Error reading previous value "+ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            close();
        }

        return result;
    }

    // Counts the rows already stored for the given film and date
    private int getPreviousData(String dates, int filmId) {
        SQLiteDatabase db = openDataBase();
        // The film id and trimmed date are bound arguments. COUNT(*) always yields one row, so
        // moveToFirst lands on it and column 0 is the count.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM 'tblProductionTodo' WHERE " + FILM_ID + "=? AND " + DATES + " = ?",
                new String[]{String.valueOf(filmId), dates.trim()})) {

            if (c != null) {
                c.moveToFirst();
                return c.getInt(0);
            }
        } catch (Exception ignored) {
            // treated as no previous data
        } finally {
            db.close();
            close();
        }
        return 0;
    }

    /**
     * Returns the row saved for the film on selectedDate, like the sibling current and report-1
     * reads. Returns null when there is no such row or the query throws, and an empty object if
     * the cursor is null.
     */
    public ProductionToday getPreviousDate(String selectedDate, int filmId) {
        SQLiteDatabase db = openDataBase();
        ProductionToday productionToday = new ProductionToday();

        // Query the database to retrieve the selected date's row
        String sqlQuery = "SELECT * FROM tblProductionTodo WHERE film_id = ? AND dates = ? " +
                " ORDER BY SUBSTR(dates, 7, 4) DESC, " + // Sort by year
                " SUBSTR(dates, 4, 2) DESC, " + // Sort by month
                " SUBSTR(dates, 1, 2) DESC " + // Sort by day
                "LIMIT 1";
        // selectedDate is bound as given, without trim, so it matches the trimmed stored dates
        // only when the caller passes it trimmed. The sort keys read characters 7–10 as year, 4–5
        // as month and 1–2 as day, a day-month-year layout with one-character separators. LIMIT 1
        // keeps the result to a single row when several rows share the film and date.
        try (Cursor cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(filmId), selectedDate})) {
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // Retrieve data from cursor and populate ProductionToday object
                int id = cursor.getInt(cursor.getColumnIndex(ID));
                // getColumnIndex returns -1 for a column absent from the result, and reading index
                // -1 throws, which lands in the catch and yields null.
                int filmIdValue = cursor.getInt(cursor.getColumnIndex(FILM_ID));
                String date = cursor.getString(cursor.getColumnIndex(DATES));
                String art = cursor.getString(cursor.getColumnIndex(ART));
                String ert = cursor.getString(cursor.getColumnIndex(ERT));
                String ARTTODO = cursor.getString(cursor.getColumnIndex(this.ARTTODO));
                String ERTTODO = cursor.getString(cursor.getColumnIndex(this.ERTTODO));
                String pageToDo = cursor.getString(cursor.getColumnIndex(this.PAGETODO));
                String sceneTodo = cursor.getString(cursor.getColumnIndex(this.SCENETODO));

                // Populate ProductionToday object with retrieved data
                productionToday.setID(id);
                productionToday.setFILM_ID(filmIdValue);
                productionToday.setDATE(date);
                productionToday.setERT(ert);
                productionToday.setART(art);
                productionToday.setERTTODO(ERTTODO);
                productionToday.setARTTODO(ARTTODO);
                productionToday.setPAGETODO(pageToDo);
                productionToday.setSCENETODO(sceneTodo);
            }
            return productionToday;
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading previous date "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            close();
        }
        return null; // Return null if the query failed
    }

    public void deleteFilmRow(int filmId) {
        // Removes every row of the film across all dates; the int id is concatenated straight into
        // the SQL text.
        String deleteQuery = "DELETE FROM tblProductionTodo WHERE " + FILM_ID + " = " + filmId;
        SQLiteDatabase db = this.openDataBase();
        try {
            db.execSQL(deleteQuery);
        } catch (Exception ex) {
            Toast.makeText(myContext, "Error deleting film "+ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            db.close();
            close();
        }
    }
}

/*
 * Reads and writes cast entries in tblCharacters. Each row holds a film ID, name, character,
 * initials, arrival and leave times, and a date. insertCast adds a row; getCastForDay returns a
 * film's rows for one date; getCast returns one row per distinct name for a film. deleteCharacter
 * removes a single entry matched by both its ID and film, and deleteFilmCharacter removes every
 * entry of a film, which the film list's delete flow calls.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.CastModel;

public class CharacterTable extends DataBaseHelper {

    /**
     * Column names shared by the insert, the queries and the deletes.
     */
    public static String ID = "id";
    public static String FILM_ID = "filmid";
    public static String NAME = "Name";
    public static String CHARACTER = "Character";
    public static String INITIALS = "Initials";
    public static String OLD_FILM_ID = "Filmid";
    public static String OLD_ID = "IdCharacter";

    public CharacterTable(Context context) {
        super(context);
    }


    /**
     * Returns the new row ID, the value of SQLiteDatabase.insert when it fails, or 0 if an
     * exception is thrown. The time and date columns are written by literal name rather than
     * through the constants.
     */
    public long insertCast(int filmId, String name, String character, String initials, String arrivalTime, String leaveTime, String date) {

        long l;
        SQLiteDatabase database = this.openDataBase();
        try {

            ContentValues values = new ContentValues();
            values.put(FILM_ID, filmId);
            values.put(NAME, name);
            values.put(CHARACTER, character);
            values.put(INITIALS, initials);

            values.put("arrivalTime", arrivalTime);
            values.put("leaveTime", leaveTime);
            values.put("date", date);
            l = database.insert("tblCharacters", null, values);
        } catch (Exception e) {

            return 0;
        } finally {

            database.close();
            close();

        }

        return l;

    }

    /**
     * The date is bound as a query argument and the film ID is concatenated into the SQL. So a
     * film with entries on two dates yields only the entries whose date string matches exactly.
     */
    public List<CastModel> getCastForDay(int id, String date) {

        List<CastModel> cast = new ArrayList<>();
        Cursor cur = null;
        String selectAllQuery = "SELECT * FROM tblCharacters WHERE date = ? AND " + FILM_ID + " =" + id;
        SQLiteDatabase database = this.openDataBase();

        try {
            cur = database.rawQuery(selectAllQuery, new String[]{String.valueOf(date)});

            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        int id1 = cur.getInt(cur.getColumnIndex(ID));
                        String name = cur.getString(cur.getColumnIndex(NAME));
                        String character = cur.getString(cur.getColumnIndex(CHARACTER));
                        // Initials are read but not passed on, because CastModel is built from the
                        // ID, name, character, times and date only.
                        cur.getString(cur.getColumnIndex(INITIALS));
                        String inTime = cur.getString(cur.getColumnIndex("arrivalTime"));
                        String outTime = cur.getString(cur.getColumnIndex("leaveTime"));
                        String date1 = cur.getString(cur.getColumnIndex("date"));

                        CastModel model = new CastModel(id1, name, character, inTime, outTime, date1);
                        cast.add(model);
                    } while (cur.moveToNext());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cur.close();
            database.close();
            close();

        }

        return cast;
    }

    /**
     * GROUP BY Name collapses the entries to one per name. For example, a name with entries on
     * three dates yields a single model, whose other columns come from one of those rows.
     */
    public List<CastModel> getCast(int filmId) {

        List<CastModel> cast = new ArrayList<>();

        try {


            String selectAllQuery = "SELECT * FROM 'tblCharacters' where " + FILM_ID + "=" + filmId + " GROUP BY "
                    + NAME;

            SQLiteDatabase database = this.openDataBase();

            Cursor cur = null;

            try {
                cur = database.rawQuery(selectAllQuery, null);

                if (cur != null && cur.getCount() > 0) {
                    if (cur.moveToFirst()) {
                        do {
                            int id = cur.getInt(cur.getColumnIndex(ID));
                            String name = cur.getString(cur.getColumnIndex(NAME));
                            String character = cur.getString(cur.getColumnIndex(CHARACTER));
                            cur.getString(cur.getColumnIndex(INITIALS));
                            String inTime = cur.getString(cur.getColumnIndex("arrivalTime"));
                            String outTime = cur.getString(cur.getColumnIndex("leaveTime"));
                            String date = cur.getString(cur.getColumnIndex("date"));
                            CastModel model = new CastModel(id, name, character, inTime, outTime, date);

                            cast.add(model);

                        } while (cur.moveToNext());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                cur.close();
                database.close();
                close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cast;

    }


    /**
     * Uses getWritableDatabase rather than openDataBase, and deletes only when both the
     * character's ID and the film ID match, so the same ID under another film is left alone.
     */
    public void deleteCharacter(CastModel character, int filmId) {


        String sql = "DELETE FROM tblCharacters WHERE " + ID
                + " = ? AND " + FILM_ID + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            db.execSQL(sql, new String[]{String.valueOf(character.getId()),
                    String.valueOf(filmId)});

        } catch (SQLException e) {

            e.printStackTrace();

        } finally {
            db.close();
            this.close();
        }
    }

    /**
     * Removes every cast row of the film across all dates. Exceptions are printed and not
     * rethrown, so the caller's deletion sequence goes on.
     */
    public void deleteFilmCharacter(int filmId) {

        final SQLiteDatabase db = this.openDataBase();

        try {

            db.execSQL("DELETE FROM tblCharacters WHERE " + FILM_ID + " = "
                    + filmId);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            db.close();
            this.close();
        }
    }

}

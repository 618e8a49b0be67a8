/*
 * Stores alias labels for a film in tblAliasHeader, keyed by filmid: card, clip, shot, lens,
 * sound, observation and a second sound label. insertOrUpdateAliasColumns first looks for a row
 * with the film ID, then inserts a new row or updates the existing one. insertAliasColumns always
 * inserts and leaves out any column given as an empty string. getAliasColumns reads back the first
 * row for a film. The public methods open the database through the DataBaseHelper base and close
 * it in their finally blocks.
 */
package ralvetec.app.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ralvetec.app.pojo.AliasHeaderModel;

public class AliasHeaderTable extends DataBaseHelper {

    /**
     * Column names used for both ContentValues keys and cursor lookups.
     */
    public static String ID = "id";
    public static String CARD = "card";
    public static String CLIP = "clip";
    public static String SHOT = "shot";
    public static String LENS = "lens";
    public static String SOUND = "sound";
    public static String OBSERVATION = "observ";
    public static String SOUND_NEW_ALISE = "soundNew";
    public static String FILM_ID = "filmid";

    public AliasHeaderTable(Context context) {
        super(context);
    }

    /**
     * Returns the new row ID on insert, the number of updated rows on update, or 0 if an exception
     * is thrown. For example, the first call for film 7 inserts and returns the row ID; a later
     * call updates and returns the count of rows with filmid 7.
     */
    public long insertOrUpdateAliasColumns(String card, String clip, String shot, String lens, String sound, String observ, String soundNew, int filmId) {

        // Runs before this method opens its own handle, since the check opens and uses the
        // database separately.
        boolean checkId = checkFilmIdExists(filmId);
        SQLiteDatabase database;
        database = this.openDataBase();
        long l;
        try {

            ContentValues values = new ContentValues();
            values.put(CARD, card);
            values.put(CLIP, clip);
            values.put(SHOT, shot);
            values.put(LENS, lens);
            values.put(SOUND, sound);
            values.put(OBSERVATION, observ);
            values.put(SOUND_NEW_ALISE, soundNew);
            // filmid is written only on insert; on update it serves as the match condition.
            if (!checkId) {
                values.put(FILM_ID, filmId);
                l = database.insert("tblAliasHeader", null, values);
            } else {
                l = database.update("tblAliasHeader", values, FILM_ID + " = ?"
                        , new String[]{String.valueOf(filmId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {

            database.close();
            close();

        }
        return l;
    }

    /**
     * True when at least one tblAliasHeader row has the given film ID.
     */
    boolean checkFilmIdExists(int filid) {

        SQLiteDatabase db = this.openDataBase();
        Cursor cursor = db.rawQuery("SELECT * FROM tblAliasHeader WHERE " +
                FILM_ID + " = " + filid, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        return false;
    }


    /**
     * Suppresses the lint warning about passing getColumnIndex results straight to the cursor
     * getters.
     */
    @SuppressLint("Range")
    public AliasHeaderModel getAliasColumns(int filmId) {
        AliasHeaderModel alias = null;
        try {
            String selectAllQuery = "SELECT * FROM 'tblAliasHeader' where " + FILM_ID + "=" + filmId;
            SQLiteDatabase database = this.openDataBase();
            Cursor cur = null;
            try {
                cur = database.rawQuery(selectAllQuery, null);
                if (cur != null && cur.getCount() > 0) {
                    if (cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(ID));
                        String card = cur.getString(cur.getColumnIndex(CARD));
                        String clip = cur.getString(cur.getColumnIndex(CLIP));
                        String shot = cur.getString(cur.getColumnIndex(SHOT));
                        String lens = cur.getString(cur.getColumnIndex(LENS));
                        String sound = cur.getString(cur.getColumnIndex(SOUND));
                        String observ = cur.getString(cur.getColumnIndex(OBSERVATION));
                        String soundNew = cur.getString(cur.getColumnIndex(SOUND_NEW_ALISE));
                        int rowFilmId = cur.getInt(cur.getColumnIndex(FILM_ID));
                        alias = new AliasHeaderModel(id, card, clip, shot, lens, sound, observ, soundNew, rowFilmId);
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


        return alias;
    }


    /**
     * Inserts unconditionally, even if the film already has a row. Empty strings are left out of
     * the insert, so those columns get whatever the table assigns. A null argument throws inside
     * the try, and the method returns 0. Note that filmId comes before soundNew here, unlike in
     * insertOrUpdateAliasColumns.
     */
    public long insertAliasColumns(String card, String clip, String shot, String lens, String sound, String observ, int filmId, String soundNew) {

        long l;
        SQLiteDatabase database = this.openDataBase();
        try {

            ContentValues values = new ContentValues();
            if (!card.isEmpty()) {
                values.put(CARD, card);
            }
            if (!clip.isEmpty()) {
                values.put(CLIP, clip);
            }
            if (!shot.isEmpty()) {
                values.put(SHOT, shot);
            }
            if (!lens.isEmpty())
                values.put(LENS, lens);
            if (!sound.isEmpty())
                values.put(SOUND, sound);
            if (!observ.isEmpty())
                values.put(OBSERVATION, observ);

            values.put(FILM_ID, filmId);

            if (!soundNew.isEmpty())
                values.put(SOUND_NEW_ALISE, soundNew);

            l = database.insert("tblAliasHeader", null, values);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {

            database.close();
            close();

        }
        return l;
    }
}

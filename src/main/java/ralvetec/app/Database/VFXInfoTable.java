/*
 * Keeps VFX notes in tblVFX, each row addressed by its film, page and row ids. insertVFXInfo adds
 * a row with stockImage fixed at 0 and does no lookup first, so the caller chooses between it and
 * updateVFXInfo. updateVFXInfo rewrites only the text columns and leaves the ids and stockImage
 * untouched. deleteVfxInfo and getVFXInfoRow match on the same three ids. Each method opens a
 * connection in try-with-resources and calls close() in finally; on an exception it prints the
 * stack trace and returns 0 or null instead of throwing.
 */
package ralvetec.app.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ralvetec.app.pojo.VFXInfoModel;

public class VFXInfoTable extends DataBaseHelper{

    public VFXInfoTable(Context context) {
        super(context);
    }

    public long insertVFXInfo(int film_id,int page_id, int row_id, String screen, String plates, String sec,String stockImageText,
                              String tc, String obs) {
        // Ends as insert's row id, -1 if SQLite rejects the row, or 0 if an exception is caught
        // before insert returns.
        long result = 0;
        try (SQLiteDatabase db = this.openDataBase()) {
            ContentValues values = new ContentValues();
            values.put("film_id", film_id);
            values.put("page_id", page_id);
            values.put("row_id", row_id);
            values.put("screen", screen);
            values.put("plates", plates);
            values.put("sec", sec);
            values.put("stockImage", 0);
            values.put("stockImageText", stockImageText);
            values.put("tc", tc);
            values.put("obs", obs);

            result = db.insert("tblVFX", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result;
    }

    public long deleteVfxInfo(int film_id,int page_id, int row_id){
        // Returns how many rows matched all three ids, or 0 when none match or an exception is
        // caught.
        long result = 0;
        try (SQLiteDatabase db = this.openDataBase()) {
            String selection = "row_id = ? AND page_id = ? AND film_id = ?";
            String[] args = {String.valueOf(row_id), String.valueOf(page_id), String.valueOf(film_id)};
            result = db.delete("tblVFX", selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result;
    }

    public long updateVFXInfo(int film_id,int page_id, int row_id, String screen, String plates, String sec,String stockImageText,
                              String tc, String obs) {
        long result = 0;
        try (SQLiteDatabase db = this.openDataBase()) {
            ContentValues values = new ContentValues();
            values.put("screen", screen);
            values.put("plates", plates);
            values.put("sec", sec);
            values.put("stockImageText", stockImageText);
            values.put("tc", tc);
            values.put("obs", obs);

            String selection = "row_id = ? AND page_id = ? AND film_id = ?";
            String[] args = {String.valueOf(row_id), String.valueOf(page_id), String.valueOf(film_id)};

            // Returns the number of rows changed; 0 means no row had these ids, so nothing is
            // written and no row is created.
            result = db.update("tblVFX", values, selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result;
    }

    /**
     * Parameters come in row, page, film order, the reverse of the other methods. Only the first
     * matching row is read, and no match gives null. Range is suppressed because every column read
     * is in the requested list, so getColumnIndex finds it. The cursor is closed by
     * try-with-resources.
     */
    @SuppressLint({"Recycle", "Range"})
    public VFXInfoModel getVFXInfoRow(int row_id, int page_id, int film_id) {
        try (SQLiteDatabase db = this.openDataBase()) {
            String selection = "row_id = ? AND page_id = ? AND film_id = ?";
            String[] args = { String.valueOf(row_id), String.valueOf(page_id), String.valueOf(film_id) };
            String[] columns = { "_idVfx", "film_id", "row_id", "page_id", "screen", "plates", "sec",
                    "stockImageText", "tc", "obs" };
            try (Cursor cursor = db.query("tblVFX", columns, selection, args, null, null, null)) {

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                return new VFXInfoModel(
                        cursor.getInt(cursor.getColumnIndex("_idVfx")),
                        cursor.getInt(cursor.getColumnIndex("film_id")),
                        cursor.getInt(cursor.getColumnIndex("row_id")),
                        cursor.getInt(cursor.getColumnIndex("page_id")),
                        cursor.getString(cursor.getColumnIndex("screen")),
                        cursor.getString(cursor.getColumnIndex("plates")),
                        cursor.getString(cursor.getColumnIndex("sec")),
                        cursor.getString(cursor.getColumnIndex("stockImageText")),
                        cursor.getString(cursor.getColumnIndex("tc")),
                        cursor.getString(cursor.getColumnIndex("obs"))
                );
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return null;
    }
}

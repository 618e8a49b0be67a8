/*
 * Manages the pages of each film in tblPage, where pageOrder holds a page's position. Appends take
 * the highest pageOrder in the table plus one. Inserting after a given page moves every later page
 * down one slot first and then writes the new row. Like the other tables, each method opens its
 * own handle and closes it and the helper when done. Methods called from inside another method,
 * such as changeDefaultPagePosition, close the caller's handle, which is why insertPageBetween
 * reopens it.
 */
package ralvetec.app.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class PageTable extends DataBaseHelper {

    public PageTable(Context context) {
        super(context);
    }

    /**
     * Returns the new row id paired with the position it was given. Both are 0 if anything throws.
     */
    public Pair<Long,Integer> insertPage(int filmId) {
        long returnId = 0;
        int pagePosition = 0;
        SQLiteDatabase db = openDataBase();
        try {
            ContentValues values = new ContentValues();
            values.put("film_id",filmId);

            // The maximum is read on this same open handle before inserting. For example, with
            // highest pageOrder 4 anywhere in the table, the new page gets 5.
            pagePosition = getMaximumPagePosition(db)+1;

            Log.d("MaxPosition::",pagePosition+"");

            values.put("pageOrder",pagePosition);
            returnId = db.insert("tblPage", null, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            returnId = 0;
            pagePosition = 0;
        }
        finally {
            db.close();
            close();
        }

        // The Pair lets callers place the page in their list without a second query.
        return Pair.create(returnId,pagePosition);
    }

    /**
     * Places a new page right after pageId. For example, with pages at positions 1, 2 and 3 and
     * pageId at 2, the new position is 3. The page at 3 moves to 4, and then the new row is
     * inserted at 3.
     */
    public Pair<Long,Integer> insertPageBetween(int filmId,int pageId) {
        long returnId = 0;
        SQLiteDatabase db = openDataBase();
        int pagePosition = 0;
        try {
            // Returns -1 when the page is not found for this film, making the new position 0.
            int lastPagePosition = getPagePosUsingId(pageId,filmId);
            Log.d("LastPagePos::",lastPagePosition+"");
            ContentValues values = new ContentValues();
            values.put("film_id",filmId);
            pagePosition = lastPagePosition + 1;
            values.put("pageOrder",pagePosition);

            // Positions are read after the target is resolved, so the shift sees the current order
            // of this film only.
            List<Pair<Integer,Integer>> positions = getPagePositionsWithPageId(filmId);

            // Shift every page at or after the new position one step down
            for(int i=0;i<positions.size();i++){
                // The >= also moves the page already holding the new position. That frees the slot
                // for the inserted row.
                if(positions.get(i).first >= pagePosition){
                    Log.d("LastPagePos::Update",lastPagePosition+"");
                    changeDefaultPagePosition(positions.get(i).second,positions.get(i).first+1);
                }
            }

            // Each changeDefaultPagePosition call opens and closes the database itself, which can
            // leave the local handle closed. The insert below needs an open one.
            if(!db.isOpen())
            {
                db = openDataBase();
            }

            returnId = db.insert("tblPage", null, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            returnId = 0;
            pagePosition = 0;
        }
        finally {
            db.close();
            close();
        }

        return Pair.create(returnId,pagePosition);
    }



    /**
     * Looks up pageOrder for a page that must also belong to the given film. The result stays -1
     * when there is no such row.
     */
    public int getPagePosUsingId(int pageId,int filmId)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int result = -1 ;
        try
        {
            db = openDataBase();

            cursor = db.query(
                    "tblPage",
                    new String[]{"pageOrder"}, "_id = ?" + " AND film_id = ?", new String[]{String.valueOf(pageId), String.valueOf(filmId)},

                    null, null, null
            );

            // An empty cursor makes getInt throw, which is caught and leaves the -1 default.
            cursor.moveToFirst();

            result = cursor.getInt(0);
        }
        catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

            close();
        }
        return result;
    }

    /**
     * Returns the film's page ids sorted by pageOrder ascending, giving the reading order. The
     * list is empty if none exist or the query fails.
     */
    public List<Integer> getPages(int filmId){

        List<Integer> pageList = new ArrayList<>();
        try {
            String query = "SELECT * FROM 'tblPage' where film_id="+filmId+" ORDER BY pageOrder ASC";

            SQLiteDatabase db = openDataBase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            int pageId = cursor.getInt(cursor.getColumnIndex("_id"));
                            pageList.add(pageId);

                        } while (cursor.moveToNext());

                    }
                }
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
        return  pageList;
    }

    /**
     * Returns (pageOrder, _id) pairs for one film in the table's own order, with no sorting.
     * insertPageBetween only compares positions, so order does not matter there.
     */
    @SuppressLint("Range")
    public List<Pair<Integer,Integer>> getPagePositionsWithPageId(int filmId){

        List<Pair<Integer,Integer>> pageList = new ArrayList<>();
        try {
            String query = "SELECT * FROM 'tblPage' where film_id="+filmId;

            SQLiteDatabase db = openDataBase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            int pageOrder = cursor.getInt(cursor.getColumnIndex("pageOrder"));
                            int pageId = cursor.getInt(cursor.getColumnIndex("_id"));
                            pageList.add(Pair.create(pageOrder,pageId));

                        } while (cursor.moveToNext());

                    }
                }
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
        return  pageList;
    }

    /**
     * Sets one page's pageOrder and returns the updated row count: 1 when the id exists, 0 when it
     * does not or on error.
     */
    public long changeDefaultPagePosition(int pageId, int position)
    {
        SQLiteDatabase db = openDataBase();
        long result = 0;
        try
        {
            ContentValues newValue = new ContentValues();


            newValue.put("pageOrder",position);

            result = db.update("tblPage", newValue, "_id = ?", new String[]{String.valueOf(pageId)});


        }catch(Exception ex)
        {
            // Errors are swallowed without logging, so a failed shift just leaves that page's
            // position unchanged.
            result = 0;
        }
        finally {
            db.close();
            close();
        }
        return result;
    }

    /**
     * Deletes one page only if it belongs to the given film. The remaining pages keep their
     * pageOrder values, leaving a gap.
     */
    public void deletePage(int idPage,int id_film){

        SQLiteDatabase db = openDataBase();
        try {
            String strSQL = "DELETE FROM tblPage WHERE _id = " + idPage+" AND film_id = "+id_film;
            db.execSQL(strSQL);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            close();
        }
    }

    /**
     * Removes every page of a film. It pairs with FilmTable.deleteFilm, which leaves tblPage
     * untouched.
     */
    public void deleteFilmPage(int idFilm){

        SQLiteDatabase db = openDataBase();
        try {
            String strSQL = "DELETE FROM tblPage WHERE film_id = "+idFilm;
            db.execSQL(strSQL);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            close();
        }
    }

    /**
     * LIMIT 1,1 skips the row with the highest _id and returns the next one, so this gives the
     * second-newest page of the film. It returns 0 when the film has fewer than two pages.
     */
    public int getPageLastDate(int filmId){

        int pageId = 0;
        try {
            String query = "SELECT _id FROM 'tblPage' where film_id="+filmId+" ORDER BY _id DESC LIMIT 1,1";

            SQLiteDatabase db = openDataBase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            pageId = cursor.getInt(cursor.getColumnIndex("_id"));

                        } while (cursor.moveToNext());

                    }
                }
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
        return  pageId;
    }



    /**
     * Uses the caller's open handle and does not close it. The MAX runs over all films' pages, so
     * positions keep rising across the whole table. The CAST compares pageOrder numerically even
     * if stored as text.
     */
    public int getMaximumPagePosition(SQLiteDatabase db)
    {
        return (int)DatabaseUtils.longForQuery(db, "SELECT MAX(CAST(pageOrder AS INTEGER)) FROM tblPage", null);
    }

    /**
     * COUNT(*) always yields one row, so the result is the film's page count or 0 on error.
     */
    public int getPageCount(int filmId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int result = 0 ;
        try
        {
            db = openDataBase();

            cursor = db.rawQuery("SELECT COUNT(*) FROM 'tblPage' WHERE film_id=" + filmId, null);

            cursor.moveToFirst();

            result = cursor.getInt(0);
        }
        catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

            close();
        }
        return result;


    }

}

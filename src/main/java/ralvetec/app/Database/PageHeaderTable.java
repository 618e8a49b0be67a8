/*
 * Reads and writes the scene header rows of tblPageHeader, each keyed by a page id and a film id,
 * and turns them into SheetPageHeader objects. Every public method opens the database through the
 * inherited openDataBase, runs its statement, and closes both the SQLiteDatabase and the helper in
 * a finally block, so no connection is held between calls. The readers fill display defaults for
 * missing fields without writing them back, and each updater changes one or two columns for a
 * page/film pair. The list helpers collect dates or row ids for a film, drop repeats and hand
 * dates to Utils. Failures are caught and printed, and most are also shown as a Toast, so callers
 * get a possibly partial list, a default value or no effect instead of an exception.
 */
package ralvetec.app.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.utils.Utils;

/**
 * Data access for page headers built on DataBaseHelper; the helper itself is closed at the end of
 * every call, so a single instance can be reused for several calls in a row because each one
 * reopens through openDataBase.
 */
public class PageHeaderTable extends DataBaseHelper {

    /**
     * Context kept for Toast messages, for the locale date format used as a fallback date, and for
     * building Utils when formatting date lists.
     */
    private final Context myContext;


    /**
     * Passes the context to DataBaseHelper and keeps it in myContext; nothing is read from the
     * database here.
     */
    public PageHeaderTable(Context context) {
        super(context);
        Calendar Cal = Calendar.getInstance();
        int cYear = Cal.get(Calendar.YEAR);
        int cMonth = Cal.get(Calendar.MONTH);
        int cDay = Cal.get(Calendar.DAY_OF_MONTH);
        this.myContext = context;
    }


    /**
     * Adds one header row for a page of a film; page_id and film_id are written as given, and the
     * update and delete methods below later find the row by that same pair.
     */
    public void insertPageHeader(int pageid, int filmid, String Date, String Day, String SC,
                                 String LOC, String IntExt, String DayNight,
                                 String ScriptPage, String MaxSc, String ScriptOct, String Notes, String durationMin) {
        // Each call gets its own database handle, which the finally block closes together with the
        // helper.
        SQLiteDatabase db = this.openDataBase();

        try {

            ContentValues values = new ContentValues();

            values.put("page_id", pageid);
            values.put("film_id", filmid);
            values.put("Date", Date);
            values.put("Day", Day);
            values.put("Sc", SC);
            values.put("Localization", LOC);
            values.put("IntExt", IntExt);
            values.put("DayNight", DayNight);
            values.put("ScriptPages", ScriptPage);
            values.put("ScriptOct", ScriptOct);
            values.put("Notes", Notes);
            // The duration is stored in the MinSC column, which the readers turn into "00:00" when
            // it is null.
            values.put("MinSC", durationMin);

            // Inserting Row
            db.insert("tblPageHeader", null, values);

        } catch (Exception e) {
            // Any exception while building or inserting the row is reported only through this
            // Toast; the method itself returns normally.
            Toast.makeText(myContext, "Error inserting header " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Closing the database and then the helper runs on both success and failure, so the
            // next call starts from a fresh openDataBase.
            db.close();
            this.close();
        }
    }


    /**
     * The Range lint check is silenced because getColumnIndex can return -1 in the API's type;
     * every column named in this class's reads must exist in tblPageHeader for the values to come
     * back.
     */
    @SuppressLint("Range")
    public ArrayList<SheetPageHeader> getPageHeader(int pageID, int filmID) {

        SQLiteDatabase db = this.openDataBase();
        ArrayList<SheetPageHeader> headers = new ArrayList<>();

        Cursor c = null;
        try {
            // Selects every header row for the page/film pair; usually one, but each matching row
            // becomes its own SheetPageHeader in the returned list.
            String query = "SELECT * FROM tblPageHeader WHERE page_id =" + pageID + " AND film_id = " + filmID;
            c = db.rawQuery(query, null);

            // When there are no matching rows moveToFirst is false and the method returns an empty
            // list.
            if (c != null && c.moveToFirst()) {
                do {
                    String date = c.getString(c.getColumnIndex("Date"));
                    String day = c.getString(c.getColumnIndex("Day"));
                    String sc = c.getString(c.getColumnIndex("Sc"));
                    String loc = c.getString(c.getColumnIndex("Localization"));
                    String IntExt = c.getString(c.getColumnIndex("IntExt"));
                    String dayNight = c.getString(c.getColumnIndex("DayNight"));
                    String lightSourceHdr;

                    // IntExt doubles as a custom light source: "INT" or "EXT" in any letter case
                    // gives an empty custom header, any other text is copied as is. For example
                    // "int" gives "", while "Window" gives "Window" for both INTEXT and the custom
                    // light header.
                    if (IntExt != null && (IntExt.equalsIgnoreCase("INT") ||
                            IntExt.equalsIgnoreCase("EXT"))) {
                        lightSourceHdr = null;
                    } else {
                        lightSourceHdr = IntExt;
                    }
                    // Null IntExt also ends up as an empty custom header, so setCustomLightHdr
                    // never receives null.
                    if (lightSourceHdr == null) {
                        lightSourceHdr = "";
                    }

                    String scriptPages = c.getString(c.getColumnIndex("ScriptPages"));
                    String scriptOct = c.getString(c.getColumnIndex("ScriptOct"));

                    // Missing octave text becomes an empty string for the returned object only;
                    // the stored value stays null.
                    if (scriptOct == null) {
                        scriptOct = "";
                    }

                    int id = c.getInt(c.getColumnIndex("_id"));
                    String notes = c.getString(c.getColumnIndex("Notes"));
                    // Notes default to an empty string in the same way, only on the returned
                    // object.
                    if (notes == null) notes = "";
                    String minSC = c.getString(c.getColumnIndex("MinSC"));
                    // A header with no stored duration shows as "00:00".
                    if (minSC == null) {
                        minSC = "00:00";
                    }

                    SheetPageHeader table = new SheetPageHeader();
                    table.setID(id);
                    // Page and film ids come from the arguments, which equal the row's own values
                    // because of the WHERE clause.
                    table.setPAGE_ID(pageID);
                    table.setFILM_ID(filmID);

                    // A Date that is empty after trimming is replaced by today's date, so the
                    // header always shows a date even though nothing is saved back.
                    if (!date.trim().equals("")) {
                        table.setDATE(date);
                    } else {
                        // getDateFormat returns the device's short date format for its locale, so
                        // the fallback text can differ between devices.
                        String currentDate = DateFormat.getDateFormat(myContext.getApplicationContext()).format(new Date());
                        table.setDATE(currentDate);
                    }

                    // A blank Day is shown as day "1".
                    if (!day.trim().equals("")) {
                        table.setDAY(day);
                    } else {
                        table.setDAY("1");
                    }

                    table.setSC(sc);
                    table.setLOCALIZATION(loc);
                    table.setINTEXT(IntExt);
                    table.setDAYNIGHT(dayNight);
                    table.setCustomLightHdr(lightSourceHdr);
                    table.setSCRIPT_PAGES(scriptPages);
                    table.setSCRIPT_OCT(scriptOct);
                    table.setNotes(notes);
                    table.setMinSC(minSC);
                    headers.add(table);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Headers added to the list before the exception are still returned after this Toast,
            // so the result may be partial.
            Toast.makeText(myContext, "Error reading header " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database so no open cursor outlives its connection.
            if (c != null) {
                c.close();
            }
            db.close();
            this.close();
        }
        return headers;
    }


    /**
     * Same row-to-object mapping as getPageHeader, but for all headers of one film in the order
     * SQLite returns them, with no ORDER BY.
     */
    @SuppressLint("Range")
    public ArrayList<SheetPageHeader> getAllPageHeader(int filmID) {

        SQLiteDatabase db = this.openDataBase();
        ArrayList<SheetPageHeader> headers = new ArrayList<>();

        Cursor c = null;
        try {
            // No page filter, so every page of the film contributes one entry per header row.
            String query = "SELECT * FROM tblPageHeader WHERE film_id = " + filmID;
            c = db.rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                do {
                    String date = c.getString(c.getColumnIndex("Date"));
                    String day = c.getString(c.getColumnIndex("Day"));
                    String sc = c.getString(c.getColumnIndex("Sc"));
                    String loc = c.getString(c.getColumnIndex("Localization"));
                    String IntExt = c.getString(c.getColumnIndex("IntExt"));
                    String dayNight = c.getString(c.getColumnIndex("DayNight"));
                    String lightSourceHdr;

                    if (IntExt != null && (IntExt.equalsIgnoreCase("INT") ||
                            IntExt.equalsIgnoreCase("EXT"))) {
                        lightSourceHdr = null;
                    } else {
                        lightSourceHdr = IntExt;
                    }
                    if (lightSourceHdr == null) {
                        lightSourceHdr = "";
                    }

                    String scriptPages = c.getString(c.getColumnIndex("ScriptPages"));
                    String scriptOct = c.getString(c.getColumnIndex("ScriptOct"));

                    if (scriptOct == null) {
                        scriptOct = "";
                    }

                    int id = c.getInt(c.getColumnIndex("_id"));
                    // Unlike getPageHeader, the page id is read from each row because rows here
                    // belong to different pages.
                    int pageId = c.getInt(c.getColumnIndex("page_id"));
                    String notes = c.getString(c.getColumnIndex("Notes"));
                    if (notes == null) notes = "";
                    String minSC = c.getString(c.getColumnIndex("MinSC"));
                    if (minSC == null) {
                        minSC = "00:00";
                    }


                    SheetPageHeader table = new SheetPageHeader();
                    table.setID(id);
                    table.setPAGE_ID(pageId);
                    table.setFILM_ID(filmID);
                    // The same blank-date fallback to today's locale-formatted date applies to
                    // every row.
                    if (!date.trim().equals("")) {
                        table.setDATE(date);
                    } else {
                        String currentDate = DateFormat.getDateFormat(myContext.getApplicationContext()).format(new Date());
                        table.setDATE(currentDate);
                    }

                    // Blank Day values again become "1".
                    if (!day.trim().equals("")) {
                        table.setDAY(day);
                    } else {
                        table.setDAY("1");
                    }

                    table.setSC(sc);
                    table.setLOCALIZATION(loc);
                    table.setINTEXT(IntExt);
                    table.setDAYNIGHT(dayNight);
                    table.setCustomLightHdr(lightSourceHdr);
                    table.setSCRIPT_PAGES(scriptPages);
                    table.setSCRIPT_OCT(scriptOct);
                    table.setNotes(notes);
                    table.setMinSC(minSC);
                    headers.add(table);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // As in the single-page reader, rows already read are still returned after an error.
            Toast.makeText(myContext, "Error reading headers " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
            this.close();
        }
        return headers;

    }


    /**
     * Sets both Date and Day on every header row of the page/film pair; if none match, nothing
     * changes and no error is raised.
     */
    public void updatePageHeaderDayDate(int pageId, int filmid, String Date, String Day) {
        SQLiteDatabase db = this.openDataBase();

        try {
            // The new values are bound as parameters while the ids are inserted into the SQL text;
            // String.valueOf of a null String gives the four-letter text "null", so null arguments
            // are stored as that text rather than as SQL NULL.
            db.execSQL("UPDATE tblPageHeader SET Date = ? , Day = ?" +
                    " WHERE page_id = " + pageId +
                    " AND film_id = " + filmid,
                    new Object[]{String.valueOf(Date), String.valueOf(Day)});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error upadting header " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }


    /**
     * Replaces the scene number and location of the page/film pair's header; the same "null" text
     * rule applies to null arguments.
     */
    public void UpdatePageHeaderScLoc(int pageId, int filmId, String Sc, String Loc) {
        SQLiteDatabase db = this.openDataBase();

        try {

            db.execSQL("UPDATE tblPageHeader SET Sc = ?, Localization = ?" +
                    " WHERE page_id = " + pageId +
                    " AND film_id = " + filmId,
                    new Object[]{String.valueOf(Sc), String.valueOf(Loc)});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating header SC/LOC " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }

    /**
     * Writes IntExt and DayNight together; a value other than "INT" or "EXT" stored here later
     * reads back as the custom light header.
     */
    public void UpdatePageHeaderIntExt(int pageId, int filmId, String Int_Ext, String Day_Night) {
        SQLiteDatabase db = this.openDataBase();
        try {

            String sql = "UPDATE tblPageHeader SET IntExt = ?, DayNight = ?" +
                    " WHERE page_id = " + pageId +
                    " AND film_id = " + filmId;

            // The two bound values fill the two placeholders in order: IntExt first, then
            // DayNight.
            db.execSQL(sql, new Object[]{String.valueOf(Int_Ext), String.valueOf(Day_Night)});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating header INT/EXT" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }


    /**
     * Overwrites Notes for the pair; an empty string stays empty, while a null argument is stored
     * as the text "null" and so is not turned into "" by the readers.
     */
    public void UpdatePageHeaderNotes(int pageId, int filmId, String Notes) {
        SQLiteDatabase db = this.openDataBase();
        try {

            db.execSQL("UPDATE tblPageHeader SET Notes = ?" +
                    " WHERE page_id = " + pageId +
                    " AND film_id = " + filmId,
                    new Object[]{String.valueOf(Notes)});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating notes " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }

    /**
     * Sets only the ScriptPages column of the matching header rows.
     */
    public void UpdatePageHeaderScript(int pageId, int filmId, String Script) {
        SQLiteDatabase db = this.openDataBase();
        try {
            db.execSQL("UPDATE tblPageHeader SET ScriptPages = ?" +
                    " WHERE page_id = " + pageId +
                    " AND film_id = " + filmId,
                    new Object[]{String.valueOf(Script)});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating header script " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }

    /**
     * Sets only ScriptOct; a stored empty string and a null column both read back as "".
     */
    public void UpdatePageHeaderScriptOct(int pageId, int filmId, String Oct) {
        SQLiteDatabase db = this.openDataBase();

        try {
            db.execSQL("UPDATE tblPageHeader SET ScriptOct = ? WHERE page_id = " + pageId +
                    " AND film_id = " + filmId,
                    new Object[]{String.valueOf(Oct)});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating header Oct" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }

    /**
     * Sets the MinSC duration text; the readers show "00:00" only when the column is actually
     * NULL.
     */
    public void UpdatePageHeaderMinSC(int pageId, int filmId, String MinSC) {
        SQLiteDatabase db = this.openDataBase();

        try {
            db.execSQL("UPDATE tblPageHeader SET MinSC = ? WHERE page_id = " + pageId +
                    " AND film_id = " + filmId,
                    new Object[]{String.valueOf(MinSC)});
        } catch (Exception e) {
            Toast.makeText(myContext, "Error updating Minutes" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }


    /**
     * Removes the header rows of one page of a film; rows of other films with the same page id are
     * kept because both ids must match.
     */
    public void deletePageHeader(int pageID, int filmId) {
        SQLiteDatabase db = this.openDataBase();
        try {
            db.execSQL("DELETE FROM tblPageHeader WHERE page_id = " + pageID + " AND film_id = " + filmId);
        } catch (Exception e) {
            Toast.makeText(myContext, "Error deleting header " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }


    /**
     * Removes every header row of the film, across all of its pages.
     */
    public void deleteFilmPageHeader(int filmId) {
        SQLiteDatabase db = this.openDataBase();

        try {
            db.execSQL("DELETE FROM tblPageHeader WHERE film_id = " + filmId);
        } catch (Exception e) {
            Toast.makeText(myContext, "Error deleting Film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            db.close();
            this.close();
        }
    }


    /**
     * Collects the Date of every header row of the film, keeps the first copy of each repeated
     * value, and returns the list as transformed by Utils.getDatesOldToNew.
     */
    @SuppressLint("Range")
    public ArrayList<String> getAllDates(int filmId) {
        String date;
        ArrayList<String> dates = new ArrayList<>();

        SQLiteDatabase db = this.openDataBase();
        Cursor c = null;
        try {
            String query = "SELECT * FROM tblPageHeader WHERE film_id =" + filmId;
            c = db.rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                do {
                    date = c.getString(c.getColumnIndex("Date"));
                    // Logs the scene number of each row under the "OrderScene:: " tag as a debug
                    // trace only; it does not affect the result.
                    Log.d("OrderScene:: ", "" + c.getString(c.getColumnIndex("Sc")));
                    dates.add(date);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
            this.close();
        }
        // Repeats are removed before formatting, so Utils receives each distinct stored date once,
        // including a blank one if any row has no date.
        dates = removeDuplicates(dates);
        dates = getFormattedListDate(dates);

        return dates;
    }

    /**
     * Returns row _id values of the film's headers as strings; b chooses between the scene-sorted
     * query with repeats removed and the plain film query whose list goes through
     * getFormattedListDate.
     */
    @SuppressLint("Range")
    public ArrayList<String> getAllIds(int filmId, boolean b) {
        String ids;
        ArrayList<String> pageIds = new ArrayList<>();

        SQLiteDatabase db = this.openDataBase();
        Cursor c = null;
        try {
            String query = "SELECT * FROM tblPageHeader WHERE film_id =" + filmId;

            // Both sort keys first strip spaces, dashes and slashes from Sc. The first key trims
            // digits from the ends, and the second trims letters and casts to an integer. For Sc
            // values "12A", "3" and "12" the first key gives "A", "" and "", and the second gives
            // 12, 3 and 12, so the order is "3", "12", then "12A". Rows with a NULL Sc are left
            // out only on this path.
            if (b) {
                // Sort by the letter part of the scene number first, then by its numeric part
                query = "SELECT * FROM tblPageHeader" +
                        " WHERE Sc IS NOT NULL AND " +
                        "film_id = " + filmId + " ORDER BY " +
                        "TRIM(" +
                        "REPLACE(" +
                        "REPLACE(" +
                        "REPLACE(Sc, ' ', '')" +
                        ", '-', '')" +
                        ", '/', '')" +
                        ", '0123456789') ASC, " +
                        "CAST(" +
                        "TRIM(" +
                        "REPLACE(" +
                        "REPLACE(" +
                        "REPLACE(Sc, ' ', '')" +
                        ", '-', '')" +
                        ", '/', '')" +
                        ", 'abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ')" +
                        " AS INTEGER)" +
                        " ASC";

            }

            // Without b the query has no ORDER BY, so the ids come in whatever order SQLite
            // returns the film's rows.
            c = db.rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // The integer _id is read as text so the ids can share the String list helpers
                    // with the dates.
                    ids = c.getString(c.getColumnIndex("_id"));
                    Log.d("OrderScene:: ", "" + c.getString(c.getColumnIndex("Sc")));
                    pageIds.add(ids);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
            this.close();
        }
        // The sorted ids are deduplicated in first-seen order, which keeps the order from the SQL
        // sort.
        if (b) {
            pageIds = removeDuplicates(pageIds);
            return pageIds;
        } else {
            return getFormattedListDate(pageIds);
        }
    }

    /**
     * LinkedHashSet keeps the first occurrence of each value in its original position, so ["a",
     * "b", "a"] becomes ["a", "b"]; an empty list stays empty.
     */
    private ArrayList<String> removeDuplicates(ArrayList<String> l) {
        Set<String> hs = new LinkedHashSet<>(l);
        return new ArrayList<>(hs);
    }

    /**
     * Builds a Utils on the stored context and returns whatever its getDatesOldToNew gives for the
     * list.
     */
    private ArrayList<String> getFormattedListDate(ArrayList<String> pageIds) {
        Utils utils = new Utils(myContext);
        return utils.getDatesOldToNew(pageIds);
    }


    /**
     * Loads the film's headers whose Date equals the given text exactly, ordered by pageOrder; the
     * header argument is compared as a date string, not as a header id.
     */
    @SuppressLint("Range")
    public ArrayList<SheetPageHeader> getPageHeaderForReport(int filmID, String header) {

        SQLiteDatabase db = this.openDataBase();

        ArrayList<SheetPageHeader> headers = new ArrayList<>();

        Cursor c = null;
        try {
            // The inner JOIN keeps only headers whose page_id matches a tblPage _id, and those
            // pages supply the pageOrder used for sorting.
            String query = "SELECT tblPageHeader.* FROM tblPageHeader" +
                    " JOIN tblPage ON tblPageHeader.page_id = tblPage._id" +
                    " WHERE tblPageHeader.film_id = " + filmID + " AND " +
                    "tblPageHeader.Date = ?" +
                    " ORDER BY pageOrder";


            // The date is bound as a parameter, so its text is matched as is, for example with the
            // same separators the rows were saved with.
            c = db.rawQuery(query, new String[]{String.valueOf(header)});

            if (c != null && c.moveToFirst()) {
                do {
                    String date = c.getString(c.getColumnIndex("Date"));
                    String day = c.getString(c.getColumnIndex("Day"));
                    String sc = c.getString(c.getColumnIndex("Sc"));
                    String loc = c.getString(c.getColumnIndex("Localization"));
                    String IntExt = c.getString(c.getColumnIndex("IntExt"));
                    String dayNight = c.getString(c.getColumnIndex("DayNight"));
                    String lightSourceHdr;

                    if (IntExt != null && (IntExt.equalsIgnoreCase("INT") ||
                            IntExt.equalsIgnoreCase("EXT"))) {
                        lightSourceHdr = null;
                    } else {
                        lightSourceHdr = IntExt;
                    }
                    if (lightSourceHdr == null) {
                        lightSourceHdr = "";
                    }


                    String scriptPages = c.getString(c.getColumnIndex("ScriptPages"));
                    String scriptOct = c.getString(c.getColumnIndex("ScriptOct"));

                    if (scriptOct == null) {
                        scriptOct = "";
                    }

                    // Film and page ids are read from each row, so the objects carry the stored
                    // values rather than the arguments.
                    int filmId = c.getInt(c.getColumnIndex("film_id"));
                    int pageId = c.getInt(c.getColumnIndex("page_id"));
                    int id = c.getInt(c.getColumnIndex("_id"));

                    String notes = c.getString(c.getColumnIndex("Notes"));
                    if (notes == null) notes = "";
                    String minSC = c.getString(c.getColumnIndex("MinSC"));
                    if (minSC == null) {
                        minSC = "00:00";
                    }

                    SheetPageHeader table = new SheetPageHeader();
                    table.setID(id);
                    table.setPAGE_ID(pageId);
                    table.setFILM_ID(filmId);

                    if (!date.trim().equals("")) {
                        table.setDATE(date);
                    } else {
                        String currentDate = DateFormat.getDateFormat(myContext.getApplicationContext()).format(new Date());
                        table.setDATE(currentDate);
                    }

                    if (!day.trim().equals("")) {
                        table.setDAY(day);
                    } else {
                        table.setDAY("1");
                    }

                    table.setSC(sc);
                    table.setLOCALIZATION(loc);
                    table.setINTEXT(IntExt);
                    table.setDAYNIGHT(dayNight);
                    table.setCustomLightHdr(lightSourceHdr);
                    table.setSCRIPT_PAGES(scriptPages);
                    table.setSCRIPT_OCT(scriptOct);
                    table.setNotes(notes);
                    table.setMinSC(minSC);
                    headers.add(table);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading header for reporting " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
            this.close();
        }
        return headers;
    }


    /**
     * Despite the name, this query matches on the header row's _id passed as text and has no ORDER
     * BY; the order of a combined result comes only from the order in which callers pass ids.
     */
    @SuppressLint("Range")
    public ArrayList<SheetPageHeader> getPageHeaderForReportOrderBySc(int filmID, String header) {

        SQLiteDatabase db = this.openDataBase();
        ArrayList<SheetPageHeader> headers = new ArrayList<>();

        Cursor c = null;
        try {
            // Both the film id and the _id must match, so an id from another film returns an empty
            // list.
            String sa = "_id = ?";
            String query = "SELECT * FROM tblPageHeader WHERE film_id =" + filmID + " AND " + sa;
            c = db.rawQuery(query, new String[]{String.valueOf(header)});

            if (c != null && c.moveToFirst()) {
                do {
                    String date = c.getString(c.getColumnIndex("Date"));
                    String day = c.getString(c.getColumnIndex("Day"));
                    String sc = c.getString(c.getColumnIndex("Sc"));
                    String loc = c.getString(c.getColumnIndex("Localization"));
                    String IntExt = c.getString(c.getColumnIndex("IntExt"));
                    String dayNight = c.getString(c.getColumnIndex("DayNight"));
                    String lightSourceHdr;

                    if (IntExt != null && (IntExt.equalsIgnoreCase("INT") ||
                            IntExt.equalsIgnoreCase("EXT"))) {
                        lightSourceHdr = null;
                    } else {
                        lightSourceHdr = IntExt;
                    }
                    if (lightSourceHdr == null) {
                        lightSourceHdr = "";
                    }


                    String scriptPages = c.getString(c.getColumnIndex("ScriptPages"));
                    String scriptOct = c.getString(c.getColumnIndex("ScriptOct"));

                    if (scriptOct == null) {
                        scriptOct = "";
                    }

                    int filmId = c.getInt(c.getColumnIndex("film_id"));
                    int pageId = c.getInt(c.getColumnIndex("page_id"));
                    int id = c.getInt(c.getColumnIndex("_id"));
                    String notes = c.getString(c.getColumnIndex("Notes"));
                    if (notes == null) notes = "";
                    String minSC = c.getString(c.getColumnIndex("MinSC"));
                    if (minSC == null) {
                        minSC = "00:00";
                    }

                    SheetPageHeader table = new SheetPageHeader();
                    table.setID(id);
                    table.setPAGE_ID(pageId);
                    table.setFILM_ID(filmId);
                    if (!date.trim().equals("")) {
                        table.setDATE(date);
                    } else {
                        String currentDate = DateFormat.getDateFormat(myContext.getApplicationContext()).format(new Date());
                        table.setDATE(currentDate);
                    }

                    if (!day.trim().equals("")) {
                        table.setDAY(day);
                    } else {
                        table.setDAY("1");
                    }

                    table.setSC(sc);
                    table.setLOCALIZATION(loc);
                    table.setINTEXT(IntExt);
                    table.setDAYNIGHT(dayNight);
                    table.setCustomLightHdr(lightSourceHdr);
                    table.setSCRIPT_PAGES(scriptPages);
                    table.setSCRIPT_OCT(scriptOct);
                    table.setNotes(notes);
                    table.setMinSC(minSC);
                    headers.add(table);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Error reading header for reporting " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
            this.close();
        }
        return headers;

    }


    /**
     * Returns the largest Day of the film as a number; the cast makes "10" rank above "9", which a
     * plain text comparison would not.
     */
    public int getPageLastDayOfFilm(int filmID) {
        int lastDayOfFilm = 0;
        try {
            // MAX always yields exactly one row, so the loop below reads a single value.
            String query = "SELECT MAX(CAST(Day AS INTEGER)) FROM tblPageHeader WHERE film_id =" + filmID;

            SQLiteDatabase db = this.openDataBase();
            Cursor c = null;

            try {
                c = db.rawQuery(query, null);
                // Only column 0, the MAX result, is read; on an error the Toast is shown and the
                // starting value 0 is returned.
                if (c != null && (c.getCount() > 0) && c.moveToFirst()) {
                    do {
                        lastDayOfFilm = c.getInt(0);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
                db.close();
                this.close();
            }

        } catch (Exception ex) {
            Toast.makeText(myContext, "Error reading last day " + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
        return lastDayOfFilm;
    }

    /**
     * Returns the Date text of the film's latest header, or null when the film has no header rows
     * or the read fails.
     */
    public String getPageLastDateOfFilm(int filmId) {
        String date = null;

        try {
            SQLiteDatabase db = this.openDataBase();
            Cursor c = null;
            try {
                // The sort reads Date as a ten-character day-first string such as "dd/mm/yyyy":
                // characters 7 to 10 are the year, 4 to 5 the month and 1 to 2 the day, compared
                // as text in that order. Zero-padded fields are needed so that text order matches
                // date order, and LIMIT 1 keeps only the newest.
                String query = "SELECT Date" +
                        " FROM tblPageHeader" +
                        " WHERE film_id = ? " +
                        " ORDER BY SUBSTR(Date, 7, 4) DESC, " +
                        " SUBSTR(Date, 4, 2) DESC, " +
                        " SUBSTR(Date, 1, 2) DESC LIMIT 1";

                String[] selectionArgs = {String.valueOf(filmId)};
                c = db.rawQuery(query, selectionArgs);

                // With LIMIT 1 the loop runs at most once, so date holds the single newest value.
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        date = c.getString(0);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
                db.close();
                this.close();
            }
        } catch (Exception ex) {
            Toast.makeText(myContext, "Error reading last page " + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
        // A null result means no dated header was found or an error was shown, so callers must
        // handle null.
        return date;
    }


}

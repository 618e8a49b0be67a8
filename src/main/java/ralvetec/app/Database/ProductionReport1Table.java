/*
 * Saves production-info values for a film and a date in tblProductionInfo and reads them back as a
 * ProductionReport1Data. Saving works as an upsert: insertProduction1Value first counts the
 * existing rows for the film id and trimmed date through getPrevious1Data, then updates those rows
 * or inserts a new one. getPreviousDate loads the matching row column by column, and deleteFilmRow
 * removes a film's rows for every date. Each method opens the database through the inherited
 * helper and closes both the handle and the helper before it returns, so no connection is held
 * between calls. Failures are shown as Toast messages on the stored context and are not thrown to
 * the caller.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ralvetec.app.pojo.ProductionReport1Data;

public class ProductionReport1Table extends DataBaseHelper {

    /**
     * Column names of tblProductionInfo. The same constants build the values written, the WHERE
     * clauses and the column lookups on read, so changing one changes all three.
     */
    private final String FILM_ID ="film_id";
    private final String ID ="id";
    private final String DATES ="dates";
    private final String COMPANY ="productionCompany";
    private final String LOCATION ="location";
    private final String SET ="set_LC";
    private final String SHOTTEDSC ="shottedScences";
    private final String REMAINSC ="remainScenes";
    private final String ADDEDSC ="addedScenes";
    private final String WT ="wildTracks";
    private final String CREW ="crew";
    private final String FST ="firstShotTime";
    private final String FSL ="firstShotLunch";
    private final String FS2M ="firstShot2Meal";
    private final String FS1M ="firstShot1Meal";
    private final String FM ="firstMeal";
    private final String LUNCH ="lunch";
    private final String LUNCHDURATION ="lunchDuration";
    private final String SM ="secondMeal";
    private final String FMD ="firstMealDuration";
    private final String SMD ="secondMealDuration";
    private final String ENDDAY ="endDay";
    private final String LASTSHOT ="lastShotTime";
    private final String NUMEROTARJ ="numeroTarjetas";

    /**
     * Used only to show Toast messages when an operation fails.
     */
    private final Context myContext;

    public ProductionReport1Table(Context context){
        super(context);
        myContext = context;
    }

    /**
     * Returns the result of the write. For an update this is the number of rows changed: if two
     * rows already share the film and date, both are overwritten and 2 is returned. For an insert
     * it is the new row id, or -1 if SQLite rejects the row. Any exception, including a
     * NullPointerException from trimming a null date, shows a Toast and makes the method return 0.
     * The date is trimmed when it is stored and when it is matched, so a date passed with a
     * trailing space finds the row saved without it.
     */
    public long insertProduction1Value(int filmId, String date, String productionCompany, String location,
                                       String set , String shotted, String remain, String added,
                                       String wildtracks, String crew, String firstShotTime, String firstShotLunch,
                                     String firstShot2Meal, String firstShot1Meal, String firstMeal, String lunch,
                                     String secondMeal, String firstMealDuration, String lunchDuration,String secondMealDuration,
                                     String endDay, String lastShotTime, String numbrotarjeta){
        SQLiteDatabase db = null;
        int numCursor;
        try{
            ContentValues newProductionReport1Value = new ContentValues();

            newProductionReport1Value.put(FILM_ID,filmId);
            newProductionReport1Value.put(DATES,date.trim());
            newProductionReport1Value.put(COMPANY,productionCompany);
            newProductionReport1Value.put(LOCATION,location);
            newProductionReport1Value.put(SET,set);
            newProductionReport1Value.put(SHOTTEDSC,shotted);
            newProductionReport1Value.put(REMAINSC,remain);
            newProductionReport1Value.put(ADDEDSC,added);
            newProductionReport1Value.put(WT,wildtracks);
            newProductionReport1Value.put(CREW,crew);

            newProductionReport1Value.put(FST,firstShotTime);
            newProductionReport1Value.put(FSL,firstShotLunch);
            newProductionReport1Value.put(FS2M,firstShot2Meal);
            newProductionReport1Value.put(FS1M,firstShot1Meal);
            newProductionReport1Value.put(FM,firstMeal);
            newProductionReport1Value.put(LUNCH,lunch);
            newProductionReport1Value.put(LUNCHDURATION,lunchDuration);
            newProductionReport1Value.put(SM,secondMeal);
            newProductionReport1Value.put(FMD,firstMealDuration);
            newProductionReport1Value.put(SMD,secondMealDuration);
            newProductionReport1Value.put(ENDDAY,endDay);
            newProductionReport1Value.put(LASTSHOT,lastShotTime);
            newProductionReport1Value.put(NUMEROTARJ,numbrotarjeta);

            // The count is taken before db is opened here, because getPrevious1Data closes its own
            // handle and the helper when it finishes.
            numCursor = getPrevious1Data(date,filmId);//check for previous data to avoid duplicate

            db = openDataBase();

            // A count of 0 leads to the insert branch. This includes the 0 that getPrevious1Data
            // returns when its query fails.
            if(numCursor > 0){
                // Every matching row receives the full set of values, so a field passed as null
                // overwrites the stored value with NULL.
                return db.update("tblProductionInfo",newProductionReport1Value,FILM_ID+"=? AND "+DATES+"=?",
                        new String[]{Integer.toString(filmId),date.trim()});
            }else {
                return db.insert("tblProductionInfo", null, newProductionReport1Value);
            }
        }catch (Exception e){
            // The exception goes no further. The caller sees only the 0 returned below.
            Toast.makeText(myContext,"Error reading Production Report 1 Table value "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }finally {
            // db is still null when the exception happens before openDataBase, for example at the
            // trim of a null date, so the handle is closed only if it was opened.
            if (db!=null) {
                db.close();
            }
            close();
        }
        // Reached only through the catch, because both branches return inside the try.
        return 0;
    }

    /**
     * Counts the rows for the film and trimmed date, with both values bound as query arguments.
     * Gives 0 when no row matches or when the query throws, and in both cases the caller then
     * inserts.
     */
    private int getPrevious1Data(String date,int film_id){
        SQLiteDatabase db = openDataBase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM 'tblProductionInfo' WHERE "+FILM_ID+"=? AND "+DATES+" = ?",
                    new String[]{Integer.toString(film_id), date.trim()});
            int count=0;

            if(cursor != null) {
                // COUNT(*) always yields exactly one row, so reading column 0 of the first row
                // gives the count even when nothing matches.
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            return count;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }

            // Runs on every path, including the return of count inside the try.
            db.close();
            close();
        }
        return 0;
    }

    /**
     * Returns the first row stored for the film and trimmed date, copied into a
     * ProductionReport1Data. Returns null when no row matches, or when reading fails after showing
     * a Toast. If rawQuery returned a null cursor, the empty object created above would be
     * returned.
     */
    public ProductionReport1Data getPreviousDate(String date, int filmId){
        SQLiteDatabase db = openDataBase();
        Cursor cursor = null;
        ProductionReport1Data productionReport1Data = new ProductionReport1Data();

        try {
            cursor = db.rawQuery("SELECT * FROM 'tblProductionInfo' WHERE " + FILM_ID + " = ? AND "+
                    DATES +" = ?",new String[]{Integer.toString(filmId), date.trim()});

            if(cursor != null){
                if(!cursor.moveToFirst()){
                    return null;
                }

                // Columns are looked up by name, so their order in the table does not matter. Each
                // value read here goes to the setter named like its column constant.
                int rowID = cursor.getInt(cursor.getColumnIndex(ID));
                int prevFilmId = cursor.getInt(cursor.getColumnIndex(FILM_ID));
                String prevDates = cursor.getString(cursor.getColumnIndex(DATES));
                String prevCompany = cursor.getString(cursor.getColumnIndex(COMPANY));
                String prevLocation = cursor.getString(cursor.getColumnIndex(LOCATION));
                String prevSet = cursor.getString(cursor.getColumnIndex(SET));
                String prevShotted = cursor.getString(cursor.getColumnIndex(SHOTTEDSC));
                String prevRemain = cursor.getString(cursor.getColumnIndex(REMAINSC));
                String prevAdded = cursor.getString(cursor.getColumnIndex(ADDEDSC));
                String prevWildTrack = cursor.getString(cursor.getColumnIndex(WT));
                String prevCrew = cursor.getString(cursor.getColumnIndex(CREW));
                String prevCallTime = cursor.getString(cursor.getColumnIndex(FST));
                String prevFirstShot = cursor.getString(cursor.getColumnIndex(FSL));

                String prevTime2Meal = cursor.getString(cursor.getColumnIndex(FS2M));
                String prevTime1Meal = cursor.getString(cursor.getColumnIndex(FS1M));
                String prevTMealTime = cursor.getString(cursor.getColumnIndex(FM));
                String prevLunchTime = cursor.getString(cursor.getColumnIndex(LUNCH));
                String LunchDuration = cursor.getString(cursor.getColumnIndex(LUNCHDURATION));
                String Time2Meal = cursor.getString(cursor.getColumnIndex(SM));
                String FirstMealDuration = cursor.getString(cursor.getColumnIndex(FMD));
                String SecondMealDuration = cursor.getString(cursor.getColumnIndex(SMD));
                String EndDayText = cursor.getString(cursor.getColumnIndex(ENDDAY));
                String lastEndTime = cursor.getString(cursor.getColumnIndex(LASTSHOT));

                String prevTarjeta = cursor.getString(cursor.getColumnIndex(NUMEROTARJ));

                productionReport1Data.setID(rowID);
                productionReport1Data.setFILM_ID(prevFilmId);
                productionReport1Data.setDATES(prevDates);
                productionReport1Data.setCOMPANY(prevCompany);
                productionReport1Data.setLOCATION(prevLocation);
                productionReport1Data.setSET(prevSet);
                productionReport1Data.setSHOTTEDSC(prevShotted);
                productionReport1Data.setREMAINSC(prevRemain);
                productionReport1Data.setADDEDSC(prevAdded);
                productionReport1Data.setWT(prevWildTrack);
                productionReport1Data.setCREW(prevCrew);
                productionReport1Data.setFST(prevCallTime);
                productionReport1Data.setFSL(prevFirstShot);

                productionReport1Data.setFS2M(prevTime2Meal);
                productionReport1Data.setFS1M(prevTime1Meal);
                productionReport1Data.setSHOTTEDSC(prevShotted);
                productionReport1Data.setFM(prevTMealTime);
                productionReport1Data.setLUNCH(prevLunchTime);
                productionReport1Data.setLUNCHDURATION(LunchDuration);
                productionReport1Data.setFSL(prevFirstShot);
                productionReport1Data.setSM(Time2Meal);
                productionReport1Data.setFMD(FirstMealDuration);
                productionReport1Data.setSMD(SecondMealDuration);
                productionReport1Data.setENDDAY(EndDayText);
                productionReport1Data.setLASTSHOT(lastEndTime);

                productionReport1Data.setNUMTARJ(prevTarjeta);
            }
        }catch (Exception e){
            Toast.makeText(myContext,"Error reading previous date "+ e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // The finally block still runs after this return, so the cursor and the database are
            // closed before null reaches the caller.
            return null;
        }finally {
            if (cursor != null) {
                cursor.close();
            }

            db.close();
            close();
        }
        return productionReport1Data;
    }

    /**
     * Deletes every tblProductionInfo row of the film, whatever its date. A film with no rows
     * leaves the table unchanged and raises no error. Rows of the same film in tblProductionExtras
     * are left to ProductionReport3Table.deleteFilmRow.
     */
    public void deleteFilmRow(int film_id){
        SQLiteDatabase sqDtb = openDataBase();
        try{
            sqDtb.execSQL("DELETE FROM "+"tblProductionInfo"+" WHERE "+ FILM_ID +" = "+ film_id);
        }catch (Exception e){
            Toast.makeText(myContext,"Error deleting film "+ e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }finally {
            // Closes the handle and the helper even when execSQL throws.
            sqDtb.close();
            close();
        }
    }

}

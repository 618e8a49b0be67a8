/*
 * Saves and loads the extras section of a production report, stored in tblProductionExtras under a
 * film id and a date. insertProduction3Value counts the existing rows for that pair through
 * getPrevious3Data, then updates them or inserts a new row. getPrevious3Date reads the matching
 * row into a ProductionReport3Data, and deleteFilmRow clears all rows of a film. The date is
 * matched exactly as passed, without trimming, so saving and loading must use the same text. Each
 * call opens and closes the database itself and reports failures by Toast.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import ralvetec.app.pojo.ProductionReport3Data;

public class ProductionReport3Table extends DataBaseHelper {

    /**
     * Used only to show Toast messages when an operation fails.
     */
    private final Context myContext;

    public ProductionReport3Table(Context context){
        super(context);
        myContext = context;
    }

    /**
     * Returns the rows changed by an update or the new row id from an insert, which is -1 if
     * SQLite rejects the row. An exception shows a Toast and gives 0. For example, if one row
     * already exists for film 7 and the given date, it is rewritten with all nine values and 1 is
     * returned.
     */
    public long insertProduction3Value(int filmId, String date, String extras, String speExtra,
                                       String transport, String stunt, String effects, String animals,
                                       String others,String observations){
        SQLiteDatabase db = null;
        int numCursor;
        try{
            ContentValues newProductionReport3Value = new ContentValues();

            newProductionReport3Value.put("film_id",filmId);
            newProductionReport3Value.put("dates",date);
            newProductionReport3Value.put("extras",extras);
            newProductionReport3Value.put("speExtra",speExtra);
            newProductionReport3Value.put("transport",transport);
            newProductionReport3Value.put("stunt",stunt);
            newProductionReport3Value.put("effects",effects);
            newProductionReport3Value.put("animals",animals);
            newProductionReport3Value.put("others",others);
            newProductionReport3Value.put("observations",observations);

            // getPrevious3Data closes its own handle and the helper, so db is opened only after
            // the count has been taken.
            numCursor = getPrevious3Data(date,filmId);//check for previous data to avoid duplicate

            db = openDataBase();

            // A count of 0 from a failed query is treated like no match and leads to an insert.
            if(numCursor > 0){
                return db.update("tblProductionExtras",newProductionReport3Value,"film_id=? AND dates=?",
                        new String[]{Integer.toString(filmId),date});
            }else {
                return db.insert("tblProductionExtras", null, newProductionReport3Value);
            }
        }catch (Exception e){
            Toast.makeText(myContext,"Error reading Production Report 3 Table value "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }finally {
            // db stays null if the failure happened before openDataBase, so the close is guarded.
            if (db!=null) {
                db.close();
            }
            close();
        }
        return 0;
    }

    /**
     * Returns the row count for the film and the date as given. It returns 0 on failure, which
     * leads the caller to insert.
     */
    private int getPrevious3Data(String date,int film_id){
        SQLiteDatabase db = openDataBase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM 'tblProductionExtras' WHERE film_id=? AND dates = ?",
                    new String[]{Integer.toString(film_id), date});
            int count=0;

            if(cursor != null) {
                // COUNT(*) returns a single row even when nothing matches, so column 0 of the
                // first row always holds the count.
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
     * Returns the first row for the film and the exact date, copied into a ProductionReport3Data.
     * Returns null when no row matches, or when reading fails after showing a Toast. If rawQuery
     * returned a null cursor, the empty object created above would be returned.
     */
    public ProductionReport3Data getPrevious3Date(String date, int filmId){
        SQLiteDatabase db = openDataBase();
        Cursor cursor = null;
        ProductionReport3Data productionReport3Data = new ProductionReport3Data();

        try {
            cursor = db.rawQuery("SELECT * FROM 'tblProductionExtras' WHERE film_id = ? AND dates = ?",
                    new String[]{Integer.toString(filmId), date});

            if(cursor != null){
                if(!cursor.moveToFirst()){
                    return null;
                }

                // Each column is found by name, so its position in the table does not matter.
                int rowID = cursor.getInt(cursor.getColumnIndex("id"));
                int prevFilmId = cursor.getInt(cursor.getColumnIndex("film_id"));
                String prevDate = cursor.getString(cursor.getColumnIndex("dates"));
                String prevExtras = cursor.getString(cursor.getColumnIndex("extras"));
                String prevSpaExtras = cursor.getString(cursor.getColumnIndex("speExtra"));
                String prevTransport = cursor.getString(cursor.getColumnIndex("transport"));
                String prevStunt = cursor.getString(cursor.getColumnIndex("stunt"));
                String prevVfx = cursor.getString(cursor.getColumnIndex("effects"));
                String prevAnimals = cursor.getString(cursor.getColumnIndex("animals"));
                String prevOthers = cursor.getString(cursor.getColumnIndex("others"));
                String prevObs = cursor.getString(cursor.getColumnIndex("observations"));

                productionReport3Data.setID(rowID);
                productionReport3Data.setFILM_ID(prevFilmId);
                productionReport3Data.setDATES(prevDate);
                productionReport3Data.setEXTRAS(prevExtras);
                productionReport3Data.setSPAEXTRAS(prevSpaExtras);
                productionReport3Data.setTRANSPORT(prevTransport);
                productionReport3Data.setSTUNT(prevStunt);
                productionReport3Data.setVFX(prevVfx);
                productionReport3Data.setANIMALS(prevAnimals);
                productionReport3Data.setOTHERS(prevOthers);
                productionReport3Data.setOBS(prevObs);

            }
        }catch (Exception e){
            Toast.makeText(myContext,"Error reading previous date "+ e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // The finally block still runs, so the cursor and the database are closed before null
            // reaches the caller.
            return null;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            close();
        }
        return productionReport3Data;
    }

    /**
     * Removes every row of the film from tblProductionExtras for all dates. Its rows in
     * tblProductionInfo are removed separately by ProductionReport1Table.deleteFilmRow.
     */
    public void deleteFilmRow(int film_id){
        SQLiteDatabase sqDtb = openDataBase();
        try{
            sqDtb.execSQL("DELETE FROM tblProductionExtras WHERE film_id = "+ film_id);
        }catch (Exception e){
            Toast.makeText(myContext,"Error deleting film "+ e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }finally {
            // Closes the handle and the helper even when the delete throws.
            sqDtb.close();
            close();
        }
    }
}

/*
 * Reads and writes the rows of the tblPageRow table, where each row is one entry on a page of a
 * film, and converts them to and from SheetPageRow objects. Most methods get a connection from the
 * inherited openDataBase, run one query or statement, and then close both that SQLiteDatabase and
 * the helper in finally, so each call stands alone. The overloads that take a SQLiteDatabase
 * argument leave opening and closing to the caller. Rows within a page are ordered by RowIndex,
 * cast to integer in SQL. getLastRowindex reads the current maximum, and updatePageRowPositions
 * moves later rows down by one to make room for a new row. Exceptions from the queries are caught:
 * most show a Toast through the stored context, then return a default such as 0, an empty list, an
 * empty string or a fresh SheetPageRow.
 */
package ralvetec.app.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import ralvetec.app.lite.R;
import ralvetec.app.pojo.SheetPageRow;

/**
 * Extends DataBaseHelper to reuse its openDataBase and close. Every method here without a
 * SQLiteDatabase parameter pairs one openDataBase call with db.close() and close() in its finally
 * block.
 */
public class PageRowTable extends DataBaseHelper {

	/**** *********************************** Variables ******************************************/

	private final Context mContext;

	/**** *********************************** Main constructor *************************************/
	public PageRowTable(Context context)
	{
		super(context);
		// Kept so the error handlers can show Toasts and read string resources such as
		// errorInsertDB.
		this.mContext = context;
	}

	/**** ***************************************** Methods ****************************************/
	// ################################### tblPageRow table ##########################################
	/**
	 * Inserts a row into tblPageRow.
	 */

	public long insertPageRow(int PAGE_ID,int FILM_ID, String CARD,String SHOT, String SC,
			String TAKE, String LEN, String DESCRIPTION, String TIME, String EXTRA_1, String SOUND,
			String SOUND_NEW, String OBSERVATION, String BEST_TAKE, String EXTRA_2, String EXTRA_3,
			String EXTRA_4, String SCENE_POS, String EXTRA_5, String SCRIPT_PAG, String EXTRA_6,
			String EXTRA_7, String EXTRA_8, String EXTRA_9, String EXTRA_10, String CLIP, String MEDIA_IMAGES,
			String MEDIA_VIDEOS, String MEDIA_AUDIOS, String EXTRA_11, String MULTICAM,
			int ROW_POS,String CREATE_TIME) {

		// Opens a connection through the parent helper. The finally block closes it and the helper
		// whether the insert succeeds, fails or throws.
		SQLiteDatabase db = openDataBase();

		// Replace single quotes with two single quotes
		// the results for the extra fields are not stored
		EXTRA_1.replace("'", "''");
		EXTRA_3.replace("'", "''");
		EXTRA_2.replace("'", "''");
		EXTRA_4.replace("'", "''");
		EXTRA_5.replace("'", "''");
		EXTRA_6.replace("'", "''");
		EXTRA_7.replace("'", "''");
		EXTRA_8.replace("'", "''");
		EXTRA_9.replace("'", "''");
		EXTRA_10.replace("'", "''");
		EXTRA_11.replace("'", "''");

		try {
			// Only the columns put below are written. None of the EXTRA_* parameters is added to
			// these values, so they never reach the table.
			ContentValues contentValue = new ContentValues();
			// ContentValues passes each value to SQLite as a bound argument, so quote characters
			// in these strings are stored exactly as given.
			contentValue.put("page_id", PAGE_ID);
			contentValue.put("film_id", FILM_ID);
			contentValue.put("Card", CARD);
			contentValue.put("Shot", SHOT);
			contentValue.put("Sc", SC);
			contentValue.put("Take", TAKE);
			contentValue.put("Len", LEN);
			contentValue.put("Description", DESCRIPTION);
			contentValue.put("Time", TIME);
			contentValue.put("Sound", SOUND);
			contentValue.put("SoundNew", SOUND_NEW);
			contentValue.put("Observation", OBSERVATION);
			contentValue.put("BestTake", BEST_TAKE);
			contentValue.put("MediaImage", MEDIA_IMAGES);
			contentValue.put("MediaVideo", MEDIA_VIDEOS);
			contentValue.put("MediaAudio", MEDIA_AUDIOS);
			contentValue.put("Multicam", MULTICAM);
			// CLIP is stored in the Camera column, and the readers below map Camera back to CLIP.
			contentValue.put("Camera", CLIP);
			// SCENE_POS goes into the Date column, which the readers load with setDATE.
			contentValue.put("Date",SCENE_POS);
			contentValue.put("ScriptPag", SCRIPT_PAG);
			// Stored from an int. The queries in this class still compare RowIndex through
			// CAST(... AS INTEGER), so ordering stays numeric whatever form the value is kept in.
			contentValue.put("RowIndex", ROW_POS);
			contentValue.put("createTime", CREATE_TIME);
			// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails without
			// throwing. The catch below returns 0 instead, so a caller sees -1 or 0 on failure and
			// a positive id on success.
			return db.insert("tblPageRow", null, contentValue);
		}catch (Exception e) {
			// The message is the errorInsertDB string resource followed by the exception text.
			// Nothing is rethrown, so the caller only learns of the failure from the return value.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.errorInsertDB) +e.getMessage(), Toast.LENGTH_SHORT).show();
			return 0;
		} finally {
			db.close();
			this.close();
		}
	}





	/**
	 * Inserts a copy of row at rowIndex. The media columns get a single space, so the copy carries
	 * none of the source's attachments, and createTime is not written. Nothing is returned: a
	 * failure only shows a Toast.
	 */
	public void CopyPageRow(SheetPageRow row,int rowIndex) {

		// Uses its own connection, like the first insert, and closes it and the helper in finally.
		SQLiteDatabase db = openDataBase();

		try {
			ContentValues contentValue = new ContentValues();
			contentValue.put("page_id", row.getPAGE_ID());
			contentValue.put("film_id", row.getFILM_ID());
			contentValue.put("Card", row.getCARD());
			contentValue.put("Shot", row.getSHOT());
			contentValue.put("Sc", row.getSC());
			contentValue.put("Take", row.getTAKE());
			contentValue.put("Len", row.getLEN());
			contentValue.put("Description", row.getDESCRIPTION());
			contentValue.put("Time", row.getTIME());
			contentValue.put("Sound", row.getSOUND());
			contentValue.put("SoundNew", row.getSOUND_NEW());
			contentValue.put("Observation", row.getOBSERVATION());
			// isBEST_TAKE() becomes "true" or "false" here. The readers test equals("true"), so a
			// copied best take reads back as a best take.
			contentValue.put("BestTake", String.valueOf(row.isBEST_TAKE()));
			contentValue.put("MediaImage", " ");
			contentValue.put("MediaVideo", " ");
			contentValue.put("MediaAudio", " ");
			// A Boolean put into ContentValues is bound as 1 or 0, and getString later returns "1"
			// or "0". The readers accept "1" as well as "true", so a copied multicam row still
			// reads back as multicam.
			contentValue.put("Multicam", row.isMULTICAM());
			contentValue.put("Date", row.getDATE());
			contentValue.put("ScriptPag", row.getPAGES());
			contentValue.put("Camera", row.getCLIP());
			// The position comes from rowIndex, not from the source row's ROW_POS, so the copy
			// lands wherever the caller asks. Nothing here shifts other rows: a row already at
			// that index keeps it, and both rows then share it.
			contentValue.put("RowIndex", rowIndex);
			// The new id, or -1, is discarded, and createTime is left out of the copy.
			db.insert("tblPageRow", null, contentValue);

		}catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.errorInsertDB) +e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Returns the highest RowIndex, compared as an integer, among the rows of one film and page,
	 * using a connection the caller opened and still owns. MAX over no rows gives a single NULL
	 * row, and getInt reads that as 0. An empty page therefore returns 0, as does a failed query.
	 */
	public int getLastRowindex(SQLiteDatabase db,int filmid,int pageNb)
	{
		int lastindex=0;

		Cursor c = null;

		try
		{
			// The cast makes MAX numeric: compared as text, "9" would beat "10" and the wrong row
			// would count as last.
			c = db.rawQuery("SELECT MAX(CAST(RowIndex AS INTEGER)) FROM 'tblPageRow' where film_id="+filmid+" AND page_id = "+pageNb,null);
			if(c != null && c.moveToFirst())
			{
				lastindex = c.getInt(0);
			}
		}
		catch (Exception e)
		{
			// Errors are only logged. No Toast is shown, and 0 is returned as for an empty page.
			e.printStackTrace();
		}
		finally
		{
			if(c != null)
				c.close();
		}
		return lastindex;
	}


	/**
	 * Finds the one row on a page whose Card contains currentCard and that sorts first under the
	 * ordering below. It returns that row in a list of at most one element, or an empty list,
	 * using the caller's connection. The annotation silences the lint check on getColumnIndex
	 * possibly returning -1. All columns read here come from SELECT *.
	 */
	@SuppressLint("Range")
	public ArrayList<SheetPageRow> getPageRowsForMultiCam(SQLiteDatabase db, int scene_id,int filmid,String currentCard) {

		Cursor c = null;
		ArrayList<SheetPageRow> pagerowsList = new ArrayList<>();

		// A negative film id falls back to film 1. For example, filmid -1 queries film_id = '1'.
		if(filmid<0){
			filmid=1;
		}

		try {
			// Sorts by RowIndex, highest first. Ties are broken by Take: remove spaces, dashes and
			// slashes, then strip digits from both ends to get the letter part, and strip letters
			// to get the number part. For example, "12 a" becomes "12a", giving "a" and 12, and
			// "3-B" gives "B" and 3. LIMIT 1 keeps the top row. currentCard is bound inside %...%
			// so it matches anywhere in Card, and any % or _ it contains acts as a LIKE wildcard.
			c = db.rawQuery("SELECT *" +

					" FROM 'tblPageRow' WHERE " +

					"page_id = " + scene_id +

					" AND film_id = '"+filmid+"'" +
					" AND Card LIKE ?"+
					" ORDER BY CAST(RowIndex AS INTEGER) DESC, " +

					"TRIM(" +

					"REPLACE(REPLACE(REPLACE(Take, ' ', ''), '-', ''), '/', '')" +

					", '0123456789')" + " DESC, " +// Take with its digits trimmed off

					"CAST(TRIM(" +

					"REPLACE(REPLACE(REPLACE(Take, ' ', ''), '-', ''), '/', '')" +

					", 'abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ') AS INTEGER)" +	// numeric part of Take

					" DESC LIMIT 1", new String[]{"%" + currentCard + "%"});

			// Because of LIMIT 1, this loop body runs once at most.
			if (c != null && c.moveToFirst()){
				do {

					SheetPageRow pagerow=new SheetPageRow();

					int id = c.getInt(c.getColumnIndex("_id"));
					int _pref_filmId = c.getInt(c.getColumnIndex("film_id"));
					int _pref_scId = c.getInt(c.getColumnIndex("page_id"));
					// RowIndex is read with getInt, so a value stored as numeric text is converted
					// to its integer.
					int _pref_rowPos= c.getInt(c.getColumnIndex("RowIndex"));

					String cardNumber = c.getString(c.getColumnIndex("Card"));
					String showNumber = c.getString(c.getColumnIndex("Shot"));
					String scNumber = c.getString(c.getColumnIndex("Sc"));
					String takeNumber = c.getString(c.getColumnIndex("Take"));
					String lenNumber = c.getString(c.getColumnIndex("Len"));
					String descriptionNumber = c.getString(c.getColumnIndex("Description"));
					String timeNumber = c.getString(c.getColumnIndex("Time"));
					String soundNumber = c.getString(c.getColumnIndex("Sound"));
					String soundNewNumber = c.getString(c.getColumnIndex("SoundNew"));
					String observationNumber = c.getString(c.getColumnIndex("Observation"));
					String bestTakeNumber = c.getString(c.getColumnIndex("BestTake"));
					String multicamNumber=c.getString(c.getColumnIndex("Multicam"));
					String mediaImageNumber = c.getString(c.getColumnIndex("MediaImage"));
					String mediaVideoNumber = c.getString(c.getColumnIndex("MediaVideo"));
					String mediaAudioNumber = c.getString(c.getColumnIndex("MediaAudio"));
					String dateString = c.getString(c.getColumnIndex("Date"));
					String pagString = c.getString(c.getColumnIndex("ScriptPag"));
					String cameraString = c.getString(c.getColumnIndex("Camera"));

					pagerow.setID(id);
					pagerow.setPAGE_ID(_pref_scId);
					pagerow.setFILM_ID(_pref_filmId);
					pagerow.setROW_POS(_pref_rowPos);
					pagerow.setCARD(cardNumber);
					pagerow.setSHOT(showNumber);
					pagerow.setSC(scNumber);
					pagerow.setTAKE(takeNumber);
					pagerow.setLEN(lenNumber);
					pagerow.setDESCRIPTION(descriptionNumber);
					pagerow.setTIME(timeNumber);
					pagerow.setSOUND(soundNumber);
					pagerow.setSOUND_NEW(soundNewNumber);
					pagerow.setOBSERVATION(observationNumber);
					pagerow.setMEDIA_IMAGES(mediaImageNumber);
					pagerow.setMEDIA_VIDEOS(mediaVideoNumber);
					pagerow.setMEDIA_AUDIOS(mediaAudioNumber);
					// A NULL BestTake or Multicam makes equals throw a NullPointerException. The
					// catch then ends the loop, and the list keeps only the rows added before that
					// one.
					pagerow.setBEST_TAKE(bestTakeNumber.equals("true"));
					pagerow.setMULTICAM(multicamNumber.equals("true")||multicamNumber.equals("1"));
					pagerow.setCLIP(cameraString);
					pagerow.setDATE(dateString);
					pagerow.setPAGES(pagString);
					pagerowsList.add(pagerow);

				} while (c.moveToNext());
			}
		}
		catch (Exception e){
			// A failure here is only logged, and the method returns whatever was collected so far.
			e.printStackTrace();
		}
		finally {
			if(c != null)
				c.close();
		}
		return pagerowsList;
	}


	/**
	 * Uses the same column mapping as the first insertPageRow, but writes through the caller's db
	 * and leaves it open. A caller can therefore run many inserts on one connection. Failures
	 * print a stack trace and return 0 without showing a Toast, and a non-throwing failure returns
	 * -1 from insert.
	 */
	public long insertPageRow(SQLiteDatabase db,int PAGE_ID,int FILM_ID, String CARD,String SHOT, String SC,
			String TAKE, String LEN, String DESCRIPTION, String TIME, String EXTRA_1, String SOUND,
			String SOUND_NEW, String OBSERVATION, String BEST_TAKE, String EXTRA_2, String EXTRA_3,
			String EXTRA_4, String SCENE_POS, String EXTRA_5, String SCRIPT_PAG, String EXTRA_6,
			String EXTRA_7, String EXTRA_8, String EXTRA_9, String EXTRA_10, String CLIP, String MEDIA_IMAGES,
			String MEDIA_VIDEOS, String MEDIA_AUDIOS, String EXTRA_11, String MULTICAM,
			int ROW_POS,String CREATE_TIME) {

		try {
			ContentValues contentValue = new ContentValues();
			contentValue.put("page_id", PAGE_ID);
			contentValue.put("film_id", FILM_ID);
			contentValue.put("Card", CARD);
			contentValue.put("Shot", SHOT);
			contentValue.put("Sc", SC);
			contentValue.put("Take", TAKE);
			contentValue.put("Len", LEN);
			contentValue.put("Description", DESCRIPTION);
			contentValue.put("Time", TIME);
			contentValue.put("Sound", SOUND);
			contentValue.put("SoundNew", SOUND_NEW);
			contentValue.put("Observation", OBSERVATION);
			contentValue.put("BestTake", BEST_TAKE);
			contentValue.put("MediaImage", MEDIA_IMAGES);
			contentValue.put("MediaVideo", MEDIA_VIDEOS);
			contentValue.put("MediaAudio", MEDIA_AUDIOS);
			contentValue.put("Multicam", MULTICAM);
			contentValue.put("Camera", CLIP);
			contentValue.put("Date",SCENE_POS);
			contentValue.put("ScriptPag", SCRIPT_PAG);
			contentValue.put("RowIndex", ROW_POS);
			contentValue.put("createTime", CREATE_TIME);
			return db.insert("tblPageRow", null, contentValue);
		}catch (Exception e) {e.printStackTrace();return 0;}
	}



	/**
	 * Lists the rows of one film, ordered by page and then by numeric RowIndex. A negative
	 * scene_id removes the page filter and returns every page of the film.
	 */
	@SuppressLint("Range")
	public  ArrayList<SheetPageRow> getPageRows(int scene_id, int film_id) {

		SQLiteDatabase db = openDataBase();
		Cursor cursor = null;
		ArrayList<SheetPageRow> pagerowsList = new ArrayList<>();
		// A negative film id is read as film 1, matching the other page readers.
		if(film_id<0){
			film_id=1;
		}

		try {
			String filter="";
			// Zero is a valid page here. For scene_id 3 and film_id 2 the query becomes SELECT *
			// FROM 'tblPageRow' WHERE page_id = 3 AND film_id = '2' ORDER BY page_id ASC,
			// CAST(RowIndex AS INTEGER) ASC.
			if(scene_id>=0){
				filter="SELECT * FROM 'tblPageRow' WHERE page_id = " + scene_id + " AND ";
			}
			else {
				filter="SELECT * FROM 'tblPageRow' WHERE ";
			}

			String sqlQuery = filter +
					"film_id = '"+film_id+"' " +
					"ORDER BY page_id ASC, CAST(RowIndex AS INTEGER) ASC";

			// Writes the full SQL to the debug log on every call.
			Log.d("TAG", "getPageRows: query="+sqlQuery);

			cursor = db.rawQuery(sqlQuery,null);

			if (cursor != null && cursor.moveToFirst()){
				do {

					SheetPageRow pagerow=new SheetPageRow();

					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int _pref_filmId = cursor.getInt(cursor.getColumnIndex("film_id"));
					int _pref_scId = cursor.getInt(cursor.getColumnIndex("page_id"));
					int _pref_rowPos= cursor.getInt(cursor.getColumnIndex("RowIndex"));

					String cardNumber = cursor.getString(cursor.getColumnIndex("Card"));
					String showNumber = cursor.getString(cursor.getColumnIndex("Shot"));
					String scNumber = cursor.getString(cursor.getColumnIndex("Sc"));
					String takeNumber = cursor.getString(cursor.getColumnIndex("Take"));
					String lenNumber = cursor.getString(cursor.getColumnIndex("Len"));
					String descriptionNumber = cursor.getString(cursor.getColumnIndex("Description"));
					String timeNumber = cursor.getString(cursor.getColumnIndex("Time"));
					String soundNumber = cursor.getString(cursor.getColumnIndex("Sound"));
					String soundNewNumber = cursor.getString(cursor.getColumnIndex("SoundNew"));
					String observationNumber = cursor.getString(cursor.getColumnIndex("Observation"));
					String bestTakeNumber = cursor.getString(cursor.getColumnIndex("BestTake"));
					String multicamNumber=cursor.getString(cursor.getColumnIndex("Multicam"));
					String mediaImageNumber = cursor.getString(cursor.getColumnIndex("MediaImage"));
					String mediaVideoNumber = cursor.getString(cursor.getColumnIndex("MediaVideo"));
					String mediaAudioNumber = cursor.getString(cursor.getColumnIndex("MediaAudio"));
					String dateString = cursor.getString(cursor.getColumnIndex("Date"));
					String pagString = cursor.getString(cursor.getColumnIndex("ScriptPag"));
					String cameraString = cursor.getString(cursor.getColumnIndex("Camera"));

					pagerow.setID(id);
					pagerow.setPAGE_ID(_pref_scId);
					// FILM_ID comes from the parameter after the fallback, not from the column. A
					// call with film -5 therefore yields rows marked film 1, which is the film
					// actually queried.
					pagerow.setFILM_ID(film_id);
					pagerow.setROW_POS(_pref_rowPos);
					pagerow.setCARD(cardNumber);
					pagerow.setSHOT(showNumber);
					pagerow.setSC(scNumber);
					pagerow.setTAKE(takeNumber);
					pagerow.setLEN(lenNumber);
					pagerow.setDESCRIPTION(descriptionNumber);
					pagerow.setTIME(timeNumber);
					pagerow.setSOUND(soundNumber);
					pagerow.setSOUND_NEW(soundNewNumber);
					pagerow.setOBSERVATION(observationNumber);
					pagerow.setMEDIA_IMAGES(mediaImageNumber);
					pagerow.setMEDIA_VIDEOS(mediaVideoNumber);
					pagerow.setMEDIA_AUDIOS(mediaAudioNumber);
					pagerow.setBEST_TAKE(bestTakeNumber.equals("true"));
					pagerow.setMULTICAM(multicamNumber.equals("true")||multicamNumber.equals("1"));
					pagerow.setDATE(dateString);
					pagerow.setPAGES(pagString);
					pagerow.setCLIP(cameraString);
					pagerowsList.add(pagerow);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// On error, the Toast shows the exception text and the rows read before the failure
			// are still returned.
			Toast.makeText(mContext, "Error reading rows "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();

			// The cursor is closed before the database, and the helper is closed last.
			db.close();
			close();
		}

		return pagerowsList;
	}

	/**
	 * Returns the createTime of whichever row SQLite yields first for the page and film. The query
	 * has no ORDER BY, so the query itself does not fix which row that is. It returns an empty
	 * string when no row matches or the query fails, and null when that column is NULL.
	 */
	@SuppressLint("Range")
	public  String getFirstRowCreateTime(int scene_id, int film_id) {

		String time="";
		SQLiteDatabase db = openDataBase();
		Cursor cursor = null;
		ArrayList<SheetPageRow> pagerowsList = new ArrayList<>();
		// This fallback keeps the film id consistent with the rows the other readers return for a
		// negative id.
		if(film_id<0){
			film_id=1;
		}

		try {
			String sqlQuery = "SELECT * FROM 'tblPageRow' WHERE page_id = " + scene_id + " AND film_id = '"+film_id+"' ";

			cursor = db.rawQuery(sqlQuery,null);

			// Only the first row is read. If the page has no rows, moveToFirst is false and time
			// stays empty.
			if (cursor.moveToFirst()){
				time = cursor.getString(cursor.getColumnIndex("createTime"));
			}
		} catch (Exception e) {
			// Failures are only logged. No Toast is shown, so an empty string is the only sign of
			// a problem.
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();

			db.close();
			close();
		}

		return time;
	}

	/**
	 * Lists the rows of one page and film in the order SQLite returns them, with no ORDER BY.
	 * Unlike getPageRows, scene_id is always a filter. The Camera column is not read, so CLIP is
	 * never set on these rows.
	 */
	@SuppressLint("Range")
	public  ArrayList<SheetPageRow> getPageRowsBySc(int scene_id, int film_id) {

		SQLiteDatabase db = openDataBase();
		Cursor cursor = null;
		ArrayList<SheetPageRow> pagerowsList = new ArrayList<>();

		// The negative-to-1 rule matches getPageRows, so both methods read the same film for the
		// same arguments.
		if(film_id<0){
			film_id=1;
		}

		try {
			String sqlQuery = "SELECT * FROM 'tblPageRow' WHERE page_id = " + scene_id + " AND film_id = '"+film_id+"'";
			cursor = db.rawQuery(sqlQuery,null);

			if (cursor != null && cursor.moveToFirst()){
				do {

					SheetPageRow pagerow=new SheetPageRow();

					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int _pref_filmId = cursor.getInt(cursor.getColumnIndex("film_id"));
					int _pref_scId = cursor.getInt(cursor.getColumnIndex("page_id"));
					int _pref_rowPos= cursor.getInt(cursor.getColumnIndex("RowIndex"));

					String cardNumber = cursor.getString(cursor.getColumnIndex("Card"));
					String showNumber = cursor.getString(cursor.getColumnIndex("Shot"));
					String scNumber = cursor.getString(cursor.getColumnIndex("Sc"));
					String takeNumber = cursor.getString(cursor.getColumnIndex("Take"));
					String lenNumber = cursor.getString(cursor.getColumnIndex("Len"));
					String descriptionNumber = cursor.getString(cursor.getColumnIndex("Description"));
					String timeNumber = cursor.getString(cursor.getColumnIndex("Time"));
					String soundNumber = cursor.getString(cursor.getColumnIndex("Sound"));
					String soundNewNumber = cursor.getString(cursor.getColumnIndex("SoundNew"));
					String observationNumber = cursor.getString(cursor.getColumnIndex("Observation"));
					String bestTakeNumber = cursor.getString(cursor.getColumnIndex("BestTake"));
					String multicamNumber=cursor.getString(cursor.getColumnIndex("Multicam"));
					String mediaImageNumber = cursor.getString(cursor.getColumnIndex("MediaImage"));
					String mediaVideoNumber = cursor.getString(cursor.getColumnIndex("MediaVideo"));
					String mediaAudioNumber = cursor.getString(cursor.getColumnIndex("MediaAudio"));
					String dateString = cursor.getString(cursor.getColumnIndex("Date"));
					String pagString = cursor.getString(cursor.getColumnIndex("ScriptPag"));

					pagerow.setID(id);
					// PAGE_ID and FILM_ID are taken from the arguments rather than the cursor.
					// They agree with the row because the WHERE clause filtered on them.
					pagerow.setPAGE_ID(scene_id);
					pagerow.setFILM_ID(film_id);
					pagerow.setROW_POS(_pref_rowPos);
					pagerow.setCARD(cardNumber);
					pagerow.setSHOT(showNumber);
					pagerow.setSC(scNumber);
					pagerow.setTAKE(takeNumber);
					pagerow.setLEN(lenNumber);
					pagerow.setDESCRIPTION(descriptionNumber);
					pagerow.setTIME(timeNumber);
					pagerow.setSOUND(soundNumber);
					pagerow.setSOUND_NEW(soundNewNumber);
					pagerow.setOBSERVATION(observationNumber);
					pagerow.setMEDIA_IMAGES(mediaImageNumber);
					pagerow.setMEDIA_VIDEOS(mediaVideoNumber);
					pagerow.setMEDIA_AUDIOS(mediaAudioNumber);
					pagerow.setBEST_TAKE(bestTakeNumber.equals("true"));
					pagerow.setMULTICAM(multicamNumber.equals("true")||multicamNumber.equals("1"));
					pagerow.setDATE(dateString);
					pagerow.setPAGES(pagString);

					pagerowsList.add(pagerow);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Shows a Toast and logs the error. The rows collected before the failure are
			// returned.
			Toast.makeText(mContext, "Error reading rows "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();

			db.close();
			close();
		}

		return pagerowsList;
	}














	/**
	 * Lists the rows of a page and film that have a non-empty Sc, ordered by the letter part of Sc
	 * and then its number part. Rows with a NULL or empty Sc are left out. Unlike the other page
	 * readers, a negative filmID is used as given.
	 */
	@SuppressLint("Range")
	public ArrayList<SheetPageRow> getPageRowsSortBySCNew(int scene_id, int filmID, boolean isAsc) {

		SQLiteDatabase db = openDataBase();
		Cursor cursor = null;
		ArrayList<SheetPageRow> pagerowsList = new ArrayList<>();

		try {

			// Spaces, dashes and slashes are removed from Sc before trimming. For Sc values "10A",
			// "2A", "2B" and "3", the letter parts are "A", "A", "B" and "" and the number parts
			// are 10, 2, 2 and 3. The empty letter part sorts first, so the result is 3, 2A, 10A,
			// 2B.
			String query= "SELECT * FROM 'tblPageRow'  WHERE Sc IS NOT NULL  " +
					"AND Sc != '' AND film_id = '"+filmID+"' AND page_id = " + scene_id + " ORDER BY " +
					"TRIM(" +

					"REPLACE(REPLACE(REPLACE(Sc, ' ', ''), '-', ''), '/', '')" +

					", '0123456789')" + " ASC, " +// Sc with its digits trimmed off

					"CAST(TRIM(" +

					"REPLACE(REPLACE(REPLACE(Sc, ' ', ''), '-', ''), '/', '')" +

					", 'abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ') AS INTEGER)" +	// numeric part of Sc

					" ASC";

			cursor = db.rawQuery(query,null);

			if (cursor != null && cursor.moveToFirst()){
				do {

					SheetPageRow pagerow=new SheetPageRow();

					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int _pref_filmId = cursor.getInt(cursor.getColumnIndex("film_id"));
					int _pref_scId = cursor.getInt(cursor.getColumnIndex("page_id"));
					int _pref_rowPos= cursor.getInt(cursor.getColumnIndex("RowIndex"));

					String cardNumber = cursor.getString(cursor.getColumnIndex("Card"));
					String showNumber = cursor.getString(cursor.getColumnIndex("Shot"));
					String scNumber = cursor.getString(cursor.getColumnIndex("Sc"));
					String takeNumber = cursor.getString(cursor.getColumnIndex("Take"));
					String lenNumber = cursor.getString(cursor.getColumnIndex("Len"));
					String descriptionNumber = cursor.getString(cursor.getColumnIndex("Description"));
					String timeNumber = cursor.getString(cursor.getColumnIndex("Time"));
					String soundNumber = cursor.getString(cursor.getColumnIndex("Sound"));
					String soundNewNumber = cursor.getString(cursor.getColumnIndex("SoundNew"));
					String observationNumber = cursor.getString(cursor.getColumnIndex("Observation"));
					String bestTakeNumber = cursor.getString(cursor.getColumnIndex("BestTake"));
					String multicamNumber=cursor.getString(cursor.getColumnIndex("Multicam"));
					String mediaImageNumber = cursor.getString(cursor.getColumnIndex("MediaImage"));
					String mediaVideoNumber = cursor.getString(cursor.getColumnIndex("MediaVideo"));
					String mediaAudioNumber = cursor.getString(cursor.getColumnIndex("MediaAudio"));
					String dateString = cursor.getString(cursor.getColumnIndex("Date"));
					// Camera is not read here, so CLIP stays unset on these rows.
					String pagString = cursor.getString(cursor.getColumnIndex("ScriptPag"));

					pagerow.setID(id);
					pagerow.setPAGE_ID(_pref_scId);
					pagerow.setFILM_ID(_pref_filmId);
					pagerow.setROW_POS(_pref_rowPos);
					pagerow.setCARD(cardNumber);
					pagerow.setSHOT(showNumber);
					pagerow.setSC(scNumber);
					pagerow.setTAKE(takeNumber);
					pagerow.setLEN(lenNumber);
					pagerow.setDESCRIPTION(descriptionNumber);
					pagerow.setTIME(timeNumber);
					pagerow.setSOUND(soundNumber);
					pagerow.setSOUND_NEW(soundNewNumber);
					pagerow.setOBSERVATION(observationNumber);
					pagerow.setMEDIA_IMAGES(mediaImageNumber);
					pagerow.setMEDIA_VIDEOS(mediaVideoNumber);
					pagerow.setMEDIA_AUDIOS(mediaAudioNumber);
					pagerow.setBEST_TAKE(bestTakeNumber.equals("true"));
					pagerow.setMULTICAM(multicamNumber.equals("true")||multicamNumber.equals("1"));
					pagerow.setDATE(dateString);
					pagerow.setPAGES(pagString);

					pagerowsList.add(pagerow);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A read failure reports the errorInsertDB resource text followed by the exception
			// message.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.errorInsertDB) +e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();

			db.close();
			close();
		}

		return pagerowsList;
	}

	/**
	 * Counts the distinct, non-blank Shot values among the rows of a page and film whose Sc equals
	 * sc. For Shot values "1", "1", "2", " " and NULL the count is 2.
	 */
	public int getShotsFromSCPage(int filmId, int pagid,String sc) {

		SQLiteDatabase db = openDataBase();
		Cursor cursor = null;
		ArrayList<SheetPageRow> pagerowsList = new ArrayList<>();
		int sceneCount = 0;
		try {
			// SQLite column names are case-insensitive, so SC here refers to the Sc column.
			// Trim(Shot) != '' drops shots made only of spaces.
			String cursor_value = "SELECT COUNT(DISTINCT(Shot)) FROM 'tblPageRow' WHERE film_id = '" + filmId + "'"
					+ "AND page_id = " + pagid+" AND SC= ? AND Shot IS NOT NULL AND Trim(Shot) !=''";

			// sc is bound, so quotes in it need no escaping. String.valueOf turns a null sc into
			// the text "null", which matches only rows whose Sc holds that literal word.
			cursor = db.rawQuery(cursor_value, new String[]{String.valueOf(sc)});

			if (cursor != null && cursor.moveToFirst()) {
				// COUNT always yields one row, so a page with no matches returns 0 here rather
				// than leaving the default.
				sceneCount = cursor.getInt(0);
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "Error reading shots "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();

			db.close();
			close();
		}

		return sceneCount;
	}

	/**
	 * Counts every non-NULL Shot among the rows of a page and film with the given Sc, including
	 * duplicates and blank shots. For Shot values "1", "1", "2", " " and NULL the count is 4,
	 * while getShotsFromSCPage returns 2.
	 */
	public int getShotsFromSCPageNoCol(int filmId, int pagid,String sc) {

		SQLiteDatabase db = openDataBase();
		Cursor cursor = null;
		ArrayList<SheetPageRow> pagerowsList = new ArrayList<>();
		int sceneCount = 0;
		try {
			String cursor_value = "SELECT COUNT(Shot) FROM 'tblPageRow' WHERE film_id = '" + filmId + "'"
					+ "AND page_id = " + pagid+" AND SC= ? ";

			// The same null-to-"null" binding applies as in getShotsFromSCPage.
			cursor = db.rawQuery(cursor_value, new String[]{String.valueOf(sc)});

			if (cursor != null && cursor.moveToFirst()) {
				sceneCount = cursor.getInt(0);
			}
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.errorInsertDB) +e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();

			db.close();
			close();
		}

		return sceneCount;
	}

	/**
	 * Returns every row of one film, from all pages, in the order SQLite yields them. A negative
	 * film_id is used as given.
	 */
	@SuppressLint("Range")
	public ArrayList<SheetPageRow> getPageRowsFilmWise(int film_id) {

		SQLiteDatabase db = openDataBase();
		Cursor cursor = null;
		ArrayList<SheetPageRow> list = new ArrayList<>();

		try {
			String sqlQuery = "SELECT * FROM 'tblPageRow' WHERE film_id = '"+film_id+"'";
			cursor = db.rawQuery(sqlQuery,null);

			if (cursor != null && cursor.moveToFirst()){
				do {

					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int filmId = cursor.getInt(cursor.getColumnIndex("film_id"));
					int sceneId = cursor.getInt(cursor.getColumnIndex("page_id"));
					int rowPos= cursor.getInt(cursor.getColumnIndex("RowIndex"));

					String cardNumber = cursor.getString(cursor.getColumnIndex("Card"));
					String showNumber = cursor.getString(cursor.getColumnIndex("Shot"));
					String scNumber = cursor.getString(cursor.getColumnIndex("Sc"));
					String takeNumber = cursor.getString(cursor.getColumnIndex("Take"));
					String lenNumber = cursor.getString(cursor.getColumnIndex("Len"));
					String descriptionNumber = cursor.getString(cursor.getColumnIndex("Description"));
					String timeNumber = cursor.getString(cursor.getColumnIndex("Time"));
					String soundNumber = cursor.getString(cursor.getColumnIndex("Sound"));
					String soundNewNumber = cursor.getString(cursor.getColumnIndex("SoundNew"));
					String observationNumber = cursor.getString(cursor.getColumnIndex("Observation"));
					String bestTakeNumber = cursor.getString(cursor.getColumnIndex("BestTake"));
					String multicamNumber=cursor.getString(cursor.getColumnIndex("Multicam"));
					String mediaImageNumber = cursor.getString(cursor.getColumnIndex("MediaImage"));
					String mediaVideoNumber = cursor.getString(cursor.getColumnIndex("MediaVideo"));
					String mediaAudioNumber = cursor.getString(cursor.getColumnIndex("MediaAudio"));

					String dateString = cursor.getString(cursor.getColumnIndex("Date"));
					String pagString = cursor.getString(cursor.getColumnIndex("ScriptPag"));
					String cameraString = cursor.getString(cursor.getColumnIndex("Camera"));

					SheetPageRow pagerow=new SheetPageRow();

					pagerow.setID(id);
					// FILM_ID comes from the argument. PAGE_ID, RowIndex and the other fields come
					// from each row.
					pagerow.setFILM_ID(film_id);
					pagerow.setPAGE_ID(sceneId);
					pagerow.setROW_POS(rowPos);
					pagerow.setCARD(cardNumber);
					pagerow.setSHOT(showNumber);
					pagerow.setSC(scNumber);
					pagerow.setTAKE(takeNumber);
					pagerow.setLEN(lenNumber);
					pagerow.setDESCRIPTION(descriptionNumber);
					pagerow.setTIME(timeNumber);
					pagerow.setSOUND(soundNumber);
					pagerow.setSOUND_NEW(soundNewNumber);
					pagerow.setOBSERVATION(observationNumber);
					pagerow.setMEDIA_IMAGES(mediaImageNumber);
					pagerow.setMEDIA_VIDEOS(mediaVideoNumber);
					pagerow.setMEDIA_AUDIOS(mediaAudioNumber);
					pagerow.setBEST_TAKE(bestTakeNumber.equals("true"));
					pagerow.setMULTICAM(multicamNumber.equals("true")||multicamNumber.equals("1"));
					pagerow.setDATE(dateString);
					pagerow.setPAGES(pagString);
					pagerow.setCLIP(cameraString);

					list.add(pagerow);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// On failure, the rows built so far are returned after the Toast.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.errorInsertDB) +e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();

			db.close();
			close();
		}

		return list;
	}

	/**
	 * This method is used to update a row in a table using the id of the row
	 **/

	public void updatePageRowMain(int _pref_rowId, int _pref_scId, int _pref_filmId, String cardNumber, String showNumber, String scNumber,
			String takeNumber, String lenNumber, String descriptionNumber, String timeNumber, String extraString, String soundNumber,
			String soundNewNumber, String observationNumber, String bestTakeNumber, String mediaImageNumber, String mediaVideoNumber,
			String mediaAudioNumber, String dateString, String multicamNumber, String pagString, String main, String karbaString,
			String priorString, String posteriorString, String otherString, String cameraString, String Original, int rowIndex) {

		// Opened before the try, so it is closed in finally even if escaping a null argument
		// throws.
		SQLiteDatabase db = openDataBase();

		try{
			// Doubles each quote so the value survives inside the '...' literals of the hand-built
			// UPDATE. For example, it's becomes it''s and is stored as it's. A null argument makes
			// replace throw, the catch shows a Toast, and no column is changed.
			cardNumber = cardNumber.replace("'", "''");
			showNumber = showNumber.replace("'", "''");
			lenNumber = lenNumber.replace("'", "''");
			descriptionNumber = descriptionNumber.replace("'", "''");
			extraString = extraString.replace("'", "''");
			soundNumber = soundNumber.replace("'", "''");
			soundNewNumber = soundNewNumber.replace("'", "''");
			mediaVideoNumber = mediaVideoNumber.replace("'", "''");
			mediaImageNumber = mediaImageNumber.replace("'", "''");
			mediaAudioNumber = mediaAudioNumber.replace("'", "''");
			multicamNumber = multicamNumber.replace("'", "''");
			pagString = pagString.replace("'", "''");
			main = main.replace("'", "''");
			karbaString = karbaString.replace("'", "''");
			priorString = priorString.replace("'", "''");
			posteriorString = posteriorString.replace("'", "''");
			otherString = otherString.replace("'", "''");
			cameraString = cameraString.replace("'", "''");
			Original = Original.replace("'", "''");

			// Changes only Card, Shot, Sc, Take, Len, Description, Time, Sound, SoundNew,
			// Observation, BestTake, Camera, ScriptPag and Date. The media columns and Multicam
			// have their own update methods. Values wrapped in String.valueOf store a null
			// argument as the text "null". The WHERE clause needs _id, RowIndex, page_id and
			// film_id to all match. If the row's RowIndex moved since the caller read it, for
			// example through updatePageRowPositions, nothing is updated and no error is raised.
			db.execSQL("UPDATE tblPageRow SET " +
					"Card = '" + cardNumber + "' , " +
					"Shot = '" + showNumber + "' , " +
					"Sc = '" + String.valueOf(scNumber).replace("'","''") + "' , " +
					"Take = '" + String.valueOf(takeNumber).replace("'","''") + "' , " +
					"Len = '" + lenNumber + "' , " +
					"Description = '" + descriptionNumber+ "' , " +
					"Time = '" + String.valueOf(timeNumber).replace("'","''") + "' , " +
					"Sound = '" + soundNumber+ "' , " +
					"SoundNew = '" + soundNewNumber + "' , " +
					"Observation = '" + observationNumber.replace("'","''") + "' , " +
					"BestTake = '" + String.valueOf(bestTakeNumber).replace("'","''") + "' , " +
					"Camera = '" + cameraString + "' , " +
					"ScriptPag = '"+ pagString + "' , " +
					"Date = '"+ String.valueOf(dateString).replace("'","''") + "'  " +
					"WHERE  _id = " + _pref_rowId + " " +
					"AND RowIndex = " + rowIndex + " " +
					"AND page_id = " + _pref_scId + " " +
					"AND film_id = " + _pref_filmId);
		} catch (Exception e) {
			// Uses the exception's localized message after the errorInsertDB resource text.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.errorInsertDB) +e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}


	/**
	 * Replaces the MediaImage column of one row matched by _id, page and film. The value is bound,
	 * so it needs no quote escaping, and a null argument is stored as the text "null". If no row
	 * matches, the statement changes nothing and reports no error.
	 */
	public void updatePageRowMediaImage(int _pref_rowId, int _pref_scId, int _pref_filmId, String mediaImageNumber) {

		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("UPDATE tblPageRow SET MediaImage = ?  WHERE  _id = " + _pref_rowId + " " +  "AND page_id = " + _pref_scId + " " + "AND film_id = " + _pref_filmId, new Object[]{String.valueOf(mediaImageNumber)});
		}catch (Exception e) {
			Toast.makeText(mContext, "Error update PageRow Image "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Works like updatePageRowMediaImage but writes MediaVideo, with the same row match and the
	 * same null handling.
	 */
	public void updatePageRowMediaVideo(int _pref_rowId, int _pref_scId, int _pref_filmId, String mediaVideoNumber) {
		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("UPDATE tblPageRow SET MediaVideo = ? WHERE  _id = " + _pref_rowId + " " + "AND page_id = " + _pref_scId + " "+ "AND film_id = " + _pref_filmId, new Object[]{String.valueOf(mediaVideoNumber)});
		} catch (Exception e) {
			Toast.makeText(mContext, "Error update PageRow Video "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Works like updatePageRowMediaImage but writes MediaAudio, with the same row match and the
	 * same null handling.
	 */
	public void updatePageRowMediaAudio(int _pref_rowId, int _pref_scId, int _pref_filmId, String mediaAudioNumber) {
		SQLiteDatabase db = openDataBase();
		try {
			db.execSQL("UPDATE tblPageRow SET MediaAudio = ? WHERE  _id = " + _pref_rowId + " " + "AND page_id = " + _pref_scId + " "+ "AND film_id = " + _pref_filmId, new Object[]{String.valueOf(mediaAudioNumber)});

		} catch (Exception e) {
			Toast.makeText(mContext, "Error update PageRow MediaAudio "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}
	// ################################### tblPageRow table ##########################################
	/**
	 * This method is used to update a row in a table using the id of the row
	 **/

	public void updateBestTake(int _pref_rowId, String bestTakeNumber) {

		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("UPDATE tblPageRow SET BestTake = ? WHERE _id = " + _pref_rowId, new Object[]{String.valueOf(bestTakeNumber)});
		} catch (Exception e) {
			Toast.makeText(mContext, "Error updating best takes "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Updates five text columns of the row with this _id through ContentValues, so the values are
	 * bound. clip goes into the Camera column, which the readers load as CLIP.
	 */
	public void updateDescription(int _pref_rowId, String description,String clip,String len,String observation,String soundNew) {

		SQLiteDatabase db = openDataBase();

		try {
			ContentValues contentValue = new ContentValues();
			contentValue.put("Description", description);
			contentValue.put("Camera", clip);
			contentValue.put("Len", len);
			contentValue.put("Observation", observation);
			contentValue.put("SoundNew", soundNew);

			// update returns the number of rows changed, which is discarded. An unknown id changes
			// nothing and is not reported.
			db.update("tblPageRow", contentValue, "_id = ?" , new String[]{String.valueOf(_pref_rowId)});

		} catch (Exception e) {
			Toast.makeText(mContext, "Error updating best takes "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Matches on _id alone. The readers count the row as multicam only when the stored text is
	 * "true" or "1".
	 */
	public void updateMultiCam(int _pref_rowId, String value) {

		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("UPDATE tblPageRow SET Multicam = ? WHERE _id = " + _pref_rowId, new Object[]{String.valueOf(value)});
		} catch (Exception e) {
			Toast.makeText(mContext, "Error updating multicam "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Overwrites only the Time column of the row with this _id. A null value becomes the text
	 * "null" through String.valueOf.
	 */
	public void updateTakeTime(int _pref_rowId, String timenumber) {

		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("UPDATE tblPageRow SET Time = ? WHERE _id = " + _pref_rowId, new Object[]{String.valueOf(timenumber)});
		} catch (Exception e) {
			Toast.makeText(mContext, "Error update PageRow Take time "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**** *********************************** Methods ********************************************/

	@SuppressLint("Range")
	public  SheetPageRow getPageRowdetails(int _rowId, int _sceneId, int _idcurentfilm) {

		// Always returns a SheetPageRow, even when nothing matches. In that case the object keeps
		// whatever SheetPageRow's constructor leaves, and a failed read is reported only by a
		// Toast.
		SQLiteDatabase db = openDataBase();
		Cursor cursor = null;
		SheetPageRow pagerow=new SheetPageRow();
		try {
			// The row must match the id, page and film together, so an id from another page yields
			// no row.
			String sqlQuery = "SELECT * FROM 'tblPageRow' WHERE _id = " + _rowId + " " +

					"AND page_id = " + _sceneId + " "+

					"AND film_id = " + _idcurentfilm;

			cursor = db.rawQuery(sqlQuery,null);

			if (cursor != null && cursor.moveToFirst()){
				// If several rows matched, each pass overwrites the same object and the last row's
				// values remain.
				do {

					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int filmID = cursor.getInt(cursor.getColumnIndex("film_id"));
					int scID = cursor.getInt(cursor.getColumnIndex("page_id"));
					int rowPos= cursor.getInt(cursor.getColumnIndex("RowIndex"));

					String cardNumber = cursor.getString(cursor.getColumnIndex("Card"));
					String showNumber = cursor.getString(cursor.getColumnIndex("Shot"));
					String scNumber = cursor.getString(cursor.getColumnIndex("Sc"));
					String takeNumber = cursor.getString(cursor.getColumnIndex("Take"));
					String lenNumber = cursor.getString(cursor.getColumnIndex("Len"));
					String descriptionNumber = cursor.getString(cursor.getColumnIndex("Description"));
					String timeNumber = cursor.getString(cursor.getColumnIndex("Time"));
					String soundNumber = cursor.getString(cursor.getColumnIndex("Sound"));
					String soundNewNumber = cursor.getString(cursor.getColumnIndex("SoundNew"));
					String observationNumber = cursor.getString(cursor.getColumnIndex("Observation"));
					String bestTakeNumber = cursor.getString(cursor.getColumnIndex("BestTake"));
					String multicamNumber=cursor.getString(cursor.getColumnIndex("Multicam"));
					String mediaImageNumber = cursor.getString(cursor.getColumnIndex("MediaImage"));
					String mediaVideoNumber = cursor.getString(cursor.getColumnIndex("MediaVideo"));
					String mediaAudioNumber = cursor.getString(cursor.getColumnIndex("MediaAudio"));
					String dateString = cursor.getString(cursor.getColumnIndex("Date"));
					String pagString = cursor.getString(cursor.getColumnIndex("ScriptPag"));
					String cameraString = cursor.getString(cursor.getColumnIndex("Camera"));

					pagerow.setID(id);
					// PAGE_ID and FILM_ID are taken from the arguments, which the WHERE clause
					// guarantees equal the row's values.
					pagerow.setPAGE_ID(_sceneId);
					pagerow.setFILM_ID(_idcurentfilm);
					pagerow.setROW_POS(rowPos);
					pagerow.setCARD(cardNumber);
					pagerow.setSHOT(showNumber);
					pagerow.setSC(scNumber);
					pagerow.setTAKE(takeNumber);
					pagerow.setLEN(lenNumber);
					pagerow.setDESCRIPTION(descriptionNumber);
					pagerow.setTIME(timeNumber);
					pagerow.setSOUND(soundNumber);
					pagerow.setSOUND_NEW(soundNewNumber);
					pagerow.setOBSERVATION(observationNumber);
					pagerow.setMEDIA_IMAGES(mediaImageNumber);
					pagerow.setMEDIA_VIDEOS(mediaVideoNumber);
					pagerow.setMEDIA_AUDIOS(mediaAudioNumber);
					pagerow.setBEST_TAKE(bestTakeNumber.equals("true"));
					pagerow.setMULTICAM(multicamNumber.equals("true")||multicamNumber.equals("1"));
					pagerow.setPAGES(pagString);
					pagerow.setDATE(dateString);
					pagerow.setCLIP(cameraString);


				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "Error getting row details"+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();

			db.close();
			close();
		}

		return pagerow;
	}

	/**
	 * Deletes one row only when its id, page and film all match. The remaining rows keep their
	 * RowIndex values, so a gap is left in the sequence.
	 */
	public void deleteRow(int idcurentfilm, int _pref_scId, int _idselected) {

		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("DELETE FROM tblPageRow WHERE _id = " + _idselected + " " +

					"AND page_id = " + _pref_scId + " " +

					"AND film_id = " + idcurentfilm);

		} catch (Exception e) {
			Toast.makeText(mContext, "Error deleting row id "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Deletes every row of one page of a film. Other pages' rows are untouched.
	 */
	public void deletePageRow(int idcurentfilm, int pageId) {

		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("DELETE FROM tblPageRow WHERE page_id = " + pageId + " AND film_id = " + idcurentfilm);
		} catch (Exception e) {
			Toast.makeText(mContext, "Error deleting row "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Deletes every row of the film across all its pages.
	 */
	public void deleteFilmRow(int idcurentfilm) {

		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("DELETE FROM tblPageRow WHERE film_id = " + idcurentfilm);
		} catch (Exception e) {
			Toast.makeText(mContext, "Error deleting film "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Sets Sc on the row with this _id without checking page or film. The value is bound, and a
	 * null becomes the text "null".
	 */
	public void updatepagerowSC(int idrow, String philterscvalue) {

		SQLiteDatabase db = openDataBase();

		try {
			db.execSQL("UPDATE tblPageRow SET Sc = ? WHERE _id = " + idrow, new Object[]{String.valueOf(philterscvalue)});
		} catch (Exception e) {
			Toast.makeText(mContext, "Error update PageRow SC "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}




	/**
	 * requestId is matched against film_id and itemId against page_id. Every row of that page
	 * whose numeric RowIndex is above rowIndex moves down by one, which frees the slot rowIndex +
	 * 1 for a new row. For example, rows 1, 2, 3, 4 with rowIndex 2 become 1, 2, 4, 5, leaving 3
	 * free. The shift must run before the insert into that slot, or the new row would share its
	 * index with an existing one.
	 */
	public void updatePageRowPositions(int requestId,int itemId, int rowIndex) {

		SQLiteDatabase db = openDataBase();

		try {
			// RowIndex+1 is evaluated by SQLite, which converts numeric text to a number before
			// adding, so the shifted values are stored as numbers.
			db.execSQL("UPDATE tblPageRow SET RowIndex = RowIndex+1 WHERE page_id = " + itemId + " AND film_id = " + requestId + " AND CAST(RowIndex AS INTEGER) > "+rowIndex);
		} catch (Exception e) {
			Toast.makeText(mContext, "Error update PageRow position "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			db.close();
			close();
		}
	}

	/**
	 * Does the same MAX lookup as the overload above, but opens and closes its own connection. It
	 * returns 0 for an empty page, when openDataBase gives null, and when the query throws; a
	 * failure also shows a Toast.
	 */
	public int getLastRowindex(int filid, int pageid) {

		int lastindex=0;
		try {
			String sqlQuery = "SELECT MAX(CAST(RowIndex AS INTEGER)) FROM 'tblPageRow' where film_id="+filid+" AND page_id = "+pageid;
			SQLiteDatabase db = openDataBase();
			// A null connection ends the method early with 0, before any cursor is created.
			if(db==null) {
				return 0;
			}
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sqlQuery,null);
				// The aggregate returns one row, so the loop reads a single value. A NULL result,
				// meaning the page has no rows, reads as 0.
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
					do {

						lastindex = cursor.getInt(0);

					} while (cursor.moveToNext());
				}
			} finally {
				// The inner finally closes the cursor, the connection and the helper. Exceptions
				// still propagate to the outer catch, which shows the Toast.
				cursor.close();
				db.close();
				close();
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "Error getting last row index"+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// Returns 0 when nothing was read, which matches the value for an empty page.
		return lastindex;
	}
}

/*
 * Prepares the app's SQLite file and reshapes older layouts in place, with createDataBase as the
 * entry point. When no file exists, it copies the bundled asset and runs the column and table
 * steps in a fixed order. When a file exists, it reads the stored user_version first, reopens the
 * file through openDataBase (which also creates three tables when they are absent) and runs the
 * steps gated by that version. The large rebuild for versions below 18 runs at most once per
 * install because of a dbMigration16 preference; most later steps inspect the schema first, so
 * running them again changes nothing. Most steps take their own handle from getWritableDatabase
 * and close it, so they share no connection with myDataBase.
 */
package ralvetec.app.Database;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.VFXInfoModel;
import ralvetec.app.utils.Utils;

/**
 * Opens Ralvetec.sqlite, which is copied from the app assets on first run and brought to the
 * current layout by createDataBase, not by onCreate or onUpgrade. Most migrations build a temp
 * table, copy rows, drop the old table and rename.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Used for the database path, the bundled asset, and the Utils preference store that records
     * dbMigration16.
     */
    private final Context myContext;
    /**
     * Direct read-write handle set by openDataBase outside the helper's own connection; close()
     * and the end of createDataBase release it.
     */
    private SQLiteDatabase myDataBase;
    /**
     * Starts true and is only ever set to true (in onUpgrade), so the update block in
     * createDataBase is entered whenever a file already exists.
     */
    private boolean hastoupdate = true;
    /**
     * Threshold for the createTime column step; it shares the value 18 with the preference-gated
     * rebuild but is checked separately, so it still runs when that rebuild was skipped.
     */
    private static final int V18_SOUND_VERSION_CODE = 18;


    /**
     * The helper targets version 19 with no cursor factory; onCreate is empty because the tables
     * come from the copied asset rather than from SQL run here.
     */
    public DataBaseHelper(Context context) {
       super(context, "Ralvetec.sqlite", null, 19);
        this.myContext = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDataBase() {

        // The branch depends only on whether the file exists at the platform database path, not on
        // its contents or version.
        if (checkDataBase()) {
            // The stored version is read before openDataBase goes through getWritableDatabase, where
            // SQLiteOpenHelper runs onUpgrade and stamps the file with version 19.
            SQLiteDatabase versionDb = SQLiteDatabase.openDatabase(myContext.getDatabasePath("Ralvetec.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // The value is taken from a separate read-only connection so it reflects the file as
            // stored. For example, a file stamped 15 yields 15 here even though it reads 19 once
            // openDataBase has run.
            int version = versionDb.getVersion();
            versionDb.close();
            // Opening through the helper calls onConfigure, onUpgrade (when the stored version is
            // older) and onOpen, then creates tblPDFList, tblImagePdfs and tblVFX if they are
            // absent.
            myDataBase = openDataBase();

            Log.d("DbVersion::", version + "  DATABASE_VERSION-19");
            // Because hastoupdate stays true, this block is entered on every launch with an
            // existing file; the inner version checks and the schema checks decide what actually
            // runs.
            if (19 > version || this.hastoupdate) {
                // Update database here .... Version wise.

                if (version <= 12) {
                    // Versions 12 and below receive arrivalTime and leaveTime with an empty-string
                    // default, so existing character rows read '' rather than NULL. There is no
                    // catch here, so an exception leaves createDataBase.
                    SQLiteDatabase db = getWritableDatabase();
                    String qryArrTime = "ALTER TABLE tblCharacters ADD COLUMN arrivalTime TEXT default ''";
                    db.execSQL(qryArrTime);

                    String qryLeaveTime = "ALTER TABLE tblCharacters ADD COLUMN leaveTime TEXT default ''";
                    db.execSQL(qryLeaveTime);
                    db.close();
                }
                Log.d("DbVersion::", String.valueOf(version));
                // The rebuild below converts the older table layout; the rebuilt tables are what
                // the version-20 steps further down expect to find.
                if (version < 18) {
                    Utils utils = new Utils(myContext);
                    // When the flag is already set, the method returns at once, so none of the
                    // later steps on this path run during this call.
                    boolean migrationDone = utils.getPreferenceBool("dbMigration16");
                    if (migrationDone)
                        return;

                    // The flag is written before any step runs, so the rebuild is attempted at
                    // most once, even if a step throws and is only logged.
                    utils.setPreferenceBool("dbMigration16", true);

                    Log.d("DbVersion::", "15 Migration");
                    try {
                        // All steps in this try share this one handle, which is closed after the
                        // alias rows are written.
                        SQLiteDatabase db = getWritableDatabase();

                        // The film rebuild and the alias-header creation run outside a
                        // transaction, so an exception partway keeps whatever statements had
                        // already run.
                        try {
                            migrateFilmTable(db);
                        } catch (Exception fiex) {
                            Log.d("Migration::", "FilmTable Table:" + fiex.getMessage());
                        }
                        try {
                            createAliasHeaderTable(db);
                        } catch (Exception fiex) {
                            Log.d("Migration::", "AliasHeader Table:" + fiex.getMessage());
                        }

                        // Each step has its own try, so one failure does not stop the rest. A
                        // failed step is rolled back, so its source table keeps its rows.
                        try {
                            db.beginTransaction();
                            migrateCharacterTable(db);
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        } catch (Exception fiex) {
                            try {
                                db.endTransaction();
                            } catch (Exception fiex1) {
                                Log.d("Migration::", "Character Rollback:" + fiex1.getMessage());
                            }
                            Log.d("Migration::", "Character Table:" + fiex.getMessage());
                        }

                        try {
                            db.beginTransaction();
                            migratePageRowTable(db);
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        } catch (Exception fiex) {
                            try {
                                db.endTransaction();
                            } catch (Exception fiex1) {
                                Log.d("Migration::", "PageRow Rollback:" + fiex1.getMessage());
                            }
                            Log.d("Migration::", "PageRow Table:" + fiex.getMessage());
                        }


                        try {
                            db.beginTransaction();
                            migratePageHeaderTable(db);
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        } catch (Exception fiex) {
                            try {
                                db.endTransaction();
                            } catch (Exception fiex1) {
                                Log.d("Migration::", "PageHeader Rollback:" + fiex1.getMessage());
                            }
                            Log.d("Migration::", "PageHeader Table:" + fiex.getMessage());
                        }

                        try {
                            db.beginTransaction();
                            migrateVFXTable(db);
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        } catch (Exception fiex) {
                            try {
                                db.endTransaction();
                            } catch (Exception fiex1) {
                                Log.d("Migration::", "VFX Rollback:" + fiex1.getMessage());
                            }
                            Log.d("Migration::", "VFX Table:" + fiex.getMessage());
                        }

                        try {
                            db.beginTransaction();
                            migrateImagePdfsTable(db);
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        } catch (Exception fiex) {
                            try {
                                db.endTransaction();
                            } catch (Exception fiex1) {
                                Log.d("Migration::", "ImagePdfs Rollback:" + fiex1.getMessage());
                            }
                            Log.d("Migration::", "ImagePdfs Table:" + fiex.getMessage());
                        }


                        // Change database table names
                        db.execSQL("ALTER TABLE tblProductionToday RENAME TO tblProductionTodo");
                        // Rename tblProductionCurrent to tblProductionToday
                        db.execSQL("ALTER TABLE tblProductionCurrent RENAME TO tblProductionToday");

                        // Now Insert in AilasHeader for Only Existing Film
                        FilmTable filmTable = new FilmTable(myContext);
                        // By now the two renames above have run in that order: tblProductionToday
                        // must be renamed out of the way before tblProductionCurrent can take its
                        // name. Each existing film then gets an alias-header row filled with the
                        // default column labels.
                        List<FilmDo> filmDos = filmTable.getFilm();
                        if (filmDos != null && !filmDos.isEmpty()) {
                            AliasHeaderTable aliasHeaderTable = new AliasHeaderTable(myContext);
                            for (int i = 0; i < filmDos.size(); i++) {
                                int filmId = filmDos.get(i).getID();
                                // Skipping films that already have a header keeps one alias row
                                // per film, even if this code runs against a database that already
                                // has some headers.
                                if (!aliasHeaderTable.checkFilmIdExists(filmId)) {
                                    aliasHeaderTable.insertAliasColumns("CARD", "CLIP", "SHOT", "LENS", "TC", "OBSERVATION", filmId, "SOUND");
                                }

                            }
                        }

                        // Reached only if every statement outside the per-table tries succeeded;
                        // an exception in the renames or alias inserts jumps to the outer catch
                        // and skips the close.
                        Log.d("Migration::", "Done");
                        db.close();

                    } catch (Exception ex) {
                        Log.d("DbError::", ex.getMessage());
                    }
                }
                // Guarded by isColumnExists, so calling it here and again on other paths adds
                // createTime at most once.
                if (version < V18_SOUND_VERSION_CODE) {
                    migrationAddCreateTimeColumnInRowTable();
                }

                // The order matters. createTime and SoundNew must exist on tblPageRow before
                // migrationPageRowTable, whose rebuild selects both. The date column must be added
                // to tblCharacters before UpdateDateAfterImportFromios rewrites it. Each step
                // opens and closes its own connection and logs its own failure, so one failing
                // step does not stop the next.
                if (version < 20) {
                    migrationAddSoundColumnInRowTable();
                    migrationAddSoundColumnInAliasHeader();
                    migrationAddDateColumnInCharacterTable();
                    migrationRenamePageTableColumn();
                    migrationRemoveCastFromProductionExtra();
                    migratePdfsTable();
                    migrationPageRowTable();
                    UpdateDateAfterImportFromios();
                    RemoveCustomLightHDRFromPageHeaderTable();
                }
            }
            // Releases the direct handle from openDataBase; the migration steps used helper
            // handles they already closed themselves.
            myDataBase.close();
        } else {

            Log.d("DbVersion::", "  DATABASE_VERSION-19");
            Log.d("DbVersion::", "database not exists");

            // By calling this method and empty database will be created into the default system path
            // of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {
                // Closing the helper releases the empty file created by getReadableDatabase, so
                // copyDataBase can overwrite it and no open connection still points at the
                // replaced file.
                this.close();
                // Replaces the empty file byte for byte with the bundled asset.
                copyDataBase();

                Utils utils = new Utils(myContext);
                // A freshly copied asset does not need the pre-18 rebuild, so the flag is set to
                // keep that block from ever running on this install.
                utils.setPreferenceBool("dbMigration16", true);

                // The same ordered steps as the version-20 block, plus createTime, bring the
                // asset's tables to the layout the rest of the code reads.
                migrationAddCreateTimeColumnInRowTable();
                migrationAddSoundColumnInRowTable();
                migrationAddSoundColumnInAliasHeader();
                migrationAddDateColumnInCharacterTable();
                migrationRenamePageTableColumn();
                migrationRemoveCastFromProductionExtra();
                migratePdfsTable();
                migrationPageRowTable();
                UpdateDateAfterImportFromios();
                RemoveCustomLightHDRFromPageHeaderTable();

            } catch (IOException e) {
                // A failed copy is raised as an Error rather than an exception, so callers that
                // catch only Exception do not stop it.
                throw new Error("Error copying database");
            }

        }

    }

    // Replaces '-' with '/' in date columns imported from iOS
    public void UpdateDateAfterImportFromios() {
        // Page and character tables keep dates in a column named date; the production tables use
        // dates. Each call runs on its own connection and logs its own failure.
        changeDateValueFormat("tblPageHeader", "date");
        changeDateValueFormat("tblCharacters", "date");

        changeDateValueFormat("tblProductionExtras", "dates");
        changeDateValueFormat("tblProductionInfo", "dates");
        changeDateValueFormat("tblProductionPrevious", "dates");
        changeDateValueFormat("tblProductionToday", "dates");
        changeDateValueFormat("tblProductionTodo", "dates");
    }

    /**
     * Table and column names are spliced into the SQL text, so only identifiers belong here. With
     * a value of 'a-b-c' the stored result becomes 'a/b/c'; a second run finds no '-', so it
     * changes nothing more.
     */
    public void changeDateValueFormat(String table, String column) {
        String query = "UPDATE " + table + " SET " + column + " = REPLACE(" + column + ", '-', '/');";

        // The try-with-resources closes the helper's shared handle after each call, and the next
        // getWritableDatabase reopens it.
        try (SQLiteDatabase db = getWritableDatabase();) {
            db.execSQL(query);
            Log.d("Migration::DATEFORMATE", "Record updated successfully in " + table);
        } catch (Exception e) {
            Log.d("Migration::DATEFORMATE", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds tblPageRow into its current column order, with the Multicam spelling and TEXT types
     * for RowIndex and ScriptPag.
     */
    private void migrationPageRowTable() {
        try (SQLiteDatabase db = getWritableDatabase();) {
            Log.d("Migration::20", "Started migrationPageRowTable");
            // isColumnExists compares names case-sensitively, so a column stored as MultiCam
            // counts as missing. The rebuild then copies it (SQL names are case-insensitive) into
            // a new column spelled Multicam, and the next run finds it and skips.
            if (!isColumnExists(db, "tblPageRow", "Multicam")) {
                migratePageRowTableData(db);
                Log.d("Migration::20", "Done migrationPageRowTable Multicam");
            } else {
                Log.d("Migration::20", " migrationPageRowTable MULTICAM Android not exist");
            }
        } catch (Exception e) {
            Log.d("Migration::19", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Drops the cast column from tblProductionExtras by rebuilding the table without it.
     */
    private void migrationRemoveCastFromProductionExtra() {
        try (SQLiteDatabase db = getWritableDatabase();) {
            Log.d("Migration::20", "Started productionReport Cast Remove");
            // Only a table that still has cast is rebuilt, so the drop-and-rename happens once.
            if (isColumnExists(db, "tblProductionExtras", "cast")) {
                migrateProductionReport3Table(db);
                Log.d("Migration::20", "Done productionReport remove CAST");
            } else {
                Log.d("Migration::20", " productionReport cast not exist");
            }
        } catch (Exception e) {
            Log.d("Migration::20", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Replaces page_position on tblPage with pageOrder while keeping each page's _id.
     */
    private void migrationRenamePageTableColumn() {
        try (SQLiteDatabase db = getWritableDatabase();) {
            Log.d("Migration::20", "migrationRenamePageTableColumn");
            // Once the rebuild has run, page_position is gone, so later launches take the else
            // branch.
            if (isColumnExists(db, "tblPage", "page_position")) {
                migratePageTable(db);
                Log.d("Migration::20", "Done migrationRenamePageTableColumn");
            } else {
                Log.d("Migration::20", "page_position ColumnNotExists migrationRenamePageTableColumn");
            }
        } catch (Exception e) {
            Log.d("Migration::20", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds tblPageHeader from an explicit column list; CustomLightHdr is not in that list, so
     * it is left behind, and the rebuild is not wrapped in a transaction here.
     */
    private void RemoveCustomLightHDRFromPageHeaderTable() {
        try (SQLiteDatabase db = getWritableDatabase();) {

            Log.d("Migration::20", "Started RemoveCustomLightHDRFromPageHeader");
            // Presence of CustomLightHdr is the sole trigger, so a header table already rebuilt by
            // the pre-18 path is not rebuilt again unless that column exists.
            if (isColumnExists(db, "tblPageHeader", "CustomLightHdr")) {
                migratePageHeaderTable(db);
                Log.d("Migration::19", "Done RemoveCustomLightHDRFromPageHeader");
            } else {
                Log.d("Migration::19", " RemoveCustomLightHDRFromPageHeader exist");
            }

        } catch (Exception e) {
            Log.d("Migration::19", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds a date column to tblCharacters with an empty-string default, so
     * UpdateDateAfterImportFromios finds the column it updates.
     */
    private void migrationAddDateColumnInCharacterTable() {
        try (SQLiteDatabase db = getWritableDatabase();) {

            Log.d("Migration::19", "Started characterTableAddColumnDate");
            // ALTER TABLE ADD COLUMN fails on an existing name, so the schema check keeps repeat
            // launches from logging errors.
            if (!isColumnExists(db, "tblCharacters", "date")) {
                String queryDate = "ALTER TABLE tblCharacters ADD COLUMN date TEXT default ''";
                db.execSQL(queryDate);
                Log.d("Migration::19", "Done characterTableAddColumnDate");
            } else {
                Log.d("Migration::19", " characterTableAddColumnDate exist");
            }

        } catch (Exception e) {
            Log.d("Migration::19", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The column name comes from AliasHeaderTable.SOUND_NEW_ALISE, so the check and the ALTER
     * always refer to the same name.
     */
    private void migrationAddSoundColumnInAliasHeader() {
        try (SQLiteDatabase db = getWritableDatabase();) {
            Log.d("Migration::18", "Started AliasHeader SOUND_NEW_ALISE");
            // Checking first makes the step a no-op once the column exists.
            if (!isColumnExists(db, "tblAliasHeader", AliasHeaderTable.SOUND_NEW_ALISE)) {
                String qrynewSound = "ALTER TABLE tblAliasHeader ADD COLUMN " + AliasHeaderTable.SOUND_NEW_ALISE + " TEXT DEFAULT ''";
                db.execSQL(qrynewSound);
                Log.d("Migration::18", "Done AliasHeader");
            } else {
                Log.d("Migration::18", "Sound ColumnExists AliasHeader");
            }
        } catch (Exception e) {
            Log.d("Migration::18", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * SoundNew must exist before migratePageRowTableData runs, because that rebuild selects it
     * from tblPageRow.
     */
    private void migrationAddSoundColumnInRowTable() {
        try (SQLiteDatabase db = getWritableDatabase();) {
            Log.d("Migration::18", "Started SOUND_NEW");
            if (!isColumnExists(db, "tblPageRow", "SoundNew")) {
                String qrynewSound = "ALTER TABLE tblPageRow ADD COLUMN SoundNew TEXT DEFAULT ''";
                db.execSQL(qrynewSound);
                Log.d("Migration::18", "Done");
            } else {
                Log.d("Migration::18", "Sound ColumnExists");
            }
        } catch (Exception e) {
            Log.d("Migration::18", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * createTime is likewise selected by migratePageRowTableData, so this step must come before
     * it.
     */
    private void migrationAddCreateTimeColumnInRowTable() {
        try (SQLiteDatabase db = getWritableDatabase();) {
            Log.d("Migration::17", "Started");
            // Existing rows get '' for createTime; only rows created by that later rebuild use its
            // default timestamp.
            if (!isColumnExists(db, "tblPageRow", "createTime")) {
                String qryAddcolumn = "ALTER TABLE tblPageRow ADD COLUMN createTime TEXT DEFAULT ''";
                db.execSQL(qryAddcolumn);
                Log.d("Migration::17", "Done");
            }
        } catch (Exception e) {
            Log.d("Migration::17", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    private boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean isColumnExists = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String currentColumn = cursor.getString(cursor.getColumnIndex("name"));
                    // The comparison is exact and case-sensitive, while SQLite treats column names
                    // case-insensitively; Multicam and MultiCam are reported as different.
                    if (currentColumn.equals(columnName)) {
                        isColumnExists = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isColumnExists;
    }


    /**
     * Counts sqlite_master entries of type table with the bound name; views and indexes with that
     * name are not counted.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        boolean isTableExists = false;
        try {
            // The name is bound as an argument here, unlike the table and column names elsewhere,
            // so it is compared as a value.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
            if (cursor != null && cursor.moveToFirst()) {
                isTableExists = cursor.getInt(0) > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isTableExists;
    }

    @SuppressLint("Range")
    public int getMaxId(SQLiteDatabase db, String tableName, String columnName) {
        int maxId = -1;
        // Both names are formatted into the SQL, so they must be plain identifiers.
        String query = String.format("SELECT MAX(%s) as MAX_ID FROM %s", columnName, tableName);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            maxId = cursor.getInt(cursor.getColumnIndex("MAX_ID"));
        }
        cursor.close();
        return maxId;
    }

    /**
     * No ORDER BY is used, so ids come in whatever order SQLite returns; the callers search the
     * whole list for each id, so order does not matter to them.
     */
    private List<Integer> getIdsFromTable(SQLiteDatabase db, String tableName, String idColumn) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT " + idColumn + " FROM " + tableName, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndex(idColumn)));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ids;
    }

    // Copies rows in id order; missing ids get a dummy row that is deleted again so the ids stay the same
    private void migrateFilmTable(SQLiteDatabase db) {
        // With old ids 1, 2 and 4, max is 4. Steps j=1 and j=2 copy rows that become ids 1 and 2,
        // j=3 inserts and deletes a blank row to use up id 3, and j=4 copies the last row as id 4.
        // AUTOINCREMENT never reuses the deleted 3, which keeps the numbering aligned.
        String tempTableName = "tempFilmTableName";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " ("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "Title TEXT, "
                + "DirectorTitle TEXT, "
                + "PhotographerTitle TEXT, "
                + "ScriptSupervisor TEXT, "
                + "ScriptFile TEXT, "
                + "ProductionCompany TEXT);");


        // All ids are loaded up front; the loop below then scans them once for each value of j,
        // costing about max times count comparisons.
        List<Integer> ids = getIdsFromTable(db, "tblFilm", "_id");
        int maxId = getMaxId(db, "tblFilm", "_id");

        // Counting j from 1 to max assumes ids start at 1; an id of 0 or a negative id is never
        // matched and is not copied.
        for (int i = 0, j = 1; i < maxId; i++, j++) {
            boolean isIdFound = false;
            for (int k = 0; k < ids.size(); k++) {
                // ids.get(k) is an Integer and j an int, so the comparison unboxes and compares
                // values, not object identity.
                if (ids.get(k) == j) {
                    // Two columns change name in the copy: ScriptSName becomes ScriptSupervisor
                    // and ProducerName becomes ProductionCompany. The INSERT leaves _id to
                    // AUTOINCREMENT, which is why the blank-row step is needed.
                    db.execSQL("INSERT INTO " + tempTableName + " (" +
                            "Title,DirectorTitle,PhotographerTitle," +
                            "ScriptSupervisor,ScriptFile,ProductionCompany" +
                            ") SELECT Title, DirectorTitle,PhotographerTitle" +
                            ",ScriptSName,ScriptFile,ProducerName" +
                            " FROM tblFilm WHERE _id=" + ids.get(k) + ";");
                    isIdFound = true;
                }
            }
            if (!isIdFound) {

                ContentValues cv = new ContentValues();
                cv.put("Title", "");
                cv.put("DirectorTitle", "");
                cv.put("PhotographerTitle", "");
                cv.put("ScriptSupervisor", "");
                cv.put("ScriptFile", "");
                cv.put("ProductionCompany", "");
                // If this insert fails, it returns -1, no id is used up, and every later copied
                // row shifts down by one.
                long id = db.insert(tempTableName, null, cv);

                if (id != -1) {
                    // Delete the row immediately
                    db.delete(tempTableName, "_id = ?", new String[]{String.valueOf(id)});
                }

            }
        }
        // The original is dropped before the rename because the temp table takes over the name
        // tblFilm.
        db.execSQL("DROP TABLE tblFilm;");
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblFilm;");
    }

    private void createAliasHeaderTable(SQLiteDatabase db) {
        // The table is created only if it is absent; an existing tblAliasHeader keeps its columns
        // and rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblAliasHeader ("
                + AliasHeaderTable.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, "
                + AliasHeaderTable.CARD + " TEXT, "
                + AliasHeaderTable.CLIP + " TEXT, "
                + AliasHeaderTable.SHOT + " TEXT, "
                + AliasHeaderTable.LENS + " TEXT, "
                + AliasHeaderTable.SOUND + " TEXT, "
                + AliasHeaderTable.OBSERVATION + " TEXT, "
                + AliasHeaderTable.FILM_ID + " INTEGER)");
    }

    private void migrateImagePdfsTable(SQLiteDatabase db) {
        String tempTableName = "tempImagePdfListTableName";
        // Follows the same id-preserving copy as the film table, renaming the name column to
        // filename.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " ("
                + "id INTEGER NOT NULL UNIQUE PRIMARY KEY AUTOINCREMENT, "
                + "filename TEXT NOT NULL, "
                + "path TEXT NOT NULL, "
                + "filmid INTEGER, "
                + "pdfid INTEGER);");


        List<Integer> ids = getIdsFromTable(db, "tblImagePdfs", "id");
        int maxId = getMaxId(db, "tblImagePdfs", "id");

        for (int i = 0, j = 1; i < maxId; i++, j++) {
            boolean isIdFound = false;
            for (int k = 0; k < ids.size(); k++) {
                if (ids.get(k) == j) {
                    // The source columns name, filmId and pdfId fill filename, filmid and pdfid in
                    // the new table.
                    db.execSQL("INSERT INTO " + tempTableName + " (" +
                            "filename, path,filmid," +
                            "pdfid) SELECT name, path,filmId,pdfId FROM tblImagePdfs WHERE id=" + ids.get(k) + ";");

                    isIdFound = true;
                }
            }
            if (!isIdFound) {

                ContentValues cv = new ContentValues();
                cv.put("filename", "");
                cv.put("path", "");
                cv.put("filmid", 0);
                cv.put("pdfid", 0);
                long id = db.insert(tempTableName, null, cv);

                if (id != -1) {
                    // Delete the row immediately
                    db.delete(tempTableName, "id = ?", new String[]{String.valueOf(id)});
                }

            }
        }
        db.execSQL("DROP TABLE tblImagePdfs;");
        // The rebuilt table is renamed to tblImageList, so tblImagePdfs is gone until openDataBase
        // creates it again.
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblImageList;");
    }

    private void migratePdfsTable() {
        try (SQLiteDatabase db = getWritableDatabase();) {
            Log.d("Migration::20", "migratePdfsTable");
            // openDataBase creates tblPDFList when it is absent, so after that call this branch is
            // skipped and a leftover tblPdfs is copied in and dropped. The rebuild runs on the copied-asset
            // path.
            if (!isTableExists(db, "tblPDFList")) {
                Log.d("Migration::20", "Table not present migratePdfsTable");
                String tempTableName = "tempPdfListTableName";
                db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " ("
                        + "id INTEGER NOT NULL UNIQUE PRIMARY KEY AUTOINCREMENT, "
                        + "filename TEXT NOT NULL, "
                        + "filmid INTEGER, "
                        + "path TEXT UNIQUE, "
                        + "insertDate TEXT, "
                        + "updateDate TEXT);");


                // This branch reads tblPdfs, so that table must exist whenever tblPDFList does
                // not.
                List<Integer> ids = getIdsFromTable(db, "tblPdfs", "id");
                int maxId = getMaxId(db, "tblPdfs", "id");

                for (int i = 0, j = 1; i < maxId; i++, j++) {
                    boolean isIdFound = false;
                    for (int k = 0; k < ids.size(); k++) {
                        if (ids.get(k) == j) {
                            db.execSQL("INSERT INTO " + tempTableName + " (" +
                                    "filename, filmid, path, " +
                                    "insertDate, updateDate" +
                                    ") SELECT name, filmId, path, insertDate, updateDate FROM tblPdfs WHERE id=" + ids.get(k) + ";");

                            isIdFound = true;
                        }
                    }
                    if (!isIdFound) {

                        ContentValues cv = new ContentValues();
                        cv.put("filmid", 0);
                        cv.put("filename", "");
                        cv.put("path", "");
                        cv.put("insertDate", "");
                        cv.put("updateDate", "");
                        long id = db.insert(tempTableName, null, cv);

                        if (id != -1) {
                            // Delete the row immediately
                            db.delete(tempTableName, "id = ?", new String[]{String.valueOf(id)});
                        }

                    }
                }
                db.execSQL("DROP TABLE tblPdfs;");
                db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblPDFList;");
            } else {
                Log.d("Migration::20", "Table  present migratePdfsTable will not happen");
                if (isTableExists(db, "tblPdfs")) {
                    Log.d("Migration::20", "New and OLD Table present Delete old one");
                    // INSERT OR IGNORE keeps each old id and skips any row whose id or path is
                    // already in tblPDFList, so rows already present are not duplicated before
                    // tblPdfs is dropped.
                    db.execSQL("INSERT OR IGNORE INTO tblPDFList (id, filename, filmid, path, insertDate, updateDate) SELECT id, name, filmId, path, insertDate, updateDate FROM tblPdfs;");
                    db.execSQL("DROP TABLE tblPdfs;");
                }
            }

        } catch (Exception e) {
            Log.d("Migration::20", "Error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    @SuppressLint("Range")
    private void migrateVFXTable(SQLiteDatabase db) {
        // Unlike the other rebuilds, it reads every old row into VFXInfoModel objects first, then
        // writes them with ContentValues, because several columns change name and the NOT NULL
        // columns need null strings replaced with ''.
        String tempTableName = "tempVFXInfoTable";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " ("
                + "_idVfx INTEGER NOT NULL UNIQUE PRIMARY KEY AUTOINCREMENT, "
                + "page_id INTEGER NOT NULL, "
                + "film_id INTEGER NOT NULL, "
                + "row_id INTEGER NOT NULL, "
                + "screen TEXT NOT NULL, "
                + "plates TEXT NOT NULL, "
                + "sec TEXT NOT NULL, "
                + "tc TEXT NOT NULL, "
                + "stockImage INTEGER NOT NULL, "
                + "stockImageText TEXT NOT NULL, "
                + "obs TEXT NOT NULL);");


        List<VFXInfoModel> vfxInfoModels = new ArrayList<>();

        String query = "SELECT * FROM tblVFX";
        // Old column names are pageId, filmId, rowId, plate, secAssociate and observation; the new
        // table uses page_id, film_id, row_id, plates, sec and obs.
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (true) {
                    // If any named column is absent, getColumnIndex returns -1; any read that
                    // fails this way throws out of the method, and the caller's transaction then
                    // rolls back.
                    VFXInfoModel vfxInfo = new VFXInfoModel(
                            cursor.getInt(cursor.getColumnIndex("_idVfx")),
                            cursor.getInt(cursor.getColumnIndex("pageId")),
                            cursor.getInt(cursor.getColumnIndex("filmId")),
                            cursor.getInt(cursor.getColumnIndex("rowId")),
                            cursor.getString(cursor.getColumnIndex("screen")),
                            cursor.getString(cursor.getColumnIndex("plate")),
                            cursor.getString(cursor.getColumnIndex("secAssociate")),
                            cursor.getString(cursor.getColumnIndex("stockImage")),
                            cursor.getString(cursor.getColumnIndex("tc")),
                            cursor.getString(cursor.getColumnIndex("observation"))
                    );
                    vfxInfoModels.add(vfxInfo);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // The max is read from tblVFX, which still exists at this point because it is dropped only
        // at the end.
        int maxId = getMaxId(db, "tblVFX", "_idVfx");

        for (int i = 0, j = 1; i < maxId; i++, j++) {
            boolean isIdFound = false;
            for (int k = 0; k < vfxInfoModels.size(); k++) {
                VFXInfoModel vfxInfoModel = vfxInfoModels.get(k);
                ContentValues cv = new ContentValues();

                // Matching the model's id against j places each copied row at its old _idVfx,
                // using the same blank-row scheme for gaps.
                if (vfxInfoModel.getVfxId() == j) {
                    cv.put("page_id", vfxInfoModel.getPageId());
                    cv.put("film_id", vfxInfoModel.getFilmId());
                    cv.put("row_id", vfxInfoModel.getRowId());
                    cv.put("screen", vfxInfoModel.getScreen() != null ? vfxInfoModel.getScreen() : "");
                    cv.put("plates", vfxInfoModel.getPlate() != null ? vfxInfoModel.getPlate() : "");
                    cv.put("sec", vfxInfoModel.getSecAssoc() != null ? vfxInfoModel.getSecAssoc() : "");
                    // The new stockImage column is an integer set to 0 for every row, while the
                    // old stockImage text moves to stockImageText.
                    cv.put("stockImage", 0);
                    cv.put("stockImageText", vfxInfoModel.getStockImage() != null ? vfxInfoModel.getStockImage() : "");
                    cv.put("tc", vfxInfoModel.getTc() != null ? vfxInfoModel.getTc() : "");
                    cv.put("obs", vfxInfoModel.getObservation() != null ? vfxInfoModel.getObservation() : "");
                    db.insert(tempTableName, null, cv);
                    isIdFound = true;
                }
            }

            // A blank row is inserted only when no model has this id; it sets every NOT NULL
            // column so the insert can succeed and use up the id.
            if (!isIdFound) {
                ContentValues cv = new ContentValues();
                cv.put("page_id", 0);
                cv.put("film_id", 0);
                cv.put("row_id", 0);
                cv.put("screen", "");
                cv.put("plates", "");
                cv.put("sec", "");
                cv.put("stockImage", 0);
                cv.put("stockImageText", "");
                cv.put("tc", "");
                cv.put("obs", "");
                long id = db.insert(tempTableName, null, cv);

                if (id != -1) {
                    // Delete the row immediately
                    db.delete(tempTableName, "_idVfx = ?", new String[]{String.valueOf(id)});
                }
            }
        }

        db.execSQL("DROP TABLE tblVFX;");
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblVFX;");
    }


    private void migratePageHeaderTable(SQLiteDatabase db) {
        String tempTableName = "tempPageHeaderTable";
        // The copy leaves MinSC NULL on copied rows, and any old columns not named in the SELECT,
        // such as CustomLightHdr, are dropped with the old table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " ("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "page_id INTEGER, "
                + "film_id INTEGER, "
                + "Date TEXT, "
                + "Day TEXT, "
                + "Sc TEXT, "
                + "Localization TEXT, "
                + "IntExt TEXT, "
                + "DayNight TEXT, "
                + "ScriptPages TEXT, "
                + "ScriptOct TEXT DEFAULT NULL, "
                + "Notes TEXT DEFAULT NULL, "
                + "MinSC TEXT);");

        List<Integer> ids = getIdsFromTable(db, "tblPageHeader", "_id");
        int maxId = getMaxId(db, "tblPageHeader", "_id");

        for (int i = 0, j = 1; i < maxId; i++, j++) {
            boolean isIdFound = false;
            for (int k = 0; k < ids.size(); k++) {
                if (ids.get(k) == j) {
                    // The lower-case notes in the SELECT matches the old Notes column, since
                    // SQLite column names are case-insensitive.
                    db.execSQL("INSERT INTO " + tempTableName + " (" +
                            "page_id, film_id, Date, Day, " +
                            "Sc, Localization, IntExt, DayNight, " +
                            "ScriptPages, ScriptOct, Notes"
                            + ") SELECT page_id, film_id, Date, Day, Sc, Localization, IntExt, DayNight, ScriptPages, ScriptOct, notes FROM tblPageHeader WHERE _id=" + ids.get(k) + ";");
                    isIdFound = true;
                }
            }
            if (!isIdFound) {

                ContentValues cv = new ContentValues();
                cv.put("page_id", 0);
                cv.put("film_id", 0);
                cv.put("Date", "");
                cv.put("Day", "");
                cv.put("Sc", "");
                cv.put("Localization", "");
                cv.put("IntExt", "");
                cv.put("DayNight", "");
                cv.put("ScriptPages", "");
                cv.put("ScriptOct", "");
                cv.put("Notes", "");
                cv.put("MinSC", "");
                long id = db.insert(tempTableName, null, cv);

                if (id != -1) {
                    // Delete the row immediately
                    db.delete(tempTableName, "_id = ?", new String[]{String.valueOf(id)});
                }

            }
        }
        db.execSQL("DROP TABLE tblPageHeader;");
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblPageHeader;");
    }

    /**
     * Here _id has no AUTOINCREMENT and is copied directly, so gaps in ids survive without the
     * blank-row step used elsewhere.
     */
    private void migratePageRowTable(SQLiteDatabase db) {
        String tempTableName = "tempPageRowTable";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " ("
                + "_id INTEGER NOT NULL PRIMARY KEY, "
                + "page_id INTEGER, "
                + "film_id INTEGER, "
                + "Card TEXT, "
                + "Shot TEXT DEFAULT NULL, "
                + "Sc TEXT, "
                + "Take TEXT, "
                + "Len TEXT, "
                + "Description TEXT, "
                + "Time TEXT, "
                + "Sound TEXT, "
                + "Observation TEXT, "
                + "BestTake TEXT, "
                + "Date TEXT, "
                + "MediaImage TEXT, "
                + "MediaVideo TEXT, "
                + "MediaAudio TEXT, "
                + "Multicam TEXT, "
                + "RowIndex INTEGER, "
                + "Camera TEXT, "
                + "ScriptPag INTEGER, "
                + "MinSC TEXT);");


        // Three columns are renamed in the copy: RowPosition becomes RowIndex, Clip becomes Camera
        // and Pages becomes ScriptPag; MinSC starts NULL.
        db.execSQL("INSERT INTO " + tempTableName + " (" +
                "_id, page_id, film_id, Card, Shot, " +
                "Sc, Take, Len, Description, Time, Sound, " +
                "Observation, BestTake, Date, MediaImage, " +
                "MediaVideo, MediaAudio, Multicam, RowIndex, " +
                "Camera, ScriptPag) "
                + "SELECT _id, page_id, film_id, Card, Shot, Sc, " +
                "Take, Len, Description, Time, Sound, " +
                "Observation, BestTake, Date, MediaImage, " +
                "MediaVideo, MediaAudio, Multicam, RowPosition, " +
                "Clip, Pages FROM tblPageRow;");

        db.execSQL("DROP TABLE tblPageRow;");
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblPageRow;");
    }

    /**
     * Moves rows from tblCharacter into a new tblCharacters, creating it only if absent. The
     * copied rows take ids 1 through max only when tblCharacters starts with no rows and no
     * sequence entry.
     */
    private void migrateCharacterTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tblCharacters ("
                + CharacterTable.ID + " INTEGER NOT NULL UNIQUE PRIMARY KEY AUTOINCREMENT, "
                + CharacterTable.FILM_ID + " INTEGER, "
                + CharacterTable.NAME + " TEXT NOT NULL, "
                + CharacterTable.CHARACTER + " TEXT NOT NULL, "
                + CharacterTable.INITIALS + " TEXT, "
                + "arrivalTime TEXT, "
                + "leaveTime TEXT, "
                + "date TEXT);");


        // The old table is keyed by CharacterTable.OLD_ID and its film link by OLD_FILM_ID; the
        // new table uses ID and FILM_ID.
        List<Integer> ids = getIdsFromTable(db, "tblCharacter", CharacterTable.OLD_ID);
        int maxId = getMaxId(db, "tblCharacter", CharacterTable.OLD_ID);

        for (int i = 0, j = 1; i < maxId; i++, j++) {
            boolean isIdFound = false;
            for (int k = 0; k < ids.size(); k++) {
                if (ids.get(k) == j) {
                    db.execSQL("INSERT INTO tblCharacters (" +
                            CharacterTable.FILM_ID + ", " + CharacterTable.NAME + ", " + CharacterTable.CHARACTER + ", " + CharacterTable.INITIALS + ",arrivalTime, leaveTime) "
                            + "SELECT " + CharacterTable.OLD_FILM_ID + ", " + CharacterTable.NAME + ", " + CharacterTable.CHARACTER + ", " + CharacterTable.INITIALS + ", arrivalTime, leaveTime FROM tblCharacter WHERE " + CharacterTable.OLD_ID + "=" + ids.get(k) + ";");
                    isIdFound = true;
                }
            }
            if (!isIdFound) {
                ContentValues cv = new ContentValues();
                cv.put(CharacterTable.FILM_ID, 0);
                cv.put(CharacterTable.NAME, "");
                cv.put(CharacterTable.CHARACTER, "");
                cv.put(CharacterTable.INITIALS, "");
                cv.put("arrivalTime", "");
                cv.put("leaveTime", "");
                long id = db.insert("tblCharacters", null, cv);

                if (id != -1) {
                    // Delete the row immediately
                    db.delete("tblCharacters", CharacterTable.ID + " = ?", new String[]{String.valueOf(id)});
                }
            }
        }
        // No rename is needed: the rows were inserted straight into tblCharacters, so dropping the
        // old table finishes the move.
        db.execSQL("DROP TABLE tblCharacter;");
    }


    /**
     * Copies _id explicitly, so row ids survive unchanged. Rows inserted later rather than copied
     * get the createTime default.
     */
    private void migratePageRowTableData(SQLiteDatabase db) {

        Log.d("MIGRATE", "migratePageRowTableData");
        String tempTableName = "tempPageRowTable";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " ("
                + "_id INTEGER NOT NULL UNIQUE PRIMARY KEY AUTOINCREMENT, "
                + "page_id INTEGER, "
                + "film_id INTEGER, "
                + "Card TEXT, "
                + "Shot TEXT DEFAULT NULL, "
                + "Sc TEXT, "
                + "Take TEXT, "
                + "Len TEXT, "
                + "Description TEXT, "
                + "Time TEXT, "
                + "Camera TEXT, "
                + "Sound TEXT, "
                + "Observation TEXT, "
                + "BestTake TEXT, "
                + "Date TEXT, "
                + "MediaImage TEXT, "
                + "MediaVideo TEXT, "
                + "MediaAudio TEXT, "
                + "RowIndex TEXT, "
                + "Multicam TEXT, "
                + "ScriptPag TEXT, "
                + "MinSC TEXT, "
                + "createTime TIMESTAMP DEFAULT '1970-01-01 00:00:00', "
                + "SoundNew TEXT );");

        // The SELECT reads MultiCam, createTime and SoundNew, so those columns, along with
        // RowIndex, ScriptPag and MinSC from the earlier rebuild, must already exist on
        // tblPageRow.
        db.execSQL("INSERT INTO " + tempTableName + " (" +
                "_id, page_id, film_id, Card, Shot, " +
                "Sc, Take, Len, Description, Time, " +
                "Camera, Sound, Observation, BestTake, " +
                "Date, MediaImage, MediaVideo, MediaAudio, " +
                "RowIndex, Multicam, ScriptPag, MinSC, " +
                "createTime, SoundNew) "
                + "SELECT _id, page_id, film_id, Card, " +
                "Shot, Sc, Take, Len, Description, " +
                "Time, Camera, Sound, Observation, BestTake, Date, " +
                "MediaImage, MediaVideo, MediaAudio, RowIndex, MultiCam, ScriptPag, MinSC, " +
                "createTime, SoundNew FROM tblPageRow;");

        db.execSQL("DROP TABLE tblPageRow;");
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblPageRow;");
    }


    /**
     * Rebuilds tblProductionExtras with every column except cast, keeping each row's id.
     */
    private void migrateProductionReport3Table(SQLiteDatabase db) {

        Log.d("MIGRATE", "migrateProductionReport3Table");
        String tempTableName = "tempProductionReportTable";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " ("
                + "id INTEGER NOT NULL UNIQUE PRIMARY KEY AUTOINCREMENT, "
                + "film_id TEXT NOT NULL, "
                + "dates TEXT, "
                + "extras TEXT, "
                + "speExtra TEXT, "
                + "transport TEXT, "
                + "stunt TEXT, "
                + "effects TEXT, "
                + "animals TEXT, "
                + "others TEXT, "
                + "observations TEXT );");


        // film_id is NOT NULL in the new table, so a source row with a NULL film_id makes the
        // whole INSERT fail before the drop; the old table then keeps cast, and the step is tried
        // again on the next run.
        db.execSQL("INSERT INTO " + tempTableName + " (" +
                "id, film_id, dates, extras, " +
                "speExtra, transport, stunt, effects, " +
                "animals, others, observations) "
                + "SELECT id, film_id, " +
                "dates, extras, speExtra, " +
                "transport, stunt, effects, " +
                "animals, others, observations" +
                " FROM tblProductionExtras;");

        db.execSQL("DROP TABLE tblProductionExtras;");
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblProductionExtras;");
    }

    /**
     * Renames page_position to pageOrder by rebuilding; pageOrder defaults to 0 for rows added
     * later.
     */
    private void migratePageTable(SQLiteDatabase db) {

        Log.d("MIGRATE", "migratePageTable");
        String tempTableName = "tempPageTable";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName + " (" +
                "_id INTEGER NOT NULL UNIQUE PRIMARY KEY AUTOINCREMENT, " +
                "film_id INTEGER NOT NULL, " +
                "pageOrder INTEGER default 0 );");

        // Both _id and film_id are copied unchanged, so pages keep their identity and film links.
        db.execSQL("INSERT INTO " + tempTableName + " (" +
                "_id, film_id, pageOrder) "
                + "SELECT _id, film_id, page_position" +
                " FROM tblPage;");

        db.execSQL("DROP TABLE tblPage;");
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO tblPage;");
    }


    /**
     * Only the file's existence is checked; a present but empty or damaged file still takes the
     * upgrade path.
     */
    private boolean checkDataBase() {
        File dbFile = myContext.getDatabasePath("Ralvetec.sqlite");
        return dbFile.exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {

        // The asset must be named Ralvetec.sqlite, the same name the helper opens; if it is
        // missing, open throws IOException, and createDataBase turns that into an Error.
        InputStream myInput = myContext.getAssets().open("Ralvetec.sqlite");

        // Path to the just created empty db
        String outFileName = myContext.getDatabasePath("Ralvetec.sqlite").toString();

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each chunk writes only the bytes
        // actually read, up to 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }


        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Always delegates to the API 16 method; no lower-API path is taken.
     */
    private void setForeignKeyConstraintsEnabled(SQLiteDatabase db) {
        setForeignKeyConstraintsEnabledPostJellyBean(db);
    }

    /**
     * setForeignKeyConstraintsEnabled needs API 16, which the annotation declares for the lint
     * check.
     */
    @TargetApi(16)
    private void setForeignKeyConstraintsEnabledPostJellyBean(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    public SQLiteDatabase openDataBase() throws SQLException {

        // Going through the helper here lets onConfigure, onUpgrade and onOpen run, and stamps the
        // stored version, before the direct handle is opened.
        SQLiteDatabase db = getWritableDatabase();
        String dbPath = db.getPath();
        String tbl1 = "CREATE TABLE IF NOT EXISTS tblPDFList (id INTEGER PRIMARY KEY AUTOINCREMENT,filename TEXT,path TEXT UNIQUE,filmid TEXT,insertDate TEXT,updateDate TEXT);";
        db.execSQL(tbl1);
        String tbl2 = "CREATE TABLE IF NOT EXISTS tblImagePdfs (id INTEGER PRIMARY KEY AUTOINCREMENT,filename TEXT,path TEXT,filmid TEXT,pdfid TEXT);";
        db.execSQL(tbl2);
        String tbl3 = "CREATE TABLE IF NOT EXISTS tblVFX (_idVfx INTEGER PRIMARY KEY AUTOINCREMENT,film_id TEXT,page_id INTEGER,row_id INTEGER,screen TEXT,plates TEXT,sec TEXT,stockImage TEXT,tc TEXT,obs TEXT);";
        db.execSQL(tbl3);
        db.close();
        // This closes any earlier myDataBase and the helper's connection, so only the handle
        // opened next stays live.
        close();
        myDataBase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        return myDataBase;
    }

    @Override
    public synchronized void close() {

        // Closing the direct handle first, then the helper's, leaves no open connection to the
        // file; releaseMemory frees SQLite caches held by the process.
        if (myDataBase != null)
            myDataBase.close();
        SQLiteDatabase.releaseMemory();
        super.close();

    }

    /**
     * Left empty because the schema comes from the copied asset file, not from statements run
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * The schema work is done in createDataBase; the helper still writes version 19 after this
     * returns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.hastoupdate = true;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Keeping the rollback journal leaves all committed data in the single Ralvetec.sqlite
        // file that checkDataBase and copyDataBase handle, with no -wal side file.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
            setForeignKeyConstraintsEnabled(db);
        }
    }
}

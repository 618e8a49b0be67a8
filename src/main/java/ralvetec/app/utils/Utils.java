/*
 * Collects app-wide helpers: settings stored in SharedPreferences (including the date format),
 * date parsing and formatting, byte copying from content URIs and streams, per-film folder
 * creation under app-specific external storage, an alphanumeric counter increment, and recording
 * of captured media names on spreadsheet rows. An instance wraps one Context and the default
 * SharedPreferences with a single cached editor that every setter reuses. All date methods go
 * through getUserDateFormat, which reads the DATEFORMAT preference again on each call. createDir
 * and getFilmTitle replace whitespace and brackets in names the same way, so a title-based folder
 * name matches the folders created here. getMediaFullPath builds paths inside the Images, Videos
 * and Audios folders, and storeFileInDb stores names as the comma-separated text that
 * fromStringToList splits back into a list.
 */
package ralvetec.app.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.pojo.SheetPageRow;

public class Utils extends Application
{
    private final String LOG_TAG = "Recording_LOG";
    /**
     * Default shared preferences of the context passed to the constructor; every getter reads from
     * here and falls back to its own default when a key is missing.
     */
    private final SharedPreferences preferences;
    /**
     * One editor is created once and shared by every setter, so each put is followed by its own
     * commit.
     */
    private final SharedPreferences.Editor editor;
    public Context context;
    /**
     * Stores the context because getContext feeds the storage path, the film lookup and the
     * database helpers that other methods build.
     */
    public Utils(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
         editor.apply();
         setContext(context);
    }


    /**
     * Convert a comma-separated string to a List<String>
     *
     * @param str - A string to be converted into a List<String>.
     * @return A List<String>, empty if the provided string is blank.
     */
    public static List<String> fromStringToList(String str) {
        // A null argument throws NullPointerException from trim; a blank string gives an empty
        // mutable list.
        List<String> list;
        if (!str.trim().equals(""))
        {
            // Splitting "a,,b" gives [a, "", b], and split already drops trailing empty pieces;
            // spaces are kept, so "a, b" yields "a" and " b".
            list = new ArrayList<>(Arrays.asList(str.split(",")));
            // Removes the empty pieces left by adjacent commas, so "a,,b" becomes [a, b].
            list.removeAll(Arrays.asList("", null));    // clean up
        }
        else
        {
            list = new ArrayList<>();
        }
        return list;
    }

    /* Copy Uri to Cache.. */

    public String copyUriToCache(Context context, Uri uri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            // A provider that gives no stream makes the method return null, the same result as an
            // IOException.
            if (inputStream == null) return null;

            // Create temporary file in cache
            File tempFile = File.createTempFile("temp_pdf_", ".pdf", context.getCacheDir());
            // Each call gets a new uniquely named temp_pdf_*.pdf file in the cache directory, so
            // earlier copies are never overwritten.
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }

            fos.flush();
            fos.close();
            }
            inputStream.close();

            // Absolute path of the cache copy, usable wherever a plain file path is needed instead
            // of a content URI.
            return tempFile.getAbsolutePath(); // Return real file path

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Increments a code made of digits and letters by adding one to the part before any trailing
     * 9s or Zs, read in base 36, and resetting that tail (9 to 0, Z to A). For "0099", the prefix
     * "00" becomes "1", the tail "99" becomes "00", and the result is zero-padded back to four
     * digits as "0100". For "19" the result is "20".
     */
    public static String increaseAphanumericNumber(String currentNumber) {
        if (currentNumber != null){
            // Both an empty string and null give a single space, not an empty string.
            if (currentNumber.isEmpty())
                return " ";

            // Text with any character other than ASCII letters and digits is returned unchanged.
            if (currentNumber.matches("^[0-9A-Za-z]+$")){
                int length = currentNumber.length();
                String initial = "";
                String end = "";

                // The lazy first group takes as little as possible, so the second group holds the
                // whole run of trailing 9s and Zs; for "A9Z" the prefix is "A" and the tail is
                // "9Z".
                Pattern pattern = Pattern.compile("^(.*?)([9Z]*)$");
                Matcher matcher = pattern.matcher(currentNumber);
                if (matcher.matches()) {
                    initial = matcher.group(1);
                    end = matcher.group(2);
                }

                // Long.toString with radix 36 writes letters in lower case, so "A9" becomes "b0".
                // When the whole input is 9s and Zs the prefix is empty and only the tail is
                // reset, so "ZZ" becomes "AA".
                String result = !initial.isEmpty() ? Long.toString(Long.parseLong(initial, 36) + 1, 36) : "";
                result += end.replace("Z", "A").replace("9", "0");

                // Only an all-digit result is padded back to the input length, which keeps leading
                // zeros such as "0100"; results containing letters keep their natural length.
                if (!result.isEmpty() && TextUtils.isDigitsOnly(result))
                {
                    Integer resVal = Integer.parseInt(result);
                    result = String.format("%0"+(length)+"d", resVal);
                }

                return result;
            }

            return currentNumber;
        }

        return " ";
    }

    /**
     * Deletes depth-first, because File.delete removes a directory only once it is empty. It stops
     * at the first child that cannot be deleted, so part of the tree may already be gone when it
     * returns false.
     */
    public static boolean deleteDirectory(File file) {

        if (file != null && file.isDirectory()) {
            String[] children = file.list();

            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Uses the 24-hour clock with English digits, independent of the user's date format setting.
     */
    public String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH).format(new Date());
    }

    public String getCurrentDate() {


        return getUserDateFormat().format(new Date());
    }

    public String getFormatDate(Date date) {
        return getUserDateFormat().format(date);
    }

    /**
     * When the string does not match the user's format, the stack trace is printed and the current
     * date and time are returned instead.
     */
    public Date getFormatDate(String dateString) {
        DateFormat dateFormat = getUserDateFormat();
         Date date = new Date();
        try {
             date =dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * An unset (empty) or "dd/MM/yyyy" DATEFORMAT gives day-first; any other stored value gives
     * month-first. New formatter objects are built on every call.
     */
    public DateFormat getUserDateFormat(){
        SimpleDateFormat euroSdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat usSdf = new SimpleDateFormat("MM/dd/yyyy");
        DateFormat userDateFormat =null;
        if (getPreference("DATEFORMAT").equals("")) {
            userDateFormat = euroSdf;
        }else if(getPreference("DATEFORMAT").equals("dd/MM/yyyy")){
            userDateFormat = euroSdf;
        }else{
            userDateFormat = usSdf;
        }
        return userDateFormat;

    }

    /**
     * Returns the pattern of the active user format as written in the default locale's pattern
     * characters; getMediaFullPath uses it to parse getCurrentDate back.
     */
    public String getSystemDateFormat(){
        SimpleDateFormat sdf = (SimpleDateFormat) getUserDateFormat();
        String format = sdf.toLocalizedPattern();
        return format;

    }
    /**
     * commit writes synchronously before returning, so a later getPreference sees the new value.
     */
    public void setPreference(String key, String value) {

        editor.putString(key, value);
        editor.commit();
        editor.apply();
    }

    public String getPreference(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Unset keys read as false.
     */
    public boolean getPreferenceBool(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setPreferenceBool(String key, boolean value) {

        editor.putBoolean(key, value);
        editor.commit();
    }


    public void setPreferenceBestTake(String key, String value) {

        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Unset keys return the fixed default string in the literal below rather than an empty string.
     */
    public String getPreferenceBestTake(String key) {
        return preferences.getString(key,"#fff0b3");
    }

    /**
     * Copies the stream to filename in 1 KB chunks. FileOutputStream truncates an existing file
     * first. The input stream is not closed here and stays owned by the caller. Returns true only
     * if the copy and the close of the output both succeed.
     */
    public boolean writeToFile(InputStream inputStream, String filename)
    {
        boolean success = false;
        OutputStream outputStream = null;

        try
        {
            File newfile = new File(filename);
            if (!newfile.exists())
            {
                // createNewFile needs the parent directory to exist; otherwise the IOException
                // ends the copy and the method returns false.
                newfile.createNewFile();
            }

            outputStream = new FileOutputStream(newfile);

            int read;
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) != -1)
            {
                outputStream.write(bytes, 0, read);
            }
            success = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // a failed close means the copy is not reliable
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Same copy as the stream overload, but it opens the source file itself and closes it in
     * try-with-resources; a missing source gives false.
     */
    public boolean writeToFile(String originalFilePath, String newFilePath){

        boolean success = false;
        OutputStream outputStream = null;

        try
        {
            File newfile = new File(newFilePath);
            if (!newfile.exists())
            {
                newfile.createNewFile();
            }

            outputStream = new FileOutputStream(newfile);

            int read;
            byte[] bytes = new byte[1024];

            try (InputStream inputStream =new FileInputStream(new File(originalFilePath))) {
            while ((read = inputStream.read(bytes)) != -1)
            {
                outputStream.write(bytes, 0, read);
            }
            }
            success = true;

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // a failed close means the copy is not reliable
                    success = false;
                }
            }
        }
        return success;
    }
    /**
     * App-specific external files directory with a trailing separator, so callers can append
     * relative folder names directly.
     */
    public String getExternalStoragePath()
    {
        return getContext().getExternalFilesDir(null) + File.separator;


    }

    /**
     * Creates, under the external storage root, a folder named after fName inside Images, Videos,
     * Audios, each media folder from Constants.Folders and DBBackup, plus one shared Pdfs folder
     * with no per-name subfolder. mkdirs builds missing parents, and existing folders are left
     * alone, so repeated calls are harmless.
     */
    public void createDir(String fName)
    {
        // Replaces every whitespace and square bracket with an underscore, so "My Film [2]"
        // becomes "My_Film__2_"; getFilmTitle applies the same rule.
        fName = fName.replaceAll("[\\s\\[\\]]", "_");

        File folder = new File(getExternalStoragePath());
        if (!folder.exists())
        {
            folder.mkdirs();
        }

        File image = new File(getExternalStoragePath() + "Images" + File.separator + fName);
        if (!image.exists())
        {
            image.mkdirs();
        }

        File video = new File(getExternalStoragePath() + "Videos" + File.separator + fName);
        if (!video.exists())
        {
            video.mkdirs();
        }

        File audio = new File(getExternalStoragePath() + "Audios" + File.separator + fName);
        if (!audio.exists())
        {
            audio.mkdirs();
        }

        // Pdfs is the only folder not split per name.
        File pdf = new File(getExternalStoragePath() + "Pdfs");
        if (!pdf.exists())
        {
            pdf.mkdirs();
        }

        // region Production Media
        File prodMediaScriptPdf = new File(getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + fName);
        if (!prodMediaScriptPdf.exists())
        {
            prodMediaScriptPdf.mkdirs();
        }

        File prodMediaReportPdf = new File(getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF + File.separator + fName);
        if (!prodMediaReportPdf.exists())
        {
            prodMediaReportPdf.mkdirs();
        }

        File prodMediaVFXPdf = new File(getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_PDF + File.separator + fName);
        if (!prodMediaVFXPdf.exists())
        {
            prodMediaVFXPdf.mkdirs();
        }

        File prodMediaVFXExcel = new File(getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_VFX_Excel + File.separator + fName);
        if (!prodMediaVFXExcel.exists())
        {
            prodMediaVFXExcel.mkdirs();
        }

        // endregion

        // region Editor Media
        File editorMediaScriptPdf = new File(getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_PDF + File.separator + fName);
        if (!editorMediaScriptPdf.exists())
        {
            editorMediaScriptPdf.mkdirs();
        }

        File editorMediaReportPdf = new File(getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Editor_Excel + File.separator + fName);
        if (!editorMediaReportPdf.exists())
        {
            editorMediaReportPdf.mkdirs();
        }

        // endregion

        // region Production Support Media
        File prodCompanySuppMediaScriptPdf = new File(getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Production_Excel + File.separator + fName);
        if (!prodCompanySuppMediaScriptPdf.exists())
        {
            prodCompanySuppMediaScriptPdf.mkdirs();
        }


        // end region


        File dbbackup = new File(getExternalStoragePath() + "DBBackup" + File.separator + fName);
        if (!dbbackup.exists())
        {
            dbbackup.mkdirs();
        }
    }

    /**
     * Reads the film selected by the static actSpreadSheet.FILM_ID. It returns the title with
     * whitespace and brackets replaced by underscores, matching createDir, or "0" when the film
     * has no title.
     */
    public String getFilmTitle() {
        FilmTable db = new FilmTable(getContext());
        FilmDo allRows = db.getFilm(actSpreadSheet.FILM_ID);
        if (allRows.getTitle() != null) {
            return allRows.getTitle().replaceAll("[\\s\\[\\]]","_");
        } else {
            return "0";
        }
    }

    /**
     * Copies the content behind uri to newDirName under Environment.getDataDirectory(). Unlike
     * copyFileToInternalStorage, a failed copy throws, so the restore does not report success.
     */
    public String copyFileToInternalStorageForDB(Uri uri,String newDirName) {

        // The destination is resolved against the device data directory, not the app's files
        // directory used by copyFileToInternalStorage.
        File path = Environment.getDataDirectory();
        Cursor returnCursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and read the data.
         */
        int namea = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeaa = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(namea));
        String size = (Long.toString(returnCursor.getLong(sizeaa)));
        returnCursor.close();
        // newDirName is used as the file name itself, so the copy is written to that file rather
        // than into a folder of that name.
        File file = new File(path,newDirName);


        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream =
                    new FileOutputStream(file)) {
            int read = 0;
            byte[] buffers = new byte[1024];
            // Copies 1 KB at a time until read reports end of stream with -1.
            while ((read = inputStream.read(buffers)) != -1  ) {

                outputStream.write(buffers, 0, read);
            }
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {

            Log.e("Exception", e.getMessage());
            throw new RuntimeException(e);
        }
        return file.getPath();
    }

    /**
     * Copies the content behind uri into the app's private files directory, optionally inside the
     * subfolder newDirName, keeping the provider's display name as the file name.
     */
    public String copyFileToInternalStorage(Uri uri,String newDirName) {


        Cursor returnCursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and read the data.
         */
        int namea = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeaa = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(namea));
        // Keeping only the last path segment means a display name such as "a/b.pdf" is written as
        // "b.pdf" directly in the target folder.
        if (name != null) {
            name = new File(name).getName();
        }
        String size = (Long.toString(returnCursor.getLong(sizeaa)));
        returnCursor.close();
        File output;
        // An empty newDirName writes the file straight into the files directory.
        if(!newDirName.equals("")) {
            File dir = new File(context.getFilesDir() + "/" + newDirName);
            // mkdir creates only one level, so a nested newDirName needs its parent folders to
            // exist already.
            if(!dir.exists())
                dir.mkdir();

            output = new File(context.getFilesDir() + "/" + newDirName + "/" + name);
        }
        else{
            output = new File(context.getFilesDir() + "/" + name);
        }
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream =
                    new FileOutputStream(output)) {
            int read = 0;
            byte[] buffers = new byte[1024];
            while ((read = inputStream.read(buffers)) != -1  ) {

                outputStream.write(buffers, 0, read);
            }
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {

            Log.e("Exception", e.getMessage());
        }
        // Copy errors are only logged, and the output path is still returned, so a returned path
        // does not by itself prove the file was written.
        return output.getPath();
    }

    /**
     * Scans only the top-level entries of the data directory. Each directory whose name contains
     * numAlphafirst is renamed in place with every occurrence replaced, so "Film_0099" with
     * ("0099", "0100") becomes "Film_0100". A failed rename is printed and the loop goes on.
     */
    public static void renameFolders(String numAlphafirst , String numAlphaLast) {
        File folder = new File(Environment.getDataDirectory().getPath());

        if (!folder.exists() || !folder.isDirectory()) {
            System.out.println("El directorio especificado no existe o no es un directorio válido.");
            return;
        }

        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (file.getName().contains(numAlphafirst)) {
                        String newName = file.getName().replace(numAlphafirst, numAlphaLast);
                        File newFolder = new File(file.getParent(), newName);
                        boolean success = file.renameTo(newFolder);
                        if (!success) {
                            System.out.println("Error al renombrar la carpeta: " + file.getName());
                        }
                    }
                }
            }
        } else {
            System.out.println("Error al leer el contenido del directorio.");
        }
    }


    /**
     * Parses every string with the user date format, removes duplicate dates, sorts them oldest
     * first and formats them back in the same format.
     */
    public ArrayList<String> getDatesOldToNew(ArrayList<String> listdate) {
        ArrayList<String> listUpdatedFormat = new ArrayList<>();
        try {
            DateFormat userdate = getUserDateFormat();
            List<Date> dates = new ArrayList();
            Date date;
            for (String s : listdate) {
                date = userdate.parse(s);
                dates.add(date);
            }
            // Date equality compares milliseconds, so two strings naming the same day collapse
            // into one entry, and LinkedHashSet keeps the first one found.
            List<Date> uniqueItems = new ArrayList(new LinkedHashSet(dates));
            Collections.sort(uniqueItems);

            for (Date d : uniqueItems) {
                String dd = userdate.format(d);
                listUpdatedFormat.add(dd);
                Log.d("AllDates: ","" + dd);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The output list is filled only after every string has parsed, so one unparseable entry
        // makes the method return an empty list.
        return listUpdatedFormat;
    }


    // region Production module : Media
    public String getMediaFullPath(MediaData.MediaType FileType, String folderName){
        // Builds a file name from the date digits and the current clock, under the Images, Videos
        // or Audios subfolder for folderName. folderName is used as given, so it must already be
        // in the form createDir produced for its folders to match.
        String filePath = "";

        Calendar cal = Calendar.getInstance();
        String d1 = getCurrentDate();
        // Removes the slashes from the current date, leaving eight digits in the user's day or
        // month order.
        d1 = d1.replace("/","");
        Date date = null;
        try {

            String format = getSystemDateFormat();
            SimpleDateFormat sdf = new SimpleDateFormat(format);

            date = sdf.parse(getCurrentDate());

        } catch (ParseException e) {
            System.out.println("Exception :" + e);
        }
        // convert date to calendar
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The three clock values are appended without padding: millisecond 7, hour 3 and minute 5
        // give "735", so the name looks like IMG_ plus the date digits plus "735" plus ".jpeg".
        int mill = cal.get(Calendar.MILLISECOND);
        // Calendar.HOUR is the 12-hour field, 0 to 11.
        int hour = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);
        String fileName = "";

        // A media type outside these three cases leaves filePath empty.
        switch(FileType) {
            case IMAGE:
                fileName = "IMG_"+ d1 + mill+hour+minute+".jpeg";
                filePath = getExternalStoragePath()+"Images" + File.separator + folderName + File.separator + fileName;
                break;
            case VIDEO:
                fileName = "VID_"+ d1 + mill+hour+minute+".mp4";
                filePath = getExternalStoragePath()+"Videos" + File.separator + folderName + File.separator + fileName;
                break;
            case AUDIO:
                fileName = "Au_"+ d1 + mill+hour+minute+".3gpp";
                filePath = getExternalStoragePath()+"Audios" + File.separator + folderName + File.separator + fileName;
                break;
        }

        return filePath;
    }

    /**
     * Appends FileName to the row's list for the given media type, updates the row object and
     * saves the joined list to the database row identified by its ID, PAGE_ID and FILM_ID.
     */
    public void storeFileInDb(MediaData.MediaType FileType, String FileName, SheetPageRow mPageRowData){
        PageRowTable db = new PageRowTable(getContext());
        String mediaData = "";
        switch(FileType) {
            case IMAGE:
                List<String> imageList = mPageRowData.getImageList();
                imageList.add(FileName);

                // List.toString gives "[IMG_1.jpeg, IMG_2.jpeg]", and stripping whitespace and
                // brackets turns it into "IMG_1.jpeg,IMG_2.jpeg", the format fromStringToList
                // splits back. Whitespace inside a file name would be removed as well.
                mediaData = imageList.toString().replaceAll("[\\s\\[\\]]","");
                mPageRowData.setMEDIA_IMAGES(mediaData);
                db.updatePageRowMediaImage(mPageRowData.getID(), mPageRowData.getPAGE_ID(), mPageRowData.getFILM_ID(), mediaData);
                break;
            case VIDEO:
                List<String> videoList = mPageRowData.getVideoList();
                videoList.add(FileName);

                mediaData = videoList.toString().replaceAll("[\\s\\[\\]]","");
                mPageRowData.setMEDIA_VIDEOS(mediaData);
                db.updatePageRowMediaVideo(mPageRowData.getID(), mPageRowData.getPAGE_ID(), mPageRowData.getFILM_ID(), mediaData);
                break;
            case AUDIO:
                List<String> audioList = mPageRowData.getAudioList();
                audioList.add(FileName);

                mediaData = audioList.toString().replaceAll("[\\s\\[\\]]","");
                mPageRowData.setMEDIA_AUDIOS(mediaData);
                db.updatePageRowMediaAudio(mPageRowData.getID(), mPageRowData.getPAGE_ID(), mPageRowData.getFILM_ID(), mediaData);
                Log.d("PARTH","Media data list size "+ mediaData);
                break;
        }
    }

    // endregion
}

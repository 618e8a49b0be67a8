/*
 * Holds app-wide values: a fixed list of image extensions, static flags and counters that screens
 * read and write directly, and, in Folders, relative folder paths for generated PDF and Excel
 * files joined with the platform path separator.
 */
package ralvetec.app.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class Constants {

    /**
     * Arrays.asList gives a fixed-size list, so add or remove calls throw
     * UnsupportedOperationException.
     */
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
    public static boolean boolNewFilmAdded = false;
    public static boolean boolUpdateFilm = false;
    public static int SELECTED_ROW = 0;
    public static int pauseTime = 0;
    public static String selected_production_date = "";
    public static int REPORT_DATA_POSITION = 0;
    public static boolean NEW_REPORT = true;
    public static boolean REPORT_PRODUCTION_EXCEL = false;
    /**
     * Stays null until some code assigns it.
     */
    public static List<ReportTemp> LST_REPORTDATA;

    public static class Folders {
        public static final String FOLDER_PATH_MEDIA_VFX_PDF = "Pdfs" + File.separator + "Vfx Pdfs";
        public static final String FOLDER_PATH_MEDIA_VFX_Excel = "Excels" + File.separator + "Vfx Excels";
        public static final String FOLDER_PATH_MEDIA_Editor_PDF = "Pdfs" + File.separator + "Editor Pdfs";
        public static final String FOLDER_PATH_MEDIA_Editor_EXCEL = "Excels" + File.separator + "Editor Excels";
        public static final String FOLDER_PATH_MEDIA_Production_Excel = "Excels" + File.separator + "Production Excels";
        public static final String FOLDER_PATH_MEDIA_REPORT_PDF = "Pdfs" + File.separator + "Production Pdf";
        /**
         * Same path as FOLDER_PATH_MEDIA_Editor_EXCEL, so both names point at one folder.
         */
        public static final String FOLDER_PATH_MEDIA_Editor_Excel = "Excels" + File.separator + "Editor Excels";
        public static final String FOLDER_PATH_MEDIA_Script_PDF = "Pdfs" + File.separator + "Script";
    }

}

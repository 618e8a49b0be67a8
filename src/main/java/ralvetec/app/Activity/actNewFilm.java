/*
 * Collects a new film's title, director, photographer, script author and production company, and
 * also holds the app-wide language and date-format settings. onCreate calls mapGui before setView,
 * because setView uses the views that mapGui looks up. It then matches the app locale to the
 * stored "LANGUAGE" preference, asks for notification permission on Android 13 and later, and
 * shortly after may offer a rating prompt. The script button goes through a storage-permission
 * check to a PDF picker, and onActivityResult copies the chosen file into a folder named after the
 * title and keeps its path in scriptPath. createFilm stores the film with that path, seeds default
 * column headers for the new id and opens actGoTo.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yariksoffice.lingver.Lingver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ralvetec.app.BackupReminderReceiver;
import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.lite.R;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.RateUtils;
import ralvetec.app.utils.RealPathUtil;
import ralvetec.app.utils.Utils;

public class actNewFilm extends BaseActivity {
    private Button btnNewFilm, btnSelectScript;
    private EditText txtFilmTitle, txtDirTitle, txtPhotographerTitle, txtScriptTitle, txtProducerTitle;
    private TextView tvFilmTitle, tvDirTitle, tvPhotoTitle, tvProducerTitle, tvScriptTitle, tvScriptSTitle, txtChangeLanguage, txtDateFomart;
    private Utils utils;
    private Spinner spiLanguage, spiDateFormat;
    private List<String> languages, dateFormats;
    /**
     * Starts empty, so a film created without picking a script is saved with an empty path; it is
     * set only after a picked PDF has been copied successfully.
     */
    private String scriptPath = "";
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        setContentView(R.layout.new_film);
        mapGui();
        setView();

        // Trimmed, case-insensitive comparison; setView has already run and may have written
        // Lingver's current language into the preference, so a mismatch here means the stored
        // choice differs from the active locale.
        if (!utils.getPreference("LANGUAGE").trim().equalsIgnoreCase(Lingver.getInstance().getLanguage().trim())) {
            changeLang(utils.getPreference("LANGUAGE"));
        }

        backupReminder();

        // Posted to the main looper with a 500 ms delay, so showReview runs after onCreate has
        // returned and the layout is on screen.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showReview();
            }
        }, 500);
    }

    private void showReview() {
        // The prompt appears only when at least one film exists and RateUtils reports that no
        // review is recorded; the film list is loaded from the table on each call.
        if (new FilmTable(this).getFilm().size() >= 1 && !RateUtils.checkIsReviewSet(this)) {
            RateUtils.showRatePopup(this);
        }
    }

    private void changeLang(String lang) {
        // An empty preference means no language was chosen, so the current locale is kept.
        if (lang.equalsIgnoreCase("")) return;
        Locale locale = new Locale(lang);
        Lingver.getInstance().setLocale(this, locale);
    }

    /*map gui*/
    private void mapGui() {
        btnNewFilm = findViewById(R.id.btnCreateFilm);
        btnSelectScript = findViewById(R.id.btnSelScript);
        txtFilmTitle = findViewById(R.id.edtFilm_title);
        txtDirTitle = findViewById(R.id.edtdir_title);
        txtPhotographerTitle = findViewById(R.id.edtphotogra_title);
        txtScriptTitle = findViewById(R.id.edtscript_title);
        txtProducerTitle = findViewById(R.id.edtProductionCompany);

        tvFilmTitle = findViewById(R.id.tvfilmTitle);
        tvDirTitle = findViewById(R.id.tvdirectorTitle);
        tvPhotoTitle = findViewById(R.id.tvphotographerTitle);
        tvProducerTitle = findViewById(R.id.tvProducerTitle);
        tvScriptTitle = findViewById(R.id.tvscript);
        tvScriptSTitle = findViewById(R.id.tvScriptSTitle);
        imgBack = findViewById(R.id.imgBack);
        spiLanguage = findViewById(R.id.spiLanguage);
        spiDateFormat = findViewById(R.id.spiDateFormat);
        txtChangeLanguage = findViewById(R.id.txtChangeLanguage);
        txtDateFomart = findViewById(R.id.txtDateFomart);
    }

    /*set view for layout*/
    private void setView() {

        // Each of the five text fields hides the soft keyboard when it loses focus (b is false);
        // gaining focus changes nothing.
        txtFilmTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) hideKeyboard(view);
            }
        });

        txtDirTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) hideKeyboard(view);
            }
        });

        txtPhotographerTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) hideKeyboard(view);
            }
        });

        txtScriptTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) hideKeyboard(view);
            }
        });

        txtProducerTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) hideKeyboard(view);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /*click method for create new film button*/
        btnNewFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createFilm();
            }
        });

        /*click method to select script*/
        btnSelectScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectScriptButtonClick();
            }
        });

        // The list order is the spinner order, and onItemSelected reads the code by position, so
        // EN is 0, ES is 1 and FR is 2; codes are shown in upper case and stored in lower case.
        languages = new ArrayList<>();
        languages.add("EN");
        languages.add("ES");
        languages.add("FR");

        dateFormats = new ArrayList<>();
        dateFormats.add("dd/MM/yyyy");
        dateFormats.add("MM/dd/yyyy");

        final ArrayAdapter<String> aaLanguages = new ArrayAdapter<>(this, R.layout.spi_setting_row, languages);
        spiLanguage.setAdapter(aaLanguages);
        // Starts as Lingver's active language in lower case, e.g. "es".
        String languageShort = Lingver.getInstance().getLanguage().toLowerCase();
        // If the preference is empty or differs from Lingver, it is overwritten with Lingver's
        // language, or with the system locale's language when Lingver reports an empty one.
        // Example: Lingver "fr" with an empty preference saves "fr".
        if (utils.getPreference("LANGUAGE").trim().equals("") || !Lingver.getInstance().getLanguage().equalsIgnoreCase(utils.getPreference("LANGUAGE"))) {
            if (Lingver.getInstance().getLanguage().equals(""))
                languageShort = Resources.getSystem().getConfiguration().locale.getLanguage();
            saveLocale(languageShort);
        }
        // Upper-casing maps the stored code to a list entry, e.g. "fr" becomes "FR" at index 2.
        spiLanguage.setSelection(languages.indexOf(languageShort.toUpperCase()));

        spiLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the initial selection also fires this listener; the comparison makes
                // that call do nothing, so only a real change writes the preference and relabels
                // the screen.
                if (!Lingver.getInstance().getLanguage().equalsIgnoreCase(languages.get(i))) {
                    utils.setPreference("LANGUAGE", languages.get(i).toLowerCase());
                    Locale locale = new Locale(languages.get(i).toLowerCase());
                    Lingver.getInstance().setLocale(view.getContext(), locale);
                    // Relabels the visible views in place instead of recreating the activity, so
                    // text already typed in the fields stays.
                    updateTexts(locale);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final ArrayAdapter<String> aaDateFormat = new ArrayAdapter<>(this, R.layout.spi_setting_row, dateFormats);
        spiDateFormat.setAdapter(aaDateFormat);
        // With no stored format the spinner stays on its first entry, dd/MM/yyyy, and nothing is
        // written until the user picks one.
        if (!utils.getPreference("DATEFORMAT").trim().equals(""))
            spiDateFormat.setSelection(dateFormats.indexOf(utils.getPreference("DATEFORMAT")));
        spiDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skipping equal values keeps the initial selection callback from rewriting the
                // preference.
                if (!utils.getPreference("DATEFORMAT").equals(dateFormats.get(i))) {
                    utils.setPreference("DATEFORMAT", dateFormats.get(i));
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /*film creation method*/
    private void createFilm() {

        // The title is checked before the director; the first empty one is named in a toast and
        // nothing is saved.
        if (txtFilmTitle.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.enterFilmTitle), Toast.LENGTH_SHORT).show();
            return;
        }
        if (txtDirTitle.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.enterDireName), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reaching this line already means both fields are non-empty, so the insert always runs
        // here.
        if (!txtFilmTitle.getText().toString().equals("") && !txtDirTitle.getText().toString().equals("")) {
            // insertData returns the new row id as a long; it is cast to int for the header table
            // and for the intent extra.
            long id = new FilmTable(this).insertData(txtFilmTitle.getText().toString().trim(), txtDirTitle.getText().toString().trim(), txtPhotographerTitle.getText().toString().trim(), txtScriptTitle.getText().toString().trim(), scriptPath, txtProducerTitle.getText().toString().trim());
            // Sets the shared static flag in Constants once the row has been inserted.
            Constants.boolNewFilmAdded = true;

            // Auto-populate template columns with default values
            AliasHeaderTable aliasHeaderTable = new AliasHeaderTable(this);
            aliasHeaderTable.insertOrUpdateAliasColumns(
                    "CARD",     // First column
                    "CLIP",     // Second column  
                    "SHOT",     // Third column
                    "LENS",     // Fourth column
                    "TC",       // Fifth column
                    "OBSERVATION", // Sixth column
                    "SOUND",    // Seventh column
                    (int) id    // Film ID
            );

            // actGoTo receives the new id as the int extra "filmId", and finish removes this
            // screen so that Back does not return to the filled form.
            Intent intent = new Intent(this, actGoTo.class).putExtra("filmId", (int) id);
            startActivity(intent);
            finish();
        }
        // Runs even after finish(), because finish does not return early; the early returns above
        // skip it. Whitespace and square brackets become underscores, e.g. "My Film [2]" becomes
        // "My_Film__2_", the same name the script copy uses.
        utils.createDir(txtFilmTitle.getText().toString().trim().replaceAll("[\\s\\[\\]]", "_"));
    }

    /*start choosing file for script*/
    private void onSelectScriptButtonClick() {
        // Request code 101 marks the storage reply in onRequestPermissionsResult. When the helper
        // returns true the picker opens at once; otherwise it opens from that callback after the
        // user grants the permission.
        if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 101)) {
            startChoosingScriptFile();
        }
    }

    /*handles the user's answer to a permission request*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 is the notification request from backupReminder; any other code, including 101, is
        // treated as the storage reply.
        if (requestCode == 112) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted: Schedule the reminder
                BackupReminderReceiver reminderReceiver = new BackupReminderReceiver();
                reminderReceiver.scheduleWeeklyBackupReminder(this);
            } else {
                // Permission denied: Inform the user
                Toast.makeText(this, "Notification permission denied. Cannot schedule backup reminders.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startChoosingScriptFile();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*requests the notification permission needed for backup reminders*/
    private void backupReminder() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). On older
        // versions, or when it is already granted, nothing is requested, and this file schedules
        // the reminder only from the grant callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 112);
            }
        }
    }

    /*start choosing script*/
    private void startChoosingScriptFile() {
        openFile();
    }

    /*method to open script file*/
    private void openFile() {
        try {
            Intent intent;
            // Limits the picker to PDFs, and CATEGORY_OPENABLE asks for items that can be opened
            // as a stream. Request code 100 is the code that onActivityResult checks.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            // If launching the PDF picker throws, a GET_CONTENT intent on the external images URI
            // is launched with the same code 100, and its result still has to pass the ".pdf" name
            // check.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so scriptPath keeps its previous value.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            endChoosingScriptFile(data);
        }
    }

    /*copies the selected script pdf into the film's script folder*/
    private void endChoosingScriptFile(Intent d) {
        // Stays empty if the lookup below throws, and the empty check further down then skips the
        // copy.
        String realPath = "";
        Uri selectedUri = d.getData();
        Log.d("SelectedScriptUri:: ", " - " + selectedUri.getPath());

        try {
            // From Android 11 (R) on, the content is first copied into internal "cache" storage
            // and that copy's path is used; older versions resolve a file-system path from the
            // URI. This path only supplies the name and the extension check, and the copied bytes
            // come from the content stream further down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                realPath = utils.copyFileToInternalStorage(selectedUri, "cache");
            } else {
                realPath = RealPathUtil.getRealPath(this, selectedUri);
            }
            Log.d("RealPath::", " - " + realPath);
        } catch (Exception e) {
            Log.d("UnableToFindUrl:: ", "" + e.getMessage());
            Toast.makeText(this, "Unable to find URL " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        if (!realPath.equals("")) {
            // A case-insensitive substring test, not an ending test, so "/cache/Draft.PDF" passes.
            if (realPath.trim().toLowerCase().contains(".pdf")) {
                File dir = new File(utils.getExternalStoragePath());
                if (!dir.exists()) dir.mkdirs();
                // The script goes under the folder of the film being created, named as createDir names it.
                String filmFolder = txtFilmTitle.getText().toString().trim().replaceAll("[\\s\\[\\]]", "_");
                File dirScript = new File(utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + filmFolder);
                if (!dirScript.exists()) dirScript.mkdirs();

                // The file name is the text after the last slash, e.g. "/cache/Draft.pdf" gives
                // "Draft.pdf". It is written to the storage base, the script folder, the film
                // folder and then that name.
                String path = realPath.substring(realPath.lastIndexOf("/") + 1);
                // FileNotFoundException comes back wrapped in a RuntimeException, and it is not
                // caught here.
                InputStream is = openContentProviderInputStream(selectedUri);
                boolean fileExist = utils.writeToFile(is, utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + filmFolder + File.separator + path);
                // scriptPath changes only when writeToFile reports success; a failed write shows
                // no message and keeps the old path.
                if (fileExist) {
                    scriptPath = utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + filmFolder + File.separator + path;
                    Toast.makeText(this, getString(R.string.scriptImpSuccessfull), Toast.LENGTH_LONG).show();
                }
            } else
                Toast.makeText(this, getString(R.string.selectProperFile), Toast.LENGTH_SHORT).show();
        }
    }

    /*opens an input stream for the given content uri*/
    private InputStream openContentProviderInputStream(Uri uri) {
        try {
            return getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // Rethrown unchecked, so the caller needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    /*hide keyboard method*/
    private void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests no special hide behaviour; the token of the field that lost focus
        // identifies the window.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Stores the code exactly as given; setView passes it in lower case.
     */
    private void saveLocale(String lang) {
        utils.setPreference("LANGUAGE", lang);
    }

    private void updateTexts(Locale locale) {
        // Sets the locale on the base context first, so the resources read below resolve in the
        // new language; every label and hint is then reset by hand because the layout is not
        // inflated again.
        Lingver.getInstance().setLocale(getBaseContext(), locale);
        Resources resources = getBaseContext().getResources();
        tvFilmTitle.setText(resources.getString(R.string.films_title));
        tvDirTitle.setText(resources.getString(R.string.director_title));
        tvPhotoTitle.setText(resources.getString(R.string.photographer_title));
        tvProducerTitle.setText(resources.getString(R.string.production));
        tvScriptTitle.setText(resources.getString(R.string.script));
        tvScriptSTitle.setText(resources.getString(R.string.script_title));
        btnSelectScript.setText(resources.getString(R.string.Load));
        btnNewFilm.setText(resources.getString(R.string.Create));
        txtChangeLanguage.setText(resources.getString(R.string.settChangeLang));
        txtDateFomart.setText(resources.getString(R.string.setDateFormat));
        txtFilmTitle.setHint(resources.getString(R.string.title));
        txtDirTitle.setHint(resources.getString(R.string.name));
        txtPhotographerTitle.setHint(resources.getString(R.string.name));
        txtScriptTitle.setHint(resources.getString(R.string.name));
        txtProducerTitle.setHint(resources.getString(R.string.name));

    }
}

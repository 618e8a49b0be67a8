/*
 * Edits the settings of the film identified by actSpreadSheet.FILM_ID: film details and script
 * PDF, log column aliases and visibility, report columns, best-take color, language, date format,
 * producer logo, timecode source, and database backup, restore and sharing. onCreate connects
 * billing, then initialize() creates UTILS and binds views before initAliasColumName() uses them.
 * Color, language, date format, report options and logo are saved at once. Film fields, aliases,
 * column visibility and TC source are saved only when the back dialog is confirmed. Restore and
 * export keep their pending target in fields so a permission result can resume them.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yariksoffice.lingver.Lingver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ralvetec.app.Database.AliasHeaderTable;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.FileChooser.FileChooserActivity;
import ralvetec.app.FileChooser.SaveFileDialog;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.billing.BillingEventListener;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;
import ralvetec.app.billing.models.ProductInfo;
import ralvetec.app.billing.models.PurchaseInfo;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.AliasHeaderModel;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.ListViewInScrollView;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.RealPathUtil;
import ralvetec.app.utils.Utils;
import ralvetec.app.utils.tentacle.TentacleHelperActivity;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in initialize() is
 * routed through the single onClick switch on view id.
 */
public class actSettings extends TentacleHelperActivity implements View.OnClickListener {
    private final ArrayList<String> items_selected = new ArrayList<String>();
    private ListViewInScrollView listView;
    private Button btnLoad, btnRed, btnYellow, btnBlue, btnTcSource;
    private Button btnSelectProducerLogo;
    private EditText etScript, etTitle, etProductora, etName, etCinema, etStriptTitle;
    private AliasHeaderTable aliasHeaderTable;
    private EditText cardEdtColName, clipEdtColName, shotEdtColName, lensEdtColName, soundEdtColName, soundNewEdtColName, obsEdtColName;
    private CheckBox cardChkColumn, clipChkColumn, shotChkColumn, lensChkColumn, soundChkColumn, soundNewChkColumn, obsChkColumn;
    private BillingConnector billingConnector;

    /**
     * Full path of the script PDF that is written to the film row on confirmation. It starts as
     * the film's stored path and is replaced only after an imported PDF has been written
     * successfully.
     */
    private String ScriptPath = "";
    /**
     * Last folder name used for renaming. The title watcher passes it as the old name and then
     * replaces it with the new sanitized title.
     */
    private String _filmName;
    private Utils UTILS;
    private TextView txtSettings, txtColor, txtScript, txtTitle, txtDirector, txtCinema, txtScriptTitle, txtChangeLanguage, txtDateFomart, appVersion, producerLogoImgName;
    private ImageView producerLogoImg;
    /**
     * Starts from the "tc_device_source" preference, is changed only by the TC source dialog, and
     * is saved back in onBackPressed.
     */
    private String audioDeviceIdentifier;
    /**
     * Cleared to null after each dismiss, so a later callback from the same dialog finds nothing
     * to dismiss.
     */
    AlertDialog tcSourceDialog;
    /**
     * Language codes are held in upper case for display, while the "LANGUAGE" preference stores
     * them in lower case. Spinner positions index straight into this list.
     */
    private List<String> LST_LANGUAGE;
    private List<String> LST_FORMAT;
    /**
     * IS_RESTORE, PATH and fileURIForRestore describe the pending restore or export.
     * restoreBackupDataBase sets them before any permission request, because
     * onRequestPermissionsResult receives no details of the operation it has to resume.
     */
    private boolean IS_RESTORE = true;
    private String PATH = "";
    private Uri fileURIForRestore;
    /**
     * Set when the language spinner changes the stored language. It is returned as the "RESTART"
     * extra when settings are confirmed.
     */
    private boolean bRestart = false;
    private String OLD_LANGUAGE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup shows a short "Error" toast and closes the screen rather than
        // leaving it half bound.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.page_settings);

            OLD_LANGUAGE = getIntent().getStringExtra("LANGUAGE");
            // An empty "LANGUAGE" extra falls back to "en".
            if (OLD_LANGUAGE.equals("")) OLD_LANGUAGE = "en";

            // Registers the non-consumable and subscription ids defined in actShare and connects.
            // The backup, restore and share buttons later call isSubscribed() on this connector to
            // decide between the subscription flow and the file action.
            billingConnector = new BillingConnector(this)
                    .setNonConsumableIds(actShare.INAPP_SKUS_LIST)
                    .setSubscriptionIds(actShare.SKU_LIST)
                    .autoAcknowledge()
                    .autoConsume()
                    .enableLogging()
                    .connect();
            billingConnector.setBillingEventListener(new BillingEventListener() {
                @Override
                public void onProductsFetched(List<ProductInfo> productDetails) {

                }

                @Override
                public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchases) {

                }

                @Override
                public void onProductsPurchased(List<PurchaseInfo> purchases) {

                }

                @Override
                public void onPurchaseAcknowledged(PurchaseInfo purchase) {

                }

                @Override
                public void onPurchaseConsumed(PurchaseInfo purchase) {

                }

                @Override
                public void onBillingError(BillingConnector billingConnector, BillingResponse response) {

                }
            });
            // Order matters: initialize() creates UTILS and binds btnTcSource and etTitle and sets
            // _filmName, and initAliasColumName() reads all of them.
            initialize();
            initAliasColumName();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Binds the column checkboxes and alias fields, fills them from the "column_visibility"
     * preference and the film's alias row, and attaches the watchers for the sound alias and the
     * title.
     */
    private void initAliasColumName() {

        cardChkColumn = findViewById(R.id.cardChkColumn);
        clipChkColumn = findViewById(R.id.clipChkColumn);
        shotChkColumn = findViewById(R.id.shotChkColumn);
        lensChkColumn = findViewById(R.id.lensChkColumn);
        soundChkColumn = findViewById(R.id.soundChkColumn);
        obsChkColumn = findViewById(R.id.obsChkColumn);
        soundNewChkColumn = findViewById(R.id.soundNewChkColumn);

        cardEdtColName = findViewById(R.id.cardEdtColName);
        clipEdtColName = findViewById(R.id.clipEdtColName);
        shotEdtColName = findViewById(R.id.shotEdtColName);
        lensEdtColName = findViewById(R.id.lensEdtColName);
        soundEdtColName = findViewById(R.id.soundEdtColName);
        obsEdtColName = findViewById(R.id.obsEdtColName);
        soundNewEdtColName = findViewById(R.id.soundNewEdtColName);

        // The TC source button is shown only while the sound alias is empty. This watcher is
        // attached before the alias text is set below, so loading a stored alias already updates
        // the button.
        soundEdtColName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().isEmpty()) {
                    btnTcSource.setVisibility(View.VISIBLE);
                } else {
                    btnTcSource.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Gson gson = new Gson();
        // Gson returns null for an empty preference, and the getters below would then throw into
        // onCreate's catch. The preference is therefore expected to hold a JSON
        // ColumnVisibilityModel, as onBackPressed writes.
        ColumnVisibilityModel columnVisibilityData = gson.fromJson(UTILS.getPreference("column_visibility"), ColumnVisibilityModel.class);
        cardChkColumn.setChecked(columnVisibilityData.getCardVisible());
        clipChkColumn.setChecked(columnVisibilityData.getClipVisible());
        shotChkColumn.setChecked(columnVisibilityData.getShotVisible());
        lensChkColumn.setChecked(columnVisibilityData.getLensVisible());
        soundChkColumn.setChecked(columnVisibilityData.getSoundVisible());
        obsChkColumn.setChecked(columnVisibilityData.getObservationVisible());
        soundNewChkColumn.setChecked(columnVisibilityData.getSoundNewVisible());

        aliasHeaderTable = new AliasHeaderTable(this);
        AliasHeaderModel aliasColumns = aliasHeaderTable.getAliasColumns(actSpreadSheet.FILM_ID);
        if (aliasColumns != null) {
            cardEdtColName.setText(aliasColumns.getCard());
            clipEdtColName.setText(aliasColumns.getClip());
            shotEdtColName.setText(aliasColumns.getShot());
            lensEdtColName.setText(aliasColumns.getLens());
            String sound = aliasColumns.getSound();
            // A sound alias equal to the localized colSOUND string, compared ignoring case, is
            // shown as the tc string instead. Any other stored value is shown as it is.
            if (sound.equalsIgnoreCase(getString(R.string.colSOUND))) {
                soundEdtColName.setText(getString(R.string.tc));
            } else {
                soundEdtColName.setText(sound);
            }
            obsEdtColName.setText(aliasColumns.getObservation());
            soundNewEdtColName.setText(aliasColumns.getSoundNew());
        }

        // Needed when the film has no alias row: nothing was set on the sound field, so the
        // watcher never ran and the button state must be set here.
        if (soundEdtColName.getText().toString().isEmpty()) {
            btnTcSource.setVisibility(View.VISIBLE);
        } else {
            btnTcSource.setVisibility(View.INVISIBLE);
        }

        // Attached after initialize() has filled etTitle, so loading the stored title renames
        // nothing. Each later edit renames folders from _filmName to the new name.
        etTitle.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (!_filmName.equals(s.toString())) {
                    // The new name is trimmed, and each whitespace character and square bracket
                    // becomes an underscore. For example, " My [Film] 2" becomes "My__Film__2".
                    Utils.renameFolders(_filmName, s.toString().trim().replaceAll("[\\s\\[\\]]", "_"));
                    _filmName = s.toString().trim().replaceAll("[\\s\\[\\]]", "_");
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    /**
     * Creates UTILS first because every preference read below goes through it. It then binds
     * views, registers click handlers, loads the film row and sets up both spinners.
     */
    private void initialize() {
        UTILS = new Utils(this);
        audioDeviceIdentifier = UTILS.getPreference("tc_device_source");

        producerLogoImg = findViewById(R.id.producerLogoImg);
        producerLogoImgName = findViewById(R.id.producerLogoImgName);
        btnSelectProducerLogo = findViewById(R.id.btnSelectProducerLogo);

        // The logo path is stored per film under "producer_logo_path" followed by the film id.
        // Only the file name label is filled here; a bitmap is decoded only after a new image is
        // picked in storeMedia.
        String producerLogoPath = UTILS.getPreference("producer_logo_path" + actSpreadSheet.FILM_ID);
        if (!producerLogoPath.isEmpty()) {
            loadProducerLogoImageName(producerLogoPath);
        }

        txtSettings = findViewById(R.id.txtSettings);
        txtColor = findViewById(R.id.txtColor);
        txtScript = findViewById(R.id.txtScript);
        txtTitle = findViewById(R.id.txtTitle);
        txtDirector = findViewById(R.id.txtDirector);
        txtCinema = findViewById(R.id.txtCinema);
        txtScriptTitle = findViewById(R.id.txtScriptTitle);
        txtChangeLanguage = findViewById(R.id.txtChangeLanguage);
        txtDateFomart = findViewById(R.id.txtDateFomart);
        listView = findViewById(R.id.listView);
        btnTcSource = findViewById(R.id.btnTcSource);

        // back button eventHandler
        ImageView btn = findViewById(R.id.imgBack);
        btn.setOnClickListener(this);

        // color button eventHandler
        btnRed = findViewById(R.id.btnRed);
        btnYellow = findViewById(R.id.btnYellow);
        btnBlue = findViewById(R.id.btnBlue);

        btnLoad = findViewById(R.id.btnLoad);
        Button btnOptionsReport = findViewById(R.id.btnOptionsAuxReport);
        Button btnOptionsProdReport = findViewById(R.id.btnOptionsProdReport);
        ImageView btnShareBackUp = findViewById(R.id.btnShareBackUp);
        Button btnRestoreBackUp = findViewById(R.id.btnRestoreDB);

        Button btnBackUpDB = findViewById(R.id.btnBackupDB);

        etScript = findViewById(R.id.etScript);
        etTitle = findViewById(R.id.etTitle);
        etProductora = findViewById(R.id.etProductora);
        etName = findViewById(R.id.etName);
        etCinema = findViewById(R.id.etCinema);
        etStriptTitle = findViewById(R.id.etScriptTitle);

        // The script field cannot be typed into; its text changes only through the PDF picker
        // started by btnLoad.
        etScript.setFocusable(false);

        appVersion = findViewById(R.id.appVersion);
        appVersion.setText("App Version: 4.");

        // Each of the three stored values selects its button's selected drawable, and the other
        // two buttons get plain colors. Any other value, including empty, selects yellow and
        // stores "#fff0b3", so later reads land in a known branch.
        if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#ffcccc")) {
            btnRed.setBackground(ContextCompat.getDrawable(this, R.drawable.button_red_selected));
            btnYellow.setBackgroundColor(getResources().getColor(R.color.yellow));
            btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#fff0b3")) {
            btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
            btnYellow.setBackground(ContextCompat.getDrawable(this, R.drawable.button_yellow_selected));
            btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#e6f9ff")) {
            btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
            btnYellow.setBackgroundColor(getResources().getColor(R.color.yellow));
            btnBlue.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_selected));
        } else {
            btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
            btnYellow.setBackground(ContextCompat.getDrawable(this, R.drawable.button_yellow_selected));
            btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
            UTILS.setPreferenceBestTake("color_besttake", "#fff0b3");

        }

        // button click event handler
        producerLogoImg.setOnClickListener(this);
        btnRed.setOnClickListener(this);
        btnYellow.setOnClickListener(this);
        btnBlue.setOnClickListener(this);
        btnLoad.setOnClickListener(this);
        btnOptionsReport.setOnClickListener(this);
        btnOptionsProdReport.setOnClickListener(this);
        btnRestoreBackUp.setOnClickListener(this);

        btnBackUpDB.setOnClickListener(this);

        btnShareBackUp.setOnClickListener(this);
        btnSelectProducerLogo.setOnClickListener(this);
        btnTcSource.setOnClickListener(this);

        FilmTable DB = new FilmTable(this);
        FilmDo filmDo = DB.getFilm(actSpreadSheet.FILM_ID);
        // Shows only the part after the last '/'. For "/a/b/script.pdf" lastIndexOf gives 4 and
        // the text is "script.pdf". A path without '/' gives -1, so the whole string is shown.
        int num = filmDo.getScriptFile().lastIndexOf("/");
        String s = filmDo.getScriptFile().substring(num + 1);
        etScript.setText(s);

        etTitle.setText(filmDo.getTitle());
        _filmName = filmDo.getTitle();

        etProductora.setText(filmDo.getProducer());
        etName.setText(filmDo.getDirectorTitle());
        etCinema.setText(filmDo.getPhotographerTitle());
        etStriptTitle.setText(filmDo.getScriptTitle());
        // The full path is kept separately because the field shows only the file name.
        ScriptPath = filmDo.getScriptFile();

        Spinner spinnerLanguage = findViewById(R.id.spiLanguage);
        Spinner spinnerDateFormat = findViewById(R.id.spiDateFormat);

        LST_LANGUAGE = new ArrayList<>();
        LST_LANGUAGE.add("EN");
        LST_LANGUAGE.add("ES");
        LST_LANGUAGE.add("FR");

        LST_FORMAT = new ArrayList<>();
        LST_FORMAT.add("dd/MM/yyyy");
        LST_FORMAT.add("MM/dd/yyyy");

        spinnerLanguage.setAdapter(new ArrayAdapter<>(this, R.layout.spi_setting_row, LST_LANGUAGE));

        // When a language is stored, it is applied and the spinner is set to Lingver's current
        // language in upper case. When none is stored, the spinner stays at position 0, "EN".
        if (!UTILS.getPreference("LANGUAGE").trim().equals("")) {
            changeLang(UTILS.getPreference("LANGUAGE").toLowerCase());

            String appLanguage = Lingver.getInstance().getLanguage();

            spinnerLanguage.setSelection(LST_LANGUAGE.indexOf(appLanguage.toUpperCase()));
        }

        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares against the stored value, so the spinner's own selection callback for
                // the already stored language changes nothing. With no stored language, the first
                // callback at "EN" stores "en" and sets bRestart.
                if (!UTILS.getPreference("LANGUAGE").equals(LST_LANGUAGE.get(i).toLowerCase())) {
                    UTILS.setPreference("LANGUAGE", LST_LANGUAGE.get(i).toLowerCase());
                    changeLang(LST_LANGUAGE.get(i).toLowerCase());
                    bRestart = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerDateFormat.setAdapter(new ArrayAdapter<>(this, R.layout.spi_setting_row, LST_FORMAT));
        // The stored format selects its spinner entry. With nothing stored, the first selection
        // callback at position 0 saves "dd/MM/yyyy" and shows the toast.
        if (!UTILS.getPreference("DATEFORMAT").trim().equals("")) {
            spinnerDateFormat.setSelection(LST_FORMAT.indexOf(UTILS.getPreference("DATEFORMAT")));
        }
        spinnerDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves immediately rather than on confirmation, and warns that a new film is
                // needed after a change.
                if (!UTILS.getPreference("DATEFORMAT").equals(LST_FORMAT.get(i))) {
                    Toast.makeText(getApplicationContext(), "Please start with new film after changing date format", Toast.LENGTH_SHORT).show();
                    UTILS.setPreference("DATEFORMAT", LST_FORMAT.get(i));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Asks for READ_MEDIA_IMAGES from API 33 onward and WRITE_EXTERNAL_STORAGE below that, using
     * request code 0. On a true result the caller opens the picker at once; otherwise case 0 of
     * onRequestPermissionsResult checks the same list and opens it.
     */
    private boolean requestAndCheckPermissions() {
        String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? new String[]{
                Manifest.permission.READ_MEDIA_IMAGES
        } : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return PermissionHelper.checkAndRequestPermissions(this, permissions, 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each case either writes a preference at once or
        // starts a picker or dialog whose result arrives later through onActivityResult or a
        // listener.
        switch (v.getId()) {
            case R.id.imgBack:
                etTitle.requestFocus();
                // Goes through onBackPressed, so the back icon shows the same save confirmation as
                // the system back key.
                onBackPressed();
                break;
            case R.id.btnRed: //color button click
                // The best-take color is saved as soon as a color button is tapped; cancelling the
                // back dialog does not undo it.
                UTILS.setPreferenceBestTake("color_besttake", "#ffcccc");
                btnRed.setBackground(ContextCompat.getDrawable(this, R.drawable.button_red_selected));
                btnYellow.setBackgroundColor(getResources().getColor(R.color.yellow));
                btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.btnYellow: //color button click
                UTILS.setPreferenceBestTake("color_besttake", "#fff0b3");
                btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
                btnYellow.setBackground(ContextCompat.getDrawable(this, R.drawable.button_yellow_selected));
                btnBlue.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.btnBlue: //color button click
                UTILS.setPreferenceBestTake("color_besttake", "#e6f9ff");
                btnRed.setBackgroundColor(getResources().getColor(R.color.light_red));
                btnYellow.setBackgroundColor(getResources().getColor(R.color.yellow));
                btnBlue.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_selected));
                break;
            case R.id.btnLoad: // Load PDF button
                openFile();
                break;
            case R.id.btnShareBackUp:
                // Unsubscribed users get the subscription flow instead. Subscribers pick a
                // ".sqlite" file in FileChooserActivity, and result code 3 sends its path to
                // shareBackUp.
                if (!billingConnector.isSubscribed()) {
                    billingConnector.callSubscription(this);
                } else {
                    Intent intent = new Intent(this, FileChooserActivity.class);
                    intent.putExtra("EXTENSION", ".sqlite");
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.btnRestoreDB:
                // Restore needs a subscription. The picked document comes back as result code 1.
                // If starting the GET_CONTENT picker throws, a second picker with the same code is
                // tried.
                if (!billingConnector.isSubscribed()) {
                    billingConnector.callSubscription(this);
                } else {
                    try {
                        Log.d("RestoreDbSelectFile: ", "First");
                        Intent pickFile = new Intent(Intent.ACTION_GET_CONTENT);
                        pickFile.setType("*/*");
                        pickFile.putExtra("EXTENSION", ".sqlite");
                        pickFile.addCategory(Intent.CATEGORY_OPENABLE);
                        pickFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        startActivityForResult(pickFile, 1);
                    } catch (Exception e) {
                        Log.d("RestoreDbSelectFile: ", "Second");
                        Intent load = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        load.setType("application/x-sqlite3");
                        load.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(load, 1);
                    }
                }
                break;
            case R.id.btnBackupDB:
                // Export needs a subscription. The path chosen in SaveFileDialog, proposed with a
                // default file name, goes to restoreBackupDataBase with IsRestore false, which
                // reaches exportDB after the permission and confirmation steps.
                if (!billingConnector.isSubscribed()) {
                    billingConnector.callSubscription(this);
                } else {
                    SaveFileDialog saveFileDialog = new SaveFileDialog(this, "FileSave", new SaveFileDialog.SaveFileDialogListener() {
                        public void onChosenDir(String path) {
                            PATH = path;
                            Toast.makeText(actSettings.this, "Chosen FileOpenDialog File: "
                                    + PATH, Toast.LENGTH_LONG).show();
                            restoreBackupDataBase(false, PATH, null);
                        }
                    });
                    saveFileDialog.Default_File_Name = "backup_DB_Ralvetec.sqlite";
                    saveFileDialog.chooseFile_or_Dir();
                }
                break;
            case R.id.btnOptionsAuxReport:
                showOptionsPanel();
                break;
            case R.id.btnOptionsProdReport:
                showOptionsProdPanel();
                break;
            case R.id.btnTcSource:
                showTcSourceDialog();
                break;
            case R.id.btnSelectProducerLogo:
                // The gallery opens here only when the permissions are already held; otherwise the
                // permission result opens it.
                if (requestAndCheckPermissions()) {
                    pickImageFromGallery();
                }
                break;
            case R.id.producerLogoImg:
                // Tapping the logo removes it for this film by writing null under the per-film key
                // and hiding the image. The stored image file is left in place.
                UTILS.setPreference("producer_logo_path" + actSpreadSheet.FILM_ID, null);
                producerLogoImgName.setText("");
                producerLogoImg.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Offers two sources. The time option clears the device identifier. The TC option passes a
     * callback to startDeviceScan, and the device name it receives becomes the identifier. Both
     * close the dialog, and neither value is saved until the back dialog is confirmed.
     */
    private void showTcSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.tc_source_dialog, null);
        view.findViewById(R.id.timeTv).setOnClickListener(view1 -> {
            audioDeviceIdentifier = "";
            if (tcSourceDialog != null) {
                tcSourceDialog.dismiss();
                tcSourceDialog = null;
            }
        });
        view.findViewById(R.id.tcTv).setOnClickListener(view1 -> {
            startDeviceScan(deviceName -> {
                audioDeviceIdentifier = deviceName;
                if (tcSourceDialog != null) {
                    tcSourceDialog.dismiss();
                    tcSourceDialog = null;
                }
            });
        });
        builder.setView(view);
        tcSourceDialog = builder.create();
        tcSourceDialog.show();
    }

    /**
     * Opens a single-image picker wrapped in a chooser. Request code 0xFE is matched by the 0xFE
     * case in onActivityResult.
     */
    private void pickImageFromGallery() {
        Intent pickImageIntent = null;
        try {
            pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickImageIntent.setType("image/*");
            pickImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickImageIntent.setAction(Intent.ACTION_GET_CONTENT);
        } catch (Exception ex) {
            pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            pickImageIntent.setAction(Intent.ACTION_GET_CONTENT);
        }
        startActivityForResult(Intent.createChooser(pickImageIntent, "Add image"), 0xFE);
    }

    /**
     * Opens a PDF picker with request code 0, handled by case 0 of onActivityResult. The fallback
     * intent is used only if starting the first picker throws.
     */
    private void openFile() {
        Intent pickPdf = null;
        try {
            pickPdf = new Intent(Intent.ACTION_GET_CONTENT);
            pickPdf.setType("application/pdf");
            pickPdf.addCategory(Intent.CATEGORY_OPENABLE);
            pickPdf.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(pickPdf, 0);
        } catch (Exception ex) {
            pickPdf = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPdf.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(pickPdf, 0);
        }
    }

    /**
     * Shares a backup file through an ACTION_SEND chooser. A missing file or any exception shows
     * an "Unable to find path" toast instead.
     */
    private void shareBackUp(String path, String type) {
        try {
            File file = new File(path);
            if (file.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(type);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(actSettings.this, getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.parse("file://" + path);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharebackup));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharebackup));
                startActivity(Intent.createChooser(shareIntent, "Share File"));
            } else {
                Toast.makeText(actSettings.this, "Unable to find path " + path, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(actSettings.this, "Unable to find path " + path, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 belongs to the logo picker. Codes 203 and 202 form the storage chain of
        // restoreBackupDataBase: read permission first, then write, then the pending operation.
        switch (requestCode) {
            case 0:
                if (PermissionHelper.hasAllPermissions(this, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES} : new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}))) {
                    pickImageFromGallery();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 203:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // After read access is granted, write access is requested only if it is still
                    // missing, using code 202.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                202);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;

            case 202: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the operation recorded in the fields by restoreBackupDataBase. This
                    // path calls importDB or exportDB directly, without the confirmation dialog.
                    if (IS_RESTORE)
                        importDB(PATH, fileURIForRestore);
                    else
                        exportDB(PATH);

                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }

    }

    /**
     * Records the pending operation in fields first, so any permission path can find it. The lite
     * build stops with a toast. From API 33 no storage permission is checked; below that, read and
     * then write permission must be held before the confirmation dialog.
     */
    private void restoreBackupDataBase(boolean IsRestore, String path, Uri fileUri) {
        fileURIForRestore = fileUri;
        this.IS_RESTORE = IsRestore;
        this.PATH = path;
        if (LiteVersion.isLite()) {
            Toast.makeText(actSettings.this, getResources().getString(R.string.lite_version), Toast.LENGTH_SHORT).show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                restoreExportDialog(IsRestore, fileUri);
            } else {
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            203);

                } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            202);

                } else {
                    restoreExportDialog(IsRestore, fileUri);
                }
            }
        }
    }

    /**
     * Shows a restore or backup warning and cannot be dismissed with the back key. The OK button
     * reads IS_RESTORE and PATH from the fields but takes the URI from this method's parameter.
     */
    private void restoreExportDialog(boolean IsRestore, Uri fileUri) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(actSettings.this);
        dialog.setIcon(R.drawable.logo_tabpage);
        dialog.setTitle(R.string.app_name);
        if (IsRestore) {
            dialog.setMessage(getResources().getString(R.string.restoreWarning));
        } else {
            dialog.setMessage(getResources().getString(R.string.backupWarning));
        }
        dialog.setCancelable(false);
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (IS_RESTORE)
                    importDB(PATH, fileUri);
                else
                    exportDB(PATH);
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * Restore path below API 30. Copies the backup file over the app database file, then starts
     * the app's launch intent so it reopens on the restored data.
     */
    private void importDbForOldAndroid(String path) {
        try {
            File sd = Environment.getDataDirectory();

            File data = null;
            // getDataDirectory() is "/data" and File collapses the doubled slashes. The target is
            // therefore /data/data/ralvetec.app.lite/databases/Ralvetec.sqlite, which this copy
            // overwrites.
            data = new File(sd, "//data//ralvetec.app.lite//databases//" + "Ralvetec.sqlite");
            String fromPath;
            if (path.equals("")) {
                // An empty path means the default DBBackup file under UTILS' external storage
                // path, the same file exportDB writes when its path is empty.
                fromPath = UTILS.getExternalStoragePath() + "//" + "DBBackup" + "//backup_DB_Ralvetec.sqlite";
            } else {
                fromPath = path;
            }
            File from = new File(fromPath);

            // try-with-resources closes both channels even when the copy throws. The outer catch
            // then shows the failure toast with the exception message.
            try (FileChannel src = new FileInputStream(from).getChannel();
                 FileChannel dst = new FileOutputStream(data).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            }
            Toast.makeText(getApplicationContext(), getString(R.string.ImpSuccessfull), Toast.LENGTH_SHORT).show();
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.ImpFail) + " - " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * API 30+ copies the picked content URI over the database file through Utils. Older versions
     * copy from the file path instead and report their own result. An exception inside the inner
     * try is logged and then ends in the failure toast.
     */
    private void importDB(String path, Uri fileUri) {
        try {
            String fromPath = "";
            try {
                // Calls toString() on fileUri before the version check, so a null URI ends in the
                // failure toast on every API level.
                Log.d("RealPathUri::", fileUri.toString());
                Utils UTILS = new Utils(this);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // On API 30 and above the picked URI is copied by Utils onto the database
                    // path. The returned value is only logged.
                    fromPath = UTILS.copyFileToInternalStorageForDB(fileUri, "//data//ralvetec.app.lite//databases//Ralvetec.sqlite");
                } else {
                    // Older versions report success or failure inside importDbForOldAndroid, so
                    // this method returns at once to avoid a second toast.
                    importDbForOldAndroid(path);
                    return;
                }
                Log.d("RealPath::", fromPath);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }

            Toast.makeText(getApplicationContext(), getString(R.string.ImpSuccessfull), Toast.LENGTH_SHORT).show();
            // Opens actFilmList as the only activity in a cleared task, so no screen opened before
            // the import stays on the back stack.
            Intent intent = new Intent(this, actFilmList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.ImpFail) + " - " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is the reverse of the restore copy: the database file goes to the chosen path, or to
     * DBBackup/backup_DB_Ralvetec.sqlite when the path is empty. transferFrom copies src.size()
     * bytes starting at position 0.
     */
    private void exportDB(String path) {
        try {
            String toPath;
            if (path.equals(""))
                toPath = UTILS.getExternalStoragePath() + "//" + "DBBackup" + "//backup_DB_Ralvetec.sqlite";
            else
                toPath = path;

            // Source is the same database file that the restore copy overwrites.
            File sd = Environment.getDataDirectory();

            File data = null;
            data = new File(sd, "//data//ralvetec.app.lite//databases//" + "Ralvetec.sqlite");

            File to = new File(toPath);

            try (FileChannel src = new FileInputStream(data).getChannel();
                 FileChannel dst = new FileOutputStream(to).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            }
            Toast.makeText(getApplicationContext(), getString(R.string.BackupOk), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception, including a missing source or an unwritable target, ends in the
            // generic failure toast without details.
            Toast.makeText(getApplicationContext(), getString(R.string.BackupFailed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Edits which columns appear in the report, stored as JSON under
     * "editor_log_report_column_visibility". This is separate from "column_visibility", which the
     * checkboxes on this screen control.
     */
    private void showOptionsPanel() {
        String string = UTILS.getPreference("column_visibility");
        Gson gson = new Gson();
        ColumnVisibilityModel columnVisibilityData = gson.fromJson(string, ColumnVisibilityModel.class);

        AliasHeaderTable aliasHeaderTable = new AliasHeaderTable(this);
        AliasHeaderModel aliasColumns = aliasHeaderTable.getAliasColumns(actSpreadSheet.FILM_ID);
        // A film without an alias row shows the default names, as the setup's empty fields do.
        if (aliasColumns == null)
            aliasColumns = new AliasHeaderModel(0, "", "", "", "", "", "", "", actSpreadSheet.FILM_ID);

        // Labels come from the film's alias row, with localized names where the aliases are empty.
        // Their order is card, clip, shot, lens, sound, soundNew, obs, and the checked array and
        // the ColumnVisibilityModel constructor must use the same order.
        final String[] arraySpinner = {aliasColumns.getCardLang(this), aliasColumns.getClipLang(this), aliasColumns.getShotLang(this), aliasColumns.getLensLang(this), aliasColumns.getSoundLang(this), aliasColumns.getSoundNewLang(this), aliasColumns.getObsLang(this)};

        String oldDataString = UTILS.getPreference("editor_log_report_column_visibility");

        Log.d("PARTH", "OLDER DATA " + oldDataString);

        // Like the checkbox setup, this expects the preference to hold JSON; null from Gson would
        // make the getters below throw.
        ColumnVisibilityModel columnVisibilityDataOld = gson.fromJson(oldDataString, ColumnVisibilityModel.class);

        Boolean cardVisibleOld = columnVisibilityDataOld.getCardVisible();
        Boolean clipVisibleOld = columnVisibilityDataOld.getClipVisible();
        Boolean shotVisibleOld = columnVisibilityDataOld.getShotVisible();
        Boolean lensVisibleOld = columnVisibilityDataOld.getLensVisible();
        Boolean soundVisibleOld = columnVisibilityDataOld.getSoundVisible();
        Boolean observationVisibleOld = columnVisibilityDataOld.getObservationVisible();
        Boolean soundNewVisibleOld = columnVisibilityDataOld.getSoundNewVisible();

        final boolean[] checkedItems = {cardVisibleOld, clipVisibleOld, shotVisibleOld, lensVisibleOld, soundVisibleOld, soundNewVisibleOld, observationVisibleOld};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pickReportCol)
                .setMultiChoiceItems(arraySpinner, checkedItems, (dialog, which, isChecked) -> {
                    checkedItems[which] = isChecked;
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ColumnVisibilityModel model = new ColumnVisibilityModel(checkedItems[0], checkedItems[1], checkedItems[2], checkedItems[3], checkedItems[4], checkedItems[5], checkedItems[6]);
                        String json = gson.toJson(model);
                        UTILS.setPreference("editor_log_report_column_visibility", json);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * Chooses which of four sections appear in the production report. The choice is stored under
     * "col_option_prod" as a JSON list of indexes 0 to 3, matching the order of cs.
     */
    private void showOptionsProdPanel() {
        CharSequence[] cs = {getResources().getString(R.string.sectionERT),
                getResources().getString(R.string.sectionExtras),
                getResources().getString(R.string.charactor),
                getResources().getString(R.string.sectionDiary)}; // <========0,1,2,3
        final boolean[] selected = new boolean[4];
        final ArrayList savedItemsProd;
        final Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        String _tempProd = UTILS.getPreference("col_option_prod");
        if (!_tempProd.equals("")) {
            // The TypeToken makes Gson build Integer elements, which the cast below and the
            // Integer removal in the listener rely on.
            savedItemsProd = new Gson().fromJson(_tempProd, type);
        } else
            savedItemsProd = new ArrayList<Integer>();
        final ArrayList seletedItemsProd = new ArrayList<>();

        try {
            for (int i = 0; i < 4; i++)
                selected[i] = false;
            // Restores the checked state from the saved list. For "[0,2]", entries 0 and 2 are
            // checked and the working list starts as [0, 2]. An index outside 0 to 3 throws and
            // shows the error toast, keeping the entries read before it.
            for (int s1 = 0; s1 < savedItemsProd.size(); s1++) {
                selected[(Integer) savedItemsProd.get(s1)] = true;
                seletedItemsProd.add(savedItemsProd.get(s1));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.errorDialog), Toast.LENGTH_SHORT).show();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pickProdReportCol);
        builder.setMultiChoiceItems(cs, selected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    seletedItemsProd.add(which);
                } else if (seletedItemsProd.contains(which)) {
                    // Integer.valueOf makes remove() delete the value rather than the position.
                    // With [0, 2], unchecking 2 removes the value 2; remove(2) would remove the
                    // element at position 2, and with only two elements that throws.
                    seletedItemsProd.remove(Integer.valueOf(which));
                }
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The list is saved in the order of selection, so checking 3 after a saved [0]
                // stores "[0,3]".
                String jsonTemp = new Gson().toJson(seletedItemsProd);
                UTILS.setPreference("col_option_prod", jsonTemp);
                dialog.cancel();
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Handles each picker by request code: 0 script PDF, 1 and 4 restore via a resolved real path,
     * 2 restore via the URI's path, 0xFE logo image, 3 backup to share.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String realPath = "";
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String pdfPath = "";
                    try {
                        Log.d("RealPathUri::", uri.toString());
                        Utils UTILS = new Utils(this);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            // On API 30 and above the PDF is copied into internal "scripts"
                            // through Utils; below that the real path is resolved. Either result
                            // is used only to get the file name, and a failure leaves the path
                            // empty so nothing is imported.
                            pdfPath = UTILS.copyFileToInternalStorage(uri, "scripts");
                        } else {
                            pdfPath = RealPathUtil.getRealPath(this, uri);
                        }
                        Log.d("RealPath::", pdfPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (pdfPath != null && !pdfPath.equals("")) {
                        Log.d("PdfPath::", pdfPath);
                        String fileName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1);

                        // The content is read again from the URI and written under the script PDF
                        // folder, in a subfolder named by UTILS.getFilmTitle(). ScriptPath and the
                        // field change only if that write succeeds.
                        InputStream input = openContentProviderInputStream(uri);

                        if (UTILS.writeToFile(input, UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + UTILS.getFilmTitle() + File.separator + fileName)) {
                            Toast.makeText(this, getString(R.string.scriptImpSuccessfull), Toast.LENGTH_LONG).show();
                            ScriptPath = UTILS.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + UTILS.getFilmTitle() + File.separator + fileName;
                            etScript.setText(fileName);
                        }
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        // Both the resolved path and the URI go to restoreBackupDataBase, because
                        // importDB uses the URI on API 30 and above and the path below it.
                        realPath = RealPathUtil.getRealPath(getApplicationContext(), uri);
                    } catch (Exception ex) {
                        Log.d("BackSelectError:: ", ex.getMessage());
                        Toast.makeText(actSettings.this, "Unable to find path " + uri, Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                        realPath = "";
                    }

                    // An empty path, as set when resolution throws, skips the restore. Any other
                    // result, null included, goes on with the URI.
                    if (realPath == null || !realPath.equals(""))
                        restoreBackupDataBase(true, realPath, uri);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        // Here the URI's own path is used instead of a resolved file path.
                        realPath = uri.getPath();
                    } catch (Exception ex) {
                        Toast.makeText(actSettings.this, "Unable to find path " + uri, Toast.LENGTH_SHORT).show();
                        realPath = "";
                        ex.printStackTrace();
                    }
                    if (realPath == null || !realPath.equals(""))
                        restoreBackupDataBase(true, realPath, uri);
                }
                break;
            case 0xFE:
                if (resultCode == RESULT_OK) {
                    ClipData mClipData = data.getClipData();
                    if (mClipData == null) {
                        // A single pick comes back in getData(); several picks come back as
                        // ClipData and are stored one by one.
                        storeMedia(data.getData(), MediaData.MediaType.IMAGE);
                    } else {
                        storeImages(mClipData);
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        realPath = uri.getPath();
                    } catch (Exception ex) {
                        Toast.makeText(actSettings.this, "Unable to find path " + uri, Toast.LENGTH_SHORT).show();
                        realPath = "";
                        ex.printStackTrace();
                    }
                    // The chooser's URI path is shared as an SQLite file. An empty path after an
                    // exception leads to shareBackUp's missing-file toast.
                    shareBackUp(realPath, "application/x-sqlite3");
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        realPath = RealPathUtil.getRealPath(getApplicationContext(), uri);
                    } catch (Exception ex) {
                        Log.d("BackSelectError:: ", ex.getMessage());
                        Toast.makeText(actSettings.this, "Unable to find path " + uri, Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                        realPath = "";
                    }

                    if (realPath == null || !realPath.equals(""))
                        restoreBackupDataBase(true, realPath, uri);
                }
                break;
        }
        // Every result is also passed to the parent activity, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each picked image is written to the same per-film logo path, so with several images the last
     * one written remains.
     */
    private void storeImages(ClipData mClipData) {
        for (int i = 0; i < mClipData.getItemCount(); i++) {
            storeMedia(mClipData.getItemAt(i).getUri(), MediaData.MediaType.IMAGE);
        }
    }

    /**
     * Copies the picked image to the film's logo file and, only when the write succeeds, stores
     * that path under the per-film key and shows the image and its name.
     */
    private void storeMedia(Uri uri, MediaData.MediaType mediaType) {
        FilmTable DB = new FilmTable(this);
        FilmDo filmDo = DB.getFilm(actSpreadSheet.FILM_ID);
        String mediaPath = getMediaFullPath(filmDo.getID(), filmDo.getTitle());

        InputStream input = openContentProviderInputStream(uri);
        boolean written = UTILS.writeToFile(input, mediaPath);

        // The preference and views change only after a successful write, so a failed copy keeps
        // the previous logo.
        if (written && !mediaPath.isEmpty()) {
            UTILS.setPreference("producer_logo_path" + actSpreadSheet.FILM_ID, mediaPath);
            loadProducerLogoImage(mediaPath);
            loadProducerLogoImageName(mediaPath);
            Log.d("ProducerLogoPath::", mediaPath);
        }
    }

    /**
     * Makes both logo views visible and shows the text after the last '/'. For
     * ".../producer_logo_7.jpeg" that is "producer_logo_7.jpeg".
     */
    private void loadProducerLogoImageName(String mediaPath) {

        producerLogoImgName.setVisibility(View.VISIBLE);
        producerLogoImg.setVisibility(View.VISIBLE);

        String fileName = mediaPath.substring(mediaPath.lastIndexOf("/") + 1);
        producerLogoImgName.setText(fileName);
    }

    private void loadProducerLogoImage(String mediaPath) {
        try {
            // BitmapFactory.decodeFile returns null for an unreadable or non-image file, which
            // leaves the image view empty rather than throwing.
            Bitmap bitmap = BitmapFactory.decodeFile(mediaPath);
            producerLogoImg.setImageBitmap(bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The file name is built from the film id, so film 7 gets "producer_logo_7.jpeg". The folder
     * comes from UTILS.getFilmTitle() under "Images"; filmName is not used in the path.
     */
    private String getMediaFullPath(int filmId, String filmName) {
        String fileName = "producer_logo_" + filmId + ".jpeg";
        String fullFilePath = UTILS.getExternalStoragePath() + "Images" + File.separator +
                UTILS.getFilmTitle() + File.separator +
                fileName;
        return fullFilePath;
    }

    /**
     * A FileNotFoundException is rethrown unchecked, so it propagates out of the result handler
     * instead of returning a null stream.
     */
    private InputStream openContentProviderInputStream(Uri uri) {
        try {
            final InputStream inputStream = getContentResolver().openInputStream(uri);
            return inputStream;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBackPressed() {

        // Every exit from the screen goes through this confirmation. Cancel returns CHANGED false
        // and drops the pending film, alias, visibility and TC source edits, while settings
        // already saved at once stay saved.
        AlertDialog.Builder dialog = new AlertDialog.Builder(actSettings.this);
        dialog.setIcon(R.drawable.logo_tabpage);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(R.string.saveSetting);
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Stop the activity
                dialog.cancel();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("CHANGED", false);
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FilmTable DB = new FilmTable(actSettings.this);
                // The title and other texts are trimmed before saving. The folder name, by
                // contrast, was sanitized by the title watcher.
                DB.updateFilm(actSpreadSheet.FILM_ID, etTitle.getText().toString().trim(), etName.getText().toString().trim(), etCinema.getText().toString().trim(), etStriptTitle.getText().toString().trim(), ScriptPath, etProductora.getText().toString().trim());
                insertOrUpdatedColumnData();
                // The constructor takes card, clip, shot, lens, sound, soundNew, obs, the same
                // order showOptionsPanel uses.
                ColumnVisibilityModel model = new ColumnVisibilityModel(cardChkColumn.isChecked(), clipChkColumn.isChecked(), shotChkColumn.isChecked(), lensChkColumn.isChecked(), soundChkColumn.isChecked(), soundNewChkColumn.isChecked(), obsChkColumn.isChecked());
                Gson gson = new Gson();
                String json = gson.toJson(model);
                UTILS.setPreference("column_visibility", json);
                // audioDeviceIdentifier starts from the stored source and changes only through the
                // TC source dialog. The time option stores an empty string.
                UTILS.setPreference("tc_device_source", audioDeviceIdentifier);
                // Static flag that lets other screens see that the film row was updated.
                Constants.boolUpdateFilm = true;
                Toast.makeText(getApplicationContext(), getString(R.string.updateSuccess), Toast.LENGTH_SHORT).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("CHANGED", true);
                // RESTART reports whether the language changed, so the caller can decide whether
                // to restart.
                returnIntent.putExtra("RESTART", bRestart);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    private void insertOrUpdatedColumnData() {
        // Saves the field texts untrimmed, so an empty field stores an empty alias. Arguments
        // follow card, clip, shot, lens, sound, obs, soundNew, which differs from the
        // ColumnVisibilityModel order.
        aliasHeaderTable.insertOrUpdateAliasColumns(cardEdtColName.getText().toString(), clipEdtColName.getText().toString(), shotEdtColName.getText().toString(), lensEdtColName.getText().toString(), soundEdtColName.getText().toString(), obsEdtColName.getText().toString(), soundNewEdtColName.getText().toString(), actSpreadSheet.FILM_ID);
    }

    /**
     * Saves the language, builds the Locale from the preference just written in lower case,
     * applies it through Lingver, and relabels the views already inflated, which keep their old
     * text otherwise.
     */
    private void changeLang(String lang) {
        saveLocale(lang);
        Locale locale = new Locale(UTILS.getPreference("LANGUAGE").toLowerCase());
        Lingver.getInstance().setLocale(getBaseContext(), locale);
        getBaseContext().getResources();
        updateTexts();

    }

    private void saveLocale(String lang) {
        UTILS.setPreference("LANGUAGE", lang);
    }

    /**
     * Only these labels and the load button are refreshed in place; all other text keeps the old
     * language until the activity is created again.
     */
    private void updateTexts() {
        txtSettings.setText(R.string.settingPage);
        txtColor.setText(R.string.color_best_take);
        txtScript.setText(R.string.settScript);
        txtTitle.setText(R.string.settFilmTile);
        txtDirector.setText(R.string.settdirec);
        txtCinema.setText(R.string.settCineGrapher);
        txtScriptTitle.setText(R.string.script_title);
        txtChangeLanguage.setText(R.string.settChangeLang);
        txtDateFomart.setText(R.string.setDateFormat);
        btnLoad.setText(R.string.Load);

    }

}

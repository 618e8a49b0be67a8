/*
 * Acts as the film list screen. It loads films from the local database, gates film creation on
 * subscription and lite limits, requests runtime permissions, seeds column visibility preferences
 * and schedules a weekly backup reminder. In onCreate, billing is connected first. Then the views
 * are bound, the database is created and opened, and the films are loaded into the adapter. On
 * resume, the list is rebuilt only when the flags in Constants say a film was added or updated.
 * The films field is shared with the new-film button, which counts it to decide whether creation
 * is allowed.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ralvetec.app.Adapters.adptFlimList;
import ralvetec.app.BackupReminderReceiver;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.MyApplication;
import ralvetec.app.billing.BillingConnector;
import ralvetec.app.billing.BillingEventListener;
import ralvetec.app.billing.enums.ProductType;
import ralvetec.app.billing.models.BillingResponse;
import ralvetec.app.billing.models.ProductInfo;
import ralvetec.app.billing.models.PurchaseInfo;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.ColumnVisibilityModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

public class actFilmList extends BaseActivity {

    private ListView lstFilm;
    private adptFlimList adapter;
    private List<FilmDo> films;
    private Button btnNewFilm;
    private TextView btnPrivacyPolicy, btnTermsAndConditions, btnConditionsOfUse;
    private final boolean mSubscribed = false;
    private BillingConnector billingConnector;
    private Utils utils;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.film_list);

        // Connects to billing with the subscription ids from actShare.SKU_LIST. Purchases are
        // acknowledged and consumed automatically. The new-film handler later asks this connector
        // whether the user is subscribed.
        billingConnector = new BillingConnector(this)
            .setSubscriptionIds(actShare.SKU_LIST)
            .autoAcknowledge()
            .autoConsume()
            .enableLogging()
            .connect();

        // Every callback is empty. Within this screen, the connector is used only through
        // isSubscribed and callSubscription.
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(@NonNull List<ProductInfo> productDetails) {

            }

            @Override
            public void onPurchasedProductsFetched(@NonNull ProductType productType, @NonNull List<PurchaseInfo> purchases) {

            }

            @Override
            public void onProductsPurchased(@NonNull List<PurchaseInfo> purchases) {

            }

            @Override
            public void onPurchaseAcknowledged(@NonNull PurchaseInfo purchase) {

            }

            @Override
            public void onPurchaseConsumed(@NonNull PurchaseInfo purchase) {

            }

            @Override
            public void onBillingError(@NonNull BillingConnector billingConnector, @NonNull BillingResponse response) {

            }
        });


        // Must be created before setView, which reads and writes the LANGUAGE preference through
        // it.
        utils = new Utils(actFilmList.this);

        // Binds lstFilm, which the adapter assignment below needs.
        setView();
        films = new ArrayList<>();
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        // Any Exception shows a toast and then becomes a thrown Error, which ends onCreate.
        // ExceptionInInitializerError is not an Exception, so it has its own catch, which only
        // shows a toast and lets setup continue.
        try {
            myDbHelper.createDataBase();
        } catch (Exception ioe) {
            ioe.printStackTrace();
            Toast.makeText(this, "Unable to create database " +ioe.getMessage(), Toast.LENGTH_SHORT).show();
            throw new Error("Unable to create database");
        } catch (ExceptionInInitializerError error) {
            Toast.makeText(this, "This version will need to unistall previous version. Thank you", Toast.LENGTH_SHORT).show();
        }

        myDbHelper.openDataBase();
        //Let us select all the movies from database
        FilmTable objFilmTable = new FilmTable(actFilmList.this);
        // This first load keeps the database order; only the reload in onResume sorts the list.
        films = objFilmTable.getFilm();
        Log.d("Films::", String.valueOf(films.size()));

        // If building the adapter fails, the list is left without an adapter and the error is only
        // logged.
        try {
            adapter = new adptFlimList(actFilmList.this, films);
            lstFilm.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("Films::Error", e.getMessage());
            e.printStackTrace();
        }


        // Permission
        requestAllPermissions();


        MyApplication sharedData = (MyApplication) getApplication();
        Boolean isVisible = true;
        // All seven flags are true and are written on every onCreate, so "column_visibility"
        // returns to fully visible at each launch.
        ColumnVisibilityModel columnVisibilityModel = new ColumnVisibilityModel(isVisible, isVisible, isVisible, isVisible, isVisible, isVisible, isVisible);
        Gson gson = new Gson();
        String jsonString = gson.toJson(columnVisibilityModel);

        utils.setPreference("column_visibility", jsonString);

        // Editor log report columns are hidden by default until set
        if (utils.getPreference("editor_log_report_column_visibility").isEmpty()) {
            // Seeded only while the preference is empty, so a saved choice survives relaunches.
            // The default is all seven columns hidden.
            Boolean isVisibleDefault = false;
            ColumnVisibilityModel columnVisibilityIsDefault = new ColumnVisibilityModel(isVisibleDefault, isVisibleDefault, isVisibleDefault, isVisibleDefault,
                    isVisibleDefault, isVisibleDefault, isVisibleDefault);
            String jsonStringSetDefault = new Gson().toJson(columnVisibilityIsDefault);
            utils.setPreference("editor_log_report_column_visibility", jsonStringSetDefault);
        }

        // Scheduled on every onCreate. The PendingIntent is built from the same request code and
        // intent each time, so it replaces the earlier alarm instead of adding another.
        BackupReminderReceiver brr = new BackupReminderReceiver();
        brr.scheduleWeeklyBackupReminder(this);
    }


    /**
     * Chooses permissions by API level. Level 33 and above asks for granular media access plus
     * notifications. Older levels ask for write access to external storage. Both sets include
     * camera and microphone.
     */
    private void requestAllPermissions() {
        String[] permissions;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS
            };
        } else {
            permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            };
        }

        PermissionHelper.checkAndRequestPermissions(actFilmList.this, permissions, 0);
    }

    private void setView() {
        lstFilm = findViewById(R.id.lstFilmList);
        btnNewFilm = findViewById(R.id.btnNewFilm);
        btnPrivacyPolicy = findViewById(R.id.privacy_policy);
        btnTermsAndConditions = findViewById(R.id.terms_conditions);
        btnConditionsOfUse = findViewById(R.id.conditions_of_use);
        btnPrivacyPolicy.setTextColor(getResources().getColor(R.color.urlColors));
        btnTermsAndConditions.setTextColor(getResources().getColor(R.color.urlColors));
        btnConditionsOfUse.setTextColor(getResources().getColor(R.color.urlColors));
        // Only the privacy policy link stays visible; the other two links are hidden but still get
        // click handlers.
        btnTermsAndConditions.setVisibility(View.GONE);
        btnConditionsOfUse.setVisibility(View.GONE);

        // A missing or blank LANGUAGE is stored as "en" before the button label is set.
        if (utils.getPreference("LANGUAGE") == null || utils.getPreference("LANGUAGE").trim().equals("")) {
            //set default language as English
            utils.setPreference("LANGUAGE", "en");
            updateTexts();
        }


        btnPrivacyPolicy.setOnClickListener(v -> {

            // Opens the URL from string resources in whatever app handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
            startActivity(intent);
        });

        btnConditionsOfUse.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.conditions_of_use_url)));
            startActivity(intent);
        });

        btnTermsAndConditions.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_and_conditions_url)));
            startActivity(intent);
        });



        btnNewFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FillmSize:: ", String.valueOf(films.size()));
                // An unsubscribed user with any film gets the subscription flow, so without a
                // subscription at most one film can be created. The lite check is reached only
                // when subscribed or when the list is empty. For example, unsubscribed with 2
                // films goes to the subscription flow; subscribed lite with 3 is refused;
                // subscribed with 2 opens the create screen.
                if ((films.size() >= 1) && !billingConnector.isSubscribed()) {
                    Toast.makeText(actFilmList.this, getString(R.string.filmLimitSubscription), Toast.LENGTH_LONG).show();
                    billingConnector.callSubscription(actFilmList.this);
                } else if (LiteVersion.isLite() && films.size() >= 3) {
                    Toast.makeText(actFilmList.this, getResources().getString(R.string.lite_version), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(actFilmList.this, actNewFilm.class);
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens set these flags. Clearing them after the reload makes later resumes skip
        // the database query.
        if (Constants.boolNewFilmAdded || Constants.boolUpdateFilm) {
            films = new ArrayList<FilmDo>();
            FilmTable objFilmTable = new FilmTable(actFilmList.this);
            films = objFilmTable.getFilm();

            if (films.size() > 0) {
                Collections.sort(films);
            }
            adapter = new adptFlimList(actFilmList.this, films);
            lstFilm.setAdapter(adapter);
            Constants.boolNewFilmAdded = false;
            Constants.boolUpdateFilm = false;
        }
        // Resets the label on every resume so it follows the current locale's string.
        btnNewFilm.setText(getResources().getString(R.string.CreateNewFilm));

    }

    private void updateTexts() {
        btnNewFilm.setText(R.string.CreateNewFilm);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu;
        // this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The backup item is consumed here with no further action.
        if (item.getItemId() == R.id.action_backup) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

package ralvetec.app;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.yariksoffice.lingver.Lingver;

/**
 * The application: keeps a context for the Tentacle helpers and starts Lingver with the stored
 * language (English when none is stored).
 */
public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("LANGUAGE", "");
        Lingver.init(this, language.trim().isEmpty() ? "en" : language);
    }
}

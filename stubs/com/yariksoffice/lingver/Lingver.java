/*
 * Stand-in for the Lingver locale library (not served by a reachable registry): keeps the chosen
 * language and applies it to a context's configuration.
 */
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Holds the chosen locale in memory only, unlike the Lingver library, which also persists it and
 * reapplies it to activities.
 */
public class Lingver {

    private static Lingver instance;
    private Locale locale;

    private Lingver(Locale locale) {
        this.locale = locale;
    }

    public static Lingver init(Application application, String language) {
        instance = new Lingver(new Locale(language));
        instance.setLocale(application, instance.locale);
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver is not initialised");
        }
        return instance;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public void setLocale(Context context, Locale newLocale) {
        locale = newLocale;
        Locale.setDefault(newLocale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(newLocale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}

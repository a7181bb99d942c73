/*
 * Application subclass that applies the saved interface language at startup and records an ad
 * timestamp. onCreate reads the language from SettingsStore and falls back to the system locale's
 * language when the stored value is "default". It then pushes that language into the JVM default
 * locale and the base resources. onConfigurationChanged reapplies the same language, so a system
 * configuration change does not replace it. appComponent() builds its AppComponent on the first
 * request and returns that same instance afterwards.
 */
package org.calbetec.mathematics;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import androidx.multidex.MultiDex;

import java.util.Calendar;
import java.util.Locale;

/**
 * Sets current locale and the ad time
 */

public class MainApplication extends Application {

    private String language;
    private Locale locale;
    private AppComponent appComponent;

    public AppComponent appComponent() {
        if (appComponent == null) {
            appComponent = new AppComponent(this);
        }
        return appComponent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run in attachBaseContext, before code from secondary dex files is
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsStore settingsStore = SettingsStore.getInstance(getApplicationContext());
        // Set locale
        language = settingsStore.getLanguage();
        if (language.equals("default")) {
            language = getResources().getConfiguration().locale.getLanguage();
        }
        locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources()
                .updateConfiguration(config, null);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 4);
        // Stores the current time plus four minutes, in epoch milliseconds, as the last ad time.
        settingsStore.setAdLastTime(calendar.getTimeInMillis());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources()
                .updateConfiguration(config, null);
    }

}

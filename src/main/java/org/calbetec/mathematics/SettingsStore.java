/*
 * Keeps app settings and ad bookkeeping in one private SharedPreferences file, reached through a
 * single shared instance. Each getter reads its key with a default. Each setter writes one key
 * with apply, which updates the in-memory values at once and writes to disk in the background.
 * AdManager reads and writes the count, day and last-time values, and SoundPlayer reads the sound
 * flag.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore
{
    private static SettingsStore instance;
    private final String prefsName = "math_settings";
    private final String soundKey = "sound";
    private final String langKey = "lang";
    private final String adsBlockKey = "ads_block";
    private final String adCountKey = "ad_count";
    private final String adDayKey = "ad_day";
    private final String adLastTimeKey = "ad_last_time";
    private Context appContext;
    private SharedPreferences prefs;

    private SettingsStore(Context context)
    {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance from the given context's application context; later calls
     * return that instance and ignore their argument.
     */
    public static SettingsStore getInstance(Context appContext)
    {
        if (instance == null)
        {
            instance = new SettingsStore(appContext);
        }
        return instance;
    }

    public boolean isSoundEnabled()
    {
        // Sound stays on until it is set otherwise.
        return prefs.getBoolean(soundKey, true);
    }

    public void setSoundEnabled(boolean enabled)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(soundKey, enabled);
        editor.apply();
    }

    public String getLanguage()
    {
        // With no saved choice the string "default" is returned.
        return prefs.getString(langKey, "default");
    }

    public void setLanguage(String language)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langKey, language);
        editor.apply();
    }

    public boolean isAdsBlocked()
    {
        return prefs.getBoolean(adsBlockKey, false);
    }

    public void setAdsBlocked(boolean blocked)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(adsBlockKey, blocked);
        editor.apply();
    }

    public int getAdCount()
    {
        return prefs.getInt(adCountKey, 0);
    }

    public void setAdCount(int count)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(adCountKey, count);
        editor.apply();
    }

    public long getAdDay()
    {
        // Zero, the default for both stored times, lies in the past, so AdManager treats a fresh
        // install as having an expired window and no wait.
        return prefs.getLong(adDayKey, 0);
    }

    public void setAdDay(long day)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(adDayKey, day);
        editor.apply();
    }

    public long getAdLastTime()
    {
        return prefs.getLong(adLastTimeKey, 0);
    }

    public void setAdLastTime(long time)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(adLastTimeKey, time);
        editor.apply();
    }
}

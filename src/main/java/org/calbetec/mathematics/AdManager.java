/*
 * Decides whether an interstitial ad may be shown and shows it, keeping its limits in
 * SettingsStore so they persist between runs. The Activity constructor reads the block flag and
 * runs canShowAd once, and only if both allow it does it create the ad and start loading it.
 * showInterstitial shows the ad once loaded, moving the next allowed time forward and adding to a
 * count capped at 20 per 24-hour window. InterstitialListener calls the OnFinishListener set here
 * when the ad closes.
 */
package org.calbetec.mathematics;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class AdManager
{
    private final int resetHours = 24;
    private final int dailyLimit = 20;
    OnFinishListener listener;
    private InterstitialAd interstitialAd;
    private SettingsStore settings;
    private boolean adsBlocked;
    private boolean adAllowed;

    /**
     * With no settings and adAllowed false, an instance built here never shows an ad.
     */
    public AdManager()
    {
        adsBlocked = false;
        adAllowed = false;
    }

    public AdManager(Activity activity)
    {
        adsBlocked = false;
        adAllowed = false;
        settings = SettingsStore.getInstance(activity.getApplicationContext());
        adsBlocked = settings.isAdsBlocked();
        if (!adsBlocked)
        {
            adAllowed = canShowAd();
            if (adAllowed)
            {
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(activity.getString(R.string.admob_banner_id));
                interstitialAd.setAdListener(new InterstitialListener(this));
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    public boolean showInterstitial()
    {
        boolean result = false;
        // The checks short-circuit in this order, and interstitialAd is created only when
        // adAllowed is true, so isLoaded is never reached on a null ad.
        if (!adsBlocked && adAllowed && interstitialAd.isLoaded())
        {
            scheduleNextAd();
            interstitialAd.show();
            result = true;
        }
        return result;
    }

    public void setOnFinishListener(OnFinishListener finishListener)
    {
        listener = finishListener;
    }

    /**
     * Stored times of 0, the SettingsStore default, lie in the past, so the first check ever opens
     * a fresh window.
     */
    private boolean canShowAd()
    {
        boolean result = false;
        if (settings != null)
        {
            Calendar timeToReset = Calendar.getInstance();
            timeToReset.setTimeInMillis(settings.getAdDay());
            // A stored reset time that has passed starts a new 24-hour window from now with the
            // count at zero.
            if (timeToReset.before(Calendar.getInstance()))
            {
                timeToReset = Calendar.getInstance();
                timeToReset.add(Calendar.HOUR, resetHours);
                settings.setAdDay(timeToReset.getTimeInMillis());
                settings.setAdCount(0);
            }
            if (settings.getAdCount() < dailyLimit)
            {
                timeToReset = Calendar.getInstance();
                timeToReset.setTimeInMillis(settings.getAdLastTime());
                // The stored last time holds the earliest moment for the next ad, so this passes
                // only once that moment is over.
                if (timeToReset.before(Calendar.getInstance()))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    private void scheduleNextAd()
    {
        if (settings != null)
        {
            Calendar nextAdTime = Calendar.getInstance();
            // The next ad is allowed 4 minutes from now.
            nextAdTime.add(Calendar.MINUTE, 4);
            settings.setAdLastTime(nextAdTime.getTimeInMillis());
            settings.setAdCount(settings.getAdCount() + 1);
        }
    }

    public interface OnFinishListener
    {
        void onFinish();
    }
}

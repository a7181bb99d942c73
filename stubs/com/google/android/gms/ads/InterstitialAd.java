// Stand-in for the ads SDK's InterstitialAd: no ad server is reached. loadAd marks the ad loaded,
// and show() uses it up and closes it right after, as a posted onAdClosed on the main thread, so
// show() returns before the ad closes, as a real ad does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd
{
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        // Loading here is instant and calls no listener, and with no unit ID the ad just stays
        // unloaded, while the SDK loads asynchronously and throws when no unit ID is set.
        loaded = adUnitId != null;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (loaded)
        {
            loaded = false;
            if (adListener != null)
            {
                new Handler(Looper.getMainLooper()).post(adListener::onAdClosed);
            }
        }
    }
}

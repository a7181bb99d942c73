package org.calbetec.mathematics;

import com.google.android.gms.ads.AdListener;

/**
 * Calls AdManager's finish listener, if one is set, when the ad closes.
 */
class InterstitialListener extends AdListener
{
    final AdManager manager;

    InterstitialListener(AdManager adManager)
    {
        manager = adManager;
    }

    @Override
    public void onAdClosed()
    {
        if (manager.listener != null)
        {
            manager.listener.onFinish();
        }
    }
}

// Stand-in for the ads SDK's MobileAds: there is no ad server to reach, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds
{
    private MobileAds()
    {
    }

    public static void initialize(Context context, String appId)
    {
    }
}

// Stand-in for the ads SDK's AdListener (the SDK is not in any reachable registry): only the member
// this app overrides.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {
    }
}

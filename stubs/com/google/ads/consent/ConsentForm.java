// Stand-in for the ads SDK's consent form: a plain dialog that reports its dismissal.
package com.google.ads.consent;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class ConsentForm
{
    public interface ConsentFormCallback
    {
        void onDismissed();
    }

    private ConsentFormCallback callback;

    public static boolean isAvailable()
    {
        return true;
    }

    public void setCallback(ConsentFormCallback callback)
    {
        this.callback = callback;
    }

    /**
     * This shows a fixed local message at once, while the SDK's form must first be loaded and
     * shows a web page.
     */
    public void show(Activity activity)
    {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("This app shows ads. They are chosen without personal data.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (callback != null)
            {
                callback.onDismissed();
            }
        });
        dialog.show();
    }
}

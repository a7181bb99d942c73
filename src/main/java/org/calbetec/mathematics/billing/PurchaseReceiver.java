/*
 * A BroadcastReceiver that ignores the intent's contents and signals its callback on every
 * broadcast it receives.
 */
package org.calbetec.mathematics.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {

    public interface BroadcastCallback {
        void onPurchasesUpdated();
    }

    private final BroadcastCallback listener;

    public PurchaseReceiver(BroadcastCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null callback, received broadcasts do nothing.
        if (listener != null) listener.onPurchasesUpdated();
    }
}

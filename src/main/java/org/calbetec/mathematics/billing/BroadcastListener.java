/*
 * Turns each purchase-update broadcast into a new asynchronous inventory query. It reaches the
 * shared helper and inventory callback through the SetupListener's owner.
 */
package org.calbetec.mathematics.billing;

import android.util.Log;

class BroadcastListener implements PurchaseReceiver.BroadcastCallback {

    final SetupListener setupListener;

    BroadcastListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onPurchasesUpdated() {
        Log.d("AbstractPurchases", "Received broadcast notification. Querying inventory.");
        try {
            setupListener.owner.billingHelper.queryInventoryAsync(setupListener.owner.inventoryListener);
        }
        catch (BillingHelper.AsyncInProgressException e) {
            setupListener.owner.logError("Error querying inventory. Another async operation in progress.");
        }
    }
}

/*
 * Handles the helper's setup result. On failure it tells the UI and stops. On success it registers
 * a PurchaseReceiver for purchase-update broadcasts and starts the first inventory query. Because
 * registration happens only here, a receiver exists only after a successful setup, and destroy
 * relies on that.
 */
package org.calbetec.mathematics.billing;

import android.content.IntentFilter;
import android.util.Log;

class SetupListener implements BillingHelper.SetupCallback {

    final AbstractPurchases owner;

    SetupListener(AbstractPurchases owner) {
        this.owner = owner;
    }

    @Override
    public void onSetupFinished(BillingResult result) {

        Log.d("AbstractPurchases", "Setup finished.");

        // The failure branch runs before the disposal check, so onSetupFailed is still delivered
        // even after destroy.
        if (!result.isSuccess()) {
            // Setup failed; tell the UI.
            if (owner.listener != null) {
                owner.listener.onSetupFailed();
            }
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (owner.billingHelper == null) return;

        // Register for broadcast messages about updated purchases.
        owner.receiver = new PurchaseReceiver(new BroadcastListener(this));
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        owner.context.registerReceiver(owner.receiver, filter);

        // The helper is now set up, so we can query inventory
        Log.d("AbstractPurchases", "Setup successful. Querying inventory.");
        try {
            owner.billingHelper.queryInventoryAsync(owner.inventoryListener);
        }
        catch (BillingHelper.AsyncInProgressException e) {
            // If the query cannot start, the wait screen and the main UI stay as they were; only
            // the alert is shown.
            owner.logError("Error querying inventory. Another async operation in progress.");
        }
    }
}

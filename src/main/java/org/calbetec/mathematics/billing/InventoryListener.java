/*
 * Receives the result of every inventory query, whether started by setup or by a broadcast. On
 * success it hands the inventory to the subclass, then enables the main UI and clears the wait
 * screen.
 */
package org.calbetec.mathematics.billing;

import android.util.Log;

class InventoryListener implements BillingHelper.InventoryCallback {

    final AbstractPurchases owner;

    InventoryListener(AbstractPurchases owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Log.d("AbstractPurchases", "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (owner.billingHelper == null) {
            return;
        }

        // Is it a failure?
        if (result.isFailure()) {
            // A failure shows an error alert but leaves the wait screen and the main UI as they
            // were.
            owner.logError("Failed to query inventory: " + result);
            return;
        }

        Log.d("AbstractPurchases", "Query inventory was successful.");
        // The subclass receives the inventory before enableMainUi runs, so the UI callbacks see
        // whatever it stored.
        owner.onInventoryReceived(inventory);

        owner.enableMainUi();
        owner.setWaitScreen(false);
        Log.d("AbstractPurchases", "Initial inventory query finished; enabling main UI.");

    }
}

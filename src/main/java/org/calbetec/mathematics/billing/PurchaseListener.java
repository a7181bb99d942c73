/*
 * Checks each finished purchase. It drops results after destroy, clears the wait screen on
 * failure, rejects purchases whose verify returns false, and passes the rest to
 * onPurchaseSucceeded.
 */
package org.calbetec.mathematics.billing;

import android.util.Log;

class PurchaseListener implements BillingHelper.PurchaseCallback {

    final AbstractPurchases owner;

    PurchaseListener(AbstractPurchases owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d("AbstractPurchases", "Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (owner.billingHelper == null) {
            return;
        }

        if (result.isFailure()) {
            // A failed result only clears the wait screen; no alert is shown.
            owner.setWaitScreen(false);
        }
        else if (!owner.verifyPurchase(purchase)) {
            owner.logError("Error purchasing. Authenticity verification failed.");
            owner.setWaitScreen(false);
        }
        else {
            Log.d("AbstractPurchases", "Purchase successful.");
            // This branch does not clear the wait screen; doing so is left to the subclass's
            // onPurchaseSucceeded.
            owner.onPurchaseSucceeded(purchase);
        }
    }
}

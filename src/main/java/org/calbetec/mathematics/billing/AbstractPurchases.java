/*
 * Base class for in-app billing. startSetup builds a BillingHelper and hands it a SetupListener.
 * On success, that listener registers a PurchaseReceiver and queries inventory through
 * inventoryListener, which calls onInventoryReceived and then the UI callbacks. Purchases report
 * through purchaseListener, which verifies each one before calling onPurchaseSucceeded. All
 * listeners read this object's billingHelper field, and destroy sets it to null so that any late
 * callback returns early.
 */
package org.calbetec.mathematics.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Common in-app billing setup, inventory and purchase handling.
 */

public abstract class AbstractPurchases {

    /**
     * Implemented by the Context given to the constructor. Every call to it goes through
     * enableMainUi, setWaitScreen or SetupListener, and each of these skips the call when listener
     * is null.
     */
    public interface UiCallbacks {
        void onInventoryReady();
        void setWaiting(boolean wait);
        void onSetupFailed();
    }

    protected Context context;
    /**
     * Assigned by SetupListener only after a successful setup, so destroy unregisters a receiver
     * only when setup got that far.
     */
    PurchaseReceiver receiver;
    protected BillingHelper billingHelper;
    protected UiCallbacks listener;

    /**
     * Shared by the first query in SetupListener and by every refresh query started in
     * BroadcastListener.
     */
    BillingHelper.InventoryCallback inventoryListener = new InventoryListener(this);
    protected BillingHelper.PurchaseCallback purchaseListener = new PurchaseListener(this);

    public AbstractPurchases(Context context) {
        this.context = context;
        // The context must implement UiCallbacks, otherwise this cast throws ClassCastException.
        listener = (UiCallbacks) context;
    }

    /**
     * Must run before any query or purchase. The helper is assigned before setup starts, so
     * SetupListener's null check finds a live helper unless destroy ran in between.
     */
    public void startSetup() {
        // App-specific public key handed to the billing helper
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiICt4t13CE8ktEMBcZKUMUPnUujyiov3M0oEZn11Fea7kVxzFOX2LIiJVqjE2AmLVixTIWCHJiQ5q8yXnCHRcPHHQSMKSeKldROjWdro/tdeLWa+5CJOGPMfCA9fB7ZSO3zK48ePKqn2gPOzd6Qk3sopuUOCU6fUYtbJ6Hg/Ak1VUarTJrzCw8GXB98RmEclweopwUAO2y5+O4vQDGbvCUniBIN9djrlujhajjokW8xC9E8HBL1n+pHBQabPcSdSh4BIiOnxyDlqzQV4grOTNs6ZeQkvjGMADmydLn8wIHWVCm+R0/bqprJwBYjBgKnVY6747F1JcGFnxAF2vWkB7wIDAQAB";

        // Create the helper, passing it our context and the public key
        billingHelper = new BillingHelper(context, base64EncodedPublicKey);

        // debug logging off
        billingHelper.enableDebugLogging(false);

        // start setup; the result arrives in SetupListener
        billingHelper.startSetup (new SetupListener(this));
    }

    /**
     * Called from InventoryListener before enableMainUi and before the wait screen is cleared.
     */
    protected abstract void onInventoryReceived(Inventory inventory);

    public void destroy() {

        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }

        Log.d("AbstractPurchases", "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            // Setting the helper to null is the signal that every listener checks to drop results
            // arriving after destroy.
            billingHelper = null;
        }
    }

    /**
     * Passes an activity result on to the billing helper.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractPurchases", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("AbstractPurchases", "onActivityResult handled by IABUtil.");
        }
    }

    protected void enableMainUi() {
        if (listener != null) {
            listener.onInventoryReady();
        }
    }

    protected void setWaitScreen(boolean set) {
        if (listener != null) {
            listener.setWaiting(set);
        }
    }

    /**
     * Delegates entirely to Purchase.verify. A false result makes PurchaseListener show an error
     * instead of completing the purchase.
     */
    protected boolean verifyPurchase(Purchase purchase) {
        return purchase.verify();
    }

    protected abstract void onPurchaseSucceeded(Purchase purchase);

    /**
     * Every error is both logged and shown to the user as a dialog, so the context must be able to
     * host an AlertDialog.
     */
    protected void logError(String errorMessage) {
        Log.e("AbstractPurchases", "**** Error: " + errorMessage);
        showAlert("Error: " + errorMessage);
    }

    protected void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        // A null click listener means OK only dismisses the dialog.
        bld.setNeutralButton("OK", null);
        Log.d("AbstractPurchases", "Showing alert dialog: " + message);
        bld.create().show();
    }
}

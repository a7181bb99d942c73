/*
 * Wraps the static BillingService calls behind callbacks. startSetup must report support before
 * queryInventoryAsync or launchPurchaseFlow, which otherwise throw IllegalStateException.
 * asyncOperation names the one running operation: flagStartAsync refuses a second with
 * AsyncInProgressException, and flagEndAsync clears it when the posted inventory work runs or
 * handleActivityResult takes the purchase result. Setup and inventory callbacks are posted to the
 * main looper and skipped after dispose. Purchase callbacks are called directly.
 */
package org.calbetec.mathematics.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

/**
 * Talks to the store's billing service: setup, the inventory of owned purchases and the purchase
 * flow. One asynchronous operation runs at a time; results arrive on the main thread.
 */
public class BillingHelper {
    public interface SetupCallback {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryCallback {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseCallback {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /** Thrown when an operation starts while another one is still running. */
    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    private final String packageName;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread made the
     * call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    /**
     * Name of the running operation, or null when idle; it also feeds the in-progress message.
     */
    private String asyncOperation;
    /**
     * Compared with each incoming request code; it is 0 until a flow is launched.
     */
    private int purchaseRequestCode;
    private PurchaseCallback purchaseCallback;

    /**
     * @param base64PublicKey the key of the store's signatures; each purchase is checked by
     *                        Purchase.verify instead
     */
    public BillingHelper(Context context, String base64PublicKey) {
        // Only the package name is kept; the context itself is not held.
        packageName = context.getApplicationContext().getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupCallback callback) {
        checkNotDisposed();
        // Support is checked synchronously on the calling thread; only the callback is deferred.
        final int response = BillingService.isBillingSupported(packageName);
        // Any response other than OK leaves setupDone false, so later operations throw.
        setupDone = response == BillingResult.OK;
        logDebug("Billing supported: " + setupDone);
        handler.post(() -> {
            // Skipped if dispose ran between the post and its run.
            if (!disposed) callback.onSetupFinished(new BillingResult(response, null));
        });
    }

    public void queryInventoryAsync(final InventoryCallback callback) throws AsyncInProgressException {
        checkSetupDone();
        flagStartAsync("queryInventory");
        handler.post(() -> {
            // The flag is cleared first, so the callback itself may start another operation, such
            // as a purchase.
            flagEndAsync();
            if (disposed) return;
            Inventory inventory = new Inventory();
            BillingResult result = new BillingResult(BillingResult.OK, null);
            // Reading stops at the first unreadable entry. The result is then BAD_RESPONSE, yet
            // the callback still receives the inventory filled up to that point.
            try {
                for (String data : BillingService.getPurchases(packageName)) {
                    inventory.addPurchase(new Purchase(data, packageName));
                }
            } catch (JSONException e) {
                result = new BillingResult(BillingResult.BAD_RESPONSE, "Unreadable purchase data");
            }
            callback.onQueryInventoryFinished(result, inventory);
        });
    }

    /**
     * Opens the store's purchase screen for a result with the request code; the outcome arrives
     * through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseCallback callback,
                                   String developerPayload) throws AsyncInProgressException {
        checkSetupDone();
        flagStartAsync("launchPurchaseFlow");
        Intent buyIntent = BillingService.getBuyIntent(packageName, sku, developerPayload);
        if (buyIntent == null) {
            // Cleared here because no activity result will come back to clear it.
            flagEndAsync();
            callback.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Unable to buy " + sku), null);
            return;
        }
        // Stored so that handleActivityResult can match the returning result and reach this
        // callback.
        purchaseRequestCode = requestCode;
        purchaseCallback = callback;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Handles the result of the purchase screen. Returns false for a result that is not the
     * purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also returns false when no flow is pending, as after dispose cleared the callback, so a
        // late result goes unhandled.
        if (requestCode != purchaseRequestCode || purchaseCallback == null) return false;
        PurchaseCallback callback = purchaseCallback;
        // Cleared before the callback runs, so a second delivery of the same result is ignored.
        purchaseCallback = null;
        flagEndAsync();
        if (disposed) return true;
        // A missing RESPONSE_CODE extra counts as OK; missing data altogether counts as
        // BAD_RESPONSE.
        int response = data == null ? BillingResult.BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BillingResult.OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // Success needs all three: RESULT_OK, an OK response and purchase data.
        if (resultCode == Activity.RESULT_OK && response == BillingResult.OK && purchaseData != null) {
            try {
                callback.onPurchaseFinished(new BillingResult(BillingResult.OK, null), new Purchase(purchaseData, packageName));
            } catch (JSONException e) {
                callback.onPurchaseFinished(new BillingResult(BillingResult.BAD_RESPONSE, "Unreadable purchase data"), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELED, null), null);
        } else {
            // A non-OK response code is passed on as it is. An OK code with a failed outcome, such
            // as RESULT_OK without purchase data, becomes ERROR.
            callback.onPurchaseFinished(new BillingResult(response == BillingResult.OK ? BillingResult.ERROR : response, "Purchase failed"), null);
        }
        return true;
    }

    /**
     * After this, startSetup, queryInventoryAsync and launchPurchaseFlow throw
     * IllegalStateException, and callbacks already posted see disposed and do nothing.
     */
    public void dispose() {
        logDebug("Disposing.");
        disposed = true;
        setupDone = false;
        purchaseCallback = null;
        asyncOperation = null;
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("BillingHelper was disposed of");
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) throw new IllegalStateException("Billing is not set up");
    }

    private void flagStartAsync(String operation) throws AsyncInProgressException {
        if (asyncOperation != null) {
            throw new AsyncInProgressException("Can't start " + operation + " because " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    private void flagEndAsync() {
        asyncOperation = null;
    }

    private void logDebug(String message) {
        if (debugLogging) Log.d("BillingHelper", message);
    }
}

/*
 * Keeps one LiveData pair per SKU, both false on first request, and drives them through a
 * BillingHelper tied to an observing lifecycle. ON_CREATE runs setup, which disposes any earlier
 * helper and starts a new one. Once setup succeeds, it queries the inventory to mark each known
 * SKU owned or buyable. purchase starts the flow with a fixed request code. The activity that
 * receives the result must pass it to handleActivityResult so the helper can finish the flow and a
 * verified purchase can flip its SKU to owned.
 */
package org.calbetec.mathematics.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases for the screens: whether each SKU can be bought and whether it is owned, and the
 * purchase flow. Billing is set up when an observing screen is created and disposed of with it.
 */
public class BillingRepository {
    /**
     * A fixed request code shared by every purchase; the helper matches incoming results on it.
     */
    private static final int PURCHASE_REQUEST = 10001;

    private final Context context;
    private final Map<String, MutableLiveData<Boolean>> canPurchase = new HashMap<>();
    private final Map<String, MutableLiveData<Boolean>> purchased = new HashMap<>();
    private BillingHelper billingHelper;

    public BillingRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public LiveData<Boolean> canPurchase(String sku) {
        return state(canPurchase, sku);
    }

    public LiveData<Boolean> isPurchased(String sku) {
        return state(purchased, sku);
    }

    /**
     * Creates the entry on first use, so asking for any SKU registers it in that map.
     */
    private static MutableLiveData<Boolean> state(Map<String, MutableLiveData<Boolean>> states, String sku) {
        MutableLiveData<Boolean> state = states.get(sku);
        if (state == null) {
            // Both maps start at false: neither buyable nor owned until the inventory answers.
            state = new MutableLiveData<>(false);
            states.put(sku, state);
        }
        return state;
    }

    private void setOwned(String sku, boolean owned) {
        // setValue must run on the main thread; the helper's callbacks and activity results arrive
        // there.
        state(purchased, sku).setValue(owned);
        state(canPurchase, sku).setValue(!owned);
    }

    public void purchase(Activity activity, String sku) {
        // Does nothing before setup or after dispose.
        if (billingHelper == null) return;
        try {
            billingHelper.launchPurchaseFlow(activity, sku, PURCHASE_REQUEST, (result, purchase) -> {
                // A failure or cancellation changes nothing. The SKU that is marked comes from the
                // purchase data, not from the requested sku.
                if (result.isSuccess() && purchase.verify()) setOwned(purchase.getSku(), true);
            }, "");
        } catch (BillingHelper.AsyncInProgressException e) {
            Log.e("BillingRepository", e.getMessage());
        }
    }

    /** The result of the purchase screen, which the screen that started the flow receives. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper != null) billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public LifecycleObserver lifecycleObserver() {
        return (LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_CREATE) setup();
            else if (event == Lifecycle.Event.ON_DESTROY) dispose();
        };
    }

    private void setup() {
        dispose();
        // The key argument is null; the helper's constructor does not use it.
        final BillingHelper helper = new BillingHelper(context, null);
        billingHelper = helper;
        helper.startSetup(result -> {
            // The identity check drops callbacks from a helper that a later setup or dispose has
            // replaced.
            if (helper != billingHelper || result.isFailure()) return;
            try {
                helper.queryInventoryAsync((queryResult, inventory) -> {
                    if (helper != billingHelper || queryResult.isFailure()) return;
                    // Iterates only SKUs already in canPurchase, so a SKU first asked for after
                    // this runs stays false until the next setup.
                    for (String sku : canPurchase.keySet()) {
                        Purchase purchase = inventory.getPurchase(sku);
                        // An absent or unverified purchase sets owned to false and buyable to
                        // true.
                        setOwned(sku, purchase != null && purchase.verify());
                    }
                });
            } catch (BillingHelper.AsyncInProgressException e) {
                Log.e("BillingRepository", e.getMessage());
            }
        });
    }

    private void dispose() {
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }
}

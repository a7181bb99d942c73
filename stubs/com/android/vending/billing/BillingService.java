// Stand-in for the Play billing service, which is not to be had here. It answers unpaid: nothing is
// owned and a purchase flow does not complete. Only a test's own call (grant) adds a purchase, and
// only a test takes the service away (setAvailable).
package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingService
{
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static boolean available = true;
    private static final Map<String, List<String>> owned = new HashMap<>();

    private BillingService()
    {
    }

    /** For tests: the service as seen on a device without the store. */
    public static void setAvailable(boolean isAvailable)
    {
        available = isAvailable;
    }

    /** For tests: the store records a completed purchase of the SKU for the package. */
    public static void grant(String packageName, String sku)
    {
        List<String> purchases = owned.get(packageName);
        if (purchases == null)
        {
            purchases = new ArrayList<>();
            owned.put(packageName, purchases);
        }
        purchases.add(purchaseData(packageName, sku));
    }

    /** For tests: forgets every purchase and makes the service available again. */
    public static void reset()
    {
        owned.clear();
        available = true;
    }

    /** The purchase data that the store hands out for a completed purchase. */
    public static String purchaseData(String packageName, String sku)
    {
        // Only these three fields are set, while Play's purchase data also carries orderId,
        // purchaseTime and purchaseToken.
        return "{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0}";
    }

    public static int isBillingSupported(String packageName)
    {
        return available ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public static List<String> getPurchases(String packageName)
    {
        List<String> purchases = owned.get(packageName);
        return purchases == null ? new ArrayList<String>() : new ArrayList<>(purchases);
    }

    /**
     * The store's purchase screen for the SKU, or null without the service. No activity answers
     * it here, so the flow stays open and nothing is paid.
     */
    public static Intent getBuyIntent(String packageName, String sku, String developerPayload)
    {
        return available ? new Intent(ACTION_PURCHASE).putExtra("ITEM_ID", sku).putExtra("PACKAGE", packageName) : null;
    }
}

/*
 * Maps each SKU to its purchase; BillingHelper's inventory query fills it, and callers read it by
 * SKU.
 */
package org.calbetec.mathematics.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the store reports as owned, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    /** The owned purchase of the SKU, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // A second purchase of the same SKU replaces the first.
        purchases.put(purchase.getSku(), purchase);
    }
}

/*
 * Parses the purchase JSON in the constructor and keeps only what verify needs. It throws
 * JSONException if the text is not an object or lacks productId.
 */
package org.calbetec.mathematics.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it, read from its purchase data.
 */
public class Purchase {
    private static final int PURCHASED = 0;

    private final String originalJson;
    private final String expectedPackage;
    private final String packageName;
    private final String sku;
    private final int purchaseState;

    /**
     * @param expectedPackage the package of the app that asked; a purchase of another app does
     *                        not verify
     */
    Purchase(String purchaseData, String expectedPackage) throws JSONException {
        // The raw text is kept only for toString.
        originalJson = purchaseData;
        this.expectedPackage = expectedPackage;
        JSONObject json = new JSONObject(purchaseData);
        // packageName and purchaseState are optional; only productId is required, since getString
        // throws when it is absent.
        packageName = json.optString("packageName");
        sku = json.getString("productId");
        // A missing purchaseState counts as PURCHASED.
        purchaseState = json.optInt("purchaseState", PURCHASED);
    }

    public String getSku() {
        return sku;
    }

    /**
     * True only for a completed purchase made for this app.
     */
    public boolean verify() {
        // equals is called on the parsed name, which optString never leaves null.
        return purchaseState == PURCHASED && packageName.equals(expectedPackage);
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}

/*
 * Tracks whether the "no_ads" purchase is owned, on top of the billing base class. An inventory
 * reply sets the flag from that purchase and its verification, purchasePremium starts the purchase
 * flow, and a successful "no_ads" purchase sets the flag and re-enables the main interface.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.content.Context;

import org.calbetec.mathematics.billing.AbstractPurchases;
import org.calbetec.mathematics.billing.BillingHelper;
import org.calbetec.mathematics.billing.Inventory;
import org.calbetec.mathematics.billing.Purchase;

public class PremiumManager extends AbstractPurchases
{
    private boolean premium;

    public PremiumManager(Context appContext)
    {
        super(appContext);
        premium = false;
    }

    @Override
    protected void onInventoryReceived(Inventory inventory)
    {
        Purchase premiumPurchase = inventory.getPurchase("no_ads");
        premium = (premiumPurchase != null && verifyPurchase(premiumPurchase));
    }

    public boolean isPremium()
    {
        return premium;
    }

    public void purchasePremium()
    {
        // The wait screen goes on before launching and is turned off again if another billing
        // operation is already running.
        setWaitScreen(true);
        try
        {
            // The inherited context must be an Activity here, or the cast throws.
            billingHelper.launchPurchaseFlow((Activity)context,  "no_ads",  10001,  purchaseListener,  "");
        }
        catch (BillingHelper.AsyncInProgressException ex)
        {
            logError("Error launching purchase flow. Another async operation in progress.");
            setWaitScreen(false);
        }
    }

    @Override
    protected void onPurchaseSucceeded(Purchase purchase)
    {
        if (purchase.getSku().equals("no_ads"))
        {
            showAlert("Thank you for upgrading to premium!");
            premium = true;
            enableMainUi();
            setWaitScreen(false);
        }
    }
}

/*
 * Tests the premium purchase rules of PremiumManager against the test double BillingService. Setup
 * reports failure when the service is missing and readiness when it is present. An owned "no_ads"
 * purchase makes the user premium unless the manager is destroyed before its setup callback runs.
 * A purchase is refused when its data names another package, is for another product or was
 * cancelled.
 */
package org.calbetec.mathematics.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import org.calbetec.mathematics.PremiumManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest
{
    /** A screen that hosts the purchases, as the main menu does. */
    public static class Host extends Activity implements AbstractPurchases.UiCallbacks
    {
        /**
         * Counts onInventoryReady calls so a test can tell "never called" from "called once".
         */
        int inventoryReady;
        boolean setupFailed;

        public void onInventoryReady() { inventoryReady++; }
        public void setWaiting(boolean wait) { }
        public void onSetupFailed() { setupFailed = true; }
    }

    private Host host;
    private PremiumManager purchases;

    @Before
    public void setUp()
    {
        // Each test gets a new host screen and a new manager, so no purchase state is shared
        // between tests.
        host = Robolectric.buildActivity(Host.class).setup().get();
        purchases = new PremiumManager(host);
    }

    @After
    public void tearDown()
    {
        // Clears what BillingService granted and whether it is available, since that state is
        // static across tests.
        BillingService.reset();
    }

    private static void idle()
    {
        // Setup results are posted to the main looper, so callbacks and premium state change only
        // after this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void buy(String purchaseData)
    {
        // Starts the purchase flow, checks that it launched the purchase action, and then returns
        // a successful result. The result uses request code 10001 and response code 0, as the
        // purchase screen would.
        purchases.purchasePremium();
        Intent buy = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BillingService.ACTION_PURCHASE, buy.getAction());
        purchases.handleActivityResult(10001, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData));
    }

    @Test
    public void setupFailsWithoutTheService()
    {
        BillingService.setAvailable(false);
        purchases.startSetup();
        idle();
        assertTrue(host.setupFailed);
        assertEquals(0, host.inventoryReady);
        assertFalse(purchases.isPremium());
    }

    @Test
    public void ownedPurchaseMakesPremiumUnlessDisposedFirst()
    {
        BillingService.grant(host.getPackageName(), "no_ads");
        purchases.startSetup();
        // Destroying before the looper runs means the pending setup result must be dropped,
        // leaving no callback and no premium.
        purchases.destroy();
        idle();
        assertEquals(0, host.inventoryReady);
        assertFalse(purchases.isPremium());

        purchases = new PremiumManager(host);
        purchases.startSetup();
        idle();
        assertEquals(1, host.inventoryReady);
        assertTrue(purchases.isPremium());
    }

    @Test
    public void purchaseThatFailsVerificationIsRefused()
    {
        purchases.startSetup();
        idle();
        // The purchase data names a different package, so verification fails even with a
        // successful response.
        buy(BillingService.purchaseData("com.example.other", "no_ads"));
        assertFalse(purchases.isPremium());
        // A cancelled flow is unpaid too.
        purchases.purchasePremium();
        // A cancelled result with no data must leave premium off, and it must not throw.
        purchases.handleActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertFalse(purchases.isPremium());
    }

    @Test
    public void purchaseOfAnotherSkuIsNotPremium()
    {
        purchases.startSetup();
        idle();
        buy(BillingService.purchaseData(host.getPackageName(), "gold_coins"));
        assertFalse(purchases.isPremium());
        purchases.purchasePremium();
        // After a refused other product, a valid "no_ads" purchase from this package still turns
        // premium on.
        purchases.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", BillingService.purchaseData(host.getPackageName(), "no_ads")));
        assertTrue(purchases.isPremium());
    }
}

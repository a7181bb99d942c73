/*
 * Tests the main menu as reached through the package's launcher intent. It checks the percentages
 * shown for each mode, that each row opens its screen, the share and social links, and how the
 * no_ads purchase decides whether ads stay and whether a receiver for purchase updates is
 * registered. tearDown resets BillingService as well as the singletons, so a purchase granted in
 * one test does not reach another.
 */
package org.calbetec.mathematics;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.calbetec.mathematics.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainJobTest
{
    @After
    public void tearDown() throws Exception
    {
        BillingService.reset();
        Singletons.reset();
    }

    private static MainActivity launch()
    {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Idling lets work the menu posted during start finish before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static Intent click(MainActivity menu, View view)
    {
        view.performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void everyButtonOpensItsScreenAndPercentagesFollowProgress()
    {
        MathematicsDatabase database = MathematicsDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Mul at 120 is 1 of 16 workout types, or 6.25 %, shown as "6 %". Times table 1 at GOOD is
        // 1 of 20, shown as "5 %", and study 1 at BEST is 1 of 10, shown as "10 %".
        database.saveMaxScore(OperationType.Mul, 120);
        database.updateTimesTableResult(1, ProgressState.GOOD.getCode());
        database.updateTimesTableStudyResult(1, ProgressState.BEST.getCode());
        MainActivity menu = launch();
        assertEquals("6 %", text(menu, R.id.pWorkout));
        assertEquals("5 %", text(menu, R.id.pTimesTable));
        assertEquals("10 %", text(menu, R.id.pTimesTableStudy));

        Class<?>[] screens = {org.calbetec.mathematics.Infinite.ChoiceGame.class, org.calbetec.mathematics.TimesTable.ChoiceGame.class,
                org.calbetec.mathematics.TimesTableStudy.ChoiceGame.class,
                TricksActivity.class, ActivityManual.class, ActivitySettings.class};
        // The first child of the content view is the column of rows. Its child 0 is not a button,
        // so screens[i] matches row i + 1, and row 7 holds the social buttons.
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screens.length; i++)
        {
            assertEquals(screens[i].getName(), click(menu, rows.getChildAt(i + 1)).getComponent().getClassName());
        }
        ViewGroup social = (ViewGroup) rows.getChildAt(7);
        // Sharing starts a chooser, and the ACTION_SEND intent sits inside it under EXTRA_INTENT.
        Intent share = click(menu, social.getChildAt(0)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Checking the end of the host accepts a www or other subdomain.
        assertTrue(click(menu, social.getChildAt(1)).getData().getHost().endsWith("facebook.com"));
        assertTrue(click(menu, social.getChildAt(2)).getData().getHost().endsWith("twitter.com"));
    }

    @Test
    public void inventoryWithoutThePurchaseKeepsAds()
    {
        launch();
        assertFalse(SettingsStore.getInstance(RuntimeEnvironment.getApplication()).isAdsBlocked());
        // With ads, the purchases are set up and listen for updates.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void grantedPurchaseStoresNoAdsAndTheNextStartSetsUpNone()
    {
        // The purchase is granted before the first start, so the inventory check finds it.
        BillingService.grant(RuntimeEnvironment.getApplication().getPackageName(), "no_ads");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsStore.getInstance(RuntimeEnvironment.getApplication()).isAdsBlocked());
        first.destroy();
        // Destroying the activity unregisters its receiver.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        launch();
        // The stored blocked flag makes the next start skip purchase setup, so no receiver is
        // registered.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}

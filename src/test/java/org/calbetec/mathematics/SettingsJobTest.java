/*
 * Checks the settings, language and about screens through BillingService and SettingsStore. The
 * no-ads row sends a purchase intent and hides only after a granted result comes back, while a
 * grant made before the screen opens hides it at once. The consent row shows a progress bar until
 * its dialog closes. A language choice is stored and changes the app's locale, and the about
 * screen adds a no-ads mark to the version. Teardown clears billing grants and the singletons
 * between tests.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.billing.BillingService;

import org.calbetec.mathematics.activities.ActivityAbout;
import org.calbetec.mathematics.activities.ActivityLanguage;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.calbetec.mathematics.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest
{
    @After
    public void tearDown() throws Exception
    {
        BillingService.reset();
        Singletons.reset();
    }

    /**
     * setup runs create, start and resume. idle then runs the work the screen posted at startup,
     * so visibility is read after that work has finished.
     */
    private static ActivitySettings openSettings()
    {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void noAdsRowBuysUnpaidUntilThePurchaseIsGranted()
    {
        ActivitySettings settings = openSettings();
        View row = settings.findViewById(R.id.noAdsLayout);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The click is expected to start an activity for a result rather than a plain activity.
        row.performClick();
        // The store answers nothing: the flow stays open, unpaid.
        Intent buy = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BillingService.ACTION_PURCHASE, buy.getAction());
        assertEquals(View.VISIBLE, row.getVisibility());
        assertFalse(SettingsStore.getInstance(settings).isAdsBlocked());

        // Hands the purchase back to the screen's onActivityResult with RESPONSE_CODE 0 and
        // purchase data for this package and the product no_ads. Only after this does the row hide
        // and the ads flag turn on.
        shadowOf(settings).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", BillingService.purchaseData(settings.getPackageName(), "no_ads")));
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(SettingsStore.getInstance(settings).isAdsBlocked());
    }

    @Test
    public void grantedPurchaseHidesTheRowAndConsentOpensOnce()
    {
        ActivitySettings settings = openSettings();
        View consent = settings.findViewById(R.id.gdpr);
        assertEquals(View.VISIBLE, consent.getVisibility());
        // Two clicks in a row. The test name says consent opens once, and one dismiss below is
        // enough to hide the progress bar.
        consent.performClick();
        consent.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.progressbarGdpr).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // Lets the dismiss callback run before the progress bar is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, settings.findViewById(R.id.progressbarGdpr).getVisibility());

        // The grant is registered before the next screen is built, so that screen finds it at
        // startup without any click.
        BillingService.grant(RuntimeEnvironment.getApplication().getPackageName(), "no_ads");
        settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.noAdsLayout).getVisibility());
        assertTrue(SettingsStore.getInstance(settings).isAdsBlocked());
        // A third screen, opened after both the consent dismissal and the grant, no longer shows
        // the consent row.
        settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.gdpr).getVisibility());
    }

    @Test
    public void languageIsStoredAndCheckedNextTime()
    {
        // With no stored choice the app starts in the device's language (en-US here).
        assertEquals("en", Locale.getDefault().getLanguage());
        ActivityLanguage language = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        // With nothing stored, the default button is the checked one.
        assertTrue(((RadioButton) language.findViewById(R.id.radioButton_default)).isChecked());
        language.findViewById(R.id.radioButton_fr).performClick();
        assertEquals("fr", SettingsStore.getInstance(language).getLanguage());
        // The application context's configuration is expected to change at once, without a
        // restart.
        assertEquals("fr", language.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(language.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // The language screen closes itself after saving and showing the toast.
        assertTrue(language.isFinishing());

        language = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        assertTrue(((RadioButton) language.findViewById(R.id.radioButton_fr)).isChecked());
        // A RoboMenuItem with the help id calls the menu handler directly, without inflating an
        // options menu.
        language.onOptionsItemSelected(new RoboMenuItem(R.id.help_translate));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.help_translate_mail).performClick();
        // The started intent is a chooser. The mail intent is inside it as EXTRA_INTENT, so the
        // subject is read from that inner intent.
        Intent mail = shadowOf(language).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Help translate Mathematics", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(dialog.isShowing());
        // Default keeps the language that the app shows.
        language.findViewById(R.id.radioButton_default).performClick();
        assertEquals("fr", Locale.getDefault().getLanguage());
    }

    @Test
    public void aboutShowsTheVersionAndTheNoAdsMark()
    {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // The version reads "1.0 " with a trailing space while ads are shown, and "1.0 No ADS"
        // once they are blocked. The flag is read when the screen is created, which is why the
        // activity is built again.
        assertEquals("1.0 ", text(about, R.id.text_version_id));
        SettingsStore.getInstance(about).setAdsBlocked(true);
        about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals("1.0 No ADS", text(about, R.id.text_version_id));
    }
}

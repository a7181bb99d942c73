/*
 * Tests how AdManager spaces out interstitials using the values it keeps in SettingsStore: the
 * earliest time the next ad may show, a daily count with the time its day ends, and a blocked
 * flag. show() builds a new manager on every call, so anything carried from one call to the next
 * lives in the settings. finished counts close callbacks, which arrive only once the main looper
 * is idled.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.os.Looper;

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
public class AdManagerTest
{
    private Activity activity;
    private SettingsStore settings;
    /**
     * Incremented by the finish listener on each closed ad. It stays 0 whenever show() refuses.
     */
    private int finished;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settings = SettingsStore.getInstance(activity);
    }

    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    private boolean show()
    {
        AdManager manager = new AdManager(activity);
        manager.setOnFinishListener(() -> finished++);
        return manager.showInterstitial();
    }

    @Test
    public void showsAtMostOneAdEveryFourMinutes()
    {
        // The application starts the first ad window four minutes ahead.
        assertFalse(show());
        // Setting the last time to 0 puts the allowed moment in the past, so the next call may
        // show.
        settings.setAdLastTime(0);
        assertTrue(show());
        // The ad closes right after show() returns.
        assertEquals(0, finished);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished);
        assertEquals(1, settings.getAdCount());
        // The stored time is the next allowed moment, not the moment of showing: about 240,000 ms
        // (four minutes) ahead, with 10 s of slack for the test's own running time.
        long wait = settings.getAdLastTime() - System.currentTimeMillis();
        assertTrue(wait > 230_000 && wait <= 240_000);
        assertFalse(show());
        assertEquals(1, finished);
    }

    @Test
    public void showsAtMostTwentyAdsADay()
    {
        // The day ends one minute from now and the count is already 20, so this day's limit is
        // reached even though the time window is open.
        settings.setAdDay(System.currentTimeMillis() + 60_000);
        settings.setAdCount(20);
        settings.setAdLastTime(0);
        assertFalse(show());
        // Once the day is over, the count starts again.
        settings.setAdDay(System.currentTimeMillis() - 1);
        assertTrue(show());
        // After the day ended, the count went back to zero and this ad took it to 1.
        assertEquals(1, settings.getAdCount());
    }

    @Test
    public void showsNoAdWhenAdsAreBlocked()
    {
        settings.setAdLastTime(0);
        settings.setAdsBlocked(true);
        assertFalse(show());
        // A blocked call neither fires the callback nor counts an ad.
        assertEquals(0, finished);
        assertEquals(0, settings.getAdCount());
    }
}

/*
 * Robolectric tests of the pause screen. open() starts the screen with a header extra and checks
 * that the header shows it. Each test then presses one of the two buttons and inspects how the
 * activity closes: continue finishes with no result intent, while restart finishes with RESULT_OK
 * and the reload flag set.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPauseTest
{
    @After
    public void tearDown() throws Exception
    {
        // Runs after every test, pass or fail, so shared instances made in one test do not carry
        // into the next.
        Singletons.reset();
    }

    private ActivityPause open()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPause.class);
        intent.putExtra(ActivityPause.headerExtra, "Workout");
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        ActivityPause pause = Robolectric.buildActivity(ActivityPause.class, intent).setup().get();
        assertEquals("Workout", ((TextView) pause.findViewById(R.id.pause_header)).getText().toString());
        return pause;
    }

    @Test
    public void continueClosesWithoutReload()
    {
        ActivityPause pause = open();
        // A null view is passed, so the handler must not use its View argument.
        pause.onContinue(null);
        assertTrue(pause.isFinishing());
        // With no result intent, the caller gets no reload flag and carries on with the game it
        // had.
        assertNull(shadowOf(pause).getResultIntent());
    }

    @Test
    public void restartClosesWithReload()
    {
        ActivityPause pause = open();
        pause.onRestartGame(null);
        ShadowActivity shadow = shadowOf(pause);
        assertTrue(pause.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(ActivityPause.reloadExtra, false));
        // An absent key returns the given default, so this shows the result carries no other true
        // flag under that name.
        assertFalse(shadow.getResultIntent().getBooleanExtra("other", false));
    }
}

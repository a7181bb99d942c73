/*
 * Walks the tricks screens in this package's chain. It folds and opens the menu groups, opens a
 * trick's learning page, and opens a trick screen from a separate page list. It then plays a
 * workout round with a restart, one wrong answer and one right one, and lets the time run out. The
 * result's Restart keeps the trick and Next moves to the following one. A second test checks that
 * paused and ended rounds stay stopped after the screen returns.
 */
package org.calbetec.mathematics.tricks;

import android.content.Intent;
import android.os.Looper;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.SettingsStore;
import org.calbetec.mathematics.Singletons;
import org.calbetec.mathematics.Tricks.TrickState;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.calbetec.mathematics.Screens.endLeaveAndReturn;
import static org.calbetec.mathematics.Screens.field;
import static org.calbetec.mathematics.Screens.next;
import static org.calbetec.mathematics.Screens.pauseLeaveAndReturn;
import static org.calbetec.mathematics.Screens.press;
import static org.calbetec.mathematics.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other versions' tricks: a menu row opens the trick's page, its workout plays a round on the
 * keypad until the time runs out, and the result restarts the trick or opens the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class OtherTricksJobTest
{
    @After
    public void tearDown() throws Exception
    {
        // Clears shared single instances so ad timing and stored state start fresh for each test.
        Singletons.reset();
    }

    @Test
    public void trickPageWorkoutAndResult() throws Exception
    {
        ActivityTricks menu = Robolectric.buildActivity(ActivityTricks.class).setup().get();
        menu.findViewById(R.id.minimize).performClick();
        // 8 is View.GONE: minimize first folds every group.
        assertEquals(8, menu.findViewById(R.id.multiplication_menu).getVisibility());
        // After folding all, the header reopens only the multiplication group so that its row can
        // be clicked.
        menu.findViewById(R.id.multiplication).performClick();
        menu.findViewById(R.id.position3_3).performClick();
        ActivityLearnTricks learn = Robolectric.buildActivity(ActivityLearnTricks.class, next(menu, ActivityLearnTricks.class)).setup().get();
        assertEquals(learn.getString(R.string.tricks_menu_bottom_3_3), text(learn, R.id.header_text_bottom));

        // Activity here is this package's own class, since android.app.Activity is not imported.
        Activity pages = Robolectric.buildActivity(Activity.class).setup().get();
        pages.findViewById(R.id.position1_1).performClick();
        ActivityTrick trick = Robolectric.buildActivity(ActivityTrick.class, next(pages, ActivityTrick.class)).setup().get();
        trick.findViewById(R.id.workout).performClick();
        ActivityGame game = Robolectric.buildActivity(ActivityGame.class, next(trick, ActivityGame.class)).setup().get();
        // The game keeps a TrickState in its private "session" field, read to know the right
        // answer.
        TrickState session = (TrickState) field(game, "session");
        press(game, session.getAnswer());
        game.findViewById(R.id.buttonLayout).performClick();
        // Restart drops the right answer given before it, and the score reads "0 | -0".
        game.findViewById(R.id.buttonRestart).performClick();
        assertEquals("0 | -0", text(game, R.id.score));
        // Taken before the wrong press, since the question changes after an answer.
        String wrong = session.getCurrentFunction() + session.getAnswer();
        press(game, session.getAnswer() + 1);
        press(game, session.getAnswer());
        assertEquals("1 | -1", text(game, R.id.score));
        // Idling 50 seconds runs out the round's time, which opens the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));

        ActivityResult result = Robolectric.buildActivity(ActivityResult.class, next(game, ActivityResult.class)).setup().get();
        assertEquals(wrong, text(result, R.id.errorAnswers));
        assertEquals("1", text(result, R.id.resultCorrect));
        // The round played trick 0, so Restart sends 0 again and Next sends 1.
        result.findViewById(R.id.buttonRestart).performClick();
        assertEquals(0, next(result, ActivityGame.class).getIntExtra(TrickState.KEY_POSITION, -1));
        result.findViewById(R.id.buttonNext).performClick();
        Intent nextTrick = next(result, ActivityGame.class);
        assertEquals(1, nextTrick.getIntExtra(TrickState.KEY_POSITION, -1));
    }

    @Test
    public void pausedOrEndedRoundStaysStoppedWhenTheScreenReturns()
    {
        // An ad may show when the round ends; the screen returns when it closes.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setAdLastTime(0);
        // Started with no extras, so the game uses its default trick.
        ActivityController<ActivityGame> controller = Robolectric.buildActivity(ActivityGame.class).setup();
        pauseLeaveAndReturn(controller);
        endLeaveAndReturn(controller, ActivityResult.class);
    }
}

/*
 * Plays the times table in both screen chains. Level 1 runs on the newer chooser and keypad game,
 * including a retyped digit, a restart, a wrong answer and a result that stores GOOD. That stored
 * result unlocks level 2 on the older chooser, whose game rates a single wrong answer BAD. A
 * second test checks that paused and ended levels stay stopped after the screen is left and
 * reopened. Private sessions are read through the field helper to know each answer.
 */
package org.calbetec.mathematics.tames_table;

import android.content.Intent;
import android.os.Looper;

import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.SettingsStore;
import org.calbetec.mathematics.Singletons;
import org.calbetec.mathematics.TimesTable.GameSession;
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
import static org.calbetec.mathematics.Screens.tap;
import static org.calbetec.mathematics.Screens.text;
import static org.calbetec.mathematics.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other versions' times table: level 1 played through the newer chain on its keypad, then the
 * older chain on the stored result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class OtherTimesTableJobTest
{
    /**
     * Clears shared single instances so stored level results from one test do not unlock levels in
     * another.
     */
    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    @Test
    public void levelOnePlayedInBothChainsAndStored() throws Exception
    {
        ActivityChooseGame choice = Robolectric.buildActivity(ActivityChooseGame.class).setup().get();
        // Level 2 is locked until level 1 has a result, so its button starts nothing.
        choice.findViewById(R.id.game_item2).findViewById(R.id.button).performClick();
        assertNull(shadowOf(choice).getNextStartedActivity());
        choice.findViewById(R.id.game_item1).findViewById(R.id.button).performClick();
        ActivityGame game = Robolectric.buildActivity(ActivityGame.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        GameSession session = (GameSession) field(game, "session");
        // Right answers until one has two digits: there a wrong first digit is cleared and retyped.
        int correct = 1;
        while (session.getAnswer() < 10)
        {
            press(game, session.getAnswer());
            correct++;
        }
        // Presses a first digit that differs from the answer's tens digit: 2 when the tens digit
        // is 1, otherwise 1.
        game.findViewById(session.getAnswer() / 10 == 1 ? R.id.button_2 : R.id.button_1).performClick();
        game.findViewById(R.id.button_delete).performClick();
        press(game, session.getAnswer());
        assertEquals(correct + " | -0", text(game, R.id.score));

        game.findViewById(R.id.buttonLayout).performClick();
        game.findViewById(R.id.buttonRestart).performClick();
        assertEquals("0 | -0", text(game, R.id.score));
        // The question and answer are taken before the wrong press because the session moves on
        // after an answer. The string must match the result's error list.
        String wrong = session.getQuestion() + session.getAnswer();
        // One wrong answer followed by 11 right ones, and then idling 45 seconds to end the level,
        // gives 11 right and 1 wrong on the result.
        press(game, session.getAnswer() + 1);
        for (int i = 0; i < 11; i++)
        {
            press(game, session.getAnswer());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        ActivityResult result = Robolectric.buildActivity(ActivityResult.class, next(game, ActivityResult.class)).setup().get();
        // The ended game closes under its result, so Back on the result returns to the chooser.
        assertTrue(game.isFinishing());
        assertEquals("11", text(result, R.id.resultCorrect));
        assertEquals("1", text(result, R.id.resultIncorrect));
        assertEquals(wrong, text(result, R.id.errorAnswers));
        result.findViewById(R.id.buttonNext).performClick();
        assertEquals(2, next(result, ActivityGame.class).getIntExtra("choice_level", 0));
        // Level 1 with 11 right and 1 wrong is stored as GOOD, and that stored result is what
        // opens level 2 below.
        assertEquals(ProgressState.GOOD, MathematicsDatabase.getInstance(result).getTimesTableResult(1));

        ChoiceGame older = Robolectric.buildActivity(ChoiceGame.class).setup().get();
        tap(older.findViewById(R.id.game_item2));
        // The older chooser now opens game_item2, and its session is expected to be at level 2.
        Game olderGame = Robolectric.buildActivity(Game.class, next(older, Game.class)).setup().get();
        GameSession olderSession = (GameSession) field(olderGame, "session");
        assertEquals(2, olderSession.getLevel());
        olderGame.findViewById(R.id.pause).performClick();
        olderGame.findViewById(R.id.pauseRestart).performClick();
        type(olderGame, olderSession.getAnswer() + 1);
        assertEquals("+0/-1", text(olderGame, R.id.result));
        // With only one wrong answer, the 60 second run to the end rates the level BAD, and
        // Restart keeps level 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Intent end = next(olderGame, Result.class);
        Result olderResult = Robolectric.buildActivity(Result.class, end).setup().get();
        assertEquals(olderResult.getString(R.string.bad), text(olderResult, R.id.text_rating));
        olderResult.findViewById(R.id.restart).performClick();
        assertEquals(2, next(olderResult, Game.class).getIntExtra("choice_level", 0));
    }

    @Test
    public void pausedOrEndedLevelStaysStoppedWhenTheScreenReturns()
    {
        // An ad may show when the level ends; the screen returns when it closes.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setAdLastTime(0);
        // The same level 1 intent serves both the newer and the older game.
        Intent start = new Intent().putExtra("choice_level", 1);
        ActivityController<ActivityGame> controller = Robolectric.buildActivity(ActivityGame.class, start).setup();
        pauseLeaveAndReturn(controller);
        endLeaveAndReturn(controller, ActivityResult.class);

        // Set to 0 again so the older game's ending starts from the same stored ad time as the
        // first ending did.
        SettingsStore.getInstance(controller.get()).setAdLastTime(0);
        endLeaveAndReturn(Robolectric.buildActivity(Game.class, start).setup(), Result.class);
    }
}

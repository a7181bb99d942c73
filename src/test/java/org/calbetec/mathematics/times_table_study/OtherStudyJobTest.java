/*
 * Plays the times table study in both chains. Level 1 runs on the newer keypad game with a
 * restart, one wrong answer and a full level of right ones, ending at once without waiting for
 * time and storing GOOD. Level 2 runs on the older game after a pause and resume, and a full level
 * without errors stores BEST. A last test checks that a paused game's clock stays still after its
 * screen is left and shown again.
 */
package org.calbetec.mathematics.times_table_study;

import android.content.Intent;
import android.os.Looper;

import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.Singletons;
import org.calbetec.mathematics.TimesTableStudy.GameSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.calbetec.mathematics.Screens.field;
import static org.calbetec.mathematics.Screens.next;
import static org.calbetec.mathematics.Screens.press;
import static org.calbetec.mathematics.Screens.tap;
import static org.calbetec.mathematics.Screens.text;
import static org.calbetec.mathematics.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other versions' study: level 1 played through the newer chain on its keypad, then level 2
 * through the older chain on the stored result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class OtherStudyJobTest
{
    @After
    public void tearDown() throws Exception
    {
        // Clears shared single instances so stored study results from one test do not unlock
        // levels in another.
        Singletons.reset();
    }

    @Test
    public void levelsPlayedInBothChainsAndStored() throws Exception
    {
        ActivityChooseGame choice = Robolectric.buildActivity(ActivityChooseGame.class).setup().get();
        // Level 2 stays locked until level 1 is stored, so this click must start nothing.
        choice.findViewById(R.id.game_item2).findViewById(R.id.button).performClick();
        assertNull(shadowOf(choice).getNextStartedActivity());
        choice.findViewById(R.id.game_item1).findViewById(R.id.button).performClick();
        ActivityGame game = Robolectric.buildActivity(ActivityGame.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        GameSession session = (GameSession) field(game, "session");
        // Level 1 of the study asks for multiples of 2.
        assertEquals("x2", text(game, R.id.multiplierText));
        press(game, session.getExpectedAnswer());
        game.findViewById(R.id.buttonLayout).performClick();
        game.findViewById(R.id.buttonRestart).performClick();
        // Restart clears the right answer given before it.
        assertEquals(0, session.getTotalCorrect());
        // Taken before the wrong press, because the question changes after an answer.
        String wrong = session.getQuestion() + session.getExpectedAnswer();
        press(game, session.getExpectedAnswer() + 1);
        // The header shows the time played since the restart, the running interval included.
        assertEquals("0:01", text(game, R.id.timerText));
        // A full level of right answers ends the level right away, so the result is started
        // without idling the clock.
        for (int i = 0; i < GameSession.ANSWERS_PER_LEVEL; i++)
        {
            press(game, session.getExpectedAnswer());
        }
        ActivityResult result = Robolectric.buildActivity(ActivityResult.class, next(game, ActivityResult.class)).setup().get();
        assertEquals("1", text(result, R.id.textIncorrectCount));
        assertEquals(wrong, text(result, R.id.textErrors));
        result.findViewById(R.id.buttonNext).performClick();
        assertEquals(2, next(result, ActivityGame.class).getIntExtra("choice_level", 0));
        // One wrong answer in the level stores GOOD for level 1.
        assertEquals(ProgressState.GOOD, MathematicsDatabase.getInstance(result).getTimesTableStudyResult(1));

        ChoiceGame older = Robolectric.buildActivity(ChoiceGame.class).setup().get();
        tap(older.findViewById(R.id.game_item2));
        Game olderGame = Robolectric.buildActivity(Game.class, next(older, Game.class)).setup().get();
        GameSession olderSession = (GameSession) field(olderGame, "session");
        olderGame.findViewById(R.id.pause).performClick();
        // Resuming after a pause keeps the session, so the level continues without a reset.
        olderGame.findViewById(R.id.pauseResume).performClick();
        for (int i = 0; i < GameSession.ANSWERS_PER_LEVEL; i++)
        {
            type(olderGame, olderSession.getExpectedAnswer());
        }
        Result olderResult = Robolectric.buildActivity(Result.class, next(olderGame, Result.class)).setup().get();
        assertEquals(olderResult.getString(R.string.excellent), text(olderResult, R.id.text_rating));
        // With no earlier answers the shown count equals ANSWERS_PER_LEVEL, which the test expects
        // to be 20.
        assertEquals("20", text(olderResult, R.id.num_correct_answer));
        olderResult.findViewById(R.id.restart).performClick();
        assertEquals(2, next(olderResult, Game.class).getIntExtra("choice_level", 0));
        // The rating text "excellent" is stored as BEST for level 2.
        assertEquals(ProgressState.BEST, MathematicsDatabase.getInstance(olderResult).getTimesTableStudyResult(2));
    }

    @Test
    public void pausedGameStaysPausedWhenTheScreenReturns() throws Exception
    {
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class, new Intent().putExtra("choice_level", 1)).setup();
        GameSession session = (GameSession) field(controller.get(), "session");
        // Five seconds of play first, so the stored game time is above zero when paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.get().findViewById(R.id.pause).performClick();
        long played = session.getGameTime();
        // Leaves and shows the screen again, and then 30 seconds pass. A resume that restarted the
        // clock would make the time grow.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.pause();
        assertEquals(played, session.getGameTime());
    }
}

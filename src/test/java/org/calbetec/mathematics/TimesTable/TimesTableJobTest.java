/*
 * Plays level 1 of the timed game from start to finish through its screens. The Game's private
 * session is read by reflection, so the test always knows the answer to type. The walk goes from
 * the choice screen through typing, the pause screen and the result screen, then checks the stored
 * ratings and the choice screen opened again afterwards.
 */
package org.calbetec.mathematics.TimesTable;


import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.Singletons;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.calbetec.mathematics.Screens.cancel;
import static org.calbetec.mathematics.Screens.next;
import static org.calbetec.mathematics.Screens.tap;
import static org.calbetec.mathematics.Screens.text;
import static org.calbetec.mathematics.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Level 1 typed on the keys, the result, and the choice screen afterwards. The app's package is
 * instrumented so its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class TimesTableJobTest
{
    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    @Test
    public void levelOneTypedRatedAndNextLevelOpened() throws Exception
    {
        ChoiceGame choice = Robolectric.buildActivity(ChoiceGame.class).setup().get();
        // Level 2 is locked on a fresh database, so tapping it starts nothing.
        tap(choice.findViewById(R.id.game_item2));
        assertNull(shadowOf(choice).getNextStartedActivity());
        // A cancelled press opens nothing and types nothing.
        cancel(choice.findViewById(R.id.game_item1));
        assertNull(shadowOf(choice).getNextStartedActivity());
        tap(choice.findViewById(R.id.game_item1));
        // The game is built from the intent the choice screen started, so it gets the level extra
        // that screen set.
        Game game = Robolectric.buildActivity(Game.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        Field field = Game.class.getDeclaredField("session");
        field.setAccessible(true);
        GameSession session = (GameSession) field.get(game);
        assertTrue(session.getQuestion().startsWith("2 * "));
        // A cancelled press on key 9 before any answer. The result text later reads -0, so nothing
        // was typed.
        cancel(game.findViewById(R.id.key_item9));

        // Right answers until one has two digits: there a wrong first digit is cleared and retyped.
        int correct = 0;
        // Types right answers until one has two digits. Each type call waits 1.5 s, so the next
        // question is showing before getAnswer is read again.
        while (session.getAnswer() < 10)
        {
            type(game, session.getAnswer());
            correct++;
        }
        // Taps a wrong tens digit: key 2 when the answer's tens digit is 1, otherwise key 1. For
        // 14 that is key 2. C clears it, and the full answer typed next counts as right with no
        // wrong.
        tap(game.findViewById(session.getAnswer() / 10 == 1 ? R.id.key_item2 : R.id.key_item1));
        tap(game.findViewById(R.id.key_item_c));
        type(game, session.getAnswer());
        correct++;
        assertEquals("+" + correct + "/-0", text(game, R.id.result));
        // The error entry holds the question with the right answer, not the number typed.
        String wrong = session.getQuestion() + session.getAnswer();
        // Types an answer off by one: 14 becomes 15, but 19 becomes 18, so a final 9 never rolls
        // over into the next ten.
        type(game, session.getAnswer() % 10 == 9 ? session.getAnswer() - 1 : session.getAnswer() + 1);
        assertEquals("+" + correct + "/-1", text(game, R.id.result));

        game.findViewById(R.id.pause).performClick();
        // The pause screen is started for a result. The test never delivers that result and keeps
        // typing in the game.
        assertEquals(ActivityPause.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        while (correct < 12)
        {
            type(game, session.getAnswer());
            correct++;
        }
        // 45 s of looper time runs the level's clock out, which starts the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));

        Result result = Robolectric.buildActivity(Result.class, next(game, Result.class)).setup().get();
        assertEquals(game.getString(R.string.good), text(result, R.id.text_rating));
        // 12 right and 1 wrong is rated GOOD, matching play(1, 12, 1) in GameSessionTest.
        assertEquals("+12 / -1", text(result, R.id.result));
        assertEquals("1) " + wrong + " \n", text(result, R.id.errors));
        tap(result.findViewById(R.id.next));
        // Next on the result screen starts Game with level 2.
        assertEquals(2, next(result, Game.class).getIntExtra(ChoiceGame.EXTRA_LEVEL, 0));

        MathematicsDatabase database = MathematicsDatabase.getInstance(result);
        assertEquals(ProgressState.GOOD, database.getTimesTableResult(1));
        assertEquals(ProgressState.UNLOCKED, database.getTimesTableResult(2));
        // A new choice screen reads the database again, where level 2 is now unlocked.
        ChoiceGame again = Robolectric.buildActivity(ChoiceGame.class).setup().get();
        tap(again.findViewById(R.id.game_item2));
        assertEquals(2, shadowOf(again).getNextStartedActivity().getIntExtra(ChoiceGame.EXTRA_LEVEL, 0));
    }
}

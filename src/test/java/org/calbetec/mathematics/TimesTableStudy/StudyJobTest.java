/*
 * Plays study level 1 through its screens, reading the private session by reflection to know each
 * expected answer. The correct_answer view counts down the right answers still needed from 20, and
 * a mistake puts it back to 20. The result screen shows the table, the totals and the error list,
 * and the database then holds level 1's rating, the unlocked level 2 and the completion rate.
 */
package org.calbetec.mathematics.TimesTableStudy;

import android.content.Intent;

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

import java.lang.reflect.Field;

import static org.calbetec.mathematics.Screens.next;
import static org.calbetec.mathematics.Screens.tap;
import static org.calbetec.mathematics.Screens.text;
import static org.calbetec.mathematics.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class StudyJobTest
{
    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    @Test
    public void levelOneFinishedWithAMistakeThenRatedAndNextOpened() throws Exception
    {
        ChoiceGame choice = Robolectric.buildActivity(ChoiceGame.class).setup().get();
        tap(choice.findViewById(R.id.game_item1));
        Game game = Robolectric.buildActivity(Game.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        Field field = Game.class.getDeclaredField("session");
        field.setAccessible(true);
        GameSession session = (GameSession) field.get(game);
        // A new level needs 20 right answers in a row. Two right answers bring the count to 18.
        assertEquals("20", text(game, R.id.correct_answer));

        type(game, session.getExpectedAnswer());
        type(game, session.getExpectedAnswer());
        assertEquals("18", text(game, R.id.correct_answer));
        String wrong = session.getQuestion() + session.getExpectedAnswer();
        // Typing the expected answer plus one is always wrong.
        type(game, session.getExpectedAnswer() + 1);
        // A mistake starts the twenty in a row again.
        assertEquals("20", text(game, R.id.correct_answer));
        // 20 right answers in a row finish the level and start the result screen.
        for (int i = 0; i < 20; i++)
        {
            type(game, session.getExpectedAnswer());
        }

        Intent resultIntent = next(game, Result.class);
        Result result = Robolectric.buildActivity(Result.class, resultIntent).setup().get();
        // Level 1 is the table of 2.
        assertEquals("2", text(result, R.id.mult));
        assertEquals(result.getString(R.string.good), text(result, R.id.text_rating));
        // 22 is the 2 right answers before the mistake plus the 20 after it. The total is kept
        // when the streak restarts.
        assertEquals("22", text(result, R.id.num_correct_answer));
        assertEquals("1", text(result, R.id.num_incorrect_answer));
        assertEquals("1) " + wrong + " \n", text(result, R.id.errors));
        tap(result.findViewById(R.id.next));
        assertEquals(2, next(result, Game.class).getIntExtra(ChoiceGame.EXTRA_LEVEL, 0));

        MathematicsDatabase database = MathematicsDatabase.getInstance(result);
        assertEquals(ProgressState.GOOD, database.getTimesTableStudyResult(1));
        assertEquals(ProgressState.UNLOCKED, database.getTimesTableStudyResult(2));
        // With only level 1 done, the completion rate is 0.1. The 1e-6 tolerance absorbs float
        // rounding.
        assertEquals(0.1f, database.getTimesTableStudyCompletionRate(), 1e-6);
        ChoiceGame again = Robolectric.buildActivity(ChoiceGame.class).setup().get();
        tap(again.findViewById(R.id.game_item2));
        assertEquals(2, shadowOf(again).getNextStartedActivity().getIntExtra(ChoiceGame.EXTRA_LEVEL, 0));
    }
}

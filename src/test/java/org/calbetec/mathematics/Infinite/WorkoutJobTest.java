/*
 * Plays the workout across its activities. A ChoiceGame tile starts Game, answer views feed
 * game.model, and the pause screen is opened for a result. When the clock runs out, Game starts
 * Result, whose labels and the stored scores are then checked. answer() clicks the first of the
 * four answer views whose value matches, or does not match, the model's correct answer. The second
 * test recreates Game and checks that the model's state survives.
 */
package org.calbetec.mathematics.Infinite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.AnswerView;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.Singletons;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workout as a user plays it: a tile, answers, a pause with restart, the clock running out,
 * the result and the stored scores. The app's package is instrumented so its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class WorkoutJobTest
{
    /**
     * The four answer views of the game layout, searched in this order by answer().
     */
    private static final int[] ANSWERS = {R.id.answer_view1, R.id.answer_view2, R.id.answer_view3, R.id.answer_view4};

    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    private static void answer(Game game, boolean right)
    {
        for (int id : ANSWERS)
        {
            AnswerView view = game.findViewById(id);
            // Comparing the match against right picks a correct view or a wrong one with a single
            // test. If no view fits, nothing is clicked.
            if ((view.getAnswer() == game.model.getCorrectAnswer()) == right)
            {
                view.performClick();
                return;
            }
        }
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tileGameAnswersTimeOutResultAndStoredScores()
    {
        ChoiceGame choice = Robolectric.buildActivity(ChoiceGame.class).setup().get();
        // A locked tile does not start.
        choice.findViewById(R.id.game_item2).performClick();
        // A locked tile starts no activity.
        assertNull(shadowOf(choice).getNextStartedActivity());
        choice.findViewById(R.id.game_item1).performClick();
        // The intent the tile sent, which is replayed to build Game.
        Intent start = shadowOf(choice).getNextStartedActivity();

        ActivityController<Game> controller = Robolectric.buildActivity(Game.class, start).setup();
        Game game = controller.get();
        answer(game, true);
        answer(game, false);
        assertEquals(1, game.model.getNumCorrectAnswer());
        assertEquals(String.valueOf(game.model.getScore()), text(game, R.id.score));

        game.findViewById(R.id.pause).performClick();
        Intent pause = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(game.getString(R.string.workout), pause.getStringExtra(ActivityPause.headerExtra));
        // Pausing and resuming around receiveResult copies a real return from the pause screen.
        // The reload flag makes the game start again from a score of 0.
        controller.pause();
        shadowOf(game).receiveResult(pause, Activity.RESULT_OK, new Intent().putExtra(ActivityPause.reloadExtra, true));
        controller.resume();
        assertEquals(0, game.model.getScore());

        answer(game, true);
        answer(game, true);
        answer(game, false);
        int score = game.model.getScore();
        // Thirty seconds of looper time let the clock run out, which ends the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent resultIntent = shadowOf(game).getNextStartedActivity();
        // Any pause screens started in the meantime are skipped to reach the Result intent.
        while (resultIntent.getComponent().getClassName().equals(ActivityPause.class.getName()))
        {
            resultIntent = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(Result.class.getName(), resultIntent.getComponent().getClassName());

        Result result = Robolectric.buildActivity(Result.class, resultIntent).setup().get();
        assertEquals(String.valueOf(score), text(result, R.id.score));
        assertEquals(String.valueOf(score), text(result, R.id.max_score));
        // Only the answers after the restart count, because the restart cleared the earlier ones.
        assertEquals("2", text(result, R.id.num_correct_answer));
        assertEquals("1", text(result, R.id.num_incorrect_answer));

        MathematicsDatabase database = MathematicsDatabase.getInstance(result);
        assertEquals(score, database.getMaxScore(OperationType.DubAdd));
        // A score this low stores the next type's progress as score - 250.
        assertEquals(score - 250, database.getMaxScore(OperationType.DubSub));
        // The score history holds only the finished game. The game that was restarted left no
        // entry.
        assertArrayEquals(new int[]{score}, database.getLatestScores(OperationType.DubAdd.getCode()));
    }

    @Test
    public void recreatedGameKeepsItsColourLevelClockAndChoices()
    {
        // Game is started directly with a type code, without going through the tile screen.
        Intent start = new Intent().putExtra(ChoiceGame.selectedGameKey, OperationType.DubSub.getCode());
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class, start).setup();
        answer(controller.get(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int timeLeft = controller.get().model.timeLeft;
        int[] choices = controller.get().model.getChoices().clone();

        controller.recreate();
        Game game = controller.get();
        assertEquals(OperationType.getColor(OperationType.DubSub, game),
                ((ColorDrawable) game.findViewById(R.id.header).getBackground()).getColor());
        assertEquals(1, game.model.getLevel());
        // The clock may have ticked during recreation, so the time left can only be the same or
        // lower.
        assertTrue(game.model.timeLeft <= timeLeft);
        // Unchanged choices show that the same question was kept, not a new one.
        assertArrayEquals(choices, game.model.getChoices());
        int score = game.model.getScore();
        answer(game, true);
        // The recreated screen still sends answers to the kept model.
        assertTrue(game.model.getScore() > score);
    }
}

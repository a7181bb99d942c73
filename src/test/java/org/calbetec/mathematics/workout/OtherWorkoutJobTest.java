/*
 * Plays the workout chain: a grid of 16 games where only the first opens. In the open game,
 * answers are picked by comparing each choice with the game's right answer. Pausing and resuming
 * keeps the counts, and the game runs out after 30 seconds. The end state shows the score, stores
 * the best score and resets on restart. A second test opens an unknown game code and checks that
 * pause and resume do not close the screen.
 */
package org.calbetec.mathematics.workout;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.calbetec.mathematics.Infinite.InfiniteGame;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.Singletons;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.calbetec.mathematics.Screens.field;
import static org.calbetec.mathematics.Screens.next;
import static org.calbetec.mathematics.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other version's workout: the grid starts the open game only, the game counts right and wrong
 * answers, pauses and resumes, and the result stores the score that the grid then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class OtherWorkoutJobTest
{
    /**
     * The four answer choices in the order they are searched.
     */
    private static final int[] ANSWERS = {R.id.answer_view1, R.id.answer_view2, R.id.answer_view3, R.id.answer_view4};

    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    /**
     * Clicks the first choice that is right when right is true, or the first that is wrong
     * otherwise. If no choice fits, nothing is clicked. Idling 1.5 seconds lets whatever the game
     * posts after an answer run before the next step.
     */
    private static void answer(ActivityWorkout workout, InfiniteGame game, boolean right)
    {
        for (int id : ANSWERS)
        {
            AnswerView view = workout.findViewById(id);
            if ((view.getAnswer() == game.getCorrectAnswer()) == right)
            {
                view.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void gridGamePauseAndStoredResult() throws Exception
    {
        ActivityChoice choice = Robolectric.buildActivity(ActivityChoice.class).setup().get();
        RecyclerView grid = choice.findViewById(R.id.recycler_view);
        // The grid lists 16 games. Only the first opens: the second starts nothing.
        assertEquals(16, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        assertNull(shadowOf(choice).getNextStartedActivity());
        grid.getChildAt(0).performClick();
        ActivityWorkout workout = Robolectric.buildActivity(ActivityWorkout.class, next(choice, ActivityWorkout.class)).setup().get();
        // The game comes from the screen's view model, so the test sees the same counters that the
        // screen updates.
        InfiniteGame game = WorkoutViewModel.of(workout).getGame();
        assertEquals(OperationType.DubAdd, game.getGameType());

        answer(workout, game, true);
        answer(workout, game, false);
        // One right and one wrong answer are each counted once.
        assertEquals(1, game.getNumCorrectAnswer());
        assertEquals(1, game.getNumIncorrectAnswer());
        workout.findViewById(R.id.pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        workout.findViewById(R.id.pauseResume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(workout, game, true);
        // Idling 30 seconds ends the game, which then shows its final score and right count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals(String.valueOf(game.getScore()), text(workout, R.id.score));
        // Two right answers in total: one before the pause and one after.
        assertEquals("2", text(workout, R.id.num_correct_answer));
        // The curve takes the layout's stroke width, 2dp.
        Paint line = (Paint) field(workout.findViewById(R.id.graph), "linePaint");
        // The stroke width is compared in pixels: 2dp times the display density, within 0.01.
        assertEquals(2 * workout.getResources().getDisplayMetrics().density, line.getStrokeWidth(), 0.01f);
        // The end score is stored as the best for DubAdd, which the grid then shows.
        assertEquals(game.getScore(), MathematicsDatabase.getInstance(workout).getMaxScore(OperationType.DubAdd));
        // Restart is called directly with any view as its argument, and it must reset the same
        // game object's score to 0.
        workout.onRestart(workout.findViewById(R.id.score));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, game.getScore());
    }

    @Test
    public void unknownGameCodeOpensPausesAndResumesWithoutAGame()
    {
        // 999 matches no game code, so the screen opens without a game.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWorkout.class).putExtra("selected_game", 999);
        ActivityWorkout workout = Robolectric.buildActivity(ActivityWorkout.class, intent).setup().get();
        workout.findViewById(R.id.pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        workout.findViewById(R.id.pauseResume).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(workout.findViewById(R.id.functions_view));
        // Pause and resume with no game must leave the screen open and its question view in place.
        assertFalse(workout.isFinishing());
    }
}

/*
 * Tests the scoring and unlocking rules of the endless game. LevelRules is called directly, and an
 * InfiniteGame playing DubAdd shows how those rules act during play. The listener writes each
 * relevant callback into events as text, so the tests can check which callbacks fired and with
 * what values. timeLeft is set directly when a test needs a known answer time. The next type's
 * stored value holds progress towards it: the best score minus 250, so a negative value means it
 * is still locked.
 */
package org.calbetec.mathematics.Infinite;

import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.Singletons;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InfiniteRulesTest
{
    private final List<String> events = new ArrayList<>();
    private MathematicsDatabase database;
    private InfiniteGame game;

    @Before
    public void setUp()
    {
        database = MathematicsDatabase.getInstance(RuntimeEnvironment.getApplication());
        game = new InfiniteGame(RuntimeEnvironment.getApplication());
        game.setListener(new InfiniteGame.GameListener()
        {
            public void onTimeBonus(int timeBonus) { events.add("bonus " + timeBonus); }
            public void onLevelUnlocked() { events.add("unlocked"); }
            public void onTimePenalty(int timePenalty) { events.add("penalty " + timePenalty); }
            // Ticks, question changes and score changes are not recorded, so events holds only
            // rule outcomes.
            public void onTick(int timeLeft) { }
            public void onPointsEarned(int points) { events.add("points " + points); }
            public void onGameFinished() { events.add("finished"); }
            public void onLevelChanged(int level) { events.add("level " + level); }
            public void onQuestionChanged() { }
            public void onScoreChanged(int score) { }
        });
        game.setGameType(OperationType.DubAdd);
    }

    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    @Test
    public void levelRulesScoreByAnswerTimeAndLevelByScore()
    {
        // A faster answer scores more: 2299 ms gives 14 and 3999 ms gives 8 at level 1. The level
        // multiplies the score, since 2500 ms at level 3 gives 30, which is 10 per level.
        assertEquals(14, LevelRules.calculateScore(2299, 1));
        assertEquals(30, LevelRules.calculateScore(2500, 3));
        assertEquals(8, LevelRules.calculateScore(3999, 1));
        assertEquals(4, LevelRules.calculateScore(5000, 1));
        // The level steps up at score thresholds: 24 is level 1 and 25 is level 2, and 19999 is
        // level 9 and 20000 is level 10.
        assertEquals(1, LevelRules.getMultiplier(24));
        assertEquals(2, LevelRules.getMultiplier(25));
        assertEquals(9, LevelRules.getMultiplier(19999));
        assertEquals(10, LevelRules.getMultiplier(20000));
        // These ranges match the stored progress values: -250 is locked, between -250 and 0 is
        // unlocking, 0 is unlocked, and above 0 is played.
        assertEquals(LevelRules.LevelState.LOCKED, LevelRules.getLevelState(-250));
        assertEquals(LevelRules.LevelState.UNLOCKING, LevelRules.getLevelState(-1));
        assertEquals(LevelRules.LevelState.UNLOCKED, LevelRules.getLevelState(0));
        assertEquals(LevelRules.LevelState.PLAYED, LevelRules.getLevelState(1));
    }

    @Test
    public void rightAnswerScoresByTimeAddsCappedBonusAndRaisesLevel()
    {
        // The answer time runs from the full time down to timeLeft, so leaving 12000 here means
        // 3000 ms were taken.
        game.timeLeft = 12000;
        game.checkAnswer(game.getCorrectAnswer());
        // 3000 ms taken at level 1 gives 8 points; the bonus stops at the full time.
        assertEquals(8, game.getScore());
        assertEquals(LevelRules.getTotalTime(), game.timeLeft);
        // These two answers come right away and score 14 each, giving 8 + 14 + 14 = 36. The score
        // reaches the level-2 threshold of 25 only after the third answer, so the level is worked
        // out from the score after adding.
        game.checkAnswer(game.getCorrectAnswer());
        game.checkAnswer(game.getCorrectAnswer());
        assertEquals(36, game.getScore());
        assertEquals(2, game.getLevel());
        assertTrue(events.contains("level 2"));
        assertTrue(events.contains("bonus 5"));
        assertEquals(3, game.getNumCorrectAnswer());
    }

    @Test
    public void wrongAnswerCostsTimeAndNoPoints()
    {
        // Any value other than the correct one counts as wrong.
        game.checkAnswer(game.getCorrectAnswer() + 1);
        assertEquals(0, game.getScore());
        // The penalty comes off the full time, and the score stays unchanged.
        assertEquals(LevelRules.getTotalTime() - LevelRules.getTimePenalty(), game.timeLeft);
        assertEquals(1, game.getNumIncorrectAnswer());
        assertTrue(events.contains("penalty 4"));
    }

    @Test
    public void scoreAbove250UnlocksTheNextTypeOnce()
    {
        assertFalse(game.isNextLevelAvailable());
        // Stops as soon as the score passes 250, and gives up after 20 answers.
        for (int i = 0; i < 20 && game.getScore() <= 250; i++)
        {
            game.checkAnswer(game.getCorrectAnswer());
        }
        // One more right answer past the threshold must not fire the unlock callback a second
        // time.
        game.checkAnswer(game.getCorrectAnswer());
        assertEquals(1, events.stream().filter("unlocked"::equals).count());
        // While play goes on, the next type reads 0, the unlocked value.
        assertEquals(0, database.getMaxScore(OperationType.DubSub));
        game.finishGame();
        assertTrue(events.contains("finished"));
        // finishGame stores this game's score as DubAdd's best.
        assertEquals(game.getScore(), database.getMaxScore(OperationType.DubAdd));
        assertTrue(game.isNextLevelAvailable());
    }

    @Test
    public void lowBestScoreStoresProgressTowardsTheNextType()
    {
        game.checkAnswer(game.getCorrectAnswer());
        game.finishGame();
        // One fast answer scored 14, so the next type is stored at 14 - 250 = -236: unlocking, but
        // not yet available.
        assertEquals(14 - 250, database.getMaxScore(OperationType.DubSub));
        assertFalse(game.isNextLevelAvailable());
        // The last type has no next one, whatever its score.
        database.saveMaxScore(OperationType.DivAddSub, 300);
        game.setGameType(OperationType.DivAddSub);
        assertFalse(game.isNextLevelAvailable());
    }
}

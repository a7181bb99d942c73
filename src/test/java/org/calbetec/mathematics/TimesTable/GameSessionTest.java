/*
 * Unit tests for the timed GameSession, using a RecordingListener. They cover the rating, which
 * compares right and wrong answers with the number of questions that fit into 45 seconds, along
 * with state saved to a Bundle, progress written to MathematicsDatabase, and the countdown run on
 * Robolectric's main looper. The app package is instrumented so the session's clock follows the
 * looper's time.
 */
package org.calbetec.mathematics.TimesTable;

import android.os.Bundle;

import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.RecordingListener;
import org.calbetec.mathematics.Singletons;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class GameSessionTest
{
    private final RecordingListener listener = new RecordingListener();
    private MathematicsDatabase database;
    private GameSession session;

    @Before
    public void setUp()
    {
        database = MathematicsDatabase.getInstance(RuntimeEnvironment.getApplication());
        session = new GameSession(RuntimeEnvironment.getApplication());
        session.setListener(listener);
    }

    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    /**
     * Plays one level without running the clock: start, then right answers, then wrong answers,
     * then finish. The database singleton lives until tearDown, so results build up across calls
     * within one test.
     */
    private ProgressState play(int level, int correct, int wrong)
    {
        session.startLevel(level);
        for (int i = 0; i < correct; i++) session.onCorrect();
        for (int i = 0; i < wrong; i++) session.onWrong();
        session.finishLevel();
        return session.getResult();
    }

    @Test
    public void ratingFollowsTheQuestionsThatFitTheTime()
    {
        // 45 s at 3.5 s a question: 12 questions.
        assertEquals(ProgressState.BEST, play(1, 12, 0));
        // With 12 questions: 12 right and 0 wrong is BEST, one wrong drops it to GOOD, 10 right
        // and 2 wrong is MIDDLE, and 9 right is BAD. 20 right with 3 wrong is still BAD, so extra
        // right answers do not make up for those mistakes.
        assertEquals(ProgressState.GOOD, play(1, 12, 1));
        assertEquals(ProgressState.MIDDLE, play(1, 10, 2));
        assertEquals(ProgressState.BAD, play(1, 9, 0));
        assertEquals(ProgressState.BAD, play(1, 20, 3));
        // From level 11 on, 5 s a question: 9 questions.
        assertEquals(ProgressState.BEST, play(11, 9, 0));
    }

    @Test
    public void restoredLevelKeepsItsQuestionTime()
    {
        session.startLevel(9);
        Bundle state = new Bundle();
        session.saveState(state);
        // A fresh session filled by restoreState stands for a rebuilt activity. 11 right answers
        // are BEST only at 4 s a question, so level 9's question time must come back from the
        // bundle.
        session = new GameSession(RuntimeEnvironment.getApplication());
        session.setListener(listener);
        session.restoreState(state);
        // 45 s at 4 s a question: 11 questions.
        for (int i = 0; i < 11; i++) session.onCorrect();
        session.finishLevel();
        assertEquals(ProgressState.BEST, session.getResult());
    }

    @Test
    public void betterThanBadStoresTheRatingAndUnlocksTheNextLevel()
    {
        play(1, 9, 0);
        assertEquals(ProgressState.BAD, database.getTimesTableResult(1));
        assertEquals(ProgressState.LOCKED, database.getTimesTableResult(2));
        // A BAD result stores BAD, leaves level 2 locked and offers no next level.
        assertFalse(session.hasNextLevel());
        play(1, 10, 2);
        assertEquals(ProgressState.MIDDLE, database.getTimesTableResult(1));
        assertEquals(ProgressState.UNLOCKED, database.getTimesTableResult(2));
        assertTrue(session.hasNextLevel());
        // A worse later result keeps the stored one.
        play(1, 0, 5);
        assertEquals(ProgressState.MIDDLE, database.getTimesTableResult(1));
        // Level 20 is unlocked directly. Even a BEST run there offers no next level.
        database.updateTimesTableResult(20, ProgressState.UNLOCKED.getCode());
        play(20, 12, 0);
        assertFalse(session.hasNextLevel());
    }

    @Test
    public void clockEndsTheLevelOnceAndRestartStartsAfresh()
    {
        session.startLevel(3);
        session.onWrong();
        // The clock runs once resume is called. 60 s of looper time is well past the 45 s level,
        // yet the listener must hear the end only once.
        session.resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, listener.finished);
        assertEquals(45000, (int) listener.times.get(0));
        // The first time reported is 45000 ms and the last one the listener records is 2000 ms.
        assertEquals(2000, (int) listener.times.get(listener.times.size() - 1));
        assertEquals(1, session.getErrorAnswers().size());
        session.restart();
        assertEquals(0, session.getIncorrectCount());
        assertEquals(0, session.getErrorAnswers().size());
        // timeLeft is read as a field and must be back to the full 45000 ms.
        assertEquals(45000, session.timeLeft);
        // Level 3 asks the table of 4, just as level 1 asks the table of 2 in the job test.
        assertTrue(session.getQuestion().startsWith("4 * "));
    }
}

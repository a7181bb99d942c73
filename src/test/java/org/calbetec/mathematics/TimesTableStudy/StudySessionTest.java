/*
 * Unit tests for the study GameSession, which has no countdown. A level ends after
 * ANSWERS_PER_LEVEL right answers in a row, and a mistake restarts that streak. The rating depends
 * on the number of mistakes, and the next level unlocks on the first completion of an unlocked
 * level. The tests also check the elapsed game time and a Bundle round trip. The database
 * singleton lasts the whole test, so stored results carry over between finish calls.
 */
package org.calbetec.mathematics.TimesTableStudy;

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

import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class StudySessionTest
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
     * All the wrong answers come first, so the ANSWERS_PER_LEVEL right answers that follow form an
     * unbroken streak and end the level.
     */
    private ProgressState finish(int level, int wrong)
    {
        session.setLevel(level);
        for (int i = 0; i < wrong; i++) session.onWrong();
        for (int i = 0; i < GameSession.ANSWERS_PER_LEVEL; i++) session.onCorrect();
        return session.getCurrentRating();
    }

    @Test
    public void eachRoundAsksEveryFactorOnce()
    {
        session.setLevel(10);
        Set<String> asked = new HashSet<>();
        asked.add(session.getQuestion());
        // The first question plus 10 more make 11, and 11 distinct strings mean none of the
        // factors 2 to 12 repeated within the round.
        for (int i = 1; i < 11; i++) asked.add(session.nextQuestion());
        // Level 10 is the table of 12, times 2 to 12.
        assertEquals(11, asked.size());
        assertTrue(asked.contains("12 * 12 = ") && asked.contains("12 * 2 = "));
        session.setLevel(8);
        // Levels do not follow the table by a fixed offset: level 1 is the table of 2, level 8 the
        // table of 9 and level 10 the table of 12.
        assertTrue(session.getQuestion().startsWith("9 * "));
    }

    @Test
    public void aMistakeRestartsTheStreakButNotTheTotal()
    {
        session.setLevel(1);
        for (int i = 0; i < 19; i++) session.onCorrect();
        session.onWrong();
        // After a mistake the level count is 0 and 20 are still needed.
        assertEquals(0, session.getLevelCorrect());
        assertEquals(20, session.getRemainingCorrect());
        for (int i = 0; i < 20; i++) session.onCorrect();
        assertEquals(1, listener.finished);
        // 39 = 19 + 20, because the total counts the lost streak as well.
        assertEquals(39, session.getTotalCorrect());
        assertEquals(1, session.getErrorAnswers().size());
        session.restart();
        assertEquals(0, session.getTotalCorrect());
        assertEquals(0, session.getIncorrectCount());
        assertEquals(0, session.getErrorAnswers().size());
    }

    @Test
    public void ratingByMistakesAndUnlockingFromTheFirstCompletion()
    {
        // 51 mistakes give BAD and 50 give MIDDLE, so 50 is the most mistakes that still rate
        // MIDDLE. 15 mistakes give GOOD and 0 give BEST.
        assertEquals(ProgressState.BAD, finish(1, 51));
        // The first completion of an unlocked level opens the next one, but a bad one offers no next.
        assertEquals(ProgressState.UNLOCKED, database.getTimesTableStudyResult(2));
        // Level 2 was unlocked, but after a BAD result hasNextLevel is still false.
        assertFalse(session.hasNextLevel());
        assertEquals(ProgressState.MIDDLE, finish(1, 50));
        assertEquals(ProgressState.MIDDLE, database.getTimesTableStudyResult(1));
        assertEquals(ProgressState.GOOD, finish(2, 15));
        assertEquals(ProgressState.UNLOCKED, database.getTimesTableStudyResult(3));
        // A level that was not unlocked opens nothing; a worse result keeps the stored one.
        database.updateTimesTableStudyResult(5, ProgressState.BAD.getCode());
        assertEquals(ProgressState.BEST, finish(5, 0));
        assertEquals(ProgressState.BEST, database.getTimesTableStudyResult(5));
        assertEquals(ProgressState.LOCKED, database.getTimesTableStudyResult(6));
        finish(5, 20);
        assertEquals(ProgressState.BEST, database.getTimesTableStudyResult(5));
        // hasNextLevel is true here even though level 6 stayed locked in the database, so it does
        // not depend on level 6's stored state.
        assertTrue(session.hasNextLevel());
    }

    @Test
    public void aPauseAfterTheLevelEndsAddsNoTime()
    {
        session.setLevel(1);
        // 10 s pass before any answer. Answering takes no looper time, so the game time is exactly
        // 10000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < GameSession.ANSWERS_PER_LEVEL; i++) session.onCorrect();
        // The interstitial pauses the game before the result opens.
        session.pauseTimer();
        // Pausing after the level has ended adds nothing to the time.
        assertEquals(10000, session.getGameTime());
    }

    @Test
    public void restoredLevelKeepsItsTotalCorrect()
    {
        session.setLevel(1);
        for (int i = 0; i < 3; i++) session.onCorrect();
        session.onWrong();
        Bundle state = new Bundle();
        session.saveState(state);
        session = new GameSession(RuntimeEnvironment.getApplication());
        // The new session has no listener and gets only the restored state. The total of 3 right
        // answers survives, and the one wrong answer does not lower it.
        session.restoreState(state);
        assertEquals(3, session.getTotalCorrect());
    }
}

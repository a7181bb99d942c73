/*
 * Tests MathematicsDatabase on the Robolectric application: the rows it seeds for each mode, the
 * completion rate of each mode, and the history of latest scores. Each test object takes the
 * instance when it is created, and Singletons.reset after each test keeps the next test from
 * seeing rows written by this one.
 */
package org.calbetec.mathematics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MathematicsDatabaseTest
{
    private final MathematicsDatabase database = MathematicsDatabase.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    @Test
    public void seedsOneRowPerTypeAndLevel()
    {
        Map<Integer, Integer> scores = database.getInfiniteScores();
        // One row per workout type, 16 in all. DubAdd starts at 0 (unlocked), while DivAddSub
        // starts at -250 (locked).
        assertEquals(16, scores.size());
        assertEquals(0, (int) scores.get(OperationType.DubAdd.getCode()));
        assertEquals(-250, (int) scores.get(OperationType.DivAddSub.getCode()));
        Map<Integer, ProgressState> table = database.getTimesTableResults();
        // Twenty times tables, with only the first unlocked.
        assertEquals(20, table.size());
        assertEquals(ProgressState.UNLOCKED, table.get(1));
        assertEquals(ProgressState.LOCKED, table.get(20));
        Map<Integer, ProgressState> study = database.getTimesTableStudyResults();
        assertEquals(10, study.size());
        assertEquals(ProgressState.UNLOCKED, study.get(1));
        assertEquals(ProgressState.LOCKED, study.get(2));
    }

    @Test
    public void completionRatesCountOnlyPassedRows()
    {
        assertEquals(0f, database.getInfiniteCompletionRate(), 0f);
        // Only a best score above 0 counts: Mul at 120 counts and Div at 0 does not, giving 1/16.
        database.saveMaxScore(OperationType.Mul, 120);
        database.saveMaxScore(OperationType.Div, 0);
        assertEquals(1f / 16, database.getInfiniteCompletionRate(), 1e-6);
        assertEquals(120, database.getMaxScore(OperationType.Mul));

        // UNLOCKED does not count and GOOD does, so 1 of 20 rows gives 0.05.
        database.updateTimesTableResult(2, ProgressState.UNLOCKED.getCode());
        database.updateTimesTableResult(1, ProgressState.GOOD.getCode());
        assertEquals(1f / 20, database.getTimesTableCompletionRate(), 1e-6);
        assertEquals(ProgressState.GOOD, database.getTimesTableResult(1));

        // Even BAD counts as done, so 1 of 10 study rows gives 0.1.
        database.updateTimesTableStudyResult(3, ProgressState.BAD.getCode());
        assertEquals(0.1f, database.getTimesTableStudyCompletionRate(), 1e-6);
        assertEquals(ProgressState.BAD, database.getTimesTableStudyResult(3));
    }

    @Test
    public void latestScoresAreTheLastThirtyOldestFirst()
    {
        assertEquals(0, database.getLatestScores(OperationType.Mul.getCode()).length);
        for (int i = 1; i <= 45; i++)
        {
            database.saveResult(OperationType.Mul, i, 1, 0, 1000);
            // Div rows are saved in between to show that the history is kept per type.
            database.saveResult(OperationType.Div, -i, 0, 1, 1000);
        }
        int[] expected = new int[30];
        for (int i = 0; i < 30; i++)
        {
            // Of the 45 Mul scores, only the last 30 are kept: 16 to 45, oldest first.
            expected[i] = 16 + i;
        }
        assertArrayEquals(expected, database.getLatestScores(OperationType.Mul.getCode()));
    }
}

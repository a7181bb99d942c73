/*
 * Checks TrickState on its own, without screens: questions and answers for several tricks, the
 * rating from counts of right and wrong answers, the kept error list, and whether a trick has a
 * next one. The question text is cut into its numbers, and each trick's rule is tested on those
 * numbers.
 */
package org.calbetec.mathematics.Tricks;

import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.TrickType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrickStateTest
{
    /**
     * JUnit makes a new test instance for each test method, so each test starts with a fresh
     * TrickState. Within a test, setMode is what moves it to another trick.
     */
    private final TrickState state = new TrickState();

    /**
     * Turns every run of non-digits into one space, then trims, so split yields only digit groups.
     * For example, "81 + 81 + 9 + 9 =" gives {81, 81, 9, 9}. Minus signs are dropped, and text
     * with no digits splits to one empty piece, which parseInt rejects.
     */
    private int[] numbers(String question)
    {
        String[] parts = question.replaceAll("[^0-9]+", " ").trim().split(" ");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i]);
        return values;
    }

    @Test
    public void questionsFollowTheirTrick()
    {
        // Questions are drawn at random, so each trick is checked over 50 fresh questions rather
        // than one.
        for (int round = 0; round < 50; round++)
        {
            state.setMode(TrickType.Subtraction_from_1000);
            int[] n = numbers(state.getCurrentFunction());
            assertTrue(n[0] == 1000 || n[0] == 10000);
            assertEquals(n[0] - n[1], state.getAnswer());

            state.setMode(TrickType.Add_Grouping_of_addends);
            n = numbers(state.getCurrentFunction());
            assertEquals(4, n.length);
            assertEquals(n[0] + n[1] + n[2] + n[3], state.getAnswer());
            // Addends of this trick are chosen so that their sum is a multiple of 10.
            assertEquals(0, state.getAnswer() % 10);

            state.setMode(TrickType.Division_Divide_by_5_50_500);
            n = numbers(state.getCurrentFunction());
            assertTrue(n[1] == 5 || n[1] == 50);
            // The answer times the divisor must give back the dividend, so an answer with a
            // remainder would fail here.
            assertEquals(n[0], state.getAnswer() * n[1]);

            state.setMode(TrickType.Exponentiation_Ending_in_25);
            n = numbers(state.getCurrentFunction());
            assertEquals(25, n[0] % 100);
            assertEquals(n[0] * n[0], state.getAnswer());

            state.setMode(TrickType.Percentage_Special_cases);
            n = numbers(state.getCurrentFunction());
            // This states that n[0] percent of n[1] is a whole number equal to the answer. For
            // example, 20 and 50 give 1000 = 10 * 100.
            assertEquals(n[0] * n[1], state.getAnswer() * 100);
        }
    }

    @Test
    public void ratingCountsRightAndWrongAnswers()
    {
        // Each pair is {right, wrong}. 9/0 is the only BEST, and 9/1 is GOOD. 8/2 and 7/2 are
        // MIDDLE, while 6/0 and 20/3 are BAD, so a low count of right answers or three wrong ones
        // both rate BAD.
        int[][] cases = {{9, 0}, {9, 1}, {8, 2}, {7, 2}, {6, 0}, {20, 3}};
        ProgressState[] expected = {ProgressState.BEST, ProgressState.GOOD, ProgressState.MIDDLE,
                ProgressState.MIDDLE, ProgressState.BAD, ProgressState.BAD};
        for (int i = 0; i < cases.length; i++)
        {
            state.setMode(TrickType.Add_Round);
            for (int k = 0; k < cases[i][0]; k++) state.onCorrect();
            for (int k = 0; k < cases[i][1]; k++) state.onIncorrect();
            state.finishRound();
            assertEquals(expected[i], state.getRating());
        }
        // The rounds give 0+1+2+2+0+3 wrong answers, but only 3 are kept, so setMode clears the
        // error list and only the last round's errors remain.
        assertEquals(3, state.getErrorAnswers().size());
        assertTrue(state.hasNext());
        state.setMode(TrickType.Percentage_Conversion_of_number);
        // The test expects Percentage_Conversion_of_number to have no trick after it.
        assertFalse(state.hasNext());
    }
}

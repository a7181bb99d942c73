/*
 * Tests FunctionView's digit entry for the question "2 * 7 = " with answer 14. A number key adds a
 * digit and -1 removes the last one. Once the entry has as many digits as the answer, it is
 * checked after a delay, which idle() lets pass by advancing the main looper three seconds.
 * Verdicts are recorded by the listener as "right " or "wrong ".
 */
package org.calbetec.mathematics;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionViewTest
{
    private final RecordingListener listener = new RecordingListener();
    private FunctionView view;

    @Before
    public void setUp()
    {
        view = new FunctionView(RuntimeEnvironment.getApplication());
        view.setListener(listener);
        view.setQuestion("2 * 7 = ", 14);
    }

    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    private void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void leadingZeroIsIgnoredAndClearRemovesTheLastDigit()
    {
        view.setNumber(0);
        // A leading zero adds no digit, and the field shows a single space rather than an empty
        // string.
        assertEquals(" ", view.inputText);
        view.setNumber(1);
        assertEquals("1", view.inputText);
        view.setNumber(-1);
        // Removing the only digit leaves an empty string, not the placeholder space.
        assertEquals("", view.inputText);
        view.setNumber(1);
        view.setNumber(4);
        // "14" has the answer's two digits, so the check is queued. It runs only once the looper
        // passes the delay.
        idle();
        assertEquals("right ", listener.answers.toString());
        // Once checked, keys do nothing until the next question.
        view.setNumber(5);
        assertEquals("14", view.inputText);
    }

    @Test
    public void answerIsCheckedAtItsLengthAndAWrongOneShowsTheAnswer()
    {
        // One digit is shorter than the answer, so no verdict is given yet.
        view.setNumber(4);
        assertEquals("", listener.answers.toString());
        view.setNumber(1);
        idle();
        assertEquals("wrong ", listener.answers.toString());
        // "41" is wrong, and the field is then replaced by the correct answer.
        assertEquals("14", view.inputText);
    }
}

/*
 * Static helpers that act as the user in the job tests. tap and cancel send raw touch events, so
 * views that react to touch rather than to click still receive the press. type and press enter a
 * number one digit at a time, then advance the main looper so posted answer animations finish
 * before the next assertion. next, pauseLeaveAndReturn and endLeaveAndReturn read the activity's
 * queue of started intents, and each read removes one intent from it.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the screens: taps, typing on the game keys, reading a text, and the screen
 * that an activity opened.
 */
public final class Screens
{
    /**
     * Index i holds the key for digit i, so digit - '0' picks the right key. Both arrays must stay
     * in 0-to-9 order.
     */
    private static final int[] KEYS = {R.id.key_item0, R.id.key_item1, R.id.key_item2, R.id.key_item3, R.id.key_item4,
            R.id.key_item5, R.id.key_item6, R.id.key_item7, R.id.key_item8, R.id.key_item9};
    private static final int[] BUTTONS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    /**
     * The down and up events share one time and one point (1, 1) inside the view. No time passes
     * between them, so the press is never a long press.
     */
    public static void tap(View view)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A press that the system cancels, as when a parent takes over the gesture. */
    public static void cancel(View view)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
    }

    /** Types the number on the keys and waits for the answer's animation to end. */
    public static void type(Activity game, int number)
    {
        // For 42, String.valueOf gives "42", which taps key 4 and then key 2. A negative number
        // reaches '-', whose index is -3, and throws ArrayIndexOutOfBoundsException. Only numbers
        // of zero or more can be typed.
        for (char digit : String.valueOf(number).toCharArray())
        {
            tap(game.findViewById(KEYS[digit - '0']));
        }
        // Runs 1.5 s of looper time after the last digit. press waits 2.5 s for the other
        // versions' keypad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Presses the number on the other versions' keypad and waits for the answer's animation to end. */
    public static void press(Activity game, int number)
    {
        for (char digit : String.valueOf(number).toCharArray())
        {
            // performClick runs only the click listener; no touch events are sent, unlike tap.
            game.findViewById(BUTTONS[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    public static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A private field of a screen, such as its game session. */
    public static Object field(Object owner, String name) throws Exception
    {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Pauses a keypad game on its overlay, leaves and returns: nothing runs out behind it; then resumes. */
    public static void pauseLeaveAndReturn(ActivityController<? extends Activity> controller)
    {
        Activity game = controller.get();
        // Clicking buttonLayout is the pause step. The 60 s idle that follows is longer than the
        // 45 s level clock used in the timed game, so assertNull shows that no result screen
        // started while the game was paused.
        game.findViewById(R.id.buttonLayout).performClick();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(shadowOf(game).getNextStartedActivity());
        game.findViewById(R.id.buttonResume).performClick();
    }

    /** Lets the game end, as after an ad the screen returns: its result opens once. */
    public static void endLeaveAndReturn(ActivityController<? extends Activity> controller, Class<?> result)
    {
        // A minute of looper time lets the game's clock run out, so its result screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        next(controller.get(), result);
        // Pause and resume stand for the return after an ad. A second minute must then start
        // nothing, so the result opens exactly once.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** The next screen of that type that the activity started. */
    public static Intent next(Activity activity, Class<?> type)
    {
        // Skips intents for other screens, such as the pause screen, until one matches type. If
        // none matches, getNextStartedActivity returns null and getComponent throws
        // NullPointerException. An implicit intent with no component also throws.
        Intent intent;
        do
        {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }
}

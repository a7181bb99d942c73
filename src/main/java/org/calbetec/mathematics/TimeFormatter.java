package org.calbetec.mathematics;

import android.content.Context;
import android.util.TypedValue;

import java.util.Locale;

/**
 * Shared helpers of the screens: game times as text and sizes in pixels.
 */
public class TimeFormatter
{
    /**
     * Milliseconds as minutes and seconds, for example 75000 gives "1:15".
     */
    public static String format(int timeInMs)
    {
        int seconds = Math.max(timeInMs, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static float dpToPx(Context context, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

package org.calbetec.mathematics;

import android.content.Context;
import android.graphics.Color;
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

    public static int dpToPxInt(Context context, float dp)
    {
        return Math.round(dpToPx(context, dp));
    }

    public static float spToPx(Context context, float sp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Moves each channel of the colour towards white (lighter) or black, keeping the given share
     * of its distance: 0.9 darkens a little, 0.5 goes half way.
     */
    public static int shadeColor(int color, float factor, boolean lighter)
    {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (lighter)
        {
            red = 255 - Math.round((255 - red) * factor);
            green = 255 - Math.round((255 - green) * factor);
            blue = 255 - Math.round((255 - blue) * factor);
        }
        else
        {
            red = Math.round(red * factor);
            green = Math.round(green * factor);
            blue = Math.round(blue * factor);
        }
        return Color.argb(Color.alpha(color), red, green, blue);
    }
}

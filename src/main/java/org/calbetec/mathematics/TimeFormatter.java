/*
 * Static helpers used across the screens. They turn milliseconds into m:ss text, convert dp and sp
 * to pixels with the display metrics and shade colours per channel. They also build the intents
 * for mail, sharing, the web share pages and screen launches. Nothing is stored between calls, so
 * they may run in any order; those that start activities need a live Activity.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/**
 * Shared helpers of the screens: game times as text, sizes in pixels, colours, and the screens and
 * apps that the menus open.
 */
public class TimeFormatter
{
    /**
     * Milliseconds as minutes and seconds, for example 75000 gives "1:15".
     */
    public static String format(int timeInMs)
    {
        // Negative times clamp to 0, and integer division drops partial seconds, so 1999 ms shows
        // as 0:01 and -500 ms as 0:00.
        int seconds = Math.max(timeInMs, 0) / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale. Minutes are not capped, so
        // 3,600,000 ms gives 60:00.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static float dpToPx(Context context, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, float dp)
    {
        // Rounds half up: 1.5 dp at density 3 is 4.5 px, which gives 5.
        return Math.round(dpToPx(context, dp));
    }

    /** The screen's size in pixels. */
    public static Point getDisplaySize(Activity activity)
    {
        return new Point(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
    }

    public static float spToPx(Context context, float sp)
    {
        // Unlike dpToPx, this also scales with the user's font size setting.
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
            // Scales the distance to 255: with factor 0.5, a red of 55 has a distance of 200,
            // which is kept as 100, giving 155.
            red = 255 - Math.round((255 - red) * factor);
            green = 255 - Math.round((255 - green) * factor);
            blue = 255 - Math.round((255 - blue) * factor);
        }
        else
        {
            // Scales toward 0: factor 0.9 turns 200 into 180. With factors from 0 to 1, every
            // channel stays within 0 to 255 on both branches.
            red = Math.round(red * factor);
            green = Math.round(green * factor);
            blue = Math.round(blue * factor);
        }
        // Alpha is carried over unchanged.
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Opens a mail to be written in the user's mail app, with the subject and text filled in.
     */
    public static void onSendMail(Activity activity, String subject, String text)
    {
        // A mailto: URI with no address limits the choice to mail apps and leaves the recipient
        // for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser shows the app picker every time, titled with send_mail.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_mail)));
    }

    /**
     * The help-translate dialog: a mail to offer a translation, or close.
     */
    public static void openTranslationPage(Activity activity)
    {
        // Inflated without a parent, since the dialog supplies the container through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_help_translate, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Both listeners are given the dialog created just above, so they act on this instance.
        view.findViewById(R.id.help_translate_mail).setOnClickListener(new TranslateHelpClickListener(activity, dialog));
        view.findViewById(R.id.help_translate_close).setOnClickListener(new DialogDismissListener(dialog));
        dialog.show();
    }

    /**
     * Shows the screen's title in its action bar.
     */
    public static void setupActionBar(Activity activity, ActionBar actionBar)
    {
        // Does nothing when the screen has no action bar.
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(activity.getTitle());
        }
    }

    /**
     * Opens the screen of the given class with the given enter and exit animations.
     */
    public static void launchActivity(Activity activity, Class<?> screen, int enterAnim, int exitAnim)
    {
        activity.startActivity(new Intent(activity, screen));
        // Must follow startActivity so that it applies to this launch's transition.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Lets the user pick an app to share the recommendation of this app.
     */
    public static void onShare(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The plain-text type lets any app that accepts text offer itself in the chooser.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static void onOpenFacebook(Activity activity)
    {
        // The share text is URI-encoded, so spaces and characters such as & stay inside the query
        // value.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?quote=" + Uri.encode(activity.getString(R.string.share_text)))));
    }

    public static void onOpenTwitter(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(activity.getString(R.string.share_text)))));
    }
}

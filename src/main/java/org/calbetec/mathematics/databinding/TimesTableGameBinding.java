/*
 * Inflates the keypad game layout and binds its header, score and time texts, the TimerLine bar,
 * the FunctionView question, the Keyboard, the pause menu and the ad overlay. TricksGameBinding
 * inflates the same layout and binds the same ids under other names.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimerLine;
import org.calbetec.mathematics.views.FunctionView;
import org.calbetec.mathematics.views.Keyboard;

/**
 * Binds the other version's times-table game: header, score, time, question, keypad and overlays.
 */
public final class TimesTableGameBinding
{
    private final ConstraintLayout rootView;
    public final LinearLayout header;
    public final TextView score;
    public final TextView timeText;
    public final TimerLine timeProgress;
    public final FunctionView taskView;
    public final Keyboard keyboard;
    public final PauseBinding pause;
    public final AdOverlay adOverlay;

    private TimesTableGameBinding(ConstraintLayout rootView)
    {
        this.rootView = rootView;
        header = rootView.findViewById(R.id.header);
        score = rootView.findViewById(R.id.score);
        timeText = rootView.findViewById(R.id.timeText);
        timeProgress = rootView.findViewById(R.id.timeProgress);
        taskView = rootView.findViewById(R.id.taskView);
        keyboard = rootView.findViewById(R.id.keyboard);
        // PauseBinding looks up the pause menu in the whole root, so its ids must be present in
        // activity_keypad_game.
        pause = new PauseBinding(rootView);
        // The view with id overlayLayout is passed to AdOverlay, which only holds it. It holds
        // null if that id is absent.
        adOverlay = new AdOverlay(rootView.findViewById(R.id.overlayLayout));
    }

    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    public static TimesTableGameBinding inflate(LayoutInflater inflater)
    {
        // This is the only entry point; the private constructor is reached from here alone.
        View root = inflater.inflate(R.layout.activity_keypad_game, null, false);
        return new TimesTableGameBinding((ConstraintLayout) root);
    }

    /** The overlay that takes the taps while an ad shows. */
    public static final class AdOverlay
    {
        public final View overlayLayout;

        AdOverlay(View overlayLayout)
        {
            this.overlayLayout = overlayLayout;
        }
    }
}

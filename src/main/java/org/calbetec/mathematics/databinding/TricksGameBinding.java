/*
 * Inflates the keypad game layout, the same one TimesTableGameBinding uses, and binds its header,
 * score and time texts, TimerLine bar, question view and keypad under this class's own field
 * names. The pause menu's views are gathered in Overlay and the view with id overlayLayout in
 * NextLayout, both built from the root.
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
 * Binds the other version's tricks game over the keypad game layout: header, score, time, the
 * question, the keypad, the pause menu and the overlay shown while an ad runs.
 */
public final class TricksGameBinding
{
    private final ConstraintLayout rootView;
    public final LinearLayout background;
    public final TextView scoreText;
    public final TextView timeText;
    public final TimerLine timer;
    /**
     * This field holds the FunctionView found under the id taskView. The Keyboard found under the
     * id keyboard is keyboardPanel.
     */
    public final FunctionView keyboard;
    public final Keyboard keyboardPanel;
    public final Overlay overlay;
    public final NextLayout nextLayout;

    private TricksGameBinding(ConstraintLayout rootView)
    {
        this.rootView = rootView;
        background = rootView.findViewById(R.id.header);
        scoreText = rootView.findViewById(R.id.score);
        timeText = rootView.findViewById(R.id.timeText);
        timer = rootView.findViewById(R.id.timeProgress);
        keyboard = rootView.findViewById(R.id.taskView);
        keyboardPanel = rootView.findViewById(R.id.keyboard);
        // Overlay searches the whole root for the pause menu's ids, as PauseBinding does for the
        // other game bindings.
        overlay = new Overlay(rootView);
        // NextLayout only holds the view found under the id overlayLayout, stored as nextButton.
        // It is null if that id is absent.
        nextLayout = new NextLayout(rootView.findViewById(R.id.overlayLayout));
    }

    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    public static TricksGameBinding inflate(LayoutInflater inflater)
    {
        // The layout is shared with TimesTableGameBinding, so a change to activity_keypad_game
        // reaches both bindings.
        View root = inflater.inflate(R.layout.activity_keypad_game, null, false);
        return new TricksGameBinding((ConstraintLayout) root);
    }

    /** The pause menu. */
    public static final class Overlay
    {
        public final View pauseLayout;
        public final View resumeButton;
        public final View restartButton;
        public final View closeButton;

        Overlay(View root)
        {
            pauseLayout = root.findViewById(R.id.pauseLayout);
            resumeButton = root.findViewById(R.id.buttonResume);
            restartButton = root.findViewById(R.id.buttonRestart);
            closeButton = root.findViewById(R.id.buttonExit);
        }
    }

    /** The overlay that takes the taps while an ad shows. */
    public static final class NextLayout
    {
        public final View nextButton;

        NextLayout(View nextButton)
        {
            this.nextButton = nextButton;
        }
    }
}

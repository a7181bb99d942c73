/*
 * Inflates the study-game layout and gathers its header, texts, Progress indicator, FunctionView
 * question, Keyboard and two overlays into final fields. The pause menu and the overlay are
 * wrapped in small holder objects built from the same root, so callers reach them as pauseMenu and
 * loadingLayout. Only inflate builds an instance.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.times_table_study.Progress;
import org.calbetec.mathematics.views.FunctionView;
import org.calbetec.mathematics.views.Keyboard;

/**
 * Binds the other version's study game: header, multiplier, time, progress, question, keypad and
 * overlays.
 */
public final class StudyGameBinding
{
    private final ConstraintLayout rootView;
    public final LinearLayout headerLayout;
    public final TextView multiplierText;
    public final TextView timerText;
    public final Progress progressIndicator;
    public final FunctionView exerciseView;
    public final Keyboard keyboard;
    public final PauseBinding pauseMenu;
    public final LoadingLayout loadingLayout;

    private StudyGameBinding(ConstraintLayout rootView)
    {
        this.rootView = rootView;
        headerLayout = rootView.findViewById(R.id.headerLayout);
        multiplierText = rootView.findViewById(R.id.multiplierText);
        timerText = rootView.findViewById(R.id.timerText);
        progressIndicator = rootView.findViewById(R.id.progressIndicator);
        exerciseView = rootView.findViewById(R.id.exerciseView);
        keyboard = rootView.findViewById(R.id.keyboard);
        // PauseBinding searches the whole root, so the pause menu's ids must be part of this
        // layout's tree.
        pauseMenu = new PauseBinding(rootView);
        // The view with id overlay is looked up once here and handed to LoadingLayout, which only
        // holds it.
        loadingLayout = new LoadingLayout(rootView.findViewById(R.id.overlay));
    }

    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    public static StudyGameBinding inflate(LayoutInflater inflater)
    {
        View root = inflater.inflate(R.layout.activity_study_game, null, false);
        return new StudyGameBinding((ConstraintLayout) root);
    }

    /** The overlay that takes the taps while an ad shows. */
    public static final class LoadingLayout
    {
        /**
         * Null when the layout has no view with id overlay.
         */
        public final View overlay;

        LoadingLayout(View overlay)
        {
            this.overlay = overlay;
        }
    }
}

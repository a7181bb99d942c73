/*
 * Inflates the game-choice layout and keeps its three ProgressCircleView rings as final fields for
 * the caller to fill; getRoot returns the inflated root.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.calbetec.mathematics.ProgressCircleView;
import org.calbetec.mathematics.R;

/**
 * Binds the other versions' main menu: the progress rings of the times table, the study and the
 * workout.
 */
public final class ChooseGameBinding
{
    private final LinearLayout rootView;
    public final ProgressCircleView timesTableProgress;
    public final ProgressCircleView studyProgress;
    public final ProgressCircleView workoutProgress;

    private ChooseGameBinding(LinearLayout rootView)
    {
        this.rootView = rootView;
        // The times-table ring is found under the id exam_progress, so the field and the id are
        // named differently; search by the id when editing the layout.
        timesTableProgress = rootView.findViewById(R.id.exam_progress);
        studyProgress = rootView.findViewById(R.id.study_progress);
        workoutProgress = rootView.findViewById(R.id.workout_progress);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }

    public static ChooseGameBinding inflate(LayoutInflater inflater)
    {
        View root = inflater.inflate(R.layout.activity_choose_game, null, false);
        return new ChooseGameBinding((LinearLayout) root);
    }
}

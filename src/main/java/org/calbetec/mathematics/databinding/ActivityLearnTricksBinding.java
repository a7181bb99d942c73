/*
 * Inflates the single-trick page and looks up its header, its two header texts and its workout
 * button once, keeping them as final fields so callers never search the tree again. Only inflate
 * can build an instance, and getRoot hands back the inflated root for the caller to show.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.calbetec.mathematics.R;

/**
 * Binds one trick's page: the coloured header with its title and description, and the workout
 * button.
 */
public final class ActivityLearnTricksBinding
{
    private final ConstraintLayout rootView;
    public final View headerView;
    public final TextView titleText;
    public final TextView descriptionText;
    public final View workoutButton;

    private ActivityLearnTricksBinding(ConstraintLayout rootView)
    {
        this.rootView = rootView;
        headerView = rootView.findViewById(R.id.header);
        titleText = rootView.findViewById(R.id.header_text_top);
        descriptionText = rootView.findViewById(R.id.header_text_bottom);
        workoutButton = rootView.findViewById(R.id.workout);
    }

    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    public static ActivityLearnTricksBinding inflate(LayoutInflater inflater)
    {
        // With a null parent and attachToRoot false, the inflater returns the layout's own root,
        // unattached. The cast throws if that root is not a ConstraintLayout.
        View root = inflater.inflate(R.layout.activity_learn_tricks, null, false);
        return new ActivityLearnTricksBinding((ConstraintLayout) root);
    }
}

/*
 * Inflates the study-result layout and keeps its title, badge, both result blocks with their
 * images and texts, the stars, the error text and two MaterialButtons as final fields. Both the
 * all-correct block and the with-errors block are bound at once, so either can be shown or hidden
 * through layoutCorrect and layoutIncorrect without further lookups.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import org.calbetec.mathematics.R;

/**
 * Binds the other version's study result: the all-correct and the with-errors layouts, and the
 * buttons.
 */
public final class StudyResultBinding
{
    private final ConstraintLayout rootView;
    public final TextView textTitle;
    public final ImageView imageBadge;
    /**
     * Kept as a plain View, so the block's root may be any view type; the image and text inside it
     * are bound as their own fields.
     */
    public final View layoutCorrect;
    public final ImageView imageCheck;
    public final TextView textMultiplierCorrect;
    public final View layoutIncorrect;
    public final TextView textMultiplierIncorrect;
    public final ImageView imageErrors;
    public final TextView textIncorrectCount;
    public final ImageView imageStars;
    public final TextView textErrors;
    public final MaterialButton buttonRestart;
    public final MaterialButton buttonNext;

    private StudyResultBinding(ConstraintLayout rootView)
    {
        this.rootView = rootView;
        textTitle = rootView.findViewById(R.id.textTitle);
        imageBadge = rootView.findViewById(R.id.imageBadge);
        layoutCorrect = rootView.findViewById(R.id.layoutCorrect);
        imageCheck = rootView.findViewById(R.id.imageCheck);
        textMultiplierCorrect = rootView.findViewById(R.id.textMultiplierCorrect);
        layoutIncorrect = rootView.findViewById(R.id.layoutIncorrect);
        textMultiplierIncorrect = rootView.findViewById(R.id.textMultiplierIncorrect);
        imageErrors = rootView.findViewById(R.id.imageErrors);
        textIncorrectCount = rootView.findViewById(R.id.textIncorrectCount);
        imageStars = rootView.findViewById(R.id.imageStars);
        textErrors = rootView.findViewById(R.id.textErrors);
        buttonRestart = rootView.findViewById(R.id.buttonRestart);
        buttonNext = rootView.findViewById(R.id.buttonNext);
    }

    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    public static StudyResultBinding inflate(LayoutInflater inflater)
    {
        // Inflated without a parent, so layout_ attributes on the root element are not turned into
        // layout parameters. The cast throws if the root is not a ConstraintLayout.
        View root = inflater.inflate(R.layout.activity_study_result, null, false);
        return new StudyResultBinding((ConstraintLayout) root);
    }
}

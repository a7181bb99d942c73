/*
 * Inflates the keypad result layout, shared with TimesTableResultBinding, and binds the same
 * title, icon, two result blocks, stars, error text and buttons under this class's own field
 * names. Several fields are typed more narrowly, as AppCompatImageView or ViewGroup, so the views
 * in the layout must be of those types.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import org.calbetec.mathematics.R;

/**
 * Binds the other version's tricks result over the keypad result layout: the best and the plain
 * result, and the buttons.
 */
public final class TricksResultBinding
{
    private final ConstraintLayout rootView;
    public final TextView titleText;
    public final AppCompatImageView closeIcon;
    /**
     * Typed as ViewGroup, so the view under the id bestLayout must be a ViewGroup; otherwise the
     * assignment in the constructor throws ClassCastException.
     */
    public final ViewGroup bestLayout;
    public final AppCompatImageView iconTop;
    public final TextView bestText;
    public final TextView totalText;
    public final ViewGroup otherLayout;
    public final AppCompatImageView iconBottom;
    public final TextView trickText;
    public final TextView correctText;
    public final TextView incorrectText;
    public final AppCompatImageView starsIcon;
    public final TextView errorText;
    public final MaterialButton buttonRestart;
    public final MaterialButton buttonNext;

    private TricksResultBinding(ConstraintLayout rootView)
    {
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.title);
        // Field names and ids differ throughout. closeIcon is the view under titleIcon, iconTop
        // under bestIcon, bestText under bestLevel and totalText under bestTotal, so go by the ids
        // when editing the layout.
        closeIcon = rootView.findViewById(R.id.titleIcon);
        bestLayout = rootView.findViewById(R.id.bestLayout);
        iconTop = rootView.findViewById(R.id.bestIcon);
        bestText = rootView.findViewById(R.id.bestLevel);
        totalText = rootView.findViewById(R.id.bestTotal);
        otherLayout = rootView.findViewById(R.id.resultLayout);
        iconBottom = rootView.findViewById(R.id.resultIcon);
        trickText = rootView.findViewById(R.id.resultLevel);
        correctText = rootView.findViewById(R.id.resultCorrect);
        incorrectText = rootView.findViewById(R.id.resultIncorrect);
        starsIcon = rootView.findViewById(R.id.stars);
        errorText = rootView.findViewById(R.id.errorAnswers);
        buttonRestart = rootView.findViewById(R.id.buttonRestart);
        buttonNext = rootView.findViewById(R.id.buttonNext);
    }

    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    public static TricksResultBinding inflate(LayoutInflater inflater)
    {
        // Throws if the root is not a ConstraintLayout.
        View root = inflater.inflate(R.layout.activity_keypad_result, null, false);
        return new TricksResultBinding((ConstraintLayout) root);
    }
}

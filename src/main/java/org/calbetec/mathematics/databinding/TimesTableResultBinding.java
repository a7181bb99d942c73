/*
 * Inflates the keypad result layout and binds the title and its icon, the best-result block with
 * its level and total, the plain-result block with its level and correct and incorrect counts, the
 * stars, the error text and the two buttons. Both blocks are bound together, so either can be
 * shown or hidden without another lookup. TricksResultBinding inflates the same layout and binds
 * the same ids under other names.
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
 * Binds the other version's times-table result: the best and the plain result, and the buttons.
 */
public final class TimesTableResultBinding
{
    private final ConstraintLayout rootView;
    public final TextView title;
    public final ImageView titleIcon;
    /**
     * bestLayout and resultLayout are plain Views, so only the general View calls, such as
     * visibility, are available through these fields.
     */
    public final View bestLayout;
    public final ImageView bestIcon;
    public final TextView bestLevel;
    public final TextView bestTotal;
    public final View resultLayout;
    public final ImageView resultIcon;
    public final TextView resultLevel;
    public final TextView resultCorrect;
    public final TextView resultIncorrect;
    public final ImageView stars;
    public final TextView errorAnswers;
    public final MaterialButton buttonRestart;
    public final MaterialButton buttonNext;

    private TimesTableResultBinding(ConstraintLayout rootView)
    {
        this.rootView = rootView;
        title = rootView.findViewById(R.id.title);
        titleIcon = rootView.findViewById(R.id.titleIcon);
        bestLayout = rootView.findViewById(R.id.bestLayout);
        bestIcon = rootView.findViewById(R.id.bestIcon);
        bestLevel = rootView.findViewById(R.id.bestLevel);
        bestTotal = rootView.findViewById(R.id.bestTotal);
        resultLayout = rootView.findViewById(R.id.resultLayout);
        resultIcon = rootView.findViewById(R.id.resultIcon);
        resultLevel = rootView.findViewById(R.id.resultLevel);
        resultCorrect = rootView.findViewById(R.id.resultCorrect);
        resultIncorrect = rootView.findViewById(R.id.resultIncorrect);
        stars = rootView.findViewById(R.id.stars);
        errorAnswers = rootView.findViewById(R.id.errorAnswers);
        buttonRestart = rootView.findViewById(R.id.buttonRestart);
        buttonNext = rootView.findViewById(R.id.buttonNext);
    }

    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    public static TimesTableResultBinding inflate(LayoutInflater inflater)
    {
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout. A
        // missing id leaves its field null.
        View root = inflater.inflate(R.layout.activity_keypad_result, null, false);
        return new TimesTableResultBinding((ConstraintLayout) root);
    }
}

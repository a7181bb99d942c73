/*
 * Animator listener that swaps the answer shown on a FunctionsView while the animation runs. At
 * start it shows the previous correct answer in attrColor. At end it restores the normal color and
 * the current correct answer.
 */
package org.calbetec.mathematics.Infinite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ColorAnimationListener extends AnimatorListenerAdapter {

    final FunctionsView view;

    ColorAnimationListener(FunctionsView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // When no data model is attached, the text is left unchanged and only the color changes.
        if(view.dataModel != null) view.answerText = String.valueOf(view.dataModel.getPrevCorrectAnswer());
        view.answerPaint.setColor(view.attrColor);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.answerPaint.setColor(view.color);
        if(view.dataModel != null) view.answerText = String.valueOf(view.dataModel.getCorrectAnswer());
    }
}

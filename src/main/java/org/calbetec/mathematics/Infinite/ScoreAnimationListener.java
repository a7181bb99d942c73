/*
 * Animator listener for a score animation. On start it shows the previous correct answer on the
 * FunctionsView, and on end it starts the view's scroll animator. A missing data model or scroll
 * animator skips that step.
 */
package org.calbetec.mathematics.Infinite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScoreAnimationListener extends AnimatorListenerAdapter {

    final FunctionsView view;

    ScoreAnimationListener(FunctionsView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if(view.dataModel != null) view.answerText = String.valueOf(view.dataModel.getPrevCorrectAnswer());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if(view.scrollAnimator != null) view.scrollAnimator.start();
    }
}

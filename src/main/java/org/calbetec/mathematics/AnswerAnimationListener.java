/*
 * Keeps an AnswerView's fields in step with an animator: it marks the view as animating on start.
 * On end it makes answerText the new question, shows only the question paint, zeroes the offset
 * and redraws.
 */
package org.calbetec.mathematics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnswerAnimationListener extends AnimatorListenerAdapter {
    final AnswerView view;

    AnswerAnimationListener(AnswerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        view.animating = true;
        view.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.animating = false;
        view.question = view.answerText;
        view.questionPaint.setAlpha(255);
        view.answerPaint.setAlpha(0);
        view.offset = 0;
        view.invalidate();
    }
}

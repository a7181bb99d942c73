/*
 * Animator listener holding a FunctionsView: its start callback does nothing, and when an
 * animation ends it calls the view's shiftPrevious.
 */
package org.calbetec.mathematics.Infinite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final FunctionsView view;
    AnimationEndListener(FunctionsView view) {
        this.view = view;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.shiftPrevious();
    }
}

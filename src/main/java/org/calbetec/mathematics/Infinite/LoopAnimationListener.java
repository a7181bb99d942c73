/*
 * Animator listener that restarts a FunctionsView's scroll animator whenever the watched animation
 * ends. If the scroll animator is still running it is ended first, so start() begins a fresh run.
 * A null scroll animator is skipped.
 */
package org.calbetec.mathematics.Infinite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LoopAnimationListener extends AnimatorListenerAdapter {

    final FunctionsView view;

    LoopAnimationListener(FunctionsView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(view.scrollAnimator != null) {
            if(view.scrollAnimator.isRunning()) view.scrollAnimator.end();
            view.scrollAnimator.start();
        }
    }
}

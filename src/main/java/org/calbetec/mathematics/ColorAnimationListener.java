/*
 * Removes one input digit on each animation repeat, then gives the input paint the question color
 * again when the animation ends.
 */
package org.calbetec.mathematics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ColorAnimationListener extends AnimatorListenerAdapter
{
    final FunctionView view;

    ColorAnimationListener(FunctionView view)
    {
        this.view = view;
    }

    @Override public void onAnimationRepeat(Animator animation)
    {
        super.onAnimationRepeat(animation);
        view.deleteDigit();
    }

    @Override public void onAnimationEnd(Animator animation)
    {
        // Runs once, after the last repeat.
        view.inputPaint.setColor(view.questionColor);
    }
}

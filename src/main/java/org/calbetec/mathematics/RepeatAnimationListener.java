/*
 * Reveals one more digit of the view each time the animation repeats, so one digit appears per
 * repeat.
 */
package org.calbetec.mathematics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RepeatAnimationListener extends AnimatorListenerAdapter
{
    final FunctionView view;

    RepeatAnimationListener(FunctionView view)
    {
        this.view = view;
    }

    @Override public void onAnimationRepeat(Animator anim)
    {
        super.onAnimationRepeat(anim);
        view.revealDigit();
    }
}

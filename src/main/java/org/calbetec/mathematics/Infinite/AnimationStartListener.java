/*
 * On each animation start, copies the data model's next function into the view's label, and leaves
 * the label unchanged when the view has no data model.
 */
package org.calbetec.mathematics.Infinite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationStartListener extends AnimatorListenerAdapter {
    final FunctionsView view;

    AnimationStartListener(FunctionsView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        if (this.view.dataModel != null) {
            this.view.label = this.view.dataModel.getNextFunction();
        }
    }
}

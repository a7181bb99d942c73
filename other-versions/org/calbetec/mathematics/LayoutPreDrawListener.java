/*
 * On its first pre-draw pass, removes the listener held in the layout's preDrawListener field and
 * reapplies the layout's yFraction; returning true lets the frame draw.
 */
package org.calbetec.mathematics;

import android.view.ViewTreeObserver;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AnimationLayout layout;

    LayoutPreDrawListener(AnimationLayout l){
        this.layout = l;
    }

    @Override
    public boolean onPreDraw() {
            layout.getViewTreeObserver().removeOnPreDrawListener(layout.preDrawListener);
            layout.setYFraction(layout.yFraction);
            return true;

    }
}

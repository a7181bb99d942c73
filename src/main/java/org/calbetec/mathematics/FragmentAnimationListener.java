/*
 * Sets window flag bit 16 on the fragment's activity when an animation starts and clears the same
 * bit when it ends, so the flag is held only while the animation runs.
 */
package org.calbetec.mathematics;

import android.view.animation.Animation;

class FragmentAnimationListener implements Animation.AnimationListener
{
    final AnimatedFragment fragment;

    FragmentAnimationListener(AnimatedFragment animatedFragment)
    {
        fragment = animatedFragment;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        fragment.getActivity().getWindow().setFlags(16, 16);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        fragment.getActivity().getWindow().clearFlags(16);
    }
}

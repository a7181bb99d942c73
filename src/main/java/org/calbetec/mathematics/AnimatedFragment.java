/*
 * Loads a transition from the given resource when the base class supplies none, then attaches
 * FragmentAnimationListener to whatever animation results; a nextAnim of 0 with no base animation
 * returns null.
 */
package org.calbetec.mathematics;

import androidx.fragment.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimatedFragment extends Fragment
{
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        Animation next = super.onCreateAnimation(transit, enter, nextAnim);
        if (next == null && nextAnim != 0)
        {
            next = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (next != null)
        {
            next.setAnimationListener(new FragmentAnimationListener(this));
        }
        return next;
    }
}

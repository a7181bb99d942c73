package org.calbetec.mathematics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndNotifyListener extends AnimatorListenerAdapter
{
	final FunctionView view;

	AnimationEndNotifyListener(FunctionView view)
	{
		this.view = view;
	}

	/**
	 * The listener is released only after the animation ends, and only if one is set.
	 */
	@Override public void onAnimationEnd(Animator anim)
	{
		if (view.listener != null)
		{
			view.listener.release();
		}
	}
}

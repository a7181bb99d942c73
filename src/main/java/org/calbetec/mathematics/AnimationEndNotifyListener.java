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
	 * The listener hears of the correct answer only after the animation ends, and only if one is set.
	 */
	@Override public void onAnimationEnd(Animator anim)
	{
		if (view.listener != null)
		{
			view.listener.onCorrectAnswer();
		}
	}
}

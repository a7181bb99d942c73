package org.calbetec.mathematics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndCallbackListener extends AnimatorListenerAdapter
{
	final FunctionView view;

	AnimationEndCallbackListener(FunctionView view)
	{
		this.view = view;
	}

	/**
	 * The listener hears of the wrong answer when the animation ends; with no listener set, it passes silently.
	 */
	@Override public void onAnimationEnd(Animator anim)
	{
		if (view.listener != null)
		{
			view.listener.onWrongAnswer();
		}
	}
}

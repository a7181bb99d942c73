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
	 * With no listener set, the end of the animation passes silently.
	 */
	@Override public void onAnimationEnd(Animator anim)
	{
		if (view.listener != null)
		{
			view.listener.startCursorAndSounds();
		}
	}
}

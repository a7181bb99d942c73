/*
 * When the animation ends, makes the answer text the new question, moves the positions to match,
 * and clears the input back to its empty state and input color.
 */
package org.calbetec.mathematics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetStateAnimationListener extends AnimatorListenerAdapter
{
	final FunctionView view;

	ResetStateAnimationListener(FunctionView view)
	{
		this.view = view;
	}

	/**
	 * Left empty; only the end of the animation changes state.
	 */
	@Override public void onAnimationStart(Animator animation)
	{
	}

	@Override public void onAnimationEnd(Animator animation)
	{
		view.question = view.answerText;
		view.question_x = view.answer_x;
		view.input_x = view.answerEnd_x;
		view.inputText = "";
		view.offset = 0;
		view.input_width = 0.0f;
		view.inputPaint.setColor(view.inputColor);
	}
}

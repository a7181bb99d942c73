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

	@Override public void onAnimationStart(Animator animation)
	{
	}

	/**
	 * The answered line becomes the new question, and input restarts empty at the answer's end, in
	 * the input color.
	 */
	@Override public void onAnimationEnd(Animator animation)
	{
		view.question = view.answerText;
		view.questionX = view.answerX;
		view.inputX = view.answerEndX;
		view.inputText = "";
		view.offset = 0;
		view.inputWidth = 0.0f;
		view.inputPaint.setColor(view.inputColor);
	}
}

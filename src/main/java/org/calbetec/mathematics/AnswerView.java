/*
 * Draws a filled circle with a number centred in it. When a new number is set, the old text slides
 * up and fades out while the new one slides in from one radius below and fades in. onMeasure sizes
 * the square view from its width, computes the text positions and builds the animator set, so
 * setAnswer only animates after the first measure. The animators write offset and the two paint
 * alphas directly. onDraw keeps requesting frames while animating is set, because those writes do
 * not redraw the view.
 */
package org.calbetec.mathematics;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnswerView extends View {

    private int viewSize;
    private int viewWidth;
    private float radius;
    private float ringStrokeWidth;
    private int centerX;
    private int centerY;
    private float questionY;
    /**
     * questionPaint draws the current number; answerPaint draws the incoming number and starts
     * fully transparent.
     */
    Paint questionPaint;
    Paint answerPaint;
    private Paint circlePaint;
    private int color = 0xFF00FF00;
    /**
     * Subtracted from both text baselines in onDraw; it runs from 0 to radius during an animation.
     */
    float offset;
    private AnimatorSet animatorSet;
    private final int animationDuration = 300;

    boolean animating = false;

    private int answer;
    String question = "";
    String answerText = "";
    private int textSizeDp = 20;
    private float textSize;
    private int textHeight = 0;
    private float answerY;

    public AnswerView(Context context) {
        this(context, null);
        setupPaints(context);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints(context);
    }

    private void setupPaints(Context context) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(color);
        circlePaint.setStyle(Paint.Style.FILL);

        questionPaint = new Paint();
        questionPaint.setAntiAlias(true);
        questionPaint.setColor(Color.WHITE);
        questionPaint.setTextSize(TimeFormatter.dpToPx(context, textSizeDp));
        questionPaint.setTextAlign(Paint.Align.CENTER);
        questionPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        answerPaint = new Paint();
        answerPaint.setAntiAlias(true);
        answerPaint.setColor(Color.WHITE);
        answerPaint.setTextSize(TimeFormatter.dpToPx(context, textSizeDp));
        answerPaint.setAlpha(0);
        answerPaint.setTextAlign(Paint.Align.CENTER);
        answerPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        // Only questionPaint is resized to 32 sp here; answerPaint keeps its 20 dp size.
        // textHeight is taken from "10" at the new size and is used to centre the text vertically.
        textSize = TimeFormatter.spToPx(context, 32);
        questionPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        questionPaint.getTextBounds("10", 0, 2, bounds);
        textHeight = bounds.height();
    }

    public void setColor(int color) {
        this.color = color;
        circlePaint.setColor(this.color);
        invalidate();
    }

    /**
     * Before the first measure there is no animator, so the number is shown at once. Otherwise a
     * running set is ended first, before the new number is taken, which jumps it to its final
     * values and fires its end callbacks before it restarts.
     */
    public void setAnswer(int answer) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        this.answer = answer;
        answerText = String.valueOf(this.answer);
        if (animatorSet == null) {
            question = answerText;
            invalidate();
        } else {
            animatorSet.start();
        }
    }

    public int getAnswer() {
        return answer;
    }

    public void reset() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        canvas.drawText(question, centerX, questionY - offset, questionPaint);
        canvas.drawText(answerText, centerX, answerY - offset, answerPaint);
        // The animators change offset and paint alpha without invalidating, so the view requests
        // the next frame itself for as long as animating stays true.
        if (animating) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewSize = viewWidth;
        // The halving is integer division before the float scale. For example, a width of 201
        // gives 100 * 0.9 = 90.
        radius = (viewWidth / 2) * 0.9f;
        centerX = viewWidth / 2;
        centerY = viewSize / 2;
        ringStrokeWidth = radius * 0.1f;
        questionY = centerY + textHeight / 2;
        // The incoming number starts one radius lower. Sliding offset from 0 to radius brings it
        // up to questionY as the old text moves one radius up, out of the circle.
        answerY = questionY + radius;
        // A fresh set is built on each measure because its slide distance depends on the current
        // radius.
        animatorSet = createAnimator();
        setMeasuredDimension(viewWidth, viewSize);
    }

    public void setOffset(float value) {
        offset = value;
    }

    private AnimatorSet createAnimator() {
        // ObjectAnimator finds setOffset from "Offset" and Paint.setAlpha from "Alpha" by name, so
        // renaming those setters stops the animation at run time.
        ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(this, "Offset", 0f, radius);
        slideUpAnimator.setInterpolator(new LinearInterpolator());
        slideUpAnimator.setDuration(animationDuration);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofInt(questionPaint, "Alpha", 0xff, 0x0);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(animationDuration);
        ObjectAnimator fadeInAnimatpr = ObjectAnimator.ofInt(answerPaint, "Alpha", 0x0, 0xff);
        fadeInAnimatpr.setInterpolator(new LinearInterpolator());
        fadeInAnimatpr.setDuration(animationDuration);
        AnimatorSet animatorSet = new AnimatorSet();
        // All three run together for the same 300 ms with linear timing, so the position and both
        // fades stay in step.
        animatorSet.play(slideUpAnimator).with(fadeOutAnimator).with(fadeInAnimatpr);
        animatorSet.addListener(new AnswerAnimationListener(this));
        return animatorSet;
    }

}

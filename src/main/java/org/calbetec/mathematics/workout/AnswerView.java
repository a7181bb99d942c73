/*
 * Draws a filled circle holding a number and animates changes to that number. setAnswer puts the
 * new value in hintText and starts a 300 ms AnimatorSet. The set raises both texts by one radius
 * while answerText fades out and the hint fades in from one radius below. onAnimationEnd then
 * copies the hint into answerText and resets the offset and alphas. onMeasure fixes the circle
 * size and text baselines and rebuilds the animator, so a setAnswer before the first measure just
 * swaps the text. The text size comes from the view's styled attributes and the font from the
 * theme's text appearance.
 */
package org.calbetec.mathematics.workout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.core.content.res.ResourcesCompat;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.R;

import kotlin.jvm.internal.Intrinsics;

public final class AnswerView extends View {
    /**
     * y of the current number's baseline; set in onMeasure from the vertical centre.
     */
    private float answerBaseline = 1;
    private String answerText = "";
    /**
     * The hint baseline sits one radius below the answer, so it starts out drawn near or below the
     * circle's bottom edge.
     */
    private float hintBaseline = 1;
    private final Paint answerPaint = new Paint();
    private final Paint circlePaint = new Paint();
    private final Paint hintPaint = new Paint();
    private float radius = 20f;
    private int answer;
    private int centerX = 1;
    private int centerY = 1;
    private String hintText = "";
    private int color = Color.GREEN;
    /**
     * How far both texts are raised during the animation, from 0 up to radius.
     */
    private float offset;
    /**
     * True between animation start and end; onDraw uses it to keep requesting frames.
     */
    private boolean isAnimating;
    private AnimatorSet animatorSet;
    /**
     * Pixel height of the sample text "10" at the answer size, used to centre the number
     * vertically.
     */
    private int textHeight;

    public AnswerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(color);
        circlePaint.setStyle(Paint.Style.FILL);

        answerPaint.setAntiAlias(true);
        answerPaint.setColor(Color.WHITE);
        answerPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint.setAntiAlias(true);
        hintPaint.setColor(Color.WHITE);
        hintPaint.setAlpha(0);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        readStyle(context, attrs);
    }

    private AnimatorSet createAnimator() {
        // The property name "Offset" makes the animator call setOffset. The end value is the
        // radius at creation time, which is why onMeasure rebuilds the set.
        final ObjectAnimator offsetAnimator = ObjectAnimator.ofFloat(this,"Offset", 0, radius);
        offsetAnimator.setInterpolator(new LinearInterpolator());
        offsetAnimator.setDuration(300);

        // These animate the Paint objects' own alpha through Paint.setAlpha, so the view only has
        // to redraw.
        final ObjectAnimator alphaAnswer = ObjectAnimator.ofInt(answerPaint, "Alpha", 255, 0);
        alphaAnswer.setInterpolator(new LinearInterpolator());
        alphaAnswer.setDuration(300);

        final ObjectAnimator alphaHint = ObjectAnimator.ofInt(hintPaint, "Alpha", 0, 255);
        alphaHint.setInterpolator(new LinearInterpolator());
        alphaHint.setDuration(300);

        final AnimatorSet animatorSet = new AnimatorSet();
        // All three run together over the same 300 ms with linear timing.
        animatorSet.play(offsetAnimator)
                .with(alphaAnswer)
                .with(alphaHint);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                isAnimating = false;
                // The hint becomes the shown answer once it has risen to answerBaseline, because
                // hintBaseline minus radius equals answerBaseline.
                answerText = hintText;
                answerPaint.setAlpha(255);
                hintPaint.setAlpha(Color.alpha(0));
                offset = 0f;
                invalidate();
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                isAnimating = true;
                invalidate();
            }
        });

        return animatorSet;
    }

    private void readStyle(final Context context, final AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AnswerView);
        try {
            // Attribute index 0 gives the answer text size, 20 px when unset.
            final float textSize = attributes.getDimension(0, 20f);
            answerPaint.setTextSize(textSize);
            // The hint is drawn at 80% of the answer size.
            hintPaint.setTextSize(textSize * .8f);
            final TypedArray appearanceAttr = context.getTheme().obtainStyledAttributes(AppResources.StyleableAttrs.TextAppearance);
            // 10 - индекс fontFamily в стиле TextAppearance
            if (appearanceAttr.hasValue(10)) {
                final int appearanceId = appearanceAttr.getResourceId(10, -1);
                if (appearanceId != -1) {
                    final Typeface typeface = ResourcesCompat.getFont(context, appearanceId);
                    answerPaint.setTypeface(typeface);
                    hintPaint.setTypeface(typeface);
                }
            }
            appearanceAttr.recycle();
            Rect rect = new Rect();
            // Measured after the typeface is set, so the height matches the font actually used.
            answerPaint.getTextBounds("10", 0, 2, rect);
            textHeight = rect.height();
        } finally {
            attributes.recycle();
        }
    }

    public int getAnswer() {
        return answer;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        canvas.drawText(answerText, centerX, answerBaseline - offset, answerPaint);
        canvas.drawText(hintText, centerX, hintBaseline - offset, hintPaint);

        // setOffset does not invalidate, so while animating each frame schedules the next.
        if (isAnimating) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int parentWidth = getMeasuredWidth();
        final int parentHeight = getMeasuredHeight();
        // Example: measured 200 x 180 gives radius 180 / 2 * 0.9 = 81, centre (100, 90). With
        // textHeight 30, answerBaseline is 105 and hintBaseline 186. The division by 2 is integer,
        // so odd sizes round down first.
        radius = Math.min(parentWidth, parentHeight) / 2 * .9f;
        centerX = parentWidth / 2;
        centerY = parentHeight / 2;
        answerBaseline = (centerY + textHeight / 2);
        hintBaseline = answerBaseline + radius;

        // Rebuilt on each measure so the rise distance matches the new radius.
        animatorSet = createAnimator();
        setMeasuredDimension(parentWidth, parentHeight);
    }

    public void setAnswer(final int answer) {
        if (animatorSet != null && animatorSet.isRunning()) {
            // end() jumps a running animation to its final state, firing onAnimationEnd, before
            // the new hint is taken and the new one starts.
            animatorSet.end();
        }
        this.answer = answer;
        hintText = String.valueOf(answer);
        // Before the first measure there is no animator, so the value is shown at once.
        if (animatorSet == null) {
            answerText = hintText;
            invalidate();
            return;
        }
        animatorSet.start();
    }

    public void setColor(final int color) {
        this.color = color;
        circlePaint.setColor(color);
        invalidate();
    }

    @Keep
    public void setOffset(final float offset) {
        this.offset = offset;
    }
}

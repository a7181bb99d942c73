/*
 * Shows level progress as a ring: a faint full circle as the track, and a solid arc from the top
 * whose sweep is progress times 360 degrees. A large number and a "/max" fraction sit side by side
 * at the centre, with a label beneath. animateTo stores the target values and posts a
 * LevelCircleAnimator to the view's message queue. onDraw reads progress and numberText,
 * package-visible fields that this class itself sets only to their starting values. onMeasure
 * fixes the square size and all text sizes from the height.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class LevelInfoCircle extends View {

    private int centerX;
    private int centerY;
    private int measuredHeight;
    private int diameter;
    private int strokeWidth;

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint numberPaint;
    private Paint fractionPaint;
    private Paint labelPaint;

    private float numberGap;
    private int color;

    private String fractionText;
    private String labelText;
    String numberText;

    private RectF arcBounds;

    Float progress;
    float progressFraction;
    private float labelHeight;
    private float numberHalfHeight;

    private final int numberTextSize = 60;
    private final int fractionTextSize = 18;
    /**
     * Alpha out of 255 for the track, which keeps it faint behind the arc.
     */
    private final int trackAlpha = 70;

    private Runnable updater;
    int maxValue;
    int currentValue;

    public LevelInfoCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        updater = new LevelCircleAnimator(this);
        setupPaints(context);
    }

    public LevelInfoCircle(Context context) {
        this(context, null);
        setupPaints(context);
    }

    private void setupPaints(Context context) {
        arcBounds = new RectF();
        progress = 0f;
        numberText = "0";
        fractionText = "/0";
        labelText = "";
        progressFraction = 0f;
        currentValue = 0;
        maxValue = 0;
        color = Color.GREEN;
        strokeWidth = TimeFormatter.dpToPxInt(context, 2);
        labelText = context.getResources().getString(R.string.level);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(color);
        // The stroke is twice strokeWidth and centred on the arc path. onMeasure insets the path
        // by strokeWidth, so the outer edge reaches the view edge.
        progressPaint.setStrokeWidth(strokeWidth * 2);
        progressPaint.setStyle(Paint.Style.STROKE);

        trackPaint = new Paint(progressPaint);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(color);
        trackPaint.setStrokeWidth(strokeWidth * 2);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAlpha(trackAlpha);

        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        numberPaint.setColor(ContextCompat.getColor(context, R.color.text_gray_light));
        numberPaint.setTextSize(TimeFormatter.dpToPx(context, numberTextSize));
        numberPaint.setTextAlign(Paint.Align.RIGHT);
        numberPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));


        fractionPaint = new Paint();
        fractionPaint.setAntiAlias(true);
        fractionPaint.setColor(ContextCompat.getColor(context, R.color.text_gray_light));
        fractionPaint.setTextSize(TimeFormatter.dpToPx(context, fractionTextSize));
        fractionPaint.setTextAlign(Paint.Align.LEFT);
        fractionPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(ContextCompat.getColor(context, R.color.text_gray_light));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));
    }

    public void setColor(int color) {
        this.color = color;
        progressPaint.setColor(this.color);
        trackPaint.setColor(this.color);
        // Paint.setColor also replaces alpha, so the track's transparency has to be applied again
        // after it.
        trackPaint.setAlpha(trackAlpha);
        invalidate();
    }

    public void animateTo(int currentValue, int maxValue) {
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        fractionText = "/" + String.valueOf(maxValue);
        setMinimumWidth(2);
        // Removing a pending runner first keeps at most one queued at a time.
        removeCallbacks(updater);
        post(updater);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // Angle 270 is the top of the circle and the sweep runs clockwise, so progress 0.25 ends
        // at the right side.
        canvas.drawArc(arcBounds, 270, 360 * progress, false, progressPaint);
        // The number is right-aligned and the fraction left-aligned at the same x and baseline, so
        // they meet at the centre, e.g. "7" on the left and "/10" on the right. The baseline is
        // raised by numberGap, a fifth of the digit half-height.
        canvas.drawText(numberText, centerX, centerY + numberHalfHeight - numberGap, numberPaint);
        canvas.drawText(fractionText, centerX, centerY + numberHalfHeight - numberGap, fractionPaint);
        canvas.drawText(labelText, centerX, centerY + labelHeight + numberHalfHeight, labelPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        // Width follows height, so the view is square. For a 300 px height: centre 150, number 165
        // px, fraction 75 px and label 45 px.
        diameter = measuredHeight;
        centerX = diameter / 2;
        centerY = measuredHeight / 2;
        arcBounds.set(0 + strokeWidth, 0 + strokeWidth, diameter - strokeWidth, measuredHeight - strokeWidth);

        numberPaint.setTextSize(measuredHeight * 0.55f);
        Rect bounds = new Rect();
        numberPaint.getTextBounds("0", 0, 1, bounds);
        numberHalfHeight = bounds.height() / 2f;
        numberGap = numberHalfHeight * 0.2f;
        fractionPaint.setTextSize(measuredHeight * 0.25f);
        labelPaint.setTextSize(measuredHeight * 0.15f);
        labelPaint.getTextBounds("0", 0, 1, bounds);
        labelHeight = bounds.height();
        setMeasuredDimension(diameter, measuredHeight);
    }

}

/*
 * Horizontal progress bar view made of a full-width translucent track and an opaque segment
 * proportional to value/maxValue. onMeasure forces the view's height to the stroke width, and both
 * lines are drawn along y = 0 with that stroke. setColor gives fill and track the same hue and
 * keeps the track at alpha 100.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A simple progress display.
 */
public class ProgressLine extends View {
    private int width = 100;
    private int strokeWidth = 100;
    private int color = Color.BLACK;

    private Paint trackPaint;
    private Paint fillPaint;
    private final int capacity = 100;
    private int value = 0;
    private int maxValue = 1;
    private float progressWidth;

    public ProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * For automatic instantiation.
     * @param context
     */
    public ProgressLine(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // The stroke is 7 dp in whole pixels, and it also becomes the measured height.
        strokeWidth = TimeFormatter.dpToPxInt(context,7);
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint();
        trackPaint.setColor(color);
        trackPaint.setAlpha(100);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the main color of the view.
     * @param color main color
     */
    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(this.color);
        trackPaint.setColor(this.color);
        trackPaint.setAlpha(100);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setValue(int value) {
        this.value = value;
        if (value != 0) {
            // Uses the width from the last measure. Value 3, maxValue 10 and width 200 give 60 px.
            // With value 0 the previous progressWidth is kept, but onDraw skips the fill.
            progressWidth = ((float) value / maxValue) * width;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (value != 0) {
            canvas.drawLine(0, 0, progressWidth, 0, fillPaint);
        }
        // The track is drawn after the fill, so it lies on top of it at alpha 100.
        canvas.drawLine(0, 0, width, 0, trackPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        setMeasuredDimension(width, strokeWidth);
    }
}

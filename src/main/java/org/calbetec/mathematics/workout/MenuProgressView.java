/*
 * Draws a row of vertical bars that step up in height from left to right. The first result bars
 * use the full color and the rest use the alpha given by attribute. onMeasure spreads the bars
 * across the width and divides the height by the bar count, and setColor and setResult redraw.
 */
package org.calbetec.mathematics.workout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.calbetec.mathematics.AppResources;

public final class MenuProgressView extends View {

    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();

    private int color = Color.RED;

    /**
     * Defaults to 10, which is above the default five bars, so every bar is filled until setResult
     * is called.
     */
    private int result = 10;

    private float strokeWidth = 1f;
    private int alpha;
    private int segmentCount = 5;

    private float startX = 1f;
    private float baselineY = 1f;
    private float segmentSpacing = 1f;
    private float segmentHeight = 1f;

    public MenuProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setupPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.MenuProgressView);
        try {
            // Attribute indices are 0 for color, 1 for bar count, 2 for stroke width and 3 for the
            // alpha of unfilled bars; missing values keep the field defaults.
            color = a.getColor(0, color);
            segmentCount = a.getInteger(1, segmentCount);
            strokeWidth = a.getDimension(2, strokeWidth);
            alpha = a.getInteger(3, alpha);
        } finally {
            a.recycle();
        }
    }

    private void setupPaints() {
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(color);
        strokePaint.setAlpha(alpha);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.FILL);

        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);

        // Starts the first bar one stroke width in from the left edge, the same inset onMeasure
        // uses.
        startX = strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < segmentCount; i++) {
            float x = startX + segmentSpacing * i;
            float topY = baselineY - segmentHeight * (i + 1);
            // Bars whose index is below result use the fill paint, so a result of 3 fills bars 0
            // to 2 and a negative result fills none.
            Paint paint = result > i ? fillPaint : strokePaint;
            canvas.drawLine(x, baselineY, x, topY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        float inset = strokeWidth;
        // The first and last bars sit one stroke width in from each edge: width 100, stroke 4 and
        // 5 bars give 23 px between bars, and each bar grows by (h - 8) / 5, so the tallest
        // reaches one inset from the top.
        segmentSpacing = (w - 2 * inset) / (float) (segmentCount - 1);
        segmentHeight = (h - 2 * inset) / (float) segmentCount;
        baselineY = h - inset;
        setMeasuredDimension((int) w, (int) h);
    }

    public void setColor(int c) {
        this.color = c;
        strokePaint.setColor(color);
        // Paint.setColor resets alpha, so the unfilled alpha has to be applied again.
        strokePaint.setAlpha(alpha);
        fillPaint.setColor(color);
        invalidate();
    }

    public void setResult(int result) {
        // Any value above segmentCount is replaced by segmentCount, which fills every bar.
        this.result = result > segmentCount ? segmentCount : result;
        invalidate();
    }
}

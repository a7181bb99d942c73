/*
 * Draws a circular progress ring: a full circle in the background color with an arc on top that
 * starts at the top and sweeps clockwise by percent of a full turn. onMeasure centers both shapes
 * and sizes them to the smaller dimension, and setColor and setPercent redraw.
 */
package org.calbetec.mathematics.workout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.calbetec.mathematics.AppResources;

public final class UnlockView extends View {

    private int color = Color.RED;
    private int backgroundColor = 0xFFAAAAAA;

    private float percent;
    private float strokeWidth = 1f;
    private final RectF arcBounds = new RectF(0, 0, 1, 1);
    private final Paint arcPaint;
    private final Paint backgroundPaint;

    private float centerX;
    private float centerY;
    private float radius;

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xFF0000);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);

        // The copy carries over antialiasing, stroke style and round cap, so the background is
        // drawn as a ring rather than a filled disc.
        backgroundPaint = new Paint(arcPaint);
        backgroundPaint.setColor(0xAAAAAA);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.UnlockView);
        try {
            // Attribute index 1 is the arc color, 0 the background color and 2 the stroke width;
            // missing values keep the field defaults.
            color = arr.getColor(1, color);
            backgroundColor = arr.getColor(0, backgroundColor);
            strokeWidth = arr.getDimension(2, strokeWidth);
        } finally {
            arr.recycle();
        }

        arcPaint.setColor(color);
        arcPaint.setStrokeWidth(strokeWidth);

        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        // In Canvas angles 270 degrees is twelve o'clock, and percent is a fraction, so 0.25
        // sweeps 90 degrees. The background circle is drawn first so the arc covers it.
        canvas.drawArc(arcBounds, 270, 360 * percent, false, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        centerX = width / 2f;
        centerY = height / 2f;

        // A 200 by 160 view with an 8 px stroke gets a radius of 72, which keeps the stroke inside
        // the smaller side.
        radius = Math.min(width, height) / 2f - strokeWidth;

        arcBounds.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
        );

        setMeasuredDimension((int) width, (int) height);
    }

    public void setColor(int newColor) {
        this.color = newColor;
        arcPaint.setColor(color);
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}

/*
 * Custom view that draws a stroked circle with two vertical pause bars. onMeasure keeps the
 * measured height and makes the view square. It also derives the center, the radius and the bar
 * endpoints that onDraw needs. setColorMain only recolors the shared Paint.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle with the pause sign.
 */

public class PauseCircle extends View {
    private int width = 100;
    private int height = 100;
    private float centerX = 50;
    private float centerY = 50;
    private float radius = 50;
    private float strokeWidth = 1;

    private Paint paint;
    private int colorMain = Color.WHITE;

    private float[] linePoints;

    public PauseCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * For automatic instantiation.
     * @param context
     */
    public PauseCircle(Context context) {
        super(context);
        initPaint(context);
    }

    /**
     * Sets the main color of the view.
     * @param colorMain new color
     */
    public void setColorMain(int colorMain) {
        paint.setColor(colorMain);
        invalidate();
    }

    private void initPaint(Context context) {
        // The stroke is one density-independent pixel converted to pixels, and onMeasure insets
        // the radius by it.
        strokeWidth = TimeFormatter.dpToPx(context, 1);
        paint = new Paint();
        paint.setColor(colorMain);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawLines(linePoints, paint);
        // The circle's center line sits at radius plus half a stroke, so the outer edge of the
        // stroke touches the view edge. Height 100 and stroke 2 give radius 48, drawn at 49, with
        // the outer edge at 50.
        canvas.drawCircle(centerX, centerY, radius + strokeWidth/2, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        height = getMeasuredHeight();
        width = height;

        centerX = width / 2f;
        centerY = height / 2f;
        radius = (width - strokeWidth * 2) / 2f;

        // Each bar sits a quarter radius left or right of center and spans a third radius above
        // and below. Radius 48 gives x offsets of 12 and y offsets of 16.
        linePoints = new float[]{centerX - radius / 4, centerY - radius / 3,
                centerX - radius / 4, centerY + radius / 3,
                centerX + radius / 4, centerY - radius / 3,
                centerX + radius / 4, centerY + radius / 3};

        setMeasuredDimension(width, height);
    }
}

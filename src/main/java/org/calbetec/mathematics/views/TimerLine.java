package org.calbetec.mathematics.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import s5.DisplayUtils;

/**
 * Horizontal bar showing time remaining. Its length is set from outside through setProgressLength.
 */
public final class TimerLine extends View {
    private final Paint progressPaint;
    private final Paint trackPaint;

    private final int trackAlpha = 100;

    private final Runnable tickRunnable;

    private int timeLeft;
    private int maxTime = 1;

    private int color = Color.BLACK;

    private int lineWidth = 100;
    private int lineHeight = 100;
    private float progressLength;

    private long startTime;

    public TimerLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        timeLeft = 1;

        // The height is in sp, so it follows the user's font scale. It is also the view's measured
        // height.
        lineHeight = DisplayUtils.spToPx(getContext(), 10.0F);

        progressPaint = new Paint();
        progressPaint.setColor(color);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(lineHeight);
        progressPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint();
        trackPaint.setColor(color);
        trackPaint.setAlpha(trackAlpha);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(lineHeight);
        trackPaint.setStyle(Paint.Style.FILL);

        tickRunnable = new TimerLineTicker(this);
    }

    // Accessors used by the tick runnable
    public static final long getStartTime(TimerLine line) {
        return line.startTime;
    }

    public static final int getLineWidth(TimerLine line) {
        return line.lineWidth;
    }

    public static final int getMaxTime(TimerLine line) {
        return line.maxTime;
    }

    public static final int getTimeLeft(TimerLine line) {
        return line.timeLeft;
    }

    public static final void setStartTime(TimerLine line, long startTime) {
        line.startTime = startTime;
    }

    public static final void setTimeLeft(TimerLine line, int timeLeft) {
        line.timeLeft = timeLeft;
    }

    public static final void setProgressLength(TimerLine line, float progressLength) {
        line.progressLength = progressLength;
    }

    public final void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public final void setTime(int time) {
        timeLeft = time;

        post(tickRunnable);
    }

    public final void start() {
        // The start time is set before the tick is posted, so the first tick already sees it.
        startTime = System.currentTimeMillis();

        // Removing first keeps a single pending tick when start is called again.
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    public final void stop() {
        removeCallbacks(tickRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float y = 0.0f;

        // At zero time left only the track is drawn.
        if (timeLeft != 0) {
            canvas.drawLine(0f, y, progressLength, y, progressPaint);
        }

        // The track is drawn last across the full width, with the same colour at reduced alpha.
        canvas.drawLine(0f, y, lineWidth, y, trackPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        lineWidth = getMeasuredWidth();

        // The height is always lineHeight, whatever the height spec says. Only the width follows
        // the layout.
        setMeasuredDimension(lineWidth, lineHeight);
    }

    public final void setColor(int color) {
        this.color = color;

        progressPaint.setColor(color);

        trackPaint.setColor(color);
        // setColor replaces the alpha, so the track transparency must be applied again.
        trackPaint.setAlpha(trackAlpha);

        invalidate();
    }
}

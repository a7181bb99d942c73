/*
 * Draws a horizontal timer bar: a solid segment whose length is fraction times the measured width,
 * with a faint full-width track on the same row. Callers store the limits with setMaxTime and
 * setTime, and drive the tick runnable with start and stop. The runnable shares the
 * package-private fields, and start stamps lastTimeMillis before posting it. Each post is preceded
 * by removeCallbacks, so setTime and start leave exactly one copy queued.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar showing time remaining. Its length is the fraction of the time left, which TimerLineTicker counts down.
 */
public final class TimerLine extends View {
    private final Paint progressPaint;
    private final Paint trackPaint;

    /**
     * Alpha out of 255 for the track, so the unfilled part of the bar shows as a faint version of
     * the progress colour.
     */
    private final int trackAlpha = 100;

    private final Runnable tickRunnable;

    // Shared with TimerLineTicker, which counts remainingMillis down and sets fraction.
    int remainingMillis;
    int totalMillis = 1;
    float fraction;
    float scale = 1f;
    /**
     * Wall-clock stamp written by start() just before the first tick is posted.
     */
    long lastTimeMillis;

    private int color = Color.BLACK;

    private int lineWidth = 100;
    private int lineHeight = 100;

    public TimerLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        remainingMillis = 1;

        // 10sp converted to pixels; it is both the stroke width of the two paints and the measured
        // height, so each line fills the view vertically.
        lineHeight = (int) TimeFormatter.spToPx(getContext(), 10.0F);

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

    /**
     * Only stores the total; it neither redraws nor posts a tick.
     */
    public final void setMaxTime(int maxTime) {
        this.totalMillis = maxTime;
    }

    public final void setTime(int time) {
        remainingMillis = time;

        // Dropping any queued tick first keeps a single pending copy, however often setTime or
        // start is called.
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    public final void start() {
        lastTimeMillis = System.currentTimeMillis();

        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    public final void stop() {
        removeCallbacks(tickRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke is lineHeight thick, so its centre line sits half of it down.
        final float y = lineHeight / 2.0f;

        // At exactly 0 ms left no progress segment is drawn, and only the track remains.
        if (remainingMillis != 0) {
            // Example: fraction 0.25 on a 400 px wide view ends the segment at x = 100.
            canvas.drawLine(0f, y, fraction * lineWidth, y, progressPaint);
        }

        // Drawn after the progress segment, so the translucent track lies across the full width on
        // top of it.
        canvas.drawLine(0f, y, lineWidth, y, trackPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        lineWidth = getMeasuredWidth();

        // Keeps the width from the parent but forces the height to lineHeight; a 400 px slot with
        // lineHeight 30 measures 400 x 30.
        setMeasuredDimension(lineWidth, lineHeight);
    }

    public final void setColor(int color) {
        this.color = color;

        progressPaint.setColor(color);

        trackPaint.setColor(color);
        // Paint.setColor replaces the alpha with the colour's own, so the track alpha has to be
        // reapplied afterwards.
        trackPaint.setAlpha(trackAlpha);

        invalidate();
    }
}

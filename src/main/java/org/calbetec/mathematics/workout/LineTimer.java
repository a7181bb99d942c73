/*
 * Draws a horizontal countdown bar with its time readout, a fading plus-or-minus time change, and
 * a points-left-to-unlock counter that gives way to a fading unlocked-level label. onMeasure works
 * out every coordinate from the measured size and builds both fade animators, so setChangeTime and
 * setNeedUnlocked can only animate after the first measure. setTimer, setScore and setNeedUnlocked
 * update shared text and width fields and then invalidate, and onDraw only paints those fields.
 * setColor passes the accent color to every paint except the track and dots paints.
 */
package org.calbetec.mathematics.workout;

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

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.TimeFormatter;

public final class LineTimer extends View {
    /**
     * Track alpha out of 255, so the unfilled line shows as a faint version of the text color.
     */
    private final int trackAlpha = 80;
    private final Rect textBounds = new Rect();

    private int accentColor = Color.GREEN;
    private int textColor = Color.BLACK;

    private int width;
    private int height;

    private int centerX;
    private int centerY;

    private float strokeWidth;
    private float margin;
    private float progressWidth;
    private float trackY;
    private float leftX;
    private float timeX;
    private float timeBaselineY;
    private float textBaselineY;
    private float dotsX;
    private float unlockedCountX;
    private float changeX;
    private float labelEndX;

    private String timeText = " ";
    private String changeText = " ";
    private String scoreText = " ";
    private String placeholderText = " ";
    private String unlockDotsText = " ";
    private String unlockedCountText = " ";
    private String unlockedLevelText = " ";

    /**
     * Both start at 1, so the progress bar is full until setTimer supplies real values.
     */
    private int currentTime = 1;
    private int maxTime = 1;

    /**
     * Points still needed to unlock; onDraw shows the dots label and the count only while this is
     * above zero.
     */
    private int remainingScore;

    private Paint dotsPaint = new Paint();
    private Paint countPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint trackPaint = new Paint();
    private Paint timePaint = new Paint();
    private Paint changePaint = new Paint();
    private Paint levelPaint = new Paint();

    private int score;

    /**
     * setNeedUnlocked compares the old value with the new one to detect the switch from true to
     * false.
     */
    private boolean needUnlocked;

    private AnimatorSet changeAnimator;
    private AnimatorSet unlockAnimator;

    public LineTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TimeFormatter.dpToPx(getContext(), 4.0F);
        // Both labels are uppercased with Locale.ROOT so the result does not depend on the device
        // language.
        unlockedLevelText = getContext().getResources()
                .getString(org.calbetec.mathematics.R.string.unlocked_level)
                .toUpperCase(Locale.ROOT);
        unlockDotsText = getContext().getResources()
                .getString(org.calbetec.mathematics.R.string.unlock_dots)
                .toUpperCase(Locale.ROOT);
        scoreText = getContext().getResources().getString(org.calbetec.mathematics.R.string.score);
        textColor = ContextCompat.getColor(getContext(), org.calbetec.mathematics.R.color.text_gray_light);

        dotsPaint.setAntiAlias(true);
        dotsPaint.setColor(textColor);

        countPaint.setAntiAlias(true);
        countPaint.setColor(textColor);

        levelPaint.setAntiAlias(true);
        levelPaint.setColor(accentColor);
        levelPaint.setTextAlign(Paint.Align.RIGHT);
        // The unlocked-level label starts invisible and only appears through the unlock fade.
        levelPaint.setAlpha(0);

        progressPaint.setAntiAlias(true);
        progressPaint.setColor(accentColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint.setAntiAlias(true);
        trackPaint.setColor(textColor);
        trackPaint.setAlpha(trackAlpha);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        timePaint.setAntiAlias(true);
        timePaint.setColor(accentColor);
        timePaint.setTextAlign(Paint.Align.RIGHT);

        changePaint.setAntiAlias(true);
        changePaint.setColor(accentColor);
        changePaint.setTextAlign(Paint.Align.RIGHT);

        readAttributes(context, attrs);
    }

    // Fades the paint in, then out again, redrawing on every step.
    private AnimatorSet createFadeAnimator(Paint paint, int fadeInDuration, int fadeOutDuration) {
        // ObjectAnimator drives this through Paint.setAlpha; since a Paint is not a view, the
        // listeners must invalidate or the fade would never be redrawn.
        ObjectAnimator fadeIn = ObjectAnimator.ofInt(paint, "Alpha", 0, 255);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.setDuration(fadeInDuration);
        fadeIn.addUpdateListener(animation -> invalidate());
        ObjectAnimator fadeOut = ObjectAnimator.ofInt(paint, "Alpha", 255, 0);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setDuration(fadeOutDuration);
        fadeOut.addUpdateListener(animation -> invalidate());
        AnimatorSet set = new AnimatorSet();
        set.play(fadeIn).before(fadeOut);
        return set;
    }

    /**
     * Attribute indices 1 and 0 set the label and value text sizes, each defaulting to 20 px.
     * These sizes and the font override what the constructor set, so this must run after the
     * paints are configured.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.LineTimer);
        try {
            float labelTextSize = arr.getDimension(1, 20.0F);
            dotsPaint.setTextSize(labelTextSize);
            levelPaint.setTextSize(labelTextSize);
            float valueTextSize = arr.getDimension(0, 20.0F);
            countPaint.setTextSize(valueTextSize);
            changePaint.setTextSize(valueTextSize);
            timePaint.setTextSize(valueTextSize);
            TypedArray appearance = context.getTheme().obtainStyledAttributes(AppResources.StyleableAttrs.TextAppearance);
            if (appearance.hasValue(10)) {
                int resourceId = appearance.getResourceId(10, -1);
                if (resourceId != -1) {
                    Typeface typeface = ResourcesCompat.getFont(context, resourceId);
                    dotsPaint.setTypeface(typeface);
                    levelPaint.setTypeface(typeface);
                    countPaint.setTypeface(typeface);
                    changePaint.setTypeface(typeface);
                    timePaint.setTypeface(typeface);
                }
            }
            appearance.recycle();
        } finally {
            arr.recycle();
        }
    }

    /**
     * Stores the limit, clamps negative times to 0 so they show as "0:00", then rebuilds the time
     * text and the filled width before redrawing.
     */
    public final void setTimer(int maxTime, int time) {
        this.maxTime = maxTime;
        int clamped;
        if (time < 0) {
            clamped = 0;
        } else {
            clamped = time;
        }
        currentTime = clamped;
        StringBuilder builder;
        int seconds;
        // Times of 10 or more become minutes and zero-padded seconds, so 75 gives "1:15" and 65
        // gives "1:05"; smaller times take the short branch, so 7 gives "0:07".
        if (clamped >= 10) {
            builder = new StringBuilder();
            builder.append(currentTime / 60);
            builder.append(':');
            seconds = currentTime % 60;
            if (seconds < 10) builder.append('0');
        } else {
            builder = new StringBuilder();
            builder.append("0:0");
            seconds = currentTime;
        }
        timeText = builder.append(seconds).toString();
        // Filled length is the track length scaled by the time fraction: width 500 and margin 8
        // give a 484 px track, and 30 of 60 seconds fills 242 px. Before the first measure the
        // width is 0, so this is 0.
        progressWidth = (width - margin * 2) * ((float) currentTime / maxTime);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (remainingScore > 0) {
            canvas.drawText(unlockDotsText, dotsX, textBaselineY, dotsPaint);
            canvas.drawText(unlockedCountText, unlockedCountX, textBaselineY, countPaint);
        }
        canvas.drawText(timeText, timeX, timeBaselineY, timePaint);
        canvas.drawText(changeText, changeX, timeBaselineY, changePaint);
        // The full track is drawn first so the progress line lies over it, starting from the left
        // margin.
        canvas.drawLine(margin, trackY, width - margin, trackY, trackPaint);
        canvas.drawLine(margin, trackY, margin + progressWidth, trackY, progressPaint);
        // Drawn every frame at the right edge on the label baseline, but visible only while the
        // unlock fade raises the level paint's alpha.
        canvas.drawText(unlockedLevelText, width - margin, textBaselineY, levelPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        height = measuredHeight;
        centerX = width / 2;
        centerY = measuredHeight / 2;
        // Everything scales with height: a 100 px tall view gets a 10 px gap and an 8 px margin,
        // which puts the track at y 50 and the label baseline at y 40.
        float gap = measuredHeight * 0.1F;
        margin = measuredHeight * 0.08F;
        // the track runs through the vertical center, labels sit above it and the time below
        trackY = centerY;
        textBaselineY = trackY - gap;
        float start = 0;
        dotsX = margin + start;
        // textBounds is reused: it first measures the dots label so the count starts one margin
        // after it, then the widest expected time and change strings.
        dotsPaint.getTextBounds(unlockDotsText, 0, unlockDotsText.length(), textBounds);
        unlockedCountX = dotsX + textBounds.width() + margin;
        leftX = start + margin;
        labelEndX = leftX + textBounds.width() + margin;
        timePaint.getTextBounds("00:00", 0, 5, textBounds);
        timeX = width - margin;
        // Time and change texts are right-aligned, so the change text ends where a five-character
        // "00:00" time begins, which keeps the two from overlapping.
        changeX = timeX - textBounds.width();
        changePaint.getTextBounds("+99", 0, 3, textBounds);
        // The time row sits one gap below the track, pushed down by the height of "+99" to give
        // its baseline.
        timeBaselineY = trackY + gap + textBounds.height();
        // Both animators are rebuilt on every measure; the change fade lasts 300 ms in and 800 ms
        // out, and the unlock fade 500 ms in and 1200 ms out.
        changeAnimator = createFadeAnimator(changePaint, 300, 800);
        unlockAnimator = createFadeAnimator(levelPaint, 500, 1200);
        // Recomputed here because setTimer may have run before the width was known.
        progressWidth = (width - margin * 2) * ((float) currentTime / maxTime);
        setMeasuredDimension(width, height);
    }

    /**
     * Positive changes show as "+5" in the accent color and negative ones as "-3" in red, since %d
     * already prints the minus sign; zero returns early and keeps the previous text.
     */
    public final void setChangeTime(int change) {
        if (change > 0) {
            changeText = String.format(Locale.getDefault(), "+%d", change);
            changePaint.setColor(accentColor);
        } else if (change < 0) {
            changeText = String.format(Locale.getDefault(), "%d", change);
            changePaint.setColor(Color.RED);
        } else {
            return;
        }
        // Alpha is reset to 0 because Paint.setColor also overwrites alpha. A running fade is
        // ended before the restart so the new value fades in from the beginning, and before the
        // first measure the animator is null and nothing is shown.
        changePaint.setAlpha(0);
        if (changeAnimator != null && changeAnimator.isRunning()) {
            changeAnimator.end();
        }
        if (changeAnimator != null) {
            changeAnimator.start();
        }
    }

    public final void setColor(int color) {
        accentColor = color;
        progressPaint.setColor(color);
        timePaint.setColor(color);
        changePaint.setColor(color);
        countPaint.setColor(color);
        levelPaint.setColor(color);
        // Paint.setColor also takes alpha from the color, so the two fading paints are forced back
        // to invisible.
        changePaint.setAlpha(0);
        levelPaint.setAlpha(0);
        invalidate();
    }

    public final void setNeedUnlocked(boolean needUnlocked) {
        // Only the switch from needing to not needing an unlock zeroes the counter, which hides
        // the dots and the count in onDraw, and plays the unlocked-level fade.
        if (this.needUnlocked && !needUnlocked) {
            remainingScore = 0;
            unlockedCountText = "0";
            if (unlockAnimator != null) {
                unlockAnimator.start();
            }
        }
        this.needUnlocked = needUnlocked;
        invalidate();
    }

    public final void setScore(int score) {
        this.score = score;
        if (needUnlocked) {
            // The unlock threshold is 250 points: a score of 180 leaves 70, while a score of 250
            // or more makes this zero or negative and hides the counter.
            remainingScore = 250 - score;
            unlockedCountText = String.format(Locale.getDefault(), "%d", remainingScore);
        }
        invalidate();
    }
}

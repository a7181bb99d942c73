/*
 * Draws a square level badge: a translucent full ring, a progress arc starting at the top, a large
 * level number and a smaller "/max" suffix that meet at the centre, and a label beneath them.
 * setLevel stores level and maxLevel, formats the suffix and posts the update runnable. The static
 * accessors let that runnable read level, maxLevel and animationProgress and write sweepFraction,
 * animationProgress and levelText. Every size is derived from the measured height in onMeasure,
 * and onDraw only paints these cached values.
 */
package org.calbetec.mathematics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;

public final class LevelInfoCircle extends View {
    private final RectF arcBounds;
    private final Paint progressPaint;
    private final Paint trackPaint;
    private final Paint levelTextPaint;
    private final Paint maxTextPaint;
    private final Paint labelPaint;

    private final int largeTextSize;
    private final int smallTextSize;

    private String levelText;
    private String maxText;
    private String labelText;

    private int color;
    private int level;
    private int maxLevel;

    private final int trackAlpha;

    private final Runnable updateRunnable;

    private final Rect textBounds;

    private int circleSize;
    private int viewHeight;

    private float sweepFraction;
    private float animationProgress;

    private int strokeWidth;
    private int centerX;
    private int centerY;
    private float textHalfHeight;
    private float textOffset;
    private float labelHeight;

    public LevelInfoCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        arcBounds = new RectF();

        progressPaint = new Paint();

        trackPaint = new Paint();

        levelTextPaint = new Paint();
        maxTextPaint = new Paint();

        labelPaint = new Paint();

        largeTextSize = 60;
        smallTextSize = 18;

        levelText = "0";
        maxText = "/0";
        labelText = "";

        color = Color.GREEN;

        trackAlpha = 70;

        updateRunnable = new LevelInfoCircleUpdater(this);

        textBounds = new Rect();

        sweepFraction = 0.0f;

        // 2dp in pixels; the paints stroke twice this, and onMeasure insets the arc bounds by this
        // much, half the stroke, so the ring's outer edge meets the view edge.
        strokeWidth = TimeFormatter.dpToPxInt(getContext(), 2.0F);

        // The resource string replaces the empty label assigned above.
        labelText = getContext().getResources().getString(R.string.level);

        progressPaint.setAntiAlias(true);
        progressPaint.setColor(color);
        progressPaint.setStrokeWidth(strokeWidth * 2);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint.setAntiAlias(true);
        trackPaint.setColor(color);
        trackPaint.setStrokeWidth(strokeWidth * 2);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAlpha(trackAlpha);

        levelTextPaint.setAntiAlias(true);
        levelTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_gray_light));
        // These sp sizes hold only until the first onMeasure, which replaces them with fractions
        // of the height.
        levelTextPaint.setTextSize(TimeFormatter.spToPx(getContext(), largeTextSize));
        // The level number is right-aligned and the suffix left-aligned at the same x, so "7" ends
        // and "/10" begins exactly at centerX.
        levelTextPaint.setTextAlign(Paint.Align.RIGHT);

        maxTextPaint.setAntiAlias(true);
        maxTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_gray_light));
        maxTextPaint.setTextSize(TimeFormatter.spToPx(getContext(), smallTextSize));
        maxTextPaint.setTextAlign(Paint.Align.LEFT);

        labelPaint.setAntiAlias(true);
        labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_gray_light));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // Reads the theme's text appearance without an AttributeSet; any font found there goes to
        // all three text paints.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                AppResources.StyleableAttrs.TextAppearance);

        // index 10: font family of the text appearance
        if (a.hasValue(10)) {
            int fontId = a.getResourceId(10, -1);

            if (fontId != -1) {
                Typeface typeface = ResourcesCompat.getFont(getContext(), fontId);

                levelTextPaint.setTypeface(typeface);
                maxTextPaint.setTypeface(typeface);
                labelPaint.setTypeface(typeface);
            }
        }
        // The TypedArray is returned to the pool once the font has been read.
        a.recycle();
    }

    // Accessors used by the update runnable
    public static final float getAnimationProgress(LevelInfoCircle circle) {
        // Takes the instance as an argument, like each static accessor here.
        return circle.animationProgress;
    }

    public static final int getMaxLevel(LevelInfoCircle circle) {
        return circle.maxLevel;
    }

    public static final int getLevel(LevelInfoCircle circle) {
        return circle.level;
    }

    public static final void setAnimationProgress(LevelInfoCircle circle, float progress) {
        circle.animationProgress = progress;
    }

    /**
     * None of these static setters calls invalidate, so a new sweepFraction or levelText shows on
     * the next draw.
     */
    public static final void setSweepFraction(LevelInfoCircle circle, float fraction) {
        circle.sweepFraction = fraction;
    }

    public static final void setLevelText(LevelInfoCircle circle, String text) {
        circle.levelText = text;
    }

    public final void setLevel(int level) {
        // The one-argument form always uses a maximum of 10.
        setLevel(level, 10);
    }

    public final void setLevel(int level, int maxLevel) {
        this.level = level;
        this.maxLevel = maxLevel;

        // Formats with the default locale, so maxLevel 10 gives "/10"; the number in levelText is
        // not changed here.
        maxText = String.format(Locale.getDefault(), "/%d", maxLevel);

        setMinimumWidth(2);

        // Removing before posting restarts a single update even when one is already queued.
        removeCallbacks(updateRunnable);
        post(updateRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The full ring in the translucent track colour lies under the progress arc.
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);

        // sweepFraction 0.3 gives 108 degrees, drawn clockwise from 270, the top of the circle.
        float angle = 360 * sweepFraction;
        canvas.drawArc(arcBounds, 270, angle, false, progressPaint);

        // The baseline sits half a digit height below centre and is then lifted by textOffset. For
        // example, if "0" at 80 px is 58 px tall, the baseline lands at 100 + 29 - 5.8 = 123.2.
        float baseTextY = centerY + textHalfHeight - textOffset;

        canvas.drawText(levelText, centerX, baseTextY, levelTextPaint);
        canvas.drawText(maxText, centerX, baseTextY, maxTextPaint);

        // The label baseline lies one label-digit height plus textHalfHeight below centre, which
        // puts the label under the numbers.
        float labelY = centerY + labelHeight + textHalfHeight;
        canvas.drawText(labelText, centerX, labelY, labelPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();

        // The width is set equal to the height, so the view is always square and the width super
        // measured is discarded.
        circleSize = viewHeight;

        // Integer division: a height of 201 puts the centre at 100.
        centerX = viewHeight / 2;
        centerY = viewHeight / 2;

        // With a height of 200 and strokeWidth 4 the bounds run from 4 to 196, and the 8 px stroke
        // then covers 0 to 200.
        arcBounds.set(strokeWidth, strokeWidth, viewHeight - strokeWidth, viewHeight - strokeWidth);

        // Text sizes are 40%, 25% and 15% of the height, so a height of 200 gives 80, 50 and 30
        // px.
        levelTextPaint.setTextSize(viewHeight * 0.4f);
        maxTextPaint.setTextSize(viewHeight * 0.25f);
        labelPaint.setTextSize(viewHeight * 0.15f);

        // The bounds of "0" stand in for the digit height when placing all the numbers.
        levelTextPaint.getTextBounds("0", 0, 1, textBounds);
        textHalfHeight = textBounds.height() / 2f;
        textOffset = textHalfHeight * 0.2f;

        labelPaint.getTextBounds("0", 0, 1, textBounds);
        labelHeight = textBounds.height();

        setMeasuredDimension(circleSize, viewHeight);
    }

    public final void setColor(int color) {
        this.color = color;

        progressPaint.setColor(color);

        trackPaint.setColor(color);
        // setColor resets the alpha, so the track transparency is applied again.
        trackPaint.setAlpha(trackAlpha);

        invalidate();
    }
}

/*
 * Draws a percentage ring: a full circle in the track colour, a progress arc from the top sweeping
 * 3.6 degrees per percent, and the formatted percentage centred inside. Colours, stroke width and
 * text size come from the view's XML attributes, and the font comes from the theme's text
 * appearance. onMeasure fits the circle into the smaller side of the view, and setPercent is the
 * only way the shown value changes.
 */
package org.calbetec.mathematics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import org.calbetec.mathematics.AppResources;

import org.calbetec.mathematics.R;

public final class ProgressCircleView extends View {
    private final Paint textPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Paint trackPaint = new Paint();

    private int progressColor;
    private int trackColor;
    private int textColor;
    private float textSize;
    private float strokeWidth;

    private float centerX;
    private float centerY;
    private float radius;

    private int percent;
    private String percentText;
    private String percentFormat;

    /**
     * Placeholder bounds; onMeasure replaces them with the square around the track circle.
     */
    private final RectF arcBounds = new RectF(0F, 0F, 1F, 1F);

    private float textHalfHeight;

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressColor = Color.RED;
        trackColor = 0xFFAAAAAA;
        textColor = 0xFFAAAAAA;

        textSize = 20.f;
        strokeWidth = 5f;
        percentText = "0";
        percentFormat = "";

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Starting at -1 makes the first setPercent with any other value format the text and
        // redraw.
        percent = -1;

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.StyleableAttrs.ProgressCircleView);

        try {
            // Index mapping: 2 is stroke width, 4 text size, 1 progress colour, 0 track colour and
            // 3 text colour; any attribute that is not set falls back to the default assigned in
            // the constructor.
            strokeWidth = a.getDimension(2, strokeWidth);
            textSize = a.getDimension(4, textSize);
            progressColor = a.getInt(1, progressColor);
            trackColor = a.getInt(0, trackColor);
            textColor = a.getInt(3, textColor);

            progressPaint.setColor(progressColor);
            progressPaint.setStrokeWidth(strokeWidth);

            trackPaint.setColor(trackColor);
            trackPaint.setStrokeWidth(strokeWidth);

            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);

            // A separate theme array, recycled straight after use and independent of the attribute
            // array.
            final TypedArray ta = context.getTheme().obtainStyledAttributes(
                    AppResources.StyleableAttrs.TextAppearance);

            // index 10: font family of the text appearance
            if (ta.hasValue(10)) {
                int fontId = ta.getResourceId(10, -1);

                if (fontId != -1) {
                    textPaint.setTypeface(ResourcesCompat.getFont(context, fontId));
                    // Fake bold is applied only together with the custom font.
                    textPaint.setFakeBoldText(true);
                }
            }
            ta.recycle();

            final Rect r = new Rect();
            // Measured on the initial "0" text with the final size and typeface; this half-height
            // is kept for every later percentage text.
            textPaint.getTextBounds(percentText, 0, percentText.length(), r);

            textHalfHeight = r.height() / 2f;

            // The template is read once here and filled by setPercent.
            percentFormat = context.getResources().getString(R.string.template_percent);
        } finally {
            a.recycle();
        }
    }

    public final void setPercent(int percent) {
        // Setting the same value again neither reformats the text nor redraws.
        if (this.percent != percent) {
            this.percent = percent;

            percentText  = String.format(percentFormat, percent);

            invalidate();
        }
    }

    public final int getPercent() {
        return this.percent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, trackPaint);

        // 25 percent gives 90 degrees, drawn clockwise from 270, the top.
        float sweepAngle = percent * 3.6f;
        canvas.drawArc(arcBounds, 270, sweepAngle, false, progressPaint);

        // Dropping the baseline by half the digit height centres the text vertically on the
        // circle.
        canvas.drawText(percentText, centerX, centerY + textHalfHeight, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        centerY = height / 2.f;
        centerX = width / 2.f;

        // For a 300 x 200 view with stroke 10 the radius is 95, and half the stroke reaches 5
        // further, to exactly 100, half the smaller side.
        radius = (Math.min(width, height) - strokeWidth) / 2.f;

        // The arc uses the same circle as the track, so the progress overlays it exactly.
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // Keeps the size measured by super; only the circle geometry is derived here.
        setMeasuredDimension(width, height);
    }
}

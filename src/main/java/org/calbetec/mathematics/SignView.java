/*
 * View that draws a white disc with an outer ring, a thinner inner ring and a centered label, with
 * a ribbon behind it when the state is BEST. The attribute constructor reads three colors.
 * setResult sets the label from the state's code and turns the ribbon on or off. setColor recolors
 * the rings and text, and gives the ribbon a fixed resource color. onMeasure derives all sizes
 * from the smaller of width and height and builds the ribbon path that onDraw draws.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view with a single number or sign displayed over the white field inside the circle.
 */

public class SignView extends View {
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private float radius;
    private float ringStrokeWidth;
    private float innerStrokeWidth;
    private float innerRadius;
    private float textSize;
    private float textY;

    /**
     * Initial label, shown until setResult replaces it.
     */
    private String text = "+5";
    private Paint fillPaint;
    private Paint textPaint;
    private Paint checkPaint;
    private Paint ringPaint;
    private Paint innerRingPaint;
    private int color;
    private int textColor;
    private int checkColor;
    private boolean showCheck = false;

    private Path checkPath;

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.SignView);
        try {
            color = a.getColor(0, Color.BLACK);
            textColor = a.getColor(1, Color.BLACK);
            checkColor = a.getColor(2, Color.BLACK);
        } finally {
            a.recycle();
        }

        initPaints(context);
    }

    /**
     * Sets the state of the view. If the state is BEST, a tick is displayed.
     * @param result
     */
    public void setResult(ProgressState result) {
        showCheck = result == ProgressState.BEST;
        // The label is the state's numeric code written as a decimal string.
        text = String.valueOf(result.getCode());
        invalidate();
    }

    /**
     * For automatic instantiation.
     * @param context
     */
    public SignView(Context context) {
        // Delegates to the attribute constructor with null attrs, so all three colors fall back to
        // black. initPaints then runs a second time and rebuilds the paints.
        this(context, null);
        initPaints(context);
    }

    /**
     * Sets the main color of the view.
     * @param color
     */
    public void setColor(int color) {
        this.color = color;
        textColor = this.color;
        // The ribbon takes the help_tawny resource color, not the color passed in.
        checkColor = getContext().getResources().getColor(R.color.help_tawny);

        ringPaint.setColor(this.color);
        innerRingPaint.setColor(this.color);
        textPaint.setColor(textColor);
        checkPaint.setColor(checkColor);

        invalidate();
    }

    private void initPaints(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(this.color);
        ringPaint.setStyle(Paint.Style.STROKE);

        innerRingPaint = new Paint();
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setColor(this.color);
        innerRingPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        checkPaint = new Paint();
        checkPaint.setAntiAlias(true);
        checkPaint.setColor(checkColor);
        checkPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ribbon is drawn first so the white disc painted over it hides its top and only the
        // tails show.
        if (showCheck) {
            canvas.drawPath(checkPath, checkPaint);
        }
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerRingPaint);
        canvas.drawText(text, centerX, textY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        centerX = width / 2;
        centerY = height / 2;

        // All sizes come from the smaller side, so the badge fits inside a non-square view. Size
        // 200 gives radius 76, ring stroke 3.04, inner stroke 1.9 and inner radius about 71.4.
        float size = Math.min(width, height);

        radius = size * 0.38f;
        ringStrokeWidth = radius * 0.04f;
        ringPaint.setStrokeWidth(ringStrokeWidth);
        innerStrokeWidth = radius * 0.025f;
        innerRingPaint.setStrokeWidth(innerStrokeWidth);
        // The inner ring is inset by one and a half outer strokes, which leaves a visible gap
        // between the two rings.
        innerRadius = radius - ringStrokeWidth * 1.5f;

        textSize = radius * 0.7f;
        textPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        // The baseline is measured from "10" rather than the current text, so every label sits at
        // the same height whatever its glyphs.
        textPaint.getTextBounds("10", 0, 2, bounds);
        textY = centerY + bounds.height() / 2f;

        // Tick
        float a = radius * 0.7f;
        // Tail depth is based on size, not radius. b is half the smaller side, so in a square view
        // the tails reach the bottom edge, and the notch rises to 0.43 of size.
        float b = size * 0.5f;
        float c = size * 0.43f;

        checkPath = new Path();
        checkPath.moveTo(centerX - a, centerY);
        checkPath.lineTo(centerX - a, centerY + b);
        checkPath.lineTo(centerX, centerY + c);
        checkPath.lineTo(centerX + a, centerY + b);
        checkPath.lineTo(centerX + a, centerY);

        setMeasuredDimension(width, height);
    }
}

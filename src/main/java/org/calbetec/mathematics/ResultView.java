/*
 * View that draws a level badge: a filled, outlined circle holding a number, a text, or a number
 * followed by smaller text, colored and decorated according to a ProgressState. The attribute
 * constructor reads colors, level, content type and texts from styled attributes. onMeasure
 * derives all geometry from the measured width and builds the ribbon path. setResult recolors the
 * paints and sets their alpha, and onDraw combines the two. A ResultTouchListener attached in
 * initPaints receives the touches.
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
 * A view to display the level and the result of the work: a circle with a number or a text/symbol, and its status(locked/unlocked/level coloring).
 *
 */
public class ResultView extends View{
    private float width;
    private float height;
    private float centerX;
    private float centerY;
    private float radius;
    private float strokeWidth;
    private float textSize;
    private float primaryTextX;
    private float secondTextX;
    private float textY;
    private float dotY;
    private float dotRadius;

    private String primaryText = "0";
    private String secondaryText = "0";
    private final float ratio = 0.5f;

    private int primaryColor;
    private int lockedColor;
    private int accentColor;
    private int darkAccentColor;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint primaryTextPaint;
    private Paint secondaryTextPaint;
    private Paint starFillPaint;
    private Paint starStrokePaint;
    private Path tickPath;

    /**
     * Fill alpha out of 255 for the BAD and MIDDLE states, so weaker results show a paler circle.
     */
    private final int badAlpha = 130;
    private final int middleAlpha = 170;
    private final int goodAlpha = 200;

    private int level;

    /**
     * Each constant's value equals its ordinal. The constructor relies on this when it indexes
     * values() with the stored integer.
     */
    enum ResultContentType {
        NUMBER(0), TEXT(1), DOUBLE_TEXT(2);

        private int value;

        private ResultContentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private ResultContentType contentType = ResultContentType.NUMBER;
    ProgressState result;

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.ResultView);
        try {
            primaryColor = a.getColor(0, Color.BLACK);
            lockedColor = a.getColor(1, 0xFFAAAAAA);
            accentColor = a.getColor(2, Color.RED);
            // Darker variant of the accent color, made with TimeFormatter.shadeColor at factor 0.9
            // and used for the ribbon outline.
            darkAccentColor = TimeFormatter.shadeColor(accentColor, 0.9f, false);
            level = a.getInt(3, 1);
            // Attribute 4 is an index into values(): 0 is NUMBER, 1 is TEXT and 2 is DOUBLE_TEXT.
            // When the attribute is unset it falls back to NUMBER.
            contentType = ResultContentType
                            .values()[a.getInt(4,
                                                ResultContentType.NUMBER.getValue())];
            switch (contentType) {
                case NUMBER:
                    primaryText = String.valueOf(a.getInt(5, 1));
                    break;
                case TEXT:
                    // The string is null when the attribute is absent, and both onMeasure and
                    // onDraw skip a null primaryText.
                    primaryText = a.getString(6);
                    break;
                case DOUBLE_TEXT: {
                    int number = a.getInt(5, 1);
                    primaryText = String.valueOf(number);
                    secondaryText = a.getString(7);
                }
                break;
            }
        } finally {
            // Recycled in finally, so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        initPaints(context);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getLevel() {
        return level;
    }

    /**
     * For automatic instantiation.
     * @param context
     */
    public ResultView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // Every view starts in the LOCKED state, but the locked colors are applied only when
        // setResult runs.
        result = ProgressState.LOCKED;

        strokeWidth = TimeFormatter.dpToPx(context, 1);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(primaryColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(primaryColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStyle(Paint.Style.STROKE);

        // onMeasure replaces this size with one derived from the radius.
        textSize = TimeFormatter.dpToPx(context, 20);

        primaryTextPaint = new Paint();
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextSize(textSize);
        primaryTextPaint.setTextAlign(Paint.Align.CENTER);
        primaryTextPaint.setColor(Color.WHITE);
        primaryTextPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        secondaryTextPaint = new Paint();
        secondaryTextPaint.setAntiAlias(true);
        secondaryTextPaint.setTextSize(textSize);
        secondaryTextPaint.setTextAlign(Paint.Align.CENTER);
        secondaryTextPaint.setColor(Color.WHITE);
        secondaryTextPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        starFillPaint = new Paint();
        starFillPaint.setAntiAlias(true);
        starFillPaint.setColor(accentColor);
        starFillPaint.setStyle(Paint.Style.FILL);

        starStrokePaint = new Paint();
        starStrokePaint.setAntiAlias(true);
        starStrokePaint.setColor(darkAccentColor);
        starStrokePaint.setStrokeWidth(strokeWidth);
        starStrokePaint.setStyle(Paint.Style.STROKE);

        // Handling clicks
        setOnTouchListener(new ResultTouchListener(this));
    }

    OnClickListener clickListener;
    /**
     * Sets the state of this view: the color and the dots
     * @param result progress state e.g. best, good or locked
     */
    public void setResult(ProgressState result) {

        // Each call first resets all paints to opaque fill, white text and primary color, so no
        // color or alpha from an earlier state carries over. The switch then changes only what
        // differs.
        fillPaint.setAlpha(255);
        this.result = result;
        primaryTextPaint.setColor(Color.WHITE);
        secondaryTextPaint.setColor(Color.WHITE);
        fillPaint.setColor(primaryColor);
        strokePaint.setColor(primaryColor);

        switch (result) {
            case LOCKED:
                fillPaint.setColor(lockedColor);
                strokePaint.setColor(lockedColor);
                break;
            case UNLOCKED:
                // UNLOCKED inverts the scheme: a white disc with outline and text in primaryColor.
                fillPaint.setColor(Color.WHITE);
                primaryTextPaint.setColor((primaryColor));
                secondaryTextPaint.setColor(primaryColor);
                break;
            case BAD:
                fillPaint.setAlpha(badAlpha);
                break;
            case MIDDLE:
                fillPaint.setAlpha(middleAlpha);
                break;
            case GOOD:
            case BEST:
                fillPaint.setAlpha(255);
                break;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For BEST the ribbon is drawn first. The circle painted afterwards covers its top, so
        // only the tails show below.
        if (result == ProgressState.BEST) {
            canvas.drawPath(tickPath, starFillPaint);
            canvas.drawPath(tickPath, starStrokePaint);
        }
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawCircle(centerX, centerY, radius, strokePaint);
        if (primaryText != null) {
            canvas.drawText(primaryText, primaryTextX, textY, primaryTextPaint);
        }
        if (contentType == ResultContentType.DOUBLE_TEXT) {
            canvas.drawText(secondaryText, secondTextX, textY, secondaryTextPaint);
        }
        // Dots display
        switch (result) {
            case BAD:
                canvas.drawCircle(centerX, dotY, dotRadius, primaryTextPaint);
                break;
            case MIDDLE:
                canvas.drawCircle(centerX - dotRadius * 2, dotY, dotRadius, primaryTextPaint);
                canvas.drawCircle(centerX + dotRadius * 2, dotY, dotRadius, primaryTextPaint);
                break;
            case GOOD:
                canvas.drawCircle(centerX, dotY, dotRadius, primaryTextPaint);
                canvas.drawCircle(centerX - dotRadius * 3, dotY, dotRadius, primaryTextPaint);
                canvas.drawCircle(centerX + dotRadius * 3, dotY, dotRadius, primaryTextPaint);
                break;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        // Height is 10% more than width, which leaves room for the ribbon tails below the circle.
        height = width * 1.1f;

        // Width 100 gives radius 40, centerX 50, textSize 36 and dotRadius 2.8. centerY is the
        // radius plus two strokes, so the top of the outline stays inside the view.
        radius = ((width / 2f) * 0.8f);
        centerX = width / 2f;
        centerY = radius + strokeWidth * 2;
        textSize = radius * 0.9f;
        dotRadius = radius * 0.07f;

        primaryTextPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        // A null primaryText measures as empty, as onDraw skips it.
        if (primaryText != null) primaryTextPaint.getTextBounds(primaryText, 0, primaryText.length(), bounds);
        primaryTextX = centerX;
        // The baseline is pushed down by half the measured text height, so the glyphs sit
        // vertically centered on the circle center.
        textY = centerY + bounds.height() / 2f;

        // Dots go halfway between the bottom of the text and the bottom of the circle, raised by
        // one stroke.
        dotY = textY + (radius - bounds.height() / 2f) / 2f - strokeWidth;

        // Tick which is displayed when best result is got
        float a = radius * 0.7f;
        // The ribbon's sides are 0.7 radius from center and drop 1.4 radius below it, with a notch
        // rising to 1.2 radius at the middle. Width 100 (radius 40) puts the sides at x 22 and 78
        // and ends the tails 56 px below center.
        float b = radius * 1.4f;
        float c = radius * 1.2f;

        tickPath = new Path();
        tickPath.moveTo(centerX - a, centerY);
        tickPath.lineTo(centerX - a, centerY + b);
        tickPath.lineTo(centerX, centerY + c);
        tickPath.lineTo(centerX + a, centerY + b);
        tickPath.lineTo(centerX + a, centerY);

        if (contentType == ResultContentType.DOUBLE_TEXT) {
            Rect secondaryBounds = new Rect();
            // The secondary text is half the primary size.
            secondaryTextPaint.setTextSize(textSize * 0.5f);
            secondaryTextPaint.getTextBounds(secondaryText, 0, secondaryText.length(), secondaryBounds);
            // Both texts are centered as one block. halfDistance is half their combined width, the
            // primary text fills the left part and the secondary the right. Widths 20 and 10
            // around centerX 50 give halfDistance 15, primaryTextX 45 and secondTextX 60, so the
            // pair spans x 35 to 65.
            float halfDistance = (bounds.width() + secondaryBounds.width()) / 2f;
            primaryTextX = centerX - halfDistance + bounds.width() / 2f;
            secondTextX = centerX + halfDistance - secondaryBounds.width() / 2f;
        }

        setMeasuredDimension((int) width, (int) height);
    }
}

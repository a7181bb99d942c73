/*
 * A single key of an on-screen keypad. It draws a filled rectangle with a one-dp border and a
 * centred label, and passes touches to a KeyboardTouchListener built with this view. The key's
 * value and label come from styled attributes.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class KeyboardView extends View {

    private float width;
    private float height;
    private float centerX;
    private float centerY;
    private float textBaseline;
    private Paint strokePaint;
    private Paint textPaint;
    Paint fillPaint;
    int strokeColor;
    int fillColor;
    private int borderColor;
    private String label = "#";
    private int textColor;
    /**
     * Value this key reports; it comes from attribute 5 and is -1 when that attribute is absent.
     */
    int number = 0;
    private int textSize = 20;
    private boolean highlighted = false;
    KeyValueListener listener;

    public int getNumber() {
        return number;
    }

    public KeyboardView(Context context) {
        this(context, null);
        setupPaints(context);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.KeyboardView);
        try {
            fillColor = styledAttributes.getColor(0, Color.WHITE);
            strokeColor = styledAttributes.getColor(1, Color.LTGRAY);
            textColor = styledAttributes.getColor(3, Color.BLACK);
            borderColor = styledAttributes.getColor(2, 0xFFAAAAAA);
            CharSequence text = styledAttributes.getString(4);
            if (text != null) {
                label = text.toString();
            }
            number = styledAttributes.getInt(5, -1);
            // A number of 0 or more replaces any text label with its digits; otherwise the text
            // attribute is shown, or "#" if it is absent.
            if (number >= 0) {
                label = String.valueOf(number);
            }
        } finally {
            styledAttributes.recycle();
        }
        setupPaints(context);
    }

    public void setListener(KeyValueListener listener) {
        this.listener = listener;
    }

    public void setColor(int fillColor) {
        this.fillColor = fillColor;
        fillPaint.setColor(this.fillColor);
        // strokeColor is derived from the new fill by TimeFormatter.shadeColor with 0.5, while the
        // border paint keeps borderColor.
        this.strokeColor = TimeFormatter.shadeColor(this.fillColor, 0.5f, true);
        invalidate();
    }

    private void setupPaints(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(TimeFormatter.dpToPx(context, 1));
        strokePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        // Initial size only; onMeasure replaces it with half the key height.
        textPaint.setTextSize(TimeFormatter.dpToPx(context, textSize));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        setOnTouchListener(new KeyboardTouchListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn first and the border over it, so the border stays visible.
        canvas.drawRect(0, 0, width, height, fillPaint);
        canvas.drawRect(0, 0, width, height, strokePaint);
        canvas.drawText(label, centerX, textBaseline, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerX = width / 2.0f;
        centerY = height / 2.0f;
        textPaint.setTextSize(height * 0.5f);
        Rect bounds = new Rect();
//    Measure a fixed string so every key shares the same text baseline.
        textPaint.getTextBounds("10", 0, 2, bounds);
        // Half the bounds height is added to the centre so the digits sit vertically centred. For
        // a 100 px key, 50 px text that measures 36 px tall gives a baseline of 68. The halving is
        // integer division.
        textBaseline = centerY + (float) (bounds.height() / 2);
        setMeasuredDimension((int) width, (int) height);
    }

}

/*
 * A TextView that uses the condensed light font. When a size ratio is given in its attributes, it
 * sets its text size in pixels to that fraction of its measured height after each measure.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CustomFontLight extends TextView {

    private float sizeRatio;
    private float measuredWidth;
    private float measuredHeight;

    public CustomFontLight(Context context) {
        super(context);
        applyFont(context);
    }

    public CustomFontLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);

        TypedArray customStyle = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.CustomFontLight);
        try {
            // Index 0 of the styled attributes. The default 0 turns scaling off, and scaling also
            // stays off when the one-argument constructor is used.
            sizeRatio = customStyle.getFloat(0, 0);
        } finally {
            customStyle.recycle();
        }
    }

    private void applyFont(Context context) {
        setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        if (sizeRatio != 0) {
            // For example, a measured height of 120 px with ratio 0.4 gives 48 px text; the
            // measured size itself is kept unchanged below.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, measuredHeight * sizeRatio);
        }
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }
}

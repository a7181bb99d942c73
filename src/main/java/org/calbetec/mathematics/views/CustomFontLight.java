/*
 * Text view drawn in a condensed light font from TypefaceCache. When the textSizeRatio attribute
 * is non-zero, it resizes its text on every measure to that fraction of its measured height.
 */
package org.calbetec.mathematics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.TypefaceCache;

public class CustomFontLight extends AppCompatTextView {

	/**
	 * Fraction of the measured height used as the text size in pixels; 0 keeps the size from the
	 * layout or style.
	 */
	private float textSizeRatio;
	private float measuredHeight, measuredWidth;

// Constructor
	public CustomFontLight(Context context, AttributeSet attrs) {
		super(context,  attrs);
		applyFont(context);

		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.CustomFontLight);
		try {
			textSizeRatio = styledAttrs.getFloat(0, 0);
		}
		finally {
			styledAttrs.recycle();
		}
	}

	private void applyFont (Context context) {
		Typeface tf = TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString());
		setTypeface(tf);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measuredHeight = this.getMeasuredHeight();
		measuredWidth = this.getMeasuredWidth();

		// Example: a measured height of 60 px with a ratio of 0.5 sets the text to 30 px.
		if(textSizeRatio != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, measuredHeight * textSizeRatio);
		}

		int finalWidth = (int)measuredWidth;
		int finalHeight = (int)measuredHeight;

		setMeasuredDimension(finalWidth, finalHeight);
	}
}

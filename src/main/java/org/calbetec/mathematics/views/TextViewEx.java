/*
 * Text view whose typeface is loaded through TypefaceCache by the font name in its first styled
 * attribute.
 */
package org.calbetec.mathematics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.TypefaceCache;

public class TextViewEx extends TextView {

// Constructor
	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs);
	}

	void applyFont (Context context, AttributeSet attrs) {

		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.TextViewEx);
		// Any failure here, even an Error, is swallowed, and the view keeps its default typeface.
		try {
			String fontName = styledAttrs.getString(0);
			Typeface tf = TypefaceCache.getTypeface(context, fontName);
			setTypeface(tf);
		}
		catch (Throwable e) {}
		finally {
			styledAttrs.recycle();
		}
	}

}

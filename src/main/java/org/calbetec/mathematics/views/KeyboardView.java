/*
 * Keyboard key that draws a filled rectangle, a thin outline and a centred label, and reports its
 * number to a KeyValueListener on release. The constructor reads colours and the label from styled
 * attributes, and initPaints builds the paints and touch handling from them. onMeasure sizes the
 * label to half the height and fixes its baseline. A touch swaps the fill to the pressed colour
 * until the gesture ends, and setColor replaces both the fill and the pressed colour.
 */
package org.calbetec.mathematics.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.calbetec.mathematics.KeyValueListener;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TypefaceCache;

public class KeyboardView extends View {

	private float width, height;
	private float centerX, centerY, textBaseline;
	private int fillColor;
	private int pressedColor;
	private int textColor;
	private int strokeColor;
	/**
	 * Shown when neither a label nor a non-negative number attribute is given.
	 */
	private String label = "#";
	/**
	 * Value passed to the listener; it stays -1 when the number attribute is absent.
	 */
	private int number = 0;

	private int textSize = 20;

	private Paint fillPaint, strokePaint, textPaint;

	private KeyValueListener listener;

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.KeyboardView);
		try {
			fillColor = styledAttrs.getColor(0, 0xffffffff);
			pressedColor = styledAttrs.getColor(3, 0xffcccccc);
			textColor = styledAttrs.getColor(5, 0xff000000);
			strokeColor = styledAttrs.getColor(1, 0xffaaaaaa);
			String s = styledAttrs.getString(4);
			if(s != null) label = s;

			// A non-negative number overrides any label attribute, so the key shows its own
			// digits.
			int n = styledAttrs.getInt(2, -1);
			number = n;

			if(n >= 0) label = String.valueOf(n);
		}
		finally {
			styledAttrs.recycle();
		}

		initPaints(context);
	}

	private void initPaints(Context context) {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(TimeFormatter.dpToPx(context, 1));
		strokePaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		// Start size only; onMeasure replaces it with half the view height.
		textPaint.setTextSize(TimeFormatter.dpToPx(context, textSize));
		textPaint.setTextAlign(Paint.Align.CENTER);
		Typeface tf = TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString());
		textPaint.setTypeface(tf);

		setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean result;
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						fillPaint.setColor(pressedColor);
						invalidate();
						result = true;
						break;
					// A cancelled gesture only restores the fill.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// click

						if(listener != null && event.getAction() == MotionEvent.ACTION_UP) listener.onKeyPressed(number);

						fillPaint.setColor(fillColor);
						invalidate();
						result = true;
						break;
					default:
						result = false;
				}
				return(result);
			}
		});
	}

	public int getNumber() {
		return(number);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, width, height, fillPaint);
		canvas.drawRect(0, 0, width, height, strokePaint);
		canvas.drawText(label, centerX, textBaseline, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();

		centerX = width / 2.0f;
		centerY = height / 2.0f;

		textPaint.setTextSize(height * 0.5f);
		Rect bounds = new Rect();
		// Measuring the fixed string "10" rather than the label gives every key of the same height
		// the same baseline. For example, a height of 100 gives 50 px text, and a 36 px tall "10"
		// puts the baseline at 50 + 18 = 68.
		textPaint.getTextBounds("10", 0, 2, bounds);
		textBaseline = centerY + bounds.height() / 2;

		int finalWidth = (int)width;
		int finalHeight = (int)height;

		setMeasuredDimension(finalWidth, finalHeight);
	}

	public void setColor(int color) {
		fillColor = color;
		fillPaint.setColor(fillColor);

		// The pressed shade is always derived from the new fill, replacing any pressed colour read
		// from attributes.
		pressedColor = TimeFormatter.shadeColor(fillColor, 0.5f, true);
		invalidate();
	}


	public void setListener(KeyValueListener listener) {
		this.listener = listener;
	}
}

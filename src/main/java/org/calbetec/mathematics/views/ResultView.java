/*
 * Circular level button that shows a number, a text, or a number with a smaller suffix, rated by a
 * ProgressState. The constructor reads colours, level and content from styled attributes, and
 * initViews creates the paints and touch handling. onMeasure derives all geometry from the width,
 * and onDraw combines that geometry with the paints that setResult recolours. Ratings add one to
 * three dots below the text or, for BEST, a ribbon behind the circle, and LOCKED views ignore
 * taps.
 */
package org.calbetec.mathematics.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TypefaceCache;

public class ResultView extends View {

	/**
	 * The ordinal matches the resultType attribute value, which is used as an index into values().
	 */
	enum ResultType {
		NUMBER(0), TEXT(1), DOUBLE_TEXT(2);

		private int value;

		ResultType(int valueIn) {
			this.value = valueIn;
		}

		public int getValue() {
			return this.value;
		}
	};

	public ResultView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.ResultView);
		try {
			primaryColor = styledAttrs.getColor(2, 0xff000000);
			lockedColor = styledAttrs.getColor(4, 0xffaaaaaa);
			badColor = styledAttrs.getColor(3, 0xffff0000);
			// Outline colour of the BEST ribbon, derived from the bad colour.
			badStrokeColor = TimeFormatter.shadeColor(badColor, 0.9f, false);



			// Level defaults to 1 and is read back only through getLevel.
			level = styledAttrs.getInt(1, 1);
			int r = styledAttrs.getInt(0, ResultType.NUMBER.getValue());
			resultType = ResultType.values()[r];

			switch(resultType) {
				case NUMBER: {
					int v = styledAttrs.getInt(7, 1);
					text = String.valueOf(v);
				} break;
				case TEXT: {
					String t = styledAttrs.getString(6);
					text = t;

				} break;
				// The number and the suffix are read separately; onMeasure lays out the suffix at
				// half size.
				case DOUBLE_TEXT:
					int v = styledAttrs.getInt(7, 1);
					text = String.valueOf(v);
					String sub = styledAttrs.getString(5);
					secondText = sub;
					break;
				default: break;
			}
		}
		finally {
			styledAttrs.recycle();
		}

		initViews(context);
	}

	private String text = "0";
	private String secondText = "0";
	private float width, height;
	private float centerX, centerY, radius;
	private float textX, secondTextX;
	private float textSize;
	private float strokeWidth;
	private float textBaseline;
	private float dotRadius, dotY;
	private ResultType resultType = ResultType.NUMBER;

	private Path path;

	private ProgressState rating;
	private int primaryColor, lockedColor, badColor, badStrokeColor;
	private Paint fillPaint, strokePaint, textPaint, secondTextPaint, badgePaint, badgeStrokePaint;
	private int level;

	private View.OnClickListener clickListener;

	private void initViews(Context context) {
		// The view starts locked until setResult is called.
		rating = ProgressState.LOCKED;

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

		textSize = TimeFormatter.dpToPx(context, 20);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xffffffff);
		Typeface tf = TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString());
		textPaint.setTypeface(tf);

		secondTextPaint = new Paint();
		secondTextPaint.setAntiAlias(true);
		secondTextPaint.setTextSize(textSize);
		secondTextPaint.setTextAlign(Paint.Align.CENTER);
		secondTextPaint.setColor(0xffffffff);
		secondTextPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		badgePaint = new Paint();
		badgePaint.setAntiAlias(true);
		badgePaint.setColor(badColor);
		badgePaint.setStyle(Paint.Style.FILL);

		badgeStrokePaint = new Paint();
		badgeStrokePaint.setAntiAlias(true);
		badgeStrokePaint.setColor(badStrokeColor);
		badgeStrokePaint.setStrokeWidth(strokeWidth);
		badgeStrokePaint.setStyle(Paint.Style.STROKE);

		setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean result;
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A locked view consumes the touch but shows no press feedback.
						if(rating == ProgressState.LOCKED) {
							result = true;
							break;
						}

						view.setAlpha(0.5f);
						invalidate();
						result = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:

						if(rating == ProgressState.LOCKED) {
							result = true;
							break;
						}

						view.setAlpha(1.0f);
						invalidate();

						// Only a real release fires the click, after alpha is restored; a cancel
						// only restores alpha.
						if(clickListener != null && event.getAction() == MotionEvent.ACTION_UP) clickListener.onClick(ResultView.this);

						result = true;
						break;
					default:
						result = false;
				}
				return(result);
			}
		});
	}

	public int getLevel() {
		return level;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The ribbon is drawn first so the circle hides its top, leaving only the two tails
		// visible below.
		if(rating == ProgressState.BEST) {
			canvas.drawPath(path, badgePaint);
			canvas.drawPath(path, badgeStrokePaint);
		}

		canvas.drawCircle(centerX, centerY, radius, fillPaint);
		canvas.drawCircle(centerX, centerY, radius, strokePaint);

		if(text != null) {
			canvas.drawText(text, textX, textBaseline, textPaint);
		}

		if(resultType == ResultType.DOUBLE_TEXT) canvas.drawText(secondText, secondTextX, textBaseline, secondTextPaint);

		// The dots use the text paint, so they follow the text colour that setResult sets.
		switch(rating) {
			case BAD:
				canvas.drawCircle(centerX, dotY, dotRadius, textPaint);
				break;
			case MIDDLE:
				canvas.drawCircle(centerX - dotRadius * 2, dotY, dotRadius, textPaint);
				canvas.drawCircle(centerX + dotRadius * 2, dotY, dotRadius, textPaint);
				break;
			case GOOD:
				canvas.drawCircle(centerX, dotY, dotRadius, textPaint);
				canvas.drawCircle(centerX - dotRadius * 3, dotY, dotRadius, textPaint);
				canvas.drawCircle(centerX + dotRadius * 3, dotY, dotRadius, textPaint);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = this.getMeasuredWidth();
		// Height is always 1.1 times the width, whatever the height spec, leaving room below the
		// circle for the ribbon tails.
		height = width * 1.1f;

		// Example: a width of 100 gives height 110, radius 40, centerX 50, text size 36 and dot
		// radius 2.8.
		radius = width / 2 * 0.8f;
		centerX = width / 2.0f;
		centerY = radius + strokeWidth * 2.0f;

		textSize = radius * 0.9f;
		dotRadius = radius * 0.07f;

		textPaint.setTextSize(textSize);
		Rect bounds = new Rect();
		if(text != null) textPaint.getTextBounds(text, 0, text.length(), bounds);
		textX = centerX;
		textBaseline = centerY + bounds.height() / 2.0f;

		// dotY sits halfway between the text baseline and the bottom of the circle, raised by one
		// stroke width.
		float dots = radius - bounds.height() / 2.0f;
		dotY = textBaseline + dots / 2.0f - strokeWidth;

		float dx = radius * 0.7f;
		float dy = radius * 1.4f;
		// The ribbon runs from the circle centre down both sides to centerY + 1.4 radius, with a
		// notch up to 1.2 radius in the middle; filling closes it across the top.
		path = new Path();
		path.moveTo(centerX - dx, centerY);
		path.lineTo(centerX - dx, centerY + dy);
		path.lineTo(centerX, centerY + radius * 1.2f);
		path.lineTo(centerX + dx, centerY + dy);
		path.lineTo(centerX + dx, centerY);

		if(resultType == ResultType.DOUBLE_TEXT) {
			Rect bounds1 = new Rect();
			secondTextPaint.setTextSize(textSize * 0.5f);
			secondTextPaint.getTextBounds(secondText, 0, secondText.length(), bounds1);
			// The number and the suffix are centred as one block. With widths 20 and 10, h is 15,
			// so the number's centre is 5 left of centerX and the suffix's centre is 10 right of
			// it.
			float h = (bounds.width() + bounds1.width()) / 2.0f;
			textX = centerX - h + bounds.width() / 2.0f;
			secondTextX = centerX + h - bounds1.width() / 2.0f;
		}

		int finalWidth = (int)width;
		int finalHeight = (int)height;

		setMeasuredDimension(finalWidth, finalHeight);
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setResult(ProgressState result) {

		// Alpha and colours are reset first so nothing from the previous rating carries over
		// before the cases below adjust them.
		fillPaint.setAlpha(255);

		rating = result;

		textPaint.setColor(0xffffffff);
		secondTextPaint.setColor(0xffffffff);

		fillPaint.setColor(primaryColor);
		strokePaint.setColor(primaryColor);

		switch(result) {
			case BAD:
				fillPaint.setAlpha(130);
				break;
			case MIDDLE:
				fillPaint.setAlpha(170);
				break;
			case GOOD:
				fillPaint.setAlpha(255);
				break;
			case BEST:
				fillPaint.setAlpha(255);
				break;
			// The unlocked look is inverted: a white fill with the text and dots in the primary
			// colour.
			case UNLOCKED:
				fillPaint.setColor(0xffffffff);
				textPaint.setColor(primaryColor);
				secondTextPaint.setColor(primaryColor);
				break;
			case LOCKED:
				fillPaint.setColor(lockedColor);
				strokePaint.setColor(lockedColor);
				break;
			default:
				break;
		}

		invalidate();
	}


}

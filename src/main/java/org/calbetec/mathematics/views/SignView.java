/*
 * Round badge showing a rating code inside a double ring on a white disc, with an optional ribbon
 * behind it. Colours come from styled attributes or from setColor. onMeasure scales the rings,
 * text and ribbon path from the smaller side, and setResult sets the label and turns on the ribbon
 * for BEST.
 */
package org.calbetec.mathematics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.TypefaceCache;

public class SignView extends View {

	private int ringColor, textColor, arrowColor;

	private String label = "+5";
	private Rect textBounds = new Rect();

	private Paint backgroundPaint, ringPaint, innerRingPaint, textPaint, arrowPaint;

	private Path arrowPath = new Path();

	private boolean showArrow = false;

	private int centerX, centerY;
	private float outerRadius;
	private float innerRadius;
	private float textBaseline;

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.SignView);
		try {
			ringColor = styledAttrs.getColor(0, 0xff000000);
			textColor = styledAttrs.getColor(2, 0xff000000);
			arrowColor = styledAttrs.getColor(1, 0xff000000);
		}
		finally {
			styledAttrs.recycle();
		}

		this.initPaints(context);
	}

	private void initPaints(Context context) {
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(ContextCompat.getColor(context, R.color.white));
		backgroundPaint.setStyle(Paint.Style.FILL);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(ringColor);
		ringPaint.setStyle(Paint.Style.STROKE);

		// The inner ring copies the outer ring's colour and style; onMeasure sets its thinner
		// stroke.
		innerRingPaint = new Paint(ringPaint);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Typeface tf = TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString());
		textPaint.setTypeface(tf);

		// Copying the background paint gives the ribbon the same anti-aliased fill style.
		arrowPaint = new Paint(backgroundPaint);
		arrowPaint.setColor(arrowColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ribbon is drawn first so the white disc covers its upper part.
		if(showArrow) canvas.drawPath(arrowPath, arrowPaint);

		canvas.drawCircle(centerX, centerY, outerRadius, backgroundPaint);
		canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);
		canvas.drawCircle(centerX, centerY, innerRadius, innerRingPaint);

		canvas.drawText(label, centerX, textBaseline, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		centerX = width / 2;
		centerY = height / 2;

		// Example: a 100 by 100 view gives outer radius 38, ring stroke 1.52, inner stroke 0.95,
		// inner radius 35.72 and text size 26.6.
		float w = Math.min(width, height);
		outerRadius = w * 0.38f;
		ringPaint.setStrokeWidth(outerRadius * 0.04f);
		innerRingPaint.setStrokeWidth(outerRadius * 0.025f);
		innerRadius = outerRadius - (ringPaint.getStrokeWidth() * 1.5f);

		textPaint.setTextSize(outerRadius * 0.7f);
		// Measuring "10" instead of the label keeps the baseline fixed whatever code is shown.
		textPaint.getTextBounds("10", 0, 2, textBounds);
		textBaseline = centerY + textBounds.height() / 2.0f;

		float ribbonHalfWidth = outerRadius * 0.7f;
		arrowPath.rewind();
		arrowPath.moveTo(centerX - ribbonHalfWidth, centerY);
		// The ribbon tails reach half the smaller side below the centre, which is the bottom edge
		// for a square view, with the notch at 0.43 of it.
		arrowPath.lineTo(centerX - ribbonHalfWidth, centerY + w * 0.5f);
		arrowPath.lineTo(centerX, centerY + w * 0.43f);
		arrowPath.lineTo(centerX + ribbonHalfWidth, centerY + w * 0.5f);
		arrowPath.lineTo(centerX + ribbonHalfWidth, centerY);

		setMeasuredDimension(width, height);
	}

	public void setColor(int color) {
		ringColor = color;
		textColor = color;
		// The arrow colour always comes from a colour resource, not from the argument.
		arrowColor = this.getContext().getResources().getColor(R.color.help_tawny);
		ringPaint.setColor(ringColor);
		innerRingPaint.setColor(ringColor);
		textPaint.setColor(textColor);
		arrowPaint.setColor(arrowColor);
		invalidate();
	}

	public void setResult(ProgressState result) {
		if(result == ProgressState.BEST) showArrow = true;
		// The label is the numeric code of the rating.
		label = String.valueOf(result.getCode());
		invalidate();
	}

}

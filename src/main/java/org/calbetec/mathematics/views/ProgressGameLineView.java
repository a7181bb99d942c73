/*
 * Horizontal progress bar one stroke high. It draws a full-width translucent track and, from the
 * left, an opaque line whose length is value / maxValue of the measured width. onMeasure stores
 * the width and re-runs setValue so the length follows layout, and setColor recolours both lines.
 */
package org.calbetec.mathematics.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.calbetec.mathematics.TimeFormatter;

public class ProgressGameLineView extends View {

	public ProgressGameLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaints(context);
	}

	private void initPaints(Context context) {
		// A 7 dp stroke, which onMeasure also uses as the view height.
		strokeWidth = TimeFormatter.dpToPxInt(context, 7);
		activePaint = new Paint();
		activePaint.setColor(color);
		activePaint.setAntiAlias(true);
		activePaint.setStrokeWidth(strokeWidth);
		activePaint.setStyle(Paint.Style.FILL);

		trackPaint = new Paint();
		trackPaint.setColor(color);
		// Alpha 100 of 255 keeps the track lighter than the active line of the same colour.
		trackPaint.setAlpha(100);
		trackPaint.setAntiAlias(true);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStyle(Paint.Style.FILL);
	}

	private Paint activePaint, trackPaint;

	private int width = 100;
	private int strokeWidth = 100;
	private int color = 0xff000000;
	private float progressLength;
	private int value = 0;
	private int maxValue = 1;


	@Override
	public void onDraw(Canvas canvas) {

		if(value != 0) canvas.drawLine(0, strokeWidth / 2f, progressLength, strokeWidth / 2f, activePaint);
		// The track is drawn after the active line, so it also lies translucently over it.
		canvas.drawLine(0, strokeWidth / 2f, width, strokeWidth / 2f, trackPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.width = this.getMeasuredWidth();
		// The length follows the measured width, also for a value set before the first layout.
		setValue(value);
		setMeasuredDimension(width, strokeWidth);
	}

	public void setColor(int color) {
		this.color = color;
		activePaint.setColor(color);
		trackPaint.setColor(color);
		trackPaint.setAlpha(100);
		invalidate();
	}

	public void setMaxValue(int v) {
		maxValue = v;
	}

	public void setValue(int v) {
		value = v;
		// Example: value 3, maxValue 10 and width 200 give 60 px. A value of 0 leaves the length
		// unchanged, and onDraw skips the active line.
		if(value != 0) progressLength = ((float)value / (float)maxValue) * width;
		invalidate();
	}

}

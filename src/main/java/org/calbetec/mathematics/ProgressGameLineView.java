/*
 * Draws a thin horizontal bar: a translucent full-width line, with a line in the same colour whose
 * length is value / maxValue of the width. Height is fixed at 7 dp in pixels. setMaxValue must
 * come before setValue, since only setValue recomputes the length.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom game progress line view
 */
public class ProgressGameLineView extends View {
	
	private Paint progressPaint;
	private Paint backgroundPaint;
	
	private float lineLength;
	private int viewWidth = 100;
	private int lineHeight = 100;
	
	private int color = Color.BLACK;
	private int value = 0;
	private int maxValue = 1;
	
	public ProgressGameLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}
	
	private void initPaints(Context context) {
		lineHeight = TimeFormatter.dpToPxInt(context, 7.0f);
		progressPaint = new Paint();
		progressPaint.setColor(color);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(lineHeight);
		progressPaint.setStyle(Paint.Style.FILL);
		
		backgroundPaint = new Paint();
		backgroundPaint.setColor(color);
		backgroundPaint.setAlpha(100);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStrokeWidth(lineHeight);
		backgroundPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// setValue(0) leaves lineLength at its old value, so this check keeps a stale bar from
		// being drawn.
		if (value != 0) {
			canvas.drawLine(0, 0, lineLength, 0, progressPaint);
		}
		// Drawn after the progress line at alpha 100 of 255, so it overlays it as a translucent
		// layer.
		canvas.drawLine(0, 0, viewWidth, 0, backgroundPaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		// The height is always lineHeight, whatever the layout asked for.
		setMeasuredDimension(viewWidth, lineHeight);
	}
	
	public void setColor(int c) {
		color = c;
		progressPaint.setColor(color);
		backgroundPaint.setColor(color);
		// setColor replaces the alpha with the colour's own, so the translucency is reapplied.
		backgroundPaint.setAlpha(100);
		invalidate();
	}
	
	public void setMaxValue(int value) {
		maxValue = value;
	}
	
	public void setValue(int v) {
		value = v;
		if (v != 0) {
			// Uses the width measured at call time; 3 of 10 on a 300 px view gives 90 px.
			lineLength = ((float) v / maxValue) * viewWidth;
		}
		invalidate();
	}

}

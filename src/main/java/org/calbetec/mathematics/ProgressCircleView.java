/*
 * Draws a ring made of a full circle track, an arc for the percent and a centred percent label.
 * The constructor reads XML attributes before building the paints, because each paint copies the
 * colours and sizes current at that moment. onMeasure derives the centre, radius and arc bounds
 * from the measured size. setPercent updates the arc angle and label and requests a redraw.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom view to display a progress ring with a percentage label
 */
public class ProgressCircleView extends View {
	
	private RectF arcBounds;
	
	private Paint progressPaint = null;
	private Paint trackPaint = null;
	private Paint textPaint = null;
	private float centerX, centerY, radius, textOffset;
	private int progressColor = Color.RED;
	private int trackColor = 0xFFAAAAAA;
	private int textColor = 0xFFAAAAAA;
	private float textSize = 20;
	private float strokeWidth = 5;
	private int percent = 0;
	private String text = "0";
	private String textTemplate = "";
	
	public ProgressCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		arcBounds = new RectF(0,0,1,1);
		readAttributes(context, attrs);
		initPaints(context);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressCircleView);
		try {
			// Indices into R.styleable.ProgressCircleView; they must match the declared attribute
			// order. Each read falls back to the field's default when the attribute is absent.
			strokeWidth = a.getDimension(2, strokeWidth);
			textSize = a.getDimension(4, textSize);
			
			progressColor = a.getInt(1, progressColor);
			trackColor = a.getInt(0, trackColor);
			textColor = a.getInt(3, textColor);
		} finally {
			// Recycled in finally, so the TypedArray is returned even if a read throws.
			a.recycle();
		}
	}
	
	private void initPaints(Context context) {
		progressPaint = new Paint();
		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// The copy constructor keeps stroke width, style, cap and anti-aliasing, so only the
		// colour differs from the arc.
		trackPaint = new Paint(progressPaint);
		trackPaint.setColor(trackColor);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_roboto_condensed_light).toString()));
		Rect bounds = new Rect();
		// The offset is measured once, from the initial text "0", and is not updated when
		// setPercent changes the label. Adding half the glyph height to the baseline centres the
		// text vertically.
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		textOffset = bounds.height() / 2.0f;
		textTemplate = context.getResources().getString(R.string.template_percent);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, radius, trackPaint);
		// Android measures angles clockwise from three o'clock, so 270 starts the arc at the top.
		// 3.6 degrees per percent maps 100 to a full circle; 25 sweeps 90 degrees, ending at three
		// o'clock.
		canvas.drawArc(arcBounds, 270, 3.6f * percent, false, progressPaint);
		canvas.drawText(text, centerX, centerY + textOffset, textPaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		centerX = width / 2.0f;
		centerY = height / 2.0f;
		// Subtracting the full stroke width leaves a margin. For a 200×150 view with stroke 5, the
		// centre is (100, 75) and the radius is 70.
		radius = (Math.min(width, height) / 2.0f) - strokeWidth;
		arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		
		setMeasuredDimension(width, height);
	}
	
	public void setPercent(int p) {
		percent = p;
		// The template must contain one integer placeholder; String.format uses the default
		// locale.
		text = String.format(textTemplate, p);
		invalidate();
	}
}

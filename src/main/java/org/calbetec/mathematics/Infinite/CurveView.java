/*
 * Draws an int series as a smooth filled curve over a horizontal grid, with value labels on the
 * right. setData stores the array and invalidates the view. Each onDraw then rebuilds the points
 * and scales them into the plot rectangle that onMeasure derived from the view size and the
 * margins set in init. It then rebuilds the line and fill paths before painting fill, line and
 * grid. The y range is the larger of the highest data value and maxValue, and nothing is drawn for
 * a null or empty array.
 */
package org.calbetec.mathematics.Infinite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.Comparator;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TypefaceCache;

public class CurveView extends View {
    /**
     * Static, so every instance shares it; each init overwrites it with one dp in pixels for its
     * context.
     */
    private static float strokeWidth = 1.0f;
    private static final String className = CurveView.class.getSimpleName();
    /**
     * A data point in pixel coordinates once scaled, plus the offsets of its Bezier control
     * points.
     */
    public static class CurvePoint {
        public float x;
        public float y;
        public float tangentX;
        public float tangentY;
        public static final Comparator<CurvePoint> BY_X = new CurvePointComparator();

        public CurvePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public CurvePoint() {
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ")";
        }
    }

    /**
     * Rebuilt from data on each draw; null until the first draw with data.
     */
    private CurvePoint[] points = null;
    private Paint linePaint = new Paint();
    private Path linePath = new Path();
    private Paint fillPaint = new Paint();
    private Path fillPath = new Path();
    private Paint gridPaint = new Paint();

    // Axis label
    private Paint labelPaint;
    private Paint centerLabelPaint;
    private float labelSize;

    private float maxLabelWidth;    // Label width (text)
    private float labelHeight;      // Label height (text)
    /**
     * Lower bound for the top of the y axis, used by computeScale when every data value is
     * smaller.
     */
    private int maxValue = 20;      // Minimal y axis upper limit

    private int viewWidth = 300;    // View width (pixels)
    private int viewHeight = 300;   // View height (pixels)
    private float plotWidth;        // Calculated with margins. (pixels)
    private float plotHeight;       // Calculated with margins. (pixels)

    private float margin;           // View margin
    private float baselineY;        // Y coordinate of the x axis (pixels)
    private float plotRight;        // Right plotting edge (pixels)
    private float plotLeft;         // Left plotting edge (pixels)

    private float rightMargin;
    private float bottomMargin;
    private float topMargin;

    private float maxData;          // Y axis data limit
    private float scaleY;

    private final int minWidth = 70;
    private final int minHeight = 50;

    private int curveColor = Color.GREEN;

    /**
     * Kept by reference as passed to setData, so later changes to the caller's array appear on the
     * next draw.
     */
    private int[] data = null;

    public CurveView(Context context) {
        super(context);
        init(context);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        strokeWidth = TimeFormatter.dpToPx(context, 1);
        labelSize = TimeFormatter.spToPx(context, 20);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(curveColor);
        linePaint.setAntiAlias(true);
        linePaint.setAlpha(200);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(curveColor);
        fillPaint.setAlpha(70);
        fillPaint.setAntiAlias(true);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeCap(Paint.Cap.SQUARE);
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(ContextCompat.getColor(context, R.color.text_gray_light));
        gridPaint.setAntiAlias(true);
        gridPaint.setAlpha(50);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(ContextCompat.getColor(context, R.color.text_gray_light));
        labelPaint.setTextSize(labelSize);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        centerLabelPaint = new Paint();
        centerLabelPaint.setAntiAlias(true);
        centerLabelPaint.setColor(ContextCompat.getColor(context, R.color.text_gray_light));
        centerLabelPaint.setTextSize(labelSize);
        centerLabelPaint.setTextAlign(Paint.Align.CENTER);
        centerLabelPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

        // The width of "99999" in the label font sizes the right margin, reserving room for grid
        // labels of up to five digits.
        maxLabelWidth = textWidth(labelPaint, String.valueOf(99999));
        labelHeight = textHeight(labelPaint);

        margin = TimeFormatter.dpToPx(context, 10);

        bottomMargin= margin;
        plotLeft    = margin;
        topMargin   = labelHeight;
        rightMargin = margin + maxLabelWidth;
    }

    /**
     * Alpha is set again because setColor also replaces the paint's alpha with the color's own.
     */
    public void setColor(int color) {
        curveColor = color;
        linePaint.setColor(color);
        fillPaint.setColor(color);
        fillPaint.setAlpha(70);
        invalidate();
    }

    /**
     * Takes effect at the next draw only, since no invalidate is issued here.
     */
    public void setMaxValue(int value) {
        maxValue = value;
    }

    public void setData(int[] values) {
        data = values;
        invalidate();
    }

    /**
     * Points start at x = index and y = value and are mapped to pixels by computeScale. They then
     * get horizontal-only tangents: a third of the gap to the single neighbour at the ends, and a
     * third of the span between both neighbours inside. Example: points 75 px apart give inner
     * points tangentX 50 and end points 25.
     */
    private void computePoints() {
        if(data != null) {
            points = new CurvePoint[data.length];
            for (int i = 0; i < data.length; i++)
                points[i] = new CurvePoint(i, data[i]);

            computeScale(points);

            // A single point gets no tangents, so both stay at zero.
            if (points.length > 1) {
                for (int i = 0; i < points.length; i++) {
                    if (i >= 0) {
                        CurvePoint cur = points[i];
                        if (i == 0) {
                            // use next point
                            CurvePoint next = points[i + 1];
                            cur.tangentX = (next.x - cur.x) / 3;
                        } else if (i == points.length - 1) {
                            // use previous point
                            CurvePoint prev = points[i - 1];
                            cur.tangentX = (cur.x - prev.x) / 3;
                        } else {
                            // use next and previous points
                            CurvePoint next = points[i + 1];
                            CurvePoint prev = points[i - 1];
                            cur.tangentX = (next.x - prev.x) / 3;
                        }
                        cur.tangentY = 0;
                    }
                }
            }
            buildPaths();
        }
    }

    /**
     * Needs plotHeight, plotWidth, plotLeft and baselineY from onMeasure. Example: plotHeight 200,
     * a data peak of 50 and maxValue 20 give maxData 50 and scaleY 4, so a value of 10 lands 40 px
     * above baselineY.
     */
    private void computeScale(CurvePoint[] cps) {
        // This local starts at zero and shadows the field, which is read below as this.maxValue.
        float maxValue = 0.0f;

        for (CurvePoint cp : cps)
            if (cp.y > maxValue)
                maxValue = cp.y;

        maxData = maxValue;

        if (this.maxValue > maxData)
            maxData = this.maxValue;

        scaleY = plotHeight / (maxData);        // y scale based on max value
        // Example: 5 points across 300 px are spaced 75 px apart.
        // A single point sits at plotLeft.
        float scaleX = cps.length > 1 ? plotWidth / (cps.length-1) : 0;

        for (CurvePoint cp : cps) {
            cp.x = cp.x * scaleX + plotLeft;
            // Screen y grows downward, so scaled values are subtracted from the axis line.
            cp.y = baselineY - cp.y * scaleY;
        }
    }

    /**
     * Each later segment is a cubic from the previous point to the current one. Its control points
     * sit forward of the previous point and backward of the current one by their tangents, and
     * with tangentY zero the curve leaves and enters each point horizontally.
     */
    private void buildCurve(Path path) {
        CurvePoint[] cps = points;
        path.reset();
        boolean startPoint = true;

        for (int i = 0; i < cps.length; i++) {
            CurvePoint curPoint = points[i];
            if (startPoint) {
                path.moveTo(curPoint.x, curPoint.y);
                startPoint = false;
            } else {
                CurvePoint prevPoint = points[i-1];
                path.cubicTo(prevPoint.x + prevPoint.tangentX, prevPoint.y + prevPoint.tangentY, curPoint.x - curPoint.tangentX, curPoint.y - curPoint.tangentY, curPoint.x, curPoint.y);
            }
        }
    }

    // Building the curve paths (line / fill) on the location of the dots
    private void buildPaths() {
        // The fill path repeats the curve, drops from the last point to the axis, runs back to the
        // left edge, then rises to the first point before closing.
        buildCurve(linePath);
        buildCurve(fillPath);
        fillPath.lineTo(points[points.length - 1].x, baselineY);
        fillPath.lineTo(plotLeft, topMargin + plotHeight);
        fillPath.lineTo(plotLeft, points[0].y);
        fillPath.close();
    }

    private void drawGrid(Canvas canvas)  {

        // Example: maxData 150 gives step 50, so lines and labels are drawn at 0, 50, 100 and 150,
        // each label right-aligned at viewWidth - margin, half a margin above its line.
        int step = 25;
        if(maxData < 100) step = 25;
        else if(maxData < 200) step = 50;
        else if(maxData < 500) step = 100;
        else if(maxData < 1000) step = 200;
        else if(maxData < 2000) step = 500;
        else if(maxData < 5000) step = 1000;
        else step = 2500;

        for(int i = 0; i <= maxData; i+=step) {
            canvas.drawLine(plotLeft, baselineY - i * scaleY, plotRight, baselineY - i * scaleY, gridPaint);
            canvas.drawText(String.valueOf(i), viewWidth - margin, baselineY - i * scaleY - margin/2, labelPaint);
        }
    }

    private void drawBackground(Canvas canvas) {}

    /**
     * Ascent-to-descent span of the font, rounded up, then reduced by 2 px.
     */
    public float textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return ((float) Math.ceil(metrics.descent - metrics.ascent))-2;
    }

    public float textWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Points and paths are rebuilt on every draw, so new data or maxValue needs no other call;
        // the grid is painted last and so lies over the fill.
        if(data != null && data.length > 0) {
            // Compute points
            computePoints();
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawPath(linePath, linePaint);
            // Empty hook for extra drawing
            drawBackground(canvas);
            drawGrid(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,	int heightMeasureSpec) {
        // plotLeft and the margins were set in init, so they are ready for the sizes derived here.
        viewWidth   = measureWidth(widthMeasureSpec);
        viewHeight  = measureHeight(heightMeasureSpec);

        // Calculate plot width/height for data plotting
        plotWidth   = viewWidth - (plotLeft + rightMargin);
        plotHeight  = viewHeight - (bottomMargin + topMargin);
        plotRight   = plotLeft + plotWidth;

        // The x axis sits one bottom margin above the view's lower edge.
        baselineY   = topMargin + plotHeight;

        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int measureWidth(int measureSpec) {
        return measureSize(measureSpec, 222);
    }

    private int measureHeight(int measureSpec) {
        return measureSize(measureSpec, 222);
    }

    // Resolves a dimension from its measure spec
    private int measureSize(int measureSpec, int defaultSize) {
        // EXACTLY uses the given size, AT_MOST uses the smaller of the default and the limit, and
        // any other mode, such as UNSPECIFIED, keeps the default. Example: AT_MOST 180 with
        // default 222 gives 180.
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) { // must be this size
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(defaultSize, specSize);
            }
        }
        return result;
    }
}

/*
 * Plots an int series as a smoothed curve with a translucent fill under it, horizontal grid lines
 * and value labels at the right edge. setData stores the series, and each onDraw rebuilds
 * GraphPoint objects from it. layoutPoints maps each index and value to pixels, each point gets
 * horizontal Bezier handles, and the line and fill paths are built before drawing. onMeasure must
 * run first, because it sets the plot area, baseline and right edge that the layout and grid
 * drawing read. readStyle supplies the stroke width, label size, font and margins. The vertical
 * scale reaches at least maxValue, and fewer than two values draw nothing.
 */
package org.calbetec.mathematics.workout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Comparator;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GraphView extends View {

    /**
     * A curve point. x and y start as the data index and value and are then overwritten with pixel
     * coordinates. handleX and handleY are the control-point offsets along the curve on each side
     * of the point.
     */
    public static final class GraphPoint {

        public static final Companion Companion = new Companion(null);
        /**
         * Orders points by x to a resolution of 0.001.
         */
        private static final Comparator<GraphPoint> BY_X = (p1, p2) -> compareX(p1, p2);

        private float handleX;
        private float handleY;
        private float x;
        private float y;

        public GraphPoint(final float x, final float y) {
            this.x = x;
            this.y = y;
        }

        private static int compareX(GraphPoint p1, GraphPoint p2) {
            final float x1 = p1.x;
            final float scale = 1000;
            // The scaled difference is truncated to int. Example: x values 1.0005 and 1.0 give
            // 1000.5 - 1000 = 0.5, which becomes 0, so the points compare equal.
            return (int) (x1 * scale - p2.x * scale);
        }


        public final float getHandleX() {
            return this.handleX;
        }

        public final float getHandleY() {
            return this.handleY;
        }

        public final float getX() {
            return this.x;
        }

        public final float getY() {
            return this.y;
        }

        public final void setHandleX(final float f) {
            this.handleX = f;
        }

        public final void setHandleY(final float f) {
            this.handleY = f;
        }

        public final void setX(final float f) {
            this.x = f;
        }

        public final void setY(final float f) {
            this.y = f;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ")";
        }

        public static final class Companion {
            private Companion() {
            }

            public /* synthetic */ Companion(final DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    /**
     * Pixel y of value 0. It equals labelHeight + graphHeight after onMeasure.
     */
    private float baselineY;
    private float contentWidth;
    /**
     * Kept as the caller's array reference, so changes to that array appear on the next draw.
     */
    private int[] data;
    private final Path fillPath = new Path();
    private final Paint fillPaint = new Paint();
    private final Path linePath = new Path();
    private final Paint linePaint = new Paint();
    /**
     * The fill alpha is 70 of 255. The line is drawn at 4 × lineAlpha = 200 and the grid at
     * lineAlpha itself.
     */
    private final int fillAlpha = 70;
    private final int lineAlpha = 50;
    private final Paint gridPaint = new Paint();
    private float graphHeight;
    private float graphWidth;
    private float labelHeight;
    private float labelPadding;
    private final Paint labelPaint = new Paint();
    /**
     * Lower bound for the top of the vertical scale, so small series are not stretched to full
     * height.
     */
    private int maxValue = 20;
    private float maxData;
    private float paddingBottom;
    private GraphPoint[] points;
    private float rightX;
    /**
     * Pixels per data unit, set in layoutPoints.
     */
    private float scale;
    private float strokeWidth = 1.0f;
    private float leftX;
    private int viewWidth = 300;
    private float textSize = 20.0f;
    private int color = Color.GREEN;

    public GraphView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Read first, so the paints below take the styled stroke width.
        readStyle(context, attrs);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(color);
        linePaint.setAntiAlias(true);
        linePaint.setAlpha(lineAlpha * 4);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setAlpha(fillAlpha);
        fillPaint.setAntiAlias(true);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeCap(Paint.Cap.SQUARE);
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_gray_light));
        gridPaint.setAntiAlias(true);
        gridPaint.setAlpha(lineAlpha);

        labelPaint.setAntiAlias(true);
        labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_gray_light));
        labelPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Rebuilds path from scratch: a move to the first point, then one cubic segment to each next
     * point. The controls are the previous point plus its handle and the current point minus its
     * handle. A null point array leaves the path empty.
     */
    private void buildLinePath(final Path path) {
        path.reset();
        final GraphPoint[] graphPoints = points;
        if (graphPoints == null) return;

        boolean first = true;
        for (int i = 0, n = graphPoints.length; i < n; i++) {
            final GraphPoint pt = graphPoints[i];
            if (first) {
                first = false;
                path.moveTo(pt.getX(), pt.getY());
            } else {
                final GraphPoint prev = graphPoints[i - 1];
                path.cubicTo(prev.getX() + prev.getHandleX(), prev.getY() + prev.getHandleY(),
                        pt.getX() - pt.getHandleX(), pt.getY() - pt.getHandleY(),
                        pt.getX(), pt.getY());
            }
        }
    }

    private void drawGrid(final Canvas canvas) {
        // The grid step grows with the scale top. For example, maxData 350 uses steps of 100,
        // giving lines at 0, 100, 200 and 300. With the default top of 20 only the zero line is
        // drawn.
        int gridStep = 25;
        if (maxData < 100) {
            gridStep = 25;
        } else if (maxData < 200) {
            gridStep = 50;
        } else if (maxData < 500) {
            gridStep = 100;
        } else if (maxData < 1000) {
            gridStep = 200;
        } else if (maxData < 2000) {
            gridStep = 500;
        } else if (maxData < 5000) {
            gridStep = 1000;
        } else {
            gridStep = 2500;
        }
        for (int value = 0; value <= maxData; value += gridStep) {
            // value * scale turns a data value into a pixel height above the baseline.
            canvas.drawLine(leftX, baselineY - value * scale, rightX, baselineY - value * scale, gridPaint);
            final String label = String.valueOf(value);
            // Labels are right-aligned at labelPadding from the view's right edge and raised half
            // a padding above their line.
            canvas.drawText(label, viewWidth - labelPadding, baselineY - value * scale - labelPadding / 2, labelPaint);
        }
    }

    private void buildFillPath() {
        buildLinePath(linePath);
        buildLinePath(fillPath);
        // The fill closes the curve down to the baseline under the last point, then back along the
        // baseline to leftX. Since the first point's x is leftX, the final line runs straight up
        // to the first point.
        fillPath.lineTo(points[points.length - 1].getX(), baselineY);
        fillPath.lineTo(leftX, labelHeight + graphHeight);
        fillPath.lineTo(leftX, points[0].getY());
        fillPath.close();
    }

    private void readStyle(final Context context, final AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GraphView);

        try {
            // Attribute index 0 is the stroke width and index 1 the label text size; missing
            // values keep the field defaults.
            strokeWidth = attributes.getDimension(0, strokeWidth);
            textSize = attributes.getDimension(1, textSize);

            final TypedArray appearanceAttr = context.getTheme().obtainStyledAttributes(AppResources.StyleableAttrs.TextAppearance);
            // 10 - индекс fontFamily в стиле TextAppearance
            if (appearanceAttr.hasValue(10)) {
                final int appearanceId = appearanceAttr.getResourceId(10, -1);
                if (appearanceId != -1) {
                    final Typeface typeface = ResourcesCompat.getFont(context, appearanceId);
                    labelPaint.setTypeface(typeface);
                }
            }
            appearanceAttr.recycle();

            labelPaint.setTextSize(textSize);
            // Label room is sized to the width of a five-digit label at the label size.
            final float width = measureLabel(labelPaint, "99999");
            final float heightText = getTextHeight(labelPaint);

            // One 10 dp gap serves as the label padding, the bottom padding and the left margin.
            final float gap  = TimeFormatter.dpToPx(context, 10f);
            labelPadding = gap;
            paddingBottom = gap;
            leftX = gap;
            labelHeight = heightText;

            // Width reserved to the right of the plot for labels.
            contentWidth = labelPadding + width;

        } finally {
            attributes.recycle();
        }
    }

    private int resolveSpecSize(final int measureSpec, final int defaultSize) {
        // Задаём размер по умолчанию
        int result = defaultSize;
        final int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                // Используем размер по умолчанию
                break;
            case MeasureSpec.AT_MOST:
                // Не больше предоставленного пространства
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                // Всегда используем предоставленное пространство
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Расчёт высоты текста
     * @param paint кисть
     * @return высота строки
     */
    private float getTextHeight(final Paint paint) {
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height. Example: ascent -18.5
        // and descent 4.2 give ceil(22.7) - 2 = 21.
        return ((float) Math.ceil(fontMetrics.descent - fontMetrics.ascent) - 2);
    }

    /**
     * Расчёт ширины текста
     * @param paint кисть
     * @param text строка для расчёта
     * @return ширина строки
     */
    private float measureLabel(final Paint paint, final String text) {
        return paint.measureText(text);
    }

    private int resolveHeight(final int measureSpec) {
        // Both dimensions fall back to 222 px when the parent does not fix them.
        return resolveSpecSize(measureSpec, 222);
    }

    private int resolveWidth(final int measureSpec) {
        return resolveSpecSize(measureSpec, 222);
    }

    /**
     * Converts index/value points to pixels in place. Example: data [0, 10, 40] with maxValue 20,
     * graphHeight 400, graphWidth 600, leftX 30 and baselineY 420 gives maxData 40, scale 10 and
     * step 300. The points become (30, 420), (330, 320) and (630, 20).
     */
    private void layoutPoints(final GraphPoint[] points) {
        maxData = 0;
        for (GraphPoint pt : points) {
            if (pt.getY() > maxData) maxData = pt.getY();
        }
        if (maxValue > maxData) {
            maxData = maxValue;
        }

        scale = graphHeight / maxData;
        // Points are spread evenly, so the first lands on leftX and the last on leftX +
        // graphWidth.
        final float step = graphWidth / (points.length - 1);
        for (final GraphPoint pt : points) {
            pt.setX(pt.getX() * step + leftX);
            pt.setY(baselineY - pt.getY() * scale);
        }
    }

    // Функция для расчёта кривой на основе точек
    private boolean computeCurves() {
        if (data == null) {
            return false;
        }
        final int dataCount = data.length;
        // Fresh points are built on each call, because layoutPoints overwrites their coordinates
        // with pixels.
        final GraphPoint[] pts = new GraphPoint[dataCount];
        for (int i = 0; i < dataCount; i++) {
            final int yPos = data[i];
            pts[i] = new GraphPoint(i, yPos);
        }
        this.points = pts;
        layoutPoints(pts);
        if (dataCount > 1) {
            // Вычисляем управляющие точки для кривой Безье
            for (int i = 0; i < dataCount; i++) {
                if (i < 0) {
                    continue;
                }
                final GraphPoint current = pts[i];
                final float dx;
                if (i == 0) {
                    // Первая точка кривой
                    final GraphPoint next = pts[i + 1];
                    // The end points get a handle of one third of the gap to their single
                    // neighbour. With even spacing, a middle point gets two thirds of a step,
                    // spanning both neighbours.
                    dx = (next.getX() - current.getX()) / 3;
                } else if (i == dataCount - 1) {
                    // Последняя точка кривой
                    final GraphPoint prev = pts[i - 1];
                    dx = (current.getX() - prev.getX()) / 3;
                } else {
                    // Средняя точка
                    final GraphPoint next = pts[i + 1];
                    final GraphPoint prev = pts[i - 1];
                    dx = (next.getX() - prev.getX()) / 3;
                }
                current.setHandleX(dx);
                // A zero vertical handle makes the curve level at every data point.
                current.setHandleY(0);
            }
            // Рассчитываем сами кривые
            buildFillPath();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");

        // Everything is recomputed on each draw, so new data or a new size needs no other step.
        if (data == null || !computeCurves()) {
            return;
        }

        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(linePath, linePaint);
        // The grid and labels are drawn last, so they stay visible over the fill.
        drawGrid(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        viewWidth = resolveWidth(widthMeasureSpec);
        final int viewHeight = resolveHeight(heightMeasureSpec);

        // Расчёт области для рисования графика на основе высоты и ширины текста меток
        graphWidth = (viewWidth - (contentWidth + leftX));
        graphHeight = (viewHeight - (paddingBottom + labelHeight));
        rightX = leftX + graphWidth;
        baselineY = labelHeight + graphHeight;

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setColor(final int color) {
        this.color = color;
        linePaint.setColor(color);
        // setColor also sets alpha from the colour, so the line and fill alphas are reapplied.
        linePaint.setAlpha(lineAlpha * 4);
        fillPaint.setColor(color);
        fillPaint.setAlpha(fillAlpha);
        invalidate();
    }

    public void setData(final int[] dataset) {
        // Only marks the view for redraw; the points are built in onDraw.
        data = dataset;
        invalidate();
    }

    public void setMaxValue(final int maxValue) {
        // Does not invalidate, so the new lower bound applies at the next draw.
        this.maxValue = maxValue;
    }
}

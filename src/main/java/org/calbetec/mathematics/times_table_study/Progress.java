/*
 * Draws a horizontal bar of count equal segments, one per answer, each a stroked line whose paint
 * follows that answer's state. Callers size it with setCount, record answers in order with
 * markCorrect or markError, and reset it with clear. onMeasure derives the drawing span from the
 * measured width, padding and margin. updateSegmentWidth recomputes the segment length whenever
 * the count, margin or size changes, and onDraw uses it on each redraw.
 */
package org.calbetec.mathematics.times_table_study;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.calbetec.mathematics.R;

public final class Progress extends View {

    public enum Answer {
        EMPTY,
        CORRECT,
        ERROR
    }

    private float strokeWidth;
    private float margin;
    private float startX, endX;
    private float centerX;
    private float centerY;
    private final Paint correctPaint = new Paint();
    private final Paint errorPaint = new Paint();
    private final Paint emptyPaint = new Paint();
    private int errorColor = 0xFFFF0000;

    private Answer[] answers;
    /**
     * Slot for the next answer to record; setAnswer advances it and clear resets it to zero.
     */
    private int answerIndex;
    private int count = 1;
    private float segmentWidth;

    public Progress(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts with one empty slot so onDraw has a valid array before setCount is called.
        answers = new Answer[count];
        for (int i = 0; i < count; i++) {
            answers[i] = Answer.EMPTY;
        }

        // Replaced by updateSegmentWidth once the count and the end are known.
        segmentWidth = 1f;
        correctPaint.setAntiAlias(true);
        correctPaint.setStyle(Paint.Style.STROKE);
        errorPaint.setAntiAlias(true);
        errorPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setAntiAlias(true);
        emptyPaint.setStyle(Paint.Style.STROKE);
        readAttributes(context, attrs);
    }

    /**
     * Splits the span into count equal slots and takes one margin off each as the gap. With a
     * count of zero the previous width is kept, which avoids dividing by zero.
     */
    private void updateSegmentWidth() {
        if (count > 0) {
            segmentWidth = (endX / count) - margin;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Progress);
        try {
            errorColor = array.getInt(0, errorColor);
            strokeWidth = array.getDimension(2, strokeWidth);
            margin = array.getDimension(1, margin);
            errorPaint.setColor(errorColor);
            errorPaint.setStrokeWidth(strokeWidth);
            emptyPaint.setStrokeWidth(strokeWidth);
            correctPaint.setStrokeWidth(strokeWidth);
            correctPaint.setColor(ContextCompat.getColor(context, R.color.white));
            updateSegmentWidth();
        } finally {
            array.recycle();
        }
    }

    /**
     * Writes only while answerIndex lies inside the array. Marks beyond count still advance the
     * index but change nothing until clear resets it.
     */
    private void setAnswer(Answer answer) {
        if (answers.length != 0 && answers.length > answerIndex) {
            answers[answerIndex] = answer;
            invalidate();
        }
        answerIndex++;
    }

    public void markCorrect() {
        setAnswer(Answer.CORRECT);
    }

    public void markError() {
        setAnswer(Answer.ERROR);
    }

    public void clear() {
        System.out.println("__test clear");
        int i = 0;
        for (Answer ignore : answers) {
            answers[i] = Answer.EMPTY;
            i++;
        }
        answerIndex = 0;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // i is one-based, so the first segment starts at startX. With width 1000, no padding,
        // margin 10 and count 4: startX is 10, endX is 980 and segmentWidth is 235, so segments
        // start at 10, 255, 500 and 745, and the last ends at 980.
        int i = 0;
        for (Answer answer : answers) {
            i++;
            float startX = this.startX + (i - 1) * (segmentWidth + margin);
            float endX = startX + segmentWidth;
            Paint paint;
            switch (answer) {
                case CORRECT:
                    paint = correctPaint;
                    break;
                case ERROR:
                    paint = errorPaint;
                    break;
                case EMPTY:
                    paint = emptyPaint;
                    break;
                default:
                    throw new IllegalStateException();
            }
            canvas.drawLine(startX, centerY, endX, centerY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        centerX = width / 2;
        centerY = height / 2;
        // endX is the span given to updateSegmentWidth: the width less both paddings and one
        // margin. startX moves the first segment past the leading padding and margin.
        startX = margin + getPaddingStart();
        endX = width - getPaddingStart() - getPaddingEnd() - margin;
        updateSegmentWidth();
        setMeasuredDimension((int) width, (int) height);
    }

    /**
     * Only correct and empty segments take this color, and empty ones are drawn at alpha 100 of
     * 255 so they look dimmer. Error segments keep the attribute color.
     */
    public void setColor(int color) {
        correctPaint.setColor(color);
        emptyPaint.setColor(color);
        emptyPaint.setAlpha(100);
    }

    /**
     * Replaces all earlier answers with empty slots of the new size.
     */
    public void setCount(int size) {
        count = size;
        answers = new Answer[size];
        for (int i = 0; i < size; i++) {
            answers[i] = Answer.EMPTY;
        }

        updateSegmentWidth();
        invalidate();
    }
}

package org.calbetec.mathematics.Infinite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TypefaceCache;

/**
 * Round tile for one game: a filled inner circle with the formula, an outer ring carrying a
 * progress arc, and the best score drawn in the extra space below the circle.
 */
public class ChoiceView extends View {

    private Paint fillPaint;                // Solid background fill
    private Paint whitePaint;
    private Paint strokePaint;              // Inner circle border paint
    private Paint progressPaint;            // Progress arc paint color
    private Paint borderPaint;              // Outer circle border paint
    private Paint titlePaint;               // Font paint color for title
    private Paint numberPaint;              // Paint color for result number

    private float titleBaseline;            // Math formula baseline
    private float numberBaseline;           // Number string baseline

    private float thinStroke;
    private float thickStroke;

    private int activeColor;    // Main color of the view
    private int borderColor;
    private int dimTextColor;
    private int accentColor;

    private OperationType gameType;         // Math game type.

    // Viewer appearance
    private float outerRadius;
    private float innerRadius;
    private float centerX;
    private float centerY;
    private float width;
    private float height;
    private float halfHeight;

    // Draw string containing the game result title
    String titleText = "";

    // Draw string containing the formula result number
    String numberText = " ";

    private final float ratio = 0.5f;

    private final int dimAlpha = 70;
    private final int brightAlpha = 200;

    // Bounding rect for drawn arc
    private RectF arcBounds = new RectF();

    // Fraction of the full circle covered by the drawn arc
    private float progress = 0f;

    int result;

    OnClickListener clickListener;

    // Constructors
    public ChoiceView(Context context) {
        super(context);
        initPaints(context);
    }
    /**
     * Only this constructor reads attributes. With the one-argument constructor the colors stay 0
     * and gameType stays null.
     */
    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //Pull any custom attributes out of the layout
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.ChoiceView);
        try {
            // Indices follow the order of the attribute array passed to obtainStyledAttributes: 0
            // is the main color, 1 the game code (default 1), 3 the accent.
            activeColor = a.getColor(0, Color.BLACK);
            borderColor = TimeFormatter.shadeColor(activeColor, 0.9f, false);
            dimTextColor = 0xff707070;
            accentColor = a.getColor(3, 0xff555555);

            gameType = OperationType.fromCode(a.getInt(1, 1));
            titleText = OperationType.getFormula(gameType);
        } finally {
            // In finally so the TypedArray is released even when fromCode or getFormula throws.
            a.recycle();
        }
        initPaints(context);
    }

    private void initPaints(Context context) {
        thinStroke = TimeFormatter.dpToPx(context, 1);
        thickStroke = TimeFormatter.dpToPx(context, 2);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(activeColor);
        fillPaint.setStyle(Paint.Style.FILL);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(thinStroke);
        strokePaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(borderColor);
        progressPaint.setStrokeWidth(thickStroke);
        progressPaint.setStyle(Paint.Style.STROKE);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(thickStroke);
        borderPaint.setStyle(Paint.Style.STROKE);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_light).toString()));

        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        numberPaint.setColor(dimTextColor);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_light).toString()));

        // Every tile gets its own ChoiceClickListener. setClickListener only stores the activity's
        // listener in clickListener.
        setOnClickListener(new ChoiceClickListener(this));
    }

    public void setClickListener(OnClickListener l) { clickListener = l; }

    public OperationType getGameType() { return gameType; }

    // Draw current result.
    public void setResult(int result) {
        // Update level result number string
        if (result > 0)
            numberText = String.valueOf(result);
        else
            numberText = " ";

        // Update level game drawing color based on level state
        titlePaint.setColor(Color.WHITE);
        // setColor replaces the alpha too, so a dim alpha left by an earlier LOCKED state never
        // carries over. In each case below, setAlpha must come after setColor or it is lost.
        fillPaint.setColor(activeColor);
        this.result = result;

        switch (LevelRules.getLevelState(result)) {
            case LOCKED:
                fillPaint.setColor(accentColor);
                fillPaint.setAlpha(dimAlpha);

                titlePaint.setColor(dimTextColor);
                strokePaint.setColor(accentColor);
                progressPaint.setColor(activeColor);
                borderPaint.setColor(activeColor);
                borderPaint.setAlpha(dimAlpha);
                progress = 0;
                break;
            case UNLOCKING:
                fillPaint.setColor(accentColor);
                fillPaint.setAlpha(150);

                titlePaint.setColor(Color.WHITE);
                strokePaint.setColor(accentColor);
                progressPaint.setColor(activeColor);
                borderPaint.setColor(accentColor);
                borderPaint.setAlpha(dimAlpha);
                // Linear from -250 to 0. Examples: result -250 gives 0, -125 gives 0.5 (half
                // circle), 0 gives a full circle.
                progress = (result + 250) / 250.0f;
                break;
            case UNLOCKED:
                fillPaint.setColor(Color.WHITE);

                titlePaint.setColor(activeColor);
                strokePaint.setColor(activeColor);
                progressPaint.setColor(activeColor);
                borderPaint.setColor(activeColor);
                borderPaint.setAlpha(dimAlpha);
                progress = 0;
                break;
            case PLAYED:
                fillPaint.setColor(activeColor);

                titlePaint.setColor(Color.WHITE);
                strokePaint.setColor(activeColor);
                progressPaint.setColor(activeColor);
                borderPaint.setColor(activeColor);
                borderPaint.setAlpha(dimAlpha);
                // Multiplier as a share of the highest level. Example: multiplier 3 with highest
                // level 5 gives 0.6, a 216° arc.
                progress = LevelRules.getMultiplier(result) / (float)LevelRules.getMaxLevel();
                break;
        }

        // Refresh view drawing
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw white background circle
        canvas.drawCircle(centerX, centerY, outerRadius, whitePaint);  // To prevent transparent bugs.
        // Draw center solid circle background for result fill
        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);
        // Draw center circle border
        canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
        // Draw outer circle border
        canvas.drawCircle(centerX, centerY, outerRadius, borderPaint);
        // Draw arc that corresponds to level progress
        canvas.drawArc(arcBounds, 270, 360 * progress, false, progressPaint);
        // Draw formula number and result string
        canvas.drawText(titleText, centerX, titleBaseline, titlePaint);
        // Uses the number's own paint and baseline, below the circle.
        canvas.drawText(numberText, centerX, numberBaseline, numberPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Calculate height and width and reserve extra space for text outside a main circle
        width = getMeasuredWidth();
        // Height is 1.2 × width. Example: width 100 gives height 120. The circle takes the top 85
        // px plus stroke and leaves the bottom strip for the number.
        height = width*1.2f;

        // Main drawing parameters
        centerX = width/2;
        // The offset thinStroke (1 dp) is about half of the 2 dp border stroke, so the top of the
        // outer border is not clipped.
        centerY = width*0.85f/2+thinStroke;
        halfHeight = height/2;
        outerRadius = width*0.85f/2;
        // A gap of 1.5 thick strokes keeps the inner circle clear of the 2 dp progress arc drawn
        // on the outer radius.
        innerRadius = outerRadius - thickStroke*1.5f;

        // Bounding rect for drawn arc
        arcBounds.set( centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius );

        titlePaint.setTextSize(innerRadius/2);
        Rect titleRect = new Rect();
        // The height of a "0" stands in for glyph height. Half of it added to centerY roughly
        // centers the title vertically in the circle.
        titlePaint.getTextBounds("0", 0, 1, titleRect);

        numberPaint.setTextSize(innerRadius/2);
        Rect numberRect = new Rect();
        numberPaint.getTextBounds("0", 0, 1, numberRect);

        titleBaseline = centerY + (float)titleRect.height()/2;
        numberBaseline = height - (float)numberRect.height()/2;
        // The height spec is ignored. Only the measured width from super is kept, and height
        // always follows from it.
        setMeasuredDimension((int) width, (int) height);
    }

}

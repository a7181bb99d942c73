/*
 * Draws an arithmetic prompt followed by the typed answer and a blinking cursor, takes digits
 * through setNumber and onBackspace, and judges the answer once it has as many digits as the
 * expected one. A right answer fades to the correct colour and then calls the listener's
 * onCorrectAnswer. A wrong one fades to the wrong colour, erases the typed digits and types the
 * expected answer, then calls onWrongAnswer. After measuring, setProblem places the next prompt
 * one line below and slides both lines up; start() begins the blink and loads sounds, and
 * release() stops both.
 */
package org.calbetec.mathematics.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.SoundPlayer;
import org.calbetec.mathematics.TimeFormatter;

public final class FunctionView extends View {

    private final Paint expressionPaint = new Paint();
    private final Paint answerPaint = new Paint();
    private final Paint cursorPaint = new Paint();

    /**
     * expression is the prompt on the first line and input is the typed or animated answer drawn
     * after it. feedback is the next prompt, drawn on the second line while the lines slide up.
     */
    private String expression = " 1 + 1 = ";
    private String input = " ";
    private String feedback = "";

    /**
     * startX and answerX are the prompt and answer origins computed by setProblem. numberX and
     * cursorX are the origins actually drawn; they are copied from those when the slide ends, or
     * set directly by onMeasure.
     */
    private float startX;
    private float answerX;
    private float numberX;
    private float cursorX;

    private float baseline1;
    private float baseline2;

    private float viewWidth;
    private float viewHeight;
    private float cursorWidth;
    private float spaceWidth;
    private float centerX;
    private float centerY;
    private float cursorHalfHeight;

    /**
     * place is ten to the power of the number of digits typed: 1 with none, 10 after one, 100
     * after two. currentValue is the typed number itself.
     */
    private int place;
    private int currentValue;
    private int answer;

    private float density;
    /**
     * baseOffset is the distance between the two text lines and the end value of the slide. offset
     * is the slide's current value, subtracted from both baselines.
     */
    private float baseOffset;
    private float halfTextHeight;

    /**
     * Set once the typed number has as many digits as the answer. Until setProblem clears it,
     * further keys are ignored.
     */
    private boolean locked;

    private SoundPlayer soundPlayer;
    private AnimatorSet cursorAnimator;
    private AnimatorSet offsetAnimator;

    @ColorInt private int primaryColor;
    @ColorInt private int answerColor;
    @ColorInt private int correctColor;
    @ColorInt private int wrongColor;

    @Nullable private ControlListener listener;

    private final Rect textBounds;
    private final Rect expressionBounds;

    /**
     * animDuration is the cursor blink half-period and the slide length in milliseconds.
     * letterDelay is the time per character when a wrong answer is erased and retyped.
     */
    private final int animDuration = 300;
    private final int letterDelay = 150;
    private float offset;
    private int correctSoundId;
    private int wrongSoundId;
    private int keySoundId;

    public FunctionView(Context context,
                        AttributeSet attrs)
    {
        super(context, attrs);

        // One dp in pixels, used as the cursor's stroke width.
        density = TimeFormatter.dpToPx(getContext(), 1.0f);

        expressionPaint.setAntiAlias(true);
        expressionPaint.setTextAlign(Paint.Align.LEFT);

        answerPaint.setAntiAlias(true);
        answerPaint.setTextAlign(Paint.Align.LEFT);

        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(density);

        textBounds = new Rect();
        expressionBounds = new Rect();

        initAttributes(context, attrs);
    }

    public void setListener(@Nullable ControlListener listener) {
        this.listener = listener;
    }

    /**
     * The cursor is drawn at cursorX + cursorWidth, one spaceWidth after the typed text, or at the
     * answer's start when nothing is typed. Callers update input first.
     */
    private void updateCursorWidth() {
        if (input.isEmpty()) {
            cursorWidth = 0f;
        } else {
            Rect bounds = new Rect();
            expressionPaint.getTextBounds(input, 0, input.length(), bounds);
            cursorWidth = bounds.width() + spaceWidth;
        }
    }

    @NonNull
    private AnimatorSet createBlinkAnimator() {
        // ObjectAnimator reaches Paint.setAlpha through the "Alpha" property name. Alpha runs from
        // 255 to 0 and back forever, 300 ms each way after a 300 ms delay, and onDraw's constant
        // redraw makes each step visible.
        ObjectAnimator animator = ObjectAnimator.ofInt(cursorPaint,"Alpha", 0xFF, 0);

        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setStartDelay(animDuration);
        animator.setDuration(animDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        return animatorSet;
    }

    @NonNull
    private AnimatorSet createCorrectAnimator() {
        ObjectAnimator colorAnimator = ObjectAnimator
                .ofInt(answerPaint, "Color", primaryColor, correctColor);

        // Colours are packed ARGB ints, so ArgbEvaluator blends each channel instead of
        // interpolating the whole int as one number.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(colorAnimator);
        // The listener is read when the fade ends, so whichever listener is set at that moment is
        // the one called.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                ControlListener callback = listener;
                if (callback != null)
                    callback.onCorrectAnswer();
            }
        });
        return animatorSet;
    }

    /**
     * Runs three steps in order: a 500 ms fade to wrongColor, erasing, then typing the expected
     * answer. A repeat count of N gives N+1 runs and N repeat callbacks, one per character.
     * Example: answer 42 and typed 35; erasing runs 3×150 ms and removes "5" then "3", then typing
     * runs 3×150 ms and shows "4" then "42", about 1.4 s before onWrongAnswer.
     */
    @NonNull
    private AnimatorSet createWrongAnimator() {
        String answerText = String.valueOf(answer);

        ObjectAnimator colorAnimator = ObjectAnimator
                .ofInt(answerPaint, "Color", primaryColor, wrongColor);

        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(500);

        ObjectAnimator eraseAnimator = ObjectAnimator.ofInt(this,"Empty" ,0, 1);

        eraseAnimator.setDuration(letterDelay);
        // Counted from input at creation time, so setNumber must have set input to the full typed
        // number before building this animator.
        eraseAnimator.setRepeatCount(input.length());
        eraseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                super.onAnimationRepeat(animation);
                retreatAnswer();
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // Restores the primary colour after erasing, so the retyped answer is not shown in
                // wrongColor.
                answerPaint.setColor(primaryColor);
            }
        });

        ObjectAnimator typeAnimator = ObjectAnimator.ofInt(this,"Empty" ,0, 1);

        typeAnimator.setDuration(letterDelay);
        typeAnimator.setRepeatCount(answerText.length());
        typeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                super.onAnimationRepeat(animation);
                advanceAnswer();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The erase step runs after the colour fade and before the typing step.
        animatorSet.play(eraseAnimator).after(colorAnimator).before(typeAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                ControlListener callback = listener;
                if (callback != null)
                    callback.onWrongAnswer();
            }
        });

        return animatorSet;
    }

    @Keep
    private void setEmpty(int value) {
        //empty setter for animation
    }

    /**
     * Slides both lines up by baseOffset in 300 ms. Because baseline2 is baseline1 + baseOffset,
     * the queued prompt ends exactly where the old one was. Example: a height of 200 and a text
     * height of 20 give baseline1 110, baseOffset 120 and baseline2 230 (below the view), and at
     * the end the second line is drawn at 110.
     */
    @NonNull
    private AnimatorSet createOffsetAnimator() {
        ObjectAnimator offsetAnimator = ObjectAnimator.ofFloat(this, "Offset", 0, baseOffset);

        offsetAnimator.setInterpolator(new LinearInterpolator());
        offsetAnimator.setDuration(animDuration);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(offsetAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The queued prompt becomes current at the origins from the last setProblem. The
                // answer is cleared, and offset returns to 0, which also shows the cursor again.
                expression = feedback;
                numberX = startX;
                cursorX = answerX;
                input = "";
                offset = 0f;
                cursorWidth = 0f;
                answerPaint.setColor(answerColor);
            }
        });
        return animatorSet;
    }

    private void initAttributes(@NonNull Context context,
                                @Nullable AttributeSet attrs)
    {
        // Indices 0 to 4 are positions within AppResources.StyleableAttrs.FunctionView.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.FunctionView);
        try {
            primaryColor = a.getColor(2, Color.BLACK);
            answerColor = a.getColor(3, Color.BLACK);
            correctColor = a.getColor(0, Color.GREEN);
            wrongColor = a.getColor(1, Color.RED);

            TypedArray ta = context.getTheme().obtainStyledAttributes(AppResources.StyleableAttrs.TextAppearance);

            // Optional font resource from the theme's text appearance
            if (ta.hasValue(10)) {
                int fontResId = ta.getResourceId(10, -1);
                if (fontResId != -1) {
                    Typeface typeface = ResourcesCompat.getFont(context, fontResId);
                    expressionPaint.setTypeface(typeface);
                    answerPaint.setTypeface(typeface);
                }
            }
            ta.recycle();

            expressionPaint.setColor(primaryColor);
            answerPaint.setColor(answerColor);
            cursorPaint.setColor(primaryColor);

            // Text size defaults to 20 px, and the cursor spans one text size centred on centerY.
            float textSizeInPx = a.getDimension(4, 20f);
            expressionPaint.setTextSize(textSizeInPx);
            answerPaint.setTextSize(textSizeInPx);
            cursorHalfHeight = textSizeInPx / 2f;

            // Built here, before any measuring, so start() has an animator to run.
            cursorAnimator = createBlinkAnimator();
        } finally {
            a.recycle();
        }
    }

    /**
     * Adds the next character of the expected answer and stops at its full length. The key sound
     * plays on every step.
     */
    private void advanceAnswer() {
        SoundPlayer sp = soundPlayer;
        if (sp != null)
            sp.playSound(keySoundId);

        String answerText = String.valueOf(answer);
        if (input.length() < answerText.length()) {
            input = answerText.substring(0, input.length() + 1);
        }

        updateCursorWidth();
    }

    /**
     * Removes the last character. When input is already empty, only the sound plays.
     */
    private void retreatAnswer() {
        SoundPlayer sp = soundPlayer;
        if (sp != null)
            sp.playSound(keySoundId);

        if (!input.isEmpty()) {
            input = input.substring(0, input.length() - 1);
            updateCursorWidth();
        }
    }

    /**
     * Ignores null or empty prompts and resets the entry state. It centres prompt plus answer as
     * one run of text: viewWidth 400 and a combined width of 200 give startX 100, and the answer
     * starts one spaceWidth after the prompt's width.
     */
    public void setProblem(String newProblem, int answer) {

        if (newProblem == null || newProblem.isEmpty())
            return;

        locked = false;
        currentValue = 0;
        place = 1;
        this.answer = answer;

        Rect bounds = new Rect();
        String fullText = newProblem + String.valueOf(answer);
        expressionPaint.getTextBounds(fullText, 0, fullText.length(), bounds);
        float fullWidth = bounds.width();

        startX = (viewWidth - fullWidth) / 2f;

        expressionPaint.getTextBounds(newProblem, 0, newProblem.length(), bounds);
        answerX = startX + spaceWidth + bounds.width();

        // Before the first measure there is no slide animator, so the prompt replaces the current
        // one at once. onMeasure later recomputes its position from the real width.
        if (offsetAnimator == null) {
            expression = newProblem;
            numberX = startX;
            cursorX = answerX;
            cursorWidth = 0f;
        } else {
            // Ending a running slide fires its end listener, which commits the previously queued
            // prompt before feedback is overwritten.
            if (offsetAnimator.isRunning()) {
                offsetAnimator.end();
            }
            // The old typed answer stays visible until the slide ends and clears it, although
            // currentValue is already 0.
            feedback = newProblem;
            if (offsetAnimator != null) {
                offsetAnimator.start();
            }
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        canvas.drawText(expression, numberX, baseline1 - offset, expressionPaint);
        canvas.drawText(input, cursorX, baseline1- offset, answerPaint);

        // The cursor is drawn only while the lines are at rest, not during the slide.
        if (offset == 0f) {
            canvas.drawLine(cursorX + cursorWidth,
                    centerY - cursorHalfHeight,
                    cursorX + cursorWidth,
                    centerY + cursorHalfHeight,
                    cursorPaint);
        }
        canvas.drawText(feedback, startX, baseline2 - offset, expressionPaint);
        // Requests another frame after each draw. Animations that only change paints or offset
        // (blink, colour fades, slide) therefore appear without calling invalidate themselves.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;

        // The bounds of "1" supply both the line height and spaceWidth, the gap between prompt and
        // answer.
        expressionPaint.getTextBounds("1", 0, 1, textBounds);

        // Integer division: a text height of 21 gives 10.
        halfTextHeight = textBounds.height() / 2;
        spaceWidth = textBounds.width();
        // Half the view plus one text height puts the second line below the bottom edge, at about
        // viewHeight plus 1.5 text heights.
        baseOffset = viewHeight / 2f + textBounds.height();
        halfTextHeight = textBounds.height() / 2;
        baseline1 = centerY + halfTextHeight;
        baseline2 = baseline1 + baseOffset;

        // Centres the current prompt plus answer the way setProblem does, now that the width is
        // known.
        String fullText = expression + String.valueOf(answer);
        expressionPaint.getTextBounds(fullText, 0, fullText.length(),
                expressionBounds);
        float fullWidth = expressionBounds.width();
        numberX = (viewWidth - fullWidth) / 2f;

        expressionPaint.getTextBounds(expression, 0, expression.length(),
                expressionBounds);
        cursorX = numberX + spaceWidth + expressionBounds.width();
        // Rebuilt on every measure because the animator captures baseOffset as its end value.
        offsetAnimator = createOffsetAnimator();

        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    /**
     * Digits 0–9 are appended, and -1 drops the last digit as onBackspace does. The key sound
     * plays first, even for keys that are then ignored.
     */
    public void setNumber(int nextDigit) {
        if (locked)
            return;

        SoundPlayer sp = soundPlayer;
        if (sp != null)
            sp.playSound(keySoundId);

        // A leading zero is dropped, although the key sound has already played, unless the answer
        // is zero.
        if (currentValue == 0 && nextDigit == 0 && answer != 0)
            return;

        if (nextDigit == -1) {
            if (currentValue > 0) {
                currentValue = currentValue / 10;
                input = currentValue == 0 ? "" : String.valueOf(currentValue);
                place /= 10;
            }
        } else {
            // Shifts the running number one decimal place: currentValue 4 with digit 2 gives 42,
            // and place goes from 10 to 100.
            int newVal = currentValue * (place == 0 ? 0 : 10) + nextDigit;
            currentValue = newVal;
            input = String.valueOf(currentValue);
            place *= 10;

            // The answer is judged as soon as the digit count reaches the answer's. For answer 42,
            // after "4" place is 10 and nothing happens; after "2" place is 100 and 42 < 100 locks
            // input. An answer of 0 is judged after a single 0.
            if (this.answer < place) {
                locked = true;
                if (currentValue == answer) {

                    sp = soundPlayer;
                    if (sp != null)
                        sp.playSound(correctSoundId);

                    // The correct animation is built only when a listener is set, so with no
                    // listener only the sound plays and the colour stays.
                    if (listener != null) {
                        AnimatorSet set = createCorrectAnimator();
                        set.start();
                    }
                } else {
                    sp = soundPlayer;
                    if (sp != null)
                        sp.playSound(wrongSoundId);

                    AnimatorSet set = createWrongAnimator();
                    set.start();
                }
            }
        }
        updateCursorWidth();
    }

    /**
     * Target of the slide's "Offset" property. It needs no invalidate because onDraw keeps
     * redrawing.
     */
    @Keep
    public void setOffset(float value) {
        offset = value;
    }

    /**
     * Drops the last digit and one decimal place, like setNumber(-1). At 0 only the key sound
     * plays.
     */
    public void onBackspace() {
        if (locked)
            return;

        SoundPlayer sp = soundPlayer;
        if (sp != null)
            sp.playSound(keySoundId);

        if (currentValue > 0) {
            currentValue = currentValue / 10;
            input = currentValue == 0 ? "" : String.valueOf(currentValue);
            place /= 10;
        }
        updateCursorWidth();
    }

    /**
     * Cancels the blink and the slide and releases the sound player. The field is cleared so that
     * key presses stay silent until start() runs again.
     */
    public void release() {
        if (cursorAnimator != null && cursorAnimator.isRunning()) {
            cursorAnimator.cancel();
        }
        if (offsetAnimator != null && offsetAnimator.isRunning()) {
            offsetAnimator.cancel();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * Each call creates and loads a new SoundPlayer. The sound ids are stored before the player
     * field is set, so any code that sees a player also has loaded ids.
     */
    public void start() {
        if (cursorAnimator != null) {
            cursorAnimator.start();
        }
        SoundPlayer soundPlayer = new SoundPlayer();
        soundPlayer.initialize(getContext());
        correctSoundId = soundPlayer.loadSound(getContext(), R.raw.click_correct, 2);
        wrongSoundId = soundPlayer.loadSound(getContext(), R.raw.click_incorrect, 2);
        keySoundId = soundPlayer.loadSound(getContext(), R.raw.click_keyboard8, 1);
        this.soundPlayer = soundPlayer;
    }
}

/*
 * Shows an arithmetic question followed by the digits the user types and a blinking cursor. Once
 * the typed number has as many digits as the answer, it is checked, with key, correct and wrong
 * sounds played. A new question is first drawn on a lower line, then slid up by animating offset,
 * which shifts every line drawn in onDraw. onMeasure must run before setQuestion can animate,
 * because onMeasure builds the slide animator. startCursorAndSounds starts the blink and loads the
 * sounds, and release stops the animators and frees the player.
 */
package org.calbetec.mathematics;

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
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class FunctionView extends View {
  float question_x;
  float answer_x;
  /**
   * X where the typed digits start for the next question: one digit width past the end of the
   * question text.
   */
  float answerEnd_x;
  float input_x;
  /**
   * Width of the typed text plus one digit width; the cursor is drawn at input_x + input_width.
   */
  float input_width;
  Paint inputPaint;
  float offset = 0;
  private int incorrectColor;
  int questionColor;
  int inputColor;
  String question = " 1 + 1 = ";
  String answerText = "";
  String inputText = " ";
  private int answer;
  private int input;
  /**
   * Ten to the power of the number of digits typed so far, starting at 1; setNumber compares it
   * with answer to know when enough digits are in.
   */
  private int digitPlace;
  private Paint cursorPaint;
  private Paint questionPaint;
  private float viewWidth;
  private float viewHeight;
  private float centerX;
  private float strokeWidth;
  private float centerY;
  private float digitHalfHeight;
  private float digitWidth;
  private float lineY;
  private float baselineY;
  private int correctColor;
  private float cursorHalfHeight;
  private float answerBaselineY;
  private AnimatorSet slideAnimator;
  private AnimatorSet blinkAnimator;
  private final int slideDuration = 300;
  private final int halfDuration = 150;
  private SoundPlayer soundPlayer;
  private int keySound;
  private int correctSound;
  private int incorrectSound;
  private boolean answered = false;
  ControlListener listener;

  public FunctionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.FunctionView);
    try {
      questionColor = styledAttributes.getColor(0, Color.BLACK);
      inputColor = styledAttributes.getColor(1, Color.BLACK);
      correctColor = styledAttributes.getColor(2, Color.GREEN);
      incorrectColor = styledAttributes.getColor(3, Color.RED);
    } finally {
      styledAttributes.recycle();
    }
    setupPaints(context);
  }

  public void setListener(ControlListener listener) {
    this.listener = listener;
  }

  public FunctionView(Context context) {
    this(context, null);
    setupPaints(context);
  }

  private void setupPaints(Context context) {
    strokeWidth = TimeFormatter.dpToPx(context, 1);
    questionPaint = new Paint();
    questionPaint.setAntiAlias(true);
    questionPaint.setColor(questionColor);
    questionPaint.setTextAlign(Paint.Align.LEFT);
    questionPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

    inputPaint = new Paint();
    inputPaint.setAntiAlias(true);
    inputPaint.setColor(inputColor);
    inputPaint.setTextAlign(Paint.Align.LEFT);
    inputPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

//    The cursor is a line drawn manually in onDraw.
    cursorPaint = new Paint();
    cursorPaint.setAntiAlias(true);
    cursorPaint.setColor(questionColor);
    cursorPaint.setStrokeWidth(strokeWidth);
    blinkAnimator = createBlinkAnimator();
  }

  public void release() {
    if (blinkAnimator != null && blinkAnimator.isRunning()) {
      blinkAnimator.cancel();
    }
    if (slideAnimator != null && slideAnimator.isRunning()) {
      slideAnimator.cancel();
    }
    if (soundPlayer != null) {
      soundPlayer.release();
      soundPlayer = null;
    }
  }

  public void startCursorAndSounds() {
//    Start the cursor blink and load the sounds.
    blinkAnimator.start();
    soundPlayer = new SoundPlayer();
    soundPlayer.initialize(getContext());

    correctSound = soundPlayer.loadSound(getContext(), R.raw.click_correct, 2);
    incorrectSound = soundPlayer.loadSound(getContext(), R.raw.click_incorrect, 2);
    keySound = soundPlayer.loadSound(getContext(), R.raw.click_keyboard8, 1);
  }

  public void setQuestion(String question_x, int answer) {
    if (question_x != null && question_x.length() != 0) {
      answered = false;
      input = 0;
      digitPlace = 1;
      this.answer = answer;
      String fullString = question_x + String.valueOf(answer);
      Rect textRect = new Rect();
      questionPaint.getTextBounds(fullString, 0, fullString.length(), textRect);
      float textWidth = textRect.width();
      // The line is centred as if the answer were already written after the question, so the
      // question does not shift as digits are typed.
      this.answer_x = (viewWidth - textWidth) / 2;
      questionPaint.getTextBounds(question_x, 0, question_x.length(), textRect);
      this.answerEnd_x = this.answer_x + digitWidth + textRect.width();

//      At beginning of sequence there's no animation so input_x should be immediately set to right value.
      if (slideAnimator == null) {
        this.question = question_x;
        this.question_x = answer_x;
        this.input_x = answerEnd_x;
        this.input_width = 0f;
      } else {
//        If animation is running already from previous run, it must be ended instantly.
        if (slideAnimator.isRunning()) {
          slideAnimator.end();
        }
        // The new question goes on the lower line at answerBaselineY, and the slide brings it up
        // to the main line.
        this.answerText = question_x;
        slideAnimator.start();
      }
    }
  }

  public void setNumber(int number) {
    if (!answered) {
      if (soundPlayer != null) {
        soundPlayer.playSound(keySound);
      }
      // While input is 0, a 0 key is ignored, so no leading zeros are stored, unless the answer is 0.
      if (input != 0 || number != 0 || answer == 0) {
        // -1 acts as backspace: dividing by 10 drops the last digit and digitPlace shrinks to
        // match. At input 0 it does nothing.
        if (number == -1) {
          if (input > 0) {
            input /= 10;
            inputText = input == 0 ? "" : String.valueOf(input);
            digitPlace /= 10;
          }
        } else {
          // For example, input 4 followed by key 2 gives 42.
          input = input * (digitPlace == 0 ? 0 : 10) + number;
          inputText = String.valueOf(input);
          digitPlace = digitPlace * 10;
          // The check runs once digitPlace exceeds the answer. For answer 42: after "4",
          // digitPlace is 10 and 42 < 10 fails; after "2" it is 100, so 42 is compared. For answer
          // 0, a single 0 key already gives 0 < 10.
          if (answer < digitPlace) {
            // answered blocks all further keys until the next setQuestion clears it.
            answered = true;
            if (input == answer) {
//            Correct answer: play the sound and fade the input to the correct colour.
              if (soundPlayer != null) {
                soundPlayer.playSound(correctSound);
              }
              // The colour fade is only started when a listener is set.
              if (listener != null) {
                AnimatorSet correctAnimator = createCorrectAnimator();
                correctAnimator.start();
              }
            } else {
              if (soundPlayer != null) {
                soundPlayer.playSound(incorrectSound);
              }
              createWrongAnimator().start();
            }
          }
        }
        // This also runs after a backspace, so the cursor follows the shortened text.
        updateInputWidth();
      }
    }
  }

  /**
   * Target of the "Empty" animators in createWrongAnimator. The value is not kept, so those
   * animators add only their timing and repeats.
   */
  private void setEmpty(int value) {
  }

  public void setOffset(float value) {
    offset = value;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawText(question, question_x, baselineY - offset, questionPaint);
    canvas.drawText(inputText, input_x, baselineY - offset, inputPaint);
    // The cursor is hidden while a slide is in progress and reappears at offset 0.
    if (offset == 0) {
      canvas.drawLine(input_x + input_width, centerY - cursorHalfHeight, input_x + input_width, centerY + cursorHalfHeight, cursorPaint);
    }
    canvas.drawText(answerText, answer_x, answerBaselineY - offset, questionPaint);
    // Requests the next frame every time, because the blink and colour animators change paints and
    // the slide changes offset without redrawing the view.
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewHeight = getMeasuredHeight();
    viewWidth = getMeasuredWidth();
    centerX = viewWidth / 2;
    centerY = viewHeight / 2;
    // Text height is a quarter of the view height; a 200 px view gives 50 px text and a 25 px
    // cursor half-height.
    float textSize = viewHeight * 0.25f;
    questionPaint.setTextSize(textSize);
    inputPaint.setTextSize(textSize);
    cursorHalfHeight = textSize / 2;
    Rect bounds = new Rect();
    questionPaint.getTextBounds("1", 0, 1, bounds);
    digitHalfHeight = bounds.height() / 2;
    digitWidth = bounds.width();
    // lineY is the slide distance: the centre plus one digit height. With a 36 px digit and
    // centerY 100, baselineY is 118, lineY 136 and answerBaselineY 254, below the view. After
    // sliding by 136, the lower line lands on 118.
    lineY = centerY + bounds.height();
    baselineY = centerY + (float) digitHalfHeight;
    answerBaselineY = baselineY + lineY;
    String fullString = question + String.valueOf(answer);
    Rect textRect = new Rect();
    questionPaint.getTextBounds(fullString, 0, fullString.length(), textRect);
    float textWidth = textRect.width();
    question_x = (viewWidth - textWidth) / 2;
    digitHalfHeight = bounds.height() / 2;
    questionPaint.getTextBounds(question, 0, question.length(), textRect);
    input_x = question_x + digitWidth + textRect.width();
    // Rebuilt on each measure because its distance, lineY, depends on the size.
    slideAnimator = createSlideAnimator();
    setMeasuredDimension((int) viewWidth, (int) viewHeight);
  }

  /**
   * Changes only inputText; input and digitPlace stay as they are, so setNumber's digit count is
   * unaffected.
   */
  final void deleteDigit() {
    if (soundPlayer != null) {
      soundPlayer.playSound(keySound);
    }
    if (inputText.length() >= 1) {
      inputText = inputText.substring(0, inputText.length() - 1);
      updateInputWidth();
    }

  }

  final void revealDigit() {
    if (soundPlayer != null) {
      soundPlayer.playSound(keySound);
    }
    String answerString = String.valueOf(answer);
    // Shows one more leading digit of the answer, e.g. answer 128 with "1" shown gives "12". Once
    // all digits show, nothing more is added.
    if (inputText.length() < answerString.length()) {
      inputText = answerString.substring(0, inputText.length() + 1);
    }
    updateInputWidth();
  }

  private void updateInputWidth() {
    // Empty text gives width 0, putting the cursor at input_x.
    if (inputText != null && inputText.length() != 0) {
      Rect rect = new Rect();
      questionPaint.getTextBounds(inputText, 0, inputText.length(), rect);
      input_width = rect.width() + digitWidth;
    } else {
      input_width = 0;
    }
  }

  private AnimatorSet createBlinkAnimator() {
    // Fades the cursor out over 300 ms and back in, repeating forever after a 300 ms delay.
    ObjectAnimator blinkAnimation = ObjectAnimator.ofInt(cursorPaint, "Alpha", 0xff, 0x0);
    blinkAnimation.setInterpolator(new LinearInterpolator());
    blinkAnimation.setRepeatCount(ValueAnimator.INFINITE);
    blinkAnimation.setRepeatMode(ValueAnimator.REVERSE);
    blinkAnimation.setStartDelay(slideDuration);
    blinkAnimation.setDuration(slideDuration);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(blinkAnimation);
    return animatorSet;
  }

  private AnimatorSet createWrongAnimator() {
    String answerString = String.valueOf(answer);
    // Fades the typed digits from questionColor to incorrectColor over 500 ms.
    ObjectAnimator colorAnimatorIn = ObjectAnimator.ofInt(inputPaint, "Color", questionColor, incorrectColor);
    colorAnimatorIn.setEvaluator(new ArgbEvaluator());
    colorAnimatorIn.setDuration(500L);
    ObjectAnimator deleteAnimator = ObjectAnimator.ofInt(this, "Empty", 0, 1);
    deleteAnimator.setDuration(halfDuration);
    // Repeat counts come from the lengths of inputText and the answer when the set is built, at
    // 150 ms per run.
    deleteAnimator.setRepeatCount(inputText.length());
    deleteAnimator.addListener(new ColorAnimationListener(this));
    ObjectAnimator undeleteAnimator = ObjectAnimator.ofInt(this, "Empty", 0, 1);
    undeleteAnimator.setDuration(halfDuration);
    undeleteAnimator.setRepeatCount(answerString.length());
    undeleteAnimator.addListener(new RepeatAnimationListener(this));
    AnimatorSet animatorSet = new AnimatorSet();
    // Plays in order: the colour fade, then the delete runs, then the undelete runs. The end
    // listener is on the whole set.
    animatorSet.play(deleteAnimator).after(colorAnimatorIn).before(undeleteAnimator);
    animatorSet.addListener(new AnimationEndCallbackListener(this));
    return animatorSet;
  }

  private AnimatorSet createCorrectAnimator() {
    // Fades the typed digits from questionColor to correctColor over 500 ms, then the end listener
    // is notified.
    ObjectAnimator colorAnimator = ObjectAnimator.ofInt(inputPaint, "Color", questionColor, correctColor);
    colorAnimator.setEvaluator(new ArgbEvaluator());
    colorAnimator.setDuration(500L);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(colorAnimator);
    animatorSet.addListener(new AnimationEndNotifyListener(this));
    return animatorSet;
  }

  private AnimatorSet createSlideAnimator() {
    // Moves every line up by lineY, so the lower line takes the place of the main line.
    ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(this, "Offset", 0f, lineY);
    slideUpAnimator.setInterpolator(new LinearInterpolator());
    slideUpAnimator.setDuration(slideDuration);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(slideUpAnimator);
    animatorSet.addListener(new ResetStateAnimationListener(this));
    return animatorSet;
  }

}

/*
 * Draws the current arithmetic question, split around its '?' into left, operator and right
 * pieces, with a previous row above it and a bottom band holding a hint and the next function's
 * label. onMeasure and layoutText compute the text positions. shiftPrevious copies the current row
 * into the previous-row fields, and splitQuestion loads a new question. refreshFromModel reads the
 * question from the InfiniteGame model and starts the correct or wrong answer animation, while the
 * animators change offset and paint alpha, which onDraw reads on every frame. The animators are
 * built in onMeasure from the measured size, so refreshFromModel can only animate after the first
 * measure.
 */
package org.calbetec.mathematics.Infinite;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TypefaceCache;

/**
 * Кастомный {@link View}.
 * Рисует функцию на экране и анимацию смены функций.
 * Рисует нижнюю область с подписью.
 */
public class FunctionsView extends View {

	// параметры
	// размеры объектов относительно высоты view
	/** Размер текста подсказки */
	private static final float HINT_TEXT_SIZE = 0.14f;

	/** Размер текста функций */
	private static final float FUNCTION_TEXT_SIZE = 0.35f;

	/** Размер текста названия */
	private static final float LABEL_TEXT_SIZE = 0.22f;

	// Данные
	/** Смещение при анимации, от 0 до scrollDistance */
	private float offset = 0f;

	/** Цвет объектов */
	int color = Color.GREEN;

	/** прозрачность подсветки фигур */
	private final int backgroundAlpha = 15;

	private final int textSizeBase = 200;
	private final int answerSizeBase = 100;

	/** прозрачность hint */
	private final int hintAlpha = 170;

	// точка отсчета
	/** Ширина вью */
	private float viewWidth;
	/** Высота вью */
	private float viewHeight;
	/** координаты целого центра */
	private float centerX, centerY;

	/**
	 * Pixels per dp, taken from dpToPx of 1; used as the line stroke width and as the gap left of
	 * the hint.
	 */
	private float density;

	/** Граница между верхней областью и нижней полосой */
	private float bottomBandY;

	/**
	 * X centers of the previous row's left part, middle slot and right part, copied from the
	 * current row by shiftPrevious.
	 */
	private float prevLeftX, prevRightX, answerX;
	/** Базовая линия top text */
	private float topRowY;
	/** смещение по вертикальной оси центра главной позиции */
	private float textHalfHeight;
	/** Вертикальное смещение анимации */
	private float scrollDistance;

	/** левая граница точки отсчета текущей функции */
	private float leftTextX;
	/** найденная базовая линия текста */
	private float questionY;
	/**
	 * X center of the operator piece between leftTextX and rightTextX, set by layoutText.
	 */
	private float operatorX;
	/** базовая линия нижнего hints */
	private float labelY;
	/** правая граница точки отсчета текущей функции */
	private float rightTextX;
	/** правая граница точки отсчета hint */
	private float hintX;
	/** левая граница точки отсчета подписи */
	private float labelX;

	private Paint backgroundPaint;
	private Paint linePaint;
	private Paint bottomPaint;
	private Paint textPaint;
	/**
	 * Paint for the previous row's middle slot; the correct and wrong animators drive its alpha.
	 */
	Paint answerPaint;
	private Paint hintPaint;
	private Paint labelPaint;

	/**
	 * Fades the label in and is restarted on every refreshFromModel.
	 */
	private AnimatorSet labelFadeAnimator;
	/**
	 * Built in onMeasure, so it stays null until the first measure; refreshFromModel uses that
	 * null to tell whether the animators exist yet.
	 */
	AnimatorSet scrollAnimator;
	private AnimatorSet correctAnimator;
	private AnimatorSet wrongAnimator;

	/**
	 * Model read by refreshFromModel; while it is null that method does nothing.
	 */
	InfiniteGame dataModel;

	public void setDataModel(InfiniteGame model) {
		this.dataModel = model;
	}

	private final int barWidth = 400;

	/**
	 * Starts as a dp value for the first paint sizes in initPaints; onMeasure replaces it with
	 * half the upper area's height in pixels.
	 */
	private float textSize = 20;

	private String pendingText = "";
	private String pendingLabel = "";

	int attrColor;
	/**
	 * Drawn left-aligned from the center in the bottom band; setProblem sets it.
	 */
	String label = "";
	private String nextText = "";
	private String leftText = "";
	private String rightText = "";
	private String operatorText = "";
	private String prevLeftText = "";
	private String prevRightText = "";
	/**
	 * Text in the previous row's middle slot; shiftPrevious puts the operator there, and ending
	 * the wrong animation early replaces it with the previous correct answer.
	 */
	String answerText = "";
	/**
	 * Matches a literal '?', escaped because split takes a regular expression.
	 */
	private final String questionSplitRegex = "\\?";
	private final String questionMark = " ? ";
	/**
	 * Reused by layoutText to hold the operator slot's bounds.
	 */
	private Rect textBounds = new Rect();

	@SuppressWarnings("unused")
	public FunctionsView(Context context) {
		this(context, null);
		// initPaints runs again after the delegated constructor, rebuilding the paints and the
		// label animator.
		initPaints(context);
	}

	/**
	 * Конструктор.
	 *
	 * @param context рабочий контекст
	 * @param attrs   аттрибуты
	 */
	public FunctionsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// получаем аттрибуты для вью
		TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.FunctionsView);
		try {
			// Reads the color at index 1 of the styleable array, falling back to red.
			attrColor = attributes.getColor(1, Color.RED);
		} finally {
			// Runs in finally, so the TypedArray is recycled even if reading the color throws.
			attributes.recycle();
		}
		initPaints(context);
	}

	private void initPaints(Context context) {
		density = TimeFormatter.dpToPx(context, 1);

		// The hint is the localized 'next' string plus a colon; onMeasure also measures it when
		// sizing the bottom band's text.
		nextText = context.getResources().getString(R.string.next) + ":";

		// краска для фона
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(color);
		backgroundPaint.setAlpha(backgroundAlpha);
		backgroundPaint.setStyle(Paint.Style.FILL);

		// краска для границ фигур
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(color);
		linePaint.setAlpha(100);
		linePaint.setStrokeWidth(density);
		linePaint.setStyle(Paint.Style.STROKE);

		// краска для нижней графики
		bottomPaint = new Paint();
		bottomPaint.setAntiAlias(true);
		bottomPaint.setColor(ContextCompat.getColor(context, R.color.white));
		bottomPaint.setStyle(Paint.Style.FILL);

		// краска для текста функций
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(color);
		textPaint.setTextSize(TimeFormatter.dpToPx(context, textSize));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		// краска для ответов
		answerPaint = new Paint();
		answerPaint.setAntiAlias(true);
		answerPaint.setColor(color);
		answerPaint.setTextSize(TimeFormatter.dpToPx(context, textSize));
		answerPaint.setTextAlign(Paint.Align.CENTER);
		answerPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		// краска для подписи
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(color);
		labelPaint.setTextSize(TimeFormatter.dpToPx(context, textSize));
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));
		// краска для hints
		hintPaint = new Paint();
		hintPaint.setAntiAlias(true);
		hintPaint.setColor(ContextCompat.getColor(context, R.color.text_gray_light));
		hintPaint.setTextSize(TimeFormatter.dpToPx(context, textSize));
		hintPaint.setTextAlign(Paint.Align.RIGHT);
		hintPaint.setAlpha(hintAlpha);
		hintPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		// The label animator targets labelPaint, so it can only be created after that paint
		// exists.
		labelFadeAnimator = createLabelFadeAnimator();
	}

	/** Метод позволяет установить цвет графических объектов. */
	public void setColor(int color) {
		this.color = color;
		backgroundPaint.setColor(color);
		// Paint.setColor also sets alpha from the color, so the fixed translucency of the fill and
		// the lines is applied again after it.
		backgroundPaint.setAlpha(backgroundAlpha);

		linePaint.setColor(color);
		linePaint.setAlpha(100);

		textPaint.setColor(color);
		answerPaint.setColor(color);
		labelPaint.setColor(color);
		invalidate();
	}

	/** Метод позволяет установить текст функции и подпись. */
	public void setProblem(String problem, String funcLabel, int funcRemainsNew) {
		// A null problem, or one shorter than two characters, is ignored and leaves the question
		// and the label unchanged.
		if (problem != null && problem.length() >= 2) {
			splitQuestion(problem);
			// Running after splitQuestion copies the new question into the previous row too and
			// resets offset to 0, so both rows show the same problem until the next refresh.
			shiftPrevious();
			this.label = funcLabel;
		}
	}

	/**
	 * Метод, извлекающий текущее состояние из модели
	 * и запускающий анимацию ответа при необходимости.
	 */
	public void refreshFromModel() {
		if (dataModel != null) {
			// scrollAnimator is non-null only after onMeasure, which also builds the correct and
			// wrong animators checked below.
			if (scrollAnimator != null) {
				if (wrongAnimator.isRunning()) {
					// Ending the wrong animation early restores the answer color and shows the
					// previous correct answer in the middle slot.
					wrongAnimator.end();
					answerPaint.setColor(color);
					answerText = String.valueOf(dataModel.getPrevCorrectAnswer());
				}
				if (correctAnimator.isRunning())
					correctAnimator.end();
				if (scrollAnimator.isRunning())
					scrollAnimator.end();

				// The old question has to move up to the previous row before splitQuestion
				// overwrites the current fields.
				shiftPrevious();

				splitQuestion(dataModel.getCurrentFunction());
				// The animation is chosen by comparing the user's answer with the previous
				// question's correct answer.
				if (dataModel.getPrevCorrectAnswer() == dataModel.getUserAnswer()) {
					correctAnimator.start();
				} else {
					wrongAnimator.start();
				}
			} else {
				// Before the first measure there are no animators, so the question is loaded and
				// copied to the previous row directly.
				splitQuestion(dataModel.getCurrentFunction());
				shiftPrevious();
			}
			// Ending a running fade first lets start replay it from alpha 0.
			if (labelFadeAnimator.isRunning())
				labelFadeAnimator.end();
			labelFadeAnimator.start();
		}
	}

	private void splitQuestion(String problem) {
		// Example: '12 ? 5' gives left '12 ' and right ' 5'. With no '?', or with nothing after it
		// (split drops trailing empty strings), the right part is empty.
		final String[] parts = problem.split(questionSplitRegex);
		leftText = parts[0];
		if (parts.length > 1) {
			rightText = parts[1];
		} else {
			rightText = "";
		}
		// The operator is always shown as ' ? ', whatever text was found around the split.
		operatorText = questionMark;
		layoutText();
	}

	private void layoutText() {
		// An empty part keeps a zero-width rect, so it takes no room in the row.
		final Rect rectLeft = new Rect();
		if (leftText.length() > 0) {
			textPaint.getTextBounds(leftText, 0, leftText.length(), rectLeft);
		}
		if (questionMark.length() > 0) {
			// The operator slot is sized by the width of '000', not by the ' ? ' string.
			textPaint.getTextBounds("000", 0, "000".length(), textBounds);
		}
		final Rect rectRight = new Rect();
		if (rightText.length() > 0) {
			textPaint.getTextBounds(rightText, 0, rightText.length(), rectRight);
		}
		// These are centers because textPaint is center-aligned. Example: with centerX 200 and
		// widths 40, 60 and 20, the 120-wide row starts at 140, so leftTextX is 160, operatorX 210
		// and rightTextX 250.
		leftTextX = centerX - (rectLeft.width() + textBounds.width() + rectRight.width()) / 2f
				+ rectLeft.width() / 2f;
		operatorX = leftTextX + (rectLeft.width() + textBounds.width()) / 2f;
		rightTextX = operatorX + (rectRight.width() + textBounds.width()) / 2f;
	}

	/* Виртуальные методы */

	/** Метод, рисующий всё */
	@Override
	protected void onDraw(Canvas canvas) {
		// Translucent fill over the upper area only, down to the band line.
		canvas.drawRect(0, 0, viewWidth, bottomBandY, backgroundPaint);

		// вертикальное смещение текста функции для анимации
		canvas.drawText(prevLeftText, prevLeftX, topRowY + textHalfHeight - offset, textPaint);
		canvas.drawText(answerText, answerX, topRowY + textHalfHeight - offset, answerPaint);
		canvas.drawText(prevRightText, prevRightX, topRowY + textHalfHeight - offset, textPaint);
		// The current question is drawn at questionY, below the band line, and every piece of both
		// rows moves up by the same offset.
		canvas.drawText(leftText, leftTextX, questionY + textHalfHeight - offset, textPaint);
		canvas.drawText(operatorText, operatorX, questionY + textHalfHeight - offset, textPaint);
		canvas.drawText(rightText, rightTextX, questionY + textHalfHeight - offset, textPaint);

		// Drawn after the question text, the opaque band covers any part of the incoming row that
		// still lies below bottomBandY.
		canvas.drawRect(0, bottomBandY, viewWidth, viewHeight, bottomPaint);
		canvas.drawText(nextText, hintX, labelY, hintPaint);
		canvas.drawText(label, labelX, labelY, labelPaint);
		canvas.drawLine(0, 0, viewWidth, 0, linePaint);
		canvas.drawLine(0, bottomBandY, viewWidth, bottomBandY, linePaint);

		// Requesting a redraw from onDraw keeps the view repainting on every frame, so offset and
		// alpha changes made by the animators appear without their own invalidate calls.
		invalidate();
	}

	/** Метод, вычисляющий необходимые границы элементов. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Статические данные
		// get View size
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		centerX = viewWidth / 2f;
		centerY = viewHeight / 2f;

		// The upper area takes two thirds of the height. Example: a height of 300 gives
		// bottomBandY 200, topRowY 100 and textSize 100, so function text is 35 px.
		bottomBandY = viewHeight * 2f / 3f;
		topRowY = bottomBandY / 2f;
		textSize = bottomBandY / 2f;

		// подготовка к вычислению хита
		final Rect rect = new Rect();

		answerPaint.setTextSize(textSize * FUNCTION_TEXT_SIZE);
		textPaint.setTextSize(textSize * FUNCTION_TEXT_SIZE);
		textPaint.getTextBounds("10", 0, 2, rect);
		// Integer division: a '10' that is 25 px high gives textHalfHeight 12.
		textHalfHeight = rect.height() / 2;
		final float scrollSpace = rect.height();
		// The scroll length is textSize plus one digit height. With 100 and 25 it is 125, which
		// lifts questionY 235 to 110 and the previous row from 100 to -25, above the view.
		scrollDistance = textSize + scrollSpace;

		hintPaint.setTextSize(textSize * HINT_TEXT_SIZE);
		labelPaint.setTextSize(textSize * LABEL_TEXT_SIZE);

		final String checkLabelRect = nextText + "99 + 99 = ?";
		labelPaint.getTextBounds(checkLabelRect, 0, checkLabelRect.length(), rect);
		// This baseline centers the sample text's height in the band: height 300, bottomBandY 200
		// and text height 20 give 260.
		labelY = bottomBandY + (viewHeight - bottomBandY + rect.height()) / 2f;
		// The incoming row starts one function text size below the band line, hidden under the
		// band.
		questionY = textSize * FUNCTION_TEXT_SIZE + bottomBandY;
		hintPaint.getTextBounds(checkLabelRect, 0, checkLabelRect.length(), rect);
		// The hint is right-aligned and ends 2 dp left of center, and the label is left-aligned
		// from the center, so the two meet in the middle.
		hintX = centerX - 2 * density;
		hintPaint.getTextBounds(nextText, 0, nextText.length(), rect);
		labelX = centerX;

		// The animators are rebuilt on every measure because scrollDistance depends on the
		// measured size.
		scrollAnimator = createScrollAnimator();
		correctAnimator = createCorrectAnimator();
		wrongAnimator = createWrongAnimator();
		// Positions depend on centerX, so the row is laid out again and copied to the previous
		// row.
		layoutText();
		shiftPrevious();
		// заполняем View
		this.setMeasuredDimension((int) viewWidth, (int) viewHeight);
	}

	/** Вызывается аниматором через свойство "Offset". */
	public void setOffset(float offset) {
		// Only stores the value; the continuous invalidate in onDraw paints it.
		this.offset = offset;
	}

	/* Создание анимации */

	private AnimatorSet createScrollAnimator() {
		// The property name 'Offset' makes the animator call setOffset, moving linearly from 0 to
		// scrollDistance over 400 ms.
		ObjectAnimator animUp = ObjectAnimator.ofFloat(this, "Offset", 0, scrollDistance);
		animUp.setInterpolator(new LinearInterpolator());
		animUp.setDuration(400);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animUp);
		animSet.addListener((new AnimationEndListener(this)));
		return animSet;
	}

	final void shiftPrevious() {
		prevLeftText = leftText;
		// The previous row's middle slot gets the operator text, which answer handling may replace
		// later.
		answerText = operatorText;

		prevRightText = rightText;
		prevLeftX = leftTextX;
		answerX = operatorX;

		prevRightX = rightTextX;
		// Resetting offset puts both rows back at their resting baselines.
		offset = 0f;
	}

	private AnimatorSet createLabelFadeAnimator() {
		// Fades the label from fully transparent to opaque over 500 ms.
		ObjectAnimator animFadeIn = ObjectAnimator.ofInt(labelPaint, "Alpha", 0, 255);
		animFadeIn.setInterpolator(new LinearInterpolator());
		animFadeIn.setDuration(500);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animFadeIn);
		animSet.addListener(new AnimationStartListener(this));
		return animSet;
	}

	private AnimatorSet createCorrectAnimator() {
		// A single 500 ms fade-in of the answer slot.
		ObjectAnimator animFadeIn = ObjectAnimator.ofInt(answerPaint, "Alpha", 0, 255);
		animFadeIn.setInterpolator(new LinearInterpolator());
		animFadeIn.setDuration(500);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animFadeIn);
		animSet.addListener(new ScoreAnimationListener(this));
		return animSet;
	}

	private AnimatorSet createWrongAnimator() {
		// The first phase fades the answer in and back out, taking 1000 ms because of one reversed
		// repeat.
		ObjectAnimator animFadeIn1 = ObjectAnimator.ofInt(answerPaint, "Alpha", 0, 255);
		animFadeIn1.setInterpolator(new LinearInterpolator());
		animFadeIn1.setDuration(500);
		animFadeIn1.setRepeatMode(ValueAnimator.REVERSE);
		animFadeIn1.setRepeatCount(1);
		animFadeIn1.addListener(new ColorAnimationListener(this));

		ObjectAnimator animFadeIn2 = ObjectAnimator.ofInt(answerPaint, "Alpha", 0, 255);
		animFadeIn2.setInterpolator(new LinearInterpolator());
		animFadeIn2.setDuration(500);

		AnimatorSet animSet = new AnimatorSet();
		// The second fade-in plays only after the first phase ends, for about 1500 ms in all.
		animSet.play(animFadeIn2).after(animFadeIn1);
		animSet.addListener(new LoopAnimationListener(this));
		return animSet;
	}
}

package org.calbetec.mathematics.Infinite;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TypefaceCache;

/**
 * Шкала таймера с подписями времени, очков и уровня.
 */
public class LineTimer extends View {

	// параметры
	/** Цвет прогресс-бара */
	private int progressColor = Color.GREEN;

	/** Цвет шкалы и подписей */
	private int trackColor = Color.BLACK;

	/** прозрачность подписей */
	private final int hintAlpha = 170;
	/** прозрачность бара */
	private final int trackAlpha = 80;

	/**
	 * Holds a single space until initPaints loads the localized text.
	 */
	private String timeLabel = " ";

	/**
	 * Integer pixels, so centerX and centerY round down on odd sizes.
	 */
	private int viewWidth, viewHeight, centerX, centerY;

	// другая геометрия
	/** Координата X дельты времени */
	private float deltaX;
	/** Координата X бонуса */
	private float bonusX;
	/** Координата X времени */
	private float timeX;
	/** Координата X подписи очков */
	private float scoreLabelX;
	/** Координата X подписи времени */
	private float timeLabelX;
	private float textBaseY;
	private float timeTextY;
	private float barY;
	private float progressWidth;
	/** Толщина линии */
	private float strokeWidth;
	/** Внешний отступ */
	private float barPadding;
	/** лейбл времени */
	private Paint labelPaint;
	/** Оставшееся время */
	private Paint timePaint;
	/** Указатель на добавление/вычитание времени */
	private Paint deltaPaint;
	/** Лейбл очков */
	private Paint scoreLabelPaint;
	/** Указатель на текущий бонус */
	private Paint bonusPaint;
	/** надпись об открытом уровне */
	private Paint levelPaint;
	/** блок прогресса */
	private Paint progressPaint;
	/** блок шкалы */
	private Paint trackPaint;

	/** Надпись дельты времени */
	private String deltaText = " ";
	/** Надпись бонуса сейчас */
	private String bonusText = " ";
	/** Надпись оставшегося времени */
	private String timeText = " ";
	/** Надпись над текущим балом уровня */
	private String scoreLabel = " ";
	/** Надпись об открытом уровне */
	private String levelLabel = " ";
	private AnimatorSet deltaAnimator;
	private AnimatorSet bonusAnimator;
	private AnimatorSet levelAnimator;
	private Rect bounds = new Rect();

	/**
	 * Конструктор.
	 *
	 * @param context контекст
	 * @param attrs   аттрибуты
	 */
	@SuppressWarnings("unused")
	public LineTimer(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints(context);
	}

	@SuppressWarnings("unused")
	public LineTimer(Context context) {
		this(context, null);
		initPaints(context);
	}

	private void initPaints(Context context) {
		strokeWidth = TimeFormatter.dpToPx(context, 2);

		levelLabel = context.getResources().getString(R.string.unlocked_level);

		timeLabel = context.getResources().getString(R.string.time);
		scoreLabel = context.getResources().getString(R.string.score) + ": ";
		trackColor = ContextCompat.getColor(context, R.color.text_gray_light);

		// краска для бара
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);

		// краска для трека
		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(trackColor);
		trackPaint.setAlpha(trackAlpha);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStyle(Paint.Style.STROKE);

		// краска для текста времени
		timePaint = new Paint();
		timePaint.setAntiAlias(true);
		timePaint.setColor(progressColor);
		timePaint.setTextAlign(Paint.Align.RIGHT);
		timePaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		// краска для текста уровня
		levelPaint = new Paint();
		levelPaint.setAntiAlias(true);
		levelPaint.setColor(progressColor);
		levelPaint.setTextAlign(Paint.Align.RIGHT);
		levelPaint.setAlpha(0);
		levelPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		// краска для подписи времени
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(trackColor);
		labelPaint.setAlpha(hintAlpha);
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		labelPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		// краска для дельты
		deltaPaint = new Paint();
		deltaPaint.setAntiAlias(true);
		deltaPaint.setColor(progressColor);
		deltaPaint.setTextAlign(Paint.Align.RIGHT);
		deltaPaint.setAlpha(0);
		deltaPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		// краска для лейбла очков
		scoreLabelPaint = new Paint();
		scoreLabelPaint.setAntiAlias(true);
		scoreLabelPaint.setColor(trackColor);
		scoreLabelPaint.setAlpha(hintAlpha);
		scoreLabelPaint.setTextAlign(Paint.Align.LEFT);
		scoreLabelPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));

		// краска для бонуса
		bonusPaint = new Paint();
		bonusPaint.setAntiAlias(true);
		bonusPaint.setColor(progressColor);
		bonusPaint.setTextAlign(Paint.Align.LEFT);
		bonusPaint.setAlpha(0);
		bonusPaint.setTypeface(TypefaceCache.getTypeface(context, context.getText(R.string.font_opensans_condlight).toString()));
	}

	/**
	 * Метод, позволяющий установить цвет для рисунка.
	 *
	 * @param color цвет для отображения
	 */
	public void setColor(int color) {
		this.progressColor = color;

		progressPaint.setColor(color);
		timePaint.setColor(color);
		deltaPaint.setColor(color);
		bonusPaint.setColor(color);
		levelPaint.setColor(color);
		// setColor also replaces alpha, so the level label is hidden again until playLevelPulse
		// fades it in.
		levelPaint.setAlpha(0);
		invalidate();
	}

	public void playLevelPulse() {
		levelAnimator.start();
	}

	/**
	 * Метод, показывающий положительную дельту времени.
	 * Вызов начинает анимацию изображения "+"
	 *
	 * @param delta дельта для добавления
	 */
	public void showPositiveDelta(int delta) {
		deltaText = "+" + String.valueOf(delta);
		// deltaPaint is shared with the negative case, which turns it red, so the theme color is
		// set back here.
		deltaPaint.setColor(progressColor);
		if (deltaAnimator.isRunning())
			deltaAnimator.end();

		deltaAnimator.start();
	}

	/**
	 * Метод, показывающий отрицательную дельту времени.
	 * Вызов начинает анимацию изображения "-"
	 *
	 * @param delta дельта для вычитания
	 */
	public void showNegativeDelta(int delta) {
		deltaText = "-" + String.valueOf(delta);
		deltaPaint.setColor(Color.RED);
		if (deltaAnimator.isRunning())
			deltaAnimator.end();

		deltaAnimator.start();
	}

	/**
	 * Метод, принимающий данные для ширины bar прогрессбара
	 *
	 * @param totalMilliseconds в милисекундах
	 * @param remainsMilliseconds    в милисекундах
	 */
	public void setProgress(int totalMilliseconds, int remainsMilliseconds) {
		// Zero or negative time shows "0:00". 75000 ms gives 75 s, shown as "1:15", and 7000 ms
		// gives "0:07".
		int totalSeconds = remainsMilliseconds > 0 ? remainsMilliseconds / 1000 : 0;
		if (totalSeconds >= 10) {
			int minute = totalSeconds / 60;
			int second = totalSeconds % 60;
			timeText = String.valueOf(minute) + ":" + (second < 10 ? "0" : "") + String.valueOf(second);
		} else {
			timeText = "0:0" + String.valueOf(totalSeconds);
		}
		// Float arithmetic: a width of 1000 with padding 8 and 30000 of 60000 ms remaining gives
		// 492 px. Before onMeasure both width and padding are 0, so the width is 0.
		progressWidth = (viewWidth - barPadding * 2) * remainsMilliseconds / totalMilliseconds;
	}

	/**
	 * Метод запускает анимацию для бонуса.
	 *
	 * @param bonus - бонусное число для отображения.
	 */
	public void showBonus(int bonus) {
		bonusText = "+" + String.valueOf(bonus);
		if (bonusAnimator.isRunning())
			bonusAnimator.end();

		bonusAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(timeLabel, timeLabelX, timeTextY, labelPaint);
		canvas.drawText(timeText, timeX, timeTextY, timePaint);
		canvas.drawText(deltaText, deltaX, timeTextY, deltaPaint);

		canvas.drawLine(barPadding, barY, viewWidth - barPadding, barY, trackPaint);
		canvas.drawLine(barPadding, barY, barPadding + progressWidth, barY, progressPaint);

		canvas.drawText(levelLabel, viewWidth - barPadding, textBaseY, levelPaint);
		canvas.drawText(scoreLabel, scoreLabelX, textBaseY, scoreLabelPaint);
		canvas.drawText(bonusText, bonusX, textBaseY, bonusPaint);

		// Requesting the next frame from onDraw keeps the view redrawing, which is how alpha
		// changes from the blink animators appear on screen.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		// For a height of 100: text 23 px, padding 8, offset 10, bar at 50 and top text baseline
		// at 40. The time row sits below the bar.
		final float textSize = viewHeight * 0.23f;
		barPadding = viewHeight * 0.08f;
		final float textOffset = viewHeight * 0.1f;
		labelPaint.setTextSize(textSize * 0.7f);
		timePaint.setTextSize(textSize);
		deltaPaint.setTextSize(textSize);
		scoreLabelPaint.setTextSize(textSize * 0.7f);
		bonusPaint.setTextSize(textSize);
		levelPaint.setTextSize(textSize * 0.7f);
		// засчитывание геометрии
		barY = centerY;

		// для верхней строки над шкалой
		textBaseY = barY - textOffset;
		scoreLabelPaint.getTextBounds(scoreLabel, 0, scoreLabel.length(), bounds);
		scoreLabelX = 0 + barPadding;
		// The bonus text starts one padding after the measured width of the score label.
		bonusX = scoreLabelX + bounds.width() + barPadding;

		// The time row is laid out from the right, and all three paints are right-aligned. The
		// delta's right edge is at width minus padding. The time ends one "+99" width to its left,
		// and the label ends one "0:00" width plus padding further left.
		deltaPaint.getTextBounds("+99", 0, "+99".length(), bounds);
		timeTextY = barY + textOffset + bounds.height();
		deltaX = viewWidth - barPadding;
		timeX = deltaX - bounds.width();
		timePaint.getTextBounds("0:00", 0, "0:00".length(), bounds);
		timeLabelX = timeX - bounds.width() - barPadding;

		// These animators are created here, so the show methods and playLevelPulse need a measured
		// view. Calling end before a restart jumps to the final alpha of 0.
		deltaAnimator = createBlinkAnimator(deltaPaint, 300, 800);
		bonusAnimator = createBlinkAnimator(bonusPaint, 300, 800);
		levelAnimator = createBlinkAnimator(levelPaint, 500, 1200);
		// заполняем View
		this.setMeasuredDimension(viewWidth, viewHeight);
	}

	private AnimatorSet createBlinkAnimator(Paint paint, int fadeInDuration, int fadeOutDuration) {
		ObjectAnimator animFadeIn1 = ObjectAnimator.ofInt(paint, "Alpha", 0, 255);
		animFadeIn1.setInterpolator(new LinearInterpolator());
		animFadeIn1.setDuration(fadeInDuration);
		ObjectAnimator animFadeIn2 = ObjectAnimator.ofInt(paint, "Alpha", 255, 0);
		animFadeIn2.setInterpolator(new LinearInterpolator());
		animFadeIn2.setDuration(fadeOutDuration);
		AnimatorSet out = new AnimatorSet();
		// Fade in, then fade out. The delta and bonus blink for 1100 ms, and the level label for
		// 1700 ms.
		out.play(animFadeIn1).before(animFadeIn2);

		return out;
	}


}

/*
 * Draws arithmetic questions and animates the answer to each one. An expression string is split at
 * '?' into two text parts around an answer slot, and the three pieces are laid out centred on one
 * row. The top band shows the "prev" row. The current row is drawn below the split line and
 * covered by a white rectangle, so it stays hidden until it slides up. setAnswer either fades in a
 * correct answer or flashes a wrong one in the wrong colour before showing the correct one, and
 * then starts the slide. The slide animates setOffset upward by slideDistance; when it ends,
 * savePreviousValues copies the current row into the prev fields and resets the offset. onMeasure
 * computes all the geometry and builds the animators, so setAnswer has nothing to run before the
 * first measure.
 */
package org.calbetec.mathematics.workout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import org.calbetec.mathematics.AppResources
import org.calbetec.mathematics.R
import org.calbetec.mathematics.TimeFormatter

class FunctionsView : View {
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var centerX = 0f
    private var topTextY = 0f
    private var bottomTextY = 0f
    private var splitY = 0f
    private var slideOffset = 0f
    private var slideDistance = 0f
    private var wrongColor = 0
    private var currentColor = Color.GREEN

    /**
     * Alphas for the band fill and the outline. setColor reapplies them because setting a Paint
     * colour also replaces its alpha.
     */
    private val fillAlpha = 0x0F
    private val strokeAlpha = 0x64
    private val fillPaint = Paint()
    private val strokePaint = Paint()
    private val backgroundPaint = Paint()
    private val textPaint = Paint()
    private val answerPaint = Paint()

    private val measureLimit = 170
    private var strokeWidth = 0f
    private var firstPart = ""
    private var secondPart = ""
    private var question = ""
    private var prevFirstPart = ""
    private var prevSecondPart = ""
    private var currentAnswerText = ""
    /**
     * Shown in the question row. savePreviousValues also puts it into the answer slot.
     */
    private val questionMark = " ? "
    private var firstPartX = 0f
    private var questionX = 0f
    private var secondPartX = 0f
    private var prevFirstX = 0f
    private var prevQuestionX = 0f
    private var prevSecondX = 0f
    private val questionBounds = Rect()
    private var textHalfHeight = 0f
    private var slideAnimator: AnimatorSet? = null
    private var answerAnimator: AnimatorSet? = null
    private var fadeAnimator: AnimatorSet? = null
    private val slideDuration = 400

    private var textSize = 20f
    /**
     * The first value is the expression containing '?'; the second is the expected answer.
     */
    private var currentFunction: Pair<String, Int>? = null
    private var previousFunction: Pair<String, Int>? = null
    private var answer = 0
    private var correctAnswer = 0
    private val textBounds = Rect()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        strokeWidth = TimeFormatter.dpToPx(context, 1f)
        fillPaint.isAntiAlias = true
        fillPaint.color = currentColor
        fillPaint.alpha = fillAlpha
        fillPaint.style = Paint.Style.FILL
        strokePaint.isAntiAlias = true
        strokePaint.color = currentColor
        strokePaint.alpha = strokeAlpha
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = ContextCompat.getColor(context, R.color.white)
        backgroundPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.color = currentColor
        textPaint.textSize = TimeFormatter.dpToPx(context, textSize)
        textPaint.textAlign = Paint.Align.CENTER
        answerPaint.isAntiAlias = true
        answerPaint.color = currentColor
        answerPaint.textSize = TimeFormatter.dpToPx(context, textSize)
        answerPaint.textAlign = Paint.Align.CENTER
        // The text sizes set above are replaced here by the size read from the view's attributes.
        applyStyleAttributes(context, attrs)
    }

    /**
     * Ends any running animation so that its end listeners run. A pending answer therefore
     * finishes its slide, and the rows are saved, before the next animation starts.
     */
    private fun cancelAnimations() {
        answerAnimator?.end()
        answerPaint.color = currentColor
        fadeAnimator?.end()
        slideAnimator?.end()
    }

    /**
     * Each piece is centred at its x, since the paints use Align.CENTER. For example, with widths
     * 60, 40 and 20 and centerX 100, the total is 120 and the row starts at 40. firstPartX is then
     * 70, questionX is 70 + (40 + 60) / 2 = 120, and secondPartX is 120 + (40 + 20) / 2 = 150.
     */
    private fun measureTexts() {
        val firstPartBounds = Rect()
        if (firstPart.isNotEmpty()) textPaint.getTextBounds(
            firstPart,
            0,
            firstPart.length,
            firstPartBounds
        )

        // The answer slot is sized for a three-digit number
        if (questionMark.isNotEmpty()) textPaint.getTextBounds(
            "000",
            0,
            3,
            questionBounds
        )

        val secondPartBounds = Rect()
        if (secondPart.isNotEmpty()) textPaint.getTextBounds(
            secondPart,
            0,
            secondPart.length,
            secondPartBounds
        )

        firstPartX = centerX - (firstPartBounds.width() + questionBounds.width() + secondPartBounds.width()) / 2.0f + firstPartBounds.width() / 2.0f
        questionX = firstPartX + (questionBounds.width() + firstPartBounds.width()) / 2.0f
        secondPartX = questionX + (questionBounds.width() + secondPartBounds.width()) / 2.0f
    }

    private fun parseFunction(expression: String) {
        // The '?' is escaped because split takes a regex, and trailing empty parts are dropped.
        // For example, "3 + ?" gives just "3 + ", so secondPart is "".
        val parts = expression.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        firstPart = parts[0]
        secondPart = if (parts.size > 1) parts[1] else ""
        question = questionMark
        measureTexts()
    }

    private fun createFadeAnimator(): AnimatorSet {
        // ObjectAnimator resolves "Alpha" to answerPaint.setAlpha and fades the answer in from 0
        // to 255 over 500 ms.
        val fadeAnimator = ObjectAnimator.ofInt(answerPaint, "Alpha", 0, 255).apply {
            interpolator = LinearInterpolator()
            duration = 500
        }
        return AnimatorSet().apply {
            play(fadeAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    currentAnswerText = answer.toString()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // A correct answer chains straight into the slide to the next row.
                    slideAnimator?.start()
                }
            })
        }
    }

    private fun createAnswerAnimator(): AnimatorSet {
        // Fades the typed answer in and back out in the wrong colour. REVERSE with one repeat
        // makes this 1000 ms. At the end it switches to the correct answer in the normal colour,
        // which the second animator then fades in over 500 ms before starting the slide.
        val wrongAnswerAnimatorRed = ObjectAnimator.ofInt(answerPaint, "Alpha", 0, 255).apply {
            interpolator = LinearInterpolator()
            duration = 500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = 1

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    currentAnswerText = answer.toString()
                    answerPaint.color = wrongColor
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    answerPaint.color = currentColor
                    currentAnswerText = correctAnswer.toString()
                }
            })
        }
        val wrongAnswerAnimatorGreen = ObjectAnimator.ofInt(answerPaint, "Alpha", 0, 255).apply {
            interpolator = LinearInterpolator()
            duration = 500

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    slideAnimator?.start()
                }
            })

        }
        return AnimatorSet().apply {
            play(wrongAnswerAnimatorGreen).after(wrongAnswerAnimatorRed)
        }
    }

    private fun createSlideAnimator(): AnimatorSet {
        // "Offset" maps to setOffset. slideDistance is captured when the animator is built, which
        // is why onMeasure rebuilds the animators after recomputing it.
        val animator = ObjectAnimator.ofFloat(
            this,
            "Offset",
            0f,
            slideDistance
        ).apply {
            interpolator = LinearInterpolator()
            duration = slideDuration.toLong()
        }

        return AnimatorSet().apply {
            play(animator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The slid-in row becomes the top row.
                    savePreviousValues()
                }
            })
        }
    }

    private fun applyStyleAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FunctionsView)
        try {
            // Reads the wrong-answer colour (default red) and the text size (default 10 px) from
            // the view's attributes.
            wrongColor = typedArray.getColor(1, Color.RED)
            val textSize = typedArray.getDimension(2, 10f)
            textPaint.textSize = textSize
            answerPaint.textSize = textSize
            // Takes a font from the theme's text appearance and, if a resource is set, applies it
            // to both paints. Both TypedArrays are recycled, the outer one in finally.
            val textAppearance = context.theme.obtainStyledAttributes(
                AppResources.StyleableAttrs.TextAppearance
            )

            if (textAppearance.hasValue(10)) {
                val fontFamilyResId = textAppearance.getResourceId(
                    10,
                    -1
                )

                if (fontFamilyResId != -1) {
                    val typeface = ResourcesCompat.getFont(context, fontFamilyResId)
                    textPaint.typeface = typeface
                    answerPaint.typeface = typeface
                }
            }
            textAppearance.recycle()
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Measures the given parts for the prev row and returns their x positions instead of storing
     * them in the fields.
     */
    private fun measureTextResult(firstPart: String, secondPart: String): TextResult {
        val firstPartBounds = Rect()
        if (firstPart.isNotEmpty()) textPaint.getTextBounds(
            firstPart,
            0,
            firstPart.length,
            firstPartBounds
        )

        if (questionMark.isNotEmpty()) textPaint.getTextBounds(
            "000",
            0,
            3,
            questionBounds
        )

        val secondPartBounds = Rect()
        if (secondPart.isNotEmpty()) textPaint.getTextBounds(
            secondPart,
            0,
            secondPart.length,
            secondPartBounds
        )

        val totalWidth =
            firstPartBounds.width() + questionBounds.width() + secondPartBounds.width()

        val startX = centerX - totalWidth / 2f
        val xFirstPart = startX + firstPartBounds.width() / 2f
        val xAnswer = firstPartX + (questionBounds.width() + firstPartBounds.width()) / 2f
        val xSecondPart = questionX + (questionBounds.width() + secondPartBounds.width()) / 2f
        return TextResult(xFirstPart, xAnswer, xSecondPart)
    }

    private data class TextResult(val xFirstPart: Float, val xAnswer: Float, val xSecondPart: Float)

    /**
     * Resets the answer slot to " ? ". Setting the offset to 0 snaps the drawing back, so the
     * content that had slid up is now drawn as the prev row at the top.
     */
    private fun savePreviousValues() {
        prevFirstPart = firstPart
        currentAnswerText = question
        prevSecondPart = secondPart
        prevFirstX = firstPartX
        prevQuestionX = questionX
        prevSecondX = secondPartX
        slideOffset = 0f
    }

    /**
     * Drawing order matters. The white rectangle drawn after the text hides the current row below
     * splitY, and both rows rise by slideOffset.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, viewWidth, splitY, fillPaint)

        canvas.drawText(prevFirstPart, prevFirstX, topTextY + textHalfHeight - slideOffset, textPaint)
        canvas.drawText(currentAnswerText, prevQuestionX, topTextY + textHalfHeight - slideOffset, answerPaint)
        canvas.drawText(prevSecondPart, prevSecondX, topTextY + textHalfHeight - slideOffset, textPaint)

        canvas.drawText(firstPart, firstPartX, bottomTextY + textHalfHeight - slideOffset, textPaint)
        canvas.drawText(question, questionX, bottomTextY + textHalfHeight - slideOffset, textPaint)
        canvas.drawText(secondPart, secondPartX, bottomTextY + textHalfHeight - slideOffset, textPaint)

        canvas.drawRect(0f, splitY, viewWidth, viewHeight, backgroundPaint)

        canvas.drawLine(0f, 0f, viewWidth, 0f, strokePaint)
        canvas.drawLine(0f, splitY, viewWidth, splitY, strokePaint)

        // Requests another frame, because setOffset and the alpha animations change state without
        // invalidating the view themselves.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
        centerX = viewWidth / 2
        // Example: a height of 300 gives splitY 200, topTextY 100, textSize 100, topMargin 35 and
        // bottomTextY 235. slideDistance is then 100 plus the height of "10" as drawn. Here
        // textSize is a layout length, not the paint's size.
        splitY = viewHeight * 2 / 3f
        topTextY = splitY / 2f
        textSize = splitY / 2f
        val topMargin = textSize * 0.35f
        textPaint.getTextBounds("10", 0, 2, textBounds)
        textHalfHeight = (textBounds.height() / 2).toFloat()
        slideDistance = textSize + textBounds.height()
        bottomTextY = splitY + topMargin

        // The animators are rebuilt on every measure, so they always use the current
        // slideDistance.
        slideAnimator = createSlideAnimator()
        fadeAnimator = createFadeAnimator()
        answerAnimator = createAnswerAnimator()

        measureTexts()

        if (previousFunction == null) {
            val resultPrev = measureTextResult(prevFirstPart, prevSecondPart)
            prevFirstX = resultPrev.xFirstPart
            prevQuestionX = resultPrev.xAnswer
            prevSecondX = resultPrev.xSecondPart
        }

        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }

    /**
     * The expected answer comes from currentFunction, or 0 if none is set. For ("7 + ? = 10", 3),
     * setAnswer(3) fades in 3, while setAnswer(5) flashes 5 and then shows 3.
     */
    fun setAnswer(value: Int) {
        answer = value
        correctAnswer = if (currentFunction != null) currentFunction!!.second else 0
        cancelAnimations()

        when (value) {
            correctAnswer -> fadeAnimator?.start()
            else -> answerAnimator?.start()
        }
    }

    fun setColor(value: Int) {
        currentColor = value
        fillPaint.color = value
        fillPaint.alpha = fillAlpha
        strokePaint.color = value
        strokePaint.alpha = strokeAlpha
        textPaint.color = value
        answerPaint.color = value
        invalidate()
    }

    /**
     * Null is ignored. The first function has nothing to slide from, so it is copied straight into
     * the top row.
     */
    fun setFunction(value: Pair<String, Int>?) {
        if (value == null) return
        previousFunction = currentFunction
        currentFunction = value
        parseFunction(value.first)
        if (previousFunction == null) savePreviousValues()
    }

    @Keep
    @Suppress("UNUSED")
    fun setOffset(value: Float) {
        slideOffset = value
    }
}

/*
 * Runs one timed arithmetic quiz session. The game type limits which templates buildQuestion may
 * draw; each question becomes a text plus an integer answer, placed among three generated
 * distractors, and checkAnswer scores the user's pick and moves on. Questions are queued one
 * ahead: currentFunction and correctAnswer describe the shown question, while nextFunction and
 * nextCorrectAnswer already hold the following one. A Handler-driven TimerTick drains timeLeft in
 * milliseconds; correct answers add points, a capped time bonus and possibly a higher level with
 * wider operands, while wrong answers cost time. When the clock runs out, finishGame stores the
 * best score and results in MathematicsDatabase and notifies the GameListener.
 */
package org.calbetec.mathematics.Infinite;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.SoundPlayer;

public class InfiniteGame {
    // State Keys for Save
    public static String KEY_GAME_TYPE = "CURRENT_GAMES";
    public static String KEY_LEVEL = "CURRENT_LEVEL";
    public static String KEY_CORRECT_ANSWER = "CORRECT_ANSWER";
    public static String KEY_PREV_CORRECT_ANSWER = "PREV_CORRECT_ANSWER";
    public static String KEY_NEXT_CORRECT_ANSWER = "NEXT_CORRECT_ANSWER";

    public static String KEY_USER_ANSWER = "USER_ANSWER";
    public static String KEY_CURRENT_FUNCTION = "CURRENT_FUNCTION";
    public static String KEY_NEXT_FUNCTION = "NEXT_FUNCTION";

    public static String KEY_NUM_CORRECT_ANSWER = "NUM_CORRECT_ANSWER";
    public static String KEY_NUM_INCORRECT_ANSWER = "NUM_INCORRECT_ANSWER";
    public static String KEY_SCORE = "SCORE";
    public static String KEY_TIME_FOR_ANSWER = "TIME_FOR_ANSWER";
    public static String KEY_GAME_TIME = "GAME_TIME";
    public static String KEY_MAX_SCORE = "MAX_SCORE";
    public static String KEY_NEED_UNLOCKED = "NEED_UNLOCKED";
    public static String KEY_AVAILABLE_NEXT_LEVEL = "AVAILABLE_NEXT_LEVEL";
    public static String KEY_TIME_LEFT = "TIME_LEFT";
    public static String KEY_CHOICES = "CHOICES";

    // Extras of the result screen
    public static String EXTRA_GAME_TYPE = "GAME_TYPE";
    public static String EXTRA_LEVEL = "LEVEL";
    public static String EXTRA_SCORE = "SCORE";
    public static String EXTRA_MAX_SCORE = "MAX_SCORE";
    public static String EXTRA_CORRECT_COUNT = "CORRECT_COUNT";
    public static String EXTRA_INCORRECT_COUNT = "INCORRECT_COUNT";
    public static String EXTRA_GAME_TIME = "GAME_TIME";
    public static String EXTRA_NEXT_ENABLED = "NEXT_ENABLED";
    private Context context;

    private OperationType gameType = OperationType.DubAdd;
    private int level;
    /**
     * Boxed and null until resetGame or restoreState assigns it, so saveState, getCorrectAnswer
     * and the comparison in checkAnswer, which all unbox it, need one of those to have run first.
     */
    private Integer correctAnswer;
    /**
     * Answer of the question just replaced, copied at the start of each nextQuestion.
     */
    private int prevCorrectAnswer;
    /**
     * Answer of the queued question whose text sits in nextFunction.
     */
    private int nextCorrectAnswer;
    private int userAnswer;
    /**
     * Text of the question being answered; the empty string means nothing is queued yet, which
     * makes nextQuestion build the current question directly.
     */
    private String currentFunction = "";
    private String nextFunction = "";
    private int numCorrectAnswer;
    private int numIncorrectAnswer;
    private int score = 0;
    private int maxScore;
    /**
     * Four answer slots, with the correct value at a random index chosen by shuffleChoices.
     */
    private int[] choices = new int[4];
    /**
     * Snapshot of timeLeft taken when the current question appeared; timeForAnswer minus timeLeft
     * is how long the answer took, in milliseconds.
     */
    private int timeForAnswer;
    /**
     * Total milliseconds played, added to by TimerTick, which is why it is package-private.
     */
    int gameTime;
    /**
     * True while this session can still unlock the next game type by passing 250 points.
     */
    private boolean needUnlocked;

    private MathematicsDatabase progressDatabase;

    private Random random = new Random();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the game, so ticks
     * run on that thread.
     */
    Handler handler = new Handler();
    /**
     * A single runnable instance lets removeCallbacks find and cancel any pending tick.
     */
    private Runnable tickRunnable = new TimerTick(this);
    /**
     * Milliseconds remaining; a penalty can push it to zero or below, and the next tick then ends
     * the game.
     */
    int timeLeft;
    /**
     * Spread used by randomOperand; reset from LevelRules, and set to level * 10 after a level
     * change or a restore.
     */
    private int operandLimit;
    private SoundPlayer soundPlayer;
    private int correctSoundId;
    private int incorrectSoundId;
    /**
     * Wall-clock time of the previous tick, used by TimerTick to measure elapsed milliseconds.
     */
    long lastTickTime;

    GameListener listener;

    /**
     * Bonus and penalty values reach the listener divided by 1000, which gives seconds, while
     * onTick receives the raw millisecond clock.
     */
    public interface GameListener {
        void onTimeBonus(int timeBonus);

        void onLevelUnlocked();

        void onTimePenalty(int timePenalty);

        void onTick(int timeLeft);

        void onPointsEarned(int points);

        void onGameFinished();

        void onLevelChanged(int level);

        void onQuestionChanged();

        void onScoreChanged(int score);
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    /**
     * The database handle is taken through the application context; the given context is kept for
     * loading sounds in start.
     */
    public InfiniteGame(Context context) {
        this.context = context;
        progressDatabase = MathematicsDatabase.getInstance(context.getApplicationContext());
    }

    /**
     * True once the stored best for this type is at least 250; DivAddSub never reports a following
     * level.
     */
    public boolean isNextLevelAvailable() {
        return maxScore >= 250 && !gameType.isDivAddSub();
    }

    /**
     * Changing the type discards all progress and builds the first question at once, so a set
     * listener receives onQuestionChanged.
     */
    public void setGameType(OperationType gameType) {
        this.gameType = gameType;
        resetGame();
        nextQuestion();
    }

    /**
     * Must run before any question is built, because randomOperand needs a positive operandLimit
     * and the field starts at zero. timeForAnswer starts equal to timeLeft, so the first answer is
     * timed from the reset. needUnlocked is true only when the stored best is under 250 and the
     * type is not DivAddSub.
     */
    private void resetGame() {
        level = 1;
        correctAnswer = 0;
        prevCorrectAnswer = 0;
        nextCorrectAnswer = 0;
        userAnswer = 0;
        // Empty text sends the next call to nextQuestion down the build-now branch instead of
        // promoting nextCorrectAnswer.
        currentFunction = "";
        nextFunction = "";
        numCorrectAnswer = 0;
        numIncorrectAnswer = 0;
        score = 0;
        operandLimit = LevelRules.getFirstOperandLimit();
        timeLeft = LevelRules.getTotalTime();
        timeForAnswer = timeLeft;
        gameTime = 0;
        maxScore = progressDatabase.getMaxScore(gameType);
        if (maxScore < 250 && !gameType.isDivAddSub()) {
            needUnlocked = true;
        } else {
            needUnlocked = false;
        }
    }

    /**
     * Stores the queued question as well as the shown one, so a restore resumes with the same
     * upcoming question; times are stored in milliseconds.
     */
    public void saveState(Bundle outState) {
        // Сохраняем все данные, связанные с игрой
        outState.putInt(KEY_GAME_TYPE, gameType.getCode());
        outState.putInt(KEY_LEVEL, level);
        outState.putInt(KEY_CORRECT_ANSWER, correctAnswer);
        outState.putInt(KEY_PREV_CORRECT_ANSWER, prevCorrectAnswer);
        outState.putInt(KEY_NEXT_CORRECT_ANSWER, nextCorrectAnswer);
        outState.putInt(KEY_USER_ANSWER, userAnswer);
        outState.putString(KEY_CURRENT_FUNCTION, currentFunction);
        outState.putString(KEY_NEXT_FUNCTION, nextFunction);
        outState.putInt(KEY_NUM_CORRECT_ANSWER, numCorrectAnswer);
        outState.putInt(KEY_NUM_INCORRECT_ANSWER, numIncorrectAnswer);
        outState.putInt(KEY_SCORE, score);
        outState.putInt(KEY_TIME_FOR_ANSWER, timeForAnswer);
        outState.putInt(KEY_GAME_TIME, gameTime);
        outState.putInt(KEY_MAX_SCORE, maxScore);
        outState.putBoolean(KEY_NEED_UNLOCKED, needUnlocked);
        outState.putInt(KEY_TIME_LEFT, timeLeft);
        outState.putIntArray(KEY_CHOICES, choices);
    }

    /**
     * Reads back exactly the keys saveState writes. It does not touch the sound player or the
     * timer, so start has to be called afterwards to resume ticking.
     */
    public void restoreState(Bundle inState) {
        // Восстанавливаем все данные, связанные с игрой
        gameType = OperationType.fromCode(inState.getInt(KEY_GAME_TYPE));
        level = inState.getInt(KEY_LEVEL);
        correctAnswer = inState.getInt(KEY_CORRECT_ANSWER);
        prevCorrectAnswer = inState.getInt(KEY_PREV_CORRECT_ANSWER);
        nextCorrectAnswer = inState.getInt(KEY_NEXT_CORRECT_ANSWER);
        userAnswer = inState.getInt(KEY_USER_ANSWER);
        currentFunction = inState.getString(KEY_CURRENT_FUNCTION);
        nextFunction = inState.getString(KEY_NEXT_FUNCTION);
        numCorrectAnswer = inState.getInt(KEY_NUM_CORRECT_ANSWER);
        numIncorrectAnswer = inState.getInt(KEY_NUM_INCORRECT_ANSWER);
        score = inState.getInt(KEY_SCORE);
        timeForAnswer = inState.getInt(KEY_TIME_FOR_ANSWER);
        gameTime = inState.getInt(KEY_GAME_TIME);
        maxScore = inState.getInt(KEY_MAX_SCORE);
        needUnlocked = inState.getBoolean(KEY_NEED_UNLOCKED);
        choices = inState.getIntArray(KEY_CHOICES);
        // The restored game resumes with the clock and operand range it had.
        operandLimit = level * 10;
        timeLeft = inState.getInt(KEY_TIME_LEFT);
    }

    /**
     * Loads both click sounds, then starts the clock; pause releases the player created here.
     */
    public void start() {
        soundPlayer = new SoundPlayer();
        soundPlayer.initialize(context);
        correctSoundId = soundPlayer.loadSound(context, R.raw.click_correct, 2);
        incorrectSoundId = soundPlayer.loadSound(context, R.raw.click_incorrect, 2);
        startTimer();
    }

    public void reset() {
        resetGame();
        nextQuestion();
    }

    /**
     * soundPlayer is only created in start, so start has to run before pause.
     */
    public void pause() {
        soundPlayer.release();
        stopTimer();
    }

    /**
     * lastTickTime is reset first so the first tick does not charge the paused interval. Removing
     * pending callbacks before posting keeps a single tick chain even if this is called twice.
     */
    public void startTimer() {
        lastTickTime = System.currentTimeMillis();
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    public void stopTimer() {
        handler.removeCallbacks(tickRunnable);
    }

    public OperationType getGameType() {
        return gameType;
    }

    public int getLevel() {
        return level;
    }

    public int getNumCorrectAnswer() {
        return numCorrectAnswer;
    }

    public int getNumIncorrectAnswer() {
        return numIncorrectAnswer;
    }

    public int getScore() {
        return score;
    }

    public int getGameTime() {
        return gameTime;
    }

    public String getCurrentFunction() {
        return currentFunction;
    }

    public String getNextFunction() {
        return nextFunction;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public int getPrevCorrectAnswer() {
        return prevCorrectAnswer;
    }

    public int getUserAnswer() {
        return userAnswer;
    }

    public int[] getChoices() {
        return choices;
    }
    public int getMaxScore() { return maxScore; }
    public boolean isNeedUnlocked() { return needUnlocked; }

    /**
     * Called by TimerTick when timeLeft reaches zero. All saving and the listener call happen only
     * when the database handle exists.
     */
    final void finishGame() {
        if (progressDatabase != null) {  // Если база данных доступна, сохраняем результат игры
            if (score > maxScore) {  // Проверяем, если счет (score) больше, чем максимальный результат (maxScore), то:
                // For a type with a successor and a score below 250, the successor's stored best
                // is written as score minus 250; for example, 180 stores -70.
                if (!gameType.isDivAddSub() && score < 250) {
                    progressDatabase.saveMaxScore(gameType.next(), score - 250);
                }
                maxScore = score;  // Сохраняем новый максимальный результат (maxScore)
                progressDatabase.saveMaxScore(gameType, maxScore);  // Обновляем информацию о максимальном результате в базе данных
            }

            // Сохраняем результаты игры в базу данных
            progressDatabase.saveResult(gameType, score, numCorrectAnswer, numIncorrectAnswer, gameTime);

            if (listener != null) {
                listener.onGameFinished();  // Если слушатель (listener) установлен, вызываем его метод onGameFinished()
            }
        }
    }

    /**
     * Does nothing while no listener is set: no scoring, no counters and no next question.
     */
    public void checkAnswer(int userAnswer) {
        this.userAnswer = userAnswer;

        if (listener != null) {
            if (userAnswer == correctAnswer) {
                if (soundPlayer != null) {
                    soundPlayer.playSound(correctSoundId);
                }

                // Elapsed time since the question appeared drives the points; for example,
                // timeForAnswer 12000 and timeLeft 9500 pass 2500 ms.
                int points = LevelRules.calculateScore(timeForAnswer - timeLeft, level);
                score += points;
                // The level is recomputed from the running score. The operand spread then becomes
                // level * 10; for example, level 3 makes randomOperand(1) return 2..31.
                int newLevel = LevelRules.getMultiplier(score);
                if (newLevel != level) {
                    level = newLevel;
                    operandLimit = level * 10;
                    if (listener != null) {
                        listener.onLevelChanged(level);
                    }
                }

                // The bonus is added first and then clamped, so the clock never exceeds the full
                // game time.
                timeLeft += LevelRules.getTimeBonus();

                if (timeLeft > LevelRules.getTotalTime()) {
                    timeLeft = LevelRules.getTotalTime();
                }

                listener.onTimeBonus(LevelRules.getTimeBonus() / 1000);
                listener.onPointsEarned(points);
                listener.onScoreChanged(score);

                // Fires at most once per session because the flag is cleared. The successor type
                // gets a stored best of 0 and the listener is told. The condition needs strictly
                // more than 250.
                if (needUnlocked && score > 250) {
                    needUnlocked = false;
                    progressDatabase.saveMaxScore(gameType.next(), 0);
                    listener.onLevelUnlocked();
                }

                numCorrectAnswer++;
            } else {

                if (soundPlayer != null) {
                    soundPlayer.playSound(incorrectSoundId);
                }

                // There is no floor here; the timer tick handles a clock at or below zero by
                // finishing the game.
                timeLeft -= LevelRules.getTimePenalty();

                listener.onTimePenalty(LevelRules.getTimePenalty() / 1000);

                numIncorrectAnswer++;
            }

            // Restarts answer timing from the adjusted clock, so the bonus or penalty is not
            // counted as answer time for the next question.
            timeForAnswer = timeLeft;

            nextQuestion();
        }

    }
    /**
     * Promotes the queued question and builds a new one behind it. The order matters:
     * shuffleChoices runs while nextFunction still holds the current question's text, which
     * makeDistractor inspects. Only then is that text moved to currentFunction and overwritten by
     * the next build.
     */
    public void nextQuestion() {
        int[] types = getQuestionTypes();

        prevCorrectAnswer = correctAnswer;

        // On the first question nothing is queued, so one is built now. buildQuestion writes its
        // text to nextFunction, and the assignment below moves that text into currentFunction.
        if (currentFunction.length() == 0) {
            types = getQuestionTypes();
            correctAnswer = buildQuestion(types[random.nextInt(types.length)]);
        } else {
            correctAnswer = nextCorrectAnswer;
        }

        shuffleChoices();

        currentFunction = nextFunction;

        // Overwrites nextFunction and the shared operand fields with the following question.
        nextCorrectAnswer = buildQuestion(types[random.nextInt(types.length)]);

        if (listener != null) {
            listener.onQuestionChanged();
        }

    }
    /**
     * Puts correctAnswer in a random slot, then fills the remaining slots in random order with
     * distractors. Each distractor is redrawn up to 50 times until it differs from every slot
     * filled so far, including the correct one. After the 50th try the last draw is kept as is, so
     * duplicate choices remain possible.
     */
    private void shuffleChoices() {
        final List<Integer> indexes = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
        final List<Integer> filledIndexes = new ArrayList<>();

        int i = random.nextInt(indexes.size());
        filledIndexes.add(indexes.get(i));
        this.choices[indexes.get(i)] = correctAnswer;
        indexes.remove(i);

        while (!indexes.isEmpty()) {
            int answer = 0;

            for (int j = 0; j < 50; j++) {
                answer = makeDistractor(this.correctAnswer);

                // Logged whenever the final attempt is reached, whether or not that draw turns out
                // to be a duplicate.
                if (j == 49) {
                    Log.e("correctAnswer", String.valueOf(answer));
                }

                boolean exists = false;
                for (int filledIndex : filledIndexes) {
                    if (choices[filledIndex] == answer) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    break;
                }
            }

            // The slot is picked at random from those still empty.
            i = random.nextInt(indexes.size());
            filledIndexes.add(indexes.get(i));
            this.choices[indexes.get(i)] = answer;
            indexes.remove(i);
        }
    }

    /**
     * Returns one candidate near the correct value. It can equal correctAnswer; shuffleChoices
     * does the filtering.
     */
    private int makeDistractor(int correctAnswer) {
        int answer;

        final int abs = Math.abs(correctAnswer);

        // For a negative answer, with a 1 in 7 chance the sign is dropped; for example, -12 offers
        // 12.
        if (correctAnswer < 0 && random.nextInt(7) == 1) {
            answer = Math.abs(correctAnswer);
        } else if (Math.abs(correctAnswer) > 30 && random.nextInt(7) == 2) {
            answer = correctAnswer + (random.nextBoolean() ? 10 : -10);
        } else {
            // When called from shuffleChoices, nextFunction still holds the current question's
            // text. Candidates may be negated only if that text contains a minus sign, which
            // includes negative shown results.
            final boolean hasNegative = this.nextFunction.contains("-");

            int sign;

            // Small answers get any value from 1 to 15, unrelated to the correct one.
            if (abs < 15) {
                answer = 1 + random.nextInt(15);
                sign = (hasNegative ? (random.nextBoolean() ? -1 : 1) : 1);
                answer *= sign;
            } else if (abs < 25) {
                answer = random.nextInt(15);
                answer = abs + (random.nextBoolean() ? -answer : answer);
                sign = (hasNegative ? (random.nextBoolean() ? -1 : 1) : 1);
                answer *= sign;
            } else {
                answer = random.nextInt(20);
                answer = abs + (random.nextBoolean() ? -answer : answer);
                sign = (hasNegative ? (random.nextBoolean() ? -1 : 1) : 1);
                answer *= sign;
            }
        }

        return answer;
    }

    /**
     * Maps the game type to the buildQuestion codes it may draw from; any unlisted type falls back
     * to plain addition.
     */
    private int[] getQuestionTypes() {
        int[] questionTypes;

        switch (gameType) {
            default:
                questionTypes = new int[]{1};
                break;
            case DubAdd:
                questionTypes = new int[]{1};
                break;
            case DubSub:
                questionTypes = new int[]{2};
                break;
            case DubAddSub:
                questionTypes = new int[]{1, 2};
                break;
            case DubFunAddSub:
                questionTypes = new int[]{3, 4, 5, 6};
                break;
            case TriAdd:
                questionTypes = new int[]{7};
                break;
            case TriAddSub:
                questionTypes = new int[]{7, 8, 9, 10};
                break;
            case TriFunAddSub:
                questionTypes = new int[]{11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
                break;
            case Mul:
                questionTypes = new int[]{23};
                break;
            case FunMul:
                questionTypes = new int[]{24, 25};
                break;
            case Div:
                questionTypes = new int[]{26};
                break;
            case FunDiv:
                questionTypes = new int[]{27, 28};
                break;
            case MulDiv:
                questionTypes = new int[]{23, 26};
                break;
            case Pro:
                questionTypes = new int[]{29, 30};
                break;
            case Square:
                questionTypes = new int[]{39};
                break;
            case MulAddSub:
                questionTypes = new int[]{31, 32, 33, 34};
                break;
            case DivAddSub:
                questionTypes = new int[]{35, 36, 37, 38};
                break;
        }

        return questionTypes;
    }

    /**
     * With operandLimit 10, n = 1 gives 2..11 and n = 2 gives 2..6, which keeps products small;
     * any other n gives 1. Random.nextInt needs a positive bound, so operandLimit must be at least
     * 2.
     */
    private int randomOperand(int n) {
        int result;

        switch (n) {
            default:
                result = 1;
                break;
            case 1:
                result = 2 + random.nextInt(operandLimit);
                break;
            case 2:
                result = 2 + random.nextInt(operandLimit / 2);
                break;
        }

        return result;
    }
    /**
     * Scratch values shared across builds. Each case refreshes only the fields it uses, so the
     * others keep values from earlier questions.
     */
    int operand1;
    int operand2;
    int operand3;
    int shownResult;
    int computedAnswer;
    /**
     * Picks a percent from 4, 5, 20 and 25, allowing only the first two while operandLimit is
     * below 100 and the first three below 150. Percent times dec is always 100, and operand is a
     * multiple of dec, so value * operand / 100 is exact. For example, percent 20 gives dec 5; a
     * draw of 3 makes operand 15, and value 40 then gives 15 + 6 = 21.
     */
    private int buildPercentQuestion(boolean add) {
        int pCases = 4;

        if (operandLimit < 100) {
            pCases = 2;
        } else if (operandLimit < 150) {
            pCases = 3;
        }

        final int[] pc = new int[]{4, 5, 20, 25};
        final int percent = pc[random.nextInt(pCases)];
        final int dec = 100 / percent;

        final int operand = dec * randomOperand(2);
        final int value = percent * (1 + random.nextInt(dec - 1));

        final int answer;

        if (add) {
            nextFunction = String.format("%d + %d%% = ", operand, value);
            answer = operand + (value * operand / 100);
        } else {
            nextFunction = String.format("%d - %d%% = ", operand, value);
            answer = operand - (value * operand / 100);
        }

        return answer;
    }
    /**
     * Writes the question text to nextFunction and returns its answer, which is also kept in
     * computedAnswer. An unknown code changes nothing and returns the previous computedAnswer.
     * Subtraction templates can yield negative answers or shown results.
     */
    private int buildQuestion(int questionType) {

        switch (questionType) {
            case 1: // "n1" + "n2" = "?"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                computedAnswer = operand1 + operand2;
                nextFunction = String.format(" %d + %d = ? ", operand1, operand2);
                break;



            case 2: // "n1" - "n2" = "?"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                computedAnswer = operand1 - operand2;
                nextFunction = String.format(" %d - %d = ? ", operand1, operand2);
                break;

            // Templates with an unknown term pick the hidden value first and derive the shown
            // result from it, so the answer is always a single randomOperand(1) draw.
            case 3: // "?" + "n1" = "out"
                computedAnswer = randomOperand(1);
                operand2 = randomOperand(1);
                shownResult = computedAnswer + operand2;
                nextFunction = String.format(" ? + %d = %d ", operand2, shownResult);
                break;

            case 4: // "n1" + "?" = "out"
                operand1 = randomOperand(1);
                computedAnswer = randomOperand(1);
                shownResult = operand1 + computedAnswer;
                nextFunction = String.format(" %d + ? = %d ", operand1, shownResult);
                break;

            case 5: // "?" - "n2" = "out"
                computedAnswer = randomOperand(1);
                operand2 = randomOperand(1);
                shownResult = computedAnswer - operand2;
                nextFunction = String.format(" ? - %d = %d ", operand2, shownResult);
                break;

            case 6: // "n1" - "?" = "out"
                operand1 = randomOperand(1);
                computedAnswer = randomOperand(1);
                shownResult = operand1 - computedAnswer;
                nextFunction = String.format(" %d - ? = %d ", operand1, shownResult);
                break;

            case 7: // "n1" + "n2" + "n3" = "?"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                operand3 = randomOperand(1);
                computedAnswer = operand1 + operand2 + operand3;
                nextFunction = String.format(" %d + %d + %d = ? ", operand1, operand2, operand3);
                break;

            case 8: // "n1" + "n2" - "n3" = "?"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                operand3 = randomOperand(1);
                computedAnswer = operand1 + operand2 - operand3;
                nextFunction = String.format(" %d + %d - %d = ? ", operand1, operand2, operand3);
                break;

            case 9: // "n1" - "n2" + "n3" = "?"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                operand3 = randomOperand(1);
                computedAnswer = operand1 - operand2 + operand3;
                nextFunction = String.format(" %d - %d + %d = ? ", operand1, operand2, operand3);
                break;

            case 10: // "n1" - "n2" - "n3" = "?"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                operand3 = randomOperand(1);
                computedAnswer = operand1 - operand2 - operand3;
                nextFunction = String.format(" %d - %d - %d = ? ", operand1, operand2, operand3);
                break;

            case 11: // "?" + "n2" + "n3" = "out"
                computedAnswer = randomOperand(1);
                operand2 = randomOperand(1);
                operand3 = randomOperand(1);
                shownResult = computedAnswer + operand2 + operand3;
                nextFunction = String.format(" ? + %d + %d = %d ", operand2, operand3, shownResult);
                break;

            case 12: // "n1" + "?" + "n3" = "out"
                operand1 = randomOperand(1);
                computedAnswer = randomOperand(1);
                operand3 = randomOperand(1);
                shownResult = operand1 + computedAnswer + operand3;
                nextFunction = String.format(" %d + ? + %d = %d ", operand1, operand3, shownResult);
                break;

            case 13: // "n1" + "n2" + "?" = "out"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                computedAnswer = randomOperand(1);
                shownResult = operand1 + operand2 + computedAnswer;
                nextFunction = String.format(" %d + %d + ? = %d ", operand1, operand2, shownResult);
                break;

            case 14: // "?" - "n2" + "n3" = "out"
                computedAnswer = randomOperand(1);
                operand2 = randomOperand(1);
                operand3 = randomOperand(1);
                shownResult = computedAnswer - operand2 + operand3;
                nextFunction = String.format(" ? - %d + %d = %d ", operand2, operand3, shownResult);
                break;

            case 15: // "n1" - "?" + "n3" = "out"
                operand1 = randomOperand(1);
                computedAnswer = randomOperand(1);
                operand3 = randomOperand(1);
                shownResult = operand1 - computedAnswer + operand3;
                nextFunction = String.format(" %d - ? + %d = %d ", operand1, operand3, shownResult);
                break;

            case 16: // "n1" - "n2" + "?" = "out"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                computedAnswer = randomOperand(1);
                shownResult = operand1 - operand2 + computedAnswer;
                nextFunction = String.format(" %d - %d + ? = %d ", operand1, operand2, shownResult);
                break;

            case 17: // "?" + "n2" - "n3" = "out"
                computedAnswer = randomOperand(1);
                operand2 = randomOperand(1);
                operand3 = randomOperand(1);
                shownResult = computedAnswer + operand2 - operand3;
                nextFunction = String.format(" ? + %d - %d = %d ", operand2, operand3, shownResult);
                break;

            case 18: // "n1" + "?" - "n3" = "out"
                operand1 = randomOperand(1);
                computedAnswer = randomOperand(1);
                operand3 = randomOperand(1);
                shownResult = operand1 + computedAnswer - operand3;
                nextFunction = String.format(" %d + ? - %d = %d ", operand1, operand3, shownResult);
                break;

            case 19: // "n1" + "n2" - "?" = "out"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                computedAnswer = randomOperand(1);
                shownResult = operand1 + operand2 - computedAnswer;
                nextFunction = String.format(" %d + %d - ? = %d ", operand1, operand2, shownResult);
                break;

            case 20: // "?" - "n2" - "n3" = "out"
                computedAnswer = randomOperand(1);
                operand2 = randomOperand(1);
                operand3 = randomOperand(1);
                shownResult = computedAnswer - operand2 - operand3;
                nextFunction = String.format(" ? - %d - %d = %d ", operand2, operand3, shownResult);
                break;

            case 21: // "n1" - "?" - "n3" = "out"
                operand1 = randomOperand(1);
                computedAnswer = randomOperand(1);
                operand3 = randomOperand(1);
                shownResult = operand1 - computedAnswer - operand3;
                nextFunction = String.format(" %d - ? - %d = %d ", operand1, operand3, shownResult);
                break;

            case 22: // "n1" - "n2" - "?" = "out"
                operand1 = randomOperand(1);
                operand2 = randomOperand(1);
                computedAnswer = randomOperand(1);
                shownResult = operand1 - operand2 - computedAnswer;
                nextFunction = String.format(" %d - %d - ? = %d ", operand1, operand2, shownResult);
                break;

            case 23: // "n1" * "n2" = "?"
                operand1 = randomOperand(2);
                operand2 = randomOperand(2);
                computedAnswer = operand1 * operand2;
                nextFunction = String.format(" %d * %d = ? ", operand1, operand2);
                break;

            case 24: // "?" * "n1" = "out"
                computedAnswer = randomOperand(2);
                operand2 = randomOperand(2);
                shownResult = computedAnswer * operand2;
                nextFunction = String.format(" ? * %d = %d ", operand2, shownResult);
                break;

            case 25: // "n1" * "?" = "out"
                operand1 = randomOperand(2);
                computedAnswer = randomOperand(2);
                shownResult = operand1 * computedAnswer;

                nextFunction = String.format(" %d * ? = %d ", operand1, shownResult);
                break;

            // Division is built backwards: the dividend is the answer times the divisor, so it
            // always divides exactly; for example, 4 and 3 show 12 ÷ 3.
            case 26: // "n1" "\div" "n2" = "?"
                computedAnswer = randomOperand(2);
                operand2 = randomOperand(2);
                operand1 = computedAnswer * operand2;
                nextFunction = String.format(" %d " + "\u00F7" + " %d = ? ", operand1, operand2);
                break;

            // The hidden value is the dividend, so the answer is shownResult times the divisor.
            case 27: // "?" "\div" "n2" = "out"
                shownResult = randomOperand(2);
                operand2 = randomOperand(2);
                computedAnswer = shownResult * operand2;
                nextFunction = String.format(" ? " + "\u00F7" + " %d = %d ", operand2, shownResult);
                break;

            case 28: // "n1" "\div" "?" = "out"
                computedAnswer = randomOperand(2);
                shownResult = randomOperand(2);
                operand1 = computedAnswer * shownResult;
                nextFunction = String.format(" %d " + "\u00F7" + " ? = %d ",operand1, shownResult);
                break;

            case 29:
                computedAnswer = buildPercentQuestion(true);
                break;

            case 30:
                computedAnswer = buildPercentQuestion(false);
                break;

            case 31: // "n1" * "n2" + "n3" = "?"
                operand1 = randomOperand(2);
                operand2 = randomOperand(2);
                operand3 = randomOperand(1);
                computedAnswer = operand1 * operand2 + operand3;
                nextFunction = String.format(" %d * %d + %d = ? ", operand1, operand2, operand3);
                break;

            case 32: // "n1" * "n2" - "n3" = "?"
                operand1 = randomOperand(2);
                operand2 = randomOperand(2);
                operand3 = randomOperand(1);
                computedAnswer = operand1 * operand2 - operand3;
                nextFunction = String.format(" %d * %d - %d = ? ", operand1, operand2, operand3);
                break;

            case 33: // "n1" + "n2" * "n3" = "?"
                operand1 = randomOperand(1);
                operand2 = randomOperand(2);
                operand3 = randomOperand(2);
                computedAnswer = operand1 + operand2 * operand3;
                nextFunction = String.format(" %d + %d * %d = ? ", operand1, operand2, operand3);
                break;

            case 34: // "n1" - "n2" * "n3" = "?"
                operand1 = randomOperand(1);
                operand2 = randomOperand(2);
                operand3 = randomOperand(2);
                computedAnswer = operand1 - operand2 * operand3;
                nextFunction = String.format(" %d - %d * %d = ? ", operand1, operand2, operand3);
                break;

            // The dividend (answer - operand3) * operand2 makes the expression come out to the
            // answer, and it can be zero or negative; for example, answer 4, divisor 3 and
            // operand3 7 show -9 ÷ 3 + 7.
            case 35: // "n1" "\div" "n2" + "n3" = "?"
                computedAnswer = randomOperand(2);
                operand2 = randomOperand(2);
                operand3 = randomOperand(1);
                operand1 = (computedAnswer - operand3) * operand2;
                nextFunction = String.format(" %d " + "\u00F7" + " %d + %d = ? ", operand1, operand2, operand3);
                break;

            // The dividend (answer + operand3) * operand2 makes the expression come out to the
            // answer; for example, answer 4, divisor 3 and operand3 7 show 33 ÷ 3 - 7.
            case 36: // "n1" "\div" "n2" - "n3" = "?"
                computedAnswer = randomOperand(2);
                operand2 = randomOperand(2);
                operand3 = randomOperand(1);
                operand1 = (computedAnswer + operand3) * operand2;
                nextFunction = String.format(" %d " + "\u00F7" + " %d - %d = ? ", operand1, operand2, operand3);
                break;

            // The dividend (answer - operand1) * operand3 makes the expression come out to the
            // answer; for example, operand1 9, answer 5 and operand3 2 show 9 + -8 ÷ 2.
            case 37: // "n1" + "n2" "\div" "n3" = "?"
                operand1 = randomOperand(1);
                computedAnswer = randomOperand(2);
                operand3 = randomOperand(2);
                operand2 = (computedAnswer - operand1) * operand3;
                nextFunction = String.format(" %d + %d " + "\u00F7" + " %d = ? ", operand1, operand2, operand3);
                break;

            // The dividend (operand1 - answer) * operand3 makes the expression come out to the
            // answer; for example, operand1 9, answer 5 and operand3 2 show 9 - 8 ÷ 2.
            case 38: // "n1" - "n2" "\div" "n3" = "?"
                operand1 = randomOperand(1);
                computedAnswer = randomOperand(2);
                operand3 = randomOperand(2);
                operand2 = (operand1 - computedAnswer) * operand3;
                nextFunction = String.format(" %d - %d " + "\u00F7" + " %d = ? ", operand1, operand2, operand3);
                break;

            case 39: // "n1" ^ 2 = "?"
                operand1 = randomOperand(2);
                computedAnswer = operand1 * operand1;
                nextFunction = String.format(" %d^2 = ? ", operand1);
                break;

        }

        return computedAnswer;
    }
}

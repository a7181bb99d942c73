/*
 * Holds the state of one times-table level: the question and answer, correct and wrong counts,
 * wrong-answer strings, and a countdown run by TimerTick on a Handler. startLevel picks the
 * level's question time and factor pool and resets the counts. nextQuestion pairs a random factor
 * with a multiplier drawn without repetition. When time runs out, finishLevel rates the counts,
 * stores a better result, may unlock the next level and notifies the listener. saveState and
 * restoreState carry the state across activity recreation.
 */
package org.calbetec.mathematics.TimesTable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;

public class GameSession {

    /**
     * saving key sets
     */
    public static String KEY_LEVEL = "CURRENT_LEVEL";
    public static String KEY_CORRECT_ANSWER = "CORRECT_ANSWER";
    public static String KEY_NUM_CORRECT = "NUM_CORRECT_ANSWER";
    public static String KEY_NUM_INCORRECT = "NUM_INCORRECT_ANSWER";
    public static String KEY_BEST_RESULT = "BEST_RESULTS";
    public static String KEY_RESULTS = "RESULTS";
    public static String KEY_FUNCTION = "CURRENT_FUNCTION";
    public static String KEY_LIST_X = "LIST_X";
    public static String KEY_LIST_Y = "LIST_Y";
    public static String KEY_ERROR_ANSWER = "ERROR_ANSWER";
    public static String KEY_TIME_LEFT = "TIME_LEFT";
    public static String KEY_CURRENT_TIME = "CURRENT_TIME";
    public static String KEY_COLOR = "COLOR";
    public static String KEY_NEXT_LEVEL = "NEXT_LEVEL";
    public static String KEY_QUESTION_TIME = "QUESTION_TIME";

    /**
     * Highest level. hasNextLevel and the unlock in finishLevel stop here, and ChoiceGame binds
     * level views up to this number.
     */
    public static int MAX_LEVEL = 20;

    /**
     * game state
     */
    private int level;
    private int answer;
    private int correctCount;
    private int incorrectCount;
    /**
     * Expected milliseconds per question, used only by evaluateResult; startLevel sets it to 3500,
     * 4000 or 5000.
     */
    private int questionTime = 3500;
    private ProgressState bestResult = ProgressState.LOCKED;
    private ProgressState result = ProgressState.LOCKED;
    private String question = "";
    /**
     * Left operands for questions; one is picked at random each time, with repeats allowed.
     */
    private ArrayList<Integer> candidateFactors = new ArrayList<>();
    /**
     * Multiplier pool drained by one value per question and refilled when empty, so each
     * multiplier appears once per round.
     */
    private ArrayList<Integer> remainingMultipliers = new ArrayList<>();
    /**
     * Each entry is a wrong question with its correct answer appended, for example "7 * 8 = 56".
     */
    private ArrayList<String> errorAnswers = new ArrayList<>();

    /**
     * system
     */
    private Random random = new Random();
    private MathematicsDatabase progressStore;
    private Context context;

    /**
     * timing
     */
    private final int totalTime = 45000;
    /**
     * Milliseconds left, lowered by TimerTick using the wall-clock time between ticks; it is
     * package-private so TimerTick can write it.
     */
    int timeLeft;
    /**
     * Time of the previous tick. startTimer resets it, so time spent paused is not subtracted.
     */
    long lastTickTime;
    /**
     * Created with the constructing thread's looper, so ticks run on that thread.
     */
    Handler handler = new Handler();
    private Runnable tickTask = new TimerTick(this);
    ControlListener listener;

    public void setListener(ControlListener listener){
        this.listener = listener;
    }

    /**
     * The database is got through the application context; the given context is kept for the color
     * lookups in getLevelColor.
     */
    public GameSession(Context context) {
        this.context = context;
        progressStore = MathematicsDatabase.getInstance(context.getApplicationContext());
    }

    public int getLevel() {
        return level;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getIncorrectCount() {
        return incorrectCount;
    }

    public ProgressState getResult() { return result; }

    public ArrayList<String> getErrorAnswers() {
        return errorAnswers;
    }

    public int getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_LEVEL, level);
        outState.putInt(KEY_CORRECT_ANSWER, answer);
        outState.putInt(KEY_NUM_CORRECT, correctCount);
        outState.putInt(KEY_NUM_INCORRECT, incorrectCount);
        outState.putInt(KEY_BEST_RESULT, bestResult.getCode());
        outState.putInt(KEY_RESULTS, result.getCode());
        outState.putString(KEY_FUNCTION, question);
        outState.putIntegerArrayList(KEY_LIST_X, candidateFactors);
        outState.putIntegerArrayList(KEY_LIST_Y, remainingMultipliers);
        outState.putStringArrayList(KEY_ERROR_ANSWER, errorAnswers);
        outState.putInt(KEY_TIME_LEFT, timeLeft);
        outState.putInt(KEY_QUESTION_TIME, questionTime);
    }

    /**
     * Expects a bundle written by saveState; absent keys read back as 0 for ints and null for the
     * string and lists.
     */
    public void restoreState(Bundle savedInstanceState) {
        level = savedInstanceState.getInt(KEY_LEVEL);
        answer = savedInstanceState.getInt(KEY_CORRECT_ANSWER);
        correctCount = savedInstanceState.getInt(KEY_NUM_CORRECT);
        incorrectCount = savedInstanceState.getInt(KEY_NUM_INCORRECT);
        bestResult = ProgressState.fromCode(savedInstanceState.getInt(KEY_BEST_RESULT));
        result = ProgressState.fromCode(savedInstanceState.getInt(KEY_RESULTS));
        question = savedInstanceState.getString(KEY_FUNCTION);
        candidateFactors = savedInstanceState.getIntegerArrayList(KEY_LIST_X);
        remainingMultipliers = savedInstanceState.getIntegerArrayList(KEY_LIST_Y);
        errorAnswers = savedInstanceState.getStringArrayList(KEY_ERROR_ANSWER);
        timeLeft = savedInstanceState.getInt(KEY_TIME_LEFT);
        questionTime = savedInstanceState.getInt(KEY_QUESTION_TIME);
    }

    /**
     * For example, level 5 gets question time 3500 and factor 6; level 9 gets 4000 and factor 11;
     * level 15 gets 5000 and factors 50 to 59.
     */
    public void startLevel(int level) {
        this.level = level;
        if(level < 9) {
            questionTime = 3500;
        } else if (level < 11) {
            questionTime = 4000;
        } else {
            questionTime = 5000;
        }

        if(progressStore != null) {
            bestResult = progressStore.getTimesTableResult(level);
        }
        // Emptying the pool makes the level's first question start a fresh multiplier round.
        remainingMultipliers.clear();
        generateFactors(level);
        resetState();
    }

    public int getLevelColor() {
        // Levels up to 10 use cyan, 11 to 19 use purple, and 20 or above use pink.
        return level < 11 ? ContextCompat.getColor(context, R.color.cyan) : level < 20 ? ContextCompat.getColor(context, R.color.flag_purple) : ContextCompat.getColor(context, R.color.pink_300);
    }


    /**
     * Leaves the level, bestResult and both pools alone, so a restart keeps the level's factors
     * and continues the current multiplier round.
     */
    private void resetState() {
        answer = 0;
        correctCount = 0;
        incorrectCount = 0;
        question = "";
        timeLeft = totalTime;
        errorAnswers.clear();
        nextQuestion();
    }

    /**
     * Levels below 9 get level + 1, and 9 to 10 get level + 2. Levels 11 to 19 get ten consecutive
     * values, and 20 gets 1 to 99. A level above 20 leaves the list empty, so nextQuestion then
     * builds no question.
     */
    private void generateFactors(int level) {
        candidateFactors.clear();
        if(level < 9) {
            candidateFactors.add(level + 1);
        } else if (level < 11) {
            candidateFactors.add(level + 2);
        } else if (level <= 19) {
            for(int i=0;i<10; i++) {
                candidateFactors.add(((level - 10)*10 + i));
            }
        } else if (level == 20) {
            for (int i=1; i<100; i++) {
                candidateFactors.add(i);
            }
        }
    }

    /**
     * A round holds 2 to 10. Levels 9 and 10 add 11, and level 10 also adds 12, so a level 10
     * round has 11 values.
     */
    private int pickMultiplier() {
        if(remainingMultipliers.size() == 0) {
            for(int i=2; i<11; i++) {
                remainingMultipliers.add(i);
            }
            if(level > 8 && level < 11) {
                remainingMultipliers.add(11);
            }
            if(level == 10) {
                remainingMultipliers.add(12);
            }
        }
        int index = random.nextInt(remainingMultipliers.size());
        int value = remainingMultipliers.get(index);
        remainingMultipliers.remove(index);
        return value;
    }

    public String nextQuestion() {
        question = "";
        // With no factors the question stays empty and the previous answer is kept.
        if(candidateFactors.size() > 0) {
            int factor = candidateFactors.get(random.nextInt(candidateFactors.size()));
            int multiplier = pickMultiplier();
            answer = (factor * multiplier);
            question = String.valueOf(factor) + " * " + String.valueOf(multiplier) + " = ";
        }
        return question;
    }

    public boolean hasNextLevel() {
        // Reads bestResult, which finishLevel has already raised before Game calls this, so a
        // first pass better than BAD enables the next level.
        return level < MAX_LEVEL && bestResult.getCode() > ProgressState.BAD.getCode();
    }

    public void resume() {
        startTimer();
    }

    public void restart() {
        resetState();
    }

    public void pause() {
        stopTimer();
    }

    /**
     * Removing any queued tick before posting keeps repeated resumes from running two tick chains
     * at once.
     */
    public void startTimer() {
        lastTickTime = System.currentTimeMillis();
        handler.removeCallbacks(tickTask);
        handler.post(tickTask);
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void stopTimer() {
        handler.removeCallbacks(tickTask);
    }

    public void onCorrect() {
        correctCount++;
    }

    public void onWrong() {
        incorrectCount++;
        // The string is built from the question still current, before Game moves on to the next
        // one.
        errorAnswers.add(question + String.valueOf(answer));
    }

    /**
     * maxDone is how many whole questions fit in the time: 45000 / 3500 = 12 below level 9. There,
     * 12 or more correct with none wrong is BEST. 11 or more with at most one wrong is GOOD, 10 or
     * more with at most two wrong is MIDDLE, and anything else is BAD.
     */
    private ProgressState evaluateResult() {
        final int maxDone = totalTime / questionTime;
        final ProgressState result;
        if (maxDone <= correctCount && incorrectCount == 0) {
            result = ProgressState.BEST;
        } else if (maxDone - 1 <= correctCount && incorrectCount < 2) {
            result = ProgressState.GOOD;
        } else if (maxDone - 2 <= correctCount && incorrectCount < 3) {
            result = ProgressState.MIDDLE;
        } else {
            result = ProgressState.BAD;
        }

        return result;
    }

    /**
     * Called by TimerTick once time runs out.
     */
    final void finishLevel() {
        result = evaluateResult();

        // save best result
        if (result.getCode() > bestResult.getCode()) {

            if (progressStore != null) {
                progressStore.updateTimesTableResult(level, result.getCode());

                // if progress - check next level
                if(
                    (bestResult == ProgressState.UNLOCKED || bestResult == ProgressState.BAD)
                    && result.getCode() > ProgressState.BAD.getCode()
                    && level < MAX_LEVEL
                ) {
                    // The next level is unlocked only when moving up from UNLOCKED or BAD to
                    // something above BAD. A later improvement from MIDDLE to BEST does not write
                    // the unlock again.
                    progressStore.updateTimesTableResult(level + 1, ProgressState.UNLOCKED.getCode());
                }
            }

            // Raised even when there is no database, so hasNextLevel sees the new result.
            bestResult = result;
        }

        if(listener != null) {
            listener.onLevelFinished();
        }
    }
}

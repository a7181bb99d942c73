/*
 * Holds the state of one times-table level and produces its questions. A level fixes one factor,
 * and the other factor is drawn without repetition from a pool that refills when it runs empty.
 * Game calls setLevel on a fresh start or restoreState after recreation, then onCorrect or onWrong
 * for each answer, followed by nextQuestion. Reaching ANSWERS_PER_LEVEL correct answers rates the
 * level by its total wrong answers, stores a better rating in MathematicsDatabase and notifies the
 * ControlListener. Playing time is gameTimeMillis plus the interval since levelStartTime, which
 * pauseTimer and resumeTimer move along.
 */
package org.calbetec.mathematics.TimesTableStudy;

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

    public static int LEVEL_COUNT = 10;
    /**
     * A wrong answer sets levelCorrect back to 0, so this many correct answers must come in a row.
     */
    public static int ANSWERS_PER_LEVEL = 20;

    /**
     * Keys are shared between saveState and the intent to Result with different meanings: in
     * saveState, KEY_NUM_CORRECT_ANSWER holds levelCorrect, while Game.showResult puts
     * totalCorrect under it.
     */
    public static String
            KEY_CURRENT_LEVEL = "CURRENT_LEVEL",
            KEY_CORRECT_ANSWER = "CORRECT_ANSWER",
            KEY_NUM_CORRECT_ANSWER = "NUM_CORRECT_ANSWER",
            KEY_NUM_INCORRECT_ANSWER = "NUM_INCORRECT_ANSWER",
            KEY_BEST_RESULTS = "BEST_RESULTS",
            KEY_RESULTS = "RESULTS",
            KEY_CURRENT_FUNCTION = "CURRENT_FUNCTION",
            KEY_LIST_X = "LIST_X",
            KEY_LIST_Y = "LIST_Y",
            KEY_ERROR_ANSWER = "ERROR_ANSWER",
            KEY_COLOR = "COLOR",
            KEY_NEXT_LEVEL = "NEXT_LEVEL",
            KEY_MAX_LEVEL = "MAX_LEVEL",
            KEY_GAME_TIME = "GAME_TIME",
            KEY_TOTAL_CORRECT = "TOTAL_CORRECT";

    private MathematicsDatabase storage;
    private Context context;
    private ControlListener listener;

    private int level;
    private int expectedAnswer;
    private int levelCorrect;
    private int totalCorrect;
    private int incorrectCount;
    private long levelStartTime;
    private long gameTimeMillis;

    /**
     * bestRating is loaded from storage in setLevel, and currentRating stays LOCKED until a level
     * finishes.
     */
    private ProgressState bestRating = ProgressState.LOCKED;
    private ProgressState currentRating = ProgressState.LOCKED;
    private String question = "";

    /**
     * candidateFactors holds the level's fixed factor. remainingMultipliers is the pool of second
     * factors not yet asked in the current round.
     */
    private ArrayList<Integer> candidateFactors = new ArrayList<>();
    private ArrayList<Integer> remainingMultipliers = new ArrayList<>();
    private ArrayList<String> errorAnswers = new ArrayList<>();
    private Random random = new Random();
    Handler handler = new Handler();

    public GameSession(Context context) {
        this.context = context;
        storage = MathematicsDatabase.getInstance(context.getApplicationContext());
    }

    public int getLevel() {
        return level;
    }

    public int getLevelCorrect() {
        return levelCorrect;
    }

    public int getAnswersPerLevel() {
        return ANSWERS_PER_LEVEL;
    }

    public int getTotalCorrect() {
        return totalCorrect;
    }

    public int getIncorrectCount() {
        return incorrectCount;
    }

    public ProgressState getCurrentRating() {
        return currentRating;
    }

    public ArrayList<String> getErrorAnswers(){
        return errorAnswers;
    }

    /** The level's fixed factor, for example 3 on level 2. */
    public int getMultiplier() {
        // Throws when candidateFactors is empty, which happens for a level outside 1 to 10.
        return candidateFactors.get(0);
    }

    public int getLevelCount() {
        return LEVEL_COUNT;
    }

    public int getExpectedAnswer() {
        return expectedAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public long getGameTime() {
        return gameTimeMillis;
    }

    /** The time played so far, the running interval included. */
    public long getElapsedTime() {
        // Example: with 5000 ms banked and the interval started 2000 ms ago, this returns 7000.
        return gameTimeMillis + (System.currentTimeMillis() - levelStartTime);
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_CURRENT_LEVEL, level);
        outState.putInt(KEY_CORRECT_ANSWER, expectedAnswer);
        outState.putInt(KEY_NUM_CORRECT_ANSWER, levelCorrect);
        outState.putInt(KEY_TOTAL_CORRECT, totalCorrect);
        outState.putInt(KEY_NUM_INCORRECT_ANSWER, incorrectCount);
        outState.putInt(KEY_BEST_RESULTS, bestRating.getCode());
        outState.putInt(KEY_RESULTS, currentRating.getCode());
        outState.putString(KEY_CURRENT_FUNCTION, question);
        outState.putIntegerArrayList(KEY_LIST_X, candidateFactors);
        outState.putIntegerArrayList(KEY_LIST_Y, remainingMultipliers);
        outState.putStringArrayList(KEY_ERROR_ANSWER, errorAnswers);
        // Stores the elapsed time, so restoreState banks it and starts a new interval; the time
        // between save and restore is not counted.
        outState.putLong(KEY_GAME_TIME, getElapsedTime());
    }

    public void restoreState(Bundle savedInstanceState) {
        level = savedInstanceState.getInt(KEY_CURRENT_LEVEL);
        expectedAnswer = savedInstanceState.getInt(KEY_CORRECT_ANSWER);
        levelCorrect = savedInstanceState.getInt(KEY_NUM_CORRECT_ANSWER);
        totalCorrect = savedInstanceState.getInt(KEY_TOTAL_CORRECT);
        incorrectCount = savedInstanceState.getInt(KEY_NUM_INCORRECT_ANSWER);
        bestRating = ProgressState.fromCode(savedInstanceState.getInt(KEY_BEST_RESULTS));
        currentRating = ProgressState.fromCode(savedInstanceState.getInt(KEY_RESULTS));
        question = savedInstanceState.getString(KEY_CURRENT_FUNCTION);
        candidateFactors = savedInstanceState.getIntegerArrayList(KEY_LIST_X);
        remainingMultipliers = savedInstanceState.getIntegerArrayList(KEY_LIST_Y);
        errorAnswers = savedInstanceState.getStringArrayList(KEY_ERROR_ANSWER);
        gameTimeMillis = savedInstanceState.getLong(KEY_GAME_TIME);
        // Starts a new interval at restore time, because the saved time already includes the
        // interval that was running at save time.
        levelStartTime = System.currentTimeMillis();
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    public void setLevel(int level) {
        this.level = level;
        if(storage != null) {
            // bestRating must be loaded here, since finishLevel compares against it and
            // hasNextLevel reads it.
            bestRating = storage.getTimesTableStudyResult(level);
        }
        // This must run before reset, because reset calls nextQuestion, which reads
        // candidateFactors.
        generateFactors(level);
        reset();
    }

    public int getLevelColor() {
        // Example: levels 1 and 2 are green, 3 to 5 blue, 6 to 8 purple, and 9 and 10 orange.
        return (level < 3)? ContextCompat.getColor(context, R.color.green)
                : (level < 6)?   ContextCompat.getColor(context, R.color.blue)
                : (level < 9)?   ContextCompat.getColor(context, R.color.purple)
                : ContextCompat.getColor(context, R.color.orange);
    }

    /**
     * remainingMultipliers is kept, so unasked factors carry over. level and bestRating are
     * unchanged.
     */
    private void reset() {
        // totalCorrect and the error list are cleared too, so the totals passed to Result cover a
        // single attempt.
        expectedAnswer = 0;
        levelCorrect = 0;
        totalCorrect = 0;
        incorrectCount = 0;
        gameTimeMillis = 0;
        question = "";
        levelStartTime = System.currentTimeMillis();
        errorAnswers.clear();
        nextQuestion();
    }

    /**
     * Levels 1 to 8 give a factor of level+1 (2 to 9). Levels 9 and 10 give level+2 (11 and 12).
     * Any other level leaves candidateFactors empty.
     */
    private void generateFactors(int level) {
        candidateFactors.clear();
        if(level < 9) {
            candidateFactors.add(level+1);
        }
        else if(level < 11) {
            candidateFactors.add(level+2);
        }
    }

    /**
     * A refill adds 2 to 10 on every level, plus 11 on levels 9 and 10 and 12 on level 10. Level
     * 10 therefore has 11 values, and each is asked once per round in random order.
     */
    private int pickMultiplier() {
        if(remainingMultipliers.size() == 0) {
            for (int i = 2; i < 11; i++) {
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
        // remove(int) removes by position, not by value, so exactly the drawn entry leaves the
        // pool.
        remainingMultipliers.remove(index);
        return value;
    }

    public String nextQuestion()
    {
        question = "";
        // With no candidate factors the question stays "" and expectedAnswer keeps its previous
        // value.
        if(candidateFactors.size() > 0) {
            // generateFactors adds at most one factor, so x is the level's fixed factor.
            int x = candidateFactors.get(random.nextInt(candidateFactors.size()));
            int y = pickMultiplier();
            expectedAnswer = x*y;
            // The text ends with " = " so that onWrong can append the answer, giving for example
            // "3 * 7 = 21".
            question = String.valueOf(x) + " * " + String.valueOf(y) + " = ";
        }
        return question;
    }

    public boolean hasNextLevel() {
        // bestRating has already been raised by finishLevel by the time Game.showResult calls
        // this. Level 10 always returns false.
        return level < LEVEL_COUNT && bestRating.getCode() > ProgressState.BAD.getCode();
    }

    public void resumeTimer() {
        levelStartTime = System.currentTimeMillis();
    }

    /**
     * Keeps the level, its factor and the remaining pool; only the counters, timer and errors
     * start over.
     */
    public void restart() {
        reset();
    }

    public void pauseTimer() {
        gameTimeMillis = gameTimeMillis + (System.currentTimeMillis() - levelStartTime);
        // Moving the start to now keeps a second call from counting the same time twice.
        levelStartTime = System.currentTimeMillis();
    }

    public void onCorrect() {
        levelCorrect++;
        totalCorrect++;
        // Example: the 20th correct answer in a row calls finishLevel.
        if(levelCorrect >= ANSWERS_PER_LEVEL) {
            finishLevel();
        }
    }

    public int getRemainingCorrect(){
        return ANSWERS_PER_LEVEL - levelCorrect;
    }

    public void onWrong() {
        levelCorrect = 0;
        incorrectCount++;
        // Records the question with its right answer, not the answer that was typed.
        errorAnswers.add(question+String.valueOf(expectedAnswer));
    }

    private ProgressState computeRating() {
        // Counts every wrong answer of the attempt. Example: 0 gives BEST, 10 gives GOOD, 16 gives
        // MIDDLE and 51 gives BAD.
        return (incorrectCount == 0)? ProgressState.BEST
                : (incorrectCount <= 15)? ProgressState.GOOD
                : (incorrectCount <= 50)? ProgressState.MIDDLE
                : ProgressState.BAD;
    }

    private void finishLevel() {
        currentRating = computeRating();
        gameTimeMillis = gameTimeMillis + (System.currentTimeMillis() - levelStartTime);
        levelStartTime = System.currentTimeMillis();

        // Only a strictly higher rating code is written, so a worse or equal replay leaves storage
        // unchanged.
        if(currentRating.getCode() > bestRating.getCode()) {
            if(storage != null) {
                storage.updateTimesTableStudyResult(level, currentRating.getCode());

                if(bestRating == ProgressState.UNLOCKED && level < LEVEL_COUNT) {
                    storage.updateTimesTableStudyResult(level + 1, ProgressState.UNLOCKED.getCode());
                }
            }
            bestRating = currentRating;
        }
        if(listener != null) {
            // Called synchronously, so Game.onLevelFinished runs before onCorrect returns.
            listener.onLevelFinished();
        }
    }
}

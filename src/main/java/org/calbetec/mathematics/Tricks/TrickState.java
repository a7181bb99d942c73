/*
 * Holds one timed trick round: the chosen TrickType, the current question and its answer, the
 * correct and wrong counts, the missed questions, the rating and the milliseconds left.
 * generateQuestion draws two operands for the mode and builds the question text, and onCorrect and
 * onIncorrect record answers. A Handler reposts a CountdownTask that lowers timeLeft about once a
 * second and then calls finishRound, which fixes the rating and notifies the listener. saveState
 * and restoreState move the same fields through a Bundle under the KEY_ constants, which Game and
 * Result also use as intent extra keys.
 */
package org.calbetec.mathematics.Tricks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Random;

import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.TrickType;

public class TrickState {

    /**
     * Keys shared by the saved-state Bundle and the intents between Game and Result; KEY_COLOR and
     * KEY_HAVE_NEXT appear only as intent extras.
     */
    public static String KEY_POSITION = "TRICKS_POSITION",
            KEY_CORRECT_ANSWER = "CORRECT_ANSWER",
            KEY_NUM_CORRECT = "NUM_CORRECT_ANSWER",
            KEY_NUM_INCORRECT = "NUM_INCORRECT_ANSWER",
            KEY_RESULTS = "RESULTS",
            KEY_CURRENT_FUNCTION = "CURRENT_FUNCTION",
            KEY_ERROR_ANSWER = "ERROR_ANSWER",
            KEY_TIME_LEFT = "TIME_LEFT",
            KEY_CURRENT_TIME = "CURRENT_TIME",
            KEY_COLOR = "COLOR",
            KEY_HAVE_NEXT = "HAVE_NEXT";


    private final static long roundTimeMs = 45 * 1000,
            timeLimitMs = 5*1000;

    /**
     * maxValue and lastOperand are the operands of the current question and answer its expected
     * result; randomOther may overwrite maxValue, so they only agree after generateQuestion.
     */
    private int correctCount, incorrectCount, answer, lastOperand, maxValue;
    /**
     * Milliseconds left, package-visible so CountdownTask can lower it directly; lastTickTime is
     * the wall-clock time of the last tick or timer start.
     */
    int timeLeft;
    private String currentFunction;
    ControlListener listener;
    long lastTickTime;
    private Context context;
    private TrickType mode = TrickType.Add_Round;

    private ArrayList<String>   errorAnswers = new ArrayList<String>();


    private ProgressState rating = ProgressState.BAD;

    /**
     * The rating is computed before onLevelFinished, so openResult reads the final value.
     */
    final void finishRound(){
        rating = calculateRating();
        if (listener != null) {
            listener.onLevelFinished();
        }

    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    public TrickState()
    {
        currentFunction = "";
        handler = new Handler();
    }

    public TrickState(Context context)
    {
        currentFunction = "";
        handler = new Handler();
        this.context = context;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getIncorrectCount() {
        return incorrectCount;
    }

    public ProgressState getRating() {
        return rating;
    }

    public ArrayList<String> getErrorAnswers() {
        return errorAnswers;
    }

    public int getAnswer() {
        return answer;
    }


    /**
     * Sets full time and zero counts, clears the misses and draws a first question; the timer is
     * neither started nor stopped here.
     */
    private void resetRound(){

        answer = 0;
        correctCount = 0;
        incorrectCount = 0;

        currentFunction = "";
        timeLeft = (int) roundTimeMs;

        errorAnswers.clear();
        generateQuestion();



    }

    Handler handler;

    public void resume(){

        startTimer();
    }

    public  void reset(){
        resetRound();
    }

    public void pause(){
        stopTimer();
    }

    /**
     * Checked from the best tier down, so the first match wins: 9 correct and 0 wrong is BEST, 9
     * and 1 is GOOD, 7 and 2 is MIDDLE, and 10 correct with 3 wrong is BAD.
     */
    private ProgressState calculateRating(){
        return 9<=correctCount && incorrectCount==0 ? ProgressState.BEST :
                8<=correctCount && incorrectCount<2 ? ProgressState.GOOD :
                        7<=correctCount && incorrectCount<3 ? ProgressState.MIDDLE :
                                ProgressState.BAD;
    }

    /**
     * The handler and listener are not saved; Game gives the new state its listener in onCreate
     * and onResume restarts the ticker.
     */
    public void saveState(Bundle outState){
        outState.putInt(KEY_POSITION,mode.getId());
        outState.putInt(KEY_CORRECT_ANSWER,answer);
        outState.putInt(KEY_NUM_CORRECT,correctCount);
        outState.putInt(KEY_NUM_INCORRECT,incorrectCount);
        outState.putInt(KEY_RESULTS,rating.getCode());
        outState.putString(KEY_CURRENT_FUNCTION,currentFunction);
        outState.putStringArrayList(KEY_ERROR_ANSWER,errorAnswers);
        outState.putInt(KEY_TIME_LEFT,timeLeft);
    }

    public void restoreState(Bundle savedInstanceState){
        mode = TrickType.fromId(savedInstanceState.getInt(KEY_POSITION));
        answer = savedInstanceState.getInt(KEY_CORRECT_ANSWER);
        correctCount = savedInstanceState.getInt(KEY_NUM_CORRECT);
        incorrectCount = savedInstanceState.getInt(KEY_NUM_INCORRECT);
        rating = ProgressState.fromCode(savedInstanceState.getInt(KEY_RESULTS));
        currentFunction = savedInstanceState.getString(KEY_CURRENT_FUNCTION);
        errorAnswers = savedInstanceState.getStringArrayList(KEY_ERROR_ANSWER);
        timeLeft = savedInstanceState.getInt(KEY_TIME_LEFT);
    }

    public void setMode(TrickType mode) {
        this.mode = mode;
        resetRound();
    }

    public TrickType getMode() {
        return mode;
    }

    public void onCorrect(){
        correctCount++;

    }

    public void onIncorrect(){
        incorrectCount++;
        // Stores the question text with its correct answer, e.g. "100 ÷ 5 = " plus "20"; the wrong
        // value entered is not kept.
        errorAnswers.add(currentFunction + String.valueOf(answer));

    }

    private Random random = new Random();

    /**
     * lastTickTime is set first so the first tick subtracts almost nothing, and any pending tick
     * is removed before posting so repeated starts do not stack a second ticker.
     */
    public void startTimer(){
        lastTickTime = System.currentTimeMillis();
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public boolean hasNext(){
        return mode.isImplemented();
    }
    public int getTotalTime(){ return (int) roundTimeMs; }
    public void stopTimer(){
        handler.removeCallbacks(ticker);
    }
    private Runnable ticker = new CountdownTask(this);

    public String getCurrentFunction()
    {
        return currentFunction;
    }


    /**
     * maxValue is drawn before lastOperand because randomOther reads maxValue and, in the division
     * and percentage modes, overwrites it. The mode then decides how answer and currentFunction
     * are built; a mode outside the listed cases leaves both unchanged.
     */
    public int generateQuestion() {
        maxValue = randomOperand();
        lastOperand = randomOther();

        switch (mode)
        {
            // Example: 47 and 68 give "47 + 68 = " with answer 115.
            case Add_Round:
                answer = maxValue + lastOperand;
                currentFunction = String.valueOf(maxValue) + " + " + String.valueOf(lastOperand) +  " = ";
                break;
            case Add_Grouping_of_addends:
                // Each tens operand is split into a remainder and a digit from 1 to 9, so the four
                // addends still sum to maxValue + lastOperand: 40 and 70 with digits 3 and 8 give
                // 37, 62, 3 and 8, answer 110.
                int op1, op2, op3, op4;
                op3 = random.nextInt(9) + 1;
                op4 = random.nextInt(9) + 1;
                op1 = maxValue - op3;
                op2 = lastOperand - op4;
                ArrayList ops = new ArrayList<Integer>();
                ops.add(op1);
                ops.add(op2);
                ops.add(op3);
                ops.add(op4);
                answer = maxValue + lastOperand;
                int index;
                currentFunction = "";
                // the four addends are shown in random order
                while (ops.size() != 0){
                    // Only the final addend picked is followed by " = " rather than " + ".
                    index =  random.nextInt(ops.size());
                    if(ops.size() != 1) currentFunction += ops.get(index) + " + ";
                    else currentFunction += ops.get(index) + " = ";
                    ops.remove(index);
                }
                break;

            case Subtraction_from_1000:
                // With 1000 or 10000 as maxValue the result stays positive, e.g. 10000 - 473 =
                // 9527.
                answer = maxValue - lastOperand;
                currentFunction = String.valueOf(maxValue) + " - " + String.valueOf(lastOperand) +  " = ";
                break;

            case Multiplication_by_5:
            case Multiplication_by_11_1:
            case Multiplication_by_11_2:
            case Multiplication_by_11_3:
            case Multiplication_by_11_multi_digit:
                answer = maxValue * lastOperand;
                currentFunction = String.valueOf(maxValue) + " * " + String.valueOf(lastOperand) +  " = ";
                break;
            case Division_Divide_by_5_50_500:
                // randomOther has already swapped the values, so maxValue is the multiple and
                // lastOperand the 5 or 50, which makes the division exact: 700 ÷ 50 = 14.
                answer = maxValue / lastOperand;
                currentFunction = String.valueOf(maxValue) + " ÷ " + String.valueOf(lastOperand) +  " = ";
                break;
            case Exponentiation_Ending_in_5:
            case Exponentiation_Ending_in_25:
            case Exponentiation_Ending_in_75:
            case Exponentiation_Ending_in_1_or_9:
                // lastOperand equals maxValue here, so the answer is the square, e.g. 35 gives
                // 1225 and 925 gives 855625.
                answer = maxValue*lastOperand;
                currentFunction = String.valueOf(maxValue) + " ^2 = ";
                break;

            case Percentage_Special_cases:
            case Percentage_Conversion_of_percent:
            case Percentage_Conversion_of_number:
                // Exact, because randomOther makes the number a multiple of 100/p and the percent
                // a multiple of p, where p is the drawn value that divides 100: with p = 20, "40%
                // → 60" gives 60*40/100 = 24.
                answer = maxValue*lastOperand/100;
                currentFunction = String.valueOf(lastOperand) + "% → "+String.valueOf(maxValue)+ " = ";
                break;
        }


        return answer;
    }


    private int randomTwoDigit(){
        // Both digits run from 1 to 9, so results lie between 11 and 99 with no zero digit; 20
        // cannot occur.
        return (random.nextInt(9) + 1) * 10  + (random.nextInt(9) + 1);
    }

    /**
     * First operand for the mode; in the division and percentage modes it is the 5 or 50, or a
     * divisor of 100, that randomOther turns into the second operand. A mode with no case gets 1.
     */
    private int randomOperand(){
        int answer = 1;
        switch (mode)
        {
            case Add_Round:
                answer = 10 + random.nextInt(90);
                break;
            case Add_Grouping_of_addends:
                answer = 10*(random.nextInt(9) + 1) ;
                break;
            case Subtraction_from_1000:
                int[] ints = new int[]{1000,10000};
                answer = ints[random.nextInt(ints.length)];

                break;
            case Multiplication_by_5:
            case Multiplication_by_11_1:
            case Multiplication_by_11_2:
            case Multiplication_by_11_3:
            case Multiplication_by_11_multi_digit:
                answer = randomTwoDigit();
                break;
            case Division_Divide_by_5_50_500:

                answer= new int[]{5,50}[random.nextInt(2)];
                break;
            case Exponentiation_Ending_in_5:
                answer = (random.nextInt(9) + 1)*10+5;
                break;
            case Exponentiation_Ending_in_25:
                answer = (random.nextInt(9) + 1)*100+25;
                break;
            case Exponentiation_Ending_in_75:
                answer = (random.nextInt(9) + 1)*100+75;
                break;
            case Exponentiation_Ending_in_1_or_9:
                // A tens value moved by one, e.g. 50 becomes 49 or 51, giving 9 to 91.
                answer = (random.nextInt(9) + 1)*10 + (random.nextBoolean() ? -1 : 1);
                break;
            case Percentage_Special_cases:
            case Percentage_Conversion_of_percent:
            case Percentage_Conversion_of_number:
                answer = new int[]{2,5,10,20,25,50}[random.nextInt(6)];
                break;

        }
        return answer;
    }

    /**
     * Second operand; it must run after randomOperand because several cases read maxValue. A mode
     * with no case gets 0.
     */
    private int randomOther(){
        int answer = 0;
        switch (mode)
        {
            case Add_Round:
                answer = randomTwoDigit();
                break;
            case Add_Grouping_of_addends:
                answer = (random.nextInt(9) + 1) *10 ;
                break;
            case Subtraction_from_1000:
                int op1,op2;
                // For 1000 a two-digit and for 10000 a three-digit subtrahend is drawn, each digit
                // 1 to 9, e.g. 1000 - 84 or 10000 - 473.
                switch (maxValue){
                    case 1000:
                        answer = (random.nextInt(9)+1)*10+(random.nextInt(9)+1);
                        break;
                    case 10000:
                        answer = (random.nextInt(9)+1)*100+(random.nextInt(9)+1)*10+(random.nextInt(9)+1);
                        break;
                    default:
                        answer = random.nextBoolean() ? (random.nextInt(9)+1)*100:0;
                        answer+= (random.nextInt(9)+1)*10+(random.nextInt(9)+1);
                        if(answer>maxValue) {
                            op1 = maxValue;
                            maxValue = answer;
                            answer = op1;
                        }
                        break;
                }
                break;

            case Multiplication_by_5:
                answer = 5;
                break;
            case Multiplication_by_11_1:
            case Multiplication_by_11_2:
            case Multiplication_by_11_3:
            case Multiplication_by_11_multi_digit:
                answer = 11;
                break;
            case Division_Divide_by_5_50_500:
                // Builds 10 to 29 times the divisor, then swaps so maxValue holds the dividend and
                // the returned value is the divisor: 50 with factor 14 gives 700 and 50.
                answer= (10+random.nextInt(20))*maxValue;
                op1 = maxValue;
                maxValue = answer;
                answer = op1;
                break;
            case Exponentiation_Ending_in_5:
            case Exponentiation_Ending_in_25:
            case Exponentiation_Ending_in_75:
            case Exponentiation_Ending_in_1_or_9:
                answer = maxValue;
                break;
            case Percentage_Special_cases:
            case Percentage_Conversion_of_percent:
            case Percentage_Conversion_of_number:
                // With p = maxValue the number becomes 10 to 29 times 100/p and the percent a
                // multiple of p below 100, so p = 50 allows only 50% and p = 2 gives 2% to 98%.
                // maxValue ends as the number and the returned value as the percent.
                int maxPersent = 100/maxValue;
                op2 = (10+random.nextInt(20))* maxPersent;
                op1 = (random.nextInt(maxPersent-1)+1)*maxValue;
                maxValue = op2;
                answer = op1;
                break;
        }
        return answer;
    }

}

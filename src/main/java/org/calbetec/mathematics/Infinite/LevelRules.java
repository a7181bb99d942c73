/*
 * Static rules for infinite mode. It maps a stored level int to a lock state and supplies fixed
 * limits and time values. It scores an answer from its time and a factor, turns a score into a
 * multiplier by thresholds, and looks up localized names for levels 1 to 10.
 */
package org.calbetec.mathematics.Infinite;

import android.content.Context;

import org.calbetec.mathematics.R;

public class LevelRules {

    /**
     * Lock states derived from one stored int by getLevelState.
     */
    public enum  LevelState {
        LOCKED,
        UNLOCKING,
        UNLOCKED,
        PLAYED
    }

    public static LevelState getLevelState(int level) {
        // The -250 sentinel is tested first so it does not fall into the general negative case.
        // Any other negative value means UNLOCKING, zero means UNLOCKED and any positive value
        // means PLAYED. For example, -3 gives UNLOCKING and 7 gives PLAYED.
        if(level == -250) return LevelState.LOCKED;
        if(level < 0) return LevelState.UNLOCKING;
        if(level == 0) return LevelState.UNLOCKED;
        return LevelState.PLAYED;
    }

    public static int getFirstOperandLimit() {
        return 10;
    }

    public static int getTotalTime() {
        return 15000;
    }

    public static int getTimeBonus() {return 5000;}

    public static int getTimePenalty() {
        return 4000;
    }

    public static int getMaxLevel() {
        return 10;
    }

    /**
     * Faster answers get a bigger multi: below 2300 gives 7, below 3000 gives 5, below 4000 gives
     * 4, below 5000 gives 3, otherwise 2. The result is 2 * multi * factor, so time 2500 with
     * factor 3 gives 2 * 5 * 3 = 30.
     */
    public static int calculateScore(int time, int factor) {
        int multi = 2;
        if(time < 2300) {
            multi = 7;
        } else if (time < 3000) {
            multi = 5;
        } else if (time < 4000) {
            multi = 4;
        } else if (time < 5000) {
            multi = 3;
        }
        return 2 * multi * factor;
    }

    /**
     * Maps the score to a multiplier from 1 to 10 by rising thresholds. For example, 300 gives 3,
     * and 20000 or more gives 10.
     */
    public static int getMultiplier(int score) {
        // The starting 1 is always overwritten by the chain below, and scores under 25, negatives
        // included, end with 1.
        int mult = 1;
        if(score < 25) {
            mult = 1;
        } else if (score < 200) {
            mult = 2;
        } else if (score < 500) {
            mult = 3;
        } else if (score < 1000) {
            mult = 4;
        } else if (score < 1500) {
            mult = 5;
        } else if (score < 2500) {
            mult = 6;
        } else if (score < 5000) {
            mult = 7;
        } else if (score < 10000) {
            mult = 8;
        } else if (score < 20000) {
            mult = 9;
        } else {
            mult = 10;
        }
        return mult;
    }

    /**
     * Returns the localized name for levels 1 to 10. Any other level, including 0 or a negative
     * value, returns the literal "not defined".
     */
    public static String getLevelName(int level, Context context) {
        String text = "not defined";

        switch(level) {
            case 1:
                text = context.getResources().getString(R.string.state_level_1);
                break;
            case 2:
                text = context.getResources().getString(R.string.state_level_2);
                break;
            case 3:
                text = context.getResources().getString(R.string.state_level_3);
                break;
            case 4:
                text = context.getResources().getString(R.string.state_level_4);
                break;
            case 5:
                text = context.getResources().getString(R.string.state_level_5);
                break;
            case 6:
                text = context.getResources().getString(R.string.state_level_6);
                break;
            case 7:
                text = context.getResources().getString(R.string.state_level_7);
                break;
            case 8:
                text = context.getResources().getString(R.string.state_level_8);
                break;
            case 9:
                text = context.getResources().getString(R.string.state_level_9);
                break;
            case 10:
                text = context.getResources().getString(R.string.state_level_10);
                break;
        }

        return text;
    }
}

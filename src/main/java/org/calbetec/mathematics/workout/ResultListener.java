/*
 * One callback for whoever shows the result screen when the workout round ends.
 */
package org.calbetec.mathematics.workout;

/**
 * Hears that the workout game has ended, to show its result.
 */
public interface ResultListener
{
    void showResultFragment();
}

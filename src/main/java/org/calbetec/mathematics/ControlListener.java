package org.calbetec.mathematics;

/**
 * Callbacks of a game screen: the clock, the checked answer and the end of the level.
 */
public interface ControlListener
{
    void onTimeUpdate(int time);
    void onCorrectAnswer();
    void onWrongAnswer();
    void onLevelFinished();
}

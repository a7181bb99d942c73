/*
 * Keeps every ControlListener callback in public fields so tests can assert on what a game session
 * reported and how often. Each instance lasts for one test.
 */
package org.calbetec.mathematics;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's listener for the tests: records the times, answers and level ends it hears.
 */
public class RecordingListener implements ControlListener
{
    /**
     * Every reported time in arrival order, so index 0 is the first report and the last index is
     * the latest one.
     */
    public final List<Integer> times = new ArrayList<>();
    public final StringBuilder answers = new StringBuilder();
    /**
     * Counts onLevelFinished calls. A test that expects 1 shows the level ended exactly once.
     */
    public int finished;

    public void onTimeUpdate(int time) { times.add(time); }
    public void onCorrectAnswer() { answers.append("right "); }
    public void onWrongAnswer() { answers.append("wrong "); }
    public void onLevelFinished() { finished++; }
}

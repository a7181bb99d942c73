/*
 * Counts a TimerLine down every 20 ms by subtracting the real time since the last tick, so late
 * ticks don't slow it, and stops rescheduling once it reaches zero.
 */
package org.calbetec.mathematics;

class TimerLineTicker implements Runnable
{
    final TimerLine line;

    TimerLineTicker(TimerLine timerLine)
    {
        line = timerLine;
    }

    @Override
    public void run()
    {
        boolean reschedule = false;
        line.remainingMillis = (int)(line.remainingMillis - (System.currentTimeMillis() - line.lastTimeMillis));
        line.lastTimeMillis = System.currentTimeMillis();
        if (line.remainingMillis > 0)
        {
            reschedule = true;
            // Casting to float before dividing avoids integer division: 1500 left of 3000 with
            // scale 1 gives 0.5.
            line.fraction = (float) line.remainingMillis / line.totalMillis * line.scale;
        }
        else
        {
            line.remainingMillis = 0;
        }
        if (reschedule)
        {
            line.postDelayed(this, 20);
        }
        line.invalidate();
    }
}

/*
 * Moves a LevelInfoCircle's shown value toward its target by 0.4 every 20 ms, updating the
 * progress ratio and the truncated number text on each step before redrawing.
 */
package org.calbetec.mathematics;

class LevelCircleAnimator implements Runnable
{
    final LevelInfoCircle circle;

    LevelCircleAnimator(LevelInfoCircle levelInfoCircle)
    {
        circle = levelInfoCircle;
    }

    @Override
    public void run()
    {
        boolean reschedule = false;
        if (circle.progressFraction < circle.currentValue)
        {
            circle.progressFraction += 0.4f;
            reschedule = true;
        }
        else if (circle.progressFraction > circle.currentValue)
        {
            circle.progressFraction -= 0.4f;
            reschedule = true;
        }
        // A step can overshoot: from 0.7 toward 1 it lands on 1.1, now within 0.2, so it snaps to
        // 1. The next run finds the values equal and stops the chain.
        if (Math.abs(circle.progressFraction - circle.currentValue) < 0.2f)
        {
            circle.progressFraction = circle.currentValue;
        }
        circle.progress = circle.progressFraction / circle.maxValue;
        circle.numberText = String.valueOf((int) circle.progressFraction);
        if (reschedule)
        {
            circle.postDelayed(this, 20);
        }
        circle.invalidate();
    }
}

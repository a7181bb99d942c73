/*
 * Steps a LevelInfoCircle's animated progress toward its level on each run, updates its arc
 * fraction and number, and reposts itself until the level is reached.
 */
package org.calbetec.mathematics.views;

/**
 * Moves the circle's shown level 0.4 per 20 ms frame toward its level, as the root
 * LevelCircleAnimator does for its circle.
 */
final class LevelInfoCircleUpdater implements Runnable
{
    private final LevelInfoCircle circle;

    LevelInfoCircleUpdater(LevelInfoCircle circle)
    {
        this.circle = circle;
    }

    @Override
    public void run()
    {
        float progress = LevelInfoCircle.getAnimationProgress(circle);
        int level = LevelInfoCircle.getLevel(circle);
        // This is decided before the step, so the run that lands on the level still reposts once;
        // the next run finds progress equal to level and stops. From 0 toward 2 the steps are 0.4,
        // 0.8, 1.2 and 1.6, then within 0.2 of 2 it snaps to 2.
        boolean reschedule = progress != level;
        progress += progress < level ? 0.4f : progress > level ? -0.4f : 0f;
        if (Math.abs(progress - level) < 0.2f)
        {
            progress = level;
        }
        LevelInfoCircle.setAnimationProgress(circle, progress);
        LevelInfoCircle.setSweepFraction(circle, progress / LevelInfoCircle.getMaxLevel(circle));
        // The cast truncates, so 1.6 shows as 1 until the snap.
        LevelInfoCircle.setLevelText(circle, String.valueOf((int) progress));
        if (reschedule)
        {
            circle.postDelayed(this, 20);
        }
        circle.invalidate();
    }
}

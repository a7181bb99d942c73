/*
 * Self-rescheduling tick for InfiniteGame's clock: each run charges the wall-clock milliseconds
 * since the last tick to gameTime and timeLeft. While time remains it reposts itself 10 ms later
 * and reports the clock; otherwise it ends the game.
 */
package org.calbetec.mathematics.Infinite;

class TimerTick implements Runnable {
    final InfiniteGame game;

    TimerTick(InfiniteGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - game.lastTickTime;

        game.gameTime += delta;
        game.timeLeft -= delta;

        game.lastTickTime = System.currentTimeMillis();

        if (game.timeLeft > 0) {
            game.handler.postDelayed(this, 10);

            if (game.listener != null) {
                game.listener.onTick(game.timeLeft);
            }
        } else {
            // Время вышло, игра завершена

            game.finishGame();
        }
    }
}

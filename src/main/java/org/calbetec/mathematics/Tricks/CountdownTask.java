/*
 * One-second countdown tick for a TrickState: each run subtracts the real time since the previous
 * tick from timeLeft, then reposts itself and reports, or ends the round.
 */
package org.calbetec.mathematics.Tricks;

class CountdownTask implements Runnable {
    final TrickState state;
    CountdownTask(TrickState trickState)
    {
        state = trickState;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long elapsedTime = now - state.lastTickTime;
        state.lastTickTime = System.currentTimeMillis();
        state.timeLeft -= elapsedTime;

        // The round ends once a second or less remains; from 45000 ms the listener last sees about
        // 2000 ms before finishRound runs.
        if (state.timeLeft > 1000)
        {
            state.handler.postDelayed(this, 1000);
            if (state.listener != null) state.listener.onTimeUpdate(state.timeLeft);
        }
        else
        {
            state.finishRound();
        }

    }
}

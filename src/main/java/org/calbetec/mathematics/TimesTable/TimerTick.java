/*
 * Countdown step posted on the session's Handler. It subtracts the real time since the last tick
 * from timeLeft. If more than 1000 is left it reposts itself one second later and reports the new
 * time; otherwise it finishes the level.
 */
package org.calbetec.mathematics.TimesTable;

class TimerTick implements Runnable {
    final GameSession session;

    TimerTick(GameSession session) {

        this.session = session;
    }

    @Override
    public void run() {
        long diff = System.currentTimeMillis() - session.lastTickTime;
        session.lastTickTime = System.currentTimeMillis();
        session.timeLeft -= diff;

        // For example, 1800 left minus a 1000 tick leaves 800, so the level ends here instead of
        // counting down to zero.
        if(session.timeLeft > 1000) {
            session.handler.postDelayed(this, 1000);

            if(session.listener != null) {
                session.listener.onTimeUpdate(session.timeLeft);
            }
        } else {
            session.finishLevel();
        }
    }
}

/*
 * Passes AdManager's finish callback to Game.showResult, so the result screen opens when the
 * interstitial ends.
 */
package org.calbetec.mathematics.TimesTableStudy;

import org.calbetec.mathematics.AdManager;

class GameTimerFinishListener implements AdManager.OnFinishListener {

    final Game game;

    GameTimerFinishListener(Game game) {
        this.game = game;
    }
    @Override
    public void onFinish() {
        game.showResult();
    }
}

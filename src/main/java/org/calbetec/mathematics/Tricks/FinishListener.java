/*
 * When the ad manager reports that its ad finished, tells the game to open its results screen.
 */
package org.calbetec.mathematics.Tricks;

import org.calbetec.mathematics.AdManager;

class FinishListener implements AdManager.OnFinishListener {
    final Game game;
    FinishListener(Game game) {
        this.game = game;
    }

    @Override
    public void onFinish() {
        game.openResult();
    }
}

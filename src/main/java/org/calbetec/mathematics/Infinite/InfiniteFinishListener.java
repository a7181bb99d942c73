/*
 * Callback for the ad manager's finish event; it opens the game's result screen once the ad
 * manager reports finish.
 */
package org.calbetec.mathematics.Infinite;

import org.calbetec.mathematics.AdManager;

class InfiniteFinishListener implements AdManager.OnFinishListener {
    final Game game;

    InfiniteFinishListener(Game game) {
        this.game = game;
    }

    @Override
    public void onFinish() {
        game.openResult();
    }
}

/*
 * Ad-finish callback that opens the times-table result screen once the ad manager reports the ad
 * is done.
 */
package org.calbetec.mathematics.TimesTable;

import org.calbetec.mathematics.AdManager;

class TimesTableFinishListener implements AdManager.OnFinishListener {
    final Game game;

    TimesTableFinishListener(Game game) {
        this.game = game;
    }

    @Override
    public void onFinish() {
        game.openResult();
    }
}

/*
 * Pause-button handler for Game that opens the pause screen, titled with the multiplication_table
 * string.
 */
package org.calbetec.mathematics.TimesTableStudy;

import android.content.Intent;
import android.view.View;

import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.R;

class PauseClickListener implements View.OnClickListener {

    final Game game;

    PauseClickListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(game, ActivityPause.class);
        String header = game.getString(R.string.multiplication_table);
        intent.putExtra(ActivityPause.headerExtra, header);
        // Started for a result, so Game.onActivityResult receives the reply and restarts the level
        // when its reload extra is true.
        game.startActivityForResult(intent, 1);
        game.overridePendingTransition(R.anim.top_in, R.anim.hide);
    }
}

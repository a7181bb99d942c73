/*
 * Pause button handler for times-table games. It starts ActivityPause for a result with request
 * code 1 and passes the multiplication-table string as the header; Game.onActivityResult then
 * reads the reload extra.
 */
package org.calbetec.mathematics.TimesTable;

import android.content.Intent;
import android.view.View;

import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.R;

class TimesTablePauseListener implements View.OnClickListener {
    final Game game;

    TimesTablePauseListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // open pause
        Intent pause = new Intent(game, ActivityPause.class);
        String name = game.getString(R.string.multiplication_table);
        pause.putExtra(ActivityPause.headerExtra, name);
        game.startActivityForResult(pause, 1);
        // Runs right after the start call so the custom enter and exit animations apply to this
        // transition.
        game.overridePendingTransition(R.anim.top_in, R.anim.hide);
    }
}

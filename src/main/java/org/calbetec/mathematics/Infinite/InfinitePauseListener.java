/*
 * Pause button handler that starts ActivityPause for a result with request code 1. It passes the
 * workout string as the header extra and plays the top-in and hide transition.
 */
package org.calbetec.mathematics.Infinite;

import android.content.Intent;
import android.view.View;

import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.R;

class InfinitePauseListener implements View.OnClickListener {
    final Game game;

    InfinitePauseListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // open pause
        Intent pause = new Intent(game, ActivityPause.class);
        String name = game.getString(R.string.workout);
        pause.putExtra(ActivityPause.headerExtra, name);
        game.startActivityForResult(pause, 1);
        // This runs right after the start call so the custom enter and exit animations apply to
        // the pause screen's opening.
        game.overridePendingTransition(R.anim.top_in, R.anim.hide);
    }
}

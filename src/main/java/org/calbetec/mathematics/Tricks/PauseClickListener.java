/*
 * Opens the pause screen over the game with a header text and a slide-in animation, and waits for
 * a result that Game.onActivityResult uses to decide whether to restart the round.
 */
package org.calbetec.mathematics.Tricks;

import android.content.Intent;
import android.view.View;

import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.R;

class PauseClickListener implements View.OnClickListener {
    final Game game;

    PauseClickListener(Game game)
    {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(game, ActivityPause.class);
        String stage = game.getString(R.string.math_tricks_);

        intent.putExtra(ActivityPause.headerExtra,stage);

        game.startActivityForResult(intent,1);
        game.overridePendingTransition (R.anim.top_in, R.anim.hide);
    }
}

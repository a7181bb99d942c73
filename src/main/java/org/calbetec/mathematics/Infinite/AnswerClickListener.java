/*
 * Click handler for answer views: it resets the tapped AnswerView, then passes that view's answer
 * to the game's model to be checked.
 */
package org.calbetec.mathematics.Infinite;

import android.view.View;

import org.calbetec.mathematics.AnswerView;

class AnswerClickListener implements View.OnClickListener {
    final Game game;

    AnswerClickListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        AnswerView answer = (AnswerView)view;
        answer.reset();
        game.model.checkAnswer(answer.getAnswer());
    }
}

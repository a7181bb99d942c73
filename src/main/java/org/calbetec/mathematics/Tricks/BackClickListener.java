/*
 * Finishes the held Result activity whenever the view this listener is set on is clicked, closing
 * the results screen.
 */
package org.calbetec.mathematics.Tricks;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    final Result result;

    BackClickListener(Result result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        result.finish();
    }
}

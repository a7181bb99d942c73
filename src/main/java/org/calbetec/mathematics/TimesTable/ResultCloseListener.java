/*
 * Click listener that finishes the Result activity it holds, whichever view was clicked.
 */
package org.calbetec.mathematics.TimesTable;

import android.view.View;

class ResultCloseListener implements View.OnClickListener {

    final Result result;

    ResultCloseListener(Result result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        result.finish();
    }
}

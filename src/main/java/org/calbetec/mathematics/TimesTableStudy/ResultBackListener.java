/*
 * Back-button handler for the times-table Result screen that only finishes that activity.
 */
package org.calbetec.mathematics.TimesTableStudy;

import android.view.View;

class ResultBackListener implements View.OnClickListener {

    final Result result;

    ResultBackListener(Result result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        result.finish();
    }
}

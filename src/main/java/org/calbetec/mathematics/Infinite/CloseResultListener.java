/*
 * Click handler that finishes the Result activity it holds, which closes that screen when the
 * bound view is tapped.
 */
package org.calbetec.mathematics.Infinite;

import android.view.View;

class CloseResultListener implements View.OnClickListener {
    final Result result;

    CloseResultListener(Result result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        result.finish();
    }
}

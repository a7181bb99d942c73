/*
 * Closes the TricksActivity given at construction by calling its finish method on any click.
 */
package org.calbetec.mathematics;

import android.view.View;

class TricksCloseListener implements View.OnClickListener
{
    final TricksActivity activity;

    TricksCloseListener(TricksActivity tricksActivity)
    {
        activity = tricksActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}

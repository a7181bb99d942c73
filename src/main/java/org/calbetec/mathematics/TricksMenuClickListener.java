package org.calbetec.mathematics;

import android.view.View;

/**
 * Folds or unfolds all groups of the tricks menu on any click of the attached view.
 */
class TricksMenuClickListener implements View.OnClickListener
{
    final TricksActivity activity;

    TricksMenuClickListener(TricksActivity tricksActivity)
    {
        activity = tricksActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.showMenu();
    }
}

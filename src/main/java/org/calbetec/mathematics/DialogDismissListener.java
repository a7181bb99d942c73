package org.calbetec.mathematics;

import android.support.v7.app.l;
import android.view.View;

/**
 * Dismisses the given dialog on click.
 */
final class DialogDismissListener implements View.OnClickListener
{
    final l dialog;

    DialogDismissListener(l dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}

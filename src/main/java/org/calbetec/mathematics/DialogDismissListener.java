/*
 * Click listener that dismisses the AlertDialog given at construction, whichever view was clicked.
 */
package org.calbetec.mathematics;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DialogDismissListener implements View.OnClickListener
{
    final AlertDialog dialog;

    DialogDismissListener(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}

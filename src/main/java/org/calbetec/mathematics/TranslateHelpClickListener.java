/*
 * On any click, passes the activity and two fixed strings to TimeFormatter.onSendMail, then
 * dismisses the AlertDialog that was given at construction.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class TranslateHelpClickListener implements View.OnClickListener
{
    final Activity activity;
    final AlertDialog dialog;

    TranslateHelpClickListener(Activity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        TimeFormatter.onSendMail(activity, "Help translate Mathematics", "I want to translate to... Language");
        dialog.dismiss();
    }
}

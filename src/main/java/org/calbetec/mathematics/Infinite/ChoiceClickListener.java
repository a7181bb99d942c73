/*
 * Relays clicks to the ChoiceView's clickListener, passing that ChoiceView, but only when its
 * result is non-negative and a listener exists.
 */
package org.calbetec.mathematics.Infinite;

import android.view.View;

class ChoiceClickListener implements View.OnClickListener{

    final ChoiceView view;

    ChoiceClickListener(ChoiceView view){
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v){
        if (view.result >= 0){
            if (view.clickListener != null) {
                view.clickListener.onClick(view);
            }
        }
    }



}

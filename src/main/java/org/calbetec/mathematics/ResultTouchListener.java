/*
 * Gives a ResultView pressed feedback by setting its alpha to 0.5 on touch down and back to 1 on
 * release or cancel, and fires its click listener on release.
 */
package org.calbetec.mathematics;

import android.view.MotionEvent;
import android.view.View;

class ResultTouchListener implements View.OnTouchListener
{
    final ResultView result;

    ResultTouchListener(ResultView resultView)
    {
        result = resultView;
    }

    @Override
    public boolean onTouch(View resultView, MotionEvent event)
    {
        boolean processed = true;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A LOCKED result gets no feedback and fires no click, yet the gesture is still
                // consumed because processed stays true.
                if (result.result != ProgressState.LOCKED)
                {
                    resultView.setAlpha(0.5f);
                    result.invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            // A cancelled gesture restores the view without the click.
            case MotionEvent.ACTION_CANCEL:
                if (result.result != ProgressState.LOCKED)
                {
                    resultView.setAlpha(1.0f);
                    result.invalidate();
                    if (result.clickListener != null && event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // The click is reported with the ResultView itself as its argument.
                        result.clickListener.onClick(result);
                    }
                }
                break;

            default:
                // Moves and other actions are reported as unhandled.
                processed = false;
                break;
        }
        return processed;
    }
}

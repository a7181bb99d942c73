/*
 * Gives a KeyboardView key its press feedback: a press swaps the fill paint to the stroke color,
 * and a release or cancel swaps it back, each followed by a redraw.
 */
package org.calbetec.mathematics;

import android.view.MotionEvent;
import android.view.View;

class KeyboardTouchListener implements View.OnTouchListener
{
    final KeyboardView keyboard;

    KeyboardTouchListener(KeyboardView settingsView)
    {
        keyboard = settingsView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean processed = true;
        // Down, up and cancel are consumed; any other action, such as a move, returns false as
        // unhandled.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                keyboard.fillPaint.setColor(keyboard.strokeColor);
                keyboard.invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release reports the key; a cancelled gesture just restores the fill.
                if (keyboard.listener != null && event.getAction() == MotionEvent.ACTION_UP)
                {
                    // The listener gets the key's stored number field, not a value taken from the
                    // touch event.
                    keyboard.listener.onKeyPressed(keyboard.number);
                }
                keyboard.fillPaint.setColor(keyboard.fillColor);
                keyboard.invalidate();
                break;

            default:
                processed = false;
                break;
        }
        return processed;
    }
}

/*
 * Looks up the pause menu's layout and three buttons inside a root that has already been inflated
 * elsewhere.
 */
package org.calbetec.mathematics.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.calbetec.mathematics.R;

/**
 * Binds the games' pause menu: its layout and the resume, restart and exit buttons.
 */
public final class PauseBinding
{
    public final ConstraintLayout pauseLayout;
    public final View buttonResume;
    public final View buttonRestart;
    public final View buttonExit;

    /**
     * Package-private and without inflation: the game bindings pass their whole root, so the pause
     * ids must sit somewhere in that root's tree.
     */
    PauseBinding(View root)
    {
        pauseLayout = root.findViewById(R.id.pauseLayout);
        buttonResume = root.findViewById(R.id.buttonResume);
        buttonRestart = root.findViewById(R.id.buttonRestart);
        buttonExit = root.findViewById(R.id.buttonExit);
    }
}

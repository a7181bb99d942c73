/*
 * Shows the workout's pause screen, tinted with a colour given beforehand.
 */
package org.calbetec.mathematics.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.calbetec.mathematics.R;

/**
 * The workout's pause, in the game's colour; its button goes back to the game.
 */
public class PauseFragment extends Fragment
{
    private int color;

    public void setColor(int color)
    {
        // Must be called before the view is created, because the colour is read only in
        // onCreateView. Without a call it stays 0.
        this.color = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_workout_pause, container, false);
        root.setBackgroundColor(color);
        return root;
    }
}

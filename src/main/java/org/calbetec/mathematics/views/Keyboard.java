/*
 * Inflates the keypad layout into this ConstraintLayout, labels the ten digit buttons with their
 * index and forwards taps to one KeyboardListener as onDigit or onDelete. The listener is read at
 * tap time, so it can be set, swapped or cleared at any point, and taps are dropped while it is
 * null. setColor tints just keys 3, 6, 9 and delete.
 */
package org.calbetec.mathematics.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import java.util.Locale;

import org.calbetec.mathematics.R;

public final class Keyboard extends ConstraintLayout {

    /**
     * Indexed by digit value, so each index is both the key's label and the value sent on tap.
     */
    private final MaterialButton[] digitButtons = new MaterialButton[10];
    private MaterialButton deleteButton;

    public interface KeyboardListener {
        void onDigit(int digit);
        void onDelete();
    }

    @Nullable private KeyboardListener listener;

    public Keyboard(@NonNull Context context,
                    @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard, this);

        digitButtons[0] = findViewById(R.id.button_0);
        digitButtons[1] = findViewById(R.id.button_1);
        digitButtons[2] = findViewById(R.id.button_2);
        digitButtons[3] = findViewById(R.id.button_3);
        digitButtons[4] = findViewById(R.id.button_4);
        digitButtons[5] = findViewById(R.id.button_5);
        digitButtons[6] = findViewById(R.id.button_6);
        digitButtons[7] = findViewById(R.id.button_7);
        digitButtons[8] = findViewById(R.id.button_8);
        digitButtons[9] = findViewById(R.id.button_9);
        deleteButton = findViewById(R.id.button_delete);

        // A button missing from the layout is skipped and gets no label or click handler.
        for (int idx = 0, size = digitButtons.length; idx < size; idx++) {
            Button btn = digitButtons[idx];
            if (btn != null) {
                // Formatting with the default locale means a locale with its own digit characters
                // labels the keys with those characters.
                btn.setText(String.format(Locale.getDefault(), "%d", idx));
                // Copied into a final local so the lambda captures this key's digit, not the loop
                // counter.
                final int digit = idx;
                btn.setOnClickListener(view -> onDigitClick(Keyboard.this, digit, view));
            }
        }

        final Button deleteButton = this.deleteButton;
        if (deleteButton != null) {
            deleteButton.setOnClickListener(view -> onDeleteClick(Keyboard.this, view));
        }
    }

    public final void setListener(@Nullable KeyboardListener listener) {
        this.listener = listener;
    }

    public final KeyboardListener getListener() {
        return this.listener;
    }

    /**
     * Reads the keyboard's listener at tap time and sends the digit that was bound when the button
     * was set up.
     */
    private static void onDigitClick(@NonNull final Keyboard keyboard,
                                       int digit,
                                       View view)
    {
        final KeyboardListener listener = keyboard.listener;
        if (listener != null) {
            listener.onDigit(digit);
        }
    }

    private static void onDeleteClick(@NonNull final Keyboard keyboard,
                                         View view)
    {
        final KeyboardListener listener = keyboard.listener;
        if (listener != null) {
            listener.onDelete();
        }
    }

    /**
     * Tints keys 3, 6, 9 and delete with one colour; the other digits keep the tint from the
     * layout. Buttons that are absent are skipped.
     */
    public final void setColor(@ColorInt int color) {
        Button btn = digitButtons[3];
        if (btn != null) {
            btn.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        btn = digitButtons[6];
        if (btn != null) {
            btn.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        btn = digitButtons[9];
        if (btn != null) {
            btn.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        btn = deleteButton;
        if (btn != null) {
            btn.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }
}

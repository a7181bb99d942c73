/*
 * Radio button whose four compound drawables are read from its own XML attributes and applied once
 * in the constructor, after the superclass has built the button.
 */
package org.calbetec.mathematics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatRadioButton;

import org.calbetec.mathematics.AppResources;

public final class RadioButtonEx extends AppCompatRadioButton {
    public RadioButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyDrawables(context, attrs);
    }

    private void applyDrawables(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                    AppResources.StyleableAttrs.RadioButtonEx);

        // The finally block recycles the TypedArray even if loading a drawable fails.
        try {
            Drawable left = null;
            Drawable right = null;
            Drawable bottom = null;
            Drawable top = null;

            // From API 21 the TypedArray resolves drawables directly; on older platforms the
            // resource ids go through AppCompatResources, which can load drawables such as vectors
            // that the old framework cannot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Index mapping: 1 is left, 2 right, 0 bottom and 3 top.
                left = a.getDrawable(1);
                right = a.getDrawable(2);
                bottom = a.getDrawable(0);
                top = a.getDrawable(3);
            } else {
                // -1 marks an attribute that is not set, and that side stays null.
                int leftId = a.getResourceId(1, -1);
                int rightId = a.getResourceId(2, -1);
                int bottomId = a.getResourceId(0, -1);
                int topId = a.getResourceId(3, -1);

                if (leftId != -1) {
                    left = AppCompatResources.getDrawable(context, leftId);
                }

                if (rightId != -1) {
                    right = AppCompatResources.getDrawable(context, rightId);
                }

                if (bottomId != -1) {
                    bottom = AppCompatResources.getDrawable(context, bottomId);
                }

                if (topId != -1) {
                    top = AppCompatResources.getDrawable(context, topId);
                }
            }

            // Arguments are in left, top, right, bottom order, unlike the index order. Each
            // drawable is sized to its intrinsic bounds, and a null side gets no drawable.
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } finally {
            a.recycle();
        }
    }
}

/*
 * Radio button whose left, top, right and bottom compound drawables come from its own styleable
 * attributes. On API 21 and above the drawables are read straight from the TypedArray. Below that,
 * resource IDs are resolved through AppCompatResources, which can load vector drawables on older
 * platforms. Each drawable is placed at its intrinsic size.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButtonEx extends AppCompatRadioButton {

    public RadioButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context, attrs);
    }

    void loadDrawables(Context context, AttributeSet attrs){
        // With no attributes, no compound drawables are set.
        if (attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonEx);
            Drawable top = null, right = null, bottom = null, left = null;
            if(Build.VERSION.SDK_INT >= 21){
                left = ta.getDrawable(1);
                right = ta.getDrawable(2);
                bottom = ta.getDrawable(0);
                top = ta.getDrawable(3);
            } else{
                // -1 marks an absent attribute, which leaves that side's drawable null and empty.
                int leftId = ta.getResourceId(1, -1);
                int rightId = ta.getResourceId(2, -1);
                int bottomId = ta.getResourceId(0, -1);
                int topId = ta.getResourceId(3, -1);
                left = leftId != -1 ? AppCompatResources.getDrawable(context, leftId) : null;
                right = rightId != -1 ? AppCompatResources.getDrawable(context, rightId) : null;
                bottom = bottomId != -1 ? AppCompatResources.getDrawable(context, bottomId) : null;
                top = topId != -1 ? AppCompatResources.getDrawable(context, topId) : null;
            }
            // The argument order is left, top, right, bottom, which differs from the styleable
            // index order read above.
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            ta.recycle();
        }
    }
}

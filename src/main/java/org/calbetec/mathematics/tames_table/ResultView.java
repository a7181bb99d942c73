/*
 * Shows one result tile. It inflates layout_result_view into itself and fills a number label and
 * an optional range label from XML attributes. Later, setResult recolors the card and swaps the
 * icon to match a ProgressState. Clicks on the inner button area go to the listener given by
 * setClickListener, but only after setResult has received a state other than LOCKED or UNLOCKING.
 */
package org.calbetec.mathematics.tames_table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;

public final class ResultView extends ConstraintLayout {

    private CardView cardView;
    private ConstraintLayout buttonLayout;
    private AppCompatTextView valueText;
    private AppCompatTextView rangeText;
    private AppCompatImageView icon;

    /**
     * Starts as LOCKED, but this class does not set the card color or icon until setResult runs,
     * so getResult can report LOCKED before any state has been drawn.
     */
    private ProgressState result = ProgressState.LOCKED;
    private int level;

    /**
     * Read at click time, so setClickListener may be called before or after setResult.
     */
    private View.OnClickListener clickListener;
    private int fallbackColor;

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_result_view, this);

        cardView = findViewById(R.id.cardView);
        buttonLayout = findViewById(R.id.button);
        valueText = findViewById(R.id.text);
        rangeText = findViewById(R.id.rangeText);
        icon = findViewById(R.id.icon);

        // Must run after the findViewById calls, because it writes into valueText and rangeText.
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.ResultView);

        // Indices refer to the entries of R.styleable.ResultView.
        try {
            level = attributes.getInt(R.styleable.ResultView_resultLevel, 1);
            fallbackColor = attributes.getColor(0, Color.GRAY);

            String str = String.format(Locale.getDefault(), "%d",
                    attributes.getInt(R.styleable.ResultView_resultNumber, 1));
            valueText.setText(str);

            int range = attributes.getInt(2, 0);

            // A range of 0, which is also the default when the attribute is missing, hides the
            // range label; a range of 12 instead shows "...12".
            if (range == 0) {
                rangeText.setVisibility(GONE);
            } else {
                String rangeStr = String.format(Locale.getDefault(), "...%d", range);
                rangeText.setText(rangeStr);
            }

        } finally {
            attributes.recycle();
        }
    }

    /**
     * Locked and unlocking tiles share a fixed dark gray from resources. Every other state uses
     * the color from attribute index 0, or Color.GRAY when that attribute is unset.
     */
    private int colorFor(ProgressState result) {

        switch (result) {
            case LOCKED:
            case UNLOCKING:
                return ContextCompat.getColor(getContext(), R.color.text_gray_dark);

            default:
                return fallbackColor;
        }
    }

    /**
     * LOCKED and UNLOCKING share one lock drawable and UNLOCKED and PLAYED share another, while
     * BAD through BEST map in order to ic_stars_0 through ic_stars_3.
     */
    private int iconFor(ProgressState result) {

        switch (result) {
            case LOCKED:
            case UNLOCKING:
                return R.drawable.ic_time_table_lock_close;

            case UNLOCKED:
            case PLAYED:
                return R.drawable.ic_time_table_lock;

            case BAD:
                return R.drawable.ic_stars_0;

            case MIDDLE:
                return R.drawable.ic_stars_1;

            case GOOD:
                return R.drawable.ic_stars_2;

            case BEST:
                return R.drawable.ic_stars_3;
        }

        // Reached only for a ProgressState constant not listed above.
        throw new NoWhenBranchMatchedException();
    }

    public int getLevel() {
        return level;
    }

    public ProgressState getResult() {
        return result;
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Hands the ResultView itself to the listener, not the clicked button, so the listener can
     * call getLevel or getResult on it.
     */
    private static void dispatchClick(ResultView view, View ignored) {
        if (view.clickListener != null) {
            view.clickListener.onClick(view);
        }
    }

    public void setResult(ProgressState newResult) {

        // A null state is ignored, and the previous result and visuals stay as they were.
        if (newResult == null) {
            return;
        }

        result = newResult;

        cardView.setCardBackgroundColor(colorFor(result));

        icon.setImageResource(iconFor(result));

        // Only states other than LOCKED and UNLOCKING attach the forwarding listener, so a tile
        // that never received such a state forwards no clicks.
        if (result != ProgressState.LOCKED
                && result != ProgressState.UNLOCKING) {
            buttonLayout.setOnClickListener(view -> dispatchClick(this, view));
        }
    }
}

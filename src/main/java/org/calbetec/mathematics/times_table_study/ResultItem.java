/*
 * Shows one level as a card whose background color and icon are chosen from the level's
 * ProgressState, with the level number and label read from layout attributes. setResult repaints
 * the card. For states other than LOCKED and UNLOCKING it also makes the inner button forward taps
 * to the listener given to setClickListener, passing this item.
 */
package org.calbetec.mathematics.times_table_study;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimesTableStudy.GameSession;

/**
 * Card for one level whose background color and icon follow its ProgressState.
 */
public final class ResultItem extends ConstraintLayout {

    private ProgressState result = ProgressState.LOCKED;
    private CardView cardView;
    private ConstraintLayout button;
    private AppCompatTextView text;
    private AppCompatImageView icon;

    private OnClickListener clickListener;

    private int level;

    public ResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_result_item, this);
        cardView = findViewById(R.id.cardView);
        button = findViewById(R.id.button);
        text = findViewById(R.id.text);
        icon = findViewById(R.id.icon);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ResultItem);
        try {
            // Both attributes default to 1, so the label reads "x1" when the second is absent;
            // with a value of 7 it reads "x7".
            level = array.getInt(0, 1);
            text.setText(String.format(Locale.getDefault(),"x%d", array.getInt(1, 1)));
        } finally {
            array.recycle();
        }
    }

    /**
     * Locked and unlocking levels share a gray. Every other state takes the level's color from a
     * GameSession set to this item's level.
     */
    private int getColor(ProgressState state){
        switch (state) {
            case LOCKED:
            case UNLOCKING:
                return ContextCompat.getColor(getContext(), R.color.text_gray_dark);
        }
        GameSession session = new GameSession(getContext());
        session.setLevel(level);
        return session.getLevelColor();
    }

    private int getIcon(ProgressState state) {
        switch (state) {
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
        // Reached only if a ProgressState constant has no case above.
        throw new IllegalStateException();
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

    public void setResult(ProgressState result) {
        // A null result is ignored and leaves the current state and look unchanged.
        if (result == null) return;
        this.result = result;
        cardView.setCardBackgroundColor(getColor(result));
        icon.setImageResource(getIcon(result));
        // Locked and unlocking cards get no click handler from this call.
        if (this.result == ProgressState.LOCKED || this.result == ProgressState.UNLOCKING) return;
        button.setOnClickListener(view -> {
            // The listener is read at tap time, so setClickListener may be called before or after
            // setResult.
            if (clickListener != null) clickListener.onClick(this);
        });
    }
}

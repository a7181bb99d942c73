/*
 * Shows the outcome of a finished round from the extras that ActivityGame puts in the intent. A
 * BEST rating fills bestLayout with the total answered and the trick position. Any other rating
 * fills otherLayout with a star image, the wrong answers one per line, the trick position and both
 * counts. The restart and next buttons start ActivityGame again, for the same position or the one
 * after it.
 */
package org.calbetec.mathematics.tricks;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;


import java.util.ArrayList;
import java.util.Locale;

import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.databinding.TricksResultBinding;

public final class ActivityResult extends AppCompatActivity {
    private TricksResultBinding binding;
    private int trickPosition;

    private static final void onNextClick(ActivityResult activityResult, View view) {
        activityResult.onNext(view);
    }

    private final void applyTextColor(int color) {
        binding.titleText.setTextColor(color);
        binding.bestText.setTextColor(color);
        binding.totalText.setTextColor(color);
        binding.iconTop.setColorFilter(color);
        binding.iconBottom.setColorFilter(color);
        binding.incorrectText.setTextColor(color);
        binding.correctText.setTextColor(color);
        binding.trickText.setTextColor(color);
        binding.starsIcon.setColorFilter(color);
        binding.closeIcon.setColorFilter(color);
        binding.buttonRestart.setBackgroundTintList(ColorStateList.valueOf(color));
        binding.buttonNext.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = TricksResultBinding.inflate(getLayoutInflater());
        ConstraintLayout root = binding.getRoot();
        setContentView(root);
        this.trickPosition = getIntent().getIntExtra("TRICKS_POSITION", 0);
        // A code with no matching state gives null, which is shown as LOCKED and so gets the
        // zero-star image below.
        ProgressState rating = ProgressState.fromCode(getIntent().getIntExtra("RESULTS", 0));
        if (rating == null) {
            rating = ProgressState.LOCKED;
        }
        int correctCount = getIntent().getIntExtra("NUM_CORRECT_ANSWER", 0);
        int incorrectCount = getIntent().getIntExtra("NUM_INCORRECT_ANSWER", 0);
        int color = getIntent().getIntExtra("COLOR", 0);
        ArrayList<String> errorAnswers = getIntent().getStringArrayListExtra("ERROR_ANSWER");
        boolean hasNext = getIntent().getBooleanExtra("HAVE_NEXT", false);
        TextView textView;
        if (rating == ProgressState.BEST) {
            // The total is the sum of both counts: 8 correct and 2 incorrect shows 10.
            binding.totalText.setText(String.format(Locale.getDefault(), "%d", correctCount + incorrectCount));
            textView = binding.bestText;
            // incorrectCount is reused here, so the shared setText below writes the trick position
            // into bestText instead of the incorrect count.
            incorrectCount = this.trickPosition;
        } else {
            int starsRes;
            // MIDDLE maps to one star and GOOD to two. LOCKED and any other rating that is not
            // BEST get zero stars.
            switch (rating) {
                case MIDDLE:
                    starsRes = R.drawable.ic_stars_flat_1;
                    break;
                case GOOD:
                    starsRes = R.drawable.ic_stars_flat_2;
                    break;
                default:
                    starsRes = R.drawable.ic_stars_flat_0;
                    break;
            }
            binding.starsIcon.setImageResource(starsRes);
            // Each entry after the first is appended after a line separator, so three errors give
            // three lines. A null or empty list leaves errorText as the layout defines it.
            if (errorAnswers != null) {
                int size = errorAnswers.size();
                for (int index = 0; index < size; index++) {
                    if (index == 0) {
                        binding.errorText.setText(errorAnswers.get(index).toString());
                    } else {
                        binding.errorText.append(System.getProperty("line.separator"));
                        binding.errorText.append(errorAnswers.get(index).toString());
                    }
                }
            }
            binding.trickText.setText(String.valueOf(this.trickPosition));
            binding.correctText.setText(String.valueOf(correctCount));
            textView = binding.incorrectText;
        }
        // textView is bestText for BEST and incorrectText otherwise, so this one call writes
        // whichever value the branch chose.
        textView.setText(String.valueOf(incorrectCount));
        // The color extra defaults to 0 when absent, and that value is applied to every tinted
        // view.
        applyTextColor(color);
        if (hasNext) {
            binding.buttonNext.setOnClickListener(view -> onNextClick(this, view));
        } else {
            // Without a next trick the button takes no space and gets no listener.
            binding.buttonNext.setVisibility(View.GONE);
        }
        // Only the layout matching the rating is made visible. The other keeps the visibility the
        // layout file gives it.
        ViewGroup layout = ProgressState.BEST == rating ? binding.bestLayout : binding.otherLayout;
        layout.setVisibility(View.VISIBLE);
    }

    @Keep
    public final void onFinish(View view) {
        finish();
    }

    @Keep
    public final void onNext(View view) {
        Intent intent = new Intent(this, ActivityGame.class);
        // The position after this one is requested, with no check here against the number of
        // modes. Only the hasNext flag above decides whether this button can be reached.
        intent.putExtra("TRICKS_POSITION", this.trickPosition + 1);
        startActivity(intent);
    }

    @Keep
    public final void onRestart(View view) {
        Intent intent = new Intent(this, ActivityGame.class);
        // The same position replays the mode just finished. This screen is not finished here, so
        // it stays below the new game.
        intent.putExtra("TRICKS_POSITION", this.trickPosition);
        startActivity(intent);
    }
}

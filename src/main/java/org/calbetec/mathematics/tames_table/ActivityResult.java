/*
 * Shows how a finished times-table level went, reading everything from the extras ActivityGame put
 * into its Intent. A BEST result shows a short panel with the level and the total number of
 * answers. Any other result shows a star image, the level, the correct and incorrect counts and
 * the list of wrong answers. Buttons replay the same level, start the next one when the NEXT_LEVEL
 * extra allows it, or close the screen.
 */
package org.calbetec.mathematics.tames_table;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;


import java.util.ArrayList;
import java.util.Locale;

import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.databinding.TimesTableResultBinding;

public final class ActivityResult extends AppCompatActivity {
    private TimesTableResultBinding binding;
    /**
     * Kept in a field because onNext and onRestart build their Intents from it after onCreate.
     */
    private int currentLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimesTableResultBinding inflate = TimesTableResultBinding.inflate(getLayoutInflater());
        binding = inflate;
        ConstraintLayout root = inflate.getRoot();
        setContentView(root);
        // Defaults to 0 when the extra is missing, so onNext would then ask for level 1.
        this.currentLevel = getIntent().getIntExtra("CURRENT_LEVEL", 0);
        ProgressState result = ProgressState.fromCode(getIntent().getIntExtra("RESULTS", 0));
        // An unknown code falls back to LOCKED, which takes the default zero-star image below.
        if (result == null) {
            result = ProgressState.LOCKED;
        }
        int correctAnswer = getIntent().getIntExtra("NUM_CORRECT_ANSWER", 0);
        int incorrectAnswer = getIntent().getIntExtra("NUM_INCORRECT_ANSWER", 0);
        int color = getIntent().getIntExtra("COLOR", 0);
        ArrayList<String> errorAnswer = getIntent().getStringArrayListExtra("ERROR_ANSWER");
        boolean hasNext = getIntent().getBooleanExtra("NEXT_LEVEL", false);
        if (result == ProgressState.BEST) {
            // The total counts every answer: 18 correct and 2 incorrect show "20".
            binding.bestTotal.setText(String.format(Locale.getDefault(), "%d", correctAnswer + incorrectAnswer));
            binding.bestLevel.setText(String.valueOf(this.currentLevel));
        } else {
            int starsRes;
            switch (result) {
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
            binding.stars.setImageResource(starsRes);
            if (errorAnswer != null) {
                int length = errorAnswer.size();
                // The first entry replaces the text and each later one is appended after a line
                // separator, so entries A and B show as two lines with no trailing break.
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        binding.errorAnswers.setText(errorAnswer.get(i).toString());
                    } else {
                        binding.errorAnswers.append(System.getProperty("line.separator"));
                        binding.errorAnswers.append(errorAnswer.get(i).toString());
                    }
                }
            }
            binding.resultLevel.setText(String.valueOf(this.currentLevel));
            binding.resultCorrect.setText(String.valueOf(correctAnswer));
            binding.resultIncorrect.setText(String.valueOf(incorrectAnswer));
        }
        // Colors go on the views of both panels because which one is shown is decided only
        // afterward.
        applyResultColor(color);
        if (hasNext) {
            binding.buttonNext.setOnClickListener(view -> onNextClick(this, view));
        } else {
            // Hidden when the session had no next level, so onNext cannot be reached to ask for
            // one past it.
            binding.buttonNext.setVisibility(View.GONE);
        }
        if (result == ProgressState.BEST) {
            binding.bestLayout.setVisibility(View.VISIBLE);
            return;
        }
        binding.resultLayout.setVisibility(View.VISIBLE);
    }

    private final void applyResultColor(int color) {
        binding.title.setTextColor(color);
        binding.bestLevel.setTextColor(color);
        binding.bestIcon.setColorFilter(color);
        binding.resultIcon.setColorFilter(color);
        binding.bestTotal.setTextColor(color);
        binding.resultIncorrect.setTextColor(color);
        binding.resultCorrect.setTextColor(color);
        binding.resultLevel.setTextColor(color);
        binding.stars.setColorFilter(color);
        binding.titleIcon.setColorFilter(color);
        binding.buttonRestart.setBackgroundTintList(ColorStateList.valueOf(color));
        binding.buttonNext.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private static final void onNextClick(ActivityResult activity, View view) {
        activity.onNext(view);
    }

    @Keep
    public final void onNext(View view) {
        Intent intent = new Intent(this, ActivityGame.class);
        // Starts the next level as a new game; this screen is not finished, so it stays below that
        // game in the back stack.
        intent.putExtra("choice_level", this.currentLevel + 1);
        startActivity(intent);
    }

    @Keep
    public final void onRestart(View view) {
        Intent intent = new Intent(this, ActivityGame.class);
        // Replays the same level as a new ActivityGame, which starts it fresh because its Intent
        // carries choice_level and no saved state.
        intent.putExtra("choice_level", this.currentLevel);
        startActivity(intent);
    }

    @Keep
    public final void onFinish(View view) {
        finish();
    }
}

/*
 * Builds the result screen from the extras that ActivityGame's openResultScreen puts on the
 * intent: multiplier label, star image, wrong answers and incorrect count. One of two layouts is
 * shown: the incorrect one when any answer was wrong, the correct one otherwise. The level color
 * tints views in both layouts. The next button, shown only when another level exists, and
 * onRestart both start ActivityGame again with a level number under ActivityChooseGame's level
 * key.
 */
package org.calbetec.mathematics.times_table_study;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.databinding.StudyResultBinding;

/**
 * Displays the result screen after a quiz round.
 *
 * <p>All game state is received as {@link Intent} extras from {@link ActivityGame};
 * this class reads them and drives the UI portions: star icons, colour accents and
 * navigation buttons.
 */
public final class ActivityResult extends AppCompatActivity {

    private StudyResultBinding binding;
    /**
     * Used by onNext and onRestart. It defaults to 0 when the extra is missing, so onNext would
     * then request level 1.
     */
    private int currentLevel;

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = StudyResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Missing extras fall back to 0, false or null, and a null error list simply leaves the
        // error text untouched.
        int multiplier       = getIntent().getIntExtra("MULTI_LEVEL", 0);
        boolean nextLevel    = getIntent().getBooleanExtra("NEXT_LEVEL", false);
        int totalIncorrect   = getIntent().getIntExtra("NUM_INCORRECT_ANSWER", 0);
        int color            = getIntent().getIntExtra("COLOR", 0);
        ArrayList<String> errorList =
                getIntent().getStringArrayListExtra("ERROR_ANSWER");
        // RESULTS carries the ProgressState code; a null result is handled when choosing the
        // stars.
        ProgressState result = ProgressState
                .fromCode(getIntent().getIntExtra("RESULTS", 0));

        currentLevel = getIntent().getIntExtra("CURRENT_LEVEL", 0);

        // A multiplier of 7 becomes "x7" and appears in whichever layout is made visible.
        String levelText = String.format(Locale.getDefault(), "x%d", multiplier);

        if (totalIncorrect > 0) {
            // Only MIDDLE and GOOD get one or two flat stars; every other state, and a null
            // result, shows ic_stars_flat_0.
            binding.imageStars.setImageResource(result == null ? R.drawable.ic_stars_flat_0 : switch (result) {
                case MIDDLE -> R.drawable.ic_stars_flat_1;
                case GOOD   -> R.drawable.ic_stars_flat_2;
                default     -> R.drawable.ic_stars_flat_0;
            });

            if (errorList != null) {
                // The first entry replaces any existing text and each later one is appended after
                // a line separator, so three errors fill three lines.
                for (int i = 0, size = errorList.size(); i < size; i++) {
                    if (i == 0) {
                        binding.textErrors.setText(errorList.get(i).toString());
                    } else {
                        binding.textErrors.append(System.getProperty("line.separator"));
                        binding.textErrors.append(errorList.get(i).toString());
                    }
                }
            }

            binding.textMultiplierIncorrect.setText(levelText);
            binding.textIncorrectCount.setText(String.valueOf(totalIncorrect));
        } else {
            binding.textMultiplierCorrect.setText(levelText);
        }

        // Views of both layouts are tinted, even though only one of them becomes visible.
        applyTextColor(color);

        // Without a next level the button is removed from the layout, not just left without a
        // listener.
        if (nextLevel) {
            binding.buttonNext.setOnClickListener(this::onNext);
        } else {
            binding.buttonNext.setVisibility(View.GONE);
        }

        (totalIncorrect > 0 ? binding.layoutIncorrect : binding.layoutCorrect).setVisibility(View.VISIBLE);
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    @Keep
    public void onNext(View v) {
        Intent intent = new Intent(this, ActivityGame.class);
        // Level 3 starts level 4. This screen is not finished here, so it stays beneath the new
        // game.
        intent.putExtra(ActivityChooseGame.Companion.getLevelKey(), currentLevel + 1);
        startActivity(intent);
    }

    @Keep
    public void onRestart(View v) {
        Intent intent = new Intent(this, ActivityGame.class);
        // Replays the same level number that was just shown.
        intent.putExtra(ActivityChooseGame.Companion.getLevelKey(), currentLevel);
        startActivity(intent);
    }

    @Keep
    public void onFinish(View v) {
        finish();
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private void applyTextColor(int color) {
        binding.textIncorrectCount.setTextColor(color);
        binding.imageStars.setColorFilter(color);
        binding.textMultiplierIncorrect.setTextColor(color);
        binding.imageBadge.setColorFilter(color);
        binding.textTitle.setTextColor(color);
        binding.textMultiplierCorrect.setTextColor(color);
        binding.imageCheck.setColorFilter(color);
        binding.imageErrors.setColorFilter(color);
        binding.buttonRestart.setBackgroundTintList(ColorStateList.valueOf(color));
        binding.buttonNext.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}

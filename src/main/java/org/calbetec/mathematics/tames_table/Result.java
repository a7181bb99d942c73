/*
 * Shows the outcome of a level from the extras Game sends: level number, rating code rebuilt with
 * ProgressState.fromCode, answer counts, level color, wrong answers and whether a next level
 * exists. The restart and next buttons start Game again with the same level or the following one
 * through "choice_level", and back finishes this screen.
 */
package org.calbetec.mathematics.tames_table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.SignView;

public final class Result extends AppCompatActivity {
    /**
     * Set from CURRENT_LEVEL in onCreate and later read by onNext and onRestart.
     */
    private int level;

    private static final void forwardNext(Result activity, View view) {
        activity.onNext(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_result);
        findViewById(R.id.back).setOnClickListener(this::onFinish);
        findViewById(R.id.restart).setOnClickListener(this::onRestart);
        // A missing extra yields level 0, and a missing RESULTS extra passes code 0 to fromCode.
        this.level = getIntent().getIntExtra("CURRENT_LEVEL", 0);
        ProgressState result = ProgressState.fromCode(getIntent().getIntExtra("RESULTS", 0));
        int correctAnswers = getIntent().getIntExtra("NUM_CORRECT_ANSWER", 0);
        int wrongAnswers = getIntent().getIntExtra("NUM_INCORRECT_ANSWER", 0);
        int activeColor = getIntent().getIntExtra("COLOR", 0);
        ArrayList errorAnswers = getIntent().getStringArrayListExtra("ERROR_ANSWER");
        boolean hasNextLevel = getIntent().getBooleanExtra("NEXT_LEVEL", false);
        // Applied before the hasNextLevel check, so the gray set there can override the next
        // button's level color.
        applyColorTheme(activeColor);
        ((TextView) findViewById(R.id.stage)).setText(getResources().getString(R.string.stage) + " " + this.level);
        ((TextView) findViewById(R.id.text_rating)).setText(result.getLabel(this));
        ((TextView) findViewById(R.id.result)).setText("+" + correctAnswers + " / -" + wrongAnswers);
        ((TextView) findViewById(R.id.done)).setText(String.valueOf(correctAnswers + wrongAnswers));
        ((SignView) findViewById(R.id.rating)).setResult(result);
        String errorText = "";
        // With a null list the errors text stays empty.
        if (errorAnswers != null) {
            for (int index = 0; index < errorAnswers.size(); index++) {
                // Builds one numbered line per wrong answer, so two entries give "1) a \n2) b \n".
                errorText = errorText + (index + 1) + ") " + errorAnswers.get(index) + " \n";
            }
        }
        ((TextView) findViewById(R.id.errors)).setText(errorText);
        if (hasNextLevel) {
            // Only a next level gets a listener; otherwise the next button stays inert and is
            // grayed below.
            findViewById(R.id.next).setOnClickListener(view -> forwardNext(this, view));
        } else {
            ((LinearLayout) findViewById(R.id.next)).setBackgroundColor(getResources().getColor(R.color.gray_middle));
        }
    }

    private final void applyColorTheme(int mainColor) {
        ((TextView) findViewById(R.id.text_rating)).setTextColor(mainColor);
        ((SignView) findViewById(R.id.rating)).setColor(mainColor);
        ((AppCompatImageView) findViewById(R.id.split_line)).setBackgroundColor(mainColor);
        ((LinearLayout) findViewById(R.id.restart)).setBackgroundColor(mainColor);
        ((LinearLayout) findViewById(R.id.next)).setBackgroundColor(mainColor);
    }

    @Keep
    public final void onFinish(View view) {
        finish();
    }

    @Keep
    public final void onNext(View view) {
        Intent intent = new Intent(this, Game.class);
        // Game reads this as its level, so level 4 leads to 4 + 1 = 5.
        intent.putExtra("choice_level", this.level + 1);
        startActivity(intent);
    }

    @Keep
    public final void onRestart(View view) {
        // This screen is not finished here, so it stays under the new Game.
        Intent intent = new Intent(this, Game.class);
        intent.putExtra("choice_level", this.level);
        startActivity(intent);
    }
}

package org.calbetec.mathematics.tames_table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import org.calbetec.mathematics.LevelResult;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.views.SignView;
import org.calbetec.mathematics.views.TextViewEx;

import common.ViewIds;

/**
 * Shows a finished level's outcome from the extras Game sends, with options to replay or go on.
 */
public final class Result extends AppCompatActivity {
    private int level;

    private static final void forwardNext(Result activity, View view) {
        activity.onNext(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_result);
        // If the extra is missing, level is 0, so onNext would start level 1.
        this.level = getIntent().getIntExtra("CURRENT_LEVEL", 0);
        LevelResult result = LevelResult.fromCode(getIntent().getIntExtra("RESULTS", 0));
        int correctAnswers = getIntent().getIntExtra("NUM_CORRECT_ANSWER", 0);
        int wrongAnswers = getIntent().getIntExtra("NUM_INCORRECT_ANSWER", 0);
        int activeColor = getIntent().getIntExtra("COLOR", 0);
        ArrayList errorAnswers = getIntent().getStringArrayListExtra("ERROR_ANSWER");
        boolean hasNextLevel = getIntent().getBooleanExtra("NEXT_LEVEL", false);
        // Must run before the grey override below, because it also colours nextLayout.
        applyColorTheme(activeColor);
        ((TextViewEx) findViewById(ViewIds.stageText)).setText(getResources().getString(R.string.stage) + " " + this.level);
        ((TextViewEx) findViewById(ViewIds.resultText)).setText(result.getText(this));
        ((TextViewEx) findViewById(ViewIds.correctText)).setText("+" + correctAnswers + " / -" + wrongAnswers);
        ((TextViewEx) findViewById(ViewIds.countText)).setText(String.valueOf(correctAnswers + wrongAnswers));
        ((SignView) findViewById(ViewIds.signView)).setResult(result);
        // Builds a numbered list with one wrong answer per line. Two entries a and b give "1) a
        // \n2) b \n".
        String errorText = "";
        // Without the extra, the list is null and the error text stays empty.
        if (errorAnswers != null) {
            int size = errorAnswers.size() - 1;
            if (size >= 0) {
                int index = 0;
                while (true) {
                    int index2 = index + 1;
                    errorText = errorText + index2 + ") " + errorAnswers.get(index) + " \n";
                    if (index2 > size) {
                        break;
                    }
                    index = index2;
                }
            }
        }
        ((TextViewEx) findViewById(ViewIds.errorText)).setText(errorText);
        // Without a next level, the next button gets no listener and its layout is greyed out.
        if (hasNextLevel) {
            findViewById(R.id.next).setOnClickListener(view -> forwardNext(this, view));
        } else {
            ((RelativeLayout) findViewById(ViewIds.nextLayout)).setBackgroundColor(getResources().getColor(R.color.gray_middle));
        }
    }

    private final void applyColorTheme(int mainColor) {
        ((TextViewEx) findViewById(ViewIds.resultText)).setTextColor(mainColor);
        ((SignView) findViewById(ViewIds.signView)).setColor(mainColor);
        ((AppCompatImageView) findViewById(ViewIds.resultIcon)).setBackgroundColor(mainColor);
        ((RelativeLayout) findViewById(ViewIds.resultHeader)).setBackgroundColor(mainColor);
        ((RelativeLayout) findViewById(ViewIds.nextLayout)).setBackgroundColor(mainColor);
    }

    @Keep
    public final void onFinish(View view) {
        finish();
    }

    @Keep
    public final void onNext(View view) {
        Intent intent = new Intent(this, Game.class);
        // Game reads this as choice_level, so the next level is the current level plus 1.
        intent.putExtra("choice_level", this.level + 1);
        startActivity(intent);
    }

    @Keep
    public final void onRestart(View view) {
        Intent intent = new Intent(this, Game.class);
        // Replays the same level.
        intent.putExtra("choice_level", this.level);
        startActivity(intent);
    }
}

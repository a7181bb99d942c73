/*
 * Shows the results of a finished times-table level from the intent extras that Game.openResult
 * writes: rating, correct and wrong counts, time, the wrong answers as a numbered list, and level
 * progress. The level color tints the screen. Back closes the screen, restart opens Game at the
 * same level, and next opens it at the following level only when NEXT_LEVEL was true; otherwise
 * next is grayed out.
 */
package org.calbetec.mathematics.times_table_study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import org.calbetec.mathematics.LevelInfoCircle;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;

public final class Result extends AppCompatActivity {

  /**
   * Kept so onNext and onRestart can compute the level to start.
   */
  private int currentLevel;

  private static final void handleNextClick(Result result, View view) {
    result.onNext(view);
  }

  private final void applyColors(int color) {
    ((TextView) findViewById(R.id.mult))
        .setTextColor(color);
    ((TextView) findViewById(R.id.text_rating))
        .setTextColor(color);
    ((AppCompatImageView) findViewById(R.id.split_line))
        .setBackgroundColor(color);
    ((LevelInfoCircle) findViewById(R.id.level_info_circle))
        .setColor(color);
    ((TextView) findViewById(R.id.num_correct_answer))
        .setTextColor(color);
    ((TextView) findViewById(R.id.num_incorrect_answer))
        .setTextColor(color);
    ((TextView) findViewById(R.id.game_time))
        .setTextColor(color);
    ((LinearLayout) findViewById(R.id.restart))
        .setBackgroundColor(color);
    ((LinearLayout) findViewById(R.id.next))
        .setBackgroundColor(color);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_timetablestudy_result);
    findViewById(R.id.back).setOnClickListener(this::onFinish);
    findViewById(R.id.restart).setOnClickListener(this::onRestart);
    // Missing extras fall back to 0 or false, which then show as zero counts and a disabled next
    // button.
    this.currentLevel = getIntent().getIntExtra("CURRENT_LEVEL", 0);
    boolean nextLevel = getIntent().getBooleanExtra("NEXT_LEVEL", false);
    int maxLevel = getIntent().getIntExtra("MAX_LEVEL", 0);
    ProgressState rating = ProgressState.fromCode(getIntent()
        .getIntExtra("RESULTS", 0));
    int correctCount = getIntent().getIntExtra("NUM_CORRECT_ANSWER", 0);
    int incorrectCount = getIntent().getIntExtra("NUM_INCORRECT_ANSWER", 0);
    ArrayList<String> errorAnswers = getIntent()
        .getStringArrayListExtra("ERROR_ANSWER");
    int levelColor = getIntent().getIntExtra("COLOR", 0);
    // The long time is cast to int for TimeFormatter.
    long gameTime = getIntent().getLongExtra("GAME_TIME", 0);
    // After coloring, mult shows currentLevel + 1 below level 9 and currentLevel + 2 from level 9
    // up: level 3 shows 4, level 8 shows 9, level 9 shows 11.
    applyColors(levelColor);
    ((TextView) findViewById(R.id.mult))
        .setText(String.valueOf(this.currentLevel + (this.currentLevel < 9 ? 1 : 2)));
    ((TextView) findViewById(R.id.text_rating))
        .setText(rating.getLabel(this));
    ((TextView) findViewById(R.id.num_correct_answer))
        .setText(String.valueOf(correctCount));
    ((TextView) findViewById(R.id.num_incorrect_answer))
        .setText(String.valueOf(incorrectCount));
    ((TextView) findViewById(R.id.game_time))
        .setText(TimeFormatter.format((int) gameTime));
    ((LevelInfoCircle) findViewById(R.id.level_info_circle))
        .animateTo(this.currentLevel, maxLevel);
    // Builds one numbered line per wrong answer, so ["a", "b"] becomes "1) a \n2) b \n"; a null or
    // empty list leaves the text empty.
    String errorsText = "";
    if (errorAnswers != null) {
      for (int i = 0; i < errorAnswers.size(); i++) {
        errorsText = errorsText + (i + 1) + ") " + errorAnswers.get(i) + " \n";
      }
    }
    ((TextView) findViewById(R.id.errors))
        .setText(errorsText);
    // Without a next level the button gets no listener, and its gray background replaces the level
    // color set by applyColors.
    if (nextLevel) {
      findViewById(R.id.next)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                  Result.handleNextClick(Result.this, it);
                }
              });
    } else {
      int color = getResources().getColor(R.color.gray_middle);
      ((LinearLayout) findViewById(R.id.next))
          .setBackgroundColor(color);
    }
  }

  @Keep
  public final void onFinish(View view) {
    finish();
  }

  @Keep
  public final void onNext(View view) {
    // This screen is not finished here, so it remains under the new game in the back stack.
    Intent intent = new Intent(this, Game.class);
    intent.putExtra(ChoiceGame.Companion.getLevelKey(), this.currentLevel + 1);
    startActivity(intent);
  }

  @Keep
  public final void onRestart(View view) {
    Intent intent = new Intent(this, Game.class);
    intent.putExtra(ChoiceGame.Companion.getLevelKey(), this.currentLevel);
    startActivity(intent);
  }
}

package org.calbetec.mathematics.times_table_study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import util.TimeFormatter;

import java.util.ArrayList;

import org.calbetec.mathematics.LevelResult;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.views.LevelInfoCircle;
import org.calbetec.mathematics.views.TextViewEx;

import ui.ViewIds;

/**
 * Shows a finished level using the extras written by Game.openResult, and offers next, restart or
 * close.
 */
public final class Result extends AppCompatActivity {

  private int currentLevel;

  private static final void handleNextClick(Result result, View view) {
    result.onNext(view);
  }

  private final void applyColors(int color) {
    ((TextViewEx) findViewById(ViewIds.resultLevel))
        .setTextColor(color);
    ((TextViewEx) findViewById(ViewIds.resultTitle))
        .setTextColor(color);
    ((AppCompatImageView) findViewById(ViewIds.resultImage))
        .setBackgroundColor(color);
    ((LevelInfoCircle) findViewById(ViewIds.levelCircle))
        .setColor(color);
    ((TextViewEx) findViewById(ViewIds.correctText))
        .setTextColor(color);
    ((TextViewEx) findViewById(ViewIds.incorrectText))
        .setTextColor(color);
    ((TextViewEx) findViewById(ViewIds.timeText))
        .setTextColor(color);
    ((RelativeLayout) findViewById(ViewIds.resultLayout))
        .setBackgroundColor(color);
    ((RelativeLayout) findViewById(ViewIds.nextLayout))
        .setBackgroundColor(color);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_timetablestudy_result);
    // Kept in a field so onNext and onRestart can start Game relative to this level.
    this.currentLevel = getIntent().getIntExtra("CURRENT_LEVEL", 0);
    boolean booleanExtra2 = getIntent().getBooleanExtra("NEXT_LEVEL", false);
    int intExtra = getIntent().getIntExtra("MAX_LEVEL", 0);
    LevelResult fromCode = LevelResult.fromCode(getIntent()
        .getIntExtra("RESULTS", 0));
    int intExtra2 = getIntent().getIntExtra("NUM_CORRECT_ANSWER", 0);
    int intExtra3 = getIntent().getIntExtra("NUM_INCORRECT_ANSWER", 0);
    ArrayList<String> stringArrayListExtra = getIntent()
        .getStringArrayListExtra("ERROR_ANSWER");
    int intExtra4 = getIntent().getIntExtra("COLOR", 0);
    long longExtra = getIntent().getLongExtra("GAME_TIME", 0);
    // Colors are applied before the next-level check so the gray set there can override
    // nextLayout. The level label below shows currentLevel+1 under 9 and +2 from 9 up: 8 shows 9,
    // 9 shows 11, so 10 never appears.
    applyColors(intExtra4);
    ((TextViewEx) findViewById(ViewIds.resultLevel))
        .setText(String.valueOf(this.currentLevel + (this.currentLevel < 9 ? 1 : 2)));
    ((TextViewEx) findViewById(ViewIds.resultTitle))
        .setText(fromCode.describe(this));
    ((TextViewEx) findViewById(ViewIds.correctText))
        .setText(String.valueOf(intExtra2));
    ((TextViewEx) findViewById(ViewIds.incorrectText))
        .setText(String.valueOf(intExtra3));
    ((TextViewEx) findViewById(ViewIds.timeText))
        .setText(TimeFormatter.format((int) longExtra));
    ((LevelInfoCircle) findViewById(ViewIds.levelCircle))
        .setLevel(this.currentLevel, intExtra);
    // Builds a numbered list, e.g. ["a","b"] gives "1) a \n2) b \n". A null or empty list leaves
    // the text empty.
    String str = "";
    if (stringArrayListExtra != null && stringArrayListExtra.size() - 1 >= 0) {
      int i = 0;
      while (true) {
        str = str + (i + 1) + ") " + stringArrayListExtra.get(i) + " \n";
        if (i == stringArrayListExtra.size() - 1) {
          break;
        }
        i++;
      }
    }
    ((TextViewEx) findViewById(ViewIds.errorsText))
        .setText(str);
    // Without a next level, no listener is attached here and the next button turns gray.
    if (booleanExtra2) {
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
      ((RelativeLayout) findViewById(ViewIds.nextLayout))
          .setBackgroundColor(color);
    }
  }

  @Keep
  public final void onFinish(View view) {
    finish();
  }

  @Keep
  public final void onNext(View view) {
    // Uses the raw currentLevel, not the shown label. This activity stays on the back stack.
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

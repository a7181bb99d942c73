package org.calbetec.mathematics.times_table_study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import model.GameModel;

import util.ViewAnimator;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.views.CustomFontLight;
import org.calbetec.mathematics.views.FunctionView;
import org.calbetec.mathematics.views.KeyboardView;
import org.calbetec.mathematics.views.ProgressGameLineView;

import ui.GameEventListener;
import ui.TimerEventListener;
import ui.ViewIds;

import timer.CountdownTimer;

/**
 * Activity for one times-table level. It listens to the model, the answer keys, the function view
 * and the countdown timer, and handles pause overlay clicks.
 */
public final class Game extends AppCompatActivity
    implements GameEventListener, TimerEventListener, View.OnClickListener {

  public static final Companion Companion = new Companion();
  private static long lastBackPressTime;
  /**
   * Eleven slots: indices 0 to 9 hold the digit keys key_item0 to key_item9, and index 10 holds
   * key_item_c.
   */
  private final KeyboardView[] keyboardViews = new KeyboardView[11];
  private final GameModel gameModel = new GameModel();
  private CountdownTimer checker;

  // Swallows clicks on the end overlay so they do not reach the views below it.
  private static final void ignoreClick(View view) {}

  /**
   * Resumes the model before redrawing, so every resume path also restarts play: onResume,
   * onResumeGame and onRestartGame.
   */
  private final void refreshViews() {
    this.gameModel.resume();
    applyColor(this.gameModel.getColor());
    ((CustomFontLight) findViewById(ViewIds.levelText))
        .setText(String.valueOf(this.gameModel.getLevel()));
    ((FunctionView) findViewById(ViewIds.functionView))
        .setQuestion(this.gameModel.getQuestion(), this.gameModel.getAnswer());
    ((CustomFontLight) findViewById(ViewIds.scoreText))
        .setText(String.valueOf(this.gameModel.getScore()));
    ((ProgressGameLineView) findViewById(ViewIds.progressLine))
        .setMaxValue(this.gameModel.getMaxProgress());
    ((ProgressGameLineView) findViewById(ViewIds.progressLine))
        .setValue(this.gameModel.getProgress());
    ((FunctionView) findViewById(ViewIds.functionView)).start();
  }

  /**
   * Only keys 3, 6, 9 and the clear key at 10 take the level color. The null checks cover a layout
   * that lacks one of those ids.
   */
  private final void applyColor(int i) {
    ((RelativeLayout) findViewById(ViewIds.gameLayout))
        .setBackgroundColor(i);
    ((ProgressGameLineView) findViewById(ViewIds.progressLine))
        .setColor(i);
    KeyboardView[] keyboardViewArr = this.keyboardViews;
    KeyboardView keyboardView = keyboardViewArr[3];
    if (keyboardView != null) {
      keyboardView.setColor(i);
    }
    KeyboardView keyboardView2 = keyboardViewArr[6];
    if (keyboardView2 != null) {
      keyboardView2.setColor(i);
    }
    KeyboardView keyboardView3 = keyboardViewArr[9];
    if (keyboardView3 != null) {
      keyboardView3.setColor(i);
    }
    KeyboardView keyboardView4 = keyboardViewArr[10];
    if (keyboardView4 != null) {
      keyboardView4.setColor(i);
    }
  }

  /**
   * Advances the model first, so score, progress and question all show the state after the answer.
   * Level and color are not redrawn here.
   */
  private final void updateAfterAnswer() {
    this.gameModel.nextQuestion();
    ((CustomFontLight) findViewById(ViewIds.scoreText))
        .setText(String.valueOf(this.gameModel.getScore()));
    ((ProgressGameLineView) findViewById(ViewIds.progressLine))
        .setValue(this.gameModel.getProgress());
    ((FunctionView) findViewById(ViewIds.functionView))
        .setQuestion(this.gameModel.getQuestion(), this.gameModel.getAnswer());
  }

  /**
   * These extra keys must match the ones Result reads. Result falls back to 0, false or null for
   * any key it does not find.
   */
  private final void openResult() {
    Intent intent = new Intent(this, Result.class);
    intent.putExtra("CURRENT_LEVEL", this.gameModel.getLevel());
    intent.putExtra("NEXT_LEVEL", this.gameModel.hasNextLevel());
    intent.putExtra("MAX_LEVEL", this.gameModel.getMaxLevel());
    intent.putExtra("RESULTS", this.gameModel.getResult().getCode());
    intent.putExtra("NUM_CORRECT_ANSWER", this.gameModel.getCorrectCount());
    intent.putExtra("NUM_INCORRECT_ANSWER", this.gameModel.getIncorrectCount());
    intent.putExtra("ERROR_ANSWER", this.gameModel.getErrorAnswers());
    intent.putExtra("GAME_TIME", this.gameModel.getGameTime());
    intent.putExtra("COLOR", this.gameModel.getColor());
    startActivity(intent);
  }

  @Override
  public void onLevelEnd() {
    CountdownTimer timer = this.checker;
    // While the timer exists and is still running, the level end goes straight to the result. If
    // the timer is null or finished, the end overlay is shown instead.
    if ((timer == null || timer.isFinished()) ? false : true) {
      openResult();
      return;
    }
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.end);
    linearLayout.setVisibility(View.VISIBLE);
    linearLayout.setOnClickListener(Game::ignoreClick);
  }

  @Override
  public void onValueChanged(int i) {}

  @Override
  public void onCorrectAnswer() {
    this.gameModel.addCorrect();
    updateAfterAnswer();
  }

  @Override
  public void onWrongAnswer() {
    this.gameModel.addWrong();
    updateAfterAnswer();
  }

  @Override
  public void showNumber(int i) {
    FunctionView functionView = (FunctionView) findViewById(ViewIds.functionView);
    functionView.setNumber(i);
  }

  @Override
  public void onBackPressed() {
    // While paused, back only resumes. Otherwise the first press shows a toast and stores the
    // time, and a second press within 3000 ms leaves. lastBackPressTime is static, so every
    // instance shares this window.
    if (((LinearLayout) findViewById(ViewIds.pauseLayout)).getVisibility() == View.VISIBLE) {
      onResumeGame();
    } else if (System.currentTimeMillis() - lastBackPressTime > 3000) {
      Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
      lastBackPressTime = System.currentTimeMillis();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View view) {
    // pauseLayout also routes here and hits the default case, so taps on the overlay background
    // are consumed without effect.
    switch (view.getId()) {
      case R.id.pauseRestart:
        onRestartGame();
        return;
      case R.id.pauseResume:
        onResumeGame();
        return;
      default:
        return;
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_timetablestudy_game);
    this.keyboardViews[0] = (KeyboardView) findViewById(R.id.key_item0);
    this.keyboardViews[1] = (KeyboardView) findViewById(R.id.key_item1);
    this.keyboardViews[2] = (KeyboardView) findViewById(R.id.key_item2);
    this.keyboardViews[3] = (KeyboardView) findViewById(R.id.key_item3);
    this.keyboardViews[4] = (KeyboardView) findViewById(R.id.key_item4);
    this.keyboardViews[5] = (KeyboardView) findViewById(R.id.key_item5);
    this.keyboardViews[6] = (KeyboardView) findViewById(R.id.key_item6);
    this.keyboardViews[7] = (KeyboardView) findViewById(R.id.key_item7);
    this.keyboardViews[8] = (KeyboardView) findViewById(R.id.key_item8);
    this.keyboardViews[9] = (KeyboardView) findViewById(R.id.key_item9);
    this.keyboardViews[10] = (KeyboardView) findViewById(R.id.key_item_c);
    // This is the last index, 10, so the loop below also wires the clear key.
    int i = this.keyboardViews.length - 1;
    ((LinearLayout) findViewById(ViewIds.pauseLayout)).setOnClickListener(this);
    ((LinearLayout) findViewById(ViewIds.pauseRestart)).setOnClickListener(this);
    ((LinearLayout) findViewById(ViewIds.pauseResume)).setOnClickListener(this);
    this.gameModel.setListener(this);
    // The level is read from the intent only on a fresh start, defaulting to 1. On recreation it
    // comes from restoreState instead.
    if (bundle == null) {
      this.gameModel.setLevel(
          getIntent().getIntExtra(ChoiceGame.Companion.getLevelKey(), 1)
      );
    }
    ((FunctionView) findViewById(ViewIds.functionView)).setListener(this);
    if (i >= 0) {
      for (int i2 = 0; i2 <= i; i2++) {
        KeyboardView keyboardView = this.keyboardViews[i2];
        if (keyboardView != null) {
          keyboardView.setListener(this);
        }
      }
    }
    // When time runs out, the timer opens the result screen directly.
    CountdownTimer countdownTimer = new CountdownTimer(this);
    this.checker = countdownTimer;
    countdownTimer.setListener(new CountdownTimer.TimerListener() {
      @Override
      public void onTimeUp() {
        Game.this.openResult();
      }
    });
  }

  /**
   * Pauses without showing the overlay. onResume then calls refreshViews, which resumes play
   * silently.
   */
  @Override
  public void onPause() {
    super.onPause();
    this.gameModel.pause();
    ((FunctionView) findViewById(ViewIds.functionView)).stop();
  }

  @Keep
  public final void onPause(View view) {
    this.gameModel.pause();
    ((FunctionView) findViewById(ViewIds.functionView)).stop();
    LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.pauseLayout);
    AppCompatImageView imageView = (AppCompatImageView) findViewById(ViewIds.pauseIcon);
    ViewAnimator.show(linearLayout, imageView);
  }

  /**
   * Hides the overlay and resets the model. refreshViews then resumes and redraws from the fresh
   * state.
   */
  @Keep
  public final void onRestartGame() {
    LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.pauseLayout);
    AppCompatImageView imageView = (AppCompatImageView) findViewById(ViewIds.pauseIcon);
    ViewAnimator.hide(linearLayout, imageView);
    this.gameModel.restart();
    refreshViews();
  }

  @Override
  public void onRestoreInstanceState(Bundle bundle) {
    this.gameModel.restoreState(bundle);
    super.onRestoreInstanceState(bundle);
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshViews();
  }

  /**
   * Hides the overlay. refreshViews resumes the model and restarts the function view.
   */
  @Keep
  public final void onResumeGame() {
    LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.pauseLayout);
    AppCompatImageView imageView = (AppCompatImageView) findViewById(ViewIds.pauseIcon);
    ViewAnimator.hide(linearLayout, imageView);
    refreshViews();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    this.gameModel.saveState(bundle);
    super.onSaveInstanceState(bundle);
  }

  public static final class Companion {
    private Companion() {}
  }
}

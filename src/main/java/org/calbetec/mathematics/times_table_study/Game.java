package org.calbetec.mathematics.times_table_study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import android.widget.TextView;

import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.FunctionView;
import org.calbetec.mathematics.KeyValueListener;
import org.calbetec.mathematics.KeyboardView;
import org.calbetec.mathematics.ProgressLine;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimesTableStudy.GameSession;

/**
 * Activity for one times-table level. It listens to the model, the answer keys, the function view
 * and the countdown timer, and handles pause overlay clicks.
 */
public final class Game extends AppCompatActivity
    implements ControlListener, KeyValueListener, View.OnClickListener {

  public static final Companion Companion = new Companion();
  private static long lastBackPressTime;
  /**
   * Eleven slots: indices 0 to 9 hold the digit keys key_item0 to key_item9, and index 10 holds
   * key_item_c.
   */
  private final KeyboardView[] keyboardViews = new KeyboardView[11];
  private GameSession gameModel;
  private AdManager checker;

  // Swallows clicks on the end overlay so they do not reach the views below it.
  private static final void ignoreClick(View view) {}

  /**
   * Resumes the model before redrawing, so every resume path also restarts play: onResume (without
   * the pause overlay), onResumeGame and onRestartGame.
   */
  private final void refreshViews() {
    this.gameModel.resumeTimer();
    applyColor(this.gameModel.getLevelColor());
    ((TextView) findViewById(R.id.level))
        .setText(String.valueOf(this.gameModel.getLevel()));
    ((FunctionView) findViewById(R.id.functions))
        .setQuestion(this.gameModel.getQuestion(), this.gameModel.getExpectedAnswer());
    ((TextView) findViewById(R.id.correct_answer))
        .setText(String.valueOf(this.gameModel.getRemainingCorrect()));
    ((ProgressLine) findViewById(R.id.progress_line))
        .setMaxValue(this.gameModel.getAnswersPerLevel());
    ((ProgressLine) findViewById(R.id.progress_line))
        .setValue(this.gameModel.getLevelCorrect());
    ((FunctionView) findViewById(R.id.functions)).startCursorAndSounds();
  }

  /**
   * Only keys 3, 6, 9 and the clear key at 10 take the level color. The null checks cover a layout
   * that lacks one of those ids.
   */
  private final void applyColor(int i) {
    ((RelativeLayout) findViewById(R.id.header))
        .setBackgroundColor(i);
    ((ProgressLine) findViewById(R.id.progress_line))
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
    ((TextView) findViewById(R.id.correct_answer))
        .setText(String.valueOf(this.gameModel.getRemainingCorrect()));
    ((ProgressLine) findViewById(R.id.progress_line))
        .setValue(this.gameModel.getLevelCorrect());
    ((FunctionView) findViewById(R.id.functions))
        .setQuestion(this.gameModel.getQuestion(), this.gameModel.getExpectedAnswer());
  }

  /**
   * These extra keys must match the ones Result reads. Result falls back to 0, false or null for
   * any key it does not find.
   */
  private final void openResult() {
    Intent intent = new Intent(this, Result.class);
    intent.putExtra("CURRENT_LEVEL", this.gameModel.getLevel());
    intent.putExtra("NEXT_LEVEL", this.gameModel.hasNextLevel());
    intent.putExtra("MAX_LEVEL", this.gameModel.getLevelCount());
    intent.putExtra("RESULTS", this.gameModel.getCurrentRating().getCode());
    intent.putExtra("NUM_CORRECT_ANSWER", this.gameModel.getTotalCorrect());
    intent.putExtra("NUM_INCORRECT_ANSWER", this.gameModel.getIncorrectCount());
    intent.putExtra("ERROR_ANSWER", this.gameModel.getErrorAnswers());
    intent.putExtra("GAME_TIME", this.gameModel.getGameTime());
    intent.putExtra("COLOR", this.gameModel.getLevelColor());
    startActivity(intent);
    finish();
  }

  @Override
  public void onLevelFinished() {
    AdManager timer = this.checker;
    // While the timer exists and shows no ad, the level end goes straight to the result. If
    // the timer is null or shows an ad, the end overlay is shown instead.
    if ((timer == null || timer.showInterstitial()) ? false : true) {
      openResult();
      return;
    }
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.end);
    linearLayout.setVisibility(View.VISIBLE);
    linearLayout.setOnClickListener(Game::ignoreClick);
  }

  @Override
  public void onTimeUpdate(int i) {}

  @Override
  public void onCorrectAnswer() {
    this.gameModel.onCorrect();
    updateAfterAnswer();
  }

  @Override
  public void onWrongAnswer() {
    this.gameModel.onWrong();
    updateAfterAnswer();
  }

  @Override
  public void onKeyPressed(int i) {
    FunctionView functionView = (FunctionView) findViewById(R.id.functions);
    functionView.setNumber(i);
  }

  @Override
  public void onBackPressed() {
    // While paused, back only resumes. Otherwise the first press shows a toast and stores the
    // time, and a second press within 3000 ms leaves. lastBackPressTime is static, so every
    // instance shares this window.
    if (((LinearLayout) findViewById(R.id.pauseLayout)).getVisibility() == View.VISIBLE) {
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
    addContentView(getLayoutInflater().inflate(R.layout.pause_overlay, null), new LinearLayout.LayoutParams(-1, -1));
    findViewById(R.id.pause).setOnClickListener(this::onPause);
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
    ((LinearLayout) findViewById(R.id.pauseLayout)).setOnClickListener(this);
    ((LinearLayout) findViewById(R.id.pauseRestart)).setOnClickListener(this);
    ((LinearLayout) findViewById(R.id.pauseResume)).setOnClickListener(this);
    this.gameModel = new GameSession(this);
    this.gameModel.setListener(this);
    // The level is read from the intent only on a fresh start, defaulting to 1. On recreation it
    // comes from restoreState instead.
    if (bundle == null) {
      this.gameModel.setLevel(
          getIntent().getIntExtra(ChoiceGame.Companion.getLevelKey(), 1)
      );
    }
    ((FunctionView) findViewById(R.id.functions)).setListener(this);
    if (i >= 0) {
      for (int i2 = 0; i2 <= i; i2++) {
        KeyboardView keyboardView = this.keyboardViews[i2];
        if (keyboardView != null) {
          keyboardView.setListener(this);
        }
      }
    }
    // When time runs out, the timer opens the result screen directly.
    AdManager countdownTimer = new AdManager(this);
    this.checker = countdownTimer;
    countdownTimer.setOnFinishListener(new AdManager.OnFinishListener() {
      @Override
      public void onFinish() {
        Game.this.openResult();
      }
    });
  }

  /**
   * Pauses without showing the overlay. onResume then calls refreshViews, which resumes play
   * silently, unless the pause overlay shows.
   */
  @Override
  public void onPause() {
    super.onPause();
    // The pause overlay has already closed the timing interval.
    if (findViewById(R.id.pauseLayout).getVisibility() != View.VISIBLE) {
      this.gameModel.pauseTimer();
    }
    ((FunctionView) findViewById(R.id.functions)).release();
  }

  @Keep
  public final void onPause(View view) {
    this.gameModel.pauseTimer();
    ((FunctionView) findViewById(R.id.functions)).release();
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pauseLayout);
    linearLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the overlay and resets the model. refreshViews then resumes and redraws from the fresh
   * state.
   */
  @Keep
  public final void onRestartGame() {
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pauseLayout);
    linearLayout.setVisibility(View.GONE);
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
    // While the pause overlay shows, the game stays paused until it is closed.
    if (findViewById(R.id.pauseLayout).getVisibility() != View.VISIBLE) {
      refreshViews();
    }
  }

  /**
   * Hides the overlay. refreshViews resumes the model and restarts the function view.
   */
  @Keep
  public final void onResumeGame() {
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pauseLayout);
    linearLayout.setVisibility(View.GONE);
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

/*
 * Runs one times-table level: a GameSession model holds the level, question, counts and timer, and
 * this activity copies its values into the header, progress line, answer view and keys. Answer
 * callbacks record the result in the session, advance the question and redraw the counts. The
 * session is created in onCreate and then either gets its level from the intent or is rebuilt in
 * onRestoreInstanceState, and onResume draws it and restarts play. At the level end, the
 * statistics go by intent extras to Result, sometimes after an interstitial ad. A pause button and
 * overlay stop the timer, and back needs two presses within three seconds to leave.
 */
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
 * and the ad manager, and handles pause overlay clicks.
 */
public final class Game extends AppCompatActivity
    implements ControlListener, KeyValueListener, View.OnClickListener {

  public static final Companion Companion = new Companion();
  /**
   * Static, so it outlives this activity instance: a back press in a new Game within 3000 ms of an
   * earlier toast still exits.
   */
  private static long lastBackPressTime;
  /**
   * Indices 0 to 9 hold the digit keys key_item0 to key_item9 and index 10 holds the clear key,
   * all filled in onCreate.
   */
  private final KeyboardView[] keyboardViews = new KeyboardView[11];
  /**
   * Set in onCreate; every other method uses it without a null check.
   */
  private GameSession session;
  private AdManager adManager;

  // Swallows clicks on the end overlay so they do not reach the views below it.
  private static final void ignoreClick(View view) {}

  /**
   * Resumes the model before redrawing, so every resume path also restarts play: onResume (without
   * the pause overlay), onResumeGame and onRestartGame.
   */
  private final void refreshViews() {
    this.session.resumeTimer();
    applyColor(this.session.getLevelColor());
    ((TextView) findViewById(R.id.level))
        .setText(String.valueOf(this.session.getLevel()));
    ((FunctionView) findViewById(R.id.functions))
        .setQuestion(this.session.getQuestion(), this.session.getExpectedAnswer());
    ((TextView) findViewById(R.id.correct_answer))
        .setText(String.valueOf(this.session.getRemainingCorrect()));
    ((ProgressLine) findViewById(R.id.progress_line))
        .setMaxValue(this.session.getAnswersPerLevel());
    ((ProgressLine) findViewById(R.id.progress_line))
        .setValue(this.session.getLevelCorrect());
    ((FunctionView) findViewById(R.id.functions)).startCursorAndSounds();
  }

  /**
   * Only keys 3, 6, 9 and the clear key take the level color; the other keys keep their layout
   * color. The null checks cover ids missing from the layout.
   */
  private final void applyColor(int color) {
    ((RelativeLayout) findViewById(R.id.header))
        .setBackgroundColor(color);
    ((ProgressLine) findViewById(R.id.progress_line))
        .setColor(color);
    KeyboardView keyboardView = this.keyboardViews[3];
    if (keyboardView != null) {
      keyboardView.setColor(color);
    }
    KeyboardView keyboardView2 = this.keyboardViews[6];
    if (keyboardView2 != null) {
      keyboardView2.setColor(color);
    }
    KeyboardView keyboardView3 = this.keyboardViews[9];
    if (keyboardView3 != null) {
      keyboardView3.setColor(color);
    }
    KeyboardView keyboardView4 = this.keyboardViews[10];
    if (keyboardView4 != null) {
      keyboardView4.setColor(color);
    }
  }

  private final void updateAfterAnswer() {
    // Runs before the views are read, so they show the new question and the counts that onCorrect
    // or onWrong just changed.
    this.session.nextQuestion();
    ((TextView) findViewById(R.id.correct_answer))
        .setText(String.valueOf(this.session.getRemainingCorrect()));
    ((ProgressLine) findViewById(R.id.progress_line))
        .setValue(this.session.getLevelCorrect());
    ((FunctionView) findViewById(R.id.functions))
        .setQuestion(this.session.getQuestion(), this.session.getExpectedAnswer());
  }

  /**
   * The extra keys must match those Result reads; finish removes this level from the back stack,
   * so back on the result screen does not return to a finished game.
   */
  private final void openResult() {
    Intent intent = new Intent(this, Result.class);
    intent.putExtra("CURRENT_LEVEL", this.session.getLevel());
    intent.putExtra("NEXT_LEVEL", this.session.hasNextLevel());
    intent.putExtra("MAX_LEVEL", this.session.getLevelCount());
    // The rating travels as its int code; Result turns it back with ProgressState.fromCode.
    intent.putExtra("RESULTS", this.session.getCurrentRating().getCode());
    intent.putExtra("NUM_CORRECT_ANSWER", this.session.getTotalCorrect());
    intent.putExtra("NUM_INCORRECT_ANSWER", this.session.getIncorrectCount());
    intent.putExtra("ERROR_ANSWER", this.session.getErrorAnswers());
    intent.putExtra("GAME_TIME", this.session.getGameTime());
    intent.putExtra("COLOR", this.session.getLevelColor());
    startActivity(intent);
    finish();
  }

  @Override
  public void onLevelFinished() {
    // While the ad manager exists and shows no ad, the level end goes straight to the result. If
    // it is null or shows an ad, the end overlay is shown instead.
    if (this.adManager != null && !this.adManager.showInterstitial()) {
      openResult();
      return;
    }
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.end);
    linearLayout.setVisibility(View.VISIBLE);
    // The listener makes the overlay consume taps instead of letting them fall through to the game
    // views.
    linearLayout.setOnClickListener(Game::ignoreClick);
  }

  @Override
  public void onTimeUpdate(int timeLeft) {}

  @Override
  public void onCorrectAnswer() {
    // The answer is recorded before the redraw so the counts are already updated.
    this.session.onCorrect();
    updateAfterAnswer();
  }

  @Override
  public void onWrongAnswer() {
    this.session.onWrong();
    updateAfterAnswer();
  }

  @Override
  public void onKeyPressed(int value) {
    ((FunctionView) findViewById(R.id.functions)).setNumber(value);
  }

  @Override
  public void onBackPressed() {
    // While paused, back closes the overlay and resumes instead of starting the exit.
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
    // pauseLayout itself also uses this listener, so its clicks reach the default case and taps
    // beside the buttons do nothing.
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
    // The overlay is layered over the whole content view; it is inflated without a parent, so its
    // layout params are given here.
    addContentView(getLayoutInflater().inflate(R.layout.pause_overlay, null),
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
    // Binds the one-argument onPause(View), which shows the overlay, not the lifecycle onPause().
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
    ((LinearLayout) findViewById(R.id.pauseLayout)).setOnClickListener(this);
    ((LinearLayout) findViewById(R.id.pauseRestart)).setOnClickListener(this);
    ((LinearLayout) findViewById(R.id.pauseResume)).setOnClickListener(this);
    // The listener is set before setLevel so the session can report to this activity from the
    // start.
    this.session = new GameSession(this);
    this.session.setListener(this);
    // On a fresh start the level comes from the intent, default 1; on recreation the saved state
    // is restored later in onRestoreInstanceState.
    if (bundle == null) {
      this.session.setLevel(
          getIntent().getIntExtra(ChoiceGame.Companion.getLevelKey(), 1)
      );
    }
    ((FunctionView) findViewById(R.id.functions)).setListener(this);
    // The clear key at index 10 is wired too.
    for (KeyboardView keyboardView : this.keyboardViews) {
      if (keyboardView != null) {
        keyboardView.setListener(this);
      }
    }
    // When the ad closes, the result screen opens.
    this.adManager = new AdManager(this);
    this.adManager.setOnFinishListener(new AdManager.OnFinishListener() {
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
      this.session.pauseTimer();
    }
    ((FunctionView) findViewById(R.id.functions)).release();
  }

  @Keep
  public final void onPause(View view) {
    // The timer stops here, so the lifecycle onPause, seeing the overlay visible, does not pause
    // it a second time.
    this.session.pauseTimer();
    ((FunctionView) findViewById(R.id.functions)).release();
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pauseLayout);
    linearLayout.setVisibility(View.VISIBLE);
  }

  @Keep
  public final void onRestartGame() {
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pauseLayout);
    linearLayout.setVisibility(View.GONE);
    // Restart comes before refreshViews so the redraw shows the reset question and counts.
    this.session.restart();
    refreshViews();
  }

  @Override
  public void onRestoreInstanceState(Bundle bundle) {
    // Android calls this after onCreate and before onResume, so the refreshViews in onResume draws
    // the restored session.
    this.session.restoreState(bundle);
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

  @Keep
  public final void onResumeGame() {
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pauseLayout);
    linearLayout.setVisibility(View.GONE);
    refreshViews();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    // The session writes its state into the same bundle that restoreState later reads.
    this.session.saveState(bundle);
    super.onSaveInstanceState(bundle);
  }

  public static final class Companion {
    private Companion() {}
  }
}

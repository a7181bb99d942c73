/*
 * Runs a timed drill round for one trick mode. A TrickState session supplies each problem and
 * counts right and wrong answers, the custom keyboard checks input and calls back through
 * ControlListener, and the activity redraws the score after each answer. Lifecycle callbacks pause
 * and resume both the session and the timer. The visible pause overlay or next button stops
 * onResume from restarting the round. When the session reports the level finished, an interstitial
 * is tried first, and the result screen opens either at once or from the ad's finish listener,
 * with the counts as intent extras.
 */
package org.calbetec.mathematics.tricks;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TrickType;
import org.calbetec.mathematics.Tricks.TrickState;
import org.calbetec.mathematics.databinding.TricksGameBinding;
import org.calbetec.mathematics.views.Keyboard;

public final class ActivityGame extends AppCompatActivity implements ControlListener, Keyboard.KeyboardListener {
    /**
     * Static, so one value is shared by all instances and outlives recreation. The starting zero
     * makes any first press more than three seconds later, so that press only shows the toast.
     */
    private static long lastBackPressTime = 0;
    public static final Companion companion = new Companion();
    private TricksGameBinding binding;
    private AdManager adManager;
    /**
     * Owned by the activity. Its state goes into the instance Bundle in onSaveInstanceState and
     * comes back in onRestoreInstanceState, so a recreated activity keeps its mode and counts.
     */
    private final TrickState session = new TrickState();

    // Consumes clicks so they don't reach the views below the overlay.
    private static final void onEmptyClick(View view) {
    }

    @Keep
    public final void onResumeGame() {
        // The overlay must be hidden first because onResume checks its visibility to decide
        // whether to restart the round.
        binding.overlay.pauseLayout.setVisibility(View.GONE);
        refreshGameUi();
    }

    private static final void onResumeClick(ActivityGame activityGame, View view) {
        activityGame.onResumeGame();
    }

    @Keep
    public final void onRestartGame() {
        binding.overlay.pauseLayout.setVisibility(View.GONE);
        // The session is reset before refreshGameUi resumes it, so the new round starts from
        // cleared counts.
        this.session.reset();
        refreshGameUi();
    }

    private static final void onRestartClick(ActivityGame activityGame, View view) {
        activityGame.onRestartGame();
    }

    private static final void onCloseClick(ActivityGame activityGame, View view) {
        activityGame.finish();
    }

    public final void onPause(View view) {
        // The round is stopped before the menu shows, so the timer and keyboard stay idle under
        // the overlay.
        pauseRound();
        binding.overlay.pauseLayout.setVisibility(View.VISIBLE);
    }

    // Consumes clicks on the next layout while the ad is shown.
    private static final void onEmptyTap(View view) {
    }

    /**
     * Runs on every onResume and after resume or restart. It calls session.resume() each time. The
     * keyboard is unlocked last, once operands and timer are set.
     */
    private final void refreshGameUi() {
        this.session.resume();
        applyThemeColor(this.session.getMode().getColor(this));
        binding.keyboard.setProblem(this.session.getCurrentFunction(), this.session.getAnswer());
        TextView textView = binding.scoreText;
        // Correct count first, then incorrect with a minus sign: 7 right and 2 wrong shows "7 |
        // -2".
        String format = String.format(Locale.getDefault(), "%d | -%d", this.session.getCorrectCount(), this.session.getIncorrectCount());
        textView.setText(format);
        // The maximum is set before start so the timer's range matches this mode's total time.
        binding.timer.setMaxTime(this.session.getTotalTime());
        binding.timer.start();
        binding.keyboard.start();
    }

    private final void applyThemeColor(int color) {
        binding.background.setBackgroundColor(color);
        binding.timer.setColor(color);
        binding.keyboardPanel.setColor(color);
        binding.overlay.resumeButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private final void refreshScore() {
        // A new question is generated before the keyboard gets the problem, so the keyboard shows
        // the question after the one just answered.
        this.session.generateQuestion();
        TextView textView = binding.scoreText;
        String format = String.format(Locale.getDefault(), "%d | -%d", this.session.getCorrectCount(), this.session.getIncorrectCount());
        textView.setText(format);
        binding.keyboard.setProblem(this.session.getCurrentFunction(), this.session.getAnswer());
    }

    private final void openResult() {
        Intent intent = new Intent(this, ActivityResult.class);
        // These keys must match the ones ActivityResult reads. RESULTS carries the rating as its
        // code, which ActivityResult turns back into a ProgressState with fromCode.
        intent.putExtra("TRICKS_POSITION", this.session.getMode().getId());
        intent.putExtra("RESULTS", this.session.getRating().getCode());
        intent.putExtra("COLOR", this.session.getMode().getColor(this));
        intent.putExtra("NUM_CORRECT_ANSWER", this.session.getCorrectCount());
        intent.putExtra("NUM_INCORRECT_ANSWER", this.session.getIncorrectCount());
        intent.putExtra("ERROR_ANSWER", this.session.getErrorAnswers());
        intent.putExtra("HAVE_NEXT", this.session.hasNext());
        startActivity(intent);
        // Finishing takes the game off the back stack, so pressing back on the result screen does
        // not return to the ended round.
        finish();
    }

    @Override
    public void onCorrectAnswer() {
        // The session counts the answer before refreshScore draws the new totals and the next
        // problem.
        this.session.onCorrect();
        refreshScore();
    }

    @Override
    public void onWrongAnswer() {
        this.session.onIncorrect();
        refreshScore();
    }

    @Override
    public void onLevelFinished() {
        // adManager is assigned in onCreate, so it is non-null once the activity exists.
        if (this.adManager != null && !this.adManager.showInterstitial()) {
            openResult();
        } else {
            // The result screen is opened by the ad listener once the ad is closed.
            binding.nextLayout.nextButton.setVisibility(View.VISIBLE);
            binding.nextLayout.nextButton.setOnClickListener(view -> onEmptyTap(view));
        }
    }

    @Override
    public void onTimeUpdate(int seconds) {
        binding.timeText.setText(TimeFormatter.format(seconds));
        binding.timer.setTime(seconds);
    }

    @Override
    public void onBackPressed() {
        // With the pause menu open, back resumes the round instead of leaving.
        if (binding.overlay.pauseLayout.getVisibility() == View.VISIBLE) {
            onResumeGame();
        } else if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDigit(int value) {
        binding.keyboard.setNumber(value);
    }

    @Override
    public void onDelete() {
        binding.keyboard.onBackspace();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = TricksGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.overlay.pauseLayout.setOnClickListener(view -> onEmptyClick(view));
        binding.overlay.resumeButton.setOnClickListener(view -> onResumeClick(this, view));
        binding.overlay.restartButton.setOnClickListener(view -> onRestartClick(this, view));
        binding.overlay.closeButton.setOnClickListener(view -> onCloseClick(this, view));
        this.session.setListener(this);
        // The mode is read from the intent only on first creation, with id 0 when the extra is
        // missing. After recreation it comes back through onRestoreInstanceState.
        if (savedInstanceState == null) {
            this.session.setMode(TrickType.fromId(getIntent().getIntExtra("TRICKS_POSITION", 0)));
        }
        binding.keyboard.setListener(this);
        binding.keyboardPanel.setListener(this);
        // This listener opens the result screen when the interstitial started in onLevelFinished
        // ends.
        this.adManager = new AdManager(this);
        this.adManager.setOnFinishListener(new AdManager.OnFinishListener() {
            @Override
            public void onFinish() {
                openResult();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the session, keyboard and timer whenever the screen loses the foreground. onResume
        // restarts them through refreshGameUi unless an overlay shows.
        pauseRound();
    }

    private final void pauseRound() {
        this.session.pause();
        binding.keyboard.release();
        binding.timer.stop();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and before onResume, so refreshGameUi in onResume sees the
        // restored session.
        this.session.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the pause menu or the ended round's overlay shows, the round stays stopped.
        if (binding.overlay.pauseLayout.getVisibility() != View.VISIBLE
                && binding.nextLayout.nextButton.getVisibility() != View.VISIBLE) {
            refreshGameUi();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.session.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

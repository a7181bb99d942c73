/*
 * Runs one timed quiz level. GameSession holds the level, questions, timer and scores, while this
 * activity draws them, passes keyboard digits to the exercise view and reacts to its correct,
 * wrong and level-finished callbacks. refreshViews resumes the session timer, and either the pause
 * button or onPause pauses it. The pause menu's visibility records which of these has already
 * happened. When the level ends, AdManager may show an interstitial first, and then
 * openResultScreen passes the session's totals to ActivityResult as extras and finishes this
 * activity.
 */
package org.calbetec.mathematics.times_table_study;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TimesTableStudy.GameSession;
import org.calbetec.mathematics.databinding.StudyGameBinding;
import org.calbetec.mathematics.views.Keyboard;

/**
 * Main gameplay activity. Game state is kept in {@link GameSession};
 * this class renders it and forwards user input.
 */
public final class ActivityGame extends AppCompatActivity
        implements ControlListener, Keyboard.KeyboardListener {

    /**
     * Empty holder with a private constructor; it carries no state.
     */
    public static final Companion Companion = new Companion();
    private static final long BTN_DELAY = 3000;
    /**
     * Static, so every instance of this activity shares the last back-press time. Starting at 0
     * makes the first press always show the toast.
     */
    private static long lastBackPressTime = 0;

    private GameSession session;

    private StudyGameBinding binding;
    private AdManager adManager;

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = StudyGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Giving the pause overlay a click listener makes it consume taps, so touches do not reach
        // the game views beneath it while it is shown.
        binding.pauseMenu.pauseLayout.setOnClickListener(ActivityGame::ignoreClick);
        binding.pauseMenu.buttonResume.setOnClickListener(v -> onResumeGame());
        binding.pauseMenu.buttonRestart.setOnClickListener(v -> onRestartGame());
        binding.pauseMenu.buttonExit.setOnClickListener(v -> finish());

        session = new GameSession(this);
        session.setListener(this);

        // The level extra defaults to 1. On recreation, onRestoreInstanceState restores the
        // session instead, and the framework calls it before onResume, so refreshViews sees the
        // restored state.
        if (savedInstanceState == null) {
            session.setLevel(getIntent()
                    .getIntExtra(ActivityChooseGame.Companion.getLevelKey(), 1));
        }

        binding.exerciseView.setListener(this);
        binding.keyboard.setListener(this);
        binding.progressIndicator.setCount(session.getAnswersPerLevel());

        adManager = new AdManager(this);
        // Called after an interstitial ends; this is the delayed path that onLevelFinished starts
        // when an ad is shown.
        adManager.setOnFinishListener(new AdManager.OnFinishListener() {
            @Override
            public void onFinish() {
                openResultScreen();
            }
        });
    }

    /**
     * Every return to the foreground without the pause menu calls refreshViews, which advances the
     * round and restarts the exercise view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // While the pause menu shows, the game stays paused until it is closed.
        if (binding.pauseMenu.pauseLayout.getVisibility() != View.VISIBLE) {
            refreshViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause menu has already closed the timing interval.
        if (binding.pauseMenu.pauseLayout.getVisibility() != View.VISIBLE) {
            session.pauseTimer();
        }
        // The exercise view is released on every pause, whether or not the menu is open, and
        // refreshViews starts it again.
        binding.exerciseView.release();
    }

    @Keep
    public void onPause(View v) {
        // Pauses the timer before showing the menu; from then on the menu's visibility tells
        // onPause and onResume that the timer is already stopped.
        session.pauseTimer();
        binding.exerciseView.release();
        binding.pauseMenu.pauseLayout.setVisibility(View.VISIBLE);
    }

    @Keep
    public void onResumeGame() {
        binding.pauseMenu.pauseLayout.setVisibility(View.GONE);
        refreshViews();
    }

    @Keep
    public void onRestartGame() {
        binding.pauseMenu.pauseLayout.setVisibility(View.GONE);
        // The session and the progress indicator are both reset before redrawing, so the
        // indicator's marks match the new round.
        session.restart();
        binding.progressIndicator.clear();
        refreshViews();
    }

    @Override
    public void onBackPressed() {
        if (binding.pauseMenu.pauseLayout.getVisibility() == View.VISIBLE) {
            onResumeGame();
        } else if (System.currentTimeMillis() - lastBackPressTime > BTN_DELAY) {
            Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the session's state into the bundle that onCreate checks, so a recreated activity
        // skips setLevel.
        session.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        session.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    // ── Game callback ────────────────────────────────────────────────────────

    @Override
    public void onCorrectAnswer() {
        // The indicator is marked before the session advances, and updateGameUi then moves to the
        // next question, so each answer, right or wrong, uses up one question.
        binding.progressIndicator.markCorrect();
        session.onCorrect();
        updateGameUi();
    }

    @Override
    public void onWrongAnswer() {
        binding.progressIndicator.markError();
        session.onWrong();
        updateGameUi();
    }

    /**
     * Timer progress is not drawn here; the timer text changes only in refreshViews and
     * updateGameUi.
     */
    @Override
    public void onTimeUpdate(int percent) {
    }

    @Override
    public void onLevelFinished() {
        // When no ad shows, the result screen opens at once; otherwise a loading overlay waits for
        // onAdClosed.
        if (adManager != null && !adManager.showInterstitial()) {
            openResultScreen();
        } else {
            binding.loadingLayout.overlay.setVisibility(View.VISIBLE);
            binding.loadingLayout.overlay.setOnClickListener(ActivityGame::ignoreRetryClick);
        }
    }

    @Override
    public void onDigit(int number) {
        binding.exerciseView.setNumber(number);
    }

    @Override
    public void onDelete() {
        binding.exerciseView.onBackspace();
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    private void openResultScreen() {
        // These keys must match the names ActivityResult reads. Calling finish afterwards keeps
        // back from returning to the ended level.
        Intent intent = new Intent(this, ActivityResult.class);

        intent.putExtra("CURRENT_LEVEL", session.getLevel());
        intent.putExtra("MULTI_LEVEL", session.getMultiplier());
        intent.putExtra("NEXT_LEVEL", session.hasNextLevel());
        intent.putExtra("MAX_LEVEL", session.getLevelCount());
        intent.putExtra("RESULTS", session.getCurrentRating().getCode());
        intent.putExtra("NUM_CORRECT_ANSWER", session.getTotalCorrect());
        intent.putExtra("NUM_INCORRECT_ANSWER", session.getIncorrectCount());
        intent.putExtra("ERROR_ANSWER", session.getErrorAnswers());
        intent.putExtra("GAME_TIME", session.getGameTime());
        intent.putExtra("COLOR", session.getLevelColor());

        startActivity(intent);
        finish();
    }

    private void applyColor(int color) {
        binding.headerLayout.setBackgroundColor(color);
        binding.progressIndicator.setColor(color);
        binding.keyboard.setColor(color);
        binding.pauseMenu.buttonResume.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private void refreshViews() {
        // The level's time runs again from here; color, multiplier and question are redrawn.
        session.resumeTimer();
        applyColor(session.getLevelColor());
        binding.multiplierText.setText(String.format(Locale.getDefault(), "x%d", session.getMultiplier()));
        binding.exerciseView.setProblem(session.getQuestion(), session.getExpectedAnswer());
        binding.timerText.setText(TimeFormatter.format((int) session.getElapsedTime()));
        binding.exerciseView.start();
    }

    private void updateGameUi() {
        // Advances first so that the timer and problem shown afterwards belong to the new
        // question; color and multiplier stay as refreshViews drew them.
        session.nextQuestion();
        binding.timerText.setText(TimeFormatter.format((int) session.getElapsedTime()));
        binding.exerciseView.setProblem(session.getQuestion(), session.getExpectedAnswer());
    }

    // ── Click handlers that only consume the click ──

    private static void ignoreClick(View v) {}

    /**
     * Set on the loading overlay so that taps are consumed while the ad is pending.
     */
    private static void ignoreRetryClick(View v) {}

    public static final class Companion {
        private Companion() {}
    }
}

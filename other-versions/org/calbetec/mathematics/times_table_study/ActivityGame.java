package org.calbetec.mathematics.times_table_study;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import ads.AdManager;

import bindings.ActivityGameBinding;

import java.util.Locale;

import logic.GameSession;

import model.GameCallback;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.views.Keyboard;

import utils.NumberFormatter;
import utils.TransitionHelper;

/**
 * Main gameplay activity. Game state is kept in {@link GameSession};
 * this class renders it and forwards user input.
 */
public final class ActivityGame extends AppCompatActivity
        implements GameCallback, Keyboard.KeyboardListener {

    public static final Companion Companion = new Companion();
    /**
     * Window in milliseconds within which a second back press leaves the screen.
     */
    private static final long BTN_DELAY = 3000;
    /**
     * Static, so the timestamp is shared across instances and survives recreation; starting at 0
     * means the first press always shows the toast.
     */
    private static long lastBackPressTime = 0;

    private final GameSession gameState = new GameSession();

    private ActivityGameBinding binding;
    private AdManager adManager;

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The pause overlay consumes taps so they don't reach the game views beneath it.
        binding.pauseMenu.pauseLayout.setOnClickListener(ActivityGame::ignoreClick);
        binding.pauseMenu.buttonResume.setOnClickListener(v -> onResumeGame());
        binding.pauseMenu.buttonRestart.setOnClickListener(v -> onRestartGame());
        binding.pauseMenu.buttonExit.setOnClickListener(v -> finish());

        gameState.attach(this);

        // The level comes from the intent only on first creation, defaulting to 1; after
        // recreation it comes from onRestoreInstanceState.
        if (savedInstanceState == null) {
            gameState.setLevel(getIntent()
                    .getIntExtra(ActivityChooseGame.Companion.getLevelKey(), 1));
        }

        binding.exerciseView.setListener(this);
        binding.keyboard.setListener(this);
        binding.progressIndicator.setCount(gameState.getDigitCount());

        adManager = new AdManager(this);
        // Once an ad closes, the result screen opens.
        adManager.setAdListener(new AdManager.AdListener() {
            @Override
            public void onAdClosed() {
                openResultScreen();
            }
        });
    }

    /**
     * Every return to the foreground calls refreshViews, which advances the round and restarts the
     * exercise view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * A system pause stops the session without showing the pause menu.
     */
    @Override
    public void onPause() {
        super.onPause();
        gameState.pause();
        binding.exerciseView.stop();
    }

    @Keep
    public void onPause(View v) {
        gameState.pause();
        binding.exerciseView.stop();
        TransitionHelper.fadeIn(binding.pauseMenu.pauseLayout, binding.contentLayout);
    }

    @Keep
    public void onResumeGame() {
        TransitionHelper.fadeOut(binding.pauseMenu.pauseLayout, binding.contentLayout);
        refreshViews();
    }

    @Keep
    public void onRestartGame() {
        TransitionHelper.fadeOut(binding.pauseMenu.pauseLayout, binding.contentLayout);
        // The session and progress indicator are reset before refreshViews renders the new round.
        gameState.resume();
        binding.progressIndicator.reset();
        refreshViews();
    }

    @Override
    public void onBackPressed() {
        // Back while paused only resumes; otherwise two presses are needed within BTN_DELAY, so a
        // second press 2000 ms after the first exits, but after 4000 ms it shows the toast again.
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
        // Session state is written before super saves the view hierarchy.
        gameState.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        gameState.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    // ── Game callback ────────────────────────────────────────────────────────

    @Override
    public void onCorrectAnswer() {
        binding.progressIndicator.markCorrect();
        gameState.onCorrectAnswer();
        updateGameUi();
    }

    @Override
    public void onIncorrectAnswer() {
        binding.progressIndicator.markIncorrect();
        gameState.onIncorrectAnswer();
        updateGameUi();
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onFinishRequest() {
        // With no ad ready, the result screen opens at once; otherwise a loading overlay waits for
        // onAdClosed.
        if (adManager != null && !adManager.isAdReady()) {
            openResultScreen();
        } else {
            binding.loadingLayout.overlay.setVisibility(View.VISIBLE);
            // Taps on the overlay are consumed so nothing underneath reacts while waiting.
            binding.loadingLayout.overlay.setOnClickListener(ActivityGame::ignoreRetryClick);
        }
    }

    @Override
    public void onDigit(int number) {
        binding.exerciseView.setNumber(number);
    }

    @Override
    public void onDelete() {
        binding.exerciseView.removeDigit();
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    private void openResultScreen() {
        Intent intent = new Intent(this, ActivityResult.class);

        // Keys must match those read in ActivityResult; CURRENT_LEVEL, MULTI_LEVEL, RESULTS,
        // NUM_INCORRECT_ANSWER and COLOR are read as int, NEXT_LEVEL as boolean and ERROR_ANSWER
        // as a string list, and an extra of another type yields the default there.
        intent.putExtra("CURRENT_LEVEL", gameState.getCurrentLevel());
        intent.putExtra("MULTI_LEVEL", gameState.getMultiplier());
        intent.putExtra("NEXT_LEVEL", gameState.getNextLevel());
        intent.putExtra("MAX_LEVEL", gameState.getMaxLevel());
        intent.putExtra("RESULTS", gameState.getResults().getValues());
        intent.putExtra("NUM_CORRECT_ANSWER", gameState.getCorrectCount());
        intent.putExtra("NUM_INCORRECT_ANSWER", gameState.getIncorrectCount());
        intent.putExtra("ERROR_ANSWER", gameState.getErrorAnswers());
        intent.putExtra("GAME_TIME", gameState.getGameTime());
        intent.putExtra("COLOR", gameState.getColor());

        NumberFormatter.navigate(intent, this);
    }

    private void applyColor(int color) {
        binding.headerLayout.setBackgroundColor(color);
        binding.progressIndicator.setColor(color);
        binding.keyboard.setColor(color);
        binding.pauseMenu.buttonResume.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private void refreshViews() {
        // nextRound runs first so that color, multiplier and progress reflect the new round.
        gameState.nextRound();
        applyColor(gameState.getColor());
        binding.multiplierText.setText(String.format(Locale.getDefault(), "x%d", gameState.getMultiplier()));
        binding.exerciseView.show(gameState.getProgress(), gameState.getTotal());
        binding.timerText.setText(NumberFormatter.format(gameState.getElapsedTime()));
        binding.exerciseView.start();
    }

    private void updateGameUi() {
        // Unlike refreshViews, this updates only the current round and does not restart the
        // exercise view.
        gameState.refreshRound();
        binding.timerText.setText(NumberFormatter.format(gameState.getElapsedTime()));
        binding.exerciseView.show(gameState.getProgress(), gameState.getTotal());
    }

    // ── Click handlers that only consume the click ──

    private static void ignoreClick(View v) {}

    private static void ignoreRetryClick(View v) {}

    public static final class Companion {
        private Companion() {}
    }
}

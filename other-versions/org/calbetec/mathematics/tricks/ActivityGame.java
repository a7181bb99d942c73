package org.calbetec.mathematics.tricks;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import i5.GameCallback;

import java.util.Locale;

import k5.AdManager;

import m5.ActivityGameBinding;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.views.Keyboard;

import r5.GameSession;
import r5.Trick;

import s5.DisplayUtils;
import s5.NumberFormatter;
import s5.TransitionHelper;

import t5.KeyView;

/**
 * Screen for one timed round of a trick. The session supplies operands, score and time, and calls
 * back here for answers, ticks and the round's end.
 */
public final class ActivityGame extends AppCompatActivity implements GameCallback, Keyboard.KeyboardListener {
    /**
     * Static, so the double-back window carries across instances of this screen.
     */
    private static long lastBackPressTime = 0;
    public static final Companion companion = new Companion();
    private ActivityGameBinding binding;
    private AdManager interstitialAd;
    private final KeyView[] keyViews = new KeyView[11];
    private final GameSession session = new GameSession();

    // Consumes clicks so they don't reach the views below the overlay.
    private static final void onEmptyClick(View view) {
    }

    @Keep
    public final void onResumeGame() {
        TransitionHelper.hideOverlay(binding.overlay.pauseLayout, binding.gameLayout);
        refreshGameUi();
    }

    private static final void onResumeClick(ActivityGame activityGame, View view) {
        activityGame.onResumeGame();
    }

    @Keep
    public final void onRestartGame() {
        TransitionHelper.hideOverlay(binding.overlay.pauseLayout, binding.gameLayout);
        this.session.restart();
        refreshGameUi();
    }

    private static final void onRestartClick(ActivityGame activityGame, View view) {
        activityGame.onRestartGame();
    }

    private static final void onCloseClick(ActivityGame activityGame, View view) {
        activityGame.finish();
    }

    /**
     * Pause button handler, not the lifecycle onPause(), which has no parameter. Both go through
     * pauseRound.
     */
    public final void onPause(View view) {
        pauseRound();
        TransitionHelper.showOverlay(binding.overlay.pauseLayout, binding.gameLayout);
    }

    // Consumes clicks on the next layout while the ad is shown.
    private static final void onEmptyTap(View view) {
    }

    /**
     * Runs on every onResume and after resume or restart. It calls session.start() each time. The
     * keyboard is unlocked last, once operands and timer are set.
     */
    private final void refreshGameUi() {
        this.session.start();
        applyThemeColor(this.session.getTrick().color(this));
        binding.keyboard.setOperands(this.session.firstValue(), this.session.secondValue());
        TextView textView = binding.scoreText;
        // With 7 correct and 2 incorrect this shows "7 | -2".
        String format = String.format(Locale.getDefault(), "%d | -%d", this.session.correctCount(), this.session.getIncorrectCount());
        textView.setText(format);
        binding.timer.setMaxTime(this.session.maxTime());
        binding.timer.start();
        binding.keyboard.unlock();
    }

    private final void applyThemeColor(int color) {
        binding.background.setBackgroundColor(color);
        binding.timer.setColor(color);
        binding.keyboardPanel.setColor(color);
        binding.overlay.resumeButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Loads the next operands without restarting the timer, so the round clock keeps running
     * across answers.
     */
    private final void refreshScore() {
        this.session.updateScore();
        TextView textView = binding.scoreText;
        String format = String.format(Locale.getDefault(), "%d | -%d", this.session.correctCount(), this.session.getIncorrectCount());
        textView.setText(format);
        binding.keyboard.setOperands(this.session.firstValue(), this.session.secondValue());
    }

    /**
     * These extra keys must match the ones ActivityResult reads.
     */
    private final void openResult() {
        Intent intent = new Intent(this, ActivityResult.class);
        intent.putExtra("TRICKS_POSITION", this.session.getTrick().getIndex());
        intent.putExtra("RESULTS", this.session.result().getCode());
        intent.putExtra("COLOR", this.session.getTrick().color(this));
        intent.putExtra("NUM_CORRECT_ANSWER", this.session.correctCount());
        intent.putExtra("NUM_INCORRECT_ANSWER", this.session.getIncorrectCount());
        intent.putExtra("ERROR_ANSWER", this.session.getErrorAnswers());
        intent.putExtra("HAVE_NEXT", this.session.getHasNext());
        NumberFormatter.startWithTransition(intent, this);
    }

    @Override
    public void onCorrectAnswer() {
        this.session.incrementCorrect();
        refreshScore();
    }

    @Override
    public void onWrongAnswer() {
        this.session.incrementWrong();
        refreshScore();
    }

    @Override
    public void onRoundEnd() {
        // interstitialAd is assigned in onCreate, so it is non-null once the activity exists.
        AdManager adManager = this.interstitialAd;
        if (adManager != null && !adManager.showAd()) {
            openResult();
        } else {
            // The result screen is opened by the ad listener once the ad is closed.
            binding.nextLayout.nextButton.setVisibility(View.VISIBLE);
            binding.nextLayout.nextButton.setOnClickListener(view -> onEmptyTap(view));
        }
    }

    @Override
    public void updateTime(int seconds) {
        binding.timeText.setText(DisplayUtils.formatTime(seconds));
        binding.timer.setTime(seconds);
    }

    @Override
    public void onBackPressed() {
        // 0 is View.VISIBLE. While paused, back resumes the round instead of leaving.
        if (binding.overlay.pauseLayout.getVisibility() == 0) {
            onResumeGame();
        } else if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, R.string.press_back, 0).show();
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
        binding.keyboard.deleteDigit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.overlay.pauseLayout.setOnClickListener(view -> onEmptyClick(view));
        binding.overlay.resumeButton.setOnClickListener(view -> onResumeClick(this, view));
        binding.overlay.restartButton.setOnClickListener(view -> onRestartClick(this, view));
        binding.overlay.closeButton.setOnClickListener(view -> onCloseClick(this, view));
        this.session.setCallback(this);
        // Only on a fresh start. After recreation the trick comes back through
        // onRestoreInstanceState.
        if (savedInstanceState == null) {
            this.session.setTrick(Trick.Companion.byIndex(getIntent().getIntExtra("TRICKS_POSITION", 0)));
        }
        binding.keyboard.setListener(this);
        binding.keyboardPanel.setListener(this);
        AdManager adManager = new AdManager(this);
        this.interstitialAd = adManager;
        // Opens the result screen once the interstitial is closed.
        adManager.setListener(new AdManager.AdListener() {
            @Override
            public void onAdClosed() {
                openResult();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the session, keyboard and timer whenever the screen loses the foreground. onResume
        // restarts them through refreshGameUi.
        pauseRound();
    }

    private final void pauseRound() {
        this.session.pause();
        binding.keyboard.stop();
        binding.timer.stop();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs before onResume, so the session is restored before refreshGameUi starts it
        // again.
        this.session.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGameUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The session state goes into the bundle that onRestoreInstanceState later reads.
        this.session.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

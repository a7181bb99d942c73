/*
 * Runs one times-table level: a GameSession holds questions, score, timing and level state, while
 * this activity draws them and relays input. Keyboard digits and deletes go to the task view,
 * which reports correct or wrong answers; each report updates the session, advances the question
 * and redraws the score. Lifecycle pauses and the pause overlay stop the session and both timers,
 * and refreshUi restarts them. When the session reports the level finished, the result screen
 * opens either directly or from the AdManager's finish callback.
 */
package org.calbetec.mathematics.tames_table;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TimesTable.GameSession;
import org.calbetec.mathematics.databinding.TimesTableGameBinding;

import java.util.Locale;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.views.Keyboard;

public final class ActivityGame extends AppCompatActivity implements ControlListener, Keyboard.KeyboardListener {
    public static final Companion Companion = new Companion();
    /**
     * Static, so the two-press exit window is shared by all instances and survives the activity
     * being recreated.
     */
    private static long lastBackPressTime = 0;
    private TimesTableGameBinding binding;
    private GameSession session;
    private AdManager adManager;

    /**
     * Reached from the AdManager finish listener registered in onCreate.
     */
    public static final void openResultAfterAd(ActivityGame activity) {
        activity.openResult();
    }

    /**
     * Resumes the game and restarts both timers. Runs on onResume when no overlay shows and
     * whenever the pause overlay is closed.
     */
    private final void refreshUi() {
        session.resume();
        applyColor(session.getLevelColor());
        binding.taskView.setProblem(session.getQuestion(), session.getAnswer());
        // Correct count, then incorrect with a minus: 7 correct and 2 wrong give "7 | -2".
        binding.score.setText(String.format(Locale.getDefault(), "%d | -%d", session.getCorrectCount(), session.getIncorrectCount()));
        // The maximum is set before start so the progress bar scales to this level's total time.
        binding.timeProgress.setMaxTime(session.getTotalTime());
        binding.timeProgress.start();
        binding.taskView.start();
    }

    /**
     * Counterpart of refreshUi: stops the session, the task view and the progress bar, and leaves
     * both overlays as they are.
     */
    private final void pauseGame() {
        session.pause();
        binding.taskView.release();
        binding.timeProgress.stop();
    }

    @Keep
    public final void onResumeGame() {
        ConstraintLayout constraintLayout = binding.pause.pauseLayout;
        constraintLayout.setVisibility(View.GONE);
        refreshUi();
    }

    @Keep
    public final void onRestartGame() {
        ConstraintLayout constraintLayout = binding.pause.pauseLayout;
        constraintLayout.setVisibility(View.GONE);
        // Restarting before refreshUi makes the redraw show the reset question, score and time.
        session.restart();
        refreshUi();
    }

    private final void openResult() {
        Intent intent = new Intent(this, ActivityResult.class);
        // These keys must match what ActivityResult reads; RESULTS carries the ProgressState as
        // its int code, which ActivityResult maps back with fromCode.
        intent.putExtra("CURRENT_LEVEL", session.getLevel());
        intent.putExtra("RESULTS", session.getResult().getCode());
        intent.putExtra("COLOR", session.getLevelColor());
        intent.putExtra("NUM_CORRECT_ANSWER", session.getCorrectCount());
        intent.putExtra("NUM_INCORRECT_ANSWER", session.getIncorrectCount());
        intent.putExtra("ERROR_ANSWER", session.getErrorAnswers());
        intent.putExtra("NEXT_LEVEL", session.hasNextLevel());
        startActivity(intent);
        // Finishing here means back from the result screen does not return to the ended game.
        finish();
    }

    // Swallows clicks so they don't reach the views under the pause overlay
    private static final void ignoreClick(View view) {
    }

    private static final void onResumeClick(ActivityGame activity, View view) {
        activity.onResumeGame();
    }

    private static final void onRestartClick(ActivityGame activity, View view) {
        activity.onRestartGame();
    }

    private static final void onExitClick(ActivityGame activity, View view) {
        activity.finish();
    }

    // Swallows clicks while the ad overlay is shown
    private static final void ignoreOverlayClick(View view) {
    }

    private final void applyColor(int color) {
        binding.header.setBackgroundColor(color);
        binding.timeProgress.setColor(color);
        binding.keyboard.setColor(color);
        binding.pause.buttonResume.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Advances first, then redraws, so the score already includes the answer just recorded by
     * onCorrect or onWrong.
     */
    private final void updateScore() {
        session.nextQuestion();
        binding.score.setText(String.format(Locale.getDefault(), "%d | -%d", session.getCorrectCount(), session.getIncorrectCount()));
        binding.taskView.setProblem(session.getQuestion(), session.getAnswer());
    }

    @Override
    public void onCorrectAnswer() {
        session.onCorrect();
        updateScore();
    }

    @Override
    public void onWrongAnswer() {
        session.onWrong();
        updateScore();
    }

    @Override
    public void onBackPressed() {
        // With the pause menu open, back acts as its resume button instead of leaving.
        if (binding.pause.pauseLayout.getVisibility() == View.VISIBLE) {
            onResumeGame();
            return;
        }
        // Leaving needs two presses within 3000 ms: a press at t shows the toast and stores t; one
        // at t+2000 gives 2000, not over 3000, and reaches super; one at t+4000 only shows the
        // toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TimesTableGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.pause.pauseLayout.setOnClickListener(view -> ignoreClick(view));
        binding.pause.buttonResume.setOnClickListener(view -> onResumeClick(this, view));
        binding.pause.buttonRestart.setOnClickListener(view -> onRestartClick(this, view));
        binding.pause.buttonExit.setOnClickListener(view -> onExitClick(this, view));
        session = new GameSession(this);
        session.setListener(this);
        // On recreation the level is not started again; onRestoreInstanceState refills the session
        // before onResume calls refreshUi.
        if (savedInstanceState == null) {
            int level = getIntent().getIntExtra("choice_level", 1);
            session.startLevel(level);
        }
        binding.taskView.setListener(this);
        binding.keyboard.setListener(this);
        adManager = new AdManager(this);
        adManager.setOnFinishListener(new AdManager.OnFinishListener() {
            @Override
            public void onFinish() {
                openResultAfterAd(ActivityGame.this);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs whenever the activity leaves the foreground; onResume later restarts the timers
        // unless an overlay is visible.
        pauseGame();
    }

    /**
     * Pauses and shows the pause overlay; while it is visible, onResume keeps the game stopped and
     * back resumes it.
     */
    public final void onPause(View view) {
        pauseGame();
        binding.pause.pauseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the pause menu or the ended level's overlay shows, the game stays stopped.
        if (binding.pause.pauseLayout.getVisibility() != View.VISIBLE
                && binding.adOverlay.overlayLayout.getVisibility() != View.VISIBLE) {
            refreshUi();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The session writes before super so its state goes into the same Bundle the framework
        // saves.
        session.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        session.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDigit(int digit) {
        // The digit goes to the task view unchanged; this activity does no checking of its own.
        binding.taskView.setNumber(digit);
    }

    @Override
    public void onDelete() {
        binding.taskView.onBackspace();
    }

    @Override
    public void onLevelFinished() {
        // The result opens here only when the AdManager exists and shows no ad.
        // Otherwise the overlay is shown and its clicks are swallowed.
        if (adManager == null || adManager.showInterstitial()) {
            binding.adOverlay.overlayLayout.setVisibility(View.VISIBLE);
            binding.adOverlay.overlayLayout.setOnClickListener(view -> ignoreOverlayClick(view));
            return;
        }
        // Reached only when the AdManager exists and showInterstitial returned false.
        openResult();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public void onTimeUpdate(int time) {
        // The same time value drives both the text and the progress bar, whose maximum refreshUi
        // set.
        binding.timeText.setText(TimeFormatter.format(time));
        binding.timeProgress.setTime(time);
    }
}

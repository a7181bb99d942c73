/*
 * Runs one times-table level. A GameSession is created for the level in the "choice_level" extra,
 * and this activity listens to the session, the function view and the keyboard keys, copying
 * session state onto the header color, score text, timer line and question. Both lifecycle pauses
 * and the pause button go through pauseGame, and refreshGame restarts what it stopped. Session
 * state is saved and restored across recreation, so startLevel runs only on a fresh start. At the
 * end, an interstitial may show first, then Result receives the score, wrong answers and
 * next-level flag, and this activity finishes.
 */
package org.calbetec.mathematics.tames_table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.FunctionView;
import org.calbetec.mathematics.KeyValueListener;
import org.calbetec.mathematics.KeyboardView;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TimerLine;
import org.calbetec.mathematics.TimesTable.GameSession;

public final class Game extends AppCompatActivity implements ControlListener, KeyValueListener, View.OnClickListener {
    public static final Companion Companion = new Companion();
    /**
     * Static, so the last back press is shared by all Game instances and kept across activity
     * recreation within the process.
     */
    private static long lastBackPressTime = 0;
    private AdManager adManager;
    /**
     * Slots 0 to 9 hold key_item0 to key_item9, and slot 10 holds key_item_c.
     */
    private final KeyboardView[] keyboardKeys = new KeyboardView[11];
    private GameSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_game);
        // The pause overlay is laid over the whole game layout, so pauseLayout and its buttons
        // exist before the listeners below are attached.
        addContentView(getLayoutInflater().inflate(R.layout.pause_overlay, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.pause).setOnClickListener(this::onPause);
        this.keyboardKeys[0] = (KeyboardView) findViewById(R.id.key_item0);
        this.keyboardKeys[1] = (KeyboardView) findViewById(R.id.key_item1);
        this.keyboardKeys[2] = (KeyboardView) findViewById(R.id.key_item2);
        this.keyboardKeys[3] = (KeyboardView) findViewById(R.id.key_item3);
        this.keyboardKeys[4] = (KeyboardView) findViewById(R.id.key_item4);
        this.keyboardKeys[5] = (KeyboardView) findViewById(R.id.key_item5);
        this.keyboardKeys[6] = (KeyboardView) findViewById(R.id.key_item6);
        this.keyboardKeys[7] = (KeyboardView) findViewById(R.id.key_item7);
        this.keyboardKeys[8] = (KeyboardView) findViewById(R.id.key_item8);
        this.keyboardKeys[9] = (KeyboardView) findViewById(R.id.key_item9);
        this.keyboardKeys[10] = (KeyboardView) findViewById(R.id.key_item_c);
        ((LinearLayout) findViewById(R.id.pauseLayout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.pauseResume)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.pauseRestart)).setOnClickListener(this);
        // The session exists before onRestoreInstanceState, which Android calls after onCreate, so
        // the restored state goes into this same session.
        this.session = new GameSession(this);
        this.session.setListener(this);
        if (savedInstanceState == null) {
            // Only a fresh start reads the level from the intent, with 1 as the default. A
            // recreated activity gets its level from restoreState.
            this.session.startLevel(getIntent().getIntExtra("choice_level", 1));
        }
        ((FunctionView) findViewById(R.id.functions)).setListener(this);
        // Skips keys that were not found.
        for (KeyboardView key : this.keyboardKeys) {
            if (key != null) {
                key.setListener(this);
            }
        }
        this.adManager = new AdManager(this);
        // When the ad closes, this listener opens the result screen.
        this.adManager.setOnFinishListener(new AdManager.OnFinishListener() {
            @Override
            public void onFinish() {
                openResultScreen();
            }
        });
    }

    /**
     * Empty click handler, used to make the end overlay consume taps.
     */
    private static final void doNothing(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first start, so every resume without the pause or end overlay prepares a
        // round and restarts the timer line and the number display.
        if (findViewById(R.id.pauseLayout).getVisibility() != View.VISIBLE
                && findViewById(R.id.end).getVisibility() != View.VISIBLE) {
            refreshGame();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the session, function view and timer line on every lifecycle pause, including when
        // Result or an ad covers the screen.
        pauseGame();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.session.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs before onResume, so the refreshGame call there shows the restored question, counts
        // and time.
        this.session.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Keep
    public final void onRestartGame() {
        findViewById(R.id.pauseLayout).setVisibility(View.GONE);
        // Resets the session before refreshGame, so the display and timer restart from the level's
        // beginning.
        this.session.restart();
        refreshGame();
    }

    @Keep
    public final void onResumeGame() {
        findViewById(R.id.pauseLayout).setVisibility(View.GONE);
        refreshGame();
    }

    /**
     * Bound to the pause button. Unlike the lifecycle onPause, it also shows the overlay, and
     * while the overlay is visible onResume skips refreshGame until the player picks resume or
     * restart.
     */
    public final void onPause(View view) {
        pauseGame();
        findViewById(R.id.pauseLayout).setVisibility(View.VISIBLE);
    }

    private final void refreshGame() {
        // The session resumes first, so the getters below read its current question and counts.
        this.session.resume();
        applyBackgroundColor(this.session.getLevelColor());
        ((FunctionView) findViewById(R.id.functions)).setQuestion(this.session.getQuestion(), this.session.getAnswer());
        ((TextView) findViewById(R.id.result)).setText("+" + this.session.getCorrectCount() + "/-" + this.session.getIncorrectCount());
        ((TimerLine) findViewById(R.id.time_line)).setMaxTime(this.session.getTotalTime());
        ((TimerLine) findViewById(R.id.time_line)).start();
        ((FunctionView) findViewById(R.id.functions)).startCursorAndSounds();
    }

    private final void pauseGame() {
        // Undoes the three things refreshGame started: session, function view, and timer line.
        this.session.pause();
        ((FunctionView) findViewById(R.id.functions)).release();
        ((TimerLine) findViewById(R.id.time_line)).stop();
    }

    private final void applyBackgroundColor(int primaryColor) {
        ((LinearLayout) findViewById(R.id.header)).setBackgroundColor(primaryColor);
        ((TimerLine) findViewById(R.id.time_line)).setColor(primaryColor);
        // Only keys 3, 6, 9 and the clear key take the level color. Each is null-checked because
        // its lookup in onCreate may have found nothing.
        KeyboardView key3 = this.keyboardKeys[3];
        if (key3 != null) {
            key3.setColor(primaryColor);
        }
        KeyboardView key6 = this.keyboardKeys[6];
        if (key6 != null) {
            key6.setColor(primaryColor);
        }
        KeyboardView key9 = this.keyboardKeys[9];
        if (key9 != null) {
            key9.setColor(primaryColor);
        }
        KeyboardView clearButton = this.keyboardKeys[10];
        if (clearButton != null) {
            clearButton.setColor(primaryColor);
        }
    }

    @Override
    public void onLevelFinished() {
        // When the ad manager shows no ad, the result screen opens at once.
        if (this.adManager != null && !this.adManager.showInterstitial()) {
            openResultScreen();
            return;
        }
        // The result screen is opened later by the ad manager's listener
        LinearLayout endLayout = (LinearLayout) findViewById(R.id.end);
        // While this overlay is visible, onResume skips refreshGame.
        endLayout.setVisibility(View.VISIBLE);
        // The no-op listener makes the overlay clickable, so it takes taps that would otherwise
        // reach the game views below.
        endLayout.setOnClickListener(view -> doNothing(view));
    }

    @Override
    public void onTimeUpdate(int timeLeft) {
        ((TextView) findViewById(R.id.timer)).setText(TimeFormatter.format(timeLeft));
        ((TimerLine) findViewById(R.id.time_line)).setTime(timeLeft);
    }

    @Override
    public void onCorrectAnswer() {
        // The session records the answer, then updateScore moves on and redraws.
        this.session.onCorrect();
        updateScore();
    }

    @Override
    public void onWrongAnswer() {
        this.session.onWrong();
        updateScore();
    }

    @Override
    public void onKeyPressed(int number) {
        ((FunctionView) findViewById(R.id.functions)).setNumber(number);
    }

    private final void updateScore() {
        // Advances before reading, so the score and question shown are the ones after this answer.
        this.session.nextQuestion();
        ((TextView) findViewById(R.id.result)).setText("+" + this.session.getCorrectCount() + "/-" + this.session.getIncorrectCount());
        ((FunctionView) findViewById(R.id.functions)).setQuestion(this.session.getQuestion(), this.session.getAnswer());
    }

    private final void openResultScreen() {
        // Each extra key here must match the one Result reads.
        Intent resultIntent = new Intent(this, Result.class);
        resultIntent.putExtra("CURRENT_LEVEL", this.session.getLevel());
        // The level result travels as an int code, and Result rebuilds it with
        // ProgressState.fromCode.
        resultIntent.putExtra("RESULTS", this.session.getResult().getCode());
        resultIntent.putExtra("COLOR", this.session.getLevelColor());
        resultIntent.putExtra("NUM_CORRECT_ANSWER", this.session.getCorrectCount());
        resultIntent.putExtra("NUM_INCORRECT_ANSWER", this.session.getIncorrectCount());
        // Result reads this with getStringArrayListExtra and lists each entry as a numbered line.
        resultIntent.putExtra("ERROR_ANSWER", this.session.getErrorAnswers());
        resultIntent.putExtra("NEXT_LEVEL", this.session.hasNextLevel());
        startActivity(resultIntent);
        // Finishing removes the ended level, so back from Result does not return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.pauseLayout);
        // Back while paused acts as resume instead of leaving.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            onResumeGame();
            return;
        }
        // Two presses within 3000 ms are needed to leave. A press at t=0 shows the toast, and a
        // press at t=2000 then exits; a press at t=4000 would instead show the toast again and
        // reset the clock.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // A tap on the pauseLayout backdrop falls to default and does nothing, so it only absorbs
        // the tap.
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

    public static final class Companion {
        private Companion() {
        }
    }
}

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

/**
 * Plays one level: shows two numbers, takes answers from an 11-key pad and opens Result when the
 * level ends.
 */
public final class Game extends AppCompatActivity implements ControlListener, KeyValueListener, View.OnClickListener {
    public static final Companion Companion = new Companion();
    /**
     * This is static, so every Game instance shares the same back-press window.
     */
    private static long lastBackPressTime = 0;
    private AdManager countdown;
    /**
     * Slots 0 to 9 hold the digit keys key_item0 to key_item9, and slot 10 holds the clear key.
     */
    private final KeyboardView[] keyboardKeys = new KeyboardView[11];
    private GameSession gameState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_game);
        addContentView(getLayoutInflater().inflate(R.layout.pause_overlay, null), new LinearLayout.LayoutParams(-1, -1));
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
        this.gameState = new GameSession(this);
        this.gameState.setListener(this);
        // Only a fresh start reads the level from the intent, defaulting to 1. After recreation
        // the level comes from restoreState.
        if (savedInstanceState == null) {
            this.gameState.startLevel(getIntent().getIntExtra("choice_level", 1));
        }
        ((FunctionView) findViewById(R.id.functions)).setListener(this);
        // Visits every index from 0 to length-1 and skips keys that were not found.
        int size = this.keyboardKeys.length - 1;
        if (size >= 0) {
            int index = 0;
            while (true) {
                int index2 = index + 1;
                KeyboardView detectAnswer = this.keyboardKeys[index];
                if (detectAnswer != null) {
                    detectAnswer.setListener(this);
                }
                if (index2 > size) {
                    break;
                }
                index = index2;
            }
        }
        AdManager countdownTimer = new AdManager(this);
        this.countdown = countdownTimer;
        // When the countdown finishes, this listener opens the result screen.
        countdownTimer.setOnFinishListener(new AdManager.OnFinishListener() {
            @Override
            public void onFinish() {
                openResultScreen();
            }
        });
    }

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
        // Stops the timers whenever the activity leaves the foreground.
        pauseGame();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the level and progress so they survive recreation.
        this.gameState.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        this.gameState.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Keep
    public final void onRestartGame() {
        findViewById(R.id.pauseLayout).setVisibility(View.GONE);
        // State is reset before refreshGame prepares the next round.
        this.gameState.restart();
        refreshGame();
    }

    @Keep
    public final void onResumeGame() {
        findViewById(R.id.pauseLayout).setVisibility(View.GONE);
        refreshGame();
    }

    public final void onPause(View view) {
        pauseGame();
        findViewById(R.id.pauseLayout).setVisibility(View.VISIBLE);
    }

    private final void refreshGame() {
        this.gameState.resume();
        applyBackgroundColor(this.gameState.getLevelColor());
        ((FunctionView) findViewById(R.id.functions)).setQuestion(this.gameState.getQuestion(), this.gameState.getAnswer());
        ((TextView) findViewById(R.id.result)).setText("+" + this.gameState.getCorrectCount() + "/-" + this.gameState.getIncorrectCount());
        ((TimerLine) findViewById(R.id.time_line)).setMaxTime(this.gameState.getTotalTime());
        ((TimerLine) findViewById(R.id.time_line)).start();
        ((FunctionView) findViewById(R.id.functions)).startCursorAndSounds();
    }

    private final void pauseGame() {
        this.gameState.pause();
        ((FunctionView) findViewById(R.id.functions)).release();
        ((TimerLine) findViewById(R.id.time_line)).stop();
    }

    private final void applyBackgroundColor(int primaryColor) {
        ((LinearLayout) findViewById(R.id.header)).setBackgroundColor(primaryColor);
        ((TimerLine) findViewById(R.id.time_line)).setColor(primaryColor);
        // Only keys 3, 6, 9 and the clear key take the level colour. The other keys keep their own
        // look.
        KeyboardView thirdButton = this.keyboardKeys[3];
        if (thirdButton != null) {
            thirdButton.setColor(primaryColor);
        }
        KeyboardView secondButton = this.keyboardKeys[6];
        if (secondButton != null) {
            secondButton.setColor(primaryColor);
        }
        KeyboardView firstButton = this.keyboardKeys[9];
        if (firstButton != null) {
            firstButton.setColor(primaryColor);
        }
        KeyboardView clearButton = this.keyboardKeys[10];
        if (clearButton != null) {
            clearButton.setColor(primaryColor);
        }
    }

    @Override
    public void onLevelFinished() {
        AdManager counter = this.countdown;
        int i = 0;
        // i is 1 only when a countdown exists and shows no ad. In that case the result screen
        // opens at once.
        if (!(counter == null || counter.showInterstitial())) {
            i = 1;
        }
        if (i != 0) {
            openResultScreen();
            return;
        }
        // The result screen is opened later by the countdown listener
        LinearLayout endLayout = (LinearLayout) findViewById(R.id.end);
        endLayout.setVisibility(View.VISIBLE);
        // A no-op listener makes the end overlay consume taps, so views beneath it get none.
        endLayout.setOnClickListener(view -> doNothing(view));
    }

    @Override
    public void onTimeUpdate(int timeLeft) {
        ((TextView) findViewById(R.id.timer)).setText(TimeFormatter.format(timeLeft));
        ((TimerLine) findViewById(R.id.time_line)).setTime(timeLeft);
    }

    @Override
    public void onCorrectAnswer() {
        this.gameState.onCorrect();
        updateScore();
    }

    @Override
    public void onWrongAnswer() {
        this.gameState.onWrong();
        updateScore();
    }

    @Override
    public void onKeyPressed(int number) {
        ((FunctionView) findViewById(R.id.functions)).setNumber(number);
    }

    private final void updateScore() {
        // Advances first so the score and numbers shown below belong to the new round.
        this.gameState.nextQuestion();
        ((TextView) findViewById(R.id.result)).setText("+" + this.gameState.getCorrectCount() + "/-" + this.gameState.getIncorrectCount());
        ((FunctionView) findViewById(R.id.functions)).setQuestion(this.gameState.getQuestion(), this.gameState.getAnswer());
    }

    private final void openResultScreen() {
        Intent resultIntent = new Intent(this, Result.class);
        resultIntent.putExtra("CURRENT_LEVEL", this.gameState.getLevel());
        // The level result travels as an int code, and Result rebuilds it with
        // LevelResult.fromCode.
        resultIntent.putExtra("RESULTS", this.gameState.getResult().getCode());
        resultIntent.putExtra("COLOR", this.gameState.getLevelColor());
        resultIntent.putExtra("NUM_CORRECT_ANSWER", this.gameState.getCorrectCount());
        resultIntent.putExtra("NUM_INCORRECT_ANSWER", this.gameState.getIncorrectCount());
        // Result reads this extra as a string array list.
        resultIntent.putExtra("ERROR_ANSWER", this.gameState.getErrorAnswers());
        resultIntent.putExtra("NEXT_LEVEL", this.gameState.hasNextLevel());
        startActivity(resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.pauseLayout);
        // While the pause overlay is showing, back resumes the game instead of leaving.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            onResumeGame();
            return;
        }
        // Leaving takes two presses within 3000 ms. A press at t=0 shows the toast, a press at
        // t=2000 exits, and a press at t=3500 shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, R.string.press_back, 0).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Any id other than the two pause buttons does nothing.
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

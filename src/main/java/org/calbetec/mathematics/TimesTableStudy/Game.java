/*
 * Runs one times-table level. GameSession holds the state and picks each question; FunctionView
 * gets the question with its expected answer, and the key views forward their values to it. This
 * activity is the listener for the session, FunctionView and the keys, and each answer callback
 * updates the session and then moves to the next question. When the session reports the level
 * finished, an interstitial ad is tried, and Result opens either at once or when the ad ends. The
 * session timer is paused and resumed with the lifecycle, and its state survives recreation
 * through the instance-state Bundle.
 */
package org.calbetec.mathematics.TimesTableStudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.FunctionView;
import org.calbetec.mathematics.KeyValueListener;
import org.calbetec.mathematics.KeyboardView;
import org.calbetec.mathematics.ProgressLine;
import org.calbetec.mathematics.R;

public class Game extends Activity implements ControlListener, KeyValueListener {

    private GameSession session;
    private FunctionView functionView;
    private TextView correctAnswerView;
    private TextView levelView;
    private AdManager adManager;

    private KeyboardView[] keyboards;
    private ProgressLine progressLine;
    private RelativeLayout header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetablestudy_game);

        header = (RelativeLayout) findViewById(R.id.header);
        correctAnswerView = (TextView) findViewById(R.id.correct_answer);
        progressLine = (ProgressLine) findViewById(R.id.progress_line);
        levelView = (TextView) findViewById(R.id.level);
        functionView = (FunctionView) findViewById(R.id.functions);

        // Indexes 0 to 9 hold key_item0 to key_item9, and index 10 holds key_item_c.
        keyboards = new KeyboardView[11];
        keyboards[0] = (KeyboardView) findViewById(R.id.key_item0);
        keyboards[1] = (KeyboardView) findViewById(R.id.key_item1);
        keyboards[2] = (KeyboardView) findViewById(R.id.key_item2);
        keyboards[3] = (KeyboardView) findViewById(R.id.key_item3);
        keyboards[4] = (KeyboardView) findViewById(R.id.key_item4);
        keyboards[5] = (KeyboardView) findViewById(R.id.key_item5);
        keyboards[6] = (KeyboardView) findViewById(R.id.key_item6);
        keyboards[7] = (KeyboardView) findViewById(R.id.key_item7);
        keyboards[8] = (KeyboardView) findViewById(R.id.key_item8);
        keyboards[9] = (KeyboardView) findViewById(R.id.key_item9);
        keyboards[10] = (KeyboardView) findViewById(R.id.key_item_c);

        session = new GameSession(this);
        session.setListener(this);

        // Only a fresh start takes the level from the intent, defaulting to 1. On recreation,
        // onRestoreInstanceState fills the session before onResume reads it.
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            int level = intent.getIntExtra(ChoiceGame.EXTRA_LEVEL, 1);
            session.setLevel(level);
        }

        View view = findViewById(R.id.pause);
        view.setOnClickListener(new PauseClickListener(this));

        functionView.setListener(this);
        for(int i=0; i<keyboards.length; i++) {
            keyboards[i].setListener(this);
        }

        adManager = new AdManager(this);
        // If an ad is shown, this listener opens the result screen once the ad finishes.
        adManager.setOnFinishListener(new GameTimerFinishListener(this));
    }

    /**
     * Besides the header and progress line, only the keys at indexes 3, 6, 9 and 10 are tinted.
     */
    private void applyBackgroundColor(int color) {
        header.setBackgroundColor(color);
        progressLine.setColor(color);
        keyboards[3].setColor(color);
        keyboards[6].setColor(color);
        keyboards[9].setColor(color);
        keyboards[10].setColor(color);
    }

    /**
     * nextQuestion runs first, so the view receives the new question together with the counters
     * the answer just changed.
     */
    private void refreshUi() {
        if(session != null) {
            session.nextQuestion();
            correctAnswerView.setText(String.valueOf(session.getRemainingCorrect()));
            progressLine.setValue(session.getLevelCorrect());
            functionView.setQuestion(session.getQuestion(), session.getExpectedAnswer());
        }
    }

    @Override
    public void onTimeUpdate(int time) {
    }

    @Override
    public void onCorrectAnswer() {
        // When this is the final correct answer, onCorrect finishes the level and calls
        // onLevelFinished synchronously, and refreshUi still runs after it.
        session.onCorrect();
        refreshUi();
    }

    @Override
    public void onWrongAnswer() {
        // onWrong sets levelCorrect back to 0, so the progress line drops to empty and the
        // remaining count returns to ANSWERS_PER_LEVEL.
        session.onWrong();
        refreshUi();
    }

    @Override
    public void onLevelFinished() {
        // When showInterstitial returns false, the result is shown here. Otherwise
        // GameTimerFinishListener shows it after the ad.
        setVisible(false);
        if(!adManager.showInterstitial())
            showResult();
    }

    /**
     * Package-private so GameTimerFinishListener can call it. Result reads these extras under the
     * same keys, and the rating travels as its integer code. finish() then closes this level
     * screen.
     */
    final void showResult() {
        Intent intent = new Intent(this, Result.class);
        intent.putExtra(GameSession.KEY_CURRENT_LEVEL, session.getLevel());
        intent.putExtra(GameSession.KEY_NEXT_LEVEL, session.hasNextLevel());
        intent.putExtra(GameSession.KEY_MAX_LEVEL, session.getLevelCount());
        intent.putExtra(GameSession.KEY_RESULTS, session.getCurrentRating().getCode());
        intent.putExtra(GameSession.KEY_NUM_CORRECT_ANSWER, session.getTotalCorrect());
        intent.putExtra(GameSession.KEY_NUM_INCORRECT_ANSWER, session.getIncorrectCount());
        intent.putExtra(GameSession.KEY_ERROR_ANSWER, session.getErrorAnswers());
        // finishLevel has already added the running interval, so this total covers the whole
        // level.
        intent.putExtra(GameSession.KEY_GAME_TIME, session.getGameTime());
        intent.putExtra(GameSession.KEY_COLOR, session.getLevelColor());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onKeyPressed(int value) {
        functionView.setNumber(value);
    }

    /**
     * Restarts the timer interval and repaints every view from the session, which serves a fresh
     * start, a restore and a return from the pause screen alike.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(session != null) {
            session.resumeTimer();
            applyBackgroundColor(session.getLevelColor());
            levelView.setText(String.valueOf(session.getLevel()));
            functionView.setQuestion(session.getQuestion(), session.getExpectedAnswer());
            correctAnswerView.setText(String.valueOf(session.getRemainingCorrect()));
            progressLine.setMaxValue(session.getAnswersPerLevel());
            progressLine.setValue(session.getLevelCorrect());
        }
        if(functionView != null) {
            functionView.startCursorAndSounds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(session != null) {
            // Adds the time since the last resume, so time spent paused is not counted.
            session.pauseTimer();
        }
        if(functionView != null) {
            functionView.release();
        }
    }

    /**
     * Handles the pause screen opened by PauseClickListener; the request and result codes are not
     * checked. A restart only resets the session, and the onResume that follows repaints the
     * views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null) {
            boolean reload = data.getBooleanExtra(ActivityPause.reloadExtra, false);
            if(reload) {
                session.restart();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // saveState stores the elapsed time including the running interval.
        session.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        session.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Static, so the last press time is shared by every Game instance.
     */
    private static long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {
        // Example: a press at t shows the toast; a second press at t+2000 leaves, while one at
        // t+3500 only shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) { // 3 seconds timeout.

            Toast toast = Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT);
            toast.show();

            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Activity that runs one times-table level. GameSession owns the question, counts and countdown,
 * and calls back through ControlListener for time ticks and level end. FunctionView reports
 * correct or wrong answers, and the keyboard views feed digits into it. After each answer the
 * session is updated and a new question is drawn. When time runs out an interstitial ad is tried,
 * and openResult launches Result with the session's scores, either at once or through
 * TimesTableFinishListener.
 */
package org.calbetec.mathematics.TimesTable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.ControlListener;
import org.calbetec.mathematics.FunctionView;
import org.calbetec.mathematics.KeyValueListener;
import org.calbetec.mathematics.KeyboardView;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.TimerLine;

public class Game extends Activity implements ControlListener, KeyValueListener  {

    private TextView resultText;
    private TextView timerText;
    private FunctionView functionsView;
    /**
     * Eleven keys: indices 0 to 9 are the digit keys and index 10 is key_item_c.
     */
    private KeyboardView[] keyboards;
    private TimerLine timeLine;
    private LinearLayout header;
    private GameSession session;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_game);

        header = (LinearLayout) findViewById(R.id.header);
        resultText = (TextView) findViewById(R.id.result);
        timerText = (TextView) findViewById(R.id.timer);
        timeLine = (TimerLine) findViewById(R.id.time_line);
        functionsView = (FunctionView) findViewById(R.id.functions);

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

        // A new session is built on every onCreate, but a level only starts when there is no saved
        // state. Otherwise onRestoreInstanceState refills the session before onResume uses it.
        session = new GameSession(this);
        session.setListener(this);
        if(savedInstanceState == null) {
            final Intent intent = getIntent();
            // Defaults to level 1 when the launching intent has no level extra.
            final int level = intent.getIntExtra(ChoiceGame.EXTRA_LEVEL, 1);
            session.startLevel(level);
        }

        findViewById(R.id.pause).setOnClickListener(new TimesTablePauseListener(this));

        functionsView.setListener(this);

        for (int i=0; i<keyboards.length; i++) {
            keyboards[i].setListener(this);
        }

        adManager = new AdManager(this);
        adManager.setOnFinishListener(new TimesTableFinishListener(this));
    }

    /**
     * Tints the header, the timer line and the keys at indices 3, 6, 9 and 10 with the level
     * color.
     */
    private void applyColor(int color) {
        header.setBackgroundColor(color);
        timeLine.setColor(color);
        keyboards[3].setColor(color);
        keyboards[6].setColor(color);
        keyboards[9].setColor(color);
        keyboards[10].setColor(color);
    }

    /**
     * The session advances to a new question before the redraw, so each call uses up one
     * multiplier from the session's current round.
     */
    private void refreshDisplay() {
        if(session != null) {
            session.nextQuestion();
            resultText.setText("+" + String.valueOf(session.getCorrectCount()) + "/-" + String.valueOf(session.getIncorrectCount()));
            functionsView.setQuestion(session.getQuestion(), session.getAnswer());
        }
    }

    @Override
    public void onTimeUpdate(int time) {
        timerText.setText(TimeFormatter.format(time));
        timeLine.setTime(time);
    }

    @Override
    public void onCorrectAnswer() {
        session.onCorrect();
        refreshDisplay();
    }

    @Override
    public void onWrongAnswer() {
        session.onWrong();
        refreshDisplay();
    }

    /**
     * The window is hidden first. If showInterstitial returns false the result opens at once;
     * otherwise TimesTableFinishListener opens it when the ad finishes.
     */
    @Override
    public void onLevelFinished() {
        setVisible(false);
        if(!adManager.showInterstitial()) {
            openResult();
        }
    }

    /**
     * Package-private so TimesTableFinishListener can call it. It passes level, result code,
     * color, counts, wrong-answer strings and the next-level flag as the extras Result reads in
     * onCreate, then finishes this activity.
     */
    final void openResult() {
        Intent intent = new Intent(this, Result.class);
        intent.putExtra(GameSession.KEY_LEVEL, session.getLevel());
        intent.putExtra(GameSession.KEY_RESULTS, session.getResult().getCode());
        intent.putExtra(GameSession.KEY_COLOR, session.getLevelColor());
        intent.putExtra(GameSession.KEY_NUM_CORRECT, session.getCorrectCount());
        intent.putExtra(GameSession.KEY_NUM_INCORRECT, session.getIncorrectCount());
        intent.putExtra(GameSession.KEY_ERROR_ANSWER, session.getErrorAnswers());
        intent.putExtra(GameSession.KEY_NEXT_LEVEL, session.hasNextLevel());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onKeyPressed(int value) {
        functionsView.setNumber(value);
    }

    /**
     * Each resume restarts the session timer from the current time and reapplies the level color.
     * It redraws the current question without drawing a new one, and resets the time line's
     * maximum to the session total.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(session != null) {
            session.resume();
            applyColor(session.getLevelColor());
            functionsView.setQuestion(session.getQuestion(), session.getAnswer());
            resultText.setText("+" + String.valueOf(session.getCorrectCount()) + "/-" + String.valueOf(session.getIncorrectCount()));
            if(timeLine != null) {
                timeLine.setMaxTime(session.getTotalTime());
                timeLine.start();
            }
        }
        if(functionsView != null) {
            functionsView.startCursorAndSounds();
        }

    }

    /**
     * Stopping the session's ticks keeps time from running down while the activity is paused, for
     * example under the pause screen or an ad.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(session != null) {
            session.pause();
        }
        if(functionsView != null) {
            functionsView.release();
        }
        if(timeLine != null) {
            timeLine.stop();
        }
    }

    /**
     * Runs when ActivityPause returns. A true reload extra restarts the level from zero counts
     * with a new question; any other outcome keeps the session as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(intent != null) {
            boolean reload = intent.getBooleanExtra(ActivityPause.reloadExtra, false);
            if(reload) {
                session.restart();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        session.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        session.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Static, so the timestamp is shared by every Game instance in the process. It starts at 0, so
     * the first press always shows the toast.
     */
    private static long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 3000 ms of the toast leaves the game. A slower press shows the
        // toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }
}

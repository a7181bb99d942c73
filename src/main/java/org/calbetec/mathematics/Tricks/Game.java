/*
 * Hosts one timed round of a math trick: it builds the screen, wires the keyboard views and
 * function view to itself, and leaves the score, question and countdown to a TrickState. The state
 * calls back here through ControlListener with time updates and the end of the round, and the
 * correct and wrong answer callbacks update the state and draw the next question. Pausing and
 * resuming the activity stops and restarts the countdown. At the end an interstitial may run
 * first; then openResult passes the round's figures to Result and closes this activity.
 */
package org.calbetec.mathematics.Tricks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import org.calbetec.mathematics.TrickType;

public class Game extends Activity implements ControlListener, KeyValueListener {
    /**
     * Static, so the back-press window is shared by every Game instance instead of starting over
     * with each new activity.
     */
    private static long lastBackPressTime = 0;

    private TrickState state;

    private TextView resultView,timerView;
    private TimerLine timeLine;

    private FunctionView functionView;
    private KeyboardView[] keyboardViews;
    private LinearLayout headerLayout;

    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tricks_game);

        headerLayout = (LinearLayout) findViewById(R.id.header);
        resultView = (TextView) findViewById(R.id.result);
        timerView = (TextView) findViewById(R.id.timer);
        timeLine = (TimerLine) findViewById(R.id.time_line);

        functionView = (FunctionView)findViewById(R.id.functions);
        // Indexes 0 to 9 hold key_item0 to key_item9 and index 10 holds key_item_c;
        // applyHeaderColor relies on these positions.
        keyboardViews = new KeyboardView[11];
        keyboardViews[0] = (KeyboardView) findViewById(R.id.key_item0);
        keyboardViews[1] = (KeyboardView) findViewById(R.id.key_item1);
        keyboardViews[2] = (KeyboardView) findViewById(R.id.key_item2);
        keyboardViews[3] = (KeyboardView) findViewById(R.id.key_item3);
        keyboardViews[4] = (KeyboardView) findViewById(R.id.key_item4);
        keyboardViews[5] = (KeyboardView) findViewById(R.id.key_item5);
        keyboardViews[6] = (KeyboardView) findViewById(R.id.key_item6);
        keyboardViews[7] = (KeyboardView) findViewById(R.id.key_item7);
        keyboardViews[8] = (KeyboardView) findViewById(R.id.key_item8);
        keyboardViews[9] = (KeyboardView) findViewById(R.id.key_item9);
        keyboardViews[10] = (KeyboardView) findViewById(R.id.key_item_c);

        state = new TrickState(this);
        state.setListener(this);
        // Only a fresh start takes the mode from the intent; setMode also resets the round and
        // draws the first question. After a recreation the state is filled by
        // onRestoreInstanceState instead, which Android calls after onCreate and before onResume.
        if(savedInstanceState == null){
            int trickPosition = getIntent().getIntExtra(TrickState.KEY_POSITION,0);
            Log.e("position !!!!!!!!!!!!",String.valueOf(trickPosition));

            state.setMode(TrickType.fromId(trickPosition));
        }

        findViewById(R.id.pause).setOnClickListener(new PauseClickListener(this));
        functionView.setListener(this);
        for (int i = 0;i<keyboardViews.length;i++)
            keyboardViews[i].setListener(this);

        adManager = new AdManager(this);
        adManager.setOnFinishListener(new FinishListener(this));
    }


    private void applyHeaderColor(int color){
        headerLayout.setBackgroundColor(color);
        timeLine.setColor(color);
        keyboardViews[3].setColor(color);
        keyboardViews[6].setColor(color);
        keyboardViews[9].setColor(color);
        keyboardViews[10].setColor(color);
    }
    private void refreshScores(){
        if(state != null){
            // A new question is drawn before the texts are set, so the view shows the next
            // question together with the updated score.
            state.generateQuestion();

            resultView.setText("+" + String.valueOf(state.getCorrectCount()) + "/-" + String.valueOf(state.getIncorrectCount()));
            functionView.setQuestion(state.getCurrentFunction(),state.getAnswer());
        }

    }

    /**
     * Called by the countdown with the milliseconds left, about once a second while the timer
     * runs.
     */
    @Override
    public void onTimeUpdate(int timeInMs) {
        timerView.setText(TimeFormatter.format(timeInMs));
        timeLine.setTime(timeInMs);
    }


    @Override
    public void onCorrectAnswer()
    {
        state.onCorrect();
        refreshScores();

    }

    @Override
    public void onWrongAnswer() {
        state.onIncorrect();
        refreshScores();
    }

    @Override
    public void onLevelFinished() {
        // The game screen is hidden before any ad. If showInterstitial returns false the results
        // open at once; otherwise FinishListener opens them when the ad manager reports its
        // finish.
        setVisible(false);
        if (!adManager.showInterstitial())
        {
           openResult();
        }

    }

    /**
     * Every result figure goes to Result as an intent extra under a TrickState key; finishing
     * afterwards removes this round from the back stack.
     */
    final void openResult() {
        Intent intent = new Intent(Game.this,Result.class);
        intent.putExtra(TrickState.KEY_POSITION,state.getMode().getId());
        intent.putExtra(TrickState.KEY_RESULTS,state.getRating().getCode());
        intent.putExtra(TrickState.KEY_COLOR,state.getMode().getColor(Game.this));
        intent.putExtra(TrickState.KEY_NUM_CORRECT,state.getCorrectCount());
        intent.putExtra(TrickState.KEY_NUM_INCORRECT,state.getIncorrectCount());
        intent.putExtra(TrickState.KEY_ERROR_ANSWER,state.getErrorAnswers());
        intent.putExtra(TrickState.KEY_HAVE_NEXT,state.hasNext());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();

        if(state != null){

            // Restarts the countdown from the stored timeLeft; startTimer resets lastTickTime, so
            // time spent paused is not subtracted.
            state.resume();
            applyHeaderColor(state.getMode().getColor(this));
            functionView.setQuestion(state.getCurrentFunction(),state.getAnswer());
            resultView.setText("+" + String.valueOf(state.getCorrectCount()) + "/-" + String.valueOf(state.getIncorrectCount()));
            if (timeLine != null) {
                timeLine.setMaxTime(state.getTotalTime());
                timeLine.start();
            }
        }

        if (functionView!=null) functionView.startCursorAndSounds();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(state!=null){

            // Stopping the ticker keeps timeLeft frozen while another screen, such as the pause
            // screen, is on top.
            state.pause();
        }
        if (functionView!=null) functionView.release();
        if (timeLine!=null) timeLine.stop();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the reload flag of the returned data is checked, not the request code. reset
        // restores full time and zero counts, and onResume restarts the timer afterwards.
        if (data!= null && data.getBooleanExtra(ActivityPause.reloadExtra,false))
            state.reset();
    }
    @Override
    public void onKeyPressed(int value)
    {
        functionView.setNumber(value);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        state.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        state.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back exits only when pressed again within 3000 ms of the press that showed the hint; a
        // slower second press shows the hint again and starts a new window.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(Game.this, R.string.press_back, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
        else super.onBackPressed();
    }

}

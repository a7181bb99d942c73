/*
 * Shows the outcome of a finished trick round from the extras Game.openResult puts in its intent:
 * stage number, rating, score, total answered and every missed question with its correct answer.
 * The round's color tints the rating and the buttons. Restart and next start a new Game for the
 * same or the following position, and next responds only when the intent says another stage
 * exists.
 */
package org.calbetec.mathematics.Tricks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.SignView;

public class Result extends Activity implements View.OnTouchListener {
    /**
     * Position of the trick just played; restart reuses it and next adds one.
     */
    private int stageIndex;

    private SignView ratingView;
    private TextView stageView,ratingTextView, resultTextView, doneView, errorsView;
    private ImageView splitLine;
    private LinearLayout restartButton, nextButton;
    private final float dimAlpha = 0.5f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tricks_result);

        stageView = (TextView) findViewById(R.id.stage);
        ratingTextView = (TextView) findViewById(R.id.text_rating);
        resultTextView = (TextView) findViewById(R.id.result);
        doneView = (TextView) findViewById(R.id.done);
        ratingView = (SignView) findViewById(R.id.rating);
        splitLine = (ImageView) findViewById(R.id.split_line);
        errorsView = (TextView) findViewById(R.id.errors);
        restartButton = (LinearLayout) findViewById(R.id.restart);
        nextButton = (LinearLayout) findViewById(R.id.next);

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

        Intent intent = getIntent();
        // Each extra is read under the same key Game.openResult wrote it with; the int extras fall
        // back to 0 when absent.
        stageIndex = intent.getIntExtra(TrickState.KEY_POSITION,0);
        final ProgressState rating = ProgressState.fromCode(intent.getIntExtra(TrickState.KEY_RESULTS,0));
        int correctCount = intent.getIntExtra(TrickState.KEY_NUM_CORRECT,0);
        int incorrectCount = intent.getIntExtra(TrickState.KEY_NUM_INCORRECT,0);
        int color = intent.getIntExtra(TrickState.KEY_COLOR,0);
        ArrayList<String> errorAnswers = intent.getStringArrayListExtra(TrickState.KEY_ERROR_ANSWER);
        boolean haveNext = intent.getBooleanExtra(TrickState.KEY_HAVE_NEXT,false);

        applyColor(color);
        // Positions start at 0 but stages are shown from 1, so position 4 reads as stage 5.
        stageView.setText(getResources().getString(R.string.stage) + " " + String.valueOf(stageIndex+1));
        ratingTextView.setText(rating.getLabel(this));
        resultTextView.setText("+" + String.valueOf(correctCount) + " / -" + String.valueOf(incorrectCount));
        // Total answered is the sum of both counts, e.g. +8 / -2 shows 10.
        doneView.setText(String.valueOf(correctCount+incorrectCount));
        ratingView.setResult(rating);
        String textErrors = "";
        // Each entry already holds a question with its correct answer; they are numbered from 1,
        // one per line, e.g. "1) 35 * 11 = 385 ".
        for (int i = 0;i<errorAnswers.size();i++)
            textErrors+=String.valueOf(i+1)+") "+errorAnswers.get(i)+" \n";

        errorsView.setText(textErrors);
        // Without a next stage the next button gets no touch listener and turns gray, replacing
        // the color applyColor set above.
        if (haveNext) nextButton.setOnTouchListener(this);
        else nextButton.setBackgroundColor(getResources().getColor(R.color.gray_middle));

        restartButton.setOnTouchListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:  // Кнопка HOME в ActionBar
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void applyColor(int color){
        ratingTextView.setTextColor(color);
        ratingView.setColor(color);
        splitLine.setBackgroundColor(color);
        restartButton.setBackgroundColor(color);
        nextButton.setBackgroundColor(color);
    }

    /**
     * Press feedback: the button dims to half opacity while held and returns to full on release or
     * cancel. Only a release then navigates.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction())
        {
            // Returning true on the down event claims the gesture, so the same view receives the
            // later up or cancel event.
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(dimAlpha);
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                if (event.getAction() == MotionEvent.ACTION_CANCEL) return true;
                if (v == restartButton){
                    Intent intent = new Intent(Result.this,Game.class);
                    // The new Game reads the position from KEY_POSITION on its fresh start; this
                    // Result activity is not finished here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(TrickState.KEY_POSITION,stageIndex);
                    Log.e("trick position",String.valueOf(stageIndex));
                    startActivity(intent);
                }

                else if(v == nextButton){
                    Intent intent = new Intent(Result.this,Game.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Next plays the following position; only a button given this listener when
                    // haveNext was true can reach this branch.
                    intent.putExtra(TrickState.KEY_POSITION,stageIndex+1);

                    startActivity(intent);
                }
                return true;
        }
        // Other actions, such as moves, are left unhandled.
        return false;
    }
}

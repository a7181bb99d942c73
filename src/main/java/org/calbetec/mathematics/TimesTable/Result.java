/*
 * Screen shown after a times-table level. It reads the level, result code, color, counts,
 * wrong-answer strings and next-level flag that Game.openResult put in the intent. It tints its
 * views with the level color and lists each wrong answer numbered. Restart and next use a touch
 * listener that launches Game for the same or the following level on release. The next button gets
 * that listener only when the flag allows it.
 */
package org.calbetec.mathematics.TimesTable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

    private TextView stageText;
    private TextView ratingText;
    private TextView resultText;
    private TextView doneText;
    private SignView ratingView;
    private ImageView splitLine;
    private TextView errorsText;
    private LinearLayout restartButton;
    private LinearLayout nextButton;
    /**
     * Level number from the intent, 0 if missing; used for the heading and for the level that
     * restart and next launch.
     */
    private int stage = 0;
    /**
     * Alpha given to a button while a finger is held on it.
     */
    private final float pressedAlpha = 0.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_result);

        stageText = (TextView)findViewById(R.id.stage);
        ratingText = (TextView)findViewById(R.id.text_rating);
        resultText = (TextView)findViewById(R.id.result);
        doneText = (TextView)findViewById(R.id.done);
        ratingView = (SignView)findViewById(R.id.rating);
        splitLine = (ImageView)findViewById(R.id.split_line);
        errorsText = (TextView)findViewById(R.id.errors);
        restartButton = (LinearLayout)findViewById(R.id.restart);
        nextButton = (LinearLayout) findViewById(R.id.next);
        findViewById(R.id.back).setOnClickListener(new ResultCloseListener(this));

        Intent intent = getIntent();
        boolean nextLevel;
        int correct, mistakes;
        int code;
        int color;
        ArrayList<String> wrongExamples;
        stage = intent.getIntExtra(GameSession.KEY_LEVEL, 0);
        code = intent.getIntExtra(GameSession.KEY_RESULTS, 0);
        correct = intent.getIntExtra(GameSession.KEY_NUM_CORRECT, 0);
        mistakes = intent.getIntExtra(GameSession.KEY_NUM_INCORRECT, 0);
        color = intent.getIntExtra(GameSession.KEY_COLOR, 0);
        wrongExamples = intent.getStringArrayListExtra(GameSession.KEY_ERROR_ANSWER);
        nextLevel = intent.getBooleanExtra(GameSession.KEY_NEXT_LEVEL, false);
        // Colors are applied before the next button's state is checked, so the gray set below
        // replaces the level color.
        applyColor(color);
        final ProgressState progressState = ProgressState.fromCode(code);

        stageText.setText(getResources().getString(R.string.stage) + " " + String.valueOf(stage));
        ratingText.setText(progressState.getLabel(this));
        resultText.setText("+" + String.valueOf(correct)+" / -"+String.valueOf(mistakes));
        // The done count is correct plus wrong answers, so 9 correct and 2 wrong show 11.
        doneText.setText(String.valueOf(correct + mistakes));
        ratingView.setResult(progressState);

        // Each line reads like "1) 7 * 8 = 56" followed by a line break.
        String examplesText = "";
        for(int i=0;i<wrongExamples.size();i++) {
            examplesText += (String.valueOf(i+1)+") "+wrongExamples.get(i)+" \n");
        }
        errorsText.setText(examplesText);

        // Without a next level the button turns gray and gets no touch listener, so tapping it
        // does nothing.
        if(nextLevel) {
            nextButton.setOnTouchListener(this);
        } else {
            nextButton.setBackgroundColor(getResources().getColor(R.color.gray_middle));
        }
        restartButton.setOnTouchListener(this);
    }

    private void applyColor(int color) {
        ratingText.setTextColor(color);
        ratingView.setColor(color);
        splitLine.setBackgroundColor(color);
        restartButton.setBackgroundColor(color);
        nextButton.setBackgroundColor(color);
    }

    /**
     * Dims a button while it is pressed. ACTION_UP and ACTION_CANCEL both restore full alpha; only
     * ACTION_UP starts the game.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                view.setAlpha(pressedAlpha);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = true;
                view.setAlpha(1f);
                if(event.getAction() == MotionEvent.ACTION_CANCEL) break;
                // Restart replays stage and next plays stage + 1. Both launch Game with CLEAR_TOP
                // and NEW_TASK, and this screen is not finished here.
                if(view == restartButton) {
                    final Intent intent = new Intent(this, Game.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ChoiceGame.EXTRA_LEVEL, stage);
                    startActivity(intent);
                } else if(view == nextButton) {
                    final Intent intent = new Intent(this, Game.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ChoiceGame.EXTRA_LEVEL, stage+1);
                    startActivity(intent);
                }
                break;
        }

        // Returning true for the down event is what lets this view go on to receive the matching
        // up or cancel event.
        return handled;
    }
}

/*
 * Result screen for a finished times-table level. onCreate reads the extras that Game.showResult
 * packed (level, next-level flag, rating code, answer counts, wrong answers, time and colour) and
 * fills its views once. The restart and next buttons are handled in onTouch, which starts Game
 * again for the same or the following level. Next is only wired up when a next level is available,
 * and back closes the screen through ResultBackListener.
 */
package org.calbetec.mathematics.TimesTableStudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.calbetec.mathematics.LevelInfoCircle;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;

public class Result extends Activity implements View.OnTouchListener {

    private TextView multiplicationView;
    private TextView ratingView;
    private TextView correctCountView;
    private TextView incorrectCountView;
    private TextView timeView;
    private LevelInfoCircle levelInfoCircle;

    /**
     * Kept for onTouch, which starts Game for this level or the one after it.
     */
    private int currentLevel = 0;
    private LinearLayout restartButton;
    private LinearLayout nextButton;

    private TextView errorsView;
    private ImageView splitLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetablestudy_result);

        multiplicationView = (TextView) findViewById(R.id.mult);
        ratingView = (TextView) findViewById(R.id.text_rating);
        correctCountView = (TextView) findViewById(R.id.num_correct_answer);
        incorrectCountView = (TextView) findViewById(R.id.num_incorrect_answer);
        timeView = (TextView) findViewById(R.id.game_time);
        splitLine = (ImageView) findViewById(R.id.split_line);
        errorsView = (TextView) findViewById(R.id.errors);

        restartButton = (LinearLayout) findViewById(R.id.restart);
        nextButton = (LinearLayout) findViewById(R.id.next);
        levelInfoCircle = (LevelInfoCircle) findViewById(R.id.level_info_circle);

        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new ResultBackListener(this));

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        currentLevel = intent.getIntExtra(GameSession.KEY_CURRENT_LEVEL, 0);
        boolean nextLevel = intent.getBooleanExtra(GameSession.KEY_NEXT_LEVEL, false);
        int levelCount = intent.getIntExtra(GameSession.KEY_MAX_LEVEL, 0);
        ProgressState rating = ProgressState.fromCode(intent.getIntExtra(GameSession.KEY_RESULTS, 0));
        int correctCount = intent.getIntExtra(GameSession.KEY_NUM_CORRECT_ANSWER, 0);
        int incorrectCount = intent.getIntExtra(GameSession.KEY_NUM_INCORRECT_ANSWER, 0);
        ArrayList<String> errors =  intent.getStringArrayListExtra(GameSession.KEY_ERROR_ANSWER);
        int color = intent.getIntExtra(GameSession.KEY_COLOR, 0);
        long time = intent.getLongExtra(GameSession.KEY_GAME_TIME, 0);

        // Runs before the next-button check below, so the grey background set there replaces this
        // colour.
        applyTextColor(color);

        // Uses the same mapping as GameSession.generateFactors, so the table for 10 is skipped:
        // level 8 shows 9, level 9 shows 11 and level 10 shows 12.
        multiplicationView.setText(String.valueOf((currentLevel < 9)? currentLevel+1 : currentLevel+2));
        ratingView.setText(rating.getLabel(this));
        correctCountView.setText(String.valueOf(correctCount));
        incorrectCountView.setText(String.valueOf(incorrectCount));
        // The game time in milliseconds is narrowed to int before formatting.
        timeView.setText(TimeFormatter.format((int)time));
        levelInfoCircle.animateTo(currentLevel, levelCount);

        String errorAnswers = "";
        // Each wrong answer becomes a numbered line, for example "1) 3 * 7 = 21 \n"; an empty list
        // leaves the text empty.
        for(int i=0; i<errors.size(); i++) {
            errorAnswers += String.valueOf(i+1)+ ") " + errors.get(i) + " \n";
        }
        errorsView.setText(errorAnswers);

        // With no next level, the button gets no touch listener and stays inert, shown in grey.
        if(nextLevel == true) {
            nextButton.setOnTouchListener(this);
        }
        else {
            int gray = getResources().getColor(R.color.gray_middle);
            nextButton.setBackgroundColor(gray);
        }
        restartButton.setOnTouchListener(this);
    }

    private void applyTextColor(int color) {
        multiplicationView.setTextColor(color);
        ratingView.setTextColor(color);
        splitLine.setBackgroundColor(color);
        restartButton.setBackgroundColor(color);
        nextButton.setBackgroundColor(color);
        levelInfoCircle.setColor(color);
        correctCountView.setTextColor(color);
        incorrectCountView.setTextColor(color);
        timeView.setTextColor(color);
    }

    private final float pressedAlpha = 0.5f;
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        boolean ret = false;

        // A press dims the button. Both release and cancel restore it; only a release triggers the
        // navigation below.
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(pressedAlpha);
                // Returning true on the press lets this view receive the matching release or
                // cancel event.
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1);
                // A cancel only restores the alpha and leaves without starting anything.
                if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL) return true;
                if(v == restartButton) {
                    Intent intent = new Intent(this, Game.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ChoiceGame.EXTRA_LEVEL, currentLevel);
                    startActivity(intent);
                }
                else if(v == nextButton) {
                    Intent intent = new Intent(this, Game.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Reachable only when the next level was available, which in
                    // GameSession.hasNextLevel means currentLevel is below LEVEL_COUNT.
                    intent.putExtra(ChoiceGame.EXTRA_LEVEL, currentLevel+1);
                    startActivity(intent);
                }
                ret = true;
                break;
        }
        return ret;
    }
}

/*
 * Shows the outcome of a finished game. onCreate reads the level, scores, answer counts, time and
 * a next-enabled flag from the launching intent. It paints the widgets in the game type's color
 * and fills the level circle and a curve of the latest stored scores for that type. The restart
 * and next buttons share one touch listener that dims them while pressed. On release it starts
 * Game with the current type code or the following code, then finishes this screen.
 */
package org.calbetec.mathematics.Infinite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calbetec.mathematics.LevelInfoCircle;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;

public class Result extends Activity implements View.OnTouchListener {

    /**
     * Overwritten in onCreate by the type code carried in the intent.
     */
    private OperationType gameType = OperationType.DubAdd;
    private TextView stateText;
    private TextView scoreText;
    private TextView maxScoreText;
    private TextView correctCountText;
    private TextView incorrectCountText;
    private TextView gameTimeText;
    private LevelInfoCircle levelCircle;
    private CurveView curveView;
    private LinearLayout restartButton;
    private LinearLayout nextButton;

    /**
     * Alpha applied while a button is held down; release or cancel restores it to 1.
     */
    private final float dimAlpha = 0.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workout_result);

        stateText = (TextView)findViewById(R.id.state);
        scoreText = (TextView)findViewById(R.id.score);
        maxScoreText = (TextView)findViewById(R.id.max_score);
        correctCountText = (TextView)findViewById(R.id.num_correct_answer);
        incorrectCountText = (TextView)findViewById(R.id.num_incorrect_answer);
        gameTimeText = (TextView)findViewById(R.id.game_time);
        levelCircle = (LevelInfoCircle)findViewById(R.id.level_info_circle);
        curveView = (CurveView)findViewById(R.id.graph);
        restartButton = (LinearLayout)findViewById(R.id.restart);
        nextButton = (LinearLayout)findViewById(R.id.next);

        findViewById(R.id.back).setOnClickListener(new CloseResultListener(this));

        Intent intent = getIntent();
        // Each missing extra reads as 0, and the next flag as false, so Next is disabled unless
        // the sender enables it.
        gameType = OperationType.fromCode(intent.getIntExtra(InfiniteGame.EXTRA_GAME_TYPE, 0));
        int level = intent.getIntExtra(InfiniteGame.EXTRA_LEVEL, 0);
        int score = intent.getIntExtra(InfiniteGame.EXTRA_SCORE, 0);
        int maxScore = intent.getIntExtra(InfiniteGame.EXTRA_MAX_SCORE, 0);
        int correctCount = intent.getIntExtra(InfiniteGame.EXTRA_CORRECT_COUNT, 0);
        int incorrectCount = intent.getIntExtra(InfiniteGame.EXTRA_INCORRECT_COUNT, 0);
        int gameTime = intent.getIntExtra(InfiniteGame.EXTRA_GAME_TIME, 0);
        boolean nextEnabled = intent.getBooleanExtra(InfiniteGame.EXTRA_NEXT_ENABLED, false);

        // The database is used only below, to fetch this game type's latest scores for the curve.
        MathematicsDatabase db = MathematicsDatabase.getInstance(getApplicationContext());
        int arrowColor = OperationType.getColor(this.gameType, this);
        // Must run after the findViewById calls above, because it writes to those fields.
        applyTextColor(arrowColor);
        stateText.setText(LevelRules.getLevelName(level, this));
        scoreText.setText(String.valueOf(score));
        maxScoreText.setText(String.valueOf(maxScore));
        correctCountText.setText(String.valueOf(correctCount));
        incorrectCountText.setText(String.valueOf(incorrectCount));
        gameTimeText.setText(TimeFormatter.format(gameTime));

        // The circle's fill is scaled against LevelRules' maximum level.
        levelCircle.animateTo(level, LevelRules.getMaxLevel());
        curveView.setData(db.getLatestScores(this.gameType.getCode()));

        restartButton.setOnTouchListener(this);
        // A disabled Next gets no touch listener, so it neither dims nor navigates, and its gray
        // background replaces the color set by applyTextColor.
        if (nextEnabled) {
            nextButton.setOnTouchListener(this);
        } else {
            nextButton.setBackgroundColor(getResources().getColor(R.color.gray_middle));
        }

    }

    private void applyTextColor(int color) {
        stateText.setTextColor(color);
        scoreText.setTextColor(color);
        correctCountText.setTextColor(color);
        incorrectCountText.setTextColor(color);
        gameTimeText.setTextColor(color);
        levelCircle.setColor(color);
        curveView.setColor(color);
        restartButton.setBackgroundColor(color);
        nextButton.setBackgroundColor(color);
    }

    //OnTouchListener override
    @Override
    public boolean onTouch(View v, MotionEvent event){
        boolean handled = false;
        // Returning true on ACTION_DOWN is what makes the view deliver the later UP or CANCEL
        // events here; every other action returns false.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(dimAlpha);
                handled = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1);
                // A cancelled gesture only restores the button.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) break;

                // Views are matched by identity against the two buttons registered in onCreate.
                if (v == restartButton){
                    Intent intent = new Intent(this, Game.class);
                    // NEW_TASK with CLEAR_TOP clears activities above any existing Game in the
                    // task before it gets the new type.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(ChoiceGame.selectedGameKey, gameType.getCode());
                    startActivity(intent);
                    finish();
                } else if (v == nextButton) {
                    Intent intent = new Intent(this, Game.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Moves to the adjacent game type, for example code 3 starts code 4.
                    intent.putExtra(ChoiceGame.selectedGameKey, gameType.getCode() + 1);
                    startActivity(intent);
                    finish();
                }
                break;

            default:
        }
        return handled;
    }



}

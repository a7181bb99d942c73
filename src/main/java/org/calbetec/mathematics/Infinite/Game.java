/*
 * Runs one game session. It creates the InfiniteGame model, registers itself as the model's
 * listener and forwards each model event to the timer bar, the score and level texts, the
 * functions view and the four answer buttons. The game type comes from the launching intent on a
 * fresh start and from the saved bundle after recreation, and the theme color follows it. onResume
 * starts the model and fills the screen, and onPause pauses it. When the game finishes, the
 * activity hides itself and shows an interstitial ad, or opens the result screen directly if no ad
 * was shown.
 */
package org.calbetec.mathematics.Infinite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.calbetec.mathematics.ActivityPause;
import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.AnswerView;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;

/**
 * Implements GameListener so the model can call back into this activity on score, time, level and
 * question changes.
 */
public class Game extends Activity implements InfiniteGame.GameListener {

	// UI
	private RelativeLayout header;
	private TextView scoreView;
	private TextView levelView;
	private LineTimer timer;
	private FunctionsView functionsView;
	/**
	 * Holds exactly four buttons; onResume and onQuestionChanged fill them from the model's first
	 * four choices.
	 */
	private AnswerView[] answerViews = new AnswerView[4];

	// model
	InfiniteGame model;

	/**
	 * Static, so the back-press window is shared by every instance of this activity.
	 */
	private static long lastBackPressTime = 0;

	// ads
	private AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_game);
		header = (RelativeLayout) findViewById(R.id.header);
		scoreView = (TextView) findViewById(R.id.score);
		levelView = (TextView) findViewById(R.id.level);
		timer = (LineTimer) findViewById(R.id.lineTimer);
		functionsView = (FunctionsView) findViewById(R.id.functions_view);
		answerViews[0] = (AnswerView) findViewById(R.id.answer_view1);
		answerViews[1] = (AnswerView) findViewById(R.id.answer_view2);
		answerViews[2] = (AnswerView) findViewById(R.id.answer_view3);
		answerViews[3] = (AnswerView) findViewById(R.id.answer_view4);

		model = new InfiniteGame(this);
		model.setListener(this);

		// Only a fresh start reads the type from the intent; after recreation
		// onRestoreInstanceState restores it from the bundle.
		if (savedInstanceState == null) {
			Intent workoutIntent = getIntent();
			// Falls back to code 0 when the intent has no selected-game extra.
			OperationType infiniteGameType = OperationType.fromCode(workoutIntent
					.getIntExtra(ChoiceGame.selectedGameKey, 0));
			model.setGameType(infiniteGameType);
		}

		findViewById(R.id.pause).setOnClickListener(new InfinitePauseListener(this));

		// слушатель ответа
		View.OnClickListener answerListener = new AnswerClickListener(this);

		for (AnswerView answerView : answerViews) {
			answerView.setSoundEffectsEnabled(false);
			answerView.setOnClickListener(answerListener);
		}

		if (model != null) {
			functionsView.setDataModel(model);
			// Colors the header, timer, functions view and answer buttons with the color of the
			// game type.
			applyTheme(OperationType.getColor(model.getGameType(), this));
		}

		adManager = new AdManager(this);
		adManager.setOnFinishListener(new InfiniteFinishListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// The model writes its state before super saves the view hierarchy.
		model.saveState(bundle);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		model.restoreState(bundle);
		// The theme is applied again because the restored game type can differ from the one seen
		// in onCreate.
		applyTheme(OperationType.getColor(model.getGameType(), this));
		super.onRestoreInstanceState(bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			boolean reload = data.getBooleanExtra(ActivityPause.reloadExtra, false);
			if (reload) {
				// A result carrying the reload flag from the pause screen restarts the game from
				// scratch.
				model.reset();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (model != null) {
			// Starting here means the model also resumes after the pause screen or any other
			// interruption.
			model.start();
			final int[] choices = model.getChoices();
			for (int i = 0; i < 4; i++)
				answerViews[i].setAnswer(choices[i]);
			// The next function is passed as the label shown in the functions view's bottom band.
			functionsView.setProblem(model.getCurrentFunction(), model.getNextFunction(), model.getCorrectAnswer());
			scoreView.setText(String.valueOf(model.getScore()));
			levelView.setText(String.valueOf(model.getLevel()) + "/" + LevelRules.getMaxLevel());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the model whenever the activity leaves the foreground stops time from running
		// while it is hidden.
		model.pause();
	}

	// EXTERNAL MODEL INTERFACE
	private void applyTheme(int color) {
		header.setBackgroundColor(color);
		timer.setColor(color);
		functionsView.setColor(color);
		// Устанавливаем цвет кнопкам ответа
		for (int i = 0; i < 4; i++)
			answerViews[i].setColor(color);
	}

	@Override
	public void onTimeBonus(int timeBonus) {
		timer.showPositiveDelta(timeBonus);
	}

	@Override
	public void onTimePenalty(int timePenalty) {
		timer.showNegativeDelta(timePenalty);
	}

	@Override
	public void onPointsEarned(int points) {
		timer.showBonus(points);
	}

	@Override
	public void onScoreChanged(int score) {
		scoreView.setText(String.valueOf(score));
	}

	@Override
	public void onLevelUnlocked() {
		timer.playLevelPulse();
	}

	@Override
	public void onLevelChanged(int level) {
		levelView.setText(String.valueOf(level) + "/" + LevelRules.getMaxLevel());
	}

	@Override
	public void onTick(int remain) {
		// The bar shows the remaining time against the total time from LevelRules.
		timer.setProgress(LevelRules.getTotalTime(), remain);
	}

	@Override
	public void onQuestionChanged() {
		if (model != null && functionsView != null) {
			// The functions view reads the new question from the model before the buttons get the
			// new choices.
			functionsView.refreshFromModel();
			final int[] choices = model.getChoices();
			for (int i = 0; i < 4; i++)
				answerViews[i].setAnswer(choices[i]);

		}
	}

	@Override
	public void onGameFinished() {
		// Hiding the activity first keeps the game screen out of view while the ad shows.
		setVisible(false);
		boolean shown = adManager.showInterstitial();
		// When no interstitial was shown, the result screen opens at once.
		if (!shown) openResult();
	}

	final void openResult() {
		Intent resultIntent = new Intent(this, Result.class);

		resultIntent.putExtra(InfiniteGame.EXTRA_GAME_TYPE, model.getGameType().getCode());
		resultIntent.putExtra(InfiniteGame.EXTRA_LEVEL, model.getLevel());
		resultIntent.putExtra(InfiniteGame.EXTRA_SCORE, model.getScore());
		resultIntent.putExtra(InfiniteGame.EXTRA_MAX_SCORE, model.getMaxScore());
		resultIntent.putExtra(InfiniteGame.EXTRA_CORRECT_COUNT, model.getNumCorrectAnswer());
		resultIntent.putExtra(InfiniteGame.EXTRA_INCORRECT_COUNT, model.getNumIncorrectAnswer());
		resultIntent.putExtra(InfiniteGame.EXTRA_GAME_TIME, model.getGameTime());
		resultIntent.putExtra(InfiniteGame.EXTRA_NEXT_ENABLED, model.isNextLevelAvailable());
		// These flags start the result screen in a new task and clear activities above it in the
		// stack.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(resultIntent);
		// Finishing removes the game screen, so back from the result does not return to a finished
		// game.
		finish();
	}

	@Override
	public void onBackPressed() {
		// The first press, or one more than 3000 ms after the last, only shows a hint; a second
		// press within that window leaves the game.
		if (System.currentTimeMillis() - lastBackPressTime > 3000) {
			Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}
}

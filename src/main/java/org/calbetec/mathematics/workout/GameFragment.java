/*
 * Runs one workout round on screen. It takes the shared InfiniteGame from WorkoutViewModel,
 * registers itself as the game's listener, and mirrors each game event into FunctionsView, the
 * four AnswerViews and LineTimer. A tap on an answer goes to the game, which calls back with the
 * new question, time changes and score. The game starts on resume and pauses on pause, and its end
 * is passed to the view model.
 */
package org.calbetec.mathematics.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.calbetec.mathematics.Infinite.InfiniteGame;
import org.calbetec.mathematics.Infinite.LevelRules;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;

import kotlin.Pair;

/**
 * The workout game: the question in FunctionsView, four answers in AnswerViews, and the score and
 * time in LineTimer, with the points still needed to unlock the next game.
 */
public class GameFragment extends Fragment implements InfiniteGame.GameListener, View.OnClickListener
{
    /**
     * Exactly four answer slots; onQuestionChanged copies the first four entries of the game's
     * choices into them.
     */
    private final AnswerView[] answerViews = new AnswerView[4];
    private FunctionsView functionsView;
    private LineTimer timer;
    private WorkoutViewModel viewModel;
    private InfiniteGame game;
    /** False while the level is unset (no or an unknown game code): then no game runs. */
    private boolean hasLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_workout_game, container, false);
        functionsView = root.findViewById(R.id.functions_view);
        timer = root.findViewById(R.id.lineTimer);
        answerViews[0] = root.findViewById(R.id.answer_view1);
        answerViews[1] = root.findViewById(R.id.answer_view2);
        answerViews[2] = root.findViewById(R.id.answer_view3);
        answerViews[3] = root.findViewById(R.id.answer_view4);
        viewModel = WorkoutViewModel.of(requireActivity());
        game = viewModel.getGame();
        // The level's value is read once here, so a level set after the view is created does not
        // enable play until the view is rebuilt.
        hasLevel = viewModel.getLevel().getValue() != null;
        // Registered here, before onResume calls start, so every event from that point on reaches
        // these views.
        game.setListener(this);
        int color = OperationType.getColor(game.getGameType(), requireContext());
        root.findViewById(R.id.header).setBackgroundColor(color);
        functionsView.setColor(color);
        timer.setColor(color);
        for (AnswerView answerView : answerViews)
        {
            answerView.setColor(color);
            // Without a level the answers get no listener, so taps do nothing.
            answerView.setOnClickListener(hasLevel ? this : null);
        }
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!hasLevel) return;
        // After start, the current question, the unlock marker and the score are pushed to the
        // views directly rather than waiting for a callback.
        game.start();
        onQuestionChanged();
        timer.setNeedUnlocked(game.isNeedUnlocked());
        timer.setScore(game.getScore());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (hasLevel) game.pause();
    }

    @Override
    public void onClick(View view)
    {
        // The answer is shown first, so it is checked against the question on screen.
        int answer = ((AnswerView) view).getAnswer();
        functionsView.setAnswer(answer);
        game.checkAnswer(answer);
    }

    @Override
    public void onQuestionChanged()
    {
        functionsView.setFunction(new Pair<>(game.getCurrentFunction(), game.getCorrectAnswer()));
        int[] choices = game.getChoices();
        for (int i = 0; i < answerViews.length; i++)
        {
            answerViews[i].setAnswer(choices[i]);
        }
    }

    @Override
    public void onTick(int timeLeft)
    {
        // Both values are divided by 1000 with integer division, so 59999 becomes 59.
        timer.setTimer(LevelRules.getTotalTime() / 1000, timeLeft / 1000);
    }

    @Override
    public void onTimeBonus(int timeBonus)
    {
        timer.setChangeTime(timeBonus);
    }

    @Override
    public void onTimePenalty(int timePenalty)
    {
        // The penalty arrives positive and is shown as a negative change, so 3 becomes -3.
        timer.setChangeTime(-timePenalty);
    }

    @Override
    public void onScoreChanged(int score)
    {
        timer.setScore(score);
    }

    @Override
    public void onLevelUnlocked()
    {
        timer.setNeedUnlocked(false);
    }

    /**
     * Points and level changes have no effect on this screen.
     */
    @Override
    public void onPointsEarned(int points)
    {
    }

    @Override
    public void onLevelChanged(int level)
    {
    }

    @Override
    public void onGameFinished()
    {
        // The end of the round is passed to the view model; nothing on this screen changes here.
        viewModel.finish();
    }
}

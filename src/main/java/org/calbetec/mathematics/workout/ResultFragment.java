/*
 * Reads everything once in onCreateView, from the InfiniteGame held by WorkoutViewModel and from
 * MathematicsDatabase. The screen therefore shows the round's state at the moment the view is
 * built and does not update afterwards.
 */
package org.calbetec.mathematics.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.calbetec.mathematics.Infinite.InfiniteGame;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;

/**
 * The workout's result: the score, the counts, and GraphView's curve of the latest scores of the
 * game type; next shows only when the next game is open.
 */
public class ResultFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_workout_result, container, false);
        InfiniteGame game = WorkoutViewModel.of(requireActivity()).getGame();
        int color = OperationType.getColor(game.getGameType(), requireContext());
        root.findViewById(R.id.header).setBackgroundColor(color);
        ((TextView) root.findViewById(R.id.score)).setText(String.valueOf(game.getScore()));
        ((TextView) root.findViewById(R.id.num_correct_answer)).setText(String.valueOf(game.getNumCorrectAnswer()));
        ((TextView) root.findViewById(R.id.num_incorrect_answer)).setText(String.valueOf(game.getNumIncorrectAnswer()));
        GraphView graph = root.findViewById(R.id.graph);
        graph.setColor(color);
        // The max value is set before the data. The latest stored scores for this game type's code
        // are then read from the database within this call.
        graph.setMaxValue(game.getMaxScore());
        graph.setData(MathematicsDatabase.getInstance(requireContext()).getLatestScores(game.getGameType().getCode()));
        // GONE rather than INVISIBLE, so the button takes no space when the next level is closed.
        root.findViewById(R.id.next).setVisibility(game.isNextLevelAvailable() ? View.VISIBLE : View.GONE);
        return root;
    }
}

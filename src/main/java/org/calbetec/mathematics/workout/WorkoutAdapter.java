/*
 * Fills the workout grid from a list of OperationType games, reading each game's best score from
 * MathematicsDatabase at bind time to choose text, colour and whether a tap works. A single locked
 * flag is shared by all tiles: the first accepted tap sets it and starts ActivityWorkout. Every
 * later tap is ignored until the owner calls setLocked(false).
 */
package org.calbetec.mathematics.workout;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.calbetec.mathematics.Infinite.ChoiceGame;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;

/**
 * The workout grid's tiles: each game's formula, colour and best score. A game is locked while its
 * best score is below zero, as the program's chooser decides; a tap on an open one starts
 * ActivityWorkout at that game, once, until setLocked(false).
 */
public class WorkoutAdapter extends RecyclerView.Adapter<WorkoutAdapter.Holder>
{
    /** The extra that carries the game's code, the one the program's chooser uses. */
    public static final class ExtraKeys
    {
        public static String getLevelKey()
        {
            return ChoiceGame.selectedGameKey;
        }
    }

    private final Activity activity;
    private final List<OperationType> levels;
    private boolean locked;

    public WorkoutAdapter(Activity activity, List<OperationType> levels)
    {
        this.activity = activity;
        this.levels = levels;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position)
    {
        OperationType level = levels.get(position);
        // The score is read from the database on every bind, so rebinding, for example after
        // notifyDataSetChanged, picks up a new best.
        int score = MathematicsDatabase.getInstance(activity).getMaxScore(level);
        holder.name.setText(OperationType.getFormula(level));
        // Only positive scores are shown. A score of 0 leaves the label blank, -1 leaves it blank
        // and turns the tile gray, and 42 shows 42.
        holder.score.setText(score > 0 ? String.valueOf(score) : "");
        holder.itemView.setBackgroundColor(score < 0 ? ContextCompat.getColor(activity, R.color.text_gray_dark)
                : OperationType.getColor(level, activity));
        // The listener captures the score from this bind, so a tile keeps its locked or open state
        // until it is bound again.
        holder.itemView.setOnClickListener(view -> {
            if (score >= 0 && !locked)
            {
                // Set before startActivity, so a second tap, on this or any other tile, starts
                // nothing more.
                locked = true;
                Intent intent = new Intent(activity, ActivityWorkout.class);
                intent.putExtra(ExtraKeys.getLevelKey(), level.getCode());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return levels.size();
    }

    static final class Holder extends RecyclerView.ViewHolder
    {
        final TextView name;
        final TextView score;

        Holder(View itemView)
        {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            score = itemView.findViewById(R.id.score);
        }
    }
}

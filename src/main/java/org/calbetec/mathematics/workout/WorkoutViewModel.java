/*
 * A view model that holds one InfiniteGame and the chosen OperationType, which the workout
 * activity's fragments share. setLevel writes the type into both the LiveData that observers read
 * and the game, so the two never disagree, and next() goes through setLevel for the same reason.
 * The game screen calls finish() when the game ends, and finish() passes that on to whichever
 * ResultListener was set last. release() stops the game's timer and leaves the listener and game
 * type as they are.
 */
package org.calbetec.mathematics.workout;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import org.calbetec.mathematics.Infinite.InfiniteGame;
import org.calbetec.mathematics.OperationType;

/**
 * The workout of ActivityWorkout's game, pause and result fragments: the program's InfiniteGame
 * for the chosen game type, kept while the activity is recreated.
 */
public class WorkoutViewModel extends AndroidViewModel
{
    /**
     * Starts with no value, so observers of getLevel receive nothing until the first setLevel.
     */
    private final MutableLiveData<OperationType> level = new MutableLiveData<>();
    private final InfiniteGame game;
    /**
     * Only one listener is kept, and each setResultListener call replaces the one before.
     */
    private ResultListener resultListener;

    public WorkoutViewModel(Application application)
    {
        super(application);
        game = new InfiniteGame(application);
    }

    /** The activity's view model, which its fragments share. */
    public static WorkoutViewModel of(FragmentActivity activity)
    {
        // The AndroidViewModelFactory is needed because the constructor takes an Application.
        // Scoping the provider to the activity gives every fragment of that activity the same
        // instance.
        return new ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()))
                .get(WorkoutViewModel.class);
    }

    public LiveData<OperationType> getLevel()
    {
        return level;
    }

    public InfiniteGame getGame()
    {
        return game;
    }

    public void setLevel(OperationType type)
    {
        // LiveData.setValue must run on the main thread, so setLevel and next must be called from
        // it.
        level.setValue(type);
        game.setGameType(type);
    }

    public void setResultListener(ResultListener listener)
    {
        resultListener = listener;
    }

    /** The game's end, which the game screen hears, shows the result. */
    void finish()
    {
        if (resultListener != null)
        {
            resultListener.showResultFragment();
        }
    }

    /** The same game type from its start. */
    public void restart()
    {
        // Only the game is reset. The level LiveData keeps its value, so observers see no change
        // of type.
        game.reset();
    }

    /** The game type after this one; the last has none and stays. */
    public void next()
    {
        OperationType next = game.getGameType().next();
        // A null result means there is no following type, and the current level is then left as it
        // is.
        if (next != null)
        {
            setLevel(next);
        }
    }

    public void release()
    {
        game.stopTimer();
    }
}

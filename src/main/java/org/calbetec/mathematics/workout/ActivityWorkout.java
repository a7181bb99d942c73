/*
 * Runs one workout session by swapping game, pause and result fragments in root_layout, with
 * currentStage recording which one is shown. On a fresh start the level comes from the launching
 * intent and is stored in WorkoutViewModel. The activity registers itself as the view model's
 * ResultListener, and showResultFragment switches to the result screen. After that an AdManager
 * interstitial may appear, and the next and restart buttons are ignored until its finish listener
 * fires. Back presses depend on the stage: a game needs two presses within three seconds to leave,
 * and a pause returns to the game.
 */
package org.calbetec.mathematics.workout;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.calbetec.mathematics.R;

import org.calbetec.mathematics.AdManager;
import org.calbetec.mathematics.OperationType;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityWorkout extends AppCompatActivity implements  ResultListener{

    /**
     * Which fragment is on screen; onBackPressed branches on it.
     */
    private enum Stage {
        GAME,
        RESULT,
        PAUSE
    }

    private AdManager adManager;
    private boolean adShowing;
    private long lastBackPressTime;
    private Stage currentStage = Stage.GAME;
    private Resources.Theme systemTheme;
    private WorkoutViewModel viewModel;

    /**
     * Replaces whatever fragment is in root_layout, so only one stage fragment is shown at a time,
     * using a fade transition.
     */
    private void showFragment(final String tag, final Fragment fragment, final Stage stage) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
        // The stage is recorded when the transaction is requested; commit only schedules the swap,
        // so the fragment appears slightly later.
        currentStage = stage;
    }

    public void showGameFragment() {
        showFragment("gameWorkout", new GameFragment(), Stage.GAME);
    }

    public void showPauseFragment() {
        final PauseFragment fragment = new PauseFragment();
        final OperationType level = viewModel.getLevel().getValue();
        // Tints the pause screen with the level's colour, or red when the view model has no level
        // yet.
        fragment.setColor(level != null ? OperationType.getColor(level, this) : Color.RED);
        showFragment("pause", fragment, Stage.PAUSE);
    }

    @Override
    public void showResultFragment() {
        showFragment("resultWorkout", new ResultFragment(), Stage.RESULT);
         // adShowing stays true while showInterstitial reported an ad, which makes onNext and
         // onRestart do nothing. Only the listener's onFinish clears it.
         adShowing = adManager != null && adManager.showInterstitial();
    }

    @Override
    public Resources.Theme getTheme() {
        // The theme is built once, with AppTheme_NoActionBar applied over the base theme (force =
        // true), and cached. Later calls return the same object.
        if (systemTheme == null) {
            systemTheme = super.getTheme();
            if (systemTheme != null) {
                systemTheme.applyStyle(R.style.AppTheme_NoActionBar, true);
            }
        }
        final Resources.Theme currentTheme = systemTheme;
        return currentTheme == null ? super.getTheme() : currentTheme;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // RESULT falls to the default branch and leaves the activity on a single press.
        switch (currentStage) {
            case GAME:
                final long currentTime = System.currentTimeMillis();
                // lastBackPressTime starts at 0, so the first press in a game always shows the
                // toast. A second press within 3000 ms then exits.
                if (currentTime - lastBackPressTime > 3000) {
                    Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                }
                break;
            case PAUSE:
                // Back on the pause screen resumes the game instead of leaving.
                showGameFragment();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_game_workout);

        viewModel = WorkoutViewModel.of(this);

        // A null bundle means a fresh start. When the activity is recreated, the fragment manager
        // restores the shown fragment itself, so adding one here would stack a second one.
        if (bundle == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root_layout, new GameFragment(), "gameWorkout")
                    .commit();

            currentStage = Stage.GAME;

            // The level id defaults to 0. If fromCode returns null, the ViewModel's level is left
            // untouched.
            final int level = getIntent().getIntExtra(WorkoutAdapter.ExtraKeys.getLevelKey(), 0);
            final OperationType newLevel = OperationType.fromCode(level);
             if (newLevel != null) {
                viewModel.setLevel(newLevel);
            }
        }

        // Registered on every creation, including recreation, so results are delivered to this
        // instance.
        viewModel.setResultListener(this);

         adManager = new AdManager(this);
         // The only place adShowing returns to false, which re-enables onNext and onRestart.
         adManager.setOnFinishListener(new AdManager.OnFinishListener() {
              @Override
              public void onFinish() {
                  adShowing = false;
              }
          });
    }

    @Override
    protected void onDestroy() {
        // The view model is released before the activity finishes tearing down.
        viewModel.release();
        super.onDestroy();
    }

    /**
     * Click handler; it takes a View, so it is separate from the lifecycle methods.
     */
    @SuppressWarnings("unused")
    public final void onFinish(final View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        finish();
    }

    @SuppressWarnings("unused")
    public final void onNext(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Ignored while an interstitial is showing, so the game cannot start behind the ad.
        if (adShowing) return;
        viewModel.next();
        showGameFragment();
    }

    @SuppressWarnings("unused")
    public final void onPause(final View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        showPauseFragment();
    }

    @SuppressWarnings("unused")
    public final void onRestart(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (adShowing) return;
        viewModel.restart();
        showGameFragment();
    }

    @SuppressWarnings("unused")
    public final void onResume(final View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        showGameFragment();
    }
}

/*
 * A base menu screen that links to the app's sections and shows progress. onCreate inflates the
 * binding and fetches the settings and database singletons. onResume clears the launch guard and
 * redraws three progress widgets from completion rates. Each launch handler goes through
 * launchActivity, which lets only one launch through until the screen resumes again, so repeated
 * taps cannot open several screens.
 */
package org.calbetec.mathematics.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;

import org.calbetec.mathematics.ActivityManual;
import org.calbetec.mathematics.ActivitySettings;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.SettingsStore;
import org.calbetec.mathematics.TimeFormatter;
import org.calbetec.mathematics.databinding.ChooseGameBinding;
import org.calbetec.mathematics.tricks.Activity;
import org.calbetec.mathematics.workout.ActivityChoice;


public class ActivityChooseGameCommon extends androidx.appcompat.app.AppCompatActivity{

    /**
     * Set by launchActivity and cleared in onResume; while it is true, further launch requests are
     * ignored.
     */
    private boolean launching;

    private SettingsStore settings;
    private MathematicsDatabase progressStats;

    /**
     * Protected so subclasses can read or replace it. onResume reads its progress views, so it
     * must not be null by then.
     */
    protected ChooseGameBinding binding;

    protected final ChooseGameBinding getBinding() { return binding; }

    protected final void setBinding(ChooseGameBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChooseGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        settings = SettingsStore.getInstance(getApplicationContext());
        progressStats = MathematicsDatabase.getInstance(getApplicationContext());
    }

    protected final SettingsStore getSettings(){
        return settings;
    }

    @Keep
    public final void onShare(View view) {
        TimeFormatter.onShare(this);
    }

    @Keep
    public final void onOpenFacebook(View view) {
       TimeFormatter.onOpenFacebook(this);
    }

    @Keep
    public final void onOpenTwitter(View view) {
        TimeFormatter.onOpenTwitter(this);
    }
    @Keep
    public final void onLaunchManual(View view) {
        launchActivity(ActivityManual.class, R.anim.left_out, R.anim.hide);
    }

    @Keep
    public final void onLaunchSettings(View view) {
        launchActivity(ActivitySettings.class, R.anim.left_out, R.anim.hide);
    }

    @Keep
    public final void onLaunchWorkout(View view) {
        launchActivity(ActivityChoice.class, R.anim.left_out, R.anim.hide);
    }

    @Keep
    public final void onLaunchTimesTable(View view) {
        launchActivity(org.calbetec.mathematics.tames_table.ActivityChooseGame.class, R.anim.left_out, R.anim.hide);
    }

    @Keep
    public final void onLaunchTimesTableStudy(View view) {
        launchActivity(org.calbetec.mathematics.times_table_study.ActivityChooseGame.class, R.anim.left_out, R.anim.hide);
    }

    @Keep
    public final void onLaunchTricks(View view) {
        launchActivity(Activity.class, R.anim.left_out, R.anim.hide);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so that coming back from a launched screen allows the next launch.
        this.launching = false;

        MathematicsDatabase progress = this.progressStats;
        if(progress != null ) {
            // Each rate is scaled to a percent and truncated by the cast; for example, a rate of
            // 0.456 becomes 45.
            binding.timesTableProgress.setPercent((int) (progress.getTimesTableCompletionRate() * 100));
            binding.studyProgress.setPercent((int) (progress.getTimesTableStudyCompletionRate() * 100));
            binding.workoutProgress.setPercent((int) (progress.getInfiniteCompletionRate() * 100));
        }
    }

    // Only the first launch is started until the screen is resumed again.
    private void launchActivity(final Class<?> cls, int anim_in, int anim_out) {
        if (launching) {
            return;
        }
        launching = true;
        TimeFormatter.launchActivity(this, cls, anim_in, anim_out);
    }
}

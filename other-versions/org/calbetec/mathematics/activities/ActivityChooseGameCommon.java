package org.calbetec.mathematics.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;

import i5.RegionChecks;
import i5.ResultStore;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.tricks.Activity;
import org.calbetec.mathematics.workout.ActivityChoice;

import p0.ActivityStartup;

import s5.AppSettings;
import s5.DisplayUtils;
import s5.ShareUtils;

/**
 * Main menu: a set of launch buttons, plus progress bars that are refreshed every time the screen
 * resumes.
 */
public class ActivityChooseGameCommon extends androidx.appcompat.app.AppCompatActivity{

    /**
     * Set by the first launch and cleared in onResume, so a double tap cannot open two screens.
     */
    private boolean launching;

    private AppSettings settings;
    private ResultStore progressStats;

    protected m5.ChooseGameBinding binding;

    protected final m5.ChooseGameBinding getBinding() { return binding; }

    protected final void setBinding(m5.ChooseGameBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onBackPressed() {
        // Back is handed to RegionChecks first, and if it takes the press the activity stays open.
        if(RegionChecks.consumeBackPress(this)){return; }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStartup.install(this);

        binding = m5.ChooseGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        settings = AppSettings.getInstance(getApplicationContext());
        // Kept as a field so onResume can read progress without looking the store up again.
        progressStats = ResultStore.getInstance(getApplicationContext());
    }

    protected final AppSettings getSettings(){
        return settings;
    }

    /**
     * Kept under code shrinking so the handler can still be found by its name and View signature.
     */
    @Keep
    public final void onShare(View view) {
        ShareUtils.share(this);
    }

    @Keep
    public final void onOpenFacebook(View view) {
       DisplayUtils.INSTANCE.openFacebook(this);
    }

    @Keep
    public final void onOpenTwitter(View view) {
        DisplayUtils.INSTANCE.openTwitter(this);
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
        // Coming back to this screen lets the next launch through.
        this.launching = false;

        ResultStore progress = this.progressStats;
        // The cast to int drops any fraction before the value reaches the progress view.
        if(progress != null ) {
            binding.timesTableProgress.setPercent((int) progress.getTimesTablePercent());
            binding.studyProgress.setPercent((int) progress.getStudyPercent());
            binding.workoutProgress.setPercent((int) progress.getWorkoutPercent());
        }
    }

    // Only the first launch is started until the screen is resumed again.
    private void launchActivity(final Class<?> cls, int anim_in, int anim_out) {
        if (launching) {
            return;
        }
        launching = true;
        DisplayUtils.launchActivity(this, cls, anim_in, anim_out);
    }
}

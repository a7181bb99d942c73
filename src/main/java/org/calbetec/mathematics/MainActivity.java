/*
 * Main menu screen. On each resume it shows the completion percentage of three practice modes,
 * read from the progress database, and its click handlers open the other screens with a shared
 * transition. Unless ads are already marked as removed, it initializes mobile ads and starts a
 * PremiumManager. It forwards activity results to that manager and destroys it with the activity.
 * Once inventory is ready, it stores in the settings whether the user is premium.
 */
package org.calbetec.mathematics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import org.calbetec.mathematics.Infinite.ChoiceGame;
import org.calbetec.mathematics.billing.AbstractPurchases;

public class MainActivity extends AppCompatActivity implements AbstractPurchases.UiCallbacks {
    private PremiumManager premiumManager = null;
    private MathematicsDatabase progressStore;
    private SettingsStore preferences;
    private boolean adsRemoved = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        preferences = SettingsStore.getInstance(getApplicationContext());
        // Read once at creation. When ads are blocked, premiumManager stays null, and every later
        // use checks for that.
        adsRemoved = preferences.isAdsBlocked();
        if (!adsRemoved) {
            MobileAds.initialize(getApplicationContext(),
                    getString(R.string.admob_app_id));
            premiumManager = new PremiumManager(this);
            premiumManager.startSetup();
        }
        progressStore = MathematicsDatabase.getInstance(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the percentages reflect progress made in other screens.
        TextView pInfinite = (TextView) findViewById(R.id.pWorkout);
        showPercent(pInfinite, progressStore.getInfiniteCompletionRate());
        TextView pTimesTable = (TextView) findViewById(R.id.pTimesTable);
        showPercent(pTimesTable, progressStore.getTimesTableCompletionRate());
        TextView pTimesTableStudy = (TextView) findViewById(R.id.pTimesTableStudy);
        showPercent(pTimesTableStudy, progressStore.getTimesTableStudyCompletionRate());
    }

    /**
     * Each launch handler takes a View so it can be bound as a layout onClick handler; all of them
     * use the same left_out and hide animations.
     */
    public void onLaunchInfinite(View view) {
        TimeFormatter.launchActivity(this, ChoiceGame.class, R.anim.left_out, R.anim.hide);
    }

    public void onLaunchTimesTable(View view) {
        TimeFormatter.launchActivity(this, org.calbetec.mathematics.TimesTable.ChoiceGame.class, R.anim.left_out, R.anim.hide);
    }

    public void onLaunchTimesTableStudy(View view) {
        TimeFormatter.launchActivity(this, org.calbetec.mathematics.TimesTableStudy.ChoiceGame.class,
                R.anim.left_out, R.anim.hide);
    }

    public void onLaunchTricks(View view) {
        TimeFormatter.launchActivity(this, TricksActivity.class, R.anim.left_out, R.anim.hide);
    }

    public void onLaunchSettings(View view) {
        TimeFormatter.launchActivity(this, ActivitySettings.class, R.anim.left_out, R.anim.hide);
    }

    public void onLaunchManual(View view) {
        TimeFormatter.launchActivity(this, ActivityManual.class, R.anim.left_out, R.anim.hide);
    }

    public void onShare(View view) {
        TimeFormatter.onShare(this);
    }

    public void onOpenFacebook(View view) {
        TimeFormatter.onOpenFacebook(this);
    }

    public void onOpenTwitter(View view) {
        TimeFormatter.onOpenTwitter(this);
    }

    /**
     * When premiumManager exists it gets the result first, then the default handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (premiumManager != null) {
            premiumManager.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (premiumManager != null) {
            premiumManager.destroy();
        }
    }

    @Override
    public void setWaiting(boolean waiting) {
    }

    @Override
    public void onSetupFailed() {
    }

    @Override
    public void onInventoryReady() {
        if (premiumManager != null) {
            // Saving the flag lets a later onCreate skip ad setup and the purchase manager.
            preferences.setAdsBlocked(premiumManager.isPremium());
        }
    }

    private void showPercent(TextView view, float rate) {
        if (view != null) {
            // rate is a fraction and the cast truncates, so 0.456 shows as "45 %". A missing view
            // is skipped.
            int percent = (int) (rate * 100.0);
            view.setText(String.valueOf(percent) + " %");
        }
    }

}

/*
 * Home screen that shows three progress rings and sends each button press to another screen.
 * onCreate gets the settings and database singletons and the ring views. onResume refills the
 * rings from stored completion rates each time the screen comes back to the front. The ads SDK,
 * PremiumManager and the consent form are set up only when ads are not blocked. Otherwise
 * premiumManager stays null, so every later use of it checks for null first.
 */
package org.calbetec.mathematics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.MobileAds;

import org.calbetec.mathematics.TimesTable.ChoiceGame;
import org.calbetec.mathematics.billing.AbstractPurchases.UiCallbacks;
import org.calbetec.mathematics.tricks.ActivityTricks;
import org.calbetec.mathematics.workout.ActivityChoice;

/**
 * Home screen. It implements UiCallbacks so that the purchase callbacks arrive here.
 */
public class MainActivity2 extends AppCompatActivity implements UiCallbacks {
	
	/**
	 * Null unless onCreate found ads not blocked. It is then the only purchase object this
	 * activity creates and destroys.
	 */
	private PremiumManager premiumManager = null;	
	private SettingsStore preferences;
	private MathematicsDatabase progressStore;
	private ProgressCircleView workoutProgress;
	private ProgressCircleView studyProgress;
	private ProgressCircleView examProgress;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (premiumManager != null) {
			// Forwarded before super so PremiumManager sees the result, but only when ads were set up.
			premiumManager.handleActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Purchase callbacks from UiCallbacks leave this screen unchanged.
	 */
	@Override
	public void onInventoryReady() {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_game);
		
		preferences = SettingsStore.getInstance(getApplicationContext());
		progressStore = MathematicsDatabase.getInstance(getApplicationContext());
		workoutProgress = findViewById(R.id.workout_progress);
		studyProgress = findViewById(R.id.study_progress);
		examProgress = findViewById(R.id.exam_progress);
		
		// The ads SDK and PremiumManager are set up only for users who are not ad-free. The
		// consent form appears where one is available.
		if (!preferences.isAdsBlocked()) {
			MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
			premiumManager = new PremiumManager(this);
			premiumManager.startSetup();
			if (ConsentForm.isAvailable()) {
				new ConsentForm().show(this);
			}
		}
	}
	
	@Override
	public void onSetupFailed() {
	}
	
	@Override
	public void setWaiting(boolean waiting) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a PremiumManager created in onCreate is released here.
		if (premiumManager != null) {
			premiumManager.destroy();
		}
	}
	
	@Keep
	public void onLaunchManual(View v) {
		// Every launcher here passes the same pair of animation resources.
		TimeFormatter.launchActivity(this, ActivityManual.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchSettings(View v) {
		TimeFormatter.launchActivity(this, ActivitySettings.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchTimesTable(View v) {
		TimeFormatter.launchActivity(this, ChoiceGame.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchTimesTableStudy(View v) {
		TimeFormatter.launchActivity(this, org.calbetec.mathematics.TimesTableStudy.ChoiceGame.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchTricks(View v) {
		TimeFormatter.launchActivity(this, ActivityTricks.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchWorkout(View v) {
		TimeFormatter.launchActivity(this, ActivityChoice.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onOpenFacebook(View v) {
		TimeFormatter.onOpenFacebook(this);
	}
	
	@Keep
	public void onOpenTwitter(View v) {
		TimeFormatter.onOpenTwitter(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each rate is scaled by 100 and truncated toward zero by the int cast, so 0.456 shows as
		// 45. This runs on every resume, so rings reflect progress made in a launched screen.
		workoutProgress.setPercent((int) (progressStore.getInfiniteCompletionRate() * 100));
		studyProgress.setPercent((int) (progressStore.getTimesTableStudyCompletionRate() * 100));
		examProgress.setPercent((int) (progressStore.getTimesTableCompletionRate() * 100));
	}
	
	@Keep
	public void onShare(View v) {
		TimeFormatter.onShare(this);
	}
}

package org.calbetec.mathematics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;

import org.calbetec.mathematics.TimesTable.ChoiceGame;
import org.calbetec.mathematics.ads.AdController.ActivityCallback;
import org.calbetec.mathematics.tricks.ActivityTricks;
import org.calbetec.mathematics.workout.ActivityChoice;

/**
 * Home screen. It implements ActivityCallback so that ad and consent callbacks arrive here.
 */
public class MainActivity2 extends AppCompatActivity implements ActivityCallback {
	
	/**
	 * Stays null for ad-free users, so every use below checks for null first.
	 */
	private AdHelper adHelper = null;	
	private ConsentManager consentManager;
	private ProgressStore progressStore;
	private ProgressCircleView workoutProgress;
	private ProgressCircleView studyProgress;
	private ProgressCircleView examProgress;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (adHelper != null) {
			// Forwarded before super so AdHelper sees the result, but only when ads were set up.
			adHelper.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAdsReady() {
	}
	
	@Override
	public void onBackPressed() {
		if (!BackPressHandler.handle(this)) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c.o.a.l(this);
		setContentView(R.layout.activity_main_page);
		
		consentManager = ConsentManager.getInstance(getApplicationContext());
		progressStore = ProgressStore.getInstance(getApplicationContext());
		workoutProgress = findViewById(R.id.workout_progress);
		studyProgress = findViewById(R.id.study_progress);
		examProgress = findViewById(R.id.exam_progress);
		
		// The ads SDK and AdHelper are set up only for users who are not ad-free. The consent
		// dialog appears only while consent is still UNKNOWN.
		if (!consentManager.isAdFree()) {
			MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
			adHelper = new AdHelper(this);
			adHelper.initialize();
			if (consentManager.getConsentStatus() == ConsentStatus.UNKNOWN) {
				new ConsentDialog(this).show();
			}
		}
	}
	
	@Override
	public void onConsentChanged() {
		if (adHelper != null) {
			// Copies AdHelper's consent status into ConsentManager. Without ads there is nothing
			// to sync.
			consentManager.setConsentStatus(adHelper.getConsentStatus());
		}
	}
	
	@Override
	public void onConsentResult(boolean isConsent) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adHelper != null) {
			adHelper.destroy();
		}
	}
	
	@Keep
	public void onLaunchManual(View v) {
		ActivityLauncher.startActivity(this, ActivityManual.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchSettings(View v) {
		ActivityLauncher.startActivity(this, ActivitySettings.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchTimesTable(View v) {
		ActivityLauncher.startActivity(this, ChoiceGame.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchTimesTableStudy(View v) {
		ActivityLauncher.startActivity(this, org.calbetec.mathematics.TimesTableStudy.ChoiceGame.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchTricks(View v) {
		ActivityLauncher.startActivity(this, ActivityTricks.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onLaunchWorkout(View v) {
		ActivityLauncher.startActivity(this, ActivityChoice.class, R.anim.left_out, R.anim.hide);
	}
	
	@Keep
	public void onOpenFacebook(View v) {
		ActivityLauncher.openFacebook(this);
	}
	
	@Keep
	public void onOpenTwitter(View v) {
		ActivityLauncher.openTwitter(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so progress made in launched screens shows on return. The cast
		// drops any fraction, e.g. 66.9 shows as 66.
		workoutProgress.setPercent((int) progressStore.getWorkoutProgress());
		studyProgress.setPercent((int) progressStore.getStudyProgress());
		examProgress.setPercent((int) progressStore.getExamProgress());
	}
	
	@Keep
	public void onShare(View v) {
		ActivityLauncher.share(this);
	}
}

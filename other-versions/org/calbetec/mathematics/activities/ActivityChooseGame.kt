package org.calbetec.mathematics.activities

import android.os.Bundle
import i5.RegionChecks
import k5.ConsentForm
import k5.ConsentLoader
import org.calbetec.mathematics.MainApplication

class ActivityChooseGame : ActivityChooseGameCommon() {
    private var consentForm: ConsentForm? = null

    private fun onNoAdsPurchased(isPurchased: Boolean) {
        if (isPurchased) {
            if (settings != null) {
                settings!!.setNoAds(true)
            }
        }
    }

    public override fun onBackPressed() {
        // When RegionChecks handles the press, the activity stays open.
        if (RegionChecks.handleBackPress(this)) return
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Billing and consent setup are skipped when settings are missing or no-ads is already
        // stored, so no observer or consent form is attached in those cases.
        if (settings == null || settings!!.getNoAds()) {
            return
        }

        val billingRepository =
            (application as MainApplication).appComponent().billingRepository()

        lifecycle.addObserver(billingRepository.lifecycleObserver())

        // Only a true purchase state is saved; false never clears an already stored no-ads flag.
        billingRepository.isPurchased("no_ads").observe(this) { isPurchased: Boolean ->
            this.onNoAdsPurchased(
                isPurchased
            )
        }

        ConsentLoader.load(object : ConsentLoader.ConsentLoadCallback {
            public override fun onLoaded() {
                this@ActivityChooseGame.consentForm = ConsentForm()
                this@ActivityChooseGame.consentForm?.showIfNeeded(this@ActivityChooseGame)
            }
        })
    }
}

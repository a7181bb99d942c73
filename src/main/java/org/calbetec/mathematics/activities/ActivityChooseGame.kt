/*
 * Game chooser that, unless settings are missing or ads are already blocked, watches the "no_ads"
 * purchase state so a purchase sets the ads-blocked flag, and shows the consent form right away
 * when one is available.
 */
package org.calbetec.mathematics.activities

import android.os.Bundle
import com.google.ads.consent.ConsentForm
import org.calbetec.mathematics.MainApplication

class ActivityChooseGame : ActivityChooseGameCommon() {
    private var consentForm: ConsentForm? = null

    private fun onNoAdsPurchased(isPurchased: Boolean) {
        if (isPurchased) {
            if (settings != null) {
                settings!!.setAdsBlocked(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips all billing setup and the consent form.
        if (settings == null || settings!!.isAdsBlocked()) {
            return
        }

        val billingRepository =
            (application as MainApplication).appComponent().billingRepository()

        lifecycle.addObserver(billingRepository.lifecycleObserver())

        billingRepository.isPurchased("no_ads").observe(this) { isPurchased: Boolean ->
            this.onNoAdsPurchased(
                isPurchased
            )
        }

        if (ConsentForm.isAvailable()) {
            consentForm = ConsentForm()
            consentForm?.show(this)
        }
    }
}

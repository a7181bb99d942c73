/*
 * Settings screen that shows or hides a no-ads purchase row and a GDPR consent row. In onCreate it
 * gets the billing repository from the application component and ties the repository's lifecycle
 * observer to this activity. It then observes two live values for the "no_ads" product: whether it
 * can be bought, which toggles the purchase row, and whether it was bought, which sets the
 * ads-blocked flag in settings. The consent row is shown only while ads are not blocked and a
 * consent form is available. Clicking the row opens that form.
 */
package org.calbetec.mathematics

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.google.ads.consent.ConsentForm
import org.calbetec.mathematics.billing.BillingRepository

class ActivitySettings : BaseActivity() {
    private lateinit var billingRepository: BillingRepository
    private var consentForm: ConsentForm? = null
    /**
     * Guards against opening the consent form twice. It is set in showGdprForm and cleared only by
     * the form's onDismissed callback.
     */
    private var gdprLoading = false

    private fun updateCanPurchase(canPurchase: Boolean) {
        binding.noAdsLayout.setVisibility(if (canPurchase) View.VISIBLE else View.GONE)
    }

    private fun onNoAdsPurchased(isPurchased: Boolean) {
        if (isPurchased) {
            if (settings != null) {
                settings!!.setAdsBlocked(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        billingRepository = (application as MainApplication).appComponent()
            .billingRepository()

        lifecycle.addObserver(billingRepository.lifecycleObserver())

        billingRepository.canPurchase("no_ads").observe(this) { canPurchase: Boolean? ->
            this.updateCanPurchase(
                canPurchase!!
            )
        }

        billingRepository.isPurchased("no_ads").observe(this) { isPurchased: Boolean ->
            this.onNoAdsPurchased(
                isPurchased
            )
        }

        val gdprRow: LinearLayout
        // When settings is missing or ads are already blocked, gdprRow points at the no-ads row,
        // so the hide at the end of onCreate applies to that row.
        if (settings == null || settings!!.isAdsBlocked()) {
            gdprRow = binding.noAdsLayout
        } else {
            gdprRow = findViewById<LinearLayout>(R.id.gdpr)
            if (ConsentForm.isAvailable()) {
                gdprRow.setOnClickListener(this)
                if (consentForm == null) {
                    consentForm = ConsentForm()
                        .also {
                            it.setCallback(object : ConsentForm.ConsentFormCallback {
                                override fun onDismissed() {
                                    gdprLoading = false
                                    findViewById<View>(R.id.progressbarGdpr)
                                        .setVisibility(View.GONE)
                                }
                            })
                        }
                }
                gdprRow.setVisibility(View.VISIBLE)
                gdprRow.setOnClickListener(this)
                // Returning here skips the final hide, so the consent row stays visible.
                return
            }
        }

        gdprRow.setVisibility(View.GONE)
    }

    private fun showGdprForm() {
        // A second click while the form is still loading or open does nothing, and the progress
        // bar stays up until onDismissed hides it.
        if (!gdprLoading) {
            gdprLoading = true
            binding.progressbarGdpr.setVisibility(View.VISIBLE)
            if (consentForm != null) {
                consentForm!!.show(this)
            }
        }
    }

    override fun onClick(v: View) {
        if (v.getId() == R.id.gdpr) {
            showGdprForm()
        }
    }

    /**
     * Starts the billing flow for the same "no_ads" product that the observers in onCreate watch.
     */
    fun onBuyNoAds(view: View?) {
        billingRepository.purchase(this, "no_ads")
    }
}

/*
 * Builds the app's BillingRepository once in its constructor and hands out that same instance, so
 * every screen that asks sees the same purchase state.
 */
package org.calbetec.mathematics;

import android.content.Context;

import org.calbetec.mathematics.billing.BillingRepository;

/**
 * The app's shared parts, made once: the billing repository.
 */
public class AppComponent
{
    private final BillingRepository billingRepository;

    /**
     * Package-private, so only code in this package can create it.
     */
    AppComponent(Context context)
    {
        billingRepository = new BillingRepository(context);
    }

    public BillingRepository billingRepository()
    {
        return billingRepository;
    }
}

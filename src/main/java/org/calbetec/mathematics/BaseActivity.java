/*
 * Gives subclasses a settings screen already inflated into binding and a settings store, both
 * ready once super.onCreate returns. Every activity result is also handed to the app's billing
 * repository, which passes it to its helper; the helper leaves alone any result whose request code
 * is not the pending purchase's.
 */
package org.calbetec.mathematics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.calbetec.mathematics.databinding.SettingsBinding;

/**
 * Base of the settings screen: the settings layout's binding, the settings store and the click
 * handler of its rows. Activity results go to the billing repository, whose purchase flow reports
 * through them.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener
{
    protected SettingsBinding binding;
    protected SettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = SettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Passes the application context rather than this activity.
        settings = SettingsStore.getInstance(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ((MainApplication) getApplication()).appComponent().billingRepository().handleActivityResult(requestCode, resultCode, data);
    }
}

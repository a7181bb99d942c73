/*
 * Inflates the settings layout and keeps its purchase row and consent progress bar as final
 * fields; getRoot returns the inflated root.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.calbetec.mathematics.R;

/**
 * Binds the settings layout: the no-ads purchase row and the consent row's progress bar.
 */
public final class SettingsBinding
{
    /**
     * Held as a plain View, so the layout's root may be any view type and no cast can fail.
     */
    private final View rootView;
    public final LinearLayout noAdsLayout;
    public final ProgressBar progressbarGdpr;

    private SettingsBinding(View rootView)
    {
        this.rootView = rootView;
        noAdsLayout = rootView.findViewById(R.id.noAdsLayout);
        progressbarGdpr = rootView.findViewById(R.id.progressbarGdpr);
    }

    public View getRoot()
    {
        return rootView;
    }

    public static SettingsBinding inflate(LayoutInflater inflater)
    {
        return new SettingsBinding(inflater.inflate(R.layout.settings, null, false));
    }
}

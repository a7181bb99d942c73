/*
 * Inflates the manual layout, whose root must be a CoordinatorLayout, and keeps its toolbar, tab
 * strip and page holder as final fields; getRoot returns the root.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.calbetec.mathematics.R;

/**
 * Binds the manual layout: the toolbar, the tabs and the pager that holds the pages.
 */
public final class ManualBinding
{
    private final CoordinatorLayout rootView;
    public final Toolbar toolbar;
    public final TabLayout tabs;
    public final ViewPager container;

    private ManualBinding(CoordinatorLayout rootView)
    {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        tabs = rootView.findViewById(R.id.tabs);
        // The pager is found under the id container. It stays without an adapter until the caller
        // gives it one, since this class sets none.
        container = rootView.findViewById(R.id.container);
    }

    public CoordinatorLayout getRoot()
    {
        return rootView;
    }

    public static ManualBinding inflate(LayoutInflater inflater)
    {
        View root = inflater.inflate(R.layout.manual, null, false);
        return new ManualBinding((CoordinatorLayout) root);
    }
}

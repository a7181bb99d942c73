/*
 * Inflates the trick-info layout and caches its header and footer rows, the two header texts, the
 * pager and the two buttons in final fields. inflate is the only way to build one, and getRoot
 * returns the root the caller shows.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.calbetec.mathematics.R;

/**
 * Binds the trick pages: the coloured header with its title and description, the pager, and the
 * workout and close buttons.
 */
public final class ActivityTrickBinding
{
    private final LinearLayout rootView;
    public final LinearLayout header;
    public final LinearLayout footer;
    public final TextView title;
    public final TextView description;
    public final ViewPager pager;
    public final View startButton;
    public final View closeButton;

    private ActivityTrickBinding(LinearLayout rootView)
    {
        this.rootView = rootView;
        // Each lookup runs once, against the root's whole tree. An id the layout lacks leaves its
        // field null rather than failing here.
        header = rootView.findViewById(R.id.header);
        footer = rootView.findViewById(R.id.footer);
        title = rootView.findViewById(R.id.header_text_top);
        description = rootView.findViewById(R.id.header_text_bottom);
        pager = rootView.findViewById(R.id.fragment_page);
        startButton = rootView.findViewById(R.id.workout);
        closeButton = rootView.findViewById(R.id.back);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }

    public static ActivityTrickBinding inflate(LayoutInflater inflater)
    {
        View root = inflater.inflate(R.layout.activity_tricks_info, null, false);
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityTrickBinding((LinearLayout) root);
    }
}

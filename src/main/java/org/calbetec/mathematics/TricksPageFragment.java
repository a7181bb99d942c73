/*
 * Shows one trick page chosen by index. newInstance stores the index in the arguments, onCreate
 * reads it back, and onCreateView turns it into a TrickType and inflates the layout named from its
 * page code.
 */
package org.calbetec.mathematics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TricksPageFragment extends AnimatedFragment
{
    private int pageIndex;

    public static TricksPageFragment newInstance(int index)
    {
        // The index travels in the arguments Bundle under "trick_page", the key read back in onCreate.
        TricksPageFragment page = new TricksPageFragment();
        Bundle args = new Bundle();
        args.putInt("trick_page", index);
        page.setArguments(args);
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires the arguments Bundle set in newInstance; without it getArguments returns null.
        pageIndex = getArguments().getInt("trick_page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int layoutId;
        ViewGroup layout;
        try
        {
            TrickType trick = TrickType.fromId(pageIndex);
            layoutId = getResources().getIdentifier("fragment_tricks_page" + trick.getPageCode(), "layout", getActivity().getPackageName());
            layout = (ViewGroup) inflater.inflate(layoutId, container, false);
        }
        catch (Exception e)
        {
            // Reached when the index has no trick (null) or the built name has no layout, because
            // getIdentifier gives 0 and inflate rejects it; fragment_tricks_page3_1 is shown
            // instead.
            layout = (ViewGroup)inflater.inflate(R.layout.fragment_tricks_page3_1, container, false);
        }
        return layout;
    }
}

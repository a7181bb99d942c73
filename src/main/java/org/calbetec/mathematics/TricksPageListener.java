package org.calbetec.mathematics;

import androidx.viewpager.widget.ViewPager;

/**
 * Hands the selected page index to SlideTricks.applyTheme; the other callbacks do nothing.
 */
class TricksPageListener implements ViewPager.OnPageChangeListener
{
    final SlideTricks tricks;

    TricksPageListener(SlideTricks slideTrick)
    {
        tricks = slideTrick;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageSelected(int index)
    {
        tricks.applyTheme(index);
    }

    @Override
    public void onPageScrolled(int axis, float x, int y)
    {
    }
}

package org.calbetec.mathematics;

import androidx.viewpager.widget.ViewPager;

/**
 * Hands the index from b to SlideTricks.applyTheme; the other callbacks do nothing.
 */
class TricksPageListener implements ViewPager.OnPageChangeListener
{
    final SlideTricks tricks;

    TricksPageListener(SlideTricks slideTrick)
    {
        tricks = slideTrick;
    }

    @Override
    public void a(int state)
    {
    }

    @Override
    public void b(int index)
    {
        tricks.applyTheme(index);
    }

    @Override
    public void onPageScrolled(int axis, float x, int y)
    {
    }
}

/*
 * Shows a swipeable sequence of trick pages, one per TrickType, and keeps the header and footer in
 * step with the page on screen. onCreate wires the views and installs the adapter, page
 * transformer and page-change listener, then jumps to the position passed in the starting intent.
 * Each selection goes through showStage, which stores currentPosition and recolors and relabels
 * the bars. The workout button passes currentPosition to Game under TrickState.KEY_POSITION, the
 * same key this activity reads on start. Page turns are rotated and faded by DepthPageTransformer
 * and run at a fixed duration by PageScroller.
 */
package org.calbetec.mathematics.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TrickType;
import org.calbetec.mathematics.TricksPageFragment;
import org.calbetec.mathematics.Tricks.Game;
import org.calbetec.mathematics.Tricks.TrickState;

/**
 * One page per TrickType. The header and footer color and text follow the page on screen, and the
 * workout button starts Game for that level.
 */
public class SlideTricks extends FragmentActivity implements View.OnClickListener
{
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private ViewPager.PageTransformer pageTransformer;

    private LinearLayout header;
    private TextView headerTextTop;
    private TextView headerTextBottom;

    private LinearLayout footer;

    private TextView workoutButton;
    private ImageView backButton;

    /**
     * Index of the page shown. onClick reads it to tell Game which level to start, so it has to be
     * set on every page selection and on start.
     */
    private int currentPosition;

    /**
     * The page index is used as a TrickType id. This holds because the adapter count is
     * TrickType.getCount().
     */
    private void showStage(int page)
    {
        TrickType level = TrickType.fromId(page);
        String levelName = level.getPageCode();
        int color = level.getColor(this);

        currentPosition = page;

        header.setBackgroundColor(color);
        footer.setBackgroundColor(color);

        updateHeaderText(levelName);
    }

    private void updateHeaderText(String levelName)
    {
        try
        {
            // Resource names are built from the level's page code, so a code "x" looks up
            // tricks_menu_top_x. When no such string exists, getIdentifier returns 0 and getString
            // throws; the empty catch then keeps the earlier text. If only the bottom lookup
            // fails, the top line is already updated while the bottom keeps the old text.
            int topStringId = getResources().getIdentifier(
                    "tricks_menu_top_" + levelName, "string", getPackageName());
            String top = getResources().getString(topStringId);
            headerTextTop.setText(top);

            int bottomStringId = getResources().getIdentifier(
                    "tricks_menu_bottom_" + levelName, "string", getPackageName());
            String bottom = getResources().getString(bottomStringId);
            headerTextBottom.setText(bottom);
        }
        catch (Exception e){}
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so this exit animation replaces the default transition.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    @Override
    public void onClick(View v)
    {
        // Views are compared by identity because both buttons share this one listener.
        if (v == this.workoutButton)
        {
            Intent startGameIntent = new Intent(this, Game.class);
            startGameIntent.putExtra(TrickState.KEY_POSITION, currentPosition);
            startActivity(startGameIntent);
            overridePendingTransition(R.anim.left_in, R.anim.hide);
        }
        else if (v == backButton) this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tricks_info);

        pager = (ViewPager) findViewById(R.id.fragment_page);

        header = (LinearLayout) findViewById(R.id.header);
        headerTextTop = (TextView) findViewById(R.id.header_text_top);
        headerTextBottom = (TextView) findViewById(R.id.header_text_bottom);

        footer = (LinearLayout) findViewById(R.id.footer);

        workoutButton = (TextView) findViewById(R.id.workout);
        workoutButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // Pages are rotated and faded as they move, and the adapter supplies one fragment per
        // trick type.
        pageTransformer = new DepthPageTransformer();
        pager.setPageTransformer(true, pageTransformer);
        pagerAdapter = new TrickPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position)
            {
                // Runs for every selection, by swipe or by setCurrentItem, so the bars and
                // currentPosition follow the pager.
                showStage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Defaults to page 0 when the intent carries no position. For any other value,
        // setCurrentItem raises onPageSelected, and that call reaches showStage.
        currentPosition = getIntent().getIntExtra(TrickState.KEY_POSITION, 0);
        pager.setCurrentItem(currentPosition);

        // selecting page 0 raises no page change, so the first stage is shown here
        if (currentPosition == 0) showStage(currentPosition);

        // Replaces the pager's field "mScroller" with a PageScroller by reflection. If the field is
        // missing or of another type, the error is logged and the pager is left unchanged. The
        // starting page is selected before the replacement.
        try
        {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            PageScroller scroller = new PageScroller(pager.getContext());
            mScroller.set(pager, scroller);
        }
        catch (Exception e)
        {
            Log.e("Main Activity", "error of change scroller ", e);
        }
    }

    public class PageScroller extends Scroller
    {
        /**
         * Scroll time in milliseconds. It is used for every scroll in place of the duration the
         * caller asks for, so swipe snaps and animated page changes all take the same time.
         */
        private int duration = 800;

        public PageScroller(Context context)
        {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration)
        {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy)
        {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    public class DepthPageTransformer implements ViewPager.PageTransformer
    {
        @Override
        public void transformPage(View view, float position)
        {
            // Fade by distance from the center. For example, position 0 gives alpha 1, -0.5 gives
            // 0.5, and ±1 gives 0.
            float alpha = 1 - Math.abs(position);
            alpha = Math.abs(alpha);

            // Each page pivots on the edge it shares with the centered page. A page at -0.5 turns
            // -45 degrees about its right edge, which gives a cube-like turn.
            if (position < 0) view.setPivotX(view.getWidth());
            else view.setPivotX(0);
            view.setPivotY(view.getHeight() * 0.5f);
            view.setRotationY(position * 90f);
            view.setAlpha(alpha);
        }
    }

    private class TrickPagerAdapter extends FragmentStatePagerAdapter
    {
        public TrickPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // A page's fragment is built from its index alone. FragmentStatePagerAdapter can
            // destroy and recreate fragments that are off screen, so the index is all a page gets
            // to rebuild from.
            return TricksPageFragment.newInstance(position);
        }

        /**
         * Page count equals the number of trick types.
         */
        @Override
        public int getCount()
        {
            return TrickType.getCount();
        }
    }
}

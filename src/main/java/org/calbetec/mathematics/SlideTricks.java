/*
 * Activity that pages through trick info pages, one fragment per TrickType, with a header and
 * footer themed for the current page. onCreate connects the pager, a 3D flip transformer, the
 * adapter and a page-change listener. It also opens the position passed in the intent and swaps
 * the pager's private scroller for one with a fixed 800 ms duration. applyTheme colors the header
 * and footer, loads two header strings by name and stores currentPosition, which the workout
 * button passes on to Game.
 */
package org.calbetec.mathematics;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.calbetec.mathematics.Tricks.Game;
import org.calbetec.mathematics.Tricks.TrickState;

/**
 * Tricks presentation: info pages
 */

public class SlideTricks extends FragmentActivity implements View.OnClickListener {

    private PagerAdapter adapter;
    private ViewPager pager;
    private LinearLayout header;
    private LinearLayout footer;
    private TextView headerTextTop;
    private TextView headerTextBottom;
    private TextView workoutButton;
    private ImageView backButton;
    private int currentPosition;
    private ViewPager.PageTransformer pageTransformer;
    private AnimatorSet animatorSet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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

        pageTransformer = new FlipPageTransformer();
        // Passing true reverses the drawing order of the pages.
        pager.setPageTransformer(true, pageTransformer);

        adapter = new TricksPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new TricksPageListener(this));
        currentPosition = getIntent().getIntExtra(TrickState.KEY_POSITION, 0);
        pager.setCurrentItem(currentPosition);
        // The listener is added before setCurrentItem. Selecting page 0 on a new pager does not
        // change the item, so no page-selected event arrives and the theme is applied here
        // instead.
        if (currentPosition == 0) {
            applyTheme(currentPosition);
        }

        // Change scroller
        try {
            Field mScroller;
            // Reflection on ViewPager's field "mScroller". If the lookup or the assignment fails, the error is
            // logged and the pager is left as it was.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(pager.getContext());
            mScroller.set(pager, scroller);
        } catch (Exception e) {
            Log.e("Main Activity", "error of change scroller ", e);
        }
    }

    /**
     * Animation controlling scroller.
     */
    public class FixedDurationScroller extends Scroller {

        /**
         * Duration in milliseconds applied to every scroll, whatever the caller requests.
         */
        private int scrollDuration = 800;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int dur) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * We use simple pager adapter for showing info fragments content.
     */
    private class TricksPagerAdapter extends FragmentStatePagerAdapter {

        public TricksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TricksPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // One page per TrickType. getItem builds a fresh fragment for each position, and
            // FragmentStatePagerAdapter saves and removes pages that leave the retained range.
            return TrickType.getCount();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == workoutButton) {
            Intent intent = new Intent(this, Game.class);
            // currentPosition comes from the intent extra or from the last applyTheme call.
            intent.putExtra(TrickState.KEY_POSITION, currentPosition);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.hide);
        } else if (v == backButton) {
            finish();

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish applies the exit animation on every finish, not only when the back
        // button is pressed.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    final void applyTheme(int trickId) {
        TrickType trickType = TrickType.fromId(trickId);
        String position = trickType.getPageCode();
        int color = trickType.getColor(this);

        currentPosition = trickId;

        header.setBackgroundColor(color);
        footer.setBackgroundColor(color);
        setHeaderText(position);

    }

    private void setHeaderText(String position) {
        try {
            // Resource names are built from the page code. getIdentifier returns 0 for an unknown
            // name, getString(0) then throws, and the catch leaves the remaining header text
            // unchanged.
            int headerTopResource = getResources().getIdentifier("tricks_menu_top_" + position, "string",
                    getPackageName());
            headerTextTop.setText(getResources().getString(headerTopResource));
            int headerBottomResource = getResources().getIdentifier("tricks_menu_bottom_" + position, "string",
                    getPackageName());
            headerTextBottom.setText(getResources().getString(headerBottomResource));
        } catch (Exception e) {

        }
    }

    public class FlipPageTransformer implements ViewPager.PageTransformer {

        public FlipPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            float alpha;
            // For positions between -1 and 1, alpha is 1 minus the distance from center: 0 is
            // fully visible and ±1 is transparent.
            alpha = Math.abs((1f - Math.abs(position)));

            // Pages left of center hinge on their right edge and the others on their left edge, so
            // neighbouring pages turn about their shared edge.
            view.setPivotX(position < 0f ? view.getWidth() : 0f);

            view.setPivotY(view.getHeight() * 0.5f);

            // Rotation is 90 degrees per page of offset. Position -0.5 gives a pivot at the right
            // edge, a rotation of -45 degrees and alpha 0.5.
            view.setRotationY(90f * position);

            view.setAlpha(alpha);

        }

    }
}

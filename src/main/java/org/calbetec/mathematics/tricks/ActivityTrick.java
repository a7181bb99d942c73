/*
 * Shows a swipeable pager of trick pages, one fragment per TrickType position, and keeps the
 * header, footer, title and description in step with the selected page. Page selection goes
 * through the pager's listener into updateTrickView, which also records currentPosition. The start
 * button hands that position to ActivityGame under the "TRICKS_POSITION" extra, the same key
 * onCreate reads to pick the first page. Pages turn with a cube-like rotation, and a scroller
 * swapped in by reflection fixes every page scroll at 800 ms.
 */
package org.calbetec.mathematics.tricks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Scroller;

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
import org.calbetec.mathematics.databinding.ActivityTrickBinding;

public final class ActivityTrick extends FragmentActivity implements View.OnClickListener {

    private ActivityTrickBinding binding;
    private ViewPager.PageTransformer pageTransformer;
    private PagerAdapter pagerAdapter;
    private int currentPosition;

    /**
     * Builds pages on demand from TrickType. The count sets how many pages exist, and each
     * position gets a fresh fragment from TricksPageFragment.newInstance, which the state adapter
     * may destroy and rebuild as the user swipes.
     */
    private final class TrickPagerAdapter extends FragmentStatePagerAdapter {

        public TrickPagerAdapter(FragmentManager fm) {
            // 1: only the current fragment is resumed
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return TrickType.getCount();
        }

        @Override
        public Fragment getItem(int position) {
            return TricksPageFragment.newInstance(position);
        }
    }

    /**
     * Both startScroll overloads route to the five-argument parent with the fixed 800 ms, so this
     * replaces any duration the pager asks for, including on programmatic page changes.
     */
    public final class SlowScroller extends Scroller {

        private final int duration;

        public SlowScroller(Context context) {
            super(context);
            duration = 800;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Passes the field rather than the parameter, so the pager's requested duration is
            // dropped.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * position is the page's distance from the centre in page widths: 0 for the page shown, -1 for
     * one page to the left, 1 for one to the right.
     */
    public final class CubePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pivoting on the edge nearest the centre page makes neighbouring pages turn about
            // their shared edge. For position -0.5 the pivot is the right edge, the rotation is
            // -45 degrees and the alpha is 0.5.
            page.setPivotX(position < 0 ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(90f * position);
            page.setAlpha(Math.abs(1 - Math.abs(position)));
        }
    }

    /**
     * Colours the header and footer with the trick's colour and looks up the title and description
     * strings by name from the trick's page code. Every trick therefore needs tricks_menu_top_ and
     * tricks_menu_bottom_ string resources with that suffix.
     */
    private void updateTrickView(int pos) {
        TrickType trick = TrickType.fromId(pos);
        binding.header.setBackgroundColor(trick.getColor(this));
        binding.footer.setBackgroundColor(trick.getColor(this));
        binding.title.setText(getResources().getIdentifier("tricks_menu_top_" + trick.getPageCode(), "string", getPackageName()));
        binding.description.setText(getResources().getIdentifier("tricks_menu_bottom_" + trick.getPageCode(), "string", getPackageName()));
        // currentPosition is what the start button sends to the game, so it has to follow the
        // selected page.
        currentPosition = pos;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the closing transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(binding.startButton)) {
            Intent intent = new Intent(this, ActivityGame.class);
            // Uses the same key that onCreate reads, so the game receives the chosen trick index.
            intent.putExtra("TRICKS_POSITION", currentPosition);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.hide);
        } else if (v == binding.closeButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTrickBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.startButton.setOnClickListener(this);
        binding.closeButton.setOnClickListener(this);
        pageTransformer = new CubePageTransformer();
        // The true argument makes the pager draw its pages in reverse order while the transformer
        // runs.
        binding.pager.setPageTransformer(true, pageTransformer);
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new TrickPagerAdapter(fragmentManager);
        binding.pager.setAdapter(pagerAdapter);

        // Only page selection matters here; scroll progress and scroll state changes are ignored.
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTrickView(position);
            }
        });

        // Falls back to the first trick when the activity is started without the extra.
        currentPosition = getIntent().getIntExtra("TRICKS_POSITION", 0);
        binding.pager.setCurrentItem(currentPosition);
        // ViewPager dispatches onPageSelected only when the current item changes, and setting item
        // 0 on a fresh pager changes nothing. So the header is filled in directly for 0, while
        // other positions are updated by the listener registered above.
        if (currentPosition == 0) {
            updateTrickView(currentPosition);
        }

        // Swap the pager's scroller for a slower one
        try {
            // Replaces the pager's private scroller field by reflection. If the field cannot be
            // found or set, the exception is swallowed and the pager keeps its normal scroll
            // speed.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(binding.pager, new SlowScroller(binding.pager.getContext()));
        } catch (Exception ignored) {

        }
    }
}

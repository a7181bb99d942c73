/*
 * Shows a tabbed reference of multiplication and division tables. onCreate inflates the binding
 * and installs the toolbar with an up arrow. It then fills a ViewPager with four table fragments
 * through the nested adapter, links the tab strip to the pager, and sets the tab icons by
 * position. Icons can only be set after setupWithViewPager, because the tabs are created from the
 * adapter. Up navigation closes the screen through finish, which adds a custom transition.
 */
package org.calbetec.mathematics;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.calbetec.mathematics.databinding.ManualBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityManual extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Assigned in onCreate before setupViewPager and setupTabIcons read its views.
     */
    private ManualBinding binding;

    /**
     * Keeps fragments and titles in two parallel lists where index i of each describes page i.
     * They grow together only through addFragment, which keeps their sizes equal.
     */
    public final class ManualPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public ManualPagerAdapter(FragmentManager manager) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches
            // the resumed state; the other pages stop at started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            Intrinsics.checkNotNullParameter(manager, "manager");
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment instance for that position. A position at or past
            // getCount throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tabs take their titles from here.
            return titles.get(position);
        }

        public final void addFragment(Fragment fragment, String title) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(title, "title");
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Icons are set by tab index, so they follow the order of the addFragment calls: tabs 0 and 1
     * are the multiplication pages, and tabs 2 and 3 are the division pages. getTabAt returns null
     * for an index with no tab, and that tab is skipped.
     */
    private void setupTabIcons() {
        TabLayout.Tab tab;

        tab = binding.tabs.getTabAt(0);
        if (tab != null) {
            tab.setIcon(R.drawable.ic_multiplication_10);
        }

        tab = binding.tabs.getTabAt(1);
        if (tab != null) {
            tab.setIcon(R.drawable.ic_multiplication_20);
        }

        tab = binding.tabs.getTabAt(2);
        if (tab != null) {
            tab.setIcon(R.drawable.ic_division_10);
        }

        tab = binding.tabs.getTabAt(3);
        if (tab != null) {
            tab.setIcon(R.drawable.ic_division_20);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ManualPagerAdapter adapter = new ManualPagerAdapter(getSupportFragmentManager());

        // The two multiplication pages share one title and the two division pages share another,
        // so only the icons set later tell same-titled tabs apart.
        adapter.addFragment(new MultiplicationTableTo10Fragment(), getString(R.string.multiplication));
        adapter.addFragment(new MultiplicationTableTo20Fragment(), getString(R.string.multiplication));

        adapter.addFragment(new DivisionTableTo10Fragment(), getString(R.string.division));
        adapter.addFragment(new DivisionTableTo20Fragment(), getString(R.string.division));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the given enter and exit animations apply to this
        // closing transition.
        overridePendingTransition(R.anim.show,R.anim.right_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ManualBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupViewPager(binding.container);

        // Creates one tab per adapter page, titled from getPageTitle. setupTabIcons must run after
        // this line, or there are no tabs to give icons to.
        binding.tabs.setupWithViewPager(binding.container);
        setupTabIcons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen through
        // finish, so the custom animation also runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

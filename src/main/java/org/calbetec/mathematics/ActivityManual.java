package org.calbetec.mathematics;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.calbetec.mathematics.databinding.ManualBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Manual screen with four tabbed pages, two for multiplication and two for division.
 */
public final class ActivityManual extends androidx.appcompat.app.AppCompatActivity {

    private ManualBinding binding;

    /**
     * Fragments and titles are parallel lists, and the entry at index i in one belongs with index
     * i in the other.
     */
    public final class ManualPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public ManualPagerAdapter(FragmentManager manager) {
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            Intrinsics.checkNotNullParameter(manager, "manager");
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Valid positions are 0 to getCount() - 1, in the order the pages were added.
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
     * Tab indexes 0 to 3 follow the addFragment order in setupViewPager, so reordering the pages
     * means reordering these icons too.
     */
    private void setupTabIcons() {
        TabLayout.Tab tab;

        ManualBinding b = binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            b = null;
        }
        // getTabAt can return null when there are fewer tabs than expected, hence the check before
        // each icon.
        tab = b.tabs.getTabAt(0);
        if (tab != null) {
            tab.setIcon(R.drawable.ic_multiplication_10);
        }

        ManualBinding b2 = binding;
        if (b2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            b2 = null;
        }
        tab = b2.tabs.getTabAt(1);
        if (tab != null) {
            tab.setIcon(R.drawable.ic_multiplication_20);
        }

        ManualBinding b3 = binding;
        if (b3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            b3 = null;
        }
        tab = b3.tabs.getTabAt(2);
        if (tab != null) {
            tab.setIcon(R.drawable.ic_division_10);
        }

        ManualBinding b4 = binding;

        if (b4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            b4 = null;
        }
        tab = b4.tabs.getTabAt(3);
        if (tab != null) {
            tab.setIcon(R.drawable.ic_division_20);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        ManualPagerAdapter adapter = new ManualPagerAdapter(supportFragmentManager);

        // Both multiplication pages share one title and both division pages share another, so only
        // the 10 and 20 icons tell the tabs apart.
        MultiplicationTableTo10Fragment fragment1 = new MultiplicationTableTo10Fragment();
        String multi = getString(R.string.multiplication);
        Intrinsics.checkNotNullExpressionValue(multi, "getString(R.string.multiplication)");
        adapter.addFragment(fragment1, multi);
        MultiplicationTableTo20Fragment fragment2 = new MultiplicationTableTo20Fragment();
        String multip = getString(R.string.multiplication);
        Intrinsics.checkNotNullExpressionValue(multip, "getString(R.string.multiplication)");
        adapter.addFragment(fragment2, multip);

        DivisionTableTo10Fragment fragment3 = new DivisionTableTo10Fragment();
        String div1 = getString(R.string.division);
        Intrinsics.checkNotNullExpressionValue(div1, "getString(R.string.division)");
        adapter.addFragment(fragment3, div1);

        DivisionTableTo20Fragment fragment4 = new DivisionTableTo20Fragment();
        String div2 = getString(R.string.division);
        Intrinsics.checkNotNullExpressionValue(div2, "getString(R.string.division)");
        adapter.addFragment(fragment4, div2);

        // The adapter must be filled before it is set, because the tab layout builds its tabs from
        // it.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.show,R.anim.right_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ManualBinding c2 = ManualBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(c2, "inflate(layoutInflater)");
        // binding is assigned here, before any other method in this class reads it.
        this.binding = c2;
        if (c2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            c2 = null;
        }
        CoordinatorLayout root = c2.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        setContentView(root);

        ManualBinding b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            b = null;
        }
        setSupportActionBar(b.toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ManualBinding b2 = this.binding;
        ManualBinding b3 = null;
        if (b2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            b2 = null;
        }
        ViewPager container = b2.container;
        Intrinsics.checkNotNullExpressionValue(container, "binding.container");
        setupViewPager(container);

        ManualBinding b4 = this.binding;
        if (b4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            b4 = null;
        }
        TabLayout tabLayout = b4.tabs;
        ManualBinding b5 = this.binding;
        if (b5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            b3 = b5;
        }
        // Tabs are created from the adapter at this point, so the icons can only be set
        // afterwards.
        tabLayout.setupWithViewPager(b3.container);
        setupTabIcons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // A match closes the screen through finish so the custom exit animation plays.
        boolean id = item.getItemId() == 16908332;
        if (id) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

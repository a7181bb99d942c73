/*
 * Tests the manual screen: its four tabs with their titles and icons, the table each tab shows,
 * and the up button closing the screen. rows() idles the looper so a tab change settles, then
 * takes the ListView of the resumed fragment and copies out its adapter items.
 */
package org.calbetec.mathematics;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManualJobTest
{
    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    private static List<Object> rows(ActivityManual manual)
    {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (androidx.fragment.app.Fragment fragment : manual.getSupportFragmentManager().getFragments())
        {
            // Only the shown tab's fragment is resumed. The loop assumes exactly one is, since the
            // list is read without a null check.
            if (fragment.isResumed()) list = (ListView) fragment.getView();
        }
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i));
        return rows;
    }

    @Test
    public void fourTabsShowTheirTablesAndUpCloses()
    {
        ActivityManual manual = Robolectric.buildActivity(ActivityManual.class).setup().get();
        TabLayout tabs = manual.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Two tabs each for multiplication and division. They are told apart by their icons, not
        // by their titles.
        String[] titles = {manual.getString(R.string.multiplication), manual.getString(R.string.multiplication),
                manual.getString(R.string.division), manual.getString(R.string.division)};
        int[] icons = {R.drawable.ic_multiplication_10, R.drawable.ic_multiplication_20, R.drawable.ic_division_10, R.drawable.ic_division_20};
        // One sample row per tab: up to 10 (7 × 8) and up to 20 (17 × 8), with the matching
        // division rows.
        String[] rows = {"7 × 8 = 56", "17 × 8 = 136", "56 : 8 = 7", "136 : 8 = 17"};
        for (int i = 0; i < 4; i++)
        {
            TabLayout.Tab tab = tabs.getTabAt(i);
            assertEquals(titles[i], tab.getText().toString());
            // getCreatedFromResId shows which drawable resource the icon was loaded from.
            assertEquals(icons[i], shadowOf(tab.getIcon()).getCreatedFromResId());
            tab.select();
            assertTrue(rows(manual).contains(rows[i]));
        }
        // A menu item with android.R.id.home stands for the action bar's up button.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        manual.onOptionsItemSelected(up);
        assertTrue(manual.isFinishing());
    }
}

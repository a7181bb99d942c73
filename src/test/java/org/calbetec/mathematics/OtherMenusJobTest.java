/*
 * Drives two main menus, MainActivity2 and activities.ActivityChooseGame, and checks three things
 * from the outside: that a dialog is showing after startup, that the exam ring follows the
 * times-table progress stored in MathematicsDatabase, and which activity each launch handler
 * starts. The row written in the first half is still stored when the second menu is built, so that
 * menu's ring reads 5 without a second write. Teardown resets billing and the app singletons, so
 * the next test gets a fresh database and fresh settings.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import org.calbetec.mathematics.activities.ActivityChooseGame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other versions' main menus: the consent form shows while no-ads is not bought, the rings
 * follow the stored progress, and the buttons start each version's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherMenusJobTest
{
    @After
    public void tearDown() throws Exception
    {
        // Runs after every test, pass or fail. Singletons.reset drops the cached database and
        // settings so they are not carried into the next test's application.
        BillingService.reset();
        Singletons.reset();
    }

    private static int percent(Activity menu, int id) throws Exception
    {
        // Reads the ring's private percent field by reflection, so the test checks the value the
        // view holds rather than what it draws. If the field is renamed, getDeclaredField throws
        // NoSuchFieldException and the test fails.
        Field field = ProgressCircleView.class.getDeclaredField("percent");
        field.setAccessible(true);
        return field.getInt(menu.findViewById(id));
    }

    @Test
    public void menusShowProgressAndStartTheirScreens() throws Exception
    {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 menu = controller.get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, percent(menu, R.id.exam_progress));
        // Rates level 1 GOOD. The ring is expected to move from 0 to 5 after this one result.
        MathematicsDatabase.getInstance(RuntimeEnvironment.getApplication()).updateTimesTableResult(1, ProgressState.GOOD.getCode());
        // The ring is checked again only after a pause and resume, so the test expects the menu to
        // re-read progress when it resumes.
        controller.pause().resume();
        assertEquals(5, percent(menu, R.id.exam_progress));
        // The click handlers are called with a null View, so they must not read their argument.
        menu.onLaunchTricks(null);
        assertEquals(org.calbetec.mathematics.tricks.ActivityTricks.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.onLaunchTimesTable(null);
        assertEquals(org.calbetec.mathematics.TimesTable.ChoiceGame.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.onShare(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());

        // Clears the recorded dialogs, so getLatestDialog below can only return a dialog that the
        // second menu showed.
        ShadowDialog.reset();
        ActivityController<ActivityChooseGame> other = Robolectric.buildActivity(ActivityChooseGame.class).setup();
        // The second menu's dialog is expected only after the main looper has run its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, percent(other.get(), R.id.exam_progress));
        other.get().onLaunchTimesTable(null);
        assertEquals(org.calbetec.mathematics.tames_table.ActivityChooseGame.class.getName(),
                shadowOf(other.get()).getNextStartedActivity().getComponent().getClassName());
        // A second tap before the menu comes back starts nothing.
        other.get().onLaunchTricks(null);
        // getNextStartedActivity removes each intent it returns. Null here therefore means the
        // second tap started nothing; it does not mean the earlier start was missed.
        assertEquals(null, shadowOf(other.get()).getNextStartedActivity());
        // Pause and resume stand for coming back to the menu, after which a launch is expected to
        // work again.
        other.pause().resume();
        other.get().onLaunchTricks(null);
        assertEquals(org.calbetec.mathematics.tricks.Activity.class.getName(),
                shadowOf(other.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the tricks screens end to end under Robolectric: folding the menu groups, a menu row
 * opening the paged trick screen, paging to another trick, playing its workout to the timer's end,
 * and the result screen. The test reads the game's private TrickState by reflection so it always
 * knows the right answer. A last test draws the widest addition question with the real typeface
 * and checks that it fits the question view.
 */
package org.calbetec.mathematics;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.calbetec.mathematics.Tricks.Game;
import org.calbetec.mathematics.Tricks.Result;
import org.calbetec.mathematics.Tricks.TrickState;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.calbetec.mathematics.Screens.next;
import static org.calbetec.mathematics.Screens.tap;
import static org.calbetec.mathematics.Screens.text;
import static org.calbetec.mathematics.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tricks menu, the trick pages, the workout of a trick and its result. The app's package is
 * instrumented so its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.calbetec.mathematics")
public class TricksJobTest
{
    /**
     * Clears the app's shared single instances so that stored results and settings from one test
     * do not carry into the next.
     */
    @After
    public void tearDown() throws Exception
    {
        Singletons.reset();
    }

    private static int visibility(TricksActivity menu, int id)
    {
        return menu.findViewById(id).getVisibility();
    }

    @Test
    public void groupsFoldEachAloneAndAllTogether()
    {
        TricksActivity menu = Robolectric.buildActivity(TricksActivity.class).setup().get();
        // Clicking one group header folds only that group, so the division menu hides while
        // addition stays shown.
        menu.findViewById(R.id.division).performClick();
        assertEquals(View.GONE, visibility(menu, R.id.division_menu));
        assertEquals(View.VISIBLE, visibility(menu, R.id.add_menu));
        // Folding all forces every group to one state, whatever each one was.
        menu.findViewById(R.id.minimize).performClick();
        assertEquals(View.GONE, visibility(menu, R.id.add_menu));
        assertEquals(View.GONE, visibility(menu, R.id.division_menu));
        // A second press of minimize opens every group again, including ones folded one at a time
        // before.
        menu.findViewById(R.id.minimize).performClick();
        assertEquals(View.VISIBLE, visibility(menu, R.id.division_menu));
        assertEquals(View.VISIBLE, visibility(menu, R.id.percent_menu));
        menu.findViewById(R.id.close).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuRowPagesWorkoutAndResult() throws Exception
    {
        TricksActivity menu = Robolectric.buildActivity(TricksActivity.class).setup().get();
        // This row stands for Multiplication_by_11_1, and the pager receives that trick's id
        // through KEY_POSITION.
        menu.findViewById(R.id.position3_2).performClick();
        Intent pages = next(menu, SlideTricks.class);
        assertEquals(TrickType.Multiplication_by_11_1.getId(), pages.getIntExtra(TrickState.KEY_POSITION, -1));

        SlideTricks slide = Robolectric.buildActivity(SlideTricks.class, pages).setup().get();
        assertEquals(slide.getString(R.string.tricks_menu_bottom_3_2), text(slide, R.id.header_text_bottom));
        ((ViewPager) slide.findViewById(R.id.fragment_page)).setCurrentItem(TrickType.Division_Divide_by_5_50_500.getId(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(slide.getString(R.string.tricks_menu_top_4_1), text(slide, R.id.header_text_top));
        slide.findViewById(R.id.workout).performClick();

        Game game = Robolectric.buildActivity(Game.class, next(slide, Game.class)).setup().get();
        // The game keeps its TrickState in a private field named "state", read here to type right
        // and wrong answers on purpose.
        Field field = Game.class.getDeclaredField("state");
        field.setAccessible(true);
        TrickState state = (TrickState) field.get(game);
        assertEquals(TrickType.Division_Divide_by_5_50_500, state.getMode());
        for (int i = 0; i < 9; i++)
        {
            type(game, state.getAnswer());
        }
        // Nine right answers and one wrong give the "+9/-1" counter, the same 9/1 pair that
        // TrickStateTest rates GOOD.
        type(game, state.getAnswer() + 1);
        assertEquals("+9/-1", text(game, R.id.result));
        // Idling 45 seconds lets the round's timer run out, which starts the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));

        Result result = Robolectric.buildActivity(Result.class, next(game, Result.class)).setup().get();
        assertEquals(result.getString(R.string.good), text(result, R.id.text_rating));
        assertEquals("+9 / -1", text(result, R.id.result));
        // Next opens the trick that follows Division_Divide_by_5_50_500, which is
        // Exponentiation_Ending_in_5.
        tap(result.findViewById(R.id.next));
        assertEquals(TrickType.Exponentiation_Ending_in_5.getId(), next(result, Game.class).getIntExtra(TrickState.KEY_POSITION, -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void longestQuestionFitsTheScreen()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class)
                .putExtra(TrickState.KEY_POSITION, TrickType.Add_Grouping_of_addends.getId());
        Game game = Robolectric.buildActivity(Game.class, intent).setup().visible().get();
        View functions = game.findViewById(R.id.functions);
        Paint paint = new Paint();
        paint.setTypeface(TypefaceCache.getTypeface(game, game.getString(R.string.font_opensans_condlight)));
        // FunctionView's text is a quarter of its height.
        paint.setTextSize(functions.getHeight() / 4f);
        // Four two-digit and one-digit addends summing to a three-digit total make the widest
        // grouping-of-addends question, and it must be narrower than the view.
        assertTrue(paint.measureText("81 + 81 + 9 + 9 = 180") < functions.getWidth());
    }
}

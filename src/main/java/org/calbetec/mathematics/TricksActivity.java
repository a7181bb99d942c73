/*
 * onCreate stores the six header layouts in operationLayouts by operator code and maps each to its
 * arrow icon. It also finds the six submenus and collects one row per TrickType in
 * positionLayouts. Headers and rows share onClick, which tells rows from headers by membership in
 * positionLayouts. Both a single-header toggle and the minimize button's showMenu go through
 * setMenuVisibility, which always changes the arrow and the matching submenu together.
 */
package org.calbetec.mathematics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.calbetec.mathematics.Tricks.TrickState;

/**
 * Menu of trick levels grouped under six operation headers. Tapping a header shows or hides its
 * submenu, and tapping a level row opens SlideTricks at that level.
 */
public class TricksActivity extends AppCompatActivity implements View.OnClickListener
{
    private ImageView minimizeButton;

    private LinearLayout addMenu;
    private LinearLayout subtractionMenu;
    private LinearLayout multiplicationMenu;
    private LinearLayout divisionMenu;
    private LinearLayout powerMenu;
    private LinearLayout percentMenu;

    /**
     * Holds the state last applied by showMenu only. A header toggled on its own can differ
     * from it until the next showMenu.
     */
    private int menuVisibility = View.VISIBLE;
    /**
     * Keyed by the header layouts stored in operationLayouts, so only those six views have an
     * arrow icon.
     */
    private Map<LinearLayout, ImageView> operationIcons = new HashMap<>();
    /**
     * Filled once in onCreate. onClick's contains and indexOf compare views by identity, since
     * View keeps Object's equals.
     */
    private ArrayList<LinearLayout> positionLayouts = new ArrayList<>();
    /**
     * Six slots indexed by Operator.getCode(), which must give distinct values 0 to 5.
     */
    private LinearLayout[] operationLayouts = new LinearLayout[6];

    /**
     * Matches by identity against the first five headers. Any other layout, header or not, falls
     * through to percentMenu.
     */
    private LinearLayout getMenuForLayout(LinearLayout menuPosition)
    {
        boolean contains = menuPosition == operationLayouts[Operator.Add.getCode()];
        if (contains) return addMenu;
        contains = menuPosition == operationLayouts[Operator.Sub.getCode()];
        if (contains) return subtractionMenu;
        contains = menuPosition == operationLayouts[Operator.Mult.getCode()];
        if (contains) return multiplicationMenu;
        contains = menuPosition == operationLayouts[Operator.Div.getCode()];
        if (contains) return divisionMenu;
        contains = menuPosition == operationLayouts[Operator.Pow.getCode()];
        if (contains) return powerMenu;

        return percentMenu;
    }

    /**
     * The layout must be one of the six headers, since only those have an icon in operationIcons.
     * GONE shows an up arrow; any other visibility shows a down arrow.
     */
    private void setMenuVisibility(LinearLayout menuPosition, int visibility)
    {
        // Looking up a layout that is not a header returns null, and the chained call would then
        // throw NullPointerException.
        if(visibility == View.GONE) operationIcons.get(menuPosition)
                .setImageResource(R.drawable.ic_arrow_up_white);
        else operationIcons.get(menuPosition).setImageResource(R.drawable.ic_arrow_down_white);
        getMenuForLayout(menuPosition).setVisibility(visibility);
    }

    /**
     * Flips the shared state and forces all six headers to it, overriding any header that was
     * toggled alone.
     */
    void showMenu()
    {
        if (menuVisibility == View.VISIBLE) menuVisibility = View.GONE;
        else menuVisibility = View.VISIBLE;
        // Double-up icon while the menus are shown, double-down once they are collapsed.
        minimizeButton.setImageResource(
                menuVisibility == View.VISIBLE ?
                R.drawable.ic_arrow_double_up_gray : R.drawable.ic_arrow_double_down_gray);
        // Runs in operator-code order over all six slots.
        for (LinearLayout layout : operationLayouts) setMenuVisibility(layout, menuVisibility);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish so the transition applies to this activity closing.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    @Override
    public void onClick(View view)
    {
        // Only level rows and headers get this listener, so anything that is not a level row is
        // treated as a header.
        if (positionLayouts.contains(view))
        {
            Intent intent = new Intent(this, SlideTricks.class);
            // The list position is the TrickType id because rows are added in index order in
            // onCreate.
            intent.putExtra(TrickState.KEY_POSITION, positionLayouts.indexOf(view));
            startActivity(intent);
            // Must come right after startActivity to apply to this launch.
            overridePendingTransition(R.anim.left_in, R.anim.hide);
        }
        else
        {
            // Only the six headers reach this branch, and each one is a LinearLayout.
            LinearLayout layout = (LinearLayout) view;
            // True when the submenu is currently hidden, so the click shows it.
            boolean contains =
                    getMenuForLayout(layout)
                            .getVisibility() == View.GONE;
            if (contains) setMenuVisibility(layout, View.VISIBLE);
            else setMenuVisibility(layout, View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tricks_menu);

        // Headers must be stored before the icon map and listeners below use them as keys.
        operationLayouts[Operator.Add.getCode()] =
                findViewById(R.id.add);
        operationLayouts[Operator.Sub.getCode()] =
                findViewById(R.id.subtraction);
        operationLayouts[Operator.Mult.getCode()] =
                findViewById(R.id.multiplication);
        operationLayouts[Operator.Div.getCode()] =
                findViewById(R.id.division);
        operationLayouts[Operator.Pow.getCode()] =
                findViewById(R.id.power);
        operationLayouts[Operator.Per.getCode()] =
                findViewById(R.id.percent);

        // The keys are the header view instances themselves, so icon lookups work only with the
        // same objects stored in operationLayouts.
        operationIcons.put(operationLayouts[Operator.Add.getCode()],
                (ImageView) findViewById(R.id.iv_add));
        operationIcons.put(operationLayouts[Operator.Sub.getCode()],
                (ImageView) findViewById(R.id.iv_subtraction));
        operationIcons.put(operationLayouts[Operator.Mult.getCode()],
                (ImageView) findViewById(R.id.iv_multiplication));
        operationIcons.put(operationLayouts[Operator.Div.getCode()],
                (ImageView) findViewById(R.id.iv_division));
        operationIcons.put(operationLayouts[Operator.Pow.getCode()],
                (ImageView) findViewById(R.id.iv_power));
        operationIcons.put(operationLayouts[Operator.Per.getCode()],
                (ImageView) findViewById(R.id.iv_percent));

        // Submenus are matched to headers only through getMenuForLayout, not by position in any
        // array.
        addMenu =(LinearLayout) findViewById(R.id.add_menu);
        subtractionMenu = (LinearLayout) findViewById(R.id.subtraction_menu);
        multiplicationMenu = (LinearLayout) findViewById(R.id.multiplication_menu);
        divisionMenu = (LinearLayout) findViewById(R.id.division_menu);
        powerMenu = (LinearLayout) findViewById(R.id.power_menu);
        percentMenu = (LinearLayout) findViewById(R.id.percent_menu);

        minimizeButton = (ImageView) findViewById(R.id.minimize);
        minimizeButton.setOnClickListener(new TricksMenuClickListener(this));
        findViewById(R.id.close).setOnClickListener(new TricksCloseListener(this));

        // Loops over all six slots, so every Operator code from 0 to 5 must have been filled
        // above, or this throws on a null slot.
        for (LinearLayout layout : operationLayouts) layout.setOnClickListener(this);

        // Each level needs a view whose id name is "position" plus the level name. Rows are added
        // in level order, which onClick relies on.
        for (int i = 0; i < TrickType.getCount(); i++)
        {
            TrickType level = TrickType.fromId(i);
            LinearLayout layout = (LinearLayout) findViewById(
                    getResources().getIdentifier("position" + level.getPageCode(), "id", getPackageName()));
            positionLayouts.add(layout);
            layout.setOnClickListener(this);
        }
    }

    /**
     * Keeps code shrinking from removing or renaming this method, which nothing in this class
     * calls directly.
     */
    @Keep
    public void onFinish(View view)
    {
        finish();
    }
}

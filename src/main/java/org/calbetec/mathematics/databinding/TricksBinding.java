/*
 * Inflates the tricks menu and binds three views for each of six operation groups: the group's
 * header row, the folding list of its tricks, and the arrow image. One more image, found under the
 * id minimize, is bound twice, as ivExpandAll and as toggleAllButton. All lookups happen once in
 * the constructor, and the views are exposed as final fields.
 */
package org.calbetec.mathematics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.calbetec.mathematics.R;

/**
 * Binds the tricks menu: the six group headers, their folding lists and arrows, and the fold-all
 * button.
 */
public final class TricksBinding
{
    private final LinearLayout rootView;
    /**
     * A group's header, list and arrow share a name stem. add pairs with addMenu (id add_menu) and
     * ivAdd (id iv_add), and the other five groups follow the same pattern.
     */
    public final LinearLayout add;
    public final LinearLayout subtraction;
    public final LinearLayout multiplication;
    public final LinearLayout division;
    public final LinearLayout power;
    public final LinearLayout percent;
    public final LinearLayout addMenu;
    public final LinearLayout subtractionMenu;
    public final LinearLayout multiplicationMenu;
    public final LinearLayout divisionMenu;
    public final LinearLayout powerMenu;
    public final LinearLayout percentMenu;
    public final ImageView ivAdd;
    public final ImageView ivSubtraction;
    public final ImageView ivMultiplication;
    public final ImageView ivDivision;
    public final ImageView ivPower;
    public final ImageView ivPercent;
    public final ImageView ivExpandAll;
    public final ImageView toggleAllButton;

    private TricksBinding(LinearLayout rootView)
    {
        this.rootView = rootView;
        add = rootView.findViewById(R.id.add);
        subtraction = rootView.findViewById(R.id.subtraction);
        multiplication = rootView.findViewById(R.id.multiplication);
        division = rootView.findViewById(R.id.division);
        power = rootView.findViewById(R.id.power);
        percent = rootView.findViewById(R.id.percent);
        addMenu = rootView.findViewById(R.id.add_menu);
        subtractionMenu = rootView.findViewById(R.id.subtraction_menu);
        multiplicationMenu = rootView.findViewById(R.id.multiplication_menu);
        divisionMenu = rootView.findViewById(R.id.division_menu);
        powerMenu = rootView.findViewById(R.id.power_menu);
        percentMenu = rootView.findViewById(R.id.percent_menu);
        ivAdd = rootView.findViewById(R.id.iv_add);
        ivSubtraction = rootView.findViewById(R.id.iv_subtraction);
        ivMultiplication = rootView.findViewById(R.id.iv_multiplication);
        ivDivision = rootView.findViewById(R.id.iv_division);
        ivPower = rootView.findViewById(R.id.iv_power);
        ivPercent = rootView.findViewById(R.id.iv_percent);
        // This is the image under the id minimize; the field name and the id differ.
        ivExpandAll = rootView.findViewById(R.id.minimize);
        // Both fields point to the same ImageView instance, so a listener or image set through
        // either one affects the other.
        toggleAllButton = ivExpandAll;
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }

    public static TricksBinding inflate(LayoutInflater inflater)
    {
        View root = inflater.inflate(R.layout.activity_tricks_menu, null, false);
        return new TricksBinding((LinearLayout) root);
    }
}

/*
 * Lists the trick pages, each with an id equal to its declaration position, from 0 to 15.
 * getPageCode gives the suffix that TricksPageFragment appends to "fragment_tricks_page" to find a
 * trick's layout. getColor gives a menu color shared by the tricks of one operation, and fromId
 * maps a page index back to a constant. isImplemented marks which tricks are usable.
 */
package org.calbetec.mathematics;

import android.content.Context;
import androidx.core.content.ContextCompat;

public enum TrickType
{
    Add_Round(0),
    Add_Grouping_of_addends(1),
    Subtraction_from_1000(2),
    Multiplication_by_5(3),
    Multiplication_by_11_1(4),
    Multiplication_by_11_2(5),
    Multiplication_by_11_3(6),
    Multiplication_by_11_multi_digit(7),
    Division_Divide_by_5_50_500(8),
    Exponentiation_Ending_in_5(9),
    Exponentiation_Ending_in_25(10),
    Exponentiation_Ending_in_75(11),
    Exponentiation_Ending_in_1_or_9(12),
    Percentage_Special_cases(13),
    Percentage_Conversion_of_percent(14),
    Percentage_Conversion_of_number(15);
    private int id;

    /**
     * Hardcoded to the 16 constants, so it must change with any constant added or removed.
     */
    public static int getCount()
    {
        return 16;
    }

    public boolean isImplemented()
    {
        // Only Percentage_Conversion_of_number reports false.
        return this != Percentage_Conversion_of_number;
    }

    public String getPageCode()
    {
        // The code is section, then page: Multiplication_by_11_2 gives "3_3", so its layout is
        // fragment_tricks_page3_3.
        switch (this)
        {
            case Add_Round:
                return "1_1";
            case Add_Grouping_of_addends:
                return "1_3";
            case Subtraction_from_1000:
                return "2_1";
            case Multiplication_by_5:
                return "3_1";
            case Multiplication_by_11_1:
                return "3_2";
            case Multiplication_by_11_2:
                return "3_3";
            case Multiplication_by_11_3:
                return "3_4";
            case Multiplication_by_11_multi_digit:
                return "3_5";
            case Division_Divide_by_5_50_500:
                return "4_1";
            case Exponentiation_Ending_in_5:
                return "5_1";
            case Exponentiation_Ending_in_25:
                return "5_2";
            case Exponentiation_Ending_in_75:
                return "5_3";
            case Exponentiation_Ending_in_1_or_9:
                return "5_4";
            case Percentage_Special_cases:
                return "6_1";
            case Percentage_Conversion_of_percent:
                return "6_2";
            case Percentage_Conversion_of_number:
                return "6_3";
            // Every constant has a case, so this branch is not reached; Java still requires a
            // return after the switch.
            default:
                return "1_1";
        }
    }

    public int getColor(Context context)
    {
        // Colors follow the operation group: both additions are blue, subtraction red, all
        // multiplications yellow, division pink, exponentiation turquoise and percentages purple.
        switch (this)
        {
            case Add_Round:
            case Add_Grouping_of_addends:
                return ContextCompat.getColor(context, R.color.tricks_menu_blue);
            case Subtraction_from_1000:
                return ContextCompat.getColor(context, R.color.tricks_menu_red);
            case Multiplication_by_5:
            case Multiplication_by_11_1:
            case Multiplication_by_11_2:
            case Multiplication_by_11_3:
            case Multiplication_by_11_multi_digit:
                return ContextCompat.getColor(context, R.color.tricks_menu_yellow);
            case Division_Divide_by_5_50_500:
                return ContextCompat.getColor(context, R.color.tricks_menu_pink);
            case Exponentiation_Ending_in_5:
            case Exponentiation_Ending_in_25:
            case Exponentiation_Ending_in_75:
            case Exponentiation_Ending_in_1_or_9:
                return ContextCompat.getColor(context, R.color.tricks_menu_turquoise);
            case Percentage_Special_cases:
            case Percentage_Conversion_of_percent:
            case Percentage_Conversion_of_number:
                return ContextCompat.getColor(context, R.color.tricks_menu_purple);
            default:
                return ContextCompat.getColor(context, R.color.cyan);
        }
    }

    public int getId()
    {
        return id;
    }

    private TrickType(int value)
    {
        id = value;
    }

    /**
     * Linear search over the values; an id outside 0 to 15 returns null, which
     * TricksPageFragment's catch turns into its fallback layout.
     */
    public static TrickType fromId(int id)
    {
        for (TrickType type : values())
        {
            if (type.getId() == id)
            {
                return type;
            }
        }
        return null;
    }
}

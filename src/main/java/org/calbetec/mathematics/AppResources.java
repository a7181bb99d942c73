/*
 * Copies generated resource ids and attribute arrays into plain static fields of two nested
 * classes, so code can reach them by field name or through one stable class rather than through R
 * directly.
 */
package org.calbetec.mathematics;

/**
 * Resource ids that the screens look up by name or by attribute index.
 */
public class AppResources
{
    /**
     * The choice screens' tiles, found by reflection as "game_item" + number.
     */
    public static class GameItemFields
    {
        /**
         * Numbering runs from 1 to 20 with no gaps. A name built as "game_item" + number finds a
         * field only within that range, so a screen with more tiles needs new fields here and
         * matching ids in the layout.
         */
        public static final int game_item1 = R.id.game_item1;
        public static final int game_item2 = R.id.game_item2;
        public static final int game_item3 = R.id.game_item3;
        public static final int game_item4 = R.id.game_item4;
        public static final int game_item5 = R.id.game_item5;
        public static final int game_item6 = R.id.game_item6;
        public static final int game_item7 = R.id.game_item7;
        public static final int game_item8 = R.id.game_item8;
        public static final int game_item9 = R.id.game_item9;
        public static final int game_item10 = R.id.game_item10;
        public static final int game_item11 = R.id.game_item11;
        public static final int game_item12 = R.id.game_item12;
        public static final int game_item13 = R.id.game_item13;
        public static final int game_item14 = R.id.game_item14;
        public static final int game_item15 = R.id.game_item15;
        public static final int game_item16 = R.id.game_item16;
        public static final int game_item17 = R.id.game_item17;
        public static final int game_item18 = R.id.game_item18;
        public static final int game_item19 = R.id.game_item19;
        public static final int game_item20 = R.id.game_item20;
    }

    /**
     * The attribute arrays of the views; each index that a view reads is the position of its
     * attribute in the declare-styleable of the same name.
     */
    public static class StyleableAttrs
    {
        /**
         * Each array lists attribute resource ids in declaration order. A view passes it to
         * obtainStyledAttributes and then reads each value by its index into the array.
         */
        public static final int[] ChoiceView = R.styleable.ChoiceView;
        public static final int[] FunctionsView = R.styleable.FunctionsView;
        public static final int[] FunctionView = R.styleable.FunctionView;
        public static final int[] KeyboardView = R.styleable.KeyboardView;
        public static final int[] ResultView = R.styleable.ResultView;
        public static final int[] SignView = R.styleable.SignView;
        public static final int[] CustomFontLight = R.styleable.CustomFontLight;
        public static final int[] RadioButtonEx = R.styleable.RadioButtonEx;
        public static final int[] ProgressCircleView = R.styleable.ProgressCircleView;
        public static final int[] TextViewEx = R.styleable.TextViewEx;
        public static final int[] MenuProgressView = R.styleable.MenuProgressView;
        public static final int[] UnlockView = R.styleable.UnlockView;
        public static final int[] LineTimer = R.styleable.LineTimer;
        /**
         * Taken from the appcompat library's resources rather than this app's R, so its indices
         * follow that library's TextAppearance declaration and not one of this app's.
         */
        public static final int[] TextAppearance = androidx.appcompat.R.styleable.TextAppearance;
    }
}

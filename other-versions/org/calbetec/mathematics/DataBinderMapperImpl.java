/*
 * Maps layout resource ids to generated binding classes for the data binding runtime. A static
 * table turns each of three layout ids into a small local constant. getDataBinder switches on that
 * constant, checks the root view's tag against the one expected tag string, and builds the
 * matching binding. A layout id not in the table returns null, and a wrong or missing tag throws.
 */
package org.calbetec.mathematics;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import m5.FragmentPauseBindingImpl;
import m5.FragmentWorkoutGameBindingImpl;
import m5.FragmentWorkoutResultBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final int LAYOUT_FRAGMENTPAUSE = 1;

    private static final int LAYOUT_FRAGMENTWORKOUTGAME = 2;

    private static final int LAYOUT_FRAGMENTWORKOUTRESULT = 3;

    /**
     * SparseIntArray.get returns 0 for a key it does not hold, so the local constants start at 1
     * and 0 means the layout is not handled here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(org.calbetec.mathematics.R.layout.fragment_pause, LAYOUT_FRAGMENTPAUSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(org.calbetec.mathematics.R.layout.fragment_workout_game, LAYOUT_FRAGMENTWORKOUTGAME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(org.calbetec.mathematics.R.layout.fragment_workout_result, LAYOUT_FRAGMENTWORKOUTRESULT);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 matches the single mapper added below, the one from the data binding
        // base adapters library.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For R.layout.fragment_pause this gives 1 and takes the first case; any layout id outside
        // the table gives 0 and falls through to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root view's tag names the inflated layout variant. Only the "_0" tag is accepted
            // for each layout, and any other tag throws IllegalArgumentException.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_FRAGMENTPAUSE: {
                    if ("layout/fragment_pause_0".equals(tag)) {
                        return new FragmentPauseBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pause is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTWORKOUTGAME: {
                    if ("layout/fragment_workout_game_0".equals(tag)) {
                        return new FragmentWorkoutGameBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_workout_game is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTWORKOUTRESULT: {
                    if ("layout/fragment_workout_result_0".equals(tag)) {
                        return new FragmentWorkoutResultBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_workout_result is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns before the lookup, so views[0] below always exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // There are no cases here, so even a known layout id returns null once its tag check
            // passes.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }
}

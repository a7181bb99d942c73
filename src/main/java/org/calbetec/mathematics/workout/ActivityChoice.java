/*
 * Shows the operation levels as tiles in a grid list, one tile for each code from 1 to
 * OperationType.count() that fromCode resolves. onCreate builds that list, hands it to
 * WorkoutAdapter, then sizes the grid from the display width. The column count is the number of
 * whole tiles that fit, and the leftover width is split into equal gaps that
 * GridSpacingItemDecoration puts around each tile. Each time the screen returns, onResume redraws
 * the tiles and unlocks the adapter. finish and the onFinish click handler close the screen with a
 * custom transition.
 */
package org.calbetec.mathematics.workout;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TimeFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityChoice extends AppCompatActivity {

    /**
     * Created in onCreate; onResume null-checks it before using it.
     */
    private WorkoutAdapter adapter;

    /**
     * Sets per-item offsets so that columns in a grid get equal gaps. With includeEdge, the outer
     * edges also get a full gap; without it, only the gaps between columns get one.
     */
    public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(final int spanCount, final int spacing,
                                         final boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view,
                                   final RecyclerView parent, final RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");

            final int position = parent.getChildAdapterPosition(view);
            // Items fill rows left to right, so the adapter position modulo the span count gives
            // the column.
            final int column = position % spanCount;

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: the columns get left/right offsets of
                // 30/10, 20/20 and 10/30. Every gap between two tiles adds up to 30, and each
                // outer edge also gets 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top gap; each lower row takes its top gap from the
                // bottom offset of the row above.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Same example without edges: offsets of 0/20, 10/10 and 20/0. The inner gaps are
                // still 30 and the outer edges are 0. Rows after the first get the gap on top
                // instead of the bottom.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default closing animation with the app's show and right_in animations.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_grid);

        final ArrayList<OperationType> levels = new ArrayList<>();
        final int levelsCount = OperationType.count();
        // Level codes run from 1 to count inclusive. A code for which fromCode returns null is
        // skipped.
        for (int i = 1; i <= levelsCount; i++) {
            final OperationType level = OperationType.fromCode(i);
            if (level != null) {
                levels.add(level);
            }
        }
        final ActivityChoice activity = this;
        adapter = new WorkoutAdapter(activity, levels);

        final Point displaySize = TimeFormatter.getDisplaySize(activity);
        final float viewSize = getResources().getDimension(R.dimen.workout_item);
        // Example: a display 1080 px wide and 300 px tiles give 3 columns. The 180 px left over is
        // split across 4 gaps (the outer edges included) of 45 px each.
        int itemCount = (int) (displaySize.x / viewSize);
        int gridSpacing = 0;
        if (itemCount > 0) {
            gridSpacing = (int) ((displaySize.x - viewSize * itemCount) / (itemCount + 1));
        } else {
            // A display narrower than one tile still gets a single column, with no gaps.
            itemCount = 1;
        }

        final GridLayoutManager manager = new GridLayoutManager(activity, itemCount);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // includeEdge is true because gridSpacing was computed with itemCount + 1 gaps, which
        // counts both outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(itemCount, gridSpacing, true));
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    @Keep
    public final void onFinish(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        finish();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            // Rebinds every tile on each return to the screen, so tiles show state that changed
            // while another screen was open.
            adapter.notifyDataSetChanged();
        }
        adapter = this.adapter;
        if (adapter != null) {
            ((WorkoutAdapter) adapter).setLocked(false);
        }
    }
}

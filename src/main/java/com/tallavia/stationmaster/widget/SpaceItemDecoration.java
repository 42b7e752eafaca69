package com.tallavia.stationmaster.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the cells of a grid (GridLayoutManager). With includeEdge the same space
 * also surrounds the grid's outer edge. The span count is read from the layout manager.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeEdge;
    private final int orientation;

    /**
     * @param space       space in pixels
     * @param orientation scroll direction of the grid: LinearLayoutManager.VERTICAL (1) or
     *                    HORIZONTAL (0)
     */
    public SpaceItemDecoration(int space, int orientation) {
        this(space, false, orientation);
    }

    /**
     * @param space       space in pixels
     * @param includeEdge whether the outer edge of the grid gets the space too
     * @param orientation scroll direction of the grid: LinearLayoutManager.VERTICAL (1) or
     *                    HORIZONTAL (0)
     */
    public SpaceItemDecoration(int space, boolean includeEdge, int orientation) {
        this.space = space;
        this.includeEdge = includeEdge;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Across the spans each cell takes its share of the gaps, so all cells keep the same size.
        int start;
        int end;
        int before = 0;
        int after = 0;
        if (includeEdge) {
            start = space - column * space / spanCount;
            end = (column + 1) * space / spanCount;
            if (position < spanCount) {
                before = space;
            }
            after = space;
        } else {
            start = column * space / spanCount;
            end = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                before = space;
            }
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.left = start;
            outRect.right = end;
            outRect.top = before;
            outRect.bottom = after;
        } else {
            outRect.top = start;
            outRect.bottom = end;
            outRect.left = before;
            outRect.right = after;
        }
    }
}

package com.tallavia.stationmaster.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal spacing for a horizontal list: the space left of every item and right of the last.
 */
public class SpaceHorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param dimenRes dimension resource of the space, e.g. R.dimen.dp_8
     */
    public SpaceHorizontalItemDecoration(Context context, int dimenRes) {
        this.space = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        int position = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = space;
        }
    }
}

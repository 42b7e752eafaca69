package com.tallavia.stationmaster.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical spacing for a vertical list: every item gets the space above it.
 */
public class SpaceVerticalItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param dimenRes dimension resource of the space, e.g. R.dimen.dp_10
     */
    public SpaceVerticalItemDecoration(Context context, int dimenRes) {
        this.space = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = space;
    }
}

/*
 * A RecyclerView that trades places with a placeholder view. While the adapter has no items, it
 * hides itself and shows the placeholder; otherwise it does the reverse. setAdapter moves a single
 * data observer from the old adapter to the new one and runs it once straight away. This sets
 * visibility correctly before any change notice arrives. Every later notice reruns the same full
 * item count check.
 */
package com.tallavia.stationmaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewForEmpty extends RecyclerView {

    private View emptyView;

    private Adapter observedAdapter;

    public RecyclerViewForEmpty(Context context) {
        super(context);
    }

    public RecyclerViewForEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The placeholder is added to the root view, so the cast needs a ViewGroup root. Android also
     * throws if the placeholder already has a parent.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        ((ViewGroup) getRootView()).addView(emptyView);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter stops its changes from toggling this view.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        observedAdapter = adapter;
        // Runs the check at once so an adapter that starts empty shows the placeholder.
        observer.onChanged();
    }

    /**
     * 观察recyclerAdapter数据改变时的事件
     */
    private AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            //当recyclerView无数据时显示的view
            if (getAdapter().getItemCount() == 0) {
                if (emptyView != null)
                    emptyView.setVisibility(VISIBLE);
                // GONE also frees the layout space this list took.
                setVisibility(GONE);
            } else {
                //当recyclerView有数据时显示的view
                if (emptyView != null)
                    emptyView.setVisibility(GONE);
                setVisibility(VISIBLE);
            }
        }

        // Range positions and counts are ignored; each notice just recounts all items.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };
}

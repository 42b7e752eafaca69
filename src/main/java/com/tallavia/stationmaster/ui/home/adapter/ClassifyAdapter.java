/*
 * Binds each category group row to its name and a nested three-column grid of that group's
 * children, then forwards taps on a child cell to the OnClassifyItemClickListener with the tapped
 * child bean. Each bind builds a fresh ClassifyChildAdapter for the group and hooks its
 * child-click callback, so this outer adapter owns both the grid setup and the click routing.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.Interface.OnClassifyItemClickListener;
import com.tallavia.stationmaster.ui.home.model.Classify2Model;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;

import java.util.List;

public class ClassifyAdapter extends BaseQuickAdapter<Classify2Model.DataBean, BaseViewHolder> {
    private Context context;
    private OnClassifyItemClickListener clickListener;

    /**
     * The context is kept for building the grid layout manager and reading the spacing dimension;
     * clickListener may be null, in which case child taps are ignored.
     */
    public ClassifyAdapter(Context context, @Nullable List<Classify2Model.DataBean> data, OnClassifyItemClickListener clickListener) {
        super(R.layout.item_classify_group, data);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Classify2Model.DataBean item) {
        helper.setText(R.id.tvGroupName, item.getName());
        RecyclerView rcvClassifyChild = helper.getView(R.id.rcvClassifyChild);

        // Set up the child grid only once per recycled view
        if (rcvClassifyChild.getItemDecorationCount() == 0) {
            // Using the decoration count as the first-setup marker keeps a rebound row from
            // stacking a second spacing decoration, which would widen the gaps on every rebind.
            rcvClassifyChild.setLayoutManager(new GridLayoutManager(context, 3));
            int itemDecoration = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
            rcvClassifyChild.addItemDecoration(new SpaceItemDecoration(itemDecoration, true, 1));
        }

        // A new child adapter replaces the previous one on every bind, so the grid always shows
        // the current group's children.
        ClassifyChildAdapter adapter = new ClassifyChildAdapter(item.getChildren());
        rcvClassifyChild.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.llClassifyItem:
                        if (clickListener != null) {
                            // position is the index within the child adapter, which was built from
                            // this same children list, so it picks the tapped child of the group
                            // captured by this bind.
                            clickListener.onItemClick(item.getChildren().get(position));
                        }
                }
            }
        });
    }
}

/*
 * Shows search history strings, one per item_search row. The text view is registered for child
 * clicks, so the host's child-click listener receives taps on it.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchAdapter(List<String> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.tvSearchHistoy);
        TextView tvSearchHistoy = helper.getView(R.id.tvSearchHistoy);
        tvSearchHistoy.setText(item);
    }
}

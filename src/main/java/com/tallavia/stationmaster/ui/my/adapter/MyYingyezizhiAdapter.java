/*
 * Binds each qualification entry to a row with its name, a label chosen from its check status, and
 * a nested three-column grid of its photos. Photo taps on the inner ImageYingyeAdapter are
 * forwarded to the MyItemClickListener given to the constructor with both the outer row position
 * and the inner photo position, while taps on tvModify and tvDelete go out as child clicks.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.MyYingyezizhiListModel;

import java.util.List;

public class MyYingyezizhiAdapter extends BaseQuickAdapter<MyYingyezizhiListModel.DataBean.ResultsBean, BaseViewHolder> {
    /**
     * May be null, in which case a photo tap is ignored.
     */
    private MyItemClickListener listener;

    public MyYingyezizhiAdapter(List<MyYingyezizhiListModel.DataBean.ResultsBean> data, MyItemClickListener listener) {
        super(R.layout.item_my_yingyezizhi, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyYingyezizhiListModel.DataBean.ResultsBean item) {
        helper.setText(R.id.tvName, "资质名称：" + item.getName());
        TextView tvApplyState = (TextView) helper.getView(R.id.tvApplyState);
        // Check status 0, 1 and 2 each set a label; any other value leaves the text this recycled
        // row showed before.
        switch (item.getCheck_status()) {
            case 0:
                tvApplyState.setText("审核中");
                break;

            case 1:
                tvApplyState.setText("审核拒绝");
                break;

            case 2:
                tvApplyState.setText("审核通过");
                break;
        }

        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        ImageYingyeAdapter adapter = new ImageYingyeAdapter(item.getMarketqualifyphoto_set());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                if (listener != null) {
                    // getLayoutPosition is read at tap time, so it gives the row's current place,
                    // e.g. 2 for the third row, while position is the photo's index in that row's
                    // list.
                    listener.onItemClick(baseQuickAdapter, v, helper.getLayoutPosition(), position);
                }
            }
        });

        helper.addOnClickListener(R.id.tvModify);
        helper.addOnClickListener(R.id.tvDelete);
    }
}

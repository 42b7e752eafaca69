/*
 * Lists the user's complaints, each row showing its number, reply status, reason and time above a
 * nested vertical list of the goods it covers. Each bind builds a fresh ComplaintGoodsAdapter for
 * that complaint's child orders. A tap on a nested goods row is passed to the MyItemClickListener
 * given at construction, along with both the outer row position and the inner position.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.ComplaintListModel;

import java.util.List;

/**
 * 我的投诉
 */
public class ComplaintListAdapter extends BaseQuickAdapter<ComplaintListModel.DataBean.ResultsBean, BaseViewHolder> {

    /**
     * May be null, in which case taps on goods rows are ignored.
     */
    private MyItemClickListener listener;

    public ComplaintListAdapter(List<ComplaintListModel.DataBean.ResultsBean> datas, MyItemClickListener listener) {
        super(R.layout.item_my_complaint, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplaintListModel.DataBean.ResultsBean item) {
        TextView tvOrderNum = helper.getView(R.id.tvOrderNum); // 投诉单号
        TextView tvStatus = helper.getView(R.id.tvStatus); // 投诉状态
        TextView tvComplaintReason = helper.getView(R.id.tvComplaintReason); // 投诉原因
        TextView tvComplaintTime = helper.getView(R.id.tvComplaintTime); // 投诉时间
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView); // 商品订单

        tvOrderNum.setText("投诉单号：" + item.getOrder_num()); // 投诉单号
        // Any status other than 0 or 1 leaves tvStatus as it was.
        switch (item.getStatus()) {
            case 0:
                tvStatus.setText("待回复"); // 投诉状态 0待回复，1已回复
                break;
            case 1:
                tvStatus.setText("已回复"); // 投诉状态 0待回复，1已回复
                break;
        }
        tvComplaintReason.setText(item.getReason()); // 投诉原因
        tvComplaintTime.setText(item.getCreate_time()); // 投诉时间

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // 商品订单
        ComplaintGoodsAdapter adapter = new ComplaintGoodsAdapter(item.getChild_order_set());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View v, int position) {
                if (listener != null) {
                    // helper.getLayoutPosition() is read when the tap happens, not at bind time,
                    // so it gives the outer row's current position. For example, a tap on the
                    // second goods line of the third complaint passes outer 2 and inner 1.
                    listener.onItemClick(quickAdapter, v, helper.getLayoutPosition(), position);
                }
            }
        });
    }
}

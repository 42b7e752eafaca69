/*
 * Binds each demand report to a row with the requested name and amount, a status label, the
 * applied time, and a nested three-column grid of its images drawn by ImageViewAdapter. A touch
 * listener on the inner grid passes its events to the row view, so touching the images behaves
 * like touching the row.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.DemandReportListModel;

import java.util.List;

/**
 * @description: 提交需求
 */
public class DemandReportListAdapter extends BaseQuickAdapter<DemandReportListModel.DataBean.ResultsBean, BaseViewHolder> {
    public DemandReportListAdapter(List<DemandReportListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_demand_report_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandReportListModel.DataBean.ResultsBean item) {
        helper.setText(R.id.tvReason, "需求商品：" + item.getName());
        helper.setText(R.id.tvDemandCount, "需求数量：" + item.getAmount());

        //申请状态
        TextView tvApplyState = (TextView) helper.getView(R.id.tvApplyState);
        // Statuses 5 and 1 both show the same label. A status other than 0, 1, 2, 3 or 5 leaves
        // the text from whatever item this recycled row showed before.
        switch (item.getStatus()) {
            case 5:
                tvApplyState.setText("添加中");
                break;

            case 0:
                tvApplyState.setText("审核中");
                break;

            case 1:
                tvApplyState.setText("添加中");
                break;

            case 2:
                tvApplyState.setText("审核拒绝");
                break;

            case 3:
                tvApplyState.setText("已完成");
                break;
        }

        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        // A new layout manager and ImageViewAdapter are built on every bind, replacing those left
        // by the item the row showed earlier.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(new ImageViewAdapter(item.getImage_set()));

        helper.setText(R.id.tvApplyTime, "申请时间：" + item.getCreate_time());

        //嵌套RecyclerView 点击item 事件会被拦截
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning the row view's own result means the event counts as consumed only when
                // the row view handles it.
                return helper.itemView.onTouchEvent(motionEvent);
            }});
    }
}

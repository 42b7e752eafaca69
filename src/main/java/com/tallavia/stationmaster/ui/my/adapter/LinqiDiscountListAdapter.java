/*
 * Binds each request to a row with goods name, an optional spec line, count, production date, the
 * server-supplied status text, applied time and a nested three-column image grid. The numeric
 * status only decides whether the action area appears; when it does, its green button gets a fixed
 * label, and taps on tvButGreen reach the adapter's child-click listener. Touches on the inner
 * grid are handed to the row view so the images do not swallow row taps.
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
import com.tallavia.stationmaster.ui.my.model.LinqiDiscountListModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class LinqiDiscountListAdapter extends BaseQuickAdapter<LinqiDiscountListModel.DataBean.ResultsBean, BaseViewHolder> {
    public LinqiDiscountListAdapter(List<LinqiDiscountListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_linqi_discount_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LinqiDiscountListModel.DataBean.ResultsBean item) {
        helper.setText(R.id.tvGoodsName, "申请商品：" + item.getGoods_name());
        // Without specs the line is set GONE and takes no space; with specs it is made visible
        // again, which a recycled row needs.
        if (item.getSpecoption_set().size() > 0) {
            helper.setGone(R.id.tvGuige,true);
            helper.setText(R.id.tvGuige, "商品规格：" + StringUtils.listToString(item.getSpecoption_set()));
        } else {
            helper.setGone(R.id.tvGuige,false);
        }
        helper.setText(R.id.tvDemandCount, "申请数量：" + item.getCount());
        helper.setText(R.id.tvProductTime, "商品生产日期：" + item.getProduct_date());

        // 申请状态
        TextView tvApplyState = (TextView) helper.getView(R.id.tvApplyState);
        // The label text comes from getStatus_str, so the switch below never changes it.
        tvApplyState.setText(item.getStatus_str());
        // Only status 3 shows llAction, with the green button reading 确认收款. Every other status
        // hides it.
        switch (item.getStatus()) {
            case 0:
                helper.setGone(R.id.llAction, false);
                break;

            case 2:
                helper.setGone(R.id.llAction, false);
                break;

            case 3:
                helper.setGone(R.id.llAction, true);
                helper.setText(R.id.tvButGreen, "确认收款");
                break;

            case 4:
                helper.setGone(R.id.llAction, false);
                break;

            case 5:
            default:
                helper.setGone(R.id.llAction, false);
                break;
        }

        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The inner layout manager and adapter are rebuilt on each bind from this item's image
        // list.
        mRecyclerView.setAdapter(new ImageViewAdapter(item.getImage_set()));

        helper.setText(R.id.tvApplyTime, "申请时间：" + item.getCreate_time());

        //嵌套RecyclerView 点击item 事件会被拦截
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hands the touch to the row view so a tap in the image area can act as a tap on
                // the row; it counts as consumed only if the row handled it.
                return helper.itemView.onTouchEvent(motionEvent);
            }});

        // Registered on every bind, even while llAction is GONE.
        helper.addOnClickListener(R.id.tvButGreen);
    }
}

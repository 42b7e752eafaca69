/*
 * Binds each goods result to a row with name, image, spec text, retail unit, retail stock and a
 * tap-to-toggle selection icon. The selection flag lives on the item object itself, so a tap flips
 * it, redraws only that icon, and then sends a local broadcast with action 1 through
 * DailySalesEntryGoodsChooseActivity's static localBroadcastManager so that screen can react to
 * the changed selection.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.GoodsChooseModel;
import com.tallavia.stationmaster.ui.my.activity.DailySalesEntryGoodsChooseActivity;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

/**
 * @description: 选择商品
 */
public class DailySalesEntryGoodsChooseAdapter extends BaseQuickAdapter<GoodsChooseModel.DataBean.ResultsBean, BaseViewHolder> {
    public DailySalesEntryGoodsChooseAdapter(List<GoodsChooseModel.DataBean.ResultsBean> data) {
        super(R.layout.item_my_daily_sales_entry_goods_choose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsChooseModel.DataBean.ResultsBean item) {
        TextView goods_name = (TextView) helper.getView(R.id.tvGoodsName);
        ImageView ivPic = (ImageView) helper.getView(R.id.ivPic);
        TextView tv_guige = (TextView) helper.getView(R.id.tvGuige);
        TextView tv_unit = (TextView) helper.getView(R.id.tvUnit);
        TextView tv_stock = (TextView) helper.getView(R.id.tvStock);
        final ImageView ivIsSelect = (ImageView) helper.getView(R.id.ivIsSelect);

        goods_name.setText(item.getGoods_name());
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivPic);
        tv_guige.setText(StringUtils.listToString(item.getSpecoption_set()));
        tv_unit.setText(item.getRetail_unit());
        // String.valueOf hands the stock over as text; a bare int passed to setText would be read
        // as a string resource id instead.
        tv_stock.setText(String.valueOf(item.getRetail_stock()));

        // Both branches are needed because rows are recycled: a view last bound to a selected item
        // must be reset for an unselected one.
        if (item.isSelect()) {
            ivIsSelect.setImageResource(R.mipmap.goods_select);
        } else {
            ivIsSelect.setImageResource(R.mipmap.goods_unselect);
        }

        ivIsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is changed in place and no notify call follows, so the icon is swapped
                // here by hand; a later rebind reads the same flag and shows the same state.
                item.setSelect(!item.isSelect());

                if (item.isSelect()){
                    ivIsSelect.setImageResource(R.mipmap.goods_select);
                }else {
                    ivIsSelect.setImageResource(R.mipmap.goods_unselect);
                }

                sendBroadcast();
            }
        });
    }

    /**
     * Needs the activity's static localBroadcastManager to be set before any tap; the receiver can
     * tell this event apart by the extra "action" equal to 1.
     */
    private void sendBroadcast(){
        Intent intent = new Intent(DailySalesEntryGoodsChooseActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        DailySalesEntryGoodsChooseActivity.localBroadcastManager.sendBroadcast(intent);
    }
}

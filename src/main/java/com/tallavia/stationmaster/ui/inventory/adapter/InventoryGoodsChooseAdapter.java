/*
 * Lists goods for picking. Each row shows the image, name, spec, retail unit and retail stock,
 * plus an icon for the item's select flag. Tapping the icon flips the flag on the bean, swaps the
 * icon straight away, and sends a local broadcast so InventoryGoodsChooseActivity can react to the
 * changed selection. The selection lives only in the beans, so whoever holds the list reads it
 * from there.
 */
package com.tallavia.stationmaster.ui.inventory.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.activity.InventoryGoodsChooseActivity;
import com.tallavia.stationmaster.ui.inventory.model.GoodsChooseModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class InventoryGoodsChooseAdapter extends BaseQuickAdapter<GoodsChooseModel.DataBean.ResultsBean, BaseViewHolder> {

    public InventoryGoodsChooseAdapter(List<GoodsChooseModel.DataBean.ResultsBean> data) {
        super(R.layout.item_my_daily_sales_entry_goods_choose, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final GoodsChooseModel.DataBean.ResultsBean item) {
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        NiceImageView ivPic = helper.getView(R.id.ivPic);
        TextView tvGuige = helper.getView(R.id.tvGuige);
        TextView tvUnit = helper.getView(R.id.tvUnit);
        TextView tvStock = helper.getView(R.id.tvStock);
        final ImageView ivIsSelect = helper.getView(R.id.ivIsSelect);
        tvGoodsName.setText(item.getGoods_name());
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivPic);
        tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        tvUnit.setText(item.getRetail_unit());
        tvStock.setText(String.valueOf(item.getRetail_stock()));
        // The icon is set from the bean on every bind, so recycled views show the right state.
        if (item.isSelect()) {
            ivIsSelect.setImageResource(R.mipmap.goods_select);
        } else {
            ivIsSelect.setImageResource(R.mipmap.goods_unselect);
        }


        ivIsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is updated directly rather than through notify, so only this row is
                // redrawn.
                item.setSelect(!item.isSelect());
                if (item.isSelect()) {
                    ivIsSelect.setImageResource(R.mipmap.goods_select);
                } else {
                    ivIsSelect.setImageResource(R.mipmap.goods_unselect);
                }
                sendBroadcast();
            }
        });
    }

    /**
     * Sends an intent with action 1 through the activity's static LocalBroadcastManager. That
     * manager has to be set before any icon is tapped.
     */
    private void sendBroadcast() {
        Intent intent = new Intent(InventoryGoodsChooseActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        InventoryGoodsChooseActivity.localBroadcastManager.sendBroadcast(intent);
    }


}

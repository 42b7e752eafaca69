/*
 * Binds each ActivitysQianggouModel.DataBean into an item_qianggou row. Each row shows a rounded
 * image, the name, the price and a promotion tag, with either a struck-through old price or a
 * buy-N-get-M line. It also shows self-operated, recommended and new badges. The buy icon is
 * registered as a child click, so the host's item-child listener receives taps on it.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.ActivitysQianggouModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class ActivitysQianggouAdapter extends BaseQuickAdapter<ActivitysQianggouModel.DataBean, BaseViewHolder> {

    public ActivitysQianggouAdapter(@Nullable List<ActivitysQianggouModel.DataBean> data) {
        super(R.layout.item_qianggou, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivitysQianggouModel.DataBean item) {
        NiceImageView ivPic = helper.getView(R.id.ivPic);
        GlideUtil.GlideWithCropRound(mContext, item.getGoods_image(), 5).into(ivPic);
        helper.setText(R.id.tvGoodsName, item.getGoods_name());
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));

        TextView tvZiying = helper.getView(R.id.tvZiying);
        TextView tvQG = helper.getView(R.id.tvQG);
        TextView tvHot = helper.getView(R.id.tvHot);
        TextView tvNew = helper.getView(R.id.tvNew);
        TextView tvOldPrice = helper.getView(R.id.tvOldPrice);
        TextView tvManzeng = helper.getView(R.id.tvManzeng);

        // Every branch sets the visibility of the tag, the old price and the gift line, because
        // rows are recycled and would otherwise keep what the previous item showed.
        if (item.getPromote() != null) {
            tvQG.setVisibility(View.VISIBLE);
            // Types 0 and 1 label the tag 特价 (special price) or 折扣 (discount) and show the old
            // price; type 2 labels it 满赠 (gift with purchase) and shows the gift rule instead.
            // Only these three types set the tag text.
            switch (item.getPromote().getTypes()) {
                case 0:
                    tvQG.setText("特价");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    // OR-ing in the strike-through flag keeps the paint's other flags; setting it
                    // again on a recycled row changes nothing.
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 1:
                    tvQG.setText("折扣");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 2:
                    tvQG.setText("满赠");
                    tvManzeng.setVisibility(View.VISIBLE);
                    tvOldPrice.setVisibility(View.GONE);
                    // With full 3 and give 1 this reads 每满3件赠1件, one free item for every three
                    // bought.
                    tvManzeng.setText("每满" + item.getPromote().getFull() + "件赠" + item.getPromote().getGive() + "件");
                    break;
            }
        } else {
            tvQG.setVisibility(View.GONE);
            tvManzeng.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
        }


        // Each badge is shown or hidden explicitly, so a recycled row drops badges that belonged
        // to the previous item.
        if (item.isSelfsupport()) {
            tvZiying.setVisibility(View.VISIBLE);
        } else {
            tvZiying.setVisibility(View.GONE);
        }
        if (item.isIs_recommend()) {
            tvHot.setVisibility(View.VISIBLE);
        } else {
            tvHot.setVisibility(View.GONE);
        }
        if (item.isIs_new()) {
            tvNew.setVisibility(View.VISIBLE);
        } else {
            tvNew.setVisibility(View.GONE);
        }
        //数据绑定子控件和设置点击事件
        helper.addOnClickListener(R.id.ivBuy);
    }
}

/*
 * Binds promotion goods cards with a rounded picture, name and price, the first reduce rule as a
 * text label, a marker when more rules exist, and badges for promote type, self-support,
 * recommended and new. Each visibility is assigned on both branches because BaseQuickAdapter
 * recycles item views, and a badge left over from the previous item would otherwise stay visible.
 * Money fields go through StringUtils.formatMoney, while discount, give and quantity values are
 * concatenated as they are.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.HomeHuodongModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class HomeHuodongAdapter extends BaseQuickAdapter<HomeHuodongModel.DataBean, BaseViewHolder> {

    public HomeHuodongAdapter(List<HomeHuodongModel.DataBean> data) {
        super(R.layout.item_home_huodong, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeHuodongModel.DataBean item) {
        ImageView nivPic = helper.getView(R.id.nivPic);
        // Loads the goods image with a corner radius of 5 through the project's Glide helper into
        // the recycled nivPic.
        GlideUtil.GlideWithRound(mContext, item.getGoods_image(), 5).into(nivPic);
        helper.setText(R.id.tvGoodsName, item.getGoods_name());
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));

        TextView tvHuodong = helper.getView(R.id.tvHuodong);
        TextView tvMore = helper.getView(R.id.tvMore);
        // Only the first reduce rule is rendered, so getReduce must hold at least one entry. Types
        // 0, 1 and 2 build the label from full together with cut, discount or give respectively.
        // Any other type leaves the label's earlier text in place.
        switch (item.getReduce().get(0).getTypes()) {
            case 0:
                tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) +
                        "减" + StringUtils.formatMoney(item.getReduce().get(0).getCut()));
                break;
            case 1:
                tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) +
                        "打" + item.getReduce().get(0).getDiscount() + "折");
                break;
            case 2:
                tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) +
                        "赠" + item.getReduce().get(0).getGive());
                break;
        }

        // tvMore signals rules beyond the first: two rules show it, and one rule hides it.
        if (item.getReduce().size() > 1) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }


        TextView tvZiying = helper.getView(R.id.tvZiying);
        TextView tvQG = helper.getView(R.id.tvQG);
        TextView tvHot = helper.getView(R.id.tvHot);
        TextView tvNew = helper.getView(R.id.tvNew);
        TextView tvOldPrice = helper.getView(R.id.tvOldPrice);
        TextView tvManzeng = helper.getView(R.id.tvManzeng);

        // A null promote hides all three promote views together. Otherwise the type decides
        // whether the struck-through old price or the per-quantity gift line is shown.
        if (item.getPromote() != null) {
            tvQG.setVisibility(View.VISIBLE);
            switch (item.getPromote().getTypes()) {
                case 0://特价
                    tvQG.setText("特价");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    // The bitwise OR adds strike-through while keeping the paint's other flags,
                    // such as anti-aliasing.
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 1://折扣
                    tvQG.setText("折扣");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 2://满赠
                    tvQG.setText("满赠");
                    tvManzeng.setVisibility(View.VISIBLE);
                    tvOldPrice.setVisibility(View.GONE);
                    // Built from getFull and getGive as plain numbers, unlike the price fields,
                    // which are formatted as money.
                    tvManzeng.setText("每满" + item.getPromote().getFull() + "件赠" + item.getPromote().getGive() + "件");
                    break;
            }
        } else {
            tvQG.setVisibility(View.GONE);
            tvManzeng.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
        }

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
    }
}

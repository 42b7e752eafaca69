/*
 * Binds today-special goods into item_today_special rows, filling in the picture, name and play
 * price, then driving a set of badge views from the item's flags. A promotion, when present, shows
 * a type badge and a struck-through old price. The self-support, recommend and new flags each
 * toggle their own badge. Every badge is set explicitly to VISIBLE or GONE so a recycled row shows
 * only the current item's state, and the buy icon is registered for child clicks.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.TodaySpecialModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class TodaySpecialAdapter extends BaseQuickAdapter<TodaySpecialModel.DataBean.ResultsBean, BaseViewHolder> {

    public TodaySpecialAdapter(List<TodaySpecialModel.DataBean.ResultsBean> data) {
        super(R.layout.item_today_special, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodaySpecialModel.DataBean.ResultsBean item) {
        NiceImageView picView = helper.getView(R.id.ivPic);
        GlideUtil.GlideWithCropRound(mContext,item.getGoods_image(),5).into(picView);

        helper.setText(R.id.tvGoodsName,item.getGoods_name());
        TextView tvZiying = helper.getView(R.id.tvZiying);
        TextView tvQG = helper.getView(R.id.tvQG);
        TextView tvHot = helper.getView(R.id.tvHot);
        TextView tvNew = helper.getView(R.id.tvNew);

        helper.setText(R.id.tvPrice,StringUtils.formatMoney(item.getPlay_price()));
        TextView tvOldPrice = helper.getView(R.id.tvOldPrice);
        if (item.getPromote() != null) {
            tvQG.setVisibility(View.VISIBLE);
            // Types 0, 1 and 2 each pick a label. Any other type still shows the badge but leaves
            // whatever text the recycled view already held.
            switch (item.getPromote().getTypes()) {
                case 0:
                    tvQG.setText("特价");
                    break;
                case 1:
                    tvQG.setText("折扣");
                    break;
                case 2:
                    tvQG.setText("满赠");
                    break;
            }
            tvOldPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
            // ORs the strike-through bit into the existing paint flags, keeping any other flags
            // already set.
            tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG); //中划线
        }else{
            tvQG.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
        }
        if (item.isSelfsupport()) {
            tvZiying.setVisibility(View.VISIBLE);
        }else{
            tvZiying.setVisibility(View.GONE);
        }
        if (item.isIs_recommend()) {
            tvHot.setVisibility(View.VISIBLE);
        }else{
            tvHot.setVisibility(View.GONE);
        }
        if (item.isIs_new()) {
            tvNew.setVisibility(View.VISIBLE);
        }else{
            tvNew.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.ivBuy);
    }
}

/*
 * Binds special-price goods rows with a divider, a cropped rounded picture, name, price, promote
 * badge, a struck-through old price and self-support, recommended and new badges, and exposes the
 * buy button as a clickable child. Unlike the sibling goods adapters, any non-null promote shows
 * the old price whatever its type, and no gift line is drawn.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.HomeTejiaModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class HomeTejiaAdapter extends BaseQuickAdapter<HomeTejiaModel.DataBean, BaseViewHolder> {

    public HomeTejiaAdapter(List<HomeTejiaModel.DataBean> data) {
        super(R.layout.item_home_tejia, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTejiaModel.DataBean item) {
        View vLine = helper.getView(R.id.vLine);
        // The divider is hidden only on the first row, so lines appear between rows but not above
        // the list. Both branches are set because views are recycled.
        if (helper.getLayoutPosition() == 0) {
            vLine.setVisibility(View.GONE);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }
        NiceImageView ivPic = helper.getView(R.id.ivPic);
        // The crop-and-round variant of the helper loads into a NiceImageView rather than a plain
        // ImageView.
        GlideUtil.GlideWithCropRound(mContext, item.getGoods_image(), 5).into(ivPic);
        helper.setText(R.id.tvGoodsName, item.getGoods_name());
        TextView tvZiying = helper.getView(R.id.tvZiying);
        TextView tvQG = helper.getView(R.id.tvQG);
        TextView tvHot = helper.getView(R.id.tvHot);
        TextView tvNew = helper.getView(R.id.tvNew);
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));
        TextView tvOldPrice = helper.getView(R.id.tvOldPrice);

        if (item.getPromote() != null) {
            tvQG.setVisibility(View.VISIBLE);
            // The type only chooses the badge text. A type outside 0 to 2 keeps whatever text the
            // recycled badge had.
            switch (item.getPromote().getTypes()) {
                case 0://特价
                    tvQG.setText("特价");
                    break;
                case 1://折扣
                    tvQG.setText("折扣");
                    break;
                case 2://满赠
                    tvQG.setText("满赠");
                    break;
            }

            tvOldPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
            // OR-ing in the strike-through flag keeps the paint's existing flags, such as
            // anti-aliasing.
            tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvQG.setVisibility(View.GONE);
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

        // Registers tvBuy with BaseQuickAdapter's child-click dispatch, so the host's item-child
        // click listener receives buy taps with the row position.
        helper.addOnClickListener(R.id.tvBuy);
    }


}

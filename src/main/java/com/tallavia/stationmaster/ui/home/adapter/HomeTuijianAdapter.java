/*
 * Binds recommended goods cards showing a rounded picture, name, formatted price and badges. The
 * promote type selects only the badge text; no old price or gift line is shown. Every badge
 * visibility is assigned on both branches so that recycled item views do not keep badges from
 * earlier items.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.HomeTuijianModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class HomeTuijianAdapter extends BaseQuickAdapter<HomeTuijianModel.DataBean, BaseViewHolder> {

    public HomeTuijianAdapter(List<HomeTuijianModel.DataBean> data) {
        super(R.layout.item_home_tuijian, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTuijianModel.DataBean item) {
        ImageView nivPic = helper.getView(R.id.nivPic);
        // Rounded load with radius 5 through the shared Glide helper into nivPic.
        GlideUtil.GlideWithRound(mContext, item.getGoods_image(), 5).into(nivPic);
        helper.setText(R.id.tvGoodsName, item.getGoods_name());

        TextView tvZiying = helper.getView(R.id.tvZiying);
        TextView tvQG = helper.getView(R.id.tvQG);
        TextView tvHot = helper.getView(R.id.tvHot);
        TextView tvNew = helper.getView(R.id.tvNew);

        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));

        // A non-null promote shows the badge, and types 0, 1 and 2 each set a label. Any other
        // type shows the badge with the text left over from a previous bind.
        if (item.getPromote() != null) {
            tvQG.setVisibility(View.VISIBLE);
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
        } else {
            tvQG.setVisibility(View.GONE);
        }


        // Self-support, recommended and new flags each map directly to one badge's visibility.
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

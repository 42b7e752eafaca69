/*
 * Binds brand records to single-text rows. Each row shows the brand's name. The name gets the
 * highlight color when the brand's id equals the value set through setClickPosition, and the plain
 * color otherwise.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.KeybrandModel;

import java.util.List;

public class GoodsBrandAdapter extends BaseQuickAdapter<KeybrandModel.DataBean, BaseViewHolder> {

    /**
     * Holds a brand id, because convert matches it against item.getId(). It starts at 0. Setting
     * it does not rebind rows, so the owner must trigger a refresh for the colors to change.
     */
    private int choose;
    public void setClickPosition(int _choose) {
        this.choose = _choose;
    }

    public GoodsBrandAdapter(List<KeybrandModel.DataBean> data) {
        super(R.layout.item_goods_brand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeybrandModel.DataBean item) {
        TextView tvGoodsBrand = helper.getView(R.id.tvGoodsBrand);
        tvGoodsBrand.setText(item.getName());
        if (choose == item.getId()){
            tvGoodsBrand.setTextColor(mContext.getResources().getColor(R.color.title_bg));
        } else {
            tvGoodsBrand.setTextColor(mContext.getResources().getColor(R.color.black_light));
        }

    }
}

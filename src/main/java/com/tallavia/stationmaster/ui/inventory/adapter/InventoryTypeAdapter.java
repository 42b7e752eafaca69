/*
 * Binds one status-filter row per item: the item's sign picks the label ("0" gives 完成, "-1" gives
 * 全部, "1" gives 暂存), and the selected flag picks the highlight color. The fragment clears and sets
 * these flags and then redraws the whole list.
 */
package com.tallavia.stationmaster.ui.inventory.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.InventoryTypeModel;

import java.util.List;

public class InventoryTypeAdapter extends BaseQuickAdapter<InventoryTypeModel, BaseViewHolder> {

    public InventoryTypeAdapter(List<InventoryTypeModel> inventoryTypeModels) {
        super(R.layout.item_inventory_type, inventoryTypeModels);
    }

    @Override
    protected void convert(BaseViewHolder helper, InventoryTypeModel item) {
        TextView tvType = helper.getView(R.id.tvType);
        // Any other sign matches no case, so the row keeps whatever text its reused view last
        // showed.
        switch (item.getSign()) {
            case "0":
                tvType.setText("完成");
                break;
            case "-1":
                tvType.setText("全部");
                break;
            case "1":
                tvType.setText("暂存");
                break;
        }
        if (item.isSelect()) {
            tvType.setTextColor(mContext.getResources().getColor(R.color.title_bg));
        } else {
            tvType.setTextColor(mContext.getResources().getColor(R.color.black_light));
        }
    }
}

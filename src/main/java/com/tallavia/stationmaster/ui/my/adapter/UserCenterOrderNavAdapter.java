/*
 * Binds the user center's order status shortcuts: each row shows a status label and an icon
 * resource from its model, plus a count badge that appears only when the count is above zero.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.UserCenterOrderNavModel;

import java.util.List;

public class UserCenterOrderNavAdapter extends BaseQuickAdapter<UserCenterOrderNavModel, BaseViewHolder>{

    public UserCenterOrderNavAdapter(List<UserCenterOrderNavModel> data) {
        super(R.layout.item_user_center_order_nav, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCenterOrderNavModel item) {
        helper.setText(R.id.tvOrderStatus, item.getOrderStatus());
        // Both branches set visibility, so a badge from an item bound earlier does not stay on a
        // recycled view. A count of 0 or below hides it.
        if (item.getOrderNum() > 0) {
            helper.setVisible(R.id.tvOrderNum, true);
            helper.setText(R.id.tvOrderNum, String.valueOf(item.getOrderNum()));
        } else {
            helper.setVisible(R.id.tvOrderNum, false);
        }
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        ivIcon.setImageResource(item.getOrderPic());
    }
}

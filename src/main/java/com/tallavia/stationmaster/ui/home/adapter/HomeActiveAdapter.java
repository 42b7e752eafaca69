/*
 * Binds activity entries, each showing a name and a background image on its rlAction container.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.HomeActiveModel;

import java.util.List;

public class HomeActiveAdapter extends BaseQuickAdapter<HomeActiveModel, BaseViewHolder> {

    public HomeActiveAdapter(List<HomeActiveModel> data) {
        super(R.layout.item_home_active, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeActiveModel item) {
        helper.setText(R.id.tvActiveName, item.getActiveName());

        RelativeLayout rlAction = helper.getView(R.id.rlAction);
        // getActivePic is applied as a drawable resource id, so it has to hold a valid resource
        // value rather than an image address.
        rlAction.setBackgroundResource(item.getActivePic());
    }
}

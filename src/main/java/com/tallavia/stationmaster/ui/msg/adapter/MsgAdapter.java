/*
 * Binds each message into an item_msg row, showing the unread marker only while the item is not
 * read, along with its title, message text and creation time as given. It registers llCheckDetails
 * as a child click target, so taps reach the OnItemChildClickListener that the message activity
 * sets.
 */
package com.tallavia.stationmaster.ui.msg.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.msg.model.MsgModel;

import java.util.List;

public class MsgAdapter extends BaseQuickAdapter<MsgModel.DataBean.ResultsBean, BaseViewHolder> {

    public MsgAdapter(List<MsgModel.DataBean.ResultsBean> data) {
        super(R.layout.item_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgModel.DataBean.ResultsBean item) {
        ImageView ivNotRead = helper.getView(R.id.ivNotRead);
        TextView tvMsgTitle = helper.getView(R.id.tvMsgTitle);
        TextView tvMsgInfo = helper.getView(R.id.tvMsgInfo);
        TextView tvTime = helper.getView(R.id.tvTime);

        // The read flag alone decides whether the unread dot shows; the activity calls
        // notifyItemChanged after marking an item read so that this runs again.
        if (item.isReaded()) {
            ivNotRead.setVisibility(View.GONE);
        } else {
            ivNotRead.setVisibility(View.VISIBLE);
        }
        tvMsgTitle.setText(item.getTitle());
        tvMsgInfo.setText(item.getMessage());
        tvTime.setText(item.getCreate_time());
        // Child clicks go to the OnItemChildClickListener, not the item click listener, so only
        // this area opens details.
        helper.addOnClickListener(R.id.llCheckDetails);
    }

}

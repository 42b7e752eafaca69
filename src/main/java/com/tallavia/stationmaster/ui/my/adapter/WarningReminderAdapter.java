/*
 * Binds the warning message list, where the item's type selects the message. Type 0 warns that
 * stock is over a count, type 1 that stock is low or gone, and type 2 that an order item expires
 * in some days. Rows already read hide the unread marker, and a tap opens the alert screen for
 * that type. Unread rows first PUT to the message's id. Only after a success reply does the item
 * become read, the row rebind, a local broadcast go out and the same screen open.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.my.model.WarningReminderModel;
import com.tallavia.stationmaster.ui.shop.activity.HighInventoryAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LinqiAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LowInventoryAlertActivity;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class WarningReminderAdapter extends BaseQuickAdapter<WarningReminderModel.DataBean.ResultsBean, BaseViewHolder> {

    public WarningReminderAdapter(List<WarningReminderModel.DataBean.ResultsBean> data) {
        super(R.layout.item_my_warning_reminder, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final WarningReminderModel.DataBean.ResultsBean item) {
        ImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        TextView tvTime = helper.getView(R.id.tvTime);
        TextView tvReaded = helper.getView(R.id.tvReaded);

        // A type outside 0 to 2 sets neither the title nor the goods name.
        switch (item.getTypes()){
            case 0:
                helper.setText(R.id.tvTitle, "您的商品已超过" + item.getCount() + "件啦，请及时处理!");
                tvGoodsName.setText(item.getGoods_name() + StringUtils.listToString(item.getSpecoption_set()));
                break;
            case 1:
                // For example, a count of 3 gives the "only 3 left" title, while 0 or a negative
                // count gives the out-of-stock title.
                if (item.getCount() > 0) {
                    helper.setText(R.id.tvTitle, "您的商品仅剩" + item.getCount() + "件啦，请及时补充库存!");
                } else {
                    helper.setText(R.id.tvTitle, "您的商品没有库存了，请及时补充库存!");
                }
                tvGoodsName.setText(item.getGoods_name() + StringUtils.listToString(item.getSpecoption_set()));
                break;
            case 2:
                helper.setText(R.id.tvTitle, "您的商品还有" + item.getDays() + "天就到期啦，请及时处理!");
                // Expiry rows name the goods with its spec text and the order number it came from.
                tvGoodsName.setText("您购买的" + item.getGoods_name() + StringUtils.listToString(item.getSpecoption_set()) + "来自" + item.getOrder_num() + "的订单");
                break;
        }

        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvTime.setText(item.getCreate_time());
        // The click listener is replaced on every bind, so a recycled view never keeps an earlier
        // item's behavior. The read flag decides whether a tap goes straight to the alert screen
        // or marks the message read first.
        if (item.isReaded()) {
            tvReaded.setVisibility(View.GONE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item.getTypes()) {
                        case 0:
                            HighInventoryAlertActivity.actionStart(mContext);
                            break;
                        case 1:
                            LowInventoryAlertActivity.actionStart(mContext);
                            break;
                        case 2:
                            LinqiAlertActivity.actionStart(mContext);
                            break;
                    }
                }
            });
        } else {
            tvReaded.setVisibility(View.VISIBLE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at tap time with getLayoutPosition, not fixed when the
                    // row was bound.
                    read(item, helper.getLayoutPosition());
                }
            });
        }
    }


    /**
     * Sends an empty JSON body to the message's id path. Only a reply with errno "0" changes the
     * local read state. Any other errno shows errmsg and stops before navigation.
     */
    private void read(final WarningReminderModel.DataBean.ResultsBean item, final int position){
        JSONObject jsonObject = new JSONObject();

        new HttpRequest(mContext).doPut("/app0/warnmessage/" + item.getId() + "/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) o;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(mContext, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The item is set to read before the rebind, so convert takes the read branch:
                    // the marker hides and later taps navigate directly.
                    item.setReaded(true);
                    notifyItemChanged(position);

                    // Tells in-app receivers that a message changed state before leaving for the
                    // alert screen.
                    sendBroadcast();

                    switch (item.getTypes()) {
                        case 0:
                            HighInventoryAlertActivity.actionStart(mContext);
                            break;
                        case 1:
                            LowInventoryAlertActivity.actionStart(mContext);
                            break;
                        case 2:
                            LinqiAlertActivity.actionStart(mContext);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Sends an intent on the UserCenterIndex local broadcast action, carrying the integer extra
     * "action" set to 2. LocalBroadcastManager delivers it only inside this app's process.
     */
    private void sendBroadcast(){
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}

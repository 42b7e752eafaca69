package com.tallavia.stationmaster.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgPlatformActivity;
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.my.activity.WarningReminderActivity;
import com.tallavia.stationmaster.ui.order.activity.LogisticsInfoActivity;
import com.tallavia.stationmaster.ui.order.activity.OrderDetailsActivity;
import com.tallavia.stationmaster.ui.shop.activity.HighInventoryAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LinqiAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LowInventoryAlertActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's receiver of the push service's broadcasts: a tapped notification opens its screen.
 * The notification's extra {"types": t, "id": n} names the screen: types 0-4 as the message
 * centre maps them (0 order details of order id, 1 its delivery map, 2 balance, 3 activity zone,
 * 4 platform messages), 5 the warning messages, 6 over-stock, 7 under-stock, 8 near-expiry
 * alerts, any other the message centre. Each opens with from 99, so back from it opens the main
 * screen.
 */
public class MyJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        try {
            JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            int id = extra.optInt("id");
            switch (extra.optInt("types", -1)) {
                case 0:
                    OrderDetailsActivity.actionStart(context, id, Constants.NotifyMessage);
                    break;
                case 1:
                    LogisticsInfoActivity.actionStart(context, id, Constants.NotifyMessage);
                    break;
                case 2:
                    BalanceActivity.actionStart(context, Constants.NotifyMessage);
                    break;
                case 3:
                    ActivitysAreaActivity.actionStart(context, Constants.NotifyMessage);
                    break;
                case 4:
                    MsgPlatformActivity.actionStart(context, Constants.NotifyMessage);
                    break;
                case 5:
                    WarningReminderActivity.actionStart(context, Constants.NotifyMessage);
                    break;
                case 6:
                    HighInventoryAlertActivity.actionStart(context, Constants.NotifyMessage);
                    break;
                case 7:
                    LowInventoryAlertActivity.actionStart(context, Constants.NotifyMessage);
                    break;
                case 8:
                    LinqiAlertActivity.actionStart(context, Constants.NotifyMessage);
                    break;
                default:
                    MsgActivity.actionStart(context, Constants.NotifyMessage);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

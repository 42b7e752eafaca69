/*
 * Shows one order's details, fetched from the server by its id, and offers status-dependent
 * actions on it. The id (and optionally a launch source) arrives through the intent; initView
 * reads it, binds the views and calls getData, which on success stores the response in model and
 * calls setView to fill the screen. setView and onClick both branch on the same status codes 0–5,
 * so each button's label and its action stay paired. Cancel, confirm-receipt and delete each send
 * one request; on success they post a local broadcast so the order list refreshes, then either
 * reload this page through getData or finish. onClick reads model, so the buttons assume a
 * successful fetch has already happened.
 */
package com.tallavia.stationmaster.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.PayActivity;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.order.adapter.OrderDetailsAdapter;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderYaohuoFragment;
import com.tallavia.stationmaster.ui.order.model.OrderDetailsModel;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.widget.WarningDialog;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the last successful detail response. It is null until getData succeeds, and it is
     * replaced each time the page reloads after an action.
     */
    private OrderDetailsModel model;
    /**
     * A new adapter is created on every setView call. The expand/collapse handler changes how many
     * items it reports.
     */
    private OrderDetailsAdapter adapter;
    //整个订单的id
    private int id;
    /**
     * Launch source from the intent extra, 0 when the extra is absent. It is compared with
     * Constants.NotifyMessage to choose what both back paths do.
     */
    private int from;
    private TextView tvSHRName;
    private TextView tvPhone;
    private TextView tvAddress;
    private RelativeLayout rlStatus;
    private TextView tvStatus;
    private RecyclerView mRecyclerView;
    private LinearLayout llZhanShou;
    private TextView tvZhanShou;
    private ImageView ivZhanShou;
    private TextView tvGoodsMoney;
    private TextView tvShopYouhui;
    private TextView tvPayMoney;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvPayTime;
    private TextView tvSendTime;
    private TextView tvCompleteTime;
    private RelativeLayout rlBottom;
    private TextView tvAction1;
    private TextView tvAction2;

    /**
     * Starts the page without a source, so from reads as 0 and back simply finishes this activity.
     */
    public static void actionStart(Context context, int id) {
        Intent starter = new Intent(context, OrderDetailsActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    /**
     * NEW_TASK lets this be called from a non-activity context. CLEAR_TOP reuses an existing
     * instance in the task and removes the activities above it.
     */
    public static void actionStart(Context context, int id, int from) {
        Intent starter = new Intent(context, OrderDetailsActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("from", from);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * When the page was opened with from equal to Constants.NotifyMessage, back opens MainActivity
     * with argument 4 instead of returning to the previous screen. Otherwise it just finishes.
     */
    @Override
    public void onTitleBarBackBtnClick(View v) {
        super.onTitleBarBackBtnClick(v);
        if (from == Constants.NotifyMessage) {
            MainActivity.actionStart(getContext(), 4);
        } else {
            finish();
        }

    }

    /**
     * Handles the hardware back key with the same rule as the title-bar back button. Other key
     * codes fall through unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (from == Constants.NotifyMessage) {
                    MainActivity.actionStart(getContext(), 4);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("订单详情");
        // Defaults to 0 when the extra is missing. The id goes into every request path, e.g. id 57
        // gives "/app0/myorder/57/".
        id = getIntent().getIntExtra("id", 0);
        from = getIntent().getIntExtra("from", 0);
        tvSHRName = findViewById(R.id.tvSHRName);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        rlStatus = findViewById(R.id.rlStatus);
        tvStatus = findViewById(R.id.tvStatus);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llZhanShou = findViewById(R.id.llZhanShou);
        tvZhanShou = findViewById(R.id.tvZhanShou);
        ivZhanShou = findViewById(R.id.ivZhanShou);
        tvGoodsMoney = findViewById(R.id.tvGoodsMoney);
        tvShopYouhui = findViewById(R.id.tvShopYouhui);
        tvPayMoney = findViewById(R.id.tvPayMoney);
        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvOrderTime = findViewById(R.id.tvOrderTime);
        tvPayTime = findViewById(R.id.tvPayTime);
        tvSendTime = findViewById(R.id.tvSendTime);
        tvCompleteTime = findViewById(R.id.tvCompleteTime);
        rlBottom = findViewById(R.id.rlBottom);
        tvAction1 = findViewById(R.id.tvAction1);
        tvAction2 = findViewById(R.id.tvAction2);

        // All four clickable views route to onClick, which tells them apart by view id.
        rlStatus.setOnClickListener(this);
        llZhanShou.setOnClickListener(this);
        tvAction1.setOnClickListener(this);
        tvAction2.setOnClickListener(this);

        // Only the layout manager is set here. The adapter is attached later in setView, once data
        // has arrived.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 获取订单详情
        getData();
    }

    @Override
    protected void initData() {

    }

    /**
     * 将数据回显到页面
     */
    private void setView() {
        // Called only from getData's success path, so model and its data are already populated
        // here.
        tvSHRName.setText("收货人：" + model.getData().getPerson_info().getName());
        tvPhone.setText(model.getData().getPerson_info().getMobile());
        tvAddress.setText("收货地址：" + model.getData().getPerson_info().getAddress());
        adapter = new OrderDetailsAdapter(model.getData().getGoods_order_set());
        // 判读订单中是否有两个以上商品，有的话显示收展
        if (model.getData().getGoods_order_set().size() > 2) {
            // Example: with 5 goods the toggle row shows and the list starts at 2 items; with 2
            // goods the row is hidden and both goods show.
            llZhanShou.setVisibility(View.VISIBLE);
            // 显示两个，隐藏多余的
            adapter.setItemCount(2);
        } else {
            llZhanShou.setVisibility(View.GONE);
        }
        mRecyclerView.setAdapter(adapter);
        tvGoodsMoney.setText(StringUtils.formatMoney(model.getData().getTotal_play_price()));
        tvPayMoney.setText(StringUtils.formatMoney(model.getData().getPay_price()));
        // Shop discount is derived as total price minus paid price. For example, 100 and 85 give
        // 15, which is passed to formatMoney.
        tvShopYouhui.setText(StringUtils.formatMoney(model.getData().getTotal_play_price() - model.getData().getPay_price()));
        tvOrderNum.setText("订单编号：" + model.getData().getOrder_num());
        // Each case sets the status row, the bottom bar and the time rows for one status. A status
        // outside 0–5 changes none of these views. onClick switches on the same codes, so the
        // button labels set here match the actions taken there.
        switch (model.getData().getStatus()) {
            case 0:
                // 待付款
                rlStatus.setVisibility(View.GONE);
                // Status 0 is the only case that shows both bottom buttons: tvAction1 cancels and
                // tvAction2 goes to payment.
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvCompleteTime.setVisibility(View.GONE);
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvAction1.setText("取消订单");
                tvAction2.setText("立即支付");
                break;
            case 1:
                // 待发货
                rlStatus.setVisibility(View.GONE);
                // With status 1 the bottom bar is hidden, so neither action button can be tapped.
                rlBottom.setVisibility(View.GONE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.GONE);
                tvCompleteTime.setVisibility(View.GONE);
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setText("付款时间：" + model.getData().getPay_time());
                break;
            case 2:
                // 待收货
                rlStatus.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvCompleteTime.setVisibility(View.GONE);
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setText("付款时间：" + model.getData().getPay_time());
                tvSendTime.setText("发货时间：" + model.getData().getSend_time());
                // The status row shows the server's postinfo text, and tapping it opens the
                // logistics page.
                tvStatus.setText(model.getData().getPostinfo());
                tvAction1.setVisibility(View.GONE);
                tvAction2.setText("确认收货");
                break;
            case 3:
                // 已完成
                rlStatus.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvCompleteTime.setVisibility(View.VISIBLE);
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setText("付款时间：" + model.getData().getPay_time());
                tvSendTime.setText("发货时间：" + model.getData().getSend_time());
                tvCompleteTime.setText("成交时间：" + model.getData().getEnd_time());
                tvStatus.setText(model.getData().getPostinfo());
                tvAction1.setVisibility(View.GONE);
                tvAction2.setText("删除订单");
                break;
            case 4:
                // 已关闭
                rlStatus.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvCompleteTime.setVisibility(View.VISIBLE);
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                // These later GONE calls override the VISIBLE set above, so a closed order shows
                // only the order time and the close time, which is taken from end_time.
                tvPayTime.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvCompleteTime.setText("关闭时间：" + model.getData().getEnd_time());
                tvAction1.setVisibility(View.GONE);
                tvAction2.setText("删除订单");
                break;
            case 5:
                // 配送中
                rlStatus.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvCompleteTime.setVisibility(View.VISIBLE);
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setText("付款时间：" + model.getData().getPay_time());
                tvSendTime.setText("发货时间：" + model.getData().getSend_time());
                tvCompleteTime.setVisibility(View.GONE);
                tvStatus.setText(model.getData().getPostinfo());
                tvAction1.setVisibility(View.GONE);
                // Status 5 offers the same confirm-receipt action as status 2.
                tvAction2.setText("确认收货");
                break;
        }
    }

    private void getData() {
        // Fetches the full order by id and parses the result as OrderDetailsModel. This runs on
        // first display and again after a successful cancel or confirm.
        new HttpRequest(getContext()).doGet("/app0/myorder/" + id + "/", "", new HttpParams(), OrderDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                // A non-"0" errno shows the server message and stops here, so only a successful
                // OrderDetailsModel result is rendered.
                if (result instanceof BaseModel) {
                    BaseModel model = (BaseModel) result;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only a parsed detail model replaces the field and redraws. Any other result type
                // leaves the current screen as it is.
                if (result instanceof OrderDetailsModel) {
                    model = (OrderDetailsModel) result;
                    setView();
                }
            }

            @Override
            public void onFailure(int code, String failure) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlStatus:
                // 物流信息
                LogisticsInfoActivity.actionStart(getContext(), model.getData().getId());
                break;
            case R.id.llZhanShou:
                // 展开收起
                if (adapter.getItemCount() > 2) {
                    adapter.setItemCount(2);
                    tvZhanShou.setText("查看更多");
                    ivZhanShou.setImageResource(R.mipmap.arrow_down_gray);
                } else {
                    adapter.setItemCount(1);
                    tvZhanShou.setText("收起");
                    ivZhanShou.setImageResource(R.mipmap.arrow_up_gray);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tvAction1:
                // Only status 0 gives the left button an action (cancel). The other listed
                // statuses do nothing.
                switch (model.getData().getStatus()) {
                    case 0:
                        // 取消订单
                        cancelOrder();
                        break;
                    case 1:
                        // 待发货  无操作
                        break;
                    case 2:
                        // 待收货  无操作
                        break;
                    case 3:
                        // 已完成   无操作
                        break;
                    case 4:
                        // 已关闭  无操作
                        break;
                    case 5:
                        // 配送中  无操作
                        break;
                }
                break;
            case R.id.tvAction2:
                switch (model.getData().getStatus()) {
                    case 0:
                        // 立即支付
                        PayActivity.actionStart(getContext(), id, 2);
                        break;
                    case 1:
                        // 待发货 无操作
                        break;
                    case 2:
                        // 待收货 确认收货
                        confirmShouhuo();
                        break;
                    // Case 3 has no break, so a completed order falls through to case 4 and both
                    // delete the order.
                    case 3:
                        // 已完成 删除订单
                    case 4:
                        // 已关闭 删除订单
                        delOrder();
                        break;
                    case 5:
                        // 配送中  确认收货
                        confirmShouhuo();
                        break;
                }
                break;
        }
    }

    /**
     * 发送本地广播，通知订单列表刷新
     */
    private void sendBroadcast() {
        // Action 1 tells the order list listening on LOCAL_BROADCAST to refresh.
        Intent intent = new Intent(MyOrderYaohuoFragment.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // The cancel request is sent only after the user confirms in the dialog. doCancel just
        // dismisses it.
        final WarningDialog dialog = new WarningDialog(getContext(), "确认取消订单？", "取消之后无法恢复，需重新加入订单");
        dialog.show();
        dialog.setClicklistener(new WarningDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                // 取消
                dialog.dismiss();
            }

            @Override
            public void doConfirm() {
                // 确认
                new HttpRequest(getContext()).doPut("/app0/cancleorder/" + id + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof BaseModel) {
                            BaseModel model = (BaseModel) result;
                            // On an error errno the dialog stays open with a toast. On success it
                            // closes, the list is notified and the details reload to show the new
                            // status.
                            if (!"0".equals(model.getErrno())) {
                                Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                sendBroadcast();
                                getData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String failure) {

                    }
                });
            }
        });
    }

    /**
     * 删除订单
     */
    private void delOrder() {
        // Sends a DELETE to the same path used to fetch the details.
        new HttpRequest(getContext()).doDelete("/app0/myorder/" + id + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel) {
                    BaseModel model = (BaseModel) result;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Once the order is deleted there is nothing left to show, so the list is
                        // notified and the page closes instead of reloading.
                        sendBroadcast();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String failure) {

            }
        });
    }

    /**
     * 确认收货
     */
    private void confirmShouhuo() {
        // Builds a body such as {"m_total_order_id_list":[57]} for id 57. The path below uses 0,
        // so the order is identified by this list.
        JSONArray array = new JSONArray();
        array.put(id);
        JSONObject object = new JSONObject();
        try {
            object.put("m_total_order_id_list", array);
        } catch (JSONException e) {
            // If building the body fails, the trace is printed and the PUT is still sent with
            // whatever the object holds.
            e.printStackTrace();
        }
        new HttpRequest(getContext()).doPut("/app0/myorder/0/", "", object, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel) {
                    BaseModel model = (BaseModel) result;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Refreshes the list and reloads the details, so the page moves on to the
                        // status the server now reports.
                        sendBroadcast();
                        getData();
                    }
                }
            }

            @Override
            public void onFailure(int code, String failure) {

            }
        });
    }
}

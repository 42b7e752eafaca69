/*
 * Displays one car-sales order and lets the user act on it according to its status. initView reads
 * the order id from the launching intent, binds the views and calls getData. That GET request
 * stores the reply in model and calls setView, which fills the recipient details, a flattened SKU
 * list, the amount, the timestamps and the bottom buttons. onClick maps the bottom buttons to
 * cancelOrder, the pay screen, confirmShouhuo or delOrder, using the same status codes. Each
 * successful change sends a local broadcast through MyOrderChexiaoFragment, then either fetches
 * the order again or closes the screen.
 */
package com.tallavia.stationmaster.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.CarSalesPayActivity;
import com.tallavia.stationmaster.ui.order.adapter.CarSalesOrderDetailsAdapter;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderChexiaoFragment;
import com.tallavia.stationmaster.ui.order.model.CarSalesOrderDetailsModel;
import com.tallavia.stationmaster.ui.order.model.MyOrderChexiaoGoodsBean;
import com.tallavia.stationmaster.utils.StringUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSalesOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order id taken from the "id" intent extra; it is built into every request URL, and it is 0
     * when the extra is missing.
     */
    private int id;
    private RelativeLayout rlStatus;
    private TextView tvStatus;
    private TextView tvSHRName, tvPhone, tvAddress, tvPayMoney, tvOrderNum, tvOrderTime, tvPayTime, tvSendTime, tvCompleteTime;
    private RecyclerView mRecyclerView;
    private CarSalesOrderDetailsAdapter adapter;
    private LinearLayout llZhanShou;
    private TextView tvZhanShou;
    private ImageView ivZhanShou;
    private RelativeLayout rlBottom;
    private TextView tvAction1;
    private TextView tvAction2;
    /**
     * Last detail reply whose data was non-null; it stays null until the first successful fetch,
     * and both setView and the action buttons in onClick dereference it.
     */
    private CarSalesOrderDetailsModel model;

    /**
     * The extra key "id" here must match the key read in initView, or the screen loads order 0.
     */
    public static void actionStart(Context context, int id) {
        Intent starter = new Intent(context, CarSalesOrderDetailsActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_car_sales_order_details;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("订单详情");

        id = getIntent().getIntExtra("id", 0);
        tvSHRName = findViewById(R.id.tvSHRName);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        rlStatus = findViewById(R.id.rlStatus);
        tvStatus = findViewById(R.id.tvStatus);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llZhanShou = findViewById(R.id.llZhanShou);
        tvZhanShou = findViewById(R.id.tvZhanShou);
        ivZhanShou = findViewById(R.id.ivZhanShou);
        tvPayMoney = findViewById(R.id.tvPayMoney);
        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvOrderTime = findViewById(R.id.tvOrderTime);
        tvPayTime = findViewById(R.id.tvPayTime);
        tvSendTime = findViewById(R.id.tvSendTime);
        tvCompleteTime = findViewById(R.id.tvCompleteTime);
        rlBottom = findViewById(R.id.rlBottom);
        tvAction1 = findViewById(R.id.tvAction1);
        tvAction2 = findViewById(R.id.tvAction2);

        rlStatus.setOnClickListener(this);
        llZhanShou.setOnClickListener(this);
        tvAction1.setOnClickListener(this);
        tvAction2.setOnClickListener(this);

        // Only the layout manager is set here; the adapter is created in setView once data
        // arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Called after every view is bound, because the asynchronous callback ends in setView,
        // which touches all of them.
        getData();
    }

    private void setView() {
        tvSHRName.setText("收货人：" + model.getData().getPerson_info().getName());
        tvPhone.setText(model.getData().getPerson_info().getMobile());
        tvAddress.setText("收货地址：" + model.getData().getPerson_info().getAddress());
        // Flattens the nested reply into one row per SKU and copies the parent goods name onto
        // each SKU bean, so every row can show it. For example, two goods with 3 and 1 SKUs give 4
        // rows. The beans inside model are modified in place.
        List<MyOrderChexiaoGoodsBean> list = new ArrayList<>();
        for (int i = 0; i < model.getData().getGoods_order_set().size(); i++) {
            for (int j = 0; j < model.getData().getGoods_order_set().get(i).getSku_order_set().size(); j++) {
                MyOrderChexiaoGoodsBean skuDataBean = model.getData().getGoods_order_set().get(i).getSku_order_set().get(j);
                skuDataBean.setGoods_name(model.getData().getGoods_order_set().get(i).getGoods_name());
                list.add(skuDataBean);
            }
        }

        // A new adapter is built on every render, so a refresh after cancel or confirm resets the
        // list to its collapsed state.
        adapter = new CarSalesOrderDetailsAdapter(list);
        mRecyclerView.setAdapter(adapter);

        // With more than two rows, only two are shown and the expand toggle appears; for example,
        // 4 rows show 2 at first. With two or fewer rows, the toggle is hidden.
        if (list.size() > 2) {
            llZhanShou.setVisibility(View.VISIBLE);
            adapter.setItemCount(2);
        } else {
            llZhanShou.setVisibility(View.GONE);
        }

        tvPayMoney.setText(StringUtils.formatMoney(model.getData().getTotal_play_price()));
        tvOrderNum.setText("订单编号：" + model.getData().getOrder_num());
        // Each case sets the visibility of the bottom bar and the time lines as well as their
        // text. A status outside 0–5 leaves whatever the layout or the previous render left
        // behind.
        int status = model.getData().getStatus();
        switch (status) {
            case 0:
                //待付款
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvCompleteTime.setVisibility(View.GONE);

                tvStatus.setText("待付款");
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvAction1.setText("取消订单");
                tvAction2.setText("立即支付");
                break;
            case 1:
                //待发货
                rlBottom.setVisibility(View.GONE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.GONE);
                tvCompleteTime.setVisibility(View.GONE);

                tvStatus.setText("待发货");
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setText("付款时间：" + model.getData().getPay_time());
                break;
            case 2:
                //待收货
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.GONE);
                tvCompleteTime.setVisibility(View.GONE);

                tvStatus.setText("待发货");
                // This replaces the text set on the previous line, so the status line shows the
                // delivery info returned by getPostinfo.
                tvStatus.setText(model.getData().getPostinfo());
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setText("付款时间：" + model.getData().getPay_time());
                tvAction1.setVisibility(View.GONE);
                tvAction2.setText("确认收货");
                break;
            case 3:
                //已完成
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvCompleteTime.setVisibility(View.VISIBLE);

                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setText("付款时间：" + model.getData().getPay_time());
                tvSendTime.setText("送达时间：" + model.getData().getReceive_time());
                tvCompleteTime.setText("成交时间：" + model.getData().getEnd_time());

                tvStatus.setText("已完成");
                tvAction1.setVisibility(View.GONE);
                tvAction2.setText("删除订单");
                break;
            case 4:
                //已关闭
                rlBottom.setVisibility(View.VISIBLE);
                // The payment and delivery lines are made visible here and then hidden again
                // below, so a closed order shows only the order time and the close time. The close
                // time reuses tvCompleteTime.
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvCompleteTime.setVisibility(View.VISIBLE);

                tvStatus.setText("已关闭");
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvCompleteTime.setText("关闭时间：" + model.getData().getEnd_time());
                tvAction1.setVisibility(View.GONE);
                tvAction2.setText("删除订单");
                break;
            case 5:
                //已送达
                rlBottom.setVisibility(View.VISIBLE);
                tvPayTime.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvCompleteTime.setVisibility(View.GONE);

                tvStatus.setText("已送达");
                tvOrderTime.setText("下单时间：" + model.getData().getCreate_time());
                tvPayTime.setText("付款时间：" + model.getData().getPay_time());
                tvSendTime.setText("送达时间：" + model.getData().getReceive_time());
                tvAction1.setVisibility(View.GONE);
                tvAction2.setText("确认收货");
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    private void getData() {
        // GETs the order detail and parses it into CarSalesOrderDetailsModel. The errno check and
        // the data check are independent, so a reply with a non-zero errno that still carries data
        // both shows a toast and renders.
        new HttpRequest(getContext()).doGet("/app0/mycarorder/" + id + "/", "", new HttpParams(), CarSalesOrderDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A non-zero errno shows a toast; a reply without data is not rendered.
                if (object instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) object;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(CarSalesOrderDetailsActivity.this.getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (object instanceof CarSalesOrderDetailsModel && ((CarSalesOrderDetailsModel) object).getData() != null) {
                    model = (CarSalesOrderDetailsModel) object;
                    setView();
                }
            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llZhanShou:
                // More than two rows means the list is expanded, so it collapses back to two and
                // the label and arrow switch to "see more". Otherwise the adapter gets
                // setItemCount(1), and the label and arrow switch to "collapse".
                if (adapter.getItemCount() > 2) {
                    adapter.setItemCount(2);
                    tvZhanShou.setText("查看更多");
                    ivZhanShou.setImageResource(R.mipmap.arrow_down_gray);
                } else {
                    adapter.setItemCount(1);
                    tvZhanShou.setText("点击收起");
                    ivZhanShou.setImageResource(R.mipmap.arrow_up_gray);
                }
                // The RecyclerView has to be notified so that it rebinds with the new item count.
                adapter.notifyDataSetChanged();
                break;
            case R.id.tvAction1:
                // tvAction1 only does something in status 0, the only status in which setView
                // labels it as cancel.
                if (model.getData().getStatus() == 0) {//取消订单
                    cancelOrder();
                }
                break;
            case R.id.tvAction2:
                // These cases match the labels setView gives tvAction2: 0 is pay, 2 and 5 are
                // confirm receipt, and 3 and 4 are delete. Status 1 hides the bar.
                switch (model.getData().getStatus()) {
                    case 0://立即支付
                        CarSalesPayActivity.actionStart(getContext(), id, 2);
                        break;
                    case 2://确认收货
                    case 5://确认收货
                        confirmShouhuo();
                        break;
                    case 3://删除订单
                    case 4://删除订单
                        delOrder();
                        break;
                }
                break;
        }
    }

    private void cancelOrder() {
        // Sends a PUT with an empty JSON body. On errno "0" it broadcasts and fetches the order
        // again, so the screen switches to whatever status the server now reports.
        new HttpRequest(getContext()).doPut("/app0/canclecarorder/" + id + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) object;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(CarSalesOrderDetailsActivity.this.getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        sendBroadcast();
                        getData();
                    }
                }
            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });
    }

    private void delOrder() {
        // After a successful delete there is nothing left to show, so the screen broadcasts and
        // finishes instead of fetching again.
        new HttpRequest(getContext()).doDelete("/app0/mycarorder/" + id + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) object;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(CarSalesOrderDetailsActivity.this.getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        sendBroadcast();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });
    }

    private void confirmShouhuo() {
        // The confirm request identifies the order in the body, as {"m_total_order_id_list":[id]},
        // while the path uses a fixed 0 in place of an id.
        JSONArray arrayIds = new JSONArray();
        arrayIds.put(id);
        JSONObject params = new JSONObject();
        try {
            params.put("m_total_order_id_list", arrayIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success this broadcasts and fetches again, so the new status and bottom buttons
        // appear.
        new HttpRequest(getContext()).doPut("/app0/mycarorder/0/", "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) object;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(CarSalesOrderDetailsActivity.this.getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        sendBroadcast();
                        getData();
                    }
                }
            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });
    }

    /**
     * Tells receivers registered on MyOrderChexiaoFragment's static localBroadcastManager that an
     * order changed, with the extra action=1. That static manager must be non-null when this runs.
     */
    private void sendBroadcast() {
        Intent intent = new Intent(MyOrderChexiaoFragment.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        MyOrderChexiaoFragment.localBroadcastManager.sendBroadcast(intent);
    }
}

/*
 * Shows the cart fetched from the server as a list with per-row and select-all checkboxes,
 * selected totals, checkout and a clear action. initView registers a local broadcast receiver,
 * wires the clicks and starts the fetch; the response's results become data, which setView hands
 * to a new CartAdapter. Quantity changes in the adapter come back as broadcasts, and the receiver
 * recomputes the totals from data. Clearing the cart broadcasts to the goods details page, and
 * onDestroy unregisters the receiver.
 */
package com.tallavia.stationmaster.ui.cart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.cart.adapter.CartAdapter;
import com.tallavia.stationmaster.ui.cart.model.CartModel;
import com.tallavia.stationmaster.ui.cart.util.CartUtil;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.activity.OrderConfirmActivity;
import com.tallavia.stationmaster.ui.home.model.CartModifyModel;
import com.tallavia.stationmaster.utils.StringUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import org.json.JSONObject;

public class CartActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Rows from the last successful fetch, null until the first response arrives; setView gives
     * this list to the adapter.
     */
    private List<CartModel.DataBean.ResultsBean>data;
    private ImageView ivSelectAll;
    /**
     * Whether every row is selected: flipped by the select-all icon, recomputed after each row
     * toggle.
     */
    private boolean isSelectAll=false;
    private CartAdapter cartAdapter;
    private TextView tvYingfu,tvSettleCount;

    /**
     * Static so CartAdapter can send through it; assigned in registerMessageReceiver, so null
     * until initView runs.
     */
    public static LocalBroadcastManager localBroadcastManager;
    /**
     * Action string the receiver filters on and CartAdapter uses for its total-refresh intents.
     */
    public static String LOCAL_BROADCAST="com.tallavia.stationmaster.ui.cart.activity.CartActivity";
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;
    private LinearLayout llClearCart,llNoData;
    private RecyclerView mRecyclerView;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CartActivity.class);
        context.startActivity(intent);
    }

    /**
     * Listens for LOCAL_BROADCAST only; onDestroy unregisters the same receiver, so this must run
     * exactly once before it.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_cart;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // CartUtil.selectAll gets the flag's value before the flip; the icon, both totals and
            // all rows then follow the flipped flag.
            case R.id.ivSelectAll:
                // Taps before the cart has loaded do nothing.
                if (data == null || cartAdapter == null) {
                    break;
                }
                CartUtil.selectAll(data, isSelectAll);
                isSelectAll = !isSelectAll;
                CartUtil.checkItem(isSelectAll, ivSelectAll);
                // getTotalPrice returns text values: index 1 fills tvYingfu and index 0 fills
                // tvSettleCount.
                tvYingfu.setText(CartUtil.getTotalPrice(data)[1]);
                tvSettleCount.setText(CartUtil.getTotalPrice(data)[0]);
                // true makes the rebind skip reloading item images.
                cartAdapter.refreshData(true);
                break;
            case R.id.llSettle:
                // Checkout receives the selected goods ids joined into one string; with nothing
                // selected only a toast appears.
                if (CartUtil.hasSelectedGoods(data)) {
                    OrderConfirmActivity.actionStart(getContext(), 0, StringUtils.listToString(CartUtil.getSelectGoodsIds(data)), 0, 0);
                } else {
                    Toast.makeText(getContext(), "您还未选择购买的商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llClearCart:
                clearCart();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initView() {
        setTitleText("购物车");
        // Must precede any row binding, since CartAdapter and refreshGoodsDetailsCart send through
        // the static manager assigned here.
        registerMessageReceiver();
        llClearCart = (LinearLayout) findViewById(R.id.llClearCart);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        ivSelectAll = (ImageView) findViewById(R.id.ivSelectAll);
        LinearLayout llSettle = (LinearLayout) findViewById(R.id.llSettle);
        tvSettleCount = (TextView) findViewById(R.id.tvSettleCount);
        tvYingfu = (TextView) findViewById(R.id.tvYingfu);

        llClearCart.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        llSettle.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter exists only after this request succeeds.
        getCartList();
    }

    /**
     * Sends a DELETE to the carts path with id segment 0 and an empty JSON body. On errno "0" it
     * shows the empty view, clears data in place, zeroes both totals and notifies the goods
     * details page; an error shows the server message, and a failure or a non-BaseModel response
     * changes nothing.
     */
    private void clearCart(){
        JSONObject params=new JSONObject();
        new HttpRequest(getContext()).doDelete("/app0/mcarts/"+0+"/", "", params, CartModifyModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }else {
                        llNoData.setVisibility(View.VISIBLE);
                        // Covers clearing before the first list has arrived.
                        if (data != null && cartAdapter != null) {
                            data.clear();
                            cartAdapter.notifyDataSetChanged();
                        }
                        tvYingfu.setText("0");
                        tvSettleCount.setText("0");
                        refreshGoodsDetailsCart();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Broadcasts action 3 to GoodsDetailsActivity's action string through this class's static
     * manager.
     */
    private void refreshGoodsDetailsCart() {
        Intent intent = new Intent(GoodsDetailsActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 3);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * An errno other than "0" shows the server message; otherwise a CartModel response replaces
     * data, shows or hides the empty view and rebuilds the list. Failures are ignored.
     */
    private void getCartList(){
        new HttpRequest(getContext()).doGet("/app0/mcarts/", "", new HttpParams(), CartModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    // An error shows its toast and skips the CartModel branch below.
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (model instanceof CartModel) {
                    CartModel cartModel = (CartModel) model;
                    data=cartModel.getData().getResults();
                    if (data.size()>0){
                        llNoData.setVisibility(View.GONE);
                    }else {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                    setView();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    private void setView(){
        // Same pairing a select-all tap leaves: the argument passed is the inverse of the flag
        // then drawn on ivSelectAll.
        CartUtil.selectAll(data, !isSelectAll);
        CartUtil.checkItem(isSelectAll, ivSelectAll);
        cartAdapter=new CartAdapter(data,1);
        mRecyclerView.setAdapter(cartAdapter);
        // Totals start as "0" whatever selection was just applied; only taps and broadcasts
        // recompute them.
        tvYingfu.setText("0");
        tvSettleCount.setText("0");

        cartAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsDetailsActivity.actionStart(getContext(),data.get(position).getCenter_goods_id());
            }
        });
        cartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ivSelect:
                        boolean isSelect = !data.get(position).isSelect();
                        CartUtil.checkItem(isSelect, (ImageView) view);
                        data.get(position).setSelect(isSelect);
                        // isSelectAll ends true only if the loop passes every row selected: for
                        // [selected, unselected] i=0 sets true, then i=1 sets false and breaks. An
                        // empty list skips the loop and keeps the old value.
                        for (int i = 0; i < data.size(); i++) {
                            if (!data.get(i).isSelect()) {
                                isSelectAll = false;
                                break;
                            }
                            isSelectAll = true;
                        }
                        CartUtil.checkItem(isSelectAll, ivSelectAll);
                        // Totals are recomputed here because a row toggle sends no broadcast.
                        tvYingfu.setText(CartUtil.getTotalPrice(data)[1]);
                        tvSettleCount.setText(CartUtil.getTotalPrice(data)[0]);
                        break;
                }
            }
        });
    }

    /**
     * Recomputes both totals and the empty view for LOCAL_BROADCAST intents whose "action" extra
     * is 1, which is also the default when the extra is absent. Any exception, such as from data
     * still being null, is swallowed.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //收到广播后要做的操作
                String action = intent.getAction();
                if (LOCAL_BROADCAST.equals(action)){
                    if (intent.getIntExtra("action", 1) == 1) {//Change the quantity of goods in shopping cart
                        tvYingfu.setText(CartUtil.getTotalPrice(data)[1]);
                        tvSettleCount.setText(CartUtil.getTotalPrice(data)[0]);
                        if ( data.size()>0){
                            llNoData.setVisibility(View.GONE);
                        }else {
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}

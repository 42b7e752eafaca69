/*
 * Shows the shopping cart as a fragment. Each time it becomes visible it fetches the cart from the
 * server, replaces the list, clears every item's selection and builds a new adapter. The item
 * icons and the select-all icon toggle a per-item select flag held in the shared data list. After
 * each change CartUtil recomputes the selected line count and the amount due for the two footer
 * texts. A local broadcast with this class's action asks the fragment to recount those texts from
 * data as it stands. The settle button passes the selected ids to the order confirmation screen,
 * and the receiver lives from the first view inflation until onDestroy.
 */
package com.tallavia.stationmaster.ui.cart.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.BaseVPFragment;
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

/**
 * 购物车
 */
public class CartIndex extends BaseVPFragment implements View.OnClickListener {
    /**
     * Inflated once and kept, so onCreateView reuses it, and initView with its receiver
     * registration runs only for the first inflation.
     */
    private View view;
    private ImageView ivSelectAll;
    private LinearLayout llSettle, llClearCart, llNoData;
    private RecyclerView mRecyclerView;
    private CartAdapter cartAdapter;
    /**
     * Cart lines from the last successful fetch; null until then. The same list object is handed
     * to cartAdapter and read by the receiver.
     */
    private List<CartModel.DataBean.ResultsBean> data;
    /**
     * Whether every line is selected; it mirrors the select-all icon and setView resets it to
     * false.
     */
    private boolean isSelectAll = false;
    private TextView tvSettleCount, tvYingfu;
    /**
     * Set in onAttach and set again to the activity in onCreateView; used for requests and toasts.
     */
    private Context context;

    /**
     * Puts the given text into the fragment arguments under the key "string".
     */
    public static CartIndex newInstance(String string) {
        Bundle args = new Bundle();
        args.putString("string", string);
        CartIndex fragment = new CartIndex();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Action used both to register the receiver and by senders. An intent with this action
     * triggers a recount when its int extra "action" is 1 or is missing.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.cart.index.CartIndex";

    /**
     * 注册广播
     */
    public static LocalBroadcastManager localBroadcastManager;        // 本地广播管理器实例
    private IntentFilter filter;            // 意图过滤器，用来过滤接收的广播对象
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Gets the manager from the stored context, so context must already be set; onCreateView sets
     * it just before initView calls this.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);//以应用程序的上下文自动创建对象
        myBroadcastReceiver = new MyBroadcastReceiver();             // 新建一个广播接收器对象

        filter = new IntentFilter();                //新建一个意图过滤器
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);  // 设置广播的优先级别
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);   // 注册这个广播接收器
    }

    // 销毁时注销广播接收器
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerMessageReceiver, which runs once per fragment instance through
        // initView.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 在该类内部定义一个广播接收器, 只用来接收本应用内部发出的广播
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception here is swallowed, for example when data is still null because no
            // fetch has succeeded yet.
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    // A missing extra defaults to 1, so a bare broadcast with the action also
                    // refreshes.
                    int action = intent.getIntExtra("action", 1);
                    if (action == 1) {
                        // Index 1 of getTotalPrice is the formatted amount and index 0 the
                        // selected line count; the totals are computed once per text.
                        tvYingfu.setText(CartUtil.getTotalPrice(data)[1]);
                        tvSettleCount.setText(CartUtil.getTotalPrice(data)[0]);
                        if (data.size() > 0) {
                            llNoData.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // 当 Fragment 被加入到 Activity 时调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cart_index, container, false);
            // Replaces the context stored by onAttach with the activity.
            context = getActivity();
            initView();
        }
        return view;
    }

    private void initView() {
        registerMessageReceiver();
        llClearCart = view.findViewById(R.id.llClearCart);
        llNoData = view.findViewById(R.id.llNoData);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        ivSelectAll = view.findViewById(R.id.ivSelectAll);
        llSettle = view.findViewById(R.id.llSettle);
        tvSettleCount = view.findViewById(R.id.tvSettleCount);
        tvYingfu = view.findViewById(R.id.tvYingfu);

        llClearCart.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        llSettle.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    // 当 Fragment 被创建时调用
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Fragment 首次可见时调用
    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Refetches every time the fragment becomes visible, which discards any selection the user
        // made.
        if (isVisible) {
            getCartList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llClearCart:
                clearCart();
                break;
            case R.id.ivSelectAll:
                // Before the first fetch there is nothing to select, so the click is ignored.
                if (data == null || cartAdapter == null) {
                    break;
                }
                // selectAll sets each line to the opposite of the passed flag. Passing the current
                // state and then flipping it leaves the lines and the flag equal. For example,
                // from false every line becomes selected and isSelectAll becomes true.
                CartUtil.selectAll(data, isSelectAll);
                isSelectAll = !isSelectAll;
                CartUtil.checkItem(isSelectAll, ivSelectAll);
                tvYingfu.setText(CartUtil.getTotalPrice(data)[1]);
                tvSettleCount.setText(CartUtil.getTotalPrice(data)[0]);
                cartAdapter.refreshData(true);
                break;
            case R.id.llSettle:
                // Only selected lines count. Their ids are joined by StringUtils.listToString and
                // passed on, and the other arguments are fixed at 0.
                if (CartUtil.hasSelectedGoods(data)) {
                    OrderConfirmActivity.actionStart(getContext(),0, StringUtils.listToString(CartUtil.getSelectGoodsIds(data)),0, 0);
                } else {
                    Toast.makeText(getContext(), "您还未选择购买的商品", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 清空购物车
     */
    private void clearCart() {
        // The delete request is sent with an empty JSON body.
        JSONObject obj = new JSONObject();
        new HttpRequest(context).doDelete("/app0/mcarts/0/", "", obj, CartModifyModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Only an errno of "0" counts as success; any other value shows the server's
                // message and leaves the list as it is.
                if (result instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) result;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(context, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        // data and the adapter exist only after a fetch. Clearing the shared list
                        // in place and then notifying keeps the adapter on the same object.
                        if (data != null && cartAdapter != null) {
                            data.clear();
                            cartAdapter.notifyDataSetChanged();
                        }
                        tvYingfu.setText("0");
                        tvSettleCount.setText("0");
                    }
                }

            }

            // Failures are ignored, so the cart stays unchanged on screen.
            @Override
            public void onFailure(int errcode, String errmsg) {

            }
        });
    }

    /**
     * 获取购物车列表
     */
    private void getCartList() {
        new HttpRequest(context).doGet("/app0/mcarts/", "", new HttpParams(), CartModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                // A reply whose errno is not "0" stops here with a toast and keeps the previous
                // list.
                if (result instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) result;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(context, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (result instanceof CartModel) {
                    CartModel model = (CartModel) result;
                    // Replaces the list reference; the old adapter still holds the old list until
                    // setView builds a new one.
                    data = model.getData().getResults();
                    if (data.size() > 0) {
                        llNoData.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                    setView();
                }
            }

            @Override
            public void onFailure(int errcode, String errmsg) {

            }
        });
    }

    /**
     * 加载数据
     */
    private void setView() {
        // Passing !isSelectAll (true) makes selectAll set every line to false, and
        // checkItem(false) shows the unselected icon. So each load starts with nothing selected
        // and totals of 0.
        isSelectAll = false;
        CartUtil.selectAll(data, !isSelectAll);
        isSelectAll = CartUtil.checkItem(isSelectAll, ivSelectAll);
        // A new adapter is built on every fetch, over the current data list.
        cartAdapter = new CartAdapter(data,0);
        mRecyclerView.setAdapter(cartAdapter);
        tvYingfu.setText("0");
        tvSettleCount.setText("0");
        cartAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the details for the tapped line by its center goods id, not the line id
                // used for settlement.
                GoodsDetailsActivity.actionStart(getContext(), data.get(position).getCenter_goods_id());
            }
        });
        cartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                    case R.id.ivSelect:
                        // Toggles this line's flag and its own icon before the select-all state is
                        // recomputed.
                        boolean select = !data.get(position).isSelect();
                        CartUtil.checkItem(select, (ImageView) view);
                        data.get(position).setSelect(select);
                        // isSelectAll becomes false at the first unselected line and true only if
                        // the loop reaches the end. For example, lines [true, false, true] give
                        // false.
                        for (int i = 0; i < data.size(); i++) {
                            if (!data.get(i).isSelect()) {
                                isSelectAll = false;
                                break;
                            } else {
                                isSelectAll = true;
                            }
                        }
                        // Keeps the select-all icon in step with the recomputed flag, then
                        // refreshes both totals.
                        CartUtil.checkItem(isSelectAll, ivSelectAll);
                        tvYingfu.setText(CartUtil.getTotalPrice(data)[1]);
                        tvSettleCount.setText(CartUtil.getTotalPrice(data)[0]);
                        break;
                }

            }
        });
    }
}

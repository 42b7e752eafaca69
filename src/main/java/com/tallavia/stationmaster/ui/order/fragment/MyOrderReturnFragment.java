/*
 * Shows a paged list of return orders from the backorder list endpoint inside a
 * SmartRefreshLayout. Pull-to-refresh resets page to 0 and load-more advances it, and both paths
 * call getData. getData rebuilds the list and adapter on page 0 and appends on later pages, so the
 * shared data list and page counter tie the callbacks together. Tapping a row opens the details
 * screen, and the green row button sends a DELETE or a PUT for that order depending on its status.
 * A local broadcast with action 1 and each return to visibility call autoRefresh, which needs the
 * listeners and receiver that initView sets up first.
 */
package com.tallavia.stationmaster.ui.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.order.activity.SalesReturnDetailsActivity;
import com.tallavia.stationmaster.ui.order.adapter.MyOrderReturnAdapter;
import com.tallavia.stationmaster.ui.order.model.MyOrderReturnModle;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderReturnFragment extends BaseVPFragment {

    /**
     * Action string the receiver filters on. Senders add an int "action" extra, and only the value
     * 1 triggers a refresh.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.order.fragment.MyOrderReturnFragment";
    /**
     * Static, so every instance shares it; registerMessageReceiver assigns it and onDestroy
     * unregisters through it.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Unregisters any receiver made by an earlier call before creating a new one, so re-creating
     * the view does not leave two receivers from this fragment refreshing the list.
     */
    public void registerMessageReceiver() {
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(myBroadcastReceiver);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    // A broadcast without the extra gets the default 1 and so also refreshes; any
                    // exception thrown here is caught and ignored.
                    int action = intent.getIntExtra("action", 1);
                    if (action == 1) {
                        smartLayout.autoRefresh();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered from initView.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    private MyOrderReturnAdapter returnAdapter;
    /**
     * Rows currently shown. On page 0 it is replaced by the response's own list and the adapter is
     * built on that object, so later appends and removals made through data are what the adapter
     * displays.
     */
    private List<MyOrderReturnModle.DataBean.ResultsBean> data;
    /**
     * Taken from getActivity() in onCreateView and used for the receiver, layout manager, requests
     * and starting the details screen.
     */
    private Context context;
    /**
     * 0 means the next response replaces the list; above 0 means it is appended.
     */
    private int page = 0;

    public static MyOrderReturnFragment newInstance() {
        return new MyOrderReturnFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_chexiao, container, false);
        // Must be set before initView, because registerMessageReceiver reads context.
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        registerMessageReceiver();
        smartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(context, R.dimen.dp_10));
        setView();
    }

    private void setView() {
        // Starts as an empty list so data.size() can be read before the first response arrives.
        data = new ArrayList<>();

        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The zero delay posts the reload to the view's message queue instead of running
                // it inside the listener callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a first page is shown, page is advanced before the request so
                        // getData treats it as a following page.
                        if (returnAdapter != null) {
                            page++;
                        }
                        // With no adapter yet (no first page shown), page stays 0 and a load-more
                        // acts as a full reload.
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        // Page 0 reads from offset 0; later pages continue from the number of items already held,
        // so page 0 reads items 0–9 and a load-more after 30 items reads items 30–39.
        params.put("offset", page == 0 ? 0 : data.size());
        // The callback reads page when the response arrives, not when the request is sent, and
        // picks replace or append from that value.
        new HttpRequest(getContext()).doGet("/app0/backorderlist/", null, params, MyOrderReturnModle.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object m) {
                if (m instanceof MyOrderReturnModle) {
                    MyOrderReturnModle modle = (MyOrderReturnModle) m;

                    if (page == 0) {
                        // Clearing also finishes any pending load-more indicator, since a page-0
                        // result supersedes it.
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (modle.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = modle.getData().getResults();
                            returnAdapter = new MyOrderReturnAdapter(data);
                            mRecyclerView.setAdapter(returnAdapter);

                            // A non-null next link means the server has more rows; null finishes
                            // with no-more-data, which stops further load-more.
                            if (modle.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                            returnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // position indexes data, which is the same list the adapter
                                    // displays.
                                    SalesReturnDetailsActivity.actionStart(context,data.get(position).getId());
                                }
                            });
                            returnAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (view.getId() == R.id.tvButGreen) {
                                        int status = data.get(position).getStatus();
                                        // Statuses 1, 6 and 9 delete the order, 8 sends the PUT,
                                        // and any other status does nothing.
                                        if (status == 1 || status == 6) {
                                            delOrder(position);
                                        } else if (status == 8) {
                                            confirmShoukuan(position);
                                        } else if (status == 9) {
                                            delOrder(position);
                                        }
                                    }
                                }
                            });
                        } else {
                            // An empty first page shows the no-data view and hides the list.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Appending then notifying the tail range: with 30 rows held and 10
                        // arriving, data grows to 40 and the insert starts at 40 − 10 = 30 with
                        // count 10.
                        data.addAll(modle.getData().getResults());
                        returnAdapter.notifyItemRangeInserted(data.size() - modle.getData().getResults().size(), modle.getData().getResults().size());
                        if (modle.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Rolls the counter back so the next load-more advances to the same page again,
                // e.g. a failed page 2 returns to 1 and the retry goes back to 2.
                if (page > 0) {
                    page--;
                }
                // Both indicators are finished because the failure callback does not record
                // whether a refresh or a load-more started the request.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * 删除退货单
     */
    private void delOrder(int position) {
        // DELETE to the order's own URL with an empty JSON body. An errno of "0" counts as
        // success; any other value shows errmsg in a toast.
        new HttpRequest(context).doDelete("/app0/backorderlist/" + data.get(position).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object m) {
                if (m instanceof BaseModel) {
                    BaseModel model = (BaseModel) m;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Removes the row locally without refetching, using the position captured
                        // when the button was tapped.
                        data.remove(position);
                        returnAdapter.notifyItemRangeRemoved(position, 1);
                    }
                }
            }

            // Network failures are ignored, and the row stays as it was.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 收款
     */
    private void confirmShoukuan(int position) {
        // PUT to the same order URL with an empty body, handled the same way as the delete
        // response.
        new HttpRequest(context).doPut("/app0/backorderlist/" + data.get(position).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object m) {
                if (m instanceof BaseModel) {
                    BaseModel model = (BaseModel) m;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // On success the whole list reloads from page 0 through the refresh
                        // listener instead of editing the single row.
                        smartLayout.autoRefresh();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // onFragmentFirstVisible does nothing, so this branch does every load, including the
        // first, and each return to visibility reloads from page 0.
        if (isVisible) {
            smartLayout.autoRefresh();
        }
    }
}

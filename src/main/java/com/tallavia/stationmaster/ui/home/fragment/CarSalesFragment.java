/*
 * Shows a two-column, paged grid of vehicles for sale from "/app0/cargoods/", with pull-to-refresh
 * and load-more, plus a cart icon that opens the cart dialog. onViewCreated binds the views,
 * registers the refresh listeners and starts a refresh. The listeners set the shared page counter
 * and then call getData. Its callback reads page again when the response arrives: page 0 rebuilds
 * the list and adapter, and any other page appends. A failed append rolls page back, and tapping
 * an item's buy control opens the add-to-cart dialog for that vehicle.
 */
package com.tallavia.stationmaster.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.adapter.CarSalesAdapter;
import com.tallavia.stationmaster.ui.home.model.CarSalesCartListModel;
import com.tallavia.stationmaster.ui.home.model.CarSalesModel;
import com.tallavia.stationmaster.ui.home.view.CarSalesAddCartDialog;
import com.tallavia.stationmaster.ui.home.view.CarSalesCartDialog;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shehuan.niv.NiceImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 :车辆销售
 */

public class CarSalesFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    private NiceImageView nivCart;

    /**
     * On the first page this field is replaced by the response's result list, which is also handed
     * to a new adapter; later pages addAll into it and report the inserted range to that adapter.
     */
    private List<CarSalesModel.DataBean.ResultsBean> data;
    private CarSalesAdapter carSalesAdapter;
    /**
     * Zero-based page index turned into an offset in getData; for example, if LIMIT were 10, page
     * 2 would request offset 20.
     */
    private int page = 0;
    /**
     * Holds the latest cart response, which is passed to the cart dialog when it is shown.
     */
    private CarSalesCartListModel cartListModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_sales, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        context = getActivity();
        smartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);
        nivCart = view.findViewById(R.id.nivCart);

        nivCart.setOnClickListener(this);

        // Two cells per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        setView();

        // Calls the refresh listener registered in setView, so the first load follows the same
        // path as a pull-to-refresh; it must run after setView or no listener would be set yet.
        smartLayout.autoRefresh();
    }

    private void setView() {
        // Starts empty so that the callback's clear() and size() calls have a list to work on
        // before any page has loaded.
        data = new ArrayList<>();

        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A zero-delay post runs the reset and the request on a later pass of the main
                // thread, not inside the listener call itself.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes the response take the rebuild branch in getData.
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a first page is shown, the page is advanced before the request, and
                        // the response is appended to the existing list.
                        if (carSalesAdapter != null) {
                            page++;
                        }
                        // If no adapter exists yet (the first page was empty or failed), page
                        // stays 0, so this request rebuilds the grid instead of appending to it.
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Asks for one page using limit and offset; the callback decides between rebuild and append
     * from page as it stands when the response arrives.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        params.put("offset", page * Constants.LIMIT);
        new HttpRequest(context).doGet("/app0/cargoods/", null, params, CarSalesModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof CarSalesModel) {
                    CarSalesModel model = (CarSalesModel) data;
                    if (page == 0) {
                        // The page-0 branch drops whatever was loaded before, whether or not the
                        // new response has items.
                        CarSalesFragment.this.data.clear();
                        // Ends any load-more animation still running when a refresh completes.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            CarSalesFragment.this.data = model.getData().getResults();
                            carSalesAdapter = new CarSalesAdapter(CarSalesFragment.this.data);
                            mRecyclerView.setAdapter(carSalesAdapter);
                            // A non-null next link means more pages exist; otherwise the
                            // no-more-data state stops further load-more calls.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                            carSalesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.ivBuy:
                                            // Opens the add-to-cart dialog for the tapped vehicle
                                            // in this fragment's child fragment manager.
                                            new CarSalesAddCartDialog(context, model.getData().getResults().get(position)).show(getChildFragmentManager());
                                            break;
                                    }
                                }
                            });
                        } else {
                            // An empty first page shows the placeholder, hides the grid and stops
                            // load-more.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);

                        }

                    } else {
                        // The range inserted starts at the old size; for example, 20 items plus 10
                        // new ones notify an insert at 20 of count 10.
                        int start = CarSalesFragment.this.data.size();
                        CarSalesFragment.this.data.addAll(model.getData().getResults());
                        carSalesAdapter.notifyItemRangeInserted(start, CarSalesFragment.this.data.size() - start);
                        if (model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A failed first page only ends both animations, because page is already 0.
                if (page == 0) {
                    smartLayout.finishRefresh();
                    smartLayout.finishLoadMore();
                } else {
                    // Undoes the increment made before the request, so the next load-more asks for
                    // the same offset again; for example, a failed page 3 returns to 2 and is
                    // retried as 3.
                    page--;
                    smartLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nivCart:
                getCartList();
                break;
        }
    }

    /**
     * 车辆购物车列表
     */
    private void getCartList() {
        // A BaseModel response whose errno is not "0" shows its errmsg as a toast. A
        // CarSalesCartListModel response is stored and shown in the bottom cart dialog. Failures
        // have no handling here.
        new HttpRequest(getContext()).doGet("/app0/caraddcarts/", "", new HttpParams(),
                CarSalesCartListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {

                        if (data instanceof BaseModel) {
                            BaseModel httpModel = (BaseModel) data;
                            if (!"0".equals(httpModel.getErrno())) {
                                Toast.makeText(context, httpModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (data instanceof CarSalesCartListModel) {
                            cartListModel = (CarSalesCartListModel) data;

                            CarSalesCartDialog bottomDialog = new CarSalesCartDialog(context, cartListModel);
                            bottomDialog.show(getFragmentManager());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }
                });
    }
}

/*
 * Shows one stored sales entry, read-only. initView reads the entry id from the "id" extra, binds
 * the views and calls getData. On success, setView copies the date, category, remark, operator and
 * update time into text views and lists the entry's child_set goods. A failed request is ignored,
 * so the fields stay as the layout left them.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.DailySalesEntryDetailsAdapter;
import com.tallavia.stationmaster.ui.my.model.DailySalesEntryDetailsModel;
import com.lzy.okgo.model.HttpParams;

/**
 * 日销售录入详情
 */
public class DailySalesEntryDetailsActivity extends BaseActivity {

    private TextView tvDate, tvClassify, tvRemark, tvOperator, tvUpdateTime;
    private RecyclerView mRecyclerView;
    private DailySalesEntryDetailsAdapter detailsAdapter;
    private int id;

    private DailySalesEntryDetailsModel model;


    /**
     * The caller passes the entry id, which travels as the "id" extra and is read back in
     * initView.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, DailySalesEntryDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_daily_sales_entry_details;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle bundle) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitleText("日销售录入详情");

        // Read before getData because the request URL is built from it. If the extra is missing,
        // the id is 0 and the request goes to "/app0/marketsales/0/".
        id = getIntent().getIntExtra("id", 0);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvClassify = (TextView) findViewById(R.id.tvClassify);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvOperator = (TextView) findViewById(R.id.tvOperator);
        tvUpdateTime = (TextView) findViewById(R.id.tvUpdateTime);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        getData();
    }

    private void getData() {
        HttpRequest request = new HttpRequest(getContext());
        // The id is inserted into the path, so an id of 42 requests "/app0/marketsales/42/".
        request.doGet("/app0/marketsales/" + id + "/", "", new HttpParams(), DailySalesEntryDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if( obj instanceof DailySalesEntryDetailsModel){
                    model = (DailySalesEntryDetailsModel) obj;
                    setView();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Called only from the success branch, after model has been assigned. Each call builds a new
     * adapter over the response's child_set.
     */
    private  void setView(){
        tvDate.setText(model.getData().getDate());
        tvClassify.setText(model.getData().getCategory());
        tvRemark.setText(model.getData().getRemark());
        tvOperator.setText(model.getData().getAddman());
        tvUpdateTime.setText(model.getData().getUpdate_time());
        detailsAdapter = new DailySalesEntryDetailsAdapter(model.getData().getChild_set());
        mRecyclerView.setAdapter(detailsAdapter);
    }
}

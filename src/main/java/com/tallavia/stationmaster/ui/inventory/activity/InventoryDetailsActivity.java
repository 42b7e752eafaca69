/*
 * Read-only view of one stock-count sheet. It takes the sheet id from the launching intent and
 * fetches that record once from initView. The response then fills the header text fields and a
 * list of counted goods.
 */
package com.tallavia.stationmaster.ui.inventory.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.inventory.adapter.InventoryDetailsAdapter;
import com.tallavia.stationmaster.ui.inventory.model.InventoryDetailsModel;
import com.lzy.okgo.model.HttpParams;

public class InventoryDetailsActivity extends BaseActivity {
    private TextView tvType,tvDate,tvClassify,tvRemark,tvOperator,tvUpdateTime;
    private RecyclerView mRecyclerView;

    private InventoryDetailsModel model;

    private InventoryDetailsAdapter detailsAdapter;
    /**
     * Stays 0 when the intent carries no "id" extra, which then requests /app0/marketreckon/0/.
     */
    private int id=0;

    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context,InventoryDetailsActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_inventory_details;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("盘点单详情");

        id = getIntent().getIntExtra("id",0);

        tvType = findViewById(R.id.tvType);
        tvDate = findViewById(R.id.tvDate);
        tvClassify = findViewById(R.id.tvClassify);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tvRemark = findViewById(R.id.tvRemark);
        tvOperator = findViewById(R.id.tvOperator);
        tvUpdateTime = findViewById(R.id.tvUpdateTime);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false));

        getData();
    }

    @Override
    protected void initData() {

    }

    /**
     * 盘点单详情
     * */
    private void getData(){
        // The model is stored in a field before setView runs, because setView reads every value
        // from it.
        new HttpRequest(getContext()).doGet("/app0/marketreckon/"+id+"/","", new HttpParams(),
                InventoryDetailsModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        if(result instanceof InventoryDetailsModel){
                            model = (InventoryDetailsModel) result;
                            setView();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                    }
                });
    }

    private void setView(){
        // Only 0 and 1 set a label; any other value leaves tvType with whatever text the layout
        // gives it.
        switch (model.getData().getTypes()){
            case 0:
                tvType.setText("周盘");
                break;
            case 1:
                tvType.setText("月盘");
                break;
        }

        tvDate.setText(model.getData().getDate());
        tvClassify.setText(model.getData().getCategory());
        tvRemark.setText(model.getData().getRemark());
        // The operator name comes from the locally stored user data, not from the fetched record,
        // so it shows the current user.
        tvOperator.setText(UserData.create(getContext()).get("name"));
        tvUpdateTime.setText(model.getData().getUpdate_time());

        // The adapter is built directly over the response's child_set list.
        detailsAdapter = new InventoryDetailsAdapter(model.getData().getChild_set());
        mRecyclerView.setAdapter(detailsAdapter);
    }
}

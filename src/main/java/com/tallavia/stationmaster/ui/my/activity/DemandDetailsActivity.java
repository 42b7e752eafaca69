/*
 * Shows one demand report, fetched by its id, as a read-only detail screen. actionStart puts the
 * id into the intent extra "id", and initView reads it back, binds the views, sets up a
 * three-column image grid and calls getData. getData issues a GET on a path built from that id and
 * passes the returned DataBean to setView. setView fills the text fields, attaches the image
 * adapter and uses the numeric status to pick which rows are shown. A failed request changes
 * nothing, so the views keep whatever the layout defines.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.ImageViewAdapter;
import com.tallavia.stationmaster.ui.my.model.DemandDetailsModel;
import com.tallavia.stationmaster.utils.IntentUtils;
import com.lzy.okgo.model.HttpParams;

/**
 * 需求上报详情页
 */
public class DemandDetailsActivity extends BaseActivity {
    private TextView tvGoodsName;
    private TextView tvDemandCount;
    private TextView tvContent;
    private RecyclerView mRecyclerView;
    private TextView tvApplyTime;
    private TextView tvApplyState;
    private TextView tvOperatorTime;
    private LinearLayout llOperator;
    private TextView tvFinishTime;
    private LinearLayout llFinishTime;
    /**
     * Request id from the launching intent, used only to build the detail URL; it is 0 when the
     * extra is absent.
     */
    private int id;

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * The extra key "id" must match the key read in initView.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, DemandDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitleText("需求上报详情");
        // This must be read before getData runs below, because the URL is built from this field.
        id = getIntent().getIntExtra("id", 0);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvDemandCount = (TextView) findViewById(R.id.tvDemandCount);
        tvContent = (TextView) findViewById(R.id.tvContent);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        tvApplyTime = (TextView) findViewById(R.id.tvApplyTime);
        tvApplyState = (TextView) findViewById(R.id.tvApplyState);
        tvOperatorTime = (TextView) findViewById(R.id.tvOperatorTime);
        llOperator = (LinearLayout) findViewById(R.id.llOperator);
        tvFinishTime = (TextView) findViewById(R.id.tvFinishTime);
        llFinishTime = (LinearLayout) findViewById(R.id.llFinishTime);

        // Shows three images per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        getData();
    }

    //获取数据
    private void getData() {
        // The id is embedded between slashes, so id 42 gives "/app0/need/42/", with no query
        // parameters.
        new HttpRequest(getContext())
                .doGet("/app0/need/" + id + "/", "", new HttpParams(), DemandDetailsModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        // Only a DemandDetailsModel result is displayed; any other object is
                        // ignored.
                        if (object instanceof DemandDetailsModel) {
                            DemandDetailsModel model = (DemandDetailsModel) object;
                            setView(model.getData());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    private void setView(DemandDetailsModel.DataBean bean) {
        tvGoodsName.setText(bean.getName());
        tvDemandCount.setText(String.valueOf(bean.getAmount()));
        tvContent.setText(bean.getInfo());

        // Each call builds a new adapter backed by this bean's image list.
        ImageViewAdapter mAdapter = new ImageViewAdapter(bean.getImage_set());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the same list the adapter was built from, so the
                // tapped image's entry goes to the viewer.
                IntentUtils.imageWatch(getContext(), bean.getImage_set().get(position));

            }
        });

        tvApplyTime.setText(bean.getCreate_time());
        // Status chooses the label and the rows to show: 0 hides the operator row, 1 and 5 share
        // the label 添加中 and hide the finish row, 2 shows the operator row but hides the finish
        // row, and 3 also fills the finish time. Any row a case does not touch keeps its layout
        // visibility.
        switch (bean.getStatus()) {
            case 0://审核中
                tvApplyState.setText("审核中");
                llOperator.setVisibility(View.GONE);
                break;
            case 1://添加中
            case 5:
                tvApplyState.setText("添加中");
                llFinishTime.setVisibility(View.GONE);
                tvOperatorTime.setText(bean.getCheck_time());
                break;
            case 2://审核拒绝
                tvApplyState.setText("审核拒绝");
                llOperator.setVisibility(View.VISIBLE);
                llFinishTime.setVisibility(View.GONE);
                tvOperatorTime.setText(bean.getCheck_time());
                break;
            case 3://完成
                tvApplyState.setText("已完成");
                llFinishTime.setVisibility(View.VISIBLE);
                tvOperatorTime.setText(bean.getCheck_time());
                tvFinishTime.setText(bean.getFinish_time());
                break;
            case 4://此状态，数据不做展示
                break;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_demand_details;
    }


}

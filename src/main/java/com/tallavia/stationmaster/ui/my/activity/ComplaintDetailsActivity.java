/*
 * Shows one complaint fetched by its id. actionStart puts the id in the launching Intent, and
 * initView reads it back, binds the views and requests the complaint. setView then fills the text
 * fields and shows the reply section only for a replied complaint. It also lists the attached
 * photos in a three-column grid whose cells open the tapped image.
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
import com.tallavia.stationmaster.ui.my.adapter.ComplaintDetailsAdapter;
import com.tallavia.stationmaster.ui.my.model.ComplaintDetailsModel;
import com.tallavia.stationmaster.utils.IntentUtils;
import com.lzy.okgo.model.HttpParams;

/**
 * Description： 投诉详情
 */
public class ComplaintDetailsActivity extends BaseActivity {

    /**
     * Complaint id from the "id" extra; it is 0 when the extra is absent, and that 0 is still
     * placed in the request path.
     */
    private int id;
    private TextView tvReason,tvOrderNum,tvContent,tvApplyTime,tvApplyState;
    private TextView tvOperatorTime,tvOperator,tvOperatorReason;
    private LinearLayout llOperator;
    private RecyclerView mRecyclerView;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_complaint_details;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Opening the screen through this method guarantees the "id" extra that initView reads is
     * present.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, ComplaintDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitleText("投诉详情");
        id = getIntent().getIntExtra("id",0);
        tvReason = findViewById(R.id.tvReason);
        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvContent = findViewById(R.id.tvContent);
        tvApplyTime = findViewById(R.id.tvApplyTime);
        tvApplyState = findViewById(R.id.tvApplyState);
        tvOperatorTime = findViewById(R.id.tvOperatorTime);
        llOperator = findViewById(R.id.llOperator);
        tvOperator = findViewById(R.id.tvOperator);
        tvOperatorReason = findViewById(R.id.tvOperatorReason);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // Three photos per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Runs after every findViewById because the success callback writes into those views.
        getData();
    }

    private void getData() {
        // The id goes into the path, e.g. id 42 gives "/app0/conplain/42/"; the response is parsed
        // into ComplaintDetailsModel before onSuccess receives it.
        new HttpRequest(getContext()).doGet("/app0/conplain/"+id+"/", "", new HttpParams(), ComplaintDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only a parsed ComplaintDetailsModel updates the screen; any other object leaves
                // the views unchanged.
                if (data instanceof ComplaintDetailsModel){
                    ComplaintDetailsModel model = (ComplaintDetailsModel) data;
                    setView(model.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void setView(ComplaintDetailsModel.DataBean data) {
        tvReason.setText(data.getReason());
        tvOrderNum.setText(data.getOrder_num());
        tvContent.setText(data.getInfo());
        tvApplyTime.setText(data.getCreate_time());

        // Status 0 (awaiting reply) hides the reply block; status 1 (replied) shows it with the
        // reply message and check time; any other value changes neither the state label nor the
        // block's visibility.
        switch (data.getStatus()){
            case 0:
                tvApplyState.setText("待回复");
                llOperator.setVisibility(View.GONE);
                break;
            case 1:
                llOperator.setVisibility(View.VISIBLE);
                tvApplyState.setText("已回复");
                tvOperatorReason.setText(data.getReturn_msg());
                tvOperatorTime.setText(data.getCheck_time());
                break;

        }
        // Each call builds a fresh adapter over the complaint's photo list.
        ComplaintDetailsAdapter adapter = new ComplaintDetailsAdapter(data.getPhoto_set());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same photo list the adapter was built from, so the tapped
                // cell's image is the one opened.
                IntentUtils.imageWatch(getContext(),data.getPhoto_set().get(position));
            }
        });
    }

    @Override
    protected void initData() {

    }
}

/*
 * Shows one discount application, fetched by the id passed in the launch intent, and lets the user
 * confirm it when it is awaiting confirmation. initView binds the views and then calls getData.
 * getData issues a GET on the record path, and setView fills the text fields and the three-column
 * image grid, then shows or hides sections by the record's status. The confirm button is visible
 * only in status 3. Tapping it sends a PUT to the same path; on errno "0" it notifies the list
 * screen through LinqiDiscountListActivity's local broadcast manager and reloads the record, so
 * the screen redraws from the server's new state.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.ImageViewAdapter;
import com.tallavia.stationmaster.ui.my.model.LinqiDiscountDetailsModel;
import com.tallavia.stationmaster.utils.IntentUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

public class LinqiDiscountDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Record id read from the "id" extra in initView, or 0 when absent; both the GET and the PUT
     * build their path from it.
     */
    private int id;
    private TextView tvGoodsName,tvGuige,tvCount,tvUnit,tvProductDate,tvHuodongPrice,tvDiffPrice,tvApplyTime,tvApplyState,tvOperatorTime,tvOperatorReason,tvPayTime,tvFinishTime,tvConfirm;
    private LinearLayout llOperator,llGuige,llPayTime,llFinishTime;
    private RecyclerView mRecyclerView;

    /**
     * Puts the id under the "id" key that initView reads back.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, LinqiDiscountDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("临期优惠申请详情");

        // Must be set before getData runs, because the request path is built from it.
        id = getIntent().getIntExtra("id", 0);

        tvGoodsName = findViewById(R.id.tvGoodsName);
        llGuige = findViewById(R.id.llGuige);
        tvGuige = findViewById(R.id.tvGuige);
        tvCount = findViewById(R.id.tvCount);
        tvUnit = findViewById(R.id.tvUnit);
        tvProductDate = findViewById(R.id.tvProductDate);
        tvHuodongPrice = findViewById(R.id.tvHuodongPrice);
        tvDiffPrice = findViewById(R.id.tvDiffPrice);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tvApplyTime = findViewById(R.id.tvApplyTime);
        tvApplyState = findViewById(R.id.tvApplyState);
        tvOperatorTime = findViewById(R.id.tvOperatorTime);
        llOperator = findViewById(R.id.llOperator);
        tvOperatorReason = findViewById(R.id.tvOperatorReason);
        llPayTime = findViewById(R.id.llPayTime);
        llFinishTime = findViewById(R.id.llFinishTime);
        tvPayTime = findViewById(R.id.tvPayTime);
        tvFinishTime = findViewById(R.id.tvFinishTime);
        tvConfirm = findViewById(R.id.tvConfirm);

        tvConfirm.setOnClickListener(this);

        // Application images are shown three per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Called only after every view is bound, because setView writes to all of these fields
        // when the response arrives.
        getData();
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds the path from the id, e.g. id 42 gives "/app0/nearaction/42/". Only a
     * LinqiDiscountDetailsModel response reaches setView; a failure leaves the views as laid out
     * in the XML.
     */
    private void getData() {
        new HttpRequest(getContext()).doGet("/app0/nearaction/" + id + "/", "", new HttpParams(), LinqiDiscountDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof LinqiDiscountDetailsModel) {
                    LinqiDiscountDetailsModel model = (LinqiDiscountDetailsModel) response;
                    setView(model.getData());
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {

            }
        });
    }

    /**
     * Runs on the first load and again after each successful confirm, so every branch sets the
     * visibility of the sections it uses rather than relying on earlier state.
     */
    private void setView(LinqiDiscountDetailsModel.DataBean bean) {
        tvGoodsName.setText(bean.getGoods_name());
        // The spec row appears only when the spec list is non-empty; its entries are joined into
        // one string by StringUtils.listToString.
        if (bean.getSpecoption_set().size() > 0) {
            llGuige.setVisibility(View.VISIBLE);
            tvGuige.setText(StringUtils.listToString(bean.getSpecoption_set()));
        } else {
            llGuige.setVisibility(View.GONE);
        }
        tvCount.setText(String.valueOf(bean.getCount()));
        tvUnit.setText(bean.getPlay_unit());
        tvProductDate.setText(bean.getProduct_date());
        tvHuodongPrice.setText(StringUtils.formatMoney(bean.getAction_price()));
        tvDiffPrice.setText(StringUtils.formatMoney(bean.getDiff_price()));

        // A new adapter is built on each call, so a reload after confirm replaces the whole image
        // grid.
        ImageViewAdapter adapter = new ImageViewAdapter(bean.getImage_set());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same image list the adapter was built from, so the tapped
                // thumbnail opens its own image.
                IntentUtils.imageWatch(getContext(), bean.getImage_set().get(position));
            }
        });

        tvApplyTime.setText(bean.getCreate_time());
        // Status 0 hides the operator block and the button. Statuses 2 and 5 show the review
        // reason and time but not the payment or finish rows. Status 3 adds the payment time and
        // the confirm button, and status 4 adds both times and hides the button. Any other value
        // leaves the state text and visibility as they were.
        switch (bean.getStatus()) {
            case 0: {//审核中
                tvApplyState.setText("审核中");
                llOperator.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
            }
            break;
            case 2: {//待退款
                tvApplyState.setText("待退款");
                llOperator.setVisibility(View.VISIBLE);
                tvOperatorReason.setText(bean.getReason());
                tvOperatorTime.setText(bean.getCheck_time());
                llPayTime.setVisibility(View.GONE);
                llFinishTime.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
            }
            break;
            case 3: {//待确认收款
                tvApplyState.setText("待确认收款");
                llOperator.setVisibility(View.VISIBLE);
                // An empty reason is shown as a default approval label; a null reason goes through
                // to setText, because "".equals(null) is false.
                if ("".equals(bean.getReason())) {
                    tvOperatorReason.setText("同意");
                } else {
                    tvOperatorReason.setText(bean.getReason());
                }
                tvOperatorTime.setText(bean.getCheck_time());
                llPayTime.setVisibility(View.VISIBLE);
                llFinishTime.setVisibility(View.GONE);
                tvPayTime.setText(bean.getPay_time());
                tvConfirm.setVisibility(View.VISIBLE);
            }
            break;
            case 4: {//已完成
                tvApplyState.setText("已完成");
                llOperator.setVisibility(View.VISIBLE);
                if ("".equals(bean.getReason())) {
                    tvOperatorReason.setText("同意");
                } else {
                    tvOperatorReason.setText(bean.getReason());
                }
                tvOperatorTime.setText(bean.getCheck_time());
                llPayTime.setVisibility(View.VISIBLE);
                llFinishTime.setVisibility(View.VISIBLE);
                tvPayTime.setText(bean.getPay_time());
                tvFinishTime.setText(bean.getFinish_time());
                tvConfirm.setVisibility(View.GONE);
            }
            break;
            case 5: {//审核拒绝
                tvApplyState.setText("审核拒绝");
                llOperator.setVisibility(View.VISIBLE);
                if ("".equals(bean.getReason())) {
                    // For a rejected record the default label for an empty reason is the refusal
                    // wording instead.
                    tvOperatorReason.setText("不同意");
                } else {
                    tvOperatorReason.setText(bean.getReason());
                }
                tvOperatorTime.setText(bean.getCheck_time());
                llPayTime.setVisibility(View.GONE);
                llFinishTime.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm: {
                confirm();
            }
        }
    }

    /**
     * Sends a PUT with an empty JSON body to the record path. Only errno "0" counts as success;
     * any other errno shows the server's errmsg in a toast, and transport failures do nothing.
     */
    private void confirm() {
        new HttpRequest(getContext()).doPut("/app0/nearaction/" + id + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof BaseModel) {
                    BaseModel model = (BaseModel) response;
                    if ("0".equals(model.getErrno())) {
                        // The broadcast carries action 1 on
                        // LinqiDiscountListActivity.LOCAL_BROADCAST, sent through the list
                        // activity's static localBroadcastManager.
                        final Intent intent = new Intent(LinqiDiscountListActivity.LOCAL_BROADCAST);
                        intent.putExtra("action", 1);
                        LinqiDiscountListActivity.localBroadcastManager.sendBroadcast(intent);
                        // Reloading, instead of editing the views here, lets the server's new
                        // status decide which sections and buttons appear.
                        getData();
                    } else {
                        Toast.makeText(getContext(), ((BaseModel) response).getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {

            }
        });
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_linqi_discount_details;
    }
}

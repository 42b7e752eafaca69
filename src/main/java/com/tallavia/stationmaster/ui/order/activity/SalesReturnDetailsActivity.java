/*
 * Shows one sales-return record. actionStart passes the record id as the "id" extra, and initView
 * reads it and binds the views. initData then GETs the record by that id and hands its data to
 * setView. setView fills the goods fields and a three-column photo grid, and picks the status
 * text, time label, info line and icon from the record's status code. setView writes to views
 * found in initView, so it needs initView to have run first.
 */
package com.tallavia.stationmaster.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.order.adapter.ImageGridAdapter;
import com.tallavia.stationmaster.ui.order.model.SalesReturnDetailsModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.lzy.okgo.model.HttpParams;

public class SalesReturnDetailsActivity extends BaseActivity {
    /**
     * Record id from the "id" extra, or 0 when absent. It becomes a segment of the request path in
     * initData.
     */
    private int id;
    private TextView tvStatus;
    private TextView tvInfo;
    private TextView tvTime;
    private ImageView ivPic;
    private ImageView ivGoodsPic;
    private TextView tvGoodsName;
    private TextView tvGoodsValues;
    private TextView tvPrice;
    private TextView tvNum;
    private TextView tvReason;
    private TextView tvProductDate;
    private TextView tvCount;
    private TextView tvMoney;
    private TextView tvShuoming;
    private RecyclerView mRecyclerView;

    /**
     * The key "id" written here must match the key read in initView, or the screen loads record 0.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, SalesReturnDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        // Title-bar style handed to BaseActivity; the reason screen in this package uses -1
        // instead.
        return 1;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_sales_return_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setSteepStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("退货详情");

        // A missing extra gives 0, so the request path becomes "/app0/backorderlist/0/".
        id = getIntent().getIntExtra("id", 0);

        tvStatus = findViewById(R.id.tvStatus);
        tvInfo = findViewById(R.id.tvInfo);
        tvTime = findViewById(R.id.tvTime);
        ivPic = findViewById(R.id.ivPic);
        ivGoodsPic = findViewById(R.id.ivGoodsPic);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvGoodsValues = findViewById(R.id.tvGoodsValues);
        tvPrice = findViewById(R.id.tvPrice);
        tvNum = findViewById(R.id.tvNum);
        tvReason = findViewById(R.id.tvReason);
        tvProductDate = findViewById(R.id.tvProductDate);
        tvCount = findViewById(R.id.tvCount);
        tvMoney = findViewById(R.id.tvMoney);
        tvShuoming = findViewById(R.id.tvShuoming);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        // Three columns for the return photos that setView later gives to an ImageGridAdapter.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void initData() {
        HttpRequest httpRequest = new HttpRequest(getContext());
        HttpParams httpParams = new HttpParams();
        // With id 12 the path is "/app0/backorderlist/12/", sent with an empty second argument and
        // no parameters. The reply is parsed into SalesReturnDetailsModel before onSuccess
        // receives it.
        httpRequest.doGet("/app0/backorderlist/" + id + "/", "", httpParams, SalesReturnDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A non-"0" errno only shows a toast; the body is rendered only when it carries a
                // record.
                if (object instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) object;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (object instanceof SalesReturnDetailsModel) {
                    SalesReturnDetailsModel model = (SalesReturnDetailsModel) object;
                    // A reply with null data leaves every view as the layout inflated it.
                    if (model.getData() != null) {
                        setView(model.getData());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {

            }
        });
    }

    /**
     * The goods fields are filled first and do not depend on status. The closing switch then sets
     * the status-dependent views.
     */
    private void setView(SalesReturnDetailsModel.DataBean dataBean) {

        GlideUtil.GlideWithCropRound(getContext(), dataBean.getImage(), 5).into(ivGoodsPic);
        tvGoodsName.setText(dataBean.getGoods_name());
        // The spec options list is joined into one string by StringUtils.listToString.
        tvGoodsValues.setText(StringUtils.listToString(dataBean.getSpecoption_set()));
        tvPrice.setText(StringUtils.formatMoney(dataBean.getPlay_price()));
        // The bare count goes here; tvCount below shows the same count followed by its unit.
        tvNum.setText(String.valueOf(dataBean.getCount()));
        // Only types 0 and 1 have a reason text; any other value leaves tvReason unchanged.
        switch (dataBean.getTypes()) {
            case 0:
                tvReason.setText("非临期退货");
                break;
            case 1:
                tvReason.setText("临期退货");
                break;
        }

        tvProductDate.setText(dataBean.getProduct_date());
        // Count and unit are concatenated with no separator, so a count of 3 with unit "box" shows
        // "3box".
        tvCount.setText(dataBean.getCount() + dataBean.getPlay_unit());
        // The formatted total gets a yuan sign in front, while tvPrice above shows the unit price
        // without one.
        tvMoney.setText("¥" + StringUtils.formatMoney(dataBean.getTotal_play_price()));
        tvShuoming.setText(dataBean.getRemark());

        // A new adapter is built on each call from the record's photo URL list.
        ImageGridAdapter adapter = new ImageGridAdapter(dataBean.getOrder_photo_set());
        mRecyclerView.setAdapter(adapter);

        // Each status sets the headline, the time line and tvInfo's visibility. A status not
        // listed here leaves those views as they were.
        switch (dataBean.getStatus()) {
            case 0:
                tvStatus.setText("退货申请已提交");
                tvTime.setText("申请时间：" + dataBean.getCreate_time());
                tvInfo.setVisibility(View.GONE);
                ivPic.setImageResource(R.mipmap.xiangzi_tongyi);
                break;
            case 1:
                tvStatus.setText("平台已拒绝您的退款申请");
                tvTime.setText("审核时间：" + dataBean.getCheck_time());
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(dataBean.getRefuse_reason());
                ivPic.setImageResource(R.mipmap.xiangzi_jujue);
                break;
            // Statuses 2 to 5 share one presentation, using the check time. The courier line
            // appears only when driver_info is present.
            case 2:
            case 3:
            case 4:
            case 5:
                tvStatus.setText("平台已同意您的退货申请");
                if (dataBean.getDriver_info() != null) {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText("配送员：" + dataBean.getDriver_info().getName() + "电话：" + dataBean.getDriver_info().getMobile() + "将会联系您上门取件，请保持电话畅通");

                } else {
                    tvInfo.setVisibility(View.GONE);

                }
                tvTime.setText("审核时间：" + dataBean.getCheck_time());
                ivPic.setImageResource(R.mipmap.xiangzi_tongyi);
                break;
            // Status 6 labels its time with the finish time rather than the check time.
            case 6:
                tvStatus.setText("商品有误，司机拒绝提货");
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText("配送员：" + dataBean.getDriver_info().getName() + "，电话：" + dataBean.getDriver_info().getMobile() + "发现商品有误，拒绝提货");
                tvTime.setText("关闭时间：" + dataBean.getFinish_time());
                break;
            // Statuses -1 and 7 share the picked-up presentation, timed by the receive time.
            case -1:
            case 7:
                tvStatus.setText("司机已提货，待退款");
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText("配送员：" + dataBean.getDriver_info().getName() + "，电话：" + dataBean.getDriver_info().getMobile() + "已提货");
                tvTime.setText("收货时间：" + dataBean.getRecive_time());
                ivPic.setImageResource(R.mipmap.xiangzi_tongyi);
                break;
            // Statuses 8 and 9 show fixed info texts rather than record fields.
            case 8:
                tvStatus.setText("商家已确认收货");
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText("货款将会在1-3个工作日退回您的账户");
                tvTime.setText("收货时间：" + dataBean.getRecive_time());
                ivPic.setImageResource(R.mipmap.xiangzi_tongyi);
                break;
            case 9:
                tvStatus.setText("退款成功");
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText("退款账户：余额");
                tvTime.setText("退款时间：" + dataBean.getFinish_time());
                ivPic.setImageResource(R.mipmap.xiangzi_tongyi);
                break;

        }

    }
}

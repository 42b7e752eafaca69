/*
 * Loads one stored sales record by id, shows its date, category, remark and goods lines, and saves
 * it back either as a draft or as complete. getData() fetches the record into model and
 * childSetBeans, then setView() fills the screen from them. Tapping the goods area opens the goods
 * choose screen with this record's id. After saving there, that screen broadcasts to this screen's
 * action, and the receiver calls getData() again. update() sends the current lines and remark in a
 * PUT, then on success notifies the list screen and closes.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.DailySalesEntryGoodsAdapter;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;
import com.tallavia.stationmaster.ui.my.model.DailySalesEntryDetailsModel;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @fileName DailySalesEntryUpdateActivity.java
 * @function 销售记录暂存
 */
public class DailySalesEntryUpdateActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlDate, rlClassify;
    private TextView tvDate, tvClassify, tvGoodsCount, tvZancun, tvComplete;
    private LinearLayout llChooseGoods;
    private RecyclerView mRecyclerView;
    private ImageView ivArrow;
    private EditText etBeizhu;

    /**
     * Null until the first GET succeeds. update() refuses to save until it is set.
     */
    private DailySalesEntryDetailsModel model;

    /**
     * Filled from the loaded record. It is 0 if the choose screen is opened before loading
     * finishes.
     */
    private int category_id = 0;
    /**
     * The same list is handed to the adapter and later read by update(), so the counts sent are
     * those held in these beans.
     */
    private List<ChildSetBean> childSetBeans = new ArrayList<>();
    /**
     * Follows the remark box through the text watcher, and is also set directly from the record in
     * setView().
     */
    private String remark;

    /**
     * Record id from the intent, 0 if missing. It builds both request paths and is forwarded to
     * the choose screen.
     */
    private int id;

    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, DailySalesEntryUpdateActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_daily_sales_entry_add;
    }


    /**
     * The goods choose screen sends this action after a successful update of this record.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.activity.DailySalesEntryUpdateActivity";
    private MyBroadcastReceiver myBroadcastReceiver;
    public static LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter;

    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * @fileName DailySalesEntryUpdateActivity.java
     * @function 广播接收器
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (DailySalesEntryUpdateActivity.LOCAL_BROADCAST.equals(intent.getAction())) {
                    int i = intent.getIntExtra("action", 1);
                    if (i == 1) {
                        // Reloads the record so the goods list shows what the choose screen saved.
                        getData();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);//动态取消广播接收器
    }

    @Override
    protected void initView() {
        setTitleText("暂存销售录入");
        id = getIntent().getIntExtra("id", 0);
        registerMessageReceiver();
        rlDate = findViewById(R.id.rlDate);
        tvDate = findViewById(R.id.tvDate);
        rlClassify = findViewById(R.id.rlClassify);
        tvClassify = findViewById(R.id.tvClassify);
        llChooseGoods = findViewById(R.id.llChooseGoods);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        etBeizhu = findViewById(R.id.etBeizhu);
        tvGoodsCount = findViewById(R.id.tvGoodsCount);
        tvZancun = findViewById(R.id.tvZancun);
        tvComplete = findViewById(R.id.tvComplete);
        ivArrow = findViewById(R.id.ivArrow);

        // The arrow is hidden, and rlDate and rlClassify get no click listener, so date and
        // category are shown read-only.
        ivArrow.setVisibility(View.GONE);

        llChooseGoods.setOnClickListener(this);
        tvZancun.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        etBeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = s.toString();
            }
        });

        getData();
    }

    private void getData() {
        // Fetches the record. On failure only a toast appears, and model stays as it was.
        new HttpRequest(getContext()).doGet("/app0/marketsales/" + id + "/", "", new HttpParams(), DailySalesEntryDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof DailySalesEntryDetailsModel) {
                    model = (DailySalesEntryDetailsModel) object;
                    childSetBeans = model.getData().getChild_set();

                    setView();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorStr) {
                Toast.makeText(getContext(), errorStr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setView() {
        // Needs model to be set. It is called only from the GET success callback, which sets model
        // first.
        category_id = model.getData().getCategory_id();
        remark = model.getData().getRemark();

        tvDate.setText(model.getData().getDate());
        tvClassify.setText(model.getData().getCategory());
        // setText fires the watcher, which writes the same text into remark again.
        etBeizhu.setText(model.getData().getRemark());

        // Each reload builds a new adapter over the freshly fetched list.
        DailySalesEntryGoodsAdapter adapter = new DailySalesEntryGoodsAdapter(childSetBeans);
        mRecyclerView.setAdapter(adapter);

        tvGoodsCount.setText("共" + childSetBeans.size() + "种商品");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llChooseGoods:
                // Passing the non-zero id makes the choose screen take its update path and
                // broadcast back here.
                DailySalesEntryGoodsChooseActivity.actionStart(getContext(), category_id, id);
                break;
            case R.id.tvZancun:
                // Status 0 keeps the record as a draft, and status 1 marks it complete.
                update(0);
                break;
            case R.id.tvComplete:
                update(1);
                break;
        }
    }

    private void update(int status) {
        if (model == null) {
            Toast.makeText(getContext(), "数据未加载", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray child_set = new JSONArray();
        try {
            // Each line becomes an {id, count} object, in display order.
            for (int i = 0; i < childSetBeans.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("id", childSetBeans.get(i).getId());
                jsonObject1.put("count", childSetBeans.get(i).getCount());
                child_set.put(jsonObject1);
            }

            jsonObject.put("category_id", category_id);
            jsonObject.put("status", status);
            jsonObject.put("remark", remark);
            jsonObject.put("child_set", child_set);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPut("/app0/marketsales/" + id + "/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    if ("0".equals(model.getErrno())) {
                        // Action 1 tells the list screen to act on the changed record before this
                        // screen closes.
                        Intent intent = new Intent(DailySalesEntryActivity.LOCAL_BROADCAST);
                        intent.putExtra("action", 1);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorStr) {
                Toast.makeText(getContext(), errorStr, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

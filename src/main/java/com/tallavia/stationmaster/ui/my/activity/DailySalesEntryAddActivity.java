/*
 * Builds a new sales entry on one screen. initView registers a local broadcast receiver, shows
 * today's date and loads the categories into a one-column picker. Picking a category stores its
 * id, asks the server to clear the held goods, and on success reloads the goods list. A matching
 * broadcast also triggers that reload, and goods can be chosen only once a category is set. Either
 * bottom button posts the category, a status, the remark and the goods, then on success sends a
 * broadcast with the DailySalesEntryActivity action and closes the screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.model.Classify1Model;
import com.tallavia.stationmaster.ui.my.adapter.DailySalesEntryGoodsAdapter;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;
import com.tallavia.stationmaster.ui.my.model.DailySalesEntryGoodsModel;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增销售录入
 */
public class DailySalesEntryAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, and assigned only in registerMessageReceiver during initView. add later reuses it to
     * send the result broadcast, and onDestroy uses it to unregister, so initView must run before
     * either of those.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;
    /**
     * The action string the receiver filters on. Another screen asks this one to reload its goods
     * by sending an Intent with this action.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.activity.DailySalesEntryAddActivity";

    private RelativeLayout rlDate, rlClassify;
    private TextView tvDate, tvClassify, tvGoodsCount, tvZancun, tvComplete;
    private LinearLayout llChooseGoods;
    private RecyclerView mRecyclerView;
    private EditText etBeizhu;
    private Calendar calendar;
    private OptionsPickerView pvOptions;
    private List<Classify1Model.DataBean> dataBeans;
    private List<String> options1Items;
    /**
     * Zero means no category is chosen. onClick refuses to open the goods chooser while it is
     * zero, and the deleteGoods failure path puts it back to zero. add sends whatever value it
     * holds.
     */
    private int category_id = 0;
    /**
     * Starts empty, so posting before any load sends an empty child_set. getGoods replaces the
     * whole list rather than merging into it.
     */
    private List<ChildSetBean> childSetBeans = new ArrayList<>();
    /**
     * Stays null until the user first edits the remark field. org.json's put with a null value
     * removes the mapping, so until then add posts no remark key at all.
     */
    private String remark;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, DailySalesEntryAddActivity.class));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_daily_sales_entry_add;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The default of 1 means an intent without an "action" extra also reloads. Any
                // other value is ignored, and any exception from the reload is swallowed here.
                if (LOCAL_BROADCAST.equals(intent.getAction()) && intent.getIntExtra("action", 1) == 1) {
                    getGoods();
                }
            } catch (Exception ex) {

            }

        }

    }

    /**
     * 注册广播接收者
     */
    public void registerMessageReceiver() {
        // Paired with the unregister call in onDestroy. The receiver lives for as long as this
        // activity does.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    private void getGoods() {
        HttpRequest request = new HttpRequest(getContext());
        // Fetches the goods currently held for the entry being built. On success the held list is
        // replaced by the response's child_set and redrawn; on failure nothing happens and the
        // previous list stays on screen.
        request.doGet("/app0/marketsales/0/", "", new HttpParams(), DailySalesEntryGoodsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof DailySalesEntryGoodsModel) {
                    DailySalesEntryGoodsModel dailySalesEntryGoodsModel = (DailySalesEntryGoodsModel) obj;
                    childSetBeans = dailySalesEntryGoodsModel.getData().getChild_set();
                    setGoods();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void setGoods() {
        // A fresh adapter is built on every reload instead of updating the old one. The count line
        // then follows the list size, so 3 items show "共3种商品".
        DailySalesEntryGoodsAdapter goodsAdapter = new DailySalesEntryGoodsAdapter(childSetBeans);
        mRecyclerView.setAdapter(goodsAdapter);
        tvGoodsCount.setText("共" + String.valueOf(childSetBeans.size()) + "种商品");
    }

    @Override
    protected void init(Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("新增销售录入");
        registerMessageReceiver();

        rlDate = (RelativeLayout) findViewById(R.id.rlDate);
        tvDate = (TextView) findViewById(R.id.tvDate);
        rlClassify = (RelativeLayout) findViewById(R.id.rlClassify);
        tvClassify = (TextView) findViewById(R.id.tvClassify);
        llChooseGoods = (LinearLayout) findViewById(R.id.llChooseGoods);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        etBeizhu = (EditText) findViewById(R.id.etBeizhu);
        tvGoodsCount = (TextView) findViewById(R.id.tvGoodsCount);
        tvZancun = (TextView) findViewById(R.id.tvZancun);
        tvComplete = (TextView) findViewById(R.id.tvComplete);


        rlClassify.setOnClickListener(this);
        llChooseGoods.setOnClickListener(this);
        tvZancun.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, so month index 2 displays as 3. Parts are
        // not zero-padded. The date is only shown here; add does not send it.
        tvDate.setText(String.valueOf(calendar.get(Calendar.YEAR)) + "-" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        tvGoodsCount.setText("共0种商品");


        etBeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept current after every edit so that add reads the latest text without querying
                // the EditText.
                remark = s.toString();
            }
        });


        // Called last, after every view and the receiver are set up, because the picker callback
        // writes to tvClassify and calls deleteGoods.
        getClassify();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlClassify:
                // the picker exists only once the categories have loaded
                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.llChooseGoods:
                // With no category chosen, a toast asks for one. Otherwise the chooser opens with
                // the category id and a fixed 0.
                if (category_id == 0) {
                    Toast.makeText(getContext(), "请选择销售分类", Toast.LENGTH_SHORT).show();
                } else {
                    DailySalesEntryGoodsChooseActivity.actionStart(getContext(), category_id, 0);
                }
                break;
            case R.id.tvZancun:
                // Both buttons go through add and differ only in the status field: 0 from tvZancun
                // and 1 from tvComplete.
                add(0);
                break;
            case R.id.tvComplete:
                add(1);
                break;
        }
    }

    private void getClassify() {
        MethodUtils.getClassify(getContext(), new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof Classify1Model) {
                    setClassify((Classify1Model) obj);
                }
            }
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void setClassify(Classify1Model classify1Model) {
        // Kept so that a picker index maps back to an id and a name. options1Items is filled in
        // the same order, so index i refers to the same category in both lists.
        dataBeans = classify1Model.getData();

        //选项1
        options1Items = new ArrayList<>();
        for (int i = 0; i < classify1Model.getData().size(); i++) {
            options1Items.add(dataBeans.get(i).getName());
        }
        //返回的分别是三个级别的选中位置
        pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes dataBeans directly. Choosing the second row stores
                // dataBeans.get(1).getId(). category_id is set before deleteGoods runs, so the
                // failure path there can undo it.
                category_id = dataBeans.get(options1).getId();
                tvClassify.setText(dataBeans.get(options1).getName());
                deleteGoods();
            }
        })
                .setTitleText("")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setCyclic(false, false, false)//循环与否
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setTitleSize(18)//标题文字大小
                .setOutSideCancelable(true)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setSubmitColor(getResources().getColor(R.color.title_bg))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.gray9))//取消按钮文字颜色
                .build();
        // A single list gives a one-column picker, so option2 and options3 in the listener are not
        // used.
        pvOptions.setPicker(options1Items);//添加数据
    }

    private void deleteGoods() {
        JSONObject jsonObject = new JSONObject();
        HttpRequest request = new HttpRequest(getContext());
        // Sends an empty JSON body. errno "0" leads to getGoods, so the list redraws in its
        // cleared state. Any other errno only shows errmsg.
        request.doDelete("/app0/salescentersku/0/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) obj;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        getGoods();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                // The goods were not cleared, so the new category is not taken.
                category_id = 0;
                tvClassify.setText("");
            }
        });
    }

    private void add(int status) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Each held item is reduced to its id and count. For example, two items give a
            // child_set array of two objects, each with just those two fields.
            for (int i = 0; i < childSetBeans.size(); i++) {
                JSONObject childSet = new JSONObject();
                childSet.put("id", childSetBeans.get(i).getId());
                childSet.put("count", childSetBeans.get(i).getCount());
                jsonArray.put(childSet);
            }
            jsonObject.put("category_id", category_id);
            jsonObject.put("status", status);
            jsonObject.put("remark", remark);
            jsonObject.put("child_set", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest request = new HttpRequest(getContext());
        // Only errno "0" counts as success. Then an action-1 broadcast goes out with the
        // DailySalesEntryActivity action and this screen finishes. Any other errno shows errmsg
        // and stays, and a transport failure is ignored.
        request.doPost("/app0/marketsales/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) obj;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(DailySalesEntryActivity.LOCAL_BROADCAST);
                        intent.putExtra("action", 1);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}

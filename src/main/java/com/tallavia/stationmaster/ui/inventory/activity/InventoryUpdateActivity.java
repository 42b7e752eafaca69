/*
 * Loads a saved inventory sheet by id, shows its type, date, category, remark and goods, and lets
 * the user save it again as a draft or as completed. getData fetches the record into model and
 * childSetBeans, and setView fills the screen from them. Choosing goods opens
 * InventoryGoodsChooseActivity with request code 1, and a successful return reloads the whole
 * record. Tapping a batch opens BatchSelectActivity with request code 2, whose result writes the
 * chosen date into that batch. addInventory turns childSetBeans and the header fields into a PUT
 * on the same record and opens MainActivity on success.
 */
package com.tallavia.stationmaster.ui.inventory.activity;

import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.inventory.adapter.InventoryAddGoodsAdapter;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;
import com.tallavia.stationmaster.ui.inventory.model.InventoryDetailsModel;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暂存盘点单编辑页面
 */
public class InventoryUpdateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivZhoupan, ivYuepan;
    private RelativeLayout rlDate;
    private TextView tvDate;
    private RelativeLayout rlClassify;
    private TextView tvClassify;
    private LinearLayout llChooseGoods;
    private RecyclerView mRecyclerView;
    private EditText etBeizhu;
    private TextView tvGoodsCount;
    private TextView tvZancun, tvComplete;
    private ImageView ivArrow;

    private InventoryAddGoodsAdapter addGoodsAdapter;
    private int types = 0;// 盘点类型  0 周盘 1 月盘
    private int category_id = 0;// 盘点分类
    private String remark;// 备注

    /**
     * Goods of the sheet, replaced by each getData response. The adapter, the submission loop and
     * the batch click all index into this list.
     */
    private List<ChildSetBean> childSetBeans = new ArrayList<>();

    /**
     * Last loaded record. It is null until the first getData succeeds, and addInventory checks for
     * that before submitting.
     */
    private InventoryDetailsModel model;
    /**
     * Record id from the launching intent, 0 if absent. It is used in the GET and PUT paths and
     * passed on to the goods chooser.
     */
    private int id;


    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, InventoryUpdateActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Code 1 means the goods chooser saved a new goods
        // list, so the record is reloaded from the server.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getData();
                    break;
                case 2:
                    // 批次选择页面返回
                    int postion1 = data.getIntExtra("postion1", 0);
                    int postion2 = data.getIntExtra("postion2", 0);
                    String batch = data.getStringExtra("batch");
                    childSetBeans.get(postion1).getBatch_set().get(postion2).setProduct_date(batch);
                    addGoodsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_inventory_add;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("暂存盘点单");
        id = getIntent().getIntExtra("id", 0);
        ivZhoupan = findViewById(R.id.ivZhoupan);
        ivYuepan = findViewById(R.id.ivYuepan);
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
        // The arrow is hidden. No click listener is set on rlDate or rlClassify, so the date and
        // category stay as loaded.
        ivArrow.setVisibility(View.GONE);
        llChooseGoods.setOnClickListener(this);
        tvZancun.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        etBeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // remark follows the field. setView sets remark from the record, then setText
                // fires this watcher with the same text.
                remark = s.toString();
            }
        });
        getData();
    }

    private void getData() {
        // On success both model and childSetBeans are replaced before setView rebuilds the
        // adapter, so any edits not yet submitted are dropped.
        new HttpRequest(getContext()).doGet("/app0/marketreckon/" + id + "/", "", new HttpParams(), InventoryDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof InventoryDetailsModel) {
                    InventoryUpdateActivity.this.model = (InventoryDetailsModel) model;
                    childSetBeans = InventoryUpdateActivity.this.model.getData().getChild_set();
                    setView();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void setView() {
        // Copies the header fields that addInventory sends back. A types value other than 0 or 1
        // leaves both icons as they were.
        category_id = model.getData().getCategory_id();
        types = model.getData().getTypes();
        remark = model.getData().getRemark();
        switch (types) {
            case 0:
                ivZhoupan.setImageResource(R.mipmap.select_yd);
                ivYuepan.setImageResource(R.mipmap.unselect_yd);
                break;
            case 1:
                ivZhoupan.setImageResource(R.mipmap.unselect_yd);
                ivYuepan.setImageResource(R.mipmap.select_yd);
                break;
        }
        tvDate.setText(model.getData().getDate());
        tvClassify.setText(model.getData().getCategory());
        etBeizhu.setText(model.getData().getRemark());
        // A new adapter is bound to the current childSetBeans list, with the listener that opens
        // batch selection.
        addGoodsAdapter = new InventoryAddGoodsAdapter(childSetBeans, listener);
        mRecyclerView.setAdapter(addGoodsAdapter);
        tvGoodsCount.setText("共" + childSetBeans.size() + "种商品");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llChooseGoods:// 选择盘点商品
                // Passes id so the chooser updates this record with PUT instead of creating a new
                // one.
                InventoryGoodsChooseActivity.actionStart(this, 1, category_id, id);
                break;
            case R.id.tvZancun:// 暂存盘点单
                addInventory(0);
                break;
            case R.id.tvComplete:// 完成盘点单
                addInventory(1);
                break;
        }
    }

    /**
     * 提交盘点单
     */
    private void addInventory(int status) {
        // Nothing is sent before the record has loaded.
        if (model == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < childSetBeans.size(); i++) {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                object.put("id", childSetBeans.get(i).getId());
                for (int j = 0; j < childSetBeans.get(i).getBatch_set().size(); j++) {
                    JSONObject object1 = new JSONObject();
                    JSONArray array1 = new JSONArray();
                    // Batches whose product_date is an empty string are left out of batch_set. A
                    // goods entry with no dated batches is still sent, with an empty batch_set.
                    if (!"".equals(childSetBeans.get(i).getBatch_set().get(j).getProduct_date())) {
                        object1.put("id", childSetBeans.get(i).getBatch_set().get(j).getId());
                        object1.put("product_date", childSetBeans.get(i).getBatch_set().get(j).getProduct_date());
                        for (int k = 0; k < childSetBeans.get(i).getBatch_set().get(j).getStock_set().size(); k++) {
                            // Each stock_set element is put into the array as it is.
                            array1.put(childSetBeans.get(i).getBatch_set().get(j).getStock_set().get(k));
                        }
                        object1.put("stock_set", array1);
                        array.put(object1);
                    }
                }
                object.put("batch_set", array);
                jsonArray.put(object);
            }
            jsonObject.put("category_id", category_id);
            // status is 0 from the draft button and 1 from the complete button, as passed in by
            // onClick.
            jsonObject.put("status", status);
            jsonObject.put("types", types);
            jsonObject.put("remark", remark);
            jsonObject.put("child_set", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Overwrites the record at the same path that getData reads from.
        new HttpRequest(getContext()).doPut("/app0/marketreckon/" + id + "/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel resModel = (BaseModel) model;
                    if (!"0".equals(resModel.getErrno())) {
                        Toast.makeText(getContext(), resModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // On success MainActivity is opened with argument 1; this activity does
                        // not call finish here.
                        MainActivity.actionStart(getContext(), 1);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    private MyItemClickListener listener = new MyItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int postion1, int postion2) {
            // Opens batch selection for one batch, passing both indexes, the goods' center_sku_id
            // and id, and the current product_date. The result comes back through request code 2.
            BatchSelectActivity.actionStart(InventoryUpdateActivity.this, 2, postion1, postion2, childSetBeans.get(postion1).getCenter_sku_id(),
                    childSetBeans.get(postion1).getId(), childSetBeans.get(postion1).getBatch_set().get(postion2).getProduct_date());
        }
    };
}

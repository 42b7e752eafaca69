/*
 * Screen for building a new stock-count sheet and posting it to the server. The user picks a count
 * type, a category and the goods to count, then sets a date for each batch. Categories are fetched
 * once when the screen opens and reused by the picker. Confirming a category clears the goods
 * selection on the server and reloads it. childSetBeans is replaced as a whole by getGoods, and
 * onActivityResult edits batch dates inside it in place. addInventory turns that list, together
 * with types, category_id and remark, into one POST body, sent either as a draft or as a
 * submission.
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.model.Classify1Model;
import com.tallavia.stationmaster.ui.inventory.adapter.InventoryAddGoodsAdapter;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;
import com.tallavia.stationmaster.ui.inventory.model.InventoryAddGoodsModel;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.utils.LogUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivZhoupan,ivYuepan;
    private RelativeLayout rlDate,rlClassify;
    private LinearLayout llChooseGoods;
    private TextView tvDate,tvClassify,tvGoodsCount,tvZancun,tvComplete;
    private RecyclerView mRecyclerView;
    private EditText etBeizhu;

    /**
     * Used only to fill the initial date text in initView.
     */
    private Calendar calendar;

    private InventoryAddGoodsAdapter addGoodsAdapter;
    /**
     * Starts as an empty list, so calling addInventory before any goods load sends an empty
     * child_set rather than failing.
     */
    private List<ChildSetBean> childSetBeans = new ArrayList<>();
    /**
     * Stays null until the category request succeeds; the rlClassify click checks it for null or
     * empty before opening the picker.
     */
    private  List<Classify1Model.DataBean> dataBeans;

    //分类
    private OptionsPickerView pvOptions;
    /**
     * Rebuilt from dataBeans every time the picker opens, in the same order, so a picked index
     * maps straight back to dataBeans.
     */
    private List<String> options1Items;
    /**
     * Only ever 0 or 1, set by the two icon clicks in onClick and sent as-is in the POST body.
     */
    private int types = 0;
    /**
     * 0 means no category is chosen: llChooseGoods refuses to open the goods chooser while it is
     * 0. deleteGoods resets it to 0 when its request fails.
     */
    private int category_id = 0;
    /**
     * Null until the user first edits the remark field.
     */
    private String remark;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context,InventoryAddActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {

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
    protected void initView() {
        setTitleText("新增盘点单");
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

        ivZhoupan.setOnClickListener(this);
        ivYuepan.setOnClickListener(this);
        rlDate.setOnClickListener(this);
        rlClassify.setOnClickListener(this);
        llChooseGoods.setOnClickListener(this);
        tvZancun.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false));

        calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so 1 is added to get the calendar month. Nothing is
        // zero-padded, so month 3 and day 7 show as "-3-7".
        tvDate.setText(String.valueOf(calendar.get(Calendar.YEAR))+"-"+String.valueOf(calendar.get(Calendar.MONTH)+1)+"-"+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        tvGoodsCount.setText("共0种商品");

        etBeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Kept as a field so addInventory can read the latest text without querying the
                // EditText.
                remark = editable.toString();
            }
        });

        // mold 0 only caches the categories, so the picker does not pop up when the screen opens.
        getClassify(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivZhoupan:
                // The two icons act as a radio pair: each click sets types and swaps both images,
                // so exactly one shows the selected picture.
                types = 0;
                ivZhoupan.setImageResource(R.mipmap.select_yd);
                ivYuepan.setImageResource(R.mipmap.unselect_yd);
                break;
            case R.id.ivYuepan:
                types = 1;
                ivZhoupan.setImageResource(R.mipmap.unselect_yd);
                ivYuepan.setImageResource(R.mipmap.select_yd);
                break;
            case R.id.rlDate:
                setDate();
                break;
            case R.id.rlClassify:
                // With no cached categories, getClassify(1) fetches them and then opens the picker
                // itself once they arrive.
                if(dataBeans != null && dataBeans.size()>0){
                    setClassify();
                }else{
                    getClassify(1);
                }
                break;
            case R.id.llChooseGoods:
                // The chooser needs a category id, so it is blocked until one is picked.
                if(category_id==0){
                    Toast.makeText(getContext(),"请选择盘点分类",Toast.LENGTH_SHORT).show();
                }else {
                    InventoryGoodsChooseActivity.actionStart(this, 1,category_id,0);
                }
                break;
            case R.id.tvZancun:
                // The argument becomes the "status" field: 0 from this button, 1 from tvComplete.
                addInventory(0);
                break;
            case R.id.tvComplete:
                addInventory(1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, leaving the current list untouched.
        if(resultCode==RESULT_OK) {
            // Returning from the goods chooser reloads the whole list from the server instead of
            // reading data from the intent.
            if(requestCode==1){
                getGoods();
            }else if (requestCode==2) {
                // Both extras default to 0 when missing, which would point at the first goods row
                // and its first batch.
                int p1 =data.getIntExtra("postion1",0);
                int p2 =data.getIntExtra("postion2",0);
                String date =data.getStringExtra("batch");
                // The date is written into the existing bean, so the next addInventory call sends
                // it without another server fetch.
                childSetBeans.get(p1).getBatch_set().get(p2).setProduct_date(date);
                LogUtils.e("getBatch_set()",new Gson().toJson(childSetBeans.get(p1).getBatch_set()));
                addGoodsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取分类
     * */
    private void getClassify(int mold){
        // mold is read inside the callback to decide whether the picker opens after loading: 1
        // opens it, any other value only caches.
        MethodUtils.getClassify(getContext(), new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof Classify1Model) {
                    Classify1Model model = (Classify1Model) result;
                    // Cached for later clicks so the category list is requested only until one
                    // call succeeds.
                    dataBeans = model.getData();
                    if(mold==1){
                        setClassify();
                    }
                }
            }
            // On failure dataBeans stays null, so the next rlClassify click tries the fetch again.
            @Override
            public void onFailure(int code, String ms) {
            }
        });
    }

    private void setClassify(){

        options1Items = new ArrayList<>();
        for(int i = 0; i<dataBeans.size(); i++){
            options1Items.add(dataBeans.get(i).getName());
        }

        // options1 indexes into dataBeans because options1Items was built in the same order; the
        // other two indices are unused with a single-level picker.
        pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect( int options1, int option2, int options3,View v) {
                //返回的分别是三个级别的选中位置
                category_id = dataBeans.get(options1).getId();
                tvClassify.setText(dataBeans.get(options1).getName());
                // Any confirmed pick, even the same category again, clears the server-side
                // selection and reloads the list. If the request fails, the pick is dropped so the
                // old goods do not stay with the new category_id.
                deleteGoods();
            }
        })
                .setTitleText("")
                .isCenterLabel(false)
                .setCyclic(false,false,false)
                .setCancelText("取消")
                .setSubmitText("完成")
                .setTitleSize(18)
                .setOutSideCancelable(true)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setSubmitColor(getResources().getColor(R.color.title_bg))
                .setCancelColor(getResources().getColor(R.color.gray9))
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * 删除已选商品并重新查询
     * */
    private void deleteGoods(){
        // Clears the server-side goods selection at fixed id 0. Only a successful clear triggers
        // getGoods.
        new HttpRequest(getContext()).doDelete("/app0/reckoncentersku/0/","",new JSONObject(),
                BaseModel.class,new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        if(result instanceof BaseModel){
                            BaseModel baseModel = (BaseModel) result;
                            // errno "0" means success. Any other errno only shows errmsg: the new
                            // category stays selected, but the goods list is not reloaded.
                            if("0".equals(baseModel.getErrno())){
                                getGoods();
                            }else {
                                Toast.makeText(getContext(),baseModel.getErrmsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                        // Resetting to 0 blocks the goods chooser again until a category is picked
                        // successfully.
                        category_id = 0;
                        tvClassify.setText("");
                    }
                });
    }

    /**
     * 查询已选商品
     * */
    private void getGoods(){
        // Always queries id 0, the same fixed id that deleteGoods clears.
        new HttpRequest(getContext()).doGet("/app0/marketreckon/"+0+"/","",new HttpParams(),
                InventoryAddGoodsModel.class,new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        if(result instanceof InventoryAddGoodsModel){
                            InventoryAddGoodsModel model = (InventoryAddGoodsModel) result;
                            // Replaces the list reference outright, so any batch dates edited
                            // locally but not yet posted are lost on reload.
                            childSetBeans = model.getData().getChild_set();
                            setGoods();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                    }
                });
    }

    private void setGoods(){
        // A new adapter is built each time, sharing the one listener, so item clicks always index
        // into the current childSetBeans.
        addGoodsAdapter = new InventoryAddGoodsAdapter(childSetBeans,listener);
        mRecyclerView.setAdapter(addGoodsAdapter);
        tvGoodsCount.setText("共"+childSetBeans.size()+"种商品");
    }

    /**
     * position picks the goods row and mPosition the batch within it. The requestCode 2 branch of
     * onActivityResult writes a returned date back through the same pair of indices.
     */
    private MyItemClickListener listener = new MyItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter mAdapter, View view, int position,int mPosition) {
            BatchSelectActivity.actionStart(InventoryAddActivity.this,2,position,mPosition,
                    childSetBeans.get(position).getCenter_sku_id(),childSetBeans.get(position).getId(),
                    childSetBeans.get(position).getBatch_set().get(mPosition).getProduct_date());
        }
    };

    /**
     * 日期选择
     * */
    private void setDate(){
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})//设置是否显示年，月，日，时，分，秒
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(18)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setSubmitColor(getResources().getColor(R.color.gray6))
                .setCancelColor(getResources().getColor(R.color.title_bg))
                .setLabel("年","月","日","时","分","秒")//设置选中项的标签文字
                .isCenterLabel(true)
                .build()
                .show();
    }

    /**
     * 新增盘点
     * mold  0 暂存  1提交
     * */
    private void addInventory(int mold){
        // Body shape is {category_id, status, types, remark, child_set:[{id, batch_set:[{id,
        // product_date, stock_set:[ints]}]}]}.
        JSONObject requestData = new JSONObject();
        JSONArray childArray = new JSONArray();

        try {
            for (int i = 0; i <childSetBeans.size();i++){
                JSONObject childObject = new JSONObject();
                JSONArray batchArray = new JSONArray();
                childObject.put("id",childSetBeans.get(i).getId());
                for (int j = 0;j<childSetBeans.get(i).getBatch_set().size();j++){
                    JSONObject batchObject= new JSONObject();
                    JSONArray stockArray = new JSONArray();
                    // Batches whose date is exactly "" are left out. For example, a goods row with
                    // three batches, one of them dated "", is sent with two batches. A null date
                    // is not equal to "", so such a batch is still sent, but org.json drops the
                    // product_date key.
                    if(!"".equals(childSetBeans.get(i).getBatch_set().get(j).getProduct_date())) {
                        batchObject.put("id", childSetBeans.get(i).getBatch_set().get(j).getId());
                        batchObject.put("product_date", childSetBeans.get(i).getBatch_set().get(j).getProduct_date());
                        for (int k = 0; k < childSetBeans.get(i).getBatch_set().get(j).getStock_set().size(); k++) {
                            // Each stock entry is unboxed with intValue(), so only integer counts
                            // go into stock_set.
                            stockArray.put(childSetBeans.get(i).getBatch_set().get(j).getStock_set().get(k).intValue());
                        }
                        batchObject.put("stock_set",stockArray);
                        batchArray.put(batchObject);
                    }
                }
                childObject.put("batch_set",batchArray);
                childArray.put(childObject);
            }
            requestData.put("category_id",category_id);
            requestData.put("status",mold);
            requestData.put("types",types);
            // If the user never typed, remark is null and org.json's put removes the key, so the
            // body then has no remark field.
            requestData.put("remark",remark);
            requestData.put("child_set",childArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(getContext()).doPost("/app0/marketreckon/","",requestData,
                BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        if(result instanceof BaseModel){
                            BaseModel mModel = (BaseModel) result;
                            if("0".equals(mModel.getErrno())) {
                                // Only errno "0" leaves this screen, opening MainActivity with
                                // argument 1; any other errno shows errmsg and keeps the user
                                // here.
                                MainActivity.actionStart(getContext(),1);
                            }else {
                                Toast.makeText(getContext(), mModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // A transport failure is silent: the screen stays as it was and nothing is
                    // shown.
                    @Override
                    public void onFailure(int statusCode, String message) {

                    }
                });
    }
}

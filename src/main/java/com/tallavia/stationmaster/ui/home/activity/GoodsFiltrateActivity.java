/*
 * Lets the user pick filters for one category (one brand, one package and a price range) and hands
 * them back to the caller as an activity result. The current choices arrive as extras and are kept
 * in fields. List taps and the price boxes' text watchers update those fields, and setView copies
 * them back into the widgets. The brand and package options come from a server request keyed by
 * category3_id. Confirm returns the fields on the launching Intent with RESULT_OK, while tapping
 * vLeft finishes without setting a result.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.adapter.GoodsFiltrateBrandAdapter;
import com.tallavia.stationmaster.ui.home.adapter.GoodsFiltratePackageAdapter;
import com.tallavia.stationmaster.ui.home.model.GoodsFiltrateModel;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;
import com.lzy.okgo.model.HttpParams;

public class GoodsFiltrateActivity extends BaseActivity implements View.OnClickListener {

    private View mVLeft;
    private TextView tvReset;
    private TextView tvConfirm;
    private RecyclerView rcvBrand;
    private RecyclerView rcvPackage;
    private EditText etLowPrice;
    private EditText etHighPrice;
    private int category3_id;
    /**
     * 0 means no brand chosen; Reset returns it to 0.
     */
    private int brand_id=0;
    /**
     * Chosen package as text; Reset sets it to the empty string.
     */
    private String packageStr="";
    private String min_price="";
    private String max_price="";
    private GoodsFiltrateBrandAdapter brandAdapter;
    private GoodsFiltratePackageAdapter packageAdapter;
    private GoodsFiltrateModel model;
    /**
     * The caller gets the choices back in onActivityResult under the same extra names, matched by
     * requestCode.
     */
    public static void actionStart(Activity context, int requestCode,int category3_id,int brand_id,String packageStr,String min_price,String max_price) {
        Intent intent = new Intent(context, GoodsFiltrateActivity.class);
        intent.putExtra("category3_id",category3_id);
        intent.putExtra("brand_id",brand_id);
        intent.putExtra("packageStr",packageStr);
        intent.putExtra("min_price",min_price);
        intent.putExtra("max_price",max_price);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setSteepStatusBar(true);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_goods_filtrate;
    }

    @Override
    protected void initView() {
        category3_id=getIntent().getIntExtra("category3_id",0);
        brand_id=getIntent().getIntExtra("brand_id",0);
        // These three string extras are null if the caller did not put them.
        packageStr=getIntent().getStringExtra("packageStr");
        min_price=getIntent().getStringExtra("min_price");
        max_price=getIntent().getStringExtra("max_price");
        mVLeft = (View) findViewById(R.id.vLeft);
        tvReset = (TextView) findViewById(R.id.tvReset);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        rcvBrand = (RecyclerView) findViewById(R.id.rcvBrand);
        rcvPackage = (RecyclerView) findViewById(R.id.rcvPackage);
        etLowPrice = (EditText) findViewById(R.id.etLowPrice);
        etHighPrice = (EditText) findViewById(R.id.etHighPrice);
        // A RecyclerView needs its own layout manager, so each list gets a separate three-column
        // grid.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 3);
        rcvBrand.setLayoutManager(manager);
        rcvPackage.setLayoutManager(manager1);
        rcvBrand.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_10), false, 1));
        rcvPackage.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_10), false, 1));
        mVLeft.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // The watchers copy every edit into min_price and max_price. That includes the setText
        // calls in setView, so the fields always match the boxes.
        etLowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                min_price=editable.toString();
            }
        });
        etHighPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                max_price=editable.toString();
            }
        });
        // Requested after every view is bound, because setData attaches adapters to these lists
        // and setView writes into the price boxes.
        getData();
    }

    @Override
    protected void initData() {

    }

    /**
     * On success the options are stored in model and setData builds the lists. setView is first
     * called from there, so the incoming prices only show in the boxes once this request succeeds;
     * on failure both lists stay empty.
     */
    private void getData(){
        new HttpRequest(getContext()).doGet("/app0/goodsfilter/"+category3_id+"/", "", new HttpParams(),
                GoodsFiltrateModel.class, new HttpStringCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj instanceof GoodsFiltrateModel) {
                            model = (GoodsFiltrateModel) obj;
                            setData();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Each adapter is told which entry to highlight by its value (the brand id or the package
     * string), not by row position. Tapping the same entry again keeps it chosen; only Reset
     * clears it.
     */
    private void setData(){
        brandAdapter=new GoodsFiltrateBrandAdapter(model.getData().getBrand_set());
        rcvBrand.setAdapter(brandAdapter);
        brandAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tvSpec:
                        brand_id=model.getData().getBrand_set().get(position).getBrand_id();
                        brandAdapter.setClickPosition(brand_id);
                        brandAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        packageAdapter=new GoodsFiltratePackageAdapter(model.getData().getPackage_set());
        rcvPackage.setAdapter(packageAdapter);
        packageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tvSpec:
                        packageStr=model.getData().getPackage_set().get(position).getPackageX();
                        packageAdapter.setClickPosition(packageStr);
                        packageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        setView();
    }

    /**
     * Confirm reuses the launching Intent, so category3_id and the other extras are still on it,
     * with the four choice extras overwritten by their current values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vLeft:
                finish();
                break;
            case R.id.tvConfirm:
                Intent intent=getIntent();
                intent.putExtra("brand_id",brand_id);
                intent.putExtra("packageStr",packageStr);
                intent.putExtra("min_price",min_price);
                intent.putExtra("max_price",max_price);
                setResult(RESULT_OK,intent);
                finish();
                break;
            // The fields are cleared first, then setView pushes the empty values into the boxes
            // and the adapters.
            case R.id.tvReset:
                brand_id=0;
                packageStr="";
                min_price="";
                max_price="";
                setView();
                break;
        }
    }

    /**
     * The price boxes are always refreshed, but the highlights are only applied once both adapters
     * exist. A Reset before the options arrive therefore clears just the boxes, and setData later
     * highlights using the cleared fields.
     */
    private void setView(){
        etLowPrice.setText(min_price);
        etHighPrice.setText(max_price);
        if (brandAdapter == null || packageAdapter == null) {
            return;
        }
        brandAdapter.setClickPosition(brand_id);
        brandAdapter.notifyDataSetChanged();
        packageAdapter.setClickPosition(packageStr);
        packageAdapter.notifyDataSetChanged();

    }

}

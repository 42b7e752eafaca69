/*
 * Shows one product's detail screen: it reads the product id from the launching Intent, hosts a
 * single GoodsDetailsFragment that draws the content, and fetches the product and the cart from
 * the server. The fetched product sets isSelectSku, sku_id and the condition text shown in the
 * fragment's tvGoodsInfo line. A local broadcast receiver lets other code change those same fields
 * or ask for a cart recount. Tab taps scroll the fragment and the fragment's scroll callback moves
 * the underline back, so both directions go through setTab; add-to-cart and buy open the same
 * selection dialog with different operation codes.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tallavia.stationmaster.Interface.MyScrollViewListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.cart.activity.CartActivity;
import com.tallavia.stationmaster.ui.home.adapter.GoodsPriceAdapter;
import com.tallavia.stationmaster.ui.home.fragment.GoodsDetailsFragment;
import com.tallavia.stationmaster.ui.home.model.CartListModel;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.ui.home.view.CustomerServicePopup;
import com.tallavia.stationmaster.ui.home.view.GoodsSelectDialog;
import com.tallavia.stationmaster.ui.home.view.ShareDialog;
import com.lzy.okgo.model.HttpParams;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener, MyScrollViewListener {

    private ImageView ivBack, ivShare;
    private RelativeLayout rlGoodsDetailsTabOne;
    private RelativeLayout rlGoodsDetailsTabTwo;
    private TextView tvGoodsDetailsTabOne;
    private TextView tvGoodsDetailsTabTwo;
    private View vGoodsDetailsTabOne;
    private View vGoodsDetailsTabTwo;
    private GoodsDetailsFragment goodsDetailsFragment;
    /**
     * Index of the tab whose underline is showing; starting at 0 makes an early setTab(0) return
     * without touching the views.
     */
    private int oldPos = 0;
    /**
     * Product id from the "id" extra, 0 when the extra is missing; it is passed to the fragment
     * and appended to the detail URL.
     */
    private int commodityId=0;
    /**
     * Chosen SKU id: set from the "selectSku" extra of an action-1 broadcast, or to the first SKU
     * when the product has no spec groups.
     */
    private int sku_id=0;
    private LinearLayout llCustomerService;
    private RelativeLayout rlCart;
    private TextView tvCartCount;
    private TextView tvAddCart;
    private TextView tvBuy;
    private CartListModel cartListModel;
    private TextView[] mTabText = new TextView[2];// 用于保存标签字体的数组
    private View[] mTabLine = new View[2];// 用于保存标签下划线的数组
    /**
     * True once a complete SKU is chosen; it picks the "selected" or the "choose" prefix in
     * setCondition and is handed to the selection dialog.
     */
    private boolean isSelectSku = false;
    /**
     * Text shown after the prefix, either taken from a broadcast or rebuilt by setSelectCondition
     * from the spec groups still unselected.
     */
    private String condition="";
    /**
     * Public and static, so it can be reached without an instance, but it stays null until
     * registerMessageReceiver runs.
     */
    public static LocalBroadcastManager localBroadcastManager;
    /**
     * Senders must set this exact action on their Intent; onReceive ignores any other action.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity";
    private IntentFilter filter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private GoodsDetailsModel.DataBean goodsInfoData;
    private GoodsSelectDialog goodsSelectDialog;
    /**
     * The id travels as the "id" extra, which initView reads into commodityId.
     */
    public static void actionStart(Context context,int id) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    /**
     * Called first in initView and undone in onDestroy, so each screen instance holds one
     * registration for its lifetime.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);//设置优先级
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Dispatches on the integer "action" extra; any exception thrown while handling a message is
     * caught and dropped, so a failed update leaves the screen as it was.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    // A missing "action" defaults to 1, so such an Intent counts as a completed
                    // SKU choice and sets sku_id from "selectSku", which defaults to 0.
                    int action = intent.getIntExtra("action", 1);
                    switch (action) {
                        case 1:
                            isSelectSku=true;
                            condition = intent.getStringExtra("condition");
                            sku_id = intent.getIntExtra("selectSku",0);
                            setCondition();
                            break;
                        case 2:
                            isSelectSku=false;
                            condition = intent.getStringExtra("condition");
                            setCondition();
                            break;
                        // Action 3 only refreshes the cart badge and leaves the selection fields
                        // untouched; values other than 1, 2 and 3 do nothing.
                        case 3:
                            getCartList();
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The badge shows the number of entries in the results list, for example "3" for three
     * entries, and is hidden when the list is empty; a failed request leaves the badge as it was.
     */
    private void getCartList(){
        new HttpRequest(getContext()).doGet("/app0/mcarts/", "", new HttpParams(),
                CartListModel.class, new HttpStringCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj instanceof CartListModel) {
                            cartListModel = (CartListModel) obj;
                            if (cartListModel.getData().getResults().size()>0){
                                tvCartCount.setVisibility(View.VISIBLE);
                                tvCartCount.setText(String.valueOf(cartListModel.getData().getResults().size()));
                            }else tvCartCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Relies on goodsDetailsFragment and its tvGoodsInfo view being in place. Example: isSelectSku
     * false and condition "Color Size " show the "choose" prefix followed by "Color Size ".
     */
    private void setCondition(){
        if (isSelectSku){
            goodsDetailsFragment.tvGoodsInfo.setText("已选："+condition);
        }else {
            goodsDetailsFragment.tvGoodsInfo.setText("选择："+condition);
        }
    }

    private void setGridPrice(){
        GoodsDetailsModel.DataBean.SkuSetBean skuSetBean=new GoodsDetailsModel.DataBean.SkuSetBean();
        for (int i = 0; i < goodsInfoData.getSku_set().size(); i++) {
            if (sku_id == goodsInfoData.getSku_set().get(i).getSku_id()){
                skuSetBean=goodsInfoData.getSku_set().get(i);
            }
        }
        if (skuSetBean.isIs_grid_play_price()){
            goodsDetailsFragment.nrvPrice.setVisibility(View.VISIBLE);
            GoodsPriceAdapter goodsPriceAdapter=new GoodsPriceAdapter(skuSetBean.getGrid_play_price(),skuSetBean.getUnit());
            goodsDetailsFragment.nrvPrice.setAdapter(goodsPriceAdapter);
        }else goodsDetailsFragment.nrvPrice.setVisibility(View.GONE);
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_goods_details;
    }

    /**
     * The id must be read before setFragment and getData, because the fragment is created with
     * commodityId and the detail URL is built from it; the tab arrays are filled before setTab can
     * run.
     */
    @Override
    protected void initView() {
        //注册广播接收
        registerMessageReceiver();
        commodityId=getIntent().getIntExtra("id",0);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rlGoodsDetailsTabOne = (RelativeLayout) findViewById(R.id.rlGoodsDetailsTabOne);
        rlGoodsDetailsTabTwo = (RelativeLayout) findViewById(R.id.rlGoodsDetailsTabTwo);
        tvGoodsDetailsTabOne = (TextView) findViewById(R.id.tvGoodsDetailsTabOne);
        tvGoodsDetailsTabTwo = (TextView) findViewById(R.id.tvGoodsDetailsTabTwo);
        vGoodsDetailsTabOne = findViewById(R.id.vGoodsDetailsTabOne);
        vGoodsDetailsTabTwo = findViewById(R.id.vGoodsDetailsTabTwo);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        llCustomerService = (LinearLayout) findViewById(R.id.llCustomerService);
        rlCart = (RelativeLayout) findViewById(R.id.rlCart);
        tvCartCount = (TextView) findViewById(R.id.tvCartCount);
        tvAddCart = (TextView) findViewById(R.id.tvAddCart);
        tvBuy = (TextView) findViewById(R.id.tvBuy);

        ivBack.setOnClickListener(this);
        rlGoodsDetailsTabOne.setOnClickListener(this);
        rlGoodsDetailsTabTwo.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        llCustomerService.setOnClickListener(this);
        rlCart.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        mTabText[0] = tvGoodsDetailsTabOne;
        mTabLine[0] = vGoodsDetailsTabOne;
        mTabText[1] = tvGoodsDetailsTabTwo;
        mTabLine[1] = vGoodsDetailsTabTwo;
        setFragment(0);
        getData();
        getCartList();
    }

    @Override
    protected void initData() {

    }

    /**
     * Parses the detail response into goodsInfoData. A product with no spec groups has nothing to
     * pick, so its first SKU is taken as chosen, which needs at least one SKU in sku_set. On
     * failure nothing happens and goodsInfoData stays null, which showAddCartDialog checks for.
     */
    private void getData(){
        new HttpRequest(getContext()).doGet("/app0/goodsdetail/"+commodityId, "", new HttpParams(),
                GoodsDetailsModel.class, new HttpStringCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj instanceof GoodsDetailsModel) {
                            GoodsDetailsModel goodsDetailsModel = (GoodsDetailsModel) obj;
                            goodsInfoData=goodsDetailsModel.getData();
                            if (goodsInfoData.getSpec_set().size()==0){
                                isSelectSku=true;
                                sku_id=goodsInfoData.getSku_set().get(0).getSku_id();
                            }else isSelectSku=false;
                            setData();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * The fragment redraws from the fetched data first, then the condition text is rebuilt and
     * written, so the label matches the new product.
     */
    private void setData(){
        goodsDetailsFragment.setView();
        setSelectCondition();
        setCondition();
    }

    /**
     * Joins the names of spec groups whose select_specoption_id is 0, each followed by a space.
     * Example: Color (0) and Size (5) give "Color ". With no spec groups the text is empty and
     * only the prefix shows.
     */
    private void setSelectCondition(){
        condition ="";
        for (int i = 0; i < goodsInfoData.getSpec_set().size(); i++) {
            if (goodsInfoData.getSpec_set().get(i).getSelect_specoption_id()==0){
                condition+=goodsInfoData.getSpec_set().get(i).getSpec_name() + " ";
            }
        }
    }

    /**
     * The fragment is created and added to flGoodsDetails only on the first call and gets this
     * activity as its scroll listener. hideAllFragement commits its own transaction before this
     * one, and only position 0 has a show case.
     */
    public void setFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (goodsDetailsFragment == null) {
            goodsDetailsFragment=GoodsDetailsFragment.newInstance(commodityId);
            goodsDetailsFragment.setMyScrollViewListener(this);
            transaction.add(R.id.flGoodsDetails, goodsDetailsFragment);
        }
        hideAllFragement();
        switch (position) {
            case 0:
                transaction.show(goodsDetailsFragment);
                break;
        }
        transaction.commit();
    }

    private void hideAllFragement() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (goodsDetailsFragment != null)
            transaction.hide(goodsDetailsFragment);
        transaction.commit();
    }

    /**
     * Unregisters the receiver that registerMessageReceiver added, so no broadcast reaches the
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver); // 解除广播接收器
    }

    /**
     * Tab taps scroll the fragment to that section and then move the underline. Add-to-cart and
     * buy open the same dialog and differ only by the code 100 or 200.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlGoodsDetailsTabOne:
                goodsDetailsFragment.setScrollTo(0);
                setTab(0);
                break;
            case R.id.rlGoodsDetailsTabTwo:
                goodsDetailsFragment.setScrollTo(1);
                setTab(1);
                break;
            case R.id.ivShare:
                // goodsInfoData is null here until getData has succeeded.
                ShareDialog shareDialog=new ShareDialog(getContext(),goodsInfoData);
                shareDialog.show(getSupportFragmentManager());
                break;
            case R.id.llCustomerService:
                CustomerServicePopup customerServicePopup=new CustomerServicePopup(getContext());
                customerServicePopup.showOnAnchor(llCustomerService,1,3);
                break;
            case R.id.rlCart:
                CartActivity.actionStart(getContext());
                break;
            case R.id.tvAddCart:
                showAddCartDialog(goodsInfoData,100);
                break;
            case R.id.tvBuy:
                showAddCartDialog(goodsInfoData,200);
                break;
        }
    }

    public int getCommodityId() {
        return commodityId;
    }

    /**
     * Returns null until getData has succeeded.
     */
    public GoodsDetailsModel.DataBean getDataBean(){
        return goodsInfoData;
    }

    /**
     * The fragment reports the section index it scrolled to, and the underline follows without
     * scrolling again.
     */
    @Override
    public void onScrollListener(int pos) {
        setTab(pos);
    }

    /**
     * Shows the underline at newPos and hides the others, then records newPos; a value outside 0
     * and 1 hides both underlines.
     */
    public void setTab(int newPos) {
        if (newPos == oldPos) {
            return;
        }
        for (int i = 0; i < mTabLine.length; i++) {
            mTabLine[i].setVisibility(i == newPos ? View.VISIBLE : View.INVISIBLE);
        }
        oldPos = newPos;
    }

    /**
     * Does nothing before the product has loaded. Otherwise a new dialog is built on every call,
     * with the operation code and the current isSelectSku so it knows whether a SKU is already
     * chosen.
     */
    public void showAddCartDialog(GoodsDetailsModel.DataBean data,int operationType) {
        if (data == null) return;
            goodsSelectDialog = new GoodsSelectDialog(getContext(), operationType, isSelectSku, goodsInfoData);
            if (!goodsSelectDialog.isVisible()) {
                goodsSelectDialog.show(getSupportFragmentManager());
            }
    }
}

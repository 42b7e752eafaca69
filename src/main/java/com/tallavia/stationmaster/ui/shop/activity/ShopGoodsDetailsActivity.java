/*
 * Shows one goods item, given by the "id" extra: a header filled from /app0/skulist/{id}/ and two
 * tabs for stock-in and stock-out records. Each tab is a fragment built with the same id.
 * lastfragment holds the index of the visible tab in fragments. initView puts the in tab into
 * mainFrame with replace, and later tab clicks go through switchFragment, which hides one fragment
 * and shows the other. The header request runs asynchronously and does not depend on the tabs.
 */
package com.tallavia.stationmaster.ui.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.shop.fragment.ShopGoodsInFragment;
import com.tallavia.stationmaster.ui.shop.fragment.ShopGoodsOutFragment;
import com.tallavia.stationmaster.ui.shop.model.ShopGoodsModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.lzy.okgo.model.HttpParams;

public class ShopGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView
            tvGoodsName, // 商品名
            tvClassify, // 分类
            tvBrand, // 品牌
            tvGuigeTag, // 规格标签
            tvGuige, // 规格
            tvInPrice, // 进货价
            tvRetailPrice, // 零售价
            tvNowStock, // 当前库存
            tvNowStockJine, // 当前库存金额
            tvIn, // 进货
            tvOut; // 出货
    private ImageView ivGoodsPic; // 商品图片
    private View vIn, vOut; // 下方线条

    /**
     * id defaults to 0 when the extra is missing. lastfragment is 0 for the in tab and 1 for the
     * out tab.
     */
    private int
            id,
            lastfragment = 0;
    private ShopGoodsInFragment inFragment;
    private ShopGoodsOutFragment outFragment;
    /**
     * The array order must match the lastfragment values, because switchFragment indexes it with
     * them.
     */
    private Fragment[] fragments;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_shop_goods_details;
    }

    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, ShopGoodsDetailsActivity.class);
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
    protected void initView() {
        setTitleText("商品详情");
        id = getIntent().getIntExtra("id", 0);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        ivGoodsPic = findViewById(R.id.ivGoodsPic);
        tvClassify = findViewById(R.id.tvClassify);
        tvBrand = findViewById(R.id.tvBrand);
        tvGuigeTag = findViewById(R.id.tvGuigeTag);
        tvGuige = findViewById(R.id.tvGuige);
        tvInPrice = findViewById(R.id.tvInPrice);
        tvRetailPrice = findViewById(R.id.tvRetailPrice);
        tvNowStock = findViewById(R.id.tvNowStock);
        tvNowStockJine = findViewById(R.id.tvNowStockJine);
        tvIn = findViewById(R.id.tvIn);
        tvOut = findViewById(R.id.tvOut);
        vIn = findViewById(R.id.vIn);
        vOut = findViewById(R.id.vOut);

        tvIn.setOnClickListener(this);
        tvOut.setOnClickListener(this);

        // Only starts the request; the header views are filled when the response arrives.
        getTopData();

        // Highlights the in tab to match lastfragment's starting value of 0.
        resetView();
        tvIn.setTextColor(getResources().getColor(R.color.title_bg));
        vIn.setVisibility(View.VISIBLE);
        inFragment = new ShopGoodsInFragment(id);
        outFragment = new ShopGoodsOutFragment(id);
        fragments = new Fragment[]{inFragment, outFragment};
        // replace puts the chosen fragment into mainFrame. Later switches use hide and show, so
        // each fragment keeps its views and state while the other is visible.
        switch (lastfragment) {
            case 0: // 默认进货
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, inFragment).commit();
                break;
            case 1: // 出货
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, outFragment).commit();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Greys both tabs and hides both underlines. Each caller then highlights only the selected
     * tab.
     */
    public void resetView() {
        tvIn.setTextColor(getResources().getColor(R.color.gray6));
        tvOut.setTextColor(getResources().getColor(R.color.gray6));
        vIn.setVisibility(View.INVISIBLE);
        vOut.setVisibility(View.INVISIBLE);
    }

    private void getTopData() {
        HttpParams params = new HttpParams();
        // Sends types = 2 with the detail request.
        params.put("types", 2);
        new HttpRequest(getContext()).doGet("/app0/skulist/" + id + "/", null, params, ShopGoodsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object responseData) {
                if (responseData instanceof ShopGoodsModel) {
                    ShopGoodsModel model = (ShopGoodsModel) responseData;

                    tvGoodsName.setText(model.getData().getGoods_name());
                    GlideUtil.GlideWithCropRound(getContext(), model.getData().getImage(),5).into(ivGoodsPic);
                    tvClassify.setText(model.getData().getCategory());
                    tvBrand.setText(model.getData().getBrand());
                    // With no spec options the tag is made INVISIBLE, not GONE, so it keeps its
                    // space in the layout.
                    if (model.getData().getSpecoption_set().size() > 0) {
                        tvGuigeTag.setVisibility(View.VISIBLE);
                        tvGuige.setText(StringUtils.listToString(model.getData().getSpecoption_set()));
                    } else {
                        tvGuigeTag.setVisibility(View.INVISIBLE);
                        tvGuige.setText("");
                    }
                    tvInPrice.setText(StringUtils.formatMoney(model.getData().getPlay_price()));
                    tvRetailPrice.setText(StringUtils.formatMoney(model.getData().getRetail_price()));
                    // Count and unit are joined without a space: count 12 with unit "pcs" shows
                    // "12pcs".
                    tvNowStock.setText(String.valueOf(model.getData().getCount()) + model.getData().getPlay_unit());
                    tvNowStockJine.setText(StringUtils.formatMoney(model.getData().getCount_price()) + "元");
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvIn:
                resetView();
                tvIn.setTextColor(getResources().getColor(R.color.title_bg));
                vIn.setVisibility(View.VISIBLE);
                // The tab is re-highlighted on every click, but the fragment transaction only runs
                // when the other tab was showing.
                if (lastfragment != 0) {
                    switchFragment(lastfragment, 0);
                    lastfragment = 0;
                }
                break;
            case R.id.tvOut:
                resetView();
                tvOut.setTextColor(getResources().getColor(R.color.title_bg));
                vOut.setVisibility(View.VISIBLE);
                if (lastfragment != 1) {
                    switchFragment(lastfragment, 1);
                    lastfragment = 1;
                }
                break;
        }
    }

    // 切换Fragment
    private void switchFragment(int lastfragment, int index) {
        // The lastfragment parameter hides the field of the same name; the callers update the
        // field after this call.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastfragment]);//隐藏上个Fragment
        // The fragment is added only on its first display, because adding a fragment that is
        // already added throws IllegalStateException.
        if (fragments[index].isAdded() == false) {
            transaction.add(R.id.mainFrame, fragments[index]);
        }
        // commitAllowingStateLoss lets the switch commit after the activity has saved its state;
        // the change may then be missing if that state is restored.
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }
}

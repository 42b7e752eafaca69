/*
 * Bottom-sheet dialog for buying a product. The user picks one option per spec group, and the
 * dialog finds the matching SKU and shows its image, stock, price and promotion text. It also
 * takes a quantity, then adds to cart, opens order confirmation or reports stock demand. The spec
 * adapter calls isSelected, which records the choice on the shared spec list; getSelectSku then
 * resolves the SKU into selectSkuBean, and setSelectView redraws from it. The quantity lives in
 * count, is kept in step with etAmount by a text watcher, and is capped by count_limit, which
 * setSelectView derives. The from code chooses between a cart-plus-buy button pair and a single
 * confirm button, and codes 0, 100 and 200 also notify the product detail screen by local
 * broadcast.
 */
package com.tallavia.stationmaster.ui.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseBottomDialog;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.activity.OrderConfirmActivity;
import com.tallavia.stationmaster.ui.home.adapter.FlowAdapter;
import com.tallavia.stationmaster.ui.home.adapter.GoodsPriceAdapter;
import com.tallavia.stationmaster.ui.home.adapter.GoodsValueAdapter;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.ScreenUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.shehuan.niv.NiceImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IsSelectedListener so the spec adapter reports each option tap back through
 * isSelected.
 */
public class GoodsSelectDialog extends BaseBottomDialog implements View.OnClickListener, GoodsValueAdapter.IsSelectedListener {

    private Context context;

    private ImageView imgClose;
    private NiceImageView ivPhoto;
    private TextView tvPrice, tvOldPrice, tvKucun, tvGoodsSelect, tvLimit;
    private RecyclerView mRecyclerView, rcvPrice, nrvReduce;
    private Button btnDecrease, btnIncrease;
    private EditText etAmount;
    private TextView tvConfirm, tvAddCart, tvBuy;
    private LinearLayout llAddCart;
    private GoodsValueAdapter addCartAdapter;

    /**
     * Text shown after the selection prompt: either the names of spec groups still unchosen or the
     * resolved SKU's option string; it is also sent as the broadcast condition.
     */
    private String condition = "";
    /**
     * SKU matched by the current choice. Only getSelectSku assigns it, and it stays null until
     * every group has an option and some SKU matches.
     */
    private GoodsDetailsModel.DataBean.SkuSetBean selectSkuBean;
    /**
     * Quantity to order, starting at 1 and mirrored in etAmount.
     */
    private int count = 1;
    /**
     * Upper bound for the quantity of the selected SKU. It stays 0 until a SKU with stock is shown
     * and is applied only while that SKU has stock.
     */
    private int count_limit = 0;
    /**
     * Entry code: 0 to 5 show the add-to-cart and buy pair, while 100 and 200 show one confirm
     * button that adds to cart or opens order confirmation respectively.
     */
    private int from;
    /**
     * The constructor's value is only a hint: setView and hasSelectSku overwrite it, and every
     * purchase action checks it first.
     */
    private boolean isSelectSku;// 已选规格
    private GoodsDetailsModel.DataBean goodsInfoData;
    /**
     * Spec groups of the product; isSelected writes each group's selected option id, and SKU
     * matching reads it.
     */
    private List<GoodsDetailsModel.DataBean.SpecSetBean> specSetBeans;

    /**
     * Stores the arguments only; the views are looked up and filled later in bindView.
     */
    public GoodsSelectDialog(Context context, int from, boolean isSelectSku, GoodsDetailsModel.DataBean goodsInfoData) {
        this.context = context;
        this.from = from;
        this.isSelectSku = isSelectSku;
        this.goodsInfoData = goodsInfoData;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_goods_select;
    }

    /**
     * Looks up every view and sends all clicks to onClick; setView has to run last because it
     * writes into the views found here.
     */
    @Override
    public void bindView(View view) {
        imgClose = view.findViewById(R.id.imgClose);
        ivPhoto = view.findViewById(R.id.ivPhoto);
        tvPrice = view.findViewById(R.id.tvPrice);
        tvOldPrice = view.findViewById(R.id.tvOldPrice);
        tvKucun = view.findViewById(R.id.tvKucun);
        tvGoodsSelect = view.findViewById(R.id.tvGoodsSelect);
        tvLimit = view.findViewById(R.id.tvLimit);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        rcvPrice = view.findViewById(R.id.rcvPrice);
        nrvReduce = view.findViewById(R.id.nrvReduce);

        btnDecrease = view.findViewById(R.id.btnDecrease);
        btnIncrease = view.findViewById(R.id.btnIncrease);
        etAmount = view.findViewById(R.id.etAmount);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        llAddCart = view.findViewById(R.id.llAddCart);
        tvAddCart = view.findViewById(R.id.tvAddCart);
        tvBuy = view.findViewById(R.id.tvBuy);

        imgClose.setOnClickListener(this);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        tvBuy.setOnClickListener(this);

        setView(goodsInfoData);

    }

    /**
     * Sets up the price-tier and reduce-tag flow lists and the spec list, then draws either the
     * resolved SKU or the product-level default. It also installs the quantity watcher.
     */
    private void setView(GoodsDetailsModel.DataBean goodsInfoData) {
        rcvPrice.setLayoutManager(new FlowLayoutManager());
        rcvPrice.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(context, 5)));

        nrvReduce.setLayoutManager(new FlowLayoutManager());
        nrvReduce.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(context, 5)));

        // The reduce tag row is shown only when the product has at least one entry.
        if (goodsInfoData.getReduce().size() > 0) {
            nrvReduce.setVisibility(View.VISIBLE);
            FlowAdapter flowAdapter = new FlowAdapter(goodsInfoData.getReduce());
            nrvReduce.setAdapter(flowAdapter);
        } else {
            nrvReduce.setVisibility(View.GONE);
        }

        specSetBeans = goodsInfoData.getSpec_set();
        // A product with no spec groups counts as already selected, so getSelectSku can resolve
        // its SKU straight away.
        if (specSetBeans.size() == 0) {
            isSelectSku = true;
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addCartAdapter = new GoodsValueAdapter(context, specSetBeans);
        addCartAdapter.setSelectedListener(this);
        mRecyclerView.setAdapter(addCartAdapter);

        // getSelectSku fills selectSkuBean as a side effect, so setSelectView receives the same
        // bean that setPrice and the watcher read later. If the hint was set but no SKU matches,
        // the flag is cleared and the default view is drawn.
        if (isSelectSku && getSelectSku() != null) {
            setSelectView(selectSkuBean);
        } else {
            isSelectSku = false;
            setDefaultView();
        }

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box resets count to 1 without rewriting the text, so the user can clear
                // the field and type a new number.
                if (s.toString().isEmpty()) {
                    GoodsSelectDialog.this.count = 1;
                } else {
                    int amount = Integer.valueOf(s.toString());
                    GoodsSelectDialog.this.count = amount;
                    // Clamping happens only for a selected SKU with stock. setText re-enters this
                    // watcher with the clamped value, which then passes unchanged, so the nesting
                    // stops after one level. Example: with a limit of 5, typing 8 rewrites the box
                    // to 5 and leaves count at 5.
                    if (isSelectSku) {
                        if (selectSkuBean.getStock() > 0) {
                            if (amount > count_limit) {
                                GoodsSelectDialog.this.count = count_limit;
                                etAmount.setText(String.valueOf(count_limit));
                            } else {
                                GoodsSelectDialog.this.count = amount;
                            }
                        }
                    }
                    // Zero or a negative value rewrites the box to 1; that setText re-enters the
                    // watcher once with 1.
                    if (amount <= 0) {
                        etAmount.setText("1");
                        GoodsSelectDialog.this.count = 1;
                    }

                }
                changePrice();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Recomputes the shown price after a quantity change. This happens only for a selected SKU
     * without a promotion that has tiered prices; flat and promoted prices keep what setSelectView
     * drew.
     */
    private void changePrice() {
        if (isSelectSku) {
            if (selectSkuBean.getSku_promote() == null) {
                if (selectSkuBean.isIs_grid_play_price()) {
                    for (int i = 0; i < selectSkuBean.getGrid_play_price().size(); i++) {
                        // An up_limit of 0 means no upper bound, and a later matching tier
                        // overwrites an earlier one. Example: with tiers 1–9 at 10.00 and 10–0 at
                        // 8.00, a count of 12 fails the first tier (12 > 9), matches the second,
                        // and the price shows 8.00.
                        if (count >= selectSkuBean.getGrid_play_price().get(i).getDown_limit() && (selectSkuBean.getGrid_play_price().get(i).getUp_limit() == 0 || count <= selectSkuBean.getGrid_play_price().get(i).getUp_limit())) {
                            tvPrice.setText(StringUtils.formatMoney(selectSkuBean.getGrid_play_price().get(i).getPlay_price()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Product-level view used until a SKU is resolved: it shows the first product image, total
     * stock and base price, and it expects the image list to hold at least one entry.
     */
    private void setDefaultView() {
        GlideUtil.GlideWithCropRound(context, goodsInfoData.getGoodsimage_set().get(0), 5).into(ivPhoto);
        tvKucun.setText("库存" + StringUtils.getInt(goodsInfoData.getStock(), 0));
        tvPrice.setText(StringUtils.formatMoney(goodsInfoData.getPlay_price()));
        setSelectCondition();
        // A from code outside both sets leaves the button visibility as the layout defines it.
        if (from == 0 || from == 1 || from == 2 || from == 3 || from == 4 || from == 5) {
            llAddCart.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.GONE);
        } else if (from == 100 || from == 200) {
            llAddCart.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText("确定");
        }
    }

    /**
     * Rebuilds the prompt from groups whose selected option id is 0, each name followed by a
     * space. Example: with colour chosen and size not, the prompt reads "请选择： 尺码 ".
     */
    private void setSelectCondition() {
        condition = "";
        for (int i = 0; i < specSetBeans.size(); i++) {
            if (specSetBeans.get(i).getSelect_specoption_id() == 0) {
                condition += specSetBeans.get(i).getSpec_name() + " ";
            }
        }
        tvGoodsSelect.setText("请选择： " + condition);
    }

    /**
     * Draws the resolved SKU: price tiers, quantity cap, image, stock, promotion price and limit
     * text, the chosen options, and the button state for the entry code.
     */
    private void setSelectView(GoodsDetailsModel.DataBean.SkuSetBean skuSetBean) {

        if (skuSetBean.isIs_grid_play_price()) {
            rcvPrice.setVisibility(View.VISIBLE);
            GoodsPriceAdapter goodsPriceAdapter = new GoodsPriceAdapter(skuSetBean.getGrid_play_price(), skuSetBean.getUnit());
            rcvPrice.setAdapter(goodsPriceAdapter);
        } else {
            rcvPrice.setVisibility(View.GONE);
        }

        // For an out-of-stock SKU, count_limit and count keep the values from the previous SKU.
        if (skuSetBean.getStock() > 0) {
            if (skuSetBean.getSku_promote() != null) {
                if (skuSetBean.getSku_promote().getLimit() != 0) {
                    count_limit = skuSetBean.getSku_promote().getLimit();
                } else if (skuSetBean.getSku_promote().getLimit_stock() != 0) {
                    count_limit = skuSetBean.getSku_promote().getLimit_stock();
                } else {
                    count_limit = skuSetBean.getStock();
                }
            } else {
                count_limit = skuSetBean.getStock();
            }
            // This setText fires the watcher, which reads selectSkuBean, so that field must
            // already hold this SKU; both callers ensure it through getSelectSku.
            if (count > count_limit) {
                count = count_limit;
                etAmount.setText(String.valueOf(count));
            }
        }

        condition = skuSetBean.getSpecoption_str();
        GlideUtil.GlideWithCropRound(context, skuSetBean.getImage(), 5).into(ivPhoto);
        tvKucun.setText("库存" + StringUtils.getInt(skuSetBean.getStock(), 0) + skuSetBean.getUnit());
        if (skuSetBean.getSku_promote() != null) {
            // Types 0 and 1 are drawn the same way. Any other type value leaves the price, old
            // price and limit views as they were.
            switch (skuSetBean.getSku_promote().getTypes()) {
                case 0:
                case 1://降价
                    tvPrice.setText(StringUtils.formatMoney(skuSetBean.getSku_promote().getNow_price()));
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(skuSetBean.getSku_promote().getOld_price()));
                    // OR-ing the strike-through flag keeps whatever paint flags were already set.
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    if (skuSetBean.getSku_promote().getLimit() != 0 || skuSetBean.getSku_promote().getLimit_stock() != 0) {
                        tvLimit.setVisibility(View.VISIBLE);
                        // The limit shown falls back to limit_stock when limit is 0. Example:
                        // limit 0, limit_stock 20 and unit 箱 give "限购20箱".
                        tvLimit.setText("限购" + ((skuSetBean.getSku_promote().getLimit() == 0) ? skuSetBean.getSku_promote().getLimit_stock() : skuSetBean.getSku_promote().getLimit()) + skuSetBean.getUnit());
                    } else {
                        tvLimit.setVisibility(View.GONE);
                    }
                    break;
                case 2://满赠
                    // setPrice reads selectSkuBean rather than this method's parameter, which
                    // relies on the two being the same bean.
                    setPrice();
                    tvOldPrice.setVisibility(View.GONE);
                    tvLimit.setVisibility(View.VISIBLE);
                    if (skuSetBean.getSku_promote().getLimit() != 0 || skuSetBean.getSku_promote().getLimit_stock() != 0) {
                        tvLimit.setText("每满" + skuSetBean.getSku_promote().getFull() + skuSetBean.getUnit() + "送" + skuSetBean.getSku_promote().getGive() + skuSetBean.getUnit() + "，限购" + ((skuSetBean.getSku_promote().getLimit() == 0) ? skuSetBean.getSku_promote().getLimit_stock() : skuSetBean.getSku_promote().getLimit()) + skuSetBean.getUnit());
                    } else {
                        tvLimit.setText("每满" + skuSetBean.getSku_promote().getFull() + skuSetBean.getUnit() + "送" + skuSetBean.getSku_promote().getGive() + skuSetBean.getUnit());
                    }
                    break;
            }
        } else {
            setPrice();
            tvLimit.setVisibility(View.GONE);
        }

        // A condition holding just two quote characters is hidden in the same way as an empty one.
        if ("".equals(condition) || "\"\"".equals(condition)) {
            tvGoodsSelect.setVisibility(View.GONE);
        } else {
            tvGoodsSelect.setVisibility(View.VISIBLE);
            tvGoodsSelect.setText("已选： " + condition);
        }

        // For codes 0 to 5, an out-of-stock SKU swaps the pair for the single button labelled as a
        // demand report. For 100 and 200 only the label changes, because that button is already
        // the visible one.
        if (from == 0 || from == 1 || from == 2 || from == 3 || from == 4 || from == 5) {
            if (skuSetBean.getStock() > 0) {
                llAddCart.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
            } else {
                llAddCart.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.VISIBLE);
                tvConfirm.setText("上报需求");
            }
        } else if (from == 100 || from == 200) {
            if (skuSetBean.getStock() > 0) {
                tvConfirm.setText("确定");
            } else {
                tvConfirm.setText("上报需求");
            }
        }

    }

    /**
     * Shows the tiered price matching count when the SKU has tiers, otherwise the SKU's flat
     * price; it uses the same tier rule as changePrice.
     */
    private void setPrice() {
        if (selectSkuBean.isIs_grid_play_price()) {
            for (int i = 0; i < selectSkuBean.getGrid_play_price().size(); i++) {
                if (count >= selectSkuBean.getGrid_play_price().get(i).getDown_limit() && (selectSkuBean.getGrid_play_price().get(i).getUp_limit() == 0 || count <= selectSkuBean.getGrid_play_price().get(i).getUp_limit())) {
                    tvPrice.setText(StringUtils.formatMoney(selectSkuBean.getGrid_play_price().get(i).getPlay_price()));
                }
            }
        } else {
            tvPrice.setText(StringUtils.formatMoney(selectSkuBean.getPlay_price()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.btnIncrease:
                // setText re-enters the watcher, which may clamp count back to count_limit before
                // changePrice runs.
                count = count + 1;
                etAmount.setText(String.valueOf(count));
                changePrice();
                break;
            case R.id.btnDecrease:
                // Decrementing stops at 1.
                if (count > 1) {
                    count = count - 1;
                    etAmount.setText(String.valueOf(count));
                    changePrice();
                }
                break;
            case R.id.tvConfirm:
                // Confirm needs both the flag and a resolved SKU; when the flag is set but no SKU
                // is held, the tap does nothing.
                if (isSelectSku) {
                    if (selectSkuBean != null) {
                        // For codes 0 to 5 both stock branches report demand.
                        if (from == 0 || from == 1 || from == 2 || from == 3 || from == 4 || from == 5) {
                            if (selectSkuBean.getStock() > 0) {
                                reportNeed();
                            } else {
                                reportNeed();
                            }
                        } else if (from == 100) {
                            if (selectSkuBean.getStock() > 0) {
                                addCart();
                            } else {
                                reportNeed();
                            }
                        } else if (from == 200) {
                            if (selectSkuBean.getStock() > 0) {
                                // With stock, code 200 goes straight to order confirmation for
                                // this SKU and quantity without adding to the cart.
                                OrderConfirmActivity.actionStart(getContext(), 1, "", selectSkuBean.getSku_id(), count);
                            } else {
                                reportNeed();
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvAddCart:
                if (isSelectSku) {
                    // addCart re-checks the selection through hasSelectSku before posting.
                    addCart();
                } else {
                    Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvBuy:
                if (isSelectSku) {
                    OrderConfirmActivity.actionStart(getContext(), 1, "", selectSkuBean.getSku_id(), count);
                } else {
                    Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the quantity and SKU id as a demand report. An errno of "0" shows success and closes
     * the dialog; any other errno shows the server message.
     */
    private void reportNeed() {
        if (count > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("amount", count);
                jsonObject.put("center_sku_id", selectSkuBean.getSku_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new HttpRequest(getContext()).doPost("/app0/skustockneed/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
                @Override
                public void onSuccess(Object bean) {
                    if (bean instanceof BaseModel) {
                        BaseModel model = (BaseModel) bean;
                        if ("0".equals(model.getErrno())) {
                            Toast.makeText(getContext(), "上报需求成功", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int errno, String errmsg) {

                }
            });
        } else {
            Toast.makeText(context, "请填写商品需求数量", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the SKU id and quantity to the cart endpoint. It requires a full selection and a
     * positive count, and shows a prompt for whichever is missing.
     */
    private void addCart() {
        if (hasSelectSku()) {
            if (count > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("center_sku_id", selectSkuBean.getSku_id());
                    jsonObject.put("count", count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new HttpRequest(context).doPost("/app0/mcarts/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object bean) {
                        if (bean instanceof BaseModel) {
                            BaseModel model = (BaseModel) bean;
                            if ("0".equals(model.getErrno())) {
                                dismiss();
                                // After success the dialog closes; codes 0, 100 and 200 also
                                // broadcast action 3 so the detail screen can update.
                                if (from == 0 || from == 100 || from == 200)
                                    sendBroadcast(3, condition);
                                Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(context, model.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errno, String errmsg) {

                    }
                });
            } else {
                Toast.makeText(context, "请填写商品购买数量", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请选择商品属性", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter callback for a tap on option childPosition of spec group groupPosition; it drives
     * all redrawing after the first display.
     */
    @Override
    public void isSelected(int groupPosition, int childPosition) {
        // Stores the tapped option's id as the group's selection, replacing any earlier choice in
        // that group.
        specSetBeans.get(groupPosition).setSelect_specoption_id(specSetBeans.get(groupPosition).getChildren().get(childPosition).getSpecoption_id());
        if (hasSelectSku()) {
            // getSelectSku runs twice here; the second call repeats the same matching and leaves
            // selectSkuBean set to the same result.
            if (getSelectSku() != null) {
                setSelectView(getSelectSku());
                if (from == 0 || from == 100 || from == 200)
                    sendBroadcast(1, condition);
            } else {
                // Every group has an option, but no SKU has that combination. The flag is cleared
                // so purchase taps show a toast, and the single button shows the not-listed text.
                isSelectSku = false;
                llAddCart.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.VISIBLE);
                tvConfirm.setText("商品未上架或已下架");
            }
        } else {
            // With a partial selection, the prompt lists the groups still unchosen.
            setSelectCondition();
            if (from == 0 || from == 100 || from == 200)
                sendBroadcast(2, condition);
        }
    }

    /**
     * Notifies GoodsDetailsActivity through its static LocalBroadcastManager, which must already
     * be set.
     */
    private void sendBroadcast(int action, String select) {
        Intent intent = new Intent(GoodsDetailsActivity.LOCAL_BROADCAST);
        intent.putExtra("action", action);//1 规格  2取消选择 3加购物车
        intent.putExtra("condition", select);
        // The SKU id extra is added only when every group has an option; otherwise the intent
        // carries just the action and condition.
        if (hasSelectSku()) {
            intent.putExtra("selectSku", selectSkuBean.getSku_id());
        }
        GoodsDetailsActivity.localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Resolves the SKU whose option-id set contains every group's selected option. It returns null
     * and clears selectSkuBean when the selection is incomplete or nothing matches.
     */
    private GoodsDetailsModel.DataBean.SkuSetBean getSelectSku() {
        selectSkuBean = null;
        if (hasSelectSku()) {
            for (int i = 0; i < goodsInfoData.getSku_set().size(); i++) {
                // All check flags on the shared SKU list are reset first, so flags from an earlier
                // selection cannot carry over.
                goodsInfoData.getSku_set().get(i).setCheck(true);
            }

            for (int i = 0; i < specSetBeans.size(); i++) {
                for (int j = 0; j < goodsInfoData.getSku_set().size(); j++) {
                    // Elimination step. Example: with colour=5 and size=9 selected, a SKU with
                    // options {5,9} stays checked and one with {5,8} is unchecked during the size
                    // pass.
                    if (!goodsInfoData.getSku_set().get(j).getSpecoption_id_set().contains(specSetBeans.get(i).getSelect_specoption_id())) {
                        goodsInfoData.getSku_set().get(j).setCheck(false);
                    }
                }
            }

            // The last SKU still checked wins. With no spec groups nothing is unchecked, so the
            // last SKU in the list is returned; an empty SKU list gives null.
            for (int i = 0; i < goodsInfoData.getSku_set().size(); i++) {
                if (goodsInfoData.getSku_set().get(i).isCheck())
                    selectSkuBean = goodsInfoData.getSku_set().get(i);
            }
        }

        return selectSkuBean;
    }

    /**
     * Reports whether every spec group has a chosen option. As a side effect it also writes the
     * result into isSelectSku, so calling it can clear that flag.
     */
    private boolean hasSelectSku() {
        // With no spec groups it returns true without touching isSelectSku.
        if (specSetBeans.size() == 0) return true;
        isSelectSku = true;
        for (int i = 0; i < specSetBeans.size(); i++) {
            // A selected id of 0 or below counts as unchosen.
            if (specSetBeans.get(i).getSelect_specoption_id() <= 0) {
                isSelectSku = false;
            }
        }
        return isSelectSku;
    }
}

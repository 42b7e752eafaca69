/*
 * Binds each product row of a stock alert settings list: product details and current stock count
 * are shown read-only, next to two editable fields for the upper and lower warning thresholds.
 * Text watchers copy each valid edit back into the row's item, so the item holds the pending
 * thresholds. Tapping the set button sends those item values to the server with a PUT for the
 * item's id. After a successful reply the row is rebound from the item.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.model.StockAlertSetListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockAlertSetListAdapter extends BaseQuickAdapter<StockAlertSetListModel.DataBean.ResultsBean, BaseViewHolder> {

    public StockAlertSetListAdapter(List<StockAlertSetListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_inventory_alert_set, data);
    }

    /**
     * Runs on every bind, including when a recycled row view is reused for another item, so
     * anything attached to the views by an earlier bind must be detached or replaced here.
     */
    @Override
    protected void convert(BaseViewHolder helper, final StockAlertSetListModel.DataBean.ResultsBean item) {

        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        ImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvClassify = helper.getView(R.id.tvClassify);
        TextView tvBrand = helper.getView(R.id.tvBrand);
        TextView tvGuige = helper.getView(R.id.tvGuige);
        TextView tvInPrice = helper.getView(R.id.tvInPrice);
        TextView tvRetailPrice = helper.getView(R.id.tvRetailPrice);
        LinearLayout llStock = helper.getView(R.id.llStock);
        TextView tvStock = helper.getView(R.id.tvStock);
        EditText etHigh = helper.getView(R.id.etHigh);
        EditText etLow = helper.getView(R.id.etLow);
        TextView tvSet = helper.getView(R.id.tvSet);

        tvGoodsName.setText(item.getGoods_name());
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvClassify.setText(item.getCategory());
        tvBrand.setText(item.getBrand());
        tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        tvInPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvRetailPrice.setText(StringUtils.formatMoney(item.getRetail_price()));

        // The stock block is made visible on every row of this list.
        llStock.setVisibility(View.VISIBLE);
        tvStock.setText(String.valueOf(item.getCount()));
        // The watcher from the previous bind is kept in the view's tag. Removing it before setText
        // stops the old item from receiving this item's text, which would overwrite its
        // thresholds. It also keeps watchers from piling up on a recycled field.
        if (etHigh.getTag() instanceof TextWatcher) {
            etHigh.removeTextChangedListener((TextWatcher) etHigh.getTag());
        }
        if (etLow.getTag() instanceof TextWatcher) {
            etLow.removeTextChangedListener((TextWatcher) etLow.getTag());
        }
        // No watcher is attached while the fields are filled, so loading the stored values does
        // not write back into the item.
        etHigh.setText(String.valueOf(item.getUp_warn()));
        etLow.setText(String.valueOf(item.getDown_warn()));

        // Only afterTextChanged does work: it parses the field into the item's up_warn on each
        // edit. Typing "1" then "12" sets 1 and then 12.
        TextWatcher highWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text is skipped, so clearing the field leaves the last parsed number in
                // the item. The untrimmed text is what gets parsed.
                if (!"".equals(s.toString().trim()) && s.toString().trim() != null){
                    item.setUp_warn(Integer.parseInt(s.toString()));
                }
            }
        };
        etHigh.addTextChangedListener(highWatcher);
        // Stored so the next bind of this view can find and remove this watcher.
        etHigh.setTag(highWatcher);

        // Works like the high watcher but writes into down_warn.
        TextWatcher lowWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(s.toString().trim()) && s.toString().trim() != null){
                    item.setDown_warn(Integer.parseInt(s.toString()));
                }
            }
        };
        etLow.addTextChangedListener(lowWatcher);
        etLow.setTag(lowWatcher);

        // The tap sends whatever the watchers last stored in the item, not the raw field text.
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setStockWarn(item);
            }
        });
    }


    /**
     * Builds a JSON body with up_warn and down_warn from the item and PUTs it to the path that
     * holds the item's id. A reply counts as success only when errno is the string "0". Any other
     * errno shows the server's errmsg as a toast and stops there.
     */
    private void setStockWarn(final StockAlertSetListModel.DataBean.ResultsBean item){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("up_warn", item.getUp_warn());
            jsonObject.put("down_warn", item.getDown_warn());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(mContext).doPut("/app0/stockwarnset/" + item.getId() + "/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Replies that were not parsed into a BaseModel are ignored.
                if (o instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) o;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(mContext, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();

                    // The position is looked up when the reply arrives rather than at tap time, so
                    // it follows the item if rows have moved in the meantime.
                    notifyItemChanged(getData().indexOf(item));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }
}

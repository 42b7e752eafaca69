/*
 * Builds its views in onCreate from the row given to the constructor and passes both button taps
 * to one listener. Dismissal is left to that listener for cancel as well as confirm, and
 * setClicklistener must be called before the dialog is shown.
 */
package com.tallavia.stationmaster.ui.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.SkuListModel;
import com.tallavia.stationmaster.utils.StringUtils;

/**
 * Sell-out dialog for one stock row: shows the goods name, spec and stock and takes the count to
 * sell. Confirm hands the count to the caller, which posts it and dismisses on success.
 */
public class SalesOutDialog extends Dialog {

    /**
     * Null until setClicklistener runs; a tap before then throws a NullPointerException in the
     * click handler.
     */
    private ClickListenerInterface clickListenerInterface;
    private SkuListModel.DataBean.ResultsBean bean;
    private EditText etCount;

    public SalesOutDialog(Context context, SkuListModel.DataBean.ResultsBean bean) {
        super(context, R.style.custom_dialog_style);
        this.bean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sales_out);
        TextView tvGoodsName = findViewById(R.id.tvSalesOutGoodsName);
        TextView tvGuige = findViewById(R.id.tvSalesOutGuige);
        TextView tvStock = findViewById(R.id.tvSalesOutStock);
        // Kept as a field because the confirm handler reads it later, after onCreate has returned.
        etCount = findViewById(R.id.etSalesOutCount);
        TextView tvCancel = findViewById(R.id.tvSalesOutCancel);
        TextView tvConfirm = findViewById(R.id.tvSalesOutConfirm);

        tvGoodsName.setText(bean.getGoods_name());
        tvGuige.setText(StringUtils.listToString(bean.getSpecoption_set()));
        // The stock line shows the row's count field, not its stock field.
        tvStock.setText("库存" + bean.getCount());

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0; the caller refuses counts below 1.
                String text = etCount.getText().toString();
                // Integer.parseInt throws NumberFormatException for any other non-integer text,
                // spaces included, and for values past 2147483647, such as 3000000000.
                int count = "".equals(text) ? 0 : Integer.parseInt(text);
                clickListenerInterface.doConfirm(count);
            }
        });
    }

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm(int count);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}

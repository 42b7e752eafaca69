/*
 * Shows a popup image built from one HomeAdModel.DataBean, which the back key and outside taps
 * cannot close. The constructor only stores the context and bean, and onCreate builds the window
 * and views, so data must be set before the dialog is shown. Tapping the image opens a screen
 * chosen by the bean's types value and then dismisses; tapping ivClose only dismisses.
 */
package com.tallavia.stationmaster.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.activity.SearchResultActivity;
import com.tallavia.stationmaster.ui.home.model.HomeAdModel;
import com.tallavia.stationmaster.ui.my.activity.RechargeActivity;
import com.tallavia.stationmaster.utils.GlideUtil;

public class ActivityDialog extends Dialog {

    private Context context;
    private HomeAdModel.DataBean data;
    private ImageView ivPic, ivClose;

    public ActivityDialog(Context context, HomeAdModel.DataBean data) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden when the dialog window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.dialog_activity);

        ivPic = findViewById(R.id.ivPic);
        ivClose = findViewById(R.id.ivClose);

        // Both views share the same stateless listener logic, which tells them apart by view id.
        ivPic.setOnClickListener(new clickListener());
        ivClose.setOnClickListener(new clickListener());

        // With both flags off, neither the back key nor a tap outside closes the dialog, so ivPic
        // and ivClose are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The image is loaded only when a context was given. The click routing below passes the
        // same context to each actionStart.
        if (context != null) {
            GlideUtil.GlideWithCropRound(context, data.getImage(), 10).into(ivPic);
        }
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivPic:
                    // Types 0, 1, 3 and 4 each open a screen. Any other value, 2 included, opens
                    // nothing, but the dialog is still dismissed below.
                    switch (data.getTypes()) {
                        case 0://内链商品
                            GoodsDetailsActivity.actionStart(context, data.getCenter_goods_id());
                            break;
                        case 1: //内链分类
                            SearchResultActivity.actionStart(context, data.getCategory_id(), "");
                            break;
                        case 3:
                            ActivitysAreaActivity.actionStart(context, 0);
                            break;
                        case 4:
                            RechargeActivity.actionStart(context);
                            break;
                    }
                    dismiss();
                    break;
                case R.id.ivClose:
                    dismiss();
                    break;
            }
        }
    }
}

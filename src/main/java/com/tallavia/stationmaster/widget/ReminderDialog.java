/*
 * A dialog that shows a title, a bitmap and one action button, all passed to the constructor. The
 * views are built in onCreate through init, which Dialog calls the first time the dialog is
 * created or shown. Tapping the button calls doConfirm on the listener set with setClicklistener,
 * but the dialog stays open. The back key and a touch outside the dialog cancel it.
 */
package com.tallavia.stationmaster.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.utils.GlideUtil;

public class ReminderDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;//父类dialog中被点击的接口类型对象
    private Context context; //上下文
    private String title;//标题
    private String btnStr;//按钮名称
    private Bitmap bitmap;
    /**
     * The values are only stored here; init reads them when onCreate runs.
     */
    public ReminderDialog(Context context, String title, Bitmap bitmap,String btnStr) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        this.title = title;
        this.bitmap = bitmap;
        this.btnStr = btnStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Android requires window features to be requested before setContentView, so this call
        // must come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //默认隐藏软键盘
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.dialog_reminder);
        TextView tvTitle = findViewById(R.id.tvTitle);
        ImageView ivPic = findViewById(R.id.ivPic);
        TextView tvShare = findViewById(R.id.tvShare);
        tvTitle.setText(title);
        GlideUtil.GlideWithCropRound(context,bitmap,5).into(ivPic);
        tvShare.setText(btnStr);
        tvShare.setOnClickListener(new clickListener());
        this.setCancelable(true);//可通过返回键取消
        this.setCanceledOnTouchOutside(true);//点击外部可取消
    }

    public interface ClickListenerInterface {
        void doConfirm();//确定按钮的接口
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the action button is handled. Closing the dialog after confirm is up to the
            // listener.
            switch (v.getId()) {
                case R.id.tvShare:
                    clickListenerInterface.doConfirm();
                    break;

            }
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}

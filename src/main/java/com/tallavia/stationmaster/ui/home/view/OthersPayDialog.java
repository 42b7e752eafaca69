/*
 * Shows a modal QR code that encodes the info string, titled and overlaid with a WeChat or Alipay
 * logo chosen by type. The constructor only stores its arguments, and all view work happens in
 * init, which onCreate calls, so the bitmap is built when the dialog is first shown.
 */
package com.tallavia.stationmaster.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.utils.QRCodeUtil;

/**
 * @Description : 微信/支付宝二维码支付弹框
 */
public class OthersPayDialog extends Dialog {
    private Context context;
    private String info;
    /**
     * Type 4 selects WeChat and 5 selects Alipay; any other value keeps the WeChat title and logo
     * set before the switch.
     */
    private int type;

    public OthersPayDialog(Context context, String info, int type) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        this.info = info;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // This must run before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.dialog_others_pay);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        ImageView ivQRCode = (ImageView) findViewById(R.id.ivQRCode);

        //生成二维码图片
        tvTitle.setText("微信");
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wechat_logo);
        switch (type) {
            case 4://微信
                tvTitle.setText("微信");
                logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wechat_logo);
                break;
            case 5://支付宝
                tvTitle.setText("支付宝");
                logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.zhifubao_logo);
                break;
        }
        // Builds an 800 by 800 pixel code in black on white, with the chosen logo passed last at a
        // 0.2 size factor.
        Bitmap bm = QRCodeUtil.createQRCodeBitmap(info, 800, 800,
                "UTF-8", "H", "1",
                Color.BLACK, Color.WHITE,
                logo, 0.2F);
        ivQRCode.setImageBitmap(bm);

        setCancelable(false);
        setCanceledOnTouchOutside(true);
    }
}

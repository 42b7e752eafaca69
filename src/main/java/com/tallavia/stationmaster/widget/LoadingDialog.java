package com.tallavia.stationmaster.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavia.stationmaster.R;

/**
 * A small progress dialog with an optional message, shown while a request runs. An empty message
 * shows the spinner alone.
 */
public class LoadingDialog extends Dialog {

    private String msg;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.custom_dialog_style);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        TextView tvMsg = findViewById(R.id.tvLoadingMsg);
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
        setCanceledOnTouchOutside(false);
    }
}

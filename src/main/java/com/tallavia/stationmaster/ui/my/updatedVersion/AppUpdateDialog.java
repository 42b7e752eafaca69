package com.tallavia.stationmaster.ui.my.updatedVersion;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavia.stationmaster.R;

/**
 * The new-version prompt: a title, the update content and cancel/confirm buttons. The buttons
 * only call the listener; the caller decides when to dismiss.
 */
public class AppUpdateDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;
    private String title;
    private String content;
    private String cancelText;
    private String confirmText;

    public AppUpdateDialog(Context context, String title, String content, String cancelText, String confirmText) {
        super(context, R.style.custom_dialog_style);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_update);
        TextView tvTitle = findViewById(R.id.tvUpdateTitle);
        TextView tvContent = findViewById(R.id.tvUpdateContent);
        TextView tvCancel = findViewById(R.id.tvUpdateCancel);
        TextView tvConfirm = findViewById(R.id.tvUpdateConfirm);
        tvTitle.setText(title);
        tvContent.setText(content);
        tvCancel.setText(cancelText);
        tvConfirm.setText(confirmText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });
    }

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}

/*
 * Shows a confirmation dialog with a title, a message and two buttons. The texts are given at
 * construction and put on the layout's views in onCreate. Both button clicks go only to the
 * listener set with setClicklistener, so that listener has to be in place before the user can tap
 * either button. The dialog never dismisses itself on a click.
 */
package com.tallavia.stationmaster.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavia.stationmaster.R;

/**
 * A confirmation dialog with a title, a message and cancel/confirm buttons. The buttons only call
 * the listener; the caller decides when to dismiss.
 */
public class WarningDialog extends Dialog {

    /**
     * Read only at click time, inside the two click handlers, so it can be set at any point after
     * construction as long as it is set before a tap.
     */
    private ClickListenerInterface clickListenerInterface;
    private String title;
    private String content;

    public WarningDialog(Context context, String title, String content) {
        super(context, R.style.custom_dialog_style);
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);
        TextView tvTitle = findViewById(R.id.tvWarningTitle);
        TextView tvContent = findViewById(R.id.tvWarningContent);
        TextView tvCancel = findViewById(R.id.tvWarningCancel);
        TextView tvConfirm = findViewById(R.id.tvWarningConfirm);
        // The texts are applied here rather than in the constructor because the views exist only
        // after setContentView.
        tvTitle.setText(title);
        tvContent.setText(content);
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

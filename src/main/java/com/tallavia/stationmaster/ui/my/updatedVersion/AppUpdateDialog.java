package com.tallavia.stationmaster.ui.my.updatedVersion;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.widget.WarningDialog;

/**
 * The new-version prompt: the warning dialog with the update content and the caller's button
 * texts. The buttons only call the listener; the caller decides when to dismiss.
 */
public class AppUpdateDialog extends WarningDialog {

    private String cancelText;
    private String confirmText;

    public AppUpdateDialog(Context context, String title, String content, String cancelText, String confirmText) {
        super(context, title, content);
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvWarningCancel)).setText(cancelText);
        ((TextView) findViewById(R.id.tvWarningConfirm)).setText(confirmText);
    }
}

/* Stand-in for Android-PickerView 4.x (not served here): only the members the app calls; Android's own dialogs do the picking. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the options as a single-choice list dialog; tapping an option closes the dialog and
 * hands its index to the listener.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private final String cancelText;
    private final String submitText;
    private final boolean outSideCancelable;
    private List<T> items = new ArrayList<>();
    private int selectOption;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             String cancelText, String submitText, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.outSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems == null ? new ArrayList<T>() : optionsItems;
    }

    public void setSelectOptions(int option1) {
        this.selectOption = option1;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        final int checked = selectOption >= 0 && selectOption < labels.length ? selectOption : -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an option reports it to the listener at once and closes the
                        // dialog, unlike Android-PickerView, whose listener runs only when its
                        // confirm button is pressed.
                        selectOption = which;
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOptionsSelect(which, 0, 0, ((AlertDialog) dialog).getListView());
                        }
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getText(android.R.string.cancel) : cancelText, null);
        if (checked >= 0) {
            // Confirms the option already checked without tapping it again.
            builder.setPositiveButton(TextUtils.isEmpty(submitText) ? context.getText(android.R.string.ok) : submitText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onOptionsSelect(checked, 0, 0, ((AlertDialog) dialog).getListView());
                            }
                        }
                    });
        }
        if (!TextUtils.isEmpty(titleText)) {
            builder.setTitle(titleText);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}

/*
 * Shows a bottom dialog with two fixed choices, "non-near-expiry return" and "near-expiry return",
 * plus a cancel action. The constructor stores the index of the current choice, and bindView uses
 * it to colour the chosen label with title_bg and the other with black_light. Tapping a choice
 * dismisses the dialog, swaps the colours and calls the matching callback. Tapping cancel only
 * dismisses. The callback is registered through setClicklistener before the dialog is shown,
 * because onClick calls it directly.
 */
package com.tallavia.stationmaster.ui.order.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseBottomDialog;

public class ReturnTypeSelectDialog extends BaseBottomDialog {
    private TextView tvFirst,tvSecond,tvCancel;
    private ClickListenerInterface clickListenerInterface;
    private Context context;
    /**
     * A value of 0 highlights the first label and 1 highlights the second. Any other value leaves
     * both labels in the layout's own colours.
     */
    private int types;

    public ReturnTypeSelectDialog(Context context,int checkIndex) {
        this.context = context;
        this.types = checkIndex;
    }


    @Override
    public void bindView(View v) {
        tvFirst = v.findViewById(R.id.tvFirst);
        tvSecond = v.findViewById(R.id.tvSecond);
        tvCancel = v.findViewById(R.id.tvCancel);
        tvFirst.setText("非临期退货");
        tvSecond.setText("临期退货");

        switch (types){
            case 0:
                tvFirst.setTextColor(context.getResources().getColor(R.color.title_bg));
                tvSecond.setTextColor(context.getResources().getColor(R.color.black_light));
                break;
            case 1:
                tvFirst.setTextColor(context.getResources().getColor(R.color.black_light));
                tvSecond.setTextColor(context.getResources().getColor(R.color.title_bg));
                break;
            default:
                break;

        }


        // Each view gets its own listener instance, but all of them share one onClick that
        // dispatches on the tapped view's id.
        tvFirst.setOnClickListener(new clickListener());
        tvSecond.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
    }
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_common_select;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Cancel returns before any colour change or callback, so the caller learns nothing of
            // a cancel.
            if (id == R.id.tvCancel){
                dismiss();
                return;
            }
            // The colours are swapped after dismiss so that the stored views already show the new
            // choice if the same dialog object is shown again.
            if (id == R.id.tvFirst) {
                dismiss();
                tvFirst.setTextColor(context.getResources().getColor(R.color.title_bg));
                tvSecond.setTextColor(context.getResources().getColor(R.color.black_light));
                clickListenerInterface.selectFirst();
            } else if (id == R.id.tvSecond) {
                dismiss();
                tvFirst.setTextColor(context.getResources().getColor(R.color.black_light));
                tvSecond.setTextColor(context.getResources().getColor(R.color.title_bg));
                clickListenerInterface.selectSecond();
            }
        }
    }

    /**
     * The dialog's caller implements this to receive which of the two labels was tapped.
     */
    public interface ClickListenerInterface {

        public void selectFirst();

        public void selectSecond();
    }
}

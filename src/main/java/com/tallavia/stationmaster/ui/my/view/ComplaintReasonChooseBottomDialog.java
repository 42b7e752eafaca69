/*
 * Shows a bottom sheet with two complaint reasons and a cancel option, using the layout from
 * getLayoutRes. bindView attaches a click listener to each of the three text views. Every tap
 * first dismisses the sheet. A reason tap then calls the ClickListenerInterface registered through
 * setClicklistener, so that interface must be set before a reason can be tapped.
 */
package com.tallavia.stationmaster.ui.my.view;

import android.view.View;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseBottomDialog;

public class ComplaintReasonChooseBottomDialog extends BaseBottomDialog {
    private TextView tvFake, tvService, tvCancel;
    private ClickListenerInterface clickListenerInterface;

    public ComplaintReasonChooseBottomDialog() {
    }

    @Override
    public void bindView(View v) {
        tvFake = v.findViewById(R.id.tvFake);
        tvService = v.findViewById(R.id.tvService);
        tvCancel = v.findViewById(R.id.tvCancel);

        // Each view gets its own listener instance, but they are interchangeable because onClick
        // routes by the clicked view's id.
        tvFake.setOnClickListener(new clickListener());
        tvService.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void selectFake();

        void selectService();
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvFake:
                    // The sheet is dismissed before the callback runs, so any screen or dialog the
                    // caller opens in selectFake or selectService appears with this sheet already
                    // closing.
                    dismiss();
                    clickListenerInterface.selectFake();
                    break;
                case R.id.tvService:
                    dismiss();
                    clickListenerInterface.selectService();
                    break;
                case R.id.tvCancel:
                    dismiss();
                    break;
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_complaint_reason_choose;
    }
}

/*
 * Anchored popup showing customer-service contact details fetched from /app0/service/ as soon as
 * it is constructed. Until the reply arrives, model stays null, and both click handlers check for
 * that before using it. On API 21 and up, showOnAnchor adds a circular reveal growing from the
 * anchor's centre. Long-pressing the first contact row or its text copies the Wx_num value, and
 * tapping the phone row places a call through IntentUtils.
 */
package com.tallavia.stationmaster.ui.home.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.model.CustomerServiceModel;
import com.tallavia.stationmaster.utils.CommonUtils;
import com.tallavia.stationmaster.utils.IntentUtils;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.lzy.okgo.model.HttpParams;

public class CustomerServicePopup extends RelativePopupWindow implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private LinearLayout llWhchat, llPhone;
    private TextView tvWhchat, tvPhone;
    private CustomerServiceModel model;

    public CustomerServicePopup(Context context) {
        super(context);
        this.context = context;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch plus focus let a tap outside the popup or the back key close it. The
        // transparent drawable leaves only the layout's own background visible.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Animation style 0 turns off the window animation, so the circular reveal is the only
            // entrance effect.
            setAnimationStyle(0);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popup_customer_service, null, false);
        setContentView(view);

        initView(view);
    }

    @Override
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);

        // createCircularReveal exists only from API 21, so older devices show the popup without
        // the reveal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            circularReveal(anchor);
    }

    private void circularReveal(final View anchor) {
        final View contentView = getContentView();
        // Posting defers the work until the popup is laid out, so that both on-screen locations
        // are valid.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] contentViewLocation = new int[2];
                int[] anchorViewLocation = new int[2];
                contentView.getLocationOnScreen(contentViewLocation);
                anchor.getLocationOnScreen(anchorViewLocation);

                // cx and cy give the anchor's centre in the content view's coordinates. Example:
                // anchor at x=300 with width 40 and content at x=200 gives cx = 100 + 20 = 120.
                int cx = anchorViewLocation[0] - contentViewLocation[0] + anchor.getWidth() / 2;
                int cy = anchorViewLocation[1] - contentViewLocation[1] + anchor.getHeight() / 2;

                // Measuring with spec 0 (UNSPECIFIED) gives the content's natural size for the
                // radius.
                contentView.measure(0, 0);
                // The radius reaches the farthest corner from the centre. Example: content 200x100
                // with cx=120 and cy=10 gives hypot(max(120,80), max(10,90)) = hypot(120,90) =
                // 150.
                float finalRadius = (float) Math.hypot(Math.max(cx, contentView.getMeasuredWidth() - cx), Math.max(cy, contentView.getMeasuredHeight() - cy));
                Animator anim = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, finalRadius);

                anim.setDuration(500);
                anim.start();
            }
        });
    }


    private void initView(View view) {
        llWhchat = view.findViewById(R.id.llWhchat);
        llPhone = view.findViewById(R.id.llPhone);
        tvWhchat = view.findViewById(R.id.tvWhchat);
        tvPhone = view.findViewById(R.id.tvPhone);

        // The contact row and its text both take long presses, while the phone row takes ordinary
        // taps.
        llWhchat.setOnLongClickListener(this);
        tvWhchat.setOnLongClickListener(this);
        llPhone.setOnClickListener(this);

        // The request starts from the constructor, so the texts fill in whenever the reply
        // arrives, even after the popup is shown.
        getData();
    }

    private void getData() {
        new HttpRequest(context).doGet("/app0/service/", null, new HttpParams(), CustomerServiceModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {

                if (model instanceof CustomerServiceModel) {
                    // Storing the model is what enables the copy and call handlers. The views are
                    // then filled from its data, which is assumed non-null.
                    CustomerServicePopup.this.model = (CustomerServiceModel) model;

                    tvWhchat.setText(CustomerServicePopup.this.model.getData().getWx_num());
                    tvPhone.setText(CustomerServicePopup.this.model.getData().getMobile());
                }

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Returning true consumes long presses on the two contact views; any other id returns false so
     * the press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.llWhchat:
            case R.id.tvWhchat:
                // the service data may not have loaded yet
                if (model != null) {
                    String copy = CommonUtils.copy(context, model.getData().getWx_num());
                    // The confirmation toast appears only when CommonUtils.copy returns a
                    // non-empty string.
                    if (!"".equals(copy)) {
                        Toast.makeText(context, "微信号已复制", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPhone:
                // A tap before the reply arrives does nothing.
                if (model != null) {
                    IntentUtils.makingCalls(context, model.getData().getMobile());
                }
                break;
        }
    }
}

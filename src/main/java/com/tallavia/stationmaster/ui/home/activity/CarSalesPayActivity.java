/*
 * Runs the payment screen for one vehicle-sales order, whose id and caller code arrive as intent
 * extras. On start it loads the order's balance, count and total. The user then picks one of five
 * payment methods, each with its own pay_type code, and taps Pay, which sends that code to the
 * server in a PUT. The server's reply decides what happens next: the balance payment completes at
 * once, Alipay or WeChat is launched on a worker thread, or an others-pay dialog opens while a
 * timer polls the server every two seconds. Each route ends in paySuccess, which notifies the
 * order list or opens it according to the caller code, and then closes the screen.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.model.WxPayModel;
import com.tallavia.stationmaster.pay.PayListenerUtils;
import com.tallavia.stationmaster.pay.PayResult;
import com.tallavia.stationmaster.pay.PayResultListener;
import com.tallavia.stationmaster.ui.home.model.CarSalesOrderPayModel;
import com.tallavia.stationmaster.ui.home.model.PayModel;
import com.tallavia.stationmaster.ui.home.view.OthersPayDialog;
import com.tallavia.stationmaster.ui.my.activity.RechargeActivity;
import com.tallavia.stationmaster.ui.order.activity.MyOrderActivity;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderChexiaoFragment;
import com.tallavia.stationmaster.utils.LogUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车销支付
 */

public class CarSalesPayActivity extends BaseActivity implements View.OnClickListener, PayResultListener {
    /**
     * Order id taken from the "m_total_order_id" extra, defaulting to 0. It is placed in every
     * request path built in this class.
     */
    private int m_total_order_id;
    /**
     * Caller code that picks what paySuccess does afterwards: 0 sends the broadcast, 1 opens the
     * order list, and 2 does both.
     */
    private int from;
    /**
     * Selected payment method: 0 balance, 1 WeChat, 2 Alipay, 4 others-pay by WeChat scan, 5
     * others-pay by Alipay scan. It starts at 0, so tapping Pay without choosing a method pays
     * from the balance.
     */
    private int pay_type = 0;
    /**
     * Value of Message.what that marks a message to mHandler as an Alipay result.
     */
    static final int SDK_PAY_FLAG = 1001;
    /**
     * Set only when the server answers status 4 or 5; checkPayResult dismisses it once polling
     * sees the order paid.
     */
    OthersPayDialog dialog;

    private TextView tvTotalMoneyTop, tvBalance, tvChongzhi;
    private LinearLayout llOtherPayTag, llOtherPayType, llYue;
    private RelativeLayout rlWechart, rlZhifubao, rlTarenWechart, rlTarenZhifubao;
    private ImageView ivOtherPayMore, ivYue, ivWechat, ivZhifubao, ivTarenWechat, ivTarenZhifubao;
    private TextView tvYue, tvWechat, tvZhifubao, tvTarenWechat, tvTarenZhifubao;
    private TextView tvTotalGoodsNum;     //总数量
    private TextView tvTotalGoodsMoney; //商品总金额
    private TextView tvTotalMoney; //合计
    private TextView tvPay;
    /**
     * Last order-detail reply from getData; it is replaced each time the data is reloaded after a
     * recharge.
     */
    private CarSalesOrderPayModel model;
    /**
     * WeChat API handle, created and registered in initView before toWxPay can use it.
     */
    private IWXAPI api;

    /**
     * Launches this screen with the order id and caller code that initView reads back from the
     * intent.
     */
    public static void actionStart(Context context, int m_total_order_id, int from) {
        Intent intent = new Intent(context, CarSalesPayActivity.class);
        intent.putExtra("m_total_order_id", m_total_order_id);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("立即支付");
        // The WeChat API is registered first, so it is ready before any WeChat payment can start.
        api = WXAPIFactory.createWXAPI(getContext(), null);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // A missing "from" extra falls back to 0, which means paySuccess will only broadcast.
        from = getIntent().getIntExtra("from", 0);
        m_total_order_id = getIntent().getIntExtra("m_total_order_id", 0);
        tvTotalMoneyTop = findViewById(R.id.tvTotalMoneyTop);
        tvBalance = findViewById(R.id.tvBalance);
        tvChongzhi = findViewById(R.id.tvChongzhi);
        llOtherPayTag = findViewById(R.id.llOtherPayTag);
        llOtherPayType = findViewById(R.id.llOtherPayType);
        ivOtherPayMore = findViewById(R.id.ivOtherPayMore);
        llYue = findViewById(R.id.llYue);
        rlWechart = findViewById(R.id.rlWechart);
        rlZhifubao = findViewById(R.id.rlZhifubao);
        rlTarenWechart = findViewById(R.id.rlTarenWechart);
        rlTarenZhifubao = findViewById(R.id.rlTarenZhifubao);
        ivYue = findViewById(R.id.ivYue);
        ivWechat = findViewById(R.id.ivWechat);
        ivZhifubao = findViewById(R.id.ivZhifubao);
        ivTarenWechat = findViewById(R.id.ivTarenWechat);
        ivTarenZhifubao = findViewById(R.id.ivTarenZhifubao);
        tvYue = findViewById(R.id.tvYue);
        tvWechat = findViewById(R.id.tvWechat);
        tvZhifubao = findViewById(R.id.tvZhifubao);
        tvTarenWechat = findViewById(R.id.tvTarenWechat);
        tvTarenZhifubao = findViewById(R.id.tvTarenZhifubao);
        tvTotalGoodsNum = findViewById(R.id.tvTotalGoodsNum);
        tvTotalGoodsMoney = findViewById(R.id.tvTotalGoodsMoney);
        tvTotalMoney = findViewById(R.id.tvTotalMoney);
        tvPay = findViewById(R.id.tvPay);

        // The option rows, the recharge link and the Pay button all route their clicks to onClick
        // in this class.
        tvChongzhi.setOnClickListener(this);
        llOtherPayTag.setOnClickListener(this);
        llYue.setOnClickListener(this);
        rlWechart.setOnClickListener(this);
        rlZhifubao.setOnClickListener(this);
        rlTarenWechart.setOnClickListener(this);
        rlTarenZhifubao.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        // Registers this activity with the shared PayListenerUtils, which supplies the
        // onPaySuccess, onPayError and onPayCancel callbacks. onDestroy removes it again.
        PayListenerUtils.getInstance(this).addListener(this);
        getData();
    }

    /**
     * 获取订单详情
     */
    private void getData() {
        HttpParams params = new HttpParams();
        // GETs the order's payment summary. A failed request leaves the views showing whatever
        // they held before.
        new HttpRequest(getContext()).doGet("/app0/carorderpay/" + m_total_order_id + "/",
                "", params, CarSalesOrderPayModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Any reply that is not a CarSalesOrderPayModel is ignored and the views
                        // are left unchanged.
                        if (data instanceof CarSalesOrderPayModel) {
                            model = (CarSalesOrderPayModel) data;
                            tvBalance.setText(StringUtils.formatMoney(model.getData().getBalance()));
                            // The same order total fills three views: the top one with a "¥"
                            // prefix, and the total and goods-amount rows without it.
                            tvTotalMoneyTop.setText("¥"+StringUtils.formatMoney(model.getData().getOrder_total_price()));
                            tvTotalMoney.setText(StringUtils.formatMoney(model.getData().getOrder_total_price()));
                            tvTotalGoodsNum.setText(String.valueOf(model.getData().getCount()));
                            tvTotalGoodsMoney.setText(StringUtils.formatMoney(model.getData().getOrder_total_price()));
                        }
                    }

                    @Override
                    public void onFailure(int errno, String errmsg) {

                    }
                });
    }

    /**
     * 余额、支付宝及他人代付支付
     */
    private void pay() {
        // Request body holds only the selected pay_type. The server answers with a status that
        // picks the next step.
        JSONObject object = new JSONObject();
        try {
            object.put("pay_type", pay_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(getContext()).doPut("/app0/carorderpay/" + m_total_order_id + "/",
                "", object, PayModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof PayModel) {
                            PayModel tmpModel = (PayModel) data;
                            // A non-"0" errno shows the server's message and stops. The status
                            // switch runs only on success.
                            if (!"0".equals(tmpModel.getErrno())) {
                                Toast.makeText(getContext(), tmpModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                // Status 0 means the balance payment already went through. Status
                                // 2 carries an Alipay order string. Statuses 4 and 5 carry info
                                // for the others-pay dialog. Any other status does nothing.
                                switch (tmpModel.getStatus()) {
                                    case 0://余额支付
                                        paySuccess();
                                        break;
                                    case 2://支付宝支付
                                        toAliPay(tmpModel.getInfo());
                                        break;
                                    case 4://他扫微信
                                    case 5://他扫支付宝
                                        // The dialog receives the server info and the status, so
                                        // it can tell the WeChat-scan case from the Alipay-scan
                                        // case.
                                        dialog = new OthersPayDialog(getContext(), tmpModel.getInfo(), tmpModel.getStatus());
                                        dialog.show();
                                        // Starts polling checkPayResult, because payment by
                                        // another person gives this app no callback of its own.
                                        LoginTimer();
                                        break;
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(int errno, String errmsg) {

                    }
                });
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        // For example, from = 2 first broadcasts to the order list and then opens MyOrderActivity
        // with 11. A value other than 0, 1 or 2 skips the switch and only closes the screen.
        switch (from) {
            case 0:
                sendBroadcast();
                break;
            case 1:
                MyOrderActivity.actionStart(getContext(), 11);
                break;
            case 2:
                sendBroadcast();
                MyOrderActivity.actionStart(getContext(), 11);
                break;
        }
        // Closes this screen on every path, whatever the caller code.
        finish();
    }

    /**
     * 发广播
     */
    private void sendBroadcast() {
        // Local, in-process broadcast on MyOrderChexiaoFragment.LOCAL_BROADCAST with action 1,
        // picked up by whatever receiver listens on that action.
        Intent intent1 = new Intent(MyOrderChexiaoFragment.LOCAL_BROADCAST);
        intent1.putExtra("action", 1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_car_sales_pay;
    }

    /**
     * task stays set even after cancelTimer. onStart relies on this to restart polling when the
     * user returns.
     */
    TimerTask task;
    Timer timer = null;

    /**
     * Starts or restarts the two-second poll. Repeated calls replace the task, so only one poll
     * stays scheduled at a time.
     */
    public void LoginTimer() {
        // A new Timer is needed after cancelTimer, because a cancelled java.util.Timer cannot
        // schedule again.
        if (timer == null) {
            timer = new Timer();
        }
        // Cancels the previous task before the field is overwritten, so an older schedule cannot
        // keep firing alongside the new one.
        if (timer != null && task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first check runs 2000 ms after scheduling, then one every 2000 ms. The ticks arrive
        // on the Timer's background thread.
        timer.schedule(task, 2000, 2000);
    }

    /**
     * Stops both the task and the Timer and clears timer so that LoginTimer builds a fresh one.
     * task is kept.
     */
    public void cancelTimer() {
        if (timer != null) {
            task.cancel();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Created in a field initializer while the activity is constructed, so it belongs to the main
     * thread. Timer ticks posted here reach the network call on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Each tick, whatever its what value, triggers exactly one status request.
            checkPayResult();
            super.handleMessage(msg);
        }
    };

    /**
     * Asks the server whether the others-pay order has been paid. It is called only from the
     * polling handler.
     */
    private void checkPayResult() {
        new HttpRequest(getContext()).doGet("/app0/checkpayresult/" + m_total_order_id + "/", null, new HashMap(),
                BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Only errno "0" counts as paid. Any other reply, and every onFailure,
                        // leaves the timer running so the next tick asks again. A check still
                        // answering after an earlier one finished the screen is ignored.
                        if (!isFinishing() && data instanceof BaseModel && "0".equals(((BaseModel) data).getErrno())) {
                            // Order matters here: the dialog closes and the timer stops before
                            // paySuccess finishes the activity, so no further ticks start requests
                            // for a closed screen.
                            dialog.dismiss();
                            cancelTimer();
                            paySuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errno, String errmsg) {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When task is null, no others-pay request has started in this screen, so nothing resumes.
        // Otherwise polling restarts with a fresh Timer.
        if (task != null) {
            LoginTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops polling; onStart restarts it on return if an others-pay
        // request had started it.
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addListener call in initView, so the shared utility no longer holds this
        // activity after it is destroyed.
        PayListenerUtils.getInstance(this).removeListener(this);
    }

    /**
     * 微信支付
     */
    private void wxPay() {
        // Sends the same PUT as pay(), with pay_type 1, but expects a WxPayModel carrying the
        // WeChat request fields.
        JSONObject object = new JSONObject();
        try {
            object.put("pay_type", pay_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(getContext()).doPut("/app0/carorderpay/" + m_total_order_id + "/",
                "", object, WxPayModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // A reply whose errno is not "0" shows the server's message.
                        if (data instanceof BaseModel) {
                            BaseModel tmpModel = (BaseModel) data;
                            if (!"0".equals(tmpModel.getErrno())) {
                                Toast.makeText(getContext(), tmpModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Every WxPayModel reply has its info handed to toWxPay to start the
                        // WeChat request.
                        if (data instanceof WxPayModel) {
                            WxPayModel model = (WxPayModel) data;
                            toWxPay(model.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(int errno, String errmsg) {

                    }
                });
    }


    /**
     * 跳转到微信支付
     *
     * @param infoBean
     */
    private void toWxPay(final WxPayModel.InfoBean infoBean) {
        // Compares the installed WeChat app's supported API level with the SDK's payment minimum.
        // If it is too low, a toast is shown and no request is built.
        boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            try {
                // Each PayReq field is copied one to one from the server's info bean.
                final PayReq request = new PayReq();
                request.appId = infoBean.getAppid();
                request.partnerId = infoBean.getPartnerid();
                request.prepayId = infoBean.getPrepayid();
                request.packageValue = infoBean.getPackageX();
                request.nonceStr = infoBean.getNoncestr();
                request.timeStamp = infoBean.getTimestamp();
                request.sign = infoBean.getSign();
                final Runnable runnable = new Runnable() {
                    public void run() {
                        api.sendReq(request);
                    }
                };
                // sendReq runs on a new thread. Its outcome is not read here; any exception while
                // building the request is only printed.
                Thread thread = new Thread(runnable);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), "您的微信版本不支持支付", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到支付宝支付
     *
     * @param orderInfo
     */
    private void toAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map
        // then travels to the main thread through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CarSalesPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Tagged with SDK_PAY_FLAG so that mHandler's switch recognises the message. Any
                // other what value is ignored there.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Turns the Alipay result map into a PayResult on the main thread and reports the outcome to
     * PayListenerUtils, the utility this activity registered on.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.e("pay", payResult.getResultStatus() + payResult.getResult());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayListenerUtils.getInstance(getContext()).addSuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        PayListenerUtils.getInstance(getContext()).addCancel();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        PayListenerUtils.getInstance(getContext()).addError();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llOtherPayTag:
                // The arrow image is chosen after the toggle, so it reflects the new visibility:
                // up when the list is open, down when it is closed.
                llOtherPayType.setVisibility(llOtherPayType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ivOtherPayMore.setImageResource(llOtherPayType.getVisibility() == View.VISIBLE ? R.mipmap.arrow_up_gray : R.mipmap.arrow_down_gray);
                break;
            case R.id.llYue:
                // Each option sets pay_type, resets all five options to their unselected look
                // through setRechargeType, and then highlights only itself.
                pay_type = 0;
                setRechargeType();
                ivYue.setImageResource(R.mipmap.select_yd);
                tvYue.setTextColor(getResources().getColor(R.color.title_bg));
                llYue.setBackgroundResource(R.drawable.pay_green_bg);
                break;
            case R.id.rlWechart:
                pay_type = 1;
                setRechargeType();
                ivWechat.setImageResource(R.mipmap.select_yd);
                tvWechat.setTextColor(getResources().getColor(R.color.title_bg));
                rlWechart.setBackgroundResource(R.drawable.pay_green_bg);
                break;
            case R.id.rlZhifubao:
                pay_type = 2;
                setRechargeType();
                ivZhifubao.setImageResource(R.mipmap.select_yd);
                tvZhifubao.setTextColor(getResources().getColor(R.color.title_bg));
                rlZhifubao.setBackgroundResource(R.drawable.pay_green_bg);
                break;
            case R.id.rlTarenWechart:
                pay_type = 4;
                setRechargeType();
                ivTarenWechat.setImageResource(R.mipmap.select_yd);
                tvTarenWechat.setTextColor(getResources().getColor(R.color.title_bg));
                rlTarenWechart.setBackgroundResource(R.drawable.pay_green_bg);
                break;
            case R.id.rlTarenZhifubao:
                pay_type = 5;
                setRechargeType();
                ivTarenZhifubao.setImageResource(R.mipmap.select_yd);
                tvTarenZhifubao.setTextColor(getResources().getColor(R.color.title_bg));
                rlTarenZhifubao.setBackgroundResource(R.drawable.pay_green_bg);
                break;
            case R.id.tvChongzhi:
                // Opens recharge with 1, the same request code that onActivityResult checks before
                // reloading the balance.
                RechargeActivity.actionStart(this, 1);
                break;
            case R.id.tvPay:
                // Only WeChat (1) goes through wxPay. Codes 0, 2, 4 and 5 share pay(), which
                // branches on the server's reply. Any other value does nothing.
                switch (pay_type) {
                    case 0://余额支付
                    case 4://他扫微信
                    case 5://他扫支付宝
                    case 2://支付宝支付
                        pay();
                        break;
                    case 1:
                        wxPay();
                        break;
                }
                break;
        }
    }

    /**
     * 设置充值方式
     */
    private void setRechargeType() {
        // Gives all five options the unselected icon, gray text and gray background, so that the
        // caller can then highlight a single one.
        ivYue.setImageResource(R.mipmap.unselect_yd);
        ivWechat.setImageResource(R.mipmap.unselect_yd);
        ivZhifubao.setImageResource(R.mipmap.unselect_yd);
        ivTarenWechat.setImageResource(R.mipmap.unselect_yd);
        ivTarenZhifubao.setImageResource(R.mipmap.unselect_yd);

        tvYue.setTextColor(getResources().getColor(R.color.gray9));
        tvWechat.setTextColor(getResources().getColor(R.color.gray9));
        tvZhifubao.setTextColor(getResources().getColor(R.color.gray9));
        tvTarenWechat.setTextColor(getResources().getColor(R.color.gray9));
        tvTarenZhifubao.setTextColor(getResources().getColor(R.color.gray9));

        llYue.setBackgroundResource(R.drawable.pay_gray_bg);
        rlWechart.setBackgroundResource(R.drawable.pay_gray_bg);
        rlZhifubao.setBackgroundResource(R.drawable.pay_gray_bg);
        rlTarenWechart.setBackgroundResource(R.drawable.pay_gray_bg);
        rlTarenZhifubao.setBackgroundResource(R.drawable.pay_gray_bg);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the recharge screen started with request code 1 triggers
        // getData, which refreshes the balance and totals.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //充值成功刷新余额
            getData();
        }
    }

    @Override
    public void onPaySuccess() {
        paySuccess();
    }

    @Override
    public void onPayError() {
        showMessage("支付失败");
    }

    @Override
    public void onPayCancel() {
        showMessage("用户取消支付");
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Drives the checkout page for one total order. It loads the order's balance, totals and usable
 * coupons from the server, then lets the user pick a coupon and one of five payment methods and
 * submits the payment. Depending on the server's answer, the payment completes at once, goes to
 * the Alipay SDK on a worker thread, goes to the WeChat SDK, or shows a dialog and starts a
 * two-second poll until the server reports the order paid. The SDK listener callbacks and the poll
 * all end in paySuccess, which broadcasts refreshes, may open the order list depending on the
 * caller's "from" value, and finishes the page. Timer state is shared between the pay response,
 * onStart/onStop and the poll callback.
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
import com.tallavia.stationmaster.ui.home.model.OrderPayModel;
import com.tallavia.stationmaster.ui.home.model.OrderPayRefreshModel;
import com.tallavia.stationmaster.ui.home.model.PayModel;
import com.tallavia.stationmaster.ui.home.view.OthersPayDialog;
import com.tallavia.stationmaster.ui.my.activity.RechargeActivity;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.order.activity.MyOrderActivity;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderYaohuoFragment;
import com.tallavia.stationmaster.utils.LogUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.google.gson.Gson;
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
 * 描述： 支付页
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,PayResultListener {
    private int coupon_id = 0;  //优惠券id 不使用传0 或者不传
    private int pay_type = 0;  //支付类型 余额支付 0 微信支付 1 支付宝支付2 他人微信支付4 他人支付宝支付5
    /**
     * Order id read from the launch Intent (0 if absent). It is used in every request path:
     * choosecoupon, orderpay and checkpayresult.
     */
    private int m_total_order_id;
    /**
     * Caller code read from the Intent. paySuccess acts on 0, 1 or 2; any other value only
     * broadcasts the counts refresh and finishes.
     */
    private int from;
    /**
     * Response of the initial load, null until getData succeeds, which is why the coupon click
     * checks it. refreshData does not overwrite it, so the coupon list stays the one from the
     * first load.
     */
    private OrderPayModel model;

    private TextView tvTotalMoneyTop,tvBalance,tvChongzhi,tvKeyongCoupon,tvCoupon,
            tvTotalGoodsNum,tvTotalGoodsMoney,tvTotalMoney,tvPay, tvYue, tvWechat, tvZhifubao, tvTarenWechat, tvTarenZhifubao;
    private ImageView ivYue, ivWechat, ivZhifubao, ivTarenWechat, ivTarenZhifubao;
    private RelativeLayout rlWechart, rlZhifubao, rlTarenWechart, rlTarenZhifubao, rlCoupon;
    private LinearLayout llYue;
    private LinearLayout llOtherPayTag,llOtherPayType;
    private ImageView ivOtherPayMore;
    /**
     * Non-null only while polling is scheduled. cancelTimer resets it to null because a cancelled
     * java.util.Timer cannot accept new tasks, so LoginTimer must build a fresh one.
     */
    Timer timer = null;
    /**
     * Created on the main thread, so each tick posted from the timer's background thread runs
     * checkPayResult on the UI thread. The message's what value is not inspected.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            checkPayResult();

            super.handleMessage(msg);
        }
    };

    /**
     * Passes the order id and caller code as extras that initView reads back under the same keys.
     */
    public static void actionStart(Context context, int m_total_order_id,int from) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("m_total_order_id", m_total_order_id);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_pay;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Handle created and registered in initView. toWxPay needs it both to read the installed app's
     * support level and to send the pay request.
     */
    private IWXAPI api;
    @Override
    protected void initView() {
        setTitleText("立即支付");
        api = WXAPIFactory.createWXAPI(getContext(), null);
        api.registerApp("YOUR_WECHAT_APP_ID"); //注册到微信

        from = getIntent().getIntExtra("from", 0);
        m_total_order_id = getIntent().getIntExtra("m_total_order_id", 0);

        tvTotalMoneyTop = (TextView) findViewById(R.id.tvTotalMoneyTop);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvChongzhi = (TextView) findViewById(R.id.tvChongzhi);
        llOtherPayTag = (LinearLayout) findViewById(R.id.llOtherPayTag);
        llOtherPayType = (LinearLayout) findViewById(R.id.llOtherPayType);
        ivOtherPayMore = (ImageView) findViewById(R.id.ivOtherPayMore);
        llYue = (LinearLayout) findViewById(R.id.llYue);
        rlWechart = (RelativeLayout) findViewById(R.id.rlWechart);
        rlZhifubao = (RelativeLayout) findViewById(R.id.rlZhifubao);
        rlTarenWechart = (RelativeLayout) findViewById(R.id.rlTarenWechart);
        rlTarenZhifubao = (RelativeLayout) findViewById(R.id.rlTarenZhifubao);
        ivYue = (ImageView) findViewById(R.id.ivYue);
        ivWechat = (ImageView) findViewById(R.id.ivWechat);
        ivZhifubao = (ImageView) findViewById(R.id.ivZhifubao);
        ivTarenWechat = (ImageView) findViewById(R.id.ivTarenWechat);
        ivTarenZhifubao = (ImageView) findViewById(R.id.ivTarenZhifubao);
        tvYue = (TextView) findViewById(R.id.tvYue);
        tvWechat = (TextView) findViewById(R.id.tvWechat);
        tvZhifubao = (TextView) findViewById(R.id.tvZhifubao);
        tvTarenWechat = (TextView) findViewById(R.id.tvTarenWechat);
        tvTarenZhifubao = (TextView) findViewById(R.id.tvTarenZhifubao);
        tvKeyongCoupon = (TextView) findViewById(R.id.tvKeyongCoupon);
        rlCoupon = (RelativeLayout) findViewById(R.id.rlCoupon);
        tvCoupon = (TextView) findViewById(R.id.tvCoupon);
        tvTotalGoodsNum = (TextView) findViewById(R.id.tvTotalGoodsNum);
        tvTotalGoodsMoney = (TextView) findViewById(R.id.tvTotalGoodsMoney);
        tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
        tvPay = (TextView) findViewById(R.id.tvPay);

        llYue.setOnClickListener(this);
        tvChongzhi.setOnClickListener(this);
        llOtherPayTag.setOnClickListener(this);
        rlWechart.setOnClickListener(this);
        rlZhifubao.setOnClickListener(this);
        rlTarenWechart.setOnClickListener(this);
        rlTarenZhifubao.setOnClickListener(this);
        rlCoupon.setOnClickListener(this);
        tvPay.setOnClickListener(this);

        // Registers this page for payment outcomes; onDestroy removes it again, so the two calls
        // must stay paired.
        PayListenerUtils.getInstance(this).addListener(this);

        // The load runs after all views are bound because its callback writes into them.
        getData();
    }

    /**
     * GETs the order summary. On success it fills the balance and shows the full order price in
     * both totals and in the goods amount, since no coupon is applied yet. It also labels how many
     * coupons are usable; for example, a set of 3 gives the "3 coupons" text. A failure is
     * ignored, leaving the layout's own texts and model null.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/choosecoupon/"+m_total_order_id+"/", "", params, OrderPayModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if(response instanceof OrderPayModel){
                    model = (OrderPayModel) response;
                    tvBalance.setText(StringUtils.formatMoney(model.getData().getBalance()));
                    tvTotalMoneyTop.setText("¥"+StringUtils.formatMoney(model.getData().getOrder_total_price()));
                    tvTotalMoney.setText(StringUtils.formatMoney(model.getData().getOrder_total_price()));
                    tvTotalGoodsNum.setText(String.valueOf(model.getData().getCount()));
                    tvTotalGoodsMoney.setText(StringUtils.formatMoney(model.getData().getOrder_total_price()));
                    if(model.getData().getCoupon_set().size()>0){
                        tvKeyongCoupon.setText("（您有"+model.getData().getCoupon_set().size()+"张优惠券可用）");
                    }else{
                        tvKeyongCoupon.setText("（暂无可用优惠券）");
                    }
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Sends the chosen coupon_id in a PUT so the server recomputes the price. The discount line is
     * derived rather than returned: an order total of 100 and a real total of 85 show "-¥"
     * followed by the formatted 15. A JSON error is only printed, and the body then goes out
     * without coupon_id.
     */
    private void refreshData(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coupon_id",coupon_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPut("/app0/choosecoupon/"+m_total_order_id+"/", "", jsonObject, OrderPayRefreshModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if(response instanceof OrderPayRefreshModel){
                    // This local shadows the field, so the field keeps the first load's data and
                    // coupon list.
                    OrderPayRefreshModel model = (OrderPayRefreshModel) response ;
                    tvTotalMoneyTop.setText("¥"+StringUtils.formatMoney(model.getData().getReal_total_price()));
                    tvTotalMoney.setText(StringUtils.formatMoney(model.getData().getReal_total_price()));
                    tvCoupon.setText("-¥"+StringUtils.formatMoney(model.getData().getOrder_total_price()-model.getData().getReal_total_price()));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Submits the order with the selected pay_type; coupon_id is included only when non-zero,
     * matching the field's rule that 0 means no coupon. The tvPay click routes balance, Alipay and
     * both pay-for-me types here. WeChat goes through wxPay, which parses a different response
     * model.
     */
    private void pay(){
        JSONObject jsonObject = new JSONObject();
        try {
            if(coupon_id!=0)
                jsonObject.put("coupon_id",coupon_id);
            jsonObject.put("pay_type",pay_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPut("/app0/orderpay/"+m_total_order_id+"/", "", jsonObject, PayModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if(response instanceof BaseModel){
                    BaseModel model = (BaseModel) response;
                    if(!"0".equals(model.getErrno())){
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                if(response instanceof PayModel){
                    PayModel model = (PayModel) response;
                    if(!"0".equals(model.getErrno())){
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }else{
                        // The status decides the next step. 0 runs the success flow at once, 2
                        // hands info to the Alipay SDK, and 4 and 5 show info in a dialog and
                        // start polling. 1, 3 and any other status do nothing here.
                        switch (model.getStatus()){
                            case 0:
                                paySuccess();
                                break;
                            case 1:
                                break;
                            case 2:
                                toAliPay(model.getInfo());
                                break;
                            case 3:
                                break;
                            case 4: //他人微信代付
                            case 5: //他人支付宝代付
                                dialog= new OthersPayDialog(getContext(),model.getInfo(),model.getStatus());
                                dialog.show();
                                // Polling starts only after the dialog is assigned, because a
                                // successful check dismisses it.
                                LoginTimer();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }
    OthersPayDialog dialog;
    TimerTask task;
    /**
     * Starts or restarts the poll. A new Timer is made when none exists, and any earlier task is
     * cancelled first so two tasks never tick together. The new task fires after 2 seconds and
     * then every 2 seconds until cancelTimer; it only posts a message, leaving the network call to
     * the handler on the main thread.
     */
    public void LoginTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timer != null) {
            if (task != null) {
                task.cancel();//将原任务从队列中移除
            }
        }
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 2000, 2000); //2秒后每两秒执行一次
    }

    /**
     * Called from onStop(), so polling stops once the page is no longer visible. Coming back
     * restarts it from onStart() if a pay-for-me response had started it.
     */
    public void cancelTimer() {
        if (timer != null) {
            // task stays non-null after this, which is what onStart tests to decide whether
            // polling should resume.
            task.cancel();
            timer.cancel();
            timer = null;
        }
    }
    /**
     * errno "0" means the order is now paid: close the share dialog, stop the timer, then run the
     * success flow, which finishes this page. Any other answer or a failed call just waits for the
     * next tick, and a check answering after an earlier one finished the page is ignored.
     */
    private void checkPayResult() {
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/checkpayresult/" + m_total_order_id + "/", null, new HashMap<>(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if(response instanceof BaseModel){
                    BaseModel model = (BaseModel) response;
                    if(!isFinishing() && "0".equals(model.getErrno())){
                        // dialog is set in pay() before LoginTimer is first called, so it is
                        // non-null whenever a check succeeds.
                        dialog.dismiss();
                        cancelTimer();
                        paySuccess();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (task != null) {
            LoginTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        PayListenerUtils.getInstance(this).removeListener(this);
    }

    /**
     * Same PUT as pay(), but parsed as WxPayModel. Error texts are toasted when errno is not "0",
     * and the info block of a WxPayModel response is handed to toWxPay.
     */
    private void wxPay(){
        JSONObject jsonObject = new JSONObject();
        try {
            if(coupon_id!=0)
                jsonObject.put("coupon_id",coupon_id);
            jsonObject.put("pay_type",pay_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPut("/app0/orderpay/"+m_total_order_id+"/", "", jsonObject, WxPayModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if(response instanceof BaseModel){
                    BaseModel model = (BaseModel) response;
                    if(!"0".equals(model.getErrno())){
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                if(response instanceof WxPayModel){
                     WxPayModel model = (WxPayModel) response;
                     toWxPay(model.getInfo());
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Copies the server-signed fields into a PayReq one to one, with no local signing, and sends
     * it from a new thread. If the installed app reports a support level below the threshold,
     * nothing is sent and only a toast is shown.
     */
    private void toWxPay(WxPayModel.InfoBean info){
        // 最低支持支付的微信SDK版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if(isPaySupported){
            try {
                final PayReq request = new PayReq();
                request.appId = info.getAppid();
                request.partnerId = info.getPartnerid();
                request.prepayId= info.getPrepayid();
                request.packageValue = info.getPackageX();
                request.nonceStr= info.getNoncestr();
                request.timeStamp= info.getTimestamp();
                request.sign= info.getSign();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        api.sendReq(request);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getContext(), "您的微信版本不支持支付", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Common end of every success path. It always broadcasts the user-centre counts refresh. For
     * from 0 it broadcasts the order-list refresh, for 1 it opens MyOrderActivity, and for 2 it
     * does both. It then finishes the page, which the isFinishing check in checkPayResult relies
     * on to ignore late poll answers.
     */
    private void paySuccess(){
        refreshUserCenterCounts();
        switch (from){
            case 0: 
                refreshOrderList();
                break;
            case 1: 
                MyOrderActivity.actionStart(getContext(),0);
                break;
            case 2: 
                refreshOrderList();
                MyOrderActivity.actionStart(getContext(),0);
                break;
        }

        finish();
    }

    /**
     * Message code linking toAliPay's worker thread to mHandler.
     */
    static final int SDK_PAY_FLAG = 1001;

    /**
     * Receives the Alipay result map on the main thread and logs it. The three recognised status
     * codes become success, cancel and error reports on PayListenerUtils; any other code is only
     * logged and the page stays open.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.e("pay",payResult.getResultStatus()+payResult.getResult());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        PayListenerUtils.getInstance(getContext()).addSuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        PayListenerUtils.getInstance(getContext()).addCancel();
                    }else if(TextUtils.equals(resultStatus, "4000")){
                        PayListenerUtils.getInstance(getContext()).addError();
                    }
                    break;
                }
            }
        }
    };
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands the result map
     * back through mHandler tagged with SDK_PAY_FLAG.
     */
    private void toAliPay(String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);   // 必须异步调用
        payThread.start();
    }
    /**
     * Local broadcast under MyOrderYaohuoFragment's action with extra action 1; the receivers
     * decide what a refresh means.
     */
    private void refreshOrderList() {
        Intent intent = new Intent(MyOrderYaohuoFragment.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
    /**
     * Local broadcast under UserCenterIndex's action with extra action 2.
     */
    private void refreshUserCenterCounts() {
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * The five method rows share one pattern: set pay_type, reset every row through
     * setRechargeType, then highlight the tapped row, so exactly one row appears selected.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llOtherPayTag:
                // Toggles the extra methods; the arrow is chosen from the visibility just set, so
                // it always matches the panel.
                llOtherPayType.setVisibility(llOtherPayType.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                ivOtherPayMore.setImageResource(llOtherPayType.getVisibility()==View.VISIBLE?R.mipmap.arrow_up_gray:R.mipmap.arrow_down_gray);
                break;
            case R.id.llYue:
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
            case R.id.rlCoupon:
                // Taps before the first load has succeeded are ignored, since there is no coupon
                // list yet.
                if(model == null)
                    break;
                if(model.getData().getCoupon_set().size()>0) {
                    // The coupon list goes over as Gson JSON; the 2 matches case 2 in
                    // onActivityResult.
                    CouponAvailableActivity.actionStart(PayActivity.this, 2, new Gson().toJson(model.getData().getCoupon_set()));
                }else{
                    Toast.makeText(getContext(), "暂无可用优惠券", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvChongzhi:
                RechargeActivity.actionStart(this,1);
                break;
            case R.id.tvPay:
                // pay_type 1 goes to wxPay, and 0, 2, 4 and 5 go to pay(); any other value does
                // nothing. pay_type starts at 0, so pressing pay without choosing a method submits
                // the balance type.
                if(pay_type!=0){
                    if(pay_type==1){
                        wxPay();
                    }else if(pay_type==2||pay_type==4||pay_type==5) {
                        pay();
                    }
                }else{
                    pay();
                }
                break;
        }
    }

    /**
     * Resets all five rows to the unselected icon, grey text and grey background. Callers restyle
     * the chosen row afterwards, so the reset must come first.
     */
    private void setRechargeType(){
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
    protected void initData() {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    getData();
                    break;
                case 2:
                    coupon_id = data.getIntExtra("coupon_id",0);
                    refreshData();
                    break;
            }
        }
    }
    @Override
    public void onPaySuccess() {
        paySuccess();
    }

    @Override
    public void onPayError() {
        // Only a toast; the page stays open so the user can try again or pick another method.
        showMessage("支付失败");
    }

    @Override
    public void onPayCancel() {
        // Only a toast; the order, coupon and selected method are left as they were.
        showMessage("用户取消支付");
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

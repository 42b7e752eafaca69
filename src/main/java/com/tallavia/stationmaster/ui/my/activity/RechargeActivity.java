/*
 * Lets the user top up a balance by picking a preset amount from a server-supplied grid or typing
 * one, choosing WeChat Pay or Alipay, and submitting. The fields price and pay_type carry these
 * choices from the grid, text box and method selector to the submit handler. Submitting posts both
 * values to the charge endpoint, and the reply's payment data is handed to the chosen SDK on a
 * background thread. Alipay's result comes back through mHandler on the main thread and is
 * reported to the shared PayListenerUtils. The activity registers itself there in initView and
 * unregisters in onDestroy, so onPaySuccess, onPayError and onPayCancel either close the screen or
 * show a toast.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.model.WxPayModel;
import com.tallavia.stationmaster.pay.PayListenerUtils;
import com.tallavia.stationmaster.pay.PayResult;
import com.tallavia.stationmaster.pay.PayResultListener;
import com.tallavia.stationmaster.ui.my.adapter.RechargeYouhuiAdapter;
import com.tallavia.stationmaster.ui.my.model.RechargeModel;
import com.tallavia.stationmaster.ui.my.model.RechargeYouhuiModel;
import com.tallavia.stationmaster.utils.LogUtils;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, PayResultListener {
    private IWXAPI api;
    private RecyclerView mRecyclerView;
    private EditText etAmount;
    private RelativeLayout rlWechart;
    private RelativeLayout rlZhifubao;
    private ImageView ivWechat;
    private ImageView ivZhifubao;
    private TextView tvWechat;
    private TextView tvZhifubao;
    private TextView tvCommit;
    private RechargeYouhuiAdapter adapter;
    /**
     * Amount to charge, sent as "price". It is set both by the text watcher and by tapping a
     * preset.
     */
    private Double price;
    /**
     * 1 selects WeChat Pay and 2 selects Alipay, as onClick dispatches. It defaults to 1 and is
     * also sent to the server in the order body.
     */
    private int pay_type = 1;
    /**
     * Message.what tag that links the background Alipay result to the handler's case.
     */
    static final int SDK_PAY_FLAG = 1001;
    /**
     * 支付宝支付结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    //处理支付宝支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.e("pay", payResult.getResultStatus() + payResult.getResult());
                    // A status other than the three checked here notifies no listener and leaves
                    // the screen as it is.
                    if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                        PayListenerUtils.getInstance(getContext()).addSuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {//用户取消支付
                        PayListenerUtils.getInstance(getContext()).addCancel();
                    } else if (TextUtils.equals(resultStatus, "4000")) {//支付失败
                        PayListenerUtils.getInstance(getContext()).addError();
                    }
                }
            }
        }
    };

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Use this variant when the caller needs to learn of a successful top-up, because onPaySuccess
     * sets RESULT_OK before finishing.
     */
    public static void actionStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("充值");
        // api must be set up here, because toWxPay uses it both to check pay support and to send
        // the request.
        api = WXAPIFactory.createWXAPI(getContext(), null);
        //将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        mRecyclerView = findViewById(R.id.mRecyclerView);
        etAmount = findViewById(R.id.etAmount);
        rlWechart = findViewById(R.id.rlWechart);
        rlZhifubao = findViewById(R.id.rlZhifubao);
        ivWechat = findViewById(R.id.ivWechat);
        ivZhifubao = findViewById(R.id.ivZhifubao);
        tvWechat = findViewById(R.id.tvWechat);
        tvZhifubao = findViewById(R.id.tvZhifubao);
        tvCommit = findViewById(R.id.tvCommit);
        rlWechart.setOnClickListener(this);
        rlZhifubao.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // Registering lets the shared PayListenerUtils deliver payment results to this activity.
        // onDestroy removes the registration.
        PayListenerUtils.getInstance(this).addListener(this);
        // Preset amounts are laid out three per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_10), 1));
        // The preset list loads asynchronously, so the adapter and its item clicks only exist once
        // the reply arrives.
        getRechargeYouhui();
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入为空时使用默认金额1000
                if ("".equals(s.toString().trim())) {
                    price = 1000.0;
                } else {
                    // Non-empty text is parsed as the amount, so typing 50 sets price to 50.0.
                    price = Double.parseDouble(s.toString().trim());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Fetches the preset amounts with a GET to the charge endpoint and fills the grid. On failure
     * nothing is shown and the grid stays empty.
     */
    private void getRechargeYouhui() {
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/mcharge/", null, new HttpParams(), RechargeYouhuiModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof RechargeYouhuiModel) {
                    RechargeYouhuiModel model1 = (RechargeYouhuiModel) model;
                    adapter = new RechargeYouhuiAdapter(model1.getData());
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Tapping a preset sets price directly and then fills the box. setText
                            // also fires afterTextChanged, which parses the same number again, so
                            // both paths agree: a preset whose getFull is 500 leaves price at
                            // 500.0.
                            price = (double) model1.getData().get(position).getFull();
                            etAmount.setText(String.valueOf(model1.getData().get(position).getFull()));

                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        // Picking a method first resets both options to the gray style through setRechargeType,
        // then highlights only the chosen one. pay_type records the choice for the submit branch.
        switch (v.getId()) {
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
            case R.id.tvCommit:
                // Only the two method clicks set pay_type, so only these two cases can occur.
                switch (pay_type) {
                    case 1:
                        wxPay();
                        break;
                    case 2:
                        pay();
                        break;
                }
                break;
        }
    }

    /**
     * Puts both payment options back in the unselected look. Callers highlight the chosen option
     * afterwards.
     */
    private void setRechargeType() {
        ivWechat.setImageResource(R.mipmap.unselect_yd);
        ivZhifubao.setImageResource(R.mipmap.unselect_yd);
        tvWechat.setTextColor(getResources().getColor(R.color.gray9));
        tvZhifubao.setTextColor(getResources().getColor(R.color.gray9));
        rlWechart.setBackgroundResource(R.drawable.pay_gray_bg);
        rlZhifubao.setBackgroundResource(R.drawable.pay_gray_bg);

    }

    /**
     * 微信支付
     */
    private void wxPay() {
        // The body carries the amount and the method. A JSONException from put is only printed,
        // and the request is still sent with whatever was added.
        JSONObject object = new JSONObject();
        try {
            object.put("price", price);
            object.put("pay_type", pay_type);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest httpRequest = new HttpRequest(getContext());
        // The reply is parsed as WxPayModel, whose info block holds the fields of a WeChat pay
        // request.
        httpRequest.doPost("/app0/mcharge/", "", object, WxPayModel.class, new HttpStringCallBack() {


            @Override
            public void onSuccess(Object model) {
                // This errno check does not return, so the WxPayModel branch below runs whatever
                // errno is.
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                if (model instanceof WxPayModel) {
                    WxPayModel model1 = (WxPayModel) model;
                    toWxPay(model1.getInfo());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {

            }
        });
    }

    private void toWxPay(WxPayModel.InfoBean infoBean) {
        // Payment is attempted only when the installed WeChat reports an API level at least equal
        // to the SDK's pay minimum. Otherwise a toast is shown.
        boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            try {
                final PayReq request = new PayReq();
                // Every request field is copied unchanged from the server's info block.
                request.appId = infoBean.getAppid();
                //商家id
                request.partnerId = infoBean.getPartnerid();
                //预付单号
                request.prepayId = infoBean.getPrepayid();
                request.packageValue = infoBean.getPackageX();
                //随机串，防重发
                request.nonceStr = infoBean.getNoncestr();
                //时间戳，防重发
                request.timeStamp = infoBean.getTimestamp();
                //签名
                request.sign = infoBean.getSign();

                // sendReq runs on a new thread. Exceptions thrown while building the request are
                // caught and printed.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        api.sendReq(request);

                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), "您的微信版本不支持支付", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 支付宝支付
     */
    private void pay() {
        // Uses the same body and endpoint as wxPay, but the reply is parsed as RechargeModel,
        // whose info is the order string passed to Alipay.
        JSONObject object = new JSONObject();
        try {
            object.put("price", price);
            object.put("pay_type", pay_type);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPost("/app0/mcharge/", "", object, RechargeModel.class, new HttpStringCallBack() {


            @Override
            public void onSuccess(Object model) {
                // As in wxPay, a nonzero errno only shows a toast, and the RechargeModel branch
                // still runs.
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                if (model instanceof RechargeModel) {
                    RechargeModel model1 = (RechargeModel) model;
                    toAliPay(model1.getInfo());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {

            }
        });
    }

    /**
     * payV2 waits until the payment ends, so it runs off the main thread. Its result map is posted
     * to mHandler tagged with SDK_PAY_FLAG, which brings it back to the UI thread.
     */
    private void toAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onPaySuccess() {
        // Returns RESULT_OK with the launching intent. This matters to callers that started the
        // screen with the requestCode variant of actionStart.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onPayError() {
        // Reached through PayListenerUtils, for example when the Alipay handler sees status 4000.
        showMessage("支付失败");
    }

    @Override
    public void onPayCancel() {
        showMessage("用户取消支付");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared PayListenerUtils from calling back into a destroyed
        // activity.
        PayListenerUtils.getInstance(this).removeListener(this);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}

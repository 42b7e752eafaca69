/*
 * Receives WeChat's answer to a payment request. onCreate and onNewIntent both hand the delivered
 * intent to the SDK, which then calls onResp on this activity. A pay response is mapped by its
 * error code to a success, cancel or error report on PayListenerUtils. The activity finishes after
 * any response.
 */
package com.tallavia.stationmaster.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.pay.PayListenerUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's payment result entry: WeChat opens it after a PayReq, and it reports the outcome
 * through PayListenerUtils (0 paid, -2 cancelled, anything else failed), then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having
        // run on this instance.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery before the SDK reads it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayListenerUtils.getInstance(this).addSuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                PayListenerUtils.getInstance(this).addCancel();
            } else {
                PayListenerUtils.getInstance(this).addError();
            }
        }
        // Runs for non-pay responses too, so the activity closes whatever type it is handed.
        finish();
    }
}

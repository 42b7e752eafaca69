/* Stand-in for the Alipay SDK's PayTask: only the members the app calls. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * An Alipay app payment. There is no Alipay on this device, so every payment ends unpaid: payV2
 * answers resultStatus "6001" (not paid, the payer backed out), as Alipay does when its page is
 * left without paying.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers at once; the order string is not read. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}

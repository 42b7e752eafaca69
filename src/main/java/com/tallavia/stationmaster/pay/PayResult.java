package com.tallavia.stationmaster.pay;

import java.util.Map;

/**
 * The result map Alipay's payV2 returns: resultStatus ("9000" paid, "6001" cancelled, "4000"
 * failed) and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

package com.fenlavan.app.healthy.util.pay;

import java.util.Map;

/**
 * The result map of the Alipay SDK's payV2: resultStatus ("9000" means paid) and result.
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

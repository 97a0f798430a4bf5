/*
 * The result map of an Alipay payment (PayTask.payV2): resultStatus ("9000" paid, "8000" pending,
 * "6001" cancelled...) and result, the signed order result to check.
 */
package com.fennovel.app.entitys;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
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

package com.norsavo.baichengfu.Util;

import java.util.Map;

/**
 * The map Alipay's PayTask.payV2 returns. resultStatus "9000" means paid; result is the signed
 * answer to verify. A null map leaves both null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

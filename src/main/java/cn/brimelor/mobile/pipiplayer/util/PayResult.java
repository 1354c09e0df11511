package cn.brimelor.mobile.pipiplayer.util;

import java.util.Map;

/**
 * 支付宝支付结果: resultStatus 9000 成功, 6001 取消, 其他失败或处理中
 */
public class PayResult {

    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

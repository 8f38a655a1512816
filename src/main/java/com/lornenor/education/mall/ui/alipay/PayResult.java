/*
 * Wraps the result map of a payment call and keeps only its resultStatus value, which stays null
 * when the map is null or lacks that key.
 */
package com.lornenor.education.mall.ui.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回结果，resultStatus：9000 成功、8000 处理中、6001 取消、6002 网络错误……
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

/*
 * Builds a payment-order request. It sends the amount and picks an activetype code from whether an
 * order id is given and whether payment is offline. payType chooses between the WeChat and Alipay
 * endpoints.
 */
package com.lornenor.education.mall.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class PayParams extends YxApiParams {
    private int mPayType;
    private boolean mIsWeChatPay;

    public PayParams(String money, String outTradeId, int payType, boolean isOfflinePay) {
        put("amount", money);
        String type;
        // With an order id, activetype is "3" when offline and "1" otherwise. Without one it is
        // "2", and isOfflinePay is ignored.
        if (!CheckUtils.stringIsEmpty(outTradeId)) {
            put("oid", outTradeId);
            type = isOfflinePay ? "3" : "1";
        } else {
            type = "2";
        }
        put("activetype", type);
        mPayType = payType;
        // Only payType 0 selects WeChat; any other value, such as 1 or -1, goes to Alipay, and
        // getApiType applies the same test.
        if (payType == 0) {
            mIsWeChatPay = true;
            setUrl("/3.1.6/createWeChatPayOrder.do");
        } else {
            setUrl("/3.1.6/createAlipayOrder.do");
            mIsWeChatPay = false;
        }
    }

    public boolean isWeChatPay() {
        return mIsWeChatPay;
    }

    @Override
    public int getApiType() {
        return (mPayType == 0) ? HttpType.GET_WE_CHAT_ORDER_URL : HttpType.GET_ALIPAY_ORDER_URL;
    }
}

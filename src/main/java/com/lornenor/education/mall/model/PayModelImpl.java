/*
 * Pays for a mall order by calling the server and, for Alipay, the Alipay SDK, then turns each
 * outcome into an Android Message. Points/balance payment posts the order id and reports success
 * or an error code. WeChat and Alipay first fetch signing data through getSign. That either opens
 * the WeChat pay screen with the returned parameters or hands the sign string to payV2. A result
 * reported here is both sent through the model's own sendMessage and passed to the optional
 * IBackMessage listener, so callers can use a Handler, a listener or both.
 */
package com.lornenor.education.mall.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.wxapi.WXPayEntryActivity;
import com.lornenor.education.mall.entity.httpparams.PayParams;
import com.lornenor.education.mall.ui.alipay.PayResult;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品购买模块之支付实体类
 */
public class PayModelImpl extends BaseModel {
    /**
     * Cast to Activity for the WeChat jump and for the Alipay PayTask, so it must be an Activity
     * for those payment paths or the cast throws ClassCastException.
     */
    private Context mContext;

    /**
     * Built without a Handler; callers of this constructor, such as SelectPayModelImpl, read
     * results through the IBackMessage listener instead.
     */
    public PayModelImpl(Context con) {
        mContext = con;
    }

    /**
     * The handler goes to the base class and receives the messages that sendMessage posts.
     */
    public PayModelImpl(Context con, Handler handler) {
        super(handler);
        mContext = con;
    }

    /**
     * 积分和余额支付
     */
    public void payForIntegralBalance(String orderId, final IBackMessage listener) {
        // Points and balance share this one request; only the order id is sent, so the server
        // cannot tell which of the two was chosen from these params.
        CommonParams commonParams = new CommonParams();
        commonParams.put("oid", orderId);
        commonParams.setApiType(HttpType.PAY_MALL_ORDER_URL).setUrl("/3.1.6/mall/payForMallOrder.do");
        request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams yxApiParams, int code, JSONObject detail) throws JSONException {
                // Success carries no payload, only the code 201203.
                Message msg = MessageUtils.getMessage(201203);
                PayModelImpl.this.sendMessage(msg);
                sendMsgForListener(listener, msg);
            }

            @Override
            public void callbackError(YxApiParams yxApiParams, int code, JSONObject detail) throws JSONException {
                // For 7107 the detail object is read for orderstatus by sendOrderInvain; any other
                // code goes through the generic requestError table.
                if (code == 7107) {
                    sendOrderInvain(detail, listener);
                } else {
                    requestError(listener, code);
                }
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int code) {
                requestError(listener, code);
            }

            @Override
            public void callbackError(YxApiParams yxApiParams, int code) {
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int code) {
                requestError(listener, code);
            }
        });
    }

    /**
     * 生成微信支付所需要的信息
     */
    public void getSignForWeChatPay(String orderId, String param, boolean isRenew) {
        // These overloads pass pay type 0, against 1 for the Alipay ones; the listener-less form
        // reports only through sendMessage.
        getSign(new PayParams(orderId, param, 0, isRenew), null);
    }
    public void getSignForWeChatPay(String orderId, String param, boolean isRenew, final IBackMessage listener) {
        getSign(new PayParams(orderId, param, 0, isRenew), listener);
    }
    /**
     * 生成支付宝支付所需要的信息
     */
    public void getSignForAliPay(String orderId, String param, boolean isRenew) {
        getSign(new PayParams(orderId, param, 1, isRenew), null);
    }
    public void getSignForAliPay(String orderId, String param, boolean isRenew, final IBackMessage listener) {
        getSign(new PayParams(orderId, param, 1, isRenew), listener);
    }

    /**
     * Requests signing data and branches on payParams.isWeChatPay(). For WeChat, the payparams
     * object from detail is passed as a JSON string to WXPayEntryActivity, and no message is sent
     * from here. Otherwise the sign string is handed to payV2 inside this same callback, with the
     * listener carried along.
     */
    private void getSign(YxApiParams params, final IBackMessage listener) {
        request(params, new IModelCallback<PayParams>() {
            @Override
            public void callbackOk(PayParams payParams, int code, final JSONObject detail) throws JSONException {
                if (payParams.isWeChatPay()) {
                    JSONObject payparams = detail.getJSONObject("payparams");
                    WXPayEntryActivity.jump2Me((Activity) mContext, payparams.toString());
                } else {
                    String sign = detail.getString("sign");
                    payV2(sign, listener);
                }
            }

            @Override
            public void callbackError(PayParams payParams, int code, JSONObject detail) throws JSONException {
                if (code == 7107) {
                    sendOrderInvain(detail, listener);
                } else {
                    requestError(listener, code);
                }
            }

            @Override
            public void callbackResolveError(PayParams payParams, int code) {
                requestError(listener, code);
            }

            @Override
            public void callbackError(PayParams payParams, int code) {
            }

            @Override
            public void callbackHttpSystemError(PayParams payParams, int code) {
                requestError(listener, code);
            }
        });
    }

    /**
     * Runs the Alipay PayTask with the sign and maps its resultStatus in two steps: status string
     * to a small index, then index to a message code and a string resource id whose text becomes
     * the payload. Example: "9000" gives index 6, then code 201201; "6001" gives 1, then 201213;
     * an unlisted status gives -1 and takes the default branch, 201202.
     */
    private void payV2(String sign, final IBackMessage listener) {
        int what;
        int msgWhat;
        PayTask alipay = new PayTask((Activity) mContext);
        Map<String, String> result = alipay.payV2(sign, true);
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        switch (resultStatus) {
            // Index 0 has no case in the second switch, so "4000" ends up with the same code and
            // text as an unknown status.
            case "4000":
                what = 0;
                break;
            case "5000":
                what = 3;
                break;
            case "6001":
                what = 1;
                break;
            case "6002":
                what = 2;
                break;
            case "6004":
                what = 4;
                break;
            case "8000":
                what = 5;
                break;
            case "9000":
                what = 6;
                break;
            default:
                what = -1;
                break;
        }
        // what is reused below to hold the string resource id of the shown text
        switch (what) {
            case 1:
                msgWhat = 201213;
                what = 2131690733;
                break;
            // Shares code 201202 with the default branch but shows a different text.
            case 2:
                what = 2131690730;
                msgWhat = 201202;
                break;
            // Statuses "5000", "6004" and "8000" share one code and one text.
            case 3:
            case 4:
            case 5:
                msgWhat = 201211;
                what = 2131690736;
                break;
            case 6:
                msgWhat = 201201;
                what = 2131690735;
                break;
            default:
                msgWhat = 201202;
                what = 2131690734;
                break;
        }
        Message msg = MessageUtils.getMessage(msgWhat, getShowText(what));
        sendMessage(msg);
        sendMsgForListener(listener, msg);
    }

    /**
     * Turns a server or transport error code into a message code with no payload, so the code
     * itself is not forwarded. 7000 and 7100 share 201215, and any unlisted code yields 201204.
     */
    private void requestError(final IBackMessage listener, int code) {
        int msgWhat;
        switch (code) {
            case 7000:
            case 7100:
                msgWhat = 201215;
                break;
            case 7001:
                msgWhat = 201214;
                break;
            case 7102:
                msgWhat = 201206;
                break;
            case 7103:
                msgWhat = 201207;
                break;
            case 7101:
                msgWhat = 201205;
                break;
            case 7109:
                msgWhat = 201216;
                break;
            default:
                msgWhat = 201204;
                break;
        }
        Message msg = MessageUtils.getMessage(msgWhat);
        sendMessage(msg);
        sendMsgForListener(listener, msg);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
    }

    /**
     * 商品或订单校验无效
     */
    private void sendOrderInvain(JSONObject detail, final IBackMessage listener) throws JSONException {
        // getInt throws JSONException when orderstatus is missing, and that exception leaves the
        // callbackError that called this. Example: status 4 gives 201209, status 2 gives 201210.
        int orderstatus = detail.getInt("orderstatus");
        int msgWhat;
        switch (orderstatus) {
            case 0:
            case 1:
                msgWhat = 201208;
                break;
            case -1:
            case 4:
            case 7:
                msgWhat = 201209;
                break;
            default:
                msgWhat = 201210;
                break;
        }
        Message msg = MessageUtils.getMessage(msgWhat);
        sendMessage(msg);
        sendMsgForListener(listener, msg);
    }
}

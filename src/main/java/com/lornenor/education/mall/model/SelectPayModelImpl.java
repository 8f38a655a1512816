/*
 * Backs the pay-method selection screen and the order status shown on it. Order and payment work
 * goes to PayModelImpl, ConfrimOrderModelImpl and OrderModelImpl instances, each created on first
 * use, and their results are re-posted through this model's own Handler. Each delegate is built
 * with only a Context and given an IBackMessage listener. That listener rewrites the delegate's
 * what code into this module's 2013xx range before sendMessage, so the UI handles one code set.
 * Renewal options and the open-app ad order (info and cancel) are requested directly and parsed
 * from JSON into beans. destroyModel tears down whichever delegates were created.
 */
package com.lornenor.education.mall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.OrdersBean;
import com.lornenor.education.excellentlearning.entity.RenewOptionsBean;
import com.lornenor.education.excellentlearning.entity.RenewOptionsListBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择模块,也包括那订单支付状态（各种状态）业务类
 */
public class SelectPayModelImpl extends BaseModel implements IMall.ISelectPay{
    private Context mContext;
    /**
     * Null until checkPayModel first runs; destroyModel checks for null before destroying it.
     */
    private PayModelImpl mPayModel;
    /**
     * Created inside getOrderInfo the first time it is needed.
     */
    private ConfrimOrderModelImpl mConfrimOrderModelImpl;
    /**
     * Created by checkOrderModel; both order actions call that first.
     */
    private OrderModelImpl mOrderModelImpl;
    /**
     * The handler goes to the base class and receives every message this class sends, including
     * those forwarded from the delegates.
     */
    public SelectPayModelImpl(Context context,Handler handler){
        super(handler);
        mContext = context;
    }

    @Override
    public void getCancelOrder(String orderid) {
        // Must run before the dereference below, since the field starts as null.
        checkOrderModel();
        mOrderModelImpl.cancelOrder(orderid, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                // Only the two cancel codes are renamed; any other code from cancelOrder is
                // forwarded unchanged.
                if (msg.what == 200707){
                    msg.what = 201306;
                }else if (msg.what == 200708){
                    msg.what = 201307;
                }
                sendMessage(msg);
            }
        });
    }

    /**
     * 获取开屏广告的取消订单接口。
     */
    public void cancelOpenAppOrder(String orderid) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("orderid", orderid);
        commonParams.setApiType(HttpType.CANCEL_OPEN_APP_ORDER_URL).setUrl("/3.1.6/cancelOpenAppOrder.do");
        request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams apiParams, int code) {
                // All three failure paths send 201729 and drop the error code.
                sendMessage(MessageUtils.getMessage(201729));
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int code) {
                sendMessage(MessageUtils.getMessage(201729));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(201729));
            }
            @Override
            public void callbackOk(YxApiParams apiParams, int code, JSONObject detail) throws JSONException {
                // Success is posted with a one-second delay rather than at once.
                sendMessageDelayed(MessageUtils.getMessage(201728),1000L);
            }
        });

    }

    @Override
    public void getDeleteOrder(String orderid) {
        checkOrderModel();
        mOrderModelImpl.deleteOrder(orderid, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                // Only the two delete codes are renamed; any other code is forwarded as is.
                if (msg.what == 200709){
                    msg.what = 201308;
                }else if (msg.what == 200710){
                    msg.what = 201309;
                }
                sendMessage(msg);
            }
        });
    }

    @Override
    public void getOrderInfo(String orderId) {
        if (mConfrimOrderModelImpl == null){
            mConfrimOrderModelImpl = new ConfrimOrderModelImpl(mContext);
        }
        mConfrimOrderModelImpl.getOrderPayInfo(orderId, new IBackMessage() {
            @Override
            public void returnMsg(Message message) {
                // Codes not listed pass through unchanged. 200805 and 200807 both become 201321,
                // and 200816 to 200818 land on the same codes that transmitMsg uses for the
                // order-invalid cases.
                switch (message.what){
                    case 200803:
                        message.what = 201310;
                        break;
                    case 200805:
                    case 200807:
                        message.what = 201321;
                        break;
                    case 200806:
                        message.what = 201320;
                        break;
                    case 200816:
                        message.what = 201316;
                        break;
                    case 200817:
                        message.what = 201317;
                        break;
                    case 200818:
                        message.what = 201318;
                        break;
                }
                sendMessage(message);
            }
        });
    }

    @Override
    public void getSignForWeChatPay(String orderId, String param, boolean isRenew) {
        // Lazily creates the pay model; its results come back through transmitMsg.
        checkPayModel();
        mPayModel.getSignForWeChatPay(orderId, param, isRenew, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                transmitMsg(msg);
            }
        });
    }

    @Override
    public void getSignForAliPay(String orderId, String param, boolean isRenew) {
        checkPayModel();
        mPayModel.getSignForAliPay(orderId, param, isRenew, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                transmitMsg(msg);
            }
        });
    }

    @Override
    public void payForBalance(String oid) {
        // Balance and points payment run the identical request, keyed only by the order id.
        payForIntegralBalance(oid);
    }

    @Override
    public void payForIntegral(String oid) {
        payForIntegralBalance(oid);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        if (mPayModel != null){
            mPayModel.destroyModel();
        }
        if (mConfrimOrderModelImpl != null){
            mConfrimOrderModelImpl.destroyModel();
        }
        if (mOrderModelImpl != null){
            mOrderModelImpl.destroyModel();
        }
    }

    /**
     * Shared by payForBalance and payForIntegral.
     */
    private void payForIntegralBalance(String oid){
        checkPayModel();
        mPayModel.payForIntegralBalance(oid, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                transmitMsg(msg);
            }
        });
    }

    private void checkPayModel() {
        if (mPayModel == null){
            mPayModel = new PayModelImpl(mContext);
        }
    }

    private void checkOrderModel() {
        if (mOrderModelImpl == null){
            mOrderModelImpl = new OrderModelImpl(mContext);
        }
    }

    /**
     * Rewrites PayModelImpl's 2012xx codes in place on the same Message before sending it.
     * Example: Alipay success 201201 becomes 201323, and an invalid order with orderstatus 0 or 1
     * (201208) becomes 201316. Unlisted codes, such as 201203 from points/balance success, pass
     * through unchanged.
     */
    private void transmitMsg(Message msg){
        switch (msg.what){
            case 201201:
                msg.what = 201323;
                break;
            case 201202:
                msg.what = 201305;
                break;
            case 201204:
                msg.what = 201319;
                break;
            case 201205:
                msg.what = 201313;
                break;
            case 201206:
                msg.what = 201314;
                break;
            case 201207:
                msg.what = 201315;
                break;
            case 201208:
                msg.what = 201316;
                break;
            case 201209:
                msg.what = 201317;
                break;
            case 201210:
                msg.what = 201318;
                break;
            case 201211:
                msg.what = 201322;
                break;
            case 201213:
                msg.what = 201324;
                break;
            case 201214:
                msg.what = 201320;
                break;
            case 201215:
                msg.what = 201321;
                break;
            case 201216:
                msg.what = 201325;
                break;
        }
        sendMessage(msg);
    }

    /**
     * Filled by getRenewOptions. getListData returns this same instance, so a holder of it sees it
     * cleared and refilled on each successful response.
     */
    private List<RenewOptionsListBean> mRenewOptionsList = new ArrayList<RenewOptionsListBean>();

    public List<RenewOptionsListBean> getListData() {
        return mRenewOptionsList;
    }

    /**
     * The caller supplies the full request params. Every failure path sends 201727 with the error
     * code as payload. On success the list is rebuilt from options, and 201726 is sent with a
     * RenewOptionsBean built from the nested detail object (title, icon and content lines).
     */
    public void getRenewOptions(YxApiParams yxApiParams) {
        request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams apiParams, int code) {
                sendMessage(MessageUtils.getMessage(201727, code));
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int code) {
                sendMessage(MessageUtils.getMessage(201727, code));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(201727, errorCode));
            }

            @Override
            public void callbackOk(YxApiParams apiParams, int code, JSONObject detail) throws JSONException {
                // Cleared first so that a later success replaces the options rather than appending
                // to them.
                mRenewOptionsList.clear();
                RenewOptionsBean mOrdersBean = new RenewOptionsBean();
                // The response nests a second detail object inside detail; when it is missing, the
                // bean's title, icon and content stay at their defaults.
                JSONObject object = detail.optJSONObject("detail");
                JSONArray arrayContent = object != null ? object.optJSONArray("content") : null;
                if (object != null) {
                    if (arrayContent != null) {
                        for (int i = 0; i < arrayContent.length(); i++) {
                            mOrdersBean.mContentList.add(arrayContent.getString(i));
                        }
                    }
                    mOrdersBean.mTitle = object.optString("title");
                    mOrdersBean.mIcon = object.optString("icon");
                }
                JSONArray jsonArray = detail.optJSONArray("options");
                int len = jsonArray.length();
                // An empty options array leaves the list empty, but 201726 is still sent.
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        RenewOptionsListBean bean = new RenewOptionsListBean();
                        // optString does not throw on a missing key, so an absent field leaves an
                        // empty value instead of failing the parse; prices and months are kept as
                        // strings.
                        bean.priceid = jsonObject.optString("priceid");
                        bean.finalprice = jsonObject.optString("finalprice");
                        bean.month = jsonObject.optString("month");
                        bean.listprice = jsonObject.optString("listprice");
                        bean.discount = jsonObject.optString("discount");
                        bean.pricename = jsonObject.optString("pricename");
                        mRenewOptionsList.add(bean);
                    }
                }
                Message msg = MessageUtils.getMessage(201726, mOrdersBean);
                sendMessage(msg);
            }
        });
    }

    /**
     * 获取开屏广告的订单信息
     */
    public void getOpenAppOrderInfo(String orderid) {
        // Failures send 201731 without the code. Success sends 201730 with an OrdersBean that
        // merges the nested detail (title, icon, content) with the fields of the order object.
        CommonParams commonParams = new CommonParams();
        commonParams.put("orderid", orderid);
        commonParams.setApiType(HttpType.GET_OPEN_APP_ORDER_INFO_URL).setUrl("/3.1.6/getOpenAppOrderInfo.do");
        request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams apiParams, int code) {
                sendMessage(MessageUtils.getMessage(201731));
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int code) {
                sendMessage(MessageUtils.getMessage(201731));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams, int code) {
                sendMessage(MessageUtils.getMessage(201731));
            }

            @Override
            public void callbackOk(YxApiParams apiParams, int code, JSONObject detail) throws JSONException {
                JSONObject detailObeject = detail.optJSONObject("detail");
                JSONObject orderObject = detail.optJSONObject("order");
                JSONArray arrayContent = detailObeject != null ? detailObeject.optJSONArray("content") : null;
                OrdersBean mOrdersBean = new OrdersBean();
                if (detailObeject != null) {
                    if (arrayContent != null) {
                        for (int i = 0; i < arrayContent.length(); i++) {
                            mOrdersBean.mContentList.add(arrayContent.getString(i));
                        }
                    }
                    mOrdersBean.mTitle = detailObeject.optString("title");
                    mOrdersBean.mIcon = detailObeject.optString("icon");
                }
                // Without an order object the bean keeps its defaults for amount, times, payment
                // mode, status and ids.
                if (orderObject != null){
                    mOrdersBean.mAmount=orderObject.optString("amount");
                    mOrdersBean.mCreateTime=orderObject.optLong("createtime");
                    mOrdersBean.mPaymentMode=orderObject.optInt("paymentmode");
                    mOrdersBean.mStatus=orderObject.optInt("status");
                    mOrdersBean.mServerTime=orderObject.optString("servertime");
                    mOrdersBean.mOrderNo=orderObject.optString("orderno");
                    mOrdersBean.mOrderId=orderObject.optString("orderid");
                    mOrdersBean.mPayTime=orderObject.optLong("paytime");
                }
                Message msg = MessageUtils.getMessage(201730, mOrdersBean);
                sendMessage(msg);
            }
        });
    }
}

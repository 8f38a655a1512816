/*
 * Sends order-related requests to the server through BaseModel.request and reports each outcome as
 * a Handler message whose code identifies the result. createRenewOrder and requestConfirmOrder
 * post only to the handler, while getOrderPayInfo also passes the same message to an IBackMessage
 * listener. Failures of the confirm and pay-info requests go through requestError, which turns
 * server error codes into more specific message codes and payloads. Only the id of the latest
 * request is kept in mRequestId, so destroyModel can cancel just that one.
 */
package com.lornenor.education.mall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.OrdersBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.OrderInfo;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfrimOrderModelImpl extends BaseModel{

    /**
     * Id returned by the most recent request call; each new request overwrites it, so earlier
     * requests can no longer be cancelled from here.
     */
    private String mRequestId;
    private Context mContext;

    /**
     * The implicit super() call means no Handler is passed to BaseModel through this constructor.
     */
    public ConfrimOrderModelImpl(Context context) {
        mContext = context;
    }

    public ConfrimOrderModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * 续费创建订单
     * @param priceid
     */
    public void createRenewOrder(String priceid) {
        // Only priceid is sent; on success the returned order is copied into an OrdersBean and
        // posted as 200819.
        CommonParams params = new CommonParams();
        params.put("priceid", priceid)
                .setApiType(HttpType.CREATE_RENEW_ORDER_URL)
                .setUrl("/3.1.6/createRenewOrder.do");

        mRequestId = request(params, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackOk(YxApiParams getParams, int errorCode, JSONObject jsonObject) throws JSONException {

                // optJSONObject gives null when "order" is missing or not an object, and in that
                // case nothing is posted at all.
                JSONObject orderJSONObject = jsonObject.optJSONObject("order");
                if (orderJSONObject != null) {
                    OrdersBean ordersBean = new OrdersBean();
                    // The opt getters return 0 or an empty string for missing fields instead of
                    // throwing, so a partial order still produces a bean.
                    ordersBean.mCreateTime = orderJSONObject.optLong("createtime");
                    ordersBean.mOrderNo = orderJSONObject.optString("orderno");
                    ordersBean.mAmount = orderJSONObject.optString("amount");
                    ordersBean.mOrderId = orderJSONObject.optString("orderid");
                    ordersBean.mStatus = orderJSONObject.optInt("status");
                    sendMessage(MessageUtils.getMessage(200819, ordersBean));

                }

            }

            @Override
            public void callbackError(YxApiParams getParams, int errorCode) {
                // All three failure paths post 200820 with the raw error code and do not go
                // through requestError.
                sendMessage(MessageUtils.getMessage(200820, errorCode));

            }

            @Override
            public void callbackResolveError(YxApiParams getParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(200820, errorCode));

            }

            @Override
            public void callbackHttpSystemError(YxApiParams getParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(200820, errorCode));

            }
        });
    }

    /**
     * 确认订单
     */
    public void requestConfirmOrder(String addressee, String address, String tel, String goods, String source, String comment, String prepayNum) {
        CommonParams params = new CommonParams();
        params.put("addressee", addressee)
                .put("address", address)
                .put("tel", tel)
                .put("goods", goods)
                .put("source", source)
                .setApiType(HttpType.CREATE_MALL_ORDER_URL)
                .setUrl("/3.1.6/mall/createMallOrder.do");
        // comment and prepaynum are optional: a null or empty value leaves the key out of the
        // request entirely.
        if (!TextUtils.isEmpty(comment)){
            params.put("comment", comment);
        }
        if (!TextUtils.isEmpty(prepayNum)){
            params.put("prepaynum", prepayNum);
        }

        mRequestId = request(params, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackOk(YxApiParams params, int errorCode, JSONObject jsonObject) throws JSONException {
                // optString returns an empty string when oid is absent, so 200801 can carry "".
                String oid = jsonObject.optString("oid");
                sendMessage(MessageUtils.getMessage(200801, oid));
            }

            // This overload receives the response body, so requestError can read fields such as
            // gid or oid from it; the resolve and HTTP failures pass null instead.
            @Override
            public void callbackError(YxApiParams params, int errorCode, JSONObject jsonObject) {
                requestError(200802, errorCode, jsonObject,null);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                requestError(200802, errorCode, null,null);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                requestError(200802, errorCode, null,null);

            }

            // This two-argument overload posts nothing for this request.
            @Override
            public void callbackError(YxApiParams params, int errorCode) {

            }
        });
    }


    /**
     * 获取订单支付信息
     *
     * @param oid
     */
    public void getOrderPayInfo(String oid,final IBackMessage listener) {
        CommonParams params = new CommonParams();
        params.put("oid", oid)
                .setApiType(HttpType.GET_MALL_ORDER_PAY_URL)
                .setUrl("/3.1.6/mall/getOrderPayInfo.do");

            mRequestId = request(params, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackOk(YxApiParams getGoodsInfoParams, int errorCode, JSONObject jsonObject) throws JSONException {
                // getJSONObject throws JSONException when orderpayinfo is absent, unlike the opt
                // calls in createRenewOrder, and the exception leaves callbackOk before any
                // message is sent.
                JSONObject orderpayinfoJSONObject = jsonObject.getJSONObject("orderpayinfo");
                Message message;
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.mUserIntegration = JsonUtils.getInt(orderpayinfoJSONObject, "score");
                orderInfo.mOrderIntegration = JsonUtils.getInt(orderpayinfoJSONObject, "orderscore");
                orderInfo.mUserBalance = JsonUtils.getString(orderpayinfoJSONObject, "money");
                orderInfo.mOrderPrice = JsonUtils.getString(orderpayinfoJSONObject, "ordermoney");
                message = MessageUtils.getMessage(200803, orderInfo);
                // The same Message object is handed to both the handler and the listener.
                sendMessage(message);
                sendMsgForListener(listener,message);
            }

            @Override
            public void callbackError(YxApiParams getGoodsInfoParams, int errorCode, JSONObject jsonObject) {
                requestError(200804, errorCode, jsonObject,listener);
            }

            @Override
            public void callbackResolveError(YxApiParams getGoodsInfoParams, int errorCode) {
                requestError(200804, errorCode, null,listener);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams getGoodsInfoParams, int errorCode) {
                requestError(200804, errorCode, null,listener);
            }

            @Override
            public void callbackError(YxApiParams getGoodsInfoParams, int errorCode) {

            }
        });
    }

    /**
     * 请求数据失败
     *
     * @param requestType
     */

    private void requestError(int requestType, int errorCode, JSONObject jsonObject,IBackMessage listener) {
        // Every branch of the switch assigns requestType, so the code passed in (200802 or 200804)
        // is replaced by one chosen from errorCode; the payload is either a tip string or a
        // GoodsBean.
        GoodsBean goodsBean = null;
        String getTip = null;

        OrderInfo orderInfo = null;
        // Example: errorCode 7102 gives 200809 with a GoodsBean holding oid, dvalue and balance,
        // while an unlisted code such as 500 gives 200815 with a generic tip text.
        switch (errorCode) {
            case 7000:
                requestType = 200805;
                // The bean is created before parsing and catch(Exception) also covers a null
                // jsonObject, so the message is still sent, with any fields after the failing one
                // left unset.
                try {
                    goodsBean = new GoodsBean();
                    goodsBean.mGoodsId = jsonObject.getString("gid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7001:
                requestType = 200806;
                try {
                    goodsBean = new GoodsBean();
                    goodsBean.mGoodsId = jsonObject.getString("gid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7100:
                requestType = 200807;
                try {
                    goodsBean = new GoodsBean();
                    goodsBean.mGoodsId = jsonObject.getString("gid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7101:
                // getShowText loads a text resource by id; for this code the tip string is the
                // payload instead of a bean.
                getTip = getShowText(2131690727);
                requestType = 200808;
                break;
            case 7102:
                requestType = 200809;
                try {
                    goodsBean = new GoodsBean();
                    goodsBean.mOrderId = jsonObject.getString("oid");
                    goodsBean.mDvalue = jsonObject.getString("dvalue");
                    goodsBean.mUserBalance = jsonObject.getString("balance");
                    goodsBean.mOrderId = jsonObject.getString("oid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7103:
                requestType = 200810;
                try {
                    goodsBean = new GoodsBean();
                    goodsBean.mOrderId = jsonObject.getString("oid");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 7103 fills both goodsBean and getTip, but 200810 is not among the text codes
                // below, so only the bean is sent.
                getTip = getShowText(2131690734);
                break;
            case 7104:
                getTip = getShowText(2131690801);
                requestType = 200814;
                break;
            case 7106:
                requestType = 200811;
                try {
                    goodsBean = new GoodsBean();
                    // score arrives as a string and is parsed; a non-numeric value throws
                    // NumberFormatException, which is caught below and leaves price, gid and
                    // paytype unset.
                    goodsBean.mScore = Integer.parseInt(jsonObject.getString("score"));
                    goodsBean.mPrice = jsonObject.getString("price");
                    goodsBean.mGoodsId = jsonObject.getString("gid");
                    goodsBean.mPaymentType = jsonObject.getInt("paytype");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7107:
                try {
                    // orderstatus 0 or 1 gives 200816; -1, 4 or 7 gives 200817; any other value
                    // gives 200818. For example, 4 gives 200817, and a missing or non-integer
                    // orderstatus falls to the catch and 200815.
                    int temp = jsonObject.getInt("orderstatus");
                    orderInfo = new OrderInfo();
                    orderInfo.mOrderStatus = temp;
                    if (temp == 1 || temp == 0) {
                        requestType = 200816;
                    } else if (temp == -1 || temp == 4 || temp == 7) {
                        requestType = 200817;
                    } else {
                        requestType = 200818;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    requestType = 200815;
                }
                break;
            case 7108:
                requestType = 200812;
                try {
                    goodsBean = new GoodsBean();
                    goodsBean.mGoodsId = jsonObject.getString("gid");
                    // buyerquota is sent as a string and parsed to an int; if parsing fails, gid
                    // stays set but mBuyerQuota does not.
                    goodsBean.mBuyerQuota = Integer.parseInt(jsonObject.getString("buyerquota"));

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            default:
                requestType = 200815;
                // Any unlisted error code gets the fallback code and a generic tip text.
                getTip = getShowText(2131690048);
                break;
        }

        Message message;
        // Codes 200808, 200815 and 200814 carry the tip string as their payload; the other codes
        // carry a bean, so the choice of payload follows the final requestType and not errorCode.
        if (requestType == 200808
                || requestType == 200815
                || requestType == 200814) {
            message = MessageUtils.getMessage(requestType, getTip);
            sendMessage(message);
            sendMsgForListener(listener,message);
        } else {
            if (requestType == 200813){
                message = MessageUtils.getMessage(requestType, orderInfo);
            }else {
                message = MessageUtils.getMessage(requestType, goodsBean);
            }
            sendMessage(message);
            sendMsgForListener(listener,message);


        }

    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // Only the latest request is cancelled, and the id is cleared so a second destroyModel
        // call does not cancel it again.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }

}

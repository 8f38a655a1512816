/*
 * Model behind the mall order screens. Each public operation builds a CommonParams request with an
 * API type and endpoint path, sends it through the inherited request method, and keeps the
 * returned id so the matching cancel method can abort it. Results arrive through IModelCallback
 * callbacks. These parse the JSON into OrderBean and GoodsBean objects held in fields, then post a
 * Message whose what value is a numeric code through sendMessage. The getters return whatever the
 * last successful callback stored, so they are only meaningful after its success code arrives.
 * destroyModel cancels all six request kinds.
 */
package com.lornenor.education.mall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.entity.OrderBean;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request, cancelRequest, sendMessage, sendMsgForListener and getShowText are not declared here
 * and come from BaseModel.
 */
public class OrderModelImpl extends BaseModel{

    /**
     * Overwritten by every getMyOrderList call, so cancelGetMyOrderList can only abort the most
     * recent list request.
     */
    private String mGetMyOrderListId;
    /**
     * Allocated only in the Handler constructor. The same instance is cleared and refilled on each
     * successful list response, so a list obtained earlier from getOrderList changes in place.
     */
    private List<OrderBean> mOrderList;
    /**
     * Holds the per-status counters from the last successful list response and is replaced by a
     * new object each time.
     */
    private OrderBean orderSizeBean;

    /**
     * Stores the context and calls BaseModel's no-argument constructor; mOrderList is not created
     * on this path.
     */
    public OrderModelImpl(Context context) {
        super();
        mContext = context;
    }

    /**
     * Passes the handler to BaseModel and creates the order list that the list callback clears and
     * fills.
     */
    public OrderModelImpl(Handler handler) {
        super(handler);
        mOrderList = new ArrayList<>();
    }

    /**
     * 获取订单列表
     *
     * @param opperType
     * @param pagesize
     * @param pagetime
     * @param apitype
     */
    public void getMyOrderList(String opperType, String pagesize,
                               String pagetime, String apitype) {
        CommonParams apiParams = new CommonParams();
        // opperType is sent as the status filter, and pagesize with pagetime select the page.
        apiParams.put("status", opperType).put("pagesize", pagesize)
                .put("pagetime", pagetime).put("apitype", apitype);
        apiParams.setApiType(HttpType.GET_MY_ORDER_LIST)
                .setUrl("/3.1.6/mall/getMyMallOrders.do");
        // The id returned by request is kept so cancelGetMyOrderList can abort this call.
        mGetMyOrderListId = request(apiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams apiParams, int errorCode) {
                // A server-side error is posted as 200702 with text chosen by getMsgText, for
                // example 7110 maps to R.string.order_is_delete.
                sendMessage(MessageUtils.getMessage(
                        200702,
                        getMsgText(errorCode)));
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int errorCode) {
                // Parse and HTTP failures post the raw errorCode itself as the message code, with
                // no text.
                sendMessage(MessageUtils.getMessage(errorCode));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams,
                                                int errorCode) {
                sendMessage(MessageUtils.getMessage(errorCode));
            }

            @Override
            public void callbackOk(YxApiParams apiParams, int successCode,
                                   JSONObject jO) throws JSONException {
                // Cleared before parsing so a refresh replaces the previous page rather than
                // appending. If a later getJSONArray throws, the list is left empty or partly
                // filled.
                mOrderList.clear();
                // optInt yields 0 for any missing counter, so an absent key reads as a count of
                // zero.
                int paymentCount = jO.optInt("payment");
                int takegoods = jO.optInt("takegoods");
                int sendgoods = jO.optInt("sendgoods");
                int audit = jO.optInt("audit");
                // The total order count is read as a string and stored in mOrderNum, unlike the
                // four int counters.
                String allorders = jO.optString("allorders");

                orderSizeBean = new OrderBean();
                orderSizeBean.mPayNum = paymentCount;
                orderSizeBean.mAuditNum = audit;
                orderSizeBean.mSogNum = sendgoods;
                orderSizeBean.mRgNum = takegoods;
                orderSizeBean.mOrderNum = allorders;
                // getJSONArray throws JSONException when "ordersinfo" is missing, whereas the opt
                // calls above fall back to defaults.
                JSONArray ordersinfoJA = jO.getJSONArray("ordersinfo");
                int ordersinfoSize = ordersinfoJA.length();
                JSONObject ordersinfoJO;
                for (int i = 0; i < ordersinfoSize; i++) {
                    OrderBean recordBean = new OrderBean();
                    // getString returns an element's JSON text, which is parsed again into a fresh
                    // JSONObject.
                    ordersinfoJO = new JSONObject(ordersinfoJA.getString(i));
                    recordBean.mOrderId = ordersinfoJO.optString("oid");
                    recordBean.mIntegration = ordersinfoJO.optInt("totalscore");
                    recordBean.mPrice = ordersinfoJO.optString("totalprice");
                    recordBean.mOrderNum = ordersinfoJO.optString("pronum");
                    recordBean.mOrderType = ordersinfoJO.optInt("status");
                    recordBean.mUpdateTime = ordersinfoJO.optString("adddate");
                    recordBean.mCreateTime = ordersinfoJO.optString("createtime");
                    recordBean.mOrderName = ordersinfoJO.optString("orderno");
                    JSONArray goodsinfoJA = ordersinfoJO
                            .getJSONArray("goodsinfo");
                    int goodsinfoSize = goodsinfoJA.length();
                    // With an empty goods array, the order keeps whatever mGoodsLists OrderBean
                    // starts with.
                    if (goodsinfoSize > 0) {
                        List<GoodsBean> tempGoodsBeanList = new ArrayList<>();
                        JSONObject goodsinfoJO;
                        for (int j = 0; j < goodsinfoSize; j++) {
                            GoodsBean goodsBean = new GoodsBean();
                            goodsinfoJO = new JSONObject(
                                    goodsinfoJA.getString(j));
                            // Html.fromHtml turns entities and tags in the name into plain text,
                            // e.g. "A&amp;B" becomes "A&B".
                            goodsBean.mGoodsName = Html.fromHtml(
                                    goodsinfoJO.optString("name")).toString();
                            // "timg" may hold several image paths joined by '|'. Only the first is
                            // kept, so "a.jpg|b.jpg" gives "a.jpg", while a value without a bar,
                            // including an empty one, is used whole.
                            String thumb = goodsinfoJO.optString("timg");
                            if (thumb.contains("|")) {
                                goodsBean.mThumbImagePath = thumb.substring(0, thumb.indexOf("|"));
                            } else {
                                goodsBean.mThumbImagePath = thumb;
                            }
                            goodsBean.mBuyNum = goodsinfoJO.optInt("pnum");
                            // 商品id
                            goodsBean.mGoodsId = goodsinfoJO.optString("gid");
                            tempGoodsBeanList.add(goodsBean);
                        }
                        // 将商品集合保存到订单实体类中
                        recordBean.mGoodsLists.addAll(tempGoodsBeanList);
                    }
                    // Orders are appended in server order, so mOrderList matches the array index
                    // for index.
                    mOrderList.add(recordBean);
                }
                // Sent only after every order has been parsed, so a listener reading getOrderList
                // sees the full page.
                sendMessage(MessageUtils.getMessage(
                        200701, successCode));
            }
        });
    }

    /**
     * Aborts only the request whose id was stored by the latest getMyOrderList call.
     */
    public void cancelGetMyOrderList() {
        cancelRequest(mGetMyOrderListId);
    }

    public List<OrderBean> getOrderList() {
        return mOrderList;
    }

    public OrderBean getOrderSize() {
        return orderSizeBean;
    }

    /**
     * Last parsed order detail. It is null until the first successful detail response, and error
     * callbacks leave any earlier value in place.
     */
    private OrderBean orderBean = null;

    private String mGetOrderDetailsId;

    /**
     * 获取订单详情
     */
    public void getOrderDetails(String orderId) {
        CommonParams apiParams = new CommonParams();
        apiParams.put("oid", orderId);
        apiParams.setApiType(HttpType.GET_ORDER_DETAILS).setUrl("/3.1.6/mall/getMallOrderInfo.do");
        // Stores the id for cancelGetOrderDetails. Each new call replaces it.
        mGetOrderDetailsId = request(apiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams apiParams, int value) {
                // Unlike the list error path, the detail error posts 200704 with the raw error
                // value instead of text from getMsgText.
                sendMessage(MessageUtils.getMessage(200704, value));
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int value) {
                sendMessage(MessageUtils.getMessage(value));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams, int value) {
                sendMessage(MessageUtils.getMessage(value));
            }

            @Override
            public void callbackOk(YxApiParams apiParams, int value,
                                   JSONObject jsonObject) throws JSONException {
                JSONObject orderdetailJO = jsonObject.getJSONObject("orderdetail");
                if (orderdetailJO != null) {
                    orderBean = new OrderBean();
                    orderBean.mOrderName = orderdetailJO.optString("orderno");
                    orderBean.mOrderId = orderdetailJO.optString("oid");
                    orderBean.mOrderType = orderdetailJO.optInt("status");
                    // altertime is read as a long into mInformationTime, while createtime below
                    // stays a string.
                    orderBean.mInformationTime = orderdetailJO.optLong("altertime");
                    orderBean.mConsignee = orderdetailJO.optString("addressuser");
                    orderBean.mReceivingPhone = orderdetailJO.optString("addresstel");
                    orderBean.mAddress = orderdetailJO.optString("address");
                    orderBean.mOrderAllSum = orderdetailJO.optString("totalprice");
                    orderBean.mIntegral = orderdetailJO.optInt("totalscore");
                    // The postage value is stored in mInformation.
                    orderBean.mInformation = orderdetailJO.optString("postage");
                    orderBean.mCreateTime = orderdetailJO.optString("createtime");
                    orderBean.mReason = orderdetailJO.optString("comment");
                    JSONArray goodsinfoJA = orderdetailJO.getJSONArray("goodsinfo");
                    int goodsinfoSize = goodsinfoJA.length();
                    if (goodsinfoSize > 0) {
                        List<GoodsBean> tempGoodsBeanList = new ArrayList<GoodsBean>();
                        JSONObject goodsinfoJO;
                        for (int i = 0; i < goodsinfoSize; i++) {
                            GoodsBean goodsBean = new GoodsBean();
                            goodsinfoJO = new JSONObject(goodsinfoJA.getString(i));
                            goodsBean.mGoodsName = Html.fromHtml(
                                    goodsinfoJO.optString("goodname"))
                                    .toString();
                            // Uses the same first-segment rule as the list parser, but reads the
                            // "thumbimage" key.
                            String thumb = goodsinfoJO.optString("thumbimage");
                            if (thumb.contains("|")) {
                                goodsBean.mThumbImagePath = thumb.substring(0, thumb.indexOf("|"));
                            } else {
                                goodsBean.mThumbImagePath = thumb;
                            }
                            goodsBean.mBuyNum = goodsinfoJO.optInt("pronum");
                            goodsBean.mPrice = goodsinfoJO.optString("price");
                            goodsBean.mScore = goodsinfoJO.optInt("score");
                            goodsBean.mGoodsId = goodsinfoJO.optString("goodid");
                            goodsBean.mBuyerQuota = goodsinfoJO.optInt("buyerquota");
                            goodsBean.mPaymentType = goodsinfoJO.optInt("paymenttype");
                            goodsBean.mGoodsType = goodsinfoJO.optInt("type");
                            // Only goods of type 1 also carry virtualtype and prepaynum. Other
                            // types leave those fields at their defaults.
                            if (goodsBean.mGoodsType == 1) {
                                goodsBean.mVirtualtype = goodsinfoJO.optInt("virtualtype");
                                goodsBean.mPhone = goodsinfoJO.optString("prepaynum");
                            }
                            tempGoodsBeanList.add(goodsBean);
                        }
                        orderBean.mGoodsLists.addAll(tempGoodsBeanList);
                    }
                }
                // Posted after parsing with the callback's value, so getOrderDetailsList returns
                // the new bean once 200703 is seen.
                sendMessage(MessageUtils.getMessage(200703, value));
            }
        });
    }

    public OrderBean getOrderDetailsList() {
        return orderBean;
    }

    public void cancelGetOrderDetails() {
        cancelRequest(mGetOrderDetailsId);
    }

    private String mConfirmReceiptId;

    public void confirmReceipt(String orderId) {
        CommonParams apiParams = new CommonParams();
        apiParams.put("oid", orderId);
        apiParams.setApiType(HttpType.CONFIRM_RECEIPT).setUrl("/3.1.6/mall/mallOrderConfirm.do");
        mConfirmReceiptId = request(apiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams apiParams, int value) {
                // All three failure kinds post the same code, 200706, each with text from
                // getMsgText.
                sendMessage(MessageUtils.getMessage(200706, getMsgText(value)));
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int value) {
                sendMessage(MessageUtils.getMessage(200706, getMsgText(value)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams, int value) {
                sendMessage(MessageUtils.getMessage(200706, getMsgText(value)));
            }

            @Override
            public void callbackOk(YxApiParams apiParams, int value,
                                   JSONObject jsonObject) throws JSONException {
                // On success the shared MallGlobalEntity in BaseManager slot 0 has its order count
                // lowered by one. When no entity is registered there, the count step is skipped.
                MallGlobalEntity entity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
                if (entity != null) {
                    // Decremented with no lower bound, so repeated confirmations could take the
                    // count below zero.
                    entity.mOrderCount--;
                }
                sendMessage(MessageUtils.getMessage(200705, value));
            }
        });
    }

    public void cancelConfirmReceipt() {
        cancelRequest(mConfirmReceiptId);
    }

    private String mCancelOrderId;

    public void cancelOrder(String oid) {
        // Same request with no listener. sendErrorMsg and the success path pass the null listener
        // on to sendMsgForListener.
        cancelOrder(oid, null);
    }

    /**
     * 取消订单
     *
     * @param oid
     */
    public void cancelOrder(String oid, final IBackMessage listener) {
        CommonParams apiParams = new CommonParams();
        apiParams.put("oid", oid);
        apiParams.setApiType(HttpType.CANCEL_ORDER).setUrl("/3.1.6/mall/cancelMallOrder.do");
        mCancelOrderId = request(apiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams apiParams, int value) {
                // Each failure kind goes through sendErrorMsg, which posts 200708 both to the
                // handler and to the optional listener.
                sendErrorMsg(200708, value, listener);
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int value) {
                sendErrorMsg(200708, value, listener);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams, int value) {
                sendErrorMsg(200708, value, listener);
            }

            @Override
            public void callbackOk(YxApiParams apiParams, int value,
                                   JSONObject jsonObject) throws JSONException {
                // Like confirmReceipt, a successful cancel lowers the shared order count by one
                // when the global entity exists.
                MallGlobalEntity entity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
                if (entity != null) {
                    entity.mOrderCount--;
                }
                // One Message object is built and handed both to the handler and to the listener.
                Message msg = MessageUtils.getMessage(200707, value);
                sendMessage(msg);
                sendMsgForListener(listener, msg);
            }
        });
    }

    public void cancelCancelOrder() {
        cancelRequest(mCancelOrderId);
    }

    private String mDeleteOrderId;

    /**
     * 删除订单
     *
     * @param oid
     */
    public void deleteOrder(String oid) {
        // Delegates with a null listener, the same way the single-argument cancelOrder does.
        deleteOrder(oid, null);
    }

    public void deleteOrder(String oid, final IBackMessage listener) {
        CommonParams apiParams = new CommonParams();
        apiParams.put("oid", oid);
        apiParams.setApiType(HttpType.DELETE_ORDER).setUrl("/3.1.6/mall/deleteMallOrder.do");
        mDeleteOrderId = request(apiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams apiParams, int value) {
                // Failures post 200710 through sendErrorMsg to both the handler and the listener.
                sendErrorMsg(200710, value, listener);
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int value) {
                sendErrorMsg(200710, value, listener);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams, int value) {
                sendErrorMsg(200710, value, listener);
            }

            @Override
            public void callbackOk(YxApiParams apiParams, int value,
                                   JSONObject jsonObject) throws JSONException {
                // Unlike confirm and cancel, a successful delete leaves the global order count
                // unchanged.
                Message msg = MessageUtils.getMessage(200709, value);
                sendMessage(msg);
                sendMsgForListener(listener, msg);
            }
        });
    }

    public void cancelDeleteOrder() {
        cancelRequest(mDeleteOrderId);
    }

    private String mGetOrderRecordid;

    /**
     * 获取订单记录
     */
    public void getOrderRecord(String oid) {
        CommonParams apiParams = new CommonParams();
        apiParams.put("oid", oid);
        apiParams.setApiType(HttpType.GET_ORDER_RECORD).setUrl("/3.1.6/mall/getMallOrderRecord.do");
        // Stores the id for cancelGetOrderRecord. A new call replaces it.
        mGetOrderRecordid = request(apiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams apiParams, int value) {
                // Only the server-error path adds getMsgText text (code 200712). Parse and HTTP
                // failures post the raw value, as in getMyOrderList.
                sendMessage(MessageUtils.getMessage(200712, getMsgText(value)));
            }

            @Override
            public void callbackResolveError(YxApiParams apiParams, int value) {
                sendMessage(MessageUtils.getMessage(value));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams apiParams, int value) {
                sendMessage(MessageUtils.getMessage(value));
            }

            @Override
            public void callbackOk(YxApiParams apiParams, int value,
                                   JSONObject jsonObject) throws JSONException {
                JSONArray ordersinfoJA = jsonObject
                        .getJSONArray("ordersinfo");
                int ordersinfoSize = ordersinfoJA.length();
                JSONObject ordersinfoJO;
                // A new list is created on each success, so a list obtained earlier from
                // getOrderRecordList is not changed. It is null until the first success.
                mOrderRecordList = new ArrayList<OrderBean>();
                for (int i = 0; i < ordersinfoSize; i++) {
                    OrderBean recordBean = new OrderBean();
                    ordersinfoJO = new JSONObject(ordersinfoJA.getString(i));
                    // Each record reuses OrderBean, taking a long timestamp, a status code and a
                    // memo text in mReason.
                    recordBean.mInformationTime = ordersinfoJO
                            .optLong("createtime");
                    recordBean.mOrderType = ordersinfoJO.optInt("status");
                    recordBean.mReason = ordersinfoJO.optString("memo");
                    mOrderRecordList.add(recordBean);
                }
                // Posted after all records are parsed, so getOrderRecordList is complete once
                // 200711 arrives.
                sendMessage(MessageUtils.getMessage(200711, value));
            }
        });
    }

    /**
     * Written only by the getOrderRecord success callback.
     */
    private List<OrderBean> mOrderRecordList;

    public List<OrderBean> getOrderRecordList() {
        return mOrderRecordList;
    }

    public void cancelGetOrderRecord() {
        cancelRequest(mGetOrderRecordid);
    }

    /**
     * Assigned only by the Context constructor.
     */
    private Context mContext;

    @Override
    public void destroyModel() {
        // BaseModel's teardown runs first, then each tracked request is cancelled by its last
        // stored id.
        super.destroyModel();
        cancelGetMyOrderList();
        cancelGetOrderDetails();
        cancelConfirmReceipt();
        cancelCancelOrder();
        cancelDeleteOrder();
        cancelGetOrderRecord();

    }

    /**
     * 设置个人订单显示
     */
    public void setOrderType(OrderBean mOrder, TextView sshow, Context context) {
        //设置订单状态
        if (mOrder.mOrderType == 1) {
            // Status codes map to fixed Chinese status lines. The order bean, view and context
            // must be non-null, since each is dereferenced.
            sshow.setText("您提交了订单，请及时付款");
        } else if (mOrder.mOrderType == 2) {
            sshow.setText("您的订单已付款，系统审核中");
        } else if (mOrder.mOrderType == 3) {
            sshow.setText("您的订单审核通过，商品出库中");
        } else if (mOrder.mOrderType == 4) {
            sshow.setText("您的订单审核未通过");
            // Only status 4 also changes the text color, to R.color.order_wran. No branch resets
            // the color.
            sshow.setTextColor(context.getResources().getColor(R.color.order_wran));
        } else if (mOrder.mOrderType == 5) {
            sshow.setText("您的订单已出库，请及时收货");
        } else if (mOrder.mOrderType == 6) {
            sshow.setText("您的订单已发货，请确认收货");
        } else if (mOrder.mOrderType == 7) {
            sshow.setText("您的订单已完成");
        } else if (mOrder.mOrderType == -1) {
            // Status -1 is the cancelled case. Any code not listed here leaves the TextView's text
            // as it was.
            sshow.setText("您的订单被取消或者已取消....");
        }
    }

    /**
     * Maps a server error code to a string resource through getShowText. Any unlisted code, for
     * example 9999, falls to R.string.string_load_fail_default, so the result is always a resource
     * string.
     */
    private String getMsgText(int errorCode) {
        String eCode = "";
        switch (errorCode) {

            case 6226:
                eCode = getShowText(R.string.order_already_cancel);
                break;
            case 7104:
                eCode = getShowText(R.string.order_goods_high);
                break;
            case 7110:
                eCode = getShowText(R.string.order_is_delete);
                break;
            case 7105:
                eCode = getShowText(R.string.order_is_not_high);
                break;

            case 7111:
                eCode = getShowText(R.string.order_is_not_grant);
                break;
            default:
                eCode = getShowText(R.string.string_load_fail_default);
                break;
        }
        return eCode;
    }

    /**
     * Despite its name, successCode is the failure what code (200708 or 200710). The same Message
     * with getMsgText's text goes to the handler and then to the listener.
     */
    private void sendErrorMsg(int successCode, int errorCode, IBackMessage listener) {
        Message msg = MessageUtils.getMessage(successCode
                , getMsgText(errorCode));
        sendMessage(msg);
        sendMsgForListener(listener, msg);
    }

}

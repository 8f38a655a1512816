/*
 * Fetches orders from the server and turns each entry's "detail" and "order" objects into
 * OrdersBean items. The items go into one list that lives across calls. A refresh empties the list
 * first, while other calls append, so a caller pages by calling getOrderListFromServer again and
 * reads getOrderList and getIsLoadMore after the success message arrives. Every outcome, success
 * or failure, is posted to the model's handler with a one-second delay. destroy cancels the
 * request by its stored code and tears the model down.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.OrdersBean;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersModelImpl extends BaseModel {
    /**
     * Same instance that getOrderList returns, so a holder of that reference sees later clears and
     * appends.
     */
    private List<OrdersBean> mOrderList = new ArrayList<>();
    /**
     * Overwritten by each call, so destroy cancels only the most recent request.
     */
    private String mRequestDataCode;
    /**
     * Set on each successful response and read through getIsLoadMore.
     */
    private boolean mIsLoadMore;
    public MyOrdersModelImpl(Handler handler){
        super(handler);
    }
    /**
     * @param params  请求参数
     * @param isRefresh 是否刷新
     */
    public void getOrderListFromServer(YxApiParams params, final boolean isRefresh) {
        mRequestDataCode  = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // All three failure callbacks post message 108902 after 1000 ms, so the receiver
                // cannot tell the kinds of failure apart.
                sendMessageDelayed(MessageUtils.getMessage(108902), 1000);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessageDelayed(MessageUtils.getMessage(108902), 1000);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessageDelayed(MessageUtils.getMessage(108902), 1000);
            }

            @Override
            public void callbackOk(YxApiParams params, int errorCode, JSONObject allResult) throws JSONException {
                // optJSONArray returns null when "orders" is absent, so an empty array is used
                // instead.
                JSONArray ordersArray = allResult.optJSONArray("orders");
                if (ordersArray == null) {
                    ordersArray = new JSONArray();
                }
                 //如果是刷新首先清空数据
                if (isRefresh){
                    mOrderList.clear();
                }

                // More pages are assumed only when this page held at least 10 orders. For example,
                // 10 or 12 entries give true, 7 give false, and an empty or missing array gives
                // false.
                mIsLoadMore = ordersArray.length() < 10 ? false : true;
                if (ordersArray.length() > 0) {
                    for (int i = 0; i < ordersArray.length(); i++) {
                        // getJSONObject throws JSONException if an entry is not an object. A
                        // missing "detail" or "order" object is tolerated and leaves the matching
                        // bean fields at their defaults.
                        JSONObject orderObject = ordersArray.getJSONObject(i);
                        JSONObject detailObject = orderObject.optJSONObject("detail");
                        JSONObject orderMsg = orderObject.optJSONObject("order");
                        JSONArray contents = detailObject != null ? detailObject.optJSONArray("content") : null;
                        OrdersBean orderBean = new OrdersBean();
                        if (detailObject != null) {
                            if (contents != null) {
                                // Content strings are appended in array order, so the bean keeps
                                // the server's ordering.
                                for (int j = 0; j < contents.length(); j++) {
                                    orderBean.mContentList.add(contents.getString(j));
                                }
                            }
                            orderBean.mTitle = detailObject.optString("title");
                            orderBean.mIcon = detailObject.optString("icon");
                        }
                        if (orderMsg != null) {
                            // If a key is absent or the wrong type, optString gives an empty
                            // string and optLong or optInt give 0.
                            orderBean.mAmount = orderMsg.optString("amount");
                            orderBean.mCreateTime = orderMsg.optLong("createtime");
                            orderBean.mPaymentMode = orderMsg.optInt("paymentmode");
                            orderBean.mStatus = orderMsg.optInt("status");
                            orderBean.mServerTime = orderMsg.optString("servertime");
                            orderBean.mOrderNo = orderMsg.optString("orderno");
                            orderBean.mOrderId = orderMsg.optString("orderid");
                            orderBean.mPayTime = orderMsg.optLong("paytime");
                        }
                        // Beans are added even when both nested objects are missing, so the list
                        // length always matches the array length.
                        mOrderList.add(orderBean);
                    }
                }
                // Posted after parsing, so the list and the load-more flag are already updated
                // when the receiver handles it. The response's errorCode goes along with the
                // message.
                sendMessageDelayed(MessageUtils.getMessage(108901, errorCode), 1000);
            }
        });
    }


    public List<OrdersBean> getOrderList(){
        return mOrderList;
    }

    public boolean getIsLoadMore(){
        return mIsLoadMore;
    }
    public void destroy(){
        cancelRequest(mRequestDataCode);
        destroyModel();
    }
}

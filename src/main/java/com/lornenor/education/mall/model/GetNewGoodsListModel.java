/*
 * Requests the new-goods list, appends each parsed item to mGoodsList and then posts 201401, while
 * each failure path posts 201402 with no payload. The view reads the items through getmGoodsList.
 * The id of the latest request is kept so that cancelRequest() can cancel it.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.text.Html;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.mall.entity.GoodsBean;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewGoodsListModel extends BaseModel{

    /**
     * Never cleared in this class, so each call to getNewGoodsForServer adds to the items already
     * held.
     */
    private List<GoodsBean> mGoodsList = new ArrayList<>();
    private String mRequestId;

    public GetNewGoodsListModel(Handler handler) {
        super(handler);
    }

    public void getNewGoodsForServer(){
        CommonParams params = new CommonParams();
        // Only the API type and URL are set; the request sends no other parameters.
        params.setApiType(HttpType.GET_NEW_GOODS_LIST)
                .setUrl("/3.1.6/mall/getNewGoods.do");

        mRequestId = request(params, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams yxApiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(201402));

            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(201402));

            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(201402));

            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int errorCode, JSONObject jsonObject) throws JSONException {
                // A missing "newgoods" array, or a bad field in any item, throws out of the loop;
                // items parsed before it stay in mGoodsList, and 201401 is not sent.
                JSONArray newGoodsJsonArray = jsonObject.getJSONArray("newgoods");
                int length = newGoodsJsonArray.length();
                for (int i=0;i<length;i++){
                    GoodsBean goodsBean = new GoodsBean();
                    JSONObject goodsJSONObject = newGoodsJsonArray.getJSONObject(i);
                    goodsBean.mGoodsId = goodsJSONObject.getString("id");
                    goodsBean.mPrice = goodsJSONObject.getString("price");
                    goodsBean.mSales = goodsJSONObject.getInt("sales");
                    goodsBean.mThumbImagePath = goodsJSONObject.getString("thumbimage");
                    goodsBean.mPaymentType = goodsJSONObject.getInt("paytype");
                    goodsBean.mGoodsName = Html.fromHtml(goodsJSONObject.getString("name")).toString();
                    goodsBean.mScore = goodsJSONObject.getInt("score");
                    goodsBean.mGoodsType = goodsJSONObject.getInt("type");
                    // Unlike GetGoodsListModel, mViewType is not set here.
                    goodsBean.mGoodsRegularPri = goodsJSONObject.getString("marketprice");
                    // features is parsed from a string, so a non-numeric value throws
                    // NumberFormatException.
                    goodsBean.mLabel = Integer.parseInt(goodsJSONObject.getString("features"));
                    mGoodsList.add(goodsBean);
                }

                sendMessage(MessageUtils.getMessage(201401));


            }
        });
    }

    /**
     * Overload with no arguments that cancels only the request whose id was stored last.
     */
    public void cancelRequest() {
            cancelRequest(mRequestId);
    }

    public List<GoodsBean> getmGoodsList() {
        return mGoodsList;
    }
}

/*
 * Fetches pages of the goods list using YxApiParams built by the caller and collects the items in
 * mDatasList, which the view reads through getmDatasList. getFirstGoodsList and getNextGoodsList
 * both send the same request, and the list is cleared only when isFrist on the returned params is
 * true, not because of which method was called. Results are posted as 200601 for a page of 10 or
 * more, 200603 for a shorter page, or 200602 with an error text.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.text.Html;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.httpparams.GetGoodsListParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsListModel extends BaseModel{
    /**
     * Grows across pages and is cleared only when the reply's params report isFrist; no request id
     * is kept, so this model cannot cancel its requests.
     */
    private List<GoodsBean> mDatasList = new ArrayList<>();

    public GetGoodsListModel(Handler handler) {
        super(handler);
    }

    /**
     * 获取商品列表首页
     *
     * @param params
     */

    public void getFirstGoodsList(YxApiParams params) {
        getGoodsListForServer(params);
    }

    /**
     * 获取商品列表后续页
     *
     * @param params
     */
    public void getNextGoodsList(YxApiParams params) {
        getGoodsListForServer(params);
    }

    /**
     * 获取数据
     *
     * @param params
     */

    private void getGoodsListForServer(YxApiParams params) {

        // The callback is typed GetGoodsListParams, so the params passed in must be of that type
        // for isFrist and getEndTime to be read.
        request(params, new IModelCallback<GetGoodsListParams>() {

            @Override
            public void callbackOk(GetGoodsListParams params, int errorCode, JSONObject jsonObject) throws JSONException {

                JSONArray jsonArray = jsonObject.getJSONArray("goodslist");
                int length = jsonArray.length();

                if (params.isFrist()) {
                    mDatasList.clear();
                }

                for (int i = 0; i < length; i++) {
                    GoodsBean goodsBean = new GoodsBean();
                    JSONObject goodsJSONObject = jsonArray.getJSONObject(i);
                    goodsBean.mGoodsId = goodsJSONObject.getString("id");
                    goodsBean.mPrice = goodsJSONObject.getString("price");
                    goodsBean.mSales = goodsJSONObject.getInt("sales");
                    goodsBean.mThumbImagePath = goodsJSONObject.getString("thumbimage");
                    goodsBean.mPaymentType = goodsJSONObject.getInt("paytype");
                    goodsBean.mGoodsName = Html.fromHtml(goodsJSONObject.getString("name")).toString();
                    goodsBean.mScore = goodsJSONObject.getInt("score");
                    goodsBean.mGoodsType = goodsJSONObject.getInt("type");
                    // Every item from this list is given view type 5.
                    goodsBean.mViewType = 5;
                    goodsBean.mGoodsRegularPri = goodsJSONObject.getString("marketprice");
                    // features arrives as a string and is parsed to an int; a non-numeric value
                    // throws NumberFormatException here, which is not caught.
                    goodsBean.mLabel = Integer.parseInt(goodsJSONObject.getString("features"));
                    mDatasList.add(goodsBean);
                }

                // On the first page, a time under 1000 delays the message by 1000 - time; for
                // example, a time of 300 delays it by 700.
                long time = params.getEndTime();

                // A page with fewer than 10 items is reported as 200603 and a page of 10 or more
                // as 200601; both get the same delay rule.
                if (length < 10) {

                    if (params.isFrist() && time < 1000) {

                        sendMessageDelayed(200603, 0, 0, null, 1000 - time);
                    } else {

                        sendMessage(MessageUtils.getMessage(200603));
                    }

                } else {
                    if (params.isFrist() && time < 1000) {
                        sendMessageDelayed(200601, 0, 0, null, 1000 - time);
                    } else {
                        sendMessage(MessageUtils.getMessage(200601));
                    }
                }


            }

            @Override
            public void callbackError(GetGoodsListParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(200602, getShowText(2131690048)));
            }

            @Override
            public void callbackResolveError(GetGoodsListParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(200602, getShowText(2131690048)));

            }

            @Override
            public void callbackHttpSystemError(GetGoodsListParams params, int errorCode) {
                // HTTP system errors use a different text resource from the other two failure
                // paths.
                sendMessage(MessageUtils.getMessage(200602, getShowText(2131689700)));

            }
        });
    }

    public List<GoodsBean> getmDatasList() {
        return mDatasList;
    }
}

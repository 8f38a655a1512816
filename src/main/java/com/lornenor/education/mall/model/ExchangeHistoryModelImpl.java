/*
 * Loads pages of up to 30 exchange records for one goods id and keeps them ready for a list view.
 * On a refresh getHistoryData fetches the first page; on load-more it fetches the page after the
 * pagetime of the last shown record. Each reply is appended to datas, mergeData rebuilds mData,
 * and the code posts 201501, or 201506 when nothing is held, or 201502 on failure. getData
 * rebuilds mData straight from datas for the view, and mIsGetAll, set by mergeData, stops further
 * load-more requests.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.mall.entity.GoodsExchangeHistoryData;
import com.lornenor.education.mall.entity.GoodsExchangeHistoryListData;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeHistoryModelImpl extends BaseModel implements IMall.IExchangeHistory {

    /**
     * Id of the latest request; destroyModel cancels it.
     */
    private String mRequestCode;
    /**
     * datas is cleared only on refresh, so each page adds to it; it holds every record fetched
     * since the last refresh, and each reply appends to it.
     */
    private List<GoodsExchangeHistoryData> datas = new ArrayList<>();
    /**
     * List items for the view, each wrapping one record; load-more reads the pagetime of its last
     * entry.
     */
    private ArrayList<BaseListData> mData = new ArrayList<>();
    /**
     * Recomputed by every mergeData call, so a refresh that returns a full page sets it back to
     * false.
     */
    private boolean mIsGetAll = false;



    public ExchangeHistoryModelImpl(Handler mBaseHandler) {
        super(mBaseHandler);
    }

    @Override
    public void getHistoryData(String gid, final boolean isLoading) {

        // Once a short page has been seen, further load-more calls only send 201503 without any
        // network request; a refresh always sends a request.
        if (!isLoading || !mIsGetAll) {
            CommonParams params = new CommonParams();
            params.put("gid", gid)
                    .put("pagesize", "30")
                    .setApiType(HttpType.GET_GOODS_CONVERSION)
                    .setUrl("/3.1.6/mall/getGoodsConversion.do");
            //加载更多时以最后一条记录的pagetime作为分页参数
            if (isLoading) {
                // Load-more assumes mData holds at least one item; with an empty mData, get(size -
                // 1) throws IndexOutOfBoundsException.
                params.put("pagetime", ((GoodsExchangeHistoryData) mData.get(mData.size() - 1).mList.get(0)).mPageTime);
            }
            mRequestCode = request(params, new IModelCallback<YxApiParams>() {
                @Override
                public void callbackOk(YxApiParams yxApiParams, int requestType, JSONObject jsonObject) throws JSONException {

                    // A missing "record" array throws JSONException out of callbackOk before any
                    // message is posted.
                    JSONArray data = jsonObject.getJSONArray("record");
                    int length = data.length();
                    if (!isLoading) {
                        datas.clear();
                    }
                    for (int i = 0; i < length; i++) {
                        GoodsExchangeHistoryData items = new GoodsExchangeHistoryData();
                        JSONObject dataObject = data.getJSONObject(i);
                        items.mUserName = dataObject.getString("name");
                        items.mNumber = dataObject.getString("num");
                        items.mTime = dataObject.getLong("createtime");
                        items.mPageTime = dataObject.getString("typecreatetime");
                        datas.add(items);
                    }
                    // Because datas grows across pages, 201506 is sent only when nothing has been
                    // returned since the last refresh, not when a later page is empty.
                    if (datas.size() == 0) {
                        sendMessage(MessageUtils.getMessage(201506));

                    } else {
                        mergeData(datas, isLoading);
                        sendMessage(MessageUtils.getMessage(201501));
                    }

                }

                @Override
                public void callbackError(YxApiParams yxApiParams, int requestType) {
                    sendMessage(MessageUtils.getMessage(201502));
                }

                @Override
                public void callbackResolveError(YxApiParams yxApiParams, int requestType) {
                    sendMessage(MessageUtils.getMessage(201502));
                }

                @Override
                public void callbackHttpSystemError(YxApiParams yxApiParams, int requestType) {
                    sendMessage(MessageUtils.getMessage(201502));
                }
            });
        } else {
            sendMessage(MessageUtils.getMessage(201503));
        }
    }


    @Override
    public ArrayList<BaseListData> getData() {
        // The list is rebuilt from datas on each call, so the result matches datas one to one
        // whatever mergeData built before.
        mData.clear();
        int size = datas.size();
        if (datas != null && size > 0) {
            for (GoodsExchangeHistoryData items : datas) {
                GoodsExchangeHistoryListData goodsExchangeHistoryListData = new GoodsExchangeHistoryListData();
                goodsExchangeHistoryListData.mList.add(items);
                mData.add(goodsExchangeHistoryListData);
            }
        }

        return mData;
    }

    @Override

    public void destroyModel() {
        // The latest request is cancelled before BaseModel's own teardown runs.
        cancelRequest(mRequestCode);
        super.destroyModel();
    }

    private void mergeData(List<GoodsExchangeHistoryData> listDatas, boolean isLoading) {
        if (!isLoading) {
            mData.clear();

        }
        for (GoodsExchangeHistoryData items : listDatas) {
            GoodsExchangeHistoryListData goodsExchangeHistoryListData = new GoodsExchangeHistoryListData();
            goodsExchangeHistoryListData.mList.add(items);
            mData.add(goodsExchangeHistoryListData);
        }
        // Example: 30 items gives 30 % 30 = 0, so more may exist; 45 items leaves 15, so mIsGetAll
        // becomes true and later load-more calls post 201503. A total that is an exact multiple of
        // 30 keeps it false, so one more request is made.
        mIsGetAll = mData.size() % 30 != 0;
    }

}

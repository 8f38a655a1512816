/*
 * Loads the mall's about page in two steps: a grouped list of titles from the server, then the
 * content of one chosen entry by its auid. getDataFromServer flattens each group into a header row
 * followed by its item rows. mergeData wraps those rows into mDataList, which the caller reads
 * through getListData once the success message arrives. getContentFromServer stores the fetched
 * text in mContent for getContent. Each request's code is kept so destoryModel can cancel both
 * before the base teardown.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.mall.entity.MallAboutData;
import com.lornenor.education.mall.entity.MallAboutItemListData;
import com.lornenor.education.mall.entity.MallAboutTitleListData;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallAboutModelImpl extends BaseModel implements IMall.IMallAbout {
    private String mContent;
    /**
     * Flat list read by the view; each element wraps exactly one MallAboutData, either a title row
     * or an item row.
     */
    private ArrayList<BaseListData> mDataList = new ArrayList<>();
    /**
     * Request handles, kept only so destoryModel can cancel the pending calls.
     */
    private String mGetContentRequestCode;
    private String mRequestCode;

    public MallAboutModelImpl(Handler handler) {
        super(handler);
    }

    @Override
    public void getDataFromServer() {
        // Cleared before the request is sent, so a failed request leaves the list empty rather
        // than holding the previous result.
        mDataList.clear();
        CommonParams params = new CommonParams();
        params.setApiType(HttpType.GET_MALL_ABOUT_DATA).setUrl("/3.1.6/mall/getAboutMallToo.do");
        mRequestCode = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int apiType) {
                // All three failure paths post the same message code, so the receiver cannot tell
                // network, parse and server errors apart.
                sendMessage(MessageUtils.getMessage(201102));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(201102));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(201102));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int apiType, JSONObject jsonObject) throws JSONException {
                // Order matters here: each group title is added before its items. Groups with 2
                // and 1 items give title, item, item, title, item.
                List<MallAboutData> dataList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("aboutmall");
                int mallSize = jsonArray.length();
                for (int i = 0; i < mallSize; i++) {
                    JSONObject job = jsonArray.getJSONObject(i);
                    MallAboutData data = new MallAboutData();
                    // Group headers get no mId; mergeData relies on that missing id to make them
                    // title rows.
                    data.mTitle = job.getString("title");
                    dataList.add(data);
                    JSONArray itemArray = job.getJSONArray("item");
                    int itemSize = itemArray.length();
                    for (int j = 0; j < itemSize; j++) {
                        JSONObject itemObject = itemArray.getJSONObject(j);
                        MallAboutData aboutData = new MallAboutData();
                        aboutData.mTitle = itemObject.getString("title");
                        aboutData.mId = itemObject.getString("auid");
                        dataList.add(aboutData);
                    }
                }
                // The list is filled before the success message is sent, so a reader reacting to
                // the message sees the complete data.
                mergeData(dataList);
                sendMessage(MessageUtils.getMessage(201101));
            }
        });

    }

    @Override
    public ArrayList<BaseListData> getListData() {
        return mDataList;
    }

    @Override
    public void getContentFromServer(String auid) {
        CommonParams params = new CommonParams();
        params.put("auid", auid).setApiType(HttpType.GET_MALL_ABOUT_DETAIL).setUrl("/3.1.6/mall/getAboutMallDetail.do");
        mGetContentRequestCode = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(201104));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(201104));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(201104));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int apiType, JSONObject jsonObject) throws JSONException {
                // mContent is set only here, so it is null before the first success and keeps the
                // last value if a later request fails.
                mContent = JsonUtils.getString(jsonObject,"content");
                sendMessage(MessageUtils.getMessage(201103));
            }
        });
    }

    @Override
    public String getContent() {
        return mContent;
    }

    /**
     * Picks the row kind per entry: an id that CheckUtils.stringIsEmpty reports empty gives a
     * MallAboutTitleListData, any other id gives a MallAboutItemListData. Entries are appended to
     * mDataList in the order received.
     */
    private void mergeData(List<MallAboutData> dataList) {
        for (MallAboutData data : dataList) {
            BaseListData listData = null;
            if (CheckUtils.stringIsEmpty(data.mId)) {
                listData = new MallAboutTitleListData();
            } else {
                listData = new MallAboutItemListData();
            }
            listData.mList.add(data);
            mDataList.add(listData);
        }
    }

    @Override
    public void destoryModel() {
        // Both stored request codes are passed to cancelRequest before destroyModel runs; a code
        // is still null if its request was never started.
        cancelRequest(mRequestCode);
        cancelRequest(mGetContentRequestCode);
        destroyModel();
    }
}

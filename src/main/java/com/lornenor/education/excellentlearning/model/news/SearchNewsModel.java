/*
 * Fetches news search results through BaseModel.request, turns the "newsdata" array into NewsBean
 * objects kept in one list, and reports the outcome through the Handler given to the constructor.
 * The list and the load-more flag are shared between the request callback and the two getters, so
 * the getters should be read after the success message arrives. All three failure callbacks post
 * the same message, and both outcomes are posted one second late.
 */
package com.lornenor.education.excellentlearning.model.news;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewsModel extends BaseModel {

    private List<NewsBean> mNewsListData = new ArrayList<>();
    private boolean mIsLoadMore;

    public SearchNewsModel(Handler handler) {
        super(handler);
    }

    /**
     * 请求服务器获取数据。
     *
     * @param baseApiParams 请求需要的参数。
     * @param isValueChange 是否先清空已有数据。
     */
    public void searchNewsFromServer(YxApiParams baseApiParams, final boolean isValueChange) {

        // Only callbackOk touches mNewsListData; the failure callbacks leave it as it was, so
        // earlier results stay readable.
        request(baseApiParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams resultParams, int code) {
                sendMessageDelayed(MessageUtils.getMessage(108602), 1000);
            }

            @Override
            public void callbackResolveError(BaseApiParams resultParams, int code) {
                sendMessageDelayed(MessageUtils.getMessage(108602), 1000);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams resultParams, int code) {
                sendMessageDelayed(MessageUtils.getMessage(108602), 1000);
            }

            @Override
            public void callbackOk(BaseApiParams resultParams, int code, JSONObject result) throws JSONException {
                JSONArray jsonArray = result.getJSONArray("newsdata");
                // With isValueChange false the new items are appended after those already held, so
                // successive loads accumulate; true starts over.
                if (isValueChange) {
                    mNewsListData.clear();
                }
                // Ten or more entries set the load-more flag: 10 or 12 items give true, 9 give
                // false, whether or not the list was cleared.
                mIsLoadMore = jsonArray.length() >= 10;
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString and getLong throw JSONException on a missing key, which stops
                        // parsing with the earlier items already added and skips the success
                        // message.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NewsBean newsBean = new NewsBean();
                        newsBean.mNewId = jsonObject.getString("newsid");
                        newsBean.mTitle = jsonObject.getString("title");
                        newsBean.mThumbPic = jsonObject.getString("photourl");
                        newsBean.mCreateDate = jsonObject.getLong("createtime");
                        mNewsListData.add(newsBean);
                    }
                }
                sendMessageDelayed(MessageUtils.getMessage(108601), 1000);
            }
        });
    }

    public List<NewsBean> getNewsListData() {
        return mNewsListData;
    }

    public boolean getIsLoadMore() {
        return mIsLoadMore;
    }
}

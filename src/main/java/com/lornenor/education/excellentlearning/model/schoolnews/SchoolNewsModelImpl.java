/*
 * Loads school news over HTTP with three requests: news categories, a paged article list for one
 * category, and the content of one article. Each outcome goes to the Handler given to the
 * constructor as a message with its own code. Failures are sent at once, and successes are posted
 * one second later. Parsed categories and articles are kept in lists on this object, and callers
 * read them through the getters after the success message arrives. Each request stores the id it
 * gets back so it can be cancelled, and destroyModel cancels the category and list requests.
 */
package com.lornenor.education.excellentlearning.model.schoolnews;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.entity.SchoolNewsBaseBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNewsModelImpl extends BaseModel {

    /**
     * Ids returned by request(), kept so the matching cancel method can hand them to
     * cancelRequest.
     */
    private String mBaseNewsQueryListId, mNewsQueryListId, mNewsInfoId;
    private List<SchoolNewsBaseBean> mBaseNewsQueryList;
    private List<NewsBean> mNewsQueryList;
    /**
     * True when the last page parsed came back full, which means another page may exist.
     */
    private boolean mIsLoadMore;
    private String mTitleName;

    public SchoolNewsModelImpl(Handler handler) {
        super(handler);
        mBaseNewsQueryList = new ArrayList<SchoolNewsBaseBean>();
        mNewsQueryList = new ArrayList<>();
    }

    public void getBaseNewsQueryList() {
        // All three failure callbacks send 108502. callbackError passes responseCode to getMessage
        // twice, the other two pass it once.
        mBaseNewsQueryListId = request(new CommonParams().setUrl("/3.1.6/news/getBaseNews.do").setApiType(HttpType.GET_BASE_NEWS_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(108502, responseCode, responseCode));

            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(108502, responseCode));

            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(108502, responseCode));

            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int responseCode, JSONObject response) throws JSONException {
                // Cleared before parsing, so each successful load replaces the earlier categories.
                // A missing or null "newsclass" leaves the list empty.
                mBaseNewsQueryList.clear();
                if (!response.isNull("newsclass")) {
                    JSONArray listJsonArray = response.getJSONArray("newsclass");
                    int len = listJsonArray.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            SchoolNewsBaseBean baseNewsBean = new SchoolNewsBaseBean();
                            // Each array element is read as a string and parsed again as an
                            // object. optString and optInt give "" and 0 for keys that are absent.
                            JSONObject temp = new JSONObject(listJsonArray.getString(i));
                            baseNewsBean.mCategory = temp.optString("newsclassname");
                            baseNewsBean.mCid = temp.optString("newsclassid");
                            baseNewsBean.mDef = temp.optInt("def");
                            mBaseNewsQueryList.add(baseNewsBean);
                        }
                    }
                }
                // The list is already filled when this message is posted, so a getDataList call on
                // receipt sees the new data.
                sendMessageDelayed(MessageUtils.getMessage(108501, responseCode), 1000);

            }
        });
    }

    public void cancelBaseNewsQueryList() {
        cancelRequest(mBaseNewsQueryListId);
    }

    /**
     * Returns the same list instance that callbackOk clears and fills again, not a copy.
     */
    public List<SchoolNewsBaseBean> getDataList() {
        return mBaseNewsQueryList;
    }

    public void getNewsList(final String newsClassId, final int pageSize, final int pageNum) {
        mNewsQueryListId = request(new CommonParams().put("newsclassid", newsClassId).put("pagesize", pageSize + "").put("pagenum", pageNum + "").setUrl("/3.1.6/news/getNewsList.do").setApiType(HttpType.GET_NEWS_LIST_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int responseCode) {
                // 108504 is used for list failures, with the same argument pattern as the category
                // request.
                sendMessage(MessageUtils.getMessage(108504, responseCode, responseCode));

            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(108504, responseCode));

            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(108504, responseCode));

            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int responseCode, JSONObject response) throws JSONException {
                // Only page 1 resets the list, and later pages append to it. Asking for page 2
                // before page 1 therefore adds to whatever the list already holds.
                if (pageNum == 1) {
                    mNewsQueryList.clear();
                }
                if (!response.isNull("newsdata")) {
                    JSONArray listJsonArray = response.optJSONArray("newsdata");
                    int len = listJsonArray.length();
                    // With pageSize 10, a reply of 10 items sets true and a reply of 7 sets false.
                    // If "newsdata" is missing or null, the flag keeps its value from the previous
                    // request.
                    mIsLoadMore = len < pageSize ? false : true;
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            NewsBean bean = new NewsBean();
                            JSONObject temp = new JSONObject(listJsonArray.optString(i));
                            bean.mTitle = temp.optString("title");
                            bean.mNewId = temp.optString("newsid");
                            bean.mThumbPic = temp.optString("photourl");
                            bean.mCreateDate = temp.optLong("createtime");
                            mNewsQueryList.add(bean);
                        }
                    }
                }
                sendMessageDelayed(MessageUtils.getMessage(108503, responseCode), 1000);
            }
        });
    }

    public void cancelgetNewsList() {
        cancelRequest(mNewsQueryListId);
    }

    public boolean getIsLoadMore() {
        return mIsLoadMore;
    }

    /**
     * Has the same name as the request method but takes no arguments; it returns the articles
     * gathered across pages.
     */
    public List<NewsBean> getNewsList() {
        return mNewsQueryList;
    }

    public void getNewsInfo(final String newsId) {
        mNewsInfoId = request(new CommonParams().put("newsid", newsId).setUrl("/3.1.6/news/getNewsInfo.do").setApiType(HttpType.GET_NEWS_INFO_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(108506, responseCode, responseCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(108506, responseCode));

            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(108506, responseCode));

            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int responseCode, JSONObject response) throws JSONException {
                // The article body travels as the message's object, while the category name is
                // kept in mTitleName for getTitleName.
                JSONObject newsDataJsonObj = response.optJSONObject("newsdata");
                String content = newsDataJsonObj.optString("content");
                mTitleName = newsDataJsonObj.optString("newsclassname");
                sendMessageDelayed(MessageUtils.getMessage(108505, responseCode, content), 1000);
            }
        });
    }

    public String getTitleName() {
        return mTitleName;
    }

    @Override
    public void destroyModel() {
        // Cancels the pending category and list requests through their stored ids.
        cancelBaseNewsQueryList();
        cancelgetNewsList();
    }
}

/*
 * Wraps two network calls for card tasks, a paged list fetch and a publish, and reports each
 * outcome to the Handler given to the constructor as a message. The list request parses the
 * reply's "data" array into CardTaskBean objects and collects them in one shared list. It also
 * records whether a full page came back. Success messages are sent one second late, while errors
 * are sent at once with their code. Callers read the list and the load-more flag after the success
 * message, and destroyModel cancels both requests through their stored ids.
 */
package com.lornenor.education.excellentlearning.model.signintask;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.CardTaskBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardTaskModelImpl extends BaseModel {
    /**
     * Ids returned by request(), kept so the matching cancel method can abort that call later.
     */
    private String mCardTaskListId;
    private String mPublishCardTaskId;
    /**
     * Shared across pages: page 1 clears it and later pages append to it, so it holds every task
     * loaded so far.
     */
    private List<CardTaskBean> mCardTaskQueryList = new ArrayList<>();
    private boolean mIsLoadMore;

    public CardTaskModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * All paging values are sent as strings; status is also copied onto each parsed bean as its
     * state.
     */
    public void getCardTaskList(final int status, final int pageSize, final int pageNum) {
        mCardTaskListId = request(new CommonParams().put("status", status + "")
                .put("pageSize", pageSize + "")
                .put("pageNum", pageNum + "")
                .setUrl("/3.1.6/cardTask/getTodayCardTaskList.do")
                .setApiType(HttpType.GET_CARDTASK_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams api, int code) {
                // Every failure kind for this request is reported as 109302; only callbackError
                // passes the code twice.
                sendMessage(MessageUtils.getMessage(109302, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams api, int code) {
                sendMessage(MessageUtils.getMessage(109302, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams api, int code) {
                sendMessage(MessageUtils.getMessage(109302, code));
            }

            @Override
            public void callbackOk(BaseApiParams api, int code, JSONObject jsonObject) throws JSONException {
                // Only a request for page 1 resets the list, so page 2 loaded after page 1 adds
                // its items to the first page's.
                if (1 == pageNum) {
                    mCardTaskQueryList.clear();
                }
                if (!jsonObject.isNull("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // With pageSize 10, a reply of 10 items sets mIsLoadMore true and 7 sets it
                    // false; a null data field leaves the flag unchanged.
                    int size = jsonArray.length();
                    // A full page means more may follow
                    mIsLoadMore = size >= pageSize;
                    if (size > 0) {
                        JSONObject jobjt;
                        for (int i = 0; i < size; i++) {
                            CardTaskBean cardTaskBean = new CardTaskBean();
                            // Each element is parsed again from its string form; the opt getters
                            // give an empty string or 0 for missing fields instead of throwing.
                            jobjt = new JSONObject(jsonArray.getString(i));
                            cardTaskBean.mPublisher = jobjt.optString("realname");
                            cardTaskBean.mTitle = jobjt.optString("cardtasktitle");
                            cardTaskBean.mEndTime = jobjt.optLong("cardtaskenddate");
                            cardTaskBean.mBeginTime = jobjt.optLong("cardtaskstartdate");
                            cardTaskBean.mCreateTime = jobjt.optLong("cardtaskcreatetime");
                            cardTaskBean.mContent = jobjt.optString("cardtaskremark");
                            cardTaskBean.mId = jobjt.optString("cardtaskid");
                            cardTaskBean.mStudentCount = jobjt.optString("studentcount");
                            cardTaskBean.mStudentCompletionCount = jobjt.optString("studentcompletioncount");
                            cardTaskBean.mCardtaskRepetitionrate = jobjt.optString("cardtaskrepetitionrate");
                            cardTaskBean.mTaskWay = jobjt.optString("cardtaskway");
                            cardTaskBean.mIssupportpunchtask = jobjt.optString("issupportpunchtask");
                            cardTaskBean.mCardtaskState = String.valueOf(status);
                            mCardTaskQueryList.add(cardTaskBean);
                        }
                    }
                }
                // Sent even when data is null, so the list may be unchanged, or empty if page 1
                // was asked for.
                sendMessageDelayed(MessageUtils.getMessage(109301, code), 1000);
            }
        });
    }

    public void cancelgetCardTaskList() {
        cancelRequest(mCardTaskListId);
    }

    /**
     * Meaningful only after a list success message has arrived.
     */
    public boolean getIsLoadMore() {
        return mIsLoadMore;
    }

    /**
     * Returns the live list itself, which the next page 1 request clears.
     */
    public List<CardTaskBean> getCardTaskListData() {
        return mCardTaskQueryList;
    }

    /**
     * The caller builds the whole request, URL included; on success the reply body is ignored and
     * only the code is reported.
     */
    public void publishCardTask(YxApiParams yxApiParams) {
        mPublishCardTaskId = request(yxApiParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams key, int result) {
                sendMessage(MessageUtils.getMessage(109304, result, result));
            }

            @Override
            public void callbackResolveError(BaseApiParams key, int result) {
                sendMessage(MessageUtils.getMessage(109304, result));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams key, int result) {
                sendMessage(MessageUtils.getMessage(109304, result));
            }

            @Override
            public void callbackOk(BaseApiParams key, int result, JSONObject jsonObject) throws JSONException {
                sendMessageDelayed(MessageUtils.getMessage(109303, result), 1000);
            }
        });
    }

    public void cancelgetPublishCardTask() {
        cancelRequest(mPublishCardTaskId);
    }

    @Override
    public void destroyModel() {
        // Both tracked requests are cancelled through their stored ids.
        cancelgetCardTaskList();
        cancelgetPublishCardTask();
    }
}

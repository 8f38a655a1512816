/*
 * Searches for classes on the server and reports through sendMessage: first a start message, then
 * either a list of SearchClassResult or a failure message with display text. searchClassAtUi
 * checks connectivity and the search code before calling searchClass, which records the start time
 * and the request id. The success callback holds its result back until at least mRequestMinTime
 * after the search began. destroyModel cancels the stored request before running the base
 * teardown.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.SearchClassResult;
import com.lornenor.education.excellentlearning.entity.httpparams.SearchClassParams;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassModelImpl extends BaseModel {

    /**
     * Id of the latest search. Each searchClass call overwrites it, and cancel uses it.
     */
    private String mRequestId;
    private long mRequestStartTime;
    /**
     * Minimum time, in milliseconds, between starting a search and delivering its result.
     */
    private final long mRequestMinTime = 2000;


    public SearchClassModelImpl(Handler handler) {
        super(handler);
    }

    public void searchClass(YxApiParams apiParams) {
        sendMessage(MessageUtils.getMessage(104703));
        // The start time must be recorded before the request goes out, because the success
        // callback reads it to compute the delivery delay.
        mRequestStartTime = System.currentTimeMillis();
        mRequestId = getDataFromServer(apiParams);
    }

    @Override
    public void destroyModel() {
        // The stored search is cancelled first, then BaseModel's own teardown runs.
        cancel();
        super.destroyModel();
    }

    public void searchClassAtUi(YxApiParams apiParams) {

        // With no network, or with a search code that fails the mobile-number check, 104702 is
        // sent with display text and no request is made.
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            // The cast requires callers to pass a SearchClassParams. Any other YxApiParams subtype
            // throws ClassCastException here.
            SearchClassParams params = (SearchClassParams) apiParams;
            if (RegularCheckTools.isMobile(params.getmSearchCode())) {
                searchClass(apiParams);
            } else {
                sendMessage(MessageUtils.getMessage(104702, getShowText(2131690241)));
            }
        } else {
            sendMessage(MessageUtils.getMessage(104702, getShowText(2131689700)));
        }

    }

    private String getDataFromServer(YxApiParams apiParams) {
        return request(apiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int responseCode) {
                // All three failure paths send 104702 with the response code and the same display
                // text. The pre-check failures in searchClassAtUi send no code.
                sendMessage(MessageUtils.getMessage(104702, responseCode, getShowText(2131690048)));
            }

            @Override
            public void callbackResolveError(final YxApiParams paramsBase, int responseCode) {
                sendMessage(MessageUtils.getMessage(104702, responseCode, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int responseCode) {
                sendMessage(MessageUtils.getMessage(104702, responseCode, getShowText(2131690048)));
            }

            @Override
            public void callbackOk(YxApiParams params, int responseCode, JSONObject response) throws JSONException {
                List<SearchClassResult> list = null;
                // getJSONArray, getString and getInt throw JSONException when a key is missing, so
                // one incomplete entry stops the whole parse before anything is sent from here.
                JSONArray infoArray = response.getJSONArray("classInfo");
                if (infoArray != null && infoArray.length() > 0) {
                    list = new ArrayList<SearchClassResult>(infoArray.length());
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject jObj = (JSONObject) infoArray.get(i);
                        SearchClassResult classInfoBean = new SearchClassResult();
                        classInfoBean.mClassId = jObj.getString("cid");
                        classInfoBean.mGradeCode = jObj.getString("gcid");
                        classInfoBean.mClassCode = jObj.getString("ccid");
                        classInfoBean.mHeadmaster = jObj.getString("cteacher");
                        classInfoBean.isAudit = jObj.getInt("isAudit");
                        classInfoBean.mClassFaceUrl = jObj.getString("logourl");
                        list.add(classInfoBean);
                    }
                }

                // deliver the result no earlier than mRequestMinTime after the search started
                long delayedTime;
                // For example, a response 500 ms after the start is held for 2000 - 500 = 1500 ms,
                // while one arriving after 2500 ms goes out at once.
                long spacingTime = System.currentTimeMillis() - mRequestStartTime;
                if (spacingTime > mRequestMinTime) {
                    delayedTime = 0;
                } else {
                    delayedTime = mRequestMinTime - spacingTime;
                }
                sendMessageDelayed(104701, responseCode, 0, list, delayedTime);
            }
        });
    }

    private void cancel() {
        // After cancelling, the id becomes an empty string. A null id means no search was ever
        // started, so nothing is cancelled.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }
}

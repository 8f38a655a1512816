/*
 * Fetches news lists and single news items from the server, parses them into ResNewsBean objects,
 * and posts them to the handler inside a Bundle. getNewsList uses codes 601 for success and 602
 * for failures. getNewsInfo uses 604 and 605. Both send 603 when the reply holds no usable data.
 * The two methods share mRequestId, so destroyModel cancels only the request started last.
 */
package com.lornenor.appres.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lornenor.appres.entity.ResNewsBean;
import com.lornenor.appres.http.ComParams;
import com.lornenor.appres.http.ResHttpApi;
import com.lornenor.appres.http.ResHttpType;
import com.lornenor.appres.utils.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentAffairsModel extends ResBaseModel {
    /**
     * Shared by getNewsList and getNewsInfo. The value is reset to "" after cancelling so that
     * cancelRequest skips it next time.
     */
    private String mRequestId;

    public CurrentAffairsModel(Handler handler) {
        super(handler);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }

    /**
     * 按类型和日期获取列表
     */
    public void getNewsList(final int newsType, String year, String month, String day) {
        // newsType is turned into a string. year, month and day are sent exactly as passed, with
        // no check or padding.
        mRequestId = request(new ComParams().put("type",
                String.valueOf(newsType)).put("year", year)
                .put("month", month).put("day", day).setApiType(ResHttpType.GET_CURRENT_AFFAIRS_LIST)
                .setUrl(ResHttpApi.GET_CURRENT_AFFAIRS_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                // Every failure kind sends 602 with the error code as the payload.
                sendMessage(MessageUtils.getMessage(602, errorCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(602, errorCode));
            }


            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(602, errorCode));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int errorCode, JSONObject data) throws JSONException {
                // A null or empty data array takes the else branch and sends 603, so an empty day
                // is reported apart from a failure.
                JSONArray jsonArray = JsonUtils.getJSONArray(data, "data");
                if (null != jsonArray && jsonArray.length() > 0) {
                    List<ResNewsBean> resNewsBeen = new ArrayList<>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        ResNewsBean newsBean = new ResNewsBean();
                        // Each element must be an object. A non-object element throws
                        // JSONException, which ends as 602 through the resolve path.
                        newsBean.parseNewsJson(jsonArray.getJSONObject(i));
                        resNewsBeen.add(newsBean);
                    }
                    Bundle bundle = new Bundle();
                    // The receiver reads the list under key_news_list. The cast holds because the
                    // list was created as an ArrayList.
                    bundle.putParcelableArrayList("key_news_list", (ArrayList<? extends Parcelable>) resNewsBeen);
                    sendMessage(MessageUtils.getMessage(601, bundle));
                } else {
                    sendMessage(MessageUtils.getMessage(603));
                }
            }
        });
    }

    /**
     * 详情获取
     */
    public void getNewsInfo(String newsId) {
        mRequestId = request(new ComParams().put("newsid", newsId).setApiType(ResHttpType.GET_CURRENT_AFFAIRS_INFO)
                .setUrl(ResHttpApi.GET_CURRENT_AFFAIRS_INFO_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(605, errorCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(605, errorCode));
            }


            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(605, errorCode));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int errorCode, JSONObject data) throws JSONException {
                // The object is used right away on the next line, so the branch depends on
                // JsonUtils returning something for data.
                JSONObject mData = JsonUtils.getJSONObject(data, "data");
                if (!TextUtils.isEmpty(mData.toString())) {
                    ResNewsBean resNewsBean = new ResNewsBean();
                    resNewsBean.parseNewsJson(mData);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_news_info", resNewsBean);
                    // The parsed item is posted under key_news_info with code 604.
                    sendMessage(MessageUtils.getMessage(604, bundle));
                } else {
                    sendMessage(MessageUtils.getMessage(603));
                }
            }
        });
    }
}

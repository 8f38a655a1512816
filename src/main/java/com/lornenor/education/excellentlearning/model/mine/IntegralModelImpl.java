/*
 * Fetches a paged score history and the score-rule text from the server and reports each outcome
 * as a message through BaseModel, which is built on the Handler passed in. getIntergralListData
 * replaces mDataList with the parsed page. On the first page of type "0" it also writes the first
 * entry's current score to the local user table, then sends 104101, and every failure sends
 * 104102. getIntergraInfoContent sends the content string with 104103, or 104104 on failure.
 * Callers read the list through getDataList after 104101 and call destroy when finished.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.IntegralBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetScoreDataParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralModelImpl extends BaseModel implements IMine.IIntegralModel {

    /**
     * The list callback clears and refills this list, and getDataList returns this same instance,
     * not a copy, so a caller holding it sees the next page replace the current one.
     */
    private List<IntegralBean> mDataList = new ArrayList<>();
    /**
     * Token from request() for the list call, which destroy passes to cancelRequest.
     */
    private String mRequestDataCode;
    private String mRequestContentCode;
    /**
     * The type field of the last list response; optString leaves it empty when the key is absent.
     */
    private String mType;

    public IntegralModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * params must be a GetScoreDataParams, since callbackOk casts them to read getType and
     * getPagetime.
     */
    public void getIntergralListData(YxApiParams params) {
        mRequestDataCode = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errCode) {
                sendMessage(MessageUtils.getMessage(104102));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errCode) {
                sendMessage(MessageUtils.getMessage(104102));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errCode) {
                sendMessage(MessageUtils.getMessage(104102));
            }

            @Override
            public void callbackOk(YxApiParams params, int oCode, JSONObject jsonObject) throws JSONException {
                GetScoreDataParams getScoreDataParams = (GetScoreDataParams) params;
                // Cleared before parsing, so each response replaces the previous page instead of
                // appending; a response without scoreDetail leaves the list empty.
                mDataList.clear();
                mType = jsonObject.optString("type");
                if (!jsonObject.isNull("scoreDetail")) {
                    JSONArray detailsArray = jsonObject.getJSONArray("scoreDetail");
                    int arrayLength = detailsArray.length();
                    if (arrayLength > 0) {
                        // First page of the full list carries the current score
                        if (getScoreDataParams.getType().equals("0") && TextUtils.isEmpty(getScoreDataParams.getPagetime())) {
                            // Index 0 is treated as the newest entry: for type "0" with an empty
                            // pagetime and entries [{currectscore: "120", ...}, ...], the score
                            // column becomes "120".
                            JSONObject detailObject = new JSONObject(detailsArray.getString(0));
                            new UserInfoDao().updateColumn("score", detailObject.optString("currectscore"));
                        }
                        for (int i = 0; i < arrayLength; i++) {
                            IntegralBean data = new IntegralBean();
                            JSONObject detailObject = new JSONObject(detailsArray.getString(i));
                            // getLong throws JSONException if createtime is missing or not a
                            // number, which ends callbackOk; the other fields fall back to 0 or an
                            // empty string.
                            data.mTime = detailObject.getLong("createtime");
                            data.mDecrease = detailObject.optInt("score");
                            data.mComtype = detailObject.optInt("comtype");
                            data.mContent = detailObject.optString("actionname");
                            mDataList.add(data);
                        }
                    }
                }
                // Sent even when scoreDetail is absent or empty, with oCode attached.
                sendMessage(MessageUtils.getMessage(104101, oCode));
            }
        });
    }

    @Override
    public void getIntergraInfoContent() {
        // Builds its own CommonParams, so this request always uses the same API type and path,
        // whatever the caller's state.
        mRequestContentCode = request(new CommonParams().setApiType(HttpType.GET_INTEGRAL_INFO_CONTENT).setUrl("/3.1.6/getScoreRulePage.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errCode) {
                sendMessage(MessageUtils.getMessage(104104));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errCode) {
                sendMessage(MessageUtils.getMessage(104104));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errCode) {
                sendMessage(MessageUtils.getMessage(104104));
            }

            @Override
            public void callbackOk(YxApiParams params, int oCode, JSONObject jsonObject) throws JSONException {
                String content = JsonUtils.getString(jsonObject, "content");
                sendMessage(MessageUtils.getMessage(104103, content));
            }
        });
    }

    @Override
    public void destroy() {
        cancelRequest(mRequestDataCode);
        destroyModel();
    }

    public List<IntegralBean> getDataList() {
        return mDataList;
    }
}

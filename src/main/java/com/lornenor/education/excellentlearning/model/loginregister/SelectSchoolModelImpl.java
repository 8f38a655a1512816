/*
 * Loads the schools for a city code and hands them to the Handler as a list of SchoolBean.
 * getSchoolByCityCode stores the request id from BaseModel.request. On success it builds one bean
 * per element of the response's "schools" array and sends 100901 with the list. Any failure sends
 * 100902 with no payload. cancelGetSchoolByCityCode and destroyModel stop the stored request.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.SchoolBean;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSchoolModelImpl extends BaseModel {
    private String mRequestId;

    public SelectSchoolModelImpl(Handler handler) {
        super(handler);
    }

    public void getSchoolByCityCode(YxApiParams params) {
        mRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int i) {
                sendMessage(MessageUtils.getMessage(100902));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int i) {
                sendMessage(MessageUtils.getMessage(100902));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int i) {
                sendMessage(MessageUtils.getMessage(100902));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int i, JSONObject jsonObject) throws JSONException {
                // If the schools array is empty, the list stays empty and is still sent with
                // 100901.
                List<SchoolBean> list = new ArrayList<>();
                // getJSONArray and the getString calls below throw JSONException when a key is
                // absent. That leaves callbackOk before any message is sent.
                JSONArray schoolsArray = jsonObject.getJSONArray("schools");
                for (int j = 0; j < schoolsArray.length(); j++) {
                    // Each element is read as text and parsed into a new JSONObject, so elements
                    // given as JSON-encoded strings are accepted.
                    String schoolString = schoolsArray.getString(j);
                    JSONObject schoolObject = new JSONObject(schoolString);
                    SchoolBean bean = new SchoolBean();
                    bean.setName(schoolObject.getString("name"));
                    bean.setId(schoolObject.getString("id"));
                    bean.setPhase(schoolObject.getString("phase"));
                    list.add(bean);
                }
                sendMessage(MessageUtils.getMessage(100901, list));
            }
        });
    }

    public void cancelGetSchoolByCityCode() {
        // This cancels the most recently stored request id; the field keeps its value afterwards.
        cancelRequest(mRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // destroyModel stops any outstanding school request after the base teardown.
        cancelGetSchoolByCityCode();
    }
}

/*
 * Fetches one class's index info from the server and caches it. On success, the fields of the
 * response's "classindex" object and its top-level "inschool" value are copied into a string map
 * under fixed keys, and 104501 is sent; callers then read the map through getmClassInfoMap.
 * Failures send 104502 with a text from getMsgText. The request id is kept so destroyModel can
 * cancel a pending call.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassIndexModelImpl extends BaseModel{

    /**
     * Request id used only for cancelling; each call overwrites it, so only the latest request can
     * be cancelled.
     */
    private String mRequestId;
    /**
     * Null until the first successful response; each success replaces it with a new map.
     */
    private Map<String,String> mClassInfoMap;

    public ClassIndexModelImpl(Handler handler) {
        super(handler);
    }

    public void getClassInfoForServer(YxApiParams params){
        mRequestId = request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int msgCode) {
                // Only server-reported errors carry msgCode in the message alongside the text;
                // parse and HTTP failures send the text alone.
                sendMessage(MessageUtils.getMessage(104502,msgCode, getMsgText(msgCode)));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int requestId) {
                sendMessage(MessageUtils.getMessage(104502,getMsgText(requestId)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(104502,getMsgText(code)));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int msgCode, JSONObject responseJson) throws JSONException {
                // The new map is assigned before parsing, so if a key is missing and getString
                // throws, the field holds a partly filled map and 104501 is not sent.
                mClassInfoMap = new ArrayMap<>();
                JSONObject classIndexInfo = responseJson.getJSONObject("classindex");
                mClassInfoMap.put("classLogo",classIndexInfo.getString("logourl"));
                mClassInfoMap.put("classbg",classIndexInfo.getString("bgurl"));
                mClassInfoMap.put("owner",classIndexInfo.getString("owner"));
                mClassInfoMap.put("gcid",classIndexInfo.getString("gcid"));
                mClassInfoMap.put("ccid",classIndexInfo.getString("ccid"));
                mClassInfoMap.put("nickName",classIndexInfo.getString("cname"));
                // "isSchool" is read from the top level of the response, not from "classindex".
                mClassInfoMap.put("isSchool",responseJson.getString("inschool"));
                sendMessage(MessageUtils.getMessage(104501));
            }
        });
    }

    private String getMsgText(int msgCode) {
        int stringResId;
        switch (msgCode) {
            case 6203:
                // Only 6203 has its own text; every other value, including the numbers passed from
                // the parse and HTTP callbacks, maps to the generic text.
                stringResId = 2131690448;
                break;
            default:
                stringResId = 2131690048;
                break;
        }
        return getShowText(stringResId);
    }

    public Map<String, String> getmClassInfoMap() {
        return mClassInfoMap;
    }

    private void cancelGetClassInfo(){
        cancelRequest(mRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // super.destroyModel() runs before the pending request is cancelled.
        cancelGetClassInfo();
    }
}

/*
 * Sends feedback, changes the user's password and checks for an app update, each as a server
 * request. Each outcome goes to the model's handler as a message, and most of these carry display
 * text already looked up from string resources. Each operation keeps its request id in its own
 * field, so destroy can cancel all three. checkUpdate also forwards every message it sends to the
 * listener passed in. Resolve and HTTP-system failures share message 104807 across all three
 * operations, so a receiver tells them apart only by the text or error code attached.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingModelImpl extends BaseModel implements IMine.ICheckUpdate, IMine.IFeedBack, IMine.IModifyPwd {
    /**
     * Each id is set by its operation and cleared by the matching cancel helper during destroy.
     */
    private String mFeedBackRequestId;
    private String mModifyPwdRequestId;
    private String mCheckRequestId;

    public SettingModelImpl() {

    }

    public SettingModelImpl(Handler handler) {
        super(handler);
    }

    @Override
    public void sendFeedBack(YxApiParams params) {
        mFeedBackRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // A server-reported error gets its own message and feedback-error text. Resolve
                // and HTTP failures fall back to the general error text.
                sendMessage(MessageUtils.getMessage(104802, getShowText(R.string.yx_feedback_error)));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(104807, getShowText(R.string.toast_error_message)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(104807, getShowText(R.string.toast_error_message)));
            }

            @Override
            public void callbackOk(YxApiParams params, int errorCode, JSONObject allResult) throws JSONException {
                // Success carries ready-made text, so the receiver only has to display msg.obj or
                // the equivalent field.
                sendMessage(MessageUtils.getMessage(104801, getShowText(R.string.yx_feedback_success)));
            }
        });
    }

    @Override
    public void modifyUserPwd(YxApiParams params) {
        mModifyPwdRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // The general password error text is the default. Error code 6115 switches it to
                // the old-password error string, and any other code keeps the default.
                String errorStr = getShowText(R.string.yx_modify_pwd_error);
                if (6115 == errorCode) {
                    errorStr = getShowText(R.string.yx_modify_pwd_old_error);
                }
                sendMessage(MessageUtils.getMessage(104804, errorStr));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(104807, getShowText(R.string.toast_error_message)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(104807, getShowText(R.string.toast_error_message)));
            }

            @Override
            public void callbackOk(YxApiParams params, int errorCode, JSONObject allResult) throws JSONException {
                sendMessage(MessageUtils.getMessage(104803,
                        getShowText(R.string.yx_modify_pwd_success)));
            }
        });
    }

    @Override
    public void checkUpdate(YxApiParams params, final IBackMessage listener) {
        mCheckRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // Every update-check outcome is delivered twice: to the handler through
                // sendMessage and to the listener through sendMsgForListener. Each delivery uses a
                // Message built by its own getMessage call.
                sendMessage(MessageUtils.getMessage(104806, errorCode));
                sendMsgForListener(listener, MessageUtils.getMessage(104806, errorCode));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(104807, errorCode));
                sendMsgForListener(listener, MessageUtils.getMessage(104807, errorCode));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(104807, errorCode));
                sendMsgForListener(listener, MessageUtils.getMessage(104807, errorCode));
            }

            @Override
            public void callbackOk(YxApiParams params, int errorCode, JSONObject allResult) throws JSONException {
                // optJSONObject returns null when "verinfo" is absent; that answer offers no
                // update and is reported like a resolve error.
                JSONObject verInfo = allResult.optJSONObject("verinfo");
                if (verInfo == null) {
                    // A response without "verinfo" gives the same message and listener call as a
                    // resolve error, then stops.
                    sendMessage(MessageUtils.getMessage(104807, errorCode));
                    sendMsgForListener(listener, MessageUtils.getMessage(104807, errorCode));
                    return;
                }
                // The five fields go into the list in a fixed order: category, udes, fsize,
                // update_version, durl. Receivers index the list by position, and a missing field
                // becomes an empty string.
                List<String> checkUpdateList = new ArrayList<>();
                checkUpdateList.add(verInfo.optString("category"));
                checkUpdateList.add(verInfo.optString("udes"));
                checkUpdateList.add(verInfo.optString("fsize"));
                checkUpdateList.add(verInfo.optString("update_version"));
                checkUpdateList.add(verInfo.optString("durl"));
                sendMessage(MessageUtils.getMessage(104805, checkUpdateList));
                sendMsgForListener(listener, MessageUtils.getMessage(104805, checkUpdateList));
            }
        });
    }


    @Override
    public void destroy() {
        // destroyModel runs first. Then each helper cancels its request and clears the stored id,
        // so all three pending operations are covered.
        destroyModel();
        cancelFeedBackRequest();
        cancelModifyPwdRequest();
        cancelCheckUpdateRequest();
    }

    private void cancelFeedBackRequest() {
        cancelRequest(mFeedBackRequestId);
        mFeedBackRequestId = "";
    }

    private void cancelModifyPwdRequest() {
        cancelRequest(mModifyPwdRequestId);
        mModifyPwdRequestId = "";
    }

    private void cancelCheckUpdateRequest() {
        cancelRequest(mCheckRequestId);
        mCheckRequestId = "";
    }
}

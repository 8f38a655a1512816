/*
 * Uploads a class head image or background image and writes the returned URL to local storage.
 * Each callback funnels into send, which builds one Message with a code-derived text and hands it
 * to both the model's handler and the caller's IBackMessage listener. Success posts 102001 and
 * every failure posts 102002.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.httpparams.UploadClassBgOrHeadFaceParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级头像/背景图上传
 */
public class UploadClassBgHeadModelImpl extends BaseModel {
    /**
     * Holds the id of the latest upload only; a new upload overwrites it, so cancel reaches just
     * that one.
     */
    private String mRequestId;

    public void uploadClassBgOrHeadFace(YxApiParams params, final IBackMessage listener) {

        mRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int errorId) {
                send(102002, errorId, listener);
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int errorId) {
                send(102002, errorId, listener);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int errorId) {
                send(102002, errorId, listener);
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int errorId, JSONObject jsonObject) throws JSONException {
                UploadClassBgOrHeadFaceParams uploadClassBgOrHeadFaceParams = (UploadClassBgOrHeadFaceParams)yxApiParams;
                // getString throws JSONException when furl is absent, which skips both DAO writes
                // and the 102001 message.
                String faceUrl = jsonObject.getString("furl");
                // Type 1 updates the class face and the class group chat session's face together;
                // any other type is treated as a background.
                if(uploadClassBgOrHeadFaceParams.getmType() == 1) {//Head
                    new ClassDao().updateClassFace(uploadClassBgOrHeadFaceParams.getmClassId(), faceUrl);
                    // 班级群聊同步更新
                    new SessionDao().updateClassFaceUrl(ClassManager.getmInstance().getClassGroupNo(uploadClassBgOrHeadFaceParams.getmClassId()),faceUrl);
                } else {//Bg
                    new ClassDao().updateClassBgUrl(uploadClassBgOrHeadFaceParams.getmClassId(), faceUrl);
                }
                // errorId here is the code handed to callbackOk, so the text still comes from
                // getMsgText; 0 gives the upload success string.
                send(102001, errorId, listener);
            }
        });
    }

    private void send(int what, int errorId, IBackMessage listener) {
        Message message = MessageUtils.getMessage(what, getMsgText(errorId));
        sendMessage(message);
        sendMsgForListener(listener, message);
    }

    private String getMsgText(int errorId) {
        // Code 0 and three specific codes get their own strings; every other code, unknown ones
        // included, falls back to the upload failure text.
        switch (errorId) {
            case 0:
                return getShowText(R.string.upload_face_success);
            case 6203:
                return getShowText(2131690448);
            case 6208:
                return getShowText(2131690459);
            case 6225:
                return getShowText(2131690446);
            default:
                return getShowText(R.string.upload_face_fail);
        }
    }

    public void cancelUploadClassBgOrHeadFace() {
        cancelRequest(mRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelUploadClassBgOrHeadFace();
    }
}

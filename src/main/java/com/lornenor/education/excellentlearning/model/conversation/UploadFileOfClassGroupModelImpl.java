/*
 * Sends a class or group file upload described by UploadFileOfClassGroupParams. It reports through
 * the handler given at construction: the response JSON as text on success, or a display text from
 * getShowText on any failure.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.httpparams.UploadFileOfClassGroupParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONObject;

/**
 * 上传班级/群文件（uploadClassFile.do）：成功 106101（obj 为返回的 JSON 文本），失败 106102
 */
public class UploadFileOfClassGroupModelImpl extends BaseModel {

    public UploadFileOfClassGroupModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * Returns the request id. The three failure callbacks send the same code and text, and the
     * error code itself is not passed on.
     */
    public String uploadFileOfClassGroup(UploadFileOfClassGroupParams params) {
        return request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) {
                // The whole response goes out as a string, so the receiver must parse it again.
                sendMessage(MessageUtils.getMessage(106101, response.toString()));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(106102, getShowText(2131690048)));
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(106102, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(106102, getShowText(2131690048)));
            }
        });
    }
}

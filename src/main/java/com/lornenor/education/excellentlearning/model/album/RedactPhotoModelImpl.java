/*
 * Sends a description edit for one photo and posts the result through the handler with no delay:
 * 102401 with a fixed text on success, or 102402 with a number and text mapped from the server
 * error code.
 */
package com.lornenor.education.excellentlearning.model.album;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RedactPhotoModelImpl extends BaseModel {

    private String mRequestId;

    public RedactPhotoModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * pid and descript come straight from the PhotoData; the description is passed to put even
     * when it is null.
     */
    public void requestRedactPhoto(PhotoData photoData) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("pid", photoData.getId()).put("descript", photoData.getDesc())
                .setApiType(HttpType.REDACT_PHOTO).setUrl("/3.1.6/editPhoto.do");
        mRequestId = request(commonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int errCode) {
                requestError(102402, errCode);
            }

            /**
             * 数据解析错误
             */
            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int errCode) {
                requestError(102402, errCode);
            }

            /**
             * Http层错误
             */
            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int errCode) {
                requestError(102402, errCode);
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jo) throws JSONException {
                sendMessageDelayed(102401, 0, 0, getShowText(2131690192), 0L);
            }
        });
    }

    /**
     * Example: 6608 yields 102404 with its text, and 6605 yields 102405; unlisted codes yield 0
     * and the default text.
     */
    private void requestError(int type, int errCode) {
        int stringId;
        int messageNum;
        switch (errCode) {
            case 6608:
                stringId = 2131690177;
                messageNum = 102404;
                break;
            case 6602:
                messageNum = 102403;
                stringId = 2131690255;
                break;
            case 6605:
                stringId = 2131690183;
                messageNum = 102405;
                break;
            default:
                messageNum = 0;
                stringId = 2131690048;
        }
        // The mapped number goes in the first int slot and the resolved text as the object, with a
        // zero delay.
        sendMessageDelayed(type, messageNum, 0, getShowText(stringId), 0L);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // Cancelling after the base teardown and clearing the id makes a repeated destroy a no-op.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }
}

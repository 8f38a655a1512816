/*
 * Sends an edit request for one album and reports the result through the handler. Success posts
 * 102201 with a result text chosen by the edit type. Any failure posts 102202, with a number and
 * text mapped from the server error code. Only type 1 adds name, state, description and password
 * from the AlbumData; other types send the album id and optional cover id alone.
 */
package com.lornenor.education.excellentlearning.model.album;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RedactAlbumModelImpl extends BaseModel {

    private String mRequestId;

    public RedactAlbumModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * coverId is sent only when non-null, and type also selects which success text the callback
     * posts.
     */
    public void requestRedactAlbum(AlbumData albumData, String coverId, int type) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("paid", albumData.getId()).setApiType(HttpType.REDACT_ALBUM).setUrl("/3.1.6/editPhotoAlbum.do");

        if (coverId != null) {
            commonParams.put("coverid", coverId);
        }

        if (type == 1) {
            if (albumData.getName() != null) {
                commonParams.put("name", albumData.getName());
            }
            // A state of 0 is not sent at all.
            if (albumData.getState() != 0) {
                commonParams.put("type", String.valueOf(albumData.getState()));
            }
            if (albumData.getDesc() != null) {
                commonParams.put("descript", albumData.getDesc());
            }
            // A non-empty password adds "type" with 3 after any state value, together with pwd.
            if (!TextUtils.isEmpty(albumData.mPassword)) {
                commonParams.put("type", String.valueOf(3));
                commonParams.put("pwd", albumData.mPassword);
            }
        }

        mRequestId = request(commonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int errCode) {
                requestError(102202, errCode);
            }

            /**
             * 数据解析错误
             */
            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int errCode) {
                requestError(102202, errCode);
            }

            /**
             * Http层错误
             */
            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int errCode) {
                requestError(102202, errCode);
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jo) throws JSONException {
                int stringId;
                // Type 2 gets one success text, and every other type gets the other.
                if (type == 2) {
                    stringId = 2131690206;
                } else {
                    stringId = 2131690202;
                }
                sendMessage(MessageUtils.getMessage(102201, getShowText(stringId)));
            }
        });
    }

    /**
     * Example: 6601 yields 102204 and its text; codes not listed yield 0 and the default text. The
     * message type comes from the caller, always 102202 here.
     */
    private void requestError(int type, int errCode) {
        int messageNum;
        int stringId;
        switch (errCode) {
            case 6601:
                messageNum = 102204;
                stringId = 2131690179;
                break;
            case 6602:
                messageNum = 102203;
                stringId = 2131690255;
                break;
            case 6605:
                messageNum = 102205;
                stringId = 2131690183;
                break;
            default:
                messageNum = 0;
                stringId = 2131690048;
        }
        sendMessage(MessageUtils.getMessage(type, messageNum, getShowText(stringId)));
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // Aborts a request still pending; clearing the id makes a repeat call do nothing.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }
}

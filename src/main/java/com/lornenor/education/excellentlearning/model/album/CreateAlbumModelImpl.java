/*
 * Sends one create-album request with the given title, type, optional description and, for type
 * "3" only, a password, and reports the result to the handler. Success posts 102301 with a
 * confirmation text; any failure posts 102302, with arg 102303 and its own text when the server
 * code is 6601, or else arg 0 and a general error text.
 */
package com.lornenor.education.excellentlearning.model.album;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAlbumModelImpl extends BaseModel {

    private String mRequestId;

    public CreateAlbumModelImpl(Handler handler) {
        super(handler);
    }

    public void requestCreateAlbum(String title, String type, String describe, String pwd) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("name", title).put("type", type).setUrl("/3.1.6/createPhotoAlbum.do")
                .setApiType(HttpType.CREATOR_ALBUM);
        // The description is sent only when it is non-empty, so null or "" leaves the field out.
        if (!TextUtils.isEmpty(describe)) {
            commonParams.put("descript", describe);
        }
        // type must not be null, because equals is called on it.
        if (type.equals(String.valueOf(3))) {
            commonParams.put("pwd", pwd);
        }

        mRequestId = request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams apiParams, int error) {
                requestError(102302, error);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int resolveError) {
                requestError(102302, resolveError);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int httpSystemError) {
                requestError(102302, httpSystemError);
            }

            @Override
            public void callbackOk(YxApiParams params, int newBestTime, JSONObject obj) throws JSONException {
                sendMessage(MessageUtils.getMessage(102301, getShowText(2131690190)));
            }
        });
    }

    private void requestError(int mesaageType, int error) {
        // 0 is the default arg, kept for every error code except 6601.
        int mesaageWhat = 0;
        String errorShow = getShowText(2131690048);
        switch (error) {
            case 6601:
                mesaageWhat = 102303;
                errorShow = getShowText(2131690179);
                break;
            default:
                break;
        }
        sendMessage(MessageUtils.getMessage(mesaageType, mesaageWhat, errorShow));
    }

    @Override
    public void destroyModel() {
        super.destroyModel();

        // Only the single request this model started can be cancelled here.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }
}

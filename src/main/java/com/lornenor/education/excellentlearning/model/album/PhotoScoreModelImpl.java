/*
 * Sends one photo-score request for a photo id and keeps its request id, so destroyModel can abort
 * it if it is still pending.
 */
package com.lornenor.education.excellentlearning.model.album;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoScoreModelImpl extends BaseModel {

    private String mRequestId;

    public PhotoScoreModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * The id is sent as given; each call overwrites mRequestId, so only the latest call can be
     * cancelled on destroy.
     */
    public void requestPhotoScore(String mPid) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("pid", mPid).setApiType(HttpType.PHOTO_SCORE).setUrl("/3.1.6/photoScore.do");
        this.mRequestId = request(commonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int errCode) {

            }

            /**
             * 数据解析错误
             */
            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int errCode) {

            }

            /**
             * Http层错误
             */
            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int errCode) {

            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jo) throws JSONException {

            }
        });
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

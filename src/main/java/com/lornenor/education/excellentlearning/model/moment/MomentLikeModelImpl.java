/*
 * Sends a like or unlike request and, on success, mirrors the change in local storage. A like
 * value of 1 records the logged-in user's like in MomentCommentDao and MomentDao; any other value
 * removes it. Error code 6300 deletes the moment through FindManager and sets its notify prompt
 * type to an empty string. Every other error is ignored, and no handler message is sent, so
 * callers see the outcome only through the stored data.
 */
package com.lornenor.education.excellentlearning.model.moment;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.MomentCommentDao;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.entity.httpparams.MomentLikeParams;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentLikeModelImpl extends BaseModel {
    /**
     * Used by cancelMomentLike; each setMomentLike call overwrites it, so only the latest request
     * can be cancelled.
     */
    private String mRequestId;

    public MomentLikeModelImpl() {
    }

    public void setMomentLike(YxApiParams httpParams) {
        mRequestId = request(httpParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams httpParams, int errorValue) {
                // The cast assumes callers pass MomentLikeParams; any other type throws
                // ClassCastException here or in callbackOk.
                MomentLikeParams params = (MomentLikeParams) httpParams;
                switch (errorValue) {
                    case 6300:
                        FindManager.getInstance().deleteMomentByMomentId(params.getmMomentId());
                        FindManager.getInstance().updateNotifyPromptType(params.getmMomentId(), "");
                        break;
                }
            }

            @Override
            public void callbackResolveError(YxApiParams httpParams, int errorValue) {

            }

            @Override
            public void callbackHttpSystemError(YxApiParams httpParams, int errorValue) {

            }

            @Override
            public void callbackOk(YxApiParams httpParams, int resultCode, JSONObject paraJson) throws JSONException {
                MomentLikeParams params = (MomentLikeParams) httpParams;
                // Any value other than 1, such as 0, takes the unlike branch.
                if (1 == params.getmLike()) {
                    // Depends on BaseManager having login info so the like can be stored under the
                    // current user's id.
                    new MomentCommentDao().addMyLike(params.getmMomentId(), BaseManager.getInstance().getLoginInfo().getUserId());
                    new MomentDao().likeSucess(params.getmMomentId());
                } else {
                    new MomentCommentDao().deleteMyLike(params.getmMomentId(), BaseManager.getInstance().getLoginInfo().getUserId());
                    new MomentDao().unLikeSucess(params.getmMomentId());
                }
            }
        });
    }

    public void cancelMomentLike() {
        cancelRequest(mRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelMomentLike();
    }
}

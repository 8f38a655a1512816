/*
 * Submits security-center changes and, on success, mirrors them into local storage before
 * notifying the owner. When the params report no change, the method answers at once with 105004
 * and sends no request. On success, the type in the params picks the local update. Type 1 updates
 * friend rows and moments for the listed users, type 2 sets a different friend flag, and any other
 * type stores the params' sp value locally. The final message carries the response's errorCode and
 * that sp value.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.FriendDao;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.httpparams.SecurityCenterApiParams;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterModelImpl extends BaseModel implements IMine.ISecurityCenter {
    private String mRequestCode;
    /**
     * Type of the last successful submission; it stays 0 until callbackOk has run.
     */
    private int mType;

    public SecurityCenterModelImpl(Handler handler) {
        super(handler);
    }

    @Override
    public void submitSecurityData(YxApiParams params) {
        // The cast requires a SecurityCenterApiParams. The no-change check happens before any
        // request is built.
        SecurityCenterApiParams securityCenterParams = (SecurityCenterApiParams) params;
        if (securityCenterParams.isNoChange()) {
            sendMessage(MessageUtils.getMessage(105004));
            return;
        }
        mRequestCode = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams param, int errorCode) {
                // A server-reported error gives 105002, while resolve and HTTP-system failures
                // both give 105003.
                sendMessage(MessageUtils.getMessage(105002));
            }

            @Override
            public void callbackResolveError(YxApiParams param, int errorCode) {
                sendMessage(MessageUtils.getMessage(105003));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams param, int errorCode) {
                sendMessage(MessageUtils.getMessage(105003));
            }

            @Override
            public void callbackOk(YxApiParams params, int errorCode, JSONObject allResult) throws JSONException {
                SecurityCenterApiParams securityCenterParams = (SecurityCenterApiParams) params;
                List<String> userList = securityCenterParams.getmUserIdList();
                mType = securityCenterParams.getmType();
                if (mType == 1) {
                    // The friend update takes the user ids joined by commas, while the moment
                    // update takes the list itself along with the flag 1.
                    new FriendDao().updateToSeeHim(StringUtil.getStringByComma(userList));
                    new MomentDao().updateNotToSeeHimMoment(userList, 1);
                } else if (mType == 2) {
                    new FriendDao().updateToLetHimSee(StringUtil.getStringByComma(userList));
                } else {
                    new UserInfoDao().setUserSpForLocal(securityCenterParams.getmSp());
                }
                // Sent only after the local database update has finished, with arguments
                // errorCode, -1 and the sp value.
                sendMessage(MessageUtils.getMessage(105001, errorCode, -1, securityCenterParams.getmSp()));
            }
        });
    }

    @Override
    public void destroy() {
        destroyModel();
        if(mType!= 0){
            cancelRequest(mRequestCode);
        }
    }
}

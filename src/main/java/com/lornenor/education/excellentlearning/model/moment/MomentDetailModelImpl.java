/*
 * Fetches one moment's detail through BaseModel's request call, parses the "mlist" object into a
 * MonentBaseBean, saves it with MomentDao, and reports 101601 on success or 101602 on failure to
 * both the handler and an optional IBackMessage listener. When the params ask for user lists,
 * checkUserList collects the user ids the moment refers to and asks UserInfoDao which still need
 * loading. If any do, the success message waits until GetUserForMomentModelImpl answers. The
 * fields monentBaseBean and mDetailListener are set in callbackOk before checkUserList reads them,
 * so that order must be kept.
 */
package com.lornenor.education.excellentlearning.model.moment;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetForwardMomentUserInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentDetailParams;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentDetailModelImpl extends BaseModel {
    /**
     * Holds the most recently parsed moment; the deferred user callback reads this field when it
     * sends the result, not a copy.
     */
    private MonentBaseBean monentBaseBean;
    /**
     * Kept so cancelGetMomentDetail can cancel the request; each new call overwrites it, so only
     * the newest request can be cancelled.
     */
    private String mGetDetailRequestId;
    /**
     * Created lazily on the first user fetch and reused afterwards; destroyModel destroys it only
     * if it exists.
     */
    private GetUserForMomentModelImpl mGetUserInfoModel;
    private IBackMessage mDetailListener;

    public MomentDetailModelImpl() {
    }

    public MomentDetailModelImpl(Handler handler) {
        super(handler);
    }

    public void getMomentDetail(YxApiParams httpParams) {
        // Passes a null listener, so the result reaches only the handler through sendMessage.
        getMomentDetail(httpParams, null);
    }

    /**
     * 获取动态详情
     *
     * @param httpParams
     */
    public void getMomentDetail(YxApiParams httpParams, final IBackMessage listener) {
        mGetDetailRequestId = request(httpParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams httpParams, int errorValue) {
                // All three failure callbacks send the same 101602 message carrying errorValue, so
                // receivers cannot tell the failure kinds apart except by that value.
                sendMessage(MessageUtils.getMessage(101602, errorValue));
                sendMsgForListener(listener, MessageUtils.getMessage(101602, errorValue));
            }

            @Override
            public void callbackResolveError(YxApiParams httpParams, int errorValue) {
                sendMessage(MessageUtils.getMessage(101602, errorValue));
                sendMsgForListener(listener, MessageUtils.getMessage(101602, errorValue));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams httpParams, int errorValue) {
                sendMessage(MessageUtils.getMessage(101602, errorValue));
                sendMsgForListener(listener, MessageUtils.getMessage(101602, errorValue));
            }

            @Override
            public void callbackOk(YxApiParams httpParams, int resultCode, JSONObject paraJson) throws JSONException {
                // getJSONObject throws JSONException when "mlist" is absent, so no bean is parsed
                // or saved.
                JSONObject mlist = paraJson.getJSONObject("mlist");
                monentBaseBean = MomentUtils.parseMomentBaseBean(mlist);
                // Saving happens before the user check, so the moment is stored locally even if
                // the later user fetch fails.
                new MomentDao().saveMomentFromServer(monentBaseBean);

                if (((GetMomentDetailParams) httpParams).mGetUserList()) {
                    // When user records must be fetched, this returns early and checkUserList
                    // sends the result later, to the handler and to the listener.
                    mDetailListener = listener;
                    if (checkUserList()) {
                        return;
                    }
                }

                sendMessage(MessageUtils.getMessage(101601, monentBaseBean));
                sendMsgForListener(listener, MessageUtils.getMessage(101601, monentBaseBean));
            }
        });
    }

    private boolean checkUserList() {
        HashSet<String> userIds = new HashSet<>();
        MomentUtils.analysisMomentUserId(monentBaseBean, userIds);

        // The returned set holds ids to fetch; if it is empty, checkUserList returns false and
        // callbackOk sends success at once.
        Set<String> needUpdateUserIds = new UserInfoDao().checkLocalIsHaveUser(userIds);
        if (needUpdateUserIds.size() > 0) {
            if (mGetUserInfoModel == null) {
                mGetUserInfoModel = new GetUserForMomentModelImpl();
            }

            GetForwardMomentUserInfoParams userInfoParams = new GetForwardMomentUserInfoParams(needUpdateUserIds);
            // Copied into a final local so this callback keeps the listener of this call even if a
            // later getMomentDetail replaces mDetailListener.
            final IBackMessage detailListener = mDetailListener;
            mGetUserInfoModel.getForwardUser(userInfoParams, new IBackMessage() {
                @Override
                public void returnMsg(Message message) {
                    switch (message.what) {
                        // 101501 becomes success with the parsed moment, and 101502 becomes a
                        // failure without an error value; other codes are ignored, so no result is
                        // sent.
                        case 101501:
                            sendMessage(MessageUtils.getMessage(101601, monentBaseBean));
                            sendMsgForListener(detailListener, MessageUtils.getMessage(101601, monentBaseBean));
                            break;
                        case 101502:
                            sendMessage(MessageUtils.getMessage(101602));
                            sendMsgForListener(detailListener, MessageUtils.getMessage(101602));
                            break;
                    }
                }
            });
            // True tells callbackOk to return without sending, because this callback will send the
            // result.
            return true;
        }
        return false;
    }

    public void cancelGetMomentDetail() {
        cancelRequest(mGetDetailRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelGetMomentDetail();

        if (mGetUserInfoModel != null) {
            mGetUserInfoModel.destroyModel();
        }
    }
}

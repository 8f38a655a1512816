/*
 * Sends four kinds of class-application requests through BaseModel.request and reports each
 * outcome to the handler: 107401 with a success text, or 107402 with a failure text. Success paths
 * update the local ClassDao tables before the message goes out. Server error codes go through
 * getMsgText, which picks the text and may also change local class data and the current class.
 * Every callback casts its params to ClassApplyOperateParams, so callers must pass that type.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ContactVerificationDao;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassAndMemberApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassApplyOperateParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请班级
 */
public class ClassApplyModelImpl extends BaseModel {

    public ClassApplyModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * On success, deletes the local class row for the request's class id before sending 107401
     * with text id 2131690337.
     */
    public void cancelCreateClassApply(YxApiParams params) {
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int msgCode) {
                String classId = ((ClassApplyOperateParams) params).getmClassId();
                sendMessage(MessageUtils.getMessage(107402, getMsgText(msgCode, classId)));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int requestId) {
                // Parse failures and HTTP system errors skip getMsgText, so they never touch local
                // data and always show the generic text id 2131690048.
                sendMessage(MessageUtils.getMessage(107402, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(107402, getShowText(2131690048)));
            }

            @Override
            public void callbackOk(BaseApiParams params, int msgCode, JSONObject responseJson) throws JSONException {
                String classId = ((ClassApplyOperateParams) params).getmClassId();
                new ClassDao().deleteClassByClassNumber(classId);
                sendMessage(MessageUtils.getMessage(107401, getShowText(2131690337)));
            }
        });
    }

    /**
     * On success, only the class's apply time is updated locally; the class row stays, unlike the
     * paths that delete it, and the success text id is 2131690338.
     */
    public void reApplyCreateClass(YxApiParams params) {
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int msgCode) {
                String classId = ((ClassApplyOperateParams) params).getmClassId();
                sendMessage(MessageUtils.getMessage(107402, getMsgText(msgCode, classId)));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int requestId) {
                // Like the cancel calls, re-apply sends its failures with the failure code
                // 107402 and the generic failure text, so the caller can tell them apart by
                // message code.
                sendMessage(MessageUtils.getMessage(107402, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(107402, getShowText(2131690048)));
            }

            @Override
            public void callbackOk(BaseApiParams params, int msgCode, JSONObject responseJson) throws JSONException {
                String classId = ((ClassApplyOperateParams) params).getmClassId();
                new ClassDao().updateApplyTime(classId);
                sendMessage(MessageUtils.getMessage(107401, getShowText(2131690338)));
            }
        });
    }

    /**
     * On success, deletes the local class row and updates the contact-verification group status
     * for the logged-in user and this class; both writes happen before 107401 is sent.
     */
    public void cancelAddClassApply(YxApiParams params) {
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int msgCode) {
                String classId = ((ClassApplyOperateParams) params).getmClassId();
                sendMessage(MessageUtils.getMessage(107402, getMsgText(msgCode, classId)));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int requestId) {
                sendMessage(MessageUtils.getMessage(107402, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int msgCode) {
                sendMessage(MessageUtils.getMessage(107402, getShowText(2131690048)));
            }

            @Override
            public void callbackOk(BaseApiParams params, int msgCode, JSONObject responseJson) throws JSONException {
                String classId = ((ClassApplyOperateParams) params).getmClassId();
                new ClassDao().deleteClassByClassNumber(classId);
                // getUserId is called directly on BaseManager's login info, so login info must be
                // present when this runs.
                new ContactVerificationDao().updateGroupStatus(BaseManager.getInstance().getLoginInfo().getUserId(), "3", 3, classId, false);
                sendMessage(MessageUtils.getMessage(107401, getShowText(2131690337)));
            }
        });
    }

    public void reApplyAddClass(YxApiParams params) {
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int msgCode) {
                String classId = ((ClassApplyOperateParams) params).getmClassId();
                // Code 6201 bypasses getMsgText: the class list is fetched again, and a failure
                // message with text id 2131690332 is sent only when that fetch reports 101801. Any
                // other result of the fetch sends nothing, so the caller may get no message for
                // this request.
                if (msgCode == 6201) {
                    new GetClassModelImpl().getMyClassList(new ClassAndMemberApiParams(), new IBackMessage() {
                        @Override
                        public void returnMsg(Message message) {
                            switch (message.what) {
                                case 101801:
                                    sendMessage(MessageUtils.getMessage(107402, getShowText(2131690332)));
                                    break;
                            }

                        }
                    });
                } else {
                    // Other codes go through getMsgText and may change local class data before the
                    // failure message is built; for example, 6203 deletes the class row.
                    sendMessage(MessageUtils.getMessage(107402, getMsgText(msgCode, classId)));
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int requestId) {
                sendMessage(MessageUtils.getMessage(107402, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int msgCode) {
                sendMessage(MessageUtils.getMessage(107402, getShowText(2131690048)));
            }

            @Override
            public void callbackOk(BaseApiParams params, int msgCode, JSONObject responseJson) throws JSONException {
                String classId = ((ClassApplyOperateParams) params).getmClassId();
                new ClassDao().updateApplyTime(classId);
                sendMessage(MessageUtils.getMessage(107401, getShowText(2131690338)));
            }
        });

    }

    /**
     * Returns the failure text for a server code and, for some codes, also applies the local
     * change that goes with it, so a 107402 message may follow a database write. Example: 6205
     * marks the user a member of classId, makes it the current class, starts a class-list fetch
     * and returns text id 2131690331.
     */
    private String getMsgText(int msgCode, String classId) {
        int stringResId;
        switch (msgCode) {
            case 6202:
                // For 6202, both the audit flag and the member flag are set to 1 before the class
                // becomes current; the outcome of the class-list fetch below is not used here.
                new ClassDao().updateClassIsAudit(classId, 1);
                new ClassDao().updateIsMember(classId, 1);
                UserStateUtil.setCurrentClassIdInSp(classId);
                stringResId = 2131690368;
                new GetClassModelImpl().getMyClassList(new ClassAndMemberApiParams());
                break;
            case 6203:
                // 6203 and 6218 both delete the local class row but return different texts.
                new ClassDao().deleteClassByClassNumber(classId);
                stringResId = 2131690448;
                break;
            case 6205:
                new ClassDao().updateIsMember(classId, 1);
                UserStateUtil.setCurrentClassIdInSp(classId);
                stringResId = 2131690331;
                new GetClassModelImpl().getMyClassList(new ClassAndMemberApiParams());
                break;
            case 6218:
                new ClassDao().deleteClassByClassNumber(classId);
                stringResId = 2131690337;
                break;
            default:
                // Any code not listed leaves local data unchanged and maps to the same generic
                // text as parse and HTTP errors.
                stringResId = 2131690048;
                break;
        }
        return getShowText(stringResId);
    }

}

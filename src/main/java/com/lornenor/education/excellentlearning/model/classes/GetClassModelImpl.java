/*
 * Fetches the classes the user belongs to or has applied to, and turns each one into a ClassBean
 * plus a class SessionBean written to local storage. Along the way it updates reminders,
 * verification status and the selected class. Outcome codes are posted through sendMessage with
 * the error code, and to an optional IBackMessage listener without it. When the params ask for
 * members, ClassMemberModelImpl is called once per audited class, and each reply is translated by
 * processGetMemberMsg for the same listener. A class without a usable group number starts
 * CreatClassGroupModelImpl during parsing.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ContactVerificationDao;
import com.lornenor.education.excellentlearning.db.dao.MessageReminderDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassAndMemberApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetClassMemberParams;
import com.lornenor.education.excellentlearning.model.conversation.CreatClassGroupModelImpl;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取老师/学生 所在班级
 */
public class GetClassModelImpl extends BaseModel {

    /**
     * Same as the two-argument form, with no listener.
     */
    public void getMyClassList(YxApiParams params) {
        getMyClassList(params, null);
    }

    public void getMyClassList(YxApiParams params, IBackMessage l) {
        final IBackMessage listener = l;
        // params must be a ClassAndMemberApiParams; any other type throws ClassCastException here.
        final ClassAndMemberApiParams classParams = (ClassAndMemberApiParams) params;
        final GradeClassCode gradeClassCode = new GradeClassCode();
        request(classParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams object, int errorCode) {
                sendMessage(MessageUtils.getMessage(101804, errorCode));
                sendMsgForListener(listener, MessageUtils.getMessage(101804));
            }

            @Override
            public void callbackResolveError(YxApiParams object, int errorCode) {
                sendMessage(MessageUtils.getMessage(101805, errorCode));
                sendMsgForListener(listener, MessageUtils.getMessage(101805));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams object, int errorCode) {
                sendMessage(MessageUtils.getMessage(101805, errorCode));
                sendMsgForListener(listener, MessageUtils.getMessage(101805));
            }

            @Override
            public void callbackOk(YxApiParams object, int requestId, JSONObject responseData) throws JSONException {
                List<String> hasVerificateClassIdList = new ArrayList<>();
                JSONArray jsonArray = responseData.getJSONArray("classInfo");
                final int size = jsonArray.length();
                if (size > 0) {
                    final List<ClassBean> classList = new ArrayList<>();
                    final List<SessionBean> sessionList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        final ClassBean bean = new ClassBean();
                        // Each element is read as a string and parsed again, which works whether
                        // it arrives as an object or as JSON text.
                        JSONObject classInfo = new JSONObject(jsonArray.getString(i));
                        final String classId = classInfo.getString("cid");
                        final String gradeCode = classInfo.getString("gcid");
                        final String classCode = classInfo.getString("ccid");
                        bean.mClassId = classId;
                        bean.mGradeCode = gradeCode;
                        bean.mClassCode = classCode;
                        bean.mIsVerification = classInfo.getInt("isAudit");
                        bean.mClassGroupNo = classInfo.getString("sgid");
                        bean.mQstatus = classInfo.getInt("qStatus");
                        bean.mDstatus = classInfo.getInt("dStatus");
                        bean.mClassNickName = classInfo.getString("cname");
                        bean.mQrCodePath = classInfo.getString("qrurl");
                        bean.mSyllabusPath = classInfo.getString("timetableurl");
                        bean.mClassBgUrl = classInfo.getString("bgurl");
                        bean.mClassFaceUrl = classInfo.getString("logourl");
                        bean.mIsClassMember = classInfo.getInt("isMember");
                        bean.mStudentCount = classInfo.optInt("stunum");
                        // When isAudit and isMember are both 0, addtime overwrites createtime
                        // because it is assigned second.
                        if (bean.mIsVerification == 0) {
                            bean.mApplyTime = classInfo.optLong("createtime");
                        }
                        if (bean.mIsClassMember == 0) {
                            bean.mApplyTime = classInfo.optLong("addtime");
                        }
                        classList.add(bean);
                        // A group number that is empty or shorter than five characters starts
                        // group creation for this class, and parsing continues without waiting for
                        // it.
                        if (TextUtils.isEmpty(bean.mClassGroupNo) || bean.mClassGroupNo.length() < 5) {
                            CreatClassGroupModelImpl createGroupModel = new CreatClassGroupModelImpl();
                            createGroupModel.creatClassGroup(bean.mClassId);
                        }
                        // Only audited classes (isAudit 1) are queued for member fetching. If the
                        // user is also a member, their verification entry is updated, and the
                        // class becomes the selected one when none is selected yet.
                        int verification = classInfo.getInt("isAudit");
                        if (1 == verification) {
                            int isClassMember = bean.mIsClassMember;
                            if (isClassMember == 1) {
                                getContactVerificationDao().updateGroupStatus(BaseManager.getInstance().getLoginInfo().getUserId(), "3", 0, classId, false);
                                if (TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp())) {
                                    UserStateUtil.setCurrentClassIdInSp(classId);
                                }
                            }
                            hasVerificateClassIdList.add(classId);
                        }
                        getMessageReminderDao().insertMessageReminder(bean.mClassId);
                        SessionBean session = new SessionBean();
                        session.mSessionID = classInfo.getString("sgid");
                        // The session id is the sgid group number, and its name joins the display
                        // values looked up for the grade code and the class code.
                        session.mSessionName = gradeClassCode.getValueByKey(gradeCode) + gradeClassCode.getValueByKey(classCode);
                        session.mIsClassSession = 1;
                        session.mIsDelSession = 1;
                        session.mSessionType = 1;
                        session.mGroupFaceUrl = bean.mClassFaceUrl;
                        session.mGroupId = bean.mClassId;
                        sessionList.add(session);

                    }
                    /**
                     * 插入班级列表
                     */
                    if (getClassDao().insertClassList(classList, classParams.mGetAllClass())) {
                        // Session insertion, reminder cleanup and the 101803 success messages all
                        // run only when insertClassList returns true; mGetAllClass() is passed to
                        // both inserts.
                        getSessionDao().insertSessionList(sessionList, classParams.mGetAllClass());
                        getMessageReminderDao().deleteOtherClass();
                        sendMessage(MessageUtils.getMessage(101803, requestId));
                        sendMsgForListener(listener, MessageUtils.getMessage(101803));
                        // Without isGetMember the work ends here, after success has been reported.
                        if (!classParams.isGetMember()) {
                            return;
                        }
                        ClassMemberModelImpl getClassMemberModel = new ClassMemberModelImpl();

                        // One member request goes out per audited class, so the listener may
                        // receive several 101801 or 101802 messages. With no audited class, all
                        // stored members are deleted instead.
                        if (hasVerificateClassIdList.size() > 0) {
                            for (String classId : hasVerificateClassIdList) {
                                GetClassMemberParams params = new GetClassMemberParams(classId);
                                getClassMemberModel.getClassMemberFromService(params, new IBackMessage() {
                                    @Override
                                    public void returnMsg(Message msg) {
                                        processGetMemberMsg(listener, msg);
                                    }
                                });
                            }
                        } else {
                            getClassMemberModel.delAllMembers();
                        }

                    }
                } else {
                    // An empty classInfo array clears the selected class and the stored class
                    // list.
                    UserStateUtil.setCurrentClassIdInSp(null);
                    getClassDao().deleteClassList();
                }
            }

        });

    }

    /**
     * Maps member-fetch results to class-list codes for the listener: 101703 and 101705 become
     * 101802, 101704 becomes 101801, and any other code is dropped.
     */
    final void processGetMemberMsg(final IBackMessage l, Message msg) {
        final IBackMessage listener = l;
        switch (msg.what) {
            case 101703://获取班级成员失败
            case 101705:
                sendMsgForListener(listener, MessageUtils.getMessage(101802));
                break;
            case 101704:
                sendMsgForListener(listener, MessageUtils.getMessage(101801));
                break;
        }
    }

    /**
     * Each DAO getter returns a new instance on every call.
     */
    final ContactVerificationDao getContactVerificationDao() {
        return new ContactVerificationDao();

    }

    final MessageReminderDao getMessageReminderDao() {
        return new MessageReminderDao();

    }

    final ClassDao getClassDao() {
        return new ClassDao();

    }

    final SessionDao getSessionDao() {
        return new SessionDao();
    }

}

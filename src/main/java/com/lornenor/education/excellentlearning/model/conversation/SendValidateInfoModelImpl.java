/*
 * Sends a validation request and keeps local data in step with the outcome. For type "2", it
 * updates a contact verification record and, on success, refreshes the class member list and posts
 * a local notice into the class chat session. For type "1", it refreshes the class list before
 * reporting success. Success is reported as 103109 and each failure as 103110, with a text chosen
 * from the server error code. The request id is stored so destroyModel can cancel it.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;
import android.os.Message;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.db.dao.ContactVerificationDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassAndMemberApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetClassMemberParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SendValidateInfoParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.ClassMemberModelImpl;
import com.lornenor.education.excellentlearning.model.classes.GetClassModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SendValidateInfoModelImpl extends BaseModel {
    private String mSendValidateInfoId;

    public SendValidateInfoModelImpl(Handler baseHandler) {
        super(baseHandler);
    }

    public void sendValidateInfo(YxApiParams sendValidateInfoParams) {
        mSendValidateInfoId = request(sendValidateInfoParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseApiParams, int error_code) {
                SendValidateInfoParams params = (SendValidateInfoParams) baseApiParams;
                // Only type "2" changes local data here: errors 6201 and 6250 store status 3 on
                // the verification record, and 6205 stores 0. Other codes and other types leave
                // local data alone.
                if (6201 == error_code ||
                        6250 == error_code) {
                    if ("2".equals(params.getType())) {
                        ContactVerificationDao verificationDao = new ContactVerificationDao();
                        verificationDao.updateGroupStatus(params.getUid(), "3", 3,
                                params.getClassId(), false);
                    }
                } else if (6205 == error_code) {
                    if ("2".equals(params.getType())) {
                        ContactVerificationDao verificationDao = new ContactVerificationDao();
                        verificationDao.updateGroupStatus(params.getUid(), "3", 0,
                                params.getClassId(), false);
                    }
                }
                // Unlike the two failure paths below, this one passes the error code along with
                // the text.
                sendMessage(MessageUtils.getMessage(103110, error_code,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackResolveError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(103110,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(103110,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackOk(YxApiParams baseApiParams, int error_code, JSONObject jsonObject) throws JSONException {
                final SendValidateInfoParams mSendValidateInfoParams = (SendValidateInfoParams) baseApiParams;
                // The params must be a SendValidateInfoParams; its type string selects which local
                // refresh follows.
                if ("2".equals(mSendValidateInfoParams.getType())) {
                    ContactVerificationDao verificationDao = new ContactVerificationDao();
                    verificationDao.updateGroupStatus(mSendValidateInfoParams.getUid(), "3", 0,
                            mSendValidateInfoParams.getClassId(), false);
                    ClassMemberModelImpl model = new ClassMemberModelImpl();
                    // The member fetch runs asynchronously, and its reply is handled by
                    // processGetMemberMsg.
                    model.getClassMemberFromService(new GetClassMemberParams(mSendValidateInfoParams.getClassId()),
                            new IBackMessage() {
                                @Override
                                public void returnMsg(Message msg) {
                                    processGetMemberMsg(msg, mSendValidateInfoParams);
                                }
                            });
                    // Success is sent right away, without waiting for the member fetch to finish.
                    sendMessage(MessageUtils.getMessage(103109));

                } else if ("1".equals(mSendValidateInfoParams.getType())) {
                    // 重新获取班级信息
                    GetClassModelImpl mGetClassModel = new GetClassModelImpl();
                    mGetClassModel.getMyClassList(new ClassAndMemberApiParams(mSendValidateInfoParams.getClassId(), true),
                            new IBackMessage() {
                                @Override
                                public void returnMsg(Message msg) {
                                    // Here success is sent only after the class-list fetch replies
                                    // with 101801, 101802 or 101804; any other reply sends
                                    // nothing. A type other than "1" or "2" sends no message at
                                    // all.
                                    if ((101801 == msg.what)
                                            || (101804 == msg.what)
                                            || (101802 == msg.what)) {
                                        sendMessage(MessageUtils.getMessage(103109));

                                    }
                                }
                            });
                }
            }
        });
    }

    public void cancelSendValidateInfoRequest() {
        cancelRequest(mSendValidateInfoId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelSendValidateInfoRequest();
    }

    private String getMsgText(int error_code) {
        String showText;
        // Maps known server codes to specific resource texts, with 6205 and 6206 sharing one. Any
        // other code, including those from the resolve and HTTP failure paths, gets the generic
        // text.
        switch (error_code) {
            case 6201:
                showText = getShowText(2131690644);
                break;
            case 6203:
                showText = getShowText(2131691042);
                break;
            case 6204:
                showText = getShowText(2131691043);
                break;
            case 6205:
            case 6206:
                showText = getShowText(2131690502);
                break;
            case 6229:
                showText = getShowText(2131690572);
                break;
            case 6249:
                showText = getShowText(2131690471);
                break;
            case 6250:
                showText = getShowText(2131690325);
                break;
            default:
                showText = getShowText(2131690048);
                break;
        }
        return showText;
    }

    private void processGetMemberMsg(Message getMemberMsg, SendValidateInfoParams mSendValidateInfoParams) {
        // Only reply 101704 is acted on; every other member-fetch reply is ignored.
        switch (getMemberMsg.what) {
            case 101704:
                ClassBean classEntity = ClassManager.getmInstance().getClassEntityByClassId(mSendValidateInfoParams.getClassId());
                ContactDao friendDao = new ContactDao();
                ContactBean classContactEntity = friendDao.getClassContactBeanByUserId(mSendValidateInfoParams.getUid());
                // Both the class and the validated user's contact must exist locally; otherwise no
                // notice is added.
                if (null != classContactEntity && null != classEntity) {
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    // The session's last-message text is the grade value followed by the class
                    // value, each looked up from its code.
                    String lastMsg = gradeClassCode.getValueByKey(classEntity.mGradeCode) + gradeClassCode.getValueByKey(classEntity.mClassCode);
                    // A local message naming the contact is added to the class group chat, and the
                    // result of that call is stored in the session table together with the text
                    // above.
                    ClassManager.getmInstance().updateSessionTable(RKCloudChatMmsManager.getInstance(YouXue.context)
                            .addLocalMessage(classEntity.mClassGroupNo, classContactEntity.mName, 2131690615), lastMsg);
                }
                break;

        }
    }
}

/*
 * Reads a class summary from local DAOs, sends nickname-change and disband requests through
 * BaseModel.request, and uploads a class image through UploadClassBgHeadModelImpl. Results go to
 * the handler as 1049xx messages, and disband results also go to an optional IBackMessage
 * listener. Local updates after a server call target the class id from
 * UserStateUtil.getSelectedClassIdBySp(), not an id from the request params. Request ids are kept
 * so destroyModel can cancel pending calls and destroy the upload model.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.entity.httpparams.ModifyClassNickNameParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfoAndManagerModelImpl extends BaseModel {

    /**
     * Ids returned by request for the latest nickname and disband calls; each new call overwrites
     * the previous id.
     */
    private String mModifyNickNameId, mDisbandClassId;
    private UploadClassBgHeadModelImpl mUploadModel;

    /**
     * Creates no upload model, so uploadClassHead and destroyModel need an instance built with the
     * Handler constructor.
     */
    public ClassInfoAndManagerModelImpl() {

    }

    public ClassInfoAndManagerModelImpl(Handler handler) {
        super(handler);
        mUploadModel = new UploadClassBgHeadModelImpl();
    }

    /**
     * Runs synchronously against the local database only. Returns the contact count, head-master
     * info, class info, teacher list and student count under fixed keys, each value typed as its
     * DAO returns it.
     */
    public SimpleArrayMap<String, Object> getClassInfoByClassId(String classId) {
        SimpleArrayMap<String, Object> dataMap = new SimpleArrayMap<String, Object>();
        dataMap.put("count", new ContactDao().getClassContactCount(classId));
        dataMap.put("headmaster", new ContactDao().getHeadMasterInfo(classId));
        dataMap.put("info", new ClassDao().getClassInfoByClassID(classId));
        dataMap.put("teachers", new ContactDao().getClassContactList(String.valueOf(1), classId, false));//老师集合
        dataMap.put("studentcount", new ContactDao().getCountForStudentByClassId(classId));
        return dataMap;
    }

    public void modifyClassNickName(YxApiParams params) {
        mModifyNickNameId = request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int msgCode) {
                // 6203 gets its own message code, 104905, instead of 104902, the same split that
                // disbandClass uses.
                if (msgCode == 6203) {
                    sendMessage(MessageUtils.getMessage(104905, getMsgText(msgCode)));
                } else {
                    sendMessage(MessageUtils.getMessage(104902, msgCode, getMsgText(msgCode)));
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int msgCode) {
                sendMessage(MessageUtils.getMessage(104902, getMsgText(msgCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(104902, getMsgText(code)));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int msgCode, JSONObject responseJson) throws JSONException {
                // The new name comes from the request params; on success it is stored for the
                // selected class and also sent back as the message payload.
                String modifyName = ((ModifyClassNickNameParams) baseApiParams).getmNickName();
                ClassManager.getmInstance().modifyClassNameByClassId(UserStateUtil.getSelectedClassIdBySp(), modifyName);
                sendMessage(MessageUtils.getMessage(104901, modifyName));
            }
        });
    }

    public void cancelModifyNickName() {
        cancelRequest(mModifyNickNameId);
    }

    /**
     * Passes null as backListener.
     */
    public void disbandClass(YxApiParams params){
        disbandClass(params, null);
    }

    public void disbandClass(YxApiParams params, final IBackMessage backListener) {
        mDisbandClassId = request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int msgCode) {
                if (msgCode == 6203) {
                    sendMessage(MessageUtils.getMessage(104905, getMsgText(msgCode)));
                    sendMsgForListener(backListener, MessageUtils.getMessage(104905, getMsgText(msgCode)));
                } else {
                    // Before reporting, 6231 and 6223 set a status flag to 1 for the selected
                    // class through ClassManager; other codes change nothing locally.
                    if (msgCode == 6231) {
                        //班级积分题库删除失败
                        ClassManager.getmInstance().updateClassQstatus(UserStateUtil.getSelectedClassIdBySp(), 1);
                    } else if (msgCode == 6223) {
                        //班级自建课删除失败
                        ClassManager.getmInstance().updateClassDStatus(UserStateUtil.getSelectedClassIdBySp(), 1);
                    }
                    // The handler and the listener each get their own Message from a separate
                    // getMessage call, and only the handler's copy carries msgCode.
                    sendMessage(MessageUtils.getMessage(104904, msgCode, getMsgText(msgCode)));
                    sendMsgForListener(backListener, MessageUtils.getMessage(104904, getMsgText(msgCode)));

                }
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int msgCode) {
                sendMessage(MessageUtils.getMessage(104904, getMsgText(msgCode)));
                sendMsgForListener(backListener, MessageUtils.getMessage(104904, getMsgText(msgCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(104904, getMsgText(code)));
                sendMsgForListener(backListener, MessageUtils.getMessage(104904, getMsgText(code)));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int msgCode, JSONObject responseJson) throws JSONException {
                // When isClassAdviser is true for the logged-in user and the selected class, the
                // local class is kept and its status flag is set to 1; otherwise all local data
                // for that class is deleted.
                if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), UserStateUtil.getSelectedClassIdBySp())) {
                    ClassManager.getmInstance().updateClassQstatus(UserStateUtil.getSelectedClassIdBySp(),1);
                } else {
                    ClassManager.getmInstance().delAllDataOfClassByClassId(UserStateUtil.getSelectedClassIdBySp());
                }
                sendMessage(MessageUtils.getMessage(104903));
                sendMsgForListener(backListener, MessageUtils.getMessage(104903));
            }
        });
    }

    private void cancelDisbandClass() {
        cancelRequest(mDisbandClassId);
    }


    /**
     * Example: 6218 maps to text id 2131690333, and an unlisted code such as 6201 maps to the
     * generic id 2131690048.
     */
    private String getMsgText(int msgCode) {
        int stringResId;
        switch (msgCode) {
            case 6203:
                stringResId = 2131690448;
                break;
            case 6218:
                stringResId = 2131690333;
                break;
            case 6223:
                stringResId = 2131690485;
                break;
            case 6225:
                stringResId = 2131690446;
                break;
            case 6231:
                stringResId = 2131690364;
                break;
            default:
                stringResId = 2131690048;
                break;
        }
        return getShowText(stringResId);
    }

    public void uploadClassHead(YxApiParams params) {
        mUploadModel.uploadClassBgOrHeadFace(params, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                // Translates the upload model's codes into this model's: 102001 becomes 104906 and
                // any other code becomes 104907. The same Message object is changed in place and
                // forwarded.
                switch (msg.what) {
                    case 102001:
                        msg.what = 104906;
                        break;
                    default:
                        msg.what = 104907;
                        break;
                }
                sendMessage(msg);
            }
        });
    }

    /**
     * Cancels both requests by their stored ids, which are still null if that call was never made,
     * then destroys the upload model.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelModifyNickName();
        cancelDisbandClass();
        mUploadModel.destroyModel();
    }
}

/*
 * Creates a group for a class on the server and records it locally as a class session.
 * creatClassGroup posts the class id. On success, the response's cid and sgid attach the group id
 * to the local class and insert a session whose name is built from the class's grade and class
 * codes. Failures post 107102 with a code-specific text, and success posts 107101 with the status
 * code. The stored request id lets cancelCreatClassGroup and destroyModel cancel the call.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatClassGroupModelImpl extends BaseModel {
    private String mCreatClassGroupId;
    public CreatClassGroupModelImpl(Handler handler){
        super(handler);
    }

    public CreatClassGroupModelImpl() {
    }

    public void creatClassGroup(String cid){
        // Each call overwrites mCreatClassGroupId, so a later cancel reaches only the latest
        // request.
        mCreatClassGroupId = this.request(new CommonParams().put("cid", cid)
                .setApiType(HttpType.CREATE_CLASS_GROUP)
                .setUrl("/3.1.6/createClassGroup.do"), new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams YxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(107102, getMsgText(code)));
            }

            @Override
            public void callbackResolveError(YxApiParams YxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(107102, getMsgText(code)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams YxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(107102,getMsgText(code)));
            }

            @Override
            public void callbackOk(YxApiParams YxApiParams, int statusCode, JSONObject json) throws JSONException {
                GradeClassCode gradeClassCode = new GradeClassCode();
                // This cid is read from the response and shadows the method parameter, so the
                // local lookup and update use the server's value.
                String cid = json.getString("cid");
                String sgid = json.getString("sgid");
                ClassBean cb =getClassDao().getClassInfoByClassID(cid);
                // the class must exist locally to build the group session
                if(cb!=null){
                    getClassDao().updateClassGroup(cid, sgid);
                    SessionBean sessionBean = new SessionBean();
                    sessionBean.mSessionID = sgid;
                    // The session name is the grade text followed by the class text, both looked
                    // up by GradeClassCode from the stored codes.
                    sessionBean.mSessionName = gradeClassCode.getValueByKey(cb.mGradeCode) + gradeClassCode.getValueByKey(cb.mClassCode);
                    // Both flags are set to 1 for every session created here.
                    sessionBean.mIsClassSession = 1;
                    sessionBean.mIsDelSession = 1;
                    getSessionDao().insertSessionBean(sessionBean);
                    sendMessage(MessageUtils.getMessage(107101, statusCode));
                }else{
                    // A missing local class is reported to the receiver as failure 107102, even
                    // though the server call succeeded.
                    sendMessage(MessageUtils.getMessage(107102,getShowText(2131690048)));
                }
            }
        });
    }

    /**
     * Only 6211 gets its own text; every other code keeps the default.
     */
    private String getMsgText(int code) {
        String msg = getShowText(2131690048);
        switch (code) {
            case 6211:
                msg = getShowText(2131690537);
                break;
        }
        return msg;
    }

    public void cancelCreatClassGroup(){
        cancelRequest(mCreatClassGroupId);
    }


    /**
     * Each call returns a new DAO, so no DAO instance is kept between calls.
     */
    private ClassDao getClassDao() {
        return new ClassDao();
    }
    private SessionDao getSessionDao() {
        return new SessionDao();
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelCreatClassGroup();
    }
}

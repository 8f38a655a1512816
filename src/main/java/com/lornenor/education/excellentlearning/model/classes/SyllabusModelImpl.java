/*
 * Uploads a class syllabus and keeps the path the server returns, both in mPath and in the
 * ClassDao row of the selected class, and posts results as MessageUtils codes. uploadSyllabus
 * checks the network and issues the request whose id destroyModel cancels. queryLocalDb instead
 * reads the stored path for a class and signals 106303. Either way mPath holds the full path,
 * which getPath reduces with StringUtil.splitPathForImgPath.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SyllabusModelImpl extends BaseModel {

    private String mRequestId;
    private String mPath;

    public SyllabusModelImpl() {
    }

    public SyllabusModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * Replaces mPath with element 1 of the split and returns it; a null or empty mPath is returned
     * unchanged.
     */
    public String getPath() {
        if (!TextUtils.isEmpty(mPath)) {
            mPath = StringUtil.splitPathForImgPath(mPath)[1];
        }
        return mPath;
    }


    public void uploadSyllabus(YxApiParams params) {
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            uploadSyllabusRequest(params);
        } else {
            sendMessage(MessageUtils.getMessage(106302, getShowText(2131689700)));
        }
    }

    /**
     * Reads on the caller's thread and sets mPath before sending 106303, so a handler can call
     * getPath when the message arrives.
     */
    public void queryLocalDb(String classId) {
        ClassDao dao = new ClassDao();
        mPath = dao.getSyllabusPathByClassId(classId);
        sendMessage(MessageUtils.getMessage(106303));
    }

    public void updateSyllabusToLocal(String classId, String path) {
        ClassDao dao = new ClassDao();
        dao.updateSyllabusPath(classId, new String[]{"syllabus"}, path);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancel();
    }

    private void cancel() {
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }

    private void uploadSyllabusRequest(YxApiParams params) {
        mRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                sendErrorMsg(106302, errorCode);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendErrorMsg(106302, errorCode);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendErrorMsg(106302, errorCode);
            }

            @Override
            public void callbackOk(YxApiParams params, int successCode, JSONObject json) throws JSONException {
                // turl is stored unsplit and written under the class id currently selected in
                // UserStateUtil, not any id given to queryLocalDb.
                String path = JsonUtils.getString(json, "turl");
                mPath = path;
                //存入数据库
                updateSyllabusToLocal(UserStateUtil.getSelectedClassIdBySp(), path);
                sendMessage(MessageUtils.getMessage(106301, successCode));
            }
        });
    }

    /**
     * 6203 and 6225 also delete all local data of the selected class through ClassManager before
     * the message is sent. 6208 and other codes only pick a text, and the raw errorCode is sent as
     * the second value.
     */
    private void sendErrorMsg(int successCode, int errorCode) {
        int tipText;
        switch (errorCode) {
            case 6203:
                ClassManager.getmInstance().delAllDataOfClassByClassId(UserStateUtil.getSelectedClassIdBySp());
                tipText = 2131690448;
                break;
            case 6208:
                tipText = 2131690459;
                break;
            case 6225:
                ClassManager.getmInstance().delAllDataOfClassByClassId(UserStateUtil.getSelectedClassIdBySp());
                tipText = 2131690446;
                break;
            default:
                tipText = 2131690048;
                break;
        }
        sendMessage(MessageUtils.getMessage(successCode, errorCode, getShowText(tipText)));
    }
}

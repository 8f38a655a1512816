/*
 * Supports handing a class over to another teacher: candidate teachers come from the local
 * ContactDao or from a server search, and the transfer itself is a server request. Both sources
 * fill mTeacherList, which getDatas returns as-is, and each load or search ends with 103301 so the
 * UI can reread it. Failures and the transfer result are turned into display text by getMsgText
 * and posted as 103302, 103303 or 103304. The search and transfer request ids are kept so
 * destroyModel can cancel them.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferTeacherModelImpl extends BaseModel {

    private List<ContactBean> mTeacherList = new ArrayList<>();
    private String mSearchId;
    private String mTransRequestId;

    public TransferTeacherModelImpl(Handler handler) {
        super(handler);
    }

    public List<ContactBean> getDatas() {
        return mTeacherList;
    }

    /**
     * Reads on the caller's thread. A null result leaves the list empty, and 103301 is still sent.
     */
    public void getTeacherListForLocal() {
        List<ContactBean> teacherList = new ContactDao().getClassTeacher();
        mTeacherList.clear();

        if (null != teacherList) {
            mTeacherList.addAll(teacherList);
        }
        sendMessage(MessageUtils.getMessage(103301));
    }

    /**
     * 从服务器搜索教师
     */
    public void seacherTeacherForServer(YxApiParams params) {
        mSearchId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103302,
                        getMsgText(errorCode)));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103302,
                        getMsgText(errorCode)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103302,
                        getMsgText(errorCode)));
            }

            @Override
            public void callbackOk(YxApiParams params, int successCode, JSONObject json) throws JSONException {
                // The list is cleared before parsing, so a teacherInfo without uid yields an empty
                // list with 103301. getJSONObject throws if teacherInfo itself is absent.
                mTeacherList.clear();
                JSONObject object = json.getJSONObject("teacherInfo");
                if (object.has("uid")) {//有可能服务器没返回有效数据，只有code
                    ContactBean bean = new ContactBean();
                    bean.mUserID = object.optString("uid");
                    bean.mName = object.optString("uname");
                    String portraitPath = object.optString("ulogo");
                    if (!TextUtils.isEmpty(portraitPath)) {
                        String[] temp = StringUtil.splitPathForImgPath(portraitPath);
                        if (temp != null) {
                            bean.mFaceThumbPath = temp[3];
                        } else {
                            bean.mFaceThumbPath = portraitPath;
                        }
                    } else {
                        bean.mFaceThumbPath = "res://com.lornenor.education.excellentlearning/2131559271";
                    }
                    mTeacherList.add(bean);
                }
                sendMessage(MessageUtils.getMessage(103301));
            }
        });
    }

    /**
     * 转让班级给其他教师
     */
    public void transferTeacher(YxApiParams params) {
        mTransRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // Before the failure message is sent, ClassManager sets the selected class's D
                // status to 1 on 6223 and its Q status to 1 on 6231. 6231 has no getMsgText entry,
                // so it shows the default text.
                if (6223 == errorCode) {
                    ClassManager.getmInstance().updateClassDStatus(UserStateUtil.getSelectedClassIdBySp(), 1);
                } else if (6231 == errorCode) {
                    ClassManager.getmInstance().updateClassQstatus(UserStateUtil.getSelectedClassIdBySp(), 1);
                }
                sendMessage(MessageUtils.getMessage(103304,
                        getMsgText(errorCode)));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103304,
                        getMsgText(errorCode)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103304,
                        getMsgText(errorCode)));
            }

            @Override
            public void callbackOk(YxApiParams params, int successCode, JSONObject json) throws JSONException {
                // On success the selected class's D status is set to 1 through ClassDao directly.
                // successCode goes through the same getMsgText table, where 0 has its own entry.
                ClassDao oDao = new ClassDao();
                oDao.updateClassDstatus(UserStateUtil.getSelectedClassIdBySp(), 1);
                sendMessage(MessageUtils.getMessage(103303, getMsgText(successCode)));
            }
        });
    }

    /**
     * Base teardown runs first, then both stored request ids are cancelled.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelSearchTeacher();
        cancelTransferTeacher();
    }

    private void cancelSearchTeacher() {
        cancelRequest(mSearchId);
    }

    private void cancelTransferTeacher() {
        cancelRequest(mTransRequestId);
    }

    /**
     * Maps a code to a text number for getShowText, with unlisted codes taking the default.
     * Example: 6209 gives the text for 2131690483.
     */
    private String getMsgText(int code) {
        int textType;
        switch (code) {
            case 0:
                textType = 2131690482;
                break;
            case 6110:
                textType = 2131690486;
                break;
            case 6203:
                textType = 2131690448;
                break;
            case 6209:
                textType = 2131690483;
                break;
            case 6223:
                textType = 2131690484;
                break;
            case 6225:
                textType = 2131690446;
                break;
            default:
                textType = 2131690048;
                break;
        }
        return getShowText(textType);
    }
}

package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.NoticeMessageDao;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ReleaseAnnouncementParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.AppContext;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.DateUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtils;
import com.mirenor.hqutilslibrary.mvp.model.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：发布通知
 */

public class ReleaseAnnouncementModelImpl extends BaseModel {

    /**
     * Set by publishNotice, and set to an empty string by cancelPendingRequest after an abort.
     */
    private String pendingRequestTag;
    //部分code只有传递cid才能做到班级的删除
    private String targetClassId;

    public ReleaseAnnouncementModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * 任务：向服务器发布班级通知
     */
    public void publishNotice(YxApiParams params) {
        // With no network no request is sent. 106503 then carries the offline text, the same code
        // used for resolve and HTTP failures.
        if (NetworkUtils.isNetworkAvailable(
                AppContext.context)) {
            // 106504 is sent before sendReleaseRequest is called.
            sendMessage(MessageUtils
                    .obtainMessage(106504));
            pendingRequestTag = sendReleaseRequest(params);
        } else {
            String net = getString(R.string.network_off);
            sendMessage(MessageUtils
                    .obtainMessage(106503, net));
        }
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelPendingRequest();
    }

    /**
     * 任务：请求发布通知
     */
    private String sendReleaseRequest(YxApiParams params) {
        return sendRequest(
                params,
                new RequestCallback<YxApiParams>() {
                    @Override
                    public void callbackError(YxApiParams yxApiParams, int errorCode) {
                        ReleaseAnnouncementParams ap = (ReleaseAnnouncementParams) yxApiParams;
                        // targetClassId is set only on this path. Resolve and HTTP errors leave it
                        // at its earlier value, and those paths can still reach the class removal
                        // cases in handleReleaseError.
                        targetClassId = ap.getmClassId();
                        // A server error reports 106502. Resolve and HTTP failures report 106503.
                        handleReleaseError(106502, errorCode);
                    }

                    @Override
                    public void callbackResolveError(YxApiParams yxApiParams, int errorCode) {
                        handleReleaseError(106503, errorCode);
                    }

                    @Override
                    public void callbackHttpSystemError(YxApiParams yxApiParams, int errorCode) {
                        handleReleaseError(106503, errorCode);
                    }

                    @Override
                    public void callbackOk(YxApiParams reqInfo, int code, JSONObject obj) throws JSONException {
                        JSONObject mJsonObject = obj.getJSONObject("noticeInfo");

                        NoticeMessageBean bean = new NoticeMessageBean();
                        bean.mID = JsonUtils.getString(mJsonObject, "nid");
                        bean.mType = 1;
                        bean.mClassId = JsonUtils.getString(mJsonObject, "cid");
                        bean.mUserId = JsonUtils.getString(mJsonObject, "memberid");
                        bean.mContent = JsonUtils.getString(mJsonObject, "content");
                        bean.mCreatTime = JsonUtils.getLong(mJsonObject, "pubtime");

                        // The title is built as for fetched notices: pubtime in seconds, "MM-dd"
                        // plus the weekday within the current year, and the full "yyyy-MM-dd" plus
                        // the weekday otherwise.
                        String weekString = DateUtils.formatTime("yyyy-MM-dd", bean.mCreatTime);
                        String time = DateUtils.getWeekDay(bean.mCreatTime * 1000l).replace("星期", "周");
                        if (weekString.startsWith(DateUtils.formatTime("yyyy", System.currentTimeMillis() / 1000))) {
                            bean.mTitle = weekString.substring(5) + " " + time;
                        } else {
                            bean.mTitle = weekString + " " + time;
                        }
                        new NoticeMessageDao().insertNotice(bean);
                        // The type changes only after insertNotice returns, so that call is made
                        // with type 1 and saveLatestNotice with type 2 on the same bean.
                        bean.mType = 2;
                        new NoticeMessageDao().saveLatestNotice(bean);
                        // Only the success path sends 106501, with the success text as its object.
                        sendMessage(MessageUtils.obtainMessage(106501, getString(R.string.yx_class_release_announcement_ok)));
                    }
                }
        );
    }

    /**
     * 功能：处理发送消息失败的情况
     */
    private void handleReleaseError(int code, int errorCode) {
        int i;
        // Example: callbackError with 6203 deletes all data of targetClassId and sends 106502 with
        // 6203 and the not-exists text. An unlisted code such as 1 sends only the release-failure
        // text.
        switch (errorCode) {
            case 6208:
                i = (R.string.yx_class_power_not_enough);
                break;
            case 6001:
                i = (R.string.system_error);
                break;
            case 6225:
                ClassManager.getmInstance().delAllDataOfClassByClassId(targetClassId);
                i = (R.string.yx_class_not_audit);
                break;
            case 6203:
                ClassManager.getmInstance().delAllDataOfClassByClassId(targetClassId);
                i = (R.string.yx_class_not_extsis);
                break;
            case 40404:
                i = (R.string.system_error);
                break;
            default:
                i = (R.string.yx_class_release_announcement_fail);
                break;
        }
        sendMessage(MessageUtils.obtainMessage(code, errorCode, getString(i)));
    }

    /**
     * 任务：终止未完成的请求
     */
    private void cancelPendingRequest() {
        // The null check skips the abort when no publish was started. After an abort the tag
        // becomes empty rather than null.
        if (pendingRequestTag != null) {
            abortRequest(pendingRequestTag);
            pendingRequestTag = "";
        }
    }
}

/*
 * Requests one page of class notices and turns the JSON reply into NoticeMessageBean objects, each
 * with a display title. Every outcome is sent to this model's handler and also passed to
 * notifyListener with the listener given by the caller. Some error codes change local class data
 * before the failure is reported. When the request parameters ask for saving, the fetched list
 * replaces the stored notices of the current class. The tag of the latest request is kept so that
 * destroyModel can abort it.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.global.SessionData;
import com.lornenor.education.base.global.broadcast.BroadcastSender;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.ClassInfoDao;
import com.lornenor.education.excellentlearning.db.dao.ConversationDao;
import com.lornenor.education.excellentlearning.db.dao.NoticeMessageDao;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetAnnounmentParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.utility.DateUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.RequestCallback;
import com.mirenor.hqutilslibrary.mvp.model.ReturnMsgListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAnnounmentModelImpl extends BaseModel {
    /**
     * Each call overwrites this, so only the most recent request's tag is kept.
     */
    private String requestTag;

    public GetAnnounmentModelImpl() {
        ;
    }

    public GetAnnounmentModelImpl(Handler handler) {
        super(handler);
    }

    public void fetchNotices(YxApiParams params) {
        // Same request with a null listener.
        fetchNoticesWithCallback(params, null);
    }

    public void fetchNoticesWithCallback(YxApiParams params, final ReturnMsgListener listener) {
        requestTag = sendRequest(params,
                new RequestCallback<YxApiParams>() {
                    @Override
                    public void callbackError(YxApiParams yxApiParams, int errorCode) {
                        GetAnnounmentParams ap = (GetAnnounmentParams) yxApiParams;
                        String cid = ap.getmClassId();
                        // 6218 removes all local data of the class and 6225 sets its stored status
                        // to 0. Both happen before the failure is reported, and other codes change
                        // nothing locally.
                        if (errorCode == 6218) {
                            ClassManager.getmInstance().delAllDataOfClassByClassId(cid);
                        } else if (errorCode == 6225) {
                            new ClassInfoDao().updateClassStatus(cid, 0);
                        }
                        // The handler message carries the error code and its text. The listener
                        // gets only a bare 104302, with no error code.
                        sendMessage(MessageUtils.obtainMessage(104302,
                                errorCode, getErrorMessage(errorCode)));
                        notifyListener(listener, MessageUtils.obtainMessage(104302));
                    }

                    @Override
                    public void callbackResolveError(YxApiParams yxApiParams, int errorCode) {
                        sendMessage(MessageUtils.obtainMessage(104302,
                                errorCode, getErrorMessage(errorCode)));
                        notifyListener(listener, MessageUtils.obtainMessage(104302));
                    }

                    @Override
                    public void callbackHttpSystemError(YxApiParams yxApiParams, int errorCode) {
                        sendMessage(MessageUtils.obtainMessage(104302,
                                errorCode, getErrorMessage(errorCode)));
                        notifyListener(listener, MessageUtils.obtainMessage(104302));
                    }

                    @Override
                    public void callbackOk(YxApiParams reqInfo, int code, JSONObject obj) throws JSONException {
                        GetAnnounmentParams seReqParam = (GetAnnounmentParams) reqInfo;
                        List<NoticeMessageBean> list = new ArrayList<NoticeMessageBean>();
                        JSONArray mJsonArray = obj.getJSONArray("noticeList");
                        int length = mJsonArray.length();
                        for (int i = 0; i < length; i++) {
                            NoticeMessageBean bean = new NoticeMessageBean();
                            bean.mServerId = mJsonArray.getJSONObject(i).getString("noticeid");
                            bean.mType = 1;
                            bean.mClassId = mJsonArray.getJSONObject(i).getString("cid");
                            bean.mUserId = mJsonArray.getJSONObject(i).getString("memberid");
                            bean.mContent = mJsonArray.getJSONObject(i).getString("content");
                            // pubTime is in seconds. It goes unchanged to formatTime and is
                            // multiplied by 1000 for getWeekDay.
                            bean.mCreatTime = mJsonArray.getJSONObject(i).getLong("pubTime");

                            String weekString = DateUtils.formatTime("yyyy-MM-dd", bean.mCreatTime);
                            // The replace swaps the long weekday prefix from getWeekDay for the
                            // short one.
                            String time = DateUtils.getWeekDay(bean.mCreatTime * 1000l).replace("星期", "周");
                            // The current year is also formatted from seconds. For a notice from
                            // this year, substring(5) cuts the five-character "yyyy-" and leaves
                            // "MM-dd" plus the weekday. Otherwise the full date is kept.
                            if (weekString.startsWith(DateUtils.formatTime("yyyy", System.currentTimeMillis() / 1000))) {
                                bean.mTitle = weekString.substring(5) + " " + time;
                            } else {
                                bean.mTitle = weekString + " " + time;
                            }
                            list.add(bean);
                        }
                        // Saving clears the notices of the SessionData class, not of the request's
                        // class, then inserts the fetched list. An empty list also removes that
                        // class's type-4 conversation and broadcasts 10030014.
                        if (seReqParam.ismSave()) {
                            new NoticeMessageDao().deleteNoticesByClassId(SessionData.getCurrentClassId());
                            new NoticeMessageDao().insertNotices(list);
                            if (null == list || list.size() == 0) {
                                new ConversationDao().removeConversation(SessionData.getCurrentClassId(), 4);
                                BroadcastSender.send("--action.convarcation.action--", 10030014);
                            }
                        }
                        // The handler and the listener receive the same list object.
                        sendMessage(MessageUtils.obtainMessage(104301, list));
                        notifyListener(listener, MessageUtils.obtainMessage(104301, list));
                    }
                });
    }

    private void cancelRequest() {
        abortRequest(requestTag);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // Aborts only the request whose tag was stored last.
        cancelRequest();
    }

    /**
     * The parameter is reused to hold a string resource id. 6218 and 6225 get their own texts, and
     * every other code maps to the system error text.
     */
    private String getErrorMessage(int i) {
        switch (i) {
            case 6218:
                i = R.string.yx_class_alread_quit;
                break;
            case 6225:
                i = R.string.yx_class_not_audit;
                break;
            default:
                i = R.string.system_error;
                break;
        }
        return getString(i);
    }
}

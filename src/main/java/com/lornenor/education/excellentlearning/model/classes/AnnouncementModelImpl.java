/*
 * Keeps two notice lists for a class screen, one refilled from the local notice table and one
 * built from paged server results, and reports each outcome to the handler as a message code.
 * Server pages come from a GetAnnounmentModelImpl whose replies reach handleNoticeResult through a
 * ReturnMsgListener. That method replaces the server list on a refresh and appends to it on a
 * load-more. The page field is shared: refreshNotices resets it to 0 and loadMoreNotices advances
 * it. A successful delete removes the local rows and then refreshes from page 0.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.global.SessionData;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ClassInfoDao;
import com.lornenor.education.excellentlearning.db.dao.NoticeMessageDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelAnnounmentParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetAnnounmentParams;
import com.lornenor.education.excellentlearning.utility.ClassNameFormatter;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.ApiParams;
import com.mirenor.hqutilslibrary.mvp.model.RequestCallback;
import com.mirenor.hqutilslibrary.mvp.model.ReturnMsgListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementModelImpl extends BaseModel {

    /**
     * Notices read from the local table. getNoticeList returns this same list object, which
     * loadLocalNotices clears and refills.
     */
    private List<NoticeMessageBean> noticeList = new ArrayList<NoticeMessageBean>();
    private List<NoticeMessageBean> serverNoticeList = new ArrayList<>();

    /**
     * Zero-based index of the last server page requested, sent in each GetAnnounmentParams.
     */
    private int page = 0;

    /**
     * Built without a Handler, so this class reads its results from the listener passed to
     * fetchNoticesWithCallback.
     */
    private GetAnnounmentModelImpl announcementLoader = new GetAnnounmentModelImpl();
    private ClassNameFormatter classNameFormatter = new ClassNameFormatter();

    public AnnouncementModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * Joins the formatted grade name and class name of the stored class with no separator.
     */
    public String getClassKey(String classId) {
        ClassBean bean = new ClassInfoDao().getClassById(classId);
        return classNameFormatter.getNameByCode(bean.mGradeCode) + (classNameFormatter.getNameByCode(bean.mClassCode));
    }

    public List<NoticeMessageBean> getNoticeList() {
        return noticeList;
    }

    public void loadLocalNotices(String classId, int type) {
        noticeList.clear();
        List<NoticeMessageBean> list = new NoticeMessageDao().queryNotices(classId, type);
        if (list != null) {
            noticeList.addAll(list);
        }
        // Ten is also the threshold used for server pages: 7 local notices send 104203, and 10 or
        // more send 104201.
        if (noticeList.size() < 10) {
            sendMessage(MessageUtils.obtainMessage(104203));
        } else {
            sendMessage(MessageUtils.obtainMessage(104201));
        }
    }

    public List<NoticeMessageBean> getServerNoticeList() {
        return serverNoticeList;
    }

    public void refreshNotices(final String classId) {
        // Resetting to 0 makes a refresh ask for the first page whatever load-more calls came
        // before.
        page = 0;
        announcementLoader.fetchNoticesWithCallback(new GetAnnounmentParams(classId, page), new ReturnMsgListener() {
                    @Override
                    public void returnMsg(Message msg) {
                        handleNoticeResult(msg, true);
                    }
                }
        );
    }

    public void loadMoreNotices(String classId) {
        // Page is advanced before the request and rolled back if that request fails, so the next
        // attempt asks for the same page again.
        page++;
        final int requestedPage = page;
        announcementLoader.fetchNoticesWithCallback(new GetAnnounmentParams(classId, page), new ReturnMsgListener() {
            @Override
            public void returnMsg(Message msg) {
                // If a refresh or a later load-more moved page before this reply arrived, page no
                // longer equals requestedPage and is left alone. Example: page 2 is requested and
                // fails while page is still 2, so page drops to 1.
                if (msg.what != 104301 && page == requestedPage) {
                    page--;
                }
                handleNoticeResult(msg, false);
            }
        });
    }

    public void deleteNotices(YxApiParams params) {
        sendRequest(
                params,
                new RequestCallback() {
                    @Override
                    public void callbackError(ApiParams reqInfo, int errorCode) {
                        // All three failure paths send the same 104205 and leave local data
                        // unchanged.
                        sendMessage(MessageUtils.obtainMessage(104205));
                    }

                    @Override
                    public void callbackResolveError(ApiParams reqInfo, int errorCode) {
                        sendMessage(MessageUtils.obtainMessage(104205));
                    }

                    @Override
                    public void callbackHttpSystemError(ApiParams yxApiParams, int errorCode) {
                        sendMessage(MessageUtils.obtainMessage(104205));
                    }

                    @Override
                    public void callbackOk(ApiParams reqInfo, int code, JSONObject obj) throws JSONException {
                        DelAnnounmentParams ap = (DelAnnounmentParams) reqInfo;
                        List<String> delIdList = ap.getmServerIdList();
                        new NoticeMessageDao().deleteNoticesByServerIds(delIdList);
                        // The class id comes from SessionData, not from the request, and the
                        // refetch starts at page 0 so the server list no longer holds the deleted
                        // notices.
                        refreshNotices(SessionData.getCurrentClassId());
                    }
                }
        );
    }

    /**
     * The type flag is true for a refresh, which clears earlier pages, and false for load-more,
     * which appends. Any message other than 104301 is a failure, and its code is passed on to the
     * handler.
     */
    private void handleNoticeResult(Message msg, boolean type) {
        if (msg.what == 104301) {
            if (type) {
                serverNoticeList.clear();
            }
            List<NoticeMessageBean> tempList = (List<NoticeMessageBean>) msg.obj;
            serverNoticeList.addAll(tempList);
            // A refresh returning 10 notices replaces the list and sends 104202. A load-more
            // returning 3 appends them and sends 104204.
            if (tempList.size() < 10) {
                sendMessage(MessageUtils.obtainMessage(104204));
            } else {
                sendMessage(MessageUtils.obtainMessage(104202));
            }
        } else {
            sendMessage(MessageUtils.obtainMessage(msg.what));
        }
    }
}

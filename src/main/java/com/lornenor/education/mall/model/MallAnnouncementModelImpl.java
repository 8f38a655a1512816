/*
 * Fetches mall announcements in three ways: a paged list, the detail of one announcement, and a
 * saved first page read from the local database. The list path records when the request started
 * and whether the page is the first. The shared callback in getAncmentListFromServer parses the
 * notices and saves first-page results through MallAnnouncementDao. It also holds the success
 * message back so it is not delivered sooner than one second after the request began. Request ids
 * are kept so destroyModel can cancel both server calls.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.mall.dao.MallAnnouncementDao;
import com.lornenor.education.mall.entity.MallAnnouncementData;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallAnnouncementModelImpl extends BaseModel {
    /**
     * Set when a list request starts; the success callback measures elapsed time from here to pad
     * the reply up to mRequestMinTime.
     */
    private long mReqListStartTime;
    /**
     * Minimum time, in milliseconds, between starting a list request and delivering its data to
     * the handler.
     */
    private final long mRequestMinTime = 1000;
    /**
     * True only while the latest list request is for page 1; only then are the results written to
     * the database.
     */
    private boolean mIsSave = true;
    private String mListReqId;
    private String mDetailsReqId;

    public MallAnnouncementModelImpl(Handler handler) {
        super(handler);
    }

    public void getDataFromLocal() {
        MallAnnouncementDao dao = new MallAnnouncementDao();
        // Reads the saved list inside this call and posts it with code 200401; no server request
        // is made.
        sendMessage(MessageUtils.getMessage(200401, dao.getAnnList()));
    }

    /**
     * 分页获取商城公告列表，第一页的数据会保存到本地
     */
    public void getMallAncmentListFromServer(String getCount, int requestPage) {
        // Start time and save flag live in fields that the callback reads later, so the values set
        // by the latest call are the ones used.
        mReqListStartTime = System.currentTimeMillis();
        if (1 == requestPage) {
            mIsSave = true;
        } else {
            mIsSave = false;
        }
        CommonParams params = new CommonParams();
        params.put("pagesize",getCount).put("pagenum",String.valueOf(requestPage))
                .setApiType(HttpType.GET_MALL_NOTICE_LIST).setUrl("/3.1.6/mall/getMallNoticeList.do");
        // No listener is passed, so only the handler receives this request's messages.
        getAncmentListFromServer(params,null);
    }

    /**
     * 根据公告在数据库中唯一id，获取该id下的商店公告详情
     */
    public void getMallAncmentDetailsFromServer(String ontid) {
        CommonParams params = new CommonParams();
        // The announcement id is sent to the server under the key nid.
        params.put("nid",ontid).setApiType(HttpType.GET_MALL_ANNOUNCEMENT_DETAILS).setUrl("/3.1.6/mall/getMallNoticeInfo.do");
        mDetailsReqId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(200405, apiType));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(200405, apiType));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(200405, apiType));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int apiType, JSONObject jsonObject) throws JSONException {
                JSONObject notice = jsonObject.getJSONObject("noticeinfo");
                MallAnnouncementData announcement = new MallAnnouncementData();
                if (notice != null) {
                    announcement.mId= JsonUtils.getString(notice,"id");
                    announcement.mTitle=  JsonUtils.getString(notice,"title");
                    announcement.mIsTop=  JsonUtils.getInt(notice,"istop");
                    announcement.mClkCount=  JsonUtils.getInt(notice,"clicks");
                    announcement.mReleaseTime=  JsonUtils.getLong(notice,"pubtime");
                    announcement.mLinkUrl=  JsonUtils.getString(notice,"url");
                    // Unlike the list parse, the detail parse also reads content.
                    announcement.mContent=  JsonUtils.getString(notice,"content");
                    announcement.mLinkType=  JsonUtils.getInt(notice,"linktype");
                }
                // The message carries apiType alongside the parsed announcement.
                sendMessage(MessageUtils.getMessage(200404, apiType, announcement));
            }
        });
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancel();
    }

    /**
     * Each id is reset to an empty string after cancelling, so a repeated call passes that empty
     * string to cancelRequest instead of the old id.
     */
    private void cancel() {
        if (mListReqId != null) {
            cancelRequest(mListReqId);
            mListReqId = "";
        }
        if (mDetailsReqId != null) {
            cancelRequest(mDetailsReqId);
            mDetailsReqId = "";
        }
    }


    /**
     * Every outcome goes to the handler and also to listener through sendMsgForListener. Each
     * error path sends the same message object to both.
     */
    public void getAncmentListFromServer(YxApiParams params, final IBackMessage listener){
        mListReqId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int apiType) {
                Message msg = MessageUtils.getMessage(200403, apiType);
                sendMessage(msg);
                sendMsgForListener(listener, msg);
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int apiType) {
                Message msg = MessageUtils.getMessage(200403, apiType);
                sendMessage(msg);
                sendMsgForListener(listener, msg);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int apiType) {
                Message msg = MessageUtils.getMessage(200403, apiType);
                sendMessage(msg);
                sendMsgForListener(listener, msg);
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int apiType, JSONObject jsonObject) throws JSONException {
                JSONArray noticelist = jsonObject.getJSONArray("noticelist");
                List<MallAnnouncementData> datas = new ArrayList<MallAnnouncementData>();
                if (noticelist != null && noticelist.length() > 0) {
                    int count = noticelist.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject notice = noticelist.getJSONObject(i);
                        MallAnnouncementData announcement = new MallAnnouncementData();
                        if (notice != null) {
                            announcement.mId= JsonUtils.getString(notice,"id");
                            announcement.mTitle=  JsonUtils.getString(notice,"title");
                            announcement.mIsTop= JsonUtils.getInt(notice,"istop");
                            announcement.mClkCount=  JsonUtils.getInt(notice,"clicks");
                            announcement.mReleaseTime=  JsonUtils.getLong(notice,"pubtime");
                            announcement.mLinkUrl=JsonUtils.getString(notice,"url");
                            announcement.mLinkType=  JsonUtils.getInt(notice,"linktype");
                        }
                        datas.add(announcement);
                    }
                }
                // Only a non-empty first page is saved, so an empty reply or any later page leaves
                // the stored list untouched.
                if (datas.size() > 0 && mIsSave) {
                    MallAnnouncementDao dao = new MallAnnouncementDao();
                    dao.insertAnnList(datas);
                }
                // Pads the reply to at least mRequestMinTime: a reply after 300 ms is delayed 700
                // ms, while one after 1500 ms goes out at once.
                long timeDif = System.currentTimeMillis() - mReqListStartTime;
                long delayTime = timeDif > mRequestMinTime ? 0 : mRequestMinTime - timeDif;
                sendMessageDelayed(200402, apiType, 0,
                        datas, delayTime);
                // The listener is told immediately, with only the success code and no data, while
                // the handler's message carrying the list may still be waiting out the delay.
                sendMsgForListener(listener, MessageUtils.getMessage(200402));
            }
        });
    }

}

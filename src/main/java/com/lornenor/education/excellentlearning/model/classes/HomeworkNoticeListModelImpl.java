/*
 * Loads class homework and notice lists from the server or from the local ClassNoticeDao tables,
 * holds them in memory as ClassNoticeListData wrappers, and reports each outcome as a what code
 * through sendMessage, and for server fetches also to an optional IBackMessage listener. A server
 * reply is parsed into ClassNoticeData, may replace matching local rows, then goes through
 * mergeData, which replaces or extends the list. pullGetLodadData sets a refresh or load flag
 * before fetching, and resetGetDataStatus clears it. Every change to the list happens under the
 * object's lock, including those made on worker threads.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ClassNoticeDao;
import com.lornenor.education.excellentlearning.db.dao.StudentMessageDao;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ClassNoticeListData;
import com.lornenor.education.excellentlearning.entity.StudentMessageBean;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeDeleteParams;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeListParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkNoticeListModelImpl extends BaseModel {

    /**
     * Ids returned by request(), kept so destroyModel and cancelDeleteDraftTask can cancel the
     * pending calls by id.
     */
    private String mGetListRequestId;
    private String mDelDataRequestId;
    private String mDeleteDraftTaskId;

    /**
     * Public flag, cleared by resetGetDataStatus the first time any fetch finishes or any data is
     * merged, whether it succeeded or not.
     */
    public boolean mIsFirstGetFormServer = true;//默认启动程序第一次（是否从服务器获取数据 ）

    /**
     * Set by pullGetLodadData and read by callbackOk and mergeData to choose between replacing and
     * appending; resetGetDataStatus clears at most one of these two per call, refreshing first.
     */
    private boolean mIsRefreshing;
    private boolean mIsLoading;
    /**
     * Each entry wraps exactly one notice in its mList, as mergeData builds it, so readers take
     * mList.get(0).
     */
    private List<ClassNoticeListData> mListData = new ArrayList<>();

    /**
     * Recomputed by mergeData from the whole list size, not from the size of the last page.
     */
    public boolean mIsHaveMore = false;
    /**
     * 已完成的任务数
     */
    private int mHomeworkFinishCount;

    /**
     * 总共发布的任务数
     */
    private int mHomeworkTotalCount;

    public HomeworkNoticeListModelImpl(Handler handler) {
        super(handler);
    }

    //api请求的公告列表
    public void getHomeworkListFromeServer(YxApiParams params) {
        // Same fetch with no listener, so results go only through sendMessage.
        getHomeworkListFromeServer(params, null);
    }

    public void getHomeworkListFromeServer(YxApiParams params, IBackMessage listener) {
        // When offline no request is made; the id is set to "" so destroyModel skips cancelling
        // it, and the flags are reset so a later pull starts clean.
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            mGetListRequestId = request(params, new IModelCallback<YxApiParams>() {
                @Override
                public void callbackError(YxApiParams params, int errorCode) {
                    // Each failure path resets the refresh and load flags first, so a failed pull
                    // does not leave the next merge in append mode.
                    resetGetDataStatus();
                    if (errorCode == 6203 || errorCode == 6218) {
                        // Codes 6203 and 6218 clear all data of the currently selected class, and
                        // 6225 sets that class's audit value to 0; all three are reported as
                        // 102603, and any other code as 102602.
                        ClassManager.getmInstance().delAllDataOfClassByClassId(UserStateUtil.getSelectedClassIdBySp());
                        sendMessage(MessageUtils.getMessage(102603, getMsgText(errorCode)));
                        sendMsgForListener(listener, MessageUtils.getMessage(102603, getMsgText(errorCode)));
                    } else if (errorCode == 6225) {
                        new ClassDao().updateClassIsAudit(UserStateUtil.getSelectedClassIdBySp(), 0);
                        sendMessage(MessageUtils.getMessage(102603, getMsgText(errorCode)));
                        sendMsgForListener(listener, MessageUtils.getMessage(102603, getMsgText(errorCode)));
                    } else {
                        sendMessage(MessageUtils.getMessage(102602, getMsgText(errorCode)));
                        sendMsgForListener(listener, MessageUtils.getMessage(102602, getMsgText(errorCode)));
                    }
                }

                @Override
                public void callbackResolveError(YxApiParams params, int errorCode) {
                    resetGetDataStatus();
                    sendMessage(MessageUtils.getMessage(102602, getMsgText(errorCode)));
                    sendMsgForListener(listener, MessageUtils.getMessage(102602, getMsgText(errorCode)));
                }

                @Override
                public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                    resetGetDataStatus();
                    sendMessage(MessageUtils.getMessage(102602, getMsgText(errorCode)));
                    sendMsgForListener(listener, MessageUtils.getMessage(102602, getMsgText(errorCode)));
                }

                @Override
                public void callbackOk(YxApiParams params, int resultCode, JSONObject result) throws JSONException {
                    // The cast requires callers to pass HomeworkNoticeListParams; any other
                    // YxApiParams subtype throws ClassCastException here.
                    HomeworkNoticeListParams tempRequestParams = (HomeworkNoticeListParams) params;
                    int type = tempRequestParams.getIsDraft();  //是否草稿
                    int isSave = tempRequestParams.isSave() ? 1 : 0;  //是否需要增加到本地表
                    int state = 7;
                    int messageType;
                    // History requests remap the type: type 0 becomes 2, and any other type
                    // becomes 3. Non-history requests keep their type, so a history request of
                    // type 1 yields messageType 3.
                    if (!tempRequestParams.isHistroy()) {
                        messageType = tempRequestParams.getType();
                    } else if (tempRequestParams.getType() == 0) {
                        messageType = 2;
                    } else {
                        messageType = 3;
                    }
                    ArrayList<ClassNoticeData> arrayList = null;
                    // Both counters change only when the reply carries "tasktotal"; otherwise they
                    // keep the values from an earlier reply.
                    if (result.has("tasktotal")) {
                        mHomeworkTotalCount = result.optInt("tasktotal");
                        mHomeworkFinishCount = result.optInt("taskfinishedtotal");
                    }
                    // getJSONArray throws JSONException when "taskList" is absent, which leaves
                    // this callback before any merge or message.
                    JSONArray array = result.getJSONArray("taskList");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        arrayList = new ArrayList<>(length);
                        //解析任务列表
                        for (int i = 0; i < length; i++) {
                            ClassNoticeData data = new ClassNoticeData();
                            data.mServerId = array.getJSONObject(i).getString("tid");
                            data.mCreatTime = (array.getJSONObject(i).getLong("pubtime"));
                            data.mCreator = (array.getJSONObject(i).getString("mrname"));
                            data.mUserId = (array.getJSONObject(i).getString("mid"));
                            // For homework (messageType 0) the title is set only when the reply's
                            // title is non-empty, and subName is read too; for other types the
                            // title is copied as it is. getString throws if a key is missing.
                            if (messageType == 0) {
                                if (!TextUtils.isEmpty(array.getJSONObject(i).getString("title"))) {
                                    data.mTitle = (array.getJSONObject(i).getString("title"));
                                }
                                data.mSubName = (array.getJSONObject(i).getString("subName"));
                            } else {
                                data.mTitle = (array.getJSONObject(i).getString("title"));
                            }
                            data.mType = messageType;
                            data.mIsDraft = type;
                            if (messageType == 0) {//作业
                                // Current user type 1 gets a fixed status of 7 plus the two
                                // counts; optInt gives 0 when a count is absent. Other users take
                                // their status from the reply.
                                if (UserStateUtil.getCurrentUserType() == 1) {
                                    data.mStatus = 7;
                                    data.mCheckCount = array.getJSONObject(i).optInt("receivenum");//待批改
                                    data.mFinishCount = array.getJSONObject(i).optInt("fulfilnum");//已完成
                                } else {
                                    data.mStatus = array.getJSONObject(i).getInt("status");
                                }
                            } else {//公告
                                data.mStatus = state;
                            }
                            // Each of the three path fields is set only when its flag is "1", and
                            // then it receives that flag string itself; otherwise it keeps its
                            // default.
                            String isVoiceMessage = array.getJSONObject(i).getString("isvoice");
                            if (isVoiceMessage.equals("1")) {
                                data.mAudioServerPath = (array.getJSONObject(i).getString("isvoice"));
                            }
                            String isPicMessage = array.getJSONObject(i).getString("isimage");
                            if (isPicMessage.equals("1")) {
                                data.mPicServerPath = (array.getJSONObject(i).getString("isimage"));
                            }
                            String isTextMessage = array.getJSONObject(i).getString("isattr");
                            if (isTextMessage.equals("1")) {
                                data.mFileServerPath = (array.getJSONObject(i).getString("isattr"));
                            }
                            data.mContent = (array.getJSONObject(i).getString("content"));
                            data.mClassId = (array.getJSONObject(i).getString("cid"));
                            data.mDataTime = (array.getJSONObject(i).getString("datatime"));
                            // Called after every field above is filled in, so checkClasses
                            // receives the complete item.
                            data.mClassName = (ClassManager.getmInstance().checkClasses(data));
                            // Items are marked selected (1) when the request carried a date, and 0
                            // otherwise.
                            if (!TextUtils.isEmpty(tempRequestParams.getDate())) {
                                data.mIsSelected = (1);
                            } else {
                                data.mIsSelected = (0);
                            }
                            // XOR with 1 flips the save flag: a saving request gives mIsNotSave 0,
                            // and a non-saving one gives 1.
                            data.mIsNotSave = (1 ^ isSave);
                            arrayList.add(data);
                        }
                        // Local rows are replaced only when the reply holds at least one item; an
                        // empty taskList leaves the table as it was.
                        if (isSave == 1) {
                            String classId = tempRequestParams.getClassId();
                            String dataType = "";
                            // The draft table deletes by the exact messageType (0 to 3). Non-draft
                            // deletes fold every non-homework type into "1", so history type 3
                            // deletes as "1".
                            if (type == 1) { //草稿表里遇到是草稿的时候都是同一个值
                                dataType = String.valueOf(messageType);
                            } else {  //非草稿表  草稿都为同一个值
                                if (messageType == 0) {
                                    dataType = String.valueOf(0);
                                } else {
                                    dataType = String.valueOf(1);
                                }
                            }
                            // With no class id, rows of this type are deleted for every class;
                            // otherwise only that class's rows are deleted before the fresh items
                            // are inserted.
                            if (CheckUtils.stringIsEmpty(classId)) {
                                delLocalDataByType(dataType, String.valueOf(type));//根据type   从本地删除数据   从服务器上刷新数据     然后做存储
                            } else {
                                delLocalDataByClassId(classId, dataType, String.valueOf(type));
                            }
                            if (arrayList.size() > 0) {
                                new ClassNoticeDao().insertClassNoticeList(arrayList);//将数据存储到本地
                            }
                        }
                    }
                    // The flags must be read before mergeData, because mergeData calls
                    // resetGetDataStatus and clears them. A refresh reports 102605, a load-more
                    // 102606, and a plain fetch 102601.
                    int msgWhat;
                    if (mIsRefreshing) {
                        msgWhat = 102605;
                    } else if (mIsLoading) {
                        msgWhat = 102606;
                    } else {
                        msgWhat = 102601;
                        // Only a plain fetch records a StudentMessageBean, built from the first
                        // item's creator and title, and only for messageType 0 or 1.
                        if (arrayList != null && arrayList.size() > 0) {
                            if (messageType == 0) {
                                insertMessageBean(0, arrayList.get(0).mCreator, arrayList.get(0).mTitle);
                            } else if (messageType == 1) {
                                insertMessageBean(1, arrayList.get(0).mCreator, arrayList.get(0).mTitle);
                            }
                        }
                    }
                    // mergeData still runs when arrayList is null; a refresh then empties the list
                    // and sets mIsHaveMore to false.
                    mergeData(arrayList);
                    sendMessage(MessageUtils.getMessage(msgWhat));
                    sendMsgForListener(listener, MessageUtils.getMessage(msgWhat));
                }
            });
        } else {
            mGetListRequestId = "";
            resetGetDataStatus();
            sendMessage(MessageUtils.getMessage(102610));
            sendMsgForListener(listener, MessageUtils.getMessage(102610));
        }
    }

    public void delHomeworkNoticeDataFromeServer(YxApiParams params) {
        // 102609 is posted before the request is sent, so the UI hears of the delete before any
        // reply.
        sendMessage(MessageUtils.getMessage(102609));
        mDelDataRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // Error 6245 is handled like success: the item is removed locally as if the server
                // had deleted it.
                if (errorCode == 6245) {
                    HomeworkNoticeDeleteParams tempParams = (HomeworkNoticeDeleteParams) params;
                    // getmPosition is the item's index in mListData, used later to remove that
                    // entry.
                    delLocalDataByIds(tempParams.getmServerId(), tempParams.getmClassId(), tempParams.getmPosition());
                } else {
                    sendMessage(MessageUtils.getMessage(102608, getMsgText(errorCode)));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(102608, getMsgText(errorCode)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(102608, getMsgText(errorCode)));
            }

            @Override
            public void callbackOk(YxApiParams params, int resultCode, JSONObject result) {
                HomeworkNoticeDeleteParams tempParams = (HomeworkNoticeDeleteParams) params;
                delLocalDataByIds(tempParams.getmServerId(), tempParams.getmClassId(), tempParams.getmPosition());
            }
        });
    }

    public void deleteDraftTask(String taskId) {
        // The returned id is kept so cancelDeleteDraftTask can stop this request.
        mDeleteDraftTaskId = request(new CommonParams().put("taskId", taskId).
                setApiType(HttpType.DELETE_DRAFT_URL).setUrl("/3.1.6/workcard/deleteDraftTask.do"), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int i) {
                sendMessage(MessageUtils.getMessage(102612, getMsgText(i)));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int i) {
                sendMessage(MessageUtils.getMessage(102612, getMsgText(i)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int i) {
                sendMessage(MessageUtils.getMessage(102612, getMsgText(i)));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jsonObject) throws JSONException {
                // Success is posted after a 1000 ms delay, with the result code as the message
                // argument.
                sendMessageDelayed(MessageUtils.getMessage(102611, i), 1000L);
            }
        });
    }

    public void cancelDeleteDraftTask() {
        cancelRequest(mDeleteDraftTaskId);
    }

    //获取本地数据
    public synchronized void getHomeworkNoticeListFromeLocal(final int type, final int isSend, final int state, final long selectTime, final String roleType, final String classId) {
        // The list is cleared at once on the caller's thread under the lock, so readers see an
        // empty list until the worker merges the database rows.
        mListData.clear();
        new Thread() {
            public void run() {
                // An empty result is not merged, so the list stays cleared and mIsHaveMore is
                // false; 102601 is sent in both cases.
                List<ClassNoticeData> dataList = getAllHomeworkNotice(type, isSend, state, selectTime, roleType, classId);
                if (dataList != null && dataList.size() > 0) {
                    mIsHaveMore = true;
                    mergeData(dataList);
                } else {
                    mIsHaveMore = false;
                }
                sendMessage(MessageUtils.getMessage(102601));
            }
        }.start();
    }

    public void getNoticeHistoryFormLocal(final long start, final long end) {
        new Thread() {
            @Override
            public void run() {
                ClassNoticeDao dao = new ClassNoticeDao();
                // Rows are read from the DAO with the fixed value 3 and the given start and end
                // bounds, and mergeData appends them during a load-more or replaces the list
                // otherwise.
                List<ClassNoticeData> noticeDataList = dao.getHistoryList(3, start, end);
                mergeData(noticeDataList);
                if (mIsLoading) {
                    sendMessage(MessageUtils.getMessage(102606));
                } else {
                    sendMessage(MessageUtils.getMessage(102601));
                }
            }
        }.start();
    }

    private void delLocalDataByClassId(String classId, String type, String isDaft) {
        ClassNoticeDao dao = new ClassNoticeDao();
        dao.delClassNoticeByClassId(classId, type, isDaft);
    }

    private void delLocalDataByType(String type, String isDaft) {
        ClassNoticeDao dao = new ClassNoticeDao();
        dao.delClassNoticeByType(type, isDaft);
    }

    /**
     * recordId is a position in mListData and must still be valid when the worker runs; the
     * database delete matches on the creation time passed as a string.
     */
    public void delLocalDataByTime(final long mCreatTime, final int recordId) {
        new Thread() {
            @Override
            public void run() {
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(mCreatTime));
                synchronized (HomeworkNoticeListModelImpl.this) {
                    // remove(int) removes by index, because recordId is an int and not an object.
                    mListData.remove(recordId);
                }
                sendMessage(MessageUtils.getMessage(102607));
            }
        }.start();
    }

    public void delLocalDataByIds(final String serverIds, final String classId, final int recordId) {
        new Thread() {
            @Override
            public void run() {
                synchronized (HomeworkNoticeListModelImpl.this) {
                    // The first notice is captured before the entry is removed, so its server id
                    // can travel in the 102607 message.
                    ClassNoticeData classNoticeData = (ClassNoticeData) mListData.get(recordId).mList.get(0);
                    new ClassNoticeDao().deleteClassNoticeByServerId(serverIds, classId);
                    // With a class id, the remaining row for this server id is also adjusted: when
                    // its stored class ids hold a comma, classId is taken out of the list built
                    // from them and the rest is saved back; otherwise the row is deleted by its
                    // creation time.
                    if (!CheckUtils.stringIsEmpty(classId)) {
                        ClassNoticeDao dao = new ClassNoticeDao();
                        ClassNoticeData noticeData = dao.getClassNoticeByServerId(serverIds, 3);
                        // The row is touched only when the DAO returns a notice with a non-empty
                        // server id.
                        if (!CheckUtils.stringIsEmpty(noticeData.mServerId)) {
                            String classIds = noticeData.mClassId;
                            if (classIds.contains(",")) {
                                List<String> nameList = StringUtil.switchImagePathToList(classIds);
                                nameList.remove(classId);
                                noticeData.mClassId = StringUtil.getStringByComma(nameList);
                                ClassNoticeDao noticeDao = new ClassNoticeDao();
                                noticeDao.updateClassNotice(noticeData, noticeData.mCreatTime, false);
                            } else {
                                new ClassNoticeDao().deleteClassNoticeByCreateTime(noticeData.mCreatTime);
                            }
                        }
                    }
                    mListData.remove(recordId);
                    // The message carries the removed position and server id, so the receiver can
                    // update the same row.
                    sendMessage(MessageUtils.getMessage(102607, recordId, classNoticeData.mServerId));
                }
            }
        }.start();
    }

    public void getFailDataList(final int dataType) {
        new Thread() {
            @Override
            public void run() {
                List<ClassNoticeData> classNoticeDatas = new ArrayList<>();
                // The failed items are copied into a new list before merging, and mergeData
                // replaces the in-memory list unless a load-more is running.
                classNoticeDatas.addAll(ClassManager.getmInstance().getFailHomeworkList(dataType));
                mergeData(classNoticeDatas);
                sendMessage(MessageUtils.getMessage(102601));
            }
        }.start();
    }

    /**
     * A copy taken under the model's lock, which the worker threads and the server replies hold
     * while they change the list.
     */
    public synchronized List<ClassNoticeListData> getListData() {
        return new ArrayList<>(mListData);
    }

    public void pullGetLodadData(YxApiParams params, boolean isRefurbish) {
        // Exactly one flag is set here, and it decides how callbackOk reports and merges the
        // reply.
        if (isRefurbish) {
            mIsRefreshing = true;
        } else {
            mIsLoading = true;
        }
        getHomeworkListFromeServer(params);
    }

    public void resetGetDataStatus() {
        // Any first completion, success or failure, ends the first-fetch state.
        if (mIsFirstGetFormServer) {
            mIsFirstGetFormServer = false;
        }
        // Only one flag is cleared per call: if both were set, a first call clears refreshing and
        // a second clears loading.
        if (mIsRefreshing) {
            mIsRefreshing = false;
        } else if (mIsLoading) {
            mIsLoading = false;
        }
    }

    public synchronized String getLastDataCreateTime() {
        // Reads the mDataTime of the last entry; the list must be non-empty, or get(-1) throws.
        return String.valueOf(((ClassNoticeData) mListData.get(mListData.size() - 1).mList.get(0)).mDataTime);
    }

    /**
     * Removes each entry whose first notice's server id is in serverIds, and also removes matched
     * ids from the caller's list.
     */
    public synchronized void deleteMemoryData(final List<String> serverIds) {
        if (serverIds != null && serverIds.size() > 0) {
            for (ClassNoticeListData listData : mListData) {
                ClassNoticeData noticeData = (ClassNoticeData) listData.mList.get(0);
                String dataServerId = noticeData.mServerId;
                if (serverIds.contains(dataServerId)) {
                    // After a removal the loop cannot continue safely, so it breaks and recurses
                    // to rescan. For ids [a, b], one pass removes a, the next removes b, and the
                    // recursion stops when the list is empty or nothing matches. The lock is
                    // reentrant, so the recursive call does not block.
                    mListData.remove(listData);
                    serverIds.remove(dataServerId);
                    deleteMemoryData(serverIds);
                    break;
                }
            }
        }
    }

    private synchronized void mergeData(List<ClassNoticeData> notices) {
        // Only a load-more appends; a refresh, a first fetch or a local read replaces the list
        // first.
        if (!mIsLoading)
        // 刷新数据时需要清除之前的数据
        {
            this.mListData.clear();
        }
        // The flags are cleared here as well, so local reads that pass through mergeData also end
        // a pending refresh or load.
        resetGetDataStatus();
        if (notices != null && notices.size() > 0) {
            for (ClassNoticeData notice : notices) {
                ClassNoticeListData listData = new ClassNoticeListData();
                listData.mList.add(notice);
                this.mListData.add(listData);
            }
            // For example, 8 entries plus a 5-item page gives 13, so mIsHaveMore is true; an empty
            // merge always sets it to false.
            mIsHaveMore = isHaveMore();
        } else {
            mIsHaveMore = false;
        }
    }

    public boolean isHaveMore() {
        return mListData.size() >= 10;
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // The list request id is null before any fetch and "" after an offline attempt; either way
        // no cancel is made.
        if (!CheckUtils.stringIsEmpty(mGetListRequestId)) {
            cancelRequest(mGetListRequestId);
        }
        cancelDeleteDraftTask();
        cancelRequest(mDelDataRequestId);
    }


    private String getMsgText(int serverCode) {
        // Codes other than the five listed keep the default resource id; getShowText turns the
        // chosen id into text.
        int showText = 2131690048;
        switch (serverCode) {
            case 6203:
                showText = 2131690448;
                break;
            case 6218:
                showText = 2131690333;
                break;
            case 6225:
                showText = 2131690446;
                break;
            case 6251:
                showText = 2131690435;
                break;
            case 40404:
                showText = 2131689700;
                break;
        }
        return getShowText(showText);
    }

    private List<ClassNoticeData> getAllHomeworkNotice(int type, int isSend, int state, long
            selectTime, String roleType, String classId) {
        int status = state;
        // User type 7 queries with status -1 in place of the caller's state.
        if (UserStateUtil.getCurrentUserType() == 7) {
            status = -1;
        }
        // selectTime is in milliseconds: it is divided by 1000 for formatting, reduced to its date
        // at 00:00:00, and parsed back. The result is divided by 1000 below to give seconds.
        long mSelectTime = SwitchTimeDate.strToDateLong(SwitchTimeDate.getTimeFormat("yyyy-MM-dd", selectTime / 1000) + " 00:00:00");
        List<ClassNoticeData> noticeDatas = null;
        ClassNoticeDao classNoticeDao = new ClassNoticeDao();
        // Role "pr" ignores the selected day and queries from 0 up to the current time in seconds
        // plus 100.
        if (roleType.equals("pr")) {
            noticeDatas = classNoticeDao.getClassNoticeList(type, isSend, 0, (System.currentTimeMillis() / 1000) + 100, status, classId);
        } else {
            if (selectTime == 0) {
                noticeDatas = classNoticeDao.getClassNoticeList(type, isSend, 0, System.currentTimeMillis(), status, classId);
            } else {
                // A chosen day queries one 86400-second window starting at that day's midnight.
                noticeDatas = classNoticeDao.getClassNoticeList(type, isSend, mSelectTime / 1000, mSelectTime / 1000 + 86400, status, classId);
            }
        }

        // An empty list is returned as null, which the caller treats like no data.
        if (noticeDatas != null && noticeDatas.size() > 0) {
            return noticeDatas;
        }
        return null;
    }

    private void insertMessageBean(int type, String mContent, String title) {
        StudentMessageBean messageBean = new StudentMessageBean();
        messageBean.mType = type;
        messageBean.mUserName = mContent;
        messageBean.mTitleName = title;
        // Each recorded message starts with a count of 0; mUserName holds the creator name passed
        // in as mContent.
        messageBean.mCount = 0;
        StudentMessageDao studentMessageDao = new StudentMessageDao();
        studentMessageDao.insertData(messageBean);
    }
}

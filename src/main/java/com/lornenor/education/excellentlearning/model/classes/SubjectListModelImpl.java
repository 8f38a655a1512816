/*
 * Keeps an in-memory list of interest-class entries (InterestBean) in step with a server and the
 * local InterestDao table, and reports each outcome by posting MessageUtils codes through
 * sendMessage. A server fetch or a local load replaces the whole list, a create adds one entry at
 * index 0, a delete removes one, and setting a default rewrites the default flag on every entry.
 * Each server call first checks the network and stores the id returned by request so destory can
 * cancel it. Its callback then updates the list and the database before sending the message.
 * Callers read the result through getListData after the message arrives.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.InterestDao;
import com.lornenor.education.excellentlearning.db.dao.SubjectDao;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SubjectCreateParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListModelImpl extends BaseModel implements ISubjectList.ISubList {
    /**
     * Shared by every operation and returned as-is by getListData, so callers see later changes.
     * It is written both from request callbacks and from the thread started in
     * getSubjectListDataFormLocal.
     */
    private List<InterestBean> mListData = new ArrayList<>();
    /**
     * Ids of the latest fetch, create, delete and default requests, each overwritten by the next
     * call of its kind; destory passes all four to cancelRequest.
     */
    private String mRequestCodeGet;
    private String mRequestCodeSub;
    private String mDeleteRequestId;
    private String mDefaultRequestId;

    public SubjectListModelImpl(Handler handler) {
        super(handler);
    }

    public SubjectListModelImpl() {
    }

    @Override
    public void getSubjectListDataFromServer(YxApiParams params) {
        getSubjectListDataFromServer(params, null);
    }

    /**
     *@Description 获得兴趣班列表
     */
    public void getSubjectListDataFromServer(YxApiParams params, final IBackMessage listener) {
        // With no network only sendMessage gets 106614 and the listener gets nothing, while every
        // callback outcome below goes to both.
        if (!NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(106614));
        } else {
            mRequestCodeGet = request(params, new IModelCallback<YxApiParams>() {
                @Override
                public void callbackError(YxApiParams params, int errorCode) {
                    sendMessage(MessageUtils.getMessage(106602));
                    sendMsgForListener(listener, MessageUtils.getMessage(106602));
                }

                @Override
                public void callbackResolveError(YxApiParams params, int errorCode) {
                    sendMessage(MessageUtils.getMessage(106602));
                    sendMsgForListener(listener, MessageUtils.getMessage(106602));
                }

                @Override
                public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                    sendMessage(MessageUtils.getMessage(106605));
                    sendMsgForListener(listener, MessageUtils.getMessage(106605));
                }

                @Override
                public void callbackOk(YxApiParams params, int successCode, JSONObject json) throws JSONException {
                    // getJSONArray throws if subInfo is missing, and getString or getInt throw for
                    // a missing eid, sid, gid, vid, createtime or isdefault. mListData is cleared
                    // first and filled only after the whole loop, so such an exception leaves the
                    // list empty and writes nothing to InterestDao.
                    JSONArray array = json.getJSONArray("subInfo");
                    mListData.clear();
                    if (array != null && array.length() > 0) {
                        int arrayLen = array.length();
                        JSONObject jsonObject;
                        InterestBean bean;
                        List<InterestBean> listTempData = new ArrayList<>();
                        for (int i = 0; i < arrayLen; i++) {
                            bean = new InterestBean();
                            jsonObject = array.getJSONObject(i);
                            bean.mID = jsonObject.getString("eid");
                            bean.mTopic = jsonObject.getString("sid");
                            bean.mGradeCode = jsonObject.getString("gid");
                            bean.mVersion = jsonObject.getString("vid");
                            bean.mCreateTime = jsonObject.getString("createtime");
                            //0不默认，1默认
                            bean.mIsDefault = jsonObject.getInt("isdefault");
                            // phase and name are optional: optInt gives 0 and optString gives an
                            // empty string, and an empty name is looked up in SubjectDao by the
                            // sid, gid and vid values.
                            bean.mPhase = jsonObject.optInt("phase");
                            String name = jsonObject.optString("name");
                            if (TextUtils.isEmpty(name)) {
                                SubjectDao oDao = new SubjectDao();
                                name = oDao.getSubjectName(bean.mTopic, bean.mGradeCode, bean.mVersion);
                            }
                            bean.mName = name;
                            listTempData.add(bean);
                        }
                        if (listTempData.size() > 0) {
                            mListData.addAll(listTempData);
                            //兴趣班入库
                            new InterestDao().insertInterestList(listTempData);
                        }
                    } else {
                        //没有兴趣班了
                        new InterestDao().updateAllToDel();
                    }
                    // 106601 is sent for both a filled and an empty array; in the empty case the
                    // list stays cleared after updateAllToDel.
                    sendMessage(MessageUtils.getMessage(106601));
                    sendMsgForListener(listener, MessageUtils.getMessage(106601));
                }
            });
        }
    }

    @Override
    public void getSubjectListDataFormLocal() {
        // The database read runs on a new thread, which clears and refills mListData and then
        // posts 106601; no network or listener is involved.
        new Thread() {
            public void run() {
                List<InterestBean> listData = new InterestDao().getInterestList();
                mListData.clear();
                if (listData != null && listData.size() > 0) {
                    mListData.addAll(listData);
                }
                sendMessage(MessageUtils.getMessage(106601));
            }
        }.start();
    }

    @Override
    public List<InterestBean> getListData() {
        return mListData;
    }

    @Override
    public void createSubjectData(InterestBean bean) {
        // Duplicates are found only among entries already in mListData, keyed by topic, grade code
        // and version in that order. Example: if an entry holds "s1", "g1", "v1", a bean with the
        // same three values sends 106606 and makes no request. A null bean sends 106607.
        if (bean != null) {
            ArrayList<String> temp = new ArrayList<>(3);
            temp.add(bean.mTopic);
            temp.add(bean.mGradeCode);
            temp.add(bean.mVersion);
            if (isSubjectExists(temp)) {
                sendMessage(MessageUtils.getMessage(106606));
            } else {
                // SubjectCreateParams takes the grade code before the topic. The name rides in the
                // params because the create callback reads it back from there.
                doCreateSubject(new SubjectCreateParams(bean.mGradeCode, bean.mTopic, bean.mVersion, bean.mName));
            }
        } else {
            sendMessage(MessageUtils.getMessage(106607));
        }
    }

    @Override
    public void destory() {
        destroyModel();
        cancelRequest(mRequestCodeGet);
        cancelRequest(mRequestCodeSub);
        cancelRequest(mDeleteRequestId);
        cancelRequest(mDefaultRequestId);
    }

    /**
     * @Description 新增兴趣班
     */
    private void doCreateSubject(YxApiParams params) {
        if (!NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(106614));
        } else {
            mRequestCodeSub = request(params, new IModelCallback<YxApiParams>() {
                @Override
                public void callbackError(YxApiParams params, int errorCode) {
                    sendMessage(MessageUtils.getMessage(106604));
                }

                @Override
                public void callbackResolveError(YxApiParams params, int errorCode) {
                    sendMessage(MessageUtils.getMessage(106604));
                }

                @Override
                public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                    sendMessage(MessageUtils.getMessage(106605));
                }

                @Override
                public void callbackOk(YxApiParams params, int successCode, JSONObject json) throws JSONException {
                    InterestBean bean = new InterestBean();
                    // The response must hold subjectInfo with eid, sid, gid, vid and createtime.
                    // The name comes from the SubjectCreateParams that started the call, a cast
                    // that holds because doCreateSubject is only given that type.
                    JSONObject object = json.getJSONObject("subjectInfo");
                    bean.mID = object.getString("eid");
                    bean.mName = ((SubjectCreateParams) params).getName();
                    bean.mTopic = object.getString("sid");
                    bean.mGradeCode = object.getString("gid");
                    bean.mVersion = object.getString("vid");
                    bean.mCreateTime = object.getString("createtime");
                    bean.mPhase = object.optInt("phase");
                    //添加到首位
                    mListData.add(0, bean);
                    //入库
                    new InterestDao().insertInterestBean(bean);
                    // The new entry goes ahead of the existing ones and is stored with
                    // insertInterestBean before 106603 is sent; mIsDefault is not read from the
                    // response.
                    sendMessage(MessageUtils.getMessage(106603));
                }
            });
        }
    }

    /**
     * Compares elements 0, 1 and 2 with mTopic, mGradeCode and mVersion using equals. An empty
     * list returns false, so before any load every create passes.
     */
    private boolean isSubjectExists(ArrayList<String> params) {
        List<InterestBean> datas = mListData;
        if (null != datas && datas.size() > 0) {
            for (InterestBean bean : datas) {
                if (bean.mTopic.equals(params.get(0)) && bean.mGradeCode.equals(params.get(1)) && bean.mVersion.equals(params.get(2))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void deleteSubject(final String eid) {
        if (!NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(106614));
            return;
        }
        CommonParams commonParams = new CommonParams();
        commonParams.put("eid", eid).setApiType(HttpType.DELETE_SUBJECT).setUrl("/3.1.6/deleteSubject.do");
        // All failures other than 6136 go through requestError with 106609.
        mDeleteRequestId = request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // Error 6136 is treated as a successful delete: as in callbackOk, the entry is
                // removed from mListData and the database, and "删除成功" is sent.
                if (6136 == errorCode) {
                    deleteDataFromList(eid);
                    sendMessage(MessageUtils.getMessage(106608, "删除成功"));
                } else {
                    requestError(106609, errorCode);
                }
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                requestError(106609, errorCode);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                requestError(106609, errorCode);
            }

            @Override
            public void callbackOk(YxApiParams params, int successCode, JSONObject json) throws JSONException {
                deleteDataFromList(eid);
                sendMessage(MessageUtils.getMessage(106608, "删除成功"));
            }
        });
    }

    @Override
    public void defaultSubject(final String eid, final int type) {
        if (!NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(106614));
            return;
        }
        CommonParams commonParams = new CommonParams();
        commonParams.put("eid", eid).
                put("type", String.valueOf(type)).
                setApiType(HttpType.DEFAULT_SUBJECT).
                setUrl("/3.1.6/setDefaultSubject.do");
        mDefaultRequestId = request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // On 6136 the entry is deleted from the list and the database and 106610 is sent,
                // not the default-set result.
                if (6136 == errorCode) {
                    deleteDataFromList(eid);
                    sendMessage(MessageUtils.getMessage(106610));
                } else {
                    requestError(106613, errorCode);
                }
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                requestError(106613, errorCode);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                requestError(106613, errorCode);
            }

            @Override
            public void callbackOk(YxApiParams params, int successCode, JSONObject json) throws JSONException {
                updateDefault(eid, type);
                sendMessage(MessageUtils.getMessage(106612));
            }
        });
    }

    /**
     * Maps errorCode to a text number for getShowText and to a second message code: 6226 gives
     * 106611, and 1 or any unlisted code gives 0. The operation's code goes first and the raw
     * errorCode is not forwarded. Example: a delete failing with 6226 sends 106609, 106611 and the
     * text for 2131690444.
     */
    private void requestError(int successType, int errorCode) {
        int errorTip2;
        int errorCodeType;
        switch (errorCode) {
            case 1:
                errorTip2 = 2131690033;
                errorCodeType = 0;
                break;
            case 6226:
                errorTip2 = 2131690444;
                errorCodeType = 106611;
                break;

            default:
                errorTip2 = 2131690048;
                errorCodeType = 0;

        }
        sendMessage(MessageUtils.getMessage(successType, errorCodeType, getShowText(errorTip2)));
    }

    /**
     * Removes the first entry whose mID equals eid and deletes that id from InterestDao. When no
     * entry in memory matches, the database is left untouched.
     */
    private void deleteDataFromList(String eid) {
        int idx = -1;
        int len = mListData.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                if (mListData.get(i).mID.equals(eid)) {
                    idx = i;
                    break;
                }
            }
        }
        if (idx > -1) {
            mListData.remove(idx);
            InterestDao interestDao = new InterestDao();
            interestDao.delInterestById(eid);
        }
    }

    /**
     * The matching entry takes type and every other entry is reset to 0. Example: with e1 at 1 and
     * e2 at 0, updateDefault("e2", 1) leaves e1 at 0 and e2 at 1. The database update runs whether
     * or not eid was in the list.
     */
    private void updateDefault(String eid, int type) {
        for (InterestBean bean : mListData) {
            if (bean.mID.equals(eid)) {
                bean.mIsDefault = type;
            } else {
                bean.mIsDefault = 0;
            }
        }
        new InterestDao().updateDefault(eid, type);
    }
}

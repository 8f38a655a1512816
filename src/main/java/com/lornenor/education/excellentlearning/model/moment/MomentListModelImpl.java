package com.lornenor.education.excellentlearning.model.moment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetForwardMomentUserInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentListParams;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the moment feed shown on screen. A type 3 header bean for unread notices may sit at index
 * 0 and is kept there by every insert.
 */
public class MomentListModelImpl extends BaseModel {
    private List<MonentBaseBean> mDatas = new ArrayList<MonentBaseBean>();
    private List<MonentBaseBean> mTempList = new ArrayList<MonentBaseBean>();
    private String mRequestId;
    private boolean mIsLoadMore;
    //实验用户点击空间的时候的动态
    private boolean mIsUserMoment = false;
    /**
     * This is a concurrent map, so lookups made elsewhere can read it while refreshes add entries.
     */
    private Map<String, ContactBean> infos = new ConcurrentHashMap<>();
    //默认有更多记录
    private boolean mIsHaveMore = true;
    /**
     * The unread header bean is reused between refreshes and set to null when there is nothing
     * unread.
     */
    MonentBaseBean mMonentBaseBean = null;

    private final GetUserForMomentModelImpl mGetForwardMomentUserInfoModel;
    private final MomentDetailModelImpl mMomentDetailModel;
    private final CommentModelImpl mCommentModel;
    private final MomentLikeModelImpl mMomentLikeModel;

    public MomentListModelImpl(Handler handler) {
        super(handler);
        mGetForwardMomentUserInfoModel = new GetUserForMomentModelImpl();
        mMomentDetailModel = new MomentDetailModelImpl(handler);
        mCommentModel = new CommentModelImpl(handler);
        mMomentLikeModel = new MomentLikeModelImpl();
    }

    /**
     * 获取第一页
     *
     * @param httpParams
     */
    public void getFirstMomentList(YxApiParams httpParams) {
        mIsLoadMore = false;
        mRequestId = request(httpParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams httpParams, int errorValue) {
                sendMessage(MessageUtils.getMessage(101902));
            }

            @Override
            public void callbackResolveError(YxApiParams httpParams, int errorValue) {
                sendMessage(MessageUtils.getMessage(101902));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams httpParams, int errorValue) {
                sendMessage(MessageUtils.getMessage(101902));
            }

            @Override
            public void callbackOk(YxApiParams httpParams, int resultCode, JSONObject paraJson) throws JSONException {
                // The old page is cleared only after a successful first-page response, so a failed
                // refresh keeps the current list.
                mDatas.clear();
                // copeMomentList empties mDatas again when the server returns no items.
                copeMomentList(httpParams, paraJson);
            }
        });
    }

    /**
     * 获取下一页数据
     *
     * @param httpParams
     */
    public void getNextMomentList(YxApiParams httpParams) {
        mIsLoadMore = true;
        mRequestId = request(httpParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams httpParams, int errorValue) {
                sendMessage(MessageUtils.getMessage(101902));
            }

            @Override
            public void callbackResolveError(YxApiParams httpParams, int errorValue) {
                sendMessage(MessageUtils.getMessage(101902));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams httpParams, int errorValue) {
                sendMessage(MessageUtils.getMessage(101902));
            }

            @Override
            public void callbackOk(YxApiParams httpParams, int resultCode, JSONObject paraJson) throws JSONException {
                copeMomentList(httpParams, paraJson);
            }
        });
    }

    public void getMomentDetail(YxApiParams httpParams) {
        mMomentDetailModel.getMomentDetail(httpParams);
    }

    public void sendComment(YxApiParams httpParams) {
        mCommentModel.sendComment(httpParams);
    }

    public void setMomentLike(YxApiParams httpParams) {
        mMomentLikeModel.setMomentLike(httpParams);
    }

    public List<MonentBaseBean> getmDatas() {
        return mDatas;
    }

    public boolean isHaveMore() {
        return mIsHaveMore;
    }

    public void setmIsUserMoment(boolean bool) {
        this.mIsUserMoment = bool;
    }

    /**
     * Builds the list from local storage: the unread header first, unless this is a single user's
     * space, then up to 10 stored moments.
     */
    public List<MonentBaseBean> getMomentListForLocal(String classId) {
        if (!mIsUserMoment) {
            updateHeadBeanAndAdd2List(mDatas, classId);
        }
        // An empty classId selects type 1 and a class id selects type 2.
        int type = TextUtils.isEmpty(classId) ? 1 : 2;
        final int queryCount = 10;

        final List<MonentBaseBean> tempDatas = FindManager.getInstance().querySucessMomentList(type, classId, queryCount);
        if (tempDatas != null) {
            mDatas.addAll(tempDatas);
            // The threshold of 5 differs from the page size of 10. A local page of 5 to 9 items
            // still allows loading more.
            if (tempDatas.size() < 5) {
                mIsHaveMore = false;
            } else {
                mIsHaveMore = true;
            }
        }
        //加载本地数据的时候加载一下用户信息
        refreshContactInfos(mDatas);
        return mDatas;
    }

    /**
     * Adds to the cached contact map and never removes from it. Ids that are missing from the
     * result keep their old entries.
     */
    private void refreshContactInfos(List<MonentBaseBean> tempList) {
        if (tempList == null || tempList.size() == 0) {
            return;
        }
        Set<String> userIds = MomentUtils.analysisMomentUserId(tempList);
        if (userIds == null || userIds.size() == 0) {
            return;
        }
        Map<String, ContactBean> tempContactInfos = FriendManager.getInstance().getUserList(userIds);
        if (tempContactInfos != null) {
            for (Map.Entry<String, ContactBean> entry : tempContactInfos.entrySet()) {
                infos.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Map<String, ContactBean> getContactInfos() {
        return infos;
    }

    public void addContactInfos(String userId) {
        if (!infos.containsKey(userId)) {
            ContactBean userInfo = FriendManager.getInstance().getUserForNotify(userId);
            if (userInfo != null) {
                infos.put(userId, userInfo);
            }
        }
        // Rebuilds the unread header and notifies the view, even when the contact was already
        // cached.
        updateUnreadMessage(true);

    }

    public void addData(MonentBaseBean monentBaseBean) {
        if (monentBaseBean != null) {
            int position = 0;
            // Inserts just after the unread header, so a new moment never displaces it from index
            // 0.
            if (mDatas.size() > 0 && mDatas.get(0).mType == 3) {
                position = 1;
            }
            mDatas.add(position, monentBaseBean);
        }
        sendMessage(MessageUtils.getMessage(101901));
    }

    public void updateUnreadMessage(boolean bool) {
        updateUnreadMessage(bool, null);
    }

    public void updateUnreadMessage(boolean bool, String mClassId) {
        // Drops the old header first, so rebuilding it never leaves two headers at the top.
        if (mDatas.size() > 0 && mDatas.get(0).mType == 3) {
            mDatas.remove(0);
        }
        if (!mIsUserMoment) {
            updateHeadBeanAndAdd2List(mDatas, mClassId);
        }
        if (bool) {
            sendMessage(MessageUtils.getMessage(101901));
        }
    }

    public void copeAlumbMoment(int deleteType) {
        switch (deleteType) {
            case 1:
                FindManager.getInstance().deleteMomentByMomentId(YouXue.currentMtid);
                FindManager.getInstance().updateNotifyPromptType(YouXue.currentMtid, "");
                // Deletes every entry with the given moment id and clears the forwarded copy of
                // entries that forwarded it.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (!TextUtils.isEmpty(YouXue.currentMtid) && YouXue.currentMtid.equals(mDatas.get(i).mMomentId)) {
                        mDatas.remove(i);
                        // the following item has moved into this index
                        i--;
                    } else if (!TextUtils.isEmpty(YouXue.currentMtid) && YouXue.currentMtid.equals(mDatas.get(i).mForwarId)) {
                        mDatas.get(i).mForwardMoment = null;
                    }
                }
                YouXue.currentMtid = null;
                break;
            case 2:
                for (int i = 0; i < mDatas.size(); i++) {
                    // YouXue.currentMtid must be non-null here. Unlike case 1, this branch does
                    // not check it for empty.
                    if (YouXue.currentMtid.equals(mDatas.get(i).mMomentId) || YouXue.currentMtid.equals(mDatas.get(i).mForwarId)) {
                        // A moment still found in storage replaces the list entry. If it is
                        // missing, only the first such entry is removed and the loop stops.
                        MonentBaseBean monentBaseBean = FindManager.getInstance().query(mDatas.get(i).mMomentId);
                        if (monentBaseBean == null) {
                            mDatas.remove(i);
                            break;
                        } else {
                            mDatas.set(i, monentBaseBean);
                        }
                    }
                }
                YouXue.currentMtid = null;
                break;
            default:
                break;
        }
        sendMessage(MessageUtils.getMessage(101901));
    }

    public void removeMoment(MonentBaseBean monentBaseBean) {
        mDatas.remove(monentBaseBean);
        sendMessage(MessageUtils.getMessage(101901));
    }

    /**
     * Copies only the like, comment and forward fields into the displayed item, so the view
     * updates without replacing the object.
     */
    public void updateMomentBean(MonentBaseBean item, MonentBaseBean newItem) {
        item.selflike = newItem.selflike;
        item.mMonentLikeNum = newItem.mMonentLikeNum;
        item.mMonentCommentNum = newItem.mMonentCommentNum;
        item.mForwardMoment = newItem.mForwardMoment;
        sendMessage(MessageUtils.getMessage(101901));
    }

    /**
     * Type 1 adds one comment and type 2 adds one like. Other values change nothing but still
     * notify the view.
     */
    public void updateMomentNum(int type, MonentBaseBean monentBaseBean) {
        switch (type) {
            case 1:
                monentBaseBean.mMonentCommentNum += 1;
                break;
            case 2:
                monentBaseBean.mMonentLikeNum += 1;
                break;
            default:
                break;
        }
        sendMessage(MessageUtils.getMessage(101901));
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelRequest(mRequestId);
        mGetForwardMomentUserInfoModel.destroyModel();
        mCommentModel.destroyModel();
        mMomentLikeModel.destroyModel();
    }

    /**
     * Handles a page response. Any exception, including a failed cast or bad JSON, is reported as
     * 101902.
     */
    private void copeMomentList(YxApiParams httpParams, JSONObject paraJson) {
        try {
            GetMomentListParams params = (GetMomentListParams) httpParams;
            JSONArray mlist = paraJson.getJSONArray("mlist");
            mTempList = MomentUtils.parse(mlist);
            if (mTempList.size() == 0) {
                // An empty first page means the server has nothing for this type and class, so the
                // local copy is deleted as well.
                if (!mIsLoadMore) {
                    new MomentDao().deleteAllByType(params.getmMomentType(), params.getmClassId());
                    mDatas.clear();
                    sendMessage(MessageUtils.getMessage(101901));
                } else {
                    sendMessage(MessageUtils.getMessage(101903));
                }
            } else {
                // A full page of 10 means more items may exist. For example, 7 items ends paging.
                if (mTempList.size() >= 10) {
                    mIsHaveMore = true;
                } else {
                    mIsHaveMore = false;
                }
                if (params.isGetMomentList()) {
                    new MomentDao().saveMomentFromServer(mTempList, params.getmLastMomentTime());
                }

                Set<String> checkHashSet = MomentUtils.analysisMomentUserId(mTempList);
                Set<String> strings = new UserInfoDao().checkLocalIsHaveUser(checkHashSet);
                if (strings.size() > 0) {
                    GetForwardMomentUserInfoParams userInfoParams = new GetForwardMomentUserInfoParams(strings);
                    // The callback calls copeDatas with no class id, so the unread header is
                    // rebuilt from the essay count rather than the class count.
                    mGetForwardMomentUserInfoModel.getForwardUser(userInfoParams, new IBackMessage() {
                        @Override
                        public void returnMsg(Message message) {
                            switch (message.what) {
                                case 101501:
                                    copeDatas();
                                    break;
                                case 101502:
                                    sendMessage(MessageUtils.getMessage(101902));
                                    break;
                            }
                        }
                    });
                } else {
                    copeDatas(params.getmClassId());
                }
            }
        } catch (Exception e) {
            sendMessage(MessageUtils.getMessage(101902));
        }
    }

    private void copeDatas() {
        copeDatas(null);
    }

    /**
     * On load-more the new page is appended. Otherwise the list is replaced. The header is then
     * rebuilt on top.
     */
    private void copeDatas(String mClassId) {
        if (!mIsLoadMore) {
            mDatas.clear();
        }
        if (mTempList.size() > 0) {
            refreshContactInfos(mTempList);
            mDatas.addAll(mTempList);
        }
        updateUnreadMessage(false, mClassId);
        // Fewer than 10 new items sends 101903, the same end-of-list signal as an empty load-more
        // page.
        if (mTempList.size() < 10) {
            sendMessage(MessageUtils.getMessage(101903));
        } else {
            sendMessage(MessageUtils.getMessage(101901));
        }
    }

    private void updateHeadBeanAndAdd2List(List<MonentBaseBean> datas, String mClassId) {
        int tempCount;
        if (TextUtils.isEmpty(mClassId)) {
            tempCount = FindManager.getInstance().getUnreadNotifyForEassay();
        } else {
            tempCount = FindManager.getInstance().getUnreadNotifyForClass(mClassId);
        }

        // The header appears only when the count is above zero. With no unread notices the cached
        // bean is dropped.
        if (tempCount > 0) {
            if (mMonentBaseBean == null) {
                mMonentBaseBean = new MonentBaseBean();
                mMonentBaseBean.mType = 3;
            }
            mMonentBaseBean.unReadMsg = tempCount;
            mMonentBaseBean.mClassId = mClassId;
            mMonentBaseBean.mCreatUserId = FindManager.getInstance().getLastNotifyUserId(mClassId);
        } else {
            mMonentBaseBean = null;
        }
        if (mMonentBaseBean != null) {
            datas.add(0, mMonentBaseBean);
        }
    }
}

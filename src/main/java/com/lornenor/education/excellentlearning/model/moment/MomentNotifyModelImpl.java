/*
 * Builds the MomentListBean rows for the moment notification list from notifications read through
 * FindManager, filling in the sender's name and face from FriendManager. Rows accumulate in
 * mMomentList, which getDatas returns directly. Each load or update method ends by sending 103201
 * to the handler so the view redraws from that list. Page 0 pages through all notifications, using
 * the current list size as the offset. Other pages load unread notifications and record the
 * read-history total. Both paths also update read status through FindManager.
 */
package com.lornenor.education.excellentlearning.model.moment;

import android.os.Handler;

import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentListBean;
import com.lornenor.education.excellentlearning.entity.MomentNotifyBean;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.mirenor.hqutilslibrary.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class MomentNotifyModelImpl extends BaseModel {
	/**
	 * Never cleared in this class, so each page-0 call appends the next page after the rows
	 * already held.
	 */
	private List<MomentListBean> mMomentList = new ArrayList<MomentListBean>();
	private int mHistoryTotal;
	private boolean mIsHaveMore = false;

	public MomentNotifyModelImpl(Handler handler) {
		super(handler);
	}

	public List<MomentListBean> getDatas() {
		return mMomentList;
	}

	public int getmHistoryTotal() {
		return mHistoryTotal;
	}

	public boolean getIsHaveMore() {
		return mIsHaveMore;
	}

	/**
	 * 
	 * @param page
	 *            0-分页加载全部消息，其他-加载未读新消息
	 * @param type
	 *            1:表示所有的新消息，2：某个班级的新消息
	 * @param groupId
	 *            班级ID
	 */
	public void getMomentNotifyListForLocal(int page, int type, String groupId) {
		List<MomentNotifyBean> datas = null;
		// Expected page size: fewer than 10 rows means no more pages, so 7 rows sets mIsHaveMore
		// false, while exactly 10 sets it true even if nothing remains.
		int offset = 10;
		if (page == 0) {
			// The history total is reset on the paging path and set only on the unread path.
			mHistoryTotal = 0;
			int oft = mMomentList.size();
			datas = FindManager.getInstance().getAllMomentNotifyList(oft,
					groupId);
			if (datas == null || datas.size() < offset) {
				mIsHaveMore = false;
			} else {
				mIsHaveMore = true;
			}
			// The paging path updates status with 3 and no group; the unread path uses 1, or 2
			// with groupId, following type.
			FindManager.getInstance().updateNotifyReadStatus(3, null);
		} else {
			mHistoryTotal = FindManager.getInstance().getReadNotifyTotal();
			if (type == 1) {
				datas = FindManager.getInstance().getUnReadMomentNotifyList(0);
				FindManager.getInstance().updateNotifyReadStatus(1, null);
			} else {
				datas = FindManager.getInstance()
						.getUnReadMomentNotifyListForClass(0, groupId);
				FindManager.getInstance().updateNotifyReadStatus(2, groupId);
			}
		}
		// A null or empty result adds no rows, but the 103201 message is still sent.
		if (datas != null && datas.size() > 0) {
			for (MomentNotifyBean item : datas) {
				MomentListBean bean = getMomentListBean(item);
				mMomentList.add(bean);
			}
		}
		sendMessage(MessageUtils
				.getMessage(103201));
	}

	public void checkLastNotifyBean(MomentListBean bean) {
		// If the stored notification has mDynIsDel equal to 1, every held row with the same moment
		// id is flagged as deleted, not only the passed bean.
		if (FindManager.getInstance().getMomentNotifyBean(bean.getmId()).mDynIsDel == 1) {
			FindManager.getInstance().deleteMomentByMomentId(
					bean.getmMomentId());
			for (MomentListBean item : mMomentList) {
				if (bean.getmMomentId().equals(item.getmMomentId())) {
					item.setmDynIsDel(1);
				}
			}
		}
		sendMessage(MessageUtils
				.getMessage(103201));
	}

	public void addNotifyBean(MomentNotifyBean item) {
		FindManager.getInstance().updateNotifyReadStatus(3, null);

		MomentListBean bean = getMomentListBean(item);
		// Inserted at the head so the newest shows first; this also moves the next page-0 offset
		// forward by one.
		mMomentList.add(0, bean);
		sendMessage(MessageUtils
				.getMessage(103201));
	}

	private MomentListBean getMomentListBean(MomentNotifyBean bean) {
		MomentListBean results = new MomentListBean();
		ContactBean userInfo = FriendManager.getInstance().getUserForNotify(
				bean.mCreatUserID);
		// When no contact is found, the name and face fields stay unset.
		if (userInfo != null) {
			results.setmUserName(userInfo.mName);
			results.setmUserFace(userInfo.mFaceThumbPath);
			results.setmFaceName(userInfo.mFaceName);
		}
		results.setmId(bean.mId);
		results.setmMomentId(bean.mMomentID);
		results.setmCommentId(bean.mCommentID);
		results.setmPromptType(bean.mPromptType);
		results.setmCommentTime(bean.mPublishTime);
		results.setmMomentContent(bean.mMomentContent);
		results.setmMomentPic(bean.mMomentPic);
		results.setmNotifyType(bean.mNotifyType);
		results.setmDynIsDel(bean.mDynIsDel);
		// Prompt type 1 clears the comment text, 2 copies it, and 3 shows a deleted-comment
		// notice; other types leave it unset.
		switch (bean.mPromptType) {
		case 1:
			results.setmCommentContent("");
			break;
		case 2:
			results.setmCommentContent(bean.mComentContent);
			break;
		case 3:
			results.setmCommentContent("这条评论已被删除");
			break;
		}
		return results;
	}
}

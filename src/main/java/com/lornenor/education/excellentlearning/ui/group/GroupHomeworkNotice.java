/*
 * Binds one homework or notice record (ClassNoticeData) into an inflated list row and turns taps
 * on that row into navigation, resend or delete actions. Construction inflates the layout and
 * caches today's, yesterday's and this year's date strings plus the student count of the selected
 * class. setData then fills the icon, title, content preview and time, and picks which buttons and
 * status widgets show from the current user type and the record's mStatus, mType and mIsDraft. A
 * tap on the ripple root only arms the shared ClickControlUtil lock; the screen switch happens in
 * jumpToOtherActivity once the ripple animation completes. setClickControl must be called before
 * the first tap, because onClick and jumpToOtherActivity both use mClickTools.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeDeleteParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.ClassConstant;
import com.lornenor.education.excellentlearning.ui.classes.ClassCommonDraftsActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkContentActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkCreateActivity;
import com.lornenor.education.excellentlearning.ui.classes.NoticeContentActivity;
import com.lornenor.education.excellentlearning.ui.classes.NoticeCreateActivity;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.dialog.DeleteDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.excellentlearning.utility.task.HomeworkNoticeTask;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

/**
 * One instance wraps one inflated row (mView) and is rebound with setData, so every field below
 * holds the state of the record bound most recently.
 */
public class GroupHomeworkNotice extends BaseGroup implements View.OnClickListener,
        PhotoDialog.PhotoDialogListener {
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mTimeTv;
    private TextView mClassTv;
    private TextView mDeleteTv;
    private TextView mResendTv;
    private TextView mFinishCountTv;
    private TextView mStuCountTv;
    private RelativeLayout mStateRl;
    private TextView mIconTv;
    private ImageView mStatusIconIv;
    private SimpleDraweeView mHeadSdv;

    /**
     * Class id set by the owner; only the list-style jump puts it in the bundle, while the
     * content-style jump uses the record's own mClassId.
     */
    private String mClassId;
    private Context mContext;
    /**
     * Adapter position passed to the model on deletes so the model can identify the row to remove.
     */
    private int mPosition;
    private RippleView mRootRv;
    /**
     * Shared click lock; it is null until setClickControl is called, so that call must come before
     * any tap on the row.
     */
    private ClickControlUtil mClickTools;
    private ClassNoticeData mClassNoticeBean;
    /**
     * Copied into every navigation bundle under "jumpFrom" so the opened screen knows where it was
     * started from.
     */
    private int mJumpFrom;
    private DeleteDialog mDialog;
    /**
     * Student count of the selected class, read once at construction; setFinishStatu compares each
     * record's finish count against it.
     */
    private int mStudentCount;
    /**
     * These three date strings are computed once per instance, so a row built before midnight
     * keeps comparing against the earlier day until it is recreated.
     */
    private String mStrCurrentDay;
    private String mStrYesterDay;
    private String mStrCurrentYear;
    /**
     * When true, taps open the screen directly without the click lock and send the record's own
     * class id.
     */
    private boolean mIsJumpToHomeWorkContent = false;
    /**
     * Set by the delete button so that the next jumpToOtherActivity call returns without
     * navigating, and is cleared by that call.
     */
    private boolean mIsDelete = false;
    /**
     * Comma-free server ids are searched with contains, so any id that occurs as a substring of
     * this string counts as rushed.
     */
    private String mRushIds;
    private HomeworkNoticeListModelImpl mListModel;
    private PhotoDialog mDraftDialog;

    public GroupHomeworkNotice(Context context, ViewGroup viewGroup, HomeworkNoticeListModelImpl listModel) {
        this.mContext = context;
        init(viewGroup, listModel);
    }

    public GroupHomeworkNotice(Context context, ViewGroup viewGroup, HomeworkNoticeListModelImpl listModel,
                               ClassNoticeData classNoticeBean, boolean isJumpHomeWork) {
        this.mContext = context;
        this.mClassNoticeBean = classNoticeBean;
        this.mIsJumpToHomeWorkContent = isJumpHomeWork;
        init(viewGroup, listModel);
    }

    private void init(ViewGroup viewGroup, HomeworkNoticeListModelImpl listModel) {
        this.mListModel = listModel;
        initView(viewGroup);
        // Timestamps are in seconds, matching mCreatTime, so the current millis are divided by
        // 1000 before formatting.
        mStrCurrentDay = SwitchTimeDate.getStringYearMonthDay(System.currentTimeMillis() / 1000);
        // Subtracting 86400 seconds gives the same time one day earlier, whose date string is used
        // for the yesterday label.
        mStrYesterDay = SwitchTimeDate.getStringYearMonthDay(System.currentTimeMillis() / 1000 - 24 * 60 * 60);
        mStrCurrentYear = SwitchTimeDate.getTimeFormat("yyyy", System.currentTimeMillis() / 1000);
        // Counts students of the class id that UserStateUtil.getSelectedClassIdBySp returns, not
        // of the record's own class.
        mStudentCount = new ContactDao().getCountForStudentByClassId(UserStateUtil.getSelectedClassIdBySp());
    }

    private void initView(ViewGroup viewGroup) {
        // Inflated with attachToRoot false; the caller adds mView to the list itself.
        this.mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_item,
                viewGroup, false);
        this.mRootRv = (RippleView) mView.findViewById(R.id.rippleview_notice);
        this.mHeadSdv = (SimpleDraweeView) mView.findViewById(R.id.sdv_head);
        this.mIconTv = (TextView) mView.findViewById(R.id.tv_icon);
        this.mTitleTv = (TextView) mView.findViewById(R.id.tv_title_common);
        this.mContentTv = (TextView) mView.findViewById(R.id.tv_immediate_context);
        this.mStateRl = (RelativeLayout) mView.findViewById(R.id.rl_finish_state);
        this.mFinishCountTv = (TextView) mView.findViewById(R.id.tv_finish_size);
        this.mStuCountTv = (TextView) mView.findViewById(R.id.tv_stucount_size);
        this.mClassTv = (TextView) mView.findViewById(R.id.tv_classname_common);
        this.mTimeTv = (TextView) mView.findViewById(R.id.tv_time_common);
        this.mResendTv = (TextView) mView.findViewById(R.id.tv_click_resend);
        this.mDeleteTv = (TextView) mView.findViewById(R.id.tv_click_delete);
        this.mStatusIconIv = (ImageView) mView.findViewById(R.id.sign_common_item);
        // Long press starts disabled and is enabled only by setDeleFuncation for the sender's own
        // notices.
        this.mRootRv.setLongClickable(false);
        this.mRootRv.setOnClickListener(this);
        this.mDeleteTv.setOnClickListener(this);
        this.mResendTv.setOnClickListener(this);
        // Navigation runs when the ripple animation finishes, not in onClick, so the feedback
        // plays before the screen changes.
        mRootRv.setOnRippleCompleteListener(rippleView -> jumpToOtherActivity());
    }

    /**
     * Stores the position first so delete callbacks made later from this row report the right
     * index.
     */
    public void setData(BaseData baseBean, int position) {
        this.mPosition = position;
        setData(baseBean);
    }

    /**
     * The argument must be a ClassNoticeData or the cast throws ClassCastException; icon, content
     * and time are filled for every record before the user-type branches.
     */
    public void setData(BaseData baseBean) {
        this.mClassNoticeBean = (ClassNoticeData) baseBean;
        setIconAndTitle();
        setContent();
        setTime();
        // For user type 7, homework records (mType 2 or 0) also get a status badge; getRushId must
        // run before setStatuIcon because the badge reads mRushIds.
        if (UserStateUtil.getCurrentUserType() == 7) {
            setClassOrCreator();
            if (mClassNoticeBean.mType == 2 || mClassNoticeBean.mType == 0) {
                getRushId();
                setStatuIcon();
            }
        } else {
            // Status other than 7 shows the send/resend and delete buttons and forbids the ripple,
            // so a tap does not open the record.
            if (mClassNoticeBean.mStatus != 7) {
                mResendTv.setVisibility(View.VISIBLE);
                mDeleteTv.setVisibility(View.VISIBLE);
                mTimeTv.setVisibility(View.GONE);
                mClassTv.setVisibility(View.GONE);
                mStateRl.setVisibility(View.GONE);
                // mIsDraft 0 labels the button with the send string, any other value with the
                // resend string.
                mResendTv.setText(mClassNoticeBean.mIsDraft == 0 ?
                        YouXue.context.getString(R.string.str_common_send) : YouXue.context.getString(R.string.str_common_resend));
                mRootRv.setForbidden(true);
                // Runs after the GONE calls above, so it makes the class line visible again while
                // the state block stays hidden.
                setClassOrCreator();
            } else {
                mResendTv.setVisibility(View.GONE);
                mDeleteTv.setVisibility(View.GONE);
                mTimeTv.setVisibility(View.VISIBLE);
                mRootRv.setForbidden(false);
                if (mClassNoticeBean.mType == 0 && mClassNoticeBean.mIsDraft == 1) {
                    setFinishStatu();
                } else if (mClassNoticeBean.mIsDraft == 0) {
                    // Re-shows the delete button hidden a few lines earlier, since only this case
                    // offers it.
                    mDeleteTv.setVisibility(View.VISIBLE);
                    mTimeTv.setVisibility(View.VISIBLE);
                    mRootRv.setForbidden(false);
                    mClassTv.setVisibility(View.GONE);
                    mStateRl.setVisibility(View.GONE);
                } else {
                    setDeleFuncation();
                    setClassOrCreator();
                }
            }
        }
    }


    public void setClickControl(ClickControlUtil clickControlUtil) {
        this.mClickTools = clickControlUtil;
    }

    public void setJumpFrom(int jumpFrom) {
        this.mJumpFrom = jumpFrom;
    }

    public void setClassId(String classId) {
        this.mClassId = classId;
    }

    /**
     * 时间设置
     */
    private void setTime() {
        // mCreatTime is in seconds; getWeekDay below is given milliseconds, hence the
        // multiplication by 1000.
        long time = mClassNoticeBean.mCreatTime;
        String createTime;
        // mIsSelected 0 gives a relative label; any other value shows only the hour and minute of
        // creation.
        if (mClassNoticeBean.mIsSelected == 0) {
            String strCreatTime = SwitchTimeDate.getStringYearMonthDay(time);
            String strNoticeYear = SwitchTimeDate.getTimeFormat("yyyy", time);
            // Example: a record created earlier today shows the today label, one created yesterday
            // the yesterday label, one from last week of this year "MM-dd " plus the weekday, and
            // one from an earlier year the full yyyy-MM-dd date.
            if (strCreatTime.equals(mStrCurrentDay)) {
                createTime = "今天";
            } else if (strCreatTime.equals(mStrYesterDay)) {
                createTime = "昨天";
            } else if (strNoticeYear.equals(mStrCurrentYear)) {
                createTime = SwitchTimeDate.getTimeFormat("MM-dd ", time) +
                        SwitchTimeDate.getWeekDay(time * 1000);
            } else {
                createTime = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", time);
            }
        } else {
            createTime = SwitchTimeDate.getTimeFormat("HH:mm", mClassNoticeBean.mCreatTime);
        }
        mTimeTv.setText(createTime);
    }

    /**
     * 头像、图标设置
     */
    private void setIconAndTitle() {
        String title = mClassNoticeBean.mTitle;
        // Homework records (mType 2 or 0) show a subject icon instead of an avatar.
        if (mClassNoticeBean.mType == 2 || mClassNoticeBean.mType == 0) {
            mHeadSdv.setVisibility(View.GONE);
            mIconTv.setVisibility(View.VISIBLE);
            String subName = mClassNoticeBean.mSubName;
            // With no subject name, the text before the first "/" of the title is used, e.g. the
            // title "Math/Unit 3" gives "Math".
            if (TextUtils.isEmpty(subName) && !TextUtils.isEmpty(title)) {
                subName = title.split("/")[0];
            }
            // The subject name selects the background drawable of the icon text view.
            int resId = new SubjectBaseDataModelImpl().getHomeworkSubjectImageId(subName);
            mIconTv.setBackgroundResource(resId);

            // A non-empty title wins; otherwise the homework label is shown alone, or prefixed
            // with the subject name when one is known.
            if (!CheckUtils.stringIsEmpty(title)) {
                mTitleTv.setText(title);
            } else if (CheckUtils.stringIsEmpty(subName)) {
                mTitleTv.setText(YouXue.context.getResources().getString(R.string.str_social_homework));
            } else {
                mTitleTv.setText(subName + YouXue.context.getResources().getString(R.string.str_social_homework));
            }
        } else {
            mHeadSdv.setVisibility(View.VISIBLE);
            mIconTv.setVisibility(View.GONE);
            mHeadSdv.setVisibility(View.VISIBLE);
            mIconTv.setVisibility(View.GONE);
            // Notices show the sender's avatar from locally stored user info; when that info or
            // its thumbnail path is missing, no image is loaded.
            UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mClassNoticeBean.mUserId);
            if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.mFaceThumbPath)) {
                ImageLoader.getInstance().displayImage(mHeadSdv, userInfoBean.mFaceThumbPath);
            }
            mTitleTv.setText(mClassNoticeBean.mTitle);
        }
    }

    /**
     * 已完成样式设置
     */
    private void setFinishStatu() {
        // Shows the finish counter in place of the class line.
        mStateRl.setVisibility(View.VISIBLE);
        mClassTv.setVisibility(View.GONE);
        // Example with 30 students: 12 finished shows "12" and "/30", 30 finished shows the
        // all-done label, and a class with 0 students shows the no-students label with the total
        // hidden.
        if (mStudentCount == 0) {
            mFinishCountTv.setText("暂无学生");
            mStuCountTv.setVisibility(View.GONE);
        } else if (mClassNoticeBean.mFinishCount != mStudentCount) {
            mFinishCountTv.setText(String.valueOf(mClassNoticeBean.mFinishCount));
            mStuCountTv.setVisibility(View.VISIBLE);
            mStuCountTv.setText("/" + mStudentCount);
        } else {
            mFinishCountTv.setText("全部完成");
            mStuCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * 创建者设置
     */
    private void setClassOrCreator() {
        // Always shows the class line and hides the finish counter, whichever text follows.
        mClassTv.setVisibility(View.VISIBLE);
        mStateRl.setVisibility(View.GONE);
        // Records created by the logged-in user show where they were sent; others show who sent
        // them.
        if (StringUtil.equlsUserId(mClassNoticeBean.mUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
            // Resolves the class name from ClassManager; if the stored mClassName is empty or
            // differs, the stored record is updated by creation time so it carries the current
            // name.
            String className = ClassManager.getmInstance().checkClasses(mClassNoticeBean);
            if (!TextUtils.isEmpty(className)) {
                mClassTv.setText("发送至：" + className);
                if (TextUtils.isEmpty(mClassNoticeBean.mClassName) || !className.equals(mClassNoticeBean.mClassName)) {
                    ClassManager.getmInstance().updateClassNoticeByCreateTime(mClassNoticeBean, mClassNoticeBean.mCreatTime, false);
                }
            } else {
                mClassTv.setText("发送至：未知");
            }
        } else {
            // The sender name comes from mCreator first, then from the locally stored user info,
            // and falls back to the unknown label.
            if (!TextUtils.isEmpty(mClassNoticeBean.mCreator)) {
                mClassTv.setText("来自：" + mClassNoticeBean.mCreator + "老师");
            } else {
                UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mClassNoticeBean.mUserId);
                if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.mName)) {
                    mClassTv.setText("来自：" + userInfoBean.mName + "老师");
                } else {
                    mClassTv.setText("来自：未知");
                }
            }
        }
    }


    private void setContent() {
        // Starts empty so a record with no text and no attachments shows a blank preview.
        String content = "";
        // Priority order: real text, then picture, audio and file placeholders; text equal to the
        // adjunct-suspend string is treated as no text.
        if (!TextUtils.isEmpty(mClassNoticeBean.mContent) &&
                !mClassNoticeBean.mContent.equals(YouXue.context.getString(R.string.str_common_adjunct_suspend))) {
            content = mClassNoticeBean.mContent;
        } else if (!TextUtils.isEmpty(mClassNoticeBean.mPicServerPath) || !TextUtils.isEmpty(mClassNoticeBean.mPicClientPath)) {
            content = "[图片]";
        } else if (!TextUtils.isEmpty(mClassNoticeBean.mAudioServerPath) || !TextUtils.isEmpty(mClassNoticeBean.mAudioServerPath)) {
            content = "[语音]";
        } else if (!TextUtils.isEmpty(mClassNoticeBean.mFileServerPath) || !TextUtils.isEmpty(mClassNoticeBean.mFileServerPath)) {
            content = "[附件]";
        } else if (!TextUtils.isEmpty(mClassNoticeBean.mContent)) {
            content = YouXue.context.getString(R.string.str_common_adjunct_suspend);
        }
        mContentTv.setText(content);
    }

    private void setStatuIcon() {
        //在列表展示
        if (!TextUtils.isEmpty(YouXue.currentHomeworkServerId) &&
                YouXue.currentHomeworkServerId.contains(",")) {
            String[] strs = YouXue.currentHomeworkServerId.split(",");
            if (mClassNoticeBean.mServerId.equals(strs[0])) {
                // The changed status is written into the record object itself, so it stays changed
                // for later binds of the same object.
                mClassNoticeBean.mStatus = Integer.valueOf(strs[1]);
                YouXue.currentHomeworkServerId = null;
            }
        }
        mStatusIconIv.setVisibility(View.VISIBLE);
        // Checks run in order, so a finished record shows level 0 even if it is also in the rushed
        // list.
        if (mClassNoticeBean.mStatus == 2) {//已经完成
            mStatusIconIv.setImageLevel(0);
        } else if (!TextUtils.isEmpty(mRushIds) && mRushIds.contains(mClassNoticeBean.mServerId)) {//已经抢做
            mStatusIconIv.setImageLevel(1);
        } else if (mClassNoticeBean.mStatus == 0 &&
                System.currentTimeMillis() / 1000 - mClassNoticeBean.mCreatTime < 3 * 24 * 60 * 60) {//不满3天
            mStatusIconIv.setImageLevel(2);
        } else {//逾期未做
            mStatusIconIv.setImageLevel(3);
        }
    }

    /**
     * 得到抢做作业列表
     */
    private void getRushId() {
        // Type 7 users read the stored rushed homework ids; other users get an empty string, which
        // matches no record.
        if (UserStateUtil.getCurrentUserType() == 7) {
            mRushIds = UserStateUtil.getRushHomeworkIds();
        } else {
            mRushIds = "";
        }
    }

    /**
     * 删除功能设置
     */
    private void setDeleFuncation() {
        // Only the creator's own notices (mType 1 or 3) get long-press deletion; every other
        // record has long press turned off so a reused row does not keep an earlier listener
        // active.
        if (mClassNoticeBean.mUserId.equals(BaseManager.getInstance().getLoginInfo().getUserId())
                && (mClassNoticeBean.mType == 1 || mClassNoticeBean.mType == 3)) {
            mRootRv.setLongClickable(true);
            mRootRv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog();
                    // Returns false, so the long press is reported as not consumed.
                    return false;
                }
            });
        } else {
            mRootRv.setLongClickable(false);
        }
    }


    /**
     * 点击事件处理
     */
    public void jumpToOtherActivity() {
        // A delete tap sets mIsDelete; this consumes the flag and skips navigation once.
        if (mIsDelete) {
            mIsDelete = false;
            return;
        }
        // For user type 1, records whose status is not 7 never open.
        if (UserStateUtil.getCurrentUserType() == 1 && mClassNoticeBean.mStatus != 7) {
            return;
        }
        if (mIsJumpToHomeWorkContent) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", mClassNoticeBean);
            bundle.putBoolean("issave", mClassNoticeBean.mIsNotSave == 0);
            bundle.putString("classId", mClassNoticeBean.mClassId);
            // Both clauses require mIsDraft == 1, so this is true exactly when mIsDraft is 1;
            // those records open the read-only content screens, the rest open the editors.
            if (mClassNoticeBean.mIsDraft == 1 || (1 == UserStateUtil.getCurrentUserType() &&
                    mClassNoticeBean.mStatus == 7 && mClassNoticeBean.mIsDraft == 1)) {
                bundle.putInt("jumpFrom", mJumpFrom);
                if (mClassNoticeBean.mType == 1 || mClassNoticeBean.mType == 3) {
                    // Notices of mType 1 or 3 open NoticeContentActivity without a type extra in
                    // this path; mType 2 opens homework history and every other type the homework
                    // content view.
                    ViewUtil.jumpToOherActivityForResult(mContext, NoticeContentActivity.class, bundle, 0);
                } else if (mClassNoticeBean.mType == 2) {
                    bundle.putInt("type", ClassConstant.CLASS_HISTORY_HOMEWORK);
                    ViewUtil.jumpToOherActivityForResult(mContext, HomeworkContentActivity.class, bundle, 0);
                } else {
                    bundle.putInt("type", ClassConstant.CLASS_CONTENT_HOMEWORK);
                    ViewUtil.jumpToOherActivityForResult(mContext, HomeworkContentActivity.class, bundle, 0);
                }
            } else {
                bundle.putInt("jumpFrom", mJumpFrom);
                // Non-draft items reopen in edit mode: mType 1 in the notice editor, every other
                // type in the homework editor.
                if (mClassNoticeBean.mType == 1) {
                    bundle.putInt("type", ClassConstant.CLASS_EDIT_NOTICE);
                    ViewUtil.jumpToOtherActivity(mContext, NoticeCreateActivity.class, bundle);
                } else {
                    bundle.putInt("type", ClassConstant.CLASS_EDIT_HOMEWORK);
                    ViewUtil.jumpToOtherActivity(mContext, HomeworkCreateActivity.class, bundle);
                }
            }
        } else {
            // The creation time in seconds is the lock key; onClick arms the same key, so only a
            // tap started on this row lets the jump through.
            int jumpTag = Integer.valueOf("" + mClassNoticeBean.mCreatTime);
            if (mClickTools.isCompleteEventActive(jumpTag)) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", mClassNoticeBean);
                bundle.putBoolean("issave", mClassNoticeBean.mIsNotSave == 0);
                // Uses the class id supplied through setClassId rather than the record's own.
                bundle.putString("classId", mClassId);
                if (mClassNoticeBean.mIsDraft == 1 || (1 == UserStateUtil.getCurrentUserType() &&
                        mClassNoticeBean.mStatus == 7 && mClassNoticeBean.mIsDraft == 1)) {
                    bundle.putInt("jumpFrom", mJumpFrom);
                    // In this path mType 1 opens as current content and mType 3 as history, both
                    // in NoticeContentActivity.
                    if (mClassNoticeBean.mType == 1 || mClassNoticeBean.mType == 3) {
                        if (mClassNoticeBean.mType == 1) {
                            bundle.putInt("type", ClassConstant.CLASS_CONTENT_NOTICE);
                        } else {
                            bundle.putInt("type", ClassConstant.CLASS_HISTORY_NOTICE);
                        }
                        ViewUtil.jumpToOherActivityForResult(mContext, NoticeContentActivity.class, bundle, 0);
                    } else if (mClassNoticeBean.mType == 2) {
                        bundle.putInt("type", ClassConstant.CLASS_HISTORY_HOMEWORK);
                        ViewUtil.jumpToOherActivityForResult(mContext, HomeworkContentActivity.class, bundle, 0);
                    } else {
                        bundle.putInt("type", ClassConstant.CLASS_CONTENT_HOMEWORK);
                        ViewUtil.jumpToOherActivityForResult(mContext, HomeworkContentActivity.class, bundle, 0);
                    }
                } else {
                    bundle.putInt("jumpFrom", mJumpFrom);
                    if (mClassNoticeBean.mType == 1) {
                        bundle.putInt("type", ClassConstant.CLASS_EDIT_NOTICE);
                        ViewUtil.jumpToOtherActivity(mContext, NoticeCreateActivity.class, bundle);
                    } else {
                        bundle.putInt("type", ClassConstant.CLASS_EDIT_HOMEWORK);
                        ViewUtil.jumpToOtherActivity(mContext, HomeworkCreateActivity.class, bundle);
                    }
                }
            }
        }
    }

    /**
     * 重新发送
     */
    private void clickEventResend() {
        // Nothing happens unless the record's local files still exist.
        if (mClassNoticeBean.checkIsLocalFileExist()) {
            // Resets the stored status to 0 and rereads the record by creation time, so the queued
            // task is built from the updated stored copy rather than this row's object.
            ClassManager.getmInstance().updateHomeworkStatus(0, mClassNoticeBean.mCreatTime);
            ClassNoticeData classNoticeBeanByCreateTime = ClassManager.getmInstance().getClassNoticeBeanByCreateTime(mClassNoticeBean.mCreatTime);
            HomeworkNoticeTask task = new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(classNoticeBeanByCreateTime).create();
            TaskUtil.getInstance().addTask(task);
            // INVISIBLE keeps the button's space, so the row layout does not shift while the task
            // runs.
            mDeleteTv.setVisibility(View.INVISIBLE);
            // mIsDraft 0 shows the saving label, any other value the sending label.
            if (mClassNoticeBean.mIsDraft == 0) {
                mResendTv.setText("保存中...");
            } else {
                mResendTv.setText("发送中...");
            }
        }
    }


    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        // The dialog and its listeners are built once per row and reused on later long presses.
        if (mDialog == null) {
            mDialog = (DeleteDialog) DialogFactory.createDialog(mContext, DialogFactory.DELETE_DIALOG);
            mDialog.setDeleteString("删除公告");
            // The lambda reads mClassNoticeBean and mPosition when confirm is pressed, so after
            // rebinding it deletes the currently bound record.
            mDialog.confirmDialogDelete(() -> {
                // Deletion goes to the server only when a network is available; otherwise a toast
                // is shown. The dialog closes in both cases.
                if (NetworkUtil.isNetworkAvaliable(mContext)) {
                    mListModel.delHomeworkNoticeDataFromeServer(new HomeworkNoticeDeleteParams(mClassNoticeBean.mServerId,
                            mClassNoticeBean.mClassId, mPosition));
                } else {
                    OtherUtilities.showToastText(mContext, mContext.getResources().getString(R.string.network_no_available));
                }
                mDialog.closeDialog();
            });
            // Re-enables the ripple when the dialog goes away, however it is dismissed.
            mDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    mRootRv.setForbidden(false);
                }
            });
        }

        // Forbids the ripple while the dialog is showing so the press does not also open the
        // record.
        mRootRv.setForbidden(true);
        mDialog.showDialog();
    }

    /**
     * 删除确认对话框
     */
    public void createUpdataDialog() {
        // Built and styled once; only the message is set again before each show.
        if (mDraftDialog == null) {
            mDraftDialog = (PhotoDialog)
                    DialogFactory.createDialog(mContext, DialogFactory.PHOTO_DIALOG);
            // Confirm and cancel come back to photoDialogConfirm and photoDialogCancel on this
            // row.
            mDraftDialog.setPhotoDialogListener(this);
            mDraftDialog.hideIconView();
            mDraftDialog.setGroupNoGone();
            mDraftDialog.setOnTouchOutside(false);
            mDraftDialog.setTextForConfirmTv("确定");
            mDraftDialog.setTextForCancel("取消");
        }
        mDraftDialog.setGroupName("你确定删除吗？");
        mDraftDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        if (mDraftDialog != null)
            mDraftDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        if (mDraftDialog != null) {
            // mIsDraft 0 deletes on the server by server id, and mContext must then be a
            // ClassCommonDraftsActivity or the cast throws; other records are deleted locally by
            // creation time and position.
            if (mClassNoticeBean.mIsDraft == 0) {
                ((ClassCommonDraftsActivity) mContext).showLoadingDialog();
                mListModel.deleteDraftTask(mClassNoticeBean.mServerId);
            } else {
                mListModel.delLocalDataByTime(mClassNoticeBean.mCreatTime, mPosition);
            }
            mDraftDialog.closeDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the ripple root only arms the click lock; the jump itself waits for the ripple
        // to complete.
        if (v instanceof RippleView) {
            int jumpTag = StringUtil.Str2Int("" + mClassNoticeBean.mCreatTime);
            mClickTools.checkRippleLock(jumpTag);
        } else {
            switch (v.getId()) {
                case R.id.tv_click_resend:
                    clickEventResend();
                    break;
                case R.id.tv_click_delete:
                    // Set before the dialog opens so that a ripple completion from the same tap
                    // does not navigate.
                    mIsDelete = true;
                    createUpdataDialog();
                    break;
            }
        }
    }
}

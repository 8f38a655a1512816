/*
 * Shows a pull-to-refresh list of homework notices for one class, filtered by a date range that
 * starts as the last seven days and can be changed through a calendar screen. The class id and
 * list type come from the launching Intent and are read again in onNewIntent, which resets the
 * list and swaps in a fresh list model. Requests go through HomeworkNoticeListModelImpl; its
 * replies reach processingMsg, which calls setListData to copy the model's list into mAllListData
 * and the adapter. Class events arriving through notifyInterestedEvent show publish results,
 * remove deleted notices or send the user back to the main screen.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ClassNoticeListData;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeListParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.NotifyUpdateRecordManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.model.classes.ISubjectList;
import com.lornenor.education.excellentlearning.model.classes.SubjectListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.attendance.AttendanceCalendarActivity;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkNoticeListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.shamanland.fab.FloatingActionButton;
import com.shamanland.fab.ShowHideOnScroll;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the XListView listener, so pulling down calls onRefresh and pulling up calls onLoadMore.
 */
public class HomeworkRecordListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener{
    private XListView mHomeworkListLv;
    private FloatingActionButton mCreateFab;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    private HomeworkNoticeListAdapter mAdapter;
    private HomeworkNoticeListModelImpl mListModel;
    /**
     * Rows shown by mAdapter; setListData refills it from the model, and case 10020005 removes
     * single entries from it.
     */
    private List<ClassNoticeListData> mAllListData;
    private int mType;
    private String mClassId;
    private boolean isNotificationClick;
    /**
     * Request flag passed to every HomeworkNoticeListParams: 0 when viewing the class list as
     * class adviser, or for user type 7; otherwise 1.
     */
    private int mIsSelf;
    private TextView mNotStartPointTv, mNotStartTextTv;
    private LinearLayout mNotStartLayout;
    private ClickControlUtil mClickControlTool;
    private ISubjectList.ISubList mSubListModel;
    private TextView mSeleteDateTv;
    /**
     * Start and end of the filter range in milliseconds, sent with every request and shown in
     * mStartTimeTv and mEndTimeTv.
     */
    private long mChooseStartDate;
    private long mChooseEndDate;
    private TextView mStartTimeTv, mEndTimeTv;
    /**
     * Gates the "no more data" toast in setListData: onCreate and onRefresh clear it, and
     * setListData sets it at its end, so the first result after each of those never shows the
     * toast.
     */
    private boolean isShowToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNotificationClick = false;
        isShowToast = false;
        init();
        initViews();
        // Read after init and initViews have set up the screen; the screen's own flag defaults to
        // false when the extra is absent.
        isNotificationClick = getIntent().getBooleanExtra("isNotificationClick", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-reads the class and type because the activity is being reused for a new Intent;
        // getExtras() must be non-null here.
        mClassId = intent.getExtras().getString("classId");
        mType = intent.getExtras().getInt("type");
        if (mType == ClassConstant.CLASS_LIST_HOMEWORK) {
            NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 2);
        }
        showProgressDialog();
        // The old rows are cleared before resetData so the reused screen shows an empty list until
        // new data arrives.
        mAllListData.clear();
        mHomeworkListLv.setPullLoadEnable(true);
        // A new model replaces the old one; onResume, which Android runs after onNewIntent,
        // fetches again only if this model's mIsFirstGetFormServer is set.
        mListModel = new HomeworkNoticeListModelImpl(getUiHandler());
        mAdapter.resetData(mAllListData);
        // History mode hides the create button and removes the scroll listener that would show it
        // again.
        if (mType == ClassConstant.CLASS_HISTORY_HOMEWORK) {
            mCreateFab.setVisibility(View.GONE);
            mHomeworkListLv.setOnTouchListener(null);
            setToolBarTitleText("历史记录");
        }
        // Same rule as in init, recomputed because mType and mClassId may have changed.
        if ((mType == ClassConstant.CLASS_LIST_HOMEWORK && ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId()))
                || UserStateUtil.getCurrentUserType() == 7) {
            // 教学督导
            mIsSelf = 0;
        } else {
            mIsSelf = 1;
        }
    }

    private void init() {
        mClickControlTool =new ClickControlUtil();
        mClassId = getIntent().getExtras().getString("classId");
        mType = getIntent().getExtras().getInt("type");
        mAllListData = new ArrayList<>();
        mListModel = new HomeworkNoticeListModelImpl(getUiHandler());
        mSubListModel = new SubjectListModelImpl();
        // User type 7 gets 0 whatever the list type.
        if ((mType == ClassConstant.CLASS_LIST_HOMEWORK && ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId()))
                || UserStateUtil.getCurrentUserType() == 7) {
            // 教学督导
            mIsSelf = 0;
        } else {
            mIsSelf = 1;
        }
        // Dividing then multiplying by 1000 drops the milliseconds (1234567 becomes 1234000).
        // 518400000 ms is six 24-hour days, so the default start is six days before the end value
        // computed on the next line.
        mChooseStartDate = SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000 * 1000) - 518400000;
        mChooseEndDate = SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000 * 1000);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        mHomeworkListLv = (XListView) findViewById(R.id.homework_listview);
        // Load-more stays off until setListData sees at least one full page of 10 rows.
        mHomeworkListLv.setPullLoadEnable(false);
        mHomeworkListLv.setPullRefreshEnable(true);
        mHomeworkListLv.setXListViewListener(this);
        mCreateFab = (FloatingActionButton) findViewById(R.id.create_homework);
        mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        mNoDataIv = (ImageView) mNoDataLayout.findViewById(R.id.iv_item_no_data);
        mNoDataTv = (TextView) mNoDataLayout.findViewById(R.id.tv_item_no_data);
        mNoDataIv.setImageResource(R.drawable.icon_no_data_ywz);
        mNoDataTv.setText(getString(R.string.homework_no_data));
        mNoDataLayout.setVisibility(View.GONE);
        findViewById(R.id.rl_select_all).setVisibility(View.GONE);
        mStartTimeTv = (TextView) findViewById(R.id.tv_start_data);
        mEndTimeTv = (TextView) findViewById(R.id.tv_end_date);
        // The labels show the initial range before any data arrives; setListData rewrites them
        // after each result.
        mStartTimeTv.setText(SwitchTimeDate.dateTimeToString(mChooseStartDate, "yyyy.MM.dd"));
        mEndTimeTv.setText(SwitchTimeDate.dateTimeToString(mChooseEndDate, "yyyy.MM.dd"));
        mStartTimeTv.setOnClickListener(this);
        mEndTimeTv.setOnClickListener(this);

        // Only user type 1 gets the create button and the banner for unpublished notices; for
        // other users mNotStartLayout is never looked up and stays null.
        if (UserStateUtil.getCurrentUserType() == 1) {
            mNotStartLayout = (LinearLayout) findViewById(R.id.layout_homework_not_start);
            mNotStartTextTv = (TextView) findViewById(R.id.tv_homework_not_start);
            mNotStartTextTv.setText(getString(R.string.not_start_notice_text, getString(R.string.assignment_notice_string)));
            mNotStartLayout.setOnClickListener(this);
            mCreateFab.setOnClickListener(this);

            if (mType != ClassConstant.CLASS_HISTORY_HOMEWORK) {
                // ShowHideOnScroll hides and shows the button as the list scrolls.
                mHomeworkListLv.setOnTouchListener(new ShowHideOnScroll(mCreateFab));
            } else {
                mCreateFab.setVisibility(View.GONE);
            }
        } else {
            mCreateFab.setVisibility(View.GONE);
        }
        mAdapter = new HomeworkNoticeListAdapter(this);
        // Row clicks share the activity's ClickControlUtil, so one click lock covers both the list
        // and the date labels.
        mAdapter.setClickControlUtil(mClickControlTool);
        mHomeworkListLv.setAdapter(mAdapter);
        mHomeworkListLv.setFocusableInTouchMode(false);
    }

    @Override
    public void goBackAction() {
        super.goBackAction();
    }

    /**
     * Back runs goBackAction first, then still passes the key to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout toolBarSettingLayout) {
        // Adds a one-item toolbar column whose red point shows while ClassManager reports failed
        // homework notices for argument 0.
        toolBarSettingLayout.setVisibility(View.VISIBLE);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams mRightLayoutView_Param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolBarSettingLayout.addView(mInflater.inflate(R.layout.common_toolbar_column_one, null), mRightLayoutView_Param);
        mNotStartPointTv = (TextView) toolBarSettingLayout.findViewById(R.id.homework_point_tv);
        mNotStartPointTv.setBackgroundResource(R.drawable.icon_notice_pink);
        boolean isExistNotStart = ClassManager.getmInstance().isHaveFailHomeworkNotice(0);
        mNotStartPointTv.setVisibility(isExistNotStart ? View.VISIBLE : View.GONE);
        final Activity activity = this;
        // Opening the drafts screen also hides the unpublished banner; mNotStartLayout is only
        // assigned for user type 1.
        mNotStartPointTv.setOnClickListener(v -> {
            ClassCommonDraftsActivity.jump2Me(activity, ClassConstant.CLASS_FAIL_HOMEOWRK);
            if (mNotStartLayout.getVisibility() == View.VISIBLE) {
                mNotStartLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results tagged with the calendar's RESULT_CODE and carrying data change the range;
        // the request code is ignored.
        if (resultCode == AttendanceCalendarActivity.RESULT_CODE && data != null) {
            mChooseStartDate = data.getLongExtra("startDate", 0);
            // A start of 0 means the user chose the whole range: both ends become getOnTheDay().
            if (mChooseStartDate == 0) {//选择全部
                mChooseEndDate = SwitchTimeDate.getOnTheDay();
                mChooseStartDate = SwitchTimeDate.getOnTheDay();
            } else {
                mChooseEndDate = data.getLongExtra("endDate", 0);
                // No end chosen: the range collapses to the single start day.
                if (mChooseEndDate == 0) {
                    mChooseEndDate = mChooseStartDate;
                }
            }
            // Reloads with the new range; processingMsg closes the dialog when the model replies.
            showLoadingDialog();
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        // checkClickLock returns true while a recent click is still locked, so quick repeat taps
        // are dropped.
        if (!mClickControlTool.checkClickLock()) {
            switch (v.getId()) {
                case R.id.tv_start_data:
                case R.id.tv_end_date:
                    // Both date labels open the same calendar with the current range; the chosen
                    // range comes back through onActivityResult.
                    AttendanceCalendarActivity.jump2Me(this, 2, "action_start_date", mChooseStartDate, mChooseEndDate);
                    break;
                case R.id.layout_homework_not_start:
                    ClassCommonDraftsActivity.jump2Me(this, ClassConstant.CLASS_FAIL_HOMEOWRK);
                    mNotStartLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * First-page request: the empty string is the paging cursor that onLoadMore later fills with
     * the last row's create time; 10 matches the page size used by setListData and stopRefresh.
     */
    private void getData() {
        HomeworkNoticeListParams params = new HomeworkNoticeListParams(mClassId, 0, null, 10, "", 1, "pr", mIsSelf,
                false, true, 1, mChooseStartDate, mChooseEndDate);
        mListModel.getHomeworkListFromeServer(params);
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply closes both dialogs first, so no message path can leave a spinner on screen.
        closeLoadingDialog();
        closeProgressDialog();
        switch (msg.what) {
            case 102601:
            case 102607:
                setListData();//显示数据
                break;
            // The model's message text is shown, then whatever list the model holds is still
            // displayed.
            case 102602:
                OtherUtilities.showToastText(this, (String) msg.obj);
                setListData();
                break;
            // The data could not be loaded at all, so the user is sent back to the main screen
            // with the message text.
            case 102603:
                closeProgressDialog();
                OtherUtilities.showToastText(this, (String) msg.obj);
                //获取数据失败，退出到主界面
                ViewTools.back2MainActivity(this, null);
                break;
            // Reply to onRefresh: ends the pull animation and, for the class list, clears the red
            // point kept for this class under key 2.
            case 102605:
                setListData();
                stopRefresh();
                if (mType == ClassConstant.CLASS_LIST_HOMEWORK) {
                    NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 2);
                }
                break;
            // Reply to onLoadMore: ends the footer animation.
            case 102606:
                setListData();
                stopLoading();
                break;
            case 102610:
                closeProgressDialog();
                OtherUtilities.showToastText(this, getString(R.string.network_out));
                setListData();
                break;
            default:
                closeProgressDialog();
                break;
        }
    }

    /**
     * Shows the model's current list, or the empty view when the list is empty and the first
     * server fetch has already finished.
     */
    public void setListData() {
        mStartTimeTv.setText(SwitchTimeDate.dateTimeToString(mChooseStartDate, "yyyy.MM.dd"));
        mEndTimeTv.setText(SwitchTimeDate.dateTimeToString(mChooseEndDate, "yyyy.MM.dd"));
        if (!mListModel.mIsFirstGetFormServer) {
            closeProgressDialog();
        }
        List<ClassNoticeListData> list = mListModel.getListData();
        // A non-empty result replaces the shown rows rather than appending; an empty result during
        // the first fetch leaves the screen unchanged.
        if (null != list && list.size() > 0) {
            mAllListData.clear();
            mAllListData.addAll(list);
            mAdapter.resetData(mAllListData);
            mNoDataLayout.setVisibility(View.GONE);
            mHomeworkListLv.setVisibility(View.VISIBLE);
        } else if (!mListModel.mIsFirstGetFormServer) {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mHomeworkListLv.setVisibility(View.GONE);
        }
        // Load-more turns on only after a full page: 7 rows disables it, 10 or more enables it.
        if (mAllListData.size() < 10) {
            mHomeworkListLv.setPullLoadEnable(false);
        } else {
            mHomeworkListLv.setPullLoadEnable(true);
        }
        // When the model reports no more pages on any result after the first, the toast is shown
        // and load-more is switched off, overriding the size check above.
        if (!mListModel.mIsHaveMore && isShowToast) {
            OtherUtilities.showToastText(this, this.getString(R.string.no_more_data));
            mHomeworkListLv.setPullLoadEnable(false);
            stopLoading();
        }
        isShowToast = true;
    }

    @Override
    protected Set<String> interestedAction() {
        // Two action names; the handler below expects a Bundle with the keys it reads for each
        // event id.
        Set<String> set = new HashSet<>();
        set.add("--action.convarcation.action--");
        set.add("--action.class.action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle param) {
        super.notifyInterestedEvent(eventId, param);
        // May be null; only the class-removal cases use it, and they check for null first.
        String[] str = param.getStringArray("key.flag");
        switch (eventId) {
            case 10020001:
                // key.isdraft 0 selects the draft wording, any other value the sent wording; the
                // list then reloads through onRefresh.
                if (param.getInt("key.isdraft") == 0) {
                    OtherUtilities.showToastText(this, getString(R.string.publish_success_notice, getString(R.string.assignment_notice_string), getString(R.string.draft_text)));
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.publish_success_notice, getString(R.string.assignment_notice_string), getString(R.string.text_send)));
                }
                onRefresh();
                break;
            case 10020002:
                if (param.getInt("key.isdraft") == 0) {
                    OtherUtilities.showToastText(this, getString(R.string.publish_fail_notice, getString(R.string.assignment_notice_string), getString(R.string.draft_text)));
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.publish_fail_notice, getString(R.string.assignment_notice_string), getString(R.string.text_send)));
                }
                // 判断草稿箱中是否还有未发布的作业
                boolean isExistNotStart = ClassManager.getmInstance().isHaveFailHomeworkNotice(0);
                mNotStartPointTv.setVisibility(isExistNotStart ? View.VISIBLE : View.GONE);
                mNotStartLayout.setVisibility(isExistNotStart ? View.VISIBLE : View.GONE);
                break;
            case 10020005:
                String createTime = String.valueOf(param.getLong("key.homework.create.time"));
                // The notice is removed from ClassManager's store by its create time, then from
                // the screen below.
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(createTime);
                //删除界面显示
                for (ClassNoticeListData data : mAllListData) {
                    // Matches on the create time of the first item in each row's mList.
                    if (((ClassNoticeData) data.mList.get(0)).mCreatTime == Long.valueOf(createTime)) {
                        mAllListData.remove(data);
                        // Stops at the first match; removing and then continuing the for-each over
                        // the same list would throw ConcurrentModificationException.
                        break;
                    }
                }
                mAdapter.resetData(mAllListData);
                OtherUtilities.showToastText(this, getString(R.string.publish_is_delete, getString(R.string.assignment_notice_string)));
                break;
            case 10030003:
                //自己被踢的分类班群
                if (str != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), str[0]) && str[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.ui_schoolnoticemgractivity_text2));
                }
                break;
            case 10030020:
                if (str != null && str[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.custom_calss_delete_tip_1));
                }
                break;
            case 10030019:
                // User type 7 is always sent back; other users only when str[0] matches
                // YouXue.delClassId.
                if (7 == UserStateUtil.getCurrentUserType()) {//教学督导
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.custom_calss_delete_tip));
                } else {//自己被移除
                    if (str != null && str[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, getString(R.string.custom_calss_delete_tip));
                    }
                }
                break;
        }
    }

    //下拉加载最新数据
    public void onRefresh() {
        // A user refresh clears the toast flag, so its result never shows "no more data".
        isShowToast = false;
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // Unlike getData, the two flags after mIsSelf follow the list type:
            // CLASS_LIST_HOMEWORK sets the first, CLASS_HISTORY_HOMEWORK the second.
            HomeworkNoticeListParams params = new HomeworkNoticeListParams(mClassId, 0, null, 10,
                    "", 1, "pr", mIsSelf, mType == ClassConstant.CLASS_LIST_HOMEWORK,
                    mType == ClassConstant.CLASS_HISTORY_HOMEWORK, 1, mChooseStartDate, mChooseEndDate);
            mListModel.pullGetLodadData(params, true);
        } else {
            OtherUtilities.showToastText(this, getString(R.string.network_out));
            // Without a network the pull animation is ended at once, since no reply will arrive.
            stopRefresh();
        }
    }

    //上拉加载更多数据
    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // Continues from the create time of the last loaded row, as reported by the model.
            HomeworkNoticeListParams params = new HomeworkNoticeListParams(mClassId, 0, null, 10, mListModel.getLastDataCreateTime(),
                    1, "pr", mIsSelf, false, mType == ClassConstant.CLASS_HISTORY_HOMEWORK, 1, mChooseStartDate, mChooseEndDate);
            // false marks this as a page load rather than a refresh; the reply arrives as 102606.
            mListModel.pullGetLodadData(params, false);
        } else {
            OtherUtilities.showToastText(this, getString(R.string.network_out));
            stopLoading();
        }
    }

    private void stopRefresh() {
        mHomeworkListLv.stopRefresh();
        // Same 10-row threshold as setListData, applied once the refresh animation ends.
        if (mAllListData.size() < 10) {
            mHomeworkListLv.setPullLoadEnable(false);
        } else {
            mHomeworkListLv.setPullLoadEnable(true);
        }
    }

    private void stopLoading() {
        mHomeworkListLv.stopLoadMore();
        // Refresh is turned back on after a page load ends.
        mHomeworkListLv.setPullRefreshEnable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the first page the first time the screen comes forward; later resumes skip this
        // while the model's flag is cleared.
        if (mListModel.mIsFirstGetFormServer) {
            showProgressDialog();
            getData();
        }
        if (UserStateUtil.getCurrentUserType() == 1) {
            // Rechecks failed notices on every resume, since they can change while the drafts
            // screen is open.
            boolean isExistNotStart = ClassManager.getmInstance().isHaveFailHomeworkNotice(0);
            mNotStartPointTv.setVisibility(isExistNotStart ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both models are released after the base teardown.
        mListModel.destroyModel();
        mSubListModel.destory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_homework_record_list_actitvity;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "我发布的作业";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}

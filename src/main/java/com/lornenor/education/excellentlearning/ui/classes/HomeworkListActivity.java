/*
 * Shows a class's homework notices in a pull-to-refresh list, filtered by a date range and, for
 * users other than type 1, by completion status. Each request is built from mClassId, mIsSelf,
 * mStatus and the chosen dates and handed to HomeworkNoticeListModelImpl, which answers through
 * the UI handler; processingMsg then copies the model's list into mAllListData and the adapter.
 * Broadcast events picked up through interestedAction and notifyInterestedEvent refresh or trim
 * the list after a send, failure or deletion, or send the user to the main screen when the class
 * goes away. The current user type decides the create button, the sort toggle and mIsSelf.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.lornenor.education.excellentlearning.model.index.IIndexModel;
import com.lornenor.education.excellentlearning.model.index.StudentIndexModel;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.attendance.AttendanceCalendarActivity;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkNoticeListAdapter;
import com.lornenor.education.excellentlearning.ui.group.GroupHomeworkNotice;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.shamanland.fab.FloatingActionButton;
import com.shamanland.fab.ShowHideOnScroll;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeworkListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {

    /**
     * Create-homework button; scroll hides and shows it only in the non-history list for user type
     * 1.
     */
    private FloatingActionButton mCreateFab;
    private HomeworkNoticeListAdapter mAdapter;
    /**
     * The activity's own copy of what the adapter shows; setListData refills it from the model and
     * the deletion event removes entries from it in place.
     */
    private List<ClassNoticeListData> mAllListData;
    private HomeworkNoticeListModelImpl mListModel;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    private String mClassId;
    private LinearLayout mFailLayout;
    private TextView mFailPointTv;
    private ClickControlUtil mClickControlTool;
    private int mType;
    /**
     * Either 0 or 1, chosen the same way in init and onNewIntent, and passed in every list
     * request.
     */
    private int mIsSelf;
    /**
     * Set from the launching intent; when true, going back opens the main activity instead of
     * simply finishing.
     */
    private boolean isNotificationClick = false;
    private boolean isJumpToHomeWorkContent = false;
    private TextView mStartDateTv;
    private TextView mEndDateTv;
    private TextView mSortTv;
    /**
     * Millisecond bounds of the date filter shown in the two date views and sent with every
     * request.
     */
    private long mChooseStartDate, mChooseEndDate;
    private TextView mFailTextTv;
    private ISubjectList.ISubList mSubListModel;
    private IIndexModel.IStudentModel mRedModel;
    private XListView mHomeworkListLv;
    private int mStatus = 1;//0：已完成，1：未完成


    @Override
    public int getLayoutId() {
        return R.layout.share_lv_common_layout;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initViews();
        // init must run before initViews, which reads mType and the chosen dates;
        // jumpToHomeWorkContent runs last because it needs both the list view and the list model.
        if (mType == ClassConstant.CLASS_LIST_HOMEWORK) {
            NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 2);//进入作业列表，清空作业红点
        }
        isNotificationClick = getIntent().getBooleanExtra("isNotificationClick", false);
        jumpToHomeWorkContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after the model is created fetches from the server; later resumes only
        // refetch in the one case below, otherwise they redraw what is already held.
        if (mListModel.mIsFirstGetFormServer) {
            mRedModel.resetRedPoint(0);
            showProgressDialog();
            getData();
        } else {
            if (mType == ClassConstant.CLASS_LIST_HOMEWORK) {
                if (7 == UserStateUtil.getCurrentUserType() && !TextUtils.isEmpty(YouXue.currentHomeworkServerId)) {
                    // A server id such as "x,2" triggers a fresh fetch so the changed state shows;
                    // any other suffix just redraws mAllListData.
                    if (YouXue.currentHomeworkServerId.endsWith("," + 2)) {//2是提交作业的通知
                        // 家长从通知详情页面回来作业已提交，刷新列表显示已提交的状态
                        showLoadingDialog();
                        getData();
                    } else {
                        mAdapter.resetData(mAllListData);
                    }
                }
            }
        }
        // mFailPointTv is assigned in setToolBarSettingLayout, so this refresh of the failed-send
        // dot reads it after the toolbar has been built.
        if (UserStateUtil.getCurrentUserType() == 1) {
            mFailPointTv.setVisibility(ClassManager.getmInstance().isHaveFailHomeworkNotice(0) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both models are released here; the list model also receives the UI handler in init, so
        // destroying it ends its work for this activity.
        mListModel.destroyModel();
        mSubListModel.destory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The activity is reused for a new class or list type: the list, model and adapter are
        // reset, while mStatus and the chosen dates carry over from before.
        mClassId = intent.getExtras().getString("classId");
        mType = intent.getExtras().getInt("type");
        if (mType == ClassConstant.CLASS_LIST_HOMEWORK) {
            NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 2);//进入作业列表，清空作业红点
        }
        showProgressDialog();
        mAllListData.clear();
        mHomeworkListLv.setPullLoadEnable(false);
        // A fresh model restarts the first-fetch state, but no request is sent here; the data
        // comes from onResume, which runs after onNewIntent.
        mListModel = new HomeworkNoticeListModelImpl(getUiHandler());
        mAdapter.resetData(mAllListData);
        if (mType == ClassConstant.CLASS_HISTORY_HOMEWORK) {
            mCreateFab.setVisibility(View.GONE);
            mHomeworkListLv.setOnTouchListener(null);
            setToolBarTitleText("历史记录");
        } else {
            setToolBarTitleText("作业");
            if (1 == UserStateUtil.getCurrentUserType()) {
                mCreateFab.setVisibility(View.VISIBLE);
                mHomeworkListLv.setOnTouchListener(new ShowHideOnScroll(mCreateFab));
            } else {
                mCreateFab.setVisibility(View.GONE);
                mHomeworkListLv.setOnTouchListener(null);
            }
        }
        // Recomputed because the new class or type can change whether the user is its adviser.
        if ((mType == ClassConstant.CLASS_LIST_HOMEWORK && ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId())) || 7 == UserStateUtil.getCurrentUserType()) {
            mIsSelf = 0;//查老师班主任；家长;
        } else {
            mIsSelf = 1;//查普通老师;
        }
        jumpToHomeWorkContent();
    }

    private void jumpToHomeWorkContent() {
        // When the intent asks for it, the parcelable "data" notice is opened straight away
        // through GroupHomeworkNotice, using the current list view and model.
        isJumpToHomeWorkContent = getIntent().getBooleanExtra("isJumpToHomeWorkContent", false);
        if (isJumpToHomeWorkContent) {
            ClassNoticeData data = getIntent().getExtras().getParcelable("data");
            GroupHomeworkNotice mGroupNoticePerformActions = new GroupHomeworkNotice(this, mHomeworkListLv, mListModel, data, true);
            mGroupNoticePerformActions.jumpToOtherActivity();
        }
    }

    private void init() {
        mClickControlTool = new ClickControlUtil();
        mClassId = getIntent().getExtras().getString("classId");
        mType = getIntent().getExtras().getInt("type");
        mAllListData = new ArrayList<>();
        mListModel = new HomeworkNoticeListModelImpl(getUiHandler());
        mSubListModel = new SubjectListModelImpl();
        mRedModel = new StudentIndexModel(getUiHandler());
        if ((mType == ClassConstant.CLASS_LIST_HOMEWORK && ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId())) || 7 == UserStateUtil.getCurrentUserType()) {
            mIsSelf = 0;//查老师班主任；家长;
        } else {
            mIsSelf = 1;//查普通老师;
        }
        // Drops the milliseconds so the time is a whole second before it is rounded to the day.
        long time = (System.currentTimeMillis() / 1000) * 1000;
        //今天零点时间
        long endTime = SwitchTimeDate.getXDayZeroTime(time);
        //六天前的零点时间
        mChooseStartDate = (endTime - 6 * 24 * 60 * 60 * 1000);
        mChooseEndDate = endTime;
    }

    private void initViews() {
        mHomeworkListLv = (XListView) findViewById(R.id.common_list_lv);
        // Loading more stays off until setListData sees at least one full page of 10 items.
        mHomeworkListLv.setPullLoadEnable(false);
        mHomeworkListLv.setPullRefreshEnable(true);
        mHomeworkListLv.setXListViewListener(this);
        mCreateFab = (FloatingActionButton) findViewById(R.id.create_fab_btn);
        mNoDataLayout = (LinearLayout) findViewById(R.id.none_data_ll);
        mNoDataIv = (ImageView) mNoDataLayout.findViewById(R.id.none_data_iv);
        mNoDataTv = (TextView) mNoDataLayout.findViewById(R.id.none_data_tv);
        mNoDataIv.setImageResource(R.drawable.no_homework_icon);
        mStartDateTv = (TextView) findViewById(R.id.state_start_tv);
        mEndDateTv = (TextView) findViewById(R.id.state_end_tv);
        mSortTv = (TextView) findViewById(R.id.state_tv);
        mStartDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseStartDate, "yyyy.MM.dd"));
        mEndDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseEndDate, "yyyy.MM.dd"));
        mNoDataTv.setText(getString(R.string.home_none_data_tip));
        mNoDataLayout.setVisibility(View.GONE);
        // Only user type 1 gets the failed-send bar and its click handlers; the sort toggle is
        // hidden for it and shown for every other user type.
        if (UserStateUtil.getCurrentUserType() == 1) {//老师的作业列表
            mFailLayout = (LinearLayout) findViewById(R.id.btn_failed_sending_ll);
            mFailTextTv = (TextView) findViewById(R.id.failed_objects_count_noti);
            mFailTextTv.setText(getString(R.string.tip_sending_homework_fter_net_broken, getString(R.string.send_modle_group_homework)));
            mFailLayout.setOnClickListener(this);
            mCreateFab.setOnClickListener(this);
            if (mType != ClassConstant.CLASS_HISTORY_HOMEWORK) {
                mHomeworkListLv.setOnTouchListener(new ShowHideOnScroll(mCreateFab));
            } else {
                mCreateFab.setVisibility(View.GONE);
            }
            mSortTv.setVisibility(View.GONE);
        } else {//学生或家长的作业列表
            mCreateFab.setVisibility(View.GONE);
            mSortTv.setVisibility(View.VISIBLE);
        }
        // The adapter shares the activity's click lock, so a tap in a row and a tap on the toolbar
        // or buttons cannot both go through at once.
        mAdapter = new HomeworkNoticeListAdapter(this);
        mAdapter.setClickControlUtil(mClickControlTool);
        mHomeworkListLv.setAdapter(mAdapter);
        mHomeworkListLv.setFocusableInTouchMode(false);
        mSortTv.setOnClickListener(this);
        mStartDateTv.setOnClickListener(this);
        mEndDateTv.setOnClickListener(this);
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.string_homework);
    }

    @Override
    public void goBackAction() {
        // While the click lock is held the back action does nothing.
        if (!mClickControlTool.checkClickLock()) {
            if (isNotificationClick) {
                ViewTools.back2MainActivity(HomeworkListActivity.this, null);
            } else {
                super.goBackAction();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBackAction so the click lock and the notification case
        // apply; the event is then also passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout mSettingLayout) {
        mSettingLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSettingLayout.addView(inflater.inflate(R.layout.tip_failed_sending_homework_layout, null),
                parames);
        mFailPointTv = (TextView) mSettingLayout.findViewById(R.id.failed_sending_point_noti);
        mFailPointTv.setBackgroundResource(R.drawable.red_point);
        mFailPointTv.setVisibility(ClassManager.getmInstance().isHaveFailHomeworkNotice(0) ? View.VISIBLE : View.GONE);
        mFailPointTv.setOnClickListener(v -> {
            ClassCommonDraftsActivity.jump2Me(HomeworkListActivity.this, ClassConstant.CLASS_FAIL_HOMEOWRK);
            if (mFailLayout.getVisibility() == View.VISIBLE)
                mFailLayout.setVisibility(View.GONE);
        });
    }

    @Override
    public void onClick(View v) {
        // Every click first takes the shared click lock; if it is already held the click is
        // dropped.
        if (!mClickControlTool.checkClickLock()) {
            Bundle bundle;
            switch (v.getId()) {
                case R.id.create_fab_btn:
                    bundle = new Bundle();
                    // The "jumpFrom" value is carried on only when this list was itself opened
                    // from the main screen; in every other case the list's own origin value is
                    // sent.
                    bundle.putInt("jumpFrom", getIntent().getExtras().getInt("jumpFrom", 0) == ClassConstant.CLASS_CREATE_JUMP_FROME_MAIN ? ClassConstant.CLASS_CREATE_JUMP_FROME_MAIN : ClassConstant.CLASS_CREATE_JUMP_FROME_LIST);
                    bundle.putInt("type", ClassConstant.CLASS_CREATE_HOMEWORK);
                    bundle.putString("classId", mClassId);
                    ViewUtil.jumpToOtherActivity(this, HomeworkCreateActivity.class, bundle);
                    break;
                case R.id.btn_failed_sending_ll:
                    ClassCommonDraftsActivity.jump2Me(HomeworkListActivity.this, ClassConstant.CLASS_FAIL_HOMEOWRK);
                    mFailLayout.setVisibility(View.GONE);
                    break;
                case R.id.state_start_tv:
                case R.id.state_end_tv:
                    // Both date views open the same calendar picker with the current range; the
                    // picked range comes back in onActivityResult.
                    AttendanceCalendarActivity.jump2Me(this, 2, "action_start_date", mChooseStartDate, mChooseEndDate);
                    break;
                case R.id.state_tv:
                    // Flips between 0 and 1, clears the shown rows and asks for the first page
                    // again with the new status, keeping the date range; the reply arrives in
                    // processingMsg.
                    if (mStatus == 0) {//0：已完成
                        mStatus = 1;
                        mSortTv.setText("未完成 ");
                    } else { //1：未完成
                        mStatus = 0;
                        mSortTv.setText("已完成 ");
                    }
                    showLoadingDialog();
                    mAdapter.resetData(new ArrayList<>());
                    mHomeworkListLv.setPullLoadEnable(false);
                    mListModel.pullGetLodadData(new HomeworkNoticeListParams(mClassId, 0, null, 10, "", 1, "pr", mIsSelf, true, false, mStatus, mChooseStartDate, mChooseEndDate), true);
                    break;
            }
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Subscribes to two broadcast actions; their events arrive in notifyInterestedEvent, with
        // "key.flag" holding ids where an event needs them.
        Set<String> set = new HashSet<>();
        set.add("--action.convarcation.action--");
        set.add("--action.class.action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int what, Bundle extras) {
        super.notifyInterestedEvent(what, extras);
        String[] flag = extras.getStringArray("key.flag");
        switch (what) {
            case 10020001://发送成功
                // key.isdraft 0 means a draft save; any other value means sent, and the toast
                // wording differs.
                if (extras.getInt("key.isdraft") == 0) {//保存草稿
                    OtherUtilities.showToastText(this, getString(R.string.tip_send_homework_res_success, getString(R.string.send_modle_group_homework), getString(R.string.class_draft_light)));
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.tip_send_homework_res_success, getString(R.string.send_modle_group_homework), getString(R.string.create_homework)));
                }
                // A send, whether saved as a draft or sent, reloads the first page so the new
                // notice appears.
                onRefresh();
                break;
            case 10020002://发送失败
                if (extras.getInt("key.isdraft") == 0) {
                    OtherUtilities.showToastText(this, getString(R.string.tip_send_homework_res_fail, getString(R.string.send_modle_group_homework), getString(R.string.class_draft_light)));
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.tip_send_homework_res_fail, getString(R.string.send_modle_group_homework), getString(R.string.create_homework)));
                }
                // After a failure both the toolbar dot and the in-list bar follow whether any
                // failed homework notice is still stored.
                boolean isHaveFailHomeworkNotice = ClassManager.getmInstance().isHaveFailHomeworkNotice(0);
                mFailPointTv.setVisibility(isHaveFailHomeworkNotice ? View.VISIBLE : View.GONE);
                mFailLayout.setVisibility(isHaveFailHomeworkNotice ? View.VISIBLE : View.GONE);
                break;
            case 10020005://删除已发作业
                // The deleted notice is matched by the creation time of the first notice in each
                // group, both in the class manager's store and in the shown list.
                String deleteData = String.valueOf(extras.getLong("key.homework.create.time"));
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(deleteData);
                for (ClassNoticeListData listData : mAllListData) {
                    if (((ClassNoticeData) listData.mList.get(0)).mCreatTime == Long.valueOf(deleteData)) {
                        mAllListData.remove(listData);
                        // Leaving the loop right after removing is required: carrying on with the
                        // for-each iterator after remove would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                mAdapter.resetData(mAllListData);
                OtherUtilities.showToastText(this, getString(R.string.del_receive_modle_homework_suc, getString(R.string.send_modle_group_homework)));
                break;
            case 10030003://孩子已经退出当前班级
                // flag[0] is compared with the logged-in user id and flag[1] with
                // YouXue.delClassId; the dialog appears only when both match.
                if (flag != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), flag[0])) {
                    if (flag[1].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, getString(R.string.child_have_out_class));
                    }
                }
                break;
            case 10030019://群解散或被移除群
                // For user type 7 any dissolve or removal event sends the user away without
                // checking which class it concerns, so flag is not read in that branch.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    //家长对应的班级解散
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.class_break_up));
                    return;
                }
                String groupId = flag[0];
                if (groupId.equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.class_break_up));
                }
                break;
            case 10030020://群删除
                groupId = flag[0];
                if (groupId.equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.class_delete));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Both dialogs are closed before the switch, so even an unlisted message code clears
        // whichever spinner the request showed.
        closeProgressDialog();
        closeLoadingDialog();
        switch (msg.what) {
            case 102601:
            case 102607:
                setListData();
                break;
            case 102602:
                OtherUtilities.showToastText(this, (String) msg.obj);
                setListData();
                break;
            case 102603:
                OtherUtilities.showToastText(this, (String) msg.obj);
                // This reply shows its message and leaves the list for the main activity instead
                // of rendering.
                ViewTools.back2MainActivity(HomeworkListActivity.this, null);
                break;
            case 102605:
                setListData();
                stopRefresh();
                if (mType == ClassConstant.CLASS_LIST_HOMEWORK) {
                    // A completed pull-to-refresh clears the homework red dot again, as opening
                    // the list does.
                    NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 2);//进入作业列表，清空作业红点
                }
                break;
            case 102606:
                setListData();
                stopLoading();
                break;
            case 102610:
                OtherUtilities.showToastText(this, getString(R.string.none_network));
                setListData();
                break;
        }
    }

    public void setListData() {
        // The date views are rewritten on every reply so they match the range a calendar pick
        // sent.
        mStartDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseStartDate, "yyyy.MM.dd"));
        mEndDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseEndDate, "yyyy.MM.dd"));
        List<ClassNoticeListData> listDatas = mListModel.getListData();
        // An empty or null reply leaves the previous rows in place; the empty view replaces the
        // list only once the model is past its first server fetch.
        if (listDatas != null && listDatas.size() > 0) {
            mAllListData.clear();
            mAllListData.addAll(listDatas);
            mAdapter.resetData(mAllListData);
            mNoDataLayout.setVisibility(View.GONE);
            mHomeworkListLv.setVisibility(View.VISIBLE);
        } else {
            if (!mListModel.mIsFirstGetFormServer) {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mHomeworkListLv.setVisibility(View.GONE);
            }
        }
        // The page size in every request is 10, so a shorter list means nothing more to load: 9
        // rows turn loading more off, while 10 or more turn it on.
        if (mAllListData.size() < 10) {
            mHomeworkListLv.setPullLoadEnable(false);
        } else {
            mHomeworkListLv.setPullLoadEnable(true);
        }
    }

    private void getData() {
        // Initial and date-changed loads always pass true then false for the two flags that
        // onRefresh derives from mType.
        mListModel.getHomeworkListFromeServer(new HomeworkNoticeListParams(mClassId, 0, null, 10, "", 1, "pr", mIsSelf, true, false, mStatus, mChooseStartDate, mChooseEndDate));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A start of 0 means no date came back, so the range becomes a single day from
        // getOnTheDay; a start with an end of 0 becomes a one-day range on that start date.
        if (resultCode == AttendanceCalendarActivity.RESULT_CODE && data != null) {
            //保存选择时间
            mChooseStartDate = data.getLongExtra("startDate", 0);
            if (mChooseStartDate == 0) {
                mChooseEndDate = SwitchTimeDate.getOnTheDay();
                mChooseStartDate = SwitchTimeDate.getOnTheDay();
            } else {
                mChooseEndDate = data.getLongExtra("endDate", 0);
                if (mChooseEndDate == 0) {
                    mChooseEndDate = mChooseStartDate;
                }
            }
            showLoadingDialog();
            getData();
        }
    }

    @Override
    public void onRefresh() {
        // Loading more is disabled while the first page reloads; the reply goes through
        // setListData, which turns it back on when 10 or more rows arrive.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            mHomeworkListLv.setPullLoadEnable(false);
            mListModel.pullGetLodadData(new HomeworkNoticeListParams(mClassId, 0, null, 10, "", 1, "pr", mIsSelf, mType == ClassConstant.CLASS_LIST_HOMEWORK, mType == ClassConstant.CLASS_HISTORY_HOMEWORK, mStatus, mChooseStartDate, mChooseEndDate), true);
        } else {
            OtherUtilities.showToastText(this, getString(R.string.none_network));
            stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // mIsHaveMore comes from the model's last reply; once it is false the user is told loading
        // has finished and the footer is turned off.
        if (mListModel.mIsHaveMore) {
            if (NetworkUtil.isNetworkAvaliable(this)) {
                mHomeworkListLv.setPullRefreshEnable(false);
                // Paging uses the creation time of the last loaded notice as the cursor, and
                // pull-to-refresh is locked until stopLoading turns it back on, so a refresh and a
                // page load cannot overlap.
                mListModel.pullGetLodadData(new HomeworkNoticeListParams(mClassId, 0, null, 10, mListModel.getLastDataCreateTime(), 1, "pr", mIsSelf, false, mType == ClassConstant.CLASS_HISTORY_HOMEWORK, mStatus, mChooseStartDate, mChooseEndDate), false);
            } else {
                OtherUtilities.showToastText(this, getString(R.string.none_network));
                stopLoading();
            }
        } else {
            OtherUtilities.showToastText(this, getString(R.string.loadding_over));
            mHomeworkListLv.setPullLoadEnable(false);
            stopLoading();
        }
    }

    private void stopRefresh() {
        mHomeworkListLv.stopRefresh();
    }

    private void stopLoading() {
        // Ends the load-more footer and gives back the pull-to-refresh that onLoadMore turned off.
        mHomeworkListLv.stopLoadMore();
        mHomeworkListLv.setPullRefreshEnable(true);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}

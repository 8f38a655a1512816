/*
 * Shows a class's notices for a chosen date range, which defaults to the last seven days, and lets
 * user type 1 create new ones. The activity never fetches data itself. It asks
 * HomeworkNoticeListModelImpl for local and server pages, and the model reports back through
 * UI-handler Messages that processingMsg dispatches. Most outcomes end in resetListData, which
 * copies the model's list into mNoticeList for the adapter and decides whether the empty view and
 * load-more footer show. Date changes and deletions come back through onActivityResult, and
 * publish, failure and delete events arrive through notifyInterestedEvent.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.annotation.SuppressLint;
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

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ClassNoticeListData;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeListParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.NotifyUpdateRecordManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.model.index.IIndexModel;
import com.lornenor.education.excellentlearning.model.index.StudentIndexModel;
import com.lornenor.education.excellentlearning.ui.attendance.AttendanceCalendarActivity;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkNoticeListAdapter;
import com.lornenor.education.excellentlearning.ui.group.GroupHomeworkNotice;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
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

public class ClassNoticeListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    /**
     * Set from the launching intent in onCreate. When true, back navigation goes to the main
     * activity instead of finishing normally.
     */
    private boolean isNotificationClick = false;

    private ClickControlUtil mClickControlUtil;
    private XListView mNoticeListLv;
    private LinearLayout mNodataLy;
    private ImageView mNodataImageIv;
    private TextView mNodataTextTv;

    private FloatingActionButton mCreateNotiFab;

    private TextView mNoticeFailTv;
    private TextView mStartDateTv, mEndDateTv;

    private TextView mFailListBtn;

    private HomeworkNoticeListAdapter mAdapter;
    private String mClassId;
    /**
     * List mode. CLASS_LIST_NOTICE enables pull-to-refresh, load-more and the nine-item re-fetch
     * after a delete. CLASS_HISTORY_NOTICE lets the empty view and progress-dialog dismissal
     * happen before the first server load finishes.
     */
    private int mType;
    /**
     * Owned by the activity and handed to the adapter. It is refilled from mModel.getListData()
     * instead of being replaced, so the adapter keeps the same instance.
     */
    private List<ClassNoticeListData> mNoticeList;

    private HomeworkNoticeListModelImpl mModel;

    //true:跳转到布置作业详情页面
    private boolean isJumpToHomeWorkContent = false;

    /**
     * Both bounds are epoch milliseconds. They are sent with every server request and shown in the
     * two date labels.
     */
    private long mChooseStartDate;
    private long mChooseEndDate;
    private IIndexModel.IStudentModel mRedModel;
    /**
     * Set by message 102609 when a delete starts. The next 102601, 102602 or finishing 102607 then
     * shows the delete-success toast and clears it.
     */
    private boolean mIsDelAction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews, because initViews reads mType and the two range
        // bounds.
        initData();
        initViews();
        if (!TextUtils.isEmpty(mClassId)) {
            NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 3);
        }
        isNotificationClick = getIntent().getBooleanExtra("isNotificationClick", false);


        // Runs after initViews because it passes mNoticeListLv, which initViews assigns.
        jumpToHomeWorkContent();
    }

    private void initData(){

        mClickControlUtil = new ClickControlUtil();
        mNoticeList = new ArrayList<ClassNoticeListData>();
        // getExtras() is dereferenced directly, so the launching intent must carry a bundle with
        // classId and type.
        mClassId = getIntent().getExtras().getString("classId");
        mType = getIntent().getExtras().getInt("type");
        mModel = new HomeworkNoticeListModelImpl(getUiHandler());
        mRedModel = new StudentIndexModel(getUiHandler());
        // The current time is truncated to whole seconds, e.g. 1,700,000,000,123 becomes
        // 1,700,000,000,000, before getXDayZeroTime. The start then sits 6×24×60×60×1000 =
        // 518,400,000 ms (six days) before the end.
        mChooseStartDate = SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000 * 1000)-(6*24*60*60*1000);
        mChooseEndDate = SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000 * 1000);


    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        mRedModel.resetRedPoint(1);
        // The flag is true on first creation and is set true again by onNewIntent. A resume only
        // reloads when the list has never been fetched from the server for the current class.
        if (mModel.mIsFirstGetFormServer) {
            showProgressDialog();
            // Shows cached local data first, then requests the first server page for the same
            // range. Both answers come back as Messages to processingMsg.
            mModel.getHomeworkNoticeListFromeLocal(1, 1, 7, 0l, "all", mClassId);
            mModel.getHomeworkListFromeServer(new HomeworkNoticeListParams(mClassId, 1, null, 10, "", 1, "pr", 0,true,false, 1, mChooseStartDate, mChooseEndDate));
        }
        boolean isHaveFailHomeworkNotice = ClassManager.getmInstance().isHaveFailHomeworkNotice(1);
        // mFailListBtn is assigned only in setToolBarSettingLayout, so this needs the toolbar
        // layout set up before the first resume.
        mFailListBtn.setVisibility(isHaveFailHomeworkNotice ? View.VISIBLE : View.GONE);
        mNoticeListLv.setPullRefreshEnable(true);



    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Replacing the stored intent makes later getIntent() reads see the new extras. This
        // covers jumpToHomeWorkContent and the jumpFrom lookup in the create button.
        setIntent(intent);

        mClassId = intent.getExtras().getString("classId");
        if (!TextUtils.isEmpty(mClassId)) {
            NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 3);
        }


        // Clears the old class's rows and re-arms the first-load flag, so the onResume that
        // follows reloads local and server data for the new classId.
        mNoticeList.clear();
        mAdapter.resetData(mNoticeList);
        mModel.mIsFirstGetFormServer = true;

        mType = intent.getIntExtra("type", ClassConstant.CLASS_LIST_NOTICE);
        mCreateNotiFab.setVisibility(View.VISIBLE);

        setToolBarTitleText(getString(R.string.task_noti_list));
        mNoticeListLv.setOnTouchListener(new ShowHideOnScroll(mCreateNotiFab));
        jumpToHomeWorkContent();
    }

    private void jumpToHomeWorkContent(){

        // Reads from whichever intent is current, so a reused activity can also open a notice
        // detail directly.
        isJumpToHomeWorkContent = getIntent().getBooleanExtra("isJumpToHomeWorkContent", false);
        if (isJumpToHomeWorkContent){

            // When the flag is set, the intent must also carry a parcelable ClassNoticeData under
            // "data". The detail jump happens at once, without waiting for the list to load.
            ClassNoticeData data = getIntent().getExtras().getParcelable("data");
            GroupHomeworkNotice groupHomeworkNotice = new GroupHomeworkNotice(this, mNoticeListLv, mModel, data, true);
            groupHomeworkNotice.jumpToOtherActivity();
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        mNoticeListLv = (XListView) findViewById(R.id.notice_xl);
        mCreateNotiFab=(FloatingActionButton)findViewById(R.id.common_class_notice_fab);

        mNodataLy = (LinearLayout) findViewById(R.id.nodata_ly);
        mNodataImageIv = (ImageView) findViewById(R.id.no_data_iv);
        mNodataTextTv = (TextView) findViewById(R.id.no_data_tv);
        mNodataImageIv.setImageResource(R.mipmap.empty_homework);
        mNodataTextTv.setText(R.string.class_homework_empty);

        mNoticeListLv.setXListViewListener(this);
        mNoticeListLv.setPullLoadEnable(false);
        mNoticeListLv.setPullRefreshEnable(false);


        // Overrides the false set just above. Only list mode allows pull-to-refresh at creation;
        // onResume later enables it in every mode.
        mNoticeListLv.setPullRefreshEnable(mType == ClassConstant.CLASS_LIST_NOTICE);



        mStartDateTv = (TextView) findViewById(R.id.exam_start_date);
        mEndDateTv = (TextView) findViewById(R.id.exam_end_date);

        mStartDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseStartDate, "yyyy.MM.dd"));
        mEndDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseEndDate, "yyyy.MM.dd"));

        // Both labels share the activity's onClick and open the same range calendar.
        mStartDateTv.setOnClickListener(this);
        mEndDateTv.setOnClickListener(this);

        // Only user type 1 gets the create button and the failed-drafts hint. mNoticeFailTv stays
        // null for other users, so code outside this block checks it for null.
        if(UserStateUtil.getCurrentUserType() == 1){
            mNoticeFailTv  = (TextView) findViewById(R.id.class_fail_tv);

            mNoticeListLv.setOnTouchListener(new ShowHideOnScroll(mCreateNotiFab));
            mNoticeFailTv.setText(getString(R.string.class_fail_notice_list_warm_tips, getString(R.string.class_noti)));

            mNoticeFailTv.setOnClickListener(this);
            mNoticeFailTv.setVisibility(View.GONE);

            mCreateNotiFab.setVisibility(View.VISIBLE);
            final ClassNoticeListActivity activity = this;
            mCreateNotiFab.setOnClickListener(v -> {
                // Shares one click lock with onClick, goBackAction and the adapter, so rapid taps
                // across these controls are throttled together.
                if (mClickControlUtil.checkClickLock()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type", ClassConstant.CLASS_CREATE_NOTICE);
                bundle.putString("classId", mClassId);

                int from = getIntent().getExtras().getInt("jumpFrom", 0);
                // Keeps the main-screen origin if the list was opened from there. Every other
                // origin is reported to the create screen as the list.
                bundle.putInt("jumpFrom", from == ClassConstant.CLASS_CREATE_JUMP_FROME_MAIN ? ClassConstant.CLASS_CREATE_JUMP_FROME_MAIN : ClassConstant.CLASS_CREATE_JUMP_FROME_LIST);

                ViewUtil.jumpToOtherActivity(activity, NoticeCreateActivity.class, bundle);
                // Hides the failed-drafts hint when the user goes to create a notice. The failure
                // event may show it again.
                if (mNoticeFailTv.getVisibility() == View.VISIBLE) {
                    mNoticeFailTv.setVisibility(View.GONE);
                }
            });
        } else {
            mCreateNotiFab.setVisibility(View.GONE);
        }
        setAdapter();


    }

    @Override
    public void onClick(View view) {
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        // Only the failed-drafts hint and the two date labels are routed here. Any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.class_fail_tv: {
                mNoticeFailTv.setVisibility(View.GONE);
                ClassCommonDraftsActivity.jump2Me(this, ClassConstant.CLASS_FAIL_NOTICE);
            }
            break;
            case R.id.exam_start_date:
            case R.id.exam_end_date:

                // Both labels pass the same arguments, including the current start and end. The
                // result comes back through onActivityResult with
                // AttendanceCalendarActivity.RESULT_CODE.
                AttendanceCalendarActivity.jump2Me(ClassNoticeListActivity.this, 2, "action_start_date", mChooseStartDate, mChooseEndDate);

                break;
        }
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.class_noti);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_activity_list;
    }




    @Override
    public void goBackAction() {
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        // Opened from a notification, the activity may be the only screen in the task. Back
        // therefore goes to the main activity rather than the default back action.
        if (isNotificationClick) {
            ViewTools.back2MainActivity(this, null);

        } else {
            super.goBackAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key presses go through goBackAction first, so they respect the click lock and the
        // notification route. The event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLy) {
        settingLy.setVisibility(View.VISIBLE);
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflates the failed-drafts button into the toolbar's setting area. Its visibility is set
        // here and refreshed in onResume and on failure events.
        settingLy.addView(inflater.inflate(R.layout.activity_class_tool_bar_btn, null), params);
        mFailListBtn = (TextView) settingLy.findViewById(R.id.save_into_fail);
        final boolean isHaveFailHomeworkNotice = ClassManager.getmInstance().isHaveFailHomeworkNotice(1);
        mFailListBtn.setVisibility(isHaveFailHomeworkNotice ? View.VISIBLE : View.GONE);
        mFailListBtn.setBackgroundResource(R.drawable.class_middle_failnum_shape);
        // Unlike the other controls, this click is not throttled by mClickControlUtil.
        mFailListBtn.setOnClickListener(v -> {
            ClassCommonDraftsActivity.jump2Me(ClassNoticeListActivity.this, ClassConstant.CLASS_FAIL_NOTICE);
        });

    }

    /**
     * setting ListViewAdapter
     */
    private void setAdapter() {
        mAdapter = new HomeworkNoticeListAdapter(this);
        // The adapter gets the same click lock and model instance that the activity uses.
        mAdapter.setClickControlUtil(mClickControlUtil);
        mAdapter.setHomeworkListModel(mModel);
        mNoticeListLv.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent ignores every result code, including cancelled ones.
        if (data!=null){
            if (resultCode == HomeworkNoticeSelectDateListActivity.DELETE_RESPONSE_CODE) {
                ArrayList<String> ids = data.getStringArrayListExtra("ids");
                // Drops the deleted ids from the model's in-memory list and redraws, without a
                // server request.
                mModel.deleteMemoryData(ids);
                resetListData();

            } else if(resultCode == AttendanceCalendarActivity.RESULT_CODE) {
                mChooseStartDate = data.getLongExtra("startDate", 0);
                // A zero or missing startDate makes both bounds getOnTheDay(). A start without an
                // end becomes a one-day range, e.g. start S and end 0 give S..S.
                if (mChooseStartDate == 0) {
                    mChooseEndDate = SwitchTimeDate.getOnTheDay();
                    mChooseStartDate = SwitchTimeDate.getOnTheDay();
                } else {
                    mChooseEndDate = data.getLongExtra("endDate", 0);
                    if(mChooseEndDate == 0){
                        mChooseEndDate =  mChooseStartDate;
                    }
                }
                showLoadingDialog();
                // Re-queries the first server page with the new range. The labels update when
                // resetListData runs on the reply.
                mModel.getHomeworkListFromeServer(new HomeworkNoticeListParams(mClassId, 1, null, 10, "", 1, "pr", 0,true,false, 1, mChooseStartDate, mChooseEndDate));
            }
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every model message first closes both dialogs, so each case only adds its own toast and
        // list update.
        closeLoadingDialog();
        closeProgressDialog();
        switch (msg.what) {

            case 102601:
                if(mIsDelAction){
                    mIsDelAction = false;
                    OtherUtilities.showToastText(ClassNoticeListActivity.this, "删除通知成功");
                }
                resetListData();
                break;
            case 102602:

                closeProgressDialog();
                if(mIsDelAction){
                    mIsDelAction = false;
                    closeLoadingDialog();
                    OtherUtilities.showToastText(ClassNoticeListActivity.this, "删除通知成功");
                }else if (!mModel.mIsFirstGetFormServer) {
                    OtherUtilities.showToastText(ClassNoticeListActivity.this, (String) msg.obj);
                }

                break;
            case 102603:
                closeProgressDialog();
                OtherUtilities.showToastText(ClassNoticeListActivity.this, (String) msg.obj);
                // After showing the message text, this case leaves the screen for the main
                // activity.
                ViewTools.back2MainActivity(this, null);
                break;
            case 102608:
                OtherUtilities.showToastText(ClassNoticeListActivity.this, "删除失败，请稍后重试");
                break;
            case 102607:
                resetListData();
                List<ClassNoticeListData> data = mModel.getListData();
                // After a delete in list mode, exactly nine items left triggers a new first-page
                // request for the same range. mIsDelAction then stays true, so the later 102601 or
                // 102602 reply shows the success toast. Any other count shows it at once.
                if ((mType == ClassConstant.CLASS_LIST_NOTICE) && (data.size() == 9)) {
                    mModel.getHomeworkListFromeServer(new HomeworkNoticeListParams(mClassId, 1, null, 10, "", 1, "pr", 0,true,false, 1,mChooseStartDate,mChooseEndDate));

                } else {
                    mIsDelAction = false;
                    closeLoadingDialog();
                    OtherUtilities.showToastText(ClassNoticeListActivity.this, "删除通知成功");
                }
                break;

            case 102609:
                showLoadingDialog();
                // Marks that a delete is in progress and keeps a loading dialog up until the model
                // replies.
                mIsDelAction = true;
                break;
            case 102605:
                resetListData();
                // 102605 answers a pull-to-refresh and 102606 answers a load-more. Each stops its
                // own list indicator after redrawing.
                stopRefreshing();
                break;
            case 102606:
                resetListData();
                stopLoading();
                break;
            case 102610:
                closeProgressDialog();
                OtherUtilities.showToastText(ClassNoticeListActivity.this, getString(R.string.net_failed_tips));
                resetListData();
                break;
            default:
                closeProgressDialog();
                break;
        }
    }



    private void resetListData() {
        // Refreshes the labels here, because range changes from the calendar are applied only when
        // the reply arrives.
        mStartDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseStartDate, "yyyy.MM.dd"));
        mEndDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseEndDate, "yyyy.MM.dd"));
        // Dialog dismissal and the empty view wait until the first server load is done, except in
        // history mode. An empty local cache therefore does not show the empty view before the
        // server replies.
        if (!mModel.mIsFirstGetFormServer || mType == ClassConstant.CLASS_HISTORY_NOTICE) {
            closeProgressDialog();
        }
        List<ClassNoticeListData> data = mModel.getListData();
        // When the model's list is null or empty, mNoticeList is left untouched.
        if ((data != null) && (data.size() > 0)) {
            mNoticeList.clear();
            mNoticeList.addAll(data);
            mAdapter.resetData(mNoticeList);
            setNoDataViewIsShow(false);
        } else {
            if (!mModel.mIsFirstGetFormServer || mType == ClassConstant.CLASS_HISTORY_NOTICE) {
                setNoDataViewIsShow(true);
            }
        }
        // Load-more is offered only in list mode and only while the model reports more pages.
        if (mType == ClassConstant.CLASS_LIST_NOTICE) {
            if (mModel.mIsHaveMore) {
                mNoticeListLv.setPullLoadEnable(true);

            } else {
                mNoticeListLv.setPullLoadEnable(false);
            }
        } else {
            mNoticeListLv.setPullLoadEnable(false);
        }


    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actionSet = new HashSet<String>();
        // The activity receives only events sent under these two action strings. They arrive in
        // notifyInterestedEvent.
        actionSet.add("--action.class.action--");
        actionSet.add("--action.convarcation.action--");
        return actionSet;
    }

    @Override
    protected void notifyInterestedEvent(int eventOrAction, Bundle extraData) {
        super.notifyInterestedEvent(eventOrAction, extraData);
        String strType;
        switch (eventOrAction) {
            case 10020003:
                // Key "key.isdraft" equal to 0 means a draft save; the toast reports it and no
                // refresh follows. A publish shows the publish toast and then refreshes.
                if (extraData.getInt("key.isdraft") == 0) {
                    OtherUtilities.showToastText(ClassNoticeListActivity.this, getString(R.string.class_pub_action_suc_warm_tips, getString(R.string.class_noti), getString(R.string.class_draft_light)));
                    break;
                }
                OtherUtilities.showToastText(ClassNoticeListActivity.this, getString(R.string.class_pub_action_suc_warm_tips, getString(R.string.class_noti), getString(R.string.group_create_pub_action)));
                // onRefresh reloads the first page, so a newly published notice shows up. Without
                // a network it only shows the network toast.
                onRefresh();
                break;
            case 10020004:

                if (extraData.getInt("key.isdraft") == 0) {
                    strType = getString(R.string.class_pub_action_fail_warm_tips, getString(R.string.class_noti), getString(R.string.class_draft_light));
                } else {
                    strType = getString(R.string.class_pub_action_fail_warm_tips, getString(R.string.class_noti), getString(R.string.group_create_pub_action));
                }
                OtherUtilities.showToastText(ClassNoticeListActivity.this, strType);

                // Shows or hides both failure indicators to match the count of failed notices.
                // mNoticeFailTv exists only for user type 1.
                boolean isHaveFailHomeworkNotice = ClassManager.getmInstance().isHaveFailHomeworkNotice(1);
                mFailListBtn.setVisibility(isHaveFailHomeworkNotice ? View.VISIBLE : View.GONE);
                if (mNoticeFailTv != null) {
                    mNoticeFailTv.setVisibility(isHaveFailHomeworkNotice ? View.VISIBLE : View.GONE);
                }

                break;
            case 10020005:
                String tipString = getString(R.string.class_delete_suc_warm_tips, getString(R.string.class_noti));
                OtherUtilities.showToastText(ClassNoticeListActivity.this, tipString);
                long createTime = extraData.getLong("key.homework.create.time");
                // The local record is removed by its creation time, passed as a decimal string,
                // not by id.
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(createTime));
                break;

        }

        // Runs after every event, including codes not handled above.
        NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 3);
    }


    /**
     * stopLoadData
     */
    private void stopLoading() {
        mNoticeListLv.stopLoadMore();
        // Restores pull-to-refresh, which onLoadMore disables while a page is loading. This
        // happens only in list mode.
        if (mType == ClassConstant.CLASS_LIST_NOTICE) {
            mNoticeListLv.setPullRefreshEnable(true);
        }
    }

    /**
     * stopRefresh
     */
    private void stopRefreshing() {
        mNoticeListLv.stopRefresh();
    }

    /**
     * pullRefreshData
     */
    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh. resetListData turns it back on if the model still
        // has more pages.
        mNoticeListLv.setPullLoadEnable(false);
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // Asks again for the first page of the current range. The reply arrives as message
            // 102605 when the second argument is true.
            mModel.pullGetLodadData(new HomeworkNoticeListParams(mClassId, 1, null, 10, "", 1, "pr", 0,true,false, 1,mChooseStartDate,mChooseEndDate), true);
        } else {
            stopRefreshing();
            OtherUtilities.showToastText(ClassNoticeListActivity.this, getString(R.string.net_failed_tips));
        }
    }

    /**
     * pullLoaddingData
     */
    @Override
    public void onLoadMore() {
        if (mModel.mIsHaveMore) {
            // Refresh is disabled while paging so the two requests cannot overlap. stopLoading
            // re-enables it.
            mNoticeListLv.setPullRefreshEnable(false);
            if (NetworkUtil.isNetworkAvaliable(this)) {
                // Pages by cursor: the last loaded item's creation time replaces the empty string
                // the first-page requests send. The reply arrives as message 102606.
                mModel.pullGetLodadData(new HomeworkNoticeListParams(mClassId, 1, null, 10, mModel.getLastDataCreateTime(), 1, "pr", 0,false,false,1,mChooseStartDate,mChooseEndDate), false);
            } else {
                stopLoading();
                OtherUtilities.showToastText(ClassNoticeListActivity.this, getString(R.string.net_failed_tips));
            }
        } else {
            // With no further pages, the tip is shown and the footer is removed, so the user
            // cannot trigger this again.
            OtherUtilities.showToastText(ClassNoticeListActivity.this, getString(R.string.net_no_can_loading_data_tips));
            mNoticeListLv.setPullLoadEnable(false);
            stopLoading();
        }
    }

    /**
     * setNoDataViewIsShow
     */
    private void setNoDataViewIsShow(boolean isShow) {
        // The empty view and the list are never visible together; one is always GONE.
        mNodataLy.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mNoticeListLv.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }




}

/*
 * Shows one class's notices within a chosen date range. Pages are loaded through
 * HomeworkNoticeListModelImpl, which reports back as Message objects handled in processingMsg. The
 * range starts as the seven days ending today and is changed by a round trip to
 * AttendanceCalendarActivity. Every load, refresh, delete or failure result ends in resetListData,
 * which copies the model's list into the adapter, toggles the empty-state view and decides whether
 * pull-to-load stays enabled. A deletion is tracked by the mIsDelAction flag across several
 * messages, so that the success toast appears once the list has settled. Broadcast publish events
 * show toasts and can trigger a refresh.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeListData;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeListParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.NotifyUpdateRecordManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.ui.attendance.AttendanceCalendarActivity;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkNoticeListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.shamanland.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own XListView refresh/load-more listener and as the click listener for both date
 * labels.
 */
public class ClassNoticeRecordListActivity extends ColorStatusBarActivity implements
        XListView.IXListViewListener {

    private XListView mNoticeListLv;
    private FloatingActionButton mCreateNotiFab;
    private LinearLayout mNodataLy;
    private ImageView mNodataImageIv;
    private TextView mNodataTextTv;
    /**
     * The activity's own copy of the model's list, handed to the adapter; its size decides whether
     * pull-to-load is allowed.
     */
    private List<ClassNoticeListData> mNoticeList;
    private HomeworkNoticeListAdapter mAdapter;
    private String mClassId;
    /**
     * Set when message 102609 arrives and cleared by whichever later message shows the deletion
     * toast, so a following refresh result is reported as a deletion.
     */
    private boolean mIsDelAction;
    /**
     * Shared with the adapter; when checkClickLock returns true the click is dropped, so rapid
     * repeated taps do nothing.
     */
    private ClickControlUtil mClickControlUtil;
    private HomeworkNoticeListModelImpl mModel;
    /**
     * Both range ends are epoch milliseconds and are sent with every list request.
     */
    private long mChooseStartDate;//选择的开始日期
    private long mChooseEndDate;//选择的结束日期
    private TextView mStartDateTv;
    private TextView mEndDateTv;
    /**
     * Compared against ClassConstant.CLASS_LIST_NOTICE and CLASS_HISTORY_NOTICE to vary the
     * empty-view and post-delete behaviour.
     */
    private int mType;//消息类型：通知
    /**
     * When true, back navigation returns to the main activity instead of just finishing this
     * screen.
     */
    private boolean isNotificationClick = false;
    /**
     * 是否提示查看更多
     */
    private boolean isShowToast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews: initViews formats the range fields and setAdapter
        // hands over mModel, which would otherwise still be null.
        initData();
        initViews();
        if (!TextUtils.isEmpty(mClassId)) {
            NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 3);
        }
        // Read only in goBackAction, so reading it after the views are built is fine.
        isNotificationClick = getIntent().getBooleanExtra("isNotificationClick", false);
    }

    private void initData() {
        mClickControlUtil = new ClickControlUtil();
        mNoticeList = new ArrayList<ClassNoticeListData>();
        // The launching Intent must carry extras or getExtras() returns null here; classId itself
        // may be missing, which onCreate checks before clearing the red point.
        mClassId = getIntent().getExtras().getString("classId");
        mType = getIntent().getExtras().getInt("type");
        mModel = new HomeworkNoticeListModelImpl(getUiHandler());
        // Truncates now to whole seconds, takes that day's zero time, then subtracts six days: if
        // today's midnight is D, start is D − 518,400,000 ms, so the range covers seven calendar
        // days including today.
        mChooseStartDate = SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000L * 1000L) - 6 * 24 * 3600 * 1000L;
        mChooseEndDate = SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000L * 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only while the model still reports its first load, so coming back from the
        // calendar or another screen does not reload here; onActivityResult issues its own
        // request.
        if (mModel.mIsFirstGetFormServer) {
            showProgressDialog();
            mModel.getHomeworkListFromeServer(new HomeworkNoticeListParams
                    (mClassId, 1, null, 10, "", 1, "pr", 1, false, false, 1, mChooseStartDate, mChooseEndDate));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model once the activity is gone.
        mModel.destroyModel();
    }

    public void initViews() {
        mNoticeListLv = findViewById(R.id.listView);
        mCreateNotiFab = findViewById(R.id.fab_createclassnote);
        mNodataLy = findViewById(R.id.nodata);
        mNodataImageIv = findViewById(R.id.nodata_img);
        mNodataTextTv = findViewById(R.id.nodata_text);
        mNodataImageIv.setImageResource(R.drawable.nodata_notice);
        mNodataTextTv.setText(R.string.nodata_notice_text);
        mNoticeListLv.setXListViewListener(this);
        // Both pull directions start enabled; resetListData and stopRefreshing later switch
        // loading off when fewer than ten rows are shown.
        mNoticeListLv.setPullLoadEnable(true);
        mNoticeListLv.setPullRefreshEnable(true);
        mStartDateTv = findViewById(R.id.start_date);
        mEndDateTv = findViewById(R.id.end_date);
        mStartDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseStartDate, "yyyy.MM.dd"));
        mEndDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseEndDate, "yyyy.MM.dd"));
        // onClick treats both labels the same way, opening the calendar with the current range.
        mStartDateTv.setOnClickListener(this);
        mEndDateTv.setOnClickListener(this);
        // The create button is never shown on this screen.
        mCreateNotiFab.setVisibility(View.GONE);
        setAdapter();

    }

    @Override
    public void onClick(View v) {
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.end_date || i == R.id.start_date) {
            // The picked range comes back through onActivityResult with
            // AttendanceCalendarActivity.RESULT_CODE.
            AttendanceCalendarActivity.jump2Me(this,
                    2, "action_start_date",
                    mChooseStartDate, mChooseEndDate);
        }
    }

    @Override
    public void goBackAction() {
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        if (isNotificationClick) {
            ViewTools.back2MainActivity(ClassNoticeRecordListActivity.this, null);
        } else {
            super.goBackAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goBackAction runs first and the event is still passed to super, so the default back
        // handling also takes place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setAdapter() {
        mAdapter = new HomeworkNoticeListAdapter(this);
        mAdapter.setClickControlUtil(mClickControlUtil);
        // The adapter shares the same model and click guard as the activity, so changes it makes
        // appear in mModel.getListData().
        mAdapter.setHomeworkListModel(mModel);
        mNoticeListLv.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ids deleted on the select-date screen are removed from the model's memory and the list
        // is redrawn without a server call.
        if (resultCode == HomeworkNoticeSelectDateListActivity.DELETE_RESPONSE_CODE && data != null) {
            ArrayList<String> ids = data.getStringArrayListExtra("ids");
            mModel.deleteMemoryData(ids);
            resetListData();
        } else if (resultCode == AttendanceCalendarActivity.RESULT_CODE && data != null) {
            // A zero start date makes both ends today. A valid start with a zero end collapses the
            // range to that one day; for example, start S and end 0 gives S to S.
            mChooseStartDate = data.getLongExtra("startDate", 0);
            if (mChooseStartDate == 0) {
                mChooseStartDate = SwitchTimeDate.getOnTheDay();
                mChooseEndDate = SwitchTimeDate.getOnTheDay();
            } else {
                mChooseEndDate = data.getLongExtra("endDate", 0);
                if (mChooseEndDate == 0) {
                    mChooseEndDate = mChooseStartDate;
                }
            }
            // Same request as onResume except for the ninth argument (true), and it uses the
            // loading dialog rather than the progress dialog.
            showLoadingDialog();
            mModel.getHomeworkListFromeServer(new HomeworkNoticeListParams
                    (mClassId, 1, null, 10, "", 1, "pr", 1, true, false, 1, mChooseStartDate, mChooseEndDate));
        }

    }

    @Override
    public void processingMsg(Message msg) {
        // Every message closes both dialogs first, so each case only has to add its own feedback.
        closeLoadingDialog();
        closeProgressDialog();
        switch (msg.what) {
            case 102601://上拉加载、下拉刷新后回来的数据
                if (mIsDelAction) {
                    mIsDelAction = false;
                    OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, "\u5220\u9664\u901a\u77e5\u6210\u529f");
                }
                resetListData();
                break;
            case 102602:                   //服务器获取列表失败
                closeProgressDialog();
                if (mIsDelAction) {
                    mIsDelAction = false;
                    closeLoadingDialog();
                    OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, "\u5220\u9664\u901a\u77e5\u6210\u529f");
                } else {
                    // Failure toasts are suppressed while the model is still on its first load.
                    if (!mModel.mIsFirstGetFormServer) {
                        OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, (String) msg.obj);
                    }
                }
                break;
            case 102603:                                              //没有网络
                closeProgressDialog();
                OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, (String) msg.obj);
                // With no network this message also leaves the screen for the main activity.
                ViewTools.back2MainActivity(ClassNoticeRecordListActivity.this, null);
                break;
            case 102606://带加载的显示
                resetListData();
                stopLoading();
                break;
            case 102605://带刷新的显示
                resetListData();
                stopRefreshing();
                break;
            case 102607:                                       //删除成功
                // The list is redrawn first, and only then is the remaining size checked. In the
                // refetch branch mIsDelAction stays true, so the 102601 reply shows the deletion
                // toast. On any other type, or any size but 9, the deletion ends here.
                resetListData();
                /**
                 * 删除后剩余9条时重新从服务器获取当页数据；
                 * */
                List<ClassNoticeListData> deletList = mModel.getListData();
                boolean needSync = false;
                if (mType == ClassConstant.CLASS_LIST_NOTICE && deletList.size() == 9) {
                    needSync = true;
                }
                if (needSync) {
                    mModel.getHomeworkListFromeServer(new HomeworkNoticeListParams
                            (mClassId, 1, null, 10, "", 1, "pr", 1, false, false, 1, mChooseStartDate, mChooseEndDate));
                } else {
                    mIsDelAction = false;
                    closeLoadingDialog();
                    OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, "\u5220\u9664\u901a\u77e5\u6210\u529f");
                }
                break;
            case 102608:                                       //删除失败
                OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                break;
            case 102609:
                // Marks the start of a deletion; the flag decides how the following 102601, 102602
                // or 102607 is reported.
                mIsDelAction = true;
                showLoadingDialog();
                break;
            case 102610:                                              //没有网络
                closeProgressDialog();
                OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.common_text_no_network));
                // Still redraws so the current list and footer state stay consistent after the
                // failed request.
                resetListData();
                break;
            default:
                break;
        }
    }

    private void resetListData() {
        // The labels are refreshed every time because the range may have changed since the last
        // draw.
        mStartDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseStartDate, "yyyy.MM.dd"));
        mEndDateTv.setText(SwitchTimeDate.dateTimeToString(mChooseEndDate, "yyyy.MM.dd"));
        List<ClassNoticeListData> localList = mModel.getListData();
        // A non-empty result replaces the copy. An empty result leaves mNoticeList and the adapter
        // as they were and only shows the no-data view, and only after the first load or on the
        // history type.
        if (localList != null && localList.size() > 0) {
            mNoticeList.clear();
            mNoticeList.addAll(localList);
            mAdapter.resetData(mNoticeList);
            setNoDataViewIsShow(false);
        } else {
            if (!mModel.mIsFirstGetFormServer || mType == ClassConstant.CLASS_HISTORY_NOTICE) {
                setNoDataViewIsShow(true);
            }
        }
        // Ten matches the page size sent in every request; for example, 7 rows turn pull-to-load
        // off and 10 rows turn it on.
        if (mNoticeList.size() < 10) {
            mNoticeListLv.setPullLoadEnable(false);
        } else {
            mNoticeListLv.setPullLoadEnable(true);
        }
        // When the model reports no more data, the hint is shown and the load footer stopped,
        // except on the first call after onCreate or onRefresh.
        if (!mModel.mIsHaveMore && isShowToast) {
            OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.common_more_hint));
            mNoticeListLv.setPullLoadEnable(false);
            stopLoading();
        }
        // From now on a "no more" result shows the hint, until the next onRefresh clears the flag.
        isShowToast = true;
    }

    @Override
    protected Set<String> interestedAction() {
        // Only these two actions reach notifyInterestedEvent below.
        Set<String> set = new HashSet<String>();
        set.add("--action.class.action--");
        set.add("--action.convarcation.action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int notifyEventId, Bundle bundle) {
        super.notifyInterestedEvent(notifyEventId, bundle);
        switch (notifyEventId) {
            case 10020003:
                // A key.isdraft value of 0 gets the draft wording; any other value gets the
                // release wording and reloads the list.
                int ishasnet = bundle.getInt("key.isdraft");
                if (ishasnet == 0) {
                    OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.tip_share_success, getString(R.string.notice), getString(R.string.draft_text)));
                } else {
                    OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.tip_share_success, getString(R.string.notice), getString(R.string.release)));
                    onRefresh();
                }
                break;
            case 10020004:
                ishasnet = bundle.getInt("key.isdraft");
                if (ishasnet == 0) {
                    OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.tip_share_fail, getString(R.string.notice), getString(R.string.draft_text)));

                } else {
                    OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.tip_share_fail, getString(R.string.notice), getString(R.string.release)));
                }
                break;
            case 10020005://通知发布失败
                OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.notice_fail_hint, getString(R.string.notice)));
                // On a publish failure, the stored notice whose create time matches the bundle
                // value is deleted by that time string.
                long timeline = bundle.getLong("key.homework.create.time");
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(timeline));
                break;
            default:
                break;
        }
        // Runs after every event, whatever its id, including unmatched ones.
        NotifyUpdateRecordManager.getInstance().clearRedPoit(mClassId, 3);
    }

    /**
     * 停止加载更多
     */
    private void stopLoading() {
        mNoticeListLv.stopLoadMore();
        // Refresh is re-enabled whenever a load-more ends.
        mNoticeListLv.setPullRefreshEnable(true);
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        mNoticeListLv.stopRefresh();
        // Applies the same ten-row rule as resetListData, since a refresh can shrink the list.
        if (mNoticeList.size() < 10) {
            mNoticeListLv.setPullLoadEnable(false);
        } else {
            mNoticeListLv.setPullLoadEnable(true);
        }
    }


    @Override
    public void onRefresh() {
        // The result of this refresh will not show the "no more" hint.
        isShowToast = false;
        if (NetworkUtil.isNetworkAvaliable(ClassNoticeRecordListActivity.this)) {
            // The trailing true marks this as a refresh; onLoadMore passes false, and the two
            // replies come back as 102605 and 102606.
            mModel.pullGetLodadData(new HomeworkNoticeListParams
                    (mClassId, 1, null, 10, "", 1, "pr", 1, true, false, 1, mChooseStartDate, mChooseEndDate), true);
        } else {
            stopRefreshing();
            OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.common_text_no_network));
        }
    }

    /**
     * 上拉获取更多作业列表
     */
    public void onLoadMore() {
        if (NetworkUtil.isNetworkAvaliable(ClassNoticeRecordListActivity.this)) {
            // Paging continues from the model's last item create time instead of the empty string
            // a refresh sends.
            mModel.pullGetLodadData(new HomeworkNoticeListParams
                    (mClassId, 1, null, 10, mModel.getLastDataCreateTime(), 1, "pr", 1, false, false, 1, mChooseStartDate, mChooseEndDate), false);
        } else {
            // Without a network the footer is stopped straight away, because no model reply will
            // come to end it.
            stopLoading();
            OtherUtilities.showToastText(ClassNoticeRecordListActivity.this, getString(R.string.common_text_no_network));
        }
    }

    /**
     * set nodata view status
     *
     * @param isshow
     */
    private void setNoDataViewIsShow(boolean isshow) {
        // The list and the empty view are always shown opposite each other.
        mNodataLy.setVisibility(isshow ? View.VISIBLE : View.GONE);
        mNoticeListLv.setVisibility(isshow ? View.GONE : View.VISIBLE);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_homework_note;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        // The base class builds a shared toolbar, titled from getToolBarTitle.
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "\u6211\u53d1\u5e03\u7684\u516c\u544a";
    }

}

/*
 * Shows the class notices or homework items for one chosen day, which it reads from the starting
 * intent, and sends the ids of any entries deleted here back to the previous screen. On first
 * resume it loads the list, either from local storage or from the server one page of 10 at a time.
 * Results come back as handler messages in processingMsg, which calls setListData to copy the
 * model's list into the adapter. Deletions are flagged by one message and completed by a later
 * one, with mIsDelte shared between them. Broadcast events from other screens can trigger a
 * reload, a toast or removal of an entry.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ClassNoticeListData;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeListParams;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkNoticeListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @desc 按照日期筛选后显示的列表界面
 */
public class HomeworkNoticeSelectDateListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    /**
     * Result code returned by doGoBack when at least one entry was deleted on this screen, with
     * the deleted ids attached under "ids".
     */
    public static int DELETE_RESPONSE_CODE = 1001;
    private int mSeleteType;
    private String mSeleteTime, mClassId;
    private int mIsSelf;
    /**
     * Unix seconds bounding the chosen day: the begin is midnight of mSeleteTime and the end is
     * exactly one day later.
     */
    private long mTimeBegin, mTimeEnd;
    private boolean mIsHistory, mIsDelte;
    /**
     * Today's date string, fixed once in init; event handlers compare it with mSeleteTime to act
     * only when the viewed day is today.
     */
    private String mDateSeleted;
    private XListView mXList;
    private HomeworkNoticeListAdapter mAdapter;
    private HomeworkNoticeListModelImpl mListModel;
    /**
     * Copy of the model's list as last shown; delListData and onActivityResult search it by each
     * entry's first element.
     */
    private List<ClassNoticeListData> mAllDataList;
    private ClickControlUtil mClickTools;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    /**
     * Ids gathered from deletion messages; an empty list makes doGoBack return without a result
     * code.
     */
    private ArrayList<String> mDeleteIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because initData and initViews use the model, adapter and lists it
        // creates.
        init();
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while the model still reports that its first server fetch is pending, so
        // returning from another screen does not reload the list on its own.
        if (mListModel.mIsFirstGetFormServer) {
            showProgressDialog();
            getListData();
        }
    }

    private void init() {
        mClickTools = new ClickControlUtil();
        // Current time is divided by 1000 because the helper takes seconds, not milliseconds.
        mDateSeleted = SwitchTimeDate.dateToStrLongAndShowDate(System.currentTimeMillis() / 1000);
        mListModel = new HomeworkNoticeListModelImpl(getUiHandler());
        mAdapter = new HomeworkNoticeListAdapter(this);
        mAdapter.setHomeworkListModel(mListModel);
        mAllDataList = new ArrayList<>();
        mDeleteIds = new ArrayList<>();

    }

    private void initData() {
        mSeleteType = getIntent().getExtras().getInt("type");
        mSeleteTime = getIntent().getExtras().getString("time");
        mIsHistory = getIntent().getExtras().getBoolean("isHistory");
        mClassId = getIntent().getExtras().getString("classId");
        mIsSelf = getIntent().getExtras().getInt("isSelf");
        // Appending midnight and dividing by 1000 turns the day string into seconds; a begin of
        // 1000000 gives an end of 1086400.
        mTimeBegin = SwitchTimeDate.strToDateLong(mSeleteTime + " 00:00:00") / 1000;
        mTimeEnd = mTimeBegin + 86400;//24 * 60 * 60
        if (mSeleteType == 0) {
            setToolBarTitleText(getString(2131690422));
        } else {
            setToolBarTitleText(getString(2131690455));
        }
        // This call runs last, so the toolbar ends up showing the chosen day as year, month and
        // day.
        setToolBarTitleText(SwitchTimeDate.getTimeFormat("yyyy年MM月dd日", mTimeBegin));

    }

    private void initViews() {
        mXList = (XListView) findViewById(R.id.activity_homework_list_notice_xlv);
        // Pull-to-refresh and load-more start disabled; setListData enables load-more once a
        // server page fills up.
        mXList.setPullRefreshEnable(false);
        mXList.setPullLoadEnable(false);
        mXList.setXListViewListener(this);
        mAdapter.setClickControlUtil(mClickTools);
        mXList.setAdapter(mAdapter);
        mNoDataLayout = (LinearLayout) findViewById(R.id.ll_empty_view1);
        mNoDataIv = (ImageView) findViewById(R.id.iv_empty_view1);
        mNoDataTv = (TextView) findViewById(R.id.tv_empty_tip1);


    }

    private void getListData() {
        // With no network it shows a toast, closes the dialog and shows the empty view, and no
        // request is made, even for the local history branch.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(2131689700));
            closeProgressDialog();
            showEmptyView(0);
            return;
        }
        if (mIsHistory && mSeleteType == 1) {//表示获取本地数据
            mListModel.getNoticeHistoryFormLocal(mTimeBegin, mTimeEnd);
            mXList.setPullRefreshEnable(false);
            mXList.setPullLoadEnable(false);
        } else {
            // Asks for the first page of 10 with an empty last-create-time value; later pages pass
            // the model's last create time instead.
            mListModel.getHomeworkListFromeServer(new HomeworkNoticeListParams(mClassId, mSeleteType, mSeleteTime, 10, "", 1, "pr", mIsSelf, false, mIsHistory));
        }
    }

    /**
     * Replaces the shown list only when the model has data; an empty model list shows the empty
     * view but leaves mAllDataList as it was.
     */
    public void setListData() {
        List<ClassNoticeListData> tempAllDataList = new ArrayList<>();
        tempAllDataList.addAll(mListModel.getListData());
        if (tempAllDataList.size() > 0) {
            mAllDataList.clear();
            mAllDataList.addAll(tempAllDataList);
            mAdapter.resetData(mAllDataList);
            mXList.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
        } else {
            showEmptyView(0);
        }
        if (mIsHistory && mSeleteType == 1) {//表示获取本地数据
        } else {
            // A full page of 10 means the server may have more, so load-more is enabled; 9 or
            // fewer disables it.
            if (mAllDataList.size() >= 10) {
                mXList.setPullLoadEnable(true);
            } else {
                mXList.setPullLoadEnable(false);
            }
        }
        closeProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // A detail screen reports a deletion by the entry's create time; -1 is used when the
            // extra is missing, which normally matches no entry.
            if (requestCode == 5 && resultCode == 6) {//被动接收删除返回的通知
                long createTime = data.getLongExtra("create_time", -1);
                delListData(createTime);
            } else if (requestCode == 0 && resultCode == 1) {
                // Only for user type 7 is the returned item's status copied onto every listed
                // entry whose first element has the same server id, before the list is redrawn.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ClassNoticeData itemData = data.getParcelableExtra("class_notice_data");
                    int size = mAllDataList.size();
                    for (int i = 0; i < size; i++) {
                        ClassNoticeData classNoticeData = (ClassNoticeData) mAllDataList.get(i).mList.get(0);
                        if (itemData.mServerId.equals(classNoticeData.mServerId)) {
                            ((ClassNoticeData) mAllDataList.get(i).mList.get(0)).mStatus = itemData.mStatus;//id相同，则替换当前详情数据为选中数据项
                        }
                    }
                    setListData();
                }
            } else if (requestCode == 5 && resultCode == 6) {//被动接收删除返回的通知
                long createTime = data.getLongExtra("create_time", -1);
                delListData(createTime);
            }
        }
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 102602:
                if (mIsDelte) {
                    mIsDelte = false;
                    closeLoadingDialog();
                    // msg.obj carries the deleted entry's id as a String, which is kept for the
                    // result sent back on exit.
                    mDeleteIds.add((String) msg.obj);
                    OtherUtilities.showToastText(this, "删除公告成功");
                    setListData();
                    break;
                }
                // without a pending delete this falls through to the data error handling
            case 50002:
                closeProgressDialog();
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            case 102601:
                if (mIsDelte) {
                    mIsDelte = false;
                    closeLoadingDialog();
                    mDeleteIds.add((String) msg.obj);
                    OtherUtilities.showToastText(this, "删除公告成功");
                }
                // Unlike the case above, this refreshes the list whether or not a deletion was
                // pending.
                setListData();
                break;
            case 102606:
                stopLoad();
                break;
            case 102607:
                if (mIsDelte) {
                    mDeleteIds.add((String) msg.obj);
                    if (mIsHistory && mSeleteType == 1) {
                        mIsDelte = false;
                        closeLoadingDialog();
                        OtherUtilities.showToastText(this, "删除公告成功");
                    } else {
                        // With a page size of 10, exactly 9 items left after a delete means a full
                        // page lost one. A page is then fetched after the last item's create time,
                        // and mIsDelte stays true with the loading dialog open until a later
                        // message clears them.
                        if (mListModel.getListData().size() == 9) {
                            mListModel.getHomeworkListFromeServer(new HomeworkNoticeListParams(mClassId, mSeleteType, mSeleteTime, 10, mListModel.getLastDataCreateTime(), 1, "pr", mIsSelf, false, mIsHistory));
                        } else {
                            mIsDelte = false;
                            closeLoadingDialog();
                            OtherUtilities.showToastText(this, "删除公告成功");
                        }
                    }
                }
                setListData();
                break;
            case 102609:
                // Marks a deletion as pending so the next result message treats msg.obj as a
                // deleted id and closes this dialog.
                showLoadingDialog();
                mIsDelte = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> set = new HashSet<>();
        // Subscribes to this one action string; matching events arrive in notifyInterestedEvent
        // with an event code and a bundle.
        set.add("--action.class.action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int event, Bundle bundle) {
        super.notifyInterestedEvent(event, bundle);
        switch (event) {
            case 10020001://发布
                if (mSeleteType == 0) {
                    // A key.isdraft of 0 picks one status string and any other value picks the
                    // other, and that string fills the toast message.
                    String status = bundle.getInt("key.isdraft") == 0 ? getString(2131690389) : getString(2131690342);
                    // Reloads only when key.isdraft is nonzero and the viewed day is today.
                    if (bundle.getInt("key.isdraft") != 0 && mDateSeleted.equals(mSeleteTime)) {
                        getListData();
                    }
                    OtherUtilities.showToastText(this, getString(2131690391, getString(2131690422), status));
                }
                break;
            case 10020002:
                if (mSeleteType == 0) {
                    String status = bundle.getInt("key.isdraft") == 0 ? getString(2131690389) : getString(2131690342);
                    OtherUtilities.showToastText(this, getString(2131690390, getString(2131690422), status));
                }
                break;
            case 10020003:
                if (mSeleteType != 0) {
                    // The toast appears only when the viewed day is today; no reload follows.
                    if (mDateSeleted.equals(mSeleteTime)) {
                        String status = bundle.getInt("key.isdraft") == 0 ? getString(2131690389) : getString(2131690342);
                        OtherUtilities.showToastText(this, getString(2131690391, getString(2131690457), status));
                    }
                }
                break;
            case 10020004:
                if (mSeleteType != 0) {
                    String status = bundle.getInt("key.isdraft") == 0 ? getString(2131690389) : getString(2131690342);
                    OtherUtilities.showToastText(this, getString(2131690390, getString(2131690457), status));
                }
                break;
            case 10020005:
                long createTime = bundle.getLong("key.homework.create.time");
                // Another screen's deletion is matched by create time, the same way as the
                // onActivityResult path.
                delListData(createTime);
                break;
            default:
                break;
        }
    }

    /**
     * Linear search for the first entry whose first element has the given create time. When
     * nothing matches, no delete is requested; otherwise the model removes it by time and index
     * and reports back through a handler message.
     */
    private void delListData(long createTime) {
        int size = mAllDataList.size();
        int position = -1;
        for (int i = 0; i < size; i++) {
            long time = ((ClassNoticeData) mAllDataList.get(i).mList.get(0)).mCreatTime;
            if (time == createTime) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mListModel.delLocalDataByTime(createTime, position);
        }
    }

    @Override
    public void goBackAction() {
        // The click lock guards the toolbar back action against rapid repeat clicks; the hardware
        // back key skips this check.
        if (!mClickTools.checkClickLock()) {
            doGoBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // doGoBack runs and the key is still passed to the superclass, so both handle the back
            // press.
            doGoBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void doGoBack() {
        // Sends the deleted ids only when there are any, so the previous screen can tell a plain
        // back from one that changed its list.
        if (mDeleteIds.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("ids", mDeleteIds);
            ViewUtil.backToActivityForResult(this, DELETE_RESPONSE_CODE, intent);
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    private void stopLoad() {
        mXList.stopLoadMore();
    }

    @Override
    public void onRefresh() {


    }

    @Override
    public void onLoadMore() {
        // Requests the next page after the last loaded create time; the page-index value computed
        // here is not passed to the request.
        if (mListModel.mIsHaveMore) {
            int loadPageIndex = mAllDataList.size() / 10;
            mListModel.pullGetLodadData(new HomeworkNoticeListParams(mClassId, mSeleteType, mSeleteTime, 10, mListModel.getLastDataCreateTime(), 1, "pr", mIsSelf, false, mIsHistory), false);
        } else {
            // When the model says nothing is left, it shows a toast, turns load-more off and ends
            // the loading footer.
            OtherUtilities.showToastText(this, getString(2131690383));
            mXList.setPullLoadEnable(false);
            stopLoad();
        }
    }

    /**
     * Hides the list and shows the empty layout; way 0 and 1 choose the image and text, and any
     * other value only switches visibility.
     */
    public void showEmptyView(int way) {
        mXList.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        switch (way) {
            case 0:
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(2131559162);
                mNoDataTv.setText("这里啥也没有 ￣△￣");
                break;
            case 1:
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(2131559259);
                mNoDataTv.setText(getString(2131690323));
                break;
            default:
                break;
        }
    }


    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return 2131427918;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        // Makes the base class supply the shared toolbar whose title initData sets.
        return true;
    }
}

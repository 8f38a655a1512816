/*
 * Shows one user's moments, taken from the "userid" extra; an empty id means the signed-in user.
 * The list only loads more, and onRefresh does nothing. A MomentListModelImpl in user mode fetches
 * pages, and processingMsg copies its data into the adapter by message code. Each later page is
 * keyed by the publish time of the last row. Comments are typed in the root layout's input bar for
 * the moment set by sendComment. Changes made elsewhere reach the list through onActivityResult,
 * onResume and the static YouXue.mOpreateMomentType, which onResume resets to -1 after each use.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentDetailParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SendCommentParams;
import com.lornenor.education.excellentlearning.model.moment.MomentListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.find.adapter.UserMomentListAdapter;
import com.lornenor.education.excellentlearning.ui.widget.ContainEditTextResizeLayout;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.shamanland.fab.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list's pull-up gesture calls onLoadMore; pull-down is disabled.
 */
public class UserMomentListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    private XListView mMomentListView;
    private UserMomentListAdapter mAdapter;
    private FloatingActionButton mSendMomentFAB;
    private FloatingActionButton mToTopMomentFAB;
    private ContainEditTextResizeLayout mRootLayout;
    /**
     * The moment a comment is being written for. sendComment sets it, and it is cleared after
     * success or after a failure with code 6300.
     */
    private MonentBaseBean mMonentBaseBean;
    private FrameLayout mCommentLinearlayout;
    private LinearLayout mNoDataRootLayout;
    private TextView mNoDataTextView;
    /**
     * Empty for the signed-in user's own list, which decides the send button, the toolbar icon and
     * whether broadcast moments are added.
     */
    private String mUserId;
    /**
     * The moment last opened in detail, so that onActivityResult can remove or replace it.
     */
    private MonentBaseBean mLastOperationMonentBean;
    /**
     * Starts as an empty list so that refreshEmptyView and row taps work before data arrives;
     * setDataForView then points it at the model's list.
     */
    private List<MonentBaseBean> mMonentBaseBeanList;
    private MomentListModelImpl mModel;
    /**
     * Shared with the adapter; every click handler here acts only when checkClickLock returns
     * false.
     */
    private ClickControlUtil mClickControlUtil;
    public static final int MOMENT_DETAIL_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so both are already set during the base class's onCreate.
        mUserId = getIntent().getStringExtra("userid");
        mClickControlUtil = new ClickControlUtil();
        super.onCreate(savedInstanceState);
        mModel = new MomentListModelImpl(getUiHandler());
        mModel.setmIsUserMoment(true);
        mMonentBaseBeanList = new ArrayList<MonentBaseBean>();
        initViewAndAddListner();
        setAdapter();
        initData();
    }

    private void initViewAndAddListner() {
        mRootLayout = (ContainEditTextResizeLayout) findViewById(R.id.rl_momentlist_root);
        mMomentListView = (XListView) findViewById(R.id.lv_momentlist_listview);
        // Pull-down refresh is off, which is why onRefresh is empty.
        mMomentListView.setPullRefreshEnable(false);
        mSendMomentFAB = (FloatingActionButton) findViewById(R.id.fab_send_moment);
        mToTopMomentFAB = (FloatingActionButton) findViewById(R.id.fab_scroll_to_top);
        mCommentLinearlayout = (FrameLayout) findViewById(R.id.fl_comment_moment);
        mRootLayout.getInputEditText().setHint(getString(R.string.moment_comment_hint));
        mNoDataRootLayout = (LinearLayout) findViewById(R.id.ll_nodata_container);
        mNoDataRootLayout.setVisibility(View.GONE);
        ImageView noDataImageView = (ImageView) findViewById(R.id.iv_nodata_tip);
        noDataImageView.setImageResource(R.drawable.img_user_no_moment);
        mNoDataTextView = (TextView) findViewById(R.id.tv_nodata_tip);
        mCommentLinearlayout.setVisibility(View.GONE);
        // Only the user's own list can start a new moment.
        if (!isMe()) {
            mSendMomentFAB.setVisibility(View.GONE);
        } else {
            mSendMomentFAB.setVisibility(View.VISIBLE);
            mSendMomentFAB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mClickControlUtil.checkClickLock()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "type_essay_for_user");
                        ViewUtil.jumpToOtherActivity(UserMomentListActivity.this,
                                CreateMomentActivity.class, bundle);
                    }
                }
            });
        }
        mRootLayout.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mClickControlUtil.checkClickLock()) {
                    sendMomentComment();
                }
            }
        });
        mToTopMomentFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mClickControlUtil.checkClickLock()) {
                    // The stack-from-bottom flag is switched on if it is off, then always switched
                    // back off.
                    if (!mMomentListView.isStackFromBottom()) {
                        mMomentListView.setStackFromBottom(true);
                    }
                    mMomentListView.setStackFromBottom(false);
                }
            }
        });
        mMomentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!mClickControlUtil.checkClickLock()) {
                    // XListView's header takes position 0, so tapping position 1 opens data index
                    // 0; the range check skips header and footer taps.
                    int position = i - 1;
                    if (position >= 0 && position < mMonentBaseBeanList.size()) {
                        mLastOperationMonentBean = mMonentBaseBeanList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("enter_with_monent_bean", mLastOperationMonentBean);
                        ViewUtil.jumpToOherActivityForResult(UserMomentListActivity.this,
                                MonentDetailActivity.class, bundle, MOMENT_DETAIL_REQUEST_CODE);
                    }
                }
            }
        });
        mMomentListView.setXListViewListener(this);
    }

    /**
     * 点击评论按钮调用
     *
     * @param monentBaseBean
     */
    public void sendComment(MonentBaseBean monentBaseBean) {
        mRootLayout.showInputView();
        mMonentBaseBean = monentBaseBean;
        mSendMomentFAB.setVisibility(View.GONE);
        mToTopMomentFAB.setVisibility(View.GONE);
    }

    /**
     * When offline, the list is still empty, so refreshEmptyView shows the empty tip. Online, the
     * first page uses "0" as its cursor, where onLoadMore passes a publish time.
     */
    private void initData() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.no_net));
            refreshEmptyView();
        } else {
            showProgressDialog();
            mModel.getFirstMomentList(new GetMomentListParams(1, "0", mUserId, 0));

        }
    }

    private void setAdapter() {
        mAdapter = new UserMomentListAdapter(this, R.layout.layout_moment_item, mModel.getContactInfos());
        mAdapter.setClickControl(mClickControlUtil);
        mAdapter.setModel(mModel);
        mMomentListView.setAdapter(mAdapter);
    }

    /**
     * Reads a static operation flag set elsewhere: 0 refetches the detail of YouXue.currentMtid,
     * while 2 and 1 are passed to copeAlumbMoment. The reset to -1 means each flag is used once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (YouXue.mOpreateMomentType == 0) {
            if (!TextUtils.isEmpty(YouXue.currentMtid)) {
                mModel.getMomentDetail(new GetMomentDetailParams(YouXue.currentMtid, 1, true));
            }
        } else {
            if (YouXue.mOpreateMomentType == 2) {
                mModel.copeAlumbMoment(2);
            } else {
                if (YouXue.mOpreateMomentType == 1) {
                    mModel.copeAlumbMoment(1);
                }
            }
        }
        YouXue.mOpreateMomentType = -1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeEmojiLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case MOMENT_DETAIL_REQUEST_CODE :
                // onActivityResult runs before onResume, so types 0 and 2 are left to onResume and
                // the returned bean is ignored.
                if (YouXue.mOpreateMomentType == 2 || YouXue.mOpreateMomentType == 0) {
                    return;
                }
                if (mLastOperationMonentBean != null) {
                    // A missing entity extra means the moment was deleted; otherwise the returned
                    // bean replaces the one that was opened.
                    Serializable serializable = data.getSerializableExtra("key.moment.entity");
                    if (serializable == null) {
                        //被删除了
                        mModel.removeMoment(mLastOperationMonentBean);
                    } else {
                        //没被删除 详情修改了
                        MonentBaseBean bean = (MonentBaseBean) serializable;
                        mModel.updateMomentBean(mLastOperationMonentBean, bean);
                    }
                }
                break;
            default:
                break;
        }
    }

    /***
     * 关闭表情控件
     */
    public void closeEmojiLayout() {
        mRootLayout.closeEmojiLayout();
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply closes the progress dialog shown by initData.
        closeProgressDialog();
        switch (msg.what) {
            case 101201:
                //发送评论成功
                closeLoadingDialog();
                mSendMomentFAB.setVisibility(View.VISIBLE);
                mToTopMomentFAB.setVisibility(View.VISIBLE);
                // Adds one to the comment count of the moment just commented on, then resets the
                // input bar for the next comment.
                mModel.updateMomentNum(1, mMonentBaseBean);
                mRootLayout.getInputEditText().setHint(getString(R.string.moment_comment_hint));
                mRootLayout.getInputEditText().setText("");
                closeEmojiLayout();
                mMonentBaseBean = null;
                break;
            case 101202:
                //发送评论失败
                closeLoadingDialog();
                mSendMomentFAB.setVisibility(View.VISIBLE);
                mToTopMomentFAB.setVisibility(View.VISIBLE);
                // Code 6300 drops the target moment from the list; any other failure only shows a
                // toast.
                if (6300 == msg.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.send_conmment_failture));
                    mModel.removeMoment(mMonentBaseBean);
                    mMonentBaseBean = null;
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.send_failture));
                }
                break;
            case 101601:
                mModel.copeAlumbMoment(2);
                break;
            case 101602:
                // Only code 6300 with a known currentMtid leads anywhere, and then flag 1 is set
                // and applied; other codes return.
                if (6300 != msg.arg1) {
                    return;
                }
                if (!TextUtils.isEmpty(YouXue.currentMtid)) {
                    YouXue.mOpreateMomentType = 1;
                    mModel.copeAlumbMoment(1);
                }
                break;
            case 101901:
                // 101901 is a page with the model deciding if more exist, 101902 a failure that
                // turns loading off, and 101903 a final page.
                setDataForView(mModel.isHaveMore());
                break;
            case 101902:
                onLoad();
                mMomentListView.setPullLoadEnable(false);
                refreshEmptyView();
                OtherUtilities.showToastText(this, getString(R.string.get_data_failture));
                break;
            case 101903:
                setDataForView(false);
                break;
            default:
                break;
        }
    }

    /**
     * The contact infos go to the adapter before its rows are reset. mMonentBaseBeanList is shared
     * with the model, so row taps and the empty check see the model's data.
     */
    private void setDataForView(final boolean hasMore) {
        onLoad();
        mMonentBaseBeanList = mModel.getmDatas();
        mAdapter.setinfos(mModel.getContactInfos());
        mAdapter.resetDato(mMonentBaseBeanList);
        mMomentListView.setPullLoadEnable(hasMore);
        refreshEmptyView();
    }

    @Override
    protected Set<String> interestedAction() {
        // Subscribes to the moment action; notifyInterestedEvent then receives its marks.
        Set<String> interestAction = new HashSet<String>();
        interestAction.add("--action.moment.action--");
        return interestAction;
    }

    @Override
    protected void notifyInterestedEvent(int actionMark, Bundle data) {
        super.notifyInterestedEvent(actionMark, data);
        switch (actionMark) {
            // A new moment from the broadcast is added only on the user's own list.
            case 10010002:
                if (TextUtils.isEmpty(mUserId)) {
                    MonentBaseBean monentBaseBean = (MonentBaseBean) data.getSerializable("key.moment.entity");
                    mModel.addData(monentBaseBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLayout) {
        // The toolbar icon is shown only on the user's own list, is 45dp wide with its text
        // hidden, and opens MomentNotifyActivity.
        settingLayout.setVisibility(isMe() ? View.VISIBLE : View.GONE);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(this, 45), LinearLayout.LayoutParams.MATCH_PARENT);
        View settingView = mInflater.inflate(R.layout.layout_pic_tv_vertical, null);
        settingLayout.addView(settingView, layoutParams);
        ImageView iconImagView = (ImageView) settingView.findViewById(R.id.iv_vertical_left_image);
        TextView titleTextView = (TextView) settingView.findViewById(R.id.tv_vertical_right_text);
        titleTextView.setVisibility(View.GONE);
        iconImagView.setImageResource(R.drawable.bt_creat_check_moments);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mClickControlUtil.checkClickLock()) {
                    ViewUtil.jumpToOtherActivity(UserMomentListActivity.this, MomentNotifyActivity.class);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The input layout handles back first, for example to close its input, and the activity
        // closes only when it does not.
        if (mRootLayout.actionForBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.find_universe);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Only load-more is stopped, because refresh is never active.
     */
    private void onLoad() {
        mMomentListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The cursor is the publish time of the adapter's last row, so the adapter must hold at
        // least one row; pull-to-load is turned on only after setDataForView has run.
        mModel.getNextMomentList(new GetMomentListParams(1,
                String.valueOf(mAdapter.getSourceList().get(mAdapter.getCount() - 1).mPublishTime),
                mUserId, 0));

    }
    private void refreshEmptyView() {
        // Switches between the list and the empty tip by the size of mMonentBaseBeanList.
        if (mMonentBaseBeanList.size() == 0) {
            mNoDataRootLayout.setVisibility(View.VISIBLE);
            mNoDataTextView.setText(getString(R.string.user_moment_empyt_tip));
            mMomentListView.setVisibility(View.GONE);
        } else {
            mMomentListView.setVisibility(View.VISIBLE);
            mNoDataRootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void goBackAction() {
        // Same order as onBackPressed, behind the click lock, then backToOtherActivity instead of
        // finishing.
        if (!mClickControlUtil.checkClickLock()) {
            if (mRootLayout.actionForBack()) {
                return;
            }
            ViewUtil.backToOtherActivity(this);
        }
    }

    private boolean isMe() {
        // An empty user id or one equal to the signed-in user's id counts as the user's own list.
        return TextUtils.isEmpty(mUserId)
                || StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo()
                .getUserId(), mUserId);
    }

    private void sendMomentComment() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.no_net));
            return;
        }
        String content = mRootLayout.getInputEditText().getText().toString().trim();
        // Content that is empty after trimming stops the send, and the helper shows the
        // empty-comment tip.
        if (StringUtil.isEmptyAndContainSpaceForText(this, content, getString(R.string.moment_comment_empty_tip))) {
            return;
        }
        closeEmojiLayout();
        showLoadingDialog();
        // Relies on sendComment having set mMonentBaseBean before the send button is pressed.
        mModel.sendComment(new SendCommentParams(mMonentBaseBean.mMomentId, 1, content, null, null));
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return UserMomentListActivity.this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_moment_list_activivty;
    }

}

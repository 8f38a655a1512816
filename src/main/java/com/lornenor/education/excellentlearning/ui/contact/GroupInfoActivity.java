/*
 * Shows one group's details, looked up by its id, and lets the user apply to join it. initData
 * reads the group id and scan flag from the intent extras and starts a group search. Both the
 * search result and the later join reply arrive as Messages in processingMsg, which fills the
 * views through setData or shows the no-data view. The join button opens an input dialog, and the
 * request is sent from that dialog's dismiss listener only after inputDialogSubmit has set
 * mIsClickSubmit and mContent.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.GroupInfoBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ApplyGroupParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SearchGroupListParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.model.conversation.ApplyGroupModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.SearchGroupListModelImpl;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * 群信息的界面。
 */
public class GroupInfoActivity extends ColorStatusBarActivity implements InputDialog.InputDialogListener {
    private SimpleDraweeView mGroupInfoImgaeSdv;
    private TextView mGroupNameTv, mGroupNumberTv, mGroupOwerTv;
    private LinearLayout mContentLayout;
    private TextView mGroupInfoSubmitTv;
    private String mGroupId;
    private ParentDialog mDialog;
    /**
     * Set by inputDialogSubmit and cleared in the dismiss listener, so closing the dialog through
     * cancel sends nothing.
     */
    private boolean mIsClickSubmit = false;
    private Handler mHandle;
    /**
     * True until the first Message of the current request has been handed to the delay helper;
     * every request start sets it back to true.
     */
    private boolean mIsFirst = true;
    /**
     * Null until a search result arrives; setData, the join request and insertVerification all
     * read it.
     */
    private GroupInfoBean mGroupInfoBean;
    /**
     * Verification text typed in the dialog; it is sent with the join request and saved into the
     * verification record.
     */
    private String mContent;
    /**
     * Start time in milliseconds of the latest request, passed to the delay helper together with
     * 1000 ms.
     */
    private Long mStarttime;
    private Context mContext;
    /**
     * Comes from the "isScan" extra and is false when absent; when true, back goes to the main
     * activity and search failures show a dialog instead of a toast.
     */
    private boolean mIsScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Views must be bound before initData, because a result handled later writes into them.
        initViews();
        initData();
    }

    @Override
    public int getLayoutId() {
        return 2131427982;
    }

    private void initViews() {
        mHandle = getUiHandler();
        mContentLayout = (LinearLayout) findViewById(R.id.contact_group_content_layout);
        // Content stays hidden until a non-null group arrives, so an empty layout is not shown
        // while loading.
        mContentLayout.setVisibility(View.GONE);

        mGroupInfoImgaeSdv = (SimpleDraweeView) findViewById(R.id.contact_group_photo);
        mGroupNameTv = (TextView) findViewById(R.id.contact_group_name_tv);
        mGroupNumberTv = (TextView) findViewById(R.id.contact_group_number_tv);
        mGroupOwerTv = (TextView) findViewById(R.id.contact_group_ower_tv);

        mGroupInfoSubmitTv = (TextView) findViewById(R.id.contact_group_info_submit_tv);
        // Stays disabled until setData decides whether the user can join.
        mGroupInfoSubmitTv.setEnabled(false);
        mGroupInfoSubmitTv.setBackgroundResource(2131231842);
        // The activity itself is the click listener, and onClick reacts only to this view's id.
        mGroupInfoSubmitTv.setOnClickListener(this);
    }

    private void initData() {
        // With no network the screen shows a toast and leaves before reading extras or sending
        // anything.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(2131689700));
            goBackAction();
            return;
        }
        // getExtras is used without a null check, so the extras must be present; the scan flag
        // defaults to false.
        Bundle bundle = this.getIntent().getExtras();
        mGroupId = bundle.getString("groupid");
        mIsScan = bundle.getBoolean("isScan", false);
        mStarttime = System.currentTimeMillis();
        showProgressDialog();
        // Reset so the search result's first delivery goes through the delay in processingMsg.
        mIsFirst = true;
        SearchGroupListModelImpl searchGroupListModelImpl = new SearchGroupListModelImpl(getUiHandler());
        SearchGroupListParams searchGroupListParams = new SearchGroupListParams(mGroupId, 0, true);
        searchGroupListModelImpl.searchGroupList(searchGroupListParams);
    }

    /**
     * Reads from mGroupInfoBean, so it is only called after a non-null search result.
     */
    private void setData() {
        mGroupNumberTv.setText(mGroupInfoBean.getGid());
        mGroupNameTv.setText(mGroupInfoBean.getGname());
        mGroupOwerTv.setText(mGroupInfoBean.getGpname());
        ImageLoader.getInstance().displayHeadPhoto(mGroupInfoImgaeSdv, mGroupInfoBean.getGlogo());
        // If GroupManager already knows this group id, the button stays disabled with a member
        // notice; otherwise it is enabled and given the standard bottom-button background.
        if (GroupManager.getInstance().isExist(mGroupInfoBean.getGid())) {
            mGroupInfoSubmitTv.setEnabled(false);
            mGroupInfoSubmitTv.setText("你已是该群成员");
            mGroupInfoSubmitTv.setBackgroundDrawable(getResources().getDrawable(2131231842));
        } else {
            mGroupInfoSubmitTv.setEnabled(true);
            ViewTools.setBottomViewBackground(mGroupInfoSubmitTv);
        }
    }

    @Override
    public String getToolBarTitle() {
        return getString(2131690605);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getNodataType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_group_info_submit_tv) {
            showDialog();
        }
    }

    @Override
    public void inputDialogCancel() {
        // Closing without setting mIsClickSubmit makes the dismiss listener skip the request.
        mDialog.closeDialog();
    }

    private void showDialog() {
        // The dialog is built and configured once, then reused on later clicks with the same
        // listener.
        if (mDialog == null) {
            mDialog = DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            ((InputDialog) mDialog).setInputDialogListener(this);
            ((InputDialog) mDialog).setImageViewVisable(View.GONE);
            ((InputDialog) mDialog).setEditTextHint("验证消息");
            ((InputDialog) mDialog).setEditMaxlength(10);
            ((InputDialog) mDialog).getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dismiss listener runs on every close, so this flag tells a submit from a
                    // cancel; it is cleared first so that one submit sends at most one request.
                    if (mIsClickSubmit) {
                        mIsClickSubmit = false;
                        if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                            OtherUtilities.showToastText(GroupInfoActivity.this, getString(2131689700));
                            return;
                        }
                        // Checks run in order: network, non-empty text, then the
                        // RegularCheckTools.checkAccount2 format check. The first failure shows a
                        // toast and stops.
                        if (TextUtils.isEmpty(mContent)) {
                            OtherUtilities.showToastText(GroupInfoActivity.this, "验证信息不能为空");
                            return;
                        }
                        if (!RegularCheckTools.checkAccount2(mContent)) {
                            OtherUtilities.showToastText(GroupInfoActivity.this, "验证信息格式不正确");
                            return;
                        }
                        mStarttime = System.currentTimeMillis();
                        showLoadingDialog();
                        // Reset so the join reply is delayed in the same way as the search result.
                        mIsFirst = true;
                        ApplyGroupModelImpl applyGroupModelImpl = new ApplyGroupModelImpl(getUiHandler());
                        // Sends the group id and the typed text, with the fixed values 1 and null.
                        ApplyGroupParams applyGroupParams = new ApplyGroupParams(mGroupInfoBean.getGid(), mContent, 1, null);
                        applyGroupModelImpl.applyGroup(applyGroupParams);
                    }
                }
            });
        }
        mDialog.showDialog();
    }

    @Override
    public void inputDialogSubmit(String content) {
        // Only stores the text and raises the flag; the request itself is made in the dismiss
        // listener once closeDialog runs.
        mContent = content;
        mIsClickSubmit = true;
        mDialog.closeDialog();
    }

    @Override
    public void processingMsg(Message msg) {
        // The first Message of a request goes to OtherUtilities.delayedLoad with the start time
        // and 1000 ms, and then the flag is cleared. The switch below runs only on a later call,
        // so handling depends on delayedLoad passing the message back.
        if (mIsFirst) {
            OtherUtilities.delayedLoad(mHandle, msg, mStarttime, 1000L);
            mIsFirst = false;
            return;
        }
        // Both dialogs are closed because either a search (progress dialog) or a join (loading
        // dialog) may be pending.
        closeProgressDialog();
        closeLoadingDialog();
        switch (msg.what) {
            case 50002:
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            case 103107:
                // When arg2 is 0, the request waits for the owner's review and is recorded with
                // status 1. Any other value means the user joined and is recorded with status 0;
                // for example, arg2 = 3 gives the joined toast and status 0. In both cases the
                // screen then goes back.
                if (msg.arg2 == 0) {
                    OtherUtilities.showToastText(this, "你的申请已提交给群主，请等待审核");
                    insertVerification(1);
                } else {
                    OtherUtilities.showToastText(this, "你成功加入" + mGroupInfoBean.getGname() + "群");
                    insertVerification(0);
                }
                goBackAction();
                break;
            case 103108:
                // obj carries the error text shown to the user.
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 105901:
                // A null obj is handled like no result: the no-data view is shown and the content
                // stays hidden.
                mGroupInfoBean = (GroupInfoBean) msg.obj;
                if (mGroupInfoBean != null) {
                    hideNoDataView();
                    mContentLayout.setVisibility(View.VISIBLE);
                    setData();
                } else {
                    showNoDataView();
                    mContentLayout.setVisibility(View.GONE);
                }
                break;
            case 105902:
                mContentLayout.setVisibility(View.GONE);
                showNoDataView();
                // Scan entries get a dialog that leads to the main activity; other entries get a
                // plain toast with the same text.
                if (mIsScan) {
                    ViewTools.showDialogForJumpMainActivity(this, (String) msg.obj);
                } else {
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a verification record from the logged-in user's locally stored info and the current
     * group, then hands it to ConversationManager. It needs mGroupInfoBean to be set and the local
     * user lookup to return a non-null bean.
     */
    public void insertVerification(int status) {
        ContactVerificationBean contactVerificationBean = new ContactVerificationBean();
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
        contactVerificationBean.mFriendUserID = userInfoBean.mUserID;
        contactVerificationBean.mFriendName = userInfoBean.mName;
        contactVerificationBean.mGroupNo = mGroupInfoBean.getGid();
        contactVerificationBean.mContent = mContent;
        contactVerificationBean.mGroupName = mGroupInfoBean.getGname();
        contactVerificationBean.mType = 2;
        contactVerificationBean.mIsSend = 0;
        contactVerificationBean.mUnRead = 0;
        contactVerificationBean.mStatus = status;
        // Stored in whole seconds, because the integer division drops the milliseconds: 5500 ms
        // becomes 5.
        contactVerificationBean.mCreatTime = System.currentTimeMillis() / 1000;
        ConversationManager.getInstance().insertVerification(contactVerificationBean);
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle args) {
        super.notifyInterestedEvent(eventId, args);
        // Read before the switch for every event id, so args must be non-null; only the first case
        // uses ss[0].
        String[] ss = args.getStringArray("key.flag");
        switch (eventId) {
            case 10030004:
                // Goes to GroupListActivity only when the event's user id matches the logged-in
                // user.
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), ss[0])) {
                    ViewUtil.jumpToOtherActivity(this, GroupListActivity.class, true);
                }
                break;
            case 10030006:
                ViewUtil.jumpToOtherActivity(this, GroupListActivity.class, true);
                break;
            case 10030015:
                // Reloads the group by repeating the network check, the extras read and the
                // search.
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Only this one action string is subscribed; notifyInterestedEvent then switches on event
        // ids.
        Set<String> eventMsg = new HashSet<>();
        eventMsg.add("--action.convarcation.action--");
        return eventMsg;
    }

    @Override
    public void goBackAction() {
        // A screen opened from a scan returns to the main activity instead of the previous screen.
        if(mIsScan){
            ViewTools.back2MainActivity(this,null);
        }else{
            super.goBackAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is routed through goBackAction so that the scan case goes to the main activity;
            // the key event is still passed to super.
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each model is destroyed through a new instance built on the UI handler, after
        // super.onDestroy has run.
        ApplyGroupModelImpl applyGroupModelImpl = new ApplyGroupModelImpl(getUiHandler());
        applyGroupModelImpl.destroyModel();
        SearchGroupListModelImpl groupListModelImpl = new SearchGroupListModelImpl(getUiHandler());
        groupListModelImpl.destroyModel();
    }
}

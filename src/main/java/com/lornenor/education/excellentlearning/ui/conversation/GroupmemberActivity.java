/*
 * Shows the members of one group chat, whose id arrives in the intent, and lets the user delete a
 * member or send a friend request to one. Member rows come from SessionManager and are loaded
 * again on every resume, unless the session for the group is gone. Friend and delete requests go
 * to two model objects that share the activity's UI handler, and their replies come back through
 * processingMsg as message codes. The member the adapter currently reports through getUid is the
 * shared target for friend requests, permission follow-ups and the local records written after a
 * reply.
 */
package com.lornenor.education.excellentlearning.ui.conversation;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AddFriendParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.DeleteGroupMemberModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.FriendModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.GroupListActivity;
import com.lornenor.education.excellentlearning.ui.conversation.adapter.Groupmemberadapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.rm.freedrawsample.R;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupmemberActivity extends ColorStatusBarActivity implements InputDialog.InputDialogListener, PhotoDialog.PhotoDialogListener {

    /**
     * Owns the member rows and reports the member picked for a friend request or a file load
     * through getUid; it is rebuilt when event 10030007 arrives.
     */
    private Groupmemberadapter mGroupmemberadapter;
    private SessionManager mSessionManager;
    private ListView mListView;
    /**
     * Sends delete-member requests; the reply arrives on the UI handler passed in initViews.
     */
    private DeleteGroupMemberModelImpl mDeleteGroupMemberModelImpl;
    /**
     * Sends add-friend requests; its reply codes are handled in processingMsg.
     */
    private FriendModelImpl mFriendModelImpl;
    private String mGroupId;
    private ParentDialog mDialog;
    /**
     * Text the user last submitted as a friend-request message, kept so setVerification can store
     * it when the reply arrives.
     */
    private String mContent;
    private PhotoDialog mDeleteDialog;
    private CheckUserPermission mCheckPermission;
    /**
     * Member id kept between showdeletedialog and photoDialogConfirm.
     */
    private String mUid;
    /**
     * Group id kept between showdeletedialog and photoDialogConfirm.
     */
    private String mGid;
    private ClickControlUtil mClickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The group id is read before anything else; onResume, initData and the event handler all
        // look the session up by it.
        mGroupId = getIntent().getStringExtra("gid");
        super.onCreate(savedInstanceState);
        initViews();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so edits made on other screens show up when the user comes
        // back.
        SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(mGroupId);
        if (null == sessionBean) {
            // The group no longer has a session, so the list is not loaded and a dialog is shown
            // instead.
            ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_group_is_dissolved_text));
        } else {
            initData();
        }
    }

    private void initViews() {
        // Both models post their replies to the same UI handler, which routes them to
        // processingMsg.
        mDeleteGroupMemberModelImpl = new DeleteGroupMemberModelImpl(getUiHandler());
        mFriendModelImpl = new FriendModelImpl(getUiHandler());
        mClickControlUtil = new ClickControlUtil();
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        mSessionManager = SessionManager.getInstance();
        mListView = (ListView) findViewById(R.id.yx_groupmember_lv_id);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // As soon as the user starts a touch scroll, any member row that is swiped open is
                // closed.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    mGroupmemberadapter.closeOpenedSwipeItemLayoutWithAnim();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.yx_group_member_text);
    }

    private void setAdapter() {
        // The adapter gets the UI handler and the permission checker, so it can post work back
        // here and check permissions itself.
        mGroupmemberadapter = new Groupmemberadapter(this, R.layout.yx_adapter_group_member, getUiHandler(), mCheckPermission);
        mGroupmemberadapter.setClickControlUtil(mClickControlUtil);
        mListView.setAdapter(mGroupmemberadapter);
    }

    private void initData() {
        // A null or empty result leaves the adapter unchanged, so rows already on screen stay
        // visible.
        List<SessionMemberBean> mDataList = mSessionManager.getMemberBySessionID(mGroupId);
        if (null != mDataList && mDataList.size() > 0) {
            mGroupmemberadapter.resetDato(mDataList);
        }
    }

    @Override
    protected void notifyInterestedEvent(final int eventId, Bundle bundle) {
        super.notifyInterestedEvent(eventId, bundle);
        // Every event handled here takes its id from the first entry of this string array.
        final String[] userId = bundle.getStringArray("key.flag");
        switch (eventId) {
            case 10030004:
                // Goes to the group list and closes this screen only when the event names the
                // logged-in user.
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), userId[0])) {
                    ViewUtil.jumpToOtherActivity(this, GroupListActivity.class, true);
                }
                break;
            case 10030006:
                // Leaves for the group list when the event names the group shown here.
                if (mGroupId.equals(userId[0])) {
                    ViewUtil.jumpToOtherActivity(this, GroupListActivity.class, true);
                }
                break;
            case 10030007:
                final String uid = userId[0];
                // When the event names the member the adapter has selected, the adapter is rebuilt
                // and reloaded after one second.
                if (StringUtil.equlsUserId(mGroupmemberadapter.getUid(), uid)) {
                    getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAdapter();
                            initData();
                        }
                    }, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actions = new HashSet<>();
        // This activity receives only broadcasts that carry this action.
        actions.add("--action.convarcation.action--");
        return actions;
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed first for every message, including codes not handled below.
        closeLoadingDialog();
        switch (msg.what) {
            case 103707:
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                ContactBean bean = new ContactBean();
                // Stores the selected member as a local contact with an empty remark, type 0 and
                // the app-user flag set to 1.
                bean.mUserID = mGroupmemberadapter.getUid();
                bean.mRemark = "";
                bean.mType = 0;
                bean.mIsAppUser = 1;//1 友学用户   0部友学用户
                FriendManager.getInstance().insertContact(bean);

                // Records the selected member in the verification table with status 0.
                setVerification(0);
                //添加好友成功之后，发送消息
                LocalMessage rkCloudChatBaseMessagesend = LocalMessage.buildSendMsg(mGroupmemberadapter.getUid(), "我们已经是好友了现在可以开始聊天了", BaseManager.getInstance().getLoginInfo().getUserId());
                // This uses the cached user's name when present, like setVerification; otherwise the
                // session name stays unset.
                UserInfoBean friendInfo = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mGroupmemberadapter.getUid());
                // Writes the session row for the chat id of the new message before that message is
                // added to the local chat store.
                updateSirenSessionTable(rkCloudChatBaseMessagesend, friendInfo != null ? friendInfo.mName : null);
                RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(rkCloudChatBaseMessagesend, SingleChat.class);
                break;
            case 105401:
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                // Reloads the member list, then goes back to the previous screen half a second
                // later.
                initData();
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.backToOtherActivity(GroupmemberActivity.this);
                    }
                }, 500);
                break;
            case 105402:
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                break;
            case 103708:
            case 103711:
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                break;
            case 103710:
                // Records the selected member in the verification table with status 1, then shows
                // the server text.
                setVerification(1);
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a verification row for the selected member from mContent. Name and face are filled in
     * only when the user is cached locally; otherwise they stay at their defaults.
     */
    private void setVerification(int mStatus) {
        ContactVerificationBean bean = new ContactVerificationBean();
        bean.mFriendUserID = mGroupmemberadapter.getUid();
        bean.mType = 0;//  0被验证   1 验证别人
        bean.mContent = mContent;
        bean.mIsSend = 0;
        bean.mStatus = mStatus;//0 等待验证   1通过
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mGroupmemberadapter.getUid());
        if (userInfoBean != null) {
            bean.mFriendName = userInfoBean.mName;
            bean.mFace = userInfoBean.mFaceUrl;
        }
        // Creation time is stored in whole seconds, so 12,345 ms becomes 12.
        bean.mCreatTime = System.currentTimeMillis() / 1000;
        ConversationManager.getInstance().insertVerification(bean);
    }

    /**
     * Inserts a one-to-one, non-class session row keyed by the message's chat id, carrying its
     * creation time and serial number. Nothing is written when the message is null.
     */
    public void updateSirenSessionTable(RKCloudChatBaseMessage rkCloudChatBaseMessage, String name) {
        SessionBean mSessionTable = new SessionBean();
        if (rkCloudChatBaseMessage != null) {
            mSessionTable.mSessionID = rkCloudChatBaseMessage.getChatId();
            mSessionTable.mLastInfoSyncTime = rkCloudChatBaseMessage.getCreatedTime();
            mSessionTable.mSessionName = name;
            mSessionTable.mLastMsgId = rkCloudChatBaseMessage.getMsgSerialNum();
            mSessionTable.mSessionType = 0;
            mSessionTable.mIsClassSession = 0;
            SessionManager.getInstance().insertSessionBean(mSessionTable);
        }
    }

    private void showDialog() {
        // The input dialog is built and configured only once: hint text, a 10-character limit and
        // a hidden image. Later calls just show it again.
        if (mDialog == null) {
            mDialog = DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            ((InputDialog) mDialog).setInputDialogListener(this);
            ((InputDialog) mDialog).setEditTextHint("输入验证信息");
            ((InputDialog) mDialog).setEditMaxlength(10);
            ((InputDialog) mDialog).setImageViewVisable(View.GONE);
        }
        mDialog.showDialog();
    }

    @Override
    public void inputDialogCancel() {
        // mDialog is set only in showDialog, so this callback relies on that dialog having been
        // shown.
        mDialog.closeDialog();
    }

    @Override
    public void inputDialogSubmit(String content) {
        // Each failed check returns early and leaves the dialog open, so the user can correct the
        // text.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.yx_network_none_text));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            OtherUtilities.showToastText(this, "验证信息不能为空");
            return;
        } else {
            if (!RegularCheckTools.checkAccount2(content)) {
                OtherUtilities.showToastText(this, "验证信息格式有误");
                return;
            }
        }
        showLoadingDialog();
        // The text is saved before the request, so the verification row written when the reply
        // arrives carries it.
        mContent = content;
        mFriendModelImpl.addFriend(new AddFriendParams(mGroupmemberadapter.getUid(), content));
        mDialog.closeDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 204 is handled. Each permission the user granted is reported to the
        // checker, and the adapter's file load runs only once the checker reports that all are
        // allowed.
        if (204 == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mCheckPermission.rushPermissionsList(permissions[i]);
                }
            }
            if (!mCheckPermission.isAllowAll()) {
                mCheckPermission.showMessageDialog();
            } else {
                mGroupmemberadapter.fileload(mGroupmemberadapter.getUid());
            }
        }
    }

    /**
     * Stores the group and member ids for photoDialogConfirm. The dialog is built once, but its
     * message text is set again on every call.
     */
    public void showdeletedialog(String gid, String uid) {
        mGid = gid;
        mUid = uid;
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this,
                    DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.setPhotoDialogListener(this);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(R.string.yx_header_delete));
        }
        mDeleteDialog.setGroupName(getString(R.string.yx_sure_to_delete_the_members_text));
        mDeleteDialog.showDialog();
    }

    @Override
    public void photoDialogConfirm() {
        showLoadingDialog();
        // Uses the ids stored by showdeletedialog; processingMsg closes the loading dialog when
        // any reply arrives.
        mDeleteGroupMemberModelImpl.requestDeleteGroupMember(mGid, mUid);
        mDeleteDialog.closeDialog();
    }

    @Override
    public void photoDialogCancel() {
        mDeleteDialog.closeDialog();
    }

    @Override
    protected void onDestroy() {
        // Both models are shut down before the base activity is destroyed.
        mDeleteGroupMemberModelImpl.destroyModel();
        mFriendModelImpl.destroyModel();
        super.onDestroy();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yx_activity_group_member;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}

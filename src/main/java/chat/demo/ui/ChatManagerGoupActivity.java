/*
 * Settings screen for one group chat session, keyed by the "uid" extra. It looks up that session's
 * SessionBean through SessionManager, fills the switches, labels and member grid, and sends row
 * clicks to other screens or to dialogs. The group owner and other members see different rows and
 * different placeholder cells in the grid. Rename, invite-permission and delete requests go
 * through ConversationManageModelImpl, and processingMsg acts on the message codes that come back.
 * onResume and the matching broadcast events re-run initData, so the view always rebuilds from the
 * latest stored session.
 */
package chat.demo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.demo.manager.RKCloudChatMmsManager;
import chat.demo.ui.adapter.ChatManagerPersonalGroupAdapter;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.manager.NotificationManagerCenter;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.ConversationManageModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.FilesActivity;
import com.lornenor.education.excellentlearning.ui.contact.GroupListActivity;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.conversation.DelGroupMemberActivity;
import com.lornenor.education.excellentlearning.ui.conversation.GroupChangeAdminActivity;
import com.lornenor.education.excellentlearning.ui.conversation.GroupmemberActivity;
import com.lornenor.education.excellentlearning.ui.mine.QrCodeActivity;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.BottomDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.mirenor.hqutilslibrary.customwidget.iosswitch.ShSwitchView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatManagerGoupActivity extends ColorStatusBarActivity
        implements BottomDialog.OnClickListenerForBottomDialog, InputDialog.InputDialogListener, PhotoDialog.PhotoDialogListener, RippleView.OnRippleCompleteListener {
    /**
     * Intent extra key for where the screen was opened from. In processingMsg code 103905, only
     * CHATS returns to GroupListActivity; any other value, including QUIT or the default 0,
     * returns to ConversationActivity.
     */
    public static final String FROM_COME = "chat_manager_income";
    public static final int CHATS = 1;
    public static final int QUIT = 2;

    /**
     * Recreated on every setAdapter call. The grid click listener reads its count and source list
     * to map a position to a member or a placeholder cell.
     */
    private ChatManagerPersonalGroupAdapter mChatManagerPersonalGroupAdapter;
    private StationaryGridView mGridView;
    private TextView mMemberNumberTv;
    private TextView mGroupNoTv;
    private RippleView mAllMemberRv;
    private TextView mGroupNameTv;
    private ImageView mArrorwGroupIv;
    private TextView mCreaterTv;
    private ShSwitchView mNoDisturbGroupMas, mStickGroupMas;
    private RippleView mSetGroupBgRv, mShareFriendRv, mGroupFilesRv, mClearRecordGroupRv, mGroupQrcodeRv;
    private RippleView mModifyGroupNameRv;
    private InputDialog mFirstDialog;
    private String mGroupName;
    private PhotoDialog mPhotoDialog;
    /**
     * Shared between the callers of createDialog and photoDialogConfirm, because one PhotoDialog
     * is reused: 1 means clear chat records, 2 means quit or dismiss the group. It must be set
     * before the dialog is shown.
     */
    private int mCleanOrDeleteGroupType;
    private ClickControlUtil mClickControlUtil;
    private RippleView mTransferRv;
    private TextView mQuitTv;
    private SessionManager mSessionManager;
    /**
     * Session for mUid. It is null when no session exists, and setDate replaces it with a fresh
     * lookup on each initData.
     */
    private SessionBean mBean;
    private BottomDialog mBottomDialog;
    /**
     * Value of the FROM_COME extra, read once in getManageIntent.
     */
    private int mIncome;
    private String mUid;
    private View mInviteView;
    private RelativeLayout mInviteGroupLayoutRelayout, mQuitRelayout;
    private ShSwitchView mInviteGroupMas;
    private InputMethodManager mInputMetHodManager;
    /**
     * Group name passed to the invite, share and member-removal screens. It is updated from
     * mGroupName when a rename result arrives.
     */
    private String mGname;
    private View mTransferv, mInvitev;
    /**
     * Copy of mBean.mIsEnableInvit. For non-owners, the value 1 adds an invite placeholder cell to
     * the grid.
     */
    private int mInvite;
    /**
     * One-shot flag for the invite switch listener. It is set just before setInvitData turns the
     * switch on in code, so that this change does not send a permission request. The listener
     * clears it on the first callback it swallows.
     */
    private boolean mIsInitSwitch;

    private ConversationManageModelImpl mConversationManageModelImpl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so mUid and mIncome are already set while the base class's
        // onCreate runs.
        getManageIntent();

        super.onCreate(savedInstanceState);
        findView();
        if (mBean == null) {
            return;
        }
        addListeners();
        setInvitData();
    }

    /**
     * Order matters. setViewsData uses the mBean held before the refresh. setDate then reloads
     * mBean and mInvite. setAdapter reads the fresh mInvite to choose how many grid cells to
     * build.
     */
    private void initData() {
        setViewsData();
        setDate();
        setAdapter();
    }

    private void getManageIntent() {
        mUid = getIntent().getStringExtra("uid");
        mIncome = getIntent().getIntExtra(FROM_COME, 0);
        if (TextUtils.isEmpty(mUid)) {
            return;
        }
    }

    private void findView() {
        mGridView = findViewById(R.id.chat_manager_grid_view);

        mGroupNoTv = findViewById(R.id.chat_group_no);
        mAllMemberRv = findViewById(R.id.group_all_member_id);
        mMemberNumberTv = findViewById(R.id.group_member_number_tv);
        mGroupNameTv = findViewById(R.id.group_name_tv);
        mArrorwGroupIv = findViewById(R.id.group_name_arrow);
        mCreaterTv = findViewById(R.id.group_master_name);
        mNoDisturbGroupMas = findViewById(R.id.group_no_blast_switchView);
        mStickGroupMas = findViewById(R.id.group_conversation_top);
        mSetGroupBgRv = findViewById(R.id.setting_group_bg_rv);
        mShareFriendRv = findViewById(R.id.share_firend_rv);
        mGroupFilesRv = findViewById(R.id.group_files_rv);
        mClearRecordGroupRv = findViewById(R.id.clear_group_record_rv);
        mModifyGroupNameRv = findViewById(R.id.group_name_rv);
        // Renaming stays disabled until setViewsData enables it for the group owner.
        mModifyGroupNameRv.setForbidden(true);
        mQuitTv = findViewById(R.id.quit_tv);
        mInviteView = findViewById(R.id.invite3_view);
        mInviteGroupLayoutRelayout = findViewById(R.id.invite_friend_view_layout);
        mInviteGroupMas = findViewById(R.id.invite_friend_month_switchview);
        mTransferRv = findViewById(R.id.transfer_rv);
        mTransferv = findViewById(R.id.transfer_close_v);
        mInvitev = findViewById(R.id.invite_close_v);
        mGroupQrcodeRv = findViewById(R.id.group_qrcode);
        mGroupQrcodeRv.setVisibility(View.VISIBLE);

        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mClickControlUtil = new ClickControlUtil();
        // The model gets the base class's UI handler. processingMsg handles the codes it posts,
        // such as 103903 after a rename request and 103905 after a delete request.
        mConversationManageModelImpl = new ConversationManageModelImpl(getUiHandler());
        mSessionManager = SessionManager.getInstance();
        // If no session exists for mUid, mBean stays null. onCreate then skips addListeners and
        // setInvitData, which dereference it.
        mBean = mSessionManager.getSessionBeanByID(mUid);
        if (mBean == null) {
            return;
        }
    }

    /**
     * Sets the invite switch from the stored flag, for the group owner only. It runs after
     * addListeners, so the invite listener is already attached when setOn is called.
     */
    private void setInvitData() {
        mInvite = mBean.mIsEnableInvit;
        // 判断是否是群主
        if (GroupManager.getInstance().isGroupOwner(mBean.mGroupId)) {
            if (mInvite == 0) {
                mInviteGroupMas.setOn(false);
            } else {
                // Raised before setOn(true). If that call reaches the listener, the change is
                // treated as initialisation and no request is sent.
                mIsInitSwitch = true;
                mInviteGroupMas.setOn(true);
            }
        }
    }

    private void addListeners() {
        mNoDisturbGroupMas.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(final boolean isOpen) {
                if (isOpen) {
                    // The no-disturb and pin switches write straight through SessionManager for
                    // mUid. No network request is sent and no flag guards them, so a change made
                    // in code by setViewsData also reaches these calls.
                    mSessionManager.setRemind(mUid);
                } else {
                    mSessionManager.setCloseRemind(mUid);
                }
            }
        });
        mStickGroupMas.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(final boolean isOpen) {
                if (isOpen) {
                    mSessionManager.setSessionTop(mUid);
                } else {
                    mSessionManager.setCacletop(mUid);
                }
            }
        });
        mSetGroupBgRv.setOnClickListener(this);
        mSetGroupBgRv.setOnRippleCompleteListener(this);
        mAllMemberRv.setOnClickListener(this);
        mAllMemberRv.setOnRippleCompleteListener(this);
        mClearRecordGroupRv.setOnClickListener(this);
        mClearRecordGroupRv.setOnRippleCompleteListener(this);
        mShareFriendRv.setOnClickListener(this);
        mShareFriendRv.setOnRippleCompleteListener(this);
        mGroupFilesRv.setOnClickListener(this);
        mGroupFilesRv.setOnRippleCompleteListener(this);
        mGroupQrcodeRv.setOnClickListener(this);
        mGroupQrcodeRv.setOnRippleCompleteListener(this);
        mQuitTv.setOnClickListener(this);
        // 群主才可设置是否允许成员邀请
        if (GroupManager.getInstance().isGroupOwner(mBean.mGroupId)) {
            mInviteGroupMas.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(final boolean isOpen) {
                    // Callbacks that arrive while the init flag is up are dropped once. Only later
                    // user toggles update the bean and send the permission change.
                    if (!mIsInitSwitch) {
                        if (isOpen) {
                            // The in-memory bean is updated before the request is sent, so later
                            // reads of mIsEnableInvit see the new value whatever the request
                            // returns.
                            mBean.mIsEnableInvit = 1;
                            mConversationManageModelImpl.requestAuthorityGroup(mBean.mGroupId, "1", mUid);
                        } else {
                            mBean.mIsEnableInvit = 0;
                            mConversationManageModelImpl.requestAuthorityGroup(mBean.mGroupId, "0", mUid);
                        }
                    } else {
                        mIsInitSwitch = false;
                    }
                }
            });
        }
        mTransferRv.setOnClickListener(this);
        mTransferRv.setOnRippleCompleteListener(this);
        mModifyGroupNameRv.setOnClickListener(this);
        mModifyGroupNameRv.setOnRippleCompleteListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Proceeds only when checkClickLock returns false. This keeps a quick double tap
                // from opening two screens.
                if (!mClickControlUtil.checkClickLock()) {
                    if (GroupManager.getInstance().isGroupOwner(mBean.mGroupId)) {
                        // For the owner, setGroupOwnerData always ends the list with two null
                        // cells: the last opens the invite screen and the one before it opens
                        // member removal. With 3 members the list is [a, b, c, null, null] and the
                        // count is 5, so position 4 adds, 3 removes, and 0 to 2 open a user space.
                        if (position == mChatManagerPersonalGroupAdapter.getCount() - 1) {
                            addGroupMember();
                        } else if (position == mChatManagerPersonalGroupAdapter.getCount() - 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("groupid", mBean.mGroupId);
                            bundle.putString("groupname", mGname);
                            ViewUtil.jumpToOtherActivity(ChatManagerGoupActivity.this, DelGroupMemberActivity.class, bundle);
                        } else {
                            gotoUserSpaceActivity(position);
                        }
                    } else {
                        // For non-owners, the only null cell is the invite placeholder added when
                        // mInvite is 1. Every other position holds a member.
                        if (mChatManagerPersonalGroupAdapter.getSourceList().get(position) == null) {
                            addGroupMember();
                        } else {
                            gotoUserSpaceActivity(position);
                        }
                    }
                }
            }
        });
    }

    /**
     * The position must point at a non-null member cell, because mUserID is read from it directly.
     */
    private void gotoUserSpaceActivity(final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", mChatManagerPersonalGroupAdapter.getSourceList().get(position).mUserID);
        ViewUtil.jumpToOtherActivity(ChatManagerGoupActivity.this, UserSpaceActivity.class, bundle);
    }

    private void addGroupMember() {
        // 添加成员
        Bundle bundle = new Bundle();
        // Type 1 opens InviteFriendActivity for adding members. The share row uses the same screen
        // and keys with type 2.
        bundle.putInt("type", 1);
        bundle.putString("id", mBean.mGroupId);
        bundle.putString("name", mGname);
        ViewUtil.jumpToOtherActivity(ChatManagerGoupActivity.this, InviteFriendActivity.class, bundle);
    }

    @Override
    public void onComplete(final RippleView v) {
        // Works together with onClick. onClick hands each ripple view's id to checkRippleLock, and
        // the action here runs only when isCompleteEventActive reports that id as active after the
        // ripple finishes.
        if (mClickControlUtil.isCompleteEventActive(v.getId())) {
            switch (v.getId()) {
                case R.id.group_all_member_id:
                    // 群成员
                    Bundle bundle = new Bundle();
                    bundle.putString("gid", mBean.mGroupId);
                    ViewUtil.jumpToOtherActivity(ChatManagerGoupActivity.this, GroupmemberActivity.class, bundle);
                    break;
                case R.id.clear_group_record_rv:
                    // Set before showing the shared dialog, so that photoDialogConfirm takes the
                    // clear-records branch.
                    mCleanOrDeleteGroupType = 1;
                    createDialog(mCleanOrDeleteGroupType);
                    break;
                case R.id.setting_group_bg_rv:
                    createBottomDialog();
                    break;
                case R.id.share_firend_rv:
                    Bundle shareBundle = new Bundle();
                    shareBundle.putInt("type", 2);
                    shareBundle.putString("id", mBean.mGroupId);
                    shareBundle.putString("name", mGname);
                    ViewUtil.jumpToOtherActivity(ChatManagerGoupActivity.this, InviteFriendActivity.class, shareBundle);
                    break;
                case R.id.group_files_rv:
                    Bundle bundles = new Bundle();
                    bundles.putString("gid", mBean.mGroupId);
                    bundles.putString("type", "group_type");
                    ViewUtil.jumpToOtherActivity(ChatManagerGoupActivity.this, FilesActivity.class, bundles);
                    break;
                case R.id.group_qrcode:
                    getQrcodeToJump(mBean.mGroupCodePath);
                    break;
                case R.id.transfer_rv:
                    Bundle bl = new Bundle();
                    bl.putString("groupid", mBean.mGroupId);
                    ViewUtil.jumpToOtherActivity(ChatManagerGoupActivity.this, GroupChangeAdminActivity.class, bl);
                    break;
                case R.id.group_name_rv:
                    showCreateDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the extras for the group QR card: face, session name, an owner label followed by the
     * creator's name, type 2 and the group id.
     */
    private void getQrcodeToJump(String qrcodePath) {
        Bundle mBundle = new Bundle();
        mBundle.putString("headurl", mBean.mGroupFaceUrl);
        mBundle.putString("headname", mBean.mGroupFaceName);
        mBundle.putString("name", mBean.mSessionName);
        mBundle.putString("intor", "群主:" + mBean.mCreatUserName);
        mBundle.putInt("type", 2);
        mBundle.putString("id", mBean.mGroupId);
        if (!TextUtils.isEmpty(qrcodePath)) {
            // Only element 1 of the split path is passed on. An empty or null path sends an empty
            // string instead.
            mBundle.putString("qrcode", StringUtil.splitPathForImgPath(qrcodePath)[1]);
        } else {
            mBundle.putString("qrcode", "");
        }
        QrCodeActivity.jumpToQrCodeActivity(ChatManagerGoupActivity.this, mBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one disposeEvent uses when it opens the camera picker. Only result
        // code 2 is handled here.
        if (requestCode == 0 && resultCode == 2) {
            String bgImg = null;
            ArrayList<String> listImage = data.getStringArrayListExtra(
                    "select_img_result");
            if (listImage != null && listImage.size() > 0) {
                bgImg = listImage.get(0);
                OtherUtilities.showToastText(ChatManagerGoupActivity.this, getString(R.string.edit_portrait_photo_success));
            }
            // Runs even when the result list is empty. bgImg is then null, the same value the
            // restore-default option stores.
            mSessionManager.setSessionBgImageUrl(mUid, bgImg);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The quit label is a plain TextView, not a RippleView, so it acts at once under the
            // click lock instead of waiting for onComplete.
            case R.id.quit_tv:
                if (!mClickControlUtil.checkClickLock()) {
                    mCleanOrDeleteGroupType = 2;
                    createDialog(mCleanOrDeleteGroupType);
                }
                break;
            default:
                // Every other clicked view is one of the ripple rows. Only its id is recorded
                // here; the real action runs in onComplete.
                mClickControlUtil.checkRippleLock(v.getId());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the session for mUid has disappeared, a dialog leading to the main screen is shown
        // and the view is not refreshed.
        if (!TextUtils.isEmpty(mUid)) {
            if (SessionManager.getInstance().getSessionBeanByID(mUid) == null) {
                ViewTools.showDialogForJumpMainActivity(ChatManagerGoupActivity.this, getString(R.string.mustjoingroup));
                return;
            }
        }
        // Rebuilds from storage on every resume, so changes made on other screens, such as member
        // edits or owner transfer, show up here.
        initData();
    }

    @Override
    public void goBackAction() {
        if (!mClickControlUtil.checkClickLock()) {
            ViewUtil.backToOtherActivity(this);
        }
    }

    private void setViewsData() {
        // 置顶与免打扰开关状态
        if (mBean.mIsTop == 0) {
            mStickGroupMas.setOn(false);
        } else {
            mStickGroupMas.setOn(true);
        }
        if (mBean.mIsRemind == 0) {
            mNoDisturbGroupMas.setOn(false);
        } else {
            mNoDisturbGroupMas.setOn(true);
        }
        // 判断是群主则可见转让管理员
        if (GroupManager.getInstance().isGroupOwner(mBean.mGroupId)) {
            // The owner sees the invite permission row, the transfer row, the name arrow and an
            // enabled rename row. The bottom action reads as dismiss instead of quit.
            mInviteView.setVisibility(View.VISIBLE);
            mInviteGroupLayoutRelayout.setVisibility(View.VISIBLE);
            mTransferRv.setVisibility(View.VISIBLE);
            mArrorwGroupIv.setVisibility(View.VISIBLE);
            mModifyGroupNameRv.setForbidden(false);
            mQuitTv.setText(getString(R.string.dismissteam));
            mInvite = mBean.mIsEnableInvit;
        } else {
            // 不是群主则隐藏
            mInviteView.setVisibility(View.GONE);
            mInviteGroupLayoutRelayout.setVisibility(View.GONE);
            mTransferRv.setVisibility(View.GONE);
            mArrorwGroupIv.setVisibility(View.GONE);
            mInviteGroupMas.setVisibility(View.GONE);
            mModifyGroupNameRv.setForbidden(true);
            mQuitTv.setText(getString(R.string.quitteam));
            mTransferv.setVisibility(View.GONE);
            mInvitev.setVisibility(View.GONE);
        }
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.chat_setting);
    }

    private void setDate() {
        // Reloads the session, so the values below and the following setAdapter reflect the latest
        // stored state.
        mBean = mSessionManager.getSessionBeanByID(mUid);
        String memberCount = getResources().getString(R.string.group_member_count);
        // The member count comes from SessionManager for the group id and is filled into the
        // group_member_count format string.
        mMemberNumberTv.setText(String.format(memberCount, String.valueOf(mSessionManager.getSessionCount(mBean.mGroupId))));
        mGroupNameTv.setText(mBean.mSessionName);
        mCreaterTv.setText(mBean.mCreatUserName);
        mGname = String.valueOf(mBean.mSessionName);
        mGroupNoTv.setText(mBean.mGroupId);
        mInvite = mBean.mIsEnableInvit;
    }

    private void setAdapter() {
        mChatManagerPersonalGroupAdapter = new ChatManagerPersonalGroupAdapter(ChatManagerGoupActivity.this,
                R.layout.chat_manager_group_item);
        mGridView.setAdapter(mChatManagerPersonalGroupAdapter);
        List<SessionMemberBean> gridMembers = new ArrayList<>();
        List<SessionMemberBean> groupMembers = new ArrayList<>();
        // The empty list created just above is replaced by this lookup. When the lookup is null or
        // empty, the new adapter gets no data and the grid stays empty.
        groupMembers = mSessionManager.getMemberBySessionID(mBean.mGroupId);
        if (groupMembers != null && groupMembers.size() > 0) {
            if (GroupManager.getInstance().isGroupOwner(mBean.mGroupId)) {
                setGroupOwnerData(groupMembers, gridMembers);
            } else {
                setNoGroupOwnerData(groupMembers, gridMembers);
            }
        }
    }

    private void setNoGroupOwnerData(final List<SessionMemberBean> groupMembers, final List<SessionMemberBean> gridMembers) {
        // 添加页数据为7或8个
        if (groupMembers.size() >= 8) {
            if (mInvite == 1) {
                addList(groupMembers, gridMembers, 7);
                gridMembers.add(null);
            } else {
                addList(groupMembers, gridMembers, 8);
            }
            mChatManagerPersonalGroupAdapter.resetDato(gridMembers);
        } else {
            // 判断在集合里加个null
            if (mInvite == 1) {
                // With fewer than 8 members, the null is appended to the list returned by
                // getMemberBySessionID itself, not to gridMembers.
                groupMembers.add(null);
            }
            mChatManagerPersonalGroupAdapter.resetDato(groupMembers);
        }
    }

    private void setGroupOwnerData(final List<SessionMemberBean> groupMembers, final List<SessionMemberBean> gridMembers) {
        // Caps the grid at 8 cells: 6 members plus the two null add and remove cells that the grid
        // click listener expects at the end. With 9 members, only the first 6 are shown.
        if (groupMembers.size() >= 6) {
            addList(groupMembers, gridMembers, 6);
            gridMembers.add(null);
            gridMembers.add(null);
            mChatManagerPersonalGroupAdapter.resetDato(gridMembers);
        } else {
            groupMembers.add(null);
            groupMembers.add(null);
            mChatManagerPersonalGroupAdapter.resetDato(groupMembers);
        }
    }

    /**
     * Copies the first count entries of source into target in order. The caller must
     * ensure source has at least count entries, or get() throws.
     */
    private void addList(final List<SessionMemberBean> source, final List<SessionMemberBean> target, final int count) {
        for (int j = 0; j < count; j++) {
            target.add(source.get(j));
        }
    }

    @Override
    public void processingMsg(final Message msg) {
        // Every result closes the loading dialog, including codes for requests that never opened
        // one.
        closeLoadingDialog();
        switch (msg.what) {
            case 103902:
                OtherUtilities.showToastText(ChatManagerGoupActivity.this, String.valueOf(msg.obj));
                break;
            case 103903:
                OtherUtilities.showToastText(ChatManagerGoupActivity.this, String.valueOf(msg.obj));
                // Applies the name kept in mGroupName by inputDialogSubmit. setViewsData then
                // refreshes the owner-dependent rows.
                mGroupNameTv.setText(mGroupName);
                mGname = mGroupName;
                setViewsData();
                break;
            case 103904:
                OtherUtilities.showToastText(ChatManagerGoupActivity.this, String.valueOf(msg.obj));
                break;
            case 103905:
                // mIncome decides which screen to return to after the group is deleted or left.
                if (mIncome == CHATS) {
                    ViewUtil.backToOtherActivity(ChatManagerGoupActivity.this, GroupListActivity.class);
                } else {
                    ViewUtil.backToOtherActivity(ChatManagerGoupActivity.this, ConversationActivity.class);
                }
                break;
            case 103906:
                OtherUtilities.showToastText(ChatManagerGoupActivity.this, String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    public void showCreateDialog() {
        // The rename dialog is built once with a 10-character limit and reused on later taps.
        if (mFirstDialog == null) {
            mFirstDialog = (InputDialog) DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            mFirstDialog.setInputDialogListener(this);
            mFirstDialog.setEditMaxlength(10);
        }
        mFirstDialog.showDialog();
    }

    public void createDialog(final int type) {
        if (mPhotoDialog == null) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setTextForConfirmTv(getString(R.string.yes));
        }
        // 如果是清空群聊类型
        if (type == 1) {
            mPhotoDialog.setGroupName(getString(R.string.empty_chatrecord));
        } else {
            if (GroupManager.getInstance().isGroupOwner(mBean.mGroupId)) {
                mPhotoDialog.setGroupName(getString(R.string.dismiss_team));
            } else {
                mPhotoDialog.setGroupName(getString(R.string.exit_team));
            }
        }
        mPhotoDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        mPhotoDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        // Type 1 only clears local data: it deletes the messages for mUid and resets its unread
        // count. All notifications are cancelled only once the total unread count reaches zero.
        if (mCleanOrDeleteGroupType == 1) {
            RKCloudChatMmsManager.getInstance(this).delMsgsByChatId(mUid);
            mSessionManager.clearCount(mUid);
            if (SessionManager.getInstance().getTotalUnreadCount() == 0) {
                NotificationManagerCenter.getInstance(this).cacelAllNotice();
            }
        } else {
            if (NetworkUtil.isNetworkAvaliable(this)) {
                showLoadingDialog();
                // Owners and members send the same delete request. The session is also marked so
                // that it no longer sends notifications.
                mConversationManageModelImpl.requestDeleteGroup(mBean.mGroupId);
                NotificationManagerCenter.getInstance(this).setUnNeedSendNotifyChatId(mUid);
            } else {
                OtherUtilities.showToastText(this, getString(R.string.net_work_failed));
            }
        }
        // The dialog closes in every branch, including when there is no network.
        mPhotoDialog.closeDialog();
    }


    @Override
    public void inputDialogCancel() {
        // Hides the keyboard through the application context before closing the dialog.
        ViewTools.hideKeyboard(YouXue.context, mFirstDialog.getInputView(),
                mInputMetHodManager);
        mFirstDialog.closeDialog();
    }

    @Override
    public void inputDialogSubmit(String inputMessage) {
        // An empty name shows a toast and keeps the dialog open.
        if (TextUtils.isEmpty(inputMessage)) {
            OtherUtilities.showToastText(this, getString(R.string.name_unempty));
            return;
        }
        if (NetworkUtil.isNetworkAvaliable(this)) {
            if (RegularCheckTools.checkAccount2(inputMessage)) {
                // The name is only kept as pending here. The label and mGname change when code
                // 103903 arrives in processingMsg. If validation fails, the dialog stays open.
                mGroupName = inputMessage;
                mConversationManageModelImpl.requestUpdateGroup(mBean.mGroupId, mGroupName);
                ViewTools.hideKeyboard(YouXue.context, mFirstDialog.getInputView(),
                        mInputMetHodManager);
                mFirstDialog.closeDialog();
            } else {
                OtherUtilities.showToastText(this, getString(R.string.roomname_unillegal));
            }
        } else {
            OtherUtilities.showToastText(this, getString(R.string.net_unconnect));
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // The one broadcast action this screen subscribes to. The events it carries reach
        // notifyInterestedEvent.
        final Set<String> actionSet4Convarcation = new HashSet<>();
        actionSet4Convarcation.add("--action.convarcation.action--");
        return actionSet4Convarcation;
    }

    public void createBottomDialog() {
        // The list indices 0 and 1 match the listIndex cases in disposeEvent. The dialog is built
        // with the first list and then reused.
        ArrayList<String> dialogItemList = new ArrayList<>();
        dialogItemList.add(0, getString(R.string.take_photo));
        dialogItemList.add(1, getString(R.string.bg_restore_default));
        dialogItemList.add(2, getString(R.string.select_asblum));
        if (mBottomDialog == null) {
            mBottomDialog = new BottomDialog(this, dialogItemList);
            mBottomDialog.setOnClickListenerForBottomDialog(this);
        }
        mBottomDialog.show();
    }

    @Override
    public void disposeEvent(int listIndex) {
        switch (listIndex) {
            case 0:
                Bundle cameraPram = new Bundle();
                cameraPram.putInt("select_img_count", 1);
                cameraPram.putString("type",
                        "type_camera");
                cameraPram.putString("action",
                        "type_camera_no_cut");
                // Request code 0 ties this picker to the check in onActivityResult. A single image
                // is requested, with no cropping.
                ViewUtil.jumpToOherActivityForResult(ChatManagerGoupActivity.this,
                        GetAllImageActivity.class, cameraPram,
                        0);
                break;
            case 1:
                // A null URL restores the default background.
                mSessionManager.setSessionBgImageUrl(mUid, null);
                OtherUtilities.showToastText(YouXue.context, getString(R.string.bg_img_restore));
                break;
        }
    }

    @Override
    protected void notifyInterestedEvent(final int whatAction, final Bundle bundle) {
        super.notifyInterestedEvent(whatAction, bundle);
        // The first element of the "key.flag" array carries the id that each case compares
        // against.
        String[] stringArray = bundle.getStringArray("key.flag");
        switch (whatAction) {
            case 10030016:
                // Events for another group are ignored. For this group, the screen rebuilds
                // through initData.
                if (!mBean.mGroupId.equals(stringArray[0])) {
                    return;
                }
                initData();
                break;
            case 10030006:
                // This case and 10030008 compare mUid with the event's id. On a match, a dialog
                // leading to the main screen is shown with a different message in each case.
                if (StringUtil.equlsUserId(mUid, stringArray[0])) {
                    ViewTools.showDialogForJumpMainActivity(ChatManagerGoupActivity.this, getString(R.string.curuserkickout));
                }
                break;
            case 10030008:
                if (StringUtil.equlsUserId(mUid, stringArray[0])) {
                    ViewTools.showDialogForJumpMainActivity(ChatManagerGoupActivity.this, getString(R.string.removegroup));
                }
                break;
            case 10030004:
                // Here only session existence is checked, the same way onResume does.
                if (SessionManager.getInstance().getSessionBeanByID(mUid) == null) {
                    ViewTools.showDialogForJumpMainActivity(ChatManagerGoupActivity.this, getString(R.string.mustjoingroup));
                }
                break;
            case 10030017:
                if (!mBean.mGroupId.equals(stringArray[0])) {
                    return;
                }
                initData();
                break;
        }
    }

    /**
     * Starting point for other screens. It puts in the two extras that getManageIntent reads.
     */
    public static void jump2Me(Activity act, String mUid, int income) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", mUid);
        bundle.putInt(FROM_COME, income);
        ViewUtil.jumpToOtherActivity(act, ChatManagerGoupActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        // The model is released before the base class tears down the activity.
        mConversationManageModelImpl.destroyModel();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // The layout the base class uses for this screen. This screen also uses the base class's
        // unified toolbar.
        return R.layout.activity_group_manager;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

}

/*
 * Shows the members of one whiteboard, which arrives as a parcelable under "board_bean", and
 * carries out the member actions that the layout sends back through doSomething.
 * MemberListViewLayout raises action strings. The activity turns them into quit, disband or
 * permission requests on the OperateCallback model taken from SystemConfig, shows a loading
 * dialog, and reacts to the message codes that come back. After a change it rereads members from
 * the model's local store through getLocalDataAndSet, which onCreate, onResume, onActivityResult
 * and the observer callback update also use. Pushed notices in update are matched against the
 * board id and either refresh the list or close the screen with a toast.
 */
package com.lornenor.whiteboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.MsgEntity;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;
import com.lornenor.whiteboard.ui.base.BoardBaseActivity;
import com.lornenor.whiteboard.ui.view.IView;
import com.lornenor.whiteboard.ui.view.MemberListViewLayout;
import com.lornenor.whiteboard.utils.BoardUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.rm.freedrawsample.R;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * 画板成员列表界面.
 */

public class MemberListActivity extends BoardBaseActivity implements IPresenter{
    /**
     * Assigned only in getLayoutView; every list refresh and button update goes through it, so it
     * must exist before getLocalDataAndSet is first called.
     */
    private IView.IMemberList mRootLayout;

    /**
     * UI handler that posts the quit and disband results late enough to keep the loading dialog up
     * for the minimum time.
     */
    private Handler mHandler;

    /**
     * Board being shown; its mBoardId filters the incoming notices, and update replaces it when a
     * modify or change-auth notice for this board arrives.
     */
    private WhiteBoardBean mBoard;

    /**
     * Request code for SelectMemberActivity, used for the add screen (opened with 1) and the
     * delete screen (opened with 2); onActivityResult checks it.
     */
    private final int CODE_REQUEST_SELECT_MEMBER = 100;
    /**
     * Null when SystemConfig has no callback; most paths then do nothing or show an empty list.
     */
    private BoardManager.OperateCallback mModel;

    /**
     * In milliseconds: a reply after 300 ms is shown 700 ms later, and a reply after 1500 ms is
     * shown at once.
     */
    private final long MAX_REQUEST_TIME = 1000;//至少loading的最短时间

    /**
     * Current user's id within this board. It is "" when the user is unknown or not a member, and
     * it stays null if mModel is null. It is sent as the quitting id and compared with the ids in
     * delete.member notices.
     */
    private String mCurrentId;

    /**
     * Lets the first onResume skip the reload that onCreate has just done.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, since getLayoutView uses mBoard to resolve the current member
        // and to build the layout.
        mBoard = (WhiteBoardBean) getIntent().getParcelableExtra("board_bean");
        super.onCreate(savedInstanceState);

        mHandler = getUiHandler();

        // Shows the locally cached members at once; this dereferences mRootLayout, so the layout
        // must already be built here.
        getLocalDataAndSet();
    }

    /**
     * Pushes the model's local members for mBoard into the layout. A null list, an empty list and
     * a missing model all become setData(null), so the layout only ever receives null or a
     * non-empty list.
     */
    private void getLocalDataAndSet() {
        if (null != mModel){
            List<MemberBean> localDatas = mModel.getBoardMembersFromLocal(mBoard);
            if (null != localDatas && localDatas.size()>0){
                mRootLayout.setData(localDatas);
            }else {
                mRootLayout.setData(null);
            }
        }else {
            mRootLayout.setData(null);
        }

        // Runs on every path, so a cleared list is redrawn too.
        mRootLayout.refreshLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the global close flag is set, the screen leaves at once without checking the board.
        if (SystemConfig.getInstance().isClose()){
            ViewUtil.backToOtherActivity(this);

            return;
        }

        if (null != mModel){
            // The board is looked up again on every resume, because it may have been removed while
            // another screen was in front.
            WhiteBoardBean boardLocal = mModel.getBoardInfoFromLocal(mBoard.mBoardId);
            if (null == boardLocal){//提示已经被删除
                OtherUtilities.showToastText(this, getString(R.string.hb_member_list_board_deleted));

                BoardUtils.setCloseFlagAndBack(this);

                return;
            }

            // Later resumes reload, for example after returning from the member selection screen.
            if (!mIsFirst){
                getLocalDataAndSet();
            }else {
                mIsFirst = false;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    /**
     * Resolves the current user and builds the layout in one step. With no model, currentUserBean
     * stays an empty new MemberBean and mCurrentId stays null. With a model but a user who is not
     * in mBoard, currentUserBean becomes null and mCurrentId becomes "". The layout receives the
     * same mModel.
     */
    @Override
    protected View getLayoutView() {
        MemberBean currentUserBean = new MemberBean();
        mModel = SystemConfig.getInstance().getOperateCallback();
        if (null != mModel){
            currentUserBean = mModel.getCurrentUser();
            if (null != currentUserBean){
                // Replaces the global user with that user's member record in this board, so a
                // non-member yields null.
                currentUserBean = mModel.getMemberFromBoard(currentUserBean.mUserID, mBoard);
                if (null != currentUserBean){
                    mCurrentId = currentUserBean.mUserID;
                }else {
                    mCurrentId = "";
                }
            }else {
                mCurrentId = "";
            }
        }

        mRootLayout = new MemberListViewLayout(this, currentUserBean, mBoard, mModel);

        return ((MemberListViewLayout)mRootLayout).getRootView();
    }
    /**
     * Handles actions raised by the layout. object is cast to a MemberBean for the four permission
     * actions and to a String for remind_info; unknown names are ignored.
     */
    @Override
    public void doSomething(String actionName, Object object) {
        switch (actionName){
            case "action.member.list.back.aty":
                ViewUtil.backToOtherActivity(this);
                break;
            case "action.member.list.stop.user.board":
            case "action.member.list.start.user.board":
            case "action.member.list.invitation.user.board":
            case "action.member.list.stop.hand":
                // All four actions share one request; modifyMemberAuth derives the permission
                // value from the action name.
                modifyMemberAuth((MemberBean) object, actionName);
                break;
            case "action.member.list.jump.2.add.member.aty":
                SelectMemberActivity.jump2MeForResult(this, CODE_REQUEST_SELECT_MEMBER, 1, mBoard);
                break;
            case "action.member.list.jump.2.del.member.aty":
                SelectMemberActivity.jump2MeForResult(this, CODE_REQUEST_SELECT_MEMBER, 2, mBoard);
                break;
            case "action.member.list.remind_info":
                OtherUtilities.showToastText(this, (String) object);

                break;
            case "action.member.list.free.admin.disband.board":
                //特殊处理：班级群管理员解散画板后不退出该画板界面
                adminDisbandBoard();
                break;
            case "action.member.list.free.member.quit.board":
                memberQuitBoard();
                break;
            default:
                break;
        }
    }

    /**
     * Asks mModel to remove the current user from mBoard. Nothing happens when the model is
     * missing, and only a toast is shown when the network is down. When mCurrentId is null or
     * empty, the failure toast is shown without sending a request.
     */
    private void memberQuitBoard() {
        if (null != mModel){
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getString(R.string.wb_network_off));
                return;
            }

            if (!TextUtils.isEmpty(mCurrentId)){
                showLoadingDialog();

                final long mStartRequestTime = System.currentTimeMillis();

                mModel.quitBoard(mCurrentId, mBoard, new IBackMessage() {
                    @Override
                    public void returnMsg(final Message msg) {
                        // Replies that arrive after the activity has started finishing are
                        // dropped, so no dialog or toast is touched on a closing screen.
                        if (isFinishing()) return;

                        long mtime = System.currentTimeMillis() - mStartRequestTime;
                        // Remaining time to reach the minimum: 400 ms elapsed gives 600 ms, and
                        // anything over 1000 ms gives 0.
                        long sleepTime = mtime > MAX_REQUEST_TIME ? 0 : (MAX_REQUEST_TIME - mtime);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();

                                // One what value marks success and leaves the screen. The other
                                // marks failure, and arg1 picks the reason; the deleted-board and
                                // not-a-member reasons also leave, while the rest keep the screen
                                // open.
                                if (msg.what == 60090) {
                                    OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_quit_board_success));

                                    BoardUtils.setCloseFlagAndBack(MemberListActivity.this);
                                }else if (msg.what == 60100){
                                    if (msg.arg1 == 8100){//画板不存在
                                        OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_board_deleted));

                                        BoardUtils.setCloseFlagAndBack(MemberListActivity.this);
                                    }else if (msg.arg1 == 8103){//用户不是画板成员
                                        OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_not_board_member));

                                        BoardUtils.setCloseFlagAndBack(MemberListActivity.this);
                                    }else if (msg.arg1 == 8109){//个人画板最大数量
                                        OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_max_count_of_user_board));
                                    }else {
                                        OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_quit_board_fail));
                                    }
                                }
                            }
                        }, sleepTime);
                    }
                });
            }else {
                OtherUtilities.showToastText(this, getString(R.string.hb_member_list_quit_board_fail));
            }
        }
    }

    /**
     * Works like memberQuitBoard, but deletes the whole board and does not need mCurrentId. On
     * success, a class board keeps this screen open and only refreshes the disband and quit
     * buttons; any other board leaves.
     */
    private void adminDisbandBoard() {
        if (null != mModel){
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getString(R.string.wb_network_off));
                return;
            }
            showLoadingDialog();

            final long mStartRequestTime = System.currentTimeMillis();

            mModel.deleteDrawBoard(mBoard, new IBackMessage() {
                @Override
                public void returnMsg(final Message msg) {
                    if (isFinishing()) return;

                    long mtime = System.currentTimeMillis() - mStartRequestTime;
                    long sleepTime = mtime > MAX_REQUEST_TIME ? 0 : (MAX_REQUEST_TIME - mtime);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();

                            if (msg.what == 60030) {
                                if (mRootLayout.isClassBoard()) {
                                    mRootLayout.refreshDisbandQuitBtn();
                                }else {
                                    OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_disband_board_success));

                                    BoardUtils.setCloseFlagAndBack(MemberListActivity.this);
                                }
                            }else if (msg.what == 60040){
                                if (msg.arg1 == 8100){//画板不存在
                                    OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_board_deleted));

                                    BoardUtils.setCloseFlagAndBack(MemberListActivity.this);
                                }else {
                                    OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_disband_board_fail));
                                }
                            }
                        }
                    }, sleepTime);
                }
            });
        }
    }

    /**
     * Changes one member's permission on mBoard. auth becomes 0 for stop.hand and stop.user.board,
     * and stays 1 for start.user.board and invitation.user.board. Unlike quit and disband, the
     * reply runs on the UI thread right away, so there is no minimum loading time.
     */
    private void modifyMemberAuth(MemberBean member, String actionName) {
        if (null != mModel){
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getString(R.string.wb_network_off));
                return;
            }

            showLoadingDialog();

            int auth = 1;
            if ("action.member.list.stop.hand".equals(actionName) || "action.member.list.stop.user.board".equals(actionName)){
                auth = 0;
            }


            mModel.modifyBoardUserAuth(mBoard, member.mUserID, auth, new IBackMessage() {
                @Override
                public void returnMsg(final Message msg) {
                    if (isFinishing()) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                            if (60190 == msg.what) {
                                // Success reloads the whole list from the local store rather than
                                // updating a single row.
                                getLocalDataAndSet();
                            }else if (60200 == msg.what){
                                if (msg.arg1 == 8100){//画板不存在
                                    OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_board_deleted));

                                    BoardUtils.setCloseFlagAndBack(MemberListActivity.this);
                                }else if (msg.arg1 == 8103){//该用户已不是白板成员
                                    OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_not_board_member));

                                    // A user who has already left is dropped by reloading, and the
                                    // screen stays open.
                                    getLocalDataAndSet();
                                }else {
                                    OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_modify_auth_fail));
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with data, this request code and resultCode 100 reloads the list; any
        // other result leaves the list as it is.
        if (null != data){
            if (CODE_REQUEST_SELECT_MEMBER == requestCode &&
                    resultCode == 100) {

                if (null != mModel){
                    getLocalDataAndSet();
                }
            }
        }
    }

    @Override
    public void update(Observable observable, final Object data) {
        super.update(observable, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data instanceof MsgEntity) {
                    final MsgEntity msgEntity = (MsgEntity) data;
                    if ("notify.msg".equals(msgEntity.mMsgType)) {
                        switch (msgEntity.mAction){
                            case "add.member":
                                //有成员加入，判断是不是该画板的成员，刷新头像
                                String mAddMemberMsgBoardBean = (String) msgEntity.mMsgObj;
                                // The payload starts with the board id before '#'. split always
                                // returns at least one element, so index 0 exists, and a match
                                // simply reloads the list.
                                String[] mAddIdAndBoardBean = mAddMemberMsgBoardBean.split("#");
                                if (mBoard.mBoardId.equals(mAddIdAndBoardBean[0])){
                                    getLocalDataAndSet();
                                }

                                break;
                            case "delete.member":
                                //成员退出画板 boardId + '#' + userIds
                                String mDeleteMemberMsgBoardBean = (String) msgEntity.mMsgObj;
                                String[] mDeleteIdAndBoardBean = mDeleteMemberMsgBoardBean.split("#");
                                if (mBoard.mBoardId.equals(mDeleteIdAndBoardBean[0])){
                                    // A "boardId#" message with nothing after the # splits into
                                    // one element, so the length is checked before reading index 1.
                                    if (mDeleteIdAndBoardBean.length > 1 && !TextUtils.isEmpty(mDeleteIdAndBoardBean[1])){
                                        // Only an id listed whole in the comma-separated list counts.
                                        if (Arrays.asList(mDeleteIdAndBoardBean[1].split(",")).contains(mCurrentId)){//如果是退出的ID包含自己的ID，那么关闭界面,防止多cid
                                            //特殊处理：班级群管理员解散画板后不退出该画板界面
                                            if (mRootLayout.isClassBoard() && mRootLayout.isAdminOfCurrentId()){
                                                OtherUtilities.showToastText(MemberListActivity.this, "你已退出该画板");
                                            }else {
                                                OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_not_board_member));
                                            }

                                            // Both branches close the screen; only the toast
                                            // differs.
                                            BoardUtils.setCloseFlagAndBack(MemberListActivity.this);
                                        }else {
                                            // Other members leaving only reloads the list.
                                            getLocalDataAndSet();
                                        }
                                    }
                                }

                                break;                           //退出一个画板
                            case "delete_single_board":
                            case "disband.board"://解散画板
                                //此条消息是解散一个画板的消息
                                String mDisbandMsgBoardBean = (String) msgEntity.mMsgObj;
                                // The payload here is the bare board id, compared whole.
                                if (mDisbandMsgBoardBean.equals(mBoard.mBoardId)){
                                    OtherUtilities.showToastText(MemberListActivity.this, getString(R.string.hb_member_list_board_deleted));

                                    BoardUtils.setCloseFlagAndBack(MemberListActivity.this);
                                }
                                break;
                            case "modify.group.board.info":
                                //画板更新信息
                                String mModifyBoard = (String) msgEntity.mMsgObj;
                                if (null != mModel){
                                    // Only a notice for this board replaces mBoard with its local
                                    // copy; if no local copy exists, mBoard is kept.
                                    if (mModifyBoard.equals(mBoard.mBoardId)){
                                        WhiteBoardBean mModifiedBoard = mModel.getBoardInfoFromLocal(mModifyBoard);
                                        if (null != mModifiedBoard){
                                            mBoard = mModifiedBoard;
                                            ((MemberListViewLayout)mRootLayout).setBoardBean(mBoard);
                                        }
                                        // The list reloads for this board even when no local copy
                                        // was found.
                                        getLocalDataAndSet();
                                    }
                                }

                                break;
                            case "change.auth":
                                //画板的操作权限发生改变
                                String mChangeAuth = (String) msgEntity.mMsgObj;
                                String[] mIdAndBoard = mChangeAuth.split("#");
                                if (mBoard.mBoardId.equals(mIdAndBoard[0]) && null != mModel){
                                    if (mRootLayout.isClassBoard()){
                                        // For class boards the board is re-read so that the
                                        // disband and quit buttons reflect the new permission;
                                        // other boards only reload the list.
                                        mBoard = mModel.getBoardInfoFromLocal(mIdAndBoard[0]);
                                        ((MemberListViewLayout)mRootLayout).setBoardBean(mBoard);

                                        mRootLayout.refreshDisbandQuitBtn();
                                    }

                                    getLocalDataAndSet();
                                }
                                break;
                            case "group_invite_change"://改变对象的邀请权限

                                // This notice is not filtered by board id; any such notice
                                // refreshes the add and delete buttons.
                                mRootLayout.refreshAddDelMemberBtn();

                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 跳转到画板成员列表界面.
     */
    public static void jump2Me(Activity mActivity, WhiteBoardBean mBoard) {
        // Uses the same "board_bean" key that onCreate reads with getParcelableExtra.
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("board_bean", mBoard);
        ViewUtil.jumpToOtherActivity(mActivity, MemberListActivity.class, mBundle);
    }
}

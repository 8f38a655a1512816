/*
 * Turns messages from the whiteboard code into UI changes on the drawing screen, reading and
 * writing the activity's fields directly. Message 1001 refreshes the board, member and tool
 * attributes through the callback, resizes the canvas, starts the board message queue and marks
 * the screen as open. Message 5 then requests the board history, replays it together with any
 * locally saved unsent drawing, and closes the loading dialog. The other codes report raise-hand,
 * cancel and clear results, request redraws, or show and hide the warning view.
 */
package com.lornenor.whiteboard.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.lornenor.whiteboard.entity.BoardToolsAttrsBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.msg.WhiteBoardManager;
import com.lornenor.whiteboard.msg.Whiteboardmsg;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.rm.freedrawsample.R;
import com.rm.freedrawview.MsgUtils;
import com.socks.library.KLog;

/**
 * Main-thread handler for the drawing screen. msg.what selects the event: 1000 to 1007 are open,
 * raise-hand and clear results, 10001 is a redraw request, 200xx are warnings and errors.
 */
class ActivityDrawHandler extends Handler {
    /**
     * All state lives in this activity; the handler keeps none of its own.
     */
    final ActivityDraw activity;

    ActivityDrawHandler(ActivityDraw activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Read once per message; the cases below use either this local or a fresh getWBManager
        // call.
        final WhiteBoardManager manager = activity.getWBManager();
        switch (msg.what) {
            // Code 0 stops the whiteboard manager and changes nothing else on screen.
            case 0:
                activity.getWBManager().stop();
                break;
            case 1000:
                activity.closeLoadingDialog();
                activity.showFailDialog(activity.getResources().getString(R.string.wb_open_board_fail));
                break;
            case 1001: {
                // The bean in msg.obj is used only for its board id when a callback exists,
                // because it is then replaced by the board info stored locally.
                activity.mBoardBean = (WhiteBoardBean) msg.obj;
                if (activity.mCallback != null) {
                    //获取boardBean
                    activity.mBoardBean = activity.mCallback.getBoardInfoFromLocal(activity.mBoardBean.mBoardId);
                    // Uses the user id of the member already held, so mMemberBean must be set
                    // before this message arrives.
                    activity.mMemberBean = activity.mCallback.getMemberFromBoard(activity.mMemberBean.mUserID, activity.mBoardBean);
                    //初始化弹出菜单属性
                    activity.mAttrsBean = new BoardToolsAttrsBean(activity.mBoardBean.mBoardId, 1, true);
                    // Without the tools view, the attributes are still created, but the menu
                    // icons, the first-resize flag and the canvas size are left unchanged.
                    if (activity.mSelectToolsView != null) {
                        activity.mSelectToolsView.setAttrs(activity.mAttrsBean);
                        float canvasZoom = activity.mAttrsBean.getCanvasZoom();
                        // Default position "0,0,0,0" with zoom 1.0 means no canvas state was
                        // saved, so the first resize is treated as an initial layout.
                        activity.mIsFirstResize = activity.mAttrsBean.getCanvasPosition().equals("0,0,0,0") && canvasZoom == 1.0f;
                        // Both menu icons take the tool type as their drawable level, so they show
                        // the level that matches the current tool.
                        activity.mMenuIvL.setImageLevel(activity.mAttrsBean.getToolType());
                        activity.mMenuIvP.setImageLevel(activity.mAttrsBean.getToolType());
                        activity.reSize(activity.mIsFirstResize);
                    }
                }
                // showRedPoints, the queue start and getUserState also run when mCallback is null;
                // in that case they get the bean from msg.obj and the member that was held before.
                activity.showRedPoints();
                // The message queue is started only after the board and member beans were
                // refreshed above.
                activity.initBoardMQ(activity.mMemberBean, activity.mBoardBean);
                // isOpenOk becomes true only after the message queue has been started.
                activity.isOpenOk = true;
                activity.getUserState(activity.mMemberBean.mAuth);
            }
            break;
            case 2:
                // Code 2 repeats the resize with the flag chosen when the board opened, so a board
                // with no saved canvas state is still sized as an initial layout.
                activity.reSize(activity.mIsFirstResize);
                break;
            // Code 3 is accepted and ignored.
            case 3:
                break;
            case 5:
                // The history request is skipped once the screen is finishing, and its result is
                // checked again because the reply is asynchronous.
                if (activity.isFinishing()) {
                    break;
                }
                // The reply comes through the callback. Dialog work below is posted with
                // runOnUiThread so it runs on the UI thread whichever thread delivers the reply.
                // Only 60110 and 60120 are handled, and any other reply code is dropped.
                activity.mCallback.getDrawBoardHistoryMsg(activity.mBoardBean, message -> {
                    if (activity.isFinishing()) {
                        return;
                    }
                    switch (message.what) {
                        case 60110:
                            //打开白板成功
                            activity.runOnUiThread(() -> activity.closeLoadingDialog());
                            // A null payload skips the history replay, but the locally saved
                            // unsent data is still restored.
                            if (message.obj != null) {
                                Whiteboardmsg.WhiteBoardMsgList wbMsgList = MsgUtils.byte2MsgList((byte[]) message.obj);
                                activity.getWBManager().recvOffLineMsg(wbMsgList);
                            }
                            //还原本地保存的未发送数据
                            final BoardDrawMsgBean bean = activity.mCallback.getWbMessage(activity.mBoardBean.mBoardId);
                            // Only saved data of type 0 is replayed; it is deleted right after, so
                            // it is restored at most once.
                            if (bean != null && bean.mType == 0) {
                                Whiteboardmsg.WhiteBoardMsgList wbMsgList = MsgUtils.byte2MsgList(bean.mDrawMsg);
                                // When decoding returns null, nothing is queued, but the saved
                                // record is still deleted below.
                                if (wbMsgList != null) {
                                    activity.getWBManager().setUnSendMsgList(wbMsgList.getMessagesList());
                                }
                                activity.mCallback.deleteWbMessage(bean.mId);
                            }
                            break;
                        case 60120:
                            activity.runOnUiThread(() -> {
                                activity.closeLoadingDialog();
                                activity.showFailDialog(activity.getResources().getString(R.string.wb_open_board_fail));
                            });
                            break;
                    }
                });
                break;
            case 6:
                // Code 6 passes one received whiteboard message to checkOtherDraw.
                activity.checkOtherDraw((Whiteboardmsg.WhiteBoardMsg) msg.obj);
                break;
            case 403: {
                // mIsLoginFail keeps repeated 403 messages from opening more than one failure
                // dialog.
                if(!activity.mIsLoginFail) {
                    activity.closeLoadingDialog();
                    activity.showFailDialog(activity.getResources().getString(R.string.wb_open_board_fail));
                    activity.mIsLoginFail = true;
                }
                break;
            }
            case 4:
                // Code 4 hides the move-paper view.
                activity.showMovePaper(false);
                break;
            case 1006: {
                //收到取消成功
                activity.closeLoadingDialog();
                // mIsHansUp holds the confirmed hand state, and both menu icons show it through
                // their selected state; 1004 below does the same with true.
                activity.mIsHansUp = false;
                activity.mMenuIvP.setSelected(activity.mIsHansUp);
                activity.mMenuIvL.setSelected(activity.mIsHansUp);
                break;
            }
            case 1004: {
                //收到举手成功
                activity.closeLoadingDialog();
                activity.mIsHansUp = true;
                activity.mMenuIvP.setSelected(activity.mIsHansUp);
                activity.mMenuIvL.setSelected(activity.mIsHansUp);
                break;
            }
            case 1005:
                //收到举手失败
                activity.closeLoadingDialog();
                OtherUtilities.showToastText(activity, "举手失败，请稍后重试");
                break;
            case 1007:
                //收到取消失败
                activity.closeLoadingDialog();
                OtherUtilities.showToastText(activity, "取消失败，请稍后重试");
                break;
            case 1002:
                activity.closeLoadingDialog();
                OtherUtilities.showToastText(activity, "清空画板失败");
                break;
            case 1003:
                // Code 1003 clears the board through the manager read at the top of the method
                // and, unlike 1002, does not close the loading dialog here.
                manager.clearAll();
                break;
            case 10001:
                // arg1 is a bit mask: bit 2 redraws the main canvas and buttons, bit 1 the online
                // layer. For example, 3 redraws both.
                if ((msg.arg1 & 2) == 2) {
                    activity.mMainDrawImageView.postInvalidate();
                    activity.updateBtnStatus();
                }
                // The thumbnail is redrawn only while the paper layout is visible.
                if(activity.mRootPaperLayout.getVisibility() == View.VISIBLE){
                    activity.mThumbDrawImageView.postInvalidate();
                }
                // With arg1 equal to 1, only the online layer and a visible thumbnail are redrawn;
                // with arg1 equal to 0, the thumbnail is still redrawn when the paper layout is
                // shown.
                if ((msg.arg1 & 1) == 1)
                    activity.mFreeDrawOnlineView.postInvalidate();
                break;
            case 20003:
                // The warning view may be null, so 20003 and 20001 check it before changing its
                // visibility.
                if(activity.mWarnView != null) {
                    activity.mWarnView.setVisibility(View.GONE);
                }
                break;
            case 20001:
                // 20001 closes the loading dialog, shows the warning and logs, while 20000 only
                // logs msg.obj.
                activity.closeLoadingDialog();
                if(activity.mWarnView != null) {
                    activity.mWarnView.setVisibility(View.VISIBLE);
                }
                KLog.e("info", "出现异常\n" + msg.obj);
                break;
            case 20000:
                KLog.e("info", "出现异常\n" + msg.obj);
                break;
        }
    }
}

/*
 * Drives the account kicked-out flow and a few small view helpers. sendErrorMsg cancels pending
 * HTTP calls, persists the sdk_is_kicked preference, broadcasts a notice and tells the resource
 * and whiteboard modules. checkKickedOut later reads that preference and, guarded by a flag held
 * in YouXue, shows a single logout dialog built by showConfirmDialog. The remaining helpers map
 * unread counts to a badge and file suffixes to icons.
 */
package com.lornenor.education.base.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenor.appres.AppRes;
import com.lornenor.appres.entity.ResMsgEntity;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.login.LoginActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.whiteboard.entity.MsgEntity;
import com.lornenor.whiteboard.system.BoardManager;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.rm.freedrawsample.R;
import com.socks.library.KLog;

public class ViewUtils {

    //验证是否被踢
    public static void checkKickedOut(Activity activity) {
        // The kicked state lives in persisted preferences, so it outlasts the call that set it;
        // this method only reads it and never clears it.
        boolean isKicked = BaseManager.getInstance().getSpConfig().getBoolean("sdk_is_kicked", false);
        if (isKicked && null != activity) {
            // The YouXue flag is set before the dialog is shown, so repeated checks open only one
            // dialog; nothing in this class resets it.
            if (!YouXue.getIsShowKickDialog()) {
                YouXue.setIsShowKickDialog(true);
                // The cast throws unless the activity passed in is a BaseActivity.
                showDialogForSessionError((com.mirenor.hqutilslibrary.baseui.BaseActivity) activity, true);
            }
        }
    }

    //发送被踢的消息
    public static void sendErrorMsg() {
        OkHttpUtil.getInstance().cancleAll();
        // LocalBroadcastManager delivers asynchronously, so the flag is stored before the
        // broadcast and any receiver that calls checkKickedOut already sees true.
        BaseManager.getInstance().getSpConfig().put("sdk_is_kicked", true);
        //发送广播
        BroadcastUtil.sendBroadcastOfNotice("action.type", 10040002);
        sendNotifyForKickedOut();
    }

    /**
     * 电子白板被踢的通知
     * 互动通知被踢的通知
     */
    public static void sendNotifyForKickedOut(){
        AppRes.getInstance().acceptMsg(new ResMsgEntity("kicked.msg.type"));
        BoardManager.getInstance().acceptMsg(new MsgEntity("kicked.msg",""));
    }

    public static void showConfirmDialog(final BaseActivity context, final Class<?> cla, String tipText
            , final boolean isjump, final boolean isLogout, final boolean isFinish) {
        // The factory result is cast to ConfirmDialog, so CONFIRM_DIALOG must produce that type.
        final ParentDialog mConfirmDialog = DialogFactory.createDialog(context, DialogFactory.CONFIRM_DIALOG);
        ConfirmDialog dialog = (ConfirmDialog) mConfirmDialog;
        dialog.setTipText(tipText);

        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void confirmDialogSubmit() {
                // Confirm only closes the dialog. The real action runs in the dismiss listener
                // below, so it also runs when the dialog is dismissed any other way.
                mConfirmDialog.closeDialog();
            }
        });
        mConfirmDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // isLogout takes priority, and cla and isjump are then ignored. With both flags
                // false, the user goes back to cla rather than opening it fresh.
                if (isLogout) {
                    AccountManager.getInstance().logout(context, isFinish);
                } else if (isjump) {
                    UserStateUtil.setIsShowConfirm(0);
                    ViewUtil.jumpToOtherActivity(context, cla);
                } else {
                    KLog.e("info","name ==== " + cla.getName());
                    ViewUtil.backToOtherActivity(context, cla);
                }
            }
        });
        mConfirmDialog.showDialog();
    }

    //会话失效的提示
    public static void showDialogForSessionError(BaseActivity activity,boolean isFinish) {
        // isLogout is true, so dismissal always logs out and the LoginActivity class passed here
        // is never used by the dismiss handler.
        showConfirmDialog(activity, LoginActivity.class, activity.getString(R.string.user_error_info), false, true, isFinish);
    }

    public static boolean illegalUserOperate(BaseActivity activity,String userId) {
        // When equlsUserId reports the two ids as matching, the re-login dialog is shown and false
        // is returned; any other id returns true with no dialog.
        if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), userId)) {
            showConfirmDialog(activity, LoginActivity.class, "你的账号不存在，请重新登录", false, true, true);
            return false;
        }  else
            return true;
    }

     /*
      设置红圆圈内显示数字 0将所有圆圈都隐藏，  1~9是实心红点，10~99是直径稍长点的实心红点，
      >99的全部变成红色 99且长度为直径稍长点的实心红点。
   */
    public static void setRedNum(TextView tv, int count) {
        // Badge rules: 0 hides the view, 1 to 9 uses an 18 dp round dot, 10 to 98 a 22 dp long
        // dot, and 99 or more shows "99" on the long dot, so 150 displays 99. Negative counts
        // match no branch and leave the view unchanged.
        if (count == 0) {
            tv.setVisibility(View.GONE);
        } else if (count > 0 && count < 10) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(count));
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            // Width is set on every call, so reusing the same TextView for a smaller count shrinks
            // it back.
            params.width = DpSpPxSwitch.dp2px(BaseManager.getInstance().getContext(), 18);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.yx_common_point_red);
        } else if (count > 9 && count < 99) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(count));
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            params.width = DpSpPxSwitch.dp2px(BaseManager.getInstance().getContext(), 22);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.yx_common_point_long_red);
        } else if (count >= 99) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf("99"));
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            params.width = DpSpPxSwitch.dp2px(BaseManager.getInstance().getContext(), 22);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.yx_common_point_long_red);
        }
    }

    public static int getFileIconBySuffix(String suffix) {
        int fileIcon;
        // Lower-cased and trimmed first, so " PDF " matches "pdf". A null suffix throws before any
        // case is tried.
        switch (suffix.toLowerCase().trim() ) {
            case "txt":
            case "doc":
            case "docx":
            case "wps":
            case "pdf":
            case "ppt":
            case "pptx":
            case "xls":
            case "xlsx":
                fileIcon = R.drawable.yx_common_icon_doc;
                break;
            case "zip":
            case "rar":
                fileIcon = R.drawable.yx_common_icon_zip;
                break;
            default:
                //其他后缀显示为未知文件
                fileIcon = R.drawable.yx_common_icon_else;
        }
        return fileIcon;
    }
}

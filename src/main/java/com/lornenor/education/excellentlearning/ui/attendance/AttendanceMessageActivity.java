/*
 * Lists attendance messages, reloading the layout on every resume and whenever the base class
 * reports event 10030029 for the action registered in interestedAction. A toolbar button labelled
 * "清空" asks for confirmation in a reused PhotoDialog, and on confirm deletes messages through
 * AttendanceMessageDao and reloads the list. The layout comes from getLayoutView, so every refresh
 * depends on that method having run first.
 */
package com.lornenor.education.excellentlearning.ui.attendance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.AttendanceMessageDao;
import com.lornenor.education.excellentlearning.ui.view.attendance.AttendanceMessageLayout;
import com.lornenor.education.excellentlearning.ui.view.attendance.IViewAttendance;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.HashSet;
import java.util.Set;

public class AttendanceMessageActivity extends ColorStatusBarActivity {
    private PhotoDialog mDialog;
    private IViewAttendance.IAttendanceMessageLayout mIAttendanceMessageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIAttendanceMessageLayout.refreshDetailData();
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLayout) {
        settingLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingLayout.addView(inflater.inflate(R.layout.toolbar_right_button_layout, null), params);
        TextView completeTv = settingLayout.findViewById(R.id.id_tv_common_toolbar_settings);
        ViewGroup.LayoutParams param = completeTv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        completeTv.setGravity(Gravity.CENTER);
        completeTv.setLayoutParams(param);
        completeTv.setVisibility(View.VISIBLE);
        completeTv.setText("清空");
        ViewUtil.setTextSizeForViewBySizeId(completeTv, this, R.dimen.space_14);
        completeTv.setTextColor(getResources().getColorStateList(R.color.white_btn_text_selector));
        // The dialog opens only when the layout reports isShowDeleteDialog as true; otherwise the
        // tap does nothing.
        completeTv.setOnClickListener(v -> {
            if (mIAttendanceMessageLayout.isShowDeleteDialog()) {
                createDialog("删除所有消息");
            }
        });
    }

    public static void jump2Me(Activity activity) {
        ViewUtil.jumpToOtherActivity(activity, AttendanceMessageActivity.class);
    }

    @Override
    public View getLayoutView() {
        mIAttendanceMessageLayout = new AttendanceMessageLayout(this);
        return mIAttendanceMessageLayout.getRootView();
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> useTo = new HashSet<>();
        useTo.add("--action.convarcation.action--");
        return useTo;
    }

    @Override
    protected void notifyInterestedEvent(int what, Bundle bundle) {
        // super runs first; only code 10030029 reloads the list and other codes are ignored here.
        super.notifyInterestedEvent(what, bundle);
        if (what == 10030029) {
            mIAttendanceMessageLayout.refreshDetailData();
        }
    }

    /**
     * The dialog and its listener are built once on the first call and reused; only the title is
     * set again on each call.
     */
    private void createDialog(String title) {
        if (mDialog == null) {
            mDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDialog.hideIconView();
            mDialog.setGroupNoGone();
            mDialog.setTextForConfirmTv(getString(R.string.alert_dialog_delete));
            mDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {

                @Override
                public void photoDialogCancel() {
                    mDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    // The dialog is closed first, then the deletion and reload run together 20 ms
                    // later on the UI handler, so the reload always follows the delete.
                    mDialog.closeDialog();
                    getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A new DAO is created for each confirmed deletion.
                            AttendanceMessageDao messageDao = new AttendanceMessageDao();
                            messageDao.deleteById();
                            mIAttendanceMessageLayout.refreshDetailData();
                        }
                    }, 20);

                }
            });
        }
        mDialog.setGroupName(title);
        mDialog.showDialog();
    }

    @Override
    public String getToolBarTitle() {
        return "消息通知";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}

/*
 * Shows one attendance message. The sender's name is looked up locally by uid and shown with the
 * message text and its formatted time. refreshDetailData is the only way data enters this view.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.view.View;
import android.widget.TextView;

import com.example.ui.R;
import com.lornenor.education.excellentlearning.entity.AttendanceMessageBaseBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

public class AttendanceMessageContentLayout extends ViewLayoutBase implements IViewAttendance.IAttendanceMessageContentLayout {
    private TextView mNameTv;
    private TextView mTimeTv;
    private TextView mContentTv;

    public AttendanceMessageContentLayout(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 2131427843;
    }

    @Override
    protected void initViews(View view) {
        mNameTv = (TextView) view.findViewById(R.id.attendance_message_content_name_txt);
        mTimeTv = (TextView) view.findViewById(R.id.attendance_message_content_time);
        mContentTv = (TextView) view.findViewById(R.id.attendance_message_content_content_txt);
    }

    @Override
    public void refreshDetailData(AttendanceMessageBaseBean bean) {
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(bean.mUid);
        // When no local user matches the uid, the name label is left as it was, so it may still
        // show text from an earlier message.
        if (userInfoBean != null) {
            mNameTv.setText("姓名:" + userInfoBean.mName);
        }
        mContentTv.setText(bean.mMessageContent);
        // dateToStrLong formats mMessageTime as it is stored in the bean, without any conversion
        // here.
        mTimeTv.setText(SwitchTimeDate.dateToStrLong(bean.mMessageTime));
    }
}

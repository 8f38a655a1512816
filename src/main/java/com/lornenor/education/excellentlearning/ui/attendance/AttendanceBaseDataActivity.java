/*
 * Fetches attendance base data as soon as the screen is created, through a model bound to the UI
 * handler, and releases that model on destroy. The fetch method is protected, so subclasses can
 * call it again.
 */
package com.lornenor.education.excellentlearning.ui.attendance;

import android.os.Bundle;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.model.attendance.AttendanceModelImpl;
import com.lornenor.education.excellentlearning.model.attendance.IAttendance;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

public class AttendanceBaseDataActivity extends ColorStatusBarActivity {
    private IAttendance.IAttendanceMode mAttendanceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAttendanceModel = new AttendanceModelImpl(getUiHandler());
        getAttendanceBaseData();
    }

    protected void getAttendanceBaseData() {
        // When offline a toast is shown and the method returns without opening the loading dialog;
        // otherwise the dialog opens before the request.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, "网络异常，未获取到考勤基础数据");
            return;
        }
        showLoadingDialog();
        mAttendanceModel.getAttendanceBaseData();
    }

    @Override
    protected void onDestroy() {
        // Releases the model before super.onDestroy; the null check covers a destroy before
        // onCreate assigned it.
        if (null != mAttendanceModel) {
            mAttendanceModel.destroyModel();
        }
        super.onDestroy();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}

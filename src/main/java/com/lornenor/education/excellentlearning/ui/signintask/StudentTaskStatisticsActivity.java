/*
 * Shows the logged-in student's statistics for one check-in task. jump2Me puts the task id, the
 * title, the start and end times and the rate into the launch bundle. onCreate shows the title and
 * the date range at once, then asks TaskStatisticsModelImpl for the figures. The model answers on
 * the UI handler, and processingMsg fills the text views or shows a failure toast.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.StudentStatisticsBean;
import com.lornenor.education.excellentlearning.model.signintask.TaskStatisticsModelImpl;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * 学生自己的打卡任务统计：完成率、已打卡天数、连续打卡天数、未完成和剩余天数。
 * 参数与 TeacherTaskStatisticsActivity 相同（时间为秒）。
 */
public class StudentTaskStatisticsActivity extends ColorStatusBarActivity {
    private TaskStatisticsModelImpl mModel;

    /**
     * startTime and endTime are in seconds; onCreate multiplies them by 1000 before formatting
     * them as dates.
     */
    public static void jump2Me(Activity activity, String cardTaskId,
                               String title, long startTime, long endTime, String rate) {
        Bundle bundle = new Bundle();
        bundle.putString("cardTaskId", cardTaskId);
        bundle.putString("title", title);
        bundle.putLong("startTime", startTime);
        bundle.putLong("endTime", endTime);
        bundle.putString("rate", rate);
        ViewUtil.jumpToOtherActivity(activity, StudentTaskStatisticsActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replies from the model come back through getUiHandler into processingMsg.
        mModel = new TaskStatisticsModelImpl(getUiHandler());
        ((TextView) findViewById(R.id.student_statistics_title_tv)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.student_statistics_date_tv)).setText(
                SwitchTimeDate.dateTimeToString(getIntent().getLongExtra("startTime", 0) * 1000, "yyyy年MM月dd日") + " - "
                        + SwitchTimeDate.dateTimeToString(getIntent().getLongExtra("endTime", 0) * 1000, "yyyy年MM月dd日"));
        // A missing time extra defaults to 0 and is formatted as the epoch date. Without a task id
        // no request is sent and no dialog is shown, so the figure views keep their layout text.
        String cardTaskId = getIntent().getStringExtra("cardTaskId");
        if (!TextUtils.isEmpty(cardTaskId)) {
            showLoadingDialog();
            mModel.getStudentStatistics(cardTaskId);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The dialog is closed for every message, including codes that are not handled.
        closeLoadingDialog();
        switch (msg.what) {
            case 109501: {
                // The payload is cast without a check. A completion rate of 80 shows "80%", and a
                // streak of 3 with a best of 5 shows "连续打卡：3天（最长5天）".
                StudentStatisticsBean bean = (StudentStatisticsBean) msg.obj;
                ((TextView) findViewById(R.id.student_statistics_rate_tv)).setText(bean.mCompletionRate + "%");
                ((TextView) findViewById(R.id.student_statistics_complete_tv)).setText("已打卡：" + bean.mCompleteCount + "天");
                ((TextView) findViewById(R.id.student_statistics_continuity_tv)).setText(
                        "连续打卡：" + bean.mContinuityCompleteCount + "天（最长" + bean.mTopContinuityCompleteCount + "天）");
                ((TextView) findViewById(R.id.student_statistics_unfinished_tv)).setText("未完成：" + bean.mUnFinishedCount + "天");
                ((TextView) findViewById(R.id.student_statistics_surplus_tv)).setText("剩余天数：" + bean.mSurplusCount + "天");
                break;
            }
            case 109502:
                // The request failed: a toast is shown and the figures stay unset.
                OtherUtilities.showToastText(this, getResources().getString(R.string.tip_for_result6));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // mModel is assigned in onCreate, so it is non-null here.
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        // Uses the shared toolbar, with its title taken from getToolBarTitle.
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "我的统计";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_signin_statistics;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}

/*
 * Lets the user pick a date range from a list driven by CalendarAdapter. Extras written by jump2Me
 * give the source type, an optional action naming the end being edited, and the current range; the
 * adapter marks that range and the list scrolls to the edited date. The toolbar's done button
 * returns the adapter's range through back2Activity with RESULT_CODE, under the same "startDate"
 * and "endDate" keys that AttendanceAbnormalActivity reads.
 */
package com.lornenor.education.excellentlearning.ui.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.view.attendance.adapter.CalendarAdapter;
import com.mirenor.hqutilslibrary.common.ViewUtil;

public class AttendanceCalendarActivity extends ColorStatusBarActivity {
    private ListView mListView;
    private CalendarAdapter mAdapter;
    /**
     * Either FROM_TYPE_WEEKLY or FROM_TYPE_ABNORMAL; any other value still shows the list, but the
     * done button does nothing.
     */
    private int mSourceType;
    private long mStartDate, mEndDate;
    /**
     * ACTION_START_DATE, ACTION_END_DATE or null when jump2Me was given an empty action.
     */
    private String mAction;
    public static final int RESULT_CODE = 20003;
    /**
     * These strings equal AttendanceAbnormalActivity's KEY_START_DATE and KEY_END_DATE, so that
     * screen can read the result extras.
     */
    public static final String KEY_START_DATE = "startDate";
    public static final String KEY_END_DATE = "endDate";
    public static final String ACTION_START_DATE = "action_start_date";
    public static final String ACTION_END_DATE = "action_end_date";
    public static final String KEY_ACTION = "action";
    public static String SRC_TYPE = "type";
    public static final int FROM_TYPE_WEEKLY = 1;
    public static final int FROM_TYPE_ABNORMAL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null; missing dates read as 0.
        mSourceType = getIntent().getExtras().getInt(SRC_TYPE);
        mStartDate = getIntent().getLongExtra(KEY_START_DATE, 0);
        mEndDate = getIntent().getLongExtra(KEY_END_DATE, 0);
        mAction = getIntent().getStringExtra(KEY_ACTION);
        initViews();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_calendar_chooser);
        mAdapter = new CalendarAdapter(this, mSourceType);
        // A range with either end zero is not passed in, so the adapter keeps whatever it starts
        // with.
        if (mStartDate != 0 && mEndDate != 0) {
            mAdapter.setStartEndDate(mStartDate, mEndDate);
        }
        mListView.setAdapter(mAdapter);

        // scroll to the date being edited, otherwise to the last item
        if (mStartDate != 0 && mEndDate != 0) {
            if (mSourceType == FROM_TYPE_ABNORMAL) {
                if (!TextUtils.isEmpty(mAction)) {
                    int position = -1;
                    // Equal ends use their own position whichever end is edited: with start and
                    // end both D and ACTION_END_DATE, getPositionForStartEqualsEnd is still used.
                    if (mStartDate == mEndDate) {
                        position = mAdapter.getPositionForStartEqualsEnd();
                    } else if (ACTION_START_DATE.equals(mAction)) {
                        position = mAdapter.getStartDatePosition();
                    } else if (ACTION_END_DATE.equals(mAction)) {
                        position = mAdapter.getEndDatePosition();
                    }
                    // -1 means no row was found, and control falls through to the last-item
                    // selection.
                    if (position != -1) {
                        mListView.setSelection(position);
                        // Returning here skips the last-item selection below.
                        return;
                    }
                }
            } else if (mSourceType == FROM_TYPE_WEEKLY) {
                if (!TextUtils.isEmpty(mAction)) {
                    // Weekly always scrolls to the start date, whatever the action value, as long
                    // as one was passed.
                    int position = mAdapter.getStartDatePosition();
                    if (position != -1) {
                        mListView.setSelection(position);
                        return;
                    }
                }
            }
        }
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLayout) {
        settingLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingLayout.addView(getLayoutInflater().inflate(R.layout.toolbar_right_button_layout, null), params);
        TextView completeTv = settingLayout.findViewById(R.id.id_tv_common_toolbar_settings);
        completeTv.setVisibility(View.VISIBLE);
        completeTv.setText("完成");
        ViewUtil.setTextSizeForViewBySizeId(completeTv, this, R.dimen.space_16);
        final Activity activity = this;
        completeTv.setOnClickListener(v -> {
            // The range is read from the adapter at tap time, so it reflects the user's picks
            // rather than the launch extras.
            if (mSourceType == FROM_TYPE_WEEKLY || mSourceType == FROM_TYPE_ABNORMAL) {
                back2Activity(activity, mAdapter.getStartDate(), mAdapter.getEndDate());
            }
        });
    }

    /**
     * An empty action is left out of the bundle, so mAction is null and no targeted scroll
     * happens; request code 0 is not checked by AttendanceAbnormalActivity's onActivityResult.
     */
    public static void jump2Me(Activity activity, int type, String action, long startDate, long endDate) {
        Bundle bundle = new Bundle();
        bundle.putInt(SRC_TYPE, type);
        if (!TextUtils.isEmpty(action)) {
            bundle.putString(KEY_ACTION, action);
        }
        bundle.putLong(KEY_START_DATE, startDate);
        bundle.putLong(KEY_END_DATE, endDate);
        ViewUtil.jumpToOherActivityForResult(activity, AttendanceCalendarActivity.class, bundle, 0);
    }

    /**
     * Sends both dates with RESULT_CODE; AttendanceAbnormalActivity turns a zero end date into a
     * one-day range.
     */
    public static void back2Activity(Activity activity, long startDate, long endDate) {
        Intent intent = new Intent();
        intent.putExtra(KEY_START_DATE, startDate);
        intent.putExtra(KEY_END_DATE, endDate);
        ViewUtil.backToActivityForResult(activity, RESULT_CODE, intent);
    }

    @Override
    public String getToolBarTitle() {
        return "选择日期";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calendar_chooser;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}

/*
 * Shows statistics for one sign-in task. jump2Me packs the task id, title, start and end times in
 * seconds and a comma-separated repetition rate into the launch bundle, and onCreate reads them
 * back under the same keys. onCreate builds a three-page ViewPager of rank-list fragments, then
 * asks TaskStatisticsModelImpl for the figures. The model replies through the UI handler into
 * processingMsg, which stores the bean and calls setData. setData fills the header and turns the
 * rate string into a frequency label through setRateText and setRateData.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.TeacherStatisticsBean;
import com.lornenor.education.excellentlearning.model.signintask.TaskStatisticsModelImpl;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherTaskStatisticsActivity extends ColorStatusBarActivity {

    /**
     * Created with this activity's UI handler, so its results are delivered to processingMsg.
     */
    private TaskStatisticsModelImpl mModel;
    private String mCardTaskId;
    private String mTitle, mRate;
    private long mStartTime, mEndTime;
    private TeacherStatisticsBean mStatisticsBean;

    private TextView mSatisticsTitle, mCompletionRate, mSignInStartTime, mSignInEndTime, mSignInTimes,
            mSignInFinished, mSignInRemainDays;

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "任务统计";
    }

    /**
     * The bundle keys must match the extras read in onCreate; startTime and endTime are in
     * seconds, since setData multiplies them by 1000 before formatting.
     */
    public static void jump2Me(Activity activity, String CardTaskId,
                               String title, long startTime, long endTime, String rate) {
        Bundle bundle = new Bundle();
        bundle.putString("cardTaskId", CardTaskId);
        bundle.putString("title", title);
        bundle.putLong("startTime", startTime);
        bundle.putLong("endTime", endTime);
        bundle.putString("rate", rate);
        ViewUtil.jumpToOtherActivity(activity, TeacherTaskStatisticsActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new TaskStatisticsModelImpl(getUiHandler());
        mCardTaskId = getIntent().getStringExtra("cardTaskId");
        mTitle = getIntent().getStringExtra("title");
        // Missing time extras default to 0.
        mStartTime = getIntent().getLongExtra("startTime", 0);
        mEndTime = getIntent().getLongExtra("endTime", 0);
        mRate = getIntent().getStringExtra("rate");
        initViews();
        // Without a task id no request is sent, no loading dialog appears, and the header views
        // keep their layout text.
        if (!TextUtils.isEmpty(mCardTaskId)) {
            showLoadingDialog();
            mModel.getTeacherStatistics(mCardTaskId, "0");
        }
    }

    private void initViews() {
        mSatisticsTitle = (TextView) findViewById(R.id.title);
        mCompletionRate = (TextView) findViewById(R.id.completion_rate);
        mSignInStartTime = (TextView) findViewById(R.id.sign_in_start_time);
        mSignInEndTime = (TextView) findViewById(R.id.sign_in_end_time);
        mSignInTimes = (TextView) findViewById(R.id.sign_in_times);
        mSignInFinished = (TextView) findViewById(R.id.sign_in_finished);
        mSignInRemainDays = (TextView) findViewById(R.id.sign_in_remain_days);

        XTabLayout mTabLayout = (XTabLayout) findViewById(R.id.type_tab_layout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // The list order fixes the page order and must match the titles in
        // StatisticsFgtAdapter.getPageTitle: sign-in ranking, continuous sign-in ranking, then
        // praise ranking.
        List<LazyFragment> mList = new ArrayList<>();
        mList.add(new SignInRankListFragment());
        mList.add(new ContinuitySignInRankListFragment());
        mList.add(new BePraisedRankListFragment());

        StatisticsFgtAdapter mViewPagerFgtAdapter = new StatisticsFgtAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mViewPagerFgtAdapter);

        // With three pages, a limit of 3 covers every other page, so no fragment is torn down when
        // the user swipes.
        mViewPager.setOffscreenPageLimit(3);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(0);
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        List<String> rates = new ArrayList<>();
        mSatisticsTitle.setText(mTitle);
        mCompletionRate.setText(mStatisticsBean.mCompletionRate + "%");
        // Times are in seconds, so multiplying by 1000 gives the milliseconds that
        // dateTimeToString formats.
        mSignInStartTime.setText("开始日期：" + SwitchTimeDate.dateTimeToString(mStartTime * 1000, "yyyy年MM月dd日"));
        mSignInEndTime.setText("结束日期：" + SwitchTimeDate.dateTimeToString(mEndTime * 1000, "yyyy年MM月dd日"));
        if (!TextUtils.isEmpty(mRate)) {
            // For example "1,3,5" splits into ["1","3","5"], while a single "6" with no comma
            // becomes a one-element list.
            if (mRate.contains(",")) {
                String[] tmp = mRate.split(",");
                if (tmp != null && tmp.length > 0) {
                    Collections.addAll(rates, tmp);
                }
            } else {
                rates.add(mRate);
            }
            setRateText(rates);
        } else {
            // An empty or absent rate leaves only the label prefix.
            mSignInTimes.setText("打卡频次：");
        }

        mSignInFinished.setText("已打卡天数：" + mStatisticsBean.mCountToNow + "天");
        mSignInRemainDays.setText("剩余天数：" + mStatisticsBean.mSurplusCount + "天");
    }

    @Override
    public void processingMsg(Message msg) {
        // Runs for every message, so the dialog shown in onCreate is dismissed whichever case
        // arrives.
        closeLoadingDialog();
        switch (msg.what) {
            case 109503:
                // obj is cast without a check, so the model must put a TeacherStatisticsBean there
                // for this message.
                mStatisticsBean = (TeacherStatisticsBean) msg.obj;
                setData();
                break;
            case 109504:
                // This message only shows a toast and leaves the header unfilled.
                OtherUtilities.showToastText(this, getResources().getString(R.string.tip_for_result6));
                break;
        }
    }

    /**
     * Returns the id taken from the launch intent; it is null when the extra was missing.
     */
    public String getCardTaskId() {
        return mCardTaskId;
    }

    @SuppressLint("SetTextI18n")
    private void setRateText(List<String> rates) {
        if (rates.size() == 7) {
            mSignInTimes.setText("打卡频次：每天");
        } else if (rates.size() == 2 && rates.get(0).contains("6") && rates.get(1).contains("7")) {
            mSignInTimes.setText("打卡频次：周末");
        } else if (rates.size() == 5) {
            for (int i = 0; i < rates.size(); i++) {
                if (rates.get(i).contains("6") || rates.get(i).contains("7")) {
                    mSignInTimes.setText("打卡频次：" + setRateData(rates.get(0)) + setRateData(rates.get(1)) + setRateData(rates.get(2)) + setRateData(rates.get(3)) + setRateData(rates.get(4)));
                } else {
                    mSignInTimes.setText("打卡频次：工作日");
                }
            }
        } else {
            String rate = "";
            for (int i = 0; i < rates.size(); i++) {
                rate = rate + setRateData(rates.get(i));
            }
            mSignInTimes.setText("打卡频次：" + rate);
        }
    }

    /**
     * Maps the digits "1" to "7" to Monday through Sunday by exact match; anything else, such as "
     * 2" with a space, yields an empty string and drops out of the joined label.
     */
    private String setRateData(String rate) {
        String str = "";
        if (rate.equals("1")) {
            str = "周一";
        } else if (rate.equals("2")) {
            str = "周二";
        } else if (rate.equals("3")) {
            str = "周三";
        } else if (rate.equals("4")) {
            str = "周四";
        } else if (rate.equals("5")) {
            str = "周五";
        } else if (rate.equals("6")) {
            str = "周六";
        } else if (rate.equals("7")) {
            str = "周日";
        }
        return str;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_signin_statistics;
    }

    /**
     * Serves the fragment instances built in initViews instead of creating new ones for each
     * position.
     */
    private class StatisticsFgtAdapter extends FragmentStatePagerAdapter {

        private List<LazyFragment> mList;

        StatisticsFgtAdapter(FragmentManager fm, List<LazyFragment> mList) {
            super(fm);
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions beyond 2 fall through and get an empty title.
            String mTitle = "";
            switch (position) {
                case 0:
                    mTitle = "打卡排行榜";
                    break;
                case 1:
                    mTitle = "连续打卡排行榜";
                    break;
                case 2:
                    mTitle = "获赞排行榜";
                    break;
            }
            return mTitle;
        }
    }
}

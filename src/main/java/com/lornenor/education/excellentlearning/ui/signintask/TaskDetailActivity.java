/*
 * Shows the detail screen of one sign-in task, with a calendar of its scheduled days, two tab
 * fragments and playback of the task's voice clip. onCreate reads the task id and mode flags from
 * the intent, builds the views and fragments, and asks SignInTaskModelImpl for the task detail.
 * The model replies through the UI handler into processingMsg, where case 109403 stores the
 * CardTaskDetailBean and runs setData, setEndCardTaskDate, setRepetitionRateOnCalendar and
 * showCardTaskBtn in that order. Picking a calendar day updates currentDate, mirrored in
 * App.currentDate, and refreshes the fragments for that day. One MediaPlayer, a Timer and a
 * SeekBar share the playback position fields.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.CardTaskDetailBean;
import com.lornenor.education.excellentlearning.entity.CustomDateBean;
import com.lornenor.education.excellentlearning.entity.StudentCompleteBean;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.index.StudentIndexModel;
import com.lornenor.education.excellentlearning.model.signintask.SignInTaskModelImpl;
import com.lornenor.education.excellentlearning.system.App;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkImageContentAdapter;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.TaskDetailFragmentAdapter;
import com.lornenor.education.excellentlearning.ui.widget.AutoFitHeightViewPager;
import com.lornenor.education.excellentlearning.ui.widget.CalendarView.Calendar;
import com.lornenor.education.excellentlearning.ui.widget.CalendarView.CalendarLayout;
import com.lornenor.education.excellentlearning.ui.widget.CalendarView.CalendarView;
import com.lornenor.education.excellentlearning.ui.widget.ExpandLayout;
import com.lornenor.education.excellentlearning.ui.widget.NoScrollGridView;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.shamanland.fab.FloatingActionButton;
import com.shamanland.fab.ShowHideOnScroll;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskDetailActivity extends ColorStatusBarActivity implements CalendarView.OnCalendarSelectListener, IPresenter {
    private NoScrollGridView mPicContentGv;
    private TextView mTitleTv, mTimeTv, mContentTv, mFinishedTv, mJoinNumberTv, mTextYear, mTextMonthDay, mPlayTime, mAllTime, mArrowTv;
    private ImageView mBackIv, mStatisticsIv, mExpandIv, mUploadStart, mUploadStop, mArrowIv;
    private SeekBar mUploadSeekBar;
    private LinearLayout mExpandLl, mDetailExpandLl, mUploadIy;
    private FloatingActionButton mCreateFab;
    /**
     * isUpLoadSeekBarChanging is true while the user drags the seek bar, so the timer in
     * upLoadPlay stops overwriting the thumb; isUploadFirstPlay stays false until the first start
     * click.
     */
    private boolean isUpLoadSeekBarChanging, isUploadFirstPlay = false;
    private HomeworkImageContentAdapter mClassImageAdapter;
    private Timer mUpLoadTimer;
    /**
     * mUpLoadCurrentPosition is the playback position in milliseconds, saved on pause and used
     * again on resume; mType comes from the intent, defaults to 1, and a value of 2 makes
     * setEndCardTaskDate open the calendar at the end date.
     */
    private int mUpLoadCurrentPosition, mType;
    private MediaPlayer mUpLoadMediaPlayer;
    private AutoFitHeightViewPager mViewPager;
    private SignInResultFragment mSignInResultFragment;
    private CompleteSituationFragment mCompleteSituationFragment;
    private MyTaskSituationFragment mMyTaskSituationFragment;
    private CalendarLayout mCalendarLayout;
    private CalendarView mCalendarView;
    private boolean isExpand;
    private int mCustomShrinkHeight = 440, mVoiceHeight, mContentHeight;
    /**
     * pointList gets one entry for each day in the task span whose weekday is listed in the
     * repetition rate; mDateList holds the same days as yyyy-MM-dd strings.
     */
    private List<CustomDateBean> pointList = new ArrayList<>();
    private List<String> mDateList = new ArrayList<>();
    /**
     * oldHeight is the measured height of the content block, -1 until the first layout pass in
     * setData; params is captured in that same pass and reused by the tv_arrow click.
     */
    int oldHeight = -1;
    LinearLayout.LayoutParams params;
    /**
     * currentDate is the selected day as yyyy-MM-dd. It starts as today in initViews and changes
     * only in onCalendarSelect.
     */
    private String currentDate, mCardTaskId;

    /**
     * Request code passed to the permission check in setData and matched again in
     * onRequestPermissionsResult.
     */
    private final static int DOWNLOAD_AUDIO_PREMISION = 0x01;

    private CheckUserPermission mCheckUserPermission;
    private SignInTaskModelImpl mSignInTaskModel;
    private CardTaskDetailBean mCardTaskDetailBean;
    private StudentIndexModel mStudentIndexModel;
    /**
     * Request code used to start StudentSignInActivity; onActivityResult refreshes the lists only
     * for this code.
     */
    public final static int STUDENT_CARD_TASK_REQUEST_CODE = 2;
    private ScrollView mScrollView;
    private ExpandLayout mExpandLayout;
    /**
     * Set only through the boolean overload of jump2Me; when true, setEndCardTaskDate ignores
     * mType.
     */
    private boolean mStuMessageOfType;

    /**
     * Creates the player lazily, so that it exists before any click handler or pauseVoice runs;
     * onDestroy releases it and sets it to null through initPlayOrTimer.
     */
    @Override
    protected void onStart() {
        if (mUpLoadMediaPlayer == null) {
            mUpLoadMediaPlayer = new MediaPlayer();
        }
        super.onStart();
    }

    /**
     * Opens this screen with a mode value; onCreate reads "cardTaskId" and "type", and without a
     * task id no detail is requested.
     */
    public static void jump2Me(Activity oldActivity, String cardTaskId, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("cardTaskId", cardTaskId);
        bundle.putInt("type", type);
        ViewUtil.jumpToOtherActivity(oldActivity, TaskDetailActivity.class, bundle);
    }

    /**
     * Overload for the message flag. No "type" extra is put here, so onCreate falls back to mType
     * 1.
     */
    public static void jump2Me(Activity oldActivity, String cardTaskId, boolean stuMessageOfType) {
        Bundle bundle = new Bundle();
        bundle.putString("cardTaskId", cardTaskId);
        bundle.putBoolean("stuMessageOfType", stuMessageOfType);
        ViewUtil.jumpToOtherActivity(oldActivity, TaskDetailActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckUserPermission = new CheckUserPermission(this, getPackageName());
        mSignInTaskModel = new SignInTaskModelImpl(getUiHandler());
        mStudentIndexModel = new StudentIndexModel(getUiHandler());
        mType = getIntent().getIntExtra("type", 1);
        mStuMessageOfType = getIntent().getBooleanExtra("stuMessageOfType", false);
        initViews();
        EventBus.getDefault().register(this);
        mCardTaskId = getIntent().getStringExtra("cardTaskId");
        // An empty or missing task id skips the request, so no 109403 message arrives and the bean
        // stays null.
        if (!TextUtils.isEmpty(mCardTaskId)) {
            mSignInTaskModel.getCardTaskDetail(mCardTaskId);
        }
        // Copies the completion state of the newly created result fragment into the shared App
        // field.
        App.isCompleteCardTask = mSignInResultFragment.isCompleteCardTask();
    }


    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    /**
     * Finds the views and applies one of two color sets by user type. It builds the two-page
     * pager, wires the click listeners to onClick and sets currentDate to today.
     */
    private void initViews() {
        mScrollView = findViewById(R.id.sv_task_detail);
        mBackIv = findViewById(R.id.iv_task_back);
        mStatisticsIv = findViewById(R.id.iv_statistics);
        mExpandIv = findViewById(R.id.iv_detail_statistics);
        mTitleTv = findViewById(R.id.tv_statistics_title);
        mFinishedTv = findViewById(R.id.tv_task_detail_finished);
        mJoinNumberTv = findViewById(R.id.tv_task_detail_join_number);
        mTimeTv = findViewById(R.id.tv_statistics_time);
        mContentTv = findViewById(R.id.tv_task_content);
        mPicContentGv = findViewById(R.id.gv_task_content);
        mArrowTv = findViewById(R.id.tv_arrow);
        mArrowIv = findViewById(R.id.iv_arrow);
        // The arrow text is the only arrow view with a listener; its click toggles the content
        // block in onClick case tv_arrow.
        mArrowTv.setOnClickListener(this);
        mExpandLl = findViewById(R.id.ll_expand);
        mDetailExpandLl = findViewById(R.id.ll_detail_expand);
        mCreateFab = findViewById(R.id.fab_card_task_create);

        mUploadIy = findViewById(R.id.ry_upload);
        mUploadStart = findViewById(R.id.iv_audio_upload_start);
        mUploadStop = findViewById(R.id.iv_audio_upload_stop);
        mPlayTime = findViewById(R.id.tv_play_time);
        mAllTime = findViewById(R.id.tv_all_time);
        mUploadSeekBar = findViewById(R.id.sb_upload);
        mUploadSeekBar.setOnSeekBarChangeListener(new UpLoadSeekBar());
        // User type 1 gets the first set of drawables and colors for the player, and every other
        // type gets the second. The same test picks the calendar colors, the tab colors, the
        // second fragment and the statistics icon further down.
        if (1 == (UserStateUtil.getCurrentUserType())) {
            mUploadStart.setBackgroundResource(R.drawable.audio_play_start_bule);
            mUploadStop.setBackgroundResource(R.drawable.audio_play_stop_bule);
            mPlayTime.setTextColor(Color.parseColor("#009DF9"));
            mAllTime.setTextColor(Color.parseColor("#009DF9"));
            mUploadSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.audio_play_progress_bule));
            mUploadSeekBar.setThumb(getResources().getDrawable(R.drawable.audio_play_thumb_bule));
        } else {
            mUploadStart.setBackgroundResource(R.drawable.audio_play_start_red);
            mUploadStop.setBackgroundResource(R.drawable.audio_play_stop_red);
            mPlayTime.setTextColor(Color.parseColor("#FF5154"));
            mAllTime.setTextColor(Color.parseColor("#FF5154"));
            mUploadSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.audio_play_progress_red));
            mUploadSeekBar.setThumb(getResources().getDrawable(R.drawable.audio_play_thumb_red));
        }

        mTextYear = findViewById(R.id.tv_year);
        mTextMonthDay = findViewById(R.id.tv_month_day);
        mCalendarView = findViewById(R.id.calendarView);
        mCalendarLayout = findViewById(R.id.calendarLayout);
        mCalendarView.setOnCalendarSelectListener(this);

        // Range selection callbacks are required by the listener interface but do nothing here.
        mCalendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {

            }

            @Override
            public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {
            }
        });
        if (1 == (UserStateUtil.getCurrentUserType())) {
            mCalendarView.setSelectedColor(Color.parseColor("#009DF9"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
            mCalendarView.setTextColor(Color.parseColor("#009DF9"), Color.parseColor("#2E2E39"), Color.parseColor("#e7e7e7"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
        } else {
            mCalendarView.setSelectedColor(Color.parseColor("#FF5154"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
            mCalendarView.setTextColor(Color.parseColor("#FF5154"), Color.parseColor("#2E2E39"), Color.parseColor("#e7e7e7"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
        }
        XTabLayout mTabLayout = findViewById(R.id.tab_card_task_detail);
        mViewPager = findViewById(R.id.vp_card_task_detail);

        // All three fragments are created, but the pager gets only two: the result fragment first,
        // then the completion fragment for user type 1 or the my-task fragment for others.
        List<LazyFragment> fragments = new ArrayList<>();
        mSignInResultFragment = new SignInResultFragment();
        mCompleteSituationFragment = new CompleteSituationFragment();
        mMyTaskSituationFragment = new MyTaskSituationFragment();
        fragments.add(mSignInResultFragment);
        if (1 == (UserStateUtil.getCurrentUserType())) {
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title_color_teacher));
            mTabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.title_color_teacher));
            fragments.add(mCompleteSituationFragment);
        } else {
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title_color_student));
            mTabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.title_color_student));
            fragments.add(mMyTaskSituationFragment);
        }
        TaskDetailFragmentAdapter mFragmentAdapter = new TaskDetailFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mFragmentAdapter);
        // A limit of 2 keeps both pages alive, so refresh calls from onCalendarSelect and
        // onActivityResult reach a fragment that is not on screen.
        mViewPager.setOffscreenPageLimit(2);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The auto-fit pager recomputes its height for the newly selected page from the
                // views registered through setObjectForPosition.
                mViewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (1 == (UserStateUtil.getCurrentUserType())) {
            mStatisticsIv.setImageResource(R.drawable.task_title_statistics_icon_bule);
        } else {
            mStatisticsIv.setImageResource(R.drawable.task_title_statistics_icon);
        }

        mBackIv.setOnClickListener(this);
        mStatisticsIv.setOnClickListener(this);
        mExpandIv.setOnClickListener(this);
        mExpandLl.setOnClickListener(this);
        mUploadStart.setOnClickListener(this);
        mUploadStop.setOnClickListener(this);
        mCreateFab.setOnClickListener(this);

        //获取系统当前时间
        currentDate = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000);
        // The shared App.currentDate starts as today as well, so fragments that read it see the
        // same day as this activity.
        App.currentDate = currentDate;
    }

    /**
     * Picks the month the calendar opens on. With mStuMessageOfType it shows the end month only if
     * the task has already ended, and otherwise today. Without that flag, mType 2 shows the end
     * month and clears App.isRemind, and any other mType shows today and sets App.isRemind.
     */
    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    private void setEndCardTaskDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The end date is stored in seconds; multiplying by 1000L gives long milliseconds,
            // which are formatted and parsed again so the Date falls at the start of that day.
            Date startMonthDate = format.parse(SwitchTimeDate.dateTimeToString(mCardTaskDetailBean.mCardTaskEndDate * 1000l, "yyyy-MM-dd"));
            java.util.Calendar startCalendar = java.util.Calendar.getInstance();
            startCalendar.setTime(startMonthDate);
            int startYear = startCalendar.get(java.util.Calendar.YEAR);
            //这里加一是因为起初获取出的month=0，然后就就会少一个月，所以这里需要加一
            int startMonth = (startCalendar.get(java.util.Calendar.MONTH) + 1);
            int startDay = startCalendar.get(java.util.Calendar.DAY_OF_MONTH);
            if (mStuMessageOfType) {
                // Both sides are in seconds, so an end date of 1,000 is past once the clock reads
                // 1,000,001 milliseconds, which is 1,000 seconds after integer division.
                if (System.currentTimeMillis() / 1000 > mCardTaskDetailBean.mCardTaskEndDate) {
                    mTextYear.setText(startYear + "年");
                    mTextMonthDay.setText(startMonth + "月");
                    mCalendarView.scrollToCalendar(startYear, startMonth, startDay);
                } else {
                    mTextYear.setText(String.valueOf(mCalendarView.getCurYear() + "年"));
                    mTextMonthDay.setText(mCalendarView.getCurMonth() + "月");
                    mCalendarView.scrollToCalendar(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
                }
            } else {
                if (mType == 2) {
                    App.isRemind = false;
                    mTextYear.setText(startYear + "年");
                    mTextMonthDay.setText(startMonth + "月");
                    mCalendarView.scrollToCalendar(startYear, startMonth, startDay);
                } else {
                    App.isRemind = true;
                    mTextYear.setText(String.valueOf(mCalendarView.getCurYear() + "年"));
                    mTextMonthDay.setText(mCalendarView.getCurMonth() + "月");
                    mCalendarView.scrollToCalendar(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setRepetitionRateOnCalendar() {
        if (!TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskRepetitionRate)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, Calendar> map = new HashMap<>();
            List<String> tempList = new ArrayList<>();
            List<String> temps = new ArrayList<>();
            List<String> weekTypeList = new ArrayList<>();
            List<CustomDateBean> mPointList = new ArrayList<>();
            String[] split;
            // A rate without a comma becomes a one-element array, so a single weekday such as "5"
            // goes through the same matching loop.
            if (mCardTaskDetailBean.mCardTaskRepetitionRate.contains(",")) {
                split = mCardTaskDetailBean.mCardTaskRepetitionRate.split(",");
            } else {
                split = new String[]{mCardTaskDetailBean.mCardTaskRepetitionRate};
            }
            if (split != null) {
                Collections.addAll(tempList, split);
            }
            long startMillis = mCardTaskDetailBean.mCardTaskStartDate * 1000l;
            long endMillis = mCardTaskDetailBean.mCardTaskEndDate * 1000l;
            try {
                List<Date> dateList = SwitchTimeDate.findDates(format.parse(SwitchTimeDate.dateTimeToString(startMillis, "yyyy-MM-dd")), format.parse(SwitchTimeDate.dateTimeToString(endMillis, "yyyy-MM-dd")));
                // temps, weekTypeList and dateList stay index-aligned: entry i of each describes
                // the same day, which the bean-building loop below relies on.
                for (int i = 0; i < dateList.size(); i++) {
                    temps.add(SwitchTimeDate.getWeekDay(dateList.get(i).getTime()));
                }
                for (int i = 0; i < temps.size(); i++) {
                    weekTypeList.add(getWeekStr(temps.get(i)));
                }
                for (int i = 0; i < dateList.size(); i++) {
                    CustomDateBean mCustomDateBean = new CustomDateBean();
                    mCustomDateBean.mDateStr = format.format(dateList.get(i));
                    mCustomDateBean.mWeekStr = temps.get(i);
                    mCustomDateBean.mWeekNum = weekTypeList.get(i);
                    mPointList.add(mCustomDateBean);
                }
                if (mPointList.size() > 0 && tempList.size() > 0) {
                    for (int i = 0; i < mPointList.size(); i++) {
                        for (int j = 0; j < tempList.size(); j++) {
                            // The break stops the weekday scan once a day has matched, so a rate
                            // that repeats a weekday, such as "1,1", still adds that day only
                            // once.
                            if (mPointList.get(i).mWeekNum.equals(tempList.get(j))) {
                                java.util.Calendar cl = java.util.Calendar.getInstance();
                                //设置当前时间
                                cl.setTime(format.parse(mPointList.get(i).mDateStr));
                                //这里加一是因为起初获取出的month=0，然后就就会少一个月，所以这里需要加一
                                int year = cl.get(java.util.Calendar.YEAR);
                                int month = cl.get(java.util.Calendar.MONTH) + 1;
                                int day = cl.get(java.util.Calendar.DAY_OF_MONTH);
                                // The map key is the toString of one scheme Calendar and the value
                                // is a second one built from the same fields; the same day built
                                // twice overwrites its own entry.
                                map.put(getSchemeCalendar(year, month, day, Color.BLACK, "今").toString(),
                                        getSchemeCalendar(year, month, day, Color.BLACK, "今"));

                                CustomDateBean mCustomDateBean = new CustomDateBean();
                                mCustomDateBean.mYear = year;
                                mCustomDateBean.mMonth = month;
                                mCustomDateBean.mDay = day;
                                pointList.add(mCustomDateBean);
                                break;
                            }
                        }
                    }
                }
                // The shared App.mDateList is cleared first, so showCardTaskBtn sees only this
                // pass's days, while mDateList and pointList are appended to.
                App.mDateList.clear();
                if (pointList.size() > 0) {
                    for (int i = 0; i < pointList.size(); i++) {
                        String unionYear = (pointList.get(i).mYear + "");
                        // Month and day are zero-padded, so month 3 and day 5 become "03" and
                        // "05". This lets the strings match currentDate and compare in date order.
                        String unionMonth = (pointList.get(i).mMonth) < 10 ? ("0" + pointList.get(i).mMonth) : (pointList.get(i).mMonth + "");
                        String unionDay = (pointList.get(i).mDay) < 10 ? ("0" + pointList.get(i).mDay) : (pointList.get(i).mDay + "");
                        mDateList.add(unionYear + "-" + unionMonth + "-" + unionDay);
                        App.mDateList.add(unionYear + "-" + unionMonth + "-" + unionDay);
                    }
                }
                mCalendarView.setSchemeDate(map);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a weekday name to a digit, Monday "1" to Sunday "7"; any other input returns an empty
     * string, which matches no rate entry.
     */
    private String getWeekStr(String str) {
        String weekNum = "";
        if ("星期一".equals(str)) {
            weekNum = "1";
        } else if ("星期二".equals(str)) {
            weekNum = "2";
        } else if ("星期三".equals(str)) {
            weekNum = "3";
        } else if ("星期四".equals(str)) {
            weekNum = "4";
        } else if ("星期五".equals(str)) {
            weekNum = "5";
        } else if ("星期六".equals(str)) {
            weekNum = "6";
        } else if ("星期日".equals(str)) {
            weekNum = "7";
        }
        return weekNum;
    }

    /**
     * Builds a calendar cell with the given day and marks it with the scheme text and color that
     * setSchemeDate displays.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Updates the header first, then returns early if the chosen day equals currentDate. Selecting
     * the already current day therefore reloads nothing and leaves the button state as it is.
     */
    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mTextYear.setText(calendar.getYear() + "年");
        mTextMonthDay.setText(calendar.getMonth() + "月");
        String monthNum, dayNum;
        monthNum = (calendar.getMonth()) < 10 ? ("0" + calendar.getMonth()) : (calendar.getMonth() + "");
        dayNum = (calendar.getDay()) < 10 ? ("0" + calendar.getDay()) : (calendar.getDay() + "");
        if (currentDate.equals(calendar.getYear() + "-" + monthNum + "-" + dayNum)) {
            return;
        }
        if (!TextUtils.isEmpty(mCardTaskId)) {
            // Only a non-empty task id triggers reloads; currentDate still moves to the picked day
            // either way.
            showLoadingDialog(false);
            mSignInResultFragment.refreshList(mCardTaskId, calendar.getYear() + "-" + monthNum + "-" + dayNum, "0", "0");
            if (1 == (UserStateUtil.getCurrentUserType())) {
                // The completion fragment receives "1" as its third argument, while the two list
                // refreshes receive "0".
                mCompleteSituationFragment.refreshData(mCardTaskId, calendar.getYear() + "-" + monthNum + "-" + dayNum, "1", "0");
            } else {
                mMyTaskSituationFragment.refreshList(mCardTaskId, calendar.getYear() + "-" + monthNum + "-" + dayNum, "0", "0");
            }
        }
        // currentDate is updated only after the refresh calls, and showCardTaskBtn then reads the
        // new value.
        currentDate = calendar.getYear() + "-" + monthNum + "-" + dayNum;
        App.currentDate = currentDate;
        showCardTaskBtn();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showCardTaskBtn() {
        if (1 == (UserStateUtil.getCurrentUserType())) {
            mCreateFab.setVisibility(View.GONE);
            mScrollView.setOnTouchListener(null);
        } else {
            //获取系统当前时间
            String currentData = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000);
            if (App.mDateList.contains(currentDate)) {
                if (currentDate.compareTo(currentData) < 0) {
                    if (("1".equals(App.mIsSupportPunchTask))) {
                        // This branch reads mCardTaskDetailBean, so it relies on the detail having
                        // arrived through case 109403.
                        if (System.currentTimeMillis() / 1000 > mCardTaskDetailBean.mCardTaskEndDate) {
                            mCreateFab.setVisibility(View.GONE);
                            mScrollView.setOnTouchListener(null);
                        } else {
                            mCreateFab.setVisibility(View.VISIBLE);
                            // ShowHideOnScroll hides and shows the button as the scroll view is
                            // touched and scrolled; setting a null listener detaches it.
                            mScrollView.setOnTouchListener(new ShowHideOnScroll(mCreateFab));
                        }
                    } else {
                        mCreateFab.setVisibility(View.GONE);
                        mScrollView.setOnTouchListener(null);
                    }
                } else if (currentDate.compareTo(currentData) == 0) {
                    mCreateFab.setVisibility(View.VISIBLE);
                    mScrollView.setOnTouchListener(new ShowHideOnScroll(mCreateFab));
                } else if (currentDate.compareTo(currentData) > 0) {
                    mCreateFab.setVisibility(View.GONE);
                    mScrollView.setOnTouchListener(null);
                }
            } else {
                mCreateFab.setVisibility(View.GONE);
                mScrollView.setOnTouchListener(null);
            }
        }
    }

    /**
     * Registers a page's content view with the auto-fit pager, so resetHeight can size the pager
     * to that page.
     */
    public void setObjectForPosition(View view, int position) {
        mViewPager.setObjectForPosition(view, position);
    }

    @SuppressLint("SetTextI18n")
    public void setJoinNumber(String joinNumber) {
        mJoinNumberTv.setText("参与人数：" + joinNumber);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * Returns the start date in seconds, or 0 while the detail has not loaded.
     */
    public long getStartDate() {
        if (mCardTaskDetailBean != null) {
            return mCardTaskDetailBean.mCardTaskStartDate;
        }
        return 0;
    }

    /**
     * Dereferences the bean without a check, so callers rely on the detail having loaded; a null
     * or empty creator id becomes "".
     */
    public String getCreatorId() {
        return TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskCreateUid) ? "" : mCardTaskDetailBean.mCardTaskCreateUid;
    }

    //发送打卡任务提醒
    public void sendCardTaskNotice(String noticeStr) {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            if (!TextUtils.isEmpty(noticeStr) && !TextUtils.isEmpty(mCardTaskId)) {
                this.showLoadingDialog();
                mSignInTaskModel.sendCardTaskNotice(noticeStr, mCardTaskId);
            }
        } else {
            OtherUtilities.showToastText(TaskDetailActivity.this, this.getString(R.string.network_is_not_available));
        }
    }

    //学生获取打卡任务结果
    public void checkCardTaskDetail(String imgUrl) {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(mCardTaskId)) {
                this.showLoadingDialog();
                mSignInTaskModel.checkCardTaskDetail(mCardTaskId, currentDate, imgUrl);
            }
        } else {
            OtherUtilities.showToastText(TaskDetailActivity.this, this.getString(R.string.network_is_not_available));
        }
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        // For user type 1 the status label compares the current time in seconds with the task
        // bounds. With start 100 and end 200, a time of 50 shows the not-started text, 150 the
        // running text and 201 the ended text.
        if (1 == (UserStateUtil.getCurrentUserType())) {
            if (System.currentTimeMillis() / 1000 > mCardTaskDetailBean.mCardTaskEndDate) {
                mFinishedTv.setText("已经结束");
            } else if (System.currentTimeMillis() / 1000 < mCardTaskDetailBean.mCardTaskStartDate) {
                mFinishedTv.setText("暂未开始");
            } else {
                mFinishedTv.setText("正在进行");
            }
            mFinishedTv.setVisibility(View.VISIBLE);
        } else {
            mFinishedTv.setVisibility(View.GONE);
        }

        mTitleTv.setText(mCardTaskDetailBean.mCardTaskTitle);
        mTimeTv.setText("时间：" + SwitchTimeDate.getTimeFormat("yyyy/MM/dd", mCardTaskDetailBean.mCardTaskStartDate)
                + "-" + SwitchTimeDate.getTimeFormat("yyyy/MM/dd", mCardTaskDetailBean.mCardTaskEndDate));
        mContentTv.setText(mCardTaskDetailBean.mCardTaskRemark);

        mClassImageAdapter = new HomeworkImageContentAdapter(this, R.layout.picture_gridview_item, 3);
        mPicContentGv.setAdapter(mClassImageAdapter);
        if (!TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskImage)) {
            mPicContentGv.setVisibility(View.VISIBLE);
            mPicContentGv.setAdapter(mClassImageAdapter);
            // The image field is a single string that StringUtil turns into the path list the grid
            // adapter shows.
            List<String> mImageHomeworkList = StringUtil.makeContentImagePathList(mCardTaskDetailBean.mCardTaskImage);
            mClassImageAdapter.resetDato(mImageHomeworkList);
        } else {
            mPicContentGv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskVoice)) {
            mUploadIy.setVisibility(View.VISIBLE);
            mUploadStart.setVisibility(View.VISIBLE);
            // The duration text is parsed as a double and truncated, so "12.7" gives 12 seconds;
            // non-numeric text throws NumberFormatException here.
            SwitchTimeDate.setAllTime(mAllTime, (int) Double.parseDouble(mCardTaskDetailBean.mCardTaskVoiceDuration));
            // The cache file name is the last path segment of the voice URL, the same name
            // upLoadPlay looks for. The download starts only when that file is missing.
            File file = new File(ViewTools.getResCachePath() + new File(mCardTaskDetailBean.mCardTaskVoice).getName());
            if (!file.exists()) {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    // If the permission is not yet granted, the download is retried from
                    // onRequestPermissionsResult; its outcome arrives as 50001 with the saved
                    // path, or as 50002.
                    if (mCheckUserPermission.checkUserPermissionForVersion(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_AUDIO_PREMISION)) {
                        OtherManager.getInstance().downloadFile(mCardTaskDetailBean.mCardTaskVoice,
                                ViewTools.getResCachePath() + new File(mCardTaskDetailBean.mCardTaskVoice).getName(),
                                this.getUiHandler(), true);
                    }
                } else {
                    OtherUtilities.showToastText(TaskDetailActivity.this, this.getResources().getString(R.string.network_is_not_available));
                }
            }
        }
        // The listener removes itself on its first call, so it runs once, after layout, when the
        // line count and the measured height are valid.
        mExpandLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mExpandLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                oldHeight = mExpandLl.getMeasuredHeight();
                mExpandLl.getMeasuredWidth();
                // The line check clamps the text to three lines. The height check then overrides
                // isExpand and the arrow row: text with five lines but a measured height of 400
                // ends expanded with unlimited lines and no arrow row.
                if(mContentTv.getLineCount() > 3){
                    isExpand = false;
                    mContentTv.setMaxLines(3);
                    mContentTv.setEllipsize(TextUtils.TruncateAt.END);
                    mDetailExpandLl.setVisibility(View.VISIBLE);
                }else{
                    isExpand = true;
                    mContentTv.setMaxLines(Integer.MAX_VALUE);
                    mDetailExpandLl.setVisibility(View.GONE);
                }
                params = (LinearLayout.LayoutParams) mExpandLl.getLayoutParams();
                // A measured height of 720 sets the block to 500 and shows the arrow row, while
                // 300 keeps 300; oldHeight keeps the full height for the expand click.
                if(oldHeight > 500){
                    isExpand = false;
                    params.height = 500;
                    mDetailExpandLl.setVisibility(View.VISIBLE);
                }else{
                    isExpand = true;
                    mContentTv.setMaxLines(Integer.MAX_VALUE);
                    params.height = oldHeight;
                    mDetailExpandLl.setVisibility(View.GONE);
                }
                mExpandLl.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_task_back:
                stopVoiceInList();
                pauseVoice();
                goBackAction();
                break;
            case R.id.iv_audio_upload_start:
                // Other audio stops before this clip plays; pauseVoice does nothing unless the
                // clip is already playing.
                stopVoiceInList();
                pauseVoice();
                setUndataVoicePaly();
                // It resumes from the saved position only when that position is non-zero and the
                // play-time label differs from the total. Otherwise it restarts from 0. On the
                // very first click it only sets isUploadFirstPlay, since upLoadPlay below prepares
                // the player and starts it.
                if (mUpLoadCurrentPosition != 0 && !(mPlayTime.getText().toString().trim()).equals(mAllTime.getText().toString().trim())) {
                    mUpLoadMediaPlayer.start();
                    mUpLoadMediaPlayer.seekTo(mUpLoadMediaPlayer.getCurrentPosition());
                } else {
                    mUpLoadCurrentPosition = 0;
                    if (isUploadFirstPlay) {
                        mUpLoadMediaPlayer.start();
                        mUpLoadMediaPlayer.seekTo(mUpLoadCurrentPosition);
                    }
                    isUploadFirstPlay = true;
                }
                upLoadPlay(mUploadSeekBar);
                break;
            case R.id.iv_audio_upload_stop:
                setUndataVoiceStop();
                // The position is saved before pausing, so the next start click can resume from
                // it.
                mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
                mUpLoadMediaPlayer.pause();
                if (mUpLoadTimer != null) {
                    mUpLoadTimer.purge();
                }
                break;
            case R.id.iv_detail_statistics:
                // Toggles the calendar between its expanded and shrunk forms.
                if (mCalendarLayout.isExpand()) {
                    mCalendarLayout.shrink();
                } else {
                    mCalendarLayout.expand();
                }
                break;
            case R.id.fab_card_task_create:
                if (!currentDate.equals(SwitchTimeDate.dateTimeToString(System.currentTimeMillis(), "yyyy-MM-dd")) &&
                        "0".equals(mCardTaskDetailBean.mIsSupportPunchTask)) {
                    OtherUtilities.showToastText(this, "该任务不支持补打卡");
                    return;
                }
                if (mCardTaskDetailBean != null && !TextUtils.isEmpty(mCardTaskId)) {
                    Bundle bundle = new Bundle();
                    String currentData = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000);
                    // "normal" is put only when the selected day is today; for a past day the
                    // extra is absent.
                    if (currentData.equals(currentDate))
                        bundle.putBoolean("normal", true);
                    bundle.putString("card_task_way", mCardTaskDetailBean.mCardTaskWay);
                    bundle.putString("card_task_id", mCardTaskId);
                    bundle.putString("current_date", currentDate);
                    // The sign-in screen's result comes back in onActivityResult with
                    // STUDENT_CARD_TASK_REQUEST_CODE.
                    ViewUtil.jumpToOherActivityForResult(this, StudentSignInActivity.class, bundle,
                            STUDENT_CARD_TASK_REQUEST_CODE);
                }
                break;
            case R.id.tv_arrow:
                // Collapsing goes back to three lines and a height of 500 and jumps to the top.
                // Expanding restores unlimited lines and the measured height plus 10 and scrolls
                // smoothly to the top. params must already have been set by the layout listener in
                // setData.
                if (isExpand) {
                    isExpand = false;
                    mArrowTv.setText("展开内容");
                    mArrowIv.setImageResource(R.drawable.task_arrow_down);
                    mContentTv.setMaxLines(3);
                    mContentTv.setEllipsize(TextUtils.TruncateAt.END);
                    params.height = 500;
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }else{
                    isExpand = true;
                    mArrowTv.setText("折叠内容");
                    mArrowIv.setImageResource(R.drawable.task_arrow_up);
                    mContentTv.setMaxLines(Integer.MAX_VALUE);
                    params.height = oldHeight + 10;
                    TaskDetailActivity.this.scrollToTop();
                }
                mExpandLl.setLayoutParams(params);
                break;
            case R.id.iv_statistics:
                stopVoiceInList();
                pauseVoice();
                // Both statistics screens get the same arguments, with "" in place of an empty
                // title or repetition rate, and the user type picks the screen.
                if (!TextUtils.isEmpty(mCardTaskId) && mCardTaskDetailBean != null) {
                    if (1 == (UserStateUtil.getCurrentUserType())) {
                        TeacherTaskStatisticsActivity.jump2Me(this,
                                mCardTaskId, TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskTitle) ? "" : mCardTaskDetailBean.mCardTaskTitle,
                                mCardTaskDetailBean.mCardTaskStartDate, mCardTaskDetailBean.mCardTaskEndDate,
                                TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskRepetitionRate) ? "" : mCardTaskDetailBean.mCardTaskRepetitionRate);
                    } else {
                        StudentTaskStatisticsActivity.jump2Me(this,
                                mCardTaskId, TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskTitle) ? "" : mCardTaskDetailBean.mCardTaskTitle,
                                mCardTaskDetailBean.mCardTaskStartDate, mCardTaskDetailBean.mCardTaskEndDate,
                                TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskRepetitionRate) ? "" : mCardTaskDetailBean.mCardTaskRepetitionRate);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STUDENT_CARD_TASK_REQUEST_CODE && data != null) {
            if (mSignInResultFragment != null) {
                mSignInResultFragment.refreshList(mCardTaskId, currentDate, "0", "0");
            }
            if (mMyTaskSituationFragment != null) {
                mMyTaskSituationFragment.refreshList(mCardTaskId, currentDate, "0", "0");
            }
            showCardTaskBtn();
        }
    }

    /**
     * True only when start <= now <= end, in seconds. With start 100 and end 200, a time of 200
     * gives true and 201 gives false; before the detail loads it is false.
     */
    public boolean isCardTaskRunning() {
        if (mCardTaskDetailBean != null) {
            if (System.currentTimeMillis() / 1000 > mCardTaskDetailBean.mCardTaskEndDate) {
                return false;
            }
            if (System.currentTimeMillis() / 1000 >= mCardTaskDetailBean.mCardTaskStartDate) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops any audio that the result fragment is playing in its list.
     */
    public void stopVoiceInList() {
        if (mSignInResultFragment != null) {
            //停止语音播放
            mSignInResultFragment.mediaStop();
        }
    }

    /**
     * Plays the cached voice file if it exists and does nothing otherwise. The player is prepared
     * asynchronously, and once ready it starts, seeks to the saved position and sets the seek bar
     * maximum to the duration in milliseconds.
     */
    private void upLoadPlay(final SeekBar seekBar) {
        if (!TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskVoice)) {
            String[] split = mCardTaskDetailBean.mCardTaskVoice.split(File.separator);
            File file = new File(ViewTools.getResCachePath() + split[split.length - 1]);
            if (file.exists()) {
                try {
                    mUpLoadMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mUpLoadMediaPlayer.setDataSource(file.getAbsolutePath());
                    mUpLoadMediaPlayer.prepareAsync();
                    final TaskDetailActivity activity = this;
                    mUpLoadMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                        mediaPlayer.start();
                        mediaPlayer.seekTo(activity.mUpLoadCurrentPosition);
                        seekBar.setMax(mediaPlayer.getDuration());
                    });

                    // On completion only the icons flip back; the saved position is not reset
                    // here. The start click treats a play-time label equal to the total as
                    // finished and restarts from 0.
                    mUpLoadMediaPlayer.setOnCompletionListener(mediaPlayer -> activity.setUndataVoiceStop());

                    // A new Timer moves the seek bar to the player position every 50 ms on the
                    // timer thread, skipping updates while the user drags.
                    mUpLoadTimer = new Timer();
                    mUpLoadTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (!isUpLoadSeekBarChanging) {
                                if (mUpLoadMediaPlayer != null) {
                                    seekBar.setProgress(mUpLoadMediaPlayer.getCurrentPosition());
                                }
                            }
                        }
                    }, 0, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Bridges the seek bar and the player. Every progress change, from the timer or the user,
     * rewrites the play-time label that the start click compares with the total.
     */
    public class UpLoadSeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mPlayTime.setText(SwitchTimeDate.ShowTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isUpLoadSeekBarChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isUpLoadSeekBarChanging = false;
            // The bar's progress is in milliseconds, because its maximum is the player duration,
            // so it can be passed straight to seekTo.
            mUpLoadMediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Cancels the timer and stops and releases the player, setting both to null. onDestroy calls
     * it after super.onDestroy.
     */
    private void initPlayOrTimer() {
        if (mUpLoadTimer != null) {
            mUpLoadTimer.cancel();
            mUpLoadTimer.purge();
            mUpLoadTimer = null;
        }
        if (mUpLoadMediaPlayer != null) {
            mUpLoadMediaPlayer.stop();
            mUpLoadMediaPlayer.release();
            mUpLoadMediaPlayer = null;
        }
    }

    /**
     * Acts only while playing. It saves the position for resume and flips the icons, and it uses
     * the Timer that upLoadPlay created when playback started. It relies on the player created in
     * onStart.
     */
    public void pauseVoice() {
        if (mUpLoadMediaPlayer.isPlaying()) {
            setUndataVoiceStop();
            mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
            mUpLoadMediaPlayer.pause();
            mUpLoadTimer.purge();
        }
    }

    /**
     * Shows the stop icon in place of the start icon while playing.
     */
    private void setUndataVoicePaly() {
        mUploadStart.setVisibility(View.GONE);
        mUploadStop.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the start icon in place of the stop icon; also used as the completion callback.
     */
    private void setUndataVoiceStop() {
        mUploadStart.setVisibility(View.VISIBLE);
        mUploadStop.setVisibility(View.GONE);
    }

    public void scrollToTop() {
        mScrollView.smoothScrollTo(0, 0);
    }

    public boolean isPlaying() {
        // Reads the player directly, so it relies on onStart having created it.
        return mUpLoadMediaPlayer.isPlaying();
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 50001:
                downLoadFileSuccess(msg.obj.toString());
                break;
            case 50002:
                OtherUtilities.showToastText(TaskDetailActivity.this, this.getString(R.string.operate_failed));
                break;
            case 109403:
                // The bean is stored before any of the following calls read it.
                // setRepetitionRateOnCalendar must run before showCardTaskBtn because it fills
                // App.mDateList.
                mCardTaskDetailBean = (CardTaskDetailBean) msg.obj;
                setData();
                //设置可点击日期标记
                setEndCardTaskDate();
                setRepetitionRateOnCalendar();
                showCardTaskBtn();
                // Both StudentIndexModel calls are made with the task id once the detail has
                // loaded.
                mStudentIndexModel.updateHomeworkMessageLike(mCardTaskId, 0);
                mStudentIndexModel.updateHomeworkMessageComment(mCardTaskId, 0);
                break;
            case 109404:
                OtherUtilities.showToastText(TaskDetailActivity.this, this.getString(R.string.account_warn_23));
                break;
            case 109409:
                OtherUtilities.showToastText(TaskDetailActivity.this, "提醒成功");
                break;
            case 109410:
                OtherUtilities.showToastText(TaskDetailActivity.this, "提醒失败");
                break;
            case 109415:
                // The reply to checkCardTaskDetail. Both audio sources stop before the result
                // screen opens, and that screen is told whether the task is still running.
                StudentCompleteBean studentCompleteDatail = (StudentCompleteBean) msg.obj;
                pauseVoice();//停止打卡语音播放
                if (mSignInResultFragment != null) {
                    mSignInResultFragment.mediaStop();
                }
                SignInResultDetailActivity.jump2Me(this, studentCompleteDatail, 0, isCardTaskRunning());
                break;
            case 109416:
                OtherUtilities.showToastText(TaskDetailActivity.this, "查看失败");
                break;
        }

    }

    /**
     * Returns "" rather than null when no task id was passed in.
     */
    public String getCardTaskId() {
        return TextUtils.isEmpty(mCardTaskId) ? "" : mCardTaskId;
    }

    /**
     * Returns "" rather than null for an empty selection.
     */
    public String getCurrentDate() {
        return TextUtils.isEmpty(currentDate) ? "" : currentDate;
    }

    @Override
    public void doSomething(String key, Object value) {
        if (mSignInResultFragment != null) {
            mSignInResultFragment.doSomething(key, value);
        }
    }

    /**
     * Shows the player row only for a downloaded path ending in one of the listed audio
     * extensions, for example "clip.m4a", and only when the task still has a voice URL; every
     * other path hides the row.
     */
    private void downLoadFileSuccess(String filePath) {
        if (filePath.endsWith("3gp") || filePath.endsWith("amr") || filePath.endsWith("wav") || filePath.endsWith("aac") || filePath.endsWith("m4a")) {
            if(!TextUtils.isEmpty(mCardTaskDetailBean.mCardTaskVoice) ){
                mUploadIy.setVisibility(View.VISIBLE);
                mUploadStart.setVisibility(View.VISIBLE);
            }else {
                mUploadIy.setVisibility(View.GONE);
            }
        } else {
            mUploadIy.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == DOWNLOAD_AUDIO_PREMISION) {
                OtherManager.getInstance().downloadFile(mCardTaskDetailBean.mCardTaskVoice,
                        ViewTools.getResCachePath() + new File(mCardTaskDetailBean.mCardTaskVoice).getName(),
                        this.getUiHandler(), true);
            }
        } else {
            mCheckUserPermission.showMessageDialog();
        }
    }

    /**
     * Sticky, so the last posted String event is delivered when onCreate registers, after
     * initViews has created the fragment. Any String event hides the button once the result
     * fragment reports the task as completed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(String messageEvent) {
        if (mSignInResultFragment.isCompleteCardTask()) {
            mCreateFab.setVisibility(View.GONE);
            mScrollView.setOnTouchListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // The player and timer are freed, the model is destroyed, and the EventBus registration
        // made in onCreate is removed.
        super.onDestroy();
        initPlayOrTimer();
        mSignInTaskModel.destroyModel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_detail;
    }
}

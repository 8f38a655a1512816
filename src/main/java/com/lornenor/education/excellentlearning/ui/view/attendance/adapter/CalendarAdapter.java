/*
 * Supplies an AdapterView list in which each row is a whole month grid, oldest month first and the
 * current month last. The user picks either a Monday-to-Sunday week (source type 1) or a single
 * day or day range (source type 2) by tapping day cells. createData runs once in the constructor
 * and builds the titles and day lists. getView reuses a 37-cell grid per row, and setData fills it
 * and attaches click handlers. Selection lives in mTempDate, mStartDate, mEndDate and their parsed
 * longs; each tap changes it through setStartEndDate and then redraws every row.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private Context mContext;// 上下文信息
    private final ArrayList<List<String[]>> mList;// 当前用于日历显示的数据
    private final ArrayList<String> mTitleList;// 标题
    /**
     * Screen width minus 15dp on each side, divided by 7 with integer division. For example,
     * 1080px at density 3 gives (1080 - 90) / 7 = 141px.
     */
    private final int monthItemWidth;// 每个item的宽度:1/7屏幕宽度
    /**
     * Number of month rows: 12 times getHowMuchYearFrom2013, counted back from the current month.
     * The oldest month is maxSize - 1 months before the current one and need not be a January.
     */
    private final int maxSize = getHowMuchYearFrom2013() * 12;

    private final int mUserType;//用户类型
    /**
     * Set once at construction, so a screen left open past midnight keeps the old "today".
     */
    private String mNowDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date()); //当前日期

    private int mSourceType = 0; //调取源，用分辨使用情况:1：周历，2：日历
    private boolean mHaveStartEndDate = false; //是否有设置起始和终止日期
    private String mStartDate = ""; //起始日期
    private String mEndDate = ""; //终止日期
    /**
     * Pending single day in yyyy-MM-dd form. It is set by the first tap in day mode or when start
     * equals end, and cleared when a range is made. setStartEndDate writes it only in the equal
     * case and otherwise leaves it as it was.
     */
    private String mTempDate = ""; //临时变量
    /**
     * Bounds used by isBelongsToStartEnd. They are only meaningful while mHaveStartEndDate is
     * true.
     */
    private long mStartDateLong = 0;
    private long mEndDateLong = 0;

    public CalendarAdapter(Context context, int sourceType) {
        this.mContext = context;
        this.mSourceType = sourceType;
        mTitleList = new ArrayList<>();
        // createData fills mTitleList, so mTitleList must be created before this call.
        mList = createData();
        monthItemWidth = (SystemInfo.getScreenWidth(context) - DpSpPxSwitch.dp2px(context, 15) * 2) / 7;
        mUserType = BaseManager.getInstance().getLoginInfo().getUserType();
    }

    //设置起始和终止日期
    public void setStartEndDate(long startDate, long endDate) {
        // Non-positive values mean no bound. Only start < end makes a range. Equal values move the
        // day into mTempDate. Start after end, or a missing bound, clears the range but keeps
        // mTempDate, which the click handler relies on when it calls setStartEndDate(0, 0).
        if (startDate > 0) {
            mStartDate = SwitchTimeDate.dateTimeToString(startDate, "yyyy-MM-dd");
        } else {
            mStartDate = "";
        }
        if (endDate > 0) {
            mEndDate = SwitchTimeDate.dateTimeToString(endDate, "yyyy-MM-dd");
        } else {
            mEndDate = "";
        }
        if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate)) {
            if (startDate < endDate) {
                mHaveStartEndDate = true;
                // Reparsing the formatted day strings drops the time of day, so the range check
                // works on whole days.
                mStartDateLong = SwitchTimeDate.stringToDate(mStartDate, "yyyy-MM-dd");
                mEndDateLong = SwitchTimeDate.stringToDate(mEndDate, "yyyy-MM-dd");
            } else if (startDate == endDate) {
                mHaveStartEndDate = false;
                mTempDate = mStartDate;
                mStartDate = "";
                mEndDate = "";
            } else {
                mStartDate = "";
                mEndDate = "";
                mHaveStartEndDate = false;
            }
        } else {
            mStartDate = "";
            mEndDate = "";
            mHaveStartEndDate = false;
        }
    }

    //得到开始日期
    public long getStartDate() {
        // With no range start, the pending single day is reported instead; 0 means nothing is
        // selected.
        if (TextUtils.isEmpty(mStartDate)) {
            if (TextUtils.isEmpty(mTempDate)){
                return 0;
            }
            return SwitchTimeDate.stringToDate(mTempDate, "yyyy-MM-dd");
        }
        return SwitchTimeDate.stringToDate(mStartDate, "yyyy-MM-dd");
    }

    //得到截至日期
    public long getEndDate() {
        if (TextUtils.isEmpty(mEndDate)) {
            return 0;
        }
        return SwitchTimeDate.stringToDate(mEndDate, "yyyy-MM-dd");
    }

    public int getStartDatePosition() {
        return getPositionByDateString(mStartDate);
    }

    public int getEndDatePosition() {
        return getPositionByDateString(mEndDate);
    }

    /**
     * 当开始日期和结束日期相等时，得到它的position值
     */
    public int getPositionForStartEqualsEnd() {
        return getPositionByDateString(mTempDate);
    }

    /**
     * 根据时间字符串，得到它的月份的position
     */
    private int getPositionByDateString(String dateString) {
        // Titles are yyyy-MM, so a yyyy-MM-dd string contains only its own month's title. The
        // result is that month's row index, or -1 when the string is empty, no titles exist, or
        // the month is outside the listed range.
        if (!TextUtils.isEmpty(dateString) && mTitleList.size() > 0) {
            int size = mTitleList.size();
            for (int i = 0; i < size; i++) {
                if (dateString.contains(mTitleList.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    // 创建数据
    private ArrayList<List<String[]>> createData() {
        // Walks back from the current month with one Calendar instance, adding a title and a day
        // list per month. Both lists are reversed at the end, so index 0 is the oldest month and
        // the last index is the current one, which getView relies on for isMax.
        ArrayList<List<String[]>> mList = new ArrayList<>();
        Calendar c = null;
        SimpleDateFormat format = null;
        for (int k = 0; k < maxSize; k++) {
            // 第一次:得到初始时间的日历和格式化信息
            if (k == 0) {
                c = Calendar.getInstance();
                format = new SimpleDateFormat("yyyy-MM-dd");
            } else if (k != 0) {
                c.add(Calendar.MONTH, -1);// 月份数-1
            }
            String timeStr = format.format(c.getTime());
            timeStr = timeStr.substring(0, 7);
            mTitleList.add(timeStr);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);// 本月的日子数
            List<String[]> list = new ArrayList<>();
            for (int i = 1; i <= days; i++) {
                c.set(Calendar.DAY_OF_MONTH, i);
                // Only slot 0 (the day number as text) and slot 1 (the yyyy-MM-dd date) are filled
                // and read.
                String[] strArray = new String[days];
                strArray[0] = i + "";
                strArray[1] = format.format(c.getTime());
                list.add(strArray);
            }
            // The day loop left the calendar on the month's last day, so it is reset to day 1
            // before reading the weekday, and the next month step starts from day 1.
            c.set(Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK is 1 for Sunday, so the grid starts on Sunday: a month starting on
            // Sunday gets 0 leading blanks and one starting on Saturday gets 6. Six blanks plus 31
            // days is 37 cells, the grid size built in createMonthViews.
            int firstDayWeek = c.get(Calendar.DAY_OF_WEEK) - 1;// 每月第一天位于周几
            if (firstDayWeek > 0) {
                for (int i = 0; i < firstDayWeek; i++) {
                    // 该月第一天前面的空格
                    list.add(0, null);
                }
            }
            mList.add(list);
        }
        Collections.reverse(mTitleList);
        Collections.reverse(mList);
        return mList;
    }

    public int getCount() {
        return maxSize;
    }

    public Object getItem(int index) {
        return null;
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.hq_item_lv_calendar, null);
            holder.mLayout = view.findViewById(R.id.linearLayout);
            holder.mYearMonthTv = view.findViewById(R.id.yearmonth);
            // The 37 day cells are built once per inflated row and kept in the holder; setData
            // rebinds them on every call.
            holder.mViewArray = createMonthViews(holder.mLayout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.mYearMonthTv.setText(mTitleList.get(position));
        // Only the last position, the current month, gets isMax = true.
        setData(mList.get(position), holder, position == (maxSize - 1)); // 设置日子
        return view;
    }

    private void setData(final List<String[]> month, final ViewHolder holder, boolean isMax) {
        final int size = month.size();
        final int length = holder.mViewArray.length; // 37
        // Stays -1 until today's cell is drawn, then holds today's day number, which hides every
        // later cell. Example: if today is the 10th, cells 1 to 10 stay visible and cells from the
        // 11th are GONE.
        int flagToday = -1;
        for (int i = 0; i < length; i++) {
            final TextView viewTv = holder.mViewArray[i];
            if (i < size) {
                viewTv.setVisibility(View.VISIBLE);

                final String[] strTime = month.get(i);
                // Null entries are the leading blanks. Text, background, tag and listener are
                // cleared because the cell may have shown a day of a previously bound month.
                if (strTime == null) {
                    viewTv.setText("");
                    viewTv.setBackgroundResource(0);
                    viewTv.setTag(null);
                    viewTv.setOnClickListener(null);
                } else {

                    viewTv.setBackgroundResource(R.drawable.hq_shape_calendar_item_selector);
                    viewTv.setText(strTime[0]);
                    final String selectTime = strTime[1];
                    viewTv.setTag(selectTime);
                    viewTv.setTextColor(Color.parseColor("#323232"));
                    if (isMax) { // 当前月份
                        //今天之后的日子不显示
                        if (flagToday != -1) {
                            viewTv.setVisibility(View.GONE);
                        } else {
                            viewTv.setVisibility(View.VISIBLE);
                            viewTv.setTextColor(Color.parseColor("#323232"));
                        }

                        if (mNowDay.equals(selectTime)) {
                            viewTv.setText("今天");
                            flagToday = Integer.valueOf(strTime[0]);
                        }
                    }

                    // In day mode the pending single day gets the user-type color. User types
                    // other than 1 and 7 keep the selector background.
                    if (mSourceType == 2 && !TextUtils.isEmpty(mTempDate)) {
                        if (selectTime.equals(mTempDate)) { //选择了同样的日期
                            if (mUserType == 1) {
                                viewTv.setBackgroundResource(R.color.hq_calendar_teacher);
                            } else if (mUserType == 7) {
                                viewTv.setBackgroundResource(R.color.hq_calendar_school_admin);
                            }
                        }
                    }
                    // Inside an active range, the start and end cells get the full color and the
                    // days between get the lighter middle color.
                    if (mHaveStartEndDate) {
                        if (isBelongsToStartEnd(selectTime)) {
                            if (selectTime.equals(mStartDate)) {
                                if (mUserType == 1) {
                                    viewTv.setBackgroundResource(R.color.hq_calendar_teacher);
                                } else if (mUserType == 7) {
                                    viewTv.setBackgroundResource(R.color.hq_calendar_school_admin);
                                }
                            } else if (selectTime.equals(mEndDate)) {
                                if (mUserType == 1) {
                                    viewTv.setBackgroundResource(R.color.hq_calendar_teacher);
                                } else if (mUserType == 7) {
                                    viewTv.setBackgroundResource(R.color.hq_calendar_school_admin);
                                }
                            } else {
                                if (mUserType == 1) {
                                    viewTv.setBackgroundResource(R.color.hq_calendar_middle_teacher);
                                } else if (mUserType == 7) {
                                    viewTv.setBackgroundResource(R.color.hq_calendar_middle_school_admin);
                                }
                            }
                        }
                    }

                    viewTv.setOnClickListener(v -> {
                        // The date is read back from the tag at click time; it was set for this
                        // cell on the latest bind.
                        String mGetTime = (String) viewTv.getTag();
                        long mChooseTime = SwitchTimeDate.stringToDate(mGetTime, "yyyy-MM-dd");
                        long lCurrentTime = SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000);
                        // Days after the start of today are ignored. lCurrentTime is multiplied by
                        // 1000 before the comparison with the parsed date.
                        if (mChooseTime > lCurrentTime * 1000) {
                            return;
                        }
                        if (mSourceType == 1) { //周历
                            // Week mode selects the Monday-to-Sunday week that holds the tapped
                            // day.
                            setStartEndDate(SwitchTimeDate.getWeekMonday(mGetTime, "yyyy-MM-dd"), SwitchTimeDate.getWeekSunday(mGetTime, "yyyy-MM-dd"));
                        } else if (mSourceType == 2) { //日历
                            // Day mode is a two-tap state machine. With no pending day, the tap
                            // becomes the pending day and setStartEndDate(0, 0) clears any old
                            // range. A later day completes the range from the pending day and
                            // clears it. An earlier day replaces the pending day. Tapping the
                            // pending day again changes nothing.
                            if (TextUtils.isEmpty(mTempDate)) {
                                mTempDate = mGetTime;
                                setStartEndDate(0, 0);
                            } else {
                                if (!mGetTime.equals(mTempDate)) { //点击的日期和暂存的日期不一至
                                    long mTempDateLong = SwitchTimeDate.stringToDate(mTempDate, "yyyy-MM-dd");
                                    long mGetTimeLong = SwitchTimeDate.stringToDate(mGetTime, "yyyy-MM-dd");
                                    if (mGetTimeLong > mTempDateLong) {
                                        mTempDate = "";
                                        setStartEndDate(mTempDateLong, mGetTimeLong);
                                    } else if (mGetTimeLong < mTempDateLong) {
                                        mTempDate = mGetTime;
                                        setStartEndDate(0, 0);
                                    }
                                }
                            }
                        }
                        // Every row is redrawn because a range can span several months.
                        notifyDataSetChanged();
                    });
                }
            } else {
                viewTv.setVisibility(View.GONE);
            }
        }
    }

    private boolean isBelongsToStartEnd(String targetDate) {
        long targetDateLong = SwitchTimeDate.stringToDate(targetDate, "yyyy-MM-dd");
        // Both bounds are inclusive and at day precision.
        if (targetDateLong >= mStartDateLong && targetDateLong <= mEndDateLong) {
            return true;
        }
        return false;
    }

    // 创建日子容器
    private TextView[] createMonthViews(LinearLayout mLayout) {
        final int padding = DpSpPxSwitch.dp2px(mContext, 10);
        final TextView[] textViewArray = new TextView[37];
        LinearLayout linearLayout = null;
        for (int i = 0; i < 37; i++) {
            // A new horizontal row starts every 7 cells, so 37 cells make five full rows and a
            // sixth row of 2 cells.
            if (i == 0 || i % 7 == 0) {
                linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mLayout.addView(linearLayout);
            }
            final TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LayoutParams(monthItemWidth, LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, padding, 0, padding);
            linearLayout.addView(textView);
            textViewArray[i] = textView;
        }
        return textViewArray;
    }

    private class ViewHolder {
        public LinearLayout mLayout;
        public TextView mYearMonthTv;
        public TextView[] mViewArray;
    }

    private int getHowMuchYearFrom2013() {
        String date = new SimpleDateFormat("yyyy").format(new Date());
        int monthLong = 5;
        try {
            // The year minus 2012; for example, a result of 12 gives maxSize 144. If parsing
            // fails, the default 5 is kept.
            monthLong = Integer.valueOf(date) - 2012;
        } catch (Exception e) {
        }
        return monthLong;
    }


}

/*
 * A date picker made of one NumberPicker that shows five consecutive days centred on mTimeMillis,
 * with the middle entry always selected. A scroll by n positions moves mTimeMillis by n days, then
 * rebuilds the five labels around the new date and recentres. The wheel can therefore move through
 * any number of days while only five values exist. Construction must run generateView before
 * initPicker, because generateView creates the picker and sets mTimeMillis to the current time,
 * and initPicker reads both.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 说明：信息上墙，起始时间选择的view
 */
public class StartTimePickTimeView extends LinearLayout implements
        NumberPicker.OnValueChangeListener {

    private MyNumberPicker mNpLeft;

    private onSelectedChangeListener mOnSelectedChangeListener;

    /**
     * The selected date as epoch milliseconds; it is the centre entry of the wheel and the value
     * sent to the listener.
     */
    private long mTimeMillis;
    // 左边部分偏移量，单位dp
    private int mOffsetMargin = 12;
    // 显示时间长度
    private final int DATA_SIZE = 5;
    private Context mContext;
    private int mYear;
    private int mMonth;
    private int mDay;

    public StartTimePickTimeView(Context context) {
        super(context);
        this.mContext = context;
        generateView();
        initPicker();
    }

    public StartTimePickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        generateView();
        initPicker();
    }

    public StartTimePickTimeView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        generateView();
        initPicker();
    }

    private void generateView() {
            // The view sets its own layout params to full width and wrapped height.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // 构造线性布局容器
        LinearLayout linContainer = new LinearLayout(mContext);
        linContainer.setOrientation(HORIZONTAL);
        linContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linContainer.setGravity(Gravity.CENTER);

        // 左边日期
        mNpLeft = new MyNumberPicker(mContext);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // entries can only be changed by scrolling.
        mNpLeft.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 12 dp left margin is converted to pixels with dip2px.
        params.setMargins(dip2px(mOffsetMargin), 0, 0, 0);
        mNpLeft.setLayoutParams(params);
        mNpLeft.setOnValueChangedListener(this);

        linContainer.addView(mNpLeft);

        addView(linContainer);

        initTime();
    }

    private void initPicker(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimeMillis);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // 设置左边日期滚轮
        updateLeftValue(mTimeMillis);
    }

    /**
     * 更新左边滚轮的相关值
     *
     * @param timeMillis 以当前时刻的时间为出发点
     */
    @SuppressLint("SimpleDateFormat")
    private void updateLeftValue(long timeMillis) {
        // 时间
        String[] times = new String[DATA_SIZE];
        // Labels are the date followed by the short weekday name, formatted in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEE");
        for (int i = 0; i < DATA_SIZE; i++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeMillis);
            // Offsets run from -2 to +2 days, so for a time on day D the entries are D-2 to D+2
            // and index 2 is D itself.
            c.add(Calendar.DAY_OF_MONTH, i - DATA_SIZE / 2);
            times[i] = sdf.format(c.getTimeInMillis());
        }
        mNpLeft.setMinValue(0);
        // The range 0 to DATA_SIZE-1 matches the length of the labels array.
        mNpLeft.setMaxValue(times.length - 1);
        KLog.e("info", "时间表-1--" + times[0]);
        KLog.e("info", "时间表-2--" + times[1]);
        KLog.e("info", "时间表-3--" + times[2]);
        KLog.e("info", "时间表-4--" + times[3]);
        KLog.e("info", "时间表-5--" + times[4]);
        mNpLeft.setDisplayedValues(times);
        mNpLeft.setValue(DATA_SIZE / 2);
        // Setting the range can turn wrapping back on, so it is switched off after the range and
        // labels are set; the wheel then stops at both ends.
        mNpLeft.setWrapSelectorWheel(false);
        mNpLeft.postInvalidate();

    }

    /**
     * 选择的时间改变时
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mTimeMillis);
        // Only the difference matters. Scrolling from 2 to 3 adds one day, and 2 to 0 subtracts
        // two, because updateLeftValue always resets the value to the middle entry.
        c.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
        // The labels are rebuilt around the new date before mTimeMillis is stored, and the
        // listener sees the stored value.
        updateLeftValue(c.getTimeInMillis());
        mTimeMillis = c.getTimeInMillis();
        if (mOnSelectedChangeListener != null) {
            mOnSelectedChangeListener.onSelected(this, mTimeMillis);
        }
    }

    private void initTime() {
        mTimeMillis = Calendar.getInstance().getTimeInMillis();
    }


    public void setTimeMillis(long timeMillis) {
        // 0 means "now": that branch only sets mTimeMillis to the current time. The wheel keeps
        // its old labels until initPicker runs again, for example through setViewType or the next
        // scroll.
        if (timeMillis != 0) {
            this.mTimeMillis = timeMillis;
            initPicker();
            postInvalidate();
        } else {
            initTime();
        }

    }

    /**
     * Rebuilds the wheel labels around the current mTimeMillis.
     */
    public void setViewType() {
        initPicker();
    }

    public void setOnSelectedChangeListener(onSelectedChangeListener onSelectedChangeListener) {
        mOnSelectedChangeListener = onSelectedChangeListener;
    }

    /**
     * 选择的时间改变时回调
     */
    public interface onSelectedChangeListener {
        void onSelected(StartTimePickTimeView sv, long timeMillis);
    }


    private int dip2px(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Multiplies by the screen density and rounds to the nearest pixel: 12 dp at density 2.0
        // gives 24.5, which becomes 24.
        return (int) (dp * density + 0.5f);
    }
}

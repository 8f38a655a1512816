/*
 * Lets a user choose lesson slots for one prepare id on an 8-section by 5-day grid and submit them
 * for a chosen week. On create it loads the existing schedule from the model to preselect cells,
 * builds three rows of week days for a looping pager around a reference time, and centres the
 * pager on the middle row. Swiping recomputes the two weeks beside the shown page, and a
 * year-month picker rebuilds all three. Submitting pairs every selected cell with the shown week
 * and sends the list through the model, whose reply arrives in processingMsg and either returns
 * the new time to the caller or shows an error.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.base.widget.loopviewpager.LoopViewPager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.PrepareScheduleBean;
import com.lornenor.education.excellentlearning.entity.httpparams.UpdateClassTimeParams;
import com.lornenor.education.excellentlearning.model.classes.UpdateClassTimeModelImpl;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateClassTimeActivity extends ColorStatusBarActivity {

    private ImageView mBackIv;
    private ImageView mTitleIcon;
    private TextView mTitleTv;
    private TextView mOverTv;
    private LoopViewPager mViewPager;
    private LinearLayout mTitleLayout;
    private LinearLayout mSelectClassesRv;

    private String mYearStr;
    private String mMonthStr;

    /**
     * Selected grid cells as zero-based "section,day" tags, the same form as each cell's view tag,
     * so membership tests match clicks directly; it is shared by all pager pages rather than kept
     * per week.
     */
    private ArrayList<String> mSelectedList;

    private ParentDialog mConfirmDialog;
    private SamplePagerAdapter mSamplePagerApt;
    private UpdateClassTimeModelImpl mModel;
    private SelectDateTwoWheelView mDateView;
    /**
     * Reused by submitUpdateDate, which clears and resets it on every call.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private String mPrepareId;
    private Context mCt;

    /**
     * Three lists of day timestamps in seconds, indexed like the pager positions; the adapter
     * reads them to label its rows and submit reads the shown page's fifth entry.
     */
    private List<List<Long>> mInitThreeWeeks;

    /**
     * Intent extra key under which the server's reply string is returned to the caller with
     * UPDATE_CLASS_TIME_RESULT_CODE.
     */
    public static final String UPDATE_NEW_CLASS_TIME = "new_class_time";
    public static final int UPDATE_CLASS_TIME_RESULT_CODE = 102;
    public static final int UPDATE_CLASS_TIME_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps must run in this order: init creates the model and lists, initViews finds the
        // views that addListener and initData use.
        init();
        initViews();
        addListener();
        initData();
    }

    private void init() {
        mCt = this;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mPrepareId = bundle.getString("prepare_id");
        }
        // The model reports results through this activity's UI handler, which delivers them to
        // processingMsg.
        mModel = new UpdateClassTimeModelImpl(this.getUiHandler());
        mInitThreeWeeks = new ArrayList<>(3);
        mSelectedList = new ArrayList<String>(5);
    }

    private void initViews() {
        mBackIv = (ImageView) findViewById(R.id.mBackIv);
        mTitleLayout = (LinearLayout) findViewById(R.id.mTitleLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mTitleIcon = (ImageView) findViewById(R.id.mTitleIcon);
        mOverTv = (TextView) findViewById(R.id.mOverTv);
        mViewPager = (LoopViewPager) findViewById(R.id.mViewPager);
        mSelectClassesRv = (LinearLayout) findViewById(R.id.mSelectClassesRv);
        mDateView = new SelectDateTwoWheelView(this);
    }

    private void addListener() {
        mBackIv.setOnClickListener(this);
        mTitleLayout.setOnClickListener(this);
        mOverTv.setOnClickListener(this);
    }

    private void initData() {
        // Stored sections and week ids are one-based; subtracting one turns them into grid tags,
        // so section 3 on week id 2 becomes "2,1" and preselects row 2, column 1.
        List<PrepareScheduleBean> mPreScheduleList = mModel.getPreScheduleList(mPrepareId);
        if (mPreScheduleList != null && mPreScheduleList.size() > 0) {
            for (PrepareScheduleBean prepareScheduleBean : mPreScheduleList) {
                mSelectedList.add((prepareScheduleBean.section - 1) + ","
                        + (prepareScheduleBean.weekId - 1));
            }
            // lessonDate is in seconds: it is formatted as is but multiplied by 1000 for
            // getThreeWeeks, which takes milliseconds.
            setDateStr(SwitchTimeDate.getTimeFormat("yyyy年MM月", mPreScheduleList.get(0).lessonDate));
            mInitThreeWeeks = mModel.getThreeWeeks(mPreScheduleList.get(0).lessonDate * 1000);
        } else {
            setDateStr(SwitchTimeDate.getTimeFormat("yyyy年MM月", System.currentTimeMillis() / 1000));
            mInitThreeWeeks = mModel.getThreeWeeks(System.currentTimeMillis());
        }

        // Runs after mSelectedList is filled so the grid can preselect saved cells, and the
        // adapter is built after mInitThreeWeeks is set because createItem reads it.
        addSelectLayout();
        mSamplePagerApt = new SamplePagerAdapter();
        mViewPager.setAdapter(mSamplePagerApt);
        // Starts on the middle page so the weeks on both sides are available to swipe to.
        mViewPager.setCurrentItem(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Refills the two other pages relative to the newly shown week, then sets the
                // title from that week's third day.
                mSamplePagerApt.restDataForItem(mViewPager.getCurrentItem());
                setDateStr(SwitchTimeDate.getTimeFormat("yyyy年MM月",
                        mInitThreeWeeks.get(mViewPager.getCurrentItem()).get(2)));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Builds the 8 by 5 grid: each cell is tagged "row,column", shows the selected icon when its
     * tag is in mSelectedList, and toggles that membership on click.
     */
    private void addSelectLayout() {
        for (int i = 0; i < 8; i++) {// 8节课程
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 5; j++) {// 5天课程
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_class_time));
                String tag = i + "," + j;
                imageView.setTag(tag);
                if (mSelectedList.contains(tag)) {
                    imageView.setSelected(true);
                    imageView.setImageResource(R.drawable.h_icon);
                } else {
                    imageView.setSelected(false);
                    imageView.setImageDrawable(null);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tag = (String) view.getTag();
                        // Toggling keeps the list and the view in step: a tag is removed together
                        // with its icon, or added together with it, so no tag is stored twice.
                        if (mSelectedList.contains(tag)) {
                            mSelectedList.remove(tag);
                            view.setSelected(false);
                            ((ImageView) view).setImageDrawable(null);
                        } else {
                            mSelectedList.add(tag);
                            view.setSelected(true);
                            ((ImageView) view).setImageResource(R.drawable.h_icon);
                        }
                    }
                });
                // Each cell is one fifth of the screen width less 35dp, so five cells fill a row.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        (SystemInfo.getScreenWidth(this) - DpSpPxSwitch.dp2px(this, 35)) / 5,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayout.addView(imageView, layoutParams);
            }
            // Each row is one eighth of the screen height left after the status bar and 107dp.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (SystemInfo.getScreenHeight(this) - StatusBarCompat.getStatusBarHeight(this) - DpSpPxSwitch
                            .dp2px(this, 107)) / 8);
            mSelectClassesRv.addView(linearLayout, layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackIv:
                ViewUtil.backToOtherActivity(this);
                break;
            case R.id.mTitleLayout:
                selectYearAndMonth();
                break;
            case R.id.mOverTv:
                submitUpdateDate();
                break;
        }
    }

    /**
     * 选择时间
     */
    private void selectYearAndMonth() {
        // Switches the title arrow to level 1 while the picker is open; the dismiss listener and
        // the submit callback both restore level 0.
        promptTitleState(true);
        mDateView.showAtBOTTOM(LayoutInflater.from(UpdateClassTimeActivity.this)
                .inflate(R.layout.activity_update_class_time, null));
        // The picker starts from the year and month strings that setDateStr parsed from the title.
        mDateView.setPosition(mYearStr, mMonthStr);
        mDateView.setmModel(mModel);
        mDateView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                promptTitleState(false);
            }
        });
        mDateView.setOnSumbitListenering(new SelectDateTwoWheelView.OnSumbitListenering() {

            @Override
            public void getCurrentMonthOneDay(long time) {
                // The picker's time is in seconds; resetDate multiplies it by 1000 and rebuilds
                // all three pages around it. The title is set after it, because its page switch
                // may set the title from the old weeks.
                mSamplePagerApt.resetDate(time);
                setDateStr(SwitchTimeDate.getTimeFormat("yyyy年MM月", time));
                promptTitleState(false);
            }
        });
    }

    /**
     * Refuses a week that is already too old, builds one schedule entry per selected cell for the
     * shown week and sends them once the network is available.
     */
    private void submitUpdateDate() {
        mCalendar.clear();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so on a Wednesday (4) tamp is five
        // days before now, in seconds.
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        long tamp = (System.currentTimeMillis() / 1000) - ((dayOfWeek + 1) * 24 * 3600);
        ArrayList<PrepareScheduleBean> mPresentList = new ArrayList<PrepareScheduleBean>(5);
        if (mSelectedList.size() > 0) {
            // The shown week's fifth timestamp must be later than tamp, otherwise the prompt is
            // shown and nothing is sent.
            if (tamp >= mInitThreeWeeks.get(mViewPager.getCurrentItem()).get(4)) {
                OtherUtilities.showToastText(this, getString(R.string.can_not_submit_date_prompt));
            } else {
                for (String selectedStr : mSelectedList) {
                    PrepareScheduleBean mPresent = new PrepareScheduleBean();
                    // Every entry carries the shown week's fifth timestamp; the cell tag gives the
                    // one-based section and week id, so "2,1" becomes section 3, week id 2.
                    mPresent.lessonDate = mInitThreeWeeks.get(mViewPager.getCurrentItem()).get(4);
                    String[] strArr = selectedStr.split(",");
                    mPresent.section = Integer.parseInt(strArr[0]) + 1;
                    mPresent.weekId = Integer.parseInt(strArr[1]) + 1;
                    mPresentList.add(mPresent);
                }
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    showLoadingDialog();
                    mModel.requestUpdateTime(new UpdateClassTimeParams(mPrepareId, mPresentList));
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.network_error_prompt));
                }
            }
        } else {
            OtherUtilities.showToastText(this, "请选择上课时间");
        }
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // Success: the reply string is returned to the caller with result code 102 and this
            // screen closes.
            case 107801:
                closeLoadingDialog();
                Intent resultIntent = new Intent();
                resultIntent.putExtra(UPDATE_NEW_CLASS_TIME, (String) msg.obj);
                ViewUtil.backToActivityForResult(this, UPDATE_CLASS_TIME_RESULT_CODE, resultIntent);
                break;
            case 107802:
                closeLoadingDialog();
                // On failure, arg1 6901 opens a dialog leading to PrepareListActivity, 6226 shows
                // a permission toast, and any other value shows the message carried in msg.obj.
                if (6901 == msg.arg1) {
                    ViewTools.showDialogForJumpActivity(this, PrepareListActivity.class,
                            getString(R.string.be_remove_prompt));
                } else if (6226 == msg.arg1) {
                    OtherUtilities.showToastText(this, "操作权限不足");
                } else {
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }
                break;

        }
    }

    /**
     * Shows the title and splits it for the picker: for the form yyyy年MM月, first is 4, the year is
     * characters 0 to 3 and the month is characters 5 and 6, dropping the trailing 月.
     */
    private void setDateStr(String date) {
        mTitleTv.setText(date);
        int first = date.indexOf("年");
        mYearStr = date.substring(0, first);
        mMonthStr = date.substring(first + 1, date.length() - 1);
    }

    /**
     * Holds three prebuilt rows of day labels that are reused for the whole screen's life; their
     * text is rewritten as the weeks change instead of new views being made.
     */
    private class SamplePagerAdapter extends PagerAdapter {
        ArrayList<ViewGroup> mViewList;
        private int mSize;

        public SamplePagerAdapter() {
            mViewList = new ArrayList<ViewGroup>(3);
            for (int i = 0; i < 3; i++) {
                ViewGroup createView = (ViewGroup) createItem(i);
                mViewList.add(createView);
            }
            mSize = 3;
        }

        public int getCount() {
            return mSize;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            // destroyItem never removes views, so a row may still be in the container; it is taken
            // out first because adding a view that already has a parent throws.
            if (container.equals(view.getParent())) {
                container.removeView(view);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        /**
         * Labels the five days of week index with their day of month, giving each an equal share
         * of the row's width.
         */
        private View createItem(int index) {
            LinearLayout mRow = new LinearLayout(mCt);
            mRow.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 5; i++) {
                TextView mTextView = new TextView(mCt);
                mTextView.setText(SwitchTimeDate.getTimeFormat("dd", mInitThreeWeeks.get(index).get(i)));
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setTextColor(mCt.getResources().getColor(R.color.select_c_item));
                ViewUtil.setTextSizeForViewBySizeId(mTextView, mCt, R.dimen.date_hour_tv_size);
                mRow.addView(mTextView, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            return mRow;
        }

        /**
         * Rewrites the row's labels from the week now stored for that position.
         */
        private void setData(int position, int type) {
            ViewGroup mRow = mViewList.get(position);
            int childCount = mRow.getChildCount();
            if (childCount > 0) {
                List<Long> list = mInitThreeWeeks.get(position);
                for (int i = 0; i < childCount; i++) {
                    TextView childAt = (TextView) mRow.getChildAt(i);
                    if (type == 0) {
                        childAt.setText(SwitchTimeDate.getTimeFormat("dd", list.get(i)));
                    } else {
                        childAt.setText(SwitchTimeDate.getTimeFormat("dd", list.get(i)));
                    }
                }
            }
        }

        public void restDataForItem(int position) {
            // The pager position's fifth timestamp, converted to milliseconds, is the centre for a
            // new set of three weeks.
            long time = mInitThreeWeeks.get(position).get(4) * 1000;
            List<List<Long>> mThreeWeeks = mModel.getThreeWeeks(time);
            // Only the other two pages change: the week before the selected one goes to the page
            // before it in the loop and the week after goes to the page after it, so from page 0
            // the next page is 1 and the previous is 2.
            if (position == 0) {
                mInitThreeWeeks.set(1, mThreeWeeks.get(2));
                mInitThreeWeeks.set(2, mThreeWeeks.get(0));
                setData(2, 0);
                setData(1, 1);
            } else if (position == 1) {
                mInitThreeWeeks.set(0, mThreeWeeks.get(0));
                mInitThreeWeeks.set(2, mThreeWeeks.get(2));
                setData(0, 0);
                setData(2, 1);
            } else if (position == 2) {
                mInitThreeWeeks.set(0, mThreeWeeks.get(2));
                mInitThreeWeeks.set(1, mThreeWeeks.get(0));
                setData(1, 0);
                setData(0, 1);
            }
        }

        public void resetDate(long time) {
            mViewPager.setCurrentItem(1);
            // The picker time is in seconds; every one of the three rows is relabelled from the
            // new weeks.
            mInitThreeWeeks = mModel.getThreeWeeks(time * 1000);
            for (int i = 0; i < mInitThreeWeeks.size(); i++) {
                List<Long> timeList = mInitThreeWeeks.get(i);
                ViewGroup mRow = mViewList.get(i);
                for (int j = 0; j < timeList.size(); j++) {
                    TextView childAt = (TextView) mRow.getChildAt(j);
                    childAt.setText(SwitchTimeDate.getTimeFormat("dd", timeList.get(j)));
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void promptTitleState(boolean isShow) {
        if (isShow) {
            // Level 1 is used while the picker is open and level 0 otherwise.
            mTitleIcon.setImageLevel(1);
        } else {
            mTitleIcon.setImageLevel(0);
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_class_time;
    }

}

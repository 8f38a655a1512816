/*
 * Hosts the two preparation tabs of one class in a ViewPager, with tab labels and an underline
 * cursor that slides as the pages scroll. Two PrepareFragment instances are built up front for
 * positions 0 and 1, using the class id from the intent. Selecting a page recolours the labels and
 * tells that fragment to reload from local data. Clicking a label switches pages, and the back
 * icon leaves the activity.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PrepareListActivity extends ColorStatusBarActivity {

    /**
     * Intent key for the class id; jump2Me writes it and initViewsAndData reads it.
     */
    public static final String PREPARE_CLASS_ID = "nClass_id";
    private ImageView mTitleBackIv;
    private TextView mPreparedTv, mPreparingTv;
    private ViewPager mViewPager;
    private List<PrepareFragment> mFgtList;
    private LinearLayout mBarLayout;
    private View mCursor;
    /**
     * Distance the cursor travels between the two tabs: the first label's text width plus its
     * right margin.
     */
    private int mCursorScrollWidth;
    private String mClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewsAndData();
        initViewPager();
        addListener();
    }

    private void initViewsAndData() {
        mClassId = this.getIntent().getStringExtra(PREPARE_CLASS_ID);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTitleBackIv = (ImageView) findViewById(R.id.iv_prepare_back);
        mPreparedTv = (TextView) findViewById(R.id.tv_prepared_prepare);
        mPreparingTv = (TextView) findViewById(R.id.tv_preparing_prepare);
        // Pixel width of the first label's text; it sets both the cursor's width and its travel.
        float textWidth = mPreparedTv.getPaint().measureText(mPreparedTv.getText().toString());
        mBarLayout = (LinearLayout) findViewById(R.id.layout_prepare_bar);
        mCursor = new View(this);
        mCursor.setBackgroundColor(getResources().getColor(R.color.app_main_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) textWidth,
                DpSpPxSwitch.dp2px(this, 2));
        // Index 1 places the cursor right after the bar's first child.
        mBarLayout.addView(mCursor, 1, params);
        // For example, a 120 px label with a 40 px right margin gives 160 px, so half a swipe
        // moves the cursor 80 px.
        mCursorScrollWidth = (int) textWidth + ((LinearLayout.LayoutParams) mPreparedTv.getLayoutParams()).rightMargin;
    }

    private void addListener() {
        mTitleBackIv.setOnClickListener(this);
        mPreparedTv.setOnClickListener(this);
        mPreparingTv.setOnClickListener(this);
    }

    private void initViewPager() {
        mFgtList = new ArrayList<>();
        // Fragment i gets position i: 0 is the finished tab and 1 the in-progress tab.
        for (int i = 0; i < 2; i++) {
            PrepareFragment fragment = PrepareFragment.newInstance(i, mClassId);
            mFgtList.add(fragment);
        }
        mViewPager.setAdapter(new PrepareFgtAdapter(getSupportFragmentManager(), mFgtList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the offset is used. With two pages the left page of any scroll is 0, so an
                // offset from 0 to 1 maps straight onto the cursor's travel; zero offsets are
                // skipped.
                if (positionOffset != 0) {
                    mCursor.setTranslationX(mCursorScrollWidth * positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager does not report the initial page through this callback, so the first
                // tab relies on the fragment's own firstLoadData.
                switchTextSizeAndColor(position);
                mFgtList.get(position).loadDataFromLocal();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_prepare_back:
                ViewUtil.backToOtherActivity(this);
                break;
            case R.id.tv_prepared_prepare:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_preparing_prepare:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Highlights the selected label with the main colour and greys the other; the tag stores the
     * position on the highlighted label.
     */
    private void switchTextSizeAndColor(int position) {
        if (position == 0) {
            mPreparedTv.setTextColor(getResources().getColor(R.color.app_main_color));
            mPreparedTv.setTag(position);
            mPreparingTv.setTextColor(getResources().getColor(R.color.color_hint_aaaaaa));
        } else {
            mPreparedTv.setTextColor(getResources().getColor(R.color.color_hint_aaaaaa));
            mPreparingTv.setTextColor(getResources().getColor(R.color.app_main_color));
            mPreparingTv.setTag(position);
        }
    }

    /**
     * Starts this screen for the given class id.
     */
    public static void jump2Me(Activity activity, String classId) {
        Bundle bundle = new Bundle();
        bundle.putString(PREPARE_CLASS_ID, classId);
        ViewUtil.jumpToOtherActivity(activity, PrepareListActivity.class, bundle);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prepare_layout;
    }

    /**
     * The state adapter may rebuild fragments. instantiateItem stores the instances actually in use
     * in mFgtList, so onPageSelected always reaches a live fragment.
     */
    private class PrepareFgtAdapter extends FragmentStatePagerAdapter {

        private List<PrepareFragment> mList;

        PrepareFgtAdapter(FragmentManager fm, List<PrepareFragment> list) {
            super(fm);
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * The state adapter calls this only when it has no saved fragment for the position; it
         * returns the instance built up front.
         */
        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PrepareFragment fragment = (PrepareFragment) super.instantiateItem(container, position);
            mList.set(position, fragment);
            return fragment;
        }
    }
}

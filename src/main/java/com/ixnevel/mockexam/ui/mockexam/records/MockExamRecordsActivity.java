/*
 * Shows the mock exam records screen as two swipeable pages tied to a tab strip: unfinished
 * records at position 0 and finished ones at position 1. Callers open it through startActivity,
 * which puts the starting page index into the intent, and onCreate reads that index back and
 * selects the page. Event bus messages that reach the activity are passed on to every fragment in
 * its fragment manager that is a subscriber listener. Destroying the activity posts event 50102.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.widget.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 模考记录界面
 */
public class MockExamRecordsActivity extends BaseActivity {
    /**
     * Page indices of the pager. FLAG_LEFT selects the unfinished-records page and FLAG_RIGHT the
     * finished one, matching the order of fragments built in onCreate.
     */
    public static final int FLAG_LEFT = 0;
    public static final int FLAG_RIGHT = 1;

    /**
     * Intent extra key that carries the starting page index.
     */
    public static final String MOCK_EXAM_ACTIVITY_FLAG = "mock_exam_activity.flag";

    public static final String MOCK_EXAM_ACTIVITY_FLAG_TIME = MOCK_EXAM_ACTIVITY_FLAG + ".time";

    private int mCurrentFlag = FLAG_LEFT;

    private ViewPager mViewPager;
    private MyTabLayout mMyTabLayout;

    private List<Fragment> mFragmentList;

    private MockPagerAdapter mMockPagerAdapter;

    private SToolBar mSToolBar;

    /**
     * Opens the screen on the unfinished-records page.
     */
    public static void startActivity(Activity act) {
        startActivity(act, FLAG_LEFT);
    }

    public static void startActivity(Activity act, int flag) {
        Intent intent = new Intent(act, MockExamRecordsActivity.class);
        intent.putExtra(MOCK_EXAM_ACTIVITY_FLAG, flag);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam_record);
        StatusBarUtils.setStatusBarColorDefault(this);
        AnalyticsEventAgent.getInstance().ScreenLabelMockRecord();
        // A missing extra falls back to FLAG_LEFT. A value outside 0..1 is left to ViewPager,
        // which clamps it into the valid page range.
        mCurrentFlag = getIntent().getIntExtra(MOCK_EXAM_ACTIVITY_FLAG, FLAG_LEFT);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mMyTabLayout = (MyTabLayout) findViewById(R.id.mock_tab_layout_new);
        mSToolBar = (SToolBar) fIb(R.id.id_mock_exam_record_tool_bar);
        // The order of this list fixes the page order: index 0 is RecordsUnCompletedFragment and
        // index 1 is RecordsCompletedFragment.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new RecordsUnCompletedFragment());
        mFragmentList.add(new RecordsCompletedFragment());
        mMockPagerAdapter =
                new MockPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mMockPagerAdapter);
        mMyTabLayout.setViewPager(mViewPager);
        // This runs after setAdapter because ViewPager ignores setCurrentItem while it has no
        // adapter.
        mViewPager.setCurrentItem(mCurrentFlag);
        setListener();
    }

    private void setListener() {
        // The toolbar's left button closes the screen.
        mSToolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected String[] getNeedPermissions() {
        return new String[0];
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {

    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        // Event 50101 finishes the activity but does not return, so the same event is still
        // forwarded to the fragments below.
        if (event.eventType == 50101) {
            finish();
        }
        // 将事件转发给订阅了事件的子 Fragment
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // With no fragment list there is nothing to forward to.
        if (fragmentList == null) {
            return;
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof EventBusManager.SubscriberListener) {
                ((EventBusManager.SubscriberListener) fragment).onEventHandler(event);
            }
        }
    }


    /**
     * Serves the fragments from the list built in onCreate. FragmentPagerAdapter calls getItem
     * only when the fragment manager holds no fragment for that position.
     */
    public class MockPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public MockPagerAdapter(FragmentManager fm, List<Fragment> fragmentCount) {
            super(fm);
            this.mFragmentList = fragmentCount;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts 50102 after super.onDestroy. Both record fragments reload from page 1 when they
        // receive 50102.
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
    }
}

/*
 * Hosts three paged tabs that show how a homework assignment was completed: check-ins, viewing and
 * time used. jump2Me puts the class, homework and creator ids into the launch bundle. onCreate
 * copies them into static fields, which the fragments read directly. The activity also listens for
 * one broadcast action and, for two event codes, shows a dialog that leads back to the main screen
 * when the event concerns the class in YouXue.delClassId or the current user.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HmFinishActivity extends ColorStatusBarActivity {

    public static String KEY_CLASS_ID = "classId";
    public static String KEY_HOMEWORK_ID = "homeworkId";
    public static String KEY_CREATOR_ID = "creatorId";
    /**
     * Static, so they are shared with the fragments and overwritten by each new launch; they are
     * only valid after onCreate has run.
     */
    public static String mClassId, mHomeworkId, mCreatorId;

    public static void jump2Me(Activity from, String classId, String homeworkId, String creatorId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASS_ID, classId);
        bundle.putString(KEY_HOMEWORK_ID, homeworkId);
        bundle.putString(KEY_CREATOR_ID, creatorId);
        // The bundle keys must match the ones onCreate reads.
        ViewUtil.jumpToOtherActivity(from, HmFinishActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the activity was started with extras, as jump2Me does; without them getExtras()
        // returns null and this line throws.
        mClassId = getIntent().getExtras().getString(KEY_CLASS_ID);
        mHomeworkId = getIntent().getExtras().getString(KEY_HOMEWORK_ID);
        mCreatorId = getIntent().getExtras().getString(KEY_CREATOR_ID);
        initViews();
    }

    private void initViews() {
        XTabLayout mTabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        ViewPager mViewPage = (ViewPager) findViewById(R.id.view_pager);
        List<LazyFragment> list = new ArrayList<>();
        list.add(new HmFinishStatisticsFragment());
        list.add(new HmReadSituationFragment());
        list.add(new HmUseTimeFragment());
        // The adapter's page order fixes the tab titles returned by getPageTitle, so reordering
        // these fragments needs the titles reordered too.
        HomeWorkFgtAdapter adapter = new HomeWorkFgtAdapter(getSupportFragmentManager(), list);
        mViewPage.setAdapter(adapter);
        // A limit of 3 keeps the other two pages alive beside the current one, so none of the
        // three fragments is torn down when switching tabs.
        mViewPage.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPage);
        mTabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected Set<String> interestedAction() {
        // Only this action is delivered to notifyInterestedEvent.
        Set<String> noticeHashSet = new HashSet<>();
        noticeHashSet.add("--action.convarcation.action--");
        return noticeHashSet;
    }

    @Override
    protected void notifyInterestedEvent(int whatAction, Bundle valueBundle) {
        super.notifyInterestedEvent(whatAction, valueBundle);
        // Flag array carried by the event; null is allowed and skips the class checks.
        String[] userFlag = valueBundle.getStringArray("key.flag");
        switch (whatAction) {
            case 10030019:
                // Users of type 7 always get the dialog, whatever the flag holds.
                if (UserStateUtil.getCurrentUserType() == 7) {
                    ViewTools.showDialogForJumpMainActivity(HmFinishActivity.this, getString(R.string.yx_studey_state_tips));
                    return;
                }
                // Fires only when the first flag entry equals the class id stored in
                // YouXue.delClassId.
                if (null != userFlag && userFlag[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(HmFinishActivity.this, getString(R.string.yx_studey_state_tips));
                    return;
                }
                break;
            case 10030003:
                // Needs both a user match on the first entry and a class match on the second, so a
                // flag array with fewer than two entries fails here once the user matches.
                if (null != userFlag && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), userFlag[0]) &&
                        userFlag[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(HmFinishActivity.this, getString(R.string.yx_studey_state_dismiss));
                    return;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.hm_finish_activity;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        // Returns itself so the base activity works with this concrete instance.
        return this;
    }

    @Override
    public String getToolBarTitle() {
        return "作业完成情况";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    private class HomeWorkFgtAdapter extends FragmentStatePagerAdapter {

        private List<LazyFragment> mList;

        HomeWorkFgtAdapter(FragmentManager fm, List<LazyFragment> list) {
            super(fm);
            mList = list;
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
            // Positions outside 0 to 2 get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "打卡情况";
                    break;
                case 1:
                    title = "查询情况";
                    break;
                case 2:
                    title = "作业用时";
                    break;
            }
            return title;
        }
    }
}

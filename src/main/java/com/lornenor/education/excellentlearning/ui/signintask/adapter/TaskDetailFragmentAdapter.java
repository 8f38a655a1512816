/*
 * Pages through a fixed list of lazy fragments and remembers which one is the current primary
 * page, so callers can reach it through getCurFragment. Page titles depend on the user type: type
 * 1 gets one pair of titles, every other type gets another, and positions past 1 get an empty
 * title.
 */
package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lornenor.education.base.utils.UserStateUtil;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;

import java.util.List;

public class TaskDetailFragmentAdapter extends FragmentStatePagerAdapter {

    private List<LazyFragment> mList;

    private Fragment mCurFragment;

    public TaskDetailFragmentAdapter(FragmentManager fm, List<LazyFragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            // Updated on each setPrimaryItem call; null until the pager first makes a page
            // primary.
            mCurFragment = ((Fragment) object);
        }
    }

    public Fragment getCurFragment() {
        return mCurFragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the same instance held in the list; the pager calls this when it needs a
        // fragment for that page.
        return mList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = 1 == UserStateUtil.getCurrentUserType() ? "打卡成果" : "全部成果";
                break;

            case 1:
                title = 1 == UserStateUtil.getCurrentUserType() ? "完成情况" : "我的成果";
                break;
        }
        return title;
    }

}

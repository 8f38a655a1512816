/*
 * Builds the three home tabs into a ViewPager and keeps three footer icon and label pairs in step
 * with the visible page. Positions 0 to 2 mean the same tab in the fragment list and in both
 * footer arrays, so their orders must match. switchByPosition jumps without animation, then marks
 * only the matching footer pair as selected.
 */
package com.lornenor.education.excellentlearning.ui.main.student;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.ui.main.MineFragment;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用首页的切换逻辑
 */

public class StudentAppMainChangedHelper {
    private ViewPager viewPager;
    private Activity mAc;
    /**
     * The fragment instances are created once in the constructor and handed out by both the
     * adapter and getFgtByPosition, so callers get the same objects the pager shows.
     */
    private ArrayList<LazyFragment> mFgtList;
    private ImageView[] mFooterPicViews;
    private TextView[] mFooterTextViews;


    public StudentAppMainChangedHelper(BaseActivity ac, RelativeLayout view) {
        mAc = ac;
        mFgtList = new ArrayList<>(3);
        mFgtList.add(new StudentIndexFragment());
        mFgtList.add(new StudentFindFragment());
        mFgtList.add(new MineFragment());
        viewPager = (ViewPager) view.findViewById(2131299160);
        // With three pages, a limit of 2 keeps every page attached from any position.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MainFragmentAdapter(ac.getSupportFragmentManager(), mFgtList));
        createViewsArray(view);
    }

    /**
     * Only 0, 1 and 2 select a footer pair; any other value leaves all three unselected.
     */
    public void switchByPosition(int position) {
        viewPager.setCurrentItem(position, false);
        switchTitleNameAndFooterView(position);
    }

    /**
     * Returns the same instance the pager holds, and throws IndexOutOfBoundsException outside 0 to
     * 2.
     */
    public Fragment getFgtByPosition(int position) {
        return mFgtList.get(position);
    }

    private void createViewsArray(RelativeLayout view) {
        mFooterPicViews = new ImageView[3];
        mFooterTextViews = new TextView[3];
        mFooterPicViews[0] = (ImageView) view.findViewById(2131299151);
        mFooterTextViews[0] = (TextView) view.findViewById(2131299152);
        mFooterPicViews[1] = (ImageView) view.findViewById(2131299157);
        mFooterTextViews[1] = (TextView) view.findViewById(2131299158);
        mFooterPicViews[2] = (ImageView) view.findViewById(2131299155);
        mFooterTextViews[2] = (TextView) view.findViewById(2131299156);
    }

    /**
     * Sets every pair explicitly, so the previously selected tab is cleared in the same pass.
     */
    private void switchTitleNameAndFooterView(int selected) {
        for (int i = 0; i < mFooterPicViews.length; i++) {
            if (i == selected) {
                mFooterPicViews[i].setSelected(true);
                mFooterTextViews[i].setSelected(true);
            } else {
                mFooterPicViews[i].setSelected(false);
                mFooterTextViews[i].setSelected(false);
            }
        }
    }

    /**
     * Hands back the prebuilt fragments instead of creating new ones on each getItem call.
     */
    private class MainFragmentAdapter extends FragmentStatePagerAdapter {
        List<LazyFragment> mList;

         MainFragmentAdapter(FragmentManager fm, List<LazyFragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int i) {
            return mList.get(i);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}

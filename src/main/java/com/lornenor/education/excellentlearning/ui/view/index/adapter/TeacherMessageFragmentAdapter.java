/*
 * Gives a ViewPager a fixed list of TeacherMessageFragment instances by position. As a
 * FragmentStatePagerAdapter it may save and destroy the fragments of pages far from the current
 * one, while the list still holds the instances.
 */
package com.lornenor.education.excellentlearning.ui.view.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lornenor.education.excellentlearning.ui.view.index.fragment.TeacherMessageFragment;

import java.util.List;

/**
 * Pages of the teacher index's class message card, one fragment per class homework message.
 */
public class TeacherMessageFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<TeacherMessageFragment> mFragments;

    public TeacherMessageFragmentAdapter(FragmentManager fm, List<TeacherMessageFragment> fragments) {
        super(fm);
        // The caller's list is kept, not copied. Changing it afterwards needs notifyDataSetChanged
        // before the pager sees the change.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

/*
 * Backs a tabbed pager with two lists that the caller keeps in step: page i shows fragments.get(i)
 * and its tab reads categories.get(i).mCategory.
 */
package com.lornenor.education.excellentlearning.ui.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lornenor.education.excellentlearning.entity.SchoolNewsBaseBean;

import java.util.List;

/**
 * One page per school news category; the tab shows the category's name.
 */
public class TabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final List<SchoolNewsBaseBean> mCategories;

    public TabAdapter(FragmentManager fm, List<Fragment> fragments, List<SchoolNewsBaseBean> categories) {
        super(fm);
        // Both lists are held as given. Changing them later needs notifyDataSetChanged for the
        // pager to see it.
        mFragments = fragments;
        mCategories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The count comes from the fragment list only, so the category list needs at least as many
        // entries or this throws IndexOutOfBoundsException.
        return mCategories.get(position).mCategory;
    }
}

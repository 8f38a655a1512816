/*
 * Pager adapter backed by two parallel lists given by the caller: fragments supply the pages and
 * titles supply the tab labels at the same index.
 */
package com.lornenor.education.mall.ui.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品分类页：每个分类一页（GoodsListFragment），页标题为分类名
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * The lists are stored as passed, not copied, so the caller's later changes show up once the
     * adapter is notified.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the fragment list only, so the titles list needs at least as many
        // entries or getPageTitle fails.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}

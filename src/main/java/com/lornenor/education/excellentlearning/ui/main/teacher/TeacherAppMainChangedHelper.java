/*
 * Builds the teacher main screen's four-tab pager and keeps the footer icons and labels in step
 * with it. The constructor creates the fragments in a fixed order (index, resources, class, mine)
 * and serves them to the ViewPager through a FragmentStatePagerAdapter. It then looks up the
 * matching footer views, so a position from 0 to 3 names the same tab in the pager, the fragment
 * list and both footer arrays. switchByPosition moves the pager without animation and marks only
 * the chosen footer pair as selected.
 */
package com.lornenor.education.excellentlearning.ui.main.teacher;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.main.MineFragment;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class TeacherAppMainChangedHelper {

    private Activity mAc;
    private ViewPager viewPager;
    private ArrayList<LazyFragment> mFgtList;
    private ImageView[] mFooterPicViews;
    private TextView[] mFooterTextViews;

    public TeacherAppMainChangedHelper(BaseActivity ac, RelativeLayout pRl) {
        mAc = ac;
        mFgtList = new ArrayList<>(4);
        mFgtList.add(new TeacherIndexFragment());
        mFgtList.add(new TeacherResFragment());
        mFgtList.add(new TeacherClassFragment());
        mFgtList.add(new MineFragment());
        viewPager = (ViewPager) pRl.findViewById(R.id.main_viewpager);
        // With four pages, a limit of 3 pages on each side keeps every page attached once it has
        // been created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new TeacherAppMainChangedHelper.MainFragmentAdapter(ac.getSupportFragmentManager(), mFgtList));
        createViewsArray(pRl);
    }

    /**
     * Only 0 to 3 select a footer pair; any other value leaves every footer view unselected,
     * because the loop never matches it.
     */
    public void switchByPosition(int pos) {
        viewPager.setCurrentItem(pos, false);
        switchTitleNameAndFooterView(pos);
    }

    /**
     * Returns the same instance the adapter serves, so callers reach the live tab fragment.
     */
    public Fragment getFgtByPosition(int pos) {
        return mFgtList.get(pos);
    }

    /**
     * The adapter holds this same list object, so after clear() its getCount is 0 as well.
     */
    public void destory() {
        mFgtList.clear();
    }

    /**
     * The array indexes must match the fragment order in the constructor, because
     * switchTitleNameAndFooterView selects by pager position.
     */
    private void createViewsArray(RelativeLayout pRl) {
        mFooterPicViews = new ImageView[4];
        mFooterTextViews = new TextView[4];
        mFooterPicViews[0] = (ImageView) pRl.findViewById(R.id.tv_main_bottom_index_bg);
        mFooterTextViews[0] = (TextView) pRl.findViewById(R.id.tv_main_bottom_index_name);
        mFooterPicViews[1] = (ImageView) pRl.findViewById(R.id.tv_main_bottom_res_bg);
        mFooterTextViews[1] = (TextView) pRl.findViewById(R.id.tv_main_bottom_res_name);
        mFooterPicViews[2] = (ImageView) pRl.findViewById(R.id.tv_main_bottom_class_bg);
        mFooterTextViews[2] = (TextView) pRl.findViewById(R.id.tv_main_bottom_class_info);
        mFooterPicViews[3] = (ImageView) pRl.findViewById(R.id.tv_main_bottom_mine_bg);
        mFooterTextViews[3] = (TextView) pRl.findViewById(R.id.tv_main_bottom_mine_name);
    }

    private void switchTitleNameAndFooterView(int position) {
        for (int i = 0; i < 4; i++) {
            if (i == position) {
                mFooterPicViews[i].setSelected(true);
                mFooterTextViews[i].setSelected(true);
            } else {
                mFooterPicViews[i].setSelected(false);
                mFooterTextViews[i].setSelected(false);
            }
        }
    }

    /**
     * Keeps the helper's list by reference, not as a copy, so changes to mFgtList show up in
     * getItem and getCount.
     */
    private class MainFragmentAdapter extends FragmentStatePagerAdapter {
        List<LazyFragment> mList;

        MainFragmentAdapter(FragmentManager pFgtManager, List<LazyFragment> pList) {
            super(pFgtManager);
            mList = pList;
        }

        @Override
        public Fragment getItem(int pPosition) {
            return mList.get(pPosition);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

}

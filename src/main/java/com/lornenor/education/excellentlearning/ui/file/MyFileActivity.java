/*
 * Shows the user's local files in four tabs, one FileFragment per entry of FILE_TYPES, with each
 * tab title taken from TITLES at the same index. A toolbar button toggles batch mode, which
 * applies only to the fragment on the current page; switching pages or pressing back leaves batch
 * mode. MineFileModelImpl.checkFile runs on a separate thread at creation, in parallel with the
 * fragment setup.
 */
package com.lornenor.education.excellentlearning.ui.file;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.model.mine.MineFileModelImpl;

/**
 * 我的文件：下载和保存在本机的文件，按类别分页（全部、文档、图片、画板）；右上角“批量”进入批量删除
 */
public class MyFileActivity extends ColorStatusBarActivity {
    /**
     * Parallel to TITLES: the type at each index goes to the fragment whose tab shows the title at
     * the same index, so both arrays must keep the same length and order.
     */
    private static final int[] FILE_TYPES = {0, 1, 2, 4};
    private static final int[] TITLES = {R.string.file_tab_all, R.string.file_tab_doc, R.string.file_tab_image,
            R.string.file_tab_board};
    private final FileFragment[] mFragments = new FileFragment[FILE_TYPES.length];
    private ViewPager mViewPager;
    private TextView mBatchTv;
    private boolean mIsBatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉本机已删除的文件的记录
        new Thread(() -> new MineFileModelImpl().checkFile()).start();
        for (int i = 0; i < FILE_TYPES.length; i++) {
            mFragments[i] = FileFragment.newInstance(FILE_TYPES[i]);
        }
        mViewPager = (ViewPager) findViewById(R.id.my_file_vp);
        // The limit covers every page, so no fragment is destroyed when the user swipes away, and
        // setBatch can reach each of them.
        mViewPager.setOffscreenPageLimit(FILE_TYPES.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a configuration change the FragmentManager may return a restored fragment
                // instead of the one made in onCreate; storing it keeps mFragments pointing at the
                // fragments actually shown.
                FileFragment fragment = (FileFragment) super.instantiateItem(container, position);
                mFragments[position] = fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page change leaves batch mode and relabels the button.
                setBatch(false);
            }
        });
        ((TabLayout) findViewById(R.id.my_file_tab)).setupWithViewPager(mViewPager);
    }

    private void setBatch(boolean batch) {
        mIsBatch = batch;
        mBatchTv.setText(batch ? R.string.cancel : R.string.file_batch);
        // Every fragment is switched off first and then only the current one is set, so at most
        // one page is ever in batch mode.
        for (FileFragment fragment : mFragments) {
            fragment.setBatch(false);
        }
        mFragments[mViewPager.getCurrentItem()].setBatch(batch);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_right_btn, layout, false);
        layout.addView(view);
        mBatchTv = (TextView) view.findViewById(R.id.title_bar_right_btn_id);
        mBatchTv.setText(R.string.file_batch);
        // Each tap flips the mode, for example from off to on, which relabels the button to
        // cancel.
        mBatchTv.setOnClickListener(v -> setBatch(!mIsBatch));
    }

    @Override
    public void goBackAction() {
        // In batch mode, back only leaves batch mode; a second back runs the normal action.
        if (mIsBatch) {
            setBatch(false);
        } else {
            super.goBackAction();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_file;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.my_file_title);
    }
}

/*
 * Hosts the order list pages in a ViewPager driven by a row of tab views. Each child of the tab
 * layout gets one OrderPageFragment whose index is its page number, and tapping a tab moves the
 * pager there. A page-change listener keeps the selected state of the tabs in line with the
 * current page. On return from another activity, the current page reloads its orders through
 * lazyLoad.
 */
package com.lornenor.education.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：全部、待付款、待审核、待发货、待收货五页（OrderPageFragment，页号即订单状态，待收货为 5）
 */
public class MyOrderActivity extends ColorStatusBarActivity {
    private ViewPager mViewPager;
    private LinearLayout mTabLayout;
    /**
     * Holds one fragment per tab, in tab order, and serves as the adapter's backing list, so index
     * i is both the tab and the page.
     */
    private final List<OrderPageFragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mTabLayout = (LinearLayout) findViewById(R.id.my_order_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.my_order_viewpager);
        // The page count comes from the layout's tab children; adding a tab view in the layout
        // adds a page with the next index.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mFragments.add(OrderPageFragment.newInstance(i));
            // Copied into a final local so each click listener keeps its own index rather than the
            // loop variable.
            final int position = i;
            mTabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }
        // Setting the limit to the page count keeps every page attached, so switching tabs does
        // not rebuild fragments and mFragments entries stay in use.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected fires only when the page changes, so the first tab is marked selected
        // here by hand.
        selectTab(0);
    }

    /**
     * Marks exactly one tab selected; a position outside the tab range clears all of them.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload runs regardless of requestCode and resultCode, so any returning activity
        // triggers it.
        super.onActivityResult(requestCode, resultCode, data);
        // 从支付页返回：重新加载当前页的订单
        mFragments.get(mViewPager.getCurrentItem()).lazyLoad();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_my_order;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "我的订单";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}

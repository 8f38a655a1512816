/*
 * Shows the new-goods page by hosting a HomePageTabFragment created with 1 in its container. After
 * recreation it reuses the fragment that the fragment manager restored, and it asks that fragment
 * for data once.
 */
package com.lornenor.education.mall.ui.newgoods;

import android.app.Activity;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.ui.search.HomePageTabFragment;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * 新品推荐：商城首页的新品页（HomePageTabFragment 第 1 页），进入时加载
 */
public class NewGoodsActivity extends ColorStatusBarActivity {
    private HomePageTabFragment mFragment;
    private boolean mIsLoaded;

    public static void jump2Me(Activity activity) {
        ViewUtil.jumpToOtherActivity(activity, NewGoodsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mFragment = (HomePageTabFragment) getSupportFragmentManager().findFragmentById(R.id.new_goods_container);
        // Only a fresh start adds the fragment, so a recreated activity never gets a second copy.
        if (mFragment == null) {
            mFragment = HomePageTabFragment.newInstance(1);
            getSupportFragmentManager().beginTransaction().add(R.id.new_goods_container, mFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 新品页不会自己加载：页面建好（onResume 时）后加载一次
        if (!mIsLoaded) {
            // Set before the load so that returning to this screen does not reload. The flag is
            // not saved, so a recreated activity loads once more.
            mIsLoaded = true;
            mFragment.getDate("1");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_new_goods;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "新品推荐";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}

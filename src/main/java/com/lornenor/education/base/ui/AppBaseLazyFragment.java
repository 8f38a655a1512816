/*
 * Reports each page to the statistics service under its runtime class's simple name, starting the
 * page on resume and ending it on pause, so every subclass is tracked under its own name.
 */
package com.lornenor.education.base.ui;

import com.baidu.mobstat.StatService;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;

/**
 * 应用中懒加载的 Fragment：页面统计，刷新红点的入口
 */
public abstract class AppBaseLazyFragment extends LazyFragment {

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), getClass().getSimpleName());
    }

    /**
     * 刷新未读消息等红点；有红点的页面覆盖它
     */
    public void rushMessageRedPoint() {
    }
}

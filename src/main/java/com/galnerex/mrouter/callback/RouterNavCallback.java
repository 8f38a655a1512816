/*
 * Gives empty bodies to all four ARouter navigation events, so a subclass overrides only the
 * events it handles, such as onLost when a route is missing.
 */
package com.galnerex.mrouter.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * 路由跳转回调：各方法默认什么都不做，调用方只重写关心的（多为 onLost：目标模块未打包）。
 */
public abstract class RouterNavCallback implements NavigationCallback {

    @Override
    public void onFound(Postcard postcard) {
    }

    @Override
    public void onLost(Postcard postcard) {
    }

    @Override
    public void onArrival(Postcard postcard) {
    }

    @Override
    public void onInterrupt(Postcard postcard) {
    }
}

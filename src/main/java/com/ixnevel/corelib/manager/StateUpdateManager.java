package com.ixnevel.corelib.manager;

/**
 * H5 页面要求显示或隐藏宿主底栏（controlBar）时的状态
 */
public class StateUpdateManager {
    private static final StateUpdateManager sInstance = new StateUpdateManager();
    private volatile boolean mBarShown = true;

    public static StateUpdateManager getInstance() {
        return sInstance;
    }

    public void notifyStateUpdate(boolean isShow) {
        mBarShown = isShow;
    }
}

/*
 * One shared instance accepts show or hide requests for the host bottom bar; notifyStateUpdate
 * keeps no state and has no effect.
 */
package com.ixnevel.corelib.manager;

/**
 * H5 页面要求显示或隐藏宿主底栏（controlBar）：宿主没有这样的底栏，无须记住
 */
public class StateUpdateManager {
    private static final StateUpdateManager sInstance = new StateUpdateManager();

    public static StateUpdateManager getInstance() {
        return sInstance;
    }

    public void notifyStateUpdate(boolean isShow) {
    }
}

/*
 * A single shared registry of refresh callbacks: pages add and remove themselves, and
 * notifyRefresh calls each one still alive. Only weak references are kept, so a callback held by
 * nothing else is collected and dropped on the next pass. Adding, removing and notifying share the
 * instance lock.
 */
package com.galnerex.mrouter.core;

import com.galnerex.mrouter.callback.IRefreshCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 宿主配置变化的中转：模块页面登记刷新回调，访问令牌更新后（BuildConfigs.setAccessToken）逐个刷新。
 * 页面视图销毁时注销（removeRefreshCallback）；只持有弱引用。
 */
public class ConfigProxy {

    private static final ConfigProxy sInstance = new ConfigProxy();

    /**
     * The caller must keep its own reference to a callback; a lambda registered here and stored
     * nowhere else can be collected before any refresh.
     */
    private final List<WeakReference<IRefreshCallback>> mRefreshCallbacks = new ArrayList<>();

    private ConfigProxy() {
    }

    public static ConfigProxy getInstance() {
        return sInstance;
    }

    /**
     * 同一个回调只登记一次。
     */
    public synchronized void addRefreshCallback(IRefreshCallback callback) {
        if (callback == null) {
            return;
        }
        Iterator<WeakReference<IRefreshCallback>> iterator = mRefreshCallbacks.iterator();
        while (iterator.hasNext()) {
            IRefreshCallback each = iterator.next().get();
            if (each == null) {
                iterator.remove();
            } else if (each == callback) {
                return;
            }
        }
        mRefreshCallbacks.add(new WeakReference<>(callback));
    }

    /**
     * 页面视图销毁时注销，之后不再收到刷新。
     */
    public synchronized void removeRefreshCallback(IRefreshCallback callback) {
        Iterator<WeakReference<IRefreshCallback>> iterator = mRefreshCallbacks.iterator();
        while (iterator.hasNext()) {
            IRefreshCallback each = iterator.next().get();
            if (each == null || each == callback) {
                iterator.remove();
            }
        }
    }

    synchronized void notifyRefresh() {
        // Live callbacks are copied out first, so one that adds or removes callbacks during
        // onRefresh does not break the iteration.
        List<IRefreshCallback> callbacks = new ArrayList<>();
        Iterator<WeakReference<IRefreshCallback>> iterator = mRefreshCallbacks.iterator();
        while (iterator.hasNext()) {
            IRefreshCallback each = iterator.next().get();
            if (each == null) {
                iterator.remove();
            } else {
                callbacks.add(each);
            }
        }
        for (IRefreshCallback callback : callbacks) {
            callback.onRefresh();
        }
    }
}

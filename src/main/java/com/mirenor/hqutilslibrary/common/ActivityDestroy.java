/*
 * Registry of per-screen exit callbacks keyed by string, with every access guarded by one lock.
 * destroyActivities invokes each registered callback once and then empties the registry.
 */
package com.mirenor.hqutilslibrary.common;

import android.support.v4.util.SimpleArrayMap;

/**
 * 通过{@link #setDestroyCallback(String, DestroyCallback)}登记界面的退出方法，通过
 * {@link #removeDestroyCallback(String)}移除；
 * <p>
 * 调用{@link #destroyActivities()}方法执行所有登记的退出方法，实现全局退出。
 */
public class ActivityDestroy {

    private final Object[] mLock = new Object[0];

    //用于存放Activity退出时执行的方法
    private SimpleArrayMap<String, DestroyCallback> mListenerMap = new SimpleArrayMap<>();

    public void destroyActivities() {
        synchronized (mLock) {
            // Walks from the last index down, and SimpleArrayMap orders entries by key hash, not
            // by registration. The lock is reentrant, so a callback that removes its own key only
            // shifts indices that were already visited.
            for (int i = mListenerMap.size() - 1; i >= 0; i--) {
                DestroyCallback listener = mListenerMap.valueAt(i);
                if (listener != null) {
                    listener.destroyAty();
                }
            }
            mListenerMap.clear();
        }
    }

    /**
     * 设置Activity退出方法
     *
     * @param key 不同Activity保持不同key；
     */
    public void setDestroyCallback(String key, DestroyCallback callback) {
        synchronized (mLock) {
            // A repeated key replaces the earlier callback. A null callback is stored but skipped
            // by destroyActivities.
            mListenerMap.put(key, callback);
        }
    }

    /**
     * 移除Activity退出方法
     *
     * @param key 不同Activity保持不同key；
     */
    public void removeDestroyCallback(String key) {
        synchronized (mLock) {
            if (!mListenerMap.isEmpty()) {
                mListenerMap.remove(key);
            }
        }
    }

    public interface IDestroyActivity {

        /**
         * 销毁所有界面
         */
        void destroyActivities();
    }

    public interface DestroyCallback {
        void destroyAty();
    }
}

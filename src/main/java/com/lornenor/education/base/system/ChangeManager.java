/*
 * A process-wide store of change flags. Callers mark a key as changed when its data needs
 * refreshing. The code that shows that data later asks isChanged and calls reset after it has
 * refreshed. All access goes through one lock object, and clear wipes every flag at once.
 */
package com.lornenor.education.base.system;

import android.support.v4.util.ArrayMap;

/**
 * 维护数据的修改。在产生需要跟新的动作时，
 * 设置状态或跟具体的数据关联，在使用的地方，
 * 查询这个状态在查看是否需要更新
 */
public final class ChangeManager {
    private final byte[] mLock = new byte[0];
    private final ArrayMap<String, Boolean> mChangeMap = new ArrayMap<>();
    private final ArrayMap<String, Object> mData = new ArrayMap<>();

    private ChangeManager() {
    }

    public static ChangeManager getInstance() {
        return ChangeManagerHolder.INSTANCE;
    }

    /**
     * @return boolean
     * @判断某个key的数据是否需要更新
     */
    public boolean isChanged(String key) {
        // A key that was never set or reset reads as false.
        synchronized (mLock) {
            Boolean result = mChangeMap.get(key);
            return result == null ? false : result;
        }
    }

    /**
     * @设置跟新状态
     */
    public void setChange(String key) {
        synchronized (mLock) {
            mChangeMap.put(key, true);
        }
    }

    /**
     * @重置状态
     */
    public void reset(String key) {
        synchronized (mLock) {
            mChangeMap.put(key, false);
        }
    }

    /**
     * @清空所有的的状态
     */
    public void clear() {
        synchronized (mLock) {
            mChangeMap.clear();
            mData.clear();
        }
    }

    /**
     * INSTANCE is created the first time getInstance touches this holder class, so creation is
     * lazy and thread-safe through class initialization.
     */
    private static class ChangeManagerHolder {
        private static ChangeManager INSTANCE = new ChangeManager();
    }
}

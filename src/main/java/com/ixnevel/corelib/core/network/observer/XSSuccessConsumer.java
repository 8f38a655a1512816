/*
 * Success consumer that forwards a BaseEntity item to onSuccess only when its status is "1000".
 * Statuses "4000" and "401" are logged, and others are dropped silently. Items that are not
 * BaseEntity raise XSNotSupportException.
 */
package com.ixnevel.corelib.core.network.observer;

import com.ixnevel.corelib.core.network.error.XSNotSupportException;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * description: 回调
 */

public abstract class XSSuccessConsumer<T> implements Consumer<T> {
    @Override
    public final void accept(T item) throws Exception {
        if (item instanceof BaseEntity) {
            BaseEntity itemEntity = (BaseEntity) item;
            // A String switch needs a non-null status; a null status throws NullPointerException
            // here.
            switch (itemEntity.status) {
                case "4000": {
                    LogUtils.error(item.toString());
                    break;
                }
                case "1000": {
                    onSuccess(item);
                    break;
                }
                case "401": {
                    LogUtils.error(item.toString());
                    break;
                }
                default:
                    break;
            }
        } else {
            throw new XSNotSupportException(item.toString());
        }
    }

    public abstract void onSuccess(T entity);
}

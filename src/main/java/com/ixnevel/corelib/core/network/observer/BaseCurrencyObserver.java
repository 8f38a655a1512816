/*
 * Observer that unpacks a BaseEntity response. Status "1000" hands data to onSuccess, and any
 * other status goes to onFailure with the server's status, msg and false. A stream error becomes
 * onFailure("4000", message, true). Subclasses implement only the two callbacks.
 */
package com.ixnevel.corelib.core.network.observer;

import android.content.Context;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseCurrencyObserver<T extends BaseEntity<R>, R> implements Observer<T> {
    private static final String TAG = "CaiDouObserver";
    private Context mContext;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        LogUtils.debug("onNext: " + t);
        if ("1000".equals(t.status)) {
            onSuccess(t.data);
        } else {
            onFailure(t.status, t.msg, false);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.debug("onError: " + e);
        // "4000" with true marks a transport failure, as opposed to a failure the server reported
        // in a normal reply.
        onFailure("4000", e.getMessage(), true);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(R entity);

    public abstract void onFailure(String code, String message, boolean e);
}

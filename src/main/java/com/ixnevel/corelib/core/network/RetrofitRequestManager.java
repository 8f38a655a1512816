/*
 * Wraps one RxJava Observable of BaseEntity responses and forwards the payload or failure to an
 * ObserverCallback. Callers set the source and callback before calling subscribe, which does
 * nothing while the source is null. On failure with a callback and context present, code "401"
 * triggers the token-invalid callback from BuildConfigs. Any other code shows a centred toast. The
 * callback then receives the original code and message unchanged.
 */
package com.ixnevel.corelib.core.network;

import android.content.Context;

import com.ixnevel.corelib.core.network.observer.BaseCurrencyObserver;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.galnerex.mrouter.callback.TokenInvalidCallback;
import com.galnerex.mrouter.core.BuildConfigs;

import io.reactivex.Observable;

/**
 * 新版网络请求
 *
 */
public class RetrofitRequestManager<BASE_ENTITY> {

    public static final String TAG = "RetrofitRequestNew";
    /**
     * 注册需要的事件个数
     */
    private static final int NUMBER_OF_REGISTER = 1;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 数据源类型被观察对象
     */
    private Observable<BaseEntity<BASE_ENTITY>> mSourceObservable;
    /**
     * 观察者对象
     */
    private RetrofitRequestObserver mJukuObserver;
    /**
     * 回调
     */
    private ObserverCallback mObserverCallback;

    public RetrofitRequestManager(Context context) {
        // The context is only tested for null before failure handling; the toast itself goes
        // through ToastUtils.
        this.mContext = context;
    }

    public Observable<BaseEntity<BASE_ENTITY>> getSourceObservable() {
        return mSourceObservable;
    }

    public void setSourceObservable(Observable<BaseEntity<BASE_ENTITY>> sourceObservable) {
        this.mSourceObservable = sourceObservable;
    }

    public void setObserverCallback(ObserverCallback<BASE_ENTITY> ObserverCallback) {
        this.mObserverCallback = ObserverCallback;
    }

    public void subscribe() {
        if (mSourceObservable != null) {
            // One observer is created lazily and reused by every later subscribe call on this
            // manager.
            if (mJukuObserver == null) {
                mJukuObserver = new RetrofitRequestObserver();
            }
            mSourceObservable.subscribe(mJukuObserver);
        }
    }

    /**
     * 数据监听
     */
    private class RetrofitRequestObserver extends BaseCurrencyObserver<BaseEntity<BASE_ENTITY>, BASE_ENTITY> {

        @Override
        public void onSuccess(BASE_ENTITY data) {
            // With no callback registered, the payload is dropped silently.
            if (mObserverCallback != null) {
                mObserverCallback.onSuccess(data);
            }
        }

        @Override
        public void onFailure(String code, String msg, boolean isNetworkError) {
            // Without a callback, failures also show no toast and fire no token callback, because
            // everything is nested inside this check.
            if (mObserverCallback != null) {
                if (mContext != null) {
                    boolean debug = BuildConfigs.getInstance().isAppDebug();
                    String message = msg;
                    // In non-debug builds a network error toasts a generic message instead of the
                    // raw text; debug builds toast msg as is.
                    if (isNetworkError && !debug) {
                        message = "网络异常，请检查网络";
                        /** 这里进行网络错误提示*/
                    }

                    // The code is compared as a string. A 401 shows no toast and only notifies the
                    // registered token-invalid callback, if any.
                    if ("401".equals(code)) {
                        TokenInvalidCallback callback = BuildConfigs.getInstance().getTokeInvalidCallback();
                        if (callback != null) {
                            callback.tokenInvalid();
                        }
                    } else {
                        ToastUtils.showCenterToast(message);
                    }
                }
                // Runs even when the context is null, and passes the raw msg, not the replaced
                // toast text.
                mObserverCallback.onFailure(code, msg, isNetworkError);
            }
        }
    }
}

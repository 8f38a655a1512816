/*
 * Base Observer whose onError logs failures by type through handleXSException, the same routine
 * XSErrorConsumer uses; subclasses supply onSubscribe, onNext and onComplete. Server, network and
 * unknown exceptions log the status code and the Response the interceptor attached. A
 * token-invalid exception prints nothing here, and any other throwable has its stack trace
 * printed.
 */
package com.ixnevel.corelib.core.network.observer;

import com.ixnevel.corelib.core.network.error.XSNetWorkException;
import com.ixnevel.corelib.core.network.error.XSServerException;
import com.ixnevel.corelib.core.network.error.XSTokenInvalidException;
import com.ixnevel.corelib.core.network.error.XSUnKnowException;
import com.ixnevel.corelib.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.Response;

/**
 * description: 请求回调
 */
public abstract class XSObserver<T> implements Observer<T> {
    @Override
    public void onError(Throwable e) {
        handleXSException(e);
    }

    /**
     * Static, so consumer-style subscribers can share it without an Observer instance.
     */
    public static void handleXSException(Throwable e) {
        if (e instanceof XSServerException) {
            XSServerException xsServerException = (XSServerException) e;
            Response response = xsServerException.mResponse;
            // Response.toString() gives protocol, code, message and URL; the body itself is not
            // read here.
            LogUtils.error("code: " + response.code() + " body : " + response.toString());

        } else if (e instanceof XSNetWorkException){
            XSNetWorkException netWorkException = (XSNetWorkException) e;
            Response response = netWorkException.mResponse;
            LogUtils.error("code: " + response.code() + " body : " + response.toString());

        } else if (e instanceof XSUnKnowException){
            XSUnKnowException unKnowException = (XSUnKnowException) e;
            Response response = unKnowException.mResponse;
            LogUtils.error("code: " + response.code() + " body : " + response.toString());

        } else if(!(e instanceof XSTokenInvalidException)) {
            e.printStackTrace();
        }
    }

    @Override
    public abstract void onComplete();

    @Override
    public abstract void onNext(T responseBody);

    @Override
    public abstract void onSubscribe(Disposable d);
}

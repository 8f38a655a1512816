/*
 * Error consumer for subscribe(onNext, onError) calls; it routes each throwable into
 * XSObserver.handleXSException, so it logs the same way by exception type.
 */
package com.ixnevel.corelib.core.network.observer;

import io.reactivex.functions.Consumer;

/**
 * description: Consumer过程中的错误统一处理.
 */

public class XSErrorConsumer implements Consumer<Throwable> {
    public static XSErrorConsumer instance(){
        return new XSErrorConsumer();
    }
    @Override
    public void accept(Throwable throwable) {
        XSObserver.handleXSException(throwable);
    }
}

/*
 * Links an operator to its view and sends HTTP requests through the shared OkHttpUtil instance.
 * When a request has no callback of its own, a default one is added that routes the result code to
 * the request's result callback. The view constructor connects both sides by calling setPresenter
 * on the view. The no-argument constructor leaves getBaseLayoutView returning null.
 */
package com.lornenor.education.excellentlearning.operator.base;

import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;

public abstract class BaseOperator<T extends BaseLayoutView> {

    private T mBaseLayoutView;

    public BaseOperator(T baseLayoutView) {
        mBaseLayoutView = baseLayoutView;
        mBaseLayoutView.setPresenter(this);
    }

    public BaseOperator() {

    }

    public T getBaseLayoutView() {
        return mBaseLayoutView;
    }

    /**
     * Does nothing here; subclasses override it to start their own work.
     */
    public void startWork(Object... ojbs) {

    }

    public RequestBuilder getRequestBuilder() {
        return RequestBuilder.create();
    }

    public void execute(RequestBuilder requestBuilder) {
        // The default callback has to be attached before the request is handed to OkHttpUtil, or a
        // request without a callback would be sent with none.
        addCallback(requestBuilder);
        OkHttpUtil.getInstance().execute(requestBuilder);
    }

    private void addCallback(final RequestBuilder requestBuilder) {
        // A request that already carries an HttpCallback keeps it, and in that case this class
        // never calls the request's result callback.
        if (requestBuilder.getHttpCallback() == null) {
            requestBuilder.setHttpCallback(new HttpCallback() {
                @Override
                public void onFinish(HttpResult httpResult) {
                    int resultCode = httpResult.getResultCode();
                    // Codes 10002 and 10004 both go to sysError, and 100001 passes the result to
                    // resultBack. Any other code is dropped without notice, and a missing result
                    // callback is skipped.
                    switch (resultCode) {
                        case 10002:
                        case 10004:
                            if (requestBuilder.getResultCallBack() != null) {
                                requestBuilder.getResultCallBack().sysError();
                            }
                            break;
                        case 100001:
                            if (requestBuilder.getResultCallBack() != null) {
                                requestBuilder.getResultCallBack().resultBack(httpResult.getResult());
                            }
                            break;
                    }
                }
            });
        }
    }
}

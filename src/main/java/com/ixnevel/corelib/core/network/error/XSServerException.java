/*
 * IOException carrying the Response; ErrorHandingInterceptor throws it for codes 500–599, and
 * XSObserver logs its code.
 */
package com.ixnevel.corelib.core.network.error;

import java.io.IOException;

import okhttp3.Response;

/**
 * description: Server 异常
 */

public class XSServerException extends IOException {
    public Response mResponse;

    public XSServerException(Response response) {
        this.mResponse = response;
    }
}

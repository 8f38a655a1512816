/*
 * IOException carrying the Response for codes outside 200–299 and 400–599, such as 304, as thrown
 * by ErrorHandingInterceptor.
 */
package com.ixnevel.corelib.core.network.error;

import java.io.IOException;

import okhttp3.Response;

/**
 * description: UnKnow 异常
 */

public class XSUnKnowException extends IOException {
    public Response mResponse;
    public XSUnKnowException(Response response) {
        this.mResponse = response;
    }
}

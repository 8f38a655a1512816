/*
 * IOException carrying the Response of a 401 reply; checkXSTokenInvalidException reacts to it by
 * calling the registered token-invalid callback.
 */
package com.ixnevel.corelib.core.network.error;

import java.io.IOException;

import okhttp3.Response;

/**
 * description: token失效
 */
public class XSTokenInvalidException extends IOException {
    public Response mResponse;

    public XSTokenInvalidException(Response response) {
        this.mResponse = response;
    }
}

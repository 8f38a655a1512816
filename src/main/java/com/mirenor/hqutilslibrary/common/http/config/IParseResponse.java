/*
 * Turns an OkHttp response for a given request into a typed result, one way for values and one for
 * files.
 */
package com.mirenor.hqutilslibrary.common.http.config;

import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.squareup.okhttp.Response;

public interface IParseResponse<T> {
    T parseTypeOfValue(RequestBuilder builder, Response response);

    T parseTypeOfFile(RequestBuilder builder, Response response);
}

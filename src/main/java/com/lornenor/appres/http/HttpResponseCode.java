/*
 * Collects integer response codes for the resource-app HTTP layer: OK is 0, and the four error
 * codes are distinct nonzero values.
 */
package com.lornenor.appres.http;

public final class HttpResponseCode {

    private HttpResponseCode() {
    }

    public static final int OK = 0;

    /**
     * 资源应用不存在
     */
    public static final int RES_NO_EXIST = 7500;

    /**
     * session 错误
     * */
    public static final int SESSION_ERROR = 6003;

    /**
     * 客户端解析出错
     */
    public static final int HTTP_CLIENT_RESOLVING_ERROR = 70707;

    public static final int HTTP_SYSTEM_ERROR = 40404;
}

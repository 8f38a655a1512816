package com.ixnevel.corelib.core.network.interceptor;

import com.ixnevel.corelib.core.network.error.XSNetWorkException;
import com.ixnevel.corelib.core.network.error.XSServerException;
import com.ixnevel.corelib.core.network.error.XSTokenInvalidException;
import com.ixnevel.corelib.core.network.error.XSUnKnowException;
import com.galnerex.mrouter.callback.TokenInvalidCallback;
import com.galnerex.mrouter.core.BuildConfigs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * description: 错误拦截器
 */

public class ErrorHandingInterceptor implements Interceptor {

    /**
     * 检测是否为TokenInvalid异常
     * @param throwable 异常
     * @return 是否为Token Invalid
     */
    public static boolean checkXSTokenInvalidException(Throwable throwable) {
        // Only this exact type counts; a 401 wrapped in another exception is not recognised.
        if (throwable instanceof XSTokenInvalidException) {
            // The callback may be unset, in which case the error is still reported as token
            // invalid.
            TokenInvalidCallback invalidCallback = BuildConfigs.getInstance().getTokeInvalidCallback();
            if (invalidCallback != null) {
                invalidCallback.tokenInvalid();
            }
            return true;
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The interceptor sees only the final response, so redirects already followed by the
        // client never reach the checks below.
        Response response = chain.proceed(chain.request());

        /**
         * 错误码分类：
         * 200 <= code < 300:请求成功
         * code == 401: token失效
         * 400 <= code < 500:网络错误
         * 500 <= code < 600:服务器错误
         * 其他错误
         */
        int code = response.code();
        // Only 2xx responses go on to the caller; everything else has its body closed (releasing
        // the connection) and becomes an IOException subtype.
        if (code >= 200 && code < 300) {
            return response;
        } else if (code == 401) {
            //token失效
            response.close();
            throw new XSTokenInvalidException(response);
        } else if (code >= 400 && code < 500) {
            //网络失败
            response.close();
            throw new XSNetWorkException(response);
        } else if (code >= 500 && code < 600) {
            //服务器异常
            response.close();
            throw new XSServerException(response);
        }
        // Reached for codes such as 1xx, 3xx or 600 and above, for example 304.
        response.close();
        throw new XSUnKnowException(response);
    }
}

/*
 * Wraps the OkHttp Response of a failed call in an IOException; ErrorHandingInterceptor throws it
 * for 4xx codes other than 401.
 */
package com.ixnevel.corelib.core.network.error;

import java.io.IOException;

import okhttp3.Response;

/**
 * description: NetWork 异常(400 <= Code < 500)
 */

public class XSNetWorkException extends IOException {
  public Response mResponse;
  public XSNetWorkException(Response response) {
      this.mResponse = response;
  }
}

/*
 * A single-method callback that tells the host its access token is no longer valid.
 */
package com.galnerex.mrouter.callback;

/**
 * 访问令牌失效时通知宿主。
 */
public interface TokenInvalidCallback {
    void tokenInvalid();
}

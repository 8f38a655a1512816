// Stand-in for the Weibo SDK (com.sina.weibo.sdk), not the real one: an error of a Weibo call.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}

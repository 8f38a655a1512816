/*
 * Unchecked error that keeps its text in mMsg; XSSuccessConsumer throws it for items that are not
 * BaseEntity.
 */
package com.ixnevel.corelib.core.network.error;

/**
 * description: 不支持的类型
 */

public class XSNotSupportException extends RuntimeException {
    public String mMsg;
    public XSNotSupportException(String msg) {
        this.mMsg = msg;
    }
}

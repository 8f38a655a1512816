/*
 * Wraps a response as a status, a message and a payload of type T, all printed together by
 * toString.
 */
package com.ixnevel.corelib.entity;

/**
 * 接口返回的外层数据：status（"1000" 成功）、msg、data
 */
public class BaseEntity<T> {
    public String status;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "BaseEntity{status='" + status + "', msg='" + msg + "', data=" + data + "}";
    }
}

/*
 * Extends CountDownLatch with a public tag string and an int code that stays -1 until a caller
 * sets it.
 */
package com.ixnevel.mockexam.utils;

import java.util.concurrent.CountDownLatch;

public class CountDownLatchWithTag extends CountDownLatch {
    public String tag;
    public int code = -1;

    public CountDownLatchWithTag(int count) {
        super(count);
    }

    public static CountDownLatchWithTag instance(int count) {
        return new CountDownLatchWithTag(count);
    }
}

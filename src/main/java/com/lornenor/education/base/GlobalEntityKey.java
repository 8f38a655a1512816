/*
 * Holds global key values; GLOBAL_MALL (0) is the value for jumping to the mall.
 */
package com.lornenor.education.base;

public final class GlobalEntityKey {

    private GlobalEntityKey() {

    }

    /**
     * 跳转到 mall 所对应的值
     */
    public static final int GLOBAL_MALL = 0;
}

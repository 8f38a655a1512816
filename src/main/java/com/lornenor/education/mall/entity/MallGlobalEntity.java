/*
 * Plain holder of integral, cart count, order count and a balance string.
 */
package com.lornenor.education.mall.entity;

public class MallGlobalEntity {
    public int mIntegral;
    public int mCartCount;
    /**
     * A text amount, so it starts at "0.00" rather than a number.
     */
    public String mBalance = "0.00";
    public int mOrderCount;

    public MallGlobalEntity() {

    }
}

/*
 * Global state codes: EXCELLENTLEARNING is 100000 and MALL is 200000.
 */
package com.lornenor.education.base.model;

public interface BaseModelConstants {

    /**
     * 全局状态 状态
     */
    int EXCELLENTLEARNING = 100000;
    int MALL = 200000;
}

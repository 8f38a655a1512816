/*
 * A filter option that also carries the numeric id used as its request parameter value.
 */
package com.ixnevel.mockexam.ui.mockexam.filter;

/**
 * 筛选条件
 *
 */

public class ConditionDetailEntity extends ConditionEntity {
    public int id;
}

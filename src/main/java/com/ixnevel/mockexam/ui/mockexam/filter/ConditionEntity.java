/*
 * Holds one filter option's display text and whether it is marked selected.
 */
package com.ixnevel.mockexam.ui.mockexam.filter;

/**
 * 筛选条件
 *
 */

public class ConditionEntity {
    public boolean isSelected;
    public String txt;
}

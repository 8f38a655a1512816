/*
 * One filter option with an id and a name; isSelect marks it selected and is false by default.
 */
package com.ixnevel.corelib.entity;

/**
 * 一个筛选项
 */
public class StudySectionItemEntity {
    public String id;
    public String name;
    public boolean isSelect;
}

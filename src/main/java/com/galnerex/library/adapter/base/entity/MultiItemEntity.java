/*
 * Base for list items that carry an int type, which subclasses set through itemType.
 */
package com.galnerex.library.adapter.base.entity;

/**
 * 列表中可区分类型的条目。
 */
public abstract class MultiItemEntity {
    protected int itemType;

    public int getItemType() {
        return itemType;
    }
}

/*
 * Lets list items report which index of CommonAdapter's layout array they use in multi-layout
 * mode.
 */
package com.mirenor.hqutilslibrary.common.adapter.lvdapter;

/**
 * 多种布局的列表项：返回该项的布局类型
 */
public interface MultiViewsInterface {
    int getMultiViewsType();
}

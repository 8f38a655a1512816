/*
 * Items return a type number, which the adapter uses to look up holders.
 */
package com.mirenor.hqutilslibrary.customwidget.recyclerview;

/**
 * 多种布局的列表数据：返回该项的布局类型（CommonRvAdapter 按此类型选择 ViewHolder）
 */
public interface IMultiViews {
    int getTypeForView();
}

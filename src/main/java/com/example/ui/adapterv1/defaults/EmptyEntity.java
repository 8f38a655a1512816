/*
 * Data for the empty row; createMockRecordEmpty leaves iconRes at 0, so the layout's default icon
 * shows.
 */
package com.example.ui.adapterv1.defaults;

/**
 * 多类型列表为空时显示的那一项：图标（0 时用布局中的默认图标）和提示文字。
 */
public class EmptyEntity {
    public int iconRes;
    public String title;

    /**
     * 筛选条件、模考记录为空
     */
    public static EmptyEntity createMockRecordEmpty() {
        EmptyEntity entity = new EmptyEntity();
        entity.title = "暂无数据";
        return entity;
    }
}

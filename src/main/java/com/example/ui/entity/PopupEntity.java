/*
 * Mutable filter item; twoDatas may hold nested items of the same type.
 */
package com.example.ui.entity;

import java.util.List;

/**
 * 筛选弹窗中的一项；twoDatas 为其第二级列表。
 */
public class PopupEntity {
    public String id;
    public String title;
    public boolean isSelect;
    public List<PopupEntity> twoDatas;
}

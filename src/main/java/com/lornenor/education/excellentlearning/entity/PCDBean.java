/*
 * Immutable region entry: all three fields are set only by the constructor, and the parent id
 * links a region to the code of the region above it.
 */
package com.lornenor.education.excellentlearning.entity;

/**
 * 省/市/区县
 */
public class PCDBean {
    private String code;// 地区编码
    private String name;// 地区名
    private String mParentId;// 上级地区编码

    public PCDBean(String code, String name, String parentId) {
        this.code = code;
        this.name = name;
        this.mParentId = parentId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getmParentId() {
        return mParentId;
    }
}

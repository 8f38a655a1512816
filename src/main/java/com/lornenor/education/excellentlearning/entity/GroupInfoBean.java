/*
 * Plain holder for a group's id, name, logo and owner name, with one getter and one setter per
 * field and no checks or defaults, so unset fields read as null.
 */
package com.lornenor.education.excellentlearning.entity;

/**
 * 群信息（搜索群、创建群的结果）
 */
public class GroupInfoBean {
    private String gid;// 群ID
    private String gname;// 群名
    private String glogo;// 群头像
    private String gpname;// 群主姓名

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGlogo() {
        return glogo;
    }

    public void setGlogo(String glogo) {
        this.glogo = glogo;
    }

    public String getGpname() {
        return gpname;
    }

    public void setGpname(String gpname) {
        this.gpname = gpname;
    }
}

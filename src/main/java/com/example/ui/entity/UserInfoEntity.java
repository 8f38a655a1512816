/*
 * Holds a student's profile as strings plus a VIP flag. Most fields are private with setters only,
 * so within this class they are written but never read, while isVip and appAvater are public and
 * used directly.
 */
package com.example.ui.entity;

/**
 * 登录、获取用户信息返回的学生信息。
 */
public class UserInfoEntity {
    /**
     * Each private field below stays null until its setter is called; the setters do no checks,
     * trimming or copying.
     */
    private String user_Token;
    private String user_id;
    private String id;
    private String school_id;
    private String class_id;
    private String grade_id;
    private String school_id_text;
    private String class_id_text;
    private String mobile;
    private String avatar;
    private String truename;
    private String username;
    private String vip_use_code;
    private String vip_endtime;
    /**
     * Public with no setter; it is 0 until assigned.
     */
    public int isVip;
    public String appAvater;

    public void setUser_Token(String user_Token) {
        this.user_Token = user_Token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public void setSchool_id_text(String school_id_text) {
        this.school_id_text = school_id_text;
    }

    public void setClass_id_text(String class_id_text) {
        this.class_id_text = class_id_text;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVip_use_code(String vip_use_code) {
        this.vip_use_code = vip_use_code;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }
}

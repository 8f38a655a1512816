/*
 * Holds the class and school a student belongs to, each as an id and a name, with a getter and
 * setter per field. Unlike in ClassInfoData, class_id here is a String, so matching the two needs
 * a parse.
 */
package com.ixnevel.corelib.entity.data;

/**
 * 修改姓名、班级、手机后返回的学生信息
 */
public class UserInfoData {
    private String class_id;
    private String class_name;
    private String school_id;
    private String school_name;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }
}

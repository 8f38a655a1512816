/*
 * Plain data holder for one student message summary, with four type codes from 0 to 3 declared
 * beside mType.
 */
package com.lornenor.education.excellentlearning.entity;

public class StudentMessageBean {
    public String mTitleName;
    public String mUserName;
    public int mCount;
    public int mType;

    public static final int TYPE_HOMEWORK = 0;
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_SPEAK = 2;
    public static final int TYPE_SCORE = 3;
}

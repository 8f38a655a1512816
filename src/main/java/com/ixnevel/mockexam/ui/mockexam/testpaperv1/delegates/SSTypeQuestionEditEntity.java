/*
 * Holds one fill-in answer slot; equality is by id and title, and answer starts empty.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.text.TextUtils;

/**
 * 实体问题  选项
 *
 */
public class SSTypeQuestionEditEntity  extends SSTypeEntity {

    public String title;

    public int id;
    //本地回答
    public String answer = "";

    //enable
    public boolean enable;

    /**
     * mLetter must be a decimal integer string such as "7", or Integer.parseInt throws
     * NumberFormatException. New entities start enabled.
     */
    public static SSTypeQuestionEditEntity instance(String mTitle, String mLetter) {

        SSTypeQuestionEditEntity questionEntity = new SSTypeQuestionEditEntity();

        questionEntity.title = mTitle;
        questionEntity.id = Integer.parseInt(mLetter);
        questionEntity.enable = true;

        return questionEntity;
    }


    @Override
    public int hashCode() {
        // Requires a non-null title; id 3 with title "a" gives 3 + 97 = 100.
        return this.id + this.title.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (null != o && o instanceof SSTypeQuestionEditEntity) {
            SSTypeQuestionEditEntity entity = (SSTypeQuestionEditEntity) o;
            return entity.id == this.id
                    && TextUtils.equals(entity.title, this.title);
        }
        // Reached only for null or other types, where Object's identity check returns false.
        return super.equals(o);
    }
}

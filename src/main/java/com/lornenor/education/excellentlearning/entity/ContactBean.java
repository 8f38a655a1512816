/*
 * Holds one contact's profile fields, class-member fields, a selection flag and a search
 * highlight; matchName fills highLightName for search results.
 */
package com.lornenor.education.excellentlearning.entity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

/**
 * 联系人：好友、班级成员（老师、学生及其家长）
 */
public class ContactBean {
    /**
     * Defaults to an empty string, while the other string fields start as null.
     */
    public String mUserID = "";// 用户ID
    public String mName;// 姓名
    public String mRemark;// 备注名
    public int mType;// 用户类型 1 老师 7 学生；好友中为好友类型
    public String mFaceUrl;// 头像地址
    public String mFaceThumbPath;// 头像缩略图
    public String mFaceName;// 头像文件名
    public int mFaceVersion;// 头像版本
    public int mInfoVersion;// 信息版本
    public int mIsAppUser;// 是否使用了应用
    public int mSp;// 好友隐私设置
    public int mIsToSeeHim;// 是否看他的动态
    public int mIsToLetHimSee;// 是否让他看我的动态

    // 班级成员
    public String mClassId;// 班级ID
    public String mClassMemberId;// 成员ID
    public String mClassMemberName;// 成员姓名
    public String mClassMemberFaceThumbPath;// 成员头像缩略图
    public int mIsHeadMaster;// 是否班主任
    public String mInterestId;// 任教科目ID
    public String mInterest;// 任教科目名
    public String mParentsName;// 家长称谓
    public String mParentsMobile;// 家长手机

    public boolean isChecked;// 选择列表中是否选中
    public SpannableStringBuilder highLightName;// 搜索时高亮的名字

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 名字中含有 key 时，把 name 中相应位置高亮；否则清除高亮
     */
    public void matchName(String name, String key, BackgroundColorSpan colorSpan) {
        // Matching ignores case because both sides are upper-cased, and a null mName counts as no
        // match. Example: mName "Zhang Wei" with key "wei" gives start 6 and a span over 6 to 9.
        int startPosition = mName == null ? -1 : mName.toUpperCase().indexOf(key.toUpperCase());
        if (startPosition != -1) {
            // The span uses the index found in mName but is applied to name, so name must line up
            // with mName for the highlight to cover the match.
            highLightName = new SpannableStringBuilder(name);
            if (colorSpan != null) {
                highLightName.setSpan(colorSpan, startPosition, startPosition + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // No match sets highLightName to null, which drops any highlight left from an earlier
            // search.
            highLightName = null;
        }
    }
}

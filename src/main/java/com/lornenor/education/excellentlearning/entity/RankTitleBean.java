/*
 * Plain holder for one rank title record: seven public fields, each with a getter and setter pair,
 * and no parceling or other logic.
 */
package com.lornenor.education.excellentlearning.entity;

public class RankTitleBean {
    /**
     * The fields are public, so code may read or write them directly or through the accessors;
     * both reach the same storage, and no setter checks or converts its value.
     */
    public String mId;
    public String mName;
    public int mIsUse;
    public int mMinScore;
    public String mLevelTitle;
    public int mOrder;
    public String mLevel;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmIsUse() {
        return mIsUse;
    }

    public void setmIsUse(int mIsUse) {
        this.mIsUse = mIsUse;
    }

    public int getmMinScore() {
        return mMinScore;
    }

    public void setmMinScore(int mMinScore) {
        this.mMinScore = mMinScore;
    }

    public String getmLevelTitle() {
        return mLevelTitle;
    }

    public void setmLevelTitle(String mLevelTitle) {
        this.mLevelTitle = mLevelTitle;
    }

    public int getmOrder() {
        return mOrder;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }
}

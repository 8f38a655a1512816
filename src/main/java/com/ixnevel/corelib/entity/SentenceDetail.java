/*
 * Holds one word of an evaluation result with its score and can be passed in a Parcel.
 * writeToParcel writes the text and then the score, and the Parcel constructor reads them back in
 * that same order. The two methods must change together.
 */
package com.ixnevel.corelib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评测结果中的一个词及其得分
 */
public class SentenceDetail implements Parcelable {
    private String charX;
    private double score;

    public SentenceDetail() {
    }

    protected SentenceDetail(Parcel in) {
        charX = in.readString();
        score = in.readDouble();
    }

    public String getCharX() {
        return charX;
    }

    public void setCharX(String charX) {
        this.charX = charX;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(charX);
        dest.writeDouble(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the field Android looks up to rebuild these objects and their arrays from a
     * Parcel.
     */
    public static final Creator<SentenceDetail> CREATOR = new Creator<SentenceDetail>() {
        @Override
        public SentenceDetail createFromParcel(Parcel source) {
            return new SentenceDetail(source);
        }

        @Override
        public SentenceDetail[] newArray(int size) {
            return new SentenceDetail[size];
        }
    };
}

/*
 * Summary of one exam paper as sent in JSON and mapped by Gson: id, aname, score text, total time,
 * total score, category, current time text, question count and vip_need. Every field is parceled
 * in declaration order and read back in the same order by the Parcel constructor, so writeToParcel
 * and the constructor must be changed together whenever a field is added or moved.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerPaperEntity implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("aname")
    public String aname;
    /**
     * myScore is a String while totalScore is a double, so the two cannot be compared or added
     * without parsing myScore first.
     */
    @SerializedName("my_score")
    public String myScore;
    @SerializedName("total_time")
    public long totalTime;
    @SerializedName("total_score")
    public double totalScore;
    @SerializedName("category")
    public int category;
    /**
     * 当前时间
     */
    @SerializedName("now_time")
    public String nowTime;
    /**
     * 试卷题目个数
     */
    @SerializedName("total_question")
    public int totalQuestion;
    /**
     * 是否收费 vip_need=1则需要vip才能做，vip_need=0则所有人都可以
     */
    @SerializedName("vip_need")
    public int vipNeed;

    public AnswerPaperEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.aname);
        dest.writeString(this.myScore);
        // Primitive writes have fixed widths: 8 bytes for a long, 8 for a double and 4 for an int.
        // Reading totalTime with readInt would consume only 4 of its 8 bytes. Every later field
        // would then be read from shifted bytes, with no error raised.
        dest.writeLong(this.totalTime);
        dest.writeDouble(this.totalScore);
        dest.writeInt(this.category);
        dest.writeString(this.nowTime);
        dest.writeInt(this.totalQuestion);
        dest.writeInt(this.vipNeed);
    }

    protected AnswerPaperEntity(Parcel in) {
        this.id = in.readString();
        this.aname = in.readString();
        this.myScore = in.readString();
        this.totalTime = in.readLong();
        this.totalScore = in.readDouble();
        this.category = in.readInt();
        this.nowTime = in.readString();
        this.totalQuestion = in.readInt();
        this.vipNeed = in.readInt();
    }

    public static final Creator<AnswerPaperEntity> CREATOR = new Creator<AnswerPaperEntity>() {
        @Override
        public AnswerPaperEntity createFromParcel(Parcel source) {
            return new AnswerPaperEntity(source);
        }

        @Override
        public AnswerPaperEntity[] newArray(int size) {
            return new AnswerPaperEntity[size];
        }
    };

    @Override
    public String toString() {
        return "AnswerPaperEntity{" +
                "id='" + id + '\'' +
                ", aname='" + aname + '\'' +
                ", myScore=" + myScore +
                ", totalTime=" + totalTime +
                ", totalScore=" + totalScore +
                ", category=" + category +
                ", nowTime='" + nowTime + '\'' +
                ", totalQuestion=" + totalQuestion +
                ", vipNeed=" + vipNeed +
                '}';
    }

}

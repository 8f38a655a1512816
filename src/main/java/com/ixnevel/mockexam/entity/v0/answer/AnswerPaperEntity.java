/*
 * Holds one answer paper as read from JSON, with id, name, score, timing, question count, VIP and
 * redo fields, and copies all ten fields through an Android Parcel. writeToParcel and the Parcel
 * constructor list the fields in the same order, which the Parcel format needs because values are
 * read back by position with no names. canRedo turns the redo int into a boolean.
 */
package com.ixnevel.mockexam.entity.v0.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerPaperEntity implements Parcelable {
    @SerializedName("id")
    public             String  id;
    @SerializedName("aname")
    public             String  aname;
    @SerializedName("my_score")
    public             String  myScore;
    @SerializedName("total_time")
    public             long    totalTime;
    @SerializedName("total_score")
    public             double  totalScore;
    @SerializedName("category")
    public             int     category;
    @SerializedName("now_time")
    public             String  nowTime;
    @SerializedName("total_question")
    public             int     totalQuestion;
    @SerializedName("vip_need")
    public             int     vipNeed;
    /**
     * 是否可以重新答题 1-可以重新答题 0-不可以重新答题
     */
    @SerializedName("redo")
    public             int     redo;

    /**
     * Only an exact 1 counts: redo 1 gives true, while 0 and any other value such as 2 give false.
     */
    public boolean canRedo() {
        return redo == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads ten values in the order writeToParcel writes them; moving or adding a field on one
     * side without the other would shift every later value.
     */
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
        this.redo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.aname);
        dest.writeString(this.myScore);
        // totalTime is a long and totalScore a double, so each needs the writer of its own type to
        // keep its width in the parcel.
        dest.writeLong(this.totalTime);
        dest.writeDouble(this.totalScore);
        dest.writeInt(this.category);
        dest.writeString(this.nowTime);
        dest.writeInt(this.totalQuestion);
        dest.writeInt(this.vipNeed);
        dest.writeInt(this.redo);
    }

    public static final Parcelable.Creator<AnswerPaperEntity> CREATOR = new Parcelable.Creator<AnswerPaperEntity>() {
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
        return "AnswerPaperEntity{"
                + "id='"
                + id
                + '\''
                + ", aname='"
                + aname
                + '\''
                + ", myScore="
                + myScore
                + ", totalTime="
                + totalTime
                + ", totalScore="
                + totalScore
                + ", category="
                + category
                + ", nowTime='"
                + nowTime
                + '\''
                + ", totalQuestion="
                + totalQuestion
                + ", vipNeed="
                + vipNeed
                + ", reDo="
                + redo
                + '}';
    }

    public AnswerPaperEntity() {
    }

}

/*
 * Data for the speaking home page, decoded from JSON by Gson: one paper, a list of question
 * categories and the is_vip value. Parceling writes the paper as a nested Parcelable, the
 * categories as a typed list and the int last. The Parcel constructor reads them back in that
 * order.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 口语主页面
 */
public class AnswerHomeEntity implements Parcelable {

    public AnswerPaperEntity paper;
    public List<AnswerQuestionsEntity> category;
    /**
     * Kept as an int, matching the number in the JSON, rather than as a boolean.
     */
    @SerializedName("is_vip")
    public int isVip;

    public AnswerHomeEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.paper, flags);
        // A typed list carries no class names for its elements, so the constructor rebuilds it
        // with AnswerQuestionsEntity.CREATOR rather than with a class loader.
        dest.writeTypedList(this.category);
        dest.writeInt(this.isVip);
    }

    protected AnswerHomeEntity(Parcel in) {
        this.paper = in.readParcelable(AnswerPaperEntity.class.getClassLoader());
        this.category = in.createTypedArrayList(AnswerQuestionsEntity.CREATOR);
        this.isVip = in.readInt();
    }

    public static final Creator<AnswerHomeEntity> CREATOR = new Creator<AnswerHomeEntity>() {
        @Override
        public AnswerHomeEntity createFromParcel(Parcel source) {
            return new AnswerHomeEntity(source);
        }

        @Override
        public AnswerHomeEntity[] newArray(int size) {
            return new AnswerHomeEntity[size];
        }
    };

    @Override
    public String toString() {
        return "AnswerHomeEntity{" +
                "paper=" + paper +
                ", category=" + category +
                ", isVip=" + isVip +
                '}';
    }

}

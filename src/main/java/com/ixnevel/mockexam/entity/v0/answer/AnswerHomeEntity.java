/*
 * Bundles an answer paper, its list of question categories and a VIP flag read from the is_vip
 * JSON key, and copies them through an Android Parcel. The paper travels as a named Parcelable and
 * the categories as a typed list, both rebuilt in the Parcel constructor in write order.
 */
package com.ixnevel.mockexam.entity.v0.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerHomeEntity implements Parcelable {
    public AnswerPaperEntity paper;
    public List<AnswerQuestionsEntity> category;
    @SerializedName("is_vip")
    public int isVip;

    @Override
    public String toString() {
        return "AnswerHomeEntity{"
                + "paper="
                + paper
                + ", category="
                + category
                + ", isVip="
                + isVip
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.paper, flags);
        // The typed list omits class names, so reading relies on AnswerQuestionsEntity.CREATOR; a
        // null list reads back as null.
        dest.writeTypedList(this.category);
        dest.writeInt(this.isVip);
    }

    public AnswerHomeEntity() {
    }

    protected AnswerHomeEntity(Parcel in) {
        this.paper = in.readParcelable(AnswerPaperEntity.class.getClassLoader());
        this.category = in.createTypedArrayList(AnswerQuestionsEntity.CREATOR);
        this.isVip = in.readInt();
    }

    public static final Parcelable.Creator<AnswerHomeEntity> CREATOR = new Parcelable
            .Creator<AnswerHomeEntity>() {
        @Override
        public AnswerHomeEntity createFromParcel(Parcel source) {
            return new AnswerHomeEntity(source);
        }

        @Override
        public AnswerHomeEntity[] newArray(int size) {
            return new AnswerHomeEntity[size];
        }
    };
}

/*
 * Pairs an answer value with a text string and makes the pair Parcelable: writeToParcel emits
 * answer and then text, and the Parcel constructor reads them back in that order so CREATOR can
 * rebuild single instances and arrays.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswersEntity implements Parcelable {
    public String answer ;
    public String text ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.answer);
        dest.writeString(this.text);
    }

    public AnswersEntity() {
    }

    /**
     * Both fields are strings, so reading them out of order would not throw but would swap their
     * values.
     */
    protected AnswersEntity(Parcel in) {
        this.answer = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<AnswersEntity> CREATOR = new Parcelable.Creator<AnswersEntity>() {
        @Override
        public AnswersEntity createFromParcel(Parcel source) {
            return new AnswersEntity(source);
        }

        @Override
        public AnswersEntity[] newArray(int size) {
            return new AnswersEntity[size];
        }
    };

    @Override
    public String toString() {
        return "AnswersEntity{" +
                "answer='" + answer + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}

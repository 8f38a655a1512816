/*
 * Describes one dubbing result: path, name, type and an evaluation flag, along with sentence
 * details, an overall value and main content. The Parcel constructor and writeToParcel move path,
 * name, type and the flag in that order. The boolean travels as a single byte.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnevel.corelib.entity.SentenceDetail;

import java.util.ArrayList;

public class DubbingVideoEntity implements Parcelable {

    public String dubbingPath;
    public String dubbingName;
    public String dubbingType;
    public boolean isEvaluation;
    public ArrayList<SentenceDetail> sentenceDetails;
    public String overall;
    public String mainConent;

    public DubbingVideoEntity() {
    }

    protected DubbingVideoEntity(Parcel in) {
        dubbingPath = in.readString();
        dubbingName = in.readString();
        dubbingType = in.readString();
        // Any nonzero byte reads as true. writeToParcel only writes 1 for true and 0 for false.
        isEvaluation = in.readByte() != 0;
    }

    public static final Creator<DubbingVideoEntity> CREATOR = new Creator<DubbingVideoEntity>() {
        @Override
        public DubbingVideoEntity createFromParcel(Parcel in) {
            return new DubbingVideoEntity(in);
        }

        @Override
        public DubbingVideoEntity[] newArray(int size) {
            return new DubbingVideoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dubbingPath);
        dest.writeString(this.dubbingName);
        dest.writeString(this.dubbingType);
        // Paired with the readByte check in the Parcel constructor, so true becomes 1 and false
        // becomes 0.
        dest.writeByte(this.isEvaluation ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return "DubbingVideoEntity{" +
                "dubbingPath='" + dubbingPath + '\'' +
                ", dubbingName='" + dubbingName + '\'' +
                ", dubbingType='" + dubbingType + '\'' +
                ", isEvaluation=" + isEvaluation +
                '}';
    }

}

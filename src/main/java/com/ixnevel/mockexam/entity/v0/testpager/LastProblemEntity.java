/*
 * Identifies the last answered problem by three string ids, id, supid and endid. It is Parcelable
 * so StartTestPagerEntity can embed it with writeParcelable, and the three fields cross the Parcel
 * in that fixed order.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

public class LastProblemEntity implements Parcelable {
    public String id;
    public String supid;
    public String endid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.supid);
        dest.writeString(this.endid);
    }

    public LastProblemEntity() {
    }

    /**
     * All three fields are strings, so any mismatch with the order in writeToParcel would not
     * throw but would shuffle the ids between fields.
     */
    protected LastProblemEntity(Parcel in) {
        this.id = in.readString();
        this.supid = in.readString();
        this.endid = in.readString();
    }

    public static final Parcelable.Creator<LastProblemEntity> CREATOR = new Parcelable.Creator<LastProblemEntity>() {
        @Override
        public LastProblemEntity createFromParcel(Parcel source) {
            return new LastProblemEntity(source);
        }

        @Override
        public LastProblemEntity[] newArray(int size) {
            return new LastProblemEntity[size];
        }
    };

    @Override
    public String toString() {
        return "LastProblemEntity{" +
                "id='" + id + '\'' +
                ", supid='" + supid + '\'' +
                ", endid='" + endid + '\'' +
                '}';
    }
}

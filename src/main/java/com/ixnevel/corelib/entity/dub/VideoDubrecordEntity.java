/*
 * Holds a short summary of one past dubbing (id, title, score string, creation value and free
 * flag) that can pass through a Parcel. The write method and the Parcel constructor handle the
 * five fields in the same order, four strings and then one int. Both must stay aligned for an
 * instance to come back intact.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDubrecordEntity implements Parcelable {
    public String id;
    public String title;
    public String average;
    public String created;
    public int free;

    @Override
    public String toString() {
        return "VideoDubrecordEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", average='" + average + '\'' +
                ", created='" + created + '\'' +
                ", free=" + free +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.average);
        dest.writeString(this.created);
        // free goes last as an int. Reading it any earlier would shift every string read after it.
        dest.writeInt(this.free);
    }

    public VideoDubrecordEntity() {
    }

    protected VideoDubrecordEntity(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.average = in.readString();
        this.created = in.readString();
        this.free = in.readInt();
    }

    public static final Creator<VideoDubrecordEntity> CREATOR = new Creator<VideoDubrecordEntity>() {
        @Override
        public VideoDubrecordEntity createFromParcel(Parcel source) {
            return new VideoDubrecordEntity(source);
        }

        @Override
        public VideoDubrecordEntity[] newArray(int size) {
            return new VideoDubrecordEntity[size];
        }
    };
}

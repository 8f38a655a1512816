/*
 * Reports upload progress through a Parcelable: an id, bytes sent, total bytes, a progress value
 * and network speed. Its values are static fields, so every instance and every getter sees the
 * same class-wide numbers. Unparcelling writes into those statics rather than into the object it
 * returns.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadProgressBen implements Parcelable {
    public static int id=0;
    public static long currentSize=0;
    public static long totalSize=0;
    public static float progress=0.0f;
    public static long networkSpeed=0;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, long, long, float, long. The reads in createFromParcel follow this order
        // and these types, so each value lands in its own field.
        dest.writeInt(id);
        dest.writeLong(currentSize);
        dest.writeLong(totalSize);
        dest.writeFloat(progress);
        dest.writeLong(networkSpeed);
    }

    public static final Creator<UploadProgressBen> CREATOR = new Creator<UploadProgressBen>() {
        @Override
        public UploadProgressBen createFromParcel(Parcel source) {
            UploadProgressBen data = new UploadProgressBen();

            id = source.readInt();
            currentSize = source.readLong();
            totalSize = source.readLong();
            progress = source.readFloat();
            networkSpeed = source.readLong();
            return data;
        }

        @Override
        public UploadProgressBen[] newArray(int size) {
            return new UploadProgressBen[size];
        }
    };

    /**
     * Each getter returns the shared static value, so the result is identical whichever instance
     * it is called on.
     */
    public int getId() {
        return id;
    }
    public long getCurrentSize() {
        return currentSize;
    }
    public long getTotalSize() {
        return totalSize;
    }
    public float getProgress() {
        return progress;
    }
    public long getNetworkSpeed() {
        return networkSpeed;
    }
}

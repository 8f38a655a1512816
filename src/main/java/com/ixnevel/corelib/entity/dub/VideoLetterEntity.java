/*
 * Models one subtitle sentence of a dubbing session: its texts, timing, checking output, sentence
 * details, recording paths and several UI flags, all of which can pass through a Parcel.
 * writeToParcel and the Parcel constructor handle nineteen values in one order. Twelve strings,
 * two longs and one list come first, interleaved, and the four booleans follow as single bytes at
 * the end. Any new field must be inserted at the same position on both sides.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnevel.corelib.entity.SentenceDetail;

import java.util.ArrayList;

public class VideoLetterEntity implements Parcelable {
    public String vsubtitleId;
    public String engText;
    public String chText;
    public String checkText;
    public String testResult;
    /**
     * beginTime and endTime round-trip as full 64-bit values through writeLong and readLong. No
     * ordering between them is enforced in this class.
     */
    public long beginTime;
    public long endTime;
    public String jsonString;
    /**
     * Elements are written with writeTypedList and rebuilt with SentenceDetail.CREATOR. A null
     * list stays null after the round trip.
     */
    public ArrayList<SentenceDetail> sentenceDetails;
    public String mainConent;
    /**
     * Starts as an empty string for an instance made with the no-argument constructor. The Parcel
     * constructor overwrites it with whatever was written, which can be null if the sender held
     * null.
     */
    public String overall = "";
    public String dubbingPath;
    public String dubbingName;
    public String dubbingType;
    public String dubbingPathAll;
    public boolean isEvaluation;
    /**
     * isPlayClick and isRecordPlayClick start true and isMyPlay starts false only for instances
     * made with the no-argument constructor. The Parcel constructor replaces all three with the
     * parcelled values.
     */
    public boolean isPlayClick = true;
    public boolean isRecordPlayClick = true;
    public boolean isMyPlay = false;


    @Override
    public String toString() {
        return "VideoLetterEntity{" +
                "vsubtitleId='" + vsubtitleId + '\'' +
                ", engText='" + engText + '\'' +
                ", chText='" + chText + '\'' +
                ", checkText='" + checkText + '\'' +
                ", testResult='" + testResult + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", jsonString='" + jsonString + '\'' +
                ", sentenceDetails=" + sentenceDetails +
                ", mainConent='" + mainConent + '\'' +
                ", overall='" + overall + '\'' +
                ", dubbingPath='" + dubbingPath + '\'' +
                ", dubbingName='" + dubbingName + '\'' +
                ", dubbingType='" + dubbingType + '\'' +
                ", dubbingPathAll='" + dubbingPathAll + '\'' +
                ", isEvaluation=" + isEvaluation +
                ", isPlayClick=" + isPlayClick +
                ", isRecordPlayClick=" + isRecordPlayClick +
                ", isMyPlay=" + isMyPlay +
                '}';
    }

    public VideoLetterEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vsubtitleId);
        dest.writeString(this.engText);
        dest.writeString(this.chText);
        dest.writeString(this.checkText);
        dest.writeString(this.testResult);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.jsonString);
        dest.writeTypedList(this.sentenceDetails);
        dest.writeString(this.mainConent);
        dest.writeString(this.overall);
        dest.writeString(this.dubbingPath);
        dest.writeString(this.dubbingName);
        dest.writeString(this.dubbingType);
        dest.writeString(this.dubbingPathAll);
        // Each boolean becomes one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isEvaluation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlayClick ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRecordPlayClick ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMyPlay ? (byte) 1 : (byte) 0);
    }

    protected VideoLetterEntity(Parcel in) {
        this.vsubtitleId = in.readString();
        this.engText = in.readString();
        this.chText = in.readString();
        this.checkText = in.readString();
        this.testResult = in.readString();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.jsonString = in.readString();
        // Reading the list here, after jsonString and before mainConent, mirrors the write order
        // exactly.
        this.sentenceDetails = in.createTypedArrayList(SentenceDetail.CREATOR);
        this.mainConent = in.readString();
        this.overall = in.readString();
        this.dubbingPath = in.readString();
        this.dubbingName = in.readString();
        this.dubbingType = in.readString();
        this.dubbingPathAll = in.readString();
        // The four flag bytes are read in the same order they were written: isEvaluation,
        // isPlayClick, isRecordPlayClick, isMyPlay.
        this.isEvaluation = in.readByte() != 0;
        this.isPlayClick = in.readByte() != 0;
        this.isRecordPlayClick = in.readByte() != 0;
        this.isMyPlay = in.readByte() != 0;
    }

    public static final Creator<VideoLetterEntity> CREATOR = new Creator<VideoLetterEntity>() {
        @Override
        public VideoLetterEntity createFromParcel(Parcel source) {
            return new VideoLetterEntity(source);
        }

        @Override
        public VideoLetterEntity[] newArray(int size) {
            return new VideoLetterEntity[size];
        }
    };
}

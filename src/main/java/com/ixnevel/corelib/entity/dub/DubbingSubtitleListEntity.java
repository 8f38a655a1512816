/*
 * Holds one subtitle line of a dubbing: id, average, test result, English and Chinese text, begin
 * and end times and score, all strings, plus a list of SentenceDetail items. Parcelling writes the
 * eight strings in declaration order and then the list through writeTypedList, which is read back
 * with SentenceDetail.CREATOR. Nothing is converted to numbers here, so times and scores keep
 * whatever text form the caller stored.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnevel.corelib.entity.SentenceDetail;

import java.util.List;

public class DubbingSubtitleListEntity implements Parcelable {
    public String id;
    public String average;
    public String testResult;
    public String engText;
    public String chText;
    public String beginTime;
    public String endTime;
    public String score;
    public List<SentenceDetail> sentenceDetailList;

    public DubbingSubtitleListEntity() {
    }

    protected DubbingSubtitleListEntity(Parcel in) {
        id = in.readString();
        average = in.readString();
        testResult = in.readString();
        engText = in.readString();
        chText = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        score = in.readString();
        // Returns null when a null list was written. Otherwise it returns a fresh ArrayList built
        // element by element with SentenceDetail.CREATOR.
        sentenceDetailList = in.createTypedArrayList(SentenceDetail.CREATOR);
    }

    public static final Creator<DubbingSubtitleListEntity> CREATOR = new Creator<DubbingSubtitleListEntity>() {
        @Override
        public DubbingSubtitleListEntity createFromParcel(Parcel in) {
            return new DubbingSubtitleListEntity(in);
        }

        @Override
        public DubbingSubtitleListEntity[] newArray(int size) {
            return new DubbingSubtitleListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The eight strings come first and the typed list comes last. The Parcel constructor depends
     * on this layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.average);
        dest.writeString(this.testResult);
        dest.writeString(this.engText);
        dest.writeString(this.chText);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.score);
        dest.writeTypedList(this.sentenceDetailList);
    }

    /**
     * Includes the list through its own toString, so each SentenceDetail prints in its own format.
     */
    @Override
    public String toString() {
        return "DubbingSubtitleListEntity{" +
                "id='" + id + '\'' +
                ", average='" + average + '\'' +
                ", testResult='" + testResult + '\'' +
                ", engText='" + engText + '\'' +
                ", chText='" + chText + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", score='" + score + '\'' +
                ", sentenceDetailList=" + sentenceDetailList +
                '}';
    }

}

/*
 * Holds one dubbing record for a video, with its user, a score string, subtitle lines and several
 * media file paths, and carries it between Android components as a Parcel. writeToParcel and the
 * Parcel constructor form a pair: each writes or reads the same sixteen values in one fixed order,
 * with the subtitle list in the twelfth slot. Any field added, removed or moved must change both
 * in step, or every later value is read from the wrong position. CREATOR is the entry Android uses
 * to rebuild single instances and arrays, and toString serves logging.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDubbingInfoEntity implements Parcelable {

    public String id;
    public String userId;
    public String average;
    public String dubPath;

    public String videoKey;
    public String title;
    public String duration;
    public String imgpath;
    public String orgPath;
    public String vocalremovePath;
    public String audioPath;
    /**
     * Elements are parcelled through DubbingSubtitleListEntity.CREATOR. A null list is written as
     * a null marker and comes back as null, not as an empty list.
     */
    public List<DubbingSubtitleListEntity> dubbingSubtitleList;
    public String saveOrgPath;
    public String saveToDrySoundPath;

    public String saveComposePath;
    /**
     * Kept as an int and parcelled with writeInt, so it round-trips exactly. toString wraps it in
     * quotes like the string fields, for example free='1'.
     */
    public int free;


    @Override
    public String toString() {
        return "VideoDubbingInfoEntity{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", average='" + average + '\'' +
                ", dubPath='" + dubPath + '\'' +
                ", videoKey='" + videoKey + '\'' +
                ", title='" + title + '\'' +
                ", duration='" + duration + '\'' +
                ", imgpath='" + imgpath + '\'' +
                ", orgPath='" + orgPath + '\'' +
                ", vocalremovePath='" + vocalremovePath + '\'' +
                ", audioPath='" + audioPath + '\'' +
                ", dubbingSubtitleList=" + dubbingSubtitleList +
                ", saveOrgPath='" + saveOrgPath + '\'' +
                ", saveToDrySoundPath='" + saveToDrySoundPath + '\'' +
                ", saveComposePath='" + saveComposePath + '\'' +
                ", free='" + free + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No field here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.average);
        dest.writeString(this.dubPath);
        dest.writeString(this.videoKey);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeString(this.imgpath);
        dest.writeString(this.orgPath);
        dest.writeString(this.vocalremovePath);
        dest.writeString(this.audioPath);
        dest.writeTypedList(this.dubbingSubtitleList);
        dest.writeString(this.saveOrgPath);
        dest.writeString(this.saveToDrySoundPath);
        dest.writeString(this.saveComposePath);
        dest.writeInt(this.free);
    }

    public VideoDubbingInfoEntity() {
    }

    protected VideoDubbingInfoEntity(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.average = in.readString();
        this.dubPath = in.readString();
        this.videoKey = in.readString();
        this.title = in.readString();
        this.duration = in.readString();
        this.imgpath = in.readString();
        this.orgPath = in.readString();
        this.vocalremovePath = in.readString();
        this.audioPath = in.readString();
        // createTypedArrayList rebuilds each element with the subtitle CREATOR. It has to sit
        // between audioPath and saveOrgPath to match the write order.
        this.dubbingSubtitleList = in.createTypedArrayList(DubbingSubtitleListEntity.CREATOR);
        this.saveOrgPath = in.readString();
        this.saveToDrySoundPath = in.readString();
        this.saveComposePath = in.readString();
        this.free = in.readInt();
    }

    public static final Creator<VideoDubbingInfoEntity> CREATOR = new Creator<VideoDubbingInfoEntity>() {
        @Override
        public VideoDubbingInfoEntity createFromParcel(Parcel source) {
            return new VideoDubbingInfoEntity(source);
        }

        @Override
        public VideoDubbingInfoEntity[] newArray(int size) {
            return new VideoDubbingInfoEntity[size];
        }
    };
}

/*
 * Holds the data for one video being dubbed: key, title, duration, the original, vocal-removed and
 * audio paths, an image path, a list of VideoLetterEntity subtitle items, and save and dub paths.
 * Parcelling writes seven strings, then the typed subtitle list, then three save-path strings. The
 * Parcel constructor reads them back in that exact sequence.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDubbingEntity implements Parcelable {
    public String videoKey;
    public String title;
    public String duration;
    public String orgPath;
    public String vocalremovePath;
    public String audioPath;
    public String imgpath;
    public List<VideoLetterEntity> videoSubtitleList;
    public String saveOrgPath;
    public String saveToDrySoundPath;
    public String saveComposePath;
    public String dubPath;

    public VideoDubbingEntity() {
    }

    /**
     * Prints the strings quoted and the subtitle list through its own toString.
     */
    @Override
    public String toString() {
        return "VideoDubbingEntity{" +
                "videoKey='" + videoKey + '\'' +
                ", title='" + title + '\'' +
                ", duration='" + duration + '\'' +
                ", orgPath='" + orgPath + '\'' +
                ", vocalremovePath='" + vocalremovePath + '\'' +
                ", audioPath='" + audioPath + '\'' +
                ", imgpath='" + imgpath + '\'' +
                ", videoSubtitleList=" + videoSubtitleList +
                ", saveOrgPath='" + saveOrgPath + '\'' +
                ", saveToDrySoundPath='" + saveToDrySoundPath + '\'' +
                ", saveComposePath='" + saveComposePath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoKey);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeString(this.orgPath);
        dest.writeString(this.vocalremovePath);
        dest.writeString(this.audioPath);
        dest.writeString(this.imgpath);
        // The typed list sits between the string groups. The Parcel constructor must call
        // createTypedArrayList at this same point, or the following save paths would be read from
        // the list's bytes.
        dest.writeTypedList(this.videoSubtitleList);
        dest.writeString(this.saveOrgPath);
        dest.writeString(this.saveToDrySoundPath);
        dest.writeString(this.saveComposePath);
    }

    protected VideoDubbingEntity(Parcel in) {
        this.videoKey = in.readString();
        this.title = in.readString();
        this.duration = in.readString();
        this.orgPath = in.readString();
        this.vocalremovePath = in.readString();
        this.audioPath = in.readString();
        this.imgpath = in.readString();
        // VideoLetterEntity.CREATOR rebuilds each item. The result is null when a null list was
        // written.
        this.videoSubtitleList = in.createTypedArrayList(VideoLetterEntity.CREATOR);
        this.saveOrgPath = in.readString();
        this.saveToDrySoundPath = in.readString();
        this.saveComposePath = in.readString();
    }

    public static final Parcelable.Creator<VideoDubbingEntity> CREATOR = new Parcelable.Creator<VideoDubbingEntity>() {
        @Override
        public VideoDubbingEntity createFromParcel(Parcel source) {
            return new VideoDubbingEntity(source);
        }

        @Override
        public VideoDubbingEntity[] newArray(int size) {
            return new VideoDubbingEntity[size];
        }
    };
}

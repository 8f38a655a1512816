/*
 * Carries one video's details in two forms. Gson maps snake-case JSON keys such as video_key and
 * topic_list onto the fields through SerializedName, while writeToParcel and the Parcel
 * constructor copy the same eight fields in one shared order, with the topic list fourth. The JSON
 * names matter only to Gson; the Parcel layout ignores them and depends only on that order. Gson
 * can use the no-argument constructor to build an instance before it fills the fields.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixnevel.corelib.entity.TopicListEntity;

import java.util.List;

public class VideoInfoEntity implements Parcelable {

    @SerializedName("video_key")
    public String videoKey;
    @SerializedName("title")
    public String title;
    @SerializedName("video_desc")
    public String videoDesc;
    @SerializedName("topic_list")
    public List<TopicListEntity> topicList;
    @SerializedName("speed")
    public String speed;
    @SerializedName("duration")
    public String duration;
    @SerializedName("org_path")
    public String orgPath;
    @SerializedName("imgpath")
    public String imgpath;

    @Override
    public String toString() {
        return "VideoInfoEntity{" +
                "videoKey='" + videoKey + '\'' +
                ", title='" + title + '\'' +
                ", videoDesc='" + videoDesc + '\'' +
                ", topicList=" + topicList +
                ", speed='" + speed + '\'' +
                ", duration=" + duration +
                ", orgPath='" + orgPath + '\'' +
                ", imgpath='" + imgpath + '\'' +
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
        dest.writeString(this.videoDesc);
        // The list is written fourth, between videoDesc and speed. The reader must consume it at
        // that same position.
        dest.writeTypedList(this.topicList);
        dest.writeString(this.speed);
        dest.writeString(this.duration);
        dest.writeString(this.orgPath);
        dest.writeString(this.imgpath);
    }

    public VideoInfoEntity() {
    }

    protected VideoInfoEntity(Parcel in) {
        this.videoKey = in.readString();
        this.title = in.readString();
        this.videoDesc = in.readString();
        // This read has to happen after videoDesc and before speed, exactly where writeToParcel
        // puts the list, or the remaining strings misalign.
        this.topicList = in.createTypedArrayList(TopicListEntity.CREATOR);
        this.speed = in.readString();
        this.duration = in.readString();
        this.orgPath = in.readString();
        this.imgpath = in.readString();
    }

    public static final Creator<VideoInfoEntity> CREATOR = new Creator<VideoInfoEntity>() {
        @Override
        public VideoInfoEntity createFromParcel(Parcel source) {
            return new VideoInfoEntity(source);
        }

        @Override
        public VideoInfoEntity[] newArray(int size) {
            return new VideoInfoEntity[size];
        }
    };
}

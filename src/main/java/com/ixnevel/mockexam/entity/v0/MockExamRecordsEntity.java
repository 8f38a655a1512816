/*
 * Holds one mock exam history record as sent by the server, with each field tied to its snake_case
 * JSON key through SerializedName, and carries it between components as a Parcelable. Nearly every
 * value stays a String, dates and score-like values included; only scoreStatus is an int and
 * totalScore a double. writeToParcel writes 29 values and the Parcel constructor reads them back
 * in exactly the same sequence, so adding or moving a field means changing both together. The time
 * field sits outside that sequence.
 */
package com.ixnevel.mockexam.entity.v0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 模考历史记录 封装实体
 */
public class MockExamRecordsEntity implements Parcelable {

    /**
     * id : 2305deb967d7660b1a880596affc8fd1
     * client_id :
     * create_id :
     * created : 2017-03-30 14:21:40
     * update_id : 90c202b98609b6d4ba1b9e54965dea06
     * updated : 2017-03-30 14:31:17
     * state : 1
     * task_id : 8374748524a9fcbc75ea08ef22a1956e
     * category : read
     * target_id : 17e6623a32a47f73067c4cc89292d651
     * pager_id : 3c87558664d52a8a396095c203ef5f02
     * student_id : 90c202b98609b6d4ba1b9e54965dea06
     * score : 86
     * score_status : 1
     * score_time : 2017-03-30 14:31:17
     * completed : 0
     * start_date : 0000-00-00
     * end_date : 0000-00-00
     * memo :
     * astring :
     * machine_score : 0.00000
     * tearcher_score : 0.00000
     * tearcher_date : 0000-00-00 00:00:00
     * etype : 0
     * task_status : 0
     * exa_startdate : 2017-05-14
     * exa_enddate : 2017-06-22
     * client :
     * total_score : 86
     */
    @SerializedName("id")
    public String id;
    /**
     * Each SerializedName ties a camelCase field to the server's key. The Java name can be renamed
     * freely, but the annotation string must keep the key's exact spelling.
     */
    @SerializedName("client_id")
    public String clientId;
    @SerializedName("create_id")
    public String createId;
    @SerializedName("created")
    public String created;
    @SerializedName("update_id")
    public String updateId;
    @SerializedName("updated")
    public String updated;
    @SerializedName("state")
    public String state;
    @SerializedName("task_id")
    public String taskId;
    @SerializedName("category")
    public String category;
    @SerializedName("target_id")
    public String targetId;
    @SerializedName("pager_id")
    public String pagerId;
    @SerializedName("student_id")
    public String studentId;
    /**
     * score is kept as text while totalScore below is a double, so a caller must parse score
     * before comparing the two.
     */
    @SerializedName("score")
    public String score;
    /**
     * An int, so the JSON value must read as a whole number; a value such as 1.5 makes Gson
     * parsing fail.
     */
    @SerializedName("score_status")
    public int scoreStatus;
    @SerializedName("score_time")
    public String scoreTime;
    @SerializedName("completed")
    public String completed;
    @SerializedName("start_date")
    public String startDate;
    @SerializedName("end_date")
    public String endDate;
    @SerializedName("memo")
    public String memo;
    @SerializedName("astring")
    public String astring;
    @SerializedName("machine_score")
    public String machineScore;
    @SerializedName("tearcher_score")
    public String tearcherScore;
    @SerializedName("tearcher_date")
    public String tearcherDate;
    @SerializedName("etype")
    public String etype;
    @SerializedName("task_status")
    public String taskStatus;
    @SerializedName("exa_startdate")
    public String exaStartdate;
    @SerializedName("exa_enddate")
    public String exaEnddate;
    @SerializedName("client")
    public String client;
    /**
     * Defaults to 0.0 when total_score is missing. toString prints it inside quotes even though it
     * is a number: a JSON 86 shows as totalScore='86.0'.
     */
    @SerializedName("total_score")
    public double totalScore;

    //添加的其他成员，不参与序列化
    public int  time;

    /**
     * Lists every JSON-backed field in declaration order for logging. time is not included.
     */
    @Override
    public String toString() {
        return "MockExamRecordsEntity{" +
                "id='" + id + '\'' +
                ", clientId='" + clientId + '\'' +
                ", createId='" + createId + '\'' +
                ", created='" + created + '\'' +
                ", updateId='" + updateId + '\'' +
                ", updated='" + updated + '\'' +
                ", state='" + state + '\'' +
                ", taskId='" + taskId + '\'' +
                ", category='" + category + '\'' +
                ", targetId='" + targetId + '\'' +
                ", pagerId='" + pagerId + '\'' +
                ", studentId='" + studentId + '\'' +
                ", score='" + score + '\'' +
                ", scoreStatus=" + scoreStatus +
                ", scoreTime='" + scoreTime + '\'' +
                ", completed='" + completed + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", memo='" + memo + '\'' +
                ", astring='" + astring + '\'' +
                ", machineScore='" + machineScore + '\'' +
                ", tearcherScore='" + tearcherScore + '\'' +
                ", tearcherDate='" + tearcherDate + '\'' +
                ", etype='" + etype + '\'' +
                ", taskStatus='" + taskStatus + '\'' +
                ", exaStartdate='" + exaStartdate + '\'' +
                ", exaEnddate='" + exaEnddate + '\'' +
                ", client='" + client + '\'' +
                ", totalScore='" + totalScore + '\'' +
                '}';
    }

    /**
     * Gson builds records through this constructor, so absent keys leave strings null, scoreStatus
     * 0 and totalScore 0.0.
     */
    public MockExamRecordsEntity() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 27 strings, with one int as the 14th value and a double last. time is left out,
        // so a record rebuilt from a parcel has time 0 whatever it held before.
        dest.writeString(this.id);
        dest.writeString(this.clientId);
        dest.writeString(this.createId);
        dest.writeString(this.created);
        dest.writeString(this.updateId);
        dest.writeString(this.updated);
        dest.writeString(this.state);
        dest.writeString(this.taskId);
        dest.writeString(this.category);
        dest.writeString(this.targetId);
        dest.writeString(this.pagerId);
        dest.writeString(this.studentId);
        dest.writeString(this.score);
        // The only int among the strings. The reader must call readInt at this same point, or
        // every later string shifts by one slot.
        dest.writeInt(this.scoreStatus);
        dest.writeString(this.scoreTime);
        dest.writeString(this.completed);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.memo);
        dest.writeString(this.astring);
        dest.writeString(this.machineScore);
        dest.writeString(this.tearcherScore);
        dest.writeString(this.tearcherDate);
        dest.writeString(this.etype);
        dest.writeString(this.taskStatus);
        dest.writeString(this.exaStartdate);
        dest.writeString(this.exaEnddate);
        dest.writeString(this.client);
        dest.writeDouble(this.totalScore);
    }

    /**
     * Mirrors writeToParcel read for read. Because time is never read, it keeps its default of 0.
     */
    protected MockExamRecordsEntity(Parcel in) {
        this.id = in.readString();
        this.clientId = in.readString();
        this.createId = in.readString();
        this.created = in.readString();
        this.updateId = in.readString();
        this.updated = in.readString();
        this.state = in.readString();
        this.taskId = in.readString();
        this.category = in.readString();
        this.targetId = in.readString();
        this.pagerId = in.readString();
        this.studentId = in.readString();
        this.score = in.readString();
        this.scoreStatus = in.readInt();
        this.scoreTime = in.readString();
        this.completed = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.memo = in.readString();
        this.astring = in.readString();
        this.machineScore = in.readString();
        this.tearcherScore = in.readString();
        this.tearcherDate = in.readString();
        this.etype = in.readString();
        this.taskStatus = in.readString();
        this.exaStartdate = in.readString();
        this.exaEnddate = in.readString();
        this.client = in.readString();
        // The double is read last, matching the final writeDouble.
        this.totalScore = in.readDouble();
    }

    /**
     * Lets Android rebuild records from a Parcel, for example after they are passed in an Intent
     * or Bundle. newArray supplies typed arrays for lists of records.
     */
    public static final Creator<MockExamRecordsEntity> CREATOR = new Creator<MockExamRecordsEntity>() {
        @Override
        public MockExamRecordsEntity createFromParcel(Parcel source) {
            return new MockExamRecordsEntity(source);
        }

        @Override
        public MockExamRecordsEntity[] newArray(int size) {
            return new MockExamRecordsEntity[size];
        }
    };
}

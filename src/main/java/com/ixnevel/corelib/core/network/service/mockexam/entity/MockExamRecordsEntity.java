/*
 * Records one mock-exam attempt as returned by the server: identifiers, status codes, scores,
 * dates and a validity range, mostly kept as raw strings. Gson maps each snake_case JSON key to a
 * camelCase field through SerializedName. The Parcelable methods copy 29 values in one fixed
 * sequence: thirteen strings ending with score, the int scoreStatus, fourteen more strings, and
 * the double totalScore last. The Parcel constructor must mirror writeToParcel slot for slot,
 * because a single shift would assign every later value to the wrong field.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MockExamRecordsEntity implements Parcelable {

    /**
     * This field has no SerializedName annotation, so Gson matches it only to a JSON key spelled
     * exactly time.
     */
    public int time;

    /**
     * The annotation repeats the field name, so Gson would match "id" anyway. It pins the JSON key
     * in place if the field is ever renamed.
     */
    @SerializedName("id")
    public String id; // 试类编号

    @SerializedName("client_id")
    public String clientId;//父类id

    @SerializedName("create_id")
    public String createId;//创建人id

    @SerializedName("created")
    public String created;//创建时间

    @SerializedName("update_id")
    public String updateId;//修改人id

    @SerializedName("updated")
    public String updated;//修改时间

    /**
     * state is a plain string, not an enum, so checks must compare against the exact server
     * literals, such as submit, and any unknown value passes through unchanged.
     */
    @SerializedName("state")
    public String state;//试卷状态：submit已完成，handing待人工，machine待机器

    @SerializedName("task_id")
    public String taskId;//任务id

    @SerializedName("category")
    public String category;//考试类型：nation国考，topic口语，graphic看图

    @SerializedName("target_id")
    public String targetId;

    @SerializedName("pager_id")
    public String pagerId;//卷子id

    @SerializedName("student_id")
    public String studentId;//学生id

    /**
     * score is a string while totalScore is a double. Any arithmetic needs parsing first, and
     * Double.parseDouble throws on a null or non-numeric value.
     */
    @SerializedName("score")
    public String score; // 分数

    /**
     * As a primitive int, this field stays 0 when the key is missing, so an absent value cannot be
     * told apart from a real 0.
     */
    @SerializedName("score_status")
    public int scoreStatus;// 评估状态; 0待机器批改, 1待人工批改,2批改完成

    @SerializedName("score_time")
    public String scoreTime;// 成绩评估时间

    @SerializedName("completed")
    public String completed;//考试完成时间

    @SerializedName("start_date")
    public String startDate;// 有效期

    @SerializedName("end_date")
    public String endDate;

    @SerializedName("memo")
    public String memo;

    @SerializedName("astring")
    public String astring;// 时间

    @SerializedName("machine_score")
    public String machineScore;//  机器评估分数

    /**
     * The JSON keys and field names share the spelling tearcher. Changing the spelling inside
     * SerializedName would stop Gson from filling these fields from the current responses.
     */
    @SerializedName("tearcher_score")
    public String tearcherScore; // 老师评估分数

    @SerializedName("tearcher_date")
    public String tearcherDate; // 老师分数评估日期

    @SerializedName("etype")
    public String etype; // 接口评测返回值2是打手机评测

    @SerializedName("task_status")
    public String taskStatus; // 老师审核状态

    @SerializedName("exa_startdate")
    public String exaStartdate; // 有效期开始时间

    @SerializedName("exa_enddate")
    public String exaEnddate;// 过期时间

    @SerializedName("client")
    public String client; // 手机标识

    /**
     * A missing total_score key leaves this at 0.0. It is the only double in the Parcel sequence
     * and is written last.
     */
    @SerializedName("total_score")
    public double totalScore; // 总分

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
     * Gson builds instances through this constructor, so any field absent from the JSON stays
     * null, or 0 for primitives.
     */
    public MockExamRecordsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // scoreStatus is the one int in the run of strings. Moving it relative to its neighbours
        // here but not in the reader would make readInt consume bytes written by writeString.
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
     * Reads must follow writeToParcel exactly. For example, reading clientId after client instead
     * of after id would shift every string from createId onward into the previous field.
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
        this.totalScore = in.readDouble();
    }

    /**
     * Android looks up this public static final field by the name CREATOR when it rebuilds the
     * object from a Parcel, including inside typed lists.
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

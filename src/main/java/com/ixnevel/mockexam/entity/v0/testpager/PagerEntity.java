/*
 * Holds a test paper's data as JSON supplies it: ten string fields and fifteen int fields covering
 * ids, codes, area, year, subject, period, semester, memo, download, school, audit and deletion
 * flags, totals, app id and sort position. Gson fills it through the @SerializedName keys, which
 * map snake_case JSON names such as total_score onto camelCase fields. Its Parcelable support lets
 * the object be passed on with every field intact.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PagerEntity implements Parcelable {

    /**
     * Each annotation names the JSON key that Gson reads and writes for the field below it.
     * Renaming the Java field is harmless, but changing a key string breaks the mapping and leaves
     * the field at its default of null or 0.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("create_id")
    public String createId;
    /**
     * created and updated are kept as raw strings; nothing here parses them, so their format is
     * whatever the JSON carries.
     */
    @SerializedName("created")
    public String created;
    @SerializedName("update_id")
    public String updateId;
    @SerializedName("updated")
    public String updated;
    /**
     * state and the other int codes are stored exactly as received, with no range check, so
     * unexpected values pass straight through.
     */
    @SerializedName("state")
    public int state;
    @SerializedName("category")
    public int category;
    @SerializedName("atype")
    public int atype;
    @SerializedName("stype")
    public int stype;
    @SerializedName("aname")
    public String aname;
    @SerializedName("area_code")
    public String areaCode;
    @SerializedName("partyear")
    public int partyear;
    @SerializedName("subject")
    public int subject;
    @SerializedName("period")
    public int period;
    @SerializedName("semester")
    public int semester;
    @SerializedName("memo")
    public String memo;
    @SerializedName("download")
    public String download;
    @SerializedName("etype")
    public int etype;
    @SerializedName("school_id")
    public int schoolId;
    @SerializedName("auditing")
    public int auditing;
    @SerializedName("is_del")
    public int isDel;
    @SerializedName("total_score")
    public int totalScore;
    @SerializedName("total_time")
    public int totalTime;
    @SerializedName("app_id")
    public String appId;
    @SerializedName("sort")
    public int sort;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten strings and fifteen ints in one fixed, interleaved order; the Parcel carries no
     * field names, so this sequence is the only contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createId);
        dest.writeString(this.created);
        dest.writeString(this.updateId);
        dest.writeString(this.updated);
        dest.writeInt(this.state);
        dest.writeInt(this.category);
        dest.writeInt(this.atype);
        dest.writeInt(this.stype);
        dest.writeString(this.aname);
        dest.writeString(this.areaCode);
        dest.writeInt(this.partyear);
        dest.writeInt(this.subject);
        dest.writeInt(this.period);
        dest.writeInt(this.semester);
        dest.writeString(this.memo);
        dest.writeString(this.download);
        dest.writeInt(this.etype);
        dest.writeInt(this.schoolId);
        dest.writeInt(this.auditing);
        dest.writeInt(this.isDel);
        dest.writeInt(this.totalScore);
        dest.writeInt(this.totalTime);
        dest.writeString(this.appId);
        dest.writeInt(this.sort);
    }

    public PagerEntity() {
    }

    /**
     * Mirrors writeToParcel read for read. A new field needs one write and one read at the same
     * position in both methods; otherwise every later field is read from the wrong place and
     * values shift into the wrong fields.
     */
    protected PagerEntity(Parcel in) {
        this.id = in.readString();
        this.createId = in.readString();
        this.created = in.readString();
        this.updateId = in.readString();
        this.updated = in.readString();
        this.state = in.readInt();
        this.category = in.readInt();
        this.atype = in.readInt();
        this.stype = in.readInt();
        this.aname = in.readString();
        this.areaCode = in.readString();
        this.partyear = in.readInt();
        this.subject = in.readInt();
        this.period = in.readInt();
        this.semester = in.readInt();
        this.memo = in.readString();
        this.download = in.readString();
        this.etype = in.readInt();
        this.schoolId = in.readInt();
        this.auditing = in.readInt();
        this.isDel = in.readInt();
        this.totalScore = in.readInt();
        this.totalTime = in.readInt();
        this.appId = in.readString();
        this.sort = in.readInt();
    }

    public static final Parcelable.Creator<PagerEntity> CREATOR = new Parcelable.Creator<PagerEntity>() {
        @Override
        public PagerEntity createFromParcel(Parcel source) {
            return new PagerEntity(source);
        }

        @Override
        public PagerEntity[] newArray(int size) {
            return new PagerEntity[size];
        }
    };

    /**
     * Lists all twenty-five fields in declaration order for logging and has no effect on parceling
     * or on JSON mapping.
     */
    @Override
    public String toString() {
        return "PagerEntity{" +
                "id='" + id + '\'' +
                ", createId='" + createId + '\'' +
                ", created='" + created + '\'' +
                ", updateId='" + updateId + '\'' +
                ", updated='" + updated + '\'' +
                ", state=" + state +
                ", category=" + category +
                ", atype=" + atype +
                ", stype=" + stype +
                ", aname='" + aname + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", partyear=" + partyear +
                ", subject=" + subject +
                ", period=" + period +
                ", semester=" + semester +
                ", memo='" + memo + '\'' +
                ", download='" + download + '\'' +
                ", etype=" + etype +
                ", schoolId=" + schoolId +
                ", auditing=" + auditing +
                ", isDel=" + isDel +
                ", totalScore=" + totalScore +
                ", totalTime=" + totalTime +
                ", appId='" + appId + '\'' +
                ", sort=" + sort +
                '}';
    }
}

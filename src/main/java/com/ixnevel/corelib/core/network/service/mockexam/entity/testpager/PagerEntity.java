/*
 * Describes one test paper record parsed from JSON, where Gson annotations map snake_case keys
 * such as create_id onto camelCase fields. The same 25 values travel through a Parcel.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order, with ten strings
 * and fifteen ints interleaved, and toString prints them in that same order.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PagerEntity implements Parcelable {
  /**
   * Each SerializedName value is the JSON key; even fields whose key equals their name, like id,
   * carry the annotation, so renaming the Java field does not change which key is read.
   */
  @SerializedName(value = "id")
  public  String id;
  @SerializedName(value = "create_id")
  public  String createId;
  @SerializedName(value = "created")
  public  String created;
  @SerializedName(value = "update_id")
  public  String updateId;
  @SerializedName(value = "updated")
  public  String updated;
  /**
   * Numeric codes such as state, category, atype and stype are ints, so a key missing from the
   * JSON leaves the field at 0.
   */
  @SerializedName(value = "state")
  public  int    state;
  @SerializedName(value = "category")
  public  int    category;
  @SerializedName(value = "atype")
  public  int    atype;
  @SerializedName(value = "stype")
  public  int    stype;
  @SerializedName(value = "aname")
  public  String aname;
  @SerializedName(value = "area_code")
  public  String areaCode;
  @SerializedName(value = "partyear")
  public  int    partyear;
  @SerializedName(value = "subject")
  public  int    subject;
  @SerializedName(value = "period")
  public  int    period;
  @SerializedName(value = "semester")
  public  int    semester;
  @SerializedName(value = "memo")
  public  String memo;
  @SerializedName(value = "download")
  public  String download;
  @SerializedName(value = "etype")
  public  int    etype;
  @SerializedName(value = "school_id")
  public  int    schoolId;
  @SerializedName(value = "auditing")
  public  int    auditing;
  @SerializedName(value = "is_del")
  public  int    isDel;
  @SerializedName(value = "total_score")
  public  int    totalScore;
  @SerializedName(value = "total_time")
  public  int    totalTime;
  @SerializedName(value = "app_id")
  public  String appId;
  @SerializedName(value = "sort")
  public  int    sort;

  /**
   * Writes strings and ints in field order; a Parcel keeps no names or types, so the reader
   * depends entirely on position. For example, the fifth value, updated, is a string and the
   * sixth, state, is an int, and the constructor must read them that way.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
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
   * Mirrors writeToParcel line for line; if one side adds, drops or reorders a field, every later
   * read lands on the wrong data, for instance an int read from where a string was written.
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

  /**
   * Rebuilds objects through the protected Parcel constructor; newArray only allocates an array of
   * nulls of the requested size.
   */
  public static final Creator<PagerEntity> CREATOR = new Creator<PagerEntity>() {
    @Override public PagerEntity createFromParcel(Parcel source) {
      return new PagerEntity(source);
    }

    @Override public PagerEntity[] newArray(int size) {
      return new PagerEntity[size];
    }
  };

  /**
   * Lists all 25 fields in the same order as the Parcel; strings are quoted and ints are not.
   */
  @Override public String toString() {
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

  @Override public int describeContents() {
    return 0;
  }
}

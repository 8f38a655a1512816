/*
 * Holds one user's profile as read from JSON and carries it between Android components as a
 * Parcelable. Gson fills the public fields, using the @SerializedName keys where the JSON name
 * differs from the field name, and other code reads and writes the fields directly. writeToParcel
 * and the Parcel constructor are a pair that must stay in step. The platform calls CREATOR to
 * rebuild an instance from a Parcel.
 */
package com.ixnevel.corelib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfoSettingEntity implements Parcelable{

    public String id;
    public String mobile;
    public String username;
    public String truename;
    /**
     * Kept as an int, so a JSON object without this key leaves it at 0 rather than null; the same
     * holds for isVip, gradeId, versionId and period.
     */
    public int sex;
    public String avatar;
    public String role;
    @SerializedName("is_vip")
    public int isVip;
    @SerializedName("vip_endtime")
    public String vipEndtime;
    @SerializedName("student_id")
    public String studentId;
    @SerializedName("student_state")
    public String studentState;
    @SerializedName("school_id")
    public String schoolId;
    @SerializedName("school_name")
    public String schoolName;
    @SerializedName("class_id")
    public String classId;
    @SerializedName("class_name")
    public String className;
    @SerializedName("grade_id")
    public int gradeId;
    @SerializedName("grade_name")
    public String gradeName;
    @SerializedName("version_id")
    public int versionId;
    public int period;
    @SerializedName("period_name")
    public String periodName;
    public String userId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order, strings with writeString and ints with writeInt, and
        // the Parcel stores no names. The constructor below must therefore read the same types in
        // exactly this order. Adding a string after mobile here alone would make the constructor
        // read it into username and shift every later value by one slot.
        dest.writeString(this.id);
        dest.writeString(this.mobile);
        dest.writeString(this.username);
        dest.writeString(this.truename);
        dest.writeInt(this.sex);
        dest.writeString(this.avatar);
        dest.writeString(this.role);
        dest.writeInt(this.isVip);
        dest.writeString(this.vipEndtime);
        dest.writeString(this.studentId);
        dest.writeString(this.studentState);
        dest.writeString(this.schoolId);
        dest.writeString(this.schoolName);
        dest.writeString(this.classId);
        dest.writeString(this.className);
        dest.writeInt(this.gradeId);
        dest.writeString(this.gradeName);
        dest.writeInt(this.versionId);
        dest.writeInt(this.period);
        dest.writeString(this.periodName);
        dest.writeString(this.userId);
    }

    public UserInfoSettingEntity() {
    }

    /**
     * Rebuilds an instance by reading back what writeToParcel wrote, one field at a time in the
     * same order; a null string written there comes back as null here.
     */
    protected UserInfoSettingEntity(Parcel in) {
        this.id = in.readString();
        this.mobile = in.readString();
        this.username = in.readString();
        this.truename = in.readString();
        this.sex = in.readInt();
        this.avatar = in.readString();
        this.role = in.readString();
        this.isVip = in.readInt();
        this.vipEndtime = in.readString();
        this.studentId = in.readString();
        this.studentState = in.readString();
        this.schoolId = in.readString();
        this.schoolName = in.readString();
        this.classId = in.readString();
        this.className = in.readString();
        this.gradeId = in.readInt();
        this.gradeName = in.readString();
        this.versionId = in.readInt();
        this.period = in.readInt();
        this.periodName = in.readString();
        this.userId = in.readString();
    }

    /**
     * The platform looks this up to unparcel the type: createFromParcel hands the Parcel to the
     * protected constructor, and newArray allocates an array of the requested size with every slot
     * null.
     */
    public static final Parcelable.Creator<UserInfoSettingEntity> CREATOR = new Parcelable.Creator<UserInfoSettingEntity>() {
        @Override
        public UserInfoSettingEntity createFromParcel(Parcel source) {
            return new UserInfoSettingEntity(source);
        }

        @Override
        public UserInfoSettingEntity[] newArray(int size) {
            return new UserInfoSettingEntity[size];
        }
    };

    @Override
    public String toString() {
        return "UserInfoSettingEntity{" +
                "id='" + id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", username='" + username + '\'' +
                ", truename='" + truename + '\'' +
                ", sex=" + sex +
                ", avatar='" + avatar + '\'' +
                ", role='" + role + '\'' +
                ", isVip=" + isVip +
                ", vipEndtime='" + vipEndtime + '\'' +
                ", studentId='" + studentId + '\'' +
                ", studentState='" + studentState + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", gradeId=" + gradeId +
                ", gradeName='" + gradeName + '\'' +
                ", versionId=" + versionId +
                ", period=" + period +
                ", periodName='" + periodName + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which matches the plain strings and
        // ints written above.
        return 0;
    }
}

/*
 * Holds three string ids (id, supid and endid) and copies them through a Parcel;
 * StartTestPagerEntity nests one of these inside its own Parcel data.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

public class LastProblemEntity implements Parcelable {

  public String id;

  public String supid;

  public String endid;

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.supid);
    dest.writeString(this.endid);
  }

  public LastProblemEntity() {
  }

  /**
   * Reads the three strings in the order writeToParcel wrote them; a new field has to go in at the
   * same position on both sides.
   */
  protected LastProblemEntity(Parcel in) {
    this.id = in.readString();
    this.supid = in.readString();
    this.endid = in.readString();
  }

  public static final Creator<LastProblemEntity> CREATOR = new Creator<LastProblemEntity>() {
    @Override public LastProblemEntity createFromParcel(Parcel source) {
      return new LastProblemEntity(source);
    }

    @Override public LastProblemEntity[] newArray(int size) {
      return new LastProblemEntity[size];
    }
  };

  /**
   * A null id prints as 'null' inside the quotes.
   */
  @Override public String toString() {
    return "LastProblemEntity{" +
        "id='" + id + '\'' +
        ", supid='" + supid + '\'' +
        ", endid='" + endid + '\'' +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }
}

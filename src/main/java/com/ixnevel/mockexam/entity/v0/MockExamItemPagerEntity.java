/*
 * Holds one page of papers together with a has_unfinished value and an isVip value, and parcels
 * them in the order list, has_unfinished, isVip. Each list item reuses MockExamItemEntity, so the
 * keys in every paper object are matched against that class's fields.
 */
package com.ixnevel.mockexam.entity.v0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * is_vip 表示该用户是否 试卷需要vip,或者该用户是 不是vip
 */
public class MockExamItemPagerEntity implements Parcelable
{

    /**
     * paper : [{"id":"2857a8c802e4e3bb7db3ba0a693c7c97","title":"易混淆音标4","tag":"2","category":"read","score":"0.0"},{"id":"1efc6c73d955cca57eb1acc67aa5713f","title":"易混淆音标3","tag":"3","category":"summary","score":"0.0"}]
     * has_unfinished : 是否有未完成试卷
     * is_vip : 13
     */

    public List<MockExamItemEntity> paper;
    /**
     * Has no SerializedName, so the field name itself must match the JSON key. It stays 0 when the
     * key is absent.
     */
    public int has_unfinished;
    @SerializedName("is_vip")
    public int isVip = 0;

    @Override
    public String toString() {
        return "MockExamItemPagerEntity{" +
                "paper=" + paper +
                ", has_unfinished=" + has_unfinished +
                ", isVip=" + isVip +
                '}';
    }

    public MockExamItemPagerEntity() {
    }

    protected MockExamItemPagerEntity(Parcel in) {
        // A paper list that was null when written comes back null rather than empty, so readers of
        // paper still need a null check.
        this.paper = in.createTypedArrayList(MockExamItemEntity.CREATOR);
        this.has_unfinished = in.readInt();
        this.isVip = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.paper);
        dest.writeInt(this.has_unfinished);
        dest.writeInt(this.isVip);
    }

    public static final Creator<MockExamItemPagerEntity> CREATOR = new Creator<MockExamItemPagerEntity>() {
        @Override
        public MockExamItemPagerEntity createFromParcel(Parcel source) {
            return new MockExamItemPagerEntity(source);
        }

        @Override
        public MockExamItemPagerEntity[] newArray(int size) {
            return new MockExamItemPagerEntity[size];
        }
    };
}

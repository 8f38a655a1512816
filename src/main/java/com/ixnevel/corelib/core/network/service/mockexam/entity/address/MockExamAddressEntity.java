/*
 * Groups mock exam filter choices into separate lists of area, grade and type entries, with three
 * flag constants to tell the kinds apart. It is not Parcelable, and toString leaves out the area
 * field.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.address;

import com.galnerex.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 模考筛选器条件
 */
public class MockExamAddressEntity extends MultiItemEntity {
    /**
     * The flags are plain values, not bits to combine: 0x3 equals FLAG_AREA | FLAG_GRADE, so
     * OR-ing flags together would collide with FLAG_TYPE.
     */
    public static final int FLAG_AREA = 0x1;
    public static final int FLAG_GRADE = 0x2;
    public static final int FLAG_TYPE = 0x3;

    public List<MockExamAreaEntity> area;

    public List<MockExamAreaEntity> areaList;
    public List<MockExamGradeEntity> gradeList;
    public List<MockExamTypeEntity> typeList;


    @Override
    public String toString() {
        return "MockExamAddressEntity{" +
                "areaList=" + areaList +
                ", gradeList=" + gradeList +
                ", typeList=" + typeList +
                '}';
    }
}

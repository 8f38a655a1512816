/*
 * Groups lists of area, grade and type entries with no parcel support, and its three FLAG
 * constants give a distinct int, 1 to 3, for each of those kinds.
 */
package com.ixnevel.mockexam.entity.v0.address;

import com.galnerex.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MockExamAddressEntity extends MultiItemEntity {

    public static final int FLAG_AREA = 1;

    public static final int FLAG_GRADE = 2;

    public static final int FLAG_TYPE = 3;

    public List<MockExamAreaEntity> areaList;
    public List<MockExamGradeEntity> gradeList;
    public List<MockExamTypeEntity>  typeList;

    /**
     * Separate from areaList and not printed by toString.
     */
    public List<MockExamAreaEntity> area;

    @Override
    public String toString() {
        return "MockExamAddressEntity{"
                + "areaList="
                + areaList
                + ", gradeList="
                + gradeList
                + ", typeList="
                + typeList
                + '}';
    }
}

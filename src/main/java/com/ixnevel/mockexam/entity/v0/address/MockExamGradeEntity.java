/*
 * An empty subclass of MultiItemEntity with no fields of its own.
 */
package com.ixnevel.mockexam.entity.v0.address;

import com.galnerex.library.adapter.base.entity.MultiItemEntity;

public class MockExamGradeEntity extends MultiItemEntity {
}

/*
 * Exam type entry that adds no members to MultiItemEntity; MockExamAddressEntity keeps a list of
 * these.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.address;

import com.galnerex.library.adapter.base.entity.MultiItemEntity;

public class MockExamTypeEntity extends MultiItemEntity {
}

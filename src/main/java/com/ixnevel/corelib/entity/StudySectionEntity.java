/*
 * Two lists of filter items, periods and types; either is null until set.
 */
package com.ixnevel.corelib.entity;

import java.util.List;

/**
 * 配音视频的筛选条件：学段和类型
 */
public class StudySectionEntity {
    public List<StudySectionItemEntity> periods;
    public List<StudySectionItemEntity> types;
}

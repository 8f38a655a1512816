/*
 * Per-subtitle record used when saving a dubbing; all three values, the score included, are
 * strings.
 */
package com.ixnevel.corelib.entity;

/**
 * 保存配音时每句字幕的得分、字幕 id 和评测结果
 */
public class UpdateJsonEntity {
    public String score;
    public String vsubtitle_id;
    public String test_result;
}

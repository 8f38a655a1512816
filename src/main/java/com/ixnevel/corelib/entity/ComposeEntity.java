/*
 * Plain holder whose offsets are doubles, so fractional seconds such as 1.5 are kept.
 */
package com.ixnevel.corelib.entity;

/**
 * 合成配音时的一段录音：文件路径和在原音中的起止位置（秒）
 */
public class ComposeEntity {
    public String path;
    public double startOffset;
    public double endOffset;
}

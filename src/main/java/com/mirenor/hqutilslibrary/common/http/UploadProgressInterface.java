package com.mirenor.hqutilslibrary.common.http;

/**
 * 上传进度
 */
public interface UploadProgressInterface {
    /**
     * @param currentSize  已上传字节数
     * @param totalSize    总字节数
     * @param progress     已上传比例（0~1）
     * @param networkSpeed 每秒字节数
     */
    void upProgress(long currentSize, long totalSize, float progress, long networkSpeed);
}

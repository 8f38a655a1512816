/*
 * Describes one image load: the local path, together with the type, forms the cache key, and an
 * optional remote address is used only when that file is missing.
 */
package com.lornenor.education.excellentlearning.utility.loadimages;

/**
 * 图片加载请求：本地路径（缓存键），本地没有时从 imgLoadPath 下载
 */
public class RKCloudChatImageRequest {
    public enum IMAGE_REQUEST_TYPE {
        GET_PICTURE_BIG
    }

    public final IMAGE_REQUEST_TYPE type;
    public final String path;
    private String mImgLoadPath;

    public RKCloudChatImageRequest(IMAGE_REQUEST_TYPE type, String path) {
        this.type = type;
        this.path = path;
    }

    public void setImgLoadPath(String imgLoadPath) {
        mImgLoadPath = imgLoadPath;
    }

    public String getImgLoadPath() {
        return mImgLoadPath;
    }

    /**
     * For example GET_PICTURE_BIG with path /a.jpg gives "GET_PICTURE_BIG:/a.jpg", so the same
     * file under different types is cached separately.
     */
    public String getUniqueKey() {
        return type + ":" + path;
    }
}

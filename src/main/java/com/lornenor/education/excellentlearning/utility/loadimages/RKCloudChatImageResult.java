/*
 * Immutable outcome of one load. It carries the type and cache key so a listener can match it to
 * its request; on failure resource is null and isFail is true.
 */
package com.lornenor.education.excellentlearning.utility.loadimages;

import android.graphics.drawable.Drawable;

/**
 * 图片加载结果：图片，或加载失败
 */
public class RKCloudChatImageResult {
    public final RKCloudChatImageRequest.IMAGE_REQUEST_TYPE type;
    public final String key;
    public final Drawable resource;
    public final boolean isFail;

    public RKCloudChatImageResult(RKCloudChatImageRequest.IMAGE_REQUEST_TYPE type, String key, Drawable resource, boolean isFail) {
        this.type = type;
        this.key = key;
        this.resource = resource;
        this.isFail = isFail;
    }
}

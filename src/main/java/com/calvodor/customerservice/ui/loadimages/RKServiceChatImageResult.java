/*
 * Holds a decoded image as a Drawable, together with the kind and caller key of the request that
 * produced it, so listeners can match it.
 */
package com.calvodor.customerservice.ui.loadimages;

import android.graphics.drawable.Drawable;

/**
 * 图片加载结果
 */
public class RKServiceChatImageResult {
	public final RKServiceChatImageRequest.IMAGE_REQUEST_TYPE type;
	public final String key;
	public final Drawable resource;

	RKServiceChatImageResult(RKServiceChatImageRequest.IMAGE_REQUEST_TYPE type, String key, Drawable resource) {
		this.type = type;
		this.key = key;
		this.resource = resource;
	}
}

/*
 * Describes one image to load: its kind, the local file path and a caller key. cacheKey joins
 * these into the loader's cache key, for example GET_MSG_THUMBNAIL:k1:/a.jpg.
 */
package com.calvodor.customerservice.ui.loadimages;

/**
 * 一次图片加载请求：本地图片路径和缓存用的键
 */
public class RKServiceChatImageRequest {
	public enum IMAGE_REQUEST_TYPE {
		/** 联系人（客服）头像 */
		GET_CONTACT_HEADERIMG,
		/** 消息缩略图 */
		GET_MSG_THUMBNAIL
	}

	public final IMAGE_REQUEST_TYPE type;
	public final String path;
	public final String key;

	public RKServiceChatImageRequest(IMAGE_REQUEST_TYPE type, String path, String key) {
		this.type = type;
		this.path = path;
		this.key = key;
	}

	String cacheKey() {
		return type + ":" + key + ":" + path;
	}
}

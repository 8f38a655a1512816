package com.calvodor.av.message;

/** 视频质量：低 352x288，中 640x480，高 1280x720 */
public enum VideoQuality {
	/**
	 * Listed from lowest to highest resolution, so ordinal order follows quality.
	 */
	VIDEO_QUALITY_LOW, VIDEO_QUALITY_MEDIUM, VIDEO_QUALITY_HIGH
}

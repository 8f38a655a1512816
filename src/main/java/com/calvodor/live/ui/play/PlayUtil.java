/*
 * Formats play times as zero-padded clock strings, and shows negative input as zero.
 */
package com.calvodor.live.ui.play;

import java.util.Locale;

/**
 * 播放时间的显示
 */
final class PlayUtil {
	private PlayUtil() {
	}

	/** 直播已进行的时长，单位秒，显示为 时:分:秒 */
	static String setTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// For example, 3725 s gives 3725/3600 = 1, 125/60 = 2 and 5, so the result is 01:02:05.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** 回看剩余时长，单位毫秒，显示为 分:秒 */
	static String formatTime(long millis) {
		long seconds = Math.max(0, millis / 1000);
		// For example, 125000 ms gives 02:05; the minutes are not capped at 59.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}

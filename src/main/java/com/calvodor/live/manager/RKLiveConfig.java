/*
 * Singleton over the private preferences file rklive_config, built from the first caller's
 * application context. Reads return the given default when a key is absent. put stores an int with
 * apply, so the value is visible to reads at once and is written to disk in the background.
 */
package com.calvodor.live.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 直播模块的本地配置（服务器环境、屏幕宽度、输入法高度等）
 */
public final class RKLiveConfig {
	private static RKLiveConfig instance;
	private final SharedPreferences preferences;

	private RKLiveConfig(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("rklive_config", Context.MODE_PRIVATE);
	}

	public static synchronized RKLiveConfig getInstance(Context context) {
		if (instance == null) {
			instance = new RKLiveConfig(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}
}

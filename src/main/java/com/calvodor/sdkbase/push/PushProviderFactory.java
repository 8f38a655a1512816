/*
 * Picks a push provider from the device manufacturer. The static setters store Xiaomi and Huawei
 * credentials, so they must run before createProvider. createProvider returns the vendor provider
 * only when the manufacturer matches and that vendor's credentials are non-empty, and otherwise
 * returns a no-op provider.
 */
package com.calvodor.sdkbase.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class PushProviderFactory {
	private static String xiaomiAppId;
	private static String xiaomiAppKey;
	private static String huaweiKey;

	public static void setXiaomiCredentials(String xiaomiAppId, String xiaomiAppKey) {
		PushProviderFactory.xiaomiAppId = xiaomiAppId;
		PushProviderFactory.xiaomiAppKey = xiaomiAppKey;
	}

	public static void setHuaweiKey(String huaweiKey) {
		PushProviderFactory.huaweiKey = huaweiKey;
	}

	public static PushProvider createProvider() {
		// Locale.US keeps lowercasing stable under any device locale; for example "Xiaomi "
		// becomes "xiaomi" after trim.
		String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(Locale.US).trim();
		PushProvider provider = new NoOpPushProvider();
		if ("xiaomi".equals(manufacturer)) {
			if (!TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppKey)) {
				provider = new XiaomiPushProvider(xiaomiAppId, xiaomiAppKey);
			}
		} else if ("huawei".equals(manufacturer)) {
			if (!TextUtils.isEmpty(huaweiKey)) {
				provider = new HuaweiPushProvider(huaweiKey);
			}
		}
		return provider;
	}

	public interface PushProvider {
		void register();
		void unregister(String uid);
		void resume();
		void clearNotification(Context content);
	}
}

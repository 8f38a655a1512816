/*
 * Turns a raw JSON string into a typed message object by reading its "type" field. It also offers
 * lenient field readers that subclasses use to fill optional fields, returning an empty string or
 * zero instead of throwing.
 */
package com.calvodor.sdkbase.session;

import android.text.TextUtils;

import com.calvodor.sdkbase.RKCloudLog;

import org.json.JSONObject;

public abstract class Message {
	private final static String TAG = "f";

	public abstract String getType();

	/**
	 * Returns null for empty input, unparsable JSON, a missing "type" key (the getString throw is
	 * caught) or an unrecognised type. Both "PPM" and "PPMC" are built as PpmMessage.
	 */
	public static Message parseMessage(final String rawData) {
		Message message = null;
		if (TextUtils.isEmpty(rawData)) {
			return message;
		}
		try {
			JSONObject jsonObject = new JSONObject(rawData);
			String type = jsonObject.getString("type");
			if ("PPM".equals(type)) {
				message = PpmMessage.fromJson(jsonObject);
			} else if ("PPMC".equals(type)) {
				message = PpmMessage.fromJson(jsonObject);
			} else {
				RKCloudLog.w(TAG, "unKnow message = " + rawData);
			}
		} catch (Exception e) {
			RKCloudLog.e(TAG, "build -- error info=" + e.getMessage(), e);
		}
		return message;
	}

	/**
	 * An absent key and a value that cannot be read both give "", so callers cannot tell them
	 * apart from a present empty string.
	 */
	static String getString(final JSONObject jsonObject, final String key) {
		try {
			if (jsonObject.has(key)) {
				return jsonObject.getString(key);
			} else {
				return "";
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "getString -- not find key =" + key);
			return "";
		}
	}

	/**
	 * An absent key and a non-numeric value both give 0, so a real 0 looks the same as a missing
	 * field.
	 */
	static long getLong(final JSONObject jsonObject, final String key) {
		try {
			if (jsonObject.has(key)) {
				return jsonObject.getLong(key);
			} else {
				return 0;
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "getLong -- not find key =" + key);
			return 0;
		}
	}
}

/*
 * Holds a PPM message: parse fills sender, time and content from a JSON object through Message's
 * helpers, and toString prints them as PPM[sender=..., time=..., content=...].
 */
package com.calvodor.live.foundation.sdkbase.message;

import org.json.JSONObject;

public final class PpmMessage extends Message {
		public String sender;
		public long time;
		public String content;

		/**
		 * Reads the message from the JSON object: sender from "srcname", plus time and content,
		 * through Message helpers.
		 */
		public static PpmMessage parse(JSONObject data) {
			PpmMessage instance = new PpmMessage();
			instance.time = getLong(data, "time");
			instance.sender = getString(data, "srcname");
			instance.content = getString(data, "content");
			return instance;
		}

		@Override
		public final String getType() {
			return "PPM";
		}

		@Override
		public final String toString() {
			StringBuffer sbr = new StringBuffer("PPM[");
			sbr.append("sender=");
			sbr.append(this.sender);
			sbr.append(", time=");
			sbr.append(this.time);
			sbr.append(", content=");
			sbr.append(this.content);
			sbr.append("]");
			return sbr.toString();
		}
}

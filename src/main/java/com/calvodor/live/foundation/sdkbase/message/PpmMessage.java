package com.calvodor.live.foundation.sdkbase.message;

import org.json.JSONObject;

public final class PpmMessage extends BaseMessage {
		public String sender;
		public long time;
		public String content;

		/**
		 * Reads the message from the JSON object: sender from "srcname", plus time and content,
		 * through BaseMessage helpers.
		 */
		public static PpmMessage parse(JSONObject data) {
			PpmMessage instance = new PpmMessage();
			instance.time = readLong(data, "time");
			instance.sender = readString(data, "srcname");
			instance.content = readString(data, "content");
			return instance;
		}

		@Override
		public final String getMessageType() {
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

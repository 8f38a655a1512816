/*
 * One document-page switch for playback read from JSON: time becomes turnTime and pageurl becomes
 * url, giving 0 and an empty string when a key is missing.
 */
package com.calvodor.live.entity;

import org.json.JSONObject;

/**
 * 回看时的文档切换记录：回看进行到turnTime（毫秒）时显示url指向的文档页
 */
public class DocSeqData {
	private long turnTime;
	private String url;

	public static DocSeqData create(JSONObject json) {
		DocSeqData data = new DocSeqData();
		data.turnTime = json.optLong("time");
		data.url = json.optString("pageurl");
		return data;
	}

	public long getTurnTime() {
		return turnTime;
	}

	public String getUrl() {
		return url;
	}
}

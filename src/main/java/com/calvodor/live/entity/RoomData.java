/*
 * Room information parsed from the join reply and then refreshed by later status replies. create
 * reads the fixed fields once and then calls update. update changes only state, time, member count
 * and the three URLs, keeping each at its previous value when its key is absent.
 */
package com.calvodor.live.entity;

import org.json.JSONObject;

/**
 * 加入房间后的房间信息：会话、房间状态、播放地址、聊天对象
 */
public class RoomData {
	/** 房间会话，之后的房间请求都带上它 */
	private String session;
	private String roomId;
	private String title;
	/** 主讲人的聊天账号（私聊对象） */
	private String chatId;
	private String anchorName;
	/** 房间聊天群 */
	private String groupId;
	/** 自己在房间里的昵称 */
	private String nickName;
	/** 0 未开始，1 直播中，3 已结束 */
	private int state;
	/** 直播已进行的秒数 */
	private long time;
	private int memberNum;
	private String rtmpUrl;
	private String playbackurl;
	private String posterurl;
	/** 房间消息服务地址 host:port */
	private String api;

	/**
	 * 由加入房间的应答生成
	 */
	public static RoomData create(JSONObject json, String nickName) {
		RoomData data = new RoomData();
		data.session = json.optString("ss");
		data.roomId = json.optString("room");
		data.title = json.optString("title");
		data.chatId = json.optString("chatid");
		data.anchorName = json.optString("anchor");
		data.groupId = json.optString("gid");
		// The reply's nick wins; the nickName passed in is used only when that key is missing.
		data.nickName = json.optString("nick", nickName);
		data.api = json.optString("api");
		data.update(json);
		return data;
	}

	/**
	 * 用房间状态的应答更新状态、时长、人数、播放地址
	 */
	public void update(JSONObject json) {
		// Each field falls back to its current value, so a reply holding only memnum 12 sets
		// memberNum to 12 and leaves state, time and the URLs unchanged. On the first call from
		// create those fallbacks are 0 and null.
		state = json.optInt("state", state);
		time = json.optLong("time", time);
		memberNum = json.optInt("memnum", memberNum);
		rtmpUrl = json.optString("rtmpurl", rtmpUrl);
		playbackurl = json.optString("playbackurl", playbackurl);
		posterurl = json.optString("posterurl", posterurl);
	}

	public String getSession() {
		return session;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getTitle() {
		return title;
	}

	public String getChatId() {
		return chatId;
	}

	public String getAnchorName() {
		return anchorName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getState() {
		return state;
	}

	public long getTime() {
		return time;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public String getRtmpUrl() {
		return rtmpUrl;
	}

	public String getPlaybackurl() {
		return playbackurl;
	}

	public String getPosterurl() {
		return posterurl;
	}

	public String getApi() {
		return api;
	}
}

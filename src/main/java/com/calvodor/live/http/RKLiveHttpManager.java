/*
 * Builds the room's HTTPS requests and sends them through one shared singleton. The constructor
 * picks the root host from the "environment_key" config value. Each call method then creates a
 * Request from a BaseHttpRequestType number and a BaseHttpRequestApi path, and fills its form
 * parameters; every call except join sends the current room session as "ss". It attaches the
 * callback, stamps a fresh requester id and hands the request to HttpKit. The returned id can be
 * passed to cancelRequest, and destroyClient interrupts all pending requests.
 */
package com.calvodor.live.http;

import android.text.TextUtils;

import com.calvodor.android.http.HttpUtil;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.android.http.listener.SimpleHttpCallback;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLiveConfig;
import com.calvodor.live.util.SystemInfo;

import java.util.Locale;

import org.apache.http.HttpHost;

/**
 * 房间Http请求管理
 */
public class RKLiveHttpManager {
	/**
	 * Created eagerly when the class loads, so the constructor reads the environment config
	 * through RKLiveBaseManager's context at the first use of this class.
	 */
	private static final RKLiveHttpManager INSTANCE = new RKLiveHttpManager();

	private static String HOST_URL;
	private static final int HOST_PORT = 443;

	/**
	 * Serial part of the request ids. It cycles from 1 to 99 and is changed only inside the
	 * synchronized getNextRequestId.
	 */
	private static int SERIAL = 0;
	private String TAG = getClass().getSimpleName();
	/**
	 * 统一域名地址。
	 */
	private HttpHost rootHost = null;
	/**
	 * 调度返回的apiHost。
	 */
	private HttpHost apiHost;
	
	/**
	 * Returns only what setApiHost stored; it stays null until that is called, and no request
	 * method here reads it.
	 */
	public HttpHost getApiHost() {
		return apiHost;
	}

	private HttpKit mKit = null;

	public static RKLiveHttpManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Replaces the host used by every later request, always with the https scheme and the given
	 * port.
	 */
	public void setRootHost(String rootHost, int port) {
		this.rootHost = new HttpHost(rootHost, port, "https");
	}

	/**
	 * Expects "host:port". For example, "h:8443" gives host "h" and port 8443. A value without a
	 * colon throws ArrayIndexOutOfBoundsException, a non-numeric port throws
	 * NumberFormatException, and any parts after a second colon are ignored.
	 */
	public void setApiHost(String apiHost) {
		String[] arr = apiHost.split(":");
		this.apiHost = new HttpHost(arr[0], Integer.parseInt(arr[1]), "https");
	}

	private RKLiveHttpManager() {
		mKit = new HttpKit();
		// The key defaults to "public" when unset. Only the values "public", "test" and "dev"
		// choose a host; any other value leaves HOST_URL unchanged.
		if (RKLiveConfig.getInstance(RKLiveBaseManager.getInstance().getContext()).getString("environment_key", "public").equals("public")) {
			HOST_URL = "live.platform.example";
		} else if (RKLiveConfig.getInstance(RKLiveBaseManager.getInstance().getContext()).getString("environment_key", "public").equals("test")) {
			HOST_URL = "liveqa.platform.example";
		} else if (RKLiveConfig.getInstance(RKLiveBaseManager.getInstance().getContext()).getString("environment_key", "public").equals("dev")) {
			HOST_URL = "livedev.platform.example";
		}

		// Every environment uses port 443 over https.
		rootHost = new HttpHost(HOST_URL, HOST_PORT, "https");
	}

	/**
	 * 加入房间。
	 * 
	 * @param appKey
	 * @param userId
	 * @param appToken
	 * @param roomId
	 * @param nickname
	 * @param userData
	 * @param inviteCode
	 * @param mHttpCallback
	 * @return requestId
	 */
	public String join(String appKey, String userId, String appToken, String roomId, String nickname, String userData, String inviteCode,
			HttpCallback mHttpCallback) {
		Request request = new Request(BaseHttpRequestType.JOIN_LIVE, rootHost, BaseHttpRequestApi.JOIN_LIVE_PATH);

		request.params.put("appkey", appKey);
		request.params.put("username", userId);
		request.params.put("pwd", appToken);
		request.params.put("room", roomId);
		request.params.put("nick", nickname);
		request.params.put("ss", userData);

		// The invite code is sent only when it is neither null nor empty.
		if (!TextUtils.isEmpty(inviteCode)) {
			request.params.put("invtcode", inviteCode);
		}

		// Describes the client platform, SDK version and device to the server, taken from
		// SystemInfo.
		request.params.put("os", SystemInfo.getOsName());
		request.params.put("osv", SystemInfo.getOsVersion());
		request.params.put("sdkver", SystemInfo.getSdkVersion());
		request.params.put("md", SystemInfo.getDeviceModel());
		request.params.put("mf", SystemInfo.getManufacturer());

		request.mHttpCallback = mHttpCallback;
		// The id is set before execute so that the returned value matches the request and can be
		// used to cancel it.
		request.requesterId = getNextRequestId();

		mKit.execute(request);
		return request.requesterId;
	}

	/**
	 * 更新时序
	 * 
	 * @return requestId
	 */
	public String updateAccountTimeline(int isPlayback, int processing, SimpleHttpCallback mHttpCallback) {
		Request request = new Request(BaseHttpRequestType.UPDATE_TIMELINE, rootHost, BaseHttpRequestApi.UPDATE_TIMELINE);

		// With no session yet, "ss" is sent as an empty string rather than being omitted.
		request.params.put("ss", RKLiveBaseManager.getInstance().getRoomData().getSession() == null ? ""
				: RKLiveBaseManager.getInstance().getRoomData().getSession());
		// An isPlayback of -1 or below omits both flags. For example, isPlayback 0 with processing
		// 3 sends "0" and "3".
		if (isPlayback > -1) {
			request.params.put("is_playback", String.valueOf(isPlayback));
			request.params.put("processing", String.valueOf(processing));
		}

		request.mHttpCallback = mHttpCallback;
		request.requesterId = getNextRequestId();

		mKit.execute(request);

		return request.requesterId;
	}

	/**
	 * 拉取房间成员
	 * 
	 * @param mHttpCallback
	 * @return requestId
	 */
	public String getMembers(HttpCallback mHttpCallback) {
		Request request = new Request(BaseHttpRequestType.GET_MEMBERS, rootHost, BaseHttpRequestApi.GET_MEMBERS_PATH);

		request.params.put("ss", RKLiveBaseManager.getInstance().getRoomData().getSession() == null ? ""
				: RKLiveBaseManager.getInstance().getRoomData().getSession());
		// The member count flag is always sent as "1".
		request.params.put("memnum", "1");

		request.mHttpCallback = mHttpCallback;
		request.requesterId = getNextRequestId();

		mKit.execute(request);

		return request.requesterId;
	}

	/**
	 * 离开房间
	 * 
	 * @param mHttpCallback
	 * @return requestId
	 */
	public String leaveRoom(HttpCallback mHttpCallback) {
		Request request = new Request(BaseHttpRequestType.LEAVE_ROOM, rootHost, BaseHttpRequestApi.LEAVE_ROOM_PATH);

		request.params.put("ss", RKLiveBaseManager.getInstance().getRoomData().getSession() == null ? ""
				: RKLiveBaseManager.getInstance().getRoomData().getSession());

		request.mHttpCallback = mHttpCallback;
		request.requesterId = getNextRequestId();

		mKit.execute(request);

		return request.requesterId;
	}

	/**
	 * 获得时间序列串
	 * 
	 * @param mHttpCallback
	 * @return requestId
	 */
	public String getTurnSeq(HttpCallback mHttpCallback) {
		Request request = new Request(BaseHttpRequestType.GET_TURN_SEQ, rootHost, BaseHttpRequestApi.GET_TURN_SEQ);

		request.params.put("ss", RKLiveBaseManager.getInstance().getRoomData().getSession() == null ? ""
				: RKLiveBaseManager.getInstance().getRoomData().getSession());

		request.mHttpCallback = mHttpCallback;
		request.requesterId = getNextRequestId();

		mKit.execute(request);

		return request.requesterId;
	}

	/**
	 * 同步房间状态
	 * 
	 * @param mHttpCallback
	 * @return requestId
	 */
	public String syncRoomState(SimpleHttpCallback mHttpCallback) {
		Request request = new Request(BaseHttpRequestType.SYNC_ROOM_STATE, rootHost, BaseHttpRequestApi.SYNC_ROOM_STATE);

		request.params.put("ss", RKLiveBaseManager.getInstance().getRoomData().getSession() == null ? ""
				: RKLiveBaseManager.getInstance().getRoomData().getSession());

		request.mHttpCallback = mHttpCallback;
		request.requesterId = getNextRequestId();

		mKit.execute(request);

		return request.requesterId;
	}

	/**
	 * 申请视频通话
	 * 
	 * @param action
	 *            操作类型
	 * @param mHttpCallback
	 * @return requestId
	 */
	public String applyVideoCall(int action, HttpCallback mHttpCallback) {
		Request request = new Request(BaseHttpRequestType.APPLY_VIDEO_CALL, rootHost, BaseHttpRequestApi.APPLY_VIDEO_CALL);

		request.params.put("ss", RKLiveBaseManager.getInstance().getRoomData().getSession() == null ? ""
				: RKLiveBaseManager.getInstance().getRoomData().getSession());
		// The action is sent as its decimal string, so 2 becomes "2".
		request.params.put("action", action + "");

		request.mHttpCallback = mHttpCallback;
		request.requesterId = getNextRequestId();

		mKit.execute(request);

		return request.requesterId;
	}

	/**
	 * Interrupts every request still held by HttpKit's actuator.
	 */
	public void destroyClient() {
		mKit.clearHttpRequest();
	}

	/**
	 * 执行Http请求。
	 * 
	 * @param request
	 *            请求封装类
	 */
	public String doRequest(Request request) {
		// A requester id the caller set in advance is kept. A new one is generated only when the
		// field is null or empty, and the id actually used is returned.
		String requesterId = request.requesterId;
		if (TextUtils.isEmpty(requesterId)) {
			requesterId = getNextRequestId();
			request.requesterId = requesterId;
		}

		mKit.execute(request);
		return requesterId;
	}

	/**
	 * 直接执行请求并返回结果
	 * 
	 * @param request
	 * @return result
	 */
	public Result directExecute(Request request) {

		// Gives the request an id the same way doRequest does. It then runs the request through
		// HttpUtil.processRequest instead of HttpKit and returns its Result to the caller.
		if (TextUtils.isEmpty(request.requesterId)) {
			request.requesterId = getNextRequestId();
		}

		return HttpUtil.processRequest(request);

	}

	/**
	 * Get next request id.
	 * 
	 * @return requesterId
	 */
	private synchronized static String getNextRequestId() {
		// Resets before incrementing, so the serial runs 1 to 99 and the call after 99 yields 1
		// again.
		if (SERIAL >= 99) {
			SERIAL = 0;
		}
		SERIAL++;

		// Produces "<millis>_<serial>". Locale.US keeps the digits ASCII, and two ids made in the
		// same millisecond differ by their serial.
		return String.format(Locale.US, "%d_%d", System.currentTimeMillis(),
				SERIAL);
	}

	/**
	 * Cancel Request
	 * 
	 * @param requesterId
	 *            the request id some http request cancel
	 * @return if contains the requestId
	 */
	public boolean cancelRequest(String requesterId) {
		// A null or empty id returns false without asking HttpKit.
		if (TextUtils.isEmpty(requesterId)) {
			return false;
		}

		return mKit.cancelRequest(requesterId);
	}

}

/*
 * Sends the live module's HTTP requests through one shared actuator. A profile request goes to
 * rootHost, and its callback records the returned "api" address as apiHost before passing the
 * result to ProfileTask. Business requests sent later go through prepare, which fills in apiHost
 * (or the saved address), the session ss and a requester id. sendRequest then wraps their callback
 * to check for fatal codes and, for channel 2, to deliver on the main thread. release forgets
 * apiHost, so the next getHttpHost reloads it from storage.
 */
package com.calvodor.live.foundation.sdkbase.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvodor.android.http.HttpUtil;
import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.SimpleRequestActuator;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;
import com.calvodor.live.foundation.sdkbase.http.profile.ProfileTask;
import com.calvodor.live.foundation.sdkbase.message.LiveSession;

import java.util.Locale;

import org.apache.http.HttpHost;

/**
 * 直播消息模块的连接管理：向根地址获取用户属性（登录），记住返回的API地址，
 * 并在该地址上带会话ss执行聊天、音视频等业务请求。
 */
public final class ConnectionManager {
	private static final String TAG = "ConnectionManager";
	/** 获取用户属性 */
	private static final String PROFILE_PATH = "/lb/room/custGetProfile.do";

	private static ConnectionManager instance;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final SimpleRequestActuator actuator = new SimpleRequestActuator();
	/**
	 * Default root address; the constructor replaces it when LiveSession carries a proxy host and
	 * a positive port.
	 */
	private HttpHost rootHost = new HttpHost("live.platform.example", 443, "https");
	/**
	 * Written on the HTTP callback thread by setApiHost and read by getHttpHost callers, hence
	 * volatile; stays null until a profile succeeds or a saved address is loaded.
	 */
	private volatile HttpHost apiHost;
	/**
	 * Counter behind nextRequesterId, guarded by that method's lock.
	 */
	private int serial = 0;

	private ConnectionManager() {
		if (!TextUtils.isEmpty(LiveSession.proxyHost) && LiveSession.proxyPort > 0) {
			setProxy(LiveSession.proxyHost, LiveSession.proxyPort);
		}
	}

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/**
	 * 设置获取用户属性的根地址
	 */
	public void setProxy(String host, int port) {
		// Only profile requests built after this call use the new root; toHost always sets the
		// https scheme.
		rootHost = toHost(host, port);
	}

	/**
	 * 获取用户属性（登录），结果经ProfileTask交给会话
	 */
	public void requestProfile(String appKey, String userName, String pwd, String packageName, String osName,
			String osVersion, String sdkVersion, String manufacturer, String model, String types, String registerId) {
		Request request = buildProfileRequest(RequestTypes.GET_PROFILE, appKey, userName, pwd, packageName, osName,
				osVersion, sdkVersion, manufacturer, model, types, registerId);
		actuator.execute(request);
	}

	/**
	 * 带会话刷新用户属性
	 */
	public void refreshProfile(String session, String appKey, String userName, String pwd, String packageName,
			String osName, String osVersion, String sdkVersion, String manufacturer, String model, String types,
			String registerId) {
		Request request = buildProfileRequest(RequestTypes.REFRESH_PROFILE, appKey, userName, pwd, packageName, osName,
				osVersion, sdkVersion, manufacturer, model, types, registerId);
		// Adds ss on top of the common profile parameters, and the password is also kept in
		// extraData for whoever reads the result.
		request.params.put("ss", session);
		request.extraData.put("pwd", pwd);
		actuator.execute(request);
	}

	private Request buildProfileRequest(int type, String appKey, String userName, String pwd, String packageName,
			String osName, String osVersion, String sdkVersion, String manufacturer, String model, String types,
			String registerId) {
		Request request = new Request(type, rootHost, PROFILE_PATH);
		request.params.put("appkey", appKey);
		request.params.put("username", userName);
		request.params.put("pwd", pwd);
		request.params.put("pkg", packageName);
		request.params.put("os", osName);
		request.params.put("osv", osVersion);
		request.params.put("sdkver", sdkVersion);
		request.params.put("mf", manufacturer);
		request.params.put("md", model);
		request.params.put("types", types);
		// mid is sent as a parameter only when non-empty, but it is always stored in extraData,
		// even as null.
		if (!TextUtils.isEmpty(registerId)) {
			request.params.put("mid", registerId);
		}
		request.extraData.put("userName", userName);
		request.extraData.put("mid", registerId);
		request.requesterId = nextRequesterId();
		request.mHttpCallback = new HttpCallback() {
			@Override
			public void onThreadResponse(Result result) {
				// Only a successful result can update apiHost, yet ProfileTask receives every
				// result, failures included.
				if (result.getResultCode() == 0) {
					String api = result.getJsonResult().optString("api");
					// optString gives "" for a missing key, so an absent "api" has no colon and
					// leaves apiHost unchanged.
					if (api.contains(":")) {
						setApiHost(api);
					}
				}
				ProfileTask.getInstance().onThreadResponse(result);
			}

			@Override
			public void onThreadProgress(Progress progress) {
			}
		};
		return request;
	}

	private void setApiHost(String hostAndPort) {
		// Uses the first two pieces of the split, e.g. "host.example:8443" gives host
		// "host.example" and port 8443; a non-numeric port throws NumberFormatException.
		String[] pair = hostAndPort.split(":");
		apiHost = toHost(pair[0], Integer.parseInt(pair[1]));
	}

	/**
	 * 获取API服务器地址：登录后服务器返回的地址，离线初始化时取上次保存的地址
	 */
	public HttpHost getHttpHost() {
		// The saved address is read only while apiHost is unset, so after release or a fresh start
		// it is used until a new profile overwrites it; returns null when neither exists.
		if (apiHost == null && LiveSession.preferenceStore != null) {
			String saved = LiveSession.preferenceStore.getString("key_api_host", "");
			if (saved.contains(":")) {
				setApiHost(saved);
			}
		}
		return apiHost;
	}

	/**
	 * 执行业务请求：带上会话ss，会话失效(1011)或用户被禁用(1999)时交由会话统一处理。
	 * 音视频请求的结果在主线程回调（媒体引擎的视图只能在主线程初始化）。
	 *
	 * @param channel 1 聊天，2 音视频，3 多人语音
	 */
	public void sendRequest(final Request request, final int channel) {
		// Host, ss and requester id are filled in before the request is logged and queued.
		prepare(request);
		RKLiveCloudLog.d(TAG, String.format(Locale.US, "sendRequest channel=%d url=%s", channel, request.url));
		// The caller's callback is captured and replaced by a wrapper, so every response is
		// checked for fatal codes even when the caller passed no callback.
		final HttpCallback delegate = request.mHttpCallback;
		request.mHttpCallback = new HttpCallback() {
			@Override
			public void onThreadResponse(final Result result) {
				checkFatal(result);
				if (delegate == null) {
					return;
				}
				// Channel 2 responses are posted to the main looper; other channels call back on
				// the HTTP thread, and progress is never re-posted.
				if (channel == 2) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							delegate.onThreadResponse(result);
						}
					});
				} else {
					delegate.onThreadResponse(result);
				}
			}

			@Override
			public void onThreadProgress(Progress progress) {
				if (delegate != null) {
					delegate.onThreadProgress(progress);
				}
			}
		};
		actuator.execute(request);
	}

	/**
	 * 在调用线程上直接执行请求
	 */
	public static Result sendDirectRequest(Request request) {
		// Uses the same preparation as queued requests but blocks the calling thread until
		// HttpUtil.processRequest returns.
		getInstance().prepare(request);
		Result result = HttpUtil.processRequest(request);
		checkFatal(result);
		return result;
	}

	public void abortRequest(String requestId) {
		actuator.cancelRequest(requestId);
	}

	/**
	 * 释放：中断所有请求并忘记API地址
	 */
	public void release() {
		// With apiHost cleared, the next getHttpHost falls back to the saved address.
		actuator.interuptAllRequest();
		apiHost = null;
	}

	private void prepare(Request request) {
		// Absolute http/https urls and requests that already have a host keep their target;
		// otherwise the API host is used, which can still be null.
		if (request.host == null && !isAbsolute(request.url)) {
			request.host = getHttpHost();
		}
		// ss is added only when the request has a params map and a session exists, and it
		// overwrites any ss already there.
		if (request.params != null && !TextUtils.isEmpty(LiveSession.getSession())) {
			request.params.put("ss", LiveSession.getSession());
		}
		// A caller-supplied id is kept, so abortRequest can find the request by it.
		if (TextUtils.isEmpty(request.requesterId)) {
			request.requesterId = nextRequesterId();
		}
	}

	private static void checkFatal(Result result) {
		// Both codes go to LiveSession.handleFatalError, and the result still continues to the
		// caller's callback.
		if (result.getResultCode() == 1011 || result.getResultCode() == 1999) {
			LiveSession.handleFatalError(result.getResultCode());
		}
	}

	private static boolean isAbsolute(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	private static HttpHost toHost(String host, int port) {
		return new HttpHost(host, port, "https");
	}

	private synchronized String nextRequesterId() {
		// Ids take the form millis_serial, with serial cycling through 1..99; after 99 the next id
		// ends in _1. The method is synchronized so concurrent callers do not read the same
		// serial.
		if (serial >= 99) {
			serial = 0;
		}
		serial++;
		return String.format(Locale.US, "%d_%d", System.currentTimeMillis(), serial);
	}
}

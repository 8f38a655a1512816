/*
 * Singleton that turns document messages into events and remembers the open page. open with a new
 * pageurl stores it and posts 9030001 with the URL under key.page.url. close clears the page and
 * posts 9030002. Unknown actions and malformed JSON are only logged.
 */
package com.calvodor.live.manager;

import android.os.Bundle;
import android.os.Message;

import com.calvodor.live.util.RKLiveLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档管理：主讲打开或关闭文档页的消息（直播时来自房间消息，回看时按时间序列生成），
 * 记下当前页并以事件发布到"__DOCUMENT_TOPIC__"（9030001 打开页面，9030002 关闭文档）
 */
public final class RKLiveDocManager implements RKLiveBaseManager.RKLiveMessageCallBack {
	private static final String TAG = "RKLiveDocManager";
	private static final RKLiveDocManager INSTANCE = new RKLiveDocManager();

	private volatile String currentPageUrl;

	private RKLiveDocManager() {
	}

	public static RKLiveDocManager getInstance() {
		return INSTANCE;
	}

	/** 当前显示的文档页，没有时为null */
	public String getCurrentPageUrl() {
		return currentPageUrl;
	}

	/*
	 * {"data":{"action":"open","value":{"pageurl":"http://..."}}} 或 {"data":{"action":"close"}}
	 */
	@Override
	public void onMessageReceive(JSONObject message) {
		try {
			JSONObject data = message.getJSONObject("data");
			String action = data.getString("action");
			Message msg = Message.obtain();
			if ("open".equals(action)) {
				String url = data.getJSONObject("value").getString("pageurl");
				// A repeated open of the page already shown posts nothing; after a close, the same
				// URL counts as new again.
				if (url.equals(currentPageUrl)) {
					return;
				}
				currentPageUrl = url;
				Bundle bundle = new Bundle();
				bundle.putString("key.page.url", url);
				msg.setData(bundle);
				msg.what = 9030001;
			} else if ("close".equals(action)) {
				currentPageUrl = null;
				msg.what = 9030002;
			} else {
				RKLiveLog.w(TAG, "unknown document action = " + action);
				return;
			}
			EventCenter.post("__DOCUMENT_TOPIC__", msg);
		} catch (JSONException e) {
			RKLiveLog.w(TAG, "bad document message = " + message);
		}
	}
}

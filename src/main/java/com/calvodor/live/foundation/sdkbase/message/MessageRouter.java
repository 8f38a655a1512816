/*
 * Routes push strings to message callbacks on one background thread, in arrival order. A push
 * starting with NMN starts fetchMessages, which pulls messages above the stored highest sequence
 * number and loops while the server reports more. Any other push is parsed as
 * "ptype,sequence,JSON". Both paths group messages by ptype for dispatch, which sends type 0 to
 * ProfileTask and other types to the callback registered in LiveSession.
 */
package com.calvodor.live.foundation.sdkbase.message;

import android.text.TextUtils;

import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;
import com.calvodor.live.foundation.sdkbase.http.ConnectionManager;
import com.calvodor.live.foundation.sdkbase.http.RequestTypes;
import com.calvodor.live.foundation.sdkbase.http.profile.ProfileTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理LPS推送：NMN(-序号)表示服务器有新消息，按上次收到的最大序号sl拉取；
 * "ptype,序号,消息JSON"为直接推送的消息。消息按ptype交给注册的回调，ptype 0为用户自定义消息。
 */
public final class MessageRouter {
  private static final String TAG = "MessageRouter";
  private static final String GET_MESSAGE_PATH = "/lb/room/getMessage.do";
  private static final String KEY_MAX_SL = "key_max_message_id";

  private static MessageRouter instance;
  /**
   * With a single worker, fetches and inline pushes never overlap, so within this class the stored
   * sequence is read and written by one thread.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  private MessageRouter() {
  }

  public static synchronized MessageRouter getInstance() {
    if (instance == null) {
      instance = new MessageRouter();
    }
    return instance;
  }

  public static void handleMessage(final String message) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    final MessageRouter router = getInstance();
    router.executor.execute(new Runnable() {
      @Override
      public void run() {
        if (message.startsWith("NMN")) {
          router.fetchMessages();
        } else {
          router.routeInline(message);
        }
      }
    });
  }

  private void routeInline(String message) {
    // The limit of 3 keeps commas inside the JSON: "5,101,{"a":1,"b":2}" gives ptype 5 and the
    // whole object as the message, and the middle sequence is neither used nor stored.
    String[] parts = message.split(",", 3);
    if (parts.length < 3) {
      RKLiveCloudLog.w(TAG, "unknown push message = " + message);
      return;
    }
    try {
      HashMap<Integer, ArrayList<String>> byType = new HashMap<Integer, ArrayList<String>>();
      ArrayList<String> list = new ArrayList<String>();
      list.add(parts[2]);
      byType.put(Integer.parseInt(parts[0].trim()), list);
      dispatch(byType);
    } catch (NumberFormatException e) {
      RKLiveCloudLog.w(TAG, "unknown push message = " + message);
    }
  }

  /**
   * 拉取序号大于本地最大序号的消息，服务器表明还有消息(hasmsg>0)时继续拉取
   */
  private void fetchMessages() {
    boolean more = true;
    // Each round reads the stored sequence anew; the loop also ends when the session is no longer
    // initialized, when a request fails, or when a reply has no result.
    while (more && LiveSession.isInitialized()) {
      more = false;
      long maxSl = LiveSession.preferenceStore.getLong(KEY_MAX_SL, 0L);
      Request request = new Request(RequestTypes.GET_MESSAGE, RKLiveCloud.getAPIHost(), GET_MESSAGE_PATH);
      request.params.put("sl", String.valueOf(maxSl));
      Result result = ConnectionManager.sendDirectRequest(request);
      if (result.getResultCode() != 0) {
        RKLiveCloudLog.w(TAG, "getMessage failed, code = " + result.getResultCode());
        return;
      }
      JSONObject body = result.getJsonResult().optJSONObject("result");
      if (body == null) {
        return;
      }
      JSONArray msgs = body.optJSONArray("msg");
      HashMap<Integer, ArrayList<String>> byType = new HashMap<Integer, ArrayList<String>>();
      long newMax = maxSl;
      for (int i = 0; msgs != null && i < msgs.length(); i++) {
        try {
          JSONObject msg = msgs.getJSONObject(i);
          int ptype = msg.getInt("ptype");
          // A message without sl counts as 0 and cannot raise the maximum; one without ptype
          // throws inside the try and is logged and skipped.
          long sl = msg.optLong("sl", 0L);
          if (sl > newMax) {
            newMax = sl;
          }
          ArrayList<String> list = byType.get(ptype);
          if (list == null) {
            list = new ArrayList<String>();
            byType.put(ptype, list);
          }
          list.add(msg.toString());
        } catch (JSONException e) {
          RKLiveCloudLog.w(TAG, "error message json, index = " + i);
        }
      }
      // The new maximum is saved before dispatch, so messages handed to callbacks are not
      // requested again in the next round.
      if (newMax > maxSl) {
        LiveSession.preferenceStore.putLong(KEY_MAX_SL, newMax);
      }
      dispatch(byType);
      // Continuing needs both hasmsg above 0 and progress: with 40 stored, messages up to 55 and
      // hasmsg 1, the next round asks for sl=55. A batch that does not raise the maximum ends the
      // loop even when hasmsg is set.
      more = body.optInt("hasmsg", 0) > 0 && newMax > maxSl;
    }
  }

  private void dispatch(HashMap<Integer, ArrayList<String>> byType) {
    for (Map.Entry<Integer, ArrayList<String>> entry : byType.entrySet()) {
      if (entry.getKey() == 0) {
        ProfileTask.getInstance().onUserDefinedMessages(entry.getValue());
        continue;
      }
      RKLiveCloud.MessageCallBack callBack = LiveSession.getMessageCallBacks().get(entry.getKey());
      if (callBack != null) {
        callBack.onMessageReceive(entry.getValue());
      } else {
        RKLiveCloudLog.w(TAG, "no callback for message type " + entry.getKey());
      }
    }
  }
}

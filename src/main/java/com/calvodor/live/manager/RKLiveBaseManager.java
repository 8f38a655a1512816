/*
 * Drives a room session through a small state machine. join asks the room service first, stores
 * RoomData and any room API address, then logs into the message service, initialises chat and
 * fetches the room's chat group. Only when the group info arrives does the state become JOINED; at
 * that point the success event is posted, nicknames are loaded and the timer loops start. init
 * must run first, because it supplies the context and the timer thread. Incoming user-defined
 * messages either update the room state directly or go to the callback registered for their mode.
 */
package com.calvodor.live.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.android.http.listener.SimpleHttpCallback;
import com.calvodor.live.entity.RoomData;
import com.calvodor.live.entity.RoomState;
import com.calvodor.live.foundation.chat.RKLiveCloudChat;
import com.calvodor.live.foundation.chat.RKLiveCloudChatMessageManager;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatRequestCallBack;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudFatalExceptionCallBack;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudReceivedUserDefinedMsgCallBack;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveInitCallBack;
import com.calvodor.live.http.RKLiveHttpManager;
import com.calvodor.live.util.RKLiveLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间管理：加入、离开房间，保存房间信息与状态，登录房间的消息服务，定时同步房间状态与观看时长，
 * 并把房间里的自定义消息（连麦、文档、房间状态）按类型交给注册的回调。
 * 房间事件发布到"__ROOM_STATE_TOPIC__"：9040001 加入成功，9040002 加入失败(arg1为错误码)，
 * 9040003 房间状态变化，9040004 人数变化。
 */
public final class RKLiveBaseManager implements RKLiveCloudReceivedUserDefinedMsgCallBack, RKLiveCloudFatalExceptionCallBack {
	private static final String TAG = "RKLiveBaseManager";
	/** 同步房间状态的间隔 */
	private static final long SYNC_STATE_INTERVAL = 10 * 1000;
	/** 上报观看时长的间隔 */
	private static final long ACCOUNT_INTERVAL = 60 * 1000;
	private static final int WHAT_SYNC_STATE = 1;
	private static final int WHAT_ACCOUNT = 2;

	/**
	 * 房间自定义消息的类型，消息内容为 {"mode":"mic"|"doc"|"room","data":{...}}
	 */
	public enum ModeType {
		/** 连麦 */
		CONNECT_MIC("mic"),
		/** 文档 */
		DOCUMENT("doc"),
		/** 房间状态 */
		ROOM("room");

		private final String mode;

		ModeType(String mode) {
			this.mode = mode;
		}

		/**
		 * Returns null for an unknown or null mode, e.g. "video" gives null, which the caller
		 * treats as having no handler.
		 */
		static ModeType of(String mode) {
			for (ModeType type : values()) {
				if (type.mode.equals(mode)) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * 房间自定义消息的回调
	 */
	public interface RKLiveMessageCallBack {
		void onMessageReceive(JSONObject message);
	}

	private static final RKLiveBaseManager INSTANCE = new RKLiveBaseManager();

	/**
	 * Application context set once by init and used for message-service and chat setup.
	 */
	private Context context;
	/** 加入房间前为空的房间信息 */
	private volatile RoomData roomData = new RoomData();
	/**
	 * Moves IDLE to JOINING in join and JOINING to JOINED when group info arrives; any failure,
	 * leave or fatal error returns it to IDLE.
	 */
	private volatile RoomState roomState = RoomState.IDLE;
	/**
	 * Sent as the playing flag in each account-timeline report.
	 */
	private volatile boolean playProcessing = false;
	/**
	 * One callback per mode, with DOCUMENT preset to RKLiveDocManager; ROOM messages never reach
	 * this map because onReceivedUserDefinedMsg handles them first.
	 */
	private final Map<ModeType, RKLiveMessageCallBack> messageCallBacks = new ConcurrentHashMap<ModeType, RKLiveMessageCallBack>();
	/** 聊天账号 - 昵称 */
	private final Map<String, String> nickNames = new ConcurrentHashMap<String, String>();
	/**
	 * Handler on the manager's own HandlerThread, created in init; null until then.
	 */
	private Handler timer;

	private RKLiveBaseManager() {
		messageCallBacks.put(ModeType.DOCUMENT, RKLiveDocManager.getInstance());
	}

	public static RKLiveBaseManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 设置上下文，须在使用房间功能前调用
	 */
	public synchronized void init(Context ctx) {
		// Only the first call with a non-null context takes effect; it keeps the application
		// context and starts the timer thread once.
		if (context == null && ctx != null) {
			context = ctx.getApplicationContext();
			HandlerThread thread = new HandlerThread("RKLiveBaseManager");
			thread.start();
			timer = new Handler(thread.getLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					onTimer(msg.what);
					return true;
				}
			});
		}
	}

	public Context getContext() {
		return context;
	}

	public RoomData getRoomData() {
		return roomData;
	}

	public RoomState getRoomState() {
		return roomState;
	}

	/**
	 * A null callback removes the mapping, which can also drop the preset DOCUMENT handler.
	 */
	public void setMessageCallBack(ModeType type, RKLiveMessageCallBack callBack) {
		if (callBack == null) {
			messageCallBacks.remove(type);
		} else {
			messageCallBacks.put(type, callBack);
		}
	}

	/**
	 * 是否正在播放，用于上报观看时长
	 */
	public void setPlayProcessing(boolean processing) {
		playProcessing = processing;
	}

	/**
	 * 房间成员的昵称，不认识时显示账号
	 */
	public String getNickName(String account) {
		// Looks up the lowercased account to match how fetchMembers stores names, e.g. "Bob" finds
		// "bob"; an unknown account or empty nick returns the account as given.
		String nick = account == null ? null : nickNames.get(account.toLowerCase());
		return TextUtils.isEmpty(nick) ? account : nick;
	}

	/**
	 * 加入房间：先向房间服务加入，再以同一账号登录房间的消息服务
	 */
	public synchronized void join(final String appKey, final String userId, final String token, String roomId,
			final String nickname, String inviteCode) {
		// Only an IDLE room can be joined; a second join while JOINING or JOINED is logged and
		// ignored.
		if (roomState != RoomState.IDLE) {
			RKLiveLog.w(TAG, "join ignored, room state = " + roomState);
			return;
		}
		roomState = RoomState.JOINING;
		RKLiveHttpManager.getInstance().join(appKey, userId, token, roomId, nickname, "", inviteCode, new SimpleHttpCallback() {
			@Override
			public void onThreadResponse(Result result) {
				// Drops a late response when leave or a failure has already moved the state away
				// from JOINING.
				if (roomState != RoomState.JOINING) {
					return;
				}
				if (result.getResultCode() != 0) {
					joinFailed(result.getResultCode());
					return;
				}
				roomData = RoomData.create(result.getJsonResult(), nickname);
				RKLiveLog.i(TAG, "joined room " + roomData.getRoomId() + ", state = " + roomData.getState());
				// When the room returns its own API address, both the room HTTP manager and the
				// message-service root are pointed at it before logging in.
				if (!TextUtils.isEmpty(roomData.getApi())) {
					RKLiveHttpManager.getInstance().setApiHost(roomData.getApi());
					RKLiveCloud.setRootHost(RKLiveHttpManager.getInstance().getApiHost().getHostName(),
							RKLiveHttpManager.getInstance().getApiHost().getPort());
				}
				loginMessageService(appKey, userId, token, nickname);
			}
		});
	}

	private void loginMessageService(String appKey, String userId, String token, String nickname) {
		// Registered before init so that messages and fatal errors arriving during login already
		// reach this manager.
		RKLiveCloud.setOnRKCloudReceivedUserDefinedMsgCallBack(this);
		RKLiveCloud.setOnRKCloudFatalExceptionCallBack(this);
		RKLiveCloud.init(context, appKey, userId, token, "", "", "", new RKLiveInitCallBack() {
			@Override
			public void onSuccess() {
				RKLiveCloud.setNotificationDisplayName(roomData.getNickName());
				RKLiveCloudChat.init();
				RKLiveChatManager.getInstance(context).init();
				joinGroupChat();
			}

			@Override
			public void onFail(int errCode) {
				RKLiveLog.w(TAG, "message service login failed, code = " + errCode);
				// The room service join has already succeeded at this point, so the room is left
				// there before reporting failure.
				RKLiveHttpManager.getInstance().leaveRoom(null);
				joinFailed(errCode);
			}
		});
	}

	/**
	 * 取得房间聊天群的资料，群在本地建好后才算加入成功
	 */
	private void joinGroupChat() {
		RKLiveCloudChatMessageManager.getInstance().queryGroupInfo(roomData.getGroupId(), new RKLiveCloudChatRequestCallBack() {
			@Override
			public void onSuccess(Object userData) {
				// This is the only place the room becomes JOINED; the first sync and account ticks
				// are scheduled from here.
				roomState = RoomState.JOINED;
				postRoomEvent(9040001, 0);
				fetchMembers();
				timer.sendEmptyMessageDelayed(WHAT_SYNC_STATE, SYNC_STATE_INTERVAL);
				timer.sendEmptyMessageDelayed(WHAT_ACCOUNT, ACCOUNT_INTERVAL);
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onFailed(int errCode, Object userData) {
				RKLiveLog.w(TAG, "room chat group failed, code = " + errCode);
				// The state is still JOINING, so leave tears down the room and message service
				// before joinFailed posts the failure code.
				leave();
				joinFailed(errCode);
			}
		});
	}

	private void joinFailed(int code) {
		roomState = RoomState.IDLE;
		postRoomEvent(9040002, code);
	}

	/**
	 * 离开房间，释放消息服务
	 */
	public synchronized void leave() {
		// There is nothing to undo when idle; otherwise pending timer ticks are removed first so
		// no sync or report runs after teardown.
		if (roomState == RoomState.IDLE) {
			return;
		}
		timer.removeCallbacksAndMessages(null);
		RKLiveHttpManager.getInstance().leaveRoom(new SimpleHttpCallback() {
			@Override
			public void onThreadResponse(Result result) {
				RKLiveLog.i(TAG, "leave room, code = " + result.getResultCode());
			}
		});
		RKLiveChatManager.getInstance(context).uninit();
		RKLiveCloudChat.unInit();
		RKLiveCloud.unInit();
		nickNames.clear();
		playProcessing = false;
		// A fresh empty RoomData replaces the old one, so getRoomData callers afterwards see empty
		// room info.
		roomData = new RoomData();
		roomState = RoomState.IDLE;
	}

	private void fetchMembers() {
		RKLiveHttpManager.getInstance().getMembers(new HttpCallback() {
			@Override
			public void onThreadResponse(Result result) {
				if (result.getResultCode() != 0) {
					return;
				}
				JSONArray members = result.getJsonResult().optJSONArray("result");
				// A missing result array or a non-object entry is skipped; names are stored
				// lowercased to match getNickName.
				for (int i = 0; members != null && i < members.length(); i++) {
					JSONObject member = members.optJSONObject(i);
					if (member != null) {
						nickNames.put(member.optString("name").toLowerCase(), member.optString("nick"));
					}
				}
			}

			@Override
			public void onThreadProgress(Progress progress) {
			}
		});
	}

	private void onTimer(int what) {
		// A tick arriving while not JOINED stops here without rescheduling, which ends that loop.
		if (roomState != RoomState.JOINED) {
			return;
		}
		if (what == WHAT_SYNC_STATE) {
			syncRoomState();
			timer.sendEmptyMessageDelayed(WHAT_SYNC_STATE, SYNC_STATE_INTERVAL);
		} else if (what == WHAT_ACCOUNT) {
			// A room state of 3 is sent as isPlayback 1, and any other state as 0.
			int isPlayback = roomData.getState() == 3 ? 1 : 0;
			RKLiveHttpManager.getInstance().updateAccountTimeline(isPlayback, playProcessing ? 1 : 0, new SimpleHttpCallback() {
				@Override
				public void onThreadResponse(Result result) {
					RKLiveLog.d(TAG, "account timeline, code = " + result.getResultCode());
				}
			});
			timer.sendEmptyMessageDelayed(WHAT_ACCOUNT, ACCOUNT_INTERVAL);
		}
	}

	/**
	 * 同步房间状态，状态或人数变化时发布事件
	 */
	public void syncRoomState() {
		RKLiveHttpManager.getInstance().syncRoomState(new SimpleHttpCallback() {
			@Override
			public void onThreadResponse(Result result) {
				if (result.getResultCode() == 0) {
					JSONObject json = result.getJsonResult().optJSONObject("result");
					// Accepts the state either nested under "result" or at the top level of the
					// response.
					applyRoomState(json == null ? result.getJsonResult() : json);
				}
			}
		});
	}

	private void applyRoomState(JSONObject json) {
		int oldState = roomData.getState();
		int oldNum = roomData.getMemberNum();
		// The two urls are joined so that one string comparison notices a change in either, e.g.
		// old "a"+"b" against new "a"+"c" posts 9040003.
		String oldUrl = roomData.getRtmpUrl() + roomData.getPlaybackurl();
		roomData.update(json);
		if (oldState != roomData.getState() || !oldUrl.equals(roomData.getRtmpUrl() + roomData.getPlaybackurl())) {
			postRoomEvent(9040003, 0);
		}
		// A member-count change also refreshes the nickname map.
		if (oldNum != roomData.getMemberNum()) {
			postRoomEvent(9040004, 0);
			fetchMembers();
		}
	}

	private void postRoomEvent(int what, int arg1) {
		// A pooled Message is taken for each post and handed to EventCenter under the room topic.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		EventCenter.post("__ROOM_STATE_TOPIC__", msg);
	}

	@Override
	public void onReceivedUserDefinedMsg(String sender, String msgTxt, long timestamp) {
		try {
			JSONObject json = new JSONObject(msgTxt);
			// A missing mode reads as "", which matches no type.
			ModeType type = ModeType.of(json.optString("mode"));
			if (type == ModeType.ROOM) {
				// ROOM messages update roomData through the same path as the periodic sync; a
				// missing "data" object throws into the catch below.
				applyRoomState(json.getJSONObject("data"));
				return;
			}
			RKLiveMessageCallBack callBack = type == null ? null : messageCallBacks.get(type);
			if (callBack != null) {
				callBack.onMessageReceive(json);
			} else {
				RKLiveLog.w(TAG, "no handler for room message " + msgTxt);
			}
		} catch (JSONException e) {
			RKLiveLog.w(TAG, "bad room message " + msgTxt);
		}
	}

	@Override
	public void onReceivedUserDefinedMsgs(String txt) {
		// The batch form is handled as a single message text, with no sender and timestamp 0.
		onReceivedUserDefinedMsg(null, txt, 0);
	}

	/**
	 * 消息服务的会话失效：离开房间
	 */
	@Override
	public void onRKCloudFatalException(int errCode) {
		RKLiveLog.w(TAG, "message service fatal error " + errCode);
		// Stops only the timers and resets the state before posting the failure with the fatal
		// code.
		timer.removeCallbacksAndMessages(null);
		roomState = RoomState.IDLE;
		postRoomEvent(9040002, errCode);
	}
}

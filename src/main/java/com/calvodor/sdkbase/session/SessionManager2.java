/*
 * Holds the signed-in user's session for the whole process as static state and drives its
 * lifecycle. init checks its arguments and runs only in the app's main process. It then either
 * logs in fresh or, when a saved session exists, restores it from preferences through offlineInit
 * before asking the server to resume it. Server replies arrive in resultListener, which stores the
 * session, uid and limits in fields and preferences, sets state to INITIALIZED, notifies the
 * stored InitCallBack and starts the LPS connection. unInit and handleSessionError undo all of
 * this, and the getters fall back from fields to preferences to fixed defaults.
 */
package com.calvodor.sdkbase.session;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.calvodor.android.lps.LPS;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Result;
import com.calvodor.sdkbase.http.RequestManager;
import com.calvodor.sdkbase.http.UserMessageDispatcher;
import com.calvodor.sdkbase.interfaces.InitCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudFatalExceptionCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudLogCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudReceivedUserDefinedMsgCallBack;
import com.calvodor.sdkbase.push.PushProviderFactory;
import com.calvodor.sdkbase.util.DeviceInfo;
import com.calvodor.sdkbase.util.RKCloudPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager2
{

	static final String TAG = "g";

	/**
	 * The user's name, password, uid and session. offlineInit fills them from preferences and a
	 * successful server reply fills them from the reply; unInit resets them to empty strings.
	 */
	private static String userName;
	private static String password;
	private static String uid;
	private static String session;

	/**
	 * Application context captured by init. offlineInit, unInit and the listeners use it, so they
	 * rely on init having run at least once with a non-null context.
	 */
	public static Context appContext;
	private static String appKey;
	public static RequestManager requestManager;
	/**
	 * Set only through setPushServer, and pushed to RequestManager when one exists.
	 */
	public static String proxyHost;
	public static int proxyPort;
	public static RKCloudPrefs preferences;
	private static InitCallBack initCallBack;
	private static RKCloudFatalExceptionCallBack fatalExceptionCallBack;
	/**
	 * One LPS instance for the whole process. It is started after each successful reply or offline
	 * restore and stopped in unInit; init registers the PushListener under the same channel
	 * string.
	 */
	private static final LPS lps = new LPS("vnd.android.calvodor.lps/rongkebasecloud");

	/**
	 * Values for state: IDLE before init or after unInit or a failure, PROGRESSING while a login
	 * or resume request is outstanding, INITIALIZED once a session can be used.
	 */
	private static final class InitState
	{
		public static final int IDLE = 1;
		public static final int PROGRESSING = 2;
		public static final int OFFLINE = 3;
		public static final int INITIALIZED = 4;
	}

	/**
	 * volatile so that isInitialized and the reply handler see the latest write, whichever thread
	 * made it.
	 */
	private static volatile int state = InitState.IDLE;
	private static boolean debug = false;
	private static boolean receiverRegistered = false;

	// 由服务器返回
	private static int groupMax = 0;
	/**
	 * Zero means the server sent nothing. The getters then fall back to preferences and then to
	 * fixed defaults. revokeTimeout starts at 120, so its getter returns 120 until a reply
	 * overwrites the field.
	 */
	private static int attendeeMax = 0;
	private static long mediaFileSizeMax = 0;
	private static int audioDurationMax = 0;
	private static int videoDurationMax = 0;
	private static long revokeTimeout = 120;
	private static boolean supportHistory = false;
	/**
	 * Makes handleSessionError report to the fatal callback only once; each successful login or
	 * resume reply clears it again.
	 */
	private static boolean sessionErrorNotified = false;

	/**
	 * Callbacks keyed by the caller's type value. getMessageCallBacks hands out this same map
	 * object, so changes made here are visible to its readers.
	 */
	private static HashMap<Integer, RKCloud.MessageCallBack> messageCallBacks = new HashMap<Integer, RKCloud.MessageCallBack>();
	/**
	 * Ensures init registers the PushListener only once, however often init is called.
	 */
	private static final AtomicBoolean lpsListenerRegistered = new AtomicBoolean(false);
	
	/**
	 * Sorted, so the comma list sent to the server always comes out in ascending order, "0,1,2,3".
	 */
	private static TreeSet<Integer> rkCloudTypes = new TreeSet<Integer>();
	static {
		rkCloudTypes.add(Integer.valueOf(0));
		rkCloudTypes.add(Integer.valueOf(1));
		rkCloudTypes.add(Integer.valueOf(2));
		rkCloudTypes.add(Integer.valueOf(3));
	}
	/**
	 * Repeated enables or disables are no-ops because of the flag check, so resultListener can
	 * call this on every reply without registering the receiver twice. Synchronized because both
	 * the reply handler and unInit reach it.
	 */
	private static synchronized void setLogReceiverEnabled(boolean enabled) {
		if (enabled == receiverRegistered) {
			return;
		}
		receiverRegistered = enabled;
		if (enabled) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_remote_log");
			appContext.registerReceiver(logReceiver, intentFilter);
		} else {
			try {
				appContext.unregisterReceiver(logReceiver);
			} catch (IllegalArgumentException e) {
				// registered through an earlier Application's context (Robolectric: one Application per test)
			}
		}
	}

	/**
	 * Forwards log lines broadcast with action_remote_log into RKCloudLog; the level is Log.DEBUG
	 * when the broadcast carries none.
	 */
	private static BroadcastReceiver logReceiver = new BroadcastReceiver()
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
		    String action = intent.getAction();
			if ("action_remote_log".equals(action)) {
			    RKCloudLog.log(intent.getIntExtra("remote_log_key_level", Log.DEBUG),
			            intent.getStringExtra("remote_log_key_tag"), intent.getStringExtra("remote_log_key_content"));
			}
		}
	};

	/**
	 * Restores a session saved by an earlier successful reply without using the network. With no
	 * saved session, state goes back to IDLE and the callback gets code 1. Otherwise the fields
	 * are reloaded, state becomes INITIALIZED, the callback gets success and LPS starts from the
	 * saved server string.
	 */
	private static void offlineInit()
	{
		RKCloudLog.d(TAG, "doOfflineInit--begin");

		String tmpSession = preferences.getString("key_user_session", "");

		if (TextUtils.isEmpty(tmpSession))
		{
			state = InitState.IDLE;
			notifyInitResult(1);
		}
		else
		{
			String host = preferences.getString("key_api_host", "");

			userName = preferences.getString("key_user_name", "");
			password = preferences.getString("key_user_pwd", "");
			uid = preferences.getString("key_user_uid", "");
			supportHistory = preferences.getInt("key_is_support_history", 0) == 1;
			session = tmpSession;

			String userlps = preferences.getString("key_user_lps", "");
			// Defaults when a key is missing: 50 groups, 500 attendees, and 2*1024*1024 = 2097152
			// bytes for media files.
			groupMax = preferences.getInt("key_user_group_max", 50);
			attendeeMax = preferences.getInt("key_user_attend_max", 500);
			mediaFileSizeMax = preferences.getLong("key_mediafile_size_max", 2 * 1024 * 1024);

			RKCloudLog.d(TAG, "doOfflineInit--offline init Result success. isSupportHistoryMessage = " + supportHistory);

			// Set before notifying, so a callback that calls isInitialized already sees true.
			state = InitState.INITIALIZED;

			// 回调通知
			notifyInitResult(0);

			// The saved value has the form host:port. For example "h:9000" splits into "h" and
			// "9000", and both are passed to LPS as strings.
			String[] server = userlps.split(":");
			lps.init(appContext, uid, server[0], server[1], session, uid);
			lps.startLPS(uid, server[0], server[1], session, uid);
		}

		RKCloudLog.d(TAG, "doOfflineInit--end");
	}

	/**
	 * An empty host or a non-positive port is ignored. Valid values are applied to an existing
	 * RequestManager at once; otherwise they are only kept here.
	 */
	public static void setPushServer(String host, int port)
	{
		if (TextUtils.isEmpty(host) || port <= 0)
		{
			return;
		}

		proxyHost = host;
		proxyPort = port;
		if (requestManager != null)
		{
			requestManager.setProxy(proxyHost, proxyPort);
		}
	}

	/**
	 * One switch sets debug for this class, LPS and RKCloudLog together.
	 */
	public static void setDebug(boolean open)
	{
	    debug = open;
		LPS.setDebug(open);
		RKCloudLog.setDebug(open);
	}

	public static boolean isDebug()
	{
		return debug;
	}

	public static void setLogCallBack(RKCloudLogCallBack callBack)
	{
		RKCloudLog.setRKCloudLogCallBack(callBack);
	}

	/**
	 * Synchronized, so two calls cannot both get past the PROGRESSING check. Context and logging
	 * are set up before the argument checks, so even rejected calls can log; listener registration
	 * also happens before them.
	 */
	public static synchronized void init(Context context, String user, String pwd, InitCallBack callBack)
	{
		// save application context
		if (context != null)
		{
			appContext = context.getApplicationContext();
			RKCloudLog.setContext(appContext);
			LPS.setContext(appContext);
		}

		RKCloudLog.d(TAG, "-----------------init sdk--begin------------------------" + "sdk_ver : " + "3.2.5.44");

		// Uses appContext, which may come from this call or an earlier one.
		PushProviderFactory.createProvider().clearNotification(appContext);
		synchronized (lpsListenerRegistered) {
			if (!lpsListenerRegistered.get()) {
				lpsListenerRegistered.set(true);
				LPS.registerNPSMessageListener("vnd.android.calvodor.lps/rongkebasecloud", new PushListener());
			}
		}

		// A missing context, user, password or callback fails with code 3. When callBack itself is
		// null, the failure is only logged.
		if (context == null || TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd) || callBack == null)
		{
			if (callBack != null)
			{
				callBack.onFail(3);
			}
			RKCloudLog.w(TAG, "init sdk--some params are empty.");
			return;
		}

		// The name is lower-cased with Locale.US and trimmed, so "User1 " and "user1" count as the
		// same user in the INITIALIZED check below.
		final String tmpUserName = user.toLowerCase(Locale.US).trim();

		// 仅在主进程中初始化
		ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks for this pid among the running processes and requires that its process name equal
		// the package name. Any other process returns silently and never calls callBack.
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		String processName = appContext.getPackageName();
		int myPid = android.os.Process.myPid();
		boolean isMainProcess = false;
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && processName.equals(info.processName)) {
				isMainProcess = true;
				break;
			}
		}
		if (!isMainProcess) {
			RKCloudLog.w(TAG, "init sdk--Application on start by Other service, ingore. ");
			return;
		}

		// 获取clientKey
		String clientKey = DeviceInfo.getClientKey(context);

		// An empty client key fails with code 1001 before any state changes.
		if (TextUtils.isEmpty(clientKey))
		{
			callBack.onFail(1001);
			RKCloudLog.w(TAG, "init sdk--Unable to get the sdk key.");
			return;
		}
		// 正在初始化
		else if (state == InitState.PROGRESSING)
		{
			RKCloudLog.w(TAG, "init sdk--RKCloud is Progressing, so return.");
			return;
		}
		// 已经初始化了
		else if (state == InitState.INITIALIZED)
		{
			RKCloudLog.w(TAG, "init sdk--RKCloud has been initialized.");

			// If the same user is already initialized, success is reported at once. A different
			// user triggers unInit, which also clears the saved preferences, so a fresh login
			// follows.
			String oldName = preferences != null ? preferences.getString("key_user_name", "") : "";
			if (oldName.equalsIgnoreCase(tmpUserName))
			{
				callBack.onSuccess();
				RKCloudLog.w(TAG, "init sdk--RKCloud has been success, so return.");
				return;
			}

			// 当前已经初始化了，但是传入的新用户名和之前的不一样，则将之前的注销
			RKCloudLog.d(TAG, "init sdk--username changed, so exeute unInit function, and name before: " + oldName + ", after: " + tmpUserName);
			unInit();
		}

		RKCloudLog.d(TAG, "-----------------init sdk--begin[2]------------------------");
		RKCloudLog.d(TAG, "init sdk--context=" + appContext);

		// Kept so that notifyInitResult can report the outcome, which arrives later from
		// resultListener or offlineInit.
		initCallBack = callBack;

		preferences = RKCloudPrefs.getInstance();
		requestManager = RequestManager.getInstance();

		MessageManager.getInstance();

		// Whether a session is saved decides between login and resume below.
		String tmpSession = preferences.getString("key_user_session", "");
		if (!TextUtils.isEmpty(tmpSession))
		{
			userName = preferences.getString("key_user_name", "");
		}

		appKey = clientKey;
		String packageName = DeviceInfo.getPackageName(context);
		String osName = DeviceInfo.getPlatform();
		String osVersion = DeviceInfo.getOsVersion();
		String Manufacturer = DeviceInfo.getManufacturer();
		String DeviceModel = DeviceInfo.getModel();
		String rkCloudType = getSupportedTypes();
		RKCloudLog.d(TAG, String.format("init sdk--userName=%s pwd=%s package=%s OsName=%s OsVersion=%s Manufacturer=%s DeviceModel=%s RKCloudType=%s",
				tmpUserName, "******", packageName, osName, osVersion, Manufacturer, DeviceModel, rkCloudType));

		// Set before any request is sent, so later init calls return early until a reply changes
		// the state.
		state = InitState.PROGRESSING;
		final String sdkVersion = "3.2.5.44";
		// Registered before the request goes out, so the reply cannot arrive before its handler is
		// in place.
		UserMessageDispatcher.getInstance().setResultCallback(resultListener);

		// 登录
		if (TextUtils.isEmpty(tmpSession))
		{
			requestManager.login(clientKey, tmpUserName, pwd, packageName, osName, osVersion, sdkVersion, Manufacturer, DeviceModel, rkCloudType);
		}
		// resume
		else
		{
			// 先离线初始化
			offlineInit();

			PushProviderFactory.createProvider().register();

			String savePushId = preferences.getString("key_new_xiaomi_registerid", "");
			requestManager.resumeSession(tmpSession, clientKey, tmpUserName, pwd, packageName, osName, osVersion, sdkVersion, Manufacturer, DeviceModel, rkCloudType, savePushId);
		}
		
		RKCloudLog.d(TAG, "-----------------init sdk--end------------------------");
	}

	/**
	 * The push logout runs before the IDLE check, so it happens even when already idle; it needs a
	 * saved session, a push id and a known host. The teardown after it runs in order: state to
	 * IDLE, preferences cleared (losing the saved session and limits), RequestManager released,
	 * LPS stopped, log receiver removed, credentials blanked. init and handleSessionError call it
	 * while holding the class lock.
	 */
	public static void unInit()
	{
		String pushId = "";
		String savedSession = null;
		if (preferences != null) {
			pushId = preferences.getString("key_last_xiaomi_registerid", "");
			savedSession = preferences.getString("key_user_session", "");
		}
		PushProviderFactory.createProvider().unregister(pushId);
		HttpHost host = null;
		if (requestManager != null) {
			host = requestManager.getHost();
		}
		if (!TextUtils.isEmpty(savedSession) && !TextUtils.isEmpty(pushId) && host != null) {
			RKCloudLog.i(TAG, "logout third push.");
			ThirdPushManager.getInstance().logout(appContext, host.getHostName(), host.getPort(), pushId, savedSession);
		}

		if (state == InitState.IDLE)
		{
			RKCloudLog.w(TAG, "-----------------sdk unInit----but status was idle-------------------");
			return;
		}

		state = InitState.IDLE;

		RKCloudLog.w(TAG, "-----------------sdk unInit-----------------------");

		if (preferences != null)
		{
			preferences.clear();
		}

		if (requestManager != null)
		{
			RequestManager.release();
		}
		lps.unInit();
		
		// 取消注册广播
		if (appContext != null && logReceiver != null)
		{
			setLogReceiverEnabled(false);
		}
		
		// All four become "" rather than null, so the getters return empty strings after logout.
		session = userName = password = uid = "";
	}

	public static void setUserDefinedMsgCallBack(RKCloudReceivedUserDefinedMsgCallBack callBack)
	{
	    UserMessageDispatcher.getInstance().setUserMsgCallBack(callBack);
	}
	
	/**
	 * The int type is autoboxed to the map key, so a later call with the same type replaces the
	 * earlier callback.
	 */
	public static void setMessageCallBack(int type, RKCloud.MessageCallBack callBack)
	{
		if (callBack == null) {
			messageCallBacks.remove(type);
		} else {
			messageCallBacks.put(type, callBack);
		}
	}

	public static void setFatalExceptionCallBack(RKCloudFatalExceptionCallBack callBack)
	{
		fatalExceptionCallBack = callBack;
	}

	/**
	 * Logs the user out, then reports to the fatal callback once: error 1011 maps to 1 and any
	 * other code to 2. Later calls before a successful reply only log. With no fatal callback set,
	 * the flag stays false.
	 */
	public synchronized static void handleSessionError(int error)
	{
		unInit();

        if (fatalExceptionCallBack != null) {
            if (!sessionErrorNotified) {
                fatalExceptionCallBack.onRKCloudFatalException(error == 1011 ? 1 : 2);
                sessionErrorNotified = true;
            } else {
                RKCloudLog.w(TAG, "session error is callback");
            }
        }
	}

	public static boolean isInitialized()
	{
		return state == InitState.INITIALIZED;
	}

	public static HttpHost getHost()
	{
		if (requestManager != null)
		{
			return requestManager.getHost();
		}
		return null;
	}

	public static String getSession()
	{
		return session;
	}

	public static String getUserName()
	{
		return userName;
	}

	public static String getPassword()
	{
		return password;
	}

	public static String getUid()
	{
		return uid;
	}

	/**
	 * Three-level fallback: the field if positive, else the stored preference if positive, else
	 * 50. For example, a reply without groupmax leaves the field at 0 and also stores 0, so the
	 * result is 50.
	 */
	public static int getGroupMax()
	{
	    int tmpGroupMax = 0;
		if (groupMax <= 0 && preferences != null)
		{
			tmpGroupMax = preferences.getInt("key_user_group_max", 0);
		}
		
		return groupMax > 0 ? groupMax : (tmpGroupMax > 0 ? tmpGroupMax : 50);
	}

	/**
	 * Same fallback as getGroupMax, ending at 100.
	 */
	public static int getAttendeeMax()
	{
	    int tmpMax = 0;
		if (attendeeMax <= 0 && preferences != null)
		{
			tmpMax = preferences.getInt("key_user_attend_max", 0);
		}
		
		return attendeeMax > 0 ? attendeeMax : (tmpMax > 0 ? tmpMax : 100);
	}

	/**
	 * Same fallback; the last default is 2097152 bytes, that is 2*1024*1024.
	 */
	public static long getMediaFileSizeMax()
	{
	    long tmpMax = 0;

		if (mediaFileSizeMax <= 0 && preferences != null)
		{
			tmpMax = preferences.getLong("key_mediafile_size_max", 0);
		}
		
		return mediaFileSizeMax > 0 ? mediaFileSizeMax : (tmpMax > 0 ? tmpMax : 2097152L);
	}

	/**
	 * Same fallback, ending at 60; a successful reply always sets the field to 60.
	 */
	public static int getAudioDurationMax()
	{
	    int tmpMax = 0;

		if (audioDurationMax <= 0 && preferences != null)
		{
			tmpMax = preferences.getInt("key_duration_audiomms_max", 0);
		}

		return audioDurationMax > 0 ? audioDurationMax : (tmpMax > 0 ? tmpMax : 60);
	}

	/**
	 * Same fallback, ending at 10; a successful reply always sets the field to 10.
	 */
	public static int getVideoDurationMax()
	{
	    int tmpMax = 0;

		if (videoDurationMax <= 0 && preferences != null)
		{
			tmpMax = preferences.getInt("key_duration_videomms_max", 0);
		}

		return videoDurationMax > 0 ? videoDurationMax : (tmpMax > 0 ? tmpMax : 10);
	}

	/**
	 * A reply without revinter sets the field to 0, so the lookup goes on to preferences and then
	 * to 120.
	 */
	public static long getRevokeTimeout()
	{
	    long tmpMax = 0;

		if (revokeTimeout <= 0 && preferences != null)
		{
			tmpMax = preferences.getLong("key_revoke_message_timeout", 0);
		}

		return revokeTimeout > 0 ? revokeTimeout : (tmpMax > 0 ? tmpMax : 120L);
	}

	public static boolean isSupportHistoryMessage()
	{
		return supportHistory;
	}

	static HashMap<Integer, RKCloud.MessageCallBack> getMessageCallBacks()
	{
		return messageCallBacks;
	}

	/**
	 * Appends each id followed by a comma, then deletes the last comma: {0,1,2,3} gives "0,1,2,3".
	 * The empty check means deleteCharAt never runs on an empty buffer.
	 */
	private static String getSupportedTypes() {
		if (rkCloudTypes.isEmpty()) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Iterator<Integer> iterator = rkCloudTypes.iterator();
		while(iterator.hasNext()) {
			sb.append(iterator.next());
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - ",".length());
		return sb.toString();
	}
	/**
	 * 回调通知初始化结果
	 */
	private static void notifyInitResult(int result)
	{
		// 0 means success; any other value goes to onFail as the code. With no stored callback the
		// result is dropped.
		if (initCallBack != null)
		{
			if (result == 0)
			{
				initCallBack.onSuccess();
			}
			else
			{
				initCallBack.onFail(result);
			}
		}
	}

	/**
	 * Handles every reply routed by UserMessageDispatcher. On code 0 the MessageType.FIRST branch
	 * caches the reply, marks INITIALIZED, notifies, starts LPS, fetches messages and registers
	 * push. Code 1 falls back to offlineInit, and any other code resets to IDLE and reports a
	 * mapped code. The SECOND branch refreshes the same data without notifying initCallBack and
	 * passes 1010 and 1011 to handleSessionError.
	 */
	private static UserMessageDispatcher.ResultCallback resultListener = new UserMessageDispatcher.ResultCallback() {
		@Override
		public void onResult(Result result)
		{
		    RKCloudLog.d(TAG, "-----------------base:result[getProfile]--begin------------------------");
		    RKCloudLog.d(TAG, "base:result[getProfile]--opCode="+result.getResultCode());
		    
		    // 开启接收广播
		    setLogReceiverEnabled(true);
		    
			if (MessageType.FIRST == result.getType())
			{
				if (result.getResultCode() == 0)
				{
					try
					{
						JSONObject json = new JSONObject(result.getJsonResult());
						// The value is unused, but getString throws JSONException when "api" is
						// missing, so a reply without it fails the whole init.
						json.getString("api");
						session = json.getString("ss");
						uid = json.getString("uid");

						groupMax = json.optInt("groupmax", 0);
						attendeeMax = json.optInt("attendeemax", 0);
						// optInt reads the value into the long field, so it is limited to the int
						// range.
						mediaFileSizeMax = json.optInt("mmsmax", 0);
						revokeTimeout = json.optLong("revinter", 0);
						supportHistory = json.optInt("suphis") != 0;

						// The duration limits are fixed at 60 and 10 rather than read from the
						// reply. They are saved so that the getters and offline restores find
						// them.
						audioDurationMax = 60;
						videoDurationMax = 10;

						// result.obj carries the caller's userName and pwd, which the JSON reply
						// does not supply.
						HashMap<String, Object> envObj = (HashMap<String, Object>) result.obj;
						userName = (String) envObj.get("userName");
						password = (String) envObj.get("pwd");

						String userlps = json.getString("lps");

						preferences.putInt("key_is_support_history", json.optInt("suphis", 0));

						preferences.putString("key_user_session", session);
						preferences.putString("key_api_host", json.getString("api"));
						preferences.putString("key_user_name", userName);
						preferences.putString("key_user_pwd", password);
						preferences.putString("key_user_uid", uid);
						preferences.putString("key_user_lps", userlps);

						preferences.putInt("key_user_group_max", groupMax);
						preferences.putInt("key_user_attend_max", attendeeMax);
						preferences.putLong("key_mediafile_size_max", mediaFileSizeMax);

						preferences.putInt("key_duration_audiomms_max", audioDurationMax);
						preferences.putInt("key_duration_videomms_max", videoDurationMax);

						// Set before notifying, so the success callback already sees isInitialized
						// as true.
						state = InitState.INITIALIZED;

						// 回调通知
						notifyInitResult(0);
						String[] server = userlps.split(":");
						lps.init(appContext, uid, server[0], server[1], session, uid);
						lps.startLPS(uid, server[0], server[1], session, uid);

						RKCloudLog.d(TAG, "init Result success. isSupportHistoryMessage = " + supportHistory);
						
						// 离线消息的拉取
						requestManager.fetchMessages();
						PushProviderFactory.createProvider().register();
					} catch (JSONException e)
					{
						e.printStackTrace();
						// Fields already overwritten above stay as they are; only the state
						// returns to IDLE and code 1 is reported.
						state = InitState.IDLE;
						notifyInitResult(1);
					}
					// Cleared even after a JSON failure, because it sits outside the try.
					sessionErrorNotified = false;
				}
				// 离线
				else if (result.getResultCode() == 1)
				{
					// Code 1 uses the saved session if there is one; otherwise offlineInit reports
					// failure code 1.
					offlineInit();
				}
				// 其他异常
				else
				{
					// Clearing userName here means the same name is not treated as an existing
					// user later.
					userName = "";
					state = InitState.IDLE;
					int resultCode = result.getResultCode();
					
					// Server codes become callback codes: 1003 becomes 1001, 1010 becomes 1003,
					// 1999 becomes 1004, and anything else becomes 1.
					if (resultCode == 1003) {
					    resultCode = 1001;
					} else if (resultCode == 1010) {
					    resultCode = 1003;
					} else if (resultCode == 1999) {
					    resultCode = 1004;
					} else {
					    resultCode = 1;
					}
					
					notifyInitResult(resultCode);
				}
			}
			
			else if (MessageType.SECOND == result.getType()) {
				if (result.getResultCode() == 0) {
					try {
						JSONObject json = new JSONObject(result.getJsonResult());
						json.getString("api");
						session = json.getString("ss");
						uid = json.getString("uid");

						groupMax = json.optInt("groupmax", 0);
						attendeeMax = json.optInt("attendeemax", 0);
						mediaFileSizeMax = json.optInt("mmsmax", 0);
						revokeTimeout = json.optLong("revinter", 0);
						supportHistory = json.optInt("suphis") != 0;

						audioDurationMax = 60;
						videoDurationMax = 10;

						HashMap<String, Object> envObj = (HashMap<String, Object>) result.obj;
						userName = (String) envObj.get("userName");
						password = (String) envObj.get("pwd");
						// When the reply carries a push id, it is saved as the last confirmed id
						// and any pending push logout is cancelled.
						String savePushId = (String) envObj.get("mid");
						if (!TextUtils.isEmpty(savePushId)) {
							preferences.putString("key_last_xiaomi_registerid", savePushId);
							ThirdPushManager.getInstance().cancelLogout(appContext);
						}

						String userlps = json.getString("lps");

						preferences.putInt("key_is_support_history", json.optInt("suphis", 0));

						preferences.putString("key_user_session", session);
						preferences.putString("key_api_host", json.getString("api"));
						preferences.putString("key_user_name", userName);
						preferences.putString("key_user_pwd", password);
						preferences.putString("key_user_uid", uid);
						preferences.putString("key_user_lps", userlps);

						preferences.putInt("key_user_group_max", groupMax);
						preferences.putInt("key_user_attend_max", attendeeMax);
						preferences.putLong("key_mediafile_size_max", mediaFileSizeMax);

						preferences.putInt("key_duration_audiomms_max", audioDurationMax);
						preferences.putInt("key_duration_videomms_max", videoDurationMax);

						state = InitState.INITIALIZED;

						String[] server = userlps.split(":");
						lps.init(appContext, uid, server[0], server[1], session, uid);
						lps.startLPS(uid, server[0], server[1], session, uid);

						RKCloudLog.d(TAG, "init Result success. isSupportHistoryMessage = " + supportHistory);
						
						// 离线消息的拉取
						requestManager.fetchMessages();

						sessionErrorNotified = false;

						// If onReceiveToken stored a different id than the one this reply
						// confirmed, the session is resumed again with it. Once the stored id
						// equals the reply's id, no further request is sent.
						String newPushId = preferences.getString("key_new_xiaomi_registerid", "");
						if (!TextUtils.isEmpty(newPushId) && !newPushId.equals(savePushId)) {
							String packageName = DeviceInfo.getPackageName(appContext);
							String osName = DeviceInfo.getPlatform();
							String osVersion = DeviceInfo.getOsVersion();
							String Manufacturer = DeviceInfo.getManufacturer();
							String DeviceModel = DeviceInfo.getModel();
							String rkCloudType = getSupportedTypes();
							requestManager.resumeSession(session, appKey, userName, password, packageName, osName, osVersion, "3.2.5.44", Manufacturer, DeviceModel, rkCloudType, newPushId);
						}
					} catch (JSONException e) {
						// Here a JSON failure is only printed; state stays as it was.
						e.printStackTrace();
					}
				}
				else if (1011 == result.getResultCode()) {
					// Codes 1010 and 1011 both end the session through handleSessionError; other
					// failure codes are ignored in this branch.
					handleSessionError(result.getResultCode());
				}
				else if (1010 == result.getResultCode()) {
					handleSessionError(result.getResultCode());
				}
			}
			RKCloudLog.d(TAG, "-----------------base:result[getProfile]--end------------------------");
		}
	};

	/**
	 * Ignores empty tokens, tokens that arrive before init created preferences, and tokens equal
	 * to the last confirmed id. A new token is saved as pending, and only an initialized session
	 * resumes at once to pass it to the server. Otherwise it waits for the next init or resume
	 * reply.
	 */
	public static void onReceiveToken(String token) {
		RKCloudLog.i(TAG, "recive token : " + token);
		if (TextUtils.isEmpty(token)) {
			return;
		}
		if (preferences == null) {
			RKCloudLog.w(TAG, "recive token : " + token + ", but config was null.");
			return;
		}

		String lastToken = preferences.getString("key_last_xiaomi_registerid", "");
		if (token.equals(lastToken)) {
			return;
		}

		preferences.putString("key_new_xiaomi_registerid", token);
		if (SessionManager2.isInitialized()) {
			String packageName = DeviceInfo.getPackageName(appContext);
			String osName = DeviceInfo.getPlatform();
			String osVersion = DeviceInfo.getOsVersion();
			String Manufacturer = DeviceInfo.getManufacturer();
			String DeviceModel = DeviceInfo.getModel();
			String rkCloudType = getSupportedTypes();
			requestManager.resumeSession(session, appKey, userName, password, packageName, osName, osVersion, "3.2.5.44", Manufacturer, DeviceModel, rkCloudType, token);
			PushProviderFactory.createProvider().resume();
		}
	}

	/**
	 * Only forwards the values to PushProviderFactory; no state in this class changes.
	 */
	public static void setPushParam(String id, String key) {
		PushProviderFactory.setXiaomiCredentials(id, key);
	}

	public static void setPushToken(String token) {
		PushProviderFactory.setHuaweiKey(token);
	}

	/**
	 * Does nothing before init creates preferences. An empty or null name removes the stored
	 * value, so getNotificationName then returns null.
	 */
	public static void setNotificationName(String name) {
		if (preferences == null) {
			return;
		}
		if (TextUtils.isEmpty(name)) {
			preferences.remove("key_notification_name");
		} else {
			preferences.putString("key_notification_name", name);
		}
	}

	public static String getNotificationName() {
		// Returns null when preferences do not exist yet or no name is stored.
		return preferences == null ? null : preferences.getString("key_notification_name", null);
	}
}

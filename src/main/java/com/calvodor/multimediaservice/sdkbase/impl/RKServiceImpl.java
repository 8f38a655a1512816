/*
 * Holds the process-wide SDK session, initialized either as a customer with an enterprise key or
 * as an agent with an enterprise ID and password. Each init call checks its arguments and the init
 * state, then asks HttpApi for a profile; the answer comes back through onThreadResponse. That
 * handler, or offlineInit from cached preferences, stores the profile, starts the LPS push
 * connection and polls for messages. Push events trigger further polls only once initialized.
 * Session or credential errors go to handleFatalError, which notifies the fatal callback and runs
 * unInit, clearing preferences except the uid.
 */
package com.calvodor.multimediaservice.sdkbase.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.android.lps.ConnectState;
import com.calvodor.android.lps.LPS;
import com.calvodor.android.lps.RKPushMessageListener;
import com.calvodor.multimediaservice.sdkbase.HttpStatus;
import com.calvodor.multimediaservice.sdkbase.RKServiceBase;
import com.calvodor.multimediaservice.sdkbase.http.HttpApi;
import com.calvodor.multimediaservice.sdkbase.http.RequestType;
import com.calvodor.multimediaservice.sdkbase.interfaces.InitCallBack;
import com.calvodor.multimediaservice.sdkbase.interfaces.LPSConnectionStateChange;
import com.calvodor.multimediaservice.sdkbase.interfaces.RKCloudFatalExceptionCallBack;
import com.calvodor.live.foundation.sdkbase.device.DeviceInfo;
import com.calvodor.multimediaservice.sdkbase.util.PreferenceHelper;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class RKServiceImpl extends RKServiceBase implements HttpCallback
{
	/**
	 * The init calls move UNINITIALIZED to INITIALIZING; handleInitResult or offlineInit move it
	 * to INITIALIZED; failures and unInit move it back to UNINITIALIZED.
	 */
	private enum InitState {
		UNINITIALIZED, INITIALIZING, FAILED, INITIALIZED
	}; 
	
	private Context context;
	/**
	 * Keeps logReceiver from being registered twice on the same context.
	 */
	private boolean receiverRegistered = false;
	private String userName;
	private String session;
	private String uid;
	private String rootHost;
	private int rootPort;
	/**
	 * True after initCustomerWithEnterpriseKey, false after initServicesWithEnterpriseID.
	 */
	private boolean customerInit = false;
	private String enterpriseKey; // 企业平台的企业账号ID
	private String enterprisePassword; // 企业平台的服务密码

	private int audioMaxDuration = 60;
	/**
	 * Defaults to 2 MiB, but a profile reply replaces it with "mmsmax" or 0 when absent, so
	 * getMediaMmsMaxSize must fall back.
	 */
	private long mediaMaxSize = 2 * 1024 * 1024L;
	private InitCallBack initCallBack;
	private PreferenceHelper preferences;
	
	private final LPS lps;
	private HttpApi httpRequestManager;

	private final static String TAG = "a";
	/**
	 * Keyed by message type; each list holds each callback at most once, and getMessageCallBacks
	 * hands out the live array.
	 */
	private SparseArray<List<MessageCallBack>> messageCallBacks = new SparseArray<List<MessageCallBack>>();
	/**
	 * Every add, remove and notification loop synchronizes on this set itself.
	 */
	private Set<LPSConnectionStateChange> connectionStateListeners = new HashSet<LPSConnectionStateChange>();
	
	/** 
	 * 判断是否对SDK进行初始化，如果已经初始化，那么再次初始化直接返回
	 */
	private InitState state = InitState.UNINITIALIZED; 	
	
	private RKCloudFatalExceptionCallBack fatalExceptionCallBack;
	private boolean debugMode = false;
	/**
	 * Created eagerly, so the constructor's LPS setup and push listener registration happen when
	 * the class loads.
	 */
	private static final RKServiceImpl INSTANCE = new RKServiceImpl();
	
	/**
	 * Static, so one receiver instance serves the singleton; a log broadcast without a level extra
	 * is logged at DEBUG.
	 */
	private static BroadcastReceiver logReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("action_remote_log".equals(action)){
				int level = intent.getIntExtra("remote_log_key_level", Log.DEBUG);
				String tag = intent.getStringExtra("remote_log_key_tag");
				String content = intent.getStringExtra("remote_log_key_content");
				RKCloudLog.log(level, tag, content);
			}
		}
	};
	
	/**
	 * Needs context to be assigned first; both init methods set it before calling this.
	 */
	private void registerLogReceiver(){
		if(!receiverRegistered){
			receiverRegistered = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_remote_log");
			context.registerReceiver(logReceiver, intentFilter);
		}
	}
	
	private RKServiceImpl()
	{
		super();
		
		// This channel string must match the one used in registerMessageListener, or push events
		// would not reach this instance.
		lps = new LPS("vnd.android.calvodor.lps/multimediaservice");
		registerMessageListener();
		httpRequestManager = HttpApi.getInstance();
	}

	private void registerMessageListener()
	{
		LPS.registerNPSMessageListener("vnd.android.calvodor.lps/multimediaservice", new RKPushMessageListener()
		{
			@Override
			public void onReciveMessage(String tag, String msg)
			{
				RKCloudLog.i(TAG, "onReciveMessage begin type : " + tag + ",  message = " + msg);
				// Polling before init would run before setMessageHost has been given a host, so
				// the event is dropped.
				if(!isSDKInitSuccess()){
					RKCloudLog.w(TAG, "onReciveMessage notify, but not init; so  just return.");
					return;
				}
					
				
				httpRequestManager.pollMessages(); // 直接调用poll
				RKCloudLog.i(TAG, "onReciveMessage end type : " + tag + ",  message = " + msg);
			}

			@Override
			public void onConnectionChange(String tag, ConnectState state)
			{
				RKCloudLog.i(TAG, "onConnectionChange state : " + state);
				// A reconnect to CONNECTED triggers a poll; when not yet initialized, the early
				// return also skips the listener loop below.
				if (ConnectState.CONNECTED == state){
					if(!isSDKInitSuccess()){
						RKCloudLog.w(TAG, "onConnectionChange notify, but not init; so  just return.");
						return;
					}

					httpRequestManager.pollMessages(); // 直接调用poll
				}
				
				synchronized (connectionStateListeners) {
					Iterator<LPSConnectionStateChange> iterator = connectionStateListeners.iterator();
					while (iterator.hasNext()) {
						LPSConnectionStateChange listener = iterator.next();
						// Listeners get the LPS state read now, not the state argument of this
						// callback.
						listener.onConnectionChange(lps.getConnectState());
					}
				}
			}

			@Override
			public void onReciveAuthResult(String tag, boolean result)
			{
				RKCloudLog.i(TAG, "onReciveAuthResult result : " + result);
				// A rejected push authentication is handled as INVALID_SESSION, so the fatal
				// callback gets 1 and the session is torn down.
				if (!result){//强制下线
					handleFatalError(ResponseCode.INVALID_SESSION);
				}
			}
		});
	}
	
	/**
	 * 内部用于处理企业平台获取初始化信息的回调函数
	 */

	@Override
	public void onThreadResponse(Result result)
	{
		registerLogReceiver();
		// Customer and agent profile replies are handled alike: 0 completes init, 1 falls back to
		// the cached session, and any other code fails init.
		if (result.getType() == RequestType.CUSTOMER_PROFILE)
		{
			if (result.getResultCode() == 0)
			{
				handleInitResult(result);
			} 
			else if(result.getResultCode() == 1)
			{
				offlineInit();
			}
			else
			{
				// Resetting from INITIALIZING lets a later init call start a new attempt instead
				// of returning early.
				state = InitState.UNINITIALIZED;
				initCallBack.onFail(result.getResultCode(), result.getErrMsg());
			}

		} 
		else if (RequestType.AGENT_PROFILE == result.getType()) 
		{
			if (result.getResultCode() == 0)
			{
				handleInitResult(result);
			} 
			else if(result.getResultCode() == 1)
			{
				offlineInit();
			}
			else
			{
				state = InitState.UNINITIALIZED;
				initCallBack.onFail(result.getResultCode(), result.getErrMsg());
			}
		} 
		else if (RequestType.AGENT_PROFILE_SS == result.getType())
		{
			if (result.getResultCode() == 0)
			{
				 
				try {
					JSONObject json = result.getJsonResult();
					httpRequestManager.setMessageHost(json.getString("api"));
					uid = json.getString("uid");
					// optInt gives 0 when "mmsmax" is missing, which getMediaMmsMaxSize treats as
					// unset.
					mediaMaxSize = json.optInt("mmsmax", 0);
					String lps = json.getString("lps");
					 
					 
					preferences.putString("key_api_host", json.getString("api"));
					preferences.putString("key_user_lps", lps);
					preferences.putString("key_user_uid", uid);
					preferences.putString("key.fdfs.host", json.getString("fdfs"));
					preferences.putLong("key_mediafile_size_max", mediaMaxSize);
					preferences.putString("key.last.getprofile.sucess.json", result.getJsonResult().toString());
					// The lps value must hold two colon-separated parts, passed as the two address
					// arguments; "x:y" gives "x" and "y".
					String[] splits = lps.split(":");
					
					this.lps.init(context, uid, splits[0], splits[1], session);
					this.lps.startLPS(uid, splits[0], splits[1], session);
					 
					 
					RKCloudLog.d(TAG, "update profile success.");
					
					httpRequestManager.pollMessages(); // 直接调用poll
				 } catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(ResponseCode.INVALID_SESSION == result.getResultCode()){
				handleFatalError(result.getResultCode());
			}
			else if(ResponseCode.ACCOUNT_OR_PASSWORD_ERROR == result.getResultCode()){
				handleFatalError(result.getResultCode());
			}
		}
	}
	
	/**
	 * 处理初始化结果
	 * @param result
	 */
	private void handleInitResult(Result result){
		JSONObject json;
		try {
			json = result.getJsonResult();
			httpRequestManager.setMessageHost(json.getString("api"));
			session = json.getString("ss");
			uid = json.getString("uid");
			mediaMaxSize = json.optInt("mmsmax", 0);
			String lps = json.getString("lps");
			 
			// These keys must match the ones read in offlineInit, startLPS, getAPIHost and the
			// init methods; renaming one breaks offline init.
			preferences.putString("key_user_session", session);
			preferences.putString("key_api_host", json.getString("api"));
			preferences.putString("key_user_lps", lps);
			preferences.putString("key_user_uid", uid);
			preferences.putString("key.enterprise.id", enterpriseKey);
			preferences.putString("key.fdfs.host", json.getString("fdfs"));
			preferences.putLong("key_mediafile_size_max", mediaMaxSize);
			 
			preferences.putString("key_user_name", this.userName);
			preferences.putInt("key_duration_audiomms_max", this.audioMaxDuration);
			
			preferences.putString("key.last.getprofile.sucess.json", result.getJsonResult().toString());
			preferences.putString("key.services.password", this.enterprisePassword);
			
			String[] splits = lps.split(":");
			this.lps.init(context, uid, splits[0], splits[1], session);
			this.lps.startLPS(uid, splits[0], splits[1], session);
			
			// Set before onSuccess so code run inside the callback already sees isSDKInitSuccess
			// as true.
			state = InitState.INITIALIZED;
			RKCloudLog.d(TAG, "init Result success.");
			initCallBack.onSuccess(result.getJsonResult().toString());
			httpRequestManager.pollMessages(); // 直接调用poll
			
		 } catch (JSONException e) {
			e.printStackTrace();
			state = InitState.UNINITIALIZED;
			initCallBack.onFail(1, e.getMessage());
		}
	}

	/**
	 * Returns the same object as getSharedInstance, typed as the base class.
	 */
	public static RKServiceBase getInstance()
	{
		return INSTANCE;
	}

	public static RKServiceImpl getSharedInstance()
	{
		return INSTANCE;
	}

	/**
	 * A null callback returns silently, and a null context or empty key fails with code 3;
	 * LPS.setContext runs before either check.
	 */
	@Override
	public void initCustomerWithEnterpriseKey(Context context, String enterpriseKey,
			boolean tempUser, String userName, InitCallBack cb)
	{
		if (context != null)
		{
			LPS.setContext(context.getApplicationContext()); // 当使用内部LPS时,需要设置context
		}
		
		RKCloudLog.i(TAG, "LPS Version : " + LPS.getVersion());
		RKCloudLog.d(TAG, "-----------------init sdk--begin------------------------");
		if(cb == null){
			RKCloudLog.w(TAG, "----init sdk , but  init  callBack was null.");
			return;
		}

		if (context == null || TextUtils.isEmpty(enterpriseKey))
		{
			cb.onFail(3, null);
			RKCloudLog.w(TAG, "init sdk--some params are empty.");
			return;
		}
		
		this.context = context.getApplicationContext();
		registerLogReceiver();
		preferences = PreferenceHelper.getInstance();
		httpRequestManager = HttpApi.getInstance();
		// rootPort is only positive after setRootHost accepted a host and port, so the default API
		// host is kept otherwise.
		if (rootPort > 0)
		{
			httpRequestManager.setApiHost(rootHost, rootPort);
		}
		
		customerInit = true;
		if(state == InitState.INITIALIZING){
			RKCloudLog.w(TAG, "init sdk--RKCloud is Progressing, so return.");
			// 如果正在初始化，直接返回， 等到上层initCallBack回调
			return;
		}else if(state == InitState.INITIALIZED){
			RKCloudLog.w(TAG, "init sdk--RKCloud has been initialized.");
			// The stored name is compared with the argument as passed, before the lowercase and
			// trim applied further down.
			String previousUsername = preferences.getString("key_user_name", "");
			if(previousUsername.equals(userName)){
				cb.onSuccess(preferences.getString("key.last.getprofile.sucess.json", ""));
				RKCloudLog.w(TAG, "init sdk--RKCloud has been success, so return.");
				return;
			}else{// 换了用户词
				RKCloudLog.d(TAG, "init sdk--username changed, so exeute unInit function, and name before: "
						+ previousUsername + ", after: " + this.userName);
				unInit();
			}

		}
		
		// Context, preferences and API host are set again because unInit may have run just above.
		this.state = InitState.INITIALIZING;
		this.context = context.getApplicationContext();
		preferences = PreferenceHelper.getInstance();
		httpRequestManager = HttpApi.getInstance();
		if (rootPort > 0)
		{
			httpRequestManager.setApiHost(rootHost, rootPort);
		}
		
		// For a temporary user no name is required and the previous userName field is sent as is.
		if (!tempUser)
		{
			if (TextUtils.isEmpty(userName))
			{
				cb.onFail(3, null);
				state = InitState.UNINITIALIZED;
				RKCloudLog.w(TAG, "init sdk--uname are empty.");
				return;
			}
			// For example " Alice " becomes "alice", the form stored under key_user_name.
			this.userName = userName.toLowerCase(Locale.US).trim();
		}
		
		RKCloudLog.d(TAG, "-----------------init sdk--begin[2]------------------------");
		RKCloudLog.d(TAG, "init sdk--context=" + this.context);
		this.initCallBack = cb;
		this.enterpriseKey = enterpriseKey;
		
		String deviceId = DeviceInfo.getPackageName(context);
		String osName = DeviceInfo.getOsName();
		String osVersion = DeviceInfo.getOsVersion();
		String manufacturer = DeviceInfo.getManufacturer();
		String DeviceModel = DeviceInfo.getDeviceModel();
		
		RKCloudLog.d(TAG, String.format(
						"init sdk--userName=%s package=%s OsName=%s OsVersion=%s Manufacturer=%s DeviceModel=%s", 
						this.userName,deviceId, osName, osVersion, manufacturer,DeviceModel));
		
		// unInit keeps key_user_uid, so a returning device reuses its uid; "0" is sent when none
		// was ever stored.
		String uid = preferences.getString("key_user_uid", "0");
		httpRequestManager.queryCustomerProfile(enterpriseKey, tempUser, this.userName, uid, this);
		RKCloudLog.d(TAG, "-----------------init sdk--end------------------------");
	}

	@Override
	public void initServicesWithEnterpriseID(Context context,
			String enterpriseID, String password, InitCallBack cb)
	{
		if (context != null)
		{
			LPS.setContext(context.getApplicationContext()); // 当使用内部LPS时,需要设置context
		}
		RKCloudLog.d(TAG, "-----------------init sdk--begin------------------------");
		RKCloudLog.i(TAG, "LPS Version : " + LPS.getVersion());
		if(cb == null){
			RKCloudLog.w(TAG, "----init sdk , but  init  callBack was null.");
			return;
		}

		// Missing context, ID or password fails at once with code 3, without touching the init
		// state.
		if (context == null || TextUtils.isEmpty(enterpriseID) || TextUtils.isEmpty(password))
		{
			cb.onFail(3, null);
			RKCloudLog.w(TAG, "init sdk--some params are empty.");
			return;
		}
		
		this.context = context.getApplicationContext();
		registerLogReceiver();
		customerInit = false;
		preferences = PreferenceHelper.getInstance();
		httpRequestManager = HttpApi.getInstance();
		if (rootPort > 0)
		{
			httpRequestManager.setApiHost(rootHost, rootPort);
		}
		
		if(state == InitState.INITIALIZING){
			RKCloudLog.w(TAG, "init sdk--RKCloud is Progressing, so return.");
			// 如果正在初始化，直接返回， 等到上层initCallBack回调
			return;
		}else if(state == InitState.INITIALIZED){
			RKCloudLog.w(TAG, "init sdk--RKCloud has been initialized.");
			String previousUsername = preferences.getString("key_user_name", "");
			// Success is returned without re-login only for the same enterprise ID and password.
			if(previousUsername.equals(enterpriseID.toLowerCase(Locale.US).trim())
					&& password.equals(preferences.getString("key.services.password", ""))){
				cb.onSuccess(preferences.getString("key.last.getprofile.sucess.json", ""));
				RKCloudLog.w(TAG, "init sdk--RKCloud has been success, so return.");
				return;
			}else{// 换了用户词
				RKCloudLog.d(TAG, "init sdk--username changed, so exeute unInit function, and name before: "
						+ previousUsername + ", after: " + this.userName);
				unInit();
			}
			
		}
		
		this.state = InitState.INITIALIZING;
		this.context = context.getApplicationContext();
		preferences = PreferenceHelper.getInstance();
		httpRequestManager = HttpApi.getInstance();
		if (rootPort > 0)
		{
			httpRequestManager.setApiHost(rootHost, rootPort);
		}

		// The agent's enterprise ID serves as the user name, normalized the same way as a customer
		// name.
		this.userName = enterpriseID.toLowerCase(Locale.US).trim();
		
		RKCloudLog.d(TAG, "-----------------init sdk--begin[2]------------------------");
		this.initCallBack = cb;
		this.enterprisePassword = password;
		
		
		String deviceId = DeviceInfo.getPackageName(context);
		String osName = DeviceInfo.getOsName();
		String osVersion = DeviceInfo.getOsVersion();
		String manufacturer = DeviceInfo.getManufacturer();
		String DeviceModel = DeviceInfo.getDeviceModel();
		
		RKCloudLog.d(TAG, String.format(
						"init sdk--userName=%s package=%s OsName=%s OsVersion=%s Manufacturer=%s DeviceModel=%s", 
						this.userName,deviceId, osName, osVersion, manufacturer,DeviceModel));
		
		String session =preferences.getString("key_user_session", null);
		// With a cached session of the same account, success is reported offline at once and the
		// profile is refreshed in the background.
		if(!TextUtils.isEmpty(session) && this.userName.equals(preferences.getString("key_user_name", ""))){
			// offlineInit calls onSuccess synchronously; the reply of the query below arrives
			// later in the AGENT_PROFILE_SS branch of onThreadResponse.
			offlineInit();
			httpRequestManager.queryAgentProfileWithSs(this.userName, password, session, this);
		}else{
			httpRequestManager.queryAgentProfile(this.userName, password, this);
		}
		
		RKCloudLog.d(TAG, "-----------------init sdk--end------------------------");
	}

	@Override
	public Context getContext()
	{
		return this.context;
	}
	
	/**
	 * 离线初始化
	 */
	private void offlineInit(){
		RKCloudLog.d(TAG, "doOfflineInit--begin");
		String session = preferences.getString("key_user_session", null);
		if(TextUtils.isEmpty(session)){
			state = InitState.UNINITIALIZED;
			initCallBack.onFail(1, null);
		}else{
			httpRequestManager.setMessageHost(preferences.getString("key_api_host", ""));
			userName = preferences.getString("key_user_name", null);
			uid = preferences.getString("key_user_uid", "");
			this.session = session;
			String lps = preferences.getString("key_user_lps", "");
			// 2097152 is the same 2 MiB default as the field initializer, used when no size was
			// stored.
			mediaMaxSize = preferences.getLong("key_mediafile_size_max", 2097152L);
			// Expects the stored lps value in the two-part colon form written by handleInitResult.
			String[] splits = lps.split(":");
			this.lps.init(context, uid, splits[0], splits[1], session);
			this.lps.startLPS(uid, splits[0], splits[1], session);
			
			state = InitState.INITIALIZED;
			String jsonString = preferences.getString("key.last.getprofile.sucess.json", null);
			RKCloudLog.d(TAG, "doOfflineInit--offline init Result success.");
			// 如果用户信息存在离线初始化，那么这里不用httpRequestManager去启动，等待初始化的回调函数启动
			initCallBack.onSuccess(jsonString);
		}
			
		RKCloudLog.d(TAG, "doOfflineInit--end");
	}

	@Override
	public void setRootHost(String host, int port)
	{
		// An empty host or a port of zero or less is ignored, keeping the earlier values.
		if (TextUtils.isEmpty(host) || port <= 0)
		{
			return;
		}

		this.rootHost = host;
		this.rootPort = port;
	}

	@Override
	public int startLPS()
	{
		String lps = preferences.getString("key_user_lps", null);
		String uid = preferences.getString("key_user_uid", null);

		if (TextUtils.isEmpty(lps) || TextUtils.isEmpty(uid))
		{
			return -1;
		} 
		else
		{
			String[] splits = lps.split(":");
			this.lps.startLPS(uid, splits[0], splits[1], this.session);
			return 0;
		}
	}

	@Override
	public int stopLPS()
	{
		// Stops the push connection only; the init state and stored profile stay as they are.
		lps.unInit();
		return 0;
	}

	@Override
	public String getFileServerHost()
	{
		return preferences.getString("key.fdfs.host", null);
	}

	@Override
	public void setDebugMode(boolean debug)
	{
		this.debugMode = debug;
		LPS.setDebug(debug);
	}
	
	@Override
	public boolean getDebugMode(){
		return debugMode;
	}

	/**
	 * Reads the uid before clearing so it can be written back; all other stored profile data,
	 * including the session, is lost.
	 */
	@Override
	public void unInit()
	{
		RKCloudLog.w(TAG, "-----------------sdk unInit-----------------------");
		state = InitState.UNINITIALIZED;
		String uid = preferences.getString("key_user_uid", "");
		preferences.clear();
		if (!TextUtils.isEmpty(uid))
		{
			preferences.putString("key_user_uid", uid);
		}
		
		if (httpRequestManager != null)
		{
			httpRequestManager.stop();
		}

		lps.unInit();
		
		// Empty strings rather than null, so later comparisons against userName do not throw.
		session = "";
		userName = "";
	}

	/**
	 * A null callback is ignored, and one already in the list for that type, by equals, is not
	 * added again.
	 */
	@Override
	public void addMessageCallBack(int type, MessageCallBack cb)
	{
		if (cb == null)
		{
			return;
		}
		List<MessageCallBack> cbList = messageCallBacks.get(type);
		if (cbList == null){
			cbList = new ArrayList<MessageCallBack>();
			messageCallBacks.put(type, cbList);
		}
		if(!cbList.contains(cb))
		{
			cbList.add(cb);
		}

	}

	@Override
	public void removeMessageCallBack(int type, MessageCallBack cb)
	{
		if (cb == null)
		{
			return;
		}
		List<MessageCallBack> cbList = messageCallBacks.get(type);
		if (cbList != null) {
			cbList.remove(cb);
		}
	}

	@Override
	public void onThreadProgress(Progress progress)
	{

	}
	
	public final SparseArray<List<MessageCallBack>> getMessageCallBacks(){
		return messageCallBacks;
	}

	@Override
	public void addRKCloudFatalExceptionCallBack(
			RKCloudFatalExceptionCallBack cb)
	{
		this.fatalExceptionCallBack = cb;
	}
	
	/**
	 * INVALID_SESSION and ACCOUNT_OR_PASSWORD_ERROR map to 1 and every other code to 2; unInit
	 * runs even when no callback is set.
	 */
	public final void handleFatalError(int errorCode){
		if(fatalExceptionCallBack != null){
			if(errorCode == ResponseCode.INVALID_SESSION || errorCode == ResponseCode.ACCOUNT_OR_PASSWORD_ERROR){
				fatalExceptionCallBack.onRKServiceFatalException(1);
			}else{
				fatalExceptionCallBack.onRKServiceFatalException(2);
			}
		}
		unInit();
	}

	@Override
	public boolean isSDKInitSuccess()
	{
		return state == InitState.INITIALIZED;
	}

	/**
	 * Expects the stored value as "host:port"; for example "h:8080" gives HttpHost("h", 8080), and
	 * a missing or non-numeric port throws.
	 */
	@Override
	public HttpHost getAPIHost()
	{
		String host = preferences.getString("key_api_host", null);
		if(TextUtils.isEmpty(host)){
			return null;
		}else{
			String[] split = host.split(":");
			return new HttpHost(split[0], Integer.parseInt(split[1]));
		}
	}

	public final String getSession()
	{
		return session;
	}

	public final HttpApi getHttpRequestManager()
	{
		return httpRequestManager;
	}

	public final PreferenceHelper getPreferences()
	{
		return preferences;
	}

	@Override
	public String getUserName()
	{
		return userName;
	}

	@Override
	public String doRequest(Request request)
	{
		return httpRequestManager.submitRequest(request);
	}

	@Override
	public Result execute(Request request)
	{
		// Runs synchronously; an invalid session or banned user ends the session before the result
		// is returned, with BANNED_USER reported as 2.
		Result result = HttpApi.executeRequest(request);
		if (result.getResultCode() == ResponseCode.INVALID_SESSION || result.getResultCode() == ResponseCode.BANNED_USER)
		{
			handleFatalError(result.getResultCode());
		}

		return result;
	}

	@Override
	public HttpStatus queryRequestStatus(String requestId)
	{
		HttpStatus status = new HttpStatus(requestId);
		status.setResult(-1);
		status.setState(4);
		return status;
	}

	@Override
	public boolean cancelRequest(String requestId)
	{
		return httpRequestManager.cancelRequest(requestId);
	}

	@Override
	public String getUid()
	{
		return uid;
	}

	/**
	 * Uses the in-memory size if positive, then the stored one, then 2 MiB; a profile without
	 * "mmsmax" thus ends at the stored value or the default.
	 */
	@Override
	public long getMediaMmsMaxSize()
	{
		if (mediaMaxSize > 0)
		{
			return mediaMaxSize;
		}

		long maxSize = 0;
		if (preferences != null)
		{
			maxSize = preferences.getLong("key_mediafile_size_max", 0L);
		}

		if (maxSize > 0)
		{
			return maxSize;
		} 
		else
		{
			return 2097152L;
		}
	}

	/**
	 * Same fallback as the media size: field, then stored value, then 60.
	 */
	@Override
	public int getAudioMmsMaxDuration()
	{
		if (audioMaxDuration > 0)
		{
			return audioMaxDuration;

		}

		int maxSize = 0;
		if (preferences != null)
		{
			maxSize = preferences.getInt("key_duration_audiomms_max");
		}
		if (maxSize > 0)
		{
			return maxSize;
		} 
		else
		{
			return 60;
		}
	}

	@Override
	public ConnectState getCurrentLPSConnectionState()
	{
		return lps.getConnectState();
	}

	/**
	 * Locks the same set the notification loop iterates, so changes cannot overlap a notification.
	 */
	@Override
	public void addLPSConnectionStateChange(LPSConnectionStateChange listener)
	{
		synchronized (connectionStateListeners) {
			connectionStateListeners.add(listener);
		}
	}

	@Override
	public void removeLPSConnectionStateChange(
			LPSConnectionStateChange listener)
	{
		synchronized (connectionStateListeners) {
			connectionStateListeners.remove(listener);
		}
	}

}

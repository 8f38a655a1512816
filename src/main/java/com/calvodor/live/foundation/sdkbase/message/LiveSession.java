/*
 * Holds the process-wide login session for the live SDK in static fields. init checks its
 * arguments, moves state from IDLE to PROGRESSING and asks ConnectionManager for a profile;
 * profileListener receives the answer. On success the listener copies limits and credentials into
 * fields and PreferenceStore, marks the session INITIALIZED, notifies the init callback and starts
 * the LPS push connection. A result code of 1 falls back to doOfflineInit, which rebuilds the same
 * state from stored preferences. unInit wipes stored data, releases the connection and stops LPS,
 * and handleFatalError runs it before reporting once to the fatal-exception callback.
 */
package com.calvodor.live.foundation.sdkbase.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.calvodor.android.http.Result;
import com.calvodor.android.lps.LPS;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.live.foundation.base.log.FoundationLogger;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;
import com.calvodor.live.foundation.sdkbase.http.ConnectionManager;
import com.calvodor.live.foundation.sdkbase.http.RequestTypes;
import com.calvodor.live.foundation.sdkbase.http.profile.ProfileResultListener;
import com.calvodor.live.foundation.sdkbase.http.profile.ProfileTask;
import com.calvodor.live.foundation.sdkbase.device.DeviceInfo;
import com.calvodor.live.foundation.sdkbase.device.PreferenceStore;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudFatalExceptionCallBack;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudLogCallBack;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudReceivedUserDefinedMsgCallBack;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveInitCallBack;

import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSession {
  /**
   * Package-visible so PushMessageListener logs under the same tag.
   */
  static final String TAG = "b";

  /**
   * appContext is set on any init call with a non-null context; the other two are assigned only
   * after init's argument check passes, so they stay null until then.
   */
  public static Context appContext;
  public static ConnectionManager connectionManager;
  public static PreferenceStore preferenceStore;

  /**
   * Integer values for the volatile state field: init moves IDLE to PROGRESSING, a profile or
   * offline success moves it to INITIALIZED, and failures or unInit return it to IDLE.
   */
  private static final class SessionState {
    /** 空闲状态 */
    public static final int IDLE = 0x1;
    /** 进行中 */
    public static final int PROGRESSING = 0x2;
    /** 失败状态 */
    public static final int FAILED = 0x3;
    /** 初始化完成状态 */
    public static final int INITIALIZED = 0x4;
    /** 所有状态 */
    @SuppressWarnings("unused")
    private static final int[] VALUES = {
        IDLE, PROGRESSING, FAILED, INITIALIZED
    };

    protected SessionState() {
    }
  }

  /**
   * Filled from a profile result or from preferences in doOfflineInit; unInit resets session,
   * userName, password and uid to "", while appId keeps the last appkey passed to init.
   */
  private static String userName;
  private static String password;
  private static String uid;
  private static String session;
  private static String appId;

  /**
   * Taken from init's secret argument and passed to both lps.init and lps.startLPS on every
   * successful login.
   */
  private static String lpsSecret;
  // 额外的密钥
  private static String extraSecret;

  /**
   * Replaced on each init that passes the argument check; notifyInitResult reports through it.
   */
  private static RKLiveInitCallBack initCallBack;
  private static RKLiveCloudFatalExceptionCallBack fatalExceptionCallBack;
  private static String fdfsUrl;
  /**
   * Uses the same name string that init uses to register the push listener.
   */
  private static final LPS lps = new LPS("vnd.android.calvodor.lps/rongkelivebasecloud");

  // 当前登录的状态
  private static volatile int state = SessionState.IDLE;
  private static boolean debug = false; // 日志开关
  /**
   * Written only by setProxy, and only when the host is non-empty and the port is positive.
   */
  public static String proxyHost; // 代理IP
  public static int proxyPort; // 代理端口
  /**
   * Read and written only inside the synchronized registerLogReceiver, so each register or
   * unregister happens once.
   */
  private static boolean receiverRegistered = false;

  /**
   * Zero means no value is known yet; each getter then tries the stored preference and then a
   * fixed default.
   */
  private static int groupMax = 0;
  private static int attendMax = 0;
  private static long mmsMax = 0L;// 媒体文件最大尺寸
  private static int audioDurationMax = 0;// 录音最大时长
  private static int videoDurationMax = 0;// 录像最大时长
  /**
   * Starts at 120, but a profile result without "revinter" sets it to 0, after which
   * getRevokeTimeout falls back to the stored preference and then to 120.
   */
  private static long revokeTimeout = 120L;
  private static boolean supportHistory = false;

  /**
   * Lets handleFatalError call the fatal callback only once; reset after each profile result so a
   * later fatal error is reported again.
   */
  private static boolean fatalErrorReported = false;

  // 所有msgtype的注册的回调
  private static HashMap<Integer, RKLiveCloud.MessageCallBack> messageCallBacks;

  /**
   * Guards the one-time push listener registration in init across repeated init calls.
   */
  private static final AtomicBoolean npsListenerRegistered = new AtomicBoolean(false);

  // 当前支持的rkcloud 类型
  private static TreeSet<Integer> rkCloudTypes = new TreeSet<Integer>();
  static {
    // The supported types are fixed at 0 to 3, so buildRkCloudTypes always sends "0,1,2,3".
    messageCallBacks = new HashMap<Integer, RKLiveCloud.MessageCallBack>();
    rkCloudTypes.add(0);
    rkCloudTypes.add(1);
    rkCloudTypes.add(2);
    rkCloudTypes.add(3);
  }

  public static String getFdfsUrl() {
    return fdfsUrl;
  }


  public static String getExtraSecret() {
    return extraSecret;
  }


  /**
   * Forwards "action_remote_log" broadcasts into RKLiveCloudLog, using level 3 when the level
   * extra is missing. It is registered on the first profile result and unregistered in unInit.
   */
  private static final BroadcastReceiver remoteLogReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("action_remote_log".equals(action)) {
        int logLevel = intent.getIntExtra("remote_log_key_level", 3);
        String tag = intent.getStringExtra("remote_log_key_tag");
        String content = intent.getStringExtra("remote_log_key_content");
        RKLiveCloudLog.log(logLevel, tag, content);
      }
    }
  };



  /**
   * Synchronized so the flag check and the register or unregister call happen atomically. A
   * repeated call with the same argument is a no-op, and appContext must already be set.
   */
  private synchronized static void registerLogReceiver(boolean register) {
    if (register) {
      if (receiverRegistered) {
        return;
      }
      receiverRegistered = true;
      IntentFilter filter = new IntentFilter();
      filter.addAction("action_remote_log");
      appContext.registerReceiver(remoteLogReceiver, filter);
    } else {
      if (!receiverRegistered) {
        return;
      }
      receiverRegistered = false;
      appContext.unregisterReceiver(remoteLogReceiver);
    }
  }

  /**
   * Serves both GET_PROFILE results, which come from init and report to the init callback, and
   * REFRESH_PROFILE results, which update state silently or raise fatal errors.
   */
  private static ProfileResultListener profileListener = new ProfileResultListener() {
    @Override
    public final void onProfileResult(Result result) {
      RKLiveCloudLog.d(TAG, "-----------------base:result[getProfile]--begin------------------------");
      RKLiveCloudLog.d(TAG, "base:result[getProfile]--opCode=" + result.getResultCode());
      // Runs on every result, but the flag in registerLogReceiver makes repeats harmless.
      registerLogReceiver(true);

      // 第一次加载
      if (RequestTypes.GET_PROFILE == result.getType()) {
        if (result.getResultCode() == 0) {
          try {
            JSONObject jResult = result.getJsonResult();
            // The value is discarded here, but getString throws if "api" is missing, so such a
            // profile goes to the catch and fails the init.
            jResult.getString("api");
            // In a GET_PROFILE result the session comes from the request's extra data; the refresh
            // branch reads it from the JSON instead.
            session = (String) result.getExtraData().get("ss");
            uid = jResult.getString("uid");
            groupMax = jResult.optInt("groupmax", 0);
            attendMax = jResult.optInt("attendeemax", 0);
            mmsMax = jResult.optInt("mmsmax", 0);
            revokeTimeout = jResult.optLong("revinter", 0);
            // Any non-zero "suphis" means true; a missing key reads as 0 and gives false.
            supportHistory = jResult.optInt("suphis") != 0 ? true : false;
            fdfsUrl = jResult.optString("fdfs", "");
            // Recording limits are fixed here rather than read from the server.
            audioDurationMax = 60;
            videoDurationMax = 10;
            userName = (String) result.getExtraData().get("userName");
            password = jResult.optString("pwd", "");
            // A missing "lps" throws before any field is persisted, so the init fails with code 1.
            String lpsAddress = jResult.getString("lps");

            preferenceStore.putInt("key_is_support_history", jResult.optInt("suphis", 0));
            preferenceStore.putString("key_user_session", session);
            preferenceStore.putString("key_api_host", jResult.getString("api"));
            preferenceStore.putString("key_user_name", userName);
            preferenceStore.putString("key_user_pwd", password);
            preferenceStore.putString("key_user_uid", uid);
            preferenceStore.putString("key_user_lps", lpsAddress);
            preferenceStore.putInt("key_user_group_max", groupMax);
            preferenceStore.putInt("key_user_attend_max", attendMax);
            preferenceStore.putLong("key_mediafile_size_max", mmsMax);
            preferenceStore.putInt("key_duration_audiomms_max", audioDurationMax);
            preferenceStore.putInt("key_duration_videomms_max", videoDurationMax);
            // The state is set and success reported before LPS starts; a later LPS authentication
            // failure reaches handleFatalError through PushMessageListener.
            state = SessionState.INITIALIZED;
            notifyInitResult(0);

            // The address is "host:port"; for example "h:9000" gives host "h" and port string
            // "9000".
            String[] pair = lpsAddress.split(":");
            lps.init(appContext, uid, pair[0], pair[1], "", lpsSecret);
            lps.startLPS(uid, pair[0], pair[1], "", lpsSecret);

            RKLiveCloudLog.d(TAG, "init Result success. isSupportHistoryMessage = " + supportHistory);
          } catch (JSONException e) {
            e.printStackTrace();
            state = SessionState.IDLE;
            notifyInitResult(1);
          }
          // Sits after the try/catch, so it runs whether or not parsing succeeded.
          fatalErrorReported = false;
        } else if (result.getResultCode() == 1) {
          doOfflineInit();
        } else {
          // Any other code clears the user name, returns to IDLE and reports a translated code.
          userName = "";
          state = SessionState.IDLE;
          int rkResultCode = 1;

          // 将服务器返回的错误码转换为初始化结果的错误码
          switch (result.getResultCode()) {
            case 1003: {
              rkResultCode = 1001;
              break;
            }

            case 1010: {
              rkResultCode = 1003;
              break;
            }

            case 1999: {
              rkResultCode = 1004;
              break;
            }
            default:
              break;
          }
          notifyInitResult(rkResultCode);
        }
      }
      // 重新http请求;无需进行本地提醒
      else if (RequestTypes.REFRESH_PROFILE == result.getType()) {
        if (result.getResultCode() == 0) {
          try {
            JSONObject jResult = result.getJsonResult();
            ConnectionManager connAPI = connectionManager;
            jResult.getString("api");
            session = jResult.getString("ss");
            uid = jResult.getString("uid");
            groupMax = jResult.optInt("groupmax", 0);
            attendMax = jResult.optInt("attendeemax", 0);
            mmsMax = jResult.optInt("mmsmax", 0);
            revokeTimeout = jResult.optLong("revinter", 0);
            supportHistory = jResult.optInt("suphis") != 0 ? true : false;
            audioDurationMax = 60;
            videoDurationMax = 10;
            userName = (String) result.getExtraData().get("userName");
            // Here the password is taken from the request's extra data, not from the JSON "pwd"
            // field as in the first load.
            password = (String) result.getExtraData().get("pwd");
            
            // The register id sent with this refresh is saved only when it is non-empty.
            String newRegisterId = (String) result.getExtraData().get("mid");
            if (!TextUtils.isEmpty(newRegisterId)) {
              preferenceStore.putString("key_last_xiaomi_registerid", newRegisterId);
            }
            
            String lpsAddress = jResult.getString("lps");
            preferenceStore.putInt("key_is_support_history", jResult.optInt("suphis", 0));
            preferenceStore.putString("key_user_session", session);
            preferenceStore.putString("key_api_host", jResult.getString("api"));
            preferenceStore.putString("key_user_name", userName);
            preferenceStore.putString("key_user_pwd", password);
            preferenceStore.putString("key_user_uid", uid);
            preferenceStore.putString("key_user_lps", lpsAddress);
            preferenceStore.putInt("key_user_group_max", groupMax);
            preferenceStore.putInt("key_user_attend_max", attendMax);
            preferenceStore.putLong("key_mediafile_size_max", mmsMax);
            preferenceStore.putInt("key_duration_audiomms_max", audioDurationMax);
            preferenceStore.putInt("key_duration_videomms_max", videoDurationMax);
            state = SessionState.INITIALIZED;
            
            String[] pair = lpsAddress.split(":");
            lps.init(appContext, uid, pair[0], pair[1], "", lpsSecret);
            lps.startLPS(uid, pair[0], pair[1], "", lpsSecret);
            RKLiveCloudLog.d(TAG, "init Result success. isSupportHistoryMessage = " + supportHistory);
            fatalErrorReported = false;
            
            // If a different non-empty id is now stored under the new-id key, the refresh is
            // repeated with it. For example, stored "B" against a sent "A" triggers a refresh with
            // "B", and the next result carries "B" and stops.
            String lastXiaoMiRegisterId = preferenceStore.getString("key_new_xiaomi_registerid", "");
            if (!TextUtils.isEmpty(lastXiaoMiRegisterId) && !lastXiaoMiRegisterId.equals(newRegisterId)) {
              String deviceOS = DeviceInfo.getPackageName(appContext);
              String deviceOSVersion = DeviceInfo.getOsName();
              String deviceOSName = DeviceInfo.getOsVersion();
              String deviceOSProvider = DeviceInfo.getManufacturer();
              String deviceName = DeviceInfo.getDeviceModel();
              String rayRkCloudType = buildRkCloudTypes();
              connAPI.refreshProfile(session, appId, userName, password, deviceOS, deviceOSVersion, deviceOSName, "1.0.0.0", deviceOSProvider, deviceName,
                  rayRkCloudType, lastXiaoMiRegisterId);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else if (1011 == result.getResultCode()) {
          handleFatalError(result.getResultCode());
        } else if (1010 == result.getResultCode()) {
          handleFatalError(result.getResultCode());
        }
      }
      RKLiveCloudLog.d(TAG, "-----------------base:result[getProfile]--end------------------------");
    }
  };

  /**
   * Needs preferenceStore to be set. Without a saved session it reports failure code 1; otherwise
   * it restores credentials and limits, reports success and restarts LPS. Recording durations and
   * revokeTimeout are not reloaded.
   */
  private static void doOfflineInit() {
    RKLiveCloudLog.d(TAG, "doOfflineInit--begin");
    String saveSession = preferenceStore.getString("key_user_session", "");
    if (TextUtils.isEmpty(saveSession)) {
      state = SessionState.IDLE;
      notifyInitResult(1);
    } else {
      preferenceStore.getString("key_api_host", "");
      userName = preferenceStore.getString("key_user_name", "");
      password = preferenceStore.getString("key_user_pwd", "");
      uid = preferenceStore.getString("key_user_uid", "");
      // Only a stored value of exactly 1 means true here, whereas the online path treats any
      // non-zero value as true.
      supportHistory = preferenceStore.getInt("key_is_support_history", 0) == 1 ? true : false;
      session = saveSession;
      String lpsAddress = preferenceStore.getString("key_user_lps", "");
      groupMax = preferenceStore.getInt("key_user_group_max", 50);
      attendMax = preferenceStore.getInt("key_user_attend_max", 500);
      // 2 * 1024 * 1024 = 2097152 bytes is used when no size was stored.
      mmsMax = preferenceStore.getLong("key_mediafile_size_max", 2 * 1024 * 1024L);

      RKLiveCloudLog.d(TAG, "doOfflineInit--offline init Result success. isSupportHistoryMessage = " + supportHistory);

      state = SessionState.INITIALIZED;
      notifyInitResult(0);

      String[] pair = lpsAddress.split(":");
      lps.init(appContext, uid, pair[0], pair[1], "", lpsSecret);
      lps.startLPS(uid, pair[0], pair[1], "", lpsSecret);
    }
    RKLiveCloudLog.d(TAG, "doOfflineInit--end");
  }



  /**
   * If called before init, connectionManager is still null, so only the fields are kept.
   */
  public static void setProxy(String host, int port) {
    if (TextUtils.isEmpty(host) || port <= 0) {
      return;
    }
    proxyHost = host;
    proxyPort = port;

    if (null != connectionManager) {
      connectionManager.setProxy(proxyHost, proxyPort);
    }
  }

  /**
   * 设置是否打印log信息
   * 
   * @param isDebug
   *          是否调试模式
   */
  public static void setDebug(boolean isDebug) {
    debug = isDebug;
    LPS.setDebug(isDebug);
    FoundationLogger.setDebug(isDebug);
    RKCloudLog.setDebug(isDebug);
  }

  public static void setLogCallBack(RKLiveCloudLogCallBack logCallBack) {
    RKLiveCloudLog.setRKCloudLogCallBack(logCallBack);
  }

  /**
   * 初始化函数，必须在其他函数调用前调用
   * 
   * @param context
   *          应用程序环境
   * @param appkey
   *          注册应用的AppKey
   * @param name
   *          用户名
   * @param userPwd
   *          密码
   * @param callBack
   *          回调
   */
  public static synchronized void init(Context context, String appkey, String name,
      String userPwd, String registerId, String secret, String externalSecret, RKLiveInitCallBack callBack) {
    // 先更换context
    if(context != null){
      // Keeping the application context, not the caller's, stops static fields from holding a
      // shorter-lived context.
      appContext = context.getApplicationContext();
      FoundationLogger.setContext(context.getApplicationContext());
      LPS.setContext(context.getApplicationContext());
    }
    RKLiveCloudLog.d(TAG, "-----------------init sdk--begin------------------------live_sdk_ver : 1.0.0.0");

    // Runs before the argument check, so even a rejected init registers the push listener, but
    // only once per process.
    synchronized (npsListenerRegistered) {
      if (!npsListenerRegistered.get()) {
        npsListenerRegistered.set(true);
        // 注册LPS服务的PUSH消息监听器
        LPS.registerNPSMessageListener("vnd.android.calvodor.lps/rongkelivebasecloud",
            new PushMessageListener());
      }
    }

    // 如果上下文为空、参数为空或回调对象为空
    if (context == null || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(name) || TextUtils.isEmpty(userPwd) || callBack == null) {
      // 如果回调对象存在，则调用回调函数
      if (callBack != null) {
        // Missing arguments are reported as code 3; with a null callback they are only logged.
        callBack.onFail(3);
      }

      RKLiveCloudLog.w(TAG, "init sdk--some params are empty.");
      return;
    }

    // 转为小写并去掉首尾空格
    name = name.toLowerCase(Locale.US).trim();

    // 如果正在初始化中，不作处理
    if (state == SessionState.PROGRESSING) {
      RKLiveCloudLog.w(TAG, "init sdk--RKLiveCloud is Progressing, so return.");
      return;
    } else if (state == SessionState.INITIALIZED) {
      RKLiveCloudLog.w(TAG, "init sdk--RKLiveCloud has been initialized.");
      String oldName = "";
      if (preferenceStore != null) {
        oldName = preferenceStore.getString("key_user_name", "");
      }
      // 如果用户名相同，直接回调成功
      if (oldName.equalsIgnoreCase(name)) {
        callBack.onSuccess();
        RKLiveCloudLog.w(TAG, "init sdk--RKLiveCloud has been success, so return.");
        return;
      } else {
        // 用户名不一致，先反初始化
        RKLiveCloudLog.d(TAG, "init sdk--username changed, so exeute unInit function, and name before: " + oldName + ", after: " + name);
        unInit();
      }
    }

    RKLiveCloudLog.d(TAG, "-----------------init sdk--begin[2]------------------------");

    RKLiveCloudLog.d(TAG, "init sdk--context=" + appContext);

    // 记录加密密钥
    lpsSecret = secret;
    extraSecret = externalSecret;
    // 初始化回调
    initCallBack = callBack;

    // 获取配置存储
    preferenceStore = PreferenceStore.getInstance();
    connectionManager = ConnectionManager.getInstance();
    MessageRouter.getInstance();
    if (!TextUtils.isEmpty(null)) {
      userName = preferenceStore.getString("key_user_name", "");
    }

    appId = appkey;

    String deviceOS = DeviceInfo.getPackageName(context);
    String deviceOSVersion = DeviceInfo.getOsName();
    String deviceOSName = DeviceInfo.getOsVersion();
    String deviceOSProvider = DeviceInfo.getManufacturer();
    String deviceName = DeviceInfo.getDeviceModel();
    String rayRkCloudType = buildRkCloudTypes();
    RKLiveCloudLog.d(TAG, String.format(
        "init sdk--userName=%s pwd=%s package=%s OsName=%s OsVersion=%s Manufacturer=%s DeviceModel=%s RKCloudType=%s", name, "******", deviceOS,
        deviceOSVersion, deviceOSName, deviceOSProvider, deviceName, rayRkCloudType));
    // Set before the request so repeated init calls return early until profileListener moves the
    // state.
    state = SessionState.PROGRESSING;
    // The listener must be installed before the request so the result reaches profileListener.
    ProfileTask.getInstance().setProfileResultListener(profileListener);
    connectionManager.requestProfile(appkey, name, userPwd, deviceOS, deviceOSVersion, deviceOSName, "1.0.0.0",
        deviceOSProvider, deviceName, rayRkCloudType, registerId);

    RKLiveCloudLog.d(TAG, "-----------------init sdk--end------------------------");
  }

  /**
   * 反初始化函数，关闭LPS服务并清空用户信息
   * 
   */
  public static void unInit() {
    // A no-op when IDLE; otherwise it also runs while a request is PROGRESSING.
    if (state == SessionState.IDLE) {
      RKLiveCloudLog.w(TAG, "-----------------sdk unInit----but status was idle-------------------");
      return;
    }

    state = SessionState.IDLE;
    RKLiveCloudLog.w(TAG, "-----------------sdk unInit-----------------------");

    if (preferenceStore != null) {
      // Clearing the preferences also removes the saved session, so a later offline fallback
      // reports failure.
      preferenceStore.clear();
    }

    if (connectionManager != null) {
      connectionManager.release();
    }

    lps.unInit();

    if (appContext != null && remoteLogReceiver != null) {
      registerLogReceiver(false);
    }

    // appId and the limit fields keep their values; only the credentials are reset.
    session = "";
    userName = "";
    password = "";
    uid = "";
  }

  /**
   * 设置用户自定义消息处理回调
   * 
   */
  public static void setUserDefinedMsgCallBack(RKLiveCloudReceivedUserDefinedMsgCallBack callBack) {
    ProfileTask.getInstance().setUserDefinedMsgCallBack(callBack);
  }

  /**
   * 设置消息处理监听器
   * 
   * @param type
   *          消息类型
   * @param messageCallBack
   */
  public static void setMessageCallBack(int type, RKLiveCloud.MessageCallBack messageCallBack) {
    // A null callback removes the type; otherwise a new callback replaces any earlier one.
    // MessageDispatcher reads this same map.
    if (messageCallBack == null) {
      messageCallBacks.remove(Integer.valueOf(type));
      return;
    }

    messageCallBacks.put(Integer.valueOf(type), messageCallBack);
  }

  public static void setFatalExceptionCallBack(RKLiveCloudFatalExceptionCallBack callBack) {
    fatalExceptionCallBack = callBack;
  }

  /**
   * Always runs unInit first. The fatal callback fires only if one is set and none was reported
   * since the last profile result; with no callback, the flag stays false.
   */
  public static synchronized void handleFatalError(int rkCloudErrorCode) {
    // release sdk
    unInit();
    if (null != fatalExceptionCallBack) {
      if (!fatalErrorReported) {
        // 1011 maps to 1, and every other code maps to 2.
        int exCode = (rkCloudErrorCode == 1011) ? 1 : 2;
          fatalExceptionCallBack.onRKCloudFatalException(exCode);
        fatalErrorReported = true;
      } else {
        RKLiveCloudLog.w(TAG, "session error is callback");
      }
    }
  }

  /**
   * 返回RKCloud是否被成功初始化
   * 
   * @return true为已经初始化，否则未初始化
   */
  public static boolean isInitialized() {
    return state == SessionState.INITIALIZED;
  }

  /**
   * 获取RKCloud API host对象
   * 
   * @return host对象，连接管理器不存在时返回null
   */
  public static HttpHost getHttpHost() {
    return (connectionManager != null) ? connectionManager.getHttpHost() : null;
  }

  public static String getSession() {
    return session;
  }

  public static String getUserName() {
    return userName;
  }

  public static String getPassword() {
    return password;
  }

  public static String getUid() {
    return uid;
  }

  /**
   * 开发者的集团ID：初始化时传入的appKey
   */
  public static String getGroupId() {
    return appId;
  }

  /**
   * 获取最大群组数
   * 
   * @return 最大群组数
   */
  public static int getGroupMax() {
    // Tries the field, then the stored value, then 50. For example, with both at 0 the result is
    // 50.
    if (groupMax > 0)
      return groupMax;
    else {
      int tmpMax = 0;
      if (preferenceStore != null) {
        tmpMax = preferenceStore.getInt("key_user_group_max", 0);
      }

      return tmpMax > 0 ? tmpMax : 50;
    }
  }

  /**
   * 获取最大群成员
   * 
   * @return 最大群成员
   */
  public static int getAttendMax() {
    if (attendMax > 0)
      return attendMax;
    else {
      int tmpMax = 0;
      if (preferenceStore != null) {
        tmpMax = preferenceStore.getInt("key_user_attend_max", 0);
      }
      // The default here is 100, while doOfflineInit uses 500 when nothing is stored.
      return tmpMax > 0 ? tmpMax : 100;
    }
  }

  /**
   * 获取媒体消息文件发送最大字节数
   */
  public static long getMediaFileSizeMax() {
    if (mmsMax > 0) {
      return mmsMax;
    } else {
      long tmpMax = 0;
      if (preferenceStore != null) {
        tmpMax = preferenceStore.getLong("key_mediafile_size_max", 0L);
      }
      // 2 * 1024 * 1024 = 2097152 bytes.
      return tmpMax > 0 ? tmpMax : 2 * 1024 * 1024;
    }
  }

  /**
   * 获取录制音频最大时长
   */
  public static int getAudioDurationMax() {
    // After any successful login the field is 60, so the fallback matters only before that.
    if (audioDurationMax > 0) {
      return audioDurationMax;
    } else {
      int tmpMax = 0;
      if (preferenceStore != null) {
        tmpMax = preferenceStore.getInt("key_duration_audiomms_max", 0);
      }
      return tmpMax > 0 ? tmpMax : 60;
    }
  }

  /**
   * 获取录制视频最大时长
   */
  public static int getVideoDurationMax() {
    // After any successful login the field is 10, so the fallback matters only before that.
    if (videoDurationMax > 0) {
      return videoDurationMax;
    } else {
      int tmpMax = 0;
      if (preferenceStore != null) {
        tmpMax = preferenceStore.getInt("key_duration_videomms_max", 0);
      }
      return tmpMax > 0 ? tmpMax : 10;
    }
  }

  /**
   * 获取消息撤回的超时时间
   */
  public static long getRevokeTimeout() {
    if (revokeTimeout > 0) {
      return revokeTimeout;
    } else {
      long tmpMax = 0;
      if (preferenceStore != null) {
        // This key is not written anywhere in this class, so without another writer the result is
        // 120.
        tmpMax = preferenceStore.getLong("key_revoke_message_timeout", 0L);
      }
      return tmpMax > 0 ? tmpMax : 120;
    }

  }

  public static boolean isSupportHistoryMessage() {
    RKLiveCloudLog.v(TAG, "isSupportHistoryMessage : " + supportHistory);
    return supportHistory;
  }

  /**
   * Returns the field itself, so MessageDispatcher sees later setMessageCallBack changes.
   */
  static HashMap<Integer, RKLiveCloud.MessageCallBack> getMessageCallBacks() {
    return messageCallBacks;
  }

  /**
   * Joins the TreeSet's ascending values with commas, giving "" for an empty set; for example
   * {0,1,2,3} becomes "0,1,2,3".
   */
  private static String buildRkCloudTypes() {
    rkCloudTypes.comparator();
    Object[] tmpData = rkCloudTypes.toArray();
    if (tmpData == null || tmpData.length == 0) {
      return "";
    }

    StringBuffer typesBuff = new StringBuffer();
    for (Object tmp : tmpData) {
      typesBuff.append(String.valueOf(tmp));
      typesBuff.append(",");
    }

    // Removes the trailing comma left by the loop.
    typesBuff.deleteCharAt(typesBuff.length() - ",".length());
    return typesBuff.toString();
  }

  /**
   * 将SDK初始化过程的结果通知初始化回调对象
   * 
   * @param opCode
   *          初始化结果的操作码
   */
  private static void notifyInitResult(int opCode) {
    // Does nothing if no callback is set; code 0 calls onSuccess and any other code calls onFail
    // with that code.
    if (null == initCallBack) {
      return;
    }
    if (0 == opCode) {
      initCallBack.onSuccess();
    } else {
      initCallBack.onFail(opCode);
    }
  }

  /**
   * 设置通知栏的名字
   * 
   * @param name
   */
  public static void setNotificationName(String name) {
    // Has no effect before init sets preferenceStore; an empty name removes the stored value.
    if (preferenceStore != null) {
      if (TextUtils.isEmpty(name)) {
        preferenceStore.remove("key_notification_name");
      } else {
        preferenceStore.putString("key_notification_name", name);
      }
    }

  }

  /**
   * 获取通知栏的名字
   */
  public static String getNotificationName() {

    // Returns null before init or when no name is stored; unInit's clear also removes it.
    if (preferenceStore != null) {
      return preferenceStore.getString("key_notification_name", null);
    }

    return null;

  }

}

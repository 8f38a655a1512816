/*
 * Static entry point of the SDK: nearly every method forwards straight to LiveSession, which holds
 * the app context, server address, user name, password and server-supplied limits.
 * directChatRequest alone goes to the static ConnectionManager.sendDirectRequest instead. The
 * message builders read the current user name and the size and duration limits through these
 * getters, so any value held by LiveSession is seen by every caller. isSDKInitSuccess reports
 * whether LiveSession counts itself as initialized.
 */
package com.calvodor.live.foundation.sdkbase;

import android.content.Context;

import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.live.foundation.sdkbase.http.ConnectionManager;
import com.calvodor.live.foundation.sdkbase.message.LiveSession;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudFatalExceptionCallBack;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudLogCallBack;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudReceivedUserDefinedMsgCallBack;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveInitCallBack;

import java.util.ArrayList;

import org.apache.http.HttpHost;

/**
 * 提供了sdk基本信息的获取及消息的发送接口
 *
 */
public class RKLiveCloud {

	/**
	 * 界面消息回调
	 */
	public interface MessageCallBack {
		/**
		 * Receives a batch of messages as strings; it is registered for one message type through
		 * setMessageCallBack.
		 */
		void onMessageReceive(final ArrayList<String> messageList);
	}

	/**
	 * 获取sdk上下文信息
	 * @return Context
	 *            手机当前上下文主句
	 */
	public  static Context getContext() {
		return LiveSession.appContext;
	}

	/**
	 * 设置服务器地址和端口
	 *
	 * @param rootHost
	 * 		         服务器地址
	 * @param port
	 *               服务器端口
	 *
	 */
	public static void setRootHost(String rootHost, int port) {
		// Host and port are handed to LiveSession.setProxy, so the server address is kept there
		// rather than in this class.
		LiveSession.setProxy(rootHost, port);
	}

	/**
	 * 获取fds资源上传地址
	 */
	public static String getFdfsAddress(){
		return LiveSession.getFdfsUrl();
	}

	/**
	 * 设置是否打开调试模式
	 * @param isDebugMode
	 * 			  true表示打开调试模式,false表示不打开调试模式
	 */
	public static void setDebugMode(boolean isDebugMode) {
		LiveSession.setDebug(isDebugMode);
	}
	
	/**
	 * 设置SDK日志回调接口
	 * @param callBack
	 * 			日志回调
	 */
	public static void setRKCloudLogCallBack(RKLiveCloudLogCallBack callBack) {
		// Goes through LiveSession, unlike RKLiveCloudLog.setRKCloudLogCallBack, which sets the
		// callback on FoundationLogger directly.
		LiveSession.setLogCallBack(callBack);
	}
	
	/**
	 * 初始化用户信息，用户可根据实际的情形选择相应的参数进行初始化
	 * @param context
	 * 			 	应用上下文
	 * @param serviceConfig
	 * 				Oauth服务配置信息
	 * @param userName
	 * 			 	用户标识
	 * @param pwd
	 * 				用户密码
	 * @param disPlayName
	 * 				用户显示的名称
	 * @param callBack
	 * 				初始化结果回调函数
	 */
	public static synchronized void init(Context context, String serviceConfig, final String userName, final String pwd,
										 final String disPlayName, String redirectUrl,String extra, final RKLiveInitCallBack callBack) {
		// Synchronized on the class, so two threads calling init run one after the other; callBack
		// is passed on to LiveSession.init unchanged.
		LiveSession.init(context, serviceConfig, userName, pwd, disPlayName, redirectUrl, extra, callBack);
	}
	
	/**
	 * 获取开发者的集团ID
	 */
	public static String getGroupId() {
		return LiveSession.getGroupId();
	}
	
	/**
	 * 反初始化用户
	 */
	public static void unInit() {
		LiveSession.unInit();
	}

	public static void setOnRKCloudReceivedUserDefinedMsgCallBack(RKLiveCloudReceivedUserDefinedMsgCallBack callBack) {
		LiveSession.setUserDefinedMsgCallBack(callBack);
	}
	
	public static void setMessageCallBack(int messageType, MessageCallBack callBack) {
		// Registers a callback for one integer message type; what a second registration for the
		// same type does is decided in LiveSession.
		LiveSession.setMessageCallBack(messageType, callBack);
	}

		/**
         * 设置回调函数，方便用户接收严重异常情况
		 *
		 * @param callBack
		 *            用户需要实现RKLiveCloudFatalExceptionCallBack接口
		 */
	public static void setOnRKCloudFatalExceptionCallBack(RKLiveCloudFatalExceptionCallBack callBack) {
		LiveSession.setFatalExceptionCallBack(callBack);
	}

	/**
	 * 检查SDK初始化是否成功
	 */
	public static boolean isSDKInitSuccess() {
		return LiveSession.isInitialized();
	}

	/**
	 * 获取API服务器地址
	 */
	public static HttpHost getAPIHost() {
		return LiveSession.getHttpHost();
	}

	 /**
	 * 获取当前用户标识
	 * @return String
	 * 			用户注册时输入的用户名
	 */
	public static String getUserName() {
		// The message builders use this both as the sender of outgoing messages and to tell the
		// user's own messages from incoming ones.
		return LiveSession.getUserName();
	}

	/**
	 * 获取用户密码
	 * @return String
	 * 		   用户密码
	 */
	public static String getPwd() {
		return LiveSession.getPassword();
	}

	 /**
	 * 获取用户所属appKey的id
	 * @return String 
	 *            开发者管理后台相应用户对应的id
	 */
	public static String getUid() {
		return LiveSession.getUid();
	}

	/**
	 * 获取用户创建群组最大的个数
	 * @return int
	 *           当前开发者创建群组允许的最大个数
	 **/
	public static int getMaxNumOfCreateGroups() {
		return LiveSession.getGroupMax();
	}

	 /**
	 * 获取用户所在群组最大的人数
	 * @return int
	 * 			每一个群组可以包含的最大人数
	 */
	public static int getMaxNumOfGroupUsers() {
		return LiveSession.getAttendMax();
	}

	 /**
	 * 获取多媒体文件的最大大小
	 * @return long
	 * 		   图片、语音、视频文件发送最大限制
	 */
	public static long getMediaMmsMaxSize() {
		// RKLiveVideoMessage rejects any file longer than this many bytes.
		return LiveSession.getMediaFileSizeMax();
	}

	 /**
	 * 获取发送语音的最大时间长度
	 * @return int
	 *             语音内容的最大持续时间
	 */
	 public static int getAudioMmsMaxDuration() {
		return LiveSession.getAudioDurationMax();
	 }

	 /**
	 * 获取发送视频的最大时间长度
	 * @return int    
	 * 			   视频内容的最大持续时间
	 * */
	public static int getVideoMmsMaxDuration() {
		// RKLiveVideoMessage allows up to two seconds over this value and then stores the duration
		// capped to it.
		return LiveSession.getVideoDurationMax();
	}
	
	/**
	 * 获取消息撤回超时时间
	 */
	public static long getRevokeMessageTimeout() {		
		return LiveSession.getRevokeTimeout();
	}
	

	public static boolean isSupportHistoryMessage() {
		return LiveSession.isSupportHistoryMessage();
	}
	
	/**
	 * 多媒体信息向服务器发送sdk内部请求操作，该请求类型为CHATTYPE
	 * 
	 * @param mRequest 
	 * 		 封装了请求参数，发送的URL地址，方法等信息
	 */
	public static void chatRequest(Request mRequest) {
		// chatRequest, avRequest and multiVoiceRequest differ only in the integer passed to
		// sendRequest: 1, 2 and 3 respectively.
		LiveSession.connectionManager.sendRequest(mRequest, 1);
	}
	
	/**
	 * 多媒体信息向服务器直接发送sdk内部请求操作
	 * @param mRequest
	 * 		 封装了请求参数，发送的URL地址，方法等信息
	 * @return Result
	 * 		   请求结果
	 */
	public static Result directChatRequest(Request mRequest){
		// Unlike the other request methods, this returns the Result and uses the static
		// ConnectionManager.sendDirectRequest rather than the connectionManager instance held by
		// LiveSession.
		return ConnectionManager.sendDirectRequest(mRequest);
	}
	
	/**
	 * 多人语音请求向服务器发送sdk内部请求操作
	 * 
	 * @param mRequest 
	 * 		 封装了请求参数，发送的URL地址，方法等信息
	 */
	public static void multiVoiceRequest(Request mRequest) {
		LiveSession.connectionManager.sendRequest(mRequest, 3);
	}
	
	/**
	 * 多媒体信息向服务器发送sdk内部请求操作，该请求类型为AVTYPE
	 *
	 * @param mRequest
	 * 		 封装了请求参数，发送的URL地址，方法等信息
	 */
	public static void avRequest(Request mRequest) {
		LiveSession.connectionManager.sendRequest(mRequest, 2);
	}

	/**
	 * 设置通知显示名称
	 *
	 * @param rkcloud_push_sound 通知显示名称
	 */
	public static void setNotificationDisplayName(String rkcloud_push_sound) {
		// The value is stored through LiveSession.setNotificationName and is what
		// notificationDisplayName returns.
		LiveSession.setNotificationName(rkcloud_push_sound);
	}

	/**
	 * 获取通知显示名称
	 */
	public static String notificationDisplayName() {
		return LiveSession.getNotificationName();
	}
	
	public void abortHttpRequest(String requestId) {
		// An instance method, unlike the rest of the class; it asks the shared connection manager
		// to abort the request with this ID.
		LiveSession.connectionManager.abortRequest(requestId);
	}
}

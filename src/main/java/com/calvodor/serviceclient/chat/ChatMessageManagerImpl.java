/*
 * Runs the client side of a customer-service chat: it holds the live session, the current agent,
 * the message list and a cache of agents in static fields on one eager singleton, and changes them
 * from HTTP replies and from pushed messages. initialize must store the application context before
 * setupChat, which builds the chat directory and the empty containers; later calls dereference
 * currSession, currService and messageList. Pushes arrive through onMessageReceive and are turned
 * into message objects by processReceivedMsgs, appended to messageList and handed to the
 * registered listener. Requests go out through RKServiceBase.doRequest and finish in
 * onThreadResponse callbacks that update the same shared state and then report back. Avatars,
 * thumbnails and media files are downloaded under the per-user directory from getUserChatPath.
 */
package com.calvodor.serviceclient.chat;

import android.content.Context;
import android.text.TextUtils;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.multimediaservice.sdkbase.RKServiceBase;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.util.ChatFileUtils;
import com.calvodor.serviceclient.entity.AudioMessage;
import com.calvodor.serviceclient.entity.BlackListMessage;
import com.calvodor.serviceclient.entity.EvaluateMessage;
import com.calvodor.serviceclient.entity.FileMessage;
import com.calvodor.serviceclient.entity.ImageMessage;
import com.calvodor.serviceclient.entity.LeaveMessage;
import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage;
import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage.MSG_STATUS;
import com.calvodor.serviceclient.entity.RKServiceChatService;
import com.calvodor.serviceclient.entity.RKServiceChatSession;
import com.calvodor.serviceclient.entity.RobotTextMessage;
import com.calvodor.serviceclient.entity.RobotToAgentMessage;
import com.calvodor.serviceclient.entity.TextMessage;
import com.calvodor.serviceclient.entity.TimeOutMessage;
import com.calvodor.serviceclient.entity.TransforMessage;
import com.calvodor.serviceclient.entity.WaitMessage;
import com.calvodor.serviceclient.entity.WelcomeMessage;
import com.calvodor.serviceclient.interfaces.RKServiceChatReceivedMsgCallBack;
import com.calvodor.serviceclient.interfaces.RKServiceChatRequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服模块的消息管理实现类
 *
 */
public class ChatMessageManagerImpl extends RKServiceChatMessageManager implements RKServiceBase.MessageCallBack {
    
    /**
     * Tag passed to every RKCloudLog call in this class.
     */
    final static String TAG = "b";
	
    /**
     * Every agent seen so far, matched by service id, so a locally stored avatar path can be
     * reused instead of downloaded again; null until setupChat runs.
     */
    private static List<RKServiceChatService> serviceList;
    
    /**
     * The conversation shown to the user; getCurrMessageList returns this very list, so callers
     * see later appends. Entries are matched by getMsgSerialNum in several places, and new
     * arrivals are checked against it so one serial number is listed once.
     */
    static List<RKServiceChatBaseMessage> messageList; // 消息列表
    
    /**
     * Changed in place by allot replies, pushes and robot setup, so a reference obtained earlier
     * keeps seeing the current session; getCurrSessionId reads it with no null check, so setupChat
     * must run first.
     */
    private static RKServiceChatSession currSession; // 当前会话
    
    /**
     * Changed in place like currSession; each allot, welcome or transfer overwrites its id, name
     * and both avatar paths.
     */
    private static RKServiceChatService currService;  // 当前客服信息
    
    /**
     * Set by initialize; setupChat reads its package name, so initialize must come first.
     */
    private static Context appContext; // 应用程序上下文
    
    /**
     * Several reply paths call this without a null check, so a listener must be registered before
     * an allot or push arrives.
     */
    private static RKServiceChatReceivedMsgCallBack receivedMsgCallBack; // 接收消息回调函数
    
    /**
     * Built by setupChat; getUserChatPath builds the same value itself while this is still null.
     */
    private static String chatPath; // 聊天路径
        
    /**
     * Key is a message serial number, value the time in milliseconds when its thumbnail request
     * was issued; downThumbImage uses it to throttle, and history and push handling skip images
     * that already have an entry.
     */
    private static Map<String, Long> thumbDownloadTimes; // 缩略图下载请求时间
    
    /**
     * Same as thumbDownloadTimes, but for full media downloads started by downMediaFile.
     */
    private static Map<String, Long> mediaDownloadTimes; // 多媒体文件下载请求时间
    
    /**
     * Created at class load, so both getters always return this same object.
     */
    private static ChatMessageManagerImpl instance = new ChatMessageManagerImpl();
    
    /**
     * 临时文件夹
     */
    public static final String TEMP_DIR = String.format("%s/temp/", "com.rongkeservice.sdk.client");
    
    /**
     * Smallest "sl" value seen in history replies; 0 means none seen yet, and release sets it back
     * to 0.
     */
    private static long minSerialNum = 0;
    
    
    /**
     * Same object as getManager, typed as the public manager base class.
     */
    public static RKServiceChatMessageManager getMessageManager() {
    	return instance;
    }
    
    public static ChatMessageManagerImpl getManager() {
    	return instance;
    }
        
    /**
     * Private so the static instance is the only one.
     */
    private ChatMessageManagerImpl() {
    	
    }

  
    /**
     * 全局变量初始化
     */
   
    public final void setupChat() {
        // 设置消息回调
        RKServiceBase.getInstance().addMessageCallBack(1, this);
        
        // With an empty package name the directory omits that level, giving root/<sdk dir>/chat/
        // instead of root/<sdk dir>/<package>/chat/.
        String packageName = appContext.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            chatPath = String.format("%s/%s/chat/", ChatFileUtils.getStorageRoot(), "com.rongkeservice.sdk.client");
        } else {
            chatPath = String.format("%s/%s/%s/chat/", ChatFileUtils.getStorageRoot(), "com.rongkeservice.sdk.client", packageName);
        }
        
        
        RKCloudLog.w(TAG, "RKServiceChatMessageManager new");
        // setupChat replaces every list and map, so anything held from before is dropped. They are
        // changed on the push dispatch thread and on HTTP reply threads and read by the screens,
        // so they are thread-safe kinds.
        messageList = new CopyOnWriteArrayList<RKServiceChatBaseMessage>();
        // Session and agent start empty, so getCurrSessionId returns whatever an empty
        // RKServiceChatSession holds until an allot reply or push fills it.
        currSession = new RKServiceChatSession();
        currService = new RKServiceChatService();
        thumbDownloadTimes = Collections.synchronizedMap(new HashMap<String, Long>());
        mediaDownloadTimes = Collections.synchronizedMap(new HashMap<String, Long>());
        serviceList = new CopyOnWriteArrayList<RKServiceChatService>();

    }

    
    /**
     * 获取当前用户的聊天文件目录
     *
     * @return
     */
    
    public static String getUserChatPath() {
        // Without a uid the files go under a shared "tempuser" folder. Example: chatPath
        // ".../chat/" and uid "42" give ".../chat/42/", to which callers append "avatars",
        // "images" and so on.
        String uid = RKServiceChat.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "tempuser";
        }
        
        String path = chatPath;        
        // Before setupChat the path is rebuilt from appContext on each call and not stored; with
        // no context either, the package level is left out.
        if (null == path) {
            String pkgName = null;
            if(null != appContext) {
                pkgName = appContext.getPackageName();
            }
            if(TextUtils.isEmpty(pkgName)){
                path = String.format("%s/%s/chat/", ChatFileUtils.getStorageRoot(), "com.rongkeservice.sdk.client");
            } else {
                path = String.format("%s/%s/%s/chat/", ChatFileUtils.getStorageRoot(), "com.rongkeservice.sdk.client", pkgName);
            }
                        
        }
                        
        return String.format("%s%s/", path, uid);
    }
    
    
    /**
	 * 释放引擎
	 */
   
    public final void release() {
        // Stops push delivery to this object, then replaces session, agent and both lists. The
        // listener, chatPath and the two download-time maps are kept as they are.
        RKServiceBase.getInstance().removeMessageCallBack(1, this);

        currService = new RKServiceChatService();
        currSession = new RKServiceChatSession();
        messageList = new CopyOnWriteArrayList<RKServiceChatBaseMessage>();
        serviceList = new CopyOnWriteArrayList<RKServiceChatService>();
        minSerialNum = 0;
        // Lets the next custAllotAgent pass its repeat guard.
        allotAgentFlag = false;
    }
  
	@Override
	 public void registerRKServiceChatReceivedMsgCallBack(RKServiceChatReceivedMsgCallBack receivedMsgCallBack) {
		// One listener at a time; a new registration replaces the old one.
		ChatMessageManagerImpl.receivedMsgCallBack = receivedMsgCallBack;
	}

	@Override
	public void onMessageReceive(List<JSONObject> dataList) {
        // Null or empty batches are dropped here; processReceivedMsgs is synchronized, so batches
        // from the push thread are handled one after another.
        if (null != dataList && dataList.size() > 0) {
            processReceivedMsgs(dataList);
		}
	}

	@Override
	public int getAudioMaxDuration() {
		return RKServiceBase.getInstance().getAudioMmsMaxDuration();
	}

	@Override
	public long getMediaMmsMaxSize() {
		return RKServiceBase.getInstance().getMediaMmsMaxSize();
	}

	@Override
	public String getCurrSessionId() {
		// Needs currSession from setupChat; it is the chat id sent with every chat request.
		return currSession.getSessionId();
	}

	@Override
	public String getCurrSessionName() {
        // An empty session name falls back to the enterprise name from RKServiceChat.
        if (null != currSession) {
            if (TextUtils.isEmpty(currSession.getSessionName())) {
                return RKServiceChat.getEntName();
            }

            return currSession.getSessionName();
        }

        return RKServiceChat.getEntName();
	}

	@Override
	public RKServiceChatService getCurrServiceInfo() {
		return currService;
	}

	@Override
	public List<RKServiceChatBaseMessage> getCurrMessageList() {
		return messageList;
	}
    
	@Override
	public RKServiceChatBaseMessage getLastMsg() {
        if (null == messageList || messageList.size() == 0) {
            return null;
        }

        // Last entry, or null when the list is empty or not yet created.
        return messageList.get(messageList.size() - 1);
	}

	@Override
	public List<RKServiceChatBaseMessage> getCurrMessageListByType(String msgType) {
        List<RKServiceChatBaseMessage> list = new ArrayList<RKServiceChatBaseMessage>();
        // Returns an empty list, not null, when the SDK is not ready or nothing is stored; msgType
        // must not be null because equals is called on it.
        if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
            return list;
        }

        if (null == messageList || messageList.size() == 0) {
            return list;
        }

        for (RKServiceChatBaseMessage message : messageList) {
            if (msgType.equals(message.getType())) {
                list.add(message);
            }
        }

        return list;
	}

	/**
	 * 为客户分配客服
	 * 
	 * @param agentid
	 * @param callBack
	 */
	@Override
	public void custAllotAgent(String agentid, final RKServiceChatRequestCallBack callBack) {
        RKCloudLog.d(TAG, "custAllotAgent--begin");
        // With an agent id set but no group id the call returns without touching the callback, so
        // the caller gets no reply.
        if(RKServiceChat.getAgentId() != 0 && RKServiceChat.getGroupId() == 0){
            RKCloudLog.d(TAG, "custAllotAgent--end reason:some param error");
            return;
        }
        
        if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
            callBack.onFailed(4);
            RKCloudLog.d(TAG, "custAllotAgent--end");
            return;
        }

        // Skips a second allot while the last entry is still the welcome from an earlier one,
        // unless robot mode is on; the flag starts true and only release clears it.
        if (allotAgentFlag && getLastMsg() instanceof WelcomeMessage && !RKServiceChat.isRobot()) {
            RKCloudLog.d(TAG, "custAllotAgent--end reason:already allot agent");
            return;
        }
        
        // Set before the request is sent, so a call made while this one is in flight also meets
        // the guard above.
        allotAgentFlag = true;

        final long start = System.currentTimeMillis();
        // groupid and agentid always go out as strings, "0" when unset; chatid is sent only when
        // the caller passes an id.
        Request request = new Request(ServiceMessageType.typeAllotAgent, RKServiceBase.getInstance().getAPIHost(), "/mcs/custAllotAgent.do");
        request.params.put("groupid", RKServiceChat.getGroupId()+"");
        request.params.put("agentid", RKServiceChat.getAgentId()+"");
        if (!TextUtils.isEmpty(agentid)) {
			request.params.put("chatid", agentid);
		}
        
        request.mHttpCallback = new HttpCallback() {
            
            @Override
            public void onThreadResponse(Result rSet) {
            	// Runs on the HTTP reply thread, so the shared lists here are the thread-safe
            	// kinds that setupChat created.
            	allotAgentFlag = true;
                RKCloudLog.d(TAG, "custAllotAgent()--onThreadResponse--opCode=" + rSet.getResultCode());
                // Code 0 means an agent was assigned; the reply's agentid, nick, avatar and chatid
                // are copied into currService and currSession in place.
                if (0 == rSet.getResultCode()) {
                    try {
                        JSONObject json = rSet.getJsonResult();
                        boolean isHasService = false;
                        
                        // 设置临时的客服信息
                        RKServiceChatService tempService = new RKServiceChatService();
                        tempService.setServiceId(json.optInt("agentid"));
                        tempService.setServiceName(json.optString("nick"));
                        tempService.setServiceThumbDfsPath(json.optString("avatar"));     
                        // The local avatar path starts empty and is filled only from the cache
                        // below or by a finished download.
                        tempService.setServiceThumbPath("");
                        
                        // 设置当前客服信息
                        currService.setServiceId(tempService.getServiceId());
                        currService.setServiceName(tempService.getServiceName());
                        currService.setServiceThumbDfsPath(tempService.getServiceThumbDfsPath());
                        currService.setServiceThumbPath(tempService.getServiceThumbPath());
                                                
                        // 设置当前会话
                        currSession.setSessionId(json.optString("chatid"));
                        currSession.setSessionName(currService.getServiceName());  
                        
                        // 先通知刷新客服信息
                        receivedMsgCallBack.onServiceHasChanged();
                        
                        // Looks the agent up in the cache. A match with the same remote avatar and
                        // a stored local path reuses that path; a match with a new remote avatar
                        // downloads it for tempService.
                        if (null == serviceList || serviceList.size() == 0) {
                            isHasService = false;
                        } else {
                            RKCloudLog.e("mServiceList", "servicelist = " + serviceList);
                            
                            for (int i = 0; i < serviceList.size(); i++) {
                                if (serviceList.get(i).getServiceId() == tempService.getServiceId()) {
                                    serviceList.get(i).setServiceName(tempService.getServiceName());
                                    if (serviceList.get(i).getServiceThumbDfsPath().equals(tempService.getServiceThumbDfsPath())) {
										if (!TextUtils.isEmpty(serviceList.get(i).getServiceThumbPath())) {
											tempService.setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
											currService.setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
											isHasService = true;
											continue;
										}
									} else {
										downServiceAvatar(tempService);
										isHasService = true;
										continue;
									}
                                    isHasService = true;
                                    
                                } 
                                
                                // Any entry that reaches this line gets its avatar requested:
                                // entries with another id, and a match whose remote path is
                                // unchanged but has no local path.
                                downServiceAvatar(serviceList.get(i));
                            }              
                        }
                        
                        // An agent not yet cached is appended and its avatar requested.
                        if (!isHasService) {
                            serviceList.add(tempService);
                            downServiceAvatar(tempService);
                        }
                        
                        
                        List<RKServiceChatBaseMessage> msgList = new ArrayList<RKServiceChatBaseMessage>();
                        // In robot mode a transfer notice goes in ahead of the welcome, in both
                        // messageList and the batch sent to the listener.
                        if (RKServiceChat.isRobot()) {
                            RobotToAgentMessage robotToAgentMsg = RobotToAgentMessage.buildMsg("转接至人工客服");
                            msgList.add(robotToAgentMsg);
                            messageList.add(robotToAgentMsg);
                        }

                        // 设置状态为0
                        RKServiceChat.setStatus("0");
                        // Built after currSession was updated, so the welcome carries the new chat
                        // id.
                        WelcomeMessage welcomeMsg = WelcomeMessage.buildMsg(getCurrSessionId(), currService.getServiceId()+"", tempService, 0);

                        if (welcomeMsg != null) {
                            msgList.add(welcomeMsg);
                            messageList.add(welcomeMsg);
                        }

                        // 通知收到消息
                        receivedMsgCallBack.onReceivedMsgs(msgList);

                        // 回调
                        callBack.onSuccess(null);
                    } catch (Exception e) {
                        // A parse error here is only printed; callBack is then never called.
                        e.printStackTrace();
                    }
                } else {
                    // 回调
                	int opCode = rSet.getResultCode();
                    switch (opCode) {
                        case 1:
                            opCode = 2;
                            break;
                        case 9999:
                            opCode = 3;
                            break;
                        case 3010:
                            opCode = 2015;
                            break;
                        case 3003:
                            // 3003 still delivers a wait notice: an empty list gets a new
                            // WaitMessage; if the last entry is already one, only its number is
                            // updated and the listener is not told; otherwise a robot notice (in
                            // robot mode) and a new WaitMessage are appended.
                            try {
                                JSONObject waitJsonObject = rSet.getJsonResult();
                                currSession.setSessionId(waitJsonObject.optString("chatid"));
                                currSession.setSessionName("");
                                List<RKServiceChatBaseMessage> msgList = new ArrayList<RKServiceChatBaseMessage>();
                                if (null == messageList || messageList.size() == 0) {
                                    WaitMessage waitMessage = WaitMessage.buildMsg(waitJsonObject);
                                    if (waitMessage != null) {
                                        msgList.add(waitMessage);
                                        messageList.add(waitMessage);
                                        
                                        // 通知收到消息
                                        receivedMsgCallBack.onReceivedMsgs(msgList);
                                    }
                                } else {
                                    if (messageList.get(messageList.size() - 1) instanceof WaitMessage) {
                                        WaitMessage waitMessage = (WaitMessage) messageList.get(messageList.size() - 1);
                                        waitMessage.setWaitNum(waitJsonObject.optInt("waitnum"));
                                    } else {
                                        if (RKServiceChat.isRobot()) {
                                            RobotToAgentMessage robotToAgentMessage = RobotToAgentMessage.buildMsg("转接至人工客服");
                                            msgList.add(robotToAgentMessage);
                                            messageList.add(robotToAgentMessage);
                                        }

                                        // 设置状态为0
                                        RKServiceChat.setStatus("0");
                                        WaitMessage waitMessage = WaitMessage.buildMsg(waitJsonObject);
                                        if (waitMessage != null) {
                                            msgList.add(waitMessage);
                                            messageList.add(waitMessage);
                                            // 通知收到消息
                                            receivedMsgCallBack.onReceivedMsgs(msgList);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Even after a wait notice was shown, the caller is told
                            // onFailed(2008).
                            opCode = 2008;
                            break;
                        case 3004:
                            opCode = 2009;
                            break;
                        case 3005:
                            opCode = 2010;
                            break;
                        case 3006:
                            opCode = 2011;
                            break;
                        case 3007:
                            opCode = 2012;
                            break;
                        case 3008:
                            opCode = 2013;
                            break;
                        case 3013:
                            // 3013 assigns an agent like the success path, then reports
                            // onFailed(2014) after the welcome has been delivered.
                            JSONObject json = rSet.getJsonResult();
                            
                            // 设置临时的客服信息
                            RKServiceChatService tempTransService = new RKServiceChatService();
                            tempTransService.setServiceId(json.optInt("agentid"));
                            tempTransService.setServiceName(json.optString("nick"));
                            tempTransService.setServiceThumbDfsPath(json.optString("avatar"));     
                            tempTransService.setServiceThumbPath("");
                            
                            // 设置当前客服信息
                            currService.setServiceId(tempTransService.getServiceId());
                            currService.setServiceName(tempTransService.getServiceName());
                            currService.setServiceThumbDfsPath(tempTransService.getServiceThumbDfsPath());
                            currService.setServiceThumbPath(tempTransService.getServiceThumbPath());
                                                    
                            // 设置当前会话
                            currSession.setSessionId(json.optString("chatid"));
                            currSession.setSessionName(currService.getServiceName());  
                            
                            boolean isFindService = false;
                            
                            if(null == serviceList || serviceList.size() == 0){
                                isFindService = false;
                            }else{
                                // Unlike the success path, only the matching entry is touched
                                // here: missing local avatar downloads the cached entry, a new
                                // remote avatar downloads the temporary one.
                                for (int i = 0; i < serviceList.size(); i++) {
                                    if (serviceList.get(i).getServiceId() == currService.getServiceId()) {
                                        serviceList.get(i).setServiceName(tempTransService.getServiceName());
                                        if (serviceList.get(i).getServiceThumbDfsPath().equals(tempTransService.getServiceThumbDfsPath())) {
											if (TextUtils.isEmpty(serviceList.get(i).getServiceThumbPath())) {
												downServiceAvatar(serviceList.get(i));
											} else {
												tempTransService.setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
												currService.setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
											}
										} else {
											downServiceAvatar(tempTransService);
										}
                                        isFindService = true;                                    

                                    }
                                }
                            }

                            if (!isFindService) {
                                serviceList.add(tempTransService);
                                downServiceAvatar(tempTransService);
                            }
                            
                            List<RKServiceChatBaseMessage> msgList = new ArrayList<RKServiceChatBaseMessage>();
                            
                            if (RKServiceChat.isRobot()) {
                                RobotToAgentMessage robotToAgentMsg = RobotToAgentMessage.buildMsg("转接至人工客服");
                                msgList.add(robotToAgentMsg);
                                messageList.add(robotToAgentMsg);
                            }

                            // 设置状态为0
                            RKServiceChat.setStatus("0");
                            WelcomeMessage welcomeMsg = WelcomeMessage.buildMsg(getCurrSessionId(), currService.getServiceId()+"", tempTransService, 0);                           

                            if (welcomeMsg != null) {
                                msgList.add(welcomeMsg);
                                messageList.add(welcomeMsg);
                            }
                            
                            // 通知收到消息
                            receivedMsgCallBack.onReceivedMsgs(msgList);
                            
                            opCode = 2014;
                            break;
                        default:
                            opCode = 1;
                            break;
                    }
                    
                    // 回调
                    callBack.onFailed(opCode);
                    
                }

                RKCloudLog.d(TAG, String.format("custAllotAgent--response time=%dms", (System.currentTimeMillis() - start)));
            }

            @Override
            public void onThreadProgress(Progress _progress) {
            }
        };

        // The request runs asynchronously; the end log below is written before any reply.
        RKServiceBase.getInstance().doRequest(request);
        RKCloudLog.d(TAG, "custAllotAgent--end");
	}

	/**
     * 下载客服头像
     * 
     * @param serviceInfo 客服信息
     */
    private void downServiceAvatar(final RKServiceChatService serviceInfo) {
        RKCloudLog.d(TAG, "downServiceAvatar--begin");
        // The guard reads the remote avatar path of the agent passed in.
        if (TextUtils.isEmpty(serviceInfo.getServiceThumbDfsPath())) {
            RKCloudLog.d(TAG, "downServiceAvatar--end reason:some param error");
            return;
        }
        
        // Example: agent id 7 gives <user chat path>avatars/7.png. Any earlier file at that path
        // is removed before the new download writes there.
        final String strPath = String.format("%s%s/%s%s", getUserChatPath(), "avatars", serviceInfo.getServiceId(), ".png");
        if(new File(strPath).exists()) {
            new File(strPath).delete();
        }
        final long start = System.currentTimeMillis();
        
        // The remote avatar path is appended to the file-server host over plain http.
        String requestURI = String.format("http://%s/%s", RKServiceBase.getInstance().getFileServerHost(), serviceInfo.getServiceThumbDfsPath());
        Request request = new Request(ServiceMessageType.typeDownAvatar, requestURI);
        request.requestType = Request.RequestType.FILE;
        request.filePath = strPath;

        request.mHttpCallback = new HttpCallback() {
            @Override
            public void onThreadResponse(Result rSet) {

            	 RKCloudLog.d(TAG, "downServiceAvatar--onThreadResponse--opCode=" + rSet.getResultCode());
                 if (0 == rSet.getResultCode()) {

                     // On success the local path goes to every cached entry with this id and to
                     // the agent info of each listed message from that agent, so old bubbles show
                     // the new image.
                     for (int i = 0; i < serviceList.size(); i++) {
    					if (serviceInfo.getServiceId() == serviceList.get(i).getServiceId()) {
    						serviceList.get(i).setServiceThumbPath(strPath);
    						for (int j = 0; j < messageList.size(); j++) {
								if (messageList.get(j).getServiceId() == serviceInfo.getServiceId()) {
									messageList.get(j).getServiceInfo().setServiceThumbPath(strPath);
								}
							} 	
    					}					
    				}
                   
                   
                     // Updates the header agent only when it is still the agent this download was
                     // for.
                     if (currService.getServiceId() == serviceInfo.getServiceId()) {
						currService.setServiceThumbPath(strPath);
					} 
                     // 通知刷新客服信息
                     receivedMsgCallBack.onServiceHasChanged();
                 } else {
                	 // A failed download is not issued again here; a later lookup of this agent requests it anew.
                	 RKCloudLog.w(TAG, "downServiceAvatar--failed, serviceId=" + serviceInfo.getServiceId());
                 }
                 
                 RKCloudLog.d(TAG, String.format("downServiceAvatar--response time=%dms", (System.currentTimeMillis() - start)));
            }


			@Override
			public void onThreadProgress(Progress _progress) {

			}
        };


        
        RKServiceBase.getInstance().doRequest(request);
        RKCloudLog.d(TAG, "downServiceAvatar--end");
    }
    
	
	/**
	 * 获取历史消息，最多100条
	 * 
	 * @param callBack
	 */
	@Override
	public void getHisMsg(final RKServiceChatRequestCallBack callBack) {
		 RKCloudLog.d(TAG, "getHisMsg--begin");
		 final long start = System.currentTimeMillis();
	        Request request = new Request(ServiceMessageType.typeHisMsg, RKServiceBase.getInstance().getAPIHost(), "/mcs/getHisMessage.do");
	        // Always asks for the window starting at sl 0 with limit 100 for the current chat id.
	        request.params.put("chatid", getCurrSessionId());
	        request.params.put("sl", "0");
	        request.params.put("lt", "100");

	        request.mHttpCallback = new HttpCallback() {
	            
	            @Override
	            public void onThreadResponse(Result rSet) {
	                RKCloudLog.d(TAG, "getHisMsg()--onThreadResponse--opCode=" + rSet.getResultCode());              
	                if (0 == rSet.getResultCode()) {
	                        try {
	                        	
	                        	List<RKServiceChatBaseMessage> tempMessageList = new ArrayList<RKServiceChatBaseMessage>();
	        					List<RKServiceChatBaseMessage> thumbDownloadList = new ArrayList<RKServiceChatBaseMessage>();
	        					RKServiceChatBaseMessage tempMessage = null;
	        					JSONObject json = rSet.getJsonResult();
	        					JSONArray msgListObj = json.getJSONArray("msglist");
	        					// 缺少该字段时抛出异常
	        					json.getInt("new");
	        					if (msgListObj != null && msgListObj.length() > 0) {
	        						int allMsgCount = msgListObj.length();
	        						RKCloudLog.d(TAG, "getHisMsg() sucess, message count=" + allMsgCount);
	        						for (int i = 0; i < allMsgCount; i++) {							
	        							tempMessage = null;
	        							RKServiceChatService service = new RKServiceChatService();	        							
	        							JSONObject msgItem = msgListObj.getJSONObject(i);
	        							// direct 2 takes the agent id from "sender", direct 1 from
	        							// "dest"; any other value leaves the id at its default.
	        							if (2 == msgItem.getInt("direct")) {
	        								service.setServiceId(msgItem.getInt("sender"));	        								
	        							} else if (1 == msgItem.getInt("direct")) {
	        								service.setServiceId(msgItem.getInt("dest"));
	        							}
	        							boolean isHasService = false;  
	        							if (null == serviceList || serviceList.size() == 0) {   																					
	        								isHasService = false;
	        							} else {
	        								// A cached agent is copied into the message's agent;
	        								// its avatar is requested again when a remote path
	        								// exists and the local path is empty or its file is
	        								// gone.
	        								for (int j = 0; j < serviceList.size(); j++) {
	        									if (serviceList.get(j).getServiceId() == service.getServiceId()) {
	        										service.copyData(serviceList.get(j));
	        										if (!TextUtils.isEmpty(serviceList.get(j).getServiceThumbDfsPath())) {
	        											if (!TextUtils.isEmpty(serviceList.get(j).getServiceThumbPath())) {
	        												if(!new File(serviceList.get(j).getServiceThumbPath()).exists()) {
	        													downServiceAvatar(serviceList.get(j));
	    													}
														} else {
															downServiceAvatar(serviceList.get(j));
														}
													} 
	        										isHasService = true; 
	        									}
											}      							
	        							} 

	        							
	        							// An unseen agent is cached and downloadAvatar is tried;
	        							// with no remote path it returns at once.
	        							if (!isHasService) {
	        								serviceList.add(service);
	        								downServiceAvatar(service);
	        							}

	        							String type = msgItem.getString("type");
	        							long currSerialNum = msgItem.getLong("sl");
	        							// Example: sl values 50, 40, 45 leave minSerialNum at 50,
	        							// then 40, then 40. This runs for every item, even those
	        							// skipped below.
	        							if (minSerialNum == 0L) {
											minSerialNum = currSerialNum;
										} else {
											if (currSerialNum < minSerialNum) {
												minSerialNum = currSerialNum;
											} 
										}
	        							// Only "TXT" and "MMS" with mime AUDIO, IMAGE or FILE (any
	        							// case) become messages; every other item is skipped at
	        							// the continue below.
	        							if ("TXT".equals(type)) {
	        								tempMessage = TextMessage.buildReceivedMsg(msgItem, service);
	        							} else if ("MMS".equals(type)) {
	        								String mime = msgItem.getString("mime").toUpperCase();
	        								if ("AUDIO".equals(mime)) {
	        									tempMessage = AudioMessage.buildReceivedMsg(msgItem, service);
	        								} else if ("IMAGE".equals(mime)) {
	        									tempMessage = ImageMessage.buildReceivedMsg(msgItem, service);
	        								} else if ("FILE".equals(mime)) {
	        									tempMessage = FileMessage.buildReceivedMsg(msgItem, service);
	        								}
	        							}
	        							
	        							if (null == tempMessage) {
	        								continue;
	        							}

	        							// A serial number already in messageList is not added
	        							// again.
	        							boolean isHasExit = false;
	        							if (null == messageList || messageList.size() == 0) {
	        								isHasExit = false;
	        							} else {
	        								for (RKServiceChatBaseMessage recMsg : messageList) {
	        									if (recMsg.getMsgSerialNum().equals(tempMessage.getMsgSerialNum())) {
	        										isHasExit = true;
	        									}
	        								}
	        							}

	        							if (!isHasExit) {
	        								tempMessageList.add(tempMessage);
	        							}

	        							// Runs for duplicates too: an image with no thumbnail and
	        							// no recorded thumbnail request is queued for download.
	        							if ("IMAGE".equals(tempMessage.getType()) && TextUtils.isEmpty(tempMessage.getThumbPath()) && !thumbDownloadTimes.containsKey(tempMessage.getMsgSerialNum())) {
	        								thumbDownloadList.add(tempMessage);
	        							}

	        						}							
	        						if (tempMessageList.size() != 0) {
	        							// History goes in at the front, keeping the server's order
	        							// inside the batch ahead of anything already listed.
	        							messageList.addAll(0, tempMessageList);
	        						} 

	        						for (RKServiceChatBaseMessage message : thumbDownloadList) {
	        							// These downloads pass no callback, so their results reach
	        							// the listener through onMsgHasChanged.
	        							realDownMediaMMS(message, true, null);
	        						}
	        					} else {
	        						RKCloudLog.d(TAG, "getHisMsg() sucess, but get no message.");
	        					}
		                    	// 回调
		        				callBack.onSuccess(null);
	                    } catch (JSONException e) {
	                        // A missing "msglist" or "new" field ends here and callBack is never
	                        // called.
	                        e.printStackTrace();                   
	                    }
	                } else {

	                    // 回调
	                	int failCode = rSet.getResultCode();
	                    // Mapped as elsewhere: 1 to 2, 9999 to 3, any other code to 1.
	                    switch (failCode) {
	                        case 1:
	                            failCode = 2;
	                            break;
	                        case 9999:
	                            failCode = 3;
	                            break;
	                        default:
	                            failCode = 1;
	                            break;
	                    }
	                    
	                    callBack.onFailed(failCode); 
	                }

					RKCloudLog.d(TAG, String.format("getHisMsg--response time=%dms", (System.currentTimeMillis() - start)));
				}

	            @Override
	            public void onThreadProgress(Progress _progress) {

	            }
	        };

	        RKServiceBase.getInstance().doRequest(request);
	        RKCloudLog.d(TAG, "getHisMsg--end");
	}

	/**
	 * 获取客户所在等待队列的位置
	 * 
	 * @param waitMessage
	 *            已有的等待队列消息
	 * @param callBack
	 */
	@Override
	public void getWaitNum(final WaitMessage waitMessage, final RKServiceChatRequestCallBack<Integer> callBack) {
		RKCloudLog.d(TAG, "getWaitNum--begin");
		// Both early returns leave callBack uncalled.
		if(RKServiceChat.getAgentId() != 0 && RKServiceChat.getGroupId() == 0){
            RKCloudLog.d(TAG, "getWaitNum--end reason:some param error");
            return;
        }
		 
		if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
		
	        RKCloudLog.d(TAG, "getWaitNum--end");
			return;
		}

		final long start = System.currentTimeMillis();
		Request request = new Request(ServiceMessageType.typeWaitNum, RKServiceBase.getInstance().getAPIHost(), "/mcs/custGetWaitNumber.do");
        request.params.put("groupid", RKServiceChat.getGroupId()+"");
        request.params.put("agentid", RKServiceChat.getAgentId()+"");
		request.params.put("chatid", getCurrSessionId());
		
		request.mHttpCallback = new HttpCallback() {
			@Override
			public void onThreadResponse(Result rSet) {
				RKCloudLog.d(TAG, "getWaitNum()--onThreadResponse--opCode=" + rSet.getResultCode());
				if (0 == rSet.getResultCode()) {
					try {
						JSONObject json = rSet.getJsonResult();
						// Updates the listed entry whose serial matches waitMessage, not
						// waitMessage itself; example: waitnum 3 sets the count to 3 and the text
						// to position 3 in the queue.
						for (int i = 0; i < messageList.size(); i++) {
							if (messageList.get(i).getMsgSerialNum().equals(waitMessage.getMsgSerialNum())) {
								int waitNum = json.getInt("waitnum");
								waitNum = waitNum == 0 ? 1 : waitNum;   // 当服务器返回队列位置为0时，强制为1
								((WaitMessage) messageList.get(i)).setWaitNum(waitNum);
								((WaitMessage) messageList.get(i)).setContent("排队中，您在队伍中的第"+ waitNum +"位");
								// 回调
					        	callBack.onSuccess(waitNum);
							}
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {		
					// 回调
					callBack.onFailed(rSet.getResultCode());
				}

			    RKCloudLog.d(TAG, String.format("getWaitNum--response time=%dms", (System.currentTimeMillis() - start)));
			}

			@Override
			public void onThreadProgress(Progress _progress) {

			}
		};

		RKServiceBase.getInstance().doRequest(request);
		RKCloudLog.d(TAG, "getWaitNum--end");
	}
    
	
	
	/**
	 * Read only by the repeat guard in custAllotAgent; starts true, set again when an allot starts
	 * and when it replies, cleared by release.
	 */
	private static boolean allotAgentFlag = true;

	@Override
	public void sendChatMsg(final RKServiceChatBaseMessage message, final RKServiceChatRequestCallBack callBack) {
        RKCloudLog.d(TAG, "sendChatMsg--begin");
        // A null message or callback returns with no callback at all.
        if (null == message || null == callBack) {
            RKCloudLog.w(TAG,"sendChatMsg--end, reason:some params is null.");
            return;
        }

        // 如果KERBASE没有初始化完成，则服务连接不可用
        if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
            callBack.onFailed(4);
            RKCloudLog.d(TAG, "sendChatMsg--end, reason:sdk uninit.");
            return;
        }

        // Only outgoing messages still marked SEND_SENDING whose sender equals the current uid
        // (ignoring case) are accepted; anything else fails with 3.
        if (!(RKServiceChatBaseMessage.DIRECTION_SEND == message.getDirection() && MSG_STATUS.SEND_SENDING == message.getStatus() && message.getSender().equalsIgnoreCase(RKServiceChat.getUid()))) {
            callBack.onFailed(3);
            RKCloudLog.w(TAG, "sendChatMsg--end, reason:some params are error.");
            return;
        }

        // Audio longer than the SDK's maximum duration fails with 2005 before any upload.
        if (message instanceof AudioMessage) {
            int maxDuration = getAudioMaxDuration();
            if (message.getDuration() > maxDuration) {
                callBack.onFailed(2005);
                RKCloudLog.w(TAG, "sendChatMsg--media file's duration exceed.");
                return;
            }
        }

        if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof FileMessage) {
            // File.length gives 0 for a missing file, so this check only rejects files larger than
            // the SDK limit; those fail with 2002.
            long size = new File(message.getFilePath()).length();
            if (size > getMediaMmsMaxSize()) {
                callBack.onFailed(2002);
                RKCloudLog.w(TAG, "sendChatMsg--end, reason:media file is empty or beyond size.");
                return;
            }
        }

        // false makes realSendMsg append the message to the list before sending.
        realSendMsg(message, false, callBack);
        RKCloudLog.d(TAG, "sendChatMsg--end");
	}
	
	
	@Override
	public void reSendChatMsg(final RKServiceChatBaseMessage message, final RKServiceChatRequestCallBack callBack) {
        RKCloudLog.d(TAG, "reSendChatMsg--begin");
        if (null == message || null == callBack) {
        	RKCloudLog.w(TAG, "reSendChatMsg--end, reason:some params is null.");
            return;
        }

        // 如果KERBASE没有初始化完成，则服务连接不可用
        if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
            callBack.onFailed(4);
            RKCloudLog.d(TAG, "reSendChatMsg--end");
            return;
        }

        // Rejected only when the message is neither outgoing nor SEND_FAILED; either one alone
        // lets it through.
        if (RKServiceChatBaseMessage.DIRECTION_SEND != message.getDirection() && MSG_STATUS.SEND_FAILED != message.getStatus()) {
            callBack.onFailed(3);
            RKCloudLog.w(TAG, "reSendChatMsg--end, reason:param is error.");
            return;
        }

        if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof FileMessage) {
            // The media file must still exist on disk for a resend; otherwise 2003.
            File file = new File(message.getFilePath());
            if (!file.exists()) {
                callBack.onFailed(2003);
                RKCloudLog.w(TAG, "reSendChatMsg--end, reason:msg's media file has not exist.");
                return;
            }
        }

        // true keeps the existing list entry instead of appending a second one.
        realSendMsg(message, true, callBack);
        RKCloudLog.d(TAG, "reSendChatMsg()--end");
	}
	
	/**
	 * realSendMsg
	 *
	 * @param message
	 * @param blReSend 是否为重发
	 * @param callBack
	 */
	private void realSendMsg(final RKServiceChatBaseMessage message, final boolean blReSend, final RKServiceChatRequestCallBack callBack) {
        RKCloudLog.d(TAG,  "realSendMsg--begin");
        // Notice types built locally or by the server cannot be sent; they fail with 2006.
        if (message instanceof EvaluateMessage || message instanceof LeaveMessage ||
        	message instanceof TimeOutMessage || message instanceof TransforMessage || 
        	message instanceof WaitMessage || message instanceof WelcomeMessage) {
			callBack.onFailed(2006);
			RKCloudLog.w(TAG, "sendChatMsg()--end, reason:unsupport type of send msg.");
			return;
		}
        
        // 如果不是重发消息，则本地保存消息，否则只重发消息
        if (!blReSend) {
            // A first send is appended before the request, so it is listed while the upload is in
            // flight.
            messageList.add(message);
        }

        final long start = System.currentTimeMillis();
        Request request = null;
        // "TEXT" goes to sendMessage.do, IMAGE, AUDIO and FILE to sendMms.do.
        if ("TEXT".equals(message.getType())) {
            request = new Request(ServiceMessageType.typeSendText, RKServiceBase.getInstance().getAPIHost(), "/mcs/sendMessage.do");
        } else if ("IMAGE".equals(message.getType()) || "AUDIO".equals(message.getType()) || "FILE".equals(message.getType())) {
            request = new Request(ServiceMessageType.typeSendMms, RKServiceBase.getInstance().getAPIHost(), "/mcs/sendMms.do");
        }

        request.params.put("chatid", getCurrSessionId());
        request.params.put("chattype", "1");
        request.params.put("ptype", "1");
        request.params.put("msgid", message.getMsgSerialNum());
        // Locale.US keeps the lowercase mime fixed across device locales, e.g. "IMAGE" becomes
        // "image".
        request.params.put("mime", message.getType().toLowerCase(Locale.US));
        

        if (message instanceof TextMessage) {
        	request.params.put("text", message.getContent());
		}

        if (message instanceof ImageMessage || message instanceof AudioMessage || message instanceof FileMessage) {
			request.params.put("fname", message.getFileName());
			// Media is uploaded as a multipart part named "file", with file name and duration as
			// extra fields.
			request.files.put("file", new File(message.getFilePath()));
			request.params.put("duration", message.getDuration()+"");
		}

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result rSet) {
            	RKCloudLog.d(TAG, "realSendMsg()--onThreadResponse--opCode=" + rSet.getResultCode());
               
                // 更改消息的发送状态
                if (0 == rSet.getResultCode()) {
                    // 回调
                    message.setStatus(MSG_STATUS.SEND_SENDED);
                    callBack.onSuccess(null);
                } else {
                    // 回调
                    message.setStatus(MSG_STATUS.SEND_FAILED);
                    int failCode = rSet.getResultCode();
                    // 2001 to 2003 pass through unchanged, 1 becomes 2, 9999 becomes 3, and any
                    // other code becomes 1.
                    switch (failCode) {
                        case 2001:
                            failCode = 2001;
                            break;
                        case 2002:
                            failCode = 2002;
                            break;
                        case 2003:
                            failCode = 2003;
                            break;
                        case 1:
                            failCode = 2;
                            break;
                        case 9999:
                            failCode = 3;
                            break;
                        default:
                            failCode = 1;
                            break;
                    }
                    callBack.onFailed(failCode);
                }
                // The listed copy with the same serial takes the new status via copyData; if none
                // is found, for example after release replaced the list, the message is appended.
                boolean isThere = false;
                if (null == messageList || messageList.size() == 0) {
                    isThere = false;
                } else {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getMsgSerialNum().equals(message.getMsgSerialNum())) {
                            messageList.get(i).copyData(message);
                            isThere = true;
                        } 
                    }
                }

                if (!isThere) {
                    messageList.add(message);
                }

                RKCloudLog.d(TAG, String.format("realSendMsg--response time=%dms", (System.currentTimeMillis() - start)));
            }

            @Override
            public void onThreadProgress(Progress _progress) {

                // Progress is capped at 99, so 100 is never reported and completion comes only
                // through onSuccess; example: 100 becomes 99, 57 stays 57.
                int progress = _progress.getProgress() >= 100 ? 99 : _progress.getProgress();
                if (message instanceof FileMessage) {

                    if (null != messageList && messageList.size() != 0) {
						for (int i = 0; i < messageList.size(); i++) {
							if (messageList.get(i).getMsgSerialNum().equals(message.getMsgSerialNum())) {
								((FileMessage) messageList.get(i)).setProgressValue(progress);
							}
						}
					}


                }

                // The same cap is applied again for the caller's callback, which gets progress for
                // every media type.
                progress = _progress.getProgress() < 100 ? _progress.getProgress() : 99;
                callBack.onProgress(progress);
            }
        };

        RKServiceBase.getInstance().doRequest(request);
        RKCloudLog.d(TAG, "realSendMsg--end");
    }
	
	@Override
	public void downThumbImage(String mMsgSerialNum, final RKServiceChatRequestCallBack callBack) {
        RKCloudLog.d(TAG, "downThumbImage--begin");
        // An empty serial, one longer than 100 characters or a null callback returns with no
        // callback.
        if (TextUtils.isEmpty(mMsgSerialNum) || mMsgSerialNum.length() > 100 || null == callBack) {
            RKCloudLog.w(TAG, "downThumbImage--end, reason:some params is null.");
            return;
        }

        if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
            callBack.onFailed(4);
            return;
        }

        // 此处为控制请求只在2min内有效果，超过2min后新的请求才有效，这里先清理之前的请求，然后再请求实现是否有2min限制
        long st = 0;
        // Example: a request at time t and another at t+90s fails with 10; at t+130s the old entry
        // is removed and a new download starts.
        if (thumbDownloadTimes.containsKey(mMsgSerialNum)) {
            st = thumbDownloadTimes.get(mMsgSerialNum);
        }

        if (st > 0 && ((System.currentTimeMillis() - st) < (2 * 60 * 1000))) {
            callBack.onFailed(10);
            return;
        }
        
        thumbDownloadTimes.remove(mMsgSerialNum);
        
        // A linear scan keeps the last entry with this serial number.
        RKServiceChatBaseMessage msg = null;      
        if (null != messageList && messageList.size() != 0) {
        	for (int i = 0; i < messageList.size(); i++) {
        		if (messageList.get(i).getMsgSerialNum().equals(mMsgSerialNum)) {
        			msg = messageList.get(i);
				}
			}

		}

        if (null == msg) {
            callBack.onFailed(2003); // 找不到要下载文件的信息，返回文件不存在
        	RKCloudLog.w(TAG, "downThumbImage--end, reason:mms is not exist.");
            return;
        }

        // true selects the thumbnail URL and the "_thumb" file name.
        realDownMediaMMS(msg, true, callBack);
        
        RKCloudLog.d(TAG, "downThumbImage--end");
    }
	
	/**
     * 下载多媒体文件
     *
     * @param mMsgSerialNum 多媒体信息序号
     */
	@Override
	public void downMediaFile(String mMsgSerialNum, final RKServiceChatRequestCallBack callBack) {
		
        RKCloudLog.d(TAG, "downMediaFile--begin");
        if (TextUtils.isEmpty(mMsgSerialNum) || mMsgSerialNum.length() > 100 || null == callBack) {
            RKCloudLog.w(TAG, "downMediaFile--end, reason:some params is null.");
            return;
        }

        if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
            callBack.onFailed(4);
            return;
        }

        // 此处为控制请求只在2min内有效果，超过2min后新的请求才有效，这里先清理之前的请求，然后再请求实现是否有2min限制
        long st = 0;
        if (mediaDownloadTimes.containsKey(mMsgSerialNum)) {
            st = mediaDownloadTimes.get(mMsgSerialNum);
        }

        if (st > 0 && ((System.currentTimeMillis() - st) < (2 * 60 * 1000))) {
            callBack.onFailed(10);
            return;
        }


        mediaDownloadTimes.remove(mMsgSerialNum);
         
        RKServiceChatBaseMessage msg = null;      
        if (null != messageList && messageList.size() != 0) {
        	for (int i = 0; i < messageList.size(); i++) {
        		if (messageList.get(i).getMsgSerialNum().equals(mMsgSerialNum)) {
        			msg = messageList.get(i);
				}
			}

		}

        if (null == msg) {

        	callBack.onFailed(2003); // 找不到要下载文件的信息，返回文件不存在
        	RKCloudLog.w(TAG, "downMediaFile--end, reason:mms is not exist.");
            return;
        }

        // realDownMediaMMS returns 1 once a request is queued and -1 when it refused, having
        // already called onFailed(3).
        long requestResult = realDownMediaMMS(msg, false, callBack);

        if (requestResult > 0) {
        	
        	
            if (7 != msg.getStatus()) {
                msg.getStatus();
            }
        } else {
 
            if (7 != msg.getStatus()) {
                msg.getStatus();
            }
        }
        RKCloudLog.d(TAG, "downMediaFile--end");
    }
	
	/**
     * realDownMediaMMS(下载多媒体消息) </br>
     *
     * @param message  消息实体
     * @param isThumb  是否是缩略图
     * @param callBack 回调
     */
	private long realDownMediaMMS(final RKServiceChatBaseMessage message, final boolean isThumb, final RKServiceChatRequestCallBack callBack) {
        RKCloudLog.d(TAG, "realDownMediaMMS--begin");
        // Keeps the text from the last dot on; "report.pdf" gives ".pdf", a name with no dot gives
        // nothing.
        String fileExtName = "";
        String fileName = message.getFileName();
        if (!TextUtils.isEmpty(fileName) && -1 != fileName.lastIndexOf(".")) {
            fileExtName = fileName.substring(fileName.lastIndexOf("."));
        }

        String subPath = "";
        String msgId = message.getMsgSerialNum();
        // Images are saved without an extension, and a thumbnail adds "_thumb" so it does not
        // share the full image's name.
        if (message instanceof ImageMessage) {
            subPath = "images";
            fileExtName = "";
            if (isThumb) {
                msgId = message.getMsgSerialNum() + "_thumb";
            }

        } else if (message instanceof AudioMessage) {
            subPath = "audios";
        } else if (message instanceof FileMessage) {
            subPath = "files";
        }

        // Only image, audio and file messages can be downloaded; others fail with 3 and return -1.
        if (TextUtils.isEmpty(subPath)) {
            if (null != callBack) {
                callBack.onFailed(3);
            }

            return -1;
        }

        // Example: user path ".../42/", file message "m1", name "a.pdf" and random 37 give
        // ".../42/files/m1_37.pdf"; the suffix is 0 to 98, so downloads of one message usually get
        // different names.
        final String strPath = String.format("%s%s/%s_%s%s", getUserChatPath(), subPath, msgId, new Random().nextInt(99), fileExtName);

        // The serial and file name come from message data, so the resolved path must stay under
        // the type's folder; otherwise the download fails with 3.
        if (!isInsideDir(getUserChatPath() + subPath, strPath)) {
            if (null != callBack) {
                callBack.onFailed(3);
            }
            RKCloudLog.w(TAG, "realDownMediaMMS--end, reason:invalid file path.");
            return -1;
        }
       
        final long start = System.currentTimeMillis();
        Request request = null;
        if (isThumb) {
        	// Thumbnails come from getDfsThumbPath, full files from getDfsFilePath, both on the
        	// file-server host over http.
        	String requestURI = String.format("http://%s/%s", RKServiceBase.getInstance().getFileServerHost(), message.getDfsThumbPath());
            request = new Request(ServiceMessageType.typeDownThumb, requestURI);
            
        } else {
        	String requestURI = String.format("http://%s/%s", RKServiceBase.getInstance().getFileServerHost(), message.getDfsFilePath());
            request = new Request(ServiceMessageType.typeDownMedia, requestURI);
        }

        request.requestType = Request.RequestType.FILE;
        // The serial with "-1" for a thumbnail or "-0" for a full file identifies the request.
        request.requesterId = String.valueOf(message.getMsgSerialNum()) + (isThumb ? "-1" : "-0");
        request.filePath = strPath;
        
        
        request.mHttpCallback = new HttpCallback() {
            @Override
            public void onThreadResponse(Result rSet) {
            	RKCloudLog.d(TAG, "realDownMediaMMS--onThreadResponse--opCode=" + rSet.getResultCode());
                // The throttle entry is cleared on every reply, so a new request is allowed as
                // soon as this one ends.
                if (isThumb) {
                    thumbDownloadTimes.remove(message.getMsgSerialNum());
                } else {
                    mediaDownloadTimes.remove(message.getMsgSerialNum());
                }

                RKServiceChatBaseMessage msg = null;
                
                if (null != messageList && messageList.size() != 0) {

                	for (int i = 0; i < messageList.size(); i++) {
						if (messageList.get(i).getMsgSerialNum().equals(message.getMsgSerialNum())) {
							msg = messageList.get(i);
						}
					}

				}

                // If the message left the list meanwhile, the result is dropped and the caller
                // gets 2003.
                if (null == msg) {
                	if (null != callBack) {
                        callBack.onFailed(2003);
                    }

                    return;
                }

                // A thumbnail only records its path on success; failure leaves the message
                // unchanged.
                if (isThumb) {
                    // 缩略图下载成功
                    if (rSet.getResultCode() == 0) {
                        message.setThumbPath(strPath);
                    }

                } else {
                    // Unless the listed entry's status is 7 or 6, success stores the path and sets
                    // status 7, and failure sets status 5. With status 7 or 6, only a successful
                    // path is stored.
                    if (7 != msg.getStatus() && 6 != msg.getStatus()) {
                        if (rSet.getResultCode() == 0) {
                            message.setFilePath(strPath);
                            message.setStatus(7);
                        } else {
                            if (5 != msg.getStatus()) {
                                message.setStatus(5);
                            }
                        }
                    } else {
                        if (rSet.getResultCode() == 0) {
                            message.setFilePath(strPath);				
                        } 
                    }

                }

                // 保存信息并刷新界面媒体信息
                if (null == messageList || messageList.size() == 0) {
                       messageList.add(message); 
                } else {
                	for (int i = 0; i < messageList.size(); i++) {
						if (messageList.get(i).getMsgSerialNum().equals(message.getMsgSerialNum())) {
							messageList.get(i).copyData(message);
						}
					}
				} 
                              
               
                // With a callback, the result is mapped like the other requests; without one (the
                // automatic thumbnail downloads), the listener is told which message changed.
                if (null != callBack) {
					if (rSet.getResultCode() == 0) {
						callBack.onSuccess(null);
					} else {
						int opCode = rSet.getResultCode();
						switch (opCode) {
						case 1:
							opCode = 2;
							break;
						case 9999:
							opCode = 3;
							break;
						default:
							opCode = 1;
							break;
						}

						callBack.onFailed(opCode);
					}

				} else {
					if (null != receivedMsgCallBack) {
						RKCloudLog.e(TAG, "mMsgSerialNum == " + message.getMsgSerialNum());
						receivedMsgCallBack.onMsgHasChanged(message.getMsgSerialNum());
					}

				}

                RKCloudLog.d(TAG, String.format("realDownMediaMMS--response time=%dms", (System.currentTimeMillis() - start)));
            }

            @Override
            public void onThreadProgress(Progress _progress) {
                // Only full downloads with a callback report progress, capped at 99 as in
                // realSendMsg.
                if (!isThumb && null != callBack) {
                    int progress = _progress.getProgress() >= 100 ? 99 : _progress.getProgress();
                    callBack.onProgress(progress);
                }

            }
        };

        RKServiceBase.getInstance().doRequest(request);
        // 记录下载请求时间
        if (isThumb) {
            // The request time is stored after queuing; the reply handler removes it again.
            thumbDownloadTimes.put(message.getMsgSerialNum(), (System.currentTimeMillis()));
        } else {
            mediaDownloadTimes.put(message.getMsgSerialNum(), (System.currentTimeMillis()));
        }

        RKCloudLog.d(TAG, "realDownMediaMMS--end");
        return 1;
    }

	@Override
	public void evaluateService(int score, final RKServiceChatRequestCallBack callBack) {
		final long start = System.currentTimeMillis();
		// A score of 0 or a null callback returns with no callback.
		if (0 == score || null == callBack) {
			RKCloudLog.w(TAG, "evaluateService--end, reason:some params is null.");
	        return;
		}
		
		if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
			callBack.onFailed(4);
            RKCloudLog.d(TAG, "evaluateService--end");
            return;
        }

		Request request = new Request(ServiceMessageType.typeEvaluate, RKServiceBase.getInstance().getAPIHost(), "/mcs/custCommentAgent.do");
		request.params.put("level", score +"");
        request.params.put("chatid", getCurrSessionId());

        request.mHttpCallback = new HttpCallback() {
				@Override
				public void onThreadResponse(Result rSet) {
					RKCloudLog.d(TAG, "evaluateService()--onThreadResponse--opCode=" + rSet.getResultCode());
				    if (0 == rSet.getResultCode()) {
				    	callBack.onSuccess(null);
				    } else {
				    	int opCode = rSet.getResultCode();
	                    switch (opCode) {
	                        case 1:
	                            opCode = 2;
	                            break;
	                        case 9999:
	                            opCode = 3;
	                            break;
	                        default:
	                            opCode = 1;
	                            break;
	                    }
	                    callBack.onFailed(opCode);
				    }
				    RKCloudLog.d(TAG, String.format("evaluateService--response time=%dms", (System.currentTimeMillis() - start)));
				}
				
				@Override
				public void onThreadProgress(Progress arg0) {
					
				}
			};

		RKServiceBase.getInstance().doRequest(request);
		RKCloudLog.d(TAG, "evaluateService--end");
	}

	@Override
	public void leaveMessageToService(String linkName, String linkTel, String linkEMail, String context, final RKServiceChatRequestCallBack callBack) {
		final long start = System.currentTimeMillis();
        // Requires a name, the message text and at least one of phone or email; otherwise it
        // returns with no callback.
        if (TextUtils.isEmpty(linkName) || (TextUtils.isEmpty(linkTel) &&TextUtils.isEmpty(linkEMail)) || TextUtils.isEmpty(context)  || null == callBack) {
            RKCloudLog.w(TAG, "leaveMessageToService--end, reason:some params is null.");
            return;
        }
        
        if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
            callBack.onFailed(4);
            RKCloudLog.d(TAG, "leaveMessageToService--end");
            return;
        }
		
		
        Request request = new Request(ServiceMessageType.typeLeaveMessage, RKServiceBase.getInstance().getAPIHost(), "/mcs/custNote.do");
        // Goes to the current agent when one is set, otherwise to the configured agent id.
        request.params.put("agentid", (getCurrServiceInfo().getServiceId() == 0 ? RKServiceChat.getAgentId() : getCurrServiceInfo().getServiceId()) + "");
        request.params.put("name", linkName);
        if (!TextUtils.isEmpty(linkTel)) {
            request.params.put("tel", linkTel);
        }
        if (!TextUtils.isEmpty(linkEMail)) {
            request.params.put("mail", linkEMail);
        }
        request.params.put("content", context);
        
        if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
			request.params.put("key", RKServiceChat.getEnterpriseKey());
			request.params.put("type", "android");
		} 
        
        request.mHttpCallback = new HttpCallback() {
				@Override
				public void onThreadResponse(Result rSet) {
					RKCloudLog.d(TAG, "leaveMessageToService()--onThreadResponse--opCode=" + rSet.getResultCode());
				    if (0 == rSet.getResultCode()) {
				        callBack.onSuccess(null);
				    } else {
				    	int opCode = rSet.getResultCode();
	                    switch (opCode) {
	                        case 1:
	                            opCode = 2;
	                            break;
	                        case 9999:
	                            opCode = 3;
	                            break;
	                        default:
	                            opCode = 1;
	                            break;
	                    }
	                    callBack.onFailed(opCode);
				    }
				    RKCloudLog.d(TAG, String.format("leaveMessageToService--response time=%dms", (System.currentTimeMillis() - start)));

				}
				
				@Override
				public void onThreadProgress(Progress arg0) {
					
				}
			};

		RKServiceBase.getInstance().doRequest(request);
		RKCloudLog.d(TAG, "leaveMessageToService--end");
	}

	@Override
	public void custLogout(final RKServiceChatRequestCallBack callBack) {
		final long start = System.currentTimeMillis();
		
		// No init or null check here, so callBack must not be null.
		Request request = new Request(ServiceMessageType.typeLogout, RKServiceBase.getInstance().getAPIHost(), "/mcs/custLogout.do");
        request.params.put("chatid", getCurrSessionId());
        request.mHttpCallback = new HttpCallback() {
				@Override
				public void onThreadResponse(Result rSet) {
					RKCloudLog.d(TAG, "custLogout()--onThreadResponse--opCode=" + rSet.getResultCode());
				    if (0 == rSet.getResultCode()) {
				        callBack.onSuccess(null);
				    } else {
				    	int opCode = rSet.getResultCode();
	                    switch (opCode) {
	                        case 1:
	                            opCode = 2;
	                            break;
	                        case 9999:
	                            opCode = 3;
	                            break;
	                        default:
	                            opCode = 1;
	                            break;
	                    }
	                    callBack.onFailed(opCode);
				    }
				    RKCloudLog.d(TAG, String.format("custLogout--response time=%dms", (System.currentTimeMillis() - start)));
				}
				
				@Override
				public void onThreadProgress(Progress arg0) {
					
				}
			};

		RKServiceBase.getInstance().doRequest(request);
		RKCloudLog.d(TAG, "custLogout--end");
	}

	/**
	 * synchronized on the instance, so two push batches never interleave their list updates.
	 */
	private synchronized void processReceivedMsgs(List<JSONObject> dataList) {
        if (null == dataList || dataList.size() == 0) {
            return;
        }
            RKCloudLog.d(TAG, "processReceivedMsgs--begin");
            final long start = System.currentTimeMillis();
            List<RKServiceChatBaseMessage> result = new ArrayList<RKServiceChatBaseMessage>(dataList.size());
            List<RKServiceChatBaseMessage> tempList = new ArrayList<RKServiceChatBaseMessage>();
            boolean isServiceChanged = false;
            
            RKServiceChatBaseMessage msg = null;
		
                for (JSONObject json : dataList) {
                	try {
                        String cid = json.getString("chatid");
                        String type = null;
                        // An item for another chat id ends the whole method: the rest of the batch
                        // is skipped and nothing already added to messageList is reported to the
                        // listener.
                        if (!cid.equals(getCurrSessionId())) {    // 判断收到的消息是否为当前会话的
                            return;
                        }

                        type = json.getString("type");
                        boolean isHasExit = false;
                        // Each item starts with a copy of the current agent, which message
                        // builders attach to the message.
                        RKServiceChatService serviceInfo = new RKServiceChatService();
                        // 当前客服信息
                        serviceInfo.setServiceId(getCurrServiceInfo().getServiceId());
                        serviceInfo.setServiceName(getCurrServiceInfo().getServiceName());
                        serviceInfo.setServiceThumbDfsPath(getCurrServiceInfo().getServiceThumbDfsPath());
                        serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbPath());
                        if ("TXT".equals(type)) {
                            // mime "robot" makes a RobotTextMessage; any other text mime makes a
                            // TextMessage.
                            if("ROBOT".toLowerCase(Locale.US).equals(json.getString("mime"))){
                                msg = RobotTextMessage.buildReceivedMsg(json, serviceInfo);
                            }else{
                                msg = TextMessage.buildReceivedMsg(json, serviceInfo);
                            }
                            
                        } else if ("MMS".equals(type)) {
                            String mime = json.getString("mime").toUpperCase();
                            if ("AUDIO".equals(mime)) {
                                msg = AudioMessage.buildReceivedMsg(json, serviceInfo);
                            } else if ("IMAGE".equals(mime)) {
                                msg = ImageMessage.buildReceivedMsg(json, serviceInfo);
                            } else if ("FILE".equals(mime)) {
                            	 msg = FileMessage.buildReceivedMsg(json, serviceInfo);
							}
                        } else if ("WAT".equals(type)) {
                            // A wait update with an empty list does nothing; if the last entry is
                            // a WaitMessage it is updated in place and reported through
                            // onMsgHasChanged; otherwise a new WaitMessage is built.
                            if (null == messageList || messageList.size() == 0) {
                                
                            } else {
                                if (getLastMsg() instanceof WaitMessage) {
                                    WaitMessage waitMsg = (WaitMessage) messageList.get(messageList.size() - 1);                                                                
                                    waitMsg.setWaitNum(json.optInt("waitnum"));
                                    
                                    // 通知刷新界面
                                    receivedMsgCallBack.onMsgHasChanged(messageList.get(messageList.size() - 1).getMsgSerialNum());
                                } else {
                                    msg = WaitMessage.buildMsg(json);
                                }
                            }

                        } else if ("WEC".equals(type)) {
                            // A welcome names a new agent: currService and currSession take its
                            // id, name, avatar and chat id, and the service-changed notice is sent
                            // after the batch.
                            serviceInfo.setServiceId(json.optInt("sender"));
                            serviceInfo.setServiceName(json.optString("nick"));
                            serviceInfo.setServiceThumbDfsPath(json.optString("avatar"));     
                            serviceInfo.setServiceThumbPath("");
                            
                            // 设置当前客服信息
                            currService.setServiceId(serviceInfo.getServiceId());
                            currService.setServiceName(serviceInfo.getServiceName());
                            currService.setServiceThumbPath(serviceInfo.getServiceThumbPath());
                            currService.setServiceThumbDfsPath(serviceInfo.getServiceThumbDfsPath());
                                                    
                            // 设置当前会话
                            currSession.setSessionId(json.getString("chatid"));
                            currSession.setSessionName(currService.getServiceName());
                            msg = WelcomeMessage.buildMsg(getCurrSessionId(), currService.getServiceId()+"", serviceInfo, 0);
                            
                            isServiceChanged = true;
                            
                            boolean isFindService = false;
                            
                            // Same cache lookup as the 3013 allot reply: reuse a stored avatar
                            // path, download a missing one, or download a changed remote avatar;
                            // unknown agents are appended and downloaded.
                            if(null == serviceList || serviceList.size() == 0){
                                isFindService = false;
                            }else{
                                for (int i = 0; i < serviceList.size(); i++) {
                                    if (serviceList.get(i).getServiceId() == serviceInfo.getServiceId()) {
                                        serviceList.get(i).setServiceName(serviceInfo.getServiceName());
                                        if (serviceList.get(i).getServiceThumbDfsPath().equals(serviceInfo.getServiceThumbDfsPath())) {
                                            if (TextUtils.isEmpty(serviceList.get(i).getServiceThumbPath())) {
                                                downServiceAvatar(serviceList.get(i));
                                            } else {
                                                serviceInfo.setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
                                                currService.setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
                                            }
                                        } else {
                                            downServiceAvatar(serviceInfo);
                                        }
                                        isFindService = true;
                                    }
                                }
                            }
                            
                            if (!isFindService) {
                                serviceList.add(serviceInfo);
                                downServiceAvatar(serviceInfo);
                            }
                        } else if ("TOT".equals(type)) {
                            serviceInfo.setServiceId(getCurrServiceInfo().getServiceId());
                            serviceInfo.setServiceName(getCurrServiceInfo().getServiceName());
                            serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbPath());
                            serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbDfsPath());
                            msg = TimeOutMessage.buildMsg(json, serviceInfo);
                        } else if ("LEV".equals(type)) {
                            serviceInfo.setServiceId(getCurrServiceInfo().getServiceId());
                            serviceInfo.setServiceName(getCurrServiceInfo().getServiceName());
                            serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbPath());
                            serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbDfsPath());
                            if (!TextUtils.isEmpty(json.optString("nick"))) {
								serviceInfo.setServiceName(json.optString("nick"));
							}
                            msg = LeaveMessage.buildMsg(json, serviceInfo);
                        } else if ("TSF".equals(type)) {
                            // Transfer flag 2 moves the chat to "newchatid" with the agent from
                            // "sender"; an uncached agent is added as the currService object
                            // itself, so later changes to currService also change that cache
                            // entry.
                            if (2 == json.getInt("flag")) {
	                            serviceInfo.setServiceId(json.optInt("sender"));
	                            serviceInfo.setServiceName(json.optString("nick"));
	                            serviceInfo.setServiceThumbDfsPath(json.optString("avatar"));     
	                            serviceInfo.setServiceThumbPath("");
	                            
	                            // 设置当前客服信息
	                            currService.setServiceId(serviceInfo.getServiceId());
	                            currService.setServiceName(serviceInfo.getServiceName());
	                            currService.setServiceThumbPath(serviceInfo.getServiceThumbPath());
	                            currService.setServiceThumbDfsPath(serviceInfo.getServiceThumbDfsPath());
	                                                    
	                            // 设置当前会话
	                            currSession.setSessionId(json.getString("newchatid"));
	                            currSession.setSessionName(getCurrServiceInfo().getServiceName());  
	                            
	                            isServiceChanged = true; 
	                            
	                            boolean isFindService = false;
	                            
	                            if(null == serviceList || serviceList.size() == 0){
	                                isFindService = false;
	                            }else{
	                                for (RKServiceChatService tempService : serviceList) {
	                                    if (tempService.getServiceId() == getCurrServiceInfo().getServiceId()) {
	                                    	isFindService = true;
										}
									}
	                            }
	
	                            
	                            if (!isFindService) {
	                                serviceList.add(getCurrServiceInfo());
	                                downServiceAvatar(getCurrServiceInfo());
	                            }
                                
							}
                            
                            // Flag 4 moves to "newchatid", stores the target group and agent ids
                            // in RKServiceChat and shows a WaitMessage; any other flag yields a
                            // TransforMessage.
                            if (4 == json.getInt("flag")) {
								currSession.setSessionId(json.optString("newchatid"));
								RKServiceChat.setGroupId(json.optInt("tsfgroupid"));
								RKServiceChat.setAgentId(json.optInt("tsfagentid"));
								msg = WaitMessage.buildMsg(json);                                
							} else {
                                serviceInfo.setServiceId(getCurrServiceInfo().getServiceId());
                                serviceInfo.setServiceName(getCurrServiceInfo().getServiceName());
                                serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbPath());
                                serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbDfsPath());
                                msg = TransforMessage.buildMsg(getCurrSessionId(), json, serviceInfo);
                            }
                            
                        } else if ("AVC".equals(type)) {
                            msg = EvaluateMessage.buildMsg(json);
                        } else if("AUB".equals(type)) {
                        	serviceInfo.setServiceId(getCurrServiceInfo().getServiceId());
                            serviceInfo.setServiceName(getCurrServiceInfo().getServiceName());
                            serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbPath());
                            serviceInfo.setServiceThumbPath(getCurrServiceInfo().getServiceThumbDfsPath());
                        	msg = BlackListMessage.buildMsg(json, serviceInfo);                        	
                        }

                        // A message whose serial is already listed is neither appended nor
                        // reported, but an image can still be queued for its thumbnail below.
                        if (null != msg) {
                            isHasExit = false;
                            if (null == messageList || messageList.size() == 0) {
                                isHasExit = false;
                            } else {
                                for (RKServiceChatBaseMessage recMsg : messageList) {
                                    if (recMsg.getMsgSerialNum().equals(msg.getMsgSerialNum())) {
                                        isHasExit = true;
                                    }
                                }
                            }

                            if (!isHasExit) {
                                messageList.add(msg);
                                result.add(result.size(), msg);
                            }

                            if ("IMAGE".equals(msg.getType())) {
                                if (TextUtils.isEmpty(msg.getThumbPath()) && !thumbDownloadTimes.containsKey(msg.getMsgSerialNum())) {
									tempList.add(msg);
								}
                                
                            }
                        } 
                    } catch (Exception e) {
                    	RKCloudLog.w(TAG, "build -- error info=" + e.getMessage());
                        continue;
                    }
                }

            // Thumbnails are fetched after the loop with no callback, so each finished one is
            // reported through onMsgHasChanged.
            for (RKServiceChatBaseMessage message : tempList) {
        		realDownMediaMMS(message, true, null);
			}
            			
            // 通知收到消息
            if(null != receivedMsgCallBack) {
                receivedMsgCallBack.onReceivedMsgs(result);
            }        
            
            // The agent-change notice comes after the messages so the header refresh sees the
            // welcome or transfer already listed.
            if (isServiceChanged) {
				// 通知刷新界面
                receivedMsgCallBack.onServiceHasChanged();
			}
            RKCloudLog.d(TAG, String.format("processReceivedMsgs--total time=%dms", (System.currentTimeMillis() - start)));
            RKCloudLog.d(TAG, "processReceivedMsgs--end");
    }

	 /**
     * 初始化客户端；<br>
     */
	@Override
	public boolean initialize(Context context) {
		if (null == context) {
			return false;
		}
		
		// Only the application context is kept, not the passed-in one.
		appContext = context.getApplicationContext();
		
		return true;

	}

	@Override
	public void setDebugModel(boolean isDebug) {
		RKServiceBase.getInstance().setDebugMode(isDebug);
	}


	@Override
	public void parseRobotServiceInfo(String jsonStr) {
		try {		
			// Sets the robot as the current agent and session from robotname, robotid, robotavatar
			// and chatid, then uses the same cache and download rules as a welcome push.
			JSONObject json = new JSONObject(jsonStr);
			RKServiceChatService serviceInfo = new RKServiceChatService();
			serviceInfo.setServiceName(json.optString("robotname"));
			serviceInfo.setServiceId(json.optInt("robotid"));
			serviceInfo.setServiceThumbDfsPath(json.optString("robotavatar"));     
			serviceInfo.setServiceThumbPath("");
			
			// 设置当前客服信息
			currService.setServiceId(serviceInfo.getServiceId());
			currService.setServiceName(serviceInfo.getServiceName());
			currService.setServiceThumbDfsPath(serviceInfo.getServiceThumbDfsPath());
			currService.setServiceThumbPath(serviceInfo.getServiceThumbPath());
									
			// 设置当前会话
			currSession.setSessionId(json.optString("chatid"));
			currSession.setSessionName(currService.getServiceName());  
			
			boolean isFindService = false;
			
			if(null == serviceList || serviceList.size() == 0){
				isFindService = false;
			}else{
				RKCloudLog.e("mServiceList", "servicelist = " + serviceList);
				for (int i = 0; i < serviceList.size(); i++) {
					if (serviceList.get(i).getServiceId() == serviceInfo.getServiceId()) {
						serviceList.get(i).setServiceName(serviceInfo.getServiceName());
						if (serviceList.get(i).getServiceThumbDfsPath().equals(serviceInfo.getServiceThumbDfsPath())) {
							if (TextUtils.isEmpty(serviceList.get(i).getServiceThumbPath())) {
								downServiceAvatar(serviceList.get(i));
							} else {
								serviceInfo.setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
								currService.setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
							}
						} else {
							downServiceAvatar(serviceInfo);
						}
						isFindService = true;                                    

					}
				}
			}

			if (!isFindService) {
				serviceList.add(serviceInfo);
				downServiceAvatar(serviceInfo);
			}
			
			
			WelcomeMessage welcomeMessage = WelcomeMessage.buildMsg(getCurrSessionId(), serviceInfo.getServiceId() +"", serviceInfo, 0);
			// The welcome is appended to messageList without a listener call, so callers must read
			// the list themselves.
			messageList.add(welcomeMessage);
			
			
		} catch (JSONException e) {
			// Malformed JSON is only printed; no agent, session or welcome is changed past the
			// failing read.
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void sendMmsToRobot(final RobotTextMessage message, final RKServiceChatRequestCallBack callBack) {
		 RKCloudLog.d(TAG, "sendMmsToRobot--begin");
		if (null == message || null == callBack) {
			RKCloudLog.w(TAG, "sendMmsToRobot--end, reason:some params is null.");
			return;
		}
		
		// 如果KERBASE没有初始化完成，则服务连接不可用
	     if (!RKServiceBase.getInstance().isSDKInitSuccess()) {
	         callBack.onFailed(4);
	         RKCloudLog.d(TAG, "sendMmsToRobot--end, reason:sdk uninit.");
	         return;
	     }

	     // Same checks as sendChatMsg: outgoing, SEND_SENDING and sent by the current uid,
	     // otherwise 3.
	     if (!(RKServiceChatBaseMessage.DIRECTION_SEND == message.getDirection() && MSG_STATUS.SEND_SENDING == message.getStatus() && message.getSender().equalsIgnoreCase(RKServiceChat.getUid()))) {
	         callBack.onFailed(3);
	         RKCloudLog.w(TAG, "sendMmsToRobot--end, reason:some params are error.");
	         return;
	     }
	     
	     RKCloudLog.d(TAG, "realSendMmsToRobot--begin");
	     
	     // Appended before the request, like a first send in realSendMsg.
	     messageList.add(message);
	     
	     Request request = new Request(ServiceMessageType.typeSendToRobot, RKServiceBase.getInstance().getAPIHost(), "/mcs/sendMessageToRobot.do");
	     request.params.put("chatid", getCurrSessionId());
	     request.params.put("msgid", message.getMsgSerialNum());
	     request.params.put("mime", message.getMime().toLowerCase(Locale.US));
	     request.params.put("qid", message.getmRobotQid());
	     request.params.put("text", message.getmRobotText());
	     request.params.put("ptype", "1");
	      
	     request.mHttpCallback = new HttpCallback() {
			
			@Override
			public void onThreadResponse(Result rSet) {
				RKCloudLog.d(TAG, "realSendMmsToRobot()--onThreadResponse--opCode=" + rSet.getResultCode());
				
				// 消息已发给机器人，按成功处理
				message.setStatus(MSG_STATUS.SEND_SENDED);
                callBack.onSuccess(null);
                
                
                boolean isHasService = false;
                
                // Reuses an avatar file already saved for this agent id, but only when currService
                // has a remote avatar path; currService gets it only if it has no local path yet.
                String strPath = String.format("%s%s/%s%s", getUserChatPath(), "avatars", message.getServiceInfo().getServiceId(), ".png");
                if (new File(strPath).exists() && !TextUtils.isEmpty(currService.getServiceThumbDfsPath())) {
                    message.getServiceInfo().setServiceThumbPath(strPath);
                    if (TextUtils.isEmpty(currService.getServiceThumbPath())) {
                        currService.setServiceThumbPath(strPath);
                    }
                }
                
                if (null == serviceList || serviceList.size() == 0) {
                    isHasService = false;
                } else {                           
                    // A cached entry with the same id takes the message agent's name and remote
                    // path, and the message takes the entry's local path, which may be empty.
                    for (int i = 0; i < serviceList.size(); i++) {
                        if (serviceList.get(i).getServiceId() == message.getServiceInfo().getServiceId()) {
                            serviceList.get(i).setServiceName(message.getServiceInfo().getServiceName());
                            serviceList.get(i).setServiceThumbDfsPath(message.getServiceInfo().getServiceThumbDfsPath());
                            message.getServiceInfo().setServiceThumbPath(serviceList.get(i).getServiceThumbPath());
                            isHasService = true;
                            
                        }                                   
                    }              
                }
                
                if (!isHasService) {
                    serviceList.add(message.getServiceInfo());
                }
				
				RKCloudLog.d(TAG, "realSendMmsToRobot--end");
				
			}

			@Override
			public void onThreadProgress(Progress arg0) {
				
			}
		};
		
		RKServiceBase.getInstance().doRequest(request);
		
		RKCloudLog.d(TAG, "realSendMmsToRobot--end");
		
		RKCloudLog.d(TAG, "sendMmsToRobot--end");
		
	}

	@Override
	public int getTextMaxLength() {
        // Fixed limit for text messages, not read from the server.
        return 1024;
    }

	/**
	 * Canonical paths resolve ".." and links before comparing. The separator added after base
	 * makes ".../files" reject ".../filesX/a" while accepting ".../files/a"; a path that cannot be
	 * resolved counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

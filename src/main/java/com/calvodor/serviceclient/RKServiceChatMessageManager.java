/*
 * Abstract chat messaging API. Callers never subclass it and reach it only through getInstance.
 * RKServiceChat.initServiceClient calls initialize before the network init, and it calls
 * parseRobotServiceInfo with the raw init JSON when the server reports robot status. The other
 * methods cover current-session queries, message size and duration limits, history, queue
 * position, agent assignment, leaving messages, rating, sending, resending, media downloads,
 * logout and robot messages. The asynchronous ones report through RKServiceChatRequestCallBack.
 */
package com.calvodor.serviceclient;

import android.content.Context;

import com.calvodor.serviceclient.chat.ChatMessageManagerImpl;
import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage;
import com.calvodor.serviceclient.entity.RKServiceChatService;
import com.calvodor.serviceclient.entity.RobotTextMessage;
import com.calvodor.serviceclient.entity.WaitMessage;
import com.calvodor.serviceclient.interfaces.RKServiceChatReceivedMsgCallBack;
import com.calvodor.serviceclient.interfaces.RKServiceChatRequestCallBack;

import java.util.List;

public abstract class RKServiceChatMessageManager {
	
	public static RKServiceChatMessageManager getInstance() {
		// Delegates to ChatMessageManagerImpl.getMessageManager(), whose object RKServiceChat uses
		// both before and after init succeeds.
		return ChatMessageManagerImpl.getMessageManager();
	}

    public abstract void setDebugModel(boolean isDebugModel) ;

    /**
     * Called by initServiceClient with the application context before the enterprise key is
     * checked; that caller ignores the boolean result.
     */
    public abstract boolean initialize(Context context) ;

	/**
	 * 获取当前接待坐席信息
	 */
	public abstract RKServiceChatService getCurrServiceInfo() ;
	
	/**
	 * 获取当前会话Id
	 */
	public abstract String getCurrSessionId() ;
	
	/**
	 * 获取当前对端坐席名
	 */
	public abstract String getCurrSessionName() ;
	
	/**
	 * 获取最新的消息记录
	 * @return RKServiceChatBaseMessage
	 */
	public abstract RKServiceChatBaseMessage getLastMsg() ;

	/**
	 * 获取音频文件的最大时长
	 */
	public abstract int getAudioMaxDuration() ;


    /**
     * 获取文本消息的最大长度
     */
    public abstract int getTextMaxLength() ;

	/**
	 * 获取多媒体消息最大size
	 */
	public abstract long getMediaMmsMaxSize() ;

	/**
	 * 获取历史记录
	 */
	public abstract void getHisMsg(RKServiceChatRequestCallBack getHistoryCallBack) ;
	
	/**
	 * 获得排队名次
	 */
	public abstract void getWaitNum(final WaitMessage preWaitMsg, final RKServiceChatRequestCallBack<Integer> getWaitMsgCallBack) ;
	
	/**
	 * 注册相应的回调管理
	 */
	public abstract void registerRKServiceChatReceivedMsgCallBack(RKServiceChatReceivedMsgCallBack msgCallBack) ;
	
	/**
	 * 指定客服
	 * @param agentInfo String，客服名
	 * @param allotAgentCallBack RKServiceChatRequestCallBack，回调
	 */
	public abstract void custAllotAgent(final String agentInfo, final RKServiceChatRequestCallBack allotAgentCallBack) ;
	
	/**
	 * 留言
	 */
	public abstract void leaveMessageToService(final String groupId, final String name, final String tel, final String content, final RKServiceChatRequestCallBack leaveMsgCallBack) ;
	
	/**
	 * 访客满意度评价
	 */
	public abstract void evaluateService(final int score, final RKServiceChatRequestCallBack evaluateCallBack) ;
	
	/**
	 * 重发多媒体消息
	 */
	public abstract void reSendChatMsg(RKServiceChatBaseMessage reSendMsg, final RKServiceChatRequestCallBack reSendCallback) ;
	
	
	/**
	 * 发送消息
	 */
	public abstract void sendChatMsg(RKServiceChatBaseMessage chatMsg, final RKServiceChatRequestCallBack chatSendCallback) ;
	
	/**
	 * 下载多媒体文件
	 */
	public abstract void downMediaFile(String mmsId, final RKServiceChatRequestCallBack downloadMediaCallback) ;
	
	/**
	 * 下载缩略图
	 */
	public abstract void downThumbImage(String mmsId, RKServiceChatRequestCallBack downloadThumbCallback) ;
	
	/**
	 * 客服登出
	 */
	public abstract void custLogout(RKServiceChatRequestCallBack logoutCallBack) ;
	
	/**
	 * 获得当前会话的历史消息
	 */
	public abstract List<RKServiceChatBaseMessage> getCurrMessageList() ;

	/**
	 * 获取当前会话中指定类型的消息集合
	 * @param type 消息类型
	 * @return List<RKServiceChatBaseMessage>
	 */
	public abstract List<RKServiceChatBaseMessage> getCurrMessageListByType(String type) ;

	/**
	 * 向机器人发送消息
	 */
	public abstract void sendMmsToRobot(RobotTextMessage chatMsg, final RKServiceChatRequestCallBack chatSendCallback);

	/**
	 * 解析机器人回复语
	 */
	public abstract void parseRobotServiceInfo(String info);

}

package com.calvodor.inbound;

import android.view.SurfaceView;

import com.calvodor.inbound.impl.InBoundManagerImpl;
import com.calvodor.inbound.interfaces.RKCloudInBoundStateCallBack;

/**
 * Entry point of the inbound call API. Callers obtain it through getInstance and never construct
 * it directly.
 */
public abstract class RKCloudInBoundManager {
	
	/**
	 * Always returns the same process-wide InBoundManagerImpl, which is created on the first call.
	 */
	public static RKCloudInBoundManager getInstance(){
		return InBoundManagerImpl.sharedInstance();
	}
	
	/**
	 * 构建一个通话
	 * @param remoteAccount 对方账号
	 * @param iceServers ICE服务器
	 * @param authName 认证名
	 * @param authPassword 认证密码
	 * @param relayHost 中转服务器地址
	 * @param relayPort 中转服务器端口
	 * @param callKey 通话标识
	 */
	public abstract void dial(String remoteAccount, String iceServers, String authName, String authPassword, String relayHost, String relayPort, String callKey);
	
	/**
	 * 接听通话
	 */
	public abstract void answer(String callKey, String callId, String iceServers, String authName, String authPassword, String relayHost, String relayPort);
	
	/**
	 * 挂机
	 */
	public abstract void hangup();
	/**
	 * 注册回调接口
	 */
	public abstract void setRKCloudInBoundStateCallBack(RKCloudInBoundStateCallBack rKCloudInBoundStateCallBack);
	
	/**
	 * 设置显名号码，用于呼出显示
	 * @param userName 显名号码
	 * @param cardNumber 卡号
	 */
	public abstract void setcallerid(String userName, String cardNumber);
	/**
	 * 呼叫前缀
	 * @param prefixCode 前缀
	 */
	public abstract void setPrefixCode(String prefixCode);
	/**
	 * 键盘码
	 * @param keyCode 键盘码
	 */
	public abstract void sendDtmp(String keyCode);
	/**
	 * 初始化远端摄像机视图
	 * @param remoteView 远端视图
	 */
	public abstract void setRemoteView(SurfaceView remoteView);
	/**
	 * 初始化本地摄像机视图
	 * @param localView 本地视图
	 */
	public abstract void setLocalView(SurfaceView localView);
	/**
	 * 可获取远端视图
	 * @return surfaceview
	 */
	public abstract SurfaceView getRemoteView();
	/**
	 * customer端下发room
	 * @param room 聊天群组
	 */
	public abstract void setUpCall(String room);
	/**
	 * 切换摄像机
	 * @param id 摄像机编号，0 或 1
	 */
	public abstract void setCamera(int id);
	/**
	 * 开启或关闭视频
	 * @param isOpen 是否开启
	 */
	public abstract void controlVideo(boolean isOpen);
	
}

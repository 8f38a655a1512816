package com.calvodor.live.foundation.chat.interfaces;

import java.util.List;
import java.util.Map;

/**
 * 获取会话对应的联系人头像和名称接口
 */
public interface RKLiveCloudChatContactCallBack {
	/** 
	 * 当收到消息需要获取会话对应的联系人显示名称时回调该接口
	 * @param contact  联系人名称
	 * @return 联系人显示名称
	 */
	public String getContactName(String contact);
	
	/** 
	 * 当收到消息需要获取群组中成员显示名称时回调该接口
	 * @param contacts  联系人列表
	 * @return Map<联系人名称,联系人显示名称>
	 */
	public Map<String, String> getContactNames(List<String> contacts);
	
	/** 
	 * 当收到消息需要获取会话对应的联系人头像图片时回调该接口
	 * @param contact  联系人名称
	 * @return 联系人对应的头像图片
	 */
	public String getContactHeaderPhoto(String contact);
	
	/** 
	 * 当收到消息需要获取群组中成员对应的头像图片时回调该接口
	 * @param contacts  联系人列表
	 * @return Map<联系人名称,联系人头像图片>
	 */
	public Map<String, String> getContactHeaderPhotos(List<String> contacts);
}

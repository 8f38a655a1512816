package com.calvodor.live.foundation.chat.interfaces;

/** 
 * 群组相关回调接口
 */
public interface RKLiveCloudChatGroupCallBack {
	/** 
	 * 群组相关数据初始化完成时，回调通知
	 */
	public void onAllGroupInfoSynComplete();
	
	/** 
	 * 群组信息（成员列表除外）发生变化时回调
	 * @param gid  群组ID
	 */
	@Deprecated
	public void onGroupInfoChanged(String gid);
	
	/** 
	 * 群组成员发生变化时回调
	 * @param gid  群组ID
	 */
	public void onGroupUsersChanged(String gid);
	
	/** 
	 * 已加入的群组信息发生变化时回调
	 * @param gid  群组ID
	 * @param changeT 变更类型
	 */
	public void onGroupInfoChanged(String gid, int changeT);
	
	/** 
	 * 被移除出某群组时回调
	 * @param gid  群组ID
	 * @param reason 移除原因
	 */
	public void onGroupRemoved(String gid, int reason);
	
	/** 
	 * 创建的群组创建成功或被邀请的群组已被创建成功时回调
	 * @param gid  群组ID
	 */
	public void onGroupCreated(String gid);
}

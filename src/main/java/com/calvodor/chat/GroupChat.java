/*
 * Group conversation record on top of the shared chat base. A factory makes a new group with
 * reminders turned on. The accessors store name, description and invite permission in the base
 * fields, and the display name falls back to the group id.
 */
package com.calvodor.chat;

import android.text.TextUtils;

public class GroupChat extends RKCloudChatBaseChat {
	
	public static final String CHAT_TYPE = "GROUP";
	
	/**
	 * Returns null for a null or empty id; otherwise only the id and a remind status of 1 are set,
	 * so getRemindStatus() reports true.
	 */
	public static GroupChat buildGroupChat(String groupId) {
		if(TextUtils.isEmpty(groupId)) {
			return null;
		}
		
		GroupChat groupChat = new GroupChat();
		groupChat.mChatId = groupId;
		groupChat.mRemindStatus = 1;
		
		return groupChat;
	}
	
	public String getGroupCreater() {
		return mCreater;
	}

	public void setGroupName(String groupName) {
		this.mChatName = groupName;
	}

	public String getGroupName() {
		return mChatName;
	}

	public void setGroupDescription(String groupDescription) {
		this.mGroupDescription = groupDescription;
	}

	public String getGroupDescription() {
		return mGroupDescription;
	}
	
	/**
	 * True only when the stored flag is 1, so the base default of -1 reads as false.
	 */
	public boolean getInviteAuth() {
	    return (mInviteAuth == 1) ? true : false;
	}
	
	public void setInviteAuth(boolean inviteAuth) {
	    this.mInviteAuth = inviteAuth ? 1 : 0;
	}
	
	@Override
	public String getChatShowName() {
		if(!TextUtils.isEmpty(mChatName)) {
			return mChatName;
		} else {
			return mChatId;
		}
	}

	@Override
	public String getChatType() {
		return CHAT_TYPE;
	}

}

/*
 * Models a one-to-one conversation. The factory fills the id, creator, creation time and reminder
 * state. The display name comes from a contact name set afterwards, or else from the chat id.
 */
package com.calvodor.live.foundation.chat;

import android.text.TextUtils;

import com.calvodor.live.foundation.sdkbase.RKLiveCloud;

/**
 * 单聊
 */
public class RKLiveSingleChatLive extends RKLiveCloudChatBaseChat {
    public static final String CHAT_TYPE = "SINGLE";

    private String contactShowName;

    public RKLiveSingleChatLive() {
        // A one-to-one chat counts two members, set in the constructor so that instances built
        // outside the factory get it too.
        mTotalUsersCount = 2;
    }

    /**
     * 创建点对点聊天对象
     * 
     * @param chatId
     *            聊天id
     * @return 点对点聊天对象 RKLiveSingleChatLive
     */
    public static RKLiveSingleChatLive buildSingleChat(String chatId) {
        if(TextUtils.isEmpty(chatId)){
            return null;
        }
        
        RKLiveSingleChatLive result = new RKLiveSingleChatLive();
        result.mChatId = chatId;
        // The creator is the user name reported by RKLiveCloud, and the creation time is the
        // current epoch milliseconds.
        result.mCreater = RKLiveCloud.getUserName();
        result.mCreatedTime = System.currentTimeMillis();
        result.mRemindStatus = 1;
        return result;
    }

    public void setContactShowName(String contactShowName) {
        this.contactShowName = contactShowName;
    }

    @Override
    public String getChatShowName() {
        // 优先取联系人的名称作为要显示的名称
        return !TextUtils.isEmpty(contactShowName) ? contactShowName : mChatId;
    }

    @Override
    public String getChatType() {
        return CHAT_TYPE;
    }
}

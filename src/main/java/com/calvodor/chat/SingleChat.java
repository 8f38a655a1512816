/*
 * Shows the chat id when no chat name is set (null or empty), and reports the type "SINGLE".
 */
package com.calvodor.chat;

/** 单聊会话：会话 id 即对方帐号。 */
public class SingleChat extends RKCloudChatBaseChat {
    @Override
    public String getChatShowName() {
        return mChatName == null || mChatName.isEmpty() ? mChatId : mChatName;
    }

    @Override
    public String getChatType() {
        return "SINGLE";
    }
}
